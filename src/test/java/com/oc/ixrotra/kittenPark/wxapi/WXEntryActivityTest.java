/*
 * Starts AppActivity so the WeChat API is registered, then calls WXEntryActivity's static requests
 * and reads the SDK's extras from the intents started through the activity. It also opens
 * WXEntryActivity with a login answer and a share answer, and checks that the activity finishes
 * after handling each.
 */
package com.oc.ixrotra.kittenPark.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.oc.ixrotra.kittenPark.AppActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private AppActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** A package record that stands in for the WeChat app. */
	private void installWeChat() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// The SDK starts no request unless this package is installed, as the first assert in
		// loginRequest shows.
		shadowOf(activity.getPackageManager()).installPackage(weChat);
	}

	@Test
	public void loginRequest() {
		WXEntryActivity.sendAuthRequest();
		assertNull(shadowOf(activity).getNextStartedActivity());
		installWeChat();
		WXEntryActivity.sendAuthRequest();
		// getNextStartedActivity is non-null only because WeChat was installed just above.
		Bundle request = shadowOf(activity).getNextStartedActivity().getExtras();
		assertEquals("snsapi_userinfo", request.getString("_wxapi_sendauth_req_scope"));
		// Only the prefix is checked, so the rest of the state value may vary.
		assertTrue(request.getString("_wxapi_sendauth_req_state").startsWith("com.oc.ixrotra.kittenPark"));
	}

	@Test
	public void shareRequest() {
		installWeChat();
		WXEntryActivity.WXShareURL("https://game.example/share");
		Bundle request = shadowOf(activity).getNextStartedActivity().getExtras();
		assertEquals("https://game.example/share", request.getString("_wxwebpageobject_webpageUrl"));
		// The share goes to the timeline scene.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.getInt("_wxapi_sendmessagetowx_req_scene"));
		assertEquals("1", request.getString("_wxapi_basereq_transaction"));
	}

	/** Opens WXEntryActivity the way WeChat does, with its answer. */
	private static WXEntryActivity answer(BaseResp resp) {
		Bundle extras = new Bundle();
		// The answer's fields are written under the keys the SDK reads back when the activity
		// handles the intent.
		resp.toBundle(extras);
		String content = "weixin://sendresp";
		// These extras copy what the WeChat app attaches to an answer.
		extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
		extras.putString("_mmessage_content", content);
		extras.putInt("_mmessage_sdkVersion", 1);
		extras.putString("_mmessage_appPackage", "com.tencent.mm");
		extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
		Intent intent = new Intent().putExtras(extras);
		// setup runs onCreate, which hands this intent to the API.
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void resultFinishes() {
		SendAuth.Resp login = new SendAuth.Resp();
		login.code = "code1";
		assertTrue(answer(login).isFinishing());
		// The login code handled above is kept and read back through the static getter.
		assertEquals("code1", WXEntryActivity.getAuthCode());
		SendMessageToWX.Resp share = new SendMessageToWX.Resp();
		// A cancelled share must also finish the activity.
		share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		assertTrue(answer(share).isFinishing());
	}
}
