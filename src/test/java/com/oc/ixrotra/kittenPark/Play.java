/*
 * play starts AppActivity and waits for the threads it starts, then runs each call named in the
 * calls property through invoke. After each call it runs the main looper's pending tasks and
 * prints the return value, one started intent with any chooser's inner intent, and the clipboard.
 * invoke matches a static method by name and argument count, and converts arguments by parameter
 * type. awaitThreads is also used by other tests to wait for the config request.
 */
package com.oc.ixrotra.kittenPark;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: the host's part under Robolectric. Starts AppActivity, then makes the
 * calls in -Dcalls the way the game does through JNI, e.g.
 * -Dcalls="PluginClass.getConfinValue vipOpen; PluginClass.sendEmail Hello,two words".
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		// Sends Log output to stdout, so log lines from the app and the SDKs show up between the
		// printed calls.
		ShadowLog.stream = System.out;
		AppActivity activity = awaitThreads(() -> Robolectric.buildActivity(AppActivity.class).setup().get());
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// An empty property splits into one empty entry, which the check below skips.
		for (String call : System.getProperty("calls", "").split(";")) {
			call = call.trim();
			if (call.isEmpty()) {
				continue;
			}
			int space = call.indexOf(' ');
			String name = space < 0 ? call : call.substring(0, space);
			// Arguments are split on commas and trimmed later, so an argument cannot hold a comma
			// but can hold spaces. For example, "Hello,two words" gives "Hello" and "two words".
			String[] args = space < 0 ? new String[0] : call.substring(space + 1).split(",");
			System.out.println("> " + call + "\n  returned: " + invoke(name, args));
			// Runs tasks posted to the main thread, so intents they start are in place before they
			// are read.
			shadowOf(Looper.getMainLooper()).idle();
			// Only one started intent is read per call; any others stay queued and appear after a
			// later call.
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("  started: " + describe(started) + (inner == null ? "" : "\n  chooser over: " + describe(inner)));
			}
			// The clip stays in place, so it is printed again after every later call.
			if (clipboard.hasPrimaryClip()) {
				System.out.println("  clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
			}
		}
	}

	/** Calls the static method "Class.method" whose parameters the arguments convert to. */
	static Object invoke(String name, String[] args) throws Exception {
		// A name with no dot gives -1 here, and the substring throws.
		int dot = name.lastIndexOf('.');
		String owner = name.substring(0, dot);
		// Only WXEntryActivity is looked up in its own package; every other owner is looked up in
		// com.ixrotra.
		Class<?> type = Class.forName(owner.equals("WXEntryActivity") ? "com.oc.ixrotra.kittenPark.wxapi.WXEntryActivity" : "com.ixrotra." + owner);
		for (Method method : type.getMethods()) {
			Class<?>[] params = method.getParameterTypes();
			// Overloads are tried in the order getMethods returns them, and the first whose
			// arguments all convert wins. A String parameter accepts any text, so "5" can reach
			// either an int or a String overload.
			if (!method.getName().equals(name.substring(dot + 1)) || params.length != args.length) {
				continue;
			}
			try {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					String arg = args[i].trim();
					// Only int, float and double are converted. Any other parameter type gets the
					// raw string, and if that type does not match, invoke throws, which is not
					// caught here.
					values[i] = params[i] == int.class ? Integer.valueOf(arg) : params[i] == float.class ? Float.valueOf(arg)
							: params[i] == double.class ? Double.valueOf(arg) : arg;
				}
				// A null target works only for static methods.
				return method.invoke(null, values);
			} catch (NumberFormatException e) {
				// Try the next overload.
			}
		}
		throw new NoSuchMethodException(name + " with " + args.length + " arguments");
	}

	static String describe(Intent intent) {
		StringBuilder text = new StringBuilder(intent.getAction() + " " + intent.getData() + " " + intent.getType() + " " + intent.getComponent());
		Bundle extras = intent.getExtras();
		// Keys are sorted so the output order is stable, and arrays such as EXTRA_EMAIL print
		// their contents.
		for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
			Object value = extras.get(key);
			text.append("\n    ").append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
		}
		return text.toString();
	}

	/** Runs the action, then waits (10 s at most each) for the plain threads it started, such as the config request. */
	public static <T> T awaitThreads(java.util.concurrent.Callable<T> action) throws Exception {
		// The threads alive before the action are recorded, so only threads the action started are
		// awaited.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		T result = action.call();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only default-named threads, the ones created by new Thread() without a name, are
			// joined; named pool threads are not waited for. A thread that has already ended no
			// longer appears in the set.
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join(10000);
			}
		}
		return result;
	}
}
