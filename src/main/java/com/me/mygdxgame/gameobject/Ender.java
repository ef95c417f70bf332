/*
 * Image of the end marker for the time mode. Each act moves it left by speed, not scaled by delta.
 * Once its x is below 200 and player.y is above 0.9, it sets isPlayerGetEnd on the screen.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.screens.GameScreenTimeMode;

public class Ender extends Image {

    public float speed;
    public Ender(float x, float y , GameScreenTimeMode gamescreenTimeMode) {
        super(Assets.instance.end);
		setPosition(x, 90 - 20);
        this.gameScreenTimeMode = gamescreenTimeMode;
    }


    GameScreenTimeMode gameScreenTimeMode;

    @Override
    public void act(float delta) {

        moveBy(-speed, 0);

        if (getX() < 200) {
            if (gameScreenTimeMode.player.y * 100 > 90) {
                gameScreenTimeMode.isPlayerGetEnd = true;
            }
        }

    }
}
