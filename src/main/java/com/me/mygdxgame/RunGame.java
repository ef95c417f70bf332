/*
 * libGDX entry point that prepares shared assets and game data, opens every screen through a
 * LoadingScreen, and runs a background thread that plays queued sounds. Other code puts Sound
 * objects on queue, and the thread takes them in order, plays each one only while sound is on, and
 * pauses 50 ms between them. Each frame, render stops the music for the current screen status
 * while the activity lacks focus, then draws the active screen.
 */
package com.me.mygdxgame;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.screens.LoadingScreen;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class RunGame extends Game {

	public static enum GameScreenStatus {
		LOADING, MAIN, PREPARE, GAME, CLOTHE, UPGRADE, LEVEL_SELECT, GAME_TIME, HELP
	};

	public GameScreenStatus screenStatus;

	public MainActivity mainActivity;

	/**
	 * Holds at most ten sounds waiting to be played.
	 */
	public final BlockingQueue<Sound> queue = new ArrayBlockingQueue<Sound>(10);
	private Thread soundThread;
	private Runnable soundPlayer = new Runnable() {
		@Override
		public void run() {
			try {
				// take() blocks while the queue is empty; an interrupt during that wait ends the
				// thread, and dispose() sends that interrupt.
				while (true) {
					consume(queue.take());
				}
			} catch (InterruptedException ex) {
				System.out.println(ex.getMessage());
				return;
			}
		}

		private void consume(Sound sound) {
			try {
				if (sound != null && GameData.instance.isSoundOn) {
					sound.play(1.0f);
				}
				Thread.sleep(50);
			} catch (Exception ex) {
			}
		}
	};

	public RunGame(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void create() {
		Assets.instance.game = this;
		GameData.instance.initGameData();

		gotoLoadingScreen(GameScreenStatus.MAIN);

		soundThread = new Thread(soundPlayer);
		soundThread.start();
	}

	@Override
	public void dispose() {
		super.dispose();
		soundThread.interrupt();
	}

	public void gotoLoadingScreen(GameScreenStatus gameStatus) {
		screenStatus = gameStatus;
		final Screen left = getScreen();
		setScreen(new LoadingScreen(this, gameStatus, mainActivity));
		// Each visit builds a new screen, so the one left is released, once the frame that left it
		// has been drawn.
		if (left != null) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					left.dispose();
				}
			});
		}
	}

	@Override
	public void render() {
		if (!MainActivity.hasFocus) {
			if (screenStatus == GameScreenStatus.GAME
				|| screenStatus == GameScreenStatus.GAME_TIME) {
				Assets.instance.stopGameMusic();
			} else {
				Assets.instance.stopMainMusic();
			}
		}
		super.render();
	}

}
