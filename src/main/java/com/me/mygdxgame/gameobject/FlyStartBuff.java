/*
 * Draws the start-boost buff icon while the player's imbaAtStart flag is set. A dark mask over the
 * icon covers more of it as the run distance approaches the start-boost distance.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;

public class FlyStartBuff extends Actor
{
    Player player;

    public FlyStartBuff(Player player)
    {
        this.player = player;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if(player.imbaAtStart)
        {
            batch.draw(Assets.instance.flystart, getX(), getY());
            // The ratio of distance run to the start-boost distance is clamped to 1 below, so the
            // mask never grows past the icon.
            float pro = GameData.instance.distanceAGame / player.IMBA_DISTANCE_AT_START;
            if(pro > 1)
            {
                pro = 1;
            }
            // The mask's origin is its top edge (0, 30), so a Y scale of pro extends the dark
            // cover downward from the top.
            batch.draw(Assets.instance.buffBlack, getX() + 5, getY() + 4.5f, 0, 30, 30, 30, 1, pro, 0);
        }
    }
}
