/*
 * Store item that, on a successful purchase, adds its amount to gold when type is 0 or to leaf
 * otherwise, and also makes the game ad-free when built with that flag. The Activity constructor
 * leaves type at 0, so items built with it grant gold.
 */
package com.me.mygdxgame.data;

import android.app.Activity;

import com.doodlemobile.gamecenter.billing.Goods;

public class HintGoods extends Goods {
	private boolean adFree;
	private int increment;
	private int type;
	private Activity mainActivity;

	public HintGoods(Activity activity, String itemId, int incrementHint, boolean adfree)
	{
		super(itemId);
		mainActivity = activity;
		increment = incrementHint;
		adFree = adfree;
	}

	public HintGoods(int type, String itemId, int incrementHint, boolean adfree)
	{
		super(itemId);
		increment = incrementHint;
		adFree = adfree;
		this.type = type;    
	}

	@Override
	public void onPurchaseSuccess()
	{
		if(adFree){
			GameData.instance.setAdFree();
		}
		if (type == 0) {
			GameData.instance.addGold(increment);
		}
		else {
			GameData.instance.addLeaf(increment);
		}  			
	}

}
