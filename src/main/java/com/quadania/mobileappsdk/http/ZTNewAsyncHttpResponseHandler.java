/*
 * Both constructors forward unchanged, so registration, progress dialog dismissal and the
 * detail-or-error toast all come from the parent.
 */
package com.quadania.mobileappsdk.http;

import android.app.Activity;
import android.app.ProgressDialog;

import com.quadania.mobileappsdk.common.ZTAsyncHttpResponseHandler;

/**
 * 新接口的响应处理：错误以HTTP 4xx 返回，内容为 {"detail": ...}，由父类提示
 */
public abstract class ZTNewAsyncHttpResponseHandler extends ZTAsyncHttpResponseHandler {

	public ZTNewAsyncHttpResponseHandler(Activity activity) {
		super(activity);
	}

	public ZTNewAsyncHttpResponseHandler(Activity activity, ProgressDialog dialog) {
		super(activity, dialog);
	}
}
