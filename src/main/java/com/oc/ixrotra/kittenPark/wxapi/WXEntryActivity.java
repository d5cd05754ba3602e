/*
 * Handles the WeChat SDK login and share flow for the game. The static sendAuthRequest and
 * WXShareURL send requests through AppActivity.mWeixinAPI. When this activity is created, onCreate
 * hands its intent to handleIntent, which calls back onReq or onResp. A successful login stores
 * the code in authCode for getAuthCode, and every onResp branch finishes the activity so it does
 * not stay open.
 */
package com.oc.ixrotra.kittenPark.wxapi;

import android.os.Bundle;

import com.oc.ixrotra.kittenPark.AppActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WXEntryActivity extends Cocos2dxActivity implements IWXAPIEventHandler
{

	//分享 登陆
	private static final int RETURN_MSG_TYPE_LOGIN = ConstantsAPI.COMMAND_SENDAUTH; 
	private static final int RETURN_MSG_TYPE_SHARE = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX; 

	// The last login's auth code, which the game reads through JNI. A new login request clears it.
	private static volatile String authCode = null;
	public static String getAuthCode() {
		return authCode;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		System.out.println("微信 微信传回的数据 :");
		System.out.println("微信 WXEntryActivityWXEntryActivityWXEntryActivityWXEntryActivity");
		AppActivity.mWeixinAPI.handleIntent(getIntent(), this);
	}

	//登陆
	
	
	public static void sendAuthRequest()
	{	

		System.out.println("微信微信微信微信登陆登陆登陆登陆");
		// The state is the package name plus the current milliseconds, so each request carries a
		// different value.
		final String strState = AppActivity.getContext().getPackageName()+System.currentTimeMillis();
		final String SCOPE = "snsapi_userinfo";
		// Cleared before sending, so a cancelled or denied login, or one where the app is missing,
		// leaves getAuthCode returning null rather than an older code.
		authCode = null;
		// send oauth request  
		if(!AppActivity.mWeixinAPI.isWXAppInstalled()){  
		            System.out.print("微信 " + "您还未安装微信客户端");
		        }else{  
		            SendAuth.Req req = new SendAuth.Req();  
		            req.scope = SCOPE;   
	                req.state = strState;  
		            AppActivity.mWeixinAPI.sendReq(req);  
		        }  
	}
	
	//分享
    public static void WXShareURL(String url) {

    	WXWebpageObject webpage = new WXWebpageObject();
    	webpage.webpageUrl = url;
    	WXMediaMessage msg = new WXMediaMessage(webpage);
    	SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Shares a webpage link to the timeline scene with a fixed transaction of "1".
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.transaction = "1";
        AppActivity.mWeixinAPI.sendReq(req);
    }
    
	@Override
	public void onReq (BaseReq req)
	{
		System.out.println("微信 微信传回的数据 :");
	}

	@Override
	public void onResp (BaseResp resp)
	{
		System.out.println("微信 微信传回的数据 :" + resp.errCode);
		// Errors other than cancel and denial fall to the default branch, which finishes without
		// storing anything.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			switch (resp.getType()) {
			// getType() is compared against the SDK's auth and send-message types, from the
			// constants above.
			case RETURN_MSG_TYPE_LOGIN:
				// This cast holds only for the login type. The code is kept for the game; only whether
				// a code arrived is printed, not the code.
				String code = authCode = ((SendAuth.Resp)resp).code;
				System.out.println("微信 code received: " + (code != null && !code.isEmpty()));
				finish();
				break;
			case RETURN_MSG_TYPE_SHARE:
				System.out.println("微信 微信分享成功");
				finish();
				break;
			default:
				finish();
				break;
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// Any type other than share, including login, is reported as a login failure.
			if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
				
				System.out.println("微信 分享失败");
			} else {
				
				System.out.println("微信 登录失败");
			}
			finish();
			break;
		default:
			finish();
			break;
		}
		
	}




}
