/*
 * Full-screen 800x480 overlay that shows a connecting image centred horizontally at height 240,
 * with three dots to its right at x 553, 583 and 613. It keeps a reference to the stage it was
 * opened over in lastStage.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.me.mygdxgame.game.Assets;

public class ConnectingStage extends Stage {

    public static boolean isShow;

    Stage lastStage;

    public ConnectingStage(Stage stage) {
        super(new StretchViewport(800, 480));
        lastStage = stage;
        Image connecting = new Image(Assets.instance.connecting);
        connecting.setPosition(400 - connecting.getWidth() / 2, 240);
        addActor(connecting);
        Image d = new Image(Assets.instance.connectingD);
        d.setPosition(553, 240);
        addActor(d);
        Image d2 = new Image(Assets.instance.connectingD);
        d2.setPosition(553 + 30, 240);
        // The dot steps right once a second and starts again from the left.
        d.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(553, 240), Actions.delay(1),
                Actions.moveTo(553 + 30, 240), Actions.delay(1),
                Actions.moveTo(553 + 60, 240), Actions.delay(1))));
        addActor(d2);
        Image d3 = new Image(Assets.instance.connectingD);
        d3.setPosition(553 + 60, 240);
        addActor(d3);

    }

}
