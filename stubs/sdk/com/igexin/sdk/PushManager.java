// Stand-in for the Getui push SDK's PushManager: it only keeps whether push is switched on, for
// this process. Messages reach the app as broadcasts to the app's own push receiver.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static PushManager instance;
	private boolean pushOn;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** Nothing to start: the switch keeps its state until turnOnPush/turnOffPush. */
	public void initialize(Context context) {
	}

	public boolean isPushTurnedOn(Context context) {
		return pushOn;
	}

	public void turnOnPush(Context context) {
		pushOn = true;
	}

	public void turnOffPush(Context context) {
		pushOn = false;
	}
}
