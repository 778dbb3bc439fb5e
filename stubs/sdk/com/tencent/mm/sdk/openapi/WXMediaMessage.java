// Stand-in for the WeChat SDK's WXMediaMessage: a message to share, with its content object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXTextObject mediaObject;
	public String description;
}
