// Stand-in for the WeChat SDK's SendMessageToWX: the request to send a message to a WeChat chat.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		/** Share to a chat the user picks. */
		public static final int WXSceneSession = 0;

		public WXMediaMessage message;
		public int scene;
	}
}
