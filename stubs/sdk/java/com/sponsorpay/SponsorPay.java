/*
 * Stand-in for the SponsorPay SDK's com.sponsorpay.SponsorPay: starting it does nothing.
 */
package com.sponsorpay;

import android.app.Activity;

public class SponsorPay {
	public static void start(String appId, String userId, String securityToken, Activity activity) {
	}
}
