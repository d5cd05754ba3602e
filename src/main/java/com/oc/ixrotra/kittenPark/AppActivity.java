package com.oc.ixrotra.kittenPark;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixrotra.PluginClass;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: starts the engine's activity, then sets up WeChat, analytics, billing
 * and the remote config, and hands its lifecycle to PluginClass.
 */
public class AppActivity extends Cocos2dxActivity {

	// Placeholders: the real WeChat app id and Play public key are the publisher's own.
	static final String WX_APP_ID = "wx_placeholder_app_id";
	static final String BASE64_PUBLIC_KEY = "PLACEHOLDER_BASE64_PUBLIC_KEY";
	static final String SUBSCRIPTION_SKU = "vip";

	public static IWXAPI mWeixinAPI;
	private PluginClass mPluginClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeixinAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
		mWeixinAPI.registerApp(WX_APP_ID);
		fireBase.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		UMGameAgent.init(this);
		mPluginClass = new PluginClass(this, BASE64_PUBLIC_KEY, SUBSCRIPTION_SKU);
		PluginClass.sendRequestWithHttpClient();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPluginClass.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPluginClass.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPluginClass.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mPluginClass.onActivityResult(requestCode, resultCode, data);
	}
}
