/*
 * Checks that the subscription stays unpaid when the store is absent, when the signature does not
 * verify, and before init. The last two tests use their own instances made with new, so the shared
 * instance is left untouched.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.ixrotra.PluginClass;
import com.oc.ixrotra.kittenPark.AppActivity;

import java.security.KeyPairGenerator;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingUtilTest {

	@Test
	public void subscribeWithTheStoreAbsentStaysUnpaid() {
		// Under Robolectric no store is present and billing never becomes ready, so the purchase
		// call only logs.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		PluginClass.callLaunchPurchaseFlow("vip");
		assertFalse(PluginClass.checkSubscribe());
		assertEquals(0, PluginClass.getSubTime());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void purchaseWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
		// Starting the activity first gives init the activity it builds its client on.
		Robolectric.buildActivity(AppActivity.class).setup();
		GooglePlayBillingUtil billing = new GooglePlayBillingUtil();
		// The key is newly generated, so no signature made beforehand can verify against it.
		byte[] key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded();
		billing.init(Base64.encodeToString(key, Base64.NO_WRAP), "vip");
		// The JSON names the vip SKU given to init, so the SKU condition does not refuse it.
		String json = "{\"productId\":\"vip\",\"purchaseState\":0,\"purchaseTime\":1700000000000,\"purchaseToken\":\"t\"}";
		// These bytes were not made with the generated key, so verify returns false.
		String signature = Base64.encodeToString(new byte[256], Base64.NO_WRAP);
		BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
		billing.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json, signature)));
		assertFalse(billing.checkSubscribe());
		assertEquals(0, billing.getPushTime());
	}

	@Test
	public void callsBeforeInitDoNotThrow() {
		GooglePlayBillingUtil billing = new GooglePlayBillingUtil();
		billing.callLaunchPurchaseFlow("vip");
		// onActivityResult does nothing, and onDestroy skips the client that init never built.
		billing.onActivityResult(1, 0, null);
		billing.onDestroy();
		assertFalse(billing.checkSubscribe());
		assertEquals(0, billing.getPushTime());
	}
}
