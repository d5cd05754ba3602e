/*
 * Runs a local HTTP server that wraps a config in {"config": ...}, points the config.url property
 * at it, and runs the config request. Each test waits for the request's thread, then reads twelve
 * values through PluginClass getters. restore puts the static fields back after each test, because
 * static values would otherwise carry over to later tests.
 */
package com.ixrotra;

import static org.junit.Assert.assertEquals;

import com.oc.ixrotra.kittenPark.AppActivity;
import com.oc.ixrotra.kittenPark.Play;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

	private HttpServer server;

	/** Serves the config, in the form the game's server sends it, with the given status. */
	private void serve(int status, String config) throws Exception {
		// The config text becomes a JSON string value inside the outer object, so it is escaped
		// once.
		byte[] body = new JSONObject().put("config", config).toString().getBytes("UTF-8");
		// Port 0 lets the system pick a free port, which is read back for the property.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The body is sent with whatever status is given, so the 500 case still carries a
			// complete config.
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/get_config");
	}

	private static List<Integer> values() {
		// The expected lists below follow this order; the last three come from getConfinValue.
		return Arrays.asList(PluginClass.getIsOpenRewardVideoAds(), PluginClass.getIsOpenBannerAds(), PluginClass.getIsOpenInterAds(),
				PluginClass.getShowInterAdsBeginLevel(), PluginClass.getShowInterAdsEnterCount(), PluginClass.getShowInterAdsDelayTime(),
				PluginClass.getShareRewardFirst(), PluginClass.getShareRewardClick(), PluginClass.getShareRewardDailyLimit(),
				PluginClass.getConfinValue("vipOpen"), PluginClass.getConfinValue("vipOpenLevel"), PluginClass.getConfinValue("other"));
	}

	@After
	public void restore() {
		server.stop(0);
		System.clearProperty("config.url");
		// These are the values expected when no config is applied, so each test starts from them.
		PluginClass.IsOpenRewardVideoAds = PluginClass.IsOpenBannerAds = PluginClass.IsOpenInterAds = PluginClass.ShowInterAdsDelayTime = 0;
		PluginClass.ShowInterAdsBeginLevel = PluginClass.ShowInterAdsEnterCount = PluginClass.ShareRIsOpenVip = 1;
		PluginClass.ShareRewardFirst = 20;
		PluginClass.ShareRewardClick = 8;
		PluginClass.ShareRewardDailyLimit = 288;
		PluginClass.ShareOpenVipLevel = 6;
	}

	@Test
	public void servedConfigReachesTheGetters() throws Exception {
		// The path is relative, so the test must run with the module root as its working
		// directory.
		serve(200, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/config/config.json")), "UTF-8"));
		// onCreate starts the request on its own thread, and awaitThreads waits for it before the
		// values are read.
		Play.awaitThreads(() -> Robolectric.buildActivity(AppActivity.class).setup());
		assertEquals(Arrays.asList(1, 1, 1, 3, 2, 30, 50, 10, 500, 0, 9, 0), values());
	}

	@Test
	public void missingKeyStopsTheUpdateAndOtherStatusChangesNothing() throws Exception {
		serve(200, "{\"IsOpenRewardVideoAds\": 1, \"IsOpenBannerAds\": 1}");
		Play.awaitThreads(() -> { PluginClass.sendRequestWithHttpClient(); return null; });
		// The two keys present are applied, while the keys after the missing IsOpenInterAds keep
		// their defaults.
		assertEquals(Arrays.asList(1, 1, 0, 1, 1, 0, 20, 8, 288, 1, 6, 0), values());
		// Stops the first server and resets the fields before the second case begins.
		restore();
		serve(500, "{\"IsOpenRewardVideoAds\": 1, \"IsOpenBannerAds\": 1, \"IsOpenInterAds\": 1}");
		Play.awaitThreads(() -> { PluginClass.sendRequestWithHttpClient(); return null; });
		// With status 500 nothing is applied, even though the body holds three keys.
		assertEquals(Arrays.asList(0, 0, 0, 1, 1, 0, 20, 8, 288, 1, 6, 0), values());
	}
}
