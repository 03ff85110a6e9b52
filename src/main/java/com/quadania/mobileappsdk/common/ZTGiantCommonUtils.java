/*
 * Shared helpers for debug-gated logging, toasts, an alert with one button, MD5 hex and input
 * checks. Each public validator tests emptiness first, in field order, then format. It stops at
 * the first problem, so the user sees one toast and the caller gets false.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.security.MessageDigest;

/**
 * 日志、提示、MD5 和输入校验
 */
public class ZTGiantCommonUtils {

	/**
	 * SDK日志，enableDebugMode 之后才输出
	 */
	public static class ZTLog {
		public static final String TAG = "ZTSDK";

		public static void d(String msg) {
			// Messages are dropped until newInstance has created the instance and enableDebugMode
			// has been called.
			if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().isDebugMode()) {
				Log.d(TAG, msg);
			}
		}
	}

	public static class ZTToast {
		public static void showShort(Context context, String text) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}

		public static void showLong(Context context, String text) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}

	public static void showDialogAlert(Activity activity, String title, String message) {
		// Nothing is shown without an Activity or while it is finishing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 小写十六进制的MD5
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps signed bytes to 0–255 so %02x always gives two digits; byte -1
				// becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the trace is printed and "" is returned.
			return "";
		}
	}

	/**
	 * 若有一项为空，提示并返回true
	 */
	private static boolean anyEmpty(Activity activity, String[] values, String[] names) {
		for (int i = 0; i < values.length; i++) {
			// isEmpty covers null and "", and the trim check catches spaces only, so "  " for 手机号
			// shows 手机号不能为空.
			if (TextUtils.isEmpty(values[i]) || values[i].trim().length() == 0) {
				ZTToast.showShort(activity, names[i] + "不能为空");
				return true;
			}
		}
		return false;
	}

	private static boolean passwordValidate(Activity activity, String password) {
		// "abc" is too short, "abc_123" fails the pattern, and "abc123" passes.
		if (password.length() < 4 || password.length() > 14 || !password.matches("[A-Za-z0-9]+")) {
			ZTToast.showShort(activity, "密码为4-14位纯英文或者数字");
			return false;
		}
		return true;
	}

	private static boolean mobileValidate(Activity activity, String mobile) {
		// Needs exactly eleven digits starting with 1, so 10000000000 passes and a ten-digit
		// number fails.
		if (!mobile.matches("1\\d{10}")) {
			ZTToast.showShort(activity, "手机号码格式不正确");
			return false;
		}
		return true;
	}

	public static boolean loginValidate(Activity activity, String account, String password) {
		// Checks only that both are non-empty; the password format is not applied at login.
		return !anyEmpty(activity, new String[] { account, password }, new String[] { "账号", "密码" });
	}

	public static boolean registerPhoneValidate(Activity activity, String mobile, String captcha) {
		return !anyEmpty(activity, new String[] { mobile, captcha }, new String[] { "手机号", "验证码" })
				&& mobileValidate(activity, mobile);
	}

	public static boolean changePasswordValidate(Activity activity, String account, String oldPwd, String newPwd) {
		// Account and old password are checked only for emptiness; only the new password must
		// match the format.
		return !anyEmpty(activity, new String[] { account, oldPwd, newPwd }, new String[] { "账号", "旧密码", "新密码" })
				&& passwordValidate(activity, newPwd);
	}

	public static boolean changePasswordBySMSValidate(Activity activity, String mobile, String captcha, String newPwd) {
		return !anyEmpty(activity, new String[] { mobile, captcha, newPwd }, new String[] { "手机号", "验证码", "新密码" })
				&& mobileValidate(activity, mobile) && passwordValidate(activity, newPwd);
	}
}
