/*
 * Plays a non-looping frame animation centred on the player while player.isBeHit is set. act
 * advances the clock and picks the frame, and draw paints the frame it picked. reset rewinds the
 * clock so that isAnimationFinished can be polled again for the next hit.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.mygdxgame.game.Assets;

public class PlayerDieFog extends Actor{
	
	private float dieAnimationStateTime = 0f; // 键频动画时间，用于获取残影
	private Animation<TextureRegion> dieAnimation; // 残影动画
	
	String TAG = "playerdiefog";
	
	Player player;
	
	TextureRegion region;
	
	public PlayerDieFog(Player player){
		this.player = player;
		dieAnimation = new Animation(0.08f, Assets.instance.dieFogs);
		// Frame 0 is picked here so that region is never null before the first act.
		region = dieAnimation.getKeyFrame(dieAnimationStateTime, false);
	}
	
	public void reset(){
		dieAnimationStateTime = 0f;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(player.isBeHit)
			batch.draw(region, getX(), getY());
	}
	
	@Override
	public void act(float delta) {
		if(player.isBeHit){
			// The frame is chosen before the clock advances, so the frame drawn lags the clock by
			// one delta.
			region = dieAnimation.getKeyFrame(dieAnimationStateTime, false);
			dieAnimationStateTime += delta;
			// Subtracting half the frame size centres the frame on player.x and player.y times
			// 100.
			setPosition(player.x * 100 - region.getRegionWidth() / 2, player.y * 100 - region.getRegionHeight() / 2);
		}
	}

	public boolean isAnimationFinished() {
		return dieAnimation.isAnimationFinished(dieAnimationStateTime);
	}

}
