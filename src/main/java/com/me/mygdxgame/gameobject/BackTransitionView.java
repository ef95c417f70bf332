/*
 * Draws a pair of backRegion images from position x, the second one mirrored, and reports the
 * outer edges of the pair.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.mygdxgame.game.Assets;

public class BackTransitionView {

    private final float WIDTH = 223;
    private final float HEIGHT = 410;
    private final float Y = 56 + 30;

    public float x = 36000;

    public BackTransitionView() {

    }

    public void render(SpriteBatch batch) {
        batch.draw(Assets.instance.backRegion, x - 50, Y, 0, 0, WIDTH,
                HEIGHT, 1, 1, 0);
        // mirrored copy; with origin at WIDTH and scale -1 it spans x + 823 to x + 823 + WIDTH
        batch.draw(Assets.instance.backRegion, x + 600, Y, WIDTH, 0, WIDTH,
                HEIGHT, -1, 1, 0);
    }

    public float getLeft() {
        return x - 50;
    }

    /**
     * With WIDTH 223 this is x + 1046, the right edge of the mirrored copy, just as getLeft is the
     * left edge of the first image.
     */
    public float getRight() {
        return x + 623 + 200 + WIDTH;

    }

}
