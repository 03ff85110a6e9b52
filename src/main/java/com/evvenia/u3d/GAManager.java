/*
 * Exposes the SDK to Unity as static methods, each handing its SDK call to runOnUiThread on the
 * activity from U3DUtils. That call runs at once if already on the UI thread and otherwise queues
 * it, so callers get no result on return. Callbacks live in static fields, one per kind, and each
 * new call overwrites the previous one. initGA creates the SDK instance and registers the one
 * GAListener; the other methods reach the SDK through getInstance, so initGA must be called first.
 * Results come back either from GAListener through the forwarders near the end, or synchronously
 * inside the query runnables.
 */
package com.evvenia.u3d;

import android.util.Log;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTPayInfo;

/**
 * 管家接口，参考SDK文档
 * 
 * 注意：一定要调用initGA进行初始化
 * *
 */
public class GAManager {

	// 监听游戏状态的接口
	static ListenGAStatus loginCB = null;  
	static ListenGAStatus logoutCB = null; 
	static ListenGAStatus payCB = null; 
	static ListenGAStatus switchCB = null; 
	static ListenGAStatus hasUserCenterCB = null; 
	static ListenGAStatus hasSwitchUserCB = null; 
	static ListenGAStatus hasQuitDialogCB = null; 
	static ListenGAStatus getPlatFormCB = null; 
	static ListenGAStatus IsLoginedCB = null; 
	static ListenGAStatus quitGameCB = null; 

	/**
	 * Created only on the first initGA and then reused, so repeated initialisation passes the same
	 * listener to the SDK.
	 */
	static IZTListener gaListener = null;
	private static String TAG = GAManager.class.getSimpleName();
	/**
	 * 管家SDK初始化
	 * @param gameId
	 * @param appName
	 * @param isLanscape
	 */
	public static void initGA(final String gameId, final String appName, final boolean isLanscape) {

		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {

				// newInstance must run before the getInstance call below, so both sit in one
				// runnable; the game id and app name are logged, not checked.
				IZTLibBase.newInstance(U3DUtils.getU3DContext());
				if (gaListener == null)
					gaListener = new GAListener();
				Log.d(TAG , " java data  from c# gameid =  " + gameId+",appName = " + appName);

				IZTLibBase.getInstance().initQuadaNia(gameId, appName, isLanscape, gaListener);

			}
		});
	}



	/**
	 * 登录
	 * @param isAutoLogin => 是否需要自动登录
	 * @param callback
	 */
	public static void login(final boolean isAutoLogin, ListenGAStatus callback) {
		// Stored before the SDK call so the result reaches this callback through GAListener and
		// ListenerCallback; the same field also receives -1 on logout or when reading a successful
		// login result throws.
		loginCB = callback;
		Log.d(TAG," Start login  isAutoLogin = " + isAutoLogin);
		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {

				IZTLibBase.getInstance().loginQuadaNia("", "", isAutoLogin);

			}
		});

	}

	/**
	 * 支付
	 * @param zoneId => 游戏区服
	 * @param money => 支付金额
	 * @param productId => 商品ID
	 * @param productName => 商品名称
	 * @param callback 
	 */
	public static void pay(final String zoneId,final int money,final String productId,final String productName , ListenGAStatus callback) {
		payCB = callback;
		Log.d(TAG, "zoneid = " + zoneId +",");
		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {
				// Zone and order are sent in one runnable, so no other queued UI task runs between
				// setting the zone and paying; money goes to setAmount unchanged.
				IZTLibBase.getInstance().setZoneId(zoneId);
				ZTPayInfo payZTInfo = new ZTPayInfo();
				payZTInfo.setAmount(money);
				payZTInfo.setProductId(productId);
				payZTInfo.setProductName(productName);
				payZTInfo.setExtra("");
				IZTLibBase.getInstance().payQuadaNia(payZTInfo);
			}
		});
	}

	/**
	 * 开启调试模式
	 */
	public static void enableDebug() {
		// Makes the same SDK call as enableDebugMode.
		Log.d(TAG, " enableDebugMode ");
		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {
				IZTLibBase.getInstance().enableDebugMode();
			}
		});
	}

	/**
	 * 切换账号
	 * @param callback
	 */
	public static void switchUser(ListenGAStatus callback) {
		// Only stored here; SwitchCallback calls it when GAListener sees request 7, passing no
		// result code.
		switchCB = callback;
		Log.d(TAG, "switch login start");

		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {
				IZTLibBase.getInstance().switchAccountQuadaNia();
			}
		});
	}

	/**
	 * 用户中心
	 */
	public static void userCenter() {
		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {
				IZTLibBase.getInstance().enterCenterQuadaNia();
			}
		});
	}

	/**
	 * 是否有用户中心
	 */
	public static void hasUserCenter(ListenGAStatus callback) {
		hasUserCenterCB = callback;

		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {

				boolean hasusercenter = IZTLibBase.getInstance().isHasCenterQuadaNia();
				// Reads the field when the runnable runs, not the parameter, so if another call
				// replaced it meanwhile the newest callback gets this answer; with a null callback
				// the answer is discarded.
				if (hasUserCenterCB != null) {
					hasUserCenterCB.HasUserCenter(hasusercenter);
					Log.d(TAG, " HasUserCenterCallback : "+hasusercenter);

				}
			}
		});
	}

	/**
	 * 是否有切换账号功能
	 */
	public static void hasSwitchUser(ListenGAStatus callback) {
		hasSwitchUserCB = callback;

		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {

				// Same pattern as hasUserCenter: the SDK answers synchronously and the stored
				// callback receives it.
				boolean hasswitchUser = IZTLibBase.getInstance().isHasSwitchAccountQuadaNia();
				if (hasSwitchUserCB != null) {
					hasSwitchUserCB.HasSwitchUser(hasswitchUser);
					Log.d(TAG, " hasSwitchUserCB : "+hasswitchUser);

				}
			}
		});
	}

	/**
	 * 是否需要游戏内退出弹窗
	 */
	public static void hasQuitDialog(ListenGAStatus callback) {
		hasQuitDialogCB = callback;

		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {

				boolean hasquitDialog = IZTLibBase.getInstance().isHasQuitDialog();
				if (hasQuitDialogCB != null) {
					hasQuitDialogCB.HasQuitDialog(hasquitDialog);
					Log.d(TAG, " isHasQuitDialog : "+hasquitDialog);

				}
			}
		});
	}

	/**
	 * 退出游戏
	 */
	public static void quitQuadaNia(ListenGAStatus callback) { 
		// Receives the SDK's result code later, when GAListener gets request 4 and calls
		// QuitGameCallback.
		quitGameCB = callback;
		Log.d(TAG, " quitQuadaNia");

		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {

				IZTLibBase.getInstance().quitQuadaNia();

			}
		});
	}

	/**
	 * 设置调试模式
	 */
	public static void enableDebugMode() {
		Log.d(TAG, " enableDebugMode ");
		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {

				IZTLibBase.getInstance().enableDebugMode();

			}
		});
	}

	/**
	 * 获取平台ID
	 */
	public static void getPlatformID(ListenGAStatus callback) {
		getPlatFormCB = callback;
		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {

				// The platform id is passed on exactly as the SDK returns it, without mapping.
				int platId = IZTLibBase.getInstance().getPlatform();
				if (getPlatFormCB != null) {
					getPlatFormCB.GetPlatformID(platId);
					Log.d(TAG, " GetPlatformID : "+platId);

				}
			}
		});
	}

	/**
	 * 设置游戏区服
	 */
	public static void setZoneId(final String zoneId) {

		Log.d(TAG, " setZoneId : "+zoneId);
		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {

				IZTLibBase.getInstance().setZoneId(zoneId);

			}
		});
	}

	/**
	 * 为管家SDK设置上下文
	 */
	public static void setActivity() {  
		Log.d(TAG, " setActivity  ");
		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {

				// Reads UnityPlayer.currentActivity when the runnable runs, not when setActivity
				// is called.
				IZTLibBase.getInstance().setActivity(U3DUtils.getU3DContext());
			}
		});

	}

	/**
	 * 判断是否已经登录
	 */
	public static void isLogined(ListenGAStatus callback) {
		IsLoginedCB = callback;
		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {

				// Asks the SDK directly rather than tracking the results passed through
				// ListenerCallback.
				boolean isLogin = IZTLibBase.getInstance().isLogined();

				if (IsLoginedCB != null) {
					IsLoginedCB.IsLogined(isLogin);
					Log.d(TAG, " IsLoginedCB : "+isLogin);
				}
			}
		});
	}

	/**
	 * 判断是否有QQ群功能（未实现）
	 */
	public static void isHasJoinQQGroup() {
	}   



	/**
	 * 上传扩展信息
	 */
	public static void loginOkQuadaNia (final String roleId, final String roleName,final String roleLevel,final String zoneId,final String zoneName){
		// Arguments go to the SDK in the order received; roleLevel is a String here and in
		// createRoleQuadaNia.
		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, " loginOkQuadaNia roleId : "+roleId+",roleName = "+roleName+",roleLevel = "+roleLevel+",zoneId = "+ zoneId + ",zoneName = "+zoneName);
				IZTLibBase.getInstance().loginOkQuadaNia(roleId,roleName,roleLevel,zoneId, zoneName);
			}
		});
	}
	public static void createRoleQuadaNia (final String roleId, final String roleName,final String roleLevel,final String zoneId,final String zoneName){
		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, " createRoleQuadaNia roleId : "+roleId+",roleName = "+roleName+",roleLevel = "+roleLevel+",zoneId = "+ zoneId + ",zoneName = "+zoneName);
				IZTLibBase.getInstance().createRoleQuadaNia(roleId,roleName,roleLevel,zoneId, zoneName);
			}
		});
	}
	/**
	 * Unlike the two methods above, level is an int and comes last, after zoneName.
	 */
	public static void roleLevelUpQuadaNia(final String roleId,final String roleName,final String zoneId,final String zoneName,final int level){
		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, " roleLevelUpQuadaNia roleId : "+roleId+",roleName = "+roleName+",zoneId = "+ zoneId + ",zoneName = "+zoneName+",level = "+level);
				IZTLibBase.getInstance().roleLevelUpQuadaNia(roleId,roleName,zoneId, zoneName, level);
			}
		});
	}



	/**
	 * 由GAListener调用，转发给已注册的回调
	 */
	public static void ListenerCallback(int code, String entity) {
		// With no login callback stored, the result is only logged and lost; a callback set by a
		// later login replaces this target for any pending result.
		if (loginCB != null)
			loginCB.LoginStatus(code, entity);
		else
			Log.d(TAG, " Not set login status callback");
	}

	/**
	 * Passes the raw SDK result code; dropped if pay has never set payCB.
	 */
	public static void PayCallback(int code) {
		if (payCB != null)
			payCB.PayStatus(code);
	}

	/**
	 * Nothing is forwarded when switchUser has never been called.
	 */
	public static void SwitchCallback() {
		if(switchCB != null)
		switchCB.SwitchUser();
	}

	
	/**
	 * GAListener passes the quit dialog's result here: 0 on confirm, non-zero on cancel.
	 */
	public static void QuitGameCallback(int code){
		// Dropped silently if quitQuadaNia has never stored a callback.
		if(quitGameCB != null)
		quitGameCB.QuitQuadaNia(code);
	}

	public static void AndroidToat(final String text) {
		U3DUtils.getU3DContext().runOnUiThread(new Runnable() {
			public void run() {
				// Runs on the UI thread, which Toast needs, so the Unity thread can call
				// AndroidToat directly.
				Toast.makeText(U3DUtils.getU3DContext(), text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
