/*
 * Android activity that starts the game's platform services, in-app store and analytics, and
 * forwards lifecycle calls to them. Twelve purchasable items, six gold packs and then six leaf
 * packs, are built once at class load into a static Store. That store's billing Handler is exposed
 * as billHandler, so game screens can start a purchase by sending a message without holding this
 * activity. onCreate sets up the platform before the store, onStart and onStop open and close the
 * analytics session, and onActivityResult offers results to the store first.
 */
package com.me.mygdxgame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.me.mygdxgame.data.HintGoods;
import com.sponsorpay.SponsorPay;
import com.tapjoy.TapjoyConnect;

public class DoodleGame extends AndroidApplication {
	 
	private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";

	static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	public static boolean adFree;

	/**
	 * Item ids in purchase order; SKU_NUM holds the amount each one grants at the same index.
	 */
	private static final String SKU_ID[] = {"gold_500", "gold_1400", "gold_3000", "gold_6500", "gold_17000", "gold_35000",
		"leaf_100", "leaf_280", "leaf_600", "leaf_1300", "leaf_3400", "leaf_7000"
	};

	private static final int SKU_NUM[] = {500, 1400, 3000, 6500, 17000, 35000, 100, 280, 600, 1300, 3400, 7000};
	/**
	 * Static initializers run in textual order, so this array must stay above store, which reads
	 * it. Type 0 items add gold and type 1 items add leaf, and every pack except the smallest of
	 * each kind also removes ads.
	 */
	private static Goods[] goodsArray = {
		new HintGoods(0, SKU_ID[0], SKU_NUM[0], false),
		new HintGoods(0, SKU_ID[1], SKU_NUM[1], true),
		new HintGoods(0, SKU_ID[2], SKU_NUM[2], true),
		new HintGoods(0, SKU_ID[3], SKU_NUM[3], true),
		new HintGoods(0, SKU_ID[4], SKU_NUM[4], true),
		new HintGoods(0, SKU_ID[5], SKU_NUM[5], true),
		new HintGoods(1, SKU_ID[6], SKU_NUM[6], false),
		new HintGoods(1, SKU_ID[7], SKU_NUM[7], true),
		new HintGoods(1, SKU_ID[8], SKU_NUM[8], true),
		new HintGoods(1, SKU_ID[9], SKU_NUM[9], true),
		new HintGoods(1, SKU_ID[10], SKU_NUM[10], true),
		new HintGoods(1, SKU_ID[11], SKU_NUM[11], true)
	};

	private static Store store = new Store(base64EncodedPublicKey, goodsArray);

	public static final Handler billHandler = store.getBillingHandler();


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Platform.onCreate(this);

		store.onCreate(this);

		Platform.setGetServerTimeListener(new Resources.GetServerTimeListener(){
			@Override
			public void onServerTimeRecived(long servertime) {
			}
		});
		// message 4 asks the platform handler for the server time
		Platform.getHandler(this).sendEmptyMessage(4);
		TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, FLURRY_ID); 
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		try {
			SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, null, this);
		} catch (RuntimeException e) {

		}

	}

	@Override
	protected void onStop()
	{
		super.onStop();   
		FlurryAgent.onEndSession(this);
		Platform.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Platform.onDestroy();
		store.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{ 
		// store.onActivityResult returns true when it consumed the result; only other results
		// reach the default handling.
		if (!store.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data); 
		}
	}
}
