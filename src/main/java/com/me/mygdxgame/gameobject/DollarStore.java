/*
 * Overlay stage for buying gold or leaf packs. buyGold and buyLeaf show the matching background
 * and amount display, set the offset for the six buy buttons and route all input to this stage. A
 * click marks MainActivity as buying and sends the button index plus goodDiff to
 * DoodleGame.billHandler, so the same six buttons buy items 0-5 or 6-11. Releasing OK hides the
 * store and, when a MainScreen was set, lights its time-limit stage and hands input to it.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.mygdxgame.DoodleGame;
import com.me.mygdxgame.MainActivity;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.screens.MainScreen;
import com.me.mygdxgame.util.NumberRender;

public class DollarStore extends Stage {

	/**
	 * Static, so every instance shares the offset, and it is read at click time rather than when
	 * the listener is made.
	 */
	public static int goodDiff = 0;

	public boolean isShow;
	Image[] dollars = new Image[6];
	Image[] storeBg = new Image[2];
	NumberRender goldRender, leafRender;
	/**
	 * x, y pairs: button i uses entries 2i and 2i+1, so button 4 sits at 366, 130.
	 */
	float[] dollarsPosition = new float[] {
	            251, 280,
	            366, 280,
	            481, 280,

	            251, 130,
	            366, 130,
	            481, 130};

	MainScreen mainScreen;

	public DollarStore() {
		super(new StretchViewport(800, 480));
		initGoldAndLeafStore();
	}

	public void changeInputStage(Stage stage) {
		Gdx.input.setInputProcessor(stage);
	}


	public void buyGold() {
		storeBg[0].setVisible(true);
		storeBg[1].setVisible(false);
		setStore();		
		goodDiff = 0;
		goldRender.setVisible(true);
		leafRender.setVisible(false);
	}

	public void setStore() {
		changeInputStage(DollarStore.this);
		isShow = true;
	}

	public void buyLeaf() {
		goodDiff = 6;
		setStore();	
		storeBg[0].setVisible(false);
		storeBg[1].setVisible(true);
		leafRender.setVisible(true);
		goldRender.setVisible(false);
	}

	/**
	 * True after buyGold and false after buyLeaf, since each shows only its own background.
	 */
	public boolean isSellGold() {
		return storeBg[0].isVisible();
	}

	final int[] index = new int[] { 0, 1, 2, 3, 4, 5 };

	public void initGoldAndLeafStore() {
		storeBg[0] = new Image(Assets.instance.buygoldbg);
	    storeBg[0].setPosition(212, 42);
		storeBg[1] = new Image(Assets.instance.buyleafbg);
		storeBg[1].setPosition(212, 42);

		addActor(storeBg[0]);
		addActor(storeBg[1]);
		for (int i = 0; i < 6; i++) {
			dollars[i] = new Image(Assets.instance.buyBl[i]);
			dollars[i].setPosition(dollarsPosition[i * 2], dollarsPosition[i
			                       * 2 + 1]);
			// A final copy of i, because the listener reads it after the loop has ended.
			final int j = i;
			dollars[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					MainActivity.isBuying = true;
					// addAction on a Stage acts on its root group, so the whole store pulses, not
					// just the clicked button.
					addAction(Actions.sequence(Actions.scaleTo(1.05f, 1.05f,0.1f),Actions.scaleTo(1,1,0.1f)));
					// gold items are messages 0-5, leaf items 6-11
					DoodleGame.billHandler.sendEmptyMessage(j + goodDiff);
				}
			});
			addActor(dollars[i]);
		}

		goldRender = new NumberRender(396, 91, Assets.instance.buyNumber, 0f,
		                              true);

		leafRender = new NumberRender(396, 91, Assets.instance.buyNumber, 0f,
		                              false);
		addActor(goldRender);
		addActor(leafRender);
		final Image ok = new Image(Assets.instance.buyOk);
		ok.setPosition(489, 77);
		ok.setOrigin(ok.getWidth() / 2, ok.getHeight() / 2);
		ok.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
			                         int pointer, int button) {

				ok.setScale(1.1f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
			                    int pointer, int button) {
				ok.setScale(1.0f);
				// The store closes on release rather than on click, so lifting the finger anywhere
				// after pressing OK hides it.
				isShow = false;
				super.touchUp(event, x, y, pointer, button);
				if (mainScreen != null)
					mainScreenUpdate();
			}
		});
		addActor(ok);

	}

	public void setMainScreen(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	/**
	 * Requires setMainScreen to have been called first; touchUp checks for this before calling.
	 */
	public void mainScreenUpdate() {
		mainScreen.lightTimeLimitStage();
		Gdx.input.setInputProcessor(mainScreen.timeLimitStage);

	}

}
