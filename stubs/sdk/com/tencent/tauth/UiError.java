// Stand-in for the Tencent QQ SDK's UiError: what a failed QQ share reports to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
