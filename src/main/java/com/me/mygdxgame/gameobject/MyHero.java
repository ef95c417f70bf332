/*
 * Draws the player's character at a fixed place, choosing the male or female sprite set from
 * GameData. Each draw call stacks four layers: a body, then parts picked by indices 3 and 2 of the
 * show-info array, then a last layer chosen from indices 1 and 0. Only the male or the female
 * show-info array is read, depending on which character is current.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;

public class MyHero extends Actor {

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (GameData.instance.isCurrentPlayerMale) {
			batch.draw(Assets.instance.crMb, 150f, 77f);
			batch.draw(Assets.instance.crDb[GameData.instance.maleShowInfo[3]], 188f, 71f);
			batch.draw(Assets.instance.crCb[GameData.instance.maleShowInfo[2]], 140f, 151f);
			// Index 1 values 0 to 2 pick one of three sprite arrays, and index 0 picks the frame
			// within it. Higher values read crHb at index 1 minus 3 and ignore index 0, so a value
			// of 5 draws crHb[2].
			switch(GameData.instance.maleShowInfo[1]) {
				case 0:
					batch.draw(Assets.instance.crH1[GameData.instance.maleShowInfo[0]], 148f, 244f);
					break;
				case 1:
					batch.draw(Assets.instance.crH2[GameData.instance.maleShowInfo[0]], 148f, 244f);
					break;
				case 2:
					batch.draw(Assets.instance.crH3[GameData.instance.maleShowInfo[0]], 148f, 244f);
					break;
				default:
					batch.draw(Assets.instance.crHb[GameData.instance.maleShowInfo[1] - 3], 148f, 244f);
					break;
			}
		} else {
			batch.draw(Assets.instance.crWb, 150f, 77f);
			batch.draw(Assets.instance.crWdb[GameData.instance.femaleShowInfo[3]], 197f, 71f);
			batch.draw(Assets.instance.crWcb[GameData.instance.femaleShowInfo[2]], 177f, 157f);
			// Same selection as the male branch, using the crW arrays and femaleShowInfo.
			switch(GameData.instance.femaleShowInfo[1]) {
				case 0:
					batch.draw(Assets.instance.crWh1[GameData.instance.femaleShowInfo[0]], 140f, 228f);
					break;
				case 1:
					batch.draw(Assets.instance.crWh2[GameData.instance.femaleShowInfo[0]], 140f, 228f);
					break;
				case 2:
					batch.draw(Assets.instance.crWh3[GameData.instance.femaleShowInfo[0]], 140f, 228f);
					break;
				default:
					batch.draw(Assets.instance.crWhb[GameData.instance.femaleShowInfo[1] - 3], 140f, 228f);
					break;
			}
		}
	}

}
