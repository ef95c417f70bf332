/*
 * Actor that announces a gold bonus by sliding in from the left edge and back out. play adds the
 * amount to the gold collected this game and returns the icon to START_X. It then queues a 0.5 s
 * slide to x 0, a 1 s pause and a 0.3 s slide back, which advance as act is called each frame.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;

public class BonusIcon extends Actor {

    static final float START_X = -155;
    static final float GO_RIGHT_DURATION = 0.5f;
    static final float GO_BACK_DURATION = 0.3f;
    static final float DESTINATION_X = 0;
    static final float STAY_TIME = 1;
    static final float LABEL_DIFF_X = 118;
    static final float LABEL_DIFF_Y = 11;

    StringBuilderNumber stringBuilderNumber = new StringBuilderNumber();

    public int number;

    public BonusIcon(float y) {
        setPosition(START_X, y);
        setSize(Assets.instance.bonus.getRegionWidth(), Assets.instance.bonus.getRegionHeight());
    }

    public void play(int number) {
        GameData.instance.goldNumberAGame = GameData.instance.goldNumberAGame + number;
        setPosition(START_X, getY());
        this.number = number;
        addAction(Actions.sequence(Actions.moveTo(DESTINATION_X, getY(), GO_RIGHT_DURATION), Actions.delay(STAY_TIME),
                Actions.moveTo(START_X, getY(), GO_BACK_DURATION)));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The label is drawn 118 px right of and 11 px above the icon, so it moves with it.
        batch.draw(Assets.instance.bonus, getX(), getY());
        batch.draw(Assets.instance.bonusNumber1,
                getX() + LABEL_DIFF_X, getY() + LABEL_DIFF_Y);
    }
}
