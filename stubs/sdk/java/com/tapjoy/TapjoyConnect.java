/*
 * Stand-in for the Tapjoy SDK's com.tapjoy.TapjoyConnect: the connect request goes nowhere.
 */
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
	}
}
