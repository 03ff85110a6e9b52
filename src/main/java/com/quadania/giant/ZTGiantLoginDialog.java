/*
 * Builds the account login, mobile login, registration, password recovery, welcome and user center
 * screens as one dialog whose content is rebuilt in code for each screen. Each show method first
 * calls page, which swaps in a fresh scrolling vertical layout held in mPage and shows the dialog
 * if it is hidden. label, field and button then append to that layout, so they must run after
 * page. Clicks pass trimmed field text to the ZTGiantNetbat given at construction. Registered as
 * that object's callback, the dialog reacts in callBack by switching screens, querying account
 * status or closing.
 */
package com.quadania.giant;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadania.giant.ZTGiantNetbat.INetCallBack;
import com.quadania.giant.ZTGiantNetbat.ZTCallBackType;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

/**
 * 登录和用户中心页面，视图在代码中创建；按钮调用 ZTGiantNetbat，它的结果回到 callBack 切换页面
 */
public class ZTGiantLoginDialog extends Dialog implements INetCallBack {

	/**
	 * Views are created on this Activity for the dialog's whole life, so a different Activity
	 * needs a new dialog.
	 */
	private Activity mActivity;
	private ZTGiantNetbat mNetbat;
	/**
	 * Points at the current screen's layout only; each page call replaces it, so helpers always
	 * append to the newest screen.
	 */
	private LinearLayout mPage;

	public ZTGiantLoginDialog(Activity activity, ZTGiantNetbat netbat) {
		super(activity);
		mActivity = activity;
		mNetbat = netbat;
	}

	@Override
	public void callBack(ZTCallBackType type, Bundle params) {
		// Types not matched below leave the current screen unchanged.
		switch (type) {
		case switchMobileLogin:
			showMobileLogin();
			break;
		case NetAccountLogin:
			showAccountLogin();
			break;
		case loginWelcome:
			showWelcome();
			break;
		case userCenter:
			// 没有数据时重新查询绑定状态
			if (params == null) {
				// Without a bundle no screen can be built, because showUserCenter reads is_bind
				// and mobile from it.
				mNetbat.zt_query_accountStatus();
			} else {
				showUserCenter(params);
			}
			break;
		case closeMobilePage:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 换成一个新页面
	 */
	private void page(String title) {
		setTitle(title);
		// Each page call discards the previous layout and its inputs, so text typed on an earlier
		// screen is not carried to the next one.
		mPage = new LinearLayout(mActivity);
		mPage.setOrientation(LinearLayout.VERTICAL);
		mPage.setPadding(32, 16, 32, 16);
		// The layout sits inside a ScrollView so tall screens such as the user center stay
		// reachable on short displays.
		ScrollView scroll = new ScrollView(mActivity);
		scroll.addView(mPage);
		setContentView(scroll);
		// show runs only while hidden, so switching screens on a visible dialog just replaces its
		// content.
		if (!isShowing()) {
			show();
		}
	}

	private void label(String text) {
		TextView label = new TextView(mActivity);
		label.setText(text);
		mPage.addView(label);
	}

	/**
	 * Appends an input to the current screen and returns it so click listeners can read it later
	 * through text. Password inputs combine the text class with the password variation, which
	 * masks the characters.
	 */
	private EditText field(String hint, boolean isPassword) {
		EditText field = new EditText(mActivity);
		field.setHint(hint);
		field.setSingleLine(true);
		if (isPassword) {
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		mPage.addView(field);
		return field;
	}

	private void button(String text, View.OnClickListener listener) {
		Button button = new Button(mActivity);
		button.setText(text);
		button.setOnClickListener(listener);
		mPage.addView(button);
	}

	/**
	 * Trimming turns input made only of spaces into "", which is what mNetbat then receives.
	 */
	private static String text(EditText field) {
		return field.getText().toString().trim();
	}

	/**
	 * The captcha image is requested once when the screen opens and again on each tap of the
	 * image. Both requests share showCaptcha, which decodes the base64 image_data of the reply
	 * into the same ImageView.
	 */
	public void showAccountLogin() {
		page("账号登录");
		final EditText account = field("账号", false);
		final EditText password = field("密码", true);
		final EditText captcha = field("验证码", false);
		final ImageView captchaImage = new ImageView(mActivity);
		captchaImage.setContentDescription("图片验证码");
		mPage.addView(captchaImage);
		final INetCallBack showCaptcha = new INetCallBack() {
			@Override
			public void callBack(ZTCallBackType type, Bundle params) {
				byte[] image = Base64.decode(params.getString("image_data"), Base64.DEFAULT);
				// If the bytes are not an image, BitmapFactory returns null and
				// setImageBitmap(null) leaves the view empty.
				captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
			}
		};
		captchaImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNetbat.giantImagecaptcha(showCaptcha);
			}
		});
		mNetbat.giantImagecaptcha(showCaptcha);
		button("登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 验证码按设备申请，设备ID即验证ID
				mNetbat.login_n_js(text(account), text(password), ZTDeviceInfo.getInstance().getDeviceId(), text(captcha), false);
			}
		});
		button("游客登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNetbat.giantQuickLogin(false);
			}
		});
		button("手机登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMobileLogin();
			}
		});
		button("注册账号", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRegister();
			}
		});
		button("找回密码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFindPassword();
			}
		});
	}

	/**
	 * 返回 rebuilds the account login screen rather than restoring it, so a new captcha is requested
	 * and earlier input is gone.
	 */
	public void showMobileLogin() {
		page("手机登录");
		final EditText phone = field("手机号", false);
		final EditText password = field("密码", true);
		button("登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNetbat.login_js(text(phone), text(password));
			}
		});
		button("手机注册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhoneRegister();
			}
		});
		button("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAccountLogin();
			}
		});
	}

	private void showRegister() {
		page("注册账号");
		final EditText account = field("账号", false);
		final EditText password = field("密码", true);
		button("注册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNetbat.regist_js(text(account), text(password));
			}
		});
	}

	/**
	 * Both buttons read the same phone field at click time, so the number sent with the code
	 * request and the one sent with registration can differ if it is edited in between.
	 */
	private void showPhoneRegister() {
		page("手机注册");
		final EditText phone = field("手机号", false);
		final EditText code = field("短信验证码", false);
		button("获取验证码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNetbat.phone_sms_js(text(phone), "register", null);
			}
		});
		button("注册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNetbat.regist_phone_js(text(phone), text(code));
			}
		});
	}

	/**
	 * The code request sends only the phone; 确认 sends phone, code and new password together in one
	 * changepwd_js call.
	 */
	private void showFindPassword() {
		page("找回密码");
		final EditText phone = field("手机号", false);
		final EditText code = field("短信验证码", false);
		final EditText password = field("新密码", true);
		button("获取验证码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNetbat.findkeyRequest_js(text(phone), null);
			}
		});
		button("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNetbat.changepwd_js(text(phone), text(code), text(password));
			}
		});
	}

	private void showWelcome() {
		page("欢迎");
		label("欢迎，" + IZTLibBase.getUserInfo().get("account"));
		button("进入游戏", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNetbat.enterGame_js();
			}
		});
	}

	/**
	 * 手机账号（ztlastlogintype 为 3）用旧接口，其余用网享接口
	 */
	private void showUserCenter(Bundle status) {
		page("用户中心");
		// isMobile is decided once when the screen is built, so every listener below keeps using
		// the API chosen then. getString returns "" when nothing is saved, so the check is false
		// and the zt_ calls are used.
		final boolean isMobile = ZTSharedPrefs.getString(mActivity, "ztlastlogintype").equals("3");
		label("账号：" + IZTLibBase.getUserInfo().get("account"));
		// Only the exact string "true" counts as bound; a missing or other is_bind value shows
		// 未绑定手机.
		label("true".equals(status.getString("is_bind")) ? "已绑定手机：" + status.getString("mobile") : "未绑定手机");
		final EditText oldPassword = field("旧密码", true);
		final EditText newPassword = field("新密码", true);
		button("修改密码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMobile) {
					// The dialog passes itself as the callback so the result of the password
					// change returns through callBack.
					mNetbat.changePwd_js(text(oldPassword), text(newPassword), ZTGiantLoginDialog.this);
				} else {
					mNetbat.zt_changePwd_js(text(oldPassword), text(newPassword), ZTGiantLoginDialog.this);
				}
			}
		});
		final EditText phone = field("手机号", false);
		final EditText code = field("短信验证码", false);
		button("获取验证码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMobile) {
					mNetbat.getbindCode_js(text(phone), null);
				} else {
					mNetbat.zt_phone_sms_js(text(phone), null);
				}
			}
		});
		button("绑定手机", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMobile) {
					mNetbat.bind_phone_js(text(phone), text(code));
				} else {
					mNetbat.zt_bind_phone_js(text(phone), text(code), false);
				}
			}
		});
		button("切换账号", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ZTLibGiant handles this by reporting request 7 and showing its account login
				// screen.
				IZTLibBase.getInstance().switchAccountQuadaNia();
			}
		});
		// The cast holds because newInstance creates a ZTLibGiant as the instance.
		button("注销", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ZTLibGiant) IZTLibBase.getInstance()).doLogout();
			}
		});
	}
}
