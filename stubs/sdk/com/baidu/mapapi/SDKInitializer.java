// Stand-in for the Baidu map SDK's SDKInitializer. The map stand-in (com.baidu.mapapi.map) has
// nothing to set up, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
