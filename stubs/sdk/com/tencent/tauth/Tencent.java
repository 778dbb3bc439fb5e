// Stand-in for the Tencent QQ SDK's Tencent, as a share service: shareToQQ keeps the request (in
// lastRequest, for tests) and its listener; the next onActivityResult of the host activity, which
// is where QQ's answer comes back, answers that listener's onComplete with the result Intent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	/** The share parameters of the last shareToQQ, of any instance. */
	public static Bundle lastRequest;

	private IUiListener listener;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastRequest = params;
		this.listener = listener;
	}

	/** Answers the listener of the last share, once. Returns false when no share is waiting. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (listener == null) {
			return false;
		}
		IUiListener answered = listener;
		listener = null;
		answered.onComplete(data);
		return true;
	}
}
