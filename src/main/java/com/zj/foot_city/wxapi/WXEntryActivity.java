/*
 * Receives WeChat's callback intent, passes it to the SDK, which calls onReq or onResp, and
 * finishes at once. On a successful response it sends message 0 to the static handler of a
 * red-envelope list screen that is set, trying RedenvelopesShareActivity first.
 */
package com.zj.foot_city.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zj.foot_city.activity.MyRedenvelopeActivity;
import com.zj.foot_city.activity.RedenvelopesShareActivity;

/**
 * 微信回调：微信带着分享的结果启动本页。分享成功时通知正在显示的红包列表，
 * 去掉RedenvelopesShareListAdapter.clickPosition那一行。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "WEIXIN_APP_ID");
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any code other than ERR_OK leaves both lists unchanged.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			return;
		}
		// 两个列表的handler在其页面销毁后为null
		if (RedenvelopesShareActivity.myHandler != null) {
			// Only one handler is notified, even when both are set.
			RedenvelopesShareActivity.myHandler.sendEmptyMessage(0);
		} else if (MyRedenvelopeActivity.myHandler != null) {
			MyRedenvelopeActivity.myHandler.sendEmptyMessage(0);
		}
	}
}
