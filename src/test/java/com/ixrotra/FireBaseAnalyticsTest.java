/*
 * Starts AppActivity so that fireBase.mFirebaseAnalytics is set, then calls the FireBaseAnalytics
 * helpers. It compares the lines logged under the FirebaseAnalytics tag, each holding the event
 * name and its parameters sorted by key.
 */
package com.ixrotra;

import static org.junit.Assert.assertEquals;

import com.oc.ixrotra.kittenPark.AppActivity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FireBaseAnalyticsTest {

	@Before
	public void start() {
		// Without this setup the helpers would have no analytics instance to log through.
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	private static List<String> logged() {
		// Keeps only the message texts, in the order they were logged.
		return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void levelEvents() {
		FireBaseAnalytics.StatusLevel("3");
		FireBaseAnalytics.EndLevel("3", "win");
		assertEquals(Arrays.asList("status_level {id=3}", "status_level {id=3, result=win}"), logged());
	}

	@Test
	public void otherEvents() {
		FireBaseAnalytics.Event("share", "from", "menu");
		FireBaseAnalytics.Event("gift", "count", 5);
		FireBaseAnalytics.Event("open");
		FireBaseAnalytics.payMoney("vip", 60, 2);
		FireBaseAnalytics.Use("hint", 1, 10);
		FireBaseAnalytics.Buy("gem", 3, 20);
		// Keys are sorted, so count comes before eventID in the gift line, and numeric values
		// print without quotes.
		assertEquals(Arrays.asList("Event {eventID=share, from=menu}", "Event {count=5, eventID=gift}", "Event {eventID=open}",
				"payMoney {coin=60, eventID=vip, source=2}", "Use {eventID=hint, num=1, price=10}", "Buy {eventID=gem, num=3, price=20}"), logged());
	}
}
