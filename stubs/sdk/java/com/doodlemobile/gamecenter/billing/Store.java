/*
 * Stand-in for the Doodle Mobile billing SDK's com.doodlemobile.gamecenter.billing.Store. Message i
 * on the billing handler starts the purchase screen for goods i; the result comes back through
 * onActivityResult. It answers unpaid: nothing is bought unless a test has called
 * setPaysForTest(true) and the purchase screen returned RESULT_OK.
 */
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class Store {
	/** Request code of the purchase screen; MainActivity uses 10000 and 10001. */
	private static final int RC_PURCHASE = 20001;
	private static final String ACTION_PURCHASE = "com.doodlemobile.gamecenter.billing.PURCHASE";

	private static boolean paysForTest;

	private final Goods[] goods;
	private final Handler billingHandler;
	private Activity activity;
	private Goods pending;

	/** Test only: whether a purchase that returns RESULT_OK is paid. */
	public static void setPaysForTest(boolean pays) {
		paysForTest = pays;
	}

	public Store(String publicKey, Goods... goods) {
		this.goods = goods;
		billingHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (activity == null)
					return;
				pending = Store.this.goods[msg.what];
				activity.startActivityForResult(new Intent(ACTION_PURCHASE)
						.putExtra("sku", pending.getSku()), RC_PURCHASE);
			}
		};
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void onCreate(Activity activity) {
		this.activity = activity;
	}

	public void onDestroy() {
		activity = null;
		pending = null;
	}

	/** Claims only the purchase screen's result. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_PURCHASE)
			return false;
		Goods bought = pending;
		pending = null;
		if (paysForTest && resultCode == Activity.RESULT_OK && bought != null)
			bought.onPurchaseSuccess();
		return true;
	}
}
