/*
 * Drives the SDK's login and user-centre dialog through fields and buttons, as a player would,
 * with PassportServer answering. Helpers chain into flows: registerAccount and registerPhone open
 * the login page, register and leave through the "欢迎" page, while typeSmsCode and the image
 * captcha read codes the server records in PassportServer.codes instead of a phone. The server
 * keeps accounts for the whole run, so names and phones come from unique(). Tests check callbacks
 * as text, toasts and alerts, the requests the server saw, and that no password reaches
 * SharedPreferences.
 */
package com.quadania.giant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;

import com.evvenia.u3d.GAManager;
import com.evvenia.u3d.SdkTestBase;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.PassportServer;

/**
 * The login and user-centre pages as a player uses them: fields filled, buttons clicked.
 */
public class LoginPagesTest extends SdkTestBase {

	/** Asks for a code on the shown page and types the one the stand-in sent to the phone. */
	private void typeSmsCode(final String phone) throws Exception {
		// Dropping the old code makes the await below wait for the one this click asks for, not a
		// stale one.
		PassportServer.codes.remove(phone);
		type("手机号", phone);
		click("获取验证码");
		await(() -> PassportServer.codes.containsKey(phone));
		// The server accepts a code once, then removes it, so every verification needs a fresh
		// request.
		type("短信验证码", PassportServer.codes.get(phone));
	}

	/**
	 * Ends logged in with callbacks cleared, once "进入游戏" has produced LoginStatus 0.
	 */
	private void enterGameFromWelcome() throws Exception {
		awaitPage("欢迎");
		click("进入游戏");
		awaitCallback("LoginStatus 0");
		callbacks.clear();
	}

	private void registerAccount(String account, String password) throws Exception {
		GAManager.login(false, status);
		awaitPage("账号登录");
		click("注册账号");
		type("账号", account);
		type("密码", password);
		click("注册");
		enterGameFromWelcome();
	}

	/**
	 * The server makes this account's password and records it in PassportServer.passwords; the
	 * test never types one.
	 */
	private void registerPhone(String phone) throws Exception {
		GAManager.login(false, status);
		awaitPage("账号登录");
		click("手机登录");
		click("手机注册");
		typeSmsCode(phone);
		click("注册");
		enterGameFromWelcome();
	}

	private void mobileLogin(String phone, String password) throws Exception {
		GAManager.login(false, status);
		awaitPage("账号登录");
		click("手机登录");
		type("手机号", phone);
		type("密码", password);
		click("登录");
		awaitCallback("LoginStatus 0");
		callbacks.clear();
	}

	/** After a change the user centre asks for the binding again and comes back with empty fields. */
	private void awaitUserCentreAgain() throws Exception {
		// An emptied old-password field marks that the page was rebuilt after the change.
		await(() -> ((EditText) view("旧密码")).getText().length() == 0);
	}

	/** Only the auth code stays on the device: no password in the SDK's saved data. */
	private void assertPasswordNotSaved(String password) {
		// Scans every stored value, so the check does not depend on the keys the SDK uses.
		assertFalse(activity.getSharedPreferences("zt_sdk_prefs", 0).getAll().containsValue(password));
	}

	/**
	 * Leaves the click to the caller, because the captcha test must first wait for the image and
	 * type its code.
	 */
	private void login(String account, String password) throws Exception {
		GAManager.login(false, status);
		awaitPage("账号登录");
		type("账号", account);
		type("密码", password);
	}

	@Test
	public void registerThenLogInWithTheImageCaptcha() throws Exception {
		String account = "player" + unique();
		registerAccount(account, "pass1234");
		login(account, "pass1234");
		// The code is typed only once the drawable is set, since the server stores it when it
		// draws the image.
		await(() -> ((ImageView) view("图片验证码")).getDrawable() != null);
		type("验证码", PassportServer.codes.get("device-1"));
		click("登录");
		String login = awaitCallback("LoginStatus");
		// A good login reports code 0 followed by a JSON object that names the account.
		assertTrue(login, login.startsWith("LoginStatus 0 {") && login.contains("\"account\":\"" + account + "\""));
		assertEquals("device-1", awaitRequest("/quadania/auth/login").getString("captcha.id"));
	}

	@Test
	public void wrongPasswordShowsTheServerMessageAndNoLogin() throws Exception {
		String account = "player" + unique();
		registerAccount(account, "pass1234");
		login(account, "wrong999");
		click("登录");
		await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(callbacks.isEmpty());
		assertEquals("账号登录", pageTitle());
	}

	@Test
	public void guestLogin() throws Exception {
		GAManager.login(false, status);
		awaitPage("账号登录");
		click("游客登录");
		assertTrue(awaitCallback("LoginStatus").startsWith("LoginStatus 0 {"));
		// The server names quick-registered accounts "guest" plus the next uid, for example
		// "guest10001" after uid 10000.
		assertTrue(IZTLibBase.getUserInfo().get("account").startsWith("guest"));
	}

	@Test
	public void phoneRegisterWithTheSmsCode() throws Exception {
		String phone = "139" + unique();
		registerPhone(phone);
		assertEquals(phone, IZTLibBase.getUserInfo().get("account"));
		GAManager.isLogined(status);
		// enterGameFromWelcome cleared the list, so only the IsLogined answer is there.
		assertEquals("[IsLogined true]", callbacks.toString());
	}

	@Test
	public void findPasswordThenMobileLoginAndAutoLoginWithTheNewOne() throws Exception {
		String phone = "139" + unique();
		registerPhone(phone);
		GAManager.login(false, status);
		awaitPage("账号登录");
		// The reset needs an SMS code for a phone that has an account, then a new password; it
		// ends on the welcome page with an alert.
		click("找回密码");
		typeSmsCode(phone);
		type("新密码", "found123");
		click("确认");
		enterGameFromWelcome();
		assertEquals("密码修改成功", alertMessage());
		mobileLogin(phone, "found123");
		assertPasswordNotSaved("found123");
		// a mobile login is saved: the next start logs in with its auth code
		GAManager.login(true, status);
		assertTrue(awaitCallback("LoginStatus").contains("\"account\":\"" + phone + "\""));
		// With true, the saved login is replayed by sending the auth code, not a password.
		assertNotNull(awaitRequest("/api/account/login").getString("auth_code"));
	}

	@Test
	public void mobileAccountChangesPasswordAndBindsAPhoneThroughTheLegacyCalls() throws Exception {
		String phone = "139" + unique();
		registerPhone(phone);
		// PassportServer.passwords is the only place the test can read the password made at
		// registration.
		String texted = PassportServer.passwords.get(phone);
		mobileLogin(phone, texted);
		GAManager.userCenter();
		awaitPage("用户中心");
		assertTrue(pageShows("已绑定手机：" + phone));
		type("旧密码", texted);
		type("新密码", "mobile77");
		click("修改密码");
		awaitUserCentreAgain();
		assertEquals("密码修改成功", alertMessage());
		assertNotNull(awaitRequest("/api/account/change-password"));
		assertPasswordNotSaved(texted);
		assertPasswordNotSaved("mobile77");
		String newPhone = "137" + unique();
		// The same phone and code fields serve the binding on the user-centre page.
		typeSmsCode(newPhone);
		click("绑定手机");
		await(() -> pageShows("已绑定手机：" + newPhone));
		assertEquals(newPhone, awaitRequest("/api/account/bind-mobile").getString("mobile"));
	}

	@Test
	public void userCentreShowsTheBindingAndBindsAPhone() throws Exception {
		loginAsGuest();
		GAManager.userCenter();
		awaitPage("用户中心");
		assertTrue(pageShows("未绑定手机"));
		String phone = "138" + unique();
		typeSmsCode(phone);
		click("绑定手机");
		await(() -> pageShows("已绑定手机：" + phone));
	}

	@Test
	public void changePasswordThenTheNewOneLogsIn() throws Exception {
		String account = "player" + unique();
		registerAccount(account, "pass1234");
		GAManager.userCenter();
		awaitPage("用户中心");
		type("旧密码", "pass1234");
		type("新密码", "pass5678");
		click("修改密码");
		awaitUserCentreAgain();
		assertEquals("密码修改成功", alertMessage());
		login(account, "pass5678");
		click("登录");
		assertTrue(awaitCallback("LoginStatus").startsWith("LoginStatus 0 {"));
		assertPasswordNotSaved("pass5678");
	}

	@Test
	public void switchAccountEndsInSwitchUserAndANewLogin() throws Exception {
		loginAsGuest();
		GAManager.switchUser(status);
		awaitPage("账号登录");
		assertEquals("[SwitchUser]", callbacks.toString());
		click("游客登录");
		enterGameFromWelcome();
	}

	@Test
	public void logOutFromTheUserCentre() throws Exception {
		loginAsGuest();
		GAManager.userCenter();
		awaitPage("用户中心");
		click("注销");
		GAManager.isLogined(status);
		// The logout reports LoginStatus -1 null before the IsLogined answer.
		assertEquals("[LoginStatus -1 null, IsLogined false]", callbacks.toString());
	}

	@Test
	public void failedAutoLoginShowsTheAccountLoginPage() throws Exception {
		// These preferences are as a past login would leave them, with an auth code the server
		// never issued, so /quadania/auth/auth refuses it with HTTP 401 and the toast text.
		ZTSharedPrefs.putPair(activity, "ztlastlogintype", "1");
		ZTSharedPrefs.putPair(activity, "ztnetworkaccount", "player" + unique());
		ZTSharedPrefs.putPair(activity, "auth_code", "expired");
		GAManager.login(true, status);
		awaitPage("账号登录");
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(callbacks.isEmpty());
	}

	@Test
	public void inputChecksRefuseWithAToastAndSendNothing() throws Exception {
		GAManager.login(false, status);
		awaitPage("账号登录");
		// Counted before any click: every input check below must refuse without adding a request.
		int sent = PassportServer.requests.size();
		click("登录");
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		click("找回密码");
		// "12345" is too short to pass as a phone; after an 11-digit one the two-letter password
		// trips the 4 to 14 rule.
		type("手机号", "12345");
		type("短信验证码", "1234");
		type("新密码", "abcd1234");
		click("确认");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type("手机号", "13912345678");
		type("新密码", "ab");
		click("确认");
		assertEquals("密码为4-14位纯英文或者数字", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, PassportServer.requests.size());
	}
}
