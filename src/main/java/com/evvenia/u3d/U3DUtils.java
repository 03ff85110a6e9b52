/*
 * Gives the current Unity activity, read fresh on each call.
 */
package com.evvenia.u3d;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class U3DUtils {
	public static Activity getU3DContext() {
		return UnityPlayer.currentActivity;
	}

}
