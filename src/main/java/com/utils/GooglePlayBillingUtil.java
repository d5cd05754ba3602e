/*
 * Sets up a Play Billing client in init and, once setup succeeds, asks for subscriptions already
 * owned. Those and fresh purchases both pass through onPurchasesUpdated, which keeps a purchase
 * only if it is PURCHASED, carries the SKU given to init and has a valid signature.
 * callLaunchPurchaseFlow looks up the SKU's details before it opens the purchase screen.
 * checkSubscribe and getPushTime read the kept purchase. Before init, each public method returns
 * without throwing.
 */
package com.utils;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.ixrotra.PluginClass;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;

/**
 * Google Play subscription for PluginClass: one shared instance that keeps the subscription
 * bought with the SKU given to init, once its signature verifies against the public key.
 */
public class GooglePlayBillingUtil implements PurchasesUpdatedListener {

	private static final String TAG = "GooglePlayBillingUtil";
	/**
	 * Created eagerly and returned by getInstance; the implicit constructor is still accessible,
	 * so other code can make separate instances.
	 */
	private static final GooglePlayBillingUtil instance = new GooglePlayBillingUtil();

	private String mBaseKey;
	private String mSku;
	private BillingClient mBillingClient;
	/**
	 * Holds the last purchase that passed every check; it stays null until one does, and no code
	 * here sets it back to null.
	 */
	private Purchase mSubscription;

	public static GooglePlayBillingUtil getInstance() {
		return instance;
	}

	public void init(String BaseKey, String Sku) {
		mBaseKey = BaseKey;
		mSku = Sku;
		// Needs PluginClass.getPluginClass() to hold the activity already. The library refuses to
		// build a client unless enablePendingPurchases is called.
		mBillingClient = BillingClient.newBuilder(PluginClass.getPluginClass().getMainActivity())
				.setListener(this).enablePendingPurchases().build();
		// The connection is asynchronous, so a purchase asked for before setup finishes is turned
		// away by the isReady check in callLaunchPurchaseFlow.
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				Log.i(TAG, "billing setup: " + result.getResponseCode() + " " + result.getDebugMessage());
				// The owned subscriptions go to onPurchasesUpdated, so a purchase restored at
				// startup passes the same checks and reaches paySucc just like a new one.
				if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// A subscription bought earlier is seen again.
					mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, GooglePlayBillingUtil.this::onPurchasesUpdated);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.i(TAG, "billing service disconnected");
			}
		});
	}

	public void callLaunchPurchaseFlow(String skuID) {
		// mBillingClient is null before init and not ready until setup succeeds; in both cases the
		// call only logs, and the game gets no callback.
		if (mBillingClient == null || !mBillingClient.isReady()) {
			Log.w(TAG, "billing not ready, " + skuID + " not bought");
			return;
		}
		// The single SKU is queried as a subscription, the same type as the purchases queried at
		// setup.
		SkuDetailsParams params = SkuDetailsParams.newBuilder()
				.setSkusList(Collections.singletonList(skuID)).setType(BillingClient.SkuType.SUBS).build();
		mBillingClient.querySkuDetailsAsync(params, (result, details) -> {
			// An unknown SKU or a failed query gives no details, and no purchase screen opens.
			if (details == null || details.isEmpty()) {
				Log.w(TAG, "no details for " + skuID + ": " + result.getResponseCode() + " " + result.getDebugMessage());
				return;
			}
			// Only one SKU was asked for, so the first entry is its details.
			SkuDetails skuDetails = details.get(0);
			mBillingClient.launchBillingFlow(PluginClass.getPluginClass().getMainActivity(),
					BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// A null list means the flow ended with no purchases, for example when it is cancelled;
		// only the response code is logged.
		if (purchases == null) {
			Log.i(TAG, "purchases: " + result.getResponseCode() + " " + result.getDebugMessage());
			return;
		}
		for (Purchase purchase : purchases) {
			// Pending purchases and purchases of any other SKU are refused, even when their
			// signature is valid.
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || !purchase.getSkus().contains(mSku)
					|| !verify(purchase.getOriginalJson(), purchase.getSignature())) {
				Log.w(TAG, "purchase refused: " + purchase.getSkus());
				continue;
			}
			// When several purchases pass, the last one in the list is kept.
			mSubscription = purchase;
			// Play expects each purchase to be acknowledged; a subscription restored at setup is
			// usually acknowledged already and skips this.
			if (!purchase.isAcknowledged()) {
				mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken()).build(),
						ack -> Log.i(TAG, "acknowledged: " + ack.getResponseCode()));
			}
			// Runs for each accepted purchase, so the game is told again each time setup restores
			// the subscription.
			PluginClass.paySucc(mSku);
		}
	}

	/** SHA1withRSA over the purchase's JSON with the X.509 key given to init; any failure is false. */
	private boolean verify(String json, String signature) {
		try {
			// The key is decoded and parsed again on each call. Malformed Base64 or key bytes
			// throw, and the catch turns that into false.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(mBaseKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the exact UTF-8 bytes of the original JSON, so getOriginalJson
			// must be passed in, not JSON built again from fields.
			sig.update(json.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.w(TAG, "signature not verified: " + e);
			return false;
		}
	}

	public boolean checkSubscribe() {
		return mSubscription != null;
	}

	public int getPushTime() {
		// The purchase time is in milliseconds, and this returns seconds; for example,
		// 1700000000000 gives 1700000000. Without a subscription the result is 0.
		return mSubscription == null ? 0 : (int) (mSubscription.getPurchaseTime() / 1000);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing 4 hands purchases to onPurchasesUpdated, so there is nothing to do here.
	}

	public void onDestroy() {
		// Skipped before init, when there is no client to close.
		if (mBillingClient != null) {
			mBillingClient.endConnection();
		}
	}
}
