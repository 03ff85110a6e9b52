/*
 * Reports whether an active network is connected, returning false when the connectivity service or
 * an active network is missing.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ZTDeviceUtil {

	/**
	 * 当前网络是否已连接
	 */
	public static boolean netIsAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
