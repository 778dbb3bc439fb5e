// Stand-in for the WeChat SDK's WXAPIFactory, as a share service: its IWXAPI accepts every app id
// and request, and keeps the last request sent (lastRequest, for tests). No answer comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** The last request sent through any IWXAPI made here. */
	public static SendMessageToWX.Req lastRequest;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				lastRequest = req;
				return true;
			}
		};
	}
}
