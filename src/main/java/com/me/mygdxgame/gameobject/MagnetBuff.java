/*
 * Shows the magnet buff icon at this actor's position, but only while the player has a magnet.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.mygdxgame.game.Assets;

public class MagnetBuff extends Actor {

	Player player;
	
	public MagnetBuff(Player player) {
		this.player = player;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (player.isHaveMagnet) {
			batch.draw(Assets.instance.xitishiBuff, getX(), getY());
			// The 30x30 dark overlay has its origin at its top edge, so the Y scale from
			// getXiyinBuffProcess resizes it with the top edge fixed.
			batch.draw(Assets.instance.buffBlack, 5 + this.getX(), 4.5f + this.getY(), 0f, 30f, 30f, 30f, 1, player.getXiyinBuffProcess(), 0);
		}
	}
}
