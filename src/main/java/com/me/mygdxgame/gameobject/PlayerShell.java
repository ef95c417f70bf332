/*
 * Draws a pulsing shell image around the player while player.isHaveShell is set. An endless action
 * alternates the scale between 1.1 and 1.0 every 0.1 s. The image index follows player.shellCount
 * minus one.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.me.mygdxgame.game.Assets;

public class PlayerShell extends Actor {

	Player player;
	public int level ;

	public PlayerShell(Player player) {
		this.player = player;
		
		// A repeat count of -1 keeps the pulse running forever.
		addAction(Actions.repeat(-1,
				Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f))));
		
		if(player.isHaveShell&&level!=player.shellCount-1){
			level = player.shellCount - 1;
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(player.isHaveShell){
			// The 145x144 image is scaled about its centre (72.5, 72) so that it grows evenly, and
			// it is lifted 20 pixels above the player point.
			batch.draw(Assets.instance.pao[level], player.x * 100 - 72.5f, player.y * 100 - 72 + 20, 72.5f, 72f, 145f, 144f, this.getScaleX(), this.getScaleY(), 0f);
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if(player.isHaveShell&&level!=player.shellCount-1){
			level = player.shellCount - 1;
		}
	}

}
