/*
 * Draws the shield buff icon at this actor's own position only while the player has a shell, with
 * no animation or state of its own.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.mygdxgame.game.Assets;

public class ShellBuff extends Actor {

	Player player;

	public ShellBuff(Player player) {
		this.player = player;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(player.isHaveShell){
			batch.draw(Assets.instance.baohuBuff, getX(), getY());
		}
	}

}
