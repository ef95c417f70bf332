/*
 * Stand-in for the Doodle Mobile billing SDK's com.doodlemobile.gamecenter.billing.Goods: an item
 * for sale under its SKU; the game's subclass says what a purchase gives.
 */
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {
	private final String sku;

	public Goods(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public abstract void onPurchaseSuccess();
}
