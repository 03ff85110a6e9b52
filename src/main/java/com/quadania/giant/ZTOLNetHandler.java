/*
 * Handles an HTTP reply by dismissing an optional progress dialog, then parsing the body as JSON
 * for handleHttpResponse. Errors are routed by the config.isFreeAutoLogin user-info flag. With the
 * flag missing or not "1", errors are toasted and passed to the abstract callbacks. With "1", most
 * errors go to the ZTLibGiant instance's LoginNetworkException instead.
 */
package com.quadania.giant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.http.ZTNewAsyncHttpResponseHandler;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ZTOLNetHandler extends ZTNewAsyncHttpResponseHandler {

    /**
     * Stays null with the one-argument constructor, so each dismiss step is skipped.
     */
    private ProgressDialog mDialog = null;

    private Activity mActivity;

    /**
     * 用于Activity
     */
    public ZTOLNetHandler(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * 用于Activity
     */
    public ZTOLNetHandler(Activity activity, ProgressDialog dialog) {
        super(activity, dialog);
        mActivity = activity;
        mDialog = dialog;
    }

    /**
     * 网络获取成功
     */
    @Override
    public void onSuccess(int statusCode, String content) {
        if (null != mDialog) {
            // Dismissal is posted to the activity's UI thread and skipped once the activity is
            // finishing; any exception there is only printed.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        ZTGiantCommonUtils.ZTLog.d("status code:" + statusCode + "\ncontent:" + content);
        // A null or empty body never reaches handleHttpResponse; it takes the error route instead.
        if (null != content && !content.equals("")) {
            try {
                JSONObject jsonData = new JSONObject(content);
                handleHttpResponse(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON takes the same route as an empty body, with a different message.
                LoginNetworkException("JSON解析错误");
                System.out.println("JSON解析错误");
            }
        } else {
            LoginNetworkException("response内容为空");
        }

    }

    /**
     * Error route for the success callback. With the flag missing or not "1", the message is
     * toasted and passed to onSuccessThrowable; with "1", control goes to the ZTLibGiant instance.
     */
    private void LoginNetworkException(String errormsg) {
        String isFreeAutoLogin = "";
        try {
            isFreeAutoLogin = IZTLibBase.getUserInfo().get("config.isFreeAutoLogin");
            if (TextUtils.isEmpty(isFreeAutoLogin) || !"1".equals(isFreeAutoLogin)) {
                ZTGiantCommonUtils.ZTToast.showShort(mActivity, "" + errormsg);
                onSuccessThrowable(errormsg);
            } else {
                Log.e("giant", "------------------离线登录");
                ((ZTLibGiant) IZTLibBase.getInstance()).LoginNetworkException();
            }

        } catch (Exception e) {
            // If anything in the try throws, the caller still gets the toast and
            // onSuccessThrowable, as when the flag is off.
            e.printStackTrace();
            ZTGiantCommonUtils.ZTToast.showShort(mActivity, "" + errormsg);
            onSuccessThrowable(errormsg);
        }
    }


    /**
     * 网络获取失败
     */
    @Override
    public void onFailure(Throwable error, String content) {
        // Unlike onSuccess, the dialog is dismissed directly on the calling thread.
        if (null != mDialog) {
            try {
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onFailure(error, content);
        String isFreeAutoLogin = IZTLibBase.getUserInfo().get("config.isFreeAutoLogin");
        if (TextUtils.isEmpty(isFreeAutoLogin) || !"1".equals(isFreeAutoLogin)) {
            errorToast(content);
            onFailureThrowable(error, content);
        } else {
            Log.e("giant", "------------------离线登录");
            // Even with the flag set, an HTTP 401 is still toasted and reported to the subclass;
            // any other failure goes to the ZTLibGiant instance.
            if (error instanceof HttpResponseException && ((HttpResponseException) error).getStatusCode() == 401) {
                errorToast(content);
                onFailureThrowable(error, content);
            } else {
                ((ZTLibGiant) IZTLibBase.getInstance()).LoginNetworkException();
            }

        }
    }

    /**
     * Picks the toast text. A JSON body with a detail key shows that value, and other JSON shows
     * the whole object. Non-JSON text is shown as is. Null, empty or the text "null" gives a long
     * toast with a fixed message. For example, {"detail":"expired"} shows expired.
     */
    private void errorToast(String content) {
        if (null != content && !"null".equals(content) && content.length() > 0) {
            try {
                JSONObject json = new JSONObject(content);
                if (json.has("detail")) {
                    ZTGiantCommonUtils.ZTToast.showShort(mActivity, "" + json.getString("detail"));
                } else {
                    ZTGiantCommonUtils.ZTToast.showShort(mActivity, "" + json.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                ZTGiantCommonUtils.ZTToast.showShort(mActivity, "" + content);
            }
        } else {
            ZTGiantCommonUtils.ZTToast.showLong(mActivity, "连接异常");
        }
    }

    public abstract void onSuccessThrowable(String errormsg);

    /**
     * Receives the original error and body, after the failure toast.
     */
    public abstract void onFailureThrowable(Throwable error, String content);
}
