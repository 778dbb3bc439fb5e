// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to the request of that transaction.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public static class ErrCode {
		public static final int ERR_OK = 0;
	}

	public int errCode;
	public String transaction;
}
