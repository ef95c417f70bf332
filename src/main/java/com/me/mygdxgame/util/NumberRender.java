package com.me.mygdxgame.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.mygdxgame.data.GameData;

/**
 * Draws the number n with the given digit regions (index = digit), right-aligned: the units
 * digit is drawn at x and each higher digit to its left, space pixels apart, tinted with the
 * actor's colour. There is no minus sign, so an amount below 0 shows as 0.
 */
public class NumberRender extends Actor {

	public int n;
	TextureRegion[] numbers;
	float space;
	// Set by the constructor with the boolean: n follows the player's gold or leaves on each draw.
	boolean isMoney, isGold;

	public NumberRender(float x, float y, TextureRegion[] numbers, float space) {
		setPosition(x, y);
		this.numbers = numbers;
		this.space = space;
	}

	public NumberRender(float x, float y, TextureRegion[] numbers, float space, boolean isGold) {
		this(x, y, numbers, space);
		this.isMoney = true;
		this.isGold = isGold;
	}

	/** Number of digits of number, e.g. 250 has 3 and 0 has 1. */
	public static int getNumberBit(int number) {
		int bit = 1;
		while ((number /= 10) != 0) {
			bit++;
		}
		return bit;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (isMoney) {
			// A money counter overwrites n with the player's gold or leaves on every draw, so a
			// value set on n by hand shows only until the next draw.
			n = isGold ? GameData.instance.goldNumber : GameData.instance.leafNumber;
		}
		draw(batch);
	}

	/** Draws n as it is set, also for a NumberRender that no stage holds. */
	public void draw(Batch batch) {
		float oldColor = batch.getPackedColor();
		batch.setColor(getColor());
		// This clamps a negative amount to 0, which also keeps number % 10 from going negative and
		// indexing outside numbers.
		int number = Math.max(n, 0);
		float x = getX();
		while (true) {
			batch.draw(numbers[number % 10], x, getY());
			number /= 10;
			if (number == 0) {
				break;
			}
			// Each step moves left by the width of the next higher digit's own region plus space.
			// For 250 at x = 100, with a 20-pixel-wide 5 and space 2, the 5 is drawn at 78.
			x -= numbers[number % 10].getRegionWidth() + space;
		}
		// This restores the batch's tint so later draws on the same batch are not coloured by this
		// actor.
		batch.setPackedColor(oldColor);
	}
}
