/*
 * Checks the app's ServerApi.sendRequest against a local CloudServer under Robolectric, and checks
 * the Cipher on its own. Each test starts a fresh server on a free port, seeded from
 * stubs/cloud-seed.json. It stores that server's base URL in the app's server-address preferences
 * before AppConfig loads them, and it clears the shared UserInfoBean key.
 */
package com.solrinor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.crypto.Cipher;
import com.solrinor.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stubs.cloud.CloudServer;

/** The cloud API as the app calls it, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

	private CloudServer cloud;
	private Context context;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(new File("stubs/cloud-seed.json"), 0);
		context = RuntimeEnvironment.getApplication();
		// commit() writes at once, unlike apply(), so the value is stored before loadServerAddress
		// runs on the next line.
		context.getSharedPreferences(AppConfig.prefServerAddress, 0).edit().putString("TP_prefix", cloud.baseUrl()).commit();
		AppConfig.loadServerAddress(context);
		// noReplyOrAWrongKeyIsANetworkError sets StaleKey on this singleton, which outlives each
		// test.
		UserInfoBean.getInstance().setKey("");
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	private static Map<String, String> login(String uid, String psd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("psd", psd);
		params.put("version", "1.0");
		params.put("client", "android");
		params.put("pcode", "commando");
		params.put("page", "1");
		params.put("size", "1000");
		return params;
	}

	@Test
	public void logsInAndListsTheUsersDevices() {
		SolrinorJsonBean reply = ServerApi.sendRequest(context, ServerApi.LOGIN, login("alice", "alice123"));
		assertEquals("OK", reply.getStatus().trim());

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "alice");
		params.put("page", "1");
		params.put("size", "1000");
		SolrinorJsonBean list = ServerApi.sendRequest(context, ServerApi.DEV_LIST, params);
		assertEquals("OK", list.getStatus().trim());
		// The two devices and CAM0001 come from stubs/cloud-seed.json, so changing the seed breaks
		// these checks.
		assertEquals(2, list.getResult().size());
		// online cameras come first
		DeviceInfoBean first = list.getResult().get(0);
		assertEquals("CAM0001", first.getSid());
		assertEquals(1, first.getInit());
	}

	@Test
	public void noReplyOrAWrongKeyIsANetworkError() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "alice");
		// a session key the server does not know: the reply can't be read
		UserInfoBean.getInstance().setKey("StaleKey");
		// Null is expected, not a bean with an error status, because the server seals every reply,
		// its ERROR-DATA one too, with its own session key plus a fresh 4-character prefix, which
		// StaleKey cannot open.
		assertNull(ServerApi.sendRequest(context, ServerApi.CHECK_NAME, params));
		assertNull(ServerApi.sendRequest(context, ServerApi.DEV_LIST, params));
		// no server answering at all
		cloud.stop();
		UserInfoBean.getInstance().setKey("");
		// When nothing listens at all, the caller gets the same null as for an unreadable reply.
		assertNull(ServerApi.sendRequest(context, ServerApi.LOGIN, login("alice", "alice123")));
	}

	@Test
	public void cipherRoundTripsUnderItsKeyOnly() {
		Cipher cipher = new Cipher();
		// '&' and ':' are the separators of the server's decrypted "k:v&..." request format, and
		// the non-ASCII name checks that such text round-trips.
		String text = "{\"name\":\"前门 camera\",\"psd\":\"a&b:c\"}";
		String sealed = cipher.encrypt(text, "SolrCloudKey2024ab12");
		assertTrue(sealed.matches("[0-9a-f]+"));
		// Whitespace around the hex is tolerated, while a key that differs in its last character,
		// or input that is not hex, yields "" instead of an exception.
		assertEquals(text, cipher.decrypt(" " + sealed + "\n", "SolrCloudKey2024ab12"));
		assertEquals("", cipher.decrypt(sealed, "SolrCloudKey2024ab13"));
		assertEquals("", cipher.decrypt("not hex", "k"));
	}
}
