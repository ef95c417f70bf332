/*
 * Scrolling two-layer background for the three seasons. render picks the sky and ground regions of
 * season 1, 2 or 3, and any other value draws nothing. drawOneSeasonBackground tiles those
 * regions, while move shifts the offsets left each frame. The sky layer uses x1 and moves at 20 px
 * per second; the ground uses x3 and moves at 40 px per second.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.mygdxgame.game.Assets;

public class Background {

	float x1, x2, x3;
	final float BACKGROUND_WIDTH = 508;
	final float BACKGROUND_HEIGHT = 300;
	final float b3Y = 0;
	final float b2Y = 52;

	public Background() {
	}

	public void render(SpriteBatch batch, int season) {
		
		switch (season) {
		case 1:
			drawOneSeasonBackground(batch, Assets.instance.assetSeason1.assetBackground.backgroundSky, 
					Assets.instance.assetSeason1.assetBackground.backgroundGround);
			break;
		case 2:
			drawOneSeasonBackground(batch, Assets.instance.assetSeason2.assetBackground.backgroundSky, 
					Assets.instance.assetSeason2.assetBackground.backgroundGround);
			break;
		case 3:
			drawOneSeasonBackground(batch, Assets.instance.assetSeason3.assetBackground.backgroundSky, 
					Assets.instance.assetSeason3.assetBackground.backgroundGround);
			break;
			
		}
	}
	
	private void drawOneSeasonBackground(SpriteBatch batch, TextureRegion background1, TextureRegion background2) {

		batch.draw(
				background1, x1,
				180, 0, 0, BACKGROUND_WIDTH,
				BACKGROUND_HEIGHT, 1, 1, 0);
			batch.draw(background1, x1 + BACKGROUND_WIDTH, 180,
					0, 0, BACKGROUND_WIDTH, BACKGROUND_HEIGHT, 1, 1, 0);
			// a third tile is needed once two no longer cover the 800 px screen
			if (x1 <= 800 - 2 * BACKGROUND_WIDTH) {
				batch.draw(background1, x1 + 2 * BACKGROUND_WIDTH,
						180, 0, 0, BACKGROUND_WIDTH,
						BACKGROUND_HEIGHT, 1, 1, 0);
			}

			batch.draw(
					background2, x3, b3Y, 0, 0, BACKGROUND_WIDTH,
					BACKGROUND_HEIGHT, 1, 1, 0);
			batch.draw(background2, x3 + BACKGROUND_WIDTH, b3Y,
					0, 0, BACKGROUND_WIDTH, BACKGROUND_HEIGHT, 1, 1, 0);
			if (x3 <= 800 - 2 * BACKGROUND_WIDTH) {
				batch.draw(background2, x3 + 2 * BACKGROUND_WIDTH, b3Y,
						0, 0, BACKGROUND_WIDTH, BACKGROUND_HEIGHT, 1, 1, 0);
			}
	}

	public void move(float deltaTime) {
		x1 = x1 - 20 * deltaTime;
		// Adding one width back keeps each offset within (-508, 0], so two or three tiles always
		// cover the screen.
		if (x1 <= -BACKGROUND_WIDTH) {
			x1 += BACKGROUND_WIDTH;
		}
		x2 = x2 - 40 * deltaTime;
		if (x2 <= -BACKGROUND_WIDTH) {
			x2 += BACKGROUND_WIDTH;
		}
		x3 = x3 - 40 * deltaTime;
		if (x3 <= -BACKGROUND_WIDTH) {
			x3 += BACKGROUND_WIDTH;
		}

	}

}
