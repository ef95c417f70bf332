/*
 * Shows the seven-day login reward panel on an 800×480 stretched stage. The constructor builds the
 * background and one image per day. Days up to GameData bonusIndex get a check mark, and the
 * others are greyed. Every actor then scales in from 0 over 0.2 seconds around its centre.
 * giftGiven starts true.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.screens.MainScreen;

public class LoginInGiftStage extends Stage
{
    final MainScreen screen;
    public boolean giftGiven;
    final int DAY_NUMBER = 7;
    final Image background;
    /**
     * Pairs of (x, y measured from the top), converted with 480 - y because stage y runs upward.
     * For example, day 1 is placed at (161, 242).
     */
    float dayPosition[] = {161, 238,
                            285, 238,
                            410, 238,
                            539, 238,
                            218, 391,
                            352, 391,
                            484, 426};
    Image days[] = new Image[DAY_NUMBER];

    public LoginInGiftStage(MainScreen screen)
    {
        super(new StretchViewport(800, 480));

        this.screen = screen;
        giftGiven = true;

        background = new Image(Assets.instance.dayBg);
        background.setPosition(127, 9);
        addActor(background);
        for(int i = 0;i < DAY_NUMBER;i++)
        {
            days[i] = new Image(Assets.instance.days[i]);
            days[i].setPosition(dayPosition[i * 2], 480 - dayPosition[i * 2 + 1]);
            addActor(days[i]);
            // bonusIndex acts as a zero-based day index, so a value of 2 marks days 1–3.
            if(GameData.instance.bonusIndex >= i)
            {
                Image image = new Image(Assets.instance.dayNike);
                // The check mark sits at the bottom-right corner of its day image.
                image.setPosition(days[i].getX() + days[i].getWidth() - image.getWidth(), days[i].getY());
                addActor(image);
            }
            else
            {
                days[i].setColor(Color.GRAY);
            }
        }
        // getActors includes the background and check marks, so everything pops in together.
        for(Actor actor : getActors())
        {
            actor.setOrigin(actor.getWidth()/2, actor.getHeight()/2);
            actor.setScale(0);
            ScaleToAction scaleToAction = new ScaleToAction();
            scaleToAction.setDuration(0.2f);
            scaleToAction.setScale(1);
            actor.addAction(scaleToAction);
        }
    }

    @Override
    public void act()
    {
        super.act();
    }

    public void gift()
    {
    }
}
