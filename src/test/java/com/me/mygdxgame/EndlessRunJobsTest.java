package com.me.mygdxgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pool;
import com.doodlemobile.gamecenter.Platform;
import com.dm.ssc.googleplayservice.GameTurn;
import com.me.mygdxgame.RunGame.GameScreenStatus;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.device.Device;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.gameobject.DollarStore;
import com.me.mygdxgame.gameobject.Gold;
import com.me.mygdxgame.gameobject.Player.PlayerState;
import com.me.mygdxgame.gameobject.RateStage;
import com.me.mygdxgame.screens.ClotheScreen;
import com.me.mygdxgame.screens.GameScreen;
import com.me.mygdxgame.screens.MainScreen;
import com.me.mygdxgame.screens.PrepareScreen;
import com.me.mygdxgame.screens.UpgradeScreen;
import com.me.mygdxgame.util.NumberRender;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11 (endless run), 17 (missions and awards), 18 (focus and pause), reached from the main menu by taps. */
@RunWith(RobolectricTestRunner.class)
public class EndlessRunJobsTest {

	Device device;

	@Before
	public void freshInstall() {
		FreshInstall.reset();
	}

	/**
	 * Job 11: boosts bought on prepare, jump and double jump, coins and a coin chain on the counter, the sky bonus with
	 * the sky maps' coins, pause → restart. The maps put the first gap or hazard about 2 s into the run: all of this
	 * is done before it, or in the sky.
	 */
	@Test
	public void runJumpsCoinsBoostsSkyBonusAndRestart() {
		launch();
		// 2000 covers the 150 + 800 + 400 the three boosts cost.
		GameData.instance.addGold(2000);
		PrepareScreen prepare = toPrepare();
		Table boosts = (Table) get(prepare, "tableBoosts");
		int gold = GameData.instance.goldNumber;
		for (int type = 1; type <= 3; type++) { // magnet, shell, x2; a tap every 0.25 s (prepare takes one each 200 ms)
			device.run(0.25);
			// 340, 36 is the buy point within each boost row.
			tapAt(boosts.getChildren().get(type), 340, 36);
		}
		assertTrue(GameData.instance.properties[1] && GameData.instance.properties[2] && GameData.instance.properties[3]);
		assertEquals(gold - 150 - 800 - 400, GameData.instance.goldNumber);

		// A copy fixes the counts from before the run, since the run updates the array itself.
		float[] count = GameData.instance.missionCompleteNumber.clone();
		GameScreen game = startRun();
		assertEquals(GameScreenStatus.GAME, runGame().screenStatus);
		assertTrue("boosts on the player", game.player.isHaveMagnet && game.player.isHaveShell && game.player.isGold2);
		// Bought boosts move onto the player when the run starts and are no longer held.
		assertFalse("boosts spent", GameData.instance.properties[1] || GameData.instance.properties[2] || GameData.instance.properties[3]);
		assertTrue("the skeleton figure", game.player.skeletonArmaturePlayer != null);

		tap((Actor) get(game, "jump"));
		assertEquals(PlayerState.RAISING, game.player.playState);
		device.frames(2);
		// A second tap while still rising is the double jump.
		tap((Actor) get(game, "jump"));
		assertEquals(PlayerState.JUMP_AGAIN, game.player.playState);
		assertEquals(count[2] + 1, GameData.instance.missionCompleteNumber[2], 0);
		assertEquals(count[3] + 1, GameData.instance.missionCompleteNumber[3], 0);
		assertTrue("lands", device.runUntil(() -> game.player.playState == PlayerState.RUNNING, 3));

		// the magnet draws in the row of coins the maps start with: a chain, whose bonus adds to the coins
		assertTrue("coin chain", device.runUntil(() -> GameData.instance.missionCompleteNumber[1] > count[1], 2));
		// Counter 0 counts picked coins.
		assertTrue(GameData.instance.missionCompleteNumber[0] > count[0]);
		// The run's coin label shows goldNumberAGame in tenths, so 125 reads 12.5.
		assertEquals(GameData.instance.goldNumberAGame / 10f, Float.parseFloat(game.scoreLabel.getText().toString()), 0.01f);

		// the sky bonus once the charge bar is full: the player flies, the sky maps' coins, then back to the ground
		game.playProcess = 500;
		device.frame();
		assertEquals(PlayerState.UFO, game.player.playState);
		// Within 5 s of the bar filling, the player is flying.
		assertTrue(device.runUntil(() -> game.ufoController.status == game.ufoController.UFO, 5));
		int before = GameData.instance.goldNumberAGame;
		// The whole sky bonus must end within 40 s.
		assertTrue("back to the ground", device.runUntil(() -> game.ufoController.status == game.ufoController.TO_NORMAL_BRIGHT, 40));
		assertEquals(PlayerState.RUNNING, game.player.playState);
		assertTrue("sky coins", GameData.instance.goldNumberAGame > before);
		// Counter 8 counts sky bonuses, one per bonus.
		assertEquals(count[8] + 1, GameData.instance.missionCompleteNumber[8], 0);

		tap((Actor) get(game, "pause"));
		assertEquals("PAUSE", status(game));
		tap((Actor) get(game, "pauseQuit"));
		// From the pause menu, quitting restarts at the prepare screen.
		assertTrue("restart goes to prepare", device.runUntil(() -> device.screen() instanceof PrepareScreen, 15));
	}

	/**
	 * Job 11: super coins (the Vikings suit turns coins into 3-coin ones), rush; death → continue for a leaf → death → too few leaves opens the store → end → game over with the run's
	 * score, distance and gold, the best score kept (read at launch), gold banked; upgrades link.
	 */
	@Test
	public void deathContinueGameOverCountersAndBestScore() {
		launch();
		// The best score is written to the stored settings and cleared in memory, so the relaunch
		// proves it is read from storage.
		GameData.instance.prefs.putFloat("top_score", 1000.5f);
		GameData.instance.prefs.flush();
		GameData.instance.topScore = 0;
		launch(); // relaunch: the stored best score is read
		assertEquals(1000.5f, GameData.instance.topScore, 0);
		// Spending all leaves but one leaves exactly enough for the first continue.
		GameData.instance.purchaseLeaf(GameData.instance.leafNumber - 1); // one leaf left
		for (int part = 1; part <= 3; part++) GameData.instance.updateCurrentInfo(true, part, 7); // hair, clothes, trousers of suit 8
		toPrepare();
		float[] count = GameData.instance.missionCompleteNumber.clone();
		GameScreen game = startRun();
		assertTrue(game.player.isBianJinBi);
		assertTrue("the coin row", device.runUntil(() -> GameData.instance.missionCompleteNumber[1] > count[1], 3));
		float picked = GameData.instance.missionCompleteNumber[0] - count[0];
		// With 5 coins picked, that is 3 * 5 + 1 = 16.
		assertEquals("each coin worth 3, and the chain bonus", 3 * picked + 1, GameData.instance.goldNumberAGame, 0);
		// Counter 10 counts runs made in an outfit.
		assertTrue("runs in an outfit", GameData.instance.missionCompleteNumber[10] > count[10]);

		Actor rush = (Actor) get(game, "rush");
		down(rush);
		device.frames(10);
		// Rush must be held for some frames before the speed rises.
		assertTrue("rush speeds up", game.gameSpeedAdd > 0);
		up(rush);
		assertFalse(game.addSpeed);
		assertTrue("dies", device.runUntil(() -> status(game).equals("CONTINUE"), 60));
		tap((Actor) get(game, "continueButton"));
		assertEquals("RUNNING", status(game));
		// The first continue costs the one leaf left.
		assertEquals(0, GameData.instance.leafNumber);
		assertTrue(game.player.isInRevive);
		assertTrue("dies again", device.runUntil(() -> status(game).equals("CONTINUE"), 60));
		Actor again = (Actor) get(game, "continueButton");
		assertEquals("the price doubles", 2, get(again, "leafCost"));
		tap(again);
		DollarStore store = (DollarStore) get(game, "store");
		assertTrue("too few leaves: the store", store.isShow);
		assertEquals(0, GameData.instance.leafNumber);
		// The store's buy button leaves the store and returns to the continue choice with no leaf
		// gained.
		tap(find(store, Assets.instance.buyOk));
		device.frame();
		assertEquals("CONTINUE", status(game));

		int coins = GameData.instance.goldNumberAGame, gold = GameData.instance.goldNumber;
		String hudDistance = game.distanceLabel.getText().toString(), hudCoins = game.scoreLabel.getText().toString();
		tap((Actor) get(game, "continueEnd"));
		assertEquals("OVER", status(game));
		int score = ((NumberRender) get(game, "gameOverScoreNumberRender")).n;
		// The game-over score is the whole distance, the same number the distance label showed.
		assertEquals(Integer.parseInt(hudDistance), score);
		assertEquals((int) GameData.instance.distanceAGame, score);
		assertTrue(score > 0);
		// The game-over gold drops the label's tenth, so 12.5 shows as 12.
		assertEquals((int) Float.parseFloat(hudCoins), ((NumberRender) get(game, "gameoverGoldNumberRender")).n);
		// The best shown is the stored 1000.5 cut to 1000. The run stays below it, so the stored
		// value is kept.
		assertEquals(1000, ((NumberRender) get(game, "topNumberRender")).n);
		assertEquals(1000.5f, GameData.instance.prefs.getFloat("top_score", 0), 0);
		// Banked gold is the run's coins / 10 in whole numbers, so 125 coins give 12.
		assertEquals(gold + coins / 10, GameData.instance.goldNumber);
		assertEquals(gold + coins / 10, GameData.instance.prefs.getInteger("gold_number", 0));
		device.frame();
		// A frame's draw is needed because a money NumberRender reloads n from GameData only when
		// drawn.
		assertEquals(GameData.instance.goldNumber, ((NumberRender) get(game, "goldNumberRender")).n);

		// The rate dialog, when shown, covers the game-over buttons.
		dismissRate(game);
		tap(find((Stage) get(game, "endStage"), Assets.instance.gameoverUpgrades));
		assertTrue(device.runUntil(() -> device.screen() instanceof UpgradeScreen, 15));
	}

	/**
	 * Job 17 (and job 11's dash): the dash boost completes the dash-at-start mission, a roll the slide mission, the
	 * run counts the jumps; the award for the distance; claim gives leaves once; outfits link.
	 */
	@Test
	public void missionsFromARunClaimAndDistanceAward() {
		launch();
		GameData.instance.addGold(1000);
		setMissions(new int[] {7, 4, 2}, new float[] {2, 799, 0}); // dashes 2 of 3, slides 799 of 800, jumps
		int leaves = GameData.instance.leafNumber;
		tapAt(((Table) get(toPrepare(), "tableBoosts")).getChildren().get(0), 340, 36); // the dash boost
		// Row 0 of the boosts is the dash.
		assertTrue(GameData.instance.properties[0]);
		GameScreen game = startRun();
		assertTrue("dashes", game.player.isImba());
		int award = GameData.instance.awardIndex;
		assertTrue(award < 15);
		// The dash starts half a unit short of the award distance and carries the run past it.
		GameData.instance.distanceAGame = GameData.awardDistance[award] - 0.5f; // the dash ends past 400
		assertTrue(device.runUntil(() -> game.player.playState == PlayerState.RUNNING, 5));
		device.frames(3);

		down((Actor) get(game, "roll"));
		// Pressing roll changes the state at once, without a frame.
		assertEquals(PlayerState.ROLLING, game.player.playState);
		up((Actor) get(game, "roll"));
		assertTrue("stands up", device.runUntil(() -> game.player.playState == PlayerState.RUNNING, 3));
		tap((Actor) get(game, "jump"));
		assertTrue("dies", device.runUntil(() -> status(game).equals("CONTINUE"), 60));
		tap((Actor) get(game, "continueEnd"));
		// Passing the award distance puts the award before the game-over screen.
		assertEquals("AWARD", status(game));
		Actor item = (Actor) get(game, "gameoverAwardItem");
		assertTrue(device.runUntil(item::isVisible, 10));
		tap(item);
		assertEquals("OVER", status(game));
		int[][] owned = {GameData.instance.maleHair, GameData.instance.maleClothe, GameData.instance.maleTrousers};
		// The award index picks the part (index % 3) and the item (index / 3 + 3). Award 4 gives
		// maleClothe[4].
		assertEquals(1, owned[award % 3][award / 3 + 3]);
		GameData.instance.calculateAwardIndex();
		// Once this award is owned, the next index is the next award.
		assertEquals(award + 1, GameData.instance.awardIndex);

		// One more dash and one more slide complete 3 of 3 and 800 of 800.
		assertEquals(3, GameData.instance.missionProcess[0], 0);
		assertEquals(800, GameData.instance.missionProcess[1], 0);
		assertEquals(GameData.instance.missionCompleteNumber[2], GameData.instance.missionProcess[2], 0);
		assertTrue(GameData.instance.missionProcess[2] >= 1);
		assertEquals(GameData.instance.missionProcess[2], GameData.instance.prefs.getFloat("mission_process_2", -1), 0);
		dismissRate(game);
		for (String name : new String[] {"overMission1", "overMission2"}) {
			Actor claim = (Actor) get(game, name);
			// Status 1 means finished but not claimed, 2 claimed and 0 unfinished.
			assertEquals(1, get(claim, "status"));
			tap(claim);
			// Each claim gives 2 leaves.
			assertEquals(leaves + 2, GameData.instance.leafNumber);
			tap(claim);
			assertEquals("claimed once", leaves + 2, GameData.instance.leafNumber);
			leaves += 2;
		}
		tap((Actor) get(game, "overMission3"));
		assertEquals("unfinished: nothing", leaves, GameData.instance.leafNumber);
		assertTrue(GameData.instance.prefs.getBoolean("mission_gift_0", false) && GameData.instance.prefs.getBoolean("mission_gift_1", false));

		device.run(0.3); // the run's buttons take one tap each 300 ms
		tap(find((Stage) get(game, "endStage"), Assets.instance.gameoverChanges));
		assertTrue(device.runUntil(() -> device.screen() instanceof ClotheScreen, 15));
		// Leaving the run empties its stages.
		assertEquals("the run's stages released", 0, ((Stage) get(game, "uiStage")).getActors().size);
	}

	/**
	 * Rules of job 17: progress is the count kept across runs, a claimed gift stays claimed after a relaunch, and a run
	 * short of the award distance ends without the award. Job 11's rules: a coin across the edge of the player's box is
	 * picked up; the full-screen ad, not ready when the third game ended, shows at the end of a later one.
	 */
	@Test
	public void missionCountsAcrossRunsClaimStaysClaimedNoAwardShortOfTheDistance() throws ReflectiveOperationException {
		launch();
		setMissions(new int[] {8, 2, 4}, new float[] {10, 5, 0}); // sky bonuses 10 of 10, 5 jumps, slides
		// Progress stored at 10 of 10 with the gift marked claimed stands for a mission finished
		// in an earlier run.
		GameData.instance.prefs.putFloat("mission_process_0", 10);
		GameData.instance.prefs.putBoolean("mission_gift_0", true); // claimed in an earlier run
		GameData.instance.prefs.flush();
		launch();
		int leaves = GameData.instance.leafNumber;
		toPrepare();
		Field played = GameScreen.class.getDeclaredField("playGameNumber");
		played.setAccessible(true);
		// The game count is static, so it is set on the class, with no instance.
		played.setInt(null, 3); // three games ended, the ad not ready at the third
		GameScreen game = startRun();
		int award = GameData.instance.awardIndex;
		@SuppressWarnings("unchecked")
		Pool<Gold> golds = (Pool<Gold>) get(game, "goldPool");
		Gold gold = golds.obtain();
		gold.init(1, golds, game.player, null, game, false);
		// The player's x and y times 100 give stage pixels here. The coin's centre goes 50 pixels
		// below the player's centre.
		gold.setPosition(game.player.x * 100 - gold.getWidth() / 2, game.player.y * 100 - 50 - gold.getHeight() / 2);
		((Stage) get(game, "layer2Stage")).addActor(gold);
		// One frame is enough for the pickup.
		device.frame();
		assertTrue("a coin across the foot of the player's box", gold.playerGotIt);
		tap((Actor) get(game, "jump"));
		assertTrue("dies", device.runUntil(() -> status(game).equals("CONTINUE"), 60));
		GameData.instance.distanceAGame = GameData.awardDistance[award] - 30; // set after the fall: how far it runs first depends on the map
		tap((Actor) get(game, "continueEnd"));
		assertEquals("no award", "OVER", status(game));
		assertTrue("the full-screen ad", Platform.isFullScreenSmallShowing());
		GameData.instance.calculateAwardIndex();
		// The run ended short of the award distance, so the index stays the same.
		assertEquals(award, GameData.instance.awardIndex);

		// The 5 jumps counted before plus this run's one give 6.
		assertEquals(6, GameData.instance.missionProcess[1], 0);
		assertEquals(2, get(get(game, "overMission1"), "status"));
		assertEquals(0, get(get(game, "overMission2"), "status"));
		dismissRate(game);
		tap((Actor) get(game, "overMission1"));
		// A gift claimed before the relaunch gives nothing again.
		assertEquals("no second gift", leaves, GameData.instance.leafNumber);
	}

	/** Job 18: focus loss stops the current screen's music; in a run it also pauses it; the activity's pause saves the versus ranks. */
	@Test
	public void focusAndPause() {
		launch();
		Music menu = (Music) get(Assets.instance, "mainscreenMusic");
		GameData.instance.isMusicOn = true;
		assertTrue(menu.isPlaying());
		device.focus(false);
		// The focus loss takes effect on the next frame.
		device.frame();
		assertFalse(menu.isPlaying());
		device.focus(true);
		assertTrue(menu.isPlaying());

		toPrepare();
		GameScreen game = startRun();
		Music music = (Music) get(Assets.instance, "currentMusic");
		assertTrue(music.isPlaying());
		device.focus(false);
		device.frames(3);
		assertFalse("the run's music stops", music.isPlaying());
		// A pending turn gives the pause's save a match to write.
		GameTurn turn = new GameTurn();
		turn.matchId = "focus-match";
		turn.status = GameTurn.PENDING;
		GameData.instance.matches.put(turn.matchId, turn);
		float distance = GameData.instance.distanceAGame;
		device.pause();
		assertEquals("PAUSE", status(game));
		boolean saved = false;
		// Ranks are stored as a count under ranknumber, with each match id under match_i_matchId.
		for (int i = 0; i < GameData.instance.prefs.getInteger("ranknumber", 0); i++)
			saved |= turn.matchId.equals(GameData.instance.prefs.getString("match_" + i + "_matchId", ""));
		assertTrue("ranks saved", saved);
		device.resume();
		// Resuming and regaining focus restarts the music but leaves the run paused.
		device.focus(true);
		device.frames(5);
		assertTrue("music again", music.isPlaying());
		assertEquals("PAUSE", status(game));
		assertEquals(distance, GameData.instance.distanceAGame, 0);

		tap((Actor) get(game, "pauseContinue"));
		assertEquals("RUNNING", status(game));
		Actor countdown = (Actor) get(game, "continueNumber");
		assertTrue(countdown.isVisible());
		device.frames(30);
		// The countdown shown after pauseContinue holds the distance still.
		assertEquals("stands still while counting down", distance, GameData.instance.distanceAGame, 0);
		assertTrue(device.runUntil(() -> !countdown.isVisible(), 15));
		assertTrue("runs on", device.runUntil(() -> GameData.instance.distanceAGame > distance, 2));

		tap((Actor) get(game, "pause"));
		tap(find((Stage) get(game, "pauseStage"), Assets.instance.pauseMain));
		assertTrue("quit to the menu", device.runUntil(() -> device.screen() instanceof MainScreen, 15));
	}

	// ---- the way there, by taps

	void launch() {
		device = Device.start(MainActivity.class);
		assertTrue(device.runUntil(() -> device.screen() instanceof MainScreen, 20));
	}

	/** Main menu → endless → start: the prepare screen. */
	PrepareScreen toPrepare() {
		if (GameData.instance.currentMaxLevel == 0) GameData.instance.setMaxLevelNumber(1); // endless opens after level 1
		MainScreen main = (MainScreen) device.screen();
		Image endless = (Image) get(main, "endless");
		// This wait is not asserted. If it times out, the tap is made anyway.
		device.runUntil(() -> endless.getActions().size == 0, 10);
		tap(endless);
		Image start = (Image) get(main, "start2");
		// start2 slides in from the left, so an X above 0 with no actions left means it is in
		// place.
		assertTrue(device.runUntil(() -> start.getActions().size == 0 && start.getX() > 0, 10));
		tap(start);
		assertTrue(device.runUntil(() -> device.screen() instanceof PrepareScreen, 15));
		device.frame();
		return (PrepareScreen) device.screen();
	}

	/** Prepare's start → loading → the run; past the award intro until the player runs. */
	GameScreen startRun() {
		device.run(0.25); // prepare takes one tap each 200 ms
		tap(find((Stage) get(device.screen(), "stage"), Assets.instance.readyStart));
		assertTrue(device.runUntil(() -> device.screen() instanceof GameScreen, 15));
		GameScreen game = (GameScreen) device.screen();
		// The award intro shows only on some starts and must be tapped away before running.
		if (status(game).equals("AWARD_START")) tap(find((Stage) get(game, "awardStage"), Assets.instance.gameoverAwardTap));
		assertTrue(device.runUntil(() -> status(game).equals("RUNNING"), 10));
		device.frames(3); // the world's first steps set the player on the ground
		return game;
	}

	void setMissions(int[] types, float[] counted) {
		Preferences prefs = GameData.instance.prefs;
		for (int i = 0; i < 3; i++) {
			// Type keys are numbered from 1, progress and gift keys from 0, and each counted value
			// is keyed by its type.
			prefs.putInteger("today_mission_type_" + (i + 1), types[i]);
			prefs.putFloat("mission_process_" + i, 0);
			prefs.putBoolean("mission_gift_" + i, false);
			prefs.putFloat("missionCompleteNumber" + types[i], counted[i]);
		}
		prefs.flush();
	}

	void dismissRate(GameScreen game) {
		RateStage rate = (RateStage) get(game, "rateStage");
		// The rate dialog shows only after some runs.
		if (rate.isShow) tap(find(rate, Assets.instance.rateLater));
	}

	RunGame runGame() {
		return (RunGame) device.activity.getApplicationListener();
	}

	static String status(GameScreen game) {
		// The cast picks String.valueOf(Object), so a null status gives "null" instead of
		// throwing.
		return String.valueOf((Object) game.gameStatus);
	}

	Vector2 centre(Actor actor, float x, float y) {
		// This returns a stage point with no screen conversion, and device.tap is given it as it
		// is.
		return actor.localToStageCoordinates(new Vector2(x, y));
	}

	void tap(Actor actor) {
		tapAt(actor, actor.getWidth() / 2, actor.getHeight() / 2);
	}

	/**
	 * Unlike the shared tap helper, this makes no wait. Callers run the device before the next tap
	 * themselves.
	 */
	void tapAt(Actor actor, float x, float y) {
		Vector2 c = centre(actor, x, y);
		device.tap(c.x, c.y);
	}

	void down(Actor actor) {
		Vector2 c = centre(actor, actor.getWidth() / 2, actor.getHeight() / 2);
		device.down(c.x, c.y);
	}

	void up(Actor actor) {
		Vector2 c = centre(actor, actor.getWidth() / 2, actor.getHeight() / 2);
		device.up(c.x, c.y);
	}

	/**
	 * The match is on the identical region object, among the stage's direct children only.
	 */
	static Actor find(Stage stage, TextureRegion region) {
		for (Actor a : stage.getActors())
			if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == region) return a;
		throw new AssertionError("no button with region " + region);
	}

	/**
	 * Unlike the shared helper, this reads one field name, not a dotted path, and fails with an
	 * AssertionError.
	 */
	static Object get(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look further up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
