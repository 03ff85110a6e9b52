package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player class: only the current activity that the plug-in reads.
 * Unity sets it in a real game; tests and the example set it themselves. Left out of the jar.
 */
public class UnityPlayer {

	public static Activity currentActivity;
}
