/*
 * Base for the SDK's response handlers. Each instance registers itself in a static set when built
 * and leaves it in onFinish. Success and failure both first close the optional progress dialog and
 * log in debug mode. Success hands the parsed body to the subclass's handleHttpResponse; failure
 * shows a toast.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.ProgressDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 响应处理：结果回到主线程，先关闭加载框；成功时把返回的JSON交给 handleHttpResponse，
 * 失败时提示返回内容中的 detail 或 error，否则提示连接异常
 */
public abstract class ZTAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	/**
	 * android-async-http holds a handler only weakly while its answer waits for the main thread, so
	 * each one is kept here until it finishes; else a garbage collection loses the answer.
	 */
	private static final Set<ZTAsyncHttpResponseHandler> sPending = Collections
			.synchronizedSet(new HashSet<ZTAsyncHttpResponseHandler>());

	private Activity mActivity;
	/**
	 * Optional; stays null with the one-argument constructor, and then nothing is dismissed.
	 */
	private ProgressDialog mDialog;

	public ZTAsyncHttpResponseHandler(Activity activity) {
		this(activity, null);
	}

	public ZTAsyncHttpResponseHandler(Activity activity, ProgressDialog dialog) {
		super();
		mActivity = activity;
		mDialog = dialog;
		// Registering in the constructor keeps the handler reachable from the moment it is handed
		// to the client.
		sPending.add(this);
	}

	@Override
	public void onFinish() {
		// Drops the reference held in sPending once the request finishes.
		sPending.remove(this);
	}

	private void dismissDialog() {
		// Nothing is dismissed while the Activity is finishing.
		if (mDialog != null && mDialog.isShowing() && !mActivity.isFinishing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		dismissDialog();
		ZTGiantCommonUtils.ZTLog.d("status code:" + statusCode + "\ncontent:" + content);
		try {
			// Both a body that is not JSON and a JSONException thrown by handleHttpResponse end in
			// the 数据解析错误 toast.
			handleHttpResponse(new JSONObject(content));
		} catch (JSONException e) {
			e.printStackTrace();
			ZTGiantCommonUtils.ZTToast.showShort(mActivity, "数据解析错误");
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		dismissDialog();
		ZTGiantCommonUtils.ZTLog.d("error:" + error + "\ncontent:" + content);
		String message = "连接异常";
		try {
			JSONObject json = new JSONObject(content);
			// {"detail":"x"} shows x and {"error":"y"} shows y. With neither key, a non-JSON body
			// or null content, getString or the parser throws and 连接异常 stays.
			message = json.has("detail") ? json.getString("detail") : json.getString("error");
		} catch (Exception e) {
			// 不是JSON或没有错误信息
		}
		ZTGiantCommonUtils.ZTToast.showShort(mActivity, message);
	}

	public abstract void handleHttpResponse(JSONObject jsonObject) throws JSONException;
}
