/*
 * Clears the static handles first, so the asserts prove that onCreate set them, and checks that
 * PluginClass holds this very activity.
 */
package com.oc.ixrotra.kittenPark;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ixrotra.PluginClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void startJoinsTheParts() {
		// Another test class may already have set these fields, which is why they are reset here.
		AppActivity.mWeixinAPI = null;
		fireBase.mFirebaseAnalytics = null;
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertSame(activity, PluginClass.getPluginClass().getMainActivity());
		assertNotNull(AppActivity.mWeixinAPI);
		assertNotNull(fireBase.mFirebaseAnalytics);
	}
}
