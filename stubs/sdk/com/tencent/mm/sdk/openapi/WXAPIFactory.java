// Stand-in for the WeChat SDK's WXAPIFactory, as a share service: its IWXAPI accepts every app id
// and request and keeps the last request sent (lastRequest, for tests). It answers a request as the
// WeChat app does once the user has sent the message: it starts the app's own callback screen,
// <package>.wxapi.WXEntryActivity, with a success answer for that request's transaction, which
// handleIntent then hands to the screen.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	/** The last request sent through any IWXAPI made here. */
	public static SendMessageToWX.Req lastRequest;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				lastRequest = req;
				String app = context.getPackageName();
				context.startActivity(new Intent().setClassName(app, app + ".wxapi.WXEntryActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("wx_errCode", BaseResp.ErrCode.ERR_OK).putExtra("wx_transaction", req.transaction));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("wx_errCode")) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("wx_errCode", BaseResp.ErrCode.ERR_OK);
				resp.transaction = intent.getStringExtra("wx_transaction");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
