/*
 * Tests ZTOLNetHandler and ZTOLNetMobileHandler directly, each subclassed so its three callbacks
 * append a line to results. Real requests go through ZTAsyncHttpClient to addresses from
 * IZTLibBase.getUserInfo() config keys, against PassportServer, while other cases call onSuccess
 * and onFailure by hand. The tests pin where each outcome lands: a JSON body in
 * handleHttpResponse, an empty or unparsable body in onSuccessThrowable after a toast, an HTTP
 * error in onFailureThrowable after a toast with the server's detail, and the offline login that
 * config.isFreeAutoLogin turns on.
 */
package com.quadania.giant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvenia.u3d.GAManager;
import com.evvenia.u3d.SdkTestBase;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTAsyncHttpClient;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The response handlers, subclassed as their callers do, against the stand-in.
 */
public class ZTOLNetHandlerTest extends SdkTestBase {

	/**
	 * Copy-on-write because handlers may append while await iterates the list.
	 */
	private final List<String> results = new CopyOnWriteArrayList<String>();

	private ZTOLNetHandler handler() {
		return new ZTOLNetHandler(activity) {
			public void handleHttpResponse(JSONObject json) { results.add("json " + json.optInt("code")); }
			public void onSuccessThrowable(String errormsg) { results.add("success error " + errormsg); }
			public void onFailureThrowable(Throwable error, String content) { results.add("failure " + error.getClass().getSimpleName()); }
		};
	}

	/**
	 * Same bodies as handler(), so both handler classes produce lines that compare directly.
	 */
	private ZTOLNetMobileHandler mobileHandler() {
		return new ZTOLNetMobileHandler(activity) {
			public void handleHttpResponse(JSONObject json) { results.add("json " + json.optInt("code")); }
			public void onSuccessThrowable(String errormsg) { results.add("success error " + errormsg); }
			public void onFailureThrowable(Throwable error, String content) { results.add("failure " + error.getClass().getSimpleName()); }
		};
	}

	private String legacy(String path) {
		return IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + path;
	}

	/**
	 * The server has no account "nobody", so /quadania/auth/login answers HTTP 401 with the detail
	 * "账号或密码错误".
	 */
	private String wrongLogin() throws Exception {
		return new JSONObject().put("account", "nobody").put("password", "wrong").toString();
	}

	@Test
	public void jsonBodyReachesHandleHttpResponse() throws Exception {
		RequestParams rp = new RequestParams();
		rp.put("mobile", "13800000001");
		// bind-send answers {"code":0} for any mobile, so both handlers should report "json 0".
		new ZTAsyncHttpClient(activity, null).get(legacy("/api/quadania/bind-send"), rp, handler());
		new ZTAsyncHttpClient(activity, null).get(legacy("/api/quadania/bind-send"), rp, mobileHandler());
		await(() -> results.size() == 2);
		assertEquals("[json 0, json 0]", results.toString());
	}

	@Test
	public void emptyBodyAndServerErrorReachTheSubclassWithAToast() throws Exception {
		// Direct calls run at once, so each toast can be checked right away, before the next call
		// replaces it.
		handler().onSuccess(200, "");
		assertEquals("response内容为空", ShadowToast.getTextOfLatestToast());
		mobileHandler().onSuccess(200, "not json");
		assertEquals("JSON解析错误", ShadowToast.getTextOfLatestToast());
		String login = IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/quadania/auth/login";
		// This 401 toasts the server's detail and reaches onFailureThrowable as
		// HttpResponseException, the third entry.
		new ZTAsyncHttpClient(activity, null).postJson(activity, login, wrongLogin(), mobileHandler());
		await(() -> results.size() == 3);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("[success error response内容为空, success error JSON解析错误, failure HttpResponseException]",
				results.toString());
	}

	@Test
	public void withFreeAutoLoginAConnectionFailureLogsInOfflineButA401StillReachesTheSubclass() throws Exception {
		GAManager.login(false, status);
		ZTSharedPrefs.putPair(activity, "account", "saved-player");
		// Set after login starts and before onFailure, so the handler finds an open login and the
		// flag on.
		IZTLibBase.getUserInfo().set("config.isFreeAutoLogin", "1");
		// A refused connection logs in offline with the saved account and adds nothing to results.
		handler().onFailure(new ConnectException("refused"), null);
		String login = awaitCallback("LoginStatus");
		assertTrue(login, login.startsWith("LoginStatus 0 ") && login.contains("saved-player"));
		// A 401 is not treated as offline: its detail is toasted and the subclass still gets the
		// failure.
		handler().onFailure(new HttpResponseException(401, "Unauthorized"), "{\"detail\":\"bad token\"}");
		assertEquals("bad token", ShadowToast.getTextOfLatestToast());
		assertEquals("[failure HttpResponseException]", results.toString());
	}

	@Test
	public void withFreeAutoLoginAndNoSavedAccountOfflineLoginFails() throws Exception {
		GAManager.login(false, status);
		IZTLibBase.getUserInfo().set("config.isFreeAutoLogin", "1");
		// With no saved account the offline login reports LoginStatus 1 null and the subclass is
		// not called.
		mobileHandler().onFailure(new HttpResponseException(401, "Unauthorized"), null);
		assertEquals("LoginStatus 1 null", awaitCallback("LoginStatus"));
		assertTrue(results.isEmpty());
	}
}
