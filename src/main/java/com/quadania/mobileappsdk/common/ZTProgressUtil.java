/*
 * Shows a progress dialog on the given Activity; a ZTAsyncHttpResponseHandler given this dialog
 * dismisses it on success or failure.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.ProgressDialog;

public class ZTProgressUtil {

	/**
	 * 显示加载框，请求结束时由响应处理关闭
	 */
	public static ProgressDialog show(Activity activity, String title, String message) {
		return ProgressDialog.show(activity, title, message);
	}
}
