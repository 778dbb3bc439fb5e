// Stand-in for the Getui push SDK's PushConsts: the extras of the message broadcast that the push
// service sends to the app's push receiver (key "action" holds GET_MSG_DATA, "payload" the bytes).
package com.igexin.sdk;

public class PushConsts {
	public static final String CMD_ACTION = "action";
	public static final int GET_MSG_DATA = 10001;
}
