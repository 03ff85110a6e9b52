/*
 * Reads device facts through the Context of the current SDK instance, so IZTLibBase.newInstance
 * must have run first. The singleton keeps no state; every call asks the system again.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息，随请求发给服务器
 */
public class ZTDeviceInfo {

	private static ZTDeviceInfo instance;

	/**
	 * Created lazily on the first call.
	 */
	public static ZTDeviceInfo getInstance() {
		if (instance == null) {
			instance = new ZTDeviceInfo();
		}
		return instance;
	}

	private static Context context() {
		return IZTLibBase.getInstance().getContext();
	}

	private static WifiInfo wifiInfo() {
		WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public String getDeviceId() {
		// The account login screen sends this value as the captcha id.
		return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getAppMac() {
		WifiInfo info = wifiInfo();
		return info == null ? "" : info.getMacAddress();
	}

	public String getAppIp() {
		WifiInfo info = wifiInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}
}
