/*
 * Holds the SDK state that lives in statics: the single implementation instance and a user info
 * map that also carries the config. newInstance must run before getInstance, getPlatform or
 * anything that reads config entries, and initQuadaNia must run before an implementation reports
 * to mListener. Subclasses implement the channel operations; this base keeps the Activity,
 * listener, zone id, login flag and debug switch for them.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;

import com.quadania.giant.ZTLibGiant;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * SDK基类：newInstance 创建渠道实现并读取SDK配置（zt_config.properties），
 * 配置中的每一项 k 以 config.k 存入用户信息
 */
public abstract class IZTLibBase {

	private static final String CONFIG_FILE = "zt_config.properties";

	/**
	 * null until newInstance runs; each later call replaces it.
	 */
	private static IZTLibBase instance;
	/**
	 * Static, so account values and config survive replacement of the instance and are shared by
	 * every caller.
	 */
	private static final ZTUserInfo userInfo = new ZTUserInfo();

	protected Activity mActivity;
	protected IZTListener mListener;
	protected String mZoneId = "";
	protected boolean mLogined = false;
	private boolean mDebugMode = false;

	/**
	 * 用户信息：账号、令牌和SDK配置
	 */
	public static class ZTUserInfo {
		/**
		 * get returns null for a key never set, and set overwrites an existing value.
		 */
		private final Map<String, String> values = new HashMap<String, String>();

		public String get(String key) {
			return values.get(key);
		}

		public void set(String key, String value) {
			values.put(key, value);
		}
	}

	protected IZTLibBase(Activity activity) {
		mActivity = activity;
	}

	public static void newInstance(Activity activity) {
		Properties config = new Properties();
		try {
			// The file is read from the classpath as UTF-8, so a line such as platform = 80 is
			// stored as config.platform with the trimmed value 80.
			InputStream in = IZTLibBase.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
			config.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (String key : config.stringPropertyNames()) {
			// The map is never cleared, so entries from an earlier call remain unless the same key
			// is loaded again.
			userInfo.set("config." + key, config.getProperty(key).trim());
		}
		instance = new ZTLibGiant(activity);
	}

	public static IZTLibBase getInstance() {
		return instance;
	}

	public static ZTUserInfo getUserInfo() {
		return userInfo;
	}

	public boolean isDebugMode() {
		return mDebugMode;
	}

	public Context getContext() {
		return mActivity;
	}

	public int getPlatform() {
		// Throws NumberFormatException when config.platform is missing or not an integer.
		return Integer.parseInt(userInfo.get("config.platform"));
	}

	public void initQuadaNia(String gameId, String appName, boolean isLandscape, IZTListener listener) {
		// Stored as game_id, which the payment and role reports send.
		userInfo.set("game_id", gameId);
		mListener = listener;
	}

	public void setZoneId(String zoneId) {
		mZoneId = zoneId;
	}

	public void enableDebugMode() {
		mDebugMode = true;
	}

	public void setActivity(Activity activity) {
		// Subclasses override this to rebuild anything tied to the old Activity, as ZTLibGiant
		// does.
		mActivity = activity;
	}

	public boolean isLogined() {
		return mLogined;
	}

	public abstract void loginQuadaNia(String account, String password, boolean isAutoLogin);

	public abstract void payQuadaNia(ZTPayInfo payInfo);

	public abstract void switchAccountQuadaNia();

	public abstract void enterCenterQuadaNia();

	public abstract boolean isHasCenterQuadaNia();

	public abstract boolean isHasSwitchAccountQuadaNia();

	public abstract boolean isHasQuitDialog();

	public abstract void quitQuadaNia();

	public abstract void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName);

	public abstract void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName);

	public abstract void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName, int level);
}
