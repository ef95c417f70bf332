/*
 * Draws the player's layered character from GameData's current-info arrays, male or female, at
 * coordinates other than the show-info figure and tinted by the actor's colour. The layers are
 * drawn in this order: body, the parts from indices 3 and 2, then a last layer chosen from indices
 * 1 and 0.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;

public class MyHeroInPrepare extends Actor {

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Setting the actor colour on the batch lets colour or alpha changes on the actor tint
		// every layer. The batch keeps this colour after draw returns.
		batch.setColor(getColor());
		if (GameData.instance.isCurrentPlayerMale) {
			batch.draw(Assets.instance.crMb, 79f, 91f);
			batch.draw(Assets.instance.crDb[GameData.instance.maleCurrentInfo[3]], 118f, 86f);
			batch.draw(Assets.instance.crCb[GameData.instance.maleCurrentInfo[2]], 71f, 164f);
			// Index 1 from 0 to 2 selects crH1, crH2 or crH3, framed by index 0. Any higher value
			// draws crHb at index 1 minus 3, so a value of 3 draws crHb[0].
			switch(GameData.instance.maleCurrentInfo[1]) {
				case 0:
					batch.draw(Assets.instance.crH1[GameData.instance.maleCurrentInfo[0]], 78f, 258f);
					break;
				case 1:
					batch.draw(Assets.instance.crH2[GameData.instance.maleCurrentInfo[0]], 78f, 258f);
					break;
				case 2:
					batch.draw(Assets.instance.crH3[GameData.instance.maleCurrentInfo[0]], 78f, 258f);
					break;
				default:
					// Index 0 plays no part in this case.
					batch.draw(Assets.instance.crHb[GameData.instance.maleCurrentInfo[1] - 3], 78f, 258f);
					break;
			}
		} else {
			batch.draw(Assets.instance.crWb, 79f, 91f);
			batch.draw(Assets.instance.crWdb[GameData.instance.femaleCurrentInfo[3]], 126f, 86f);
			batch.draw(Assets.instance.crWcb[GameData.instance.femaleCurrentInfo[2]], 107f, 173f);
			switch(GameData.instance.femaleCurrentInfo[1]) {
				case 0:
					batch.draw(Assets.instance.crWh1[GameData.instance.femaleCurrentInfo[0]], 66f, 242f);
					break;
				case 1:
					batch.draw(Assets.instance.crWh2[GameData.instance.femaleCurrentInfo[0]], 66f, 242f);
					break;
				case 2:
					batch.draw(Assets.instance.crWh3[GameData.instance.femaleCurrentInfo[0]], 66f, 242f);
					break;
				default:
					batch.draw(Assets.instance.crWhb[GameData.instance.femaleCurrentInfo[1] - 3], 66f, 242f);
					break;
			}
		}
	}

}
