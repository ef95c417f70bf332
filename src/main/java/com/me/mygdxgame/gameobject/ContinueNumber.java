/*
 * Centred countdown actor that steps through the continueNumber frames at one second each. It
 * plays the count_down sound whenever the frame index changes and hides itself once the last frame
 * has run its full second. start() makes it visible, resets the clock and picks the first frame;
 * it must run before the first draw, since draw uses region.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.mygdxgame.game.Assets;

public class ContinueNumber extends Actor {

    Animation<TextureRegion> animation;
    TextureRegion region;
    float stateTime;
    int currentCountDownIndex, oldCountDownIndex;

    public int number;

    public ContinueNumber() {
        animation = new Animation(1f, Assets.instance.continueNumber);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(region, 400 - region.getRegionWidth() / 2, 240
                - region.getRegionHeight() / 2);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
        region = animation.getKeyFrame(stateTime, false);

        currentCountDownIndex = animation.getKeyFrameIndex(stateTime);

        // The index is compared with the last one seen, so the sound fires once per frame change,
        // not once per act call.
        if (oldCountDownIndex != currentCountDownIndex) {
            oldCountDownIndex = currentCountDownIndex;
            Assets.instance.addSound(Assets.instance.count_down);
        }

        if (isOver()) {
            setVisible(false);
        }

    }

    public void start() {
        setVisible(true);
        stateTime = 0;
        region = animation.getKeyFrame(stateTime, false);
    }

    public boolean isOver() {
        return animation.isAnimationFinished(stateTime);
    }
}
