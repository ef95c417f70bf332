/*
 * Drives MainActivity through the Device harness and checks the main menu's daily gift, music and
 * sound switches, rate and more-games links, back key, exit and limited offer. Each test starts
 * from FreshInstall.reset, may seed saved preferences, and then launches. It finds buttons by the
 * TextureRegion they show on whichever Stage holds libGDX input, and taps their centres. It checks
 * GameData fields, saved preferences, started intents and toasts. The rule tests place saved times
 * relative to a single captured now and read back how the game moved them.
 */
package com.me.mygdxgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.doodlemobile.gamecenter.Platform;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.device.Device;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.gameobject.DollarStore;
import com.me.mygdxgame.gameobject.LoginInGiftStage;
import com.me.mygdxgame.gameobject.RateStage;
import com.me.mygdxgame.screens.GameScreen;
import com.me.mygdxgame.screens.LoadingScreen;
import com.me.mygdxgame.screens.MainScreen;
import com.me.mygdxgame.screens.PrepareScreen;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-6 of JOBS.md on the main menu, each reached from MainActivity by taps and the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {
	/**
	 * Milliseconds, used to shift the saved login and offer start times against the real clock.
	 */
	static final long HOUR = 3600000L, DAY = 24 * HOUR;
	Device device;
	MainScreen main;

	@Before
	public void freshPlayer() {
		FreshInstall.reset();
	}

	/** The game's preferences: GameData's once the game has run in this JVM, else the app's fresh ones. */
	static Preferences prefs() {
		// Once a game has run, GameData.instance.prefs is the object the game reads, so seeds
		// written here reach it directly. Before that, the app's "FunRunSsc" shared preferences
		// are wrapped so the first launch reads them.
		return Gdx.app != null ? GameData.instance.prefs : new AndroidPreferences(
				RuntimeEnvironment.getApplication().getSharedPreferences("FunRunSsc", Context.MODE_PRIVATE));
	}

	/** Starts MainActivity with the given saved state and waits for the main menu and its buttons' slide-in. */
	MainScreen launch(Consumer<Preferences> saved) {
		// The seed is written and flushed before Device.start, so the game sees it while it loads.
		Preferences p = prefs();
		saved.accept(p);
		p.flush();
		device = Device.start(MainActivity.class);
		assertTrue(device.runUntil(() -> device.screen() instanceof MainScreen, 20));
		main = (MainScreen) device.screen();
		// Waiting stops when the gift popup is up or when the button's slide-in actions are over,
		// so later taps hit the buttons' resting positions.
		Image adventure = find(main.stage, Assets.instance.mainPlayAdventure); // the menu stands still under the gift
		assertTrue(device.runUntil(() -> main.haveLogininGift || !adventure.hasActions(), 10));
		return main;
	}

	MainScreen launch() {
		// No seed, so the saved state left by the previous launch in the same test carries over.
		return launch(p -> {});
	}

	/**
	 * Matches by identity of the region (==), not by its pixels, and returns the first such Image;
	 * null tells callers the button is absent.
	 */
	static Image find(Stage stage, TextureRegion region) {
		for (Actor a : stage.getActors())
			if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == region)
				return (Image) a;
		return null;
	}

	/** Stage the touches go to now. */
	static Stage input() {
		// The cast throws ClassCastException if the input processor is not a Stage.
		return (Stage) Gdx.input.getInputProcessor();
	}

	/** Taps the centre of the actor showing the region on the stage that takes input, after the menu's 400 ms touch guard. */
	void tap(TextureRegion region) {
		Image button = find(input(), region);
		assertNotNull("button on the stage taking input", button);
		Vector2 c = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
		// 0.45 s of game time passes the 400 ms guard, so the tap is not dropped.
		device.run(0.45);
		device.tap(c.x, c.y);
	}

	void back() {
		device.run(0.45);
		device.back();
	}

	Intent nextStarted() {
		// Robolectric removes the intent it returns, so each call yields the next started
		// activity, or null when none was started since the last call.
		return shadowOf(device.activity).getNextStartedActivity();
	}

	static boolean mainMusicPlaying() throws Exception {
		// mainscreenMusic is private, so it is read by reflection from Assets.instance.
		Field f = Assets.class.getDeclaredField("mainscreenMusic");
		f.setAccessible(true);
		return ((Music) f.get(Assets.instance)).isPlaying();
	}

	@Test
	public void launchSeedsAndGivesTheDailyGift() {
		device = Device.start(MainActivity.class);
		assertTrue(device.screen() instanceof LoadingScreen);
		// Nothing by 4.7 s but the menu within the next 10 s bounds the loading time at about 5 s.
		assertFalse("5 s of loading at launch", device.runUntil(() -> device.screen() instanceof MainScreen, 4.7));
		assertTrue(device.runUntil(() -> device.screen() instanceof MainScreen, 10));
		main = (MainScreen) device.screen();
		assertEquals(100, prefs().getInteger("gold_number"));
		assertEquals(5, prefs().getInteger("leaf_number"));
		assertEquals(100, GameData.instance.goldNumber);
		assertEquals(5, GameData.instance.leafNumber);
		assertFalse("no gift on the very first launch", main.haveLogininGift);
		// The first launch stores its own time as the login anchor, within the last day.
		long anchor = prefs().getLong("lastlogintime");
		assertTrue(anchor <= System.currentTimeMillis() && anchor > System.currentTimeMillis() - DAY);

		// the next day: the first launch was a day earlier
		launch(p -> p.putLong("lastlogintime", anchor - DAY));
		assertTrue(main.haveLogininGift);
		assertTrue(input() instanceof LoginInGiftStage);
		assertEquals("day 1 gives 250 gold", 350, prefs().getInteger("gold_number"));
		assertEquals(1, prefs().getInteger("bonus_index"));
		assertEquals(anchor, prefs().getLong("lastlogintime"));
		device.run(0.45);
		// Any touch closes the gift; (400, 240) is just a point on the screen.
		device.tap(400, 240);
		assertFalse(main.haveLogininGift);
		assertSame(main.stage, input());
		assertEquals(350, GameData.instance.goldNumber);
	}

	@Test
	public void musicAndSoundSwitchesPersist() throws Exception {
		launch();
		Image music = find(main.stage, Assets.instance.mainMusic), sound = find(main.stage, Assets.instance.mainVolonRegion);
		assertTrue(mainMusicPlaying());
		// Red 1 means on; 0.5 means greyed, which is off.
		assertEquals(1f, music.getColor().r, 0);
		tap(Assets.instance.mainMusic);
		assertFalse(GameData.instance.isMusicOn);
		// Default true, so a missing key would fail rather than pass as off.
		assertFalse(prefs().getBoolean("music", true));
		assertFalse(mainMusicPlaying());
		assertEquals("greyed: off", 0.5f, music.getColor().r, 0);
		tap(Assets.instance.mainVolonRegion);
		assertFalse(GameData.instance.isSoundOn);
		assertFalse(prefs().getBoolean("volon", true));
		assertEquals(0.5f, sound.getColor().r, 0);

		// both stay off at the next launch
		launch();
		assertFalse(mainMusicPlaying());
		assertEquals(0.5f, find(main.stage, Assets.instance.mainMusic).getColor().r, 0);
		assertEquals(0.5f, find(main.stage, Assets.instance.mainVolonRegion).getColor().r, 0);
		tap(Assets.instance.mainMusic);
		assertTrue(GameData.instance.isMusicOn);
		// Default false, for the same reason in the other direction.
		assertTrue(prefs().getBoolean("music", false));
		assertTrue(mainMusicPlaying());
		assertEquals(1f, find(main.stage, Assets.instance.mainMusic).getColor().r, 0);
	}

	@Test
	public void rateOpensTheStorePage() {
		launch();
		tap(Assets.instance.mainRate);
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.dm.ssc.dumbrun", intent.getDataString());

		// no store app on the phone
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(Assets.instance.mainRate);
		assertNull(nextStarted());
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateStageAfterLongRuns() {
		launch(p -> {
			p.putBoolean("first_game", false);
			p.putInteger("max_level_number", 1); // endless is open
			p.putBoolean("adfree", true);
			// An hour ago is the same day, so no gift popup covers the menu.
			p.putLong("lastlogintime", System.currentTimeMillis() - HOUR);
			for (int i = 3; i < 8; i++) // every award outfit owned: no award screen
				for (String part : new String[] {"male_hair", "male_clothe", "male_trousers"}) p.putInteger(part + i, 1);
		});
		tap(Assets.instance.mainPlayEndlessRegion);
		Image start = find(input(), Assets.instance.mainStart);
		assertTrue(device.runUntil(() -> !start.hasActions(), 10)); // its buttons slide in
		tap(Assets.instance.mainStart);
		runPast500AndEnd();
		RateStage rate = (RateStage) input();
		// ratetime counts showings: 1 after the first long run, 2 after the second. Tapping rate
		// sets it to 3.
		assertEquals(1, prefs().getInteger("ratetime"));
		tap(Assets.instance.rateLater);
		assertFalse(rate.isShow);
		assertNotNull("back on the game over", find(input(), Assets.instance.gameoverRestar));
		assertNull(nextStarted());

		tap(Assets.instance.gameoverRestar);
		runPast500AndEnd();
		rate = (RateStage) input();
		assertEquals(2, prefs().getInteger("ratetime"));
		tap(Assets.instance.rateRate);
		assertFalse(rate.isShow);
		assertEquals("market://details?id=com.dm.ssc.dumbrun", nextStarted().getDataString());
		assertEquals("rated: never again", 3, prefs().getInteger("ratetime"));
	}

	/** Prepare's start, the run until the player dies, and its end after more than 500 m. */
	void runPast500AndEnd() {
		assertTrue(device.runUntil(() -> device.screen() instanceof PrepareScreen, 15));
		tap(Assets.instance.readyStart);
		assertTrue(device.runUntil(() -> device.screen() instanceof GameScreen, 15));
		GameScreen game = (GameScreen) device.screen();
		assertTrue(device.runUntil(() -> "RUNNING".equals(String.valueOf((Object) game.gameStatus)), 10));
		// Forced past the 500 m threshold once the run is RUNNING, so the rate prompt follows the
		// game over.
		GameData.instance.distanceAGame = 501; // as far as a long run goes
		// Status is compared by its string form; a 60 s limit leaves time for the player to die on
		// its own.
		assertTrue("dies", device.runUntil(() -> "CONTINUE".equals(String.valueOf((Object) game.gameStatus)), 60));
		// Ending instead of continuing leads to the game over and then the rate stage.
		tap(Assets.instance.continueEnd);
	}

	@Test
	public void moreGamesGoesToThePlatform() {
		launch();
		tap(Assets.instance.mainMoregame);
		assertEquals("market://search?q=games", nextStarted().getDataString());
		tap(Assets.instance.mainMoregame);
		assertNull("once until the game comes back", nextStarted());

		back(); // exit dialog with the ad
		tap(Assets.instance.endMoreGame);
		assertEquals("market://search?q=games", nextStarted().getDataString());
		tap(Assets.instance.endBack);
		// Set only in memory; it is enough to switch the back key to the plain exit dialog.
		GameData.instance.adFree = true;
		back(); // the plain exit dialog
		tap(Assets.instance.exitMoregame);
		assertEquals("market://search?q=games", nextStarted().getDataString());
	}

	@Test
	public void backKeyClosesOverlaysAndLeaves() {
		launch();
		tap(Assets.instance.limitedoffer);
		assertSame(main.timeLimitStage, input());
		back();
		assertSame("the offer closes first", main.stage, input());

		back();
		assertNotNull("exit dialog with the ad", find(input(), Assets.instance.endOk));
		assertTrue(Platform.isFullScreenSmallShowing());
		back();
		assertFalse(Platform.isFullScreenSmallShowing());
		assertSame(main.stage, input());
		back();
		tap(Assets.instance.endBack);
		assertFalse(Platform.isFullScreenSmallShowing());
		assertSame(main.stage, input());

		GameData.instance.adFree = true;
		back();
		assertNotNull("plain exit dialog", find(input(), Assets.instance.exitYes));
		assertFalse(Platform.isFullScreenSmallShowing());
		tap(Assets.instance.exitNo);
		assertSame(main.stage, input());
		back();
		// This manager allows every permission but turns System.exit into a SecurityException.
		// Exit's exit(0) can then be caught without stopping the test JVM, and the finally block
		// puts the old manager back.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			SecurityException quit = assertThrows(SecurityException.class, () -> tap(Assets.instance.exitYes));
			assertEquals("exit 0", quit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void limitedOfferSellsSuit5ThenSuit8() {
		launch();
		tap(Assets.instance.limitedoffer);
		Label countdown = null;
		for (Actor a : main.timeLimitStage.getActors())
			if (a instanceof Label && ((Label) a).getText().toString().contains(":")) countdown = (Label) a;
		assertNotNull(countdown);
		// Hours read 47 or 48, so a fresh offer runs about two days.
		assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("4[78]:\\d+:\\d+"));

		tap(Assets.instance.g2400); // 100 gold is too little
		assertTrue(input() instanceof DollarStore);
		assertTrue(((DollarStore) input()).isSellGold());
		tap(Assets.instance.buyOk);
		assertSame(main.timeLimitStage, input());
		// 100 + 2500 = 2600 gold; the 2400 price leaves 200.
		GameData.instance.addGold(2500);
		tap(Assets.instance.g2400);
		assertEquals(200, prefs().getInteger("gold_number"));
		// The product is 1 when all three parts hold 1, the owned value these tests write.
		assertEquals(1, prefs().getInteger("male_hair5") * prefs().getInteger("male_clothe5") * prefs().getInteger("male_trousers5"));
		assertFalse(find(main.stage, Assets.instance.limitedoffer).isVisible());
		tap(Assets.instance.timeLimitOkR1);
		assertSame(main.stage, input());

		launch(); // now suit 8, for leaves
		tap(Assets.instance.limitedoffer);
		// Status values seen here: 0 offers suit 5, 1 offers suit 8, -1 means the offer is over.
		assertEquals(1, GameData.instance.timeLimitStatus);
		tap(Assets.instance.y300); // 5 leaves are too little
		assertFalse(((DollarStore) input()).isSellGold());
		back();
		assertSame(main.timeLimitStage, input());
		// 5 + 300 leaves minus the 300 price leaves 5.
		GameData.instance.addLeaf(300);
		tap(Assets.instance.y300);
		assertEquals(5, prefs().getInteger("leaf_number"));
		assertEquals(1, prefs().getInteger("male_hair8") * prefs().getInteger("male_clothe8") * prefs().getInteger("male_trousers8"));
		tap(Assets.instance.timeLimitOkR2);

		launch();
		assertEquals("both bought: the offer is over", -1, GameData.instance.timeLimitStatus);
		assertNull(find(main.stage, Assets.instance.limitedoffer));
	}

	// ---- rules ----

	@Test
	public void dailyGiftCountsConsecutiveDaysOnceADay() {
		// Captured once, so every seed and check in this test shares one base time.
		long now = System.currentTimeMillis();
		launch(p -> { // yesterday was day 6 of the week
			p.putBoolean("first_game", false);
			p.putInteger("gold_number", 100);
			p.putInteger("leaf_number", 5);
			// 30 hours ago is more than one day and less than two, so it counts as consecutive.
			// Index 6 is the week's last day: 5 + 20 = 25 leaves, and the index wraps to 0.
			p.putLong("lastlogintime", now - 30 * HOUR);
			p.putInteger("bonus_index", 6);
		});
		assertTrue(main.haveLogininGift);
		assertEquals("day 7 gives 20 leaves", 25, prefs().getInteger("leaf_number"));
		assertEquals("then the week starts over", 0, prefs().getInteger("bonus_index"));
		// The stored time advances by one day rather than to now: now - 30 h + 24 h = now - 6 h.
		assertEquals(now - 6 * HOUR, prefs().getLong("lastlogintime"));
		back();
		assertFalse(main.haveLogininGift);
		assertSame(main.stage, input());

		// The saved time is now - 6 h, under a day, so no second gift comes.
		launch(); // later the same day
		assertFalse(main.haveLogininGift);
		assertEquals(25, prefs().getInteger("leaf_number"));

		launch(p -> { // a day missed
			// At 54 hours the stored time plus a day is still more than a day old, so the streak
			// restarts at day 1. Gold goes 100 + 250 = 350, and the time is set near now; now - 30
			// h would fail the last check.
			p.putLong("lastlogintime", now - 54 * HOUR);
			p.putInteger("bonus_index", 3);
		});
		assertTrue(main.haveLogininGift);
		assertEquals("day 1 again: 250 gold", 350, prefs().getInteger("gold_number"));
		assertEquals(1, prefs().getInteger("bonus_index"));
		assertTrue(prefs().getLong("lastlogintime") > now - DAY);
	}

	@Test
	public void limitedOfferStateFollowsStartTimeAndPurchases() {
		long now = System.currentTimeMillis();
		launch(p -> {
			p.putBoolean("first_game", false);
			// A start time an hour in the past leaves the offer over; three days in the future
			// gives status 1.
			p.putLong("start_time", now - HOUR);
		});
		assertEquals("the offer has run out", -1, GameData.instance.timeLimitStatus);
		assertNull(find(main.stage, Assets.instance.limitedoffer));

		launch(p -> p.putLong("start_time", now + 3 * DAY));
		assertEquals(1, GameData.instance.timeLimitStatus);
		tap(Assets.instance.limitedoffer);
		assertNotNull("suit 8 offered", find(input(), Assets.instance.y300));

		launch(p -> {
			// Owning suit 8 moves the offer back to suit 5, status 0.
			for (String part : new String[] {"male_hair8", "male_clothe8", "male_trousers8"}) p.putInteger(part, 1);
		});
		assertEquals("suit 8 owned: suit 5 offered", 0, GameData.instance.timeLimitStatus);
		tap(Assets.instance.limitedoffer);
		assertNotNull(find(input(), Assets.instance.g2400));
	}
}
