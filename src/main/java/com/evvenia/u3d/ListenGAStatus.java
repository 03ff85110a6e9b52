package com.evvenia.u3d;

/**
 * 管家SDK的状态回调
 */
public interface ListenGAStatus {

	/**
	 * 登录状态回调
	 *  code : 
	 *  0 => 登录成功
	 *  1 => 登录失败
	 *  -1 => 登出或登录异常
	 *
	 *  entity : 登录成功时为SDK返回的JSON字符串，否则为null
	 *
	 */
	public void LoginStatus(int code, String uin);
	
	/**
	 * 退出游戏的回调
	 */
	public void QuitQuadaNia(int code);

	/**
	 * 支付状态回调
	 * 
	 * code : SDK返回的结果码
	 */
	public void PayStatus(int code);
	
	/**
	 * 切换账号的回调
	 */
	public void SwitchUser();
	
	/**
	 * 判断是否有用户中心功能 
	 * bool值为true ，有用户中心功能 
	 */
	public void HasUserCenter(boolean result);
	
	
	/**
	 * 判断是否有切换账号功能 
	 * bool值为true ，有切换账号功能 
	 */
	public void HasSwitchUser(boolean result);
	/**
	 * 判断是否有游戏退出弹窗功能 
	 * bool值为true ，有游戏退出弹窗功能
	 */
	public void HasQuitDialog(boolean result);
	
	/**
	 * 获取平台ID 
	 *  
	 */
	public void GetPlatformID(int result);
	
	/**
	 * 判断是否已经登录 
	 * bool值为true ，已登录
	 */
	public void IsLogined(boolean result);
}
