/*
 * Draws a three-piece front strip 971 pixels wide that starts far off to the right at x 36000.
 * Each move call scrolls it left, and getRight lets callers see where it ends. render wraps its
 * own begin and end around the three draws.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.me.mygdxgame.game.Assets;

public class FrontTransitionView
{
    static final String TAG = FrontTransitionView.class.getSimpleName();
    public float x;

    final float LEFT_REGION_WIDTH;
    final float MIDDLE_REGION_WIDTH;
    final float RIGHT_REGION_WIDTH;
    final float WIDTH;

    public FrontTransitionView()
    {
        x = 36000;
        LEFT_REGION_WIDTH = 371;
        MIDDLE_REGION_WIDTH = 300;
        RIGHT_REGION_WIDTH = 300;
        WIDTH = LEFT_REGION_WIDTH + MIDDLE_REGION_WIDTH + RIGHT_REGION_WIDTH;
    }

    public float getRight()
    {
        return x + WIDTH;
    }

    public void render(Batch batch)
    {
        // Once x is below -971, the whole strip is left of the screen, so nothing is drawn.
        if(x < - WIDTH)
        {
            return;
        }
        // The batch is opened here, so render must be called outside any begin/end pair on the
        // same batch.
        batch.begin();
        batch.draw(Assets.instance.frontRegionLeft, x, 0);
        batch.draw(Assets.instance.frontRegionMiddle, x + LEFT_REGION_WIDTH, 0);
        batch.draw(Assets.instance.frontRegionRight, x + LEFT_REGION_WIDTH + MIDDLE_REGION_WIDTH, 0);
        batch.end();
    }

    public void move(float deltaTime, float speed)
    {
        // The shift depends only on speed, at 100 pixels per unit. For example, speed 0.05 moves
        // the strip 5 pixels per call.
        x -= 100 * (speed);
    }
}
