/*
 * Runs the SDK from outside, as the host game would. Once per class PassportServer starts; before
 * each test startGame builds a Robolectric activity, gives it a fixed ANDROID_ID, publishes it as
 * UnityPlayer.currentActivity and only then calls GAManager.initGA. The status listener turns each
 * ListenGAStatus callback into a line in callbacks, so tests assert on the sequence as text.
 * Helpers find the showing ZTGiantLoginDialog, locate views in it by label, and poll with await,
 * which idles the main looper between checks so posted work runs.
 */
package com.evvenia.u3d;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadania.giant.ZTGiantLoginDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PassportServer;

/**
 * Plays the Unity game: an activity as UnityPlayer.currentActivity, the SDK started through
 * GAManager, every ListenGAStatus callback recorded, and the stand-in server running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	/**
	 * Rebuilt for every test by startGame; tests reach the SDK's SharedPreferences through it.
	 */
	protected Activity activity;
	/** Each callback as "Name arg1 arg2". */
	protected final List<String> callbacks = new CopyOnWriteArrayList<String>();

	/**
	 * Handed to each GAManager call that reports back; every method only appends, so the list
	 * keeps arrival order and a test can clear it between steps.
	 */
	protected final ListenGAStatus status = new ListenGAStatus() {
		public void LoginStatus(int code, String uin) { callbacks.add("LoginStatus " + code + " " + uin); }
		public void QuitQuadaNia(int code) { callbacks.add("QuitQuadaNia " + code); }
		public void PayStatus(int code) { callbacks.add("PayStatus " + code); }
		public void SwitchUser() { callbacks.add("SwitchUser"); }
		public void HasUserCenter(boolean result) { callbacks.add("HasUserCenter " + result); }
		public void HasSwitchUser(boolean result) { callbacks.add("HasSwitchUser " + result); }
		public void HasQuitDialog(boolean result) { callbacks.add("HasQuitDialog " + result); }
		public void GetPlatformID(int result) { callbacks.add("GetPlatformID " + result); }
		public void IsLogined(boolean result) { callbacks.add("IsLogined " + result); }
	};

	/**
	 * PassportServer.start returns at once when a server already runs, so each subclass can start
	 * it safely.
	 */
	@BeforeClass
	public static void startStandIn() throws Exception {
		PassportServer.start();
	}

	/**
	 * The clock seed keeps values apart between runs; for example 1712345678901 ms gives 45678901,
	 * and the first unique() returns "45678902", so "139" plus it makes an 11-digit phone.
	 */
	private static long lastId = System.currentTimeMillis() % 100000000;

	/** Eight digits no other call returned, for names and phone numbers the stand-in has not seen. */
	protected static String unique() {
		return String.valueOf(++lastId);
	}

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The login test expects this id back as captcha.id and reads the image-captcha code that
		// PassportServer keeps under it.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		UnityPlayer.currentActivity = activity;
		GAManager.initGA("1001", "demo", true);
	}

	/**
	 * Leaves a logged-in guest and an empty callbacks list, so later assertions see only what
	 * follows.
	 */
	protected void loginAsGuest() throws Exception {
		GAManager.login(false, status);
		awaitPage("账号登录");
		click("游客登录");
		awaitCallback("LoginStatus 0");
		callbacks.clear();
	}

	/** Idles the main looper, where answers arrive, until the condition holds (10 s at most). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// The condition is checked before any wait, so one already true returns at once; after
			// 10 s the test fails rather than loop forever.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep lets other threads progress; idle then runs what they posted to the main
			// looper.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for a callback that starts with the prefix and returns it. */
	protected String awaitCallback(final String prefix) throws Exception {
		// A one-element array, since the lambda may only capture effectively final locals; the
		// scan keeps the last match, not the first.
		final String[] found = new String[1];
		await(() -> {
			for (String c : callbacks) {
				if (c.startsWith(prefix)) {
					found[0] = c;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Same polling over PassportServer.requests, where each entry is the request's parameters plus
	 * "path"; the newest match wins, so after repeated calls the latest request is checked.
	 */
	protected static JSONObject awaitRequest(final String path) throws Exception {
		final JSONObject[] found = new JSONObject[1];
		await(() -> {
			for (JSONObject r : PassportServer.requests) {
				if (r.getString("path").equals(path)) {
					found[0] = r;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The login / user-centre pages, when shown. */
	protected static ZTGiantLoginDialog pages() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The isShowing check skips a dialog that was shown and then dismissed.
			if (d instanceof ZTGiantLoginDialog && d.isShowing()) {
				return (ZTGiantLoginDialog) d;
			}
		}
		return null;
	}

	protected static String pageTitle() {
		// Null while no page shows, so awaitPage just keeps polling.
		return pages() == null ? null : String.valueOf(shadowOf(pages()).getTitle());
	}

	protected static void awaitPage(final String title) throws Exception {
		await(() -> title.equals(pageTitle()));
	}

	/** The message of the newest alert that is not a progress dialog. */
	protected static String alertMessage() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			// ProgressDialog extends AlertDialog, so it has to be excluded by name.
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
				return String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage());
			}
		}
		return null;
	}

	/** The view on the shown page whose text or hint is the given one. */
	protected static View view(String text) {
		// Needs a showing page: pages() returns null otherwise.
		View found = find(pages().findViewById(android.R.id.content), text);
		assertNotNull("no view " + text, found);
		return found;
	}

	/**
	 * Depth-first: a view matches on its content description, or, being a TextView (EditText
	 * included), on its text or hint; the first match in child order wins.
	 */
	private static View find(View v, String text) {
		if (text.equals(String.valueOf(v.getContentDescription())) || v instanceof TextView
				&& (text.equals(((TextView) v).getText().toString()) || text.equals(String.valueOf(((TextView) v).getHint())))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static void type(String hint, String value) {
		((EditText) view(hint)).setText(value);
	}

	protected static void click(String text) {
		view(text).performClick();
		// Runs what the click posted before the next step; answers from the server may still need
		// await.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns false instead of failing when the page or label is missing, so it can be polled.
	 */
	protected static boolean pageShows(String text) {
		return pages() != null && find(pages().findViewById(android.R.id.content), text) != null;
	}
}
