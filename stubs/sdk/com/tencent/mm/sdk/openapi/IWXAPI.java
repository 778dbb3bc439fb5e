// Stand-in for the WeChat SDK's IWXAPI: the share service made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
