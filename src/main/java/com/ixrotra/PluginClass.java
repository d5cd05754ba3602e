/*
 * Bridges the Cocos2d-x game to Android services, mostly through static methods. Billing calls go
 * to GooglePlayBillingUtil, analytics calls go to UMGameAgent, and UI work such as opening the
 * store, composing an email or copying text is posted to the activity's UI thread. The constructor
 * stores the instance in a static field, and the static methods reach the activity through
 * getPluginClass(), so the constructor must run before any of them. A set of volatile ad and share
 * settings starts at built-in defaults; sendRequestWithHttpClient overwrites them from a remote
 * JSON config on a background thread, and the getters return whatever value is current.
 */
package com.ixrotra;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;
import com.utils.GooglePlayBillingUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PluginClass {

    /**
     * Set only by the constructor; it is null until then and is replaced if a second instance is
     * made.
     */
    private static PluginClass pluginClass = null;
    public static PluginClass getPluginClass() {
        return pluginClass;
    }

    Cocos2dxActivity mActivity;
    private static final String TAG = "PluginClass";
   
    private static int videoCode = 0;

    /**
     * Written by the config-fetch thread and read by the getters on other threads; volatile makes
     * each new value visible without locking.
     */
    static volatile int IsOpenRewardVideoAds = 0;
    static volatile int IsOpenBannerAds = 0;                         //控制是否显示横幅广告
    static volatile int IsOpenInterAds = 0;                           //控制是否显示插屏广告  1 有 0 无 
    static volatile int ShowInterAdsBeginLevel = 1;                   //从X关开始显示
    static volatile int ShowInterAdsEnterCount = 1;                  //进入显示次数
    static volatile int ShowInterAdsDelayTime = 0;                    //第一次显示需等待X秒 显示完以后在该间隔后再出现
    static volatile int ShareRewardFirst = 20;			//第一次分享奖励
    static volatile int ShareRewardClick = 8;			//分享按钮点击后每次奖励
    static volatile int ShareRewardDailyLimit = 288;			//分享按钮每日总奖励上限
    static volatile int ShareRIsOpenVip = 1;			    //是否开启VIP
    static volatile int ShareOpenVipLevel = 6;			//开启VIP的关卡


    
    //订阅功能
    public void googleConnet(){
    	}
    /*初始化
     * 谷歌key
     */
    public PluginClass(Cocos2dxActivity activity,String BaseKey,String Sku){
    	pluginClass = this;
		this.mActivity = activity;
		

		// A null key skips billing setup, leaving GooglePlayBillingUtil uninitialised for later
		// purchase and subscription calls.
		if(BaseKey != null)
		{
			GooglePlayBillingUtil.getInstance().init(BaseKey,Sku);
		}

		mActivity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
		
}
    
    public void onResume() {
    }
   
    public void onPause() {
    }
    
    /**
     * onDestroy and onActivityResult must be called from the host activity's matching callbacks
     * for the billing helper to receive them.
     */
    public void onDestroy() {
    	GooglePlayBillingUtil.getInstance().onDestroy();
    }

    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        GooglePlayBillingUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }
	
	//跳转到Google Play商店详情界面(app内部路由)
	public static void callViewInMarket(){
		if(getPluginClass().getMainActivity() != null)
        {
			getPluginClass().getMainActivity().runOnUiThread(new Runnable() {
	             public void run() {
		        	String appPkg = getPluginClass().getMainActivity().getPackageName();
		            String uri = "market://details?id=" + appPkg;
		            Intent intent = new Intent();
		            intent.setAction(Intent.ACTION_VIEW);
		            intent.setData(Uri.parse(uri));
		            try{
			            getPluginClass().getMainActivity().startActivity(intent);
		            }
		            catch (ActivityNotFoundException nfe){
		            	Log.e("callViewInMarket error", "16842961: " + nfe.getMessage());
	            }
					}
				});
    }
}
	
	public Cocos2dxActivity getMainActivity() {
		return mActivity;
	}
	
	//订阅功能
	public static void callLaunchPurchaseFlow(String skuID){
		System.out.println("callLaunchPurchaseFlow:" + skuID);

		GooglePlayBillingUtil.getInstance().callLaunchPurchaseFlow(skuID );
	}

//	检查是否订阅
	public static boolean checkSubscribe(){
		return GooglePlayBillingUtil.getInstance().checkSubscribe();
	}

	public static int getSubTime(){
		return GooglePlayBillingUtil.getInstance().getPushTime();
	}

	//通过变量名获得对应的值
	public static int getConfinValue(String name){
		if( name.equals("vipOpen")) {
			return ShareRIsOpenVip;
		}
		else if( name.equals("vipOpenLevel"))
		{
			return ShareOpenVipLevel;
		}
		return 0;
	}




	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a null
	 * manager, a null list or no connected entry gives false. Requires the constructor to have
	 * run.
	 */
	public static boolean isNetworkAvailable() {
		System.out.println("isNetworkAvailable");
		ConnectivityManager cm = (ConnectivityManager) getPluginClass().getMainActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public static void UMStartLevel(String level) {
		UMGameAgent.startLevel(level);
		System.out.println("UMStartLevel ===== " + level);
	}


	public static void UMFailLevel(String level) {
		UMGameAgent.failLevel(level);
	}

	public static void UMFinishLevel(String level) {
		UMGameAgent.finishLevel(level);
	}

	public static void UMBuy(String item, int num, double price) {
		UMGameAgent.buy(item, num, price);
	}

	public static void UMPay(double money, double coin) {
		UMGameAgent.pay(money, coin, 1);
	}

	public static void UMPay2(double money, String item, int num, double price) {
		UMGameAgent.pay(money, item, num, price, 1);
	}

	/**
	 * Declared native, so its body comes from the game's native library, which must be loaded
	 * before any call.
	 */
	public static native void paySucc(String paySource);
	public static void payMoney(float money, int coin, int source) {
		UMGameAgent.pay(money, coin, source);
	}

	public static void UMExchange(double currencyAmount,
			String currencyType, double virtualAmount, int paySource,
			String orderId) {
		UMGameAgent.exchange(currencyAmount, currencyType, virtualAmount, paySource, orderId);
	}

	public static void UMUse(String item, int number, double price) {
		UMGameAgent.use(item, number, price);
	}

	public static void UMBonus(double coin) {
		UMGameAgent.bonus(coin, 1);
	}
	
	public static void UMBonus2(String item, int num, double price) {
		UMGameAgent.bonus(item, num, price, 1);
	}
	
	public static void UMEvent(String event) {
		UMGameAgent.onEvent(Cocos2dxHelper.getActivity(), event );
	}
	
	public static void UMEvent2(String eventName, String label) {
		UMGameAgent.onEvent(Cocos2dxHelper.getActivity(), eventName, label );
	}
	
	/**
	 * Sends the caller's pair plus a fixed "__ct__" entry; because that entry is put second, a key
	 * of "__ct__" loses the caller's value.
	 */
	public static void UmentEvent(String eventID , String key , String value)
	{
		Map<String, String> map_value = new HashMap<String, String>();
		map_value.put(key , value);
		map_value.put("__ct__","1");
		UMGameAgent.onEvent(getPluginClass().getMainActivity(), eventID , map_value);
	}
	/**
	 * Same as the String overload, with the value turned into text first, e.g. 42 becomes "42".
	 */
	public static void UmentEvent(String eventID , String key , int value)
	{
		Map<String, String> map_value = new HashMap<String, String>();
		map_value.put(key , "" + value);
		map_value.put("__ct__","1");
		UMGameAgent.onEvent(getPluginClass().getMainActivity(), eventID , map_value);
	}

	public static void UMSetPlayerLevel(int level) {
		UMGameAgent.setPlayerLevel(level);
	}
	
	public static void showLog(String log){
		System.out.println("showLog " + log);
	}


	/*
	 * 实现开一个线程，拉取远程配置
	 * */
	public static void sendRequestWithHttpClient(){  
		// Returns at once while the fetch runs on a new thread. The getters keep returning
		// defaults or earlier values until it finishes, and nothing tells the caller when that is.
		new Thread(new Runnable(){
			@Override
			public void run() {
				// 新建一个HTTPClient对象
				HttpClient httpClient = new DefaultHttpClient();
				// 新建一个HTTPGet对象
				HttpGet httpGet = new HttpGet(System.getProperty("config.url", "https://config.example/get_config?msg_id=1&appid=YOUR_APP_ID&chanel=GooglePlay&version=1.0.6&platform=Android&id=433443444"));
				try {
						// The URL comes from the config.url system property when set, otherwise
						// from the built-in default. Any non-200 status leaves every setting
						// unchanged.
						HttpResponse httpResponse = httpClient.execute(httpGet);
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							// 请求和响应都成功了
							HttpEntity entity = httpResponse.getEntity();
							String response = EntityUtils.toString(entity,"utf-8");
							System.out.println("ULR1 "+response);
							JSONTokener jsonParser = new JSONTokener(response);
							// The response is an object whose "config" member is itself a JSON
							// string, so it is parsed a second time to reach the settings. A
							// response that is not an object fails the cast and is caught below.
							JSONObject responseJson = (JSONObject) jsonParser.nextValue();
							System.out.println("ULR--------- "+ responseJson.getString("config"));
							JSONTokener configParser = new JSONTokener(responseJson.getString("config"));
							JSONObject config = (JSONObject) configParser.nextValue();
							// Settings are assigned one by one, so a missing or non-integer key
							// throws partway through. For example, if "ShowInterAdsBeginLevel"
							// were absent, the three ad switches above it would already hold new
							// values and the rest would keep their old ones.
							IsOpenRewardVideoAds = config.getInt("IsOpenRewardVideoAds");


							System.out.println("ULR2 IsOpenRewardVideoAds"+config.getInt("IsOpenRewardVideoAds") );

							IsOpenBannerAds = config.getInt("IsOpenBannerAds");
							System.out.println("ULR3 IsOpenBannerAds"+config.getInt("IsOpenBannerAds") );

							IsOpenInterAds = config.getInt("IsOpenInterAds");
							System.out.println("ULR4 IsOpenInterAds"+config.getInt("IsOpenInterAds") );

							ShowInterAdsBeginLevel = config.getInt("ShowInterAdsBeginLevel");
							System.out.println("ULR5 ShowInterAdsBeginLevel"+config.getInt("ShowInterAdsBeginLevel") );

							ShowInterAdsEnterCount = config.getInt("ShowInterAdsEnterCount");
							System.out.println("ULR6 ShowInterAdsEnterCount"+config.getInt("ShowInterAdsEnterCount") );

							ShowInterAdsDelayTime = config.getInt("ShowInterAdsDelayTime");
							System.out.println("ULR7 ShowInterAdsDelayTime"+config.getInt("ShowInterAdsDelayTime") );

							//初始化“分享”按钮相关参数
							ShareRewardFirst = config.getInt("ShareRewardFirst");
							System.out.println("ULR8 ShareRewardFirst"+config.getInt("ShareRewardFirst") );

							ShareRewardClick = config.getInt("ShareRewardClick");
							System.out.println("ULR8 ShareRewardClick"+config.getInt("ShareRewardClick") );

							ShareRewardDailyLimit = config.getInt("ShareRewardDailyLimit");
							System.out.println("ULR8 ShareRewardDailyLimit"+config.getInt("ShareRewardDailyLimit") );

							// The remote keys here are "IsOpenVip" and "OpenVipLevel", not the
							// field names, and these two fields are what getConfinValue returns.
							ShareRIsOpenVip = config.getInt("IsOpenVip");
							System.out.println("ULR8 IsOpenVip"+config.getInt("IsOpenVip") );

							ShareOpenVipLevel = config.getInt("OpenVipLevel");
							System.out.println("ULR8 OpenVipLevel"+config.getInt("OpenVipLevel") );

						} 
					} catch (Exception e) {
						// Any network, parse or missing-key failure ends here with only a stack
						// trace.
						e.printStackTrace();
					} finally {
						// Runs on both success and failure so the client's connections are
						// released.
						httpClient.getConnectionManager().shutdown();
					}
				}
		}).start() ;
	} 
	
	
	/**
	 * Each getter returns the current shared value, which is the default until a fetch succeeds.
	 */
	public static int getIsOpenRewardVideoAds(){
	       return IsOpenRewardVideoAds;
	    }
	public static int getIsOpenBannerAds(){
       return IsOpenBannerAds;
    }
	public static int getIsOpenInterAds(){
       return IsOpenInterAds;
    }
	public static int getShowInterAdsBeginLevel(){
       return ShowInterAdsBeginLevel;
    }
	public static int getShowInterAdsEnterCount(){
       return ShowInterAdsEnterCount;
    }
	public static int getShowInterAdsDelayTime(){
       return ShowInterAdsDelayTime;
    }
	public static int getShareRewardFirst(){
		return ShareRewardFirst;
	}
	public static int getShareRewardClick(){
		return ShareRewardClick;
	}
	public static int getShareRewardDailyLimit(){
		return ShareRewardDailyLimit;
	}

	public static void sendEmail(String title,String content){
		// Posts to the UI thread. The message/rfc822 type limits the chooser to apps that handle
		// that type, and the captured title and content become the subject and body.
		getPluginClass().getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				String[] email={"support@mail.example"};
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, email);
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, content);
				getPluginClass().getMainActivity().startActivity(Intent.createChooser(intent, ""));
			}
		});

	}


	public static void copyToClipboard(final String text) {
		// The try covers only posting the runnable; a failure inside run happens later on the UI
		// thread and is not caught here.
		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Copied Text", text);
					clipboard.setPrimaryClip(clip);
				}
			};
			getPluginClass().getMainActivity().runOnUiThread(runnable);
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	
	}
