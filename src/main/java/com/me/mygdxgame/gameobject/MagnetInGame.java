/*
 * Plays a looping magnet effect around the player while the player has a magnet. act advances the
 * animation clock and moves the actor with the player, and draw renders the current frame at the
 * same spot.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.mygdxgame.game.Assets;

public class MagnetInGame extends Actor {

	Player player;
	
	private Animation<TextureRegion> magnetAnimation;
	
	public MagnetInGame(Player player) {
		this.player = player;
		
		magnetAnimation = new Animation(0.1f, Assets.instance.citieTexiao);
	}
	
	/**
	 * This clock only advances while the magnet is held, so the loop pauses rather than restarts
	 * between magnets.
	 */
	float stateTime = 0;
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (player.isHaveMagnet) {
			// Player coordinates times 100 give stage pixels, then the frame is shifted 72 px left
			// and 52 px down.
			batch.draw(magnetAnimation.getKeyFrame(stateTime, true), player.x * 100 - 0.72f * 100, player.y * 100 - 0.52f * 100);
		}
	}
	
	@Override
	public void act(float delta) {
		if (player.isHaveMagnet) {
			stateTime += delta;
			this.setPosition(player.x * 100 - 0.72f * 100, player.y * 100 - 0.52f * 100);
		}
	}
}
