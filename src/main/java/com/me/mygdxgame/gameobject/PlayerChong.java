/*
 * Image that follows the player each frame, placed from the player's position times 100 minus a
 * fixed offset, and drawn only while player.isImba() is true.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.me.mygdxgame.game.Assets;

public class PlayerChong extends Image {

	Player player;

	public PlayerChong(Player player) {
		super(Assets.instance.imbaTexiao);
		this.player = player;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		setPosition(player.x*100-120, player.y*100-33);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(player.isImba()){
			super.draw(batch, parentAlpha);
		}
	}

}
