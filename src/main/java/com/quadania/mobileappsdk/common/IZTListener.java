package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * SDK的结果回调：request_id 为请求类型（1 登录，3 支付，4 退出，7 切换账号，23 登出），
 * result_code 为结果码（0 成功），json_obj 为结果数据，可能为null
 */
public interface IZTListener {

	public void onFinished(int request_id, int result_code, JSONObject json_obj);
}
