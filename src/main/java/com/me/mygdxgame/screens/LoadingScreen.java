/*
 * Transition screen between other screens. The constructor swaps the music depending on whether a
 * game screen comes next, clears the shared asset manager, builds its own stage and picks a tip.
 * show() queues the target screen's assets, and each render draws progress while polling the
 * manager. Once loading is done and a minimum time has passed, it switches to the target screen
 * once and disposes its stage, atlas and font. isOpenGame makes the first load after launch wait 5
 * s instead of 2 s.
 */
package com.me.mygdxgame.screens;

import android.os.Message;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.doodlemobile.gamecenter.Platform;
import com.me.mygdxgame.MainActivity;
import com.me.mygdxgame.RunGame;
import com.me.mygdxgame.RunGame.GameScreenStatus;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;

import java.util.Random;

public class LoadingScreen implements Screen {
	
	/**
	 * Read once by init() and cleared there, so only the next LoadingScreen built after it is set
	 * gets the longer wait.
	 */
	public static boolean isOpenGame = false;

	Stage stage;
	TextureAtlas atlas;
	Image loadingBg;
	Image loading;
	Image loadingBlack;
	Image loadingIcon;
	RunGame game;
	MainActivity mainActivity;
	boolean isGo;
	GameScreenStatus targetGameStatus;

	// 开始加载的时间
	long time;
	
	BitmapFont font;
	
	String tip;
	
	public LoadingScreen(RunGame g, GameScreenStatus targetGameStatus, MainActivity mainActivity) {
		game = g;
		this.mainActivity = mainActivity;
		this.targetGameStatus = targetGameStatus;
		
		if(targetGameStatus == GameScreenStatus.GAME || targetGameStatus == GameScreenStatus.GAME_TIME){
			Assets.instance.stopMainMusic();
			Assets.instance.disposeMainMusic();
		}else{
			Assets.instance.initMainMusic();
			Assets.instance.playMainMusic();
			Assets.instance.disposeGameMusic();
		}
		// Unloads everything the manager holds, including the previous screen's assets, so show()
		// starts from an empty queue.
		Assets.instance.manager.clear();
		init();
		initTip();
	}
	
	void initTip(){
		Random r = new Random();
		switch(targetGameStatus){
			case MAIN:
				tip = GameData.tipsForProperty[r.nextInt(GameData.tipsForProperty.length)];
				break;
			case PREPARE:
				tip = GameData.tipsForProperty[r.nextInt(GameData.tipsForProperty.length)];
				break;
			case GAME:
				tip = GameData.tipsForEndless[r.nextInt(GameData.tipsForEndless.length)];
				break;
			case CLOTHE:
				tip = GameData.tipsForProperty[r.nextInt(GameData.tipsForProperty.length)];
				break;
			case UPGRADE:
				tip = GameData.tipsForProperty[r.nextInt(GameData.tipsForProperty.length)];
				break;
			case LEVEL_SELECT:
				tip = GameData.tipsForTimeMode[r.nextInt(GameData.tipsForTimeMode.length)];
				break;
			case GAME_TIME:
				tip = GameData.tipsForTimeMode[r.nextInt(GameData.tipsForTimeMode.length)];
				break;
			case HELP:
				tip = GameData.tipsForTimeMode[r.nextInt(GameData.tipsForTimeMode.length)];
				break;
		}
	}

	
	void init() {
		font = new BitmapFont(Gdx.files.internal("fnt/loading.fnt"), Gdx.files.internal("fnt/loading.png"), false);
		isGo = false;
		stage = new Stage(new StretchViewport(800, 480));
		atlas = new TextureAtlas(Gdx.files.internal("load/load.pack"));
		loadingBg = new Image(atlas.findRegion("loadingbg"));
		loadingBg.setPosition(209, 88);
		stage.addActor(loadingBg);
		
		loading = new Image(atlas.findRegion("loading"));
		loading.setPosition(312, 205);
		stage.addActor(loading);
		
		loadingBlack = new Image(atlas.findRegion("loadingblack"));
		loadingBlack.setPosition(322, 228);
		// The origin is at the top edge, so setScaleY in render shrinks the black cover toward its
		// top.
		loadingBlack.setOriginY(loadingBlack.getHeight());
		stage.addActor(loadingBlack);

		loadingIcon = new Image(atlas.findRegion("loadingicon"));
		loadingIcon.setPosition(312, 205);
		stage.addActor(loadingIcon);
		
		if(isOpenGame){
			goTime = TIME_GAME_AT_START;
		}else{
			goTime = TIME_GAME_AT_PLAYING;
		}
		isOpenGame = false;
	}

	/**
	 * Minimum time in milliseconds on this screen during normal play.
	 */
	final long TIME_GAME_AT_PLAYING = 2000;
	/**
	 * Minimum time in milliseconds for the first load after launch.
	 */
	final long TIME_GAME_AT_START = 5000;
	
	long goTime = TIME_GAME_AT_PLAYING;
	
	@Override
	public void render(float delta) {
		// Once isGo is set, render does nothing, so the stage, atlas and font are never used after
		// they are disposed.
		if (!isGo) {
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			stage.act();
			stage.draw();
			stage.getBatch().begin();
			//Tip
			if(tip.contains("\n")){
				font.draw(stage.getBatch(), tip,243, 165);
			}else{
				font.draw(stage.getBatch(), tip,243, 155);
			}
			stage.getBatch().end();
			
			// 场景加载
			// The black cover shrinks from full (progress 0) to nothing (progress 1).
			loadingBlack.setScaleY(1 - Assets.instance.manager.getProgress());
			// update() is called first on every frame, so loading goes on while the time check
			// waits. If assets finish after 800 ms with goTime at 2000, the switch still waits
			// until 2000 ms after show().
			if (Assets.instance.manager.update()&&System.currentTimeMillis() - time >= goTime) {
				isGo = true;
				switch(targetGameStatus){
				case MAIN:
					// Runs only on the first load after launch (goTime equal to the 5 s value),
					// when currentMaxLevel is above 0 and adFree is off.
					if(goTime==TIME_GAME_AT_START&&GameData.instance.currentMaxLevel>0&&!GameData.instance.adFree){
						Message msg = Platform.getHandler(mainActivity).obtainMessage(9,Boolean.valueOf(false));
						Platform.getHandler(mainActivity).sendMessage(msg);
						MainScreen.isDay = false;
					}
					gotoMainScreen();
					break;
				case PREPARE:
					gotoPrepaerScreen();
					break;
				case GAME:
					gotoGameScreen();
					break;
				case CLOTHE:
					gotoClotheScreen();
					break;
				case UPGRADE:
					gotoUpgradeScreen();
					break;
				case LEVEL_SELECT:
					gotoLevelSelectScreen();
					break;
				case GAME_TIME:
					gotoGameScreenTimeMode();
					break;
				case HELP:
					gotoHelpScreen();
					break;
				}
				// Disposal comes after setScreen, so the new screen is already set before this
				// screen's resources are freed.
				stage.dispose();
				atlas.dispose();
				font.dispose();
				System.gc();
			}
		}
	}

	
	/*
	 * 全部场景之间的切换
	 */
	public void gotoMainScreen() {
		game.setScreen(new MainScreen(game,mainActivity));
	}
	public void gotoLevelSelectScreen() {
		game.setScreen(new LevelSelectScreen(game,mainActivity));
	}
	public void gotoPrepaerScreen() {
		game.setScreen(new PrepareScreen(mainActivity,game));
	}
	public void gotoGameScreen() {
		game.setScreen(new GameScreen(game,mainActivity));
	}
	public void gotoGameScreenTimeMode() {
		game.setScreen(new GameScreenTimeMode(game));
	}
	public void gotoClotheScreen() {
		// Clothe is the only target that calls an Assets init step before its screen is built.
		Assets.instance.initClotheScreen();
		game.setScreen(new ClotheScreen(game));
	}
	public void gotoUpgradeScreen() {
		game.setScreen(new UpgradeScreen(game));
	}
	public void gotoHelpScreen() {
		game.setScreen(new HelpScreen(game));
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// The timer starts here, not in the constructor, so the minimum wait counts from when the
		// screen is shown.
		time = System.currentTimeMillis();
		switch(targetGameStatus){
		case MAIN:
			Assets.instance.loadMainScreen();
			break;
		case PREPARE:
			Assets.instance.loadPrepareScreen();
			break;
		case GAME:
			Assets.instance.loadGameScreen();
			break;
		case CLOTHE:
			Assets.instance.loadClotheScreen();
			break;
		case UPGRADE:
			Assets.instance.loadUpgradeScreen();
			break;
		case LEVEL_SELECT:
			Assets.instance.loadLevelScreen();
			break;
		// The timed mode queues the same asset set as GAME.
		case GAME_TIME:
			Assets.instance.loadGameScreen();
			break;
		case HELP:
			Assets.instance.loadHelp();
			break;
		}
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

}
