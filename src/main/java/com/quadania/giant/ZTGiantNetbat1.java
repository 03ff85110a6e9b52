/*
 * Runs the account flows for one Android activity: password, mobile, guest and stored-code logins,
 * registration, password changes, phone binding, and SMS or image captcha requests. Each entry
 * point checks the network and input, often shows a progress dialog kept in mProgress, and sends
 * an async HTTP request to a base URL read from IZTLibBase user info. Successful logins end in a
 * convert request that writes accid, account and token into user info. It then raises loginWelcome
 * through mICallBack when the isFirstLogin or isSwitch preference is set, and calls enterGame_js
 * otherwise. Shared preferences carry auth_code, account and ztlastlogintype between calls, and
 * failures show toasts or dialogs and may send a ZTCallBackType so the page can switch.
 */
package com.quadania.giant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTAsyncHttpClient;
import com.quadania.mobileappsdk.common.ZTAsyncHttpResponseHandler;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTProgressUtil;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.common.ZTRequestProxy;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.ZTNewAsyncHttpResponseHandler;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Anonymous handlers receive mProgress as a constructor argument, so each one keeps the dialog
 * that was current when it was built. A later method that reassigns mProgress does not change the
 * dialog an in-flight handler holds.
 */
public class ZTGiantNetbat1 {

	/**
	 * Used as the context for preferences, toasts, dialogs and every HTTP client built here.
	 */
	public Activity mActivity;
	/**
	 * Reassigned by most request methods just before they build their handler, and set to null for
	 * an automatic network login.
	 */
	public ProgressDialog mProgress;
	/**
	 * Page-level listener, checked for null at every use, so results raised before setmICallBack
	 * is called are silently dropped.
	 */
	public INetCallBack mICallBack;

	/**
	 * The type argument may be null: the captcha and SMS methods call back with a null type and
	 * only a Bundle, or with both null.
	 */
	public interface INetCallBack {
		public void callBack(ZTCallBackType type, Bundle aBundle);
	}

	/**
	 * Of these values this class only sends switchMobileLogin, NetAccountLogin, loginWelcome,
	 * userCenter and closeMobilePage.
	 */
	public enum ZTCallBackType {
		switchMobileLogin, switchAccount, NetAccountLogin, loginWelcome, mibaoka, mibaoling, userCenter, finish, closeMobilePage
	}

	/**
	 * No listener is set here; setmICallBack has to be called before responses arrive for any page
	 * callback to fire.
	 */
	public ZTGiantNetbat1(Activity mActivity) {
		this.mActivity = mActivity;

	}

	/**
	 * Silent login that reuses the auth_code saved by an earlier successful login, so the user
	 * does not have to type a password again.
	 */
	public void giantNetworkLoginAuto(String netAccount) {
		String auth_code = ZTSharedPrefs.getString(mActivity, "auth_code");
		giantNetworkUnLogin(netAccount, auth_code);

	}

	/**
	 * Silent GET to the legacy passport login with the stored auth_code and device fields. No
	 * dialog is created, so the handler gets whatever mProgress holds at this moment, possibly
	 * null.
	 */
	public void giantMobileLoginAuto() {
		String auth_code = ZTSharedPrefs.getString(mActivity, "auth_code");
		RequestParams aRequestParams = new RequestParams();

		aRequestParams.put("auth_code", auth_code);
		aRequestParams.put("channel", IZTLibBase.getInstance().getPlatform() + "");
		aRequestParams.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		aRequestParams.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		aRequestParams.put("mac", ZTDeviceInfo.getInstance().getAppMac());
		aRequestParams.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
		aRequestParams.put("os_type", "android");
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);

		ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")
				+ "/api/account/login");
		client.get(IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + "/api/account/login",
				aRequestParams, new ZTAsyncHttpResponseHandler(mActivity, mProgress) {

					// Any transport failure during auto login sends the UI back to the mobile
					// login page.
					public void onFailure(Throwable e, String errorResponse) {

						super.onFailure(e, errorResponse);

						// 自动登录失败
						if (mICallBack != null)
							mICallBack.callBack(ZTCallBackType.switchMobileLogin, null);

					}

					public void handleHttpResponse(JSONObject json) throws JSONException {

						// Defaults to -1 so a response without a code field counts as failure.
						int code = -1;
						if (json.has("code"))
							code = json.getInt("code");
						if (code != 0) {
							String error = json.optString("error", null);

							if (error == null)
								error = "登录失败";
							ZTGiantCommonUtils.ZTToast.showLong(mActivity, error);
							if (mICallBack != null)
								mICallBack.callBack(ZTCallBackType.switchMobileLogin, null);
							return;
						}
						// The same account is written under two keys: ztmobileaccount remembers
						// the mobile login, and account is what the password-change methods read.
						ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "ztmobileaccount",
								json.getString("account"));
						ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "account",
								json.getString("account"));
						// The fresh auth_code replaces the stored one before the convert step, so
						// the next auto login uses the new code.
						String auth_code = json.getString("auth_code");
						ZTSharedPrefs.putPair(mActivity, "auth_code", auth_code);
						String suc_token = json.getString("token");
						String unionId = json.getString("uid");
						// Calls the overload taking three Strings, which does a single
						// requestNewConvert using uid as the openid.
						convertGiantNetworkAccountLogin(unionId, suc_token, auth_code);

					}
				});
	}

	/**
	 * The cast needs the IZTLibBase singleton to be a ZTLibGiant; any other implementation throws
	 * ClassCastException here.
	 */
	public void enterGame_js() {
		((ZTLibGiant) IZTLibBase.getInstance()).doEnterGame();
	}

	/**
	 * webview 登录入口
	 * 
	 * @param account
	 * @param pw
	 */
	public void login_js(String account, String pw) {
		// The connectivity check comes before validation, so an offline user sees only the network
		// message.
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			ZTGiantCommonUtils.ZTToast.showLong(mActivity, "网路未连接，请检查网络");
			return;
		}
		// This is ZTGiantCommonUtils.loginValidate, not the loginValidate method declared further
		// down in this class.
		if (ZTGiantCommonUtils.loginValidate(mActivity, account, pw)) {
			giantMobileLogin(account, pw);
		}
	}

	/**
	 * 巨人网络手机登录接口调用
	 * 
	 * @param account
	 * @param password
	 */
	public void giantMobileLogin(String account, String password) {
		// The dialog is assigned before the handler is constructed so that the handler receives
		// this dialog rather than an older one.
		mProgress = ZTProgressUtil.show(mActivity, "", "登录中...");
		ZTRequestProxy.requestGiantMobileLogin(mActivity, null, account, password,
				new ZTAsyncHttpResponseHandler(mActivity, mProgress) {
					public void handleHttpResponse(JSONObject json) throws JSONException {
						loginHandler(account, password, json);
					}
				});
	}

	/**
	 * 手机登录引擎回调
	 * 
	 * @param account
	 * @param password
	 * @param json
	 * @throws JSONException
	 */
	public void loginHandler(final String account, final String password, JSONObject json) throws JSONException {

		// Two-step mobile login: the first response gives uid and token, and requestNewConvert
		// exchanges them for openid and token. Failure at either step shows a message and leaves
		// the user on the current page with no callback.
		int code = -1;
		if (json.has("code")) {
			code = json.getInt("code");
		}

		if (code == 0) {
			ZTSharedPrefs.putPair(mActivity, "account", account);
			// The last-login type marks this as a mobile login with "3"; network logins use "1"
			// and guest logins "0". zt_changePwd_js only builds a URL for "1" and "0".
			ZTSharedPrefs.putPair(mActivity, "ztlastlogintype", "3");
			ZTSharedPrefs.putPair(mActivity, "auth_code", json.getString("auth_code"));
			// If mobile or mobile_mask is missing, getString throws JSONException before the
			// convert request is sent, even though auth_code is already saved.
			String mobileBinded = json.getString("mobile");
			String mobileMask = json.getString("mobile_mask");
			IZTLibBase.getUserInfo().set("mobilebinded", mobileBinded);
			IZTLibBase.getUserInfo().set("mobile_mask", mobileMask);

			String openid = json.getString("uid");
			String sessionid = json.getString("token");

			// Uses the first response's uid as openid and token as sessionid; mProgress is passed
			// again so the same dialog carries over to the second request.
			ZTRequestProxy.requestNewConvert(mActivity, null, openid, sessionid,
					new ZTAsyncHttpResponseHandler(mActivity, mProgress) {
						@Override
						public void handleHttpResponse(JSONObject json) throws JSONException {
							int code = -1;
							if (json.has("code")) {
								code = json.getInt("code");
							}
							if (code == 0) {
								String openid = json.getJSONObject("entity").getString("openid");
								String token = json.getString("token");

								IZTLibBase.getUserInfo().set("accid", openid);
								// The account stored is the one the user typed, not a value from
								// the convert response.
								IZTLibBase.getUserInfo().set("account", account);
								IZTLibBase.getUserInfo().set("token", token);

								// isSwitch is cleared so the next login goes straight into the
								// game. isFirstLogin is only read here, so a user for whom it is
								// set keeps seeing the welcome page.
								if (ZTSharedPrefs.getBoolean(mActivity, "isFirstLogin")
										|| ZTSharedPrefs.getBoolean(mActivity, "isSwitch")) {
									// 首次登录或者切换登录
									ZTSharedPrefs.putPair(mActivity, "isSwitch", false);
									if (mICallBack != null) {
										Bundle aBundle = new Bundle();
										aBundle.putString("", "");
										mICallBack.callBack(ZTCallBackType.loginWelcome, aBundle);
									}
								} else {
									// 直接进入游戏
									enterGame_js();
								}

							} else {
								// A failed convert shows a modal dialog, while a failed first step
								// shows only a toast.
								String error = json.optString("error", null);
								if (error == null)
									error = "登录失败";
								ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", error);
								return;
							}
						}
					});
		} else {
			// A nonzero or missing code in the login response stops here, before any preferences
			// are written.
			String error = json.optString("error", null);
			if (error == null)
				error = "登录失败";
			ZTGiantCommonUtils.ZTToast.showLong(mActivity, error);
			return;
		}
	}

	/**
	 * 巨人网络登录
	 * 
	 * @param account
	 * @param pw
	 * @param imgid
	 * @param captcha
	 */
	public void login_n_js(String account, String pw, String imgid, String captcha, boolean autoLogin) {
		// Entry for account-and-password login with an optional image captcha; autoLogin decides
		// whether a dialog is shown and whether failures raise NetAccountLogin.
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			ZTGiantCommonUtils.ZTToast.showLong(mActivity, "网路未连接，请检查网络");
			return;
		}
		if (ZTGiantCommonUtils.loginValidate(mActivity, account, pw)) {
			giantNetworkLogin(account, pw, imgid, captcha, autoLogin);
		}
	}

	/**
	 * autoLogin 调用 巨人网络登录接口
	 * 
	 * @param account
	 * @param auth_code
	 */
	public void giantNetworkUnLogin(final String account, String auth_code) {

		// Authenticates with account and stored auth_code instead of a password by posting JSON to
		// the quadania passport auth endpoint, with no dialog.
		JSONObject param = new JSONObject();
		try {
			param.put("account", account);
			param.put("auth_code", auth_code);
			param.put("device_udid", ZTDeviceInfo.getInstance().getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);

		ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/quadania/auth/auth");
		client.postJson(mActivity,
				IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/quadania/auth/auth", param.toString(),
				new ZTNewAsyncHttpResponseHandler(mActivity, mProgress) {

					public void onFailure(Throwable e, String errorResponse) {

						super.onFailure(e, errorResponse);
						// Transport failure raises NetAccountLogin so the UI can fall back to the
						// manual network login page.
						autoLoginError();

					}

					public void handleHttpResponse(JSONObject json) throws JSONException {
						// A missing auth_code or token, or an exception while starting the
						// convert, shows a toast and raises NetAccountLogin.
						try {
							String auth_code = json.getString("auth_code");
							String suc_token = json.getString("token");
							ZTSharedPrefs.putPair(mActivity, "auth_code", auth_code);
							// Passing true means any failure in the later two-step convert also
							// raises NetAccountLogin.
							convertGiantNetworkAccountLogin(account, suc_token, true);

						} catch (Exception e) {
							ZTGiantCommonUtils.ZTToast.showLong(mActivity, "登录异常");
							autoLoginError();
						}
					}
				});
	}

	/**
	 * 巨人网络帐号登录接口调用
	 * 
	 * @param account
	 * @param password
	 */
	public void giantNetworkLogin(final String account, final String password, String imgid, String captcha,
			final boolean autoLogin) {

		// Only a manual login shows a dialog; an automatic one clears mProgress so its handlers
		// get null and nothing is shown.
		if (autoLogin == false) {
			mProgress = ZTProgressUtil.show(mActivity, "", "登录中...");
		} else {
			mProgress = null;
		}

		JSONObject param = new JSONObject();
		try {
			param.put("account", account);
			// Captcha fields are added only when present, so a first attempt without a captcha
			// sends neither key.
			if (!TextUtils.isEmpty(imgid)) {
				param.put("captcha.id", imgid);
			}
			if (!TextUtils.isEmpty(captcha)) {
				param.put("captcha.input", captcha);
			}
			param.put("password", password);
			param.put("device_udid", ZTDeviceInfo.getInstance().getDeviceId());
			param.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));
			param.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
			String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
			// ad_id is optional and omitted when user info has none.
			if (ad_id != null) {
				param.put("ad_id", ad_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
		ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/quadania/auth/login");
		client.postJson(mActivity,
				IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/quadania/auth/login", param.toString(),
				new ZTNewAsyncHttpResponseHandler(mActivity, mProgress) {

					public void onFailure(Throwable e, String errorResponse) {

						super.onFailure(e, errorResponse);
						// A manual login failure is left to the base handler; only an automatic
						// one redirects the page.
						if (autoLogin)
							autoLoginError();

					}

					public void handleHttpResponse(JSONObject json) throws JSONException {
						try {
							// These preferences are written before auth_code is parsed, so a
							// response without auth_code still records the account and type "1".
							ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "ztnetworkaccount", account);
							ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "ztlastlogintype", "1");
							String auth_code = json.getString("auth_code");
							String suc_token = json.getString("token");
							ZTSharedPrefs.putPair(mActivity, "auth_code", auth_code);
							convertGiantNetworkAccountLogin(account, suc_token, autoLogin);
						} catch (Exception e) {
							ZTGiantCommonUtils.ZTToast.showLong(mActivity, "登录异常");
							if (autoLogin)
								autoLoginError();

						}
					}
				});
	}

	/**
	 * Every automatic-login failure path ends here. Exceptions thrown by the listener are caught
	 * and logged, so they never reach the HTTP handler.
	 */
	private void autoLoginError() {
		try {
			if (mICallBack != null)
				mICallBack.callBack(ZTCallBackType.NetAccountLogin, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取巨人网络图形验证码
	 * 
	 * @param mmICallBack
	 */

	public void giantImagecaptcha(final INetCallBack mmICallBack) {
		// Requests a new image captcha for this device and passes the image_data string to the
		// caller's own callback. No dialog is passed to this handler.
		JSONObject param = new JSONObject();
		try {
			param.put("device_udid", ZTDeviceInfo.getInstance().getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);

		ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/image-captcha" + "?"
				+ param.toString());
		client.postJson(mActivity, IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/image-captcha",
				param.toString(), new ZTNewAsyncHttpResponseHandler(mActivity) {

					public void handleHttpResponse(JSONObject json) throws JSONException {
						try {
							String image_data = json.getString("image_data");
							Bundle aBundle = new Bundle();
							aBundle.putString("image_data", image_data);
							if (mmICallBack != null)
								mmICallBack.callBack(null, aBundle);
						} catch (Exception e) {
							ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", "获取验证码失败");

						}
					}
				});

	}

	/**
	 * 游客登录
	 * 
	 * @param isAuto
	 */
	public void giantQuickLogin(boolean isAuto) {
		// An automatic guest login leaves mProgress as it was, so the handler may receive an older
		// dialog or null.
		if (isAuto == false) {
			mProgress = ZTProgressUtil.show(mActivity, "", "登录中...");
		}
		RequestParams aRequestParams = new RequestParams();
		aRequestParams.put("channel", IZTLibBase.getInstance().getPlatform() + "");
		aRequestParams.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		aRequestParams.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		aRequestParams.put("mac", ZTDeviceInfo.getInstance().getAppMac());
		aRequestParams.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
		aRequestParams.put("os_type", "android");

		String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
		if (ad_id != null) {
			aRequestParams.put("ad_id", ad_id);
		}
		// The promoter helper is initialised before reading the id; a null or empty id leaves
		// promoter_id out of the request.
		ZTPromoterUtils.getInstance();
		ZTPromoterUtils.init();
		String promoter_id = ZTPromoterUtils.getPromoterId();
		if (promoter_id != null && !"".equals(promoter_id)) {
			aRequestParams.put("promoter_id", promoter_id);
		}

		ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
		ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + "/api/account/quick-register" + "?"
				+ aRequestParams.toString());
		client.get(IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + "/api/account/quick-register",
				aRequestParams, new ZTAsyncHttpResponseHandler(mActivity, mProgress) {

					public void handleHttpResponse(JSONObject json) throws JSONException {
						int code = -1;
						if (json.has("code"))
							code = json.getInt("code");
						if (code == 0) {
							ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "ztguestaccount",
									json.getString("account"));
							ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "ztlastlogintype", "0");
							String auth_code = json.getString("auth_code");
							ZTSharedPrefs.putPair(mActivity, "auth_code", auth_code);
							String suc_token = json.getString("token");
							String unionId = json.getString("uid");
							// Like the mobile auto login, the uid is used as openid for the
							// single-step convert.
							convertGiantNetworkAccountLogin(unionId, suc_token, auth_code);

						} else {
							String error = json.optString("error", null);
							if (error == null)
								error = "登录失败";
							ZTGiantCommonUtils.ZTToast.showLong(mActivity, error);
							if (mICallBack != null)
								mICallBack.callBack(ZTCallBackType.switchMobileLogin, null);
						}
					}
				});

	}

	/**
	 * 用 uid 与 token 换取登录信息
	 * 
	 * @param openid
	 * @param sessionid
	 * @param auth_code
	 */
	public void convertGiantNetworkAccountLogin(String openid, String sessionid, String auth_code) {

		// Single-step convert for callers that already hold a uid and token. auth_code is saved
		// first, then on success the account and openid come from the response's entity object.
		ZTSharedPrefs.putPair(mActivity, "auth_code", auth_code);
		ZTRequestProxy.requestNewConvert(mActivity, null, openid, sessionid,
				new ZTAsyncHttpResponseHandler(mActivity, mProgress) {

					@Override
					public void handleHttpResponse(JSONObject json) throws JSONException {
						int code = -1;
						if (json.has("code")) {
							code = json.getInt("code");
						}
						if (code == 0) {
							String openid = json.getJSONObject("entity").getString("openid");
							String account = json.getJSONObject("entity").getString("account");
							// Unlike loginHandler, the account comes from the server response and
							// replaces the stored account preference.
							ZTSharedPrefs.putPair(mActivity, "account", account);
							String token = json.getString("token");
							IZTLibBase.getUserInfo().set("accid", openid);
							IZTLibBase.getUserInfo().set("account", account);
							IZTLibBase.getUserInfo().set("token", token);

							if (ZTSharedPrefs.getBoolean(mActivity, "isFirstLogin")
									|| ZTSharedPrefs.getBoolean(mActivity, "isSwitch")) {
								// 首次登录或者切换登录
								ZTSharedPrefs.putPair(mActivity, "isSwitch", false);
								if (mICallBack != null) {
									Bundle aBundle = new Bundle();
									aBundle.putString("", "");
									mICallBack.callBack(ZTCallBackType.loginWelcome, aBundle);
								}
							} else {
								// 直接进入游戏
								enterGame_js();
							}
						} else {
							String error = json.optString("error", null);
							if (error == null)
								error = "登录失败";
							ZTGiantCommonUtils.ZTToast.showLong(mActivity, error);
							if (mICallBack != null)
								mICallBack.callBack(ZTCallBackType.switchMobileLogin, null);

						}
					}
				});
	}

	/**
	 * 巨人网络帐号登录后换取 uid 与 token，再换取登录信息
	 * 
	 * @param networkAccount
	 * @param sessionid
	 * @param isAutoLogin
	 */
	public void convertGiantNetworkAccountLogin(String networkAccount, String sessionid, final boolean isAutoLogin) {
		// Two-step convert for network-account logins: requestConvert turns the account and
		// session token into uid and token, then requestNewConvert turns those into openid,
		// account and token. The outer handler is built without a dialog.
		ZTRequestProxy.requestConvert(mActivity, null, networkAccount, sessionid, "80",
				new ZTAsyncHttpResponseHandler(mActivity) {

					public void onFailure(Throwable e, String errorResponse) {

						super.onFailure(e, errorResponse);
						if (isAutoLogin)
							autoLoginError();

					}

					@Override
					public void handleHttpResponse(JSONObject json) throws JSONException {
						int code = -1;
						if (json.has("code"))
							code = json.getInt("code");
						if (code == 0) {
							String openid = json.getString("uid");
							String sessionid = json.getString("token");
							// The qualified this is needed inside the nested anonymous class.
							// mProgress is read when the first response arrives, not when this
							// method was called.
							ZTRequestProxy.requestNewConvert(ZTGiantNetbat1.this.mActivity, null, openid, sessionid,
									new ZTAsyncHttpResponseHandler(ZTGiantNetbat1.this.mActivity, ZTGiantNetbat1.this.mProgress) {
										public void onFailure(Throwable e, String errorResponse) {

											super.onFailure(e, errorResponse);
											if (isAutoLogin)
												autoLoginError();

										}

										@Override
										public void handleHttpResponse(JSONObject json) throws JSONException {
											int code = -1;
											if (json.has("code"))
												code = json.getInt("code");
											if (code == 0) {
												String openid = json.getJSONObject("entity").getString("openid");
												String account = json.getJSONObject("entity").getString("account");
												ZTSharedPrefs.putPair(mActivity, "account", account);
												String token = json.getString("token");
												IZTLibBase.getUserInfo().set("accid", openid);
												IZTLibBase.getUserInfo().set("account", account);
												IZTLibBase.getUserInfo().set("token", token);
												if (ZTSharedPrefs.getBoolean(mActivity, "isFirstLogin")
														|| ZTSharedPrefs.getBoolean(mActivity, "isSwitch")) {
													// 首次登录或者切换登录
													ZTSharedPrefs.putPair(mActivity, "isSwitch", false);
													if (mICallBack != null) {
														Bundle aBundle = new Bundle();
														aBundle.putString("", "");
														mICallBack.callBack(ZTCallBackType.loginWelcome, aBundle);
													}
												} else {
													// 直接进入游戏
													enterGame_js();
												}
											} else {
												// For auto login the page is redirected first, then
												// the error toast is shown.
												if (isAutoLogin)
													autoLoginError();

												String error = json.optString("error", null);
												if (error == null)
													error = "登录失败";
												ZTGiantCommonUtils.ZTToast.showLong(mActivity, error);
												return;
											}
										}
									});
						} else {
							if (isAutoLogin)
								autoLoginError();

							String error = json.optString("error", null);
							if (error == null)
								error = "登录失败";
							ZTGiantCommonUtils.ZTToast.showLong(mActivity, error);

						}
					}
				});
	}

	/**
	 * Resets a password with an SMS code and logs the user in from the response, storing account,
	 * auth_code, accid and token.
	 */
	public void changepwd_js(String account, String smsCode, String passWord) {
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", "网路未连接，请检查网络");
			return;
		}
		if (ZTGiantCommonUtils.changePasswordBySMSValidate(mActivity, account, smsCode, passWord)) {
			mProgress = ZTProgressUtil.show(mActivity, "", "加载中...");
			ZTRequestProxy.requestChangePwdBySMS(mActivity, null, account, smsCode, passWord,
					new ZTAsyncHttpResponseHandler(mActivity, mProgress) {

						@Override
						public void handleHttpResponse(JSONObject json) throws JSONException {
							int code = -1;
							if (json.has("code"))
								code = json.getInt("code");
							if (code == 0) {
								ZTSharedPrefs.putPair(mActivity, "account", account);
								ZTSharedPrefs.putPair(mActivity, "auth_code", json.getString("auth_code"));
								IZTLibBase.getUserInfo().set("accid", json.getString("uid"));
								IZTLibBase.getUserInfo().set("account", account);
								IZTLibBase.getUserInfo().set("token", json.getString("token"));

								ZTGiantCommonUtils.showDialogAlert(mActivity,"成功", "密码修改成功");
								json.getString("mobile_mask");
								if (mICallBack != null) {
									Bundle aBundle = new Bundle();
									aBundle.putString("", "");
									// loginWelcome is raised on every success here, without the
									// isFirstLogin or isSwitch check the convert paths make.
									mICallBack.callBack(ZTCallBackType.loginWelcome, aBundle);
								}

							} else {
								String error = json.optString("error", null);
								if (error == null)
									error = "密码修改失败";
								ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", error);
							}

						}
					});

		}
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPwd
	 * @param newPwd
	 * @param mmICallBack
	 */
	public void changePwd_js(final String oldPwd, final String newPwd, final INetCallBack mmICallBack) {
		// Password change for the stored account through ZTRequestProxy. Results go to the
		// caller's mmICallBack, not to mICallBack.
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			Toast.makeText(mActivity, "网路未连接，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// The trim checks reject whitespace-only input: a password of three spaces is not empty
		// for TextUtils but trims to "".
		if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || oldPwd.trim().equals("")
				|| newPwd.trim().equals("")) {

			ZTGiantCommonUtils.ZTToast.showShort(mActivity, "旧密码和新密码不能为空");
			return;
		}
		// Compares the raw strings, so "abc" and "abc " count as different.
		if (oldPwd.equals(newPwd)) {

			ZTGiantCommonUtils.ZTToast.showShort(mActivity, "旧密码与新密码不能相同");
			return;
		}
		String account = ZTSharedPrefs.getString(mActivity, "account");
		if (ZTGiantCommonUtils.changePasswordValidate(mActivity, account, oldPwd, newPwd)) {
			mProgress = ZTProgressUtil.show(mActivity, "", "加载中...");
			ZTRequestProxy.requestChangePassword(mActivity, null, account, oldPwd, newPwd,
					new ZTAsyncHttpResponseHandler(mActivity, mProgress) {

						@Override
						public void handleHttpResponse(JSONObject json) throws JSONException {
							int code = -1;
							if (json.has("code")) {
								code = json.getInt("code");
							}
							if (code == 0) {
								ZTSharedPrefs.putPair(mActivity, "account", account);
								IZTLibBase.getUserInfo().set("accid", json.getString("uid"));
								IZTLibBase.getUserInfo().set("account", account);
								IZTLibBase.getUserInfo().set("token", json.getString("token"));
								ZTGiantCommonUtils.showDialogAlert(mActivity, "成功", "密码修改成功");
								if (mmICallBack != null)
									mmICallBack.callBack(ZTCallBackType.userCenter, null);
							} else {
								String error = json.optString("error", null);
								if (error == null)
									error = "密码修改失败";
								ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", error);

							}

						}
					});

		}
	}

	/**
	 * 巨人网络修改密码
	 * 
	 * @param oldPwd
	 * @param newPwd
	 * @param mmICallBack
	 */

	public void zt_changePwd_js(final String oldPwd, final String newPwd, final INetCallBack mmICallBack) {
		// Changes the password with a PATCH to the quadania passport, building the user path from
		// whichever account the last login type recorded.
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			Toast.makeText(mActivity, "网路未连接，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || oldPwd.trim().equals("")
				|| newPwd.trim().equals("")) {

			ZTGiantCommonUtils.ZTToast.showShort(mActivity, "旧密码和新密码不能为空");
			return;
		}
		if (oldPwd.equals(newPwd)) {

			ZTGiantCommonUtils.ZTToast.showShort(mActivity, "旧密码与新密码不能相同");
			return;
		}
		String account = ZTSharedPrefs.getString(mActivity, "account");

		if (ZTGiantCommonUtils.changePasswordValidate(mActivity, account, oldPwd, newPwd)) {
			mProgress = ZTProgressUtil.show(mActivity, "", "加载中...");

			JSONObject param = new JSONObject();
			try {
				param.put("old_password", oldPwd);
				param.put("password", newPwd);

			} catch (Exception e) {
				e.printStackTrace();
			}
			ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);

			String changepwdurl = null;

			String lastlogintype = ZTSharedPrefs.getString(mActivity, "ztlastlogintype");
			// Type "1" uses ztnetworkaccount and "0" ztguestaccount. Any other value, such as "3"
			// written by loginHandler, ends the call with a failure dialog and sends no request.
			if(lastlogintype.equals("1")){
				changepwdurl = IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/quadania/users/" + ZTSharedPrefs.getString(mActivity,
						"ztnetworkaccount") + "/change-password";
			}else if (lastlogintype.equals("0")) {
				changepwdurl = IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/quadania/users/" + ZTSharedPrefs.getString(mActivity,
						"ztguestaccount")+ "/change-password";
			}else {
				// The dialog was shown before the login type was checked, so this branch has to
				// dismiss it itself.
				mProgress.dismiss();
				ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", "密码修改失败");
				return;
			}
			ZTGiantCommonUtils.ZTLog.d(changepwdurl);
			client.patchJson(mActivity, changepwdurl,
					param.toString(), new ZTNewAsyncHttpResponseHandler(mActivity, mProgress) {

						@Override
						public void handleHttpResponse(JSONObject json) throws JSONException {
							// The response body is not read; reaching this handler counts as
							// success.
							try {

								ZTGiantCommonUtils.showDialogAlert(mActivity, "成功", "密码修改成功");
								if (mmICallBack != null) {
									mmICallBack.callBack(ZTCallBackType.userCenter, null);
								}

							} catch (Exception e) {
								ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", "密码修改失败");
							}

						}

					});
		}
	}

	/**
	 * 巨人网络绑定账号查询
	 */
	public void zt_query_accountStatus() {
		// Asks the legacy passport whether the current auth_code has a bound phone. Every parsed
		// response is sent to mICallBack as userCenter with the result in the Bundle.
		RequestParams aRequestParams = new RequestParams();
		try {
			aRequestParams.put("auth_code", ZTSharedPrefs.getString(mActivity, "auth_code"));

		} catch (Exception e) {
			e.printStackTrace();

		}

		ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
		String query_bind_url = IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + "/api/quadania/query-bind-account";
		ZTGiantCommonUtils.ZTLog.d(query_bind_url);
		client.get(mActivity, query_bind_url, aRequestParams,
				new ZTAsyncHttpResponseHandler(mActivity, mProgress) {
					@Override
					public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
						try {

							int code = -1;
							if (jsonObject.has("code")) {
								code = jsonObject.getInt("code");
							}
							Bundle aBundle = new Bundle();
							// optString gives "" when from_quick_register is absent, so the key is
							// always present in the Bundle.
							aBundle.putString("from_quick_register", jsonObject.optString("from_quick_register"));

							if (code == 0) {
								// is_bind is sent as the string "true" or "false", with mobile on
								// success or error on failure.
								aBundle.putString("is_bind", "true");
								aBundle.putString("mobile", jsonObject.optString("mobile"));
							} else {
								aBundle.putString("is_bind", "false");
								aBundle.putString("error", jsonObject.optString("error"));

							}
							if (mICallBack != null) {
								mICallBack.callBack(ZTCallBackType.userCenter, aBundle);
							}
						} catch (Exception e) {

						}

					}

				});
	}

	/**
	 * 绑定手机 巨人网络绑定手机
	 * 
	 * @param phoneNumber
	 * @param smsCode
	 * @param isfinish
	 */
	public void zt_bind_phone_js(String phoneNumber, String smsCode, final boolean isfinish) {
		// Binds a phone through the legacy passport with a GET carrying the mobile, the SMS code
		// and the stored auth_code.
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			Toast.makeText(mActivity, "网路未连接，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}

		mProgress = ZTProgressUtil.show(mActivity, "", "加载中...");

		RequestParams aRequestParams = new RequestParams();
		try {
			aRequestParams.put("mobile", phoneNumber);
			aRequestParams.put("captcha", smsCode);
			aRequestParams.put("auth_code", ZTSharedPrefs.getString(mActivity, "auth_code"));

		} catch (Exception e) {
			e.printStackTrace();

		}

		ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
		String bindUrl = IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + "/api/quadania/bind-account";
		ZTGiantCommonUtils.ZTLog.d(bindUrl);
		client.get(mActivity, bindUrl, aRequestParams, new ZTAsyncHttpResponseHandler(mActivity, mProgress) {
			@Override
			public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
				int code = -1;
				if (jsonObject.has("code")) {
					code = jsonObject.getInt("code");
				}
				// A missing code counts as failure and shows the server error or a default
				// message.
				if (code != 0) {// 失败
					String error = jsonObject.optString("error", null);
					if (error == null)
						error = "手机绑定失败";
					ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", error);

					return;
				}

				try {

					// When isfinish is false the status is queried again, and that query raises
					// userCenter with the new bind state; when it is true the page is told to
					// close.
					if (!isfinish) {
						zt_query_accountStatus();

					} else {
						if (mICallBack != null)
							mICallBack.callBack(ZTCallBackType.closeMobilePage, null);
					}

				} catch (Exception e) {

					ZTGiantCommonUtils.ZTToast.showLong(mActivity, "绑定手机失败");

				}

			}

		});

	}

	/**
	 * 绑定手机 巨人网络绑定手机
	 * 
	 * @param phoneNumber
	 * @param smsCode
	 */
	public void bind_phone_js(String phoneNumber, String smsCode) {
		// Binds a phone through ZTRequestProxy and, on success, refreshes auth_code, accid, token
		// and both mobile fields.
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			Toast.makeText(mActivity, "网路未连接，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}

		mProgress = ZTProgressUtil.show(mActivity, "", "加载中...");

		ZTRequestProxy.requestBindPhone(mActivity, null, phoneNumber, smsCode,
				new ZTAsyncHttpResponseHandler(mActivity, mProgress) {
					@Override
					public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
						int code = -1;
						if (jsonObject.has("code")) {
							code = jsonObject.getInt("code");
						}

						if (code == 0) {// 成功
							ZTSharedPrefs.putPair(mActivity, "auth_code", jsonObject.getString("auth_code"));

							IZTLibBase.getUserInfo().set("accid", jsonObject.getString("uid"));
							IZTLibBase.getUserInfo().set("token", jsonObject.getString("token"));
							// The success dialog is shown before mobile and mobile_mask are read,
							// so a response missing them shows success and then throws before
							// userCenter is sent.
							ZTGiantCommonUtils.showDialogAlert(mActivity, "成功", "绑定手机成功");
							String mobileBinded = jsonObject.getString("mobile");
							String mobileMask = jsonObject.getString("mobile_mask");
							IZTLibBase.getUserInfo().set("mobilebinded", mobileBinded);
							IZTLibBase.getUserInfo().set("mobile_mask", mobileMask);
							if (mICallBack != null)
								mICallBack.callBack(ZTCallBackType.userCenter, null);

						} else {
							String error = jsonObject.optString("error", null);
							if (error == null)
								error = "手机绑定失败";
							ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", error);
							return;
						}
					}

				});

	}

	/**
	 * Uses this class's own loginValidate on the untrimmed input, then trims. For example " ab cd
	 * " (7 characters) passes validation, trims to "ab cd", and is rejected for its inner space.
	 */
	public void regist_js(String account, String password) {
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			Toast.makeText(mActivity, "网路未连接，请检查网络", Toast.LENGTH_SHORT).show();
		} else if (loginValidate(mActivity, account, password)) {
			account = account.trim();
			password = password.trim();

			if (TextUtils.isEmpty(password) || password.contains(" ")) {
				ZTGiantCommonUtils.ZTToast.showShort(mActivity, "密码格式不合法");

			} else {
				giantAccountRegist(account, password);
			}
		}
	}

	/**
	 * 登录校验
	 * 
	 * @param str_username
	 * @param str_passwd
	 * @return
	 */

	public boolean loginValidate(Activity mActivity, String str_username, String str_passwd) {
		// Returns true only when the network is up, both strings are non-empty, the password is 4
		// to 14 characters, and no character is in U+4E00 to U+9FA5. "abc" fails on length and
		// "密码1234" fails on its first character.
		boolean isDoNext = false;
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			// 网络未连接
			ZTGiantCommonUtils.ZTToast.showShort(mActivity, "网路未连接，请检查网络");
		} else if (str_username == null || str_username.equals("") || str_username.length() <= 0) {
			// 用户名非法
			ZTGiantCommonUtils.ZTToast.showShort(mActivity, "用户名不能为空");

		} else if (str_passwd == null || str_passwd.equals("") || str_passwd.length() <= 0) {
			// 密码不能为空
			ZTGiantCommonUtils.ZTToast.showShort(mActivity, "密码不能为空");

		}
		// 匹配中文
		else {
			// The pattern matches a single character, so each character of the password is tested
			// on its own below.
			String regEx = "[\u4e00-\u9fa5]";
			int orgNum = str_passwd.length();
			if (orgNum < 4 || orgNum > 14) {
				ZTGiantCommonUtils.ZTToast.showShort(mActivity, "密码为4-14位纯英文或者数字");
			} else {
				for (int i = 0; i < orgNum; i++) {
					String tempStr = str_passwd.substring(i, i + 1);
					if (Pattern.matches(regEx, tempStr)) {
						ZTGiantCommonUtils.ZTToast.showShort(mActivity, "密码不能包含汉字");
						// Returns false at the first CJK character without checking the rest.
						return isDoNext;
					}
				}
				isDoNext = true;
			}

		}
		return isDoNext;
	}

	/**
	 * 注册
	 * 
	 * @param account
	 * @param password
	 */
	public void giantAccountRegist(final String account, final String password) {

		// Registers a network account by posting JSON with the credentials and device fields, then
		// logs in through the two-step convert.
		JSONObject param = new JSONObject();
		try {
			param.put("account", account);
			param.put("password", password);
			param.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));
			param.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
			param.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
			param.put("ip", ZTDeviceInfo.getInstance().getAppIp());
			param.put("mac", ZTDeviceInfo.getInstance().getAppMac());
			param.put("game_id", ZTLibGiant.getUserInfo().get("game_id"));
			param.put("os_type", "android");
			String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
			if (ad_id != null) {
				param.put("ad_id", ad_id);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);

		ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/quadania/auth/register");
		// The dialog is shown after the parameters are built and just before the request, so the
		// handler receives it.
		mProgress = ZTProgressUtil.show(mActivity, "", "加载中...");

		client.postJson(mActivity,
				IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/quadania/auth/register",
				param.toString(), new ZTNewAsyncHttpResponseHandler(mActivity, mProgress) {

					public void handleHttpResponse(JSONObject json) throws JSONException {

						// Set before parsing so that the convert step sends loginWelcome instead
						// of entering the game for a new account.
						ZTSharedPrefs.putPair(mActivity, "isFirstLogin", true);
						try {
							ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "ztnetworkaccount", account);
							ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "ztlastlogintype", "1");
							String auth_code = json.getString("auth_code");
							String suc_token = json.getString("token");
							ZTSharedPrefs.putPair(mActivity, "auth_code", auth_code);
							// false means a failure here shows a toast but never raises
							// NetAccountLogin.
							convertGiantNetworkAccountLogin(account, suc_token, false);

						} catch (Exception e) {
							ZTGiantCommonUtils.ZTToast.showLong(mActivity, "登录异常");

						}
					}

				});

	}

	/**
	 * 手机快速注册（巨人手机专用）
	 * 
	 * @param account
	 * @param captcha
	 */

	public void regist_phone_js(final String account, final String captcha) {
		// Registers with a phone number and SMS code, then logs in the same way as a password
		// registration.
		if (ZTGiantCommonUtils.registerPhoneValidate(mActivity, account, captcha)) {

			mProgress = ZTProgressUtil.show(mActivity, "", "加载中...");

			requestRegistPhone(mActivity, null, account, captcha,
					new ZTNewAsyncHttpResponseHandler(mActivity, mProgress) {

						public void handleHttpResponse(JSONObject json) throws JSONException {

							ZTSharedPrefs.putPair(mActivity, "isFirstLogin", true);

							try {

								// The phone number is saved as the network account with type "1",
								// so zt_changePwd_js later builds its URL from the phone number.
								ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "ztnetworkaccount", account);
								ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "ztlastlogintype", "1");
								String auth_code = json.getString("auth_code");
								String suc_token = json.getString("token");
								ZTSharedPrefs.putPair(mActivity, "auth_code", auth_code);
								convertGiantNetworkAccountLogin(account, suc_token, false);

							} catch (Exception e) {
								ZTGiantCommonUtils.ZTToast.showLong(mActivity, "登录异常");

							}
						}

					});

		}
	}

	/**
	 * 巨人网络手机注册请求
	 * 
	 * @param activity
	 * @param webView
	 * @param account
	 * @param captcha
	 * @param handler
	 */

	public void requestRegistPhone(Activity activity, WebView webView, String account, String captcha,
			ZTNewAsyncHttpResponseHandler handler) {

		// Posts the mobile registration JSON. The client is built with the given activity and
		// WebView, but postJson is given mActivity as its context.
		JSONObject param = new JSONObject();
		try {
			param.put("mobile", account);
			param.put("captcha", captcha);
			param.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));
			param.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
			param.put("device_udid", ZTDeviceInfo.getInstance().getDeviceId());
			String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
			if (ad_id != null) {
				// ad_id is only sent when user info has one.
				param.put("ad_id", ad_id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity, webView);
		ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/quadania/auth/mobile-register" + "?"
				+ param.toString());
		client.postJson(mActivity,
				IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/quadania/auth/mobile-register",
				param.toString(), handler);

	}

	/**
	 * 巨人网络发送手机验证码
	 * 
	 * @param phone_number
	 * @param type
	 * @param mmICallBack
	 */

	public void phone_sms_js(String phone_number, String type, final INetCallBack mmICallBack) {
		// Asks the quadania passport to send an SMS code of the given type and passes lock_time to
		// the caller's callback.
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			ZTGiantCommonUtils.ZTToast.showLong(mActivity, "网路未连接，请检查网络");
			return;
		}
		mProgress = ZTProgressUtil.show(mActivity, "", "正在获取验证码");

		JSONObject param = new JSONObject();
		try {
			param.put("mobile", phone_number);
			param.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);

		ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/sms-captcha" + "?" + param.toString());
		client.postJson(mActivity, IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/sms-captcha",
				param.toString(), new ZTNewAsyncHttpResponseHandler(mActivity, mProgress) {
					@Override
					public void handleHttpResponse(JSONObject json) throws JSONException {
						try {
							// The success dialog comes first; if lock_time is missing, the catch
							// then shows a failure dialog as well.
							ZTGiantCommonUtils.showDialogAlert(mActivity, "验证码发送成功", "验证码已发送到你的手机，请及时查收");
							String lock_time = json.getString("lock_time");
							Bundle aBundle = new Bundle();
							aBundle.putString("lock_time", lock_time);
							if (mmICallBack != null)
								mmICallBack.callBack(null, aBundle);

						} catch (Exception e) {
							ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", "获取验证码失败");

						}

					}

				});

	}

	/**
	 * 巨人网络绑定手机获取验证码
	 * 
	 * @param phone_number
	 * @param mmICallBack
	 */

	public void zt_phone_sms_js(String phone_number, final INetCallBack mmICallBack) {
		// Sends a bind SMS code through the legacy passport with a GET.
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			ZTGiantCommonUtils.ZTToast.showLong(mActivity, "网路未连接，请检查网络");
			return;
		}
		mProgress = ZTProgressUtil.show(mActivity, "", "正在获取验证码");

		RequestParams aRequestParams = new RequestParams();
		try {

			aRequestParams.put("mobile", phone_number);

		} catch (Exception e) {
			e.printStackTrace();
		}
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
		String sendUrl = IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + "/api/quadania/bind-send";
		ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + "api/quadania/bind-send"
				+ "?" + aRequestParams.toString());
		client.get(mActivity, sendUrl, aRequestParams, new ZTAsyncHttpResponseHandler(mActivity, mProgress) {
			@Override
			public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
				try {
					int code = -1;
					if (jsonObject.has("code"))
						code = jsonObject.getInt("code");

					if (code == 0) {

						// 弹出成功消息
						ZTGiantCommonUtils.showDialogAlert(mActivity, "验证码发送成功", "验证码已发送到你的手机，请及时查收");
						Bundle aBundle = new Bundle();
						// lock_time is fixed at "60" here instead of being read from the response
						// as phone_sms_js does.
						aBundle.putString("lock_time", "60");
						if (mmICallBack != null)
							mmICallBack.callBack(null, aBundle);

					} else {
						ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", "获取验证码失败");

					}

				} catch (Exception e) {
					ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", "获取验证码失败");

				}

			}

		});

	}

	/**
	 * 找回密码发送手机验证码
	 * 
	 * @param mobile
	 * @param mmICallBack
	 */

	public void findkeyRequest_js(String mobile, final INetCallBack mmICallBack) {
		// Sends a password-recovery SMS; on success the callback gets both a null type and a null
		// Bundle.
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			Toast.makeText(mActivity, "网路未连接，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mProgress = ZTProgressUtil.show(mActivity, "", "正在获取验证码");
			ZTRequestProxy.requestFindPasswordSMS(mActivity, null, mobile,
					new ZTAsyncHttpResponseHandler(mActivity, mProgress) {
						@Override
						public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
							int code = -1;
							if (jsonObject.has("code")) {
								code = jsonObject.getInt("code");
							}

							if (code == 0) {
								// 验证码已发送
								ZTGiantCommonUtils.showDialogAlert(mActivity, "验证码发送成功", "验证码已发送到你的手机，请及时查收");
								if (mmICallBack != null)
									mmICallBack.callBack(null, null);


							} else {
								String error = jsonObject.optString("error", null);
								if (error == null)
									error = "获取验证码失败";
								ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", error);
							}
						}
					});
		}

	}

	/**
	 * 获取绑定手机验证码
	 * 
	 * @param mobileNum
	 * @param mmICallBack
	 */

	public void getbindCode_js(String mobileNum, final INetCallBack mmICallBack) {
		// Sends a phone-binding SMS through ZTRequestProxy; it reports results the same way as
		// findkeyRequest_js.
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			ZTGiantCommonUtils.ZTToast.showLong(mActivity, "网路未连接，请检查网络");
			return;
		} else {
			mProgress = ZTProgressUtil.show(mActivity, "", "正在获取验证码");
			ZTRequestProxy.requestBindCode(mActivity, null, mobileNum,
					new ZTAsyncHttpResponseHandler(mActivity, mProgress) {
						@Override
						public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
							int code = -1;
							if (jsonObject.has("code")) {
								code = jsonObject.getInt("code");
							}

							if (code == 0) {
								// 验证码已发送
								ZTGiantCommonUtils.showDialogAlert(mActivity, "验证码发送成功", "验证码已发送到你的手机，请及时查收");
								if (mmICallBack != null)
									mmICallBack.callBack(null, null);


							} else {
								String error = jsonObject.optString("error", null);
								if (error == null)
									error = "获取验证码失败";
								ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", error);
							}
						}
					});

		}
	}

	/**
	 * Handlers read mICallBack when their response arrives, so replacing it here also changes
	 * where in-flight requests report.
	 */
	public void setmICallBack(INetCallBack mICallBack) {
		this.mICallBack = mICallBack;
	}

}
