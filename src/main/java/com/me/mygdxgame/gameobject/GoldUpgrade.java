package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.mygdxgame.game.Assets;

/**
 * Draws the coin-upgrade buff icon while the player's bianJinBi state is on. A dark mask is scaled
 * vertically by the player's getBianjinbiBuffProcess.
 */
public class GoldUpgrade extends Actor
{
    Player player;

    public GoldUpgrade(Player player)
    {
        this.player = player;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if(player.isBianJinBi)
        {
            batch.draw(Assets.instance.bianjinbiBuff, getX(), getY());
            // The mask origin is its top edge, so the process value sets how far down the cover
            // reaches.
            batch.draw(Assets.instance.buffBlack, getX() + 5, getY() + 4.5f, 0, 30, 30, 30, 1, player.getBianjinbiBuffProcess(), 0);
        }
    }
}
