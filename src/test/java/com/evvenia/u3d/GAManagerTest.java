/*
 * Robolectric tests that drive the SDK through GAManager and check the results through recorded
 * callbacks, captured HTTP requests, dialogs, logs and toasts. status, callbacks, loginAsGuest,
 * awaitCallback, awaitRequest, await and pageTitle come from SdkTestBase. Each test reads the
 * shared user info, so values such as game_id, accid and account must be in place before the
 * assertions run.
 */
package com.evvenia.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GAManagerTest extends SdkTestBase {

	@Test
	public void initGAThenCapabilityQueriesAnswer() throws Exception {
		GAManager.hasUserCenter(status);
		GAManager.hasSwitchUser(status);
		GAManager.hasQuitDialog(status);
		GAManager.getPlatformID(status);
		GAManager.isLogined(status);
		assertEquals("1001", IZTLibBase.getUserInfo().get("game_id"));
		assertEquals("[HasUserCenter true, HasSwitchUser true, HasQuitDialog true, GetPlatformID 80, IsLogined false]",
				callbacks.toString());
	}

	@Test
	public void payAfterLoginReportsUnpaidWithTheZoneSet() throws Exception {
		loginAsGuest();
		GAManager.setZoneId("zone-7");
		// The listener reports PayStatus 1. The captured /pay/order form carries zone-7 from
		// setZoneId, the amount 600 as "600", and the guest's accid.
		GAManager.pay("zone-7", 600, "gem60", "60 gems", status);
		assertEquals("PayStatus 1", awaitCallback("PayStatus"));
		JSONObject order = awaitRequest("/pay/order");
		assertEquals("zone-7", order.getString("zone_id"));
		assertEquals("600", order.getString("amount"));
		assertEquals(IZTLibBase.getUserInfo().get("accid"), order.getString("accid"));
	}

	@Test
	public void roleReportsReachThePassportServer() throws Exception {
		GAManager.createRoleQuadaNia("r1", "hero", "1", "z1", "zone one");
		JSONObject created = awaitRequest("/service/role");
		assertEquals("create", created.getString("type"));
		assertEquals("hero", created.getString("role_name"));
		GAManager.roleLevelUpQuadaNia("r1", "hero", "z1", "zone one", 12);
		// Waits until the latest captured role report is levelup, because the create report may
		// still be the latest one. The level 12 then arrives as "12".
		await(() -> awaitRequest("/service/role").getString("type").equals("levelup"));
		assertEquals("12", awaitRequest("/service/role").getString("role_level"));
	}

	@Test
	public void quitConfirmedAndCancelledGiveDifferentCodesOnTheCurrentActivity() throws Exception {
		// A second Activity becomes current, and setActivity must move the quit dialog onto it,
		// which the identity check on the dialog's base context confirms.
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = second;
		GAManager.setActivity();
		GAManager.quitQuadaNia(status);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertSame(second, ((ContextWrapper) dialog.getContext()).getBaseContext());
		// The positive button gives code 0 and a fresh dialog's negative button gives 1. The main
		// looper is idled so queued work runs before the callbacks are compared.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GAManager.quitQuadaNia(status);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[QuitQuadaNia 0, QuitQuadaNia 1]", callbacks.toString());
	}

	@Test
	public void enableDebugSwitchesTheSdkLogOn() throws Exception {
		GAManager.createRoleQuadaNia("r1", "hero", "1", "z1", "zone one");
		// Before enableDebug nothing is logged under ZTSDK; afterwards the first entry is the role
		// report URL.
		assertTrue(ShadowLog.getLogsForTag("ZTSDK").isEmpty());
		GAManager.enableDebug();
		GAManager.createRoleQuadaNia("r1", "hero", "1", "z1", "zone one");
		assertTrue(ShadowLog.getLogsForTag("ZTSDK").get(0).msg.contains("/service/role"));
	}

	@Test
	public void androidToatShowsItsText() {
		GAManager.AndroidToat("hello player");
		assertEquals("hello player", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoLoginWithASavedLoginReportsTheAccount() throws Exception {
		// After a guest login, auto-login must report LoginStatus 0 with the same account and
		// leave pageTitle null.
		loginAsGuest();
		String account = IZTLibBase.getUserInfo().get("account");
		GAManager.login(true, status);
		String login = awaitCallback("LoginStatus");
		// "LoginStatus 0 " is 14 characters, so the substring starts at the JSON.
		assertEquals(account, new JSONObject(login.substring("LoginStatus 0 ".length())).getString("account"));
		assertEquals(null, pageTitle());
	}
}
