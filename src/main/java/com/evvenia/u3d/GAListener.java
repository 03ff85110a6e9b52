/*
 * Routes each finished SDK request to GAManager's static forwarders by request id. The login
 * callback gets 0 with the JSON text, 1 on failure, or -1 for request 23 or when building the
 * success result throws. Ids that match no branch are ignored.
 */
package com.evvenia.u3d;

import android.util.Log;

import com.quadania.mobileappsdk.common.IZTListener;

import org.json.JSONObject;

/**
 * 监听ZT SDk被调用的状态
 * 
 * 登录监听：成功，失败（包括登录异常）等
 * 支付监听
 * 切换账号监听
 * 退出监听
 *
 */
public class GAListener implements IZTListener {

	public static final String TAG = GAListener.class.getSimpleName();

	@Override
	public void onFinished(int request_id, int result_code, JSONObject json_obj) {

		// --------------------支付回调------------------
		if (request_id == 3) {
			GAManager.PayCallback(result_code);

		} else if (request_id == 4) {

			GAManager.QuitGameCallback(result_code);

			return;
		}

		// --------------------登出回调------------------------------
		else if (request_id == 23) {

			GAManager.ListenerCallback(-1, null);
		}

		// --------------------登录界面回调------------------------------
		else if (request_id == 1) {// user login

			try {
				if (0 == result_code) {
					// A null json_obj here throws at toString, and the catch below reports it as
					// -1.
					GAManager.ListenerCallback(0, json_obj.toString());

				} else {// 登录失败
					GAManager.ListenerCallback(1, null);

				}
			} catch (Exception e) {
				e.printStackTrace();
				GAManager.ListenerCallback(-1, null);
			}

		}

		// -----------------切换用户回调-----------------------------
		else if (request_id == 7) {
			Log.d(TAG, "---" + request_id);
			GAManager.SwitchCallback();
		}

	}

}
