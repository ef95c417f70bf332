/*
 * Draws the imba buff icon while the player is imba, outside both the start boost and revive. A
 * dark mask is scaled by the player's getImbaBuffProcess.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.mygdxgame.game.Assets;

public class ImbaBuff extends Actor
{
    Player player;

    public ImbaBuff(Player player)
    {
        this.player = player;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if(player.isImba() && !player.imbaAtStart && !player.isInRevive)
        {
            batch.draw(Assets.instance.spurtBuff, getX(), getY());
            // The mask is anchored at its top edge, so the process value sets how far the cover
            // reaches down the icon.
            batch.draw(Assets.instance.buffBlack, getX() + 5, getY() + 4.5f, 0, 30, 30, 30, 1, player.getImbaBuffProcess(), 0);
        }
    }
}
