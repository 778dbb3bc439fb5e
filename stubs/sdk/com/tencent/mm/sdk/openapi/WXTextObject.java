// Stand-in for the WeChat SDK's WXTextObject: the text of a message to share.
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;
}
