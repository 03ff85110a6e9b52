package com.evvenia.u3d;

import org.junit.Test;

/**
 * The example: plays the Unity game's part, under Robolectric, against the stand-in server.
 * SdkTestBase has done what the game does first: an activity as UnityPlayer.currentActivity, then
 * GAManager.initGA. This asks what the channel has and starts a login, printing every
 * ListenGAStatus callback and the title of the page the SDK shows. Taps on the page are what the
 * tests do. Run it with: mvn -B test -Dtest=UnityHostExample
 */
public class UnityHostExample extends SdkTestBase {

	@Test
	public void playTheGamesPart() throws Exception {
		GAManager.hasUserCenter(status);
		GAManager.hasSwitchUser(status);
		GAManager.hasQuitDialog(status);
		GAManager.getPlatformID(status);
		GAManager.isLogined(status);
		GAManager.login(false, status);
		await(() -> pageTitle() != null);
		for (String callback : callbacks) {
			System.out.println("ListenGAStatus." + callback);
		}
		System.out.println("SDK page shown: " + pageTitle());
	}
}
