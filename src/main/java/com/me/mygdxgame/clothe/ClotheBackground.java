/*
 * Actor that fills an 800 px wide strip from the bottom edge by drawing the cuBg region forty
 * times, 20 px apart.
 */
package com.me.mygdxgame.clothe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.mygdxgame.game.Assets;

public class ClotheBackground extends Actor {

    public ClotheBackground() {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (int i = 0; i < 40; i++)
            batch.draw(Assets.instance.cuBg, 20 * i, 0);
    }

}
