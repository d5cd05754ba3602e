/*
 * Each test starts AppActivity so that PluginClass holds it, then runs one static PluginClass
 * call. It checks the effect through Robolectric shadows: intents started from the activity,
 * connectivity state, the clipboard, UMeng log lines and shared preferences.
 */
package com.ixrotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import com.oc.ixrotra.kittenPark.AppActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PluginClassTest {

	private AppActivity activity;

	@Before
	public void start() {
		// The activity is kept because intents started through PluginClass are read back from its
		// shadow.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@Test
	public void storePage() {
		PluginClass.callViewInMarket();
		// Returns and removes the oldest intent that was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store page is addressed by the app's package id.
		assertEquals("market://details?id=com.oc.ixrotra.kittenPark", intent.getDataString());
	}

	@Test
	public void networkCheck() {
		assertTrue(PluginClass.isNetworkAvailable());
		// Replacing the mobile network's info with a disconnected one is enough to turn the result
		// to false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(PluginClass.isNetworkAvailable());
	}

	@Test
	public void supportMail() {
		PluginClass.sendEmail("Help", "It crashed");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The mail intent is wrapped in a chooser; the inner intent is read from EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		// The recipient is fixed inside sendEmail; only the subject and body come from the
		// arguments.
		assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("It crashed", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void clipboard() {
		PluginClass.copyToClipboard("code 42");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** Offline, the UMeng SDK in debug mode logs "network is unavailable" for each event it takes
	 * (two for a payment or bonus with an item). */
	@Test
	public void umengEventsReachTheSdk() throws Exception {
		MobclickAgent.setDebugMode(true);
		// calls and events line up by index, so both arrays must keep the same length and order.
		// Index 6 (UMPay2) and index 11 (UMBonus2) expect two events each.
		Runnable[] calls = {() -> PluginClass.UMStartLevel("3"), () -> PluginClass.UMFinishLevel("3"), () -> PluginClass.UMStartLevel("4"),
				() -> PluginClass.UMFailLevel("4"), () -> PluginClass.UMBuy("gem", 2, 3.5), () -> PluginClass.UMPay(6, 60), () -> PluginClass.UMPay2(6, "gem", 3, 2),
				() -> PluginClass.payMoney(6f, 60, 2), () -> PluginClass.UMExchange(6, "USD", 60, 3, "order1"), () -> PluginClass.UMUse("gem", 1, 2),
				() -> PluginClass.UMBonus(5), () -> PluginClass.UMBonus2("gem", 1, 2), () -> PluginClass.UMEvent("open"),
				() -> PluginClass.UMEvent2("open", "menu"), () -> PluginClass.UmentEvent("share", "from", "menu"), () -> PluginClass.UmentEvent("gift", "count", 5)};
		int[] events = {1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 2, 1, 1, 1, 1};
		for (int i = 0; i < calls.length; i++) {
			// Clearing before each call makes the count belong to that call alone.
			ShadowLog.clear();
			calls[i].run();
			// The SDK logs from its own thread, so the test polls for up to 100 × 50 ms = 5 s.
			// Fewer lines than expected, or more, fail the assert below.
			for (int wait = 0; wait < 100 && ShadowLog.getLogsForTag("MobclickAgent").size() < events[i]; wait++) {
				Thread.sleep(50);
			}
			assertEquals("call " + i, Collections.nCopies(events[i], "network is unavailable"),
					ShadowLog.getLogsForTag("MobclickAgent").stream().map(item -> item.msg).collect(Collectors.toList()));
		}
		PluginClass.UMSetPlayerLevel(4);
		// The level is stored as the string "4" in the SDK's preferences file, so it is checked
		// there rather than in the log.
		assertEquals("4", activity.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE).getString("userlevel", null));
	}
}
