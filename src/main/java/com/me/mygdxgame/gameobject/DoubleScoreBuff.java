/*
 * Draws the gold x2 buff icon while player.isGold2, covered by a 30x30 dark overlay whose height
 * is scaled by player.getFenshucheng2BuffProcess() about its top edge.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.mygdxgame.game.Assets;

public class DoubleScoreBuff extends Actor {

    Player player;

    public DoubleScoreBuff(Player player) {
        this.player = player;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (player.isGold2) {
            batch.draw(Assets.instance.goldx2Buff, getX(), getY());
            batch.draw(Assets.instance.buffBlack, getX() + 5, getY() + 4.5f,
                    0, 30, 30, 30, 1, player.getFenshucheng2BuffProcess(), 0);
        }
    }
}
