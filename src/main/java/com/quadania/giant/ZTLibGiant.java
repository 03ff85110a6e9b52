/*
 * Implements the SDK for this channel around one ZTGiantNetbat and one ZTGiantLoginDialog, with
 * the dialog set as the netbat's callback and both repointed whenever the Activity changes. Login
 * either resumes a saved login through the netbat or opens the dialog. Ending flows update
 * mLogined and report to the listener as requests 1, 7 and 23. Payment and role reports post form
 * data to URLs built from the config domains in the shared user info. mListener comes only from
 * initQuadaNia, so that must run before anything here reports.
 */
package com.quadania.giant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTAsyncHttpClient;
import com.quadania.mobileappsdk.common.ZTAsyncHttpResponseHandler;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巨网渠道的SDK实现：登录、用户中心页面由 ZTGiantLoginDialog 显示，账号操作由 ZTGiantNetbat 完成
 */
public class ZTLibGiant extends IZTLibBase {

	/**
	 * Created once in the constructor and kept across Activity changes; only its Activity and
	 * callback are rebound.
	 */
	private ZTGiantNetbat mNetbat;
	private ZTGiantLoginDialog mDialog;

	public ZTLibGiant(Activity activity) {
		super(activity);
		mNetbat = new ZTGiantNetbat(activity);
		bindPages();
	}

	/**
	 * 页面建在当前的Activity上，并作为 ZTGiantNetbat 的回调
	 */
	private void bindPages() {
		// The netbat's Activity is repointed too, so it works on the same Activity as the new
		// dialog.
		mNetbat.mActivity = mActivity;
		// A new dialog is needed each time because ZTGiantLoginDialog keeps the Activity it was
		// created with.
		mDialog = new ZTGiantLoginDialog(mActivity, mNetbat);
		mNetbat.setmICallBack(mDialog);
	}

	@Override
	public void setActivity(Activity activity) {
		// super updates mActivity first, and bindPages reads it.
		super.setActivity(activity);
		bindPages();
	}

	public String getAdapter() {
		// Returns null when the config file has no adapter entry.
		return getUserInfo().get("config.adapter");
	}

	/**
	 * 有保存的登录时自动登录（0 游客，1 网享账号，3 手机账号），否则显示账号登录页面
	 */
	@Override
	public void loginQuadaNia(String account, String password, boolean isAutoLogin) {
		// Unset reads as "", so none of the checks below match and the login screen is shown.
		String type = ZTSharedPrefs.getString(mActivity, "ztlastlogintype");
		// Auto-login needs both isAutoLogin and a saved type. Types 1 and 0 use the same network
		// auto-login and differ only in which saved account key they read.
		if (isAutoLogin && type.equals("3")) {
			mNetbat.giantMobileLoginAuto();
		} else if (isAutoLogin && type.equals("1")) {
			mNetbat.giantNetworkLoginAuto(ZTSharedPrefs.getString(mActivity, "ztnetworkaccount"));
		} else if (isAutoLogin && type.equals("0")) {
			mNetbat.giantNetworkLoginAuto(ZTSharedPrefs.getString(mActivity, "ztguestaccount"));
		} else {
			mDialog.showAccountLogin();
		}
	}

	/**
	 * 登录完成，进入游戏
	 */
	public void doEnterGame() {
		mLogined = true;
		ZTSharedPrefs.putPair(mActivity, "isFirstLogin", false);
		mDialog.dismiss();
		JSONObject json = new JSONObject();
		try {
			// Values missing from the user info are null, and org.json's put with a null value
			// removes the key, so the reported JSON then lacks that field.
			json.put("accid", getUserInfo().get("accid"));
			json.put("account", getUserInfo().get("account"));
			json.put("token", getUserInfo().get("token"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mListener.onFinished(1, 0, json);
	}

	/**
	 * 离线登录：本机保存过账号时用它进入游戏，否则登录失败
	 */
	public void LoginNetworkException() {
		String account = ZTSharedPrefs.getString(mActivity, "account");
		if (TextUtils.isEmpty(account)) {
			// No saved account ends the login as request 1 with code 1, without touching the
			// dialog.
			mListener.onFinished(1, 1, null);
			return;
		}
		// Only account is replaced; accid and token keep whatever values they already had, and
		// doEnterGame reports them as they are.
		getUserInfo().set("account", account);
		doEnterGame();
	}

	/**
	 * 用户中心的注销
	 */
	public void doLogout() {
		mLogined = false;
		mDialog.dismiss();
		mListener.onFinished(23, 0, null);
	}

	@Override
	public void switchAccountQuadaNia() {
		mLogined = false;
		// isSwitch is saved before request 7 is reported, and the account login screen opens
		// afterwards for the next login.
		ZTSharedPrefs.putPair(mActivity, "isSwitch", true);
		mListener.onFinished(7, 0, null);
		mDialog.showAccountLogin();
	}

	@Override
	public void enterCenterQuadaNia() {
		// No screen is opened here; the dialog shows the user center only when a userCenter
		// callback arrives with a bundle.
		mNetbat.zt_query_accountStatus();
	}

	/**
	 * 向计费服务下单，结果码交给监听（请求 3）
	 */
	@Override
	public void payQuadaNia(final ZTPayInfo payInfo) {
		RequestParams rp = new RequestParams();
		rp.put("accid", getUserInfo().get("accid"));
		rp.put("token", getUserInfo().get("token"));
		rp.put("game_id", getUserInfo().get("game_id"));
		// mZoneId is "" until setZoneId is called.
		rp.put("zone_id", mZoneId);
		// The amount goes as its decimal string, so 600 is sent as "600".
		rp.put("amount", "" + payInfo.getAmount());
		rp.put("product_id", payInfo.getProductId());
		rp.put("product_name", payInfo.getProductName());
		rp.put("extra", payInfo.getExtra());
		String url = getUserInfo().get("config.domain.billing") + "/pay/order";
		// Logged only in debug mode, together with the parameters.
		ZTGiantCommonUtils.ZTLog.d(url + "?" + rp.toString());
		new ZTAsyncHttpClient(mActivity, null).post(mActivity, url, rp, new ZTAsyncHttpResponseHandler(mActivity) {
			@Override
			public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
				// The server's code is passed on as the result code. A reply without code throws
				// JSONException, which the base handler turns into the 数据解析错误 toast with no
				// listener call.
				mListener.onFinished(3, jsonObject.getInt("code"), jsonObject);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// super shows the error toast first; the listener then gets request 3 with -1.
				super.onFailure(error, content);
				mListener.onFinished(3, -1, null);
			}
		});
	}

	/**
	 * 上报角色信息到账号服务器
	 */
	private void reportRole(String type, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		// type is login, create or levelup, set by the three role callbacks below; the level
		// always travels as a string.
		RequestParams rp = new RequestParams();
		rp.put("type", type);
		rp.put("accid", getUserInfo().get("accid"));
		rp.put("game_id", getUserInfo().get("game_id"));
		rp.put("role_id", roleId);
		rp.put("role_name", roleName);
		rp.put("role_level", roleLevel);
		rp.put("zone_id", zoneId);
		rp.put("zone_name", zoneName);
		String url = getUserInfo().get("config.domain.passport") + "/service/role";
		ZTGiantCommonUtils.ZTLog.d(url + "?" + rp.toString());
		new ZTAsyncHttpClient(mActivity, null).post(mActivity, url, rp, new ZTAsyncHttpResponseHandler(mActivity) {
			@Override
			public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
				// The reply is only logged. A failure gets the base handler's toast and no
				// listener call.
				ZTGiantCommonUtils.ZTLog.d("role reported: " + jsonObject);
			}
		});
	}

	@Override
	public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		reportRole("login", roleId, roleName, roleLevel, zoneId, zoneName);
	}

	@Override
	public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		reportRole("create", roleId, roleName, roleLevel, zoneId, zoneName);
	}

	@Override
	public void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName, int level) {
		reportRole("levelup", roleId, roleName, "" + level, zoneId, zoneName);
	}

	/**
	 * 退出确认框：确定为 0，取消为 1（请求 4）
	 */
	@Override
	public void quitQuadaNia() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Because the dialog is not cancelable, only the two buttons close it, so 1 means
				// 取消.
				mListener.onFinished(4, which == DialogInterface.BUTTON_POSITIVE ? 0 : 1, null);
			}
		};
		// Built on mActivity, which setActivity keeps current.
		new AlertDialog.Builder(mActivity).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", listener).setNegativeButton("取消", listener).setCancelable(false).show();
	}

	@Override
	public boolean isHasCenterQuadaNia() {
		// All three capability answers are fixed to true for this channel.
		return true;
	}

	@Override
	public boolean isHasSwitchAccountQuadaNia() {
		return true;
	}

	@Override
	public boolean isHasQuitDialog() {
		return true;
	}
}
