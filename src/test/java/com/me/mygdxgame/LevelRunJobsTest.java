package com.me.mygdxgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.device.Device;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.gameobject.Ground;
import com.me.mygdxgame.gameobject.Obstacle;
import com.me.mygdxgame.gameobject.Player;
import com.me.mygdxgame.gameobject.Player.PlayerState;
import com.me.mygdxgame.screens.GameScreenTimeMode;
import com.me.mygdxgame.screens.LevelSelectScreen;
import com.me.mygdxgame.screens.MainScreen;
import com.me.mygdxgame.screens.PrepareScreen;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 12, the level run: from the main menu by taps (adventure, level select, play, prepare,
 * start) into GameScreenTimeMode; a win, a loss by falling, the time running out, the pause
 * panel; then the star rule.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelRunJobsTest {

	private Device device;
	private GameScreenTimeMode run;

	@Before
	public void freshInstall() {
		FreshInstall.reset(); // level 1's times the tests change, too
	}

	@Test
	public void winLevel1StoresTimeStarsNextLevelAndGold() {
		play(1, 1);
		GameData d = GameData.instance;
		int gold = d.goldNumber;
		assertTrue(playing("gameTimeModeMusic"));
		// The condition never holds, so true means the run reached OVER within 60 seconds of wall
		// time.
		assertTrue("the level wins", drive(() -> false, 60));
		assertTrue(shown("winTitle"));
		assertTrue(playing("gameWinMusic"));
		// time is truncated to whole seconds, as playerTime stores it: 41.7 becomes 41.
		int seconds = (int) this.<Float> get(run, "time").floatValue();
		assertTrue(seconds < 64);
		assertEquals(seconds, d.playerTime[0]);
		assertEquals(seconds, d.prefs.getInteger("time_1"));
		assertEquals(3, d.levelStarNumber[0]);
		assertEquals(3, d.prefs.getInteger("level_star0"));
		assertEquals(2, d.currentMaxLevel);
		assertEquals(2, d.prefs.getInteger("max_level_number"));
		// The gold gained is an integer division: 57 collected in the run adds 5.
		assertEquals(gold + d.goldNumberAGame / 10, d.goldNumber);
		assertEquals(d.goldNumber, d.prefs.getInteger("gold_number"));
		Image[] stars = get(run, "stars"); // they come one by one
		// The stars animate in one after another, so visibility is checked only once every action
		// has finished.
		assertTrue(device.runUntil(() -> !stars[0].hasActions() && !stars[1].hasActions() && !stars[2].hasActions(), 10));
		for (Image star : stars)
			assertTrue(star.isVisible());

		tap(endStage(), Assets.instance.winNext);
		assertTrue(device.runUntil(() -> device.screen() instanceof PrepareScreen, 10));
		assertEquals(2, d.currentSelectLevel);
		assertEquals(2, d.prefs.getInteger("current_select_level"));
	}

	@Test
	public void fallingLosesAndBackKeyLeavesToLevelSelect() {
		play(2, 2);
		GameData d = GameData.instance;
		int gold = d.goldNumber;
		assertTrue("the player falls", device.runUntil(() -> "OVER".equals(status()), 40));
		assertTrue(shown("overTitle"));
		assertFalse(shown("winTitle"));
		assertTrue(playing("gameOverMusic"));
		assertTrue(run.player.body.getPosition().y < -1);
		assertEquals(0, d.levelStarNumber[1]);
		// Losing level 2 leaves the highest open level unchanged.
		assertEquals(2, d.currentMaxLevel);
		// A loss records the target plus 20 seconds: a target of 45.0 stores 65.
		assertEquals((int) d.targetTime[1] + 20, d.playerTime[1]);
		assertEquals(gold + d.goldNumberAGame / 10, d.goldNumber);
		device.run(2);
		for (Image star : this.<Image[]> get(run, "stars"))
			assertFalse(star.isVisible());
		assertFalse(shown("next"));
		assertNotNull(find(endStage(), Assets.instance.winUnnext));

		device.back();
		assertTrue(device.runUntil(() -> device.screen() instanceof LevelSelectScreen, 10));
	}

	@Test
	public void timeRunningOutLosesAndRestartGoesToPrepare() {
		device = Device.start(MainActivity.class);
		GameData d = GameData.instance;
		// A one-second target makes the clock run out long before the level can be finished.
		d.targetTime[0] = 1;
		// The added gold covers the 800 the shell costs, as checked below.
		d.addGold(1000);
		int gold = d.goldNumber;
		startAndPlay(1, 1, 2); // with a shell bought in prepare, used up at the start
		assertTrue(run.player.isHaveShell);
		// The bought boost is consumed at the start, both in memory and in the stored "pty2" flag.
		assertFalse(d.properties[2]);
		assertFalse(d.prefs.getBoolean("pty2"));
		assertEquals(gold - 800, d.goldNumber);
		assertTrue("the time runs out", device.runUntil(() -> "OVER".equals(status()), 10));
		assertTrue(shown("overTitle"));
		float time = this.<Float> get(run, "time");
		// The clock stops on the first frame past the target, so it overshoots by less than 0.1 s.
		assertTrue(time >= 1 && time < 1.1f);
		// The player is still on the ground, which shows that time ended the run and not a fall.
		assertTrue(run.player.body.getPosition().y > 0.9f); // still running on the ground
		assertEquals(0, d.levelStarNumber[0]);
		assertEquals(1, d.currentMaxLevel);
		assertEquals(1, d.prefs.getInteger("max_level_number"));

		tap(endStage(), Assets.instance.winRestart);
		assertTrue(device.runUntil(() -> device.screen() instanceof PrepareScreen, 10));
		assertEquals(1, d.currentSelectLevel);
	}

	@Test
	public void pauseContinueRestartAndQuit() {
		play(1, 1);
		device.run(0.5);
		tap(uiStage(), Assets.instance.pause);
		assertEquals("PAUSE", status());
		float time = this.<Float> get(run, "time");
		assertEquals(String.valueOf((int) time), this.<Label> get(run, "timeLabel").getText().toString());
		device.run(0.5);
		// The clock is frozen while paused, so an exact match is expected.
		assertEquals(time, this.<Float> get(run, "time"), 0);
		Stage pauseStage = get(run, "pauseStage");
		assertTrue(Gdx.input.getInputProcessor() == pauseStage);

		tap(pauseStage, Assets.instance.pauseContinue); // a countdown, then the run goes on
		assertEquals("RUNNING", status());
		// The countdown delays the restart, so the test waits for the clock to move.
		assertTrue(device.runUntil(() -> this.<Float> get(run, "time") > time, 5));

		device.back();
		assertEquals("PAUSE", status());
		device.run(0.4); // the panel takes one touch in 300 ms
		tap(pauseStage, Assets.instance.pauseQuit); // the "restart" region
		assertTrue(device.runUntil(() -> device.screen() instanceof PrepareScreen, 10));

		device.run(0.5);
		tap(this.<Stage> get(device.screen(), "stage"), Assets.instance.readyStart);
		assertTrue(device.runUntil(() -> device.screen() instanceof GameScreenTimeMode, 10));
		run = (GameScreenTimeMode) device.screen();
		assertTrue(device.runUntil(() -> "RUNNING".equals(status()), 10));
		tap(uiStage(), Assets.instance.pause);
		tap(this.<Stage> get(run, "pauseStage"), Assets.instance.pauseMain);
		assertTrue(device.runUntil(() -> device.screen() instanceof LevelSelectScreen, 10));
	}

	/**
	 * A star for each rival whose time the player matched or beat, whatever their order: the
	 * rivals' times are set a frame or two before the end marker is reached, around the seconds
	 * run by then: one rival slower, one as fast, one faster.
	 */
	@Test
	public void aStarForEachRivalMatchedOrBeaten() {
		play(1, 1);
		GameData d = GameData.instance;
		Actor ender = get(run, "ender");
		// This stops one or two frames before the end marker. speed * 100 is the pixels the marker
		// moves each frame, so at speed 0.05 the run stops once the marker is left of x 210.
		assertTrue(drive(() -> ender.getX() < 200 + 2 * run.speed * 100, 60));
		assertEquals("RUNNING", status());
		int s0 = (int) this.<Float> get(run, "time").floatValue();
		// One rival is faster, one slower and one equal. If the finish stays at s0, the player
		// beats s0 + 1 and matches s0, giving 2 stars. If it ticks to s0 + 1, the player only
		// matches s0 + 1, giving 1 star.
		d.player1Time[0] = s0 - 1;
		d.player2Time[0] = s0 + 1;
		d.player3Time[0] = s0;
		assertTrue(drive(() -> false, 1));
		assertTrue(shown("winTitle"));
		int seconds = d.playerTime[0];
		assertTrue(seconds == s0 || seconds == s0 + 1);
		int stars = seconds == s0 ? 2 : 1;
		assertEquals(stars, d.levelStarNumber[0]);
		Image[] images = get(run, "stars");
		assertTrue(device.runUntil(() -> !images[0].hasActions() && !images[1].hasActions() && !images[2].hasActions(), 10));
		for (int i = 0; i < 3; i++)
			assertEquals(i < stars, images[i].isVisible());
	}

	// ---------------------------------------------------------------------------------------

	/** Launches the game and plays the level from the main menu by taps; max is the highest open level. */
	private void play(int level, int max) {
		device = Device.start(MainActivity.class);
		startAndPlay(level, max, 0);
	}

	/** As play, on a launched game; boost > 0 buys that boost (level mode offers 1 to 4) in prepare. */
	private void startAndPlay(int level, int max, int boost) {
		assertTrue(device.runUntil(() -> device.screen() instanceof MainScreen, 20));
		GameData d = GameData.instance;
		// The level is chosen before the taps, so level select opens with it already selected.
		d.setMaxLevelNumber(max);
		d.currentSelectLevel = level;
		d.updateCurrentSelectLevel(true);
		MainScreen main = (MainScreen) device.screen();
		if (Gdx.input.getInputProcessor() != main.stage) device.back(); // the daily gift
		Image adventure = get(main, "adventure");
		assertTrue(device.runUntil(() -> !adventure.hasActions(), 10)); // the menu's buttons slide in
		tap(main.stage, adventure);

		assertTrue(device.runUntil(() -> device.screen() instanceof LevelSelectScreen, 10));
		device.run(0.5);
		LevelSelectScreen select = (LevelSelectScreen) device.screen();
		tap(this.<Stage> get(select, "stage"), this.<Image> get(select, "play"));

		assertTrue(device.runUntil(() -> device.screen() instanceof PrepareScreen, 10));
		device.run(0.5);
		Stage prepare = get(device.screen(), "stage");
		if (boost > 0) {
			Actor row = this.<Table> get(device.screen(), "tableBoosts").getChildren().get(boost - 1);
			// Stage coordinates are projected to screen pixels. x 300 falls on the price side of
			// the row, which buys the boost.
			Vector2 at = prepare.getViewport().project(row.localToStageCoordinates(new Vector2(300, row.getHeight() / 2)));
			device.tap(at.x, at.y); // the price side of the row
			device.run(0.4);
		}
		tap(prepare, Assets.instance.readyStart);

		assertTrue(device.runUntil(() -> device.screen() instanceof GameScreenTimeMode, 10));
		run = (GameScreenTimeMode) device.screen();
		assertEquals(level, d.currentSelectLevel);
		assertTrue(device.runUntil(() -> "RUNNING".equals(status()), 10));
	}

	/**
	 * Plays the run with its own buttons until it is over or the condition holds: the rush held,
	 * let go for a jump before each gap and each obstacle in the way, and for a roll under each
	 * hanging one. Tells whether it stopped in time.
	 */
	private boolean drive(BooleanSupplier until, double seconds) {
		Stage ui = uiStage();
		Vector2 rush = centre(ui, find(ui, Assets.instance.rush));
		Vector2 jump = centre(ui, find(ui, Assets.instance.buttonJump));
		Vector2 roll = centre(ui, find(ui, Assets.instance.buttonRoll));
		Array<Ground> grounds = get(run, "grounds");
		Vector2 held = null;
		// The deadline is measured in wall-clock time, not game time.
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!"OVER".equals(status()) && !until.getAsBoolean()) {
			if (System.nanoTime() > end) break;
			// The 4-pixel floor keeps the look-ahead windows from shrinking to nothing at low
			// speed.
			float step = Math.max(run.speed * 100, 4); // pixels a frame
			Player player = run.player;
			boolean onGround = player.playState == PlayerState.RUNNING || player.playState == PlayerState.ROLLING;
			boolean jumpNow = false, rollNow = false;
			for (int i = 0; i < grounds.size; i++) {
				Ground g = grounds.get(i);
				// the ground under the player (its box spans x 110 to 170) ends soon, with none following
				if (g.x <= 140 && g.getRight() >= 140 && g.getRight() - 140 < 8 * step) {
					jumpNow = true;
					for (int j = 0; j < grounds.size; j++) {
						Ground next = grounds.get(j);
						// Ground at the same height that starts within 5 px of the edge continues
						// the floor, so no jump is needed.
						if (next != g && next.x <= g.getRight() + 5 && next.getRight() > g.getRight() && next.y == g.y) jumpNow = false;
					}
				}
			}
			for (Actor actor : run.layer1Stage.getActors()) {
				if (!(actor instanceof Obstacle) || !((Obstacle) actor).isLive) continue;
				float ahead = actor.getX() - 170, behind = actor.getRight() - 110;
				// An obstacle whose bottom is between 105 and 160 hangs over the player and is
				// rolled under. Lower ones are jumped 0 to 10 frames ahead.
				if (actor.getY() > 105 && actor.getY() < 160 && ahead < 6 * step && behind > 0) rollNow = true;
				else if (actor.getY() <= 105 && ahead > 0 && ahead < 10 * step) jumpNow = true;
			}
			// Rolling wins over jumping, and a jump is only taken from the ground.
			Vector2 want = rollNow ? roll : jumpNow && onGround ? jump : rush;
			if (held != want) {
				if (held != null) device.up(held.x, held.y);
				device.down(want.x, want.y);
				held = want;
				// A jump is a tap, pressed and released at once. Clearing held makes the next pass
				// press the rush again.
				if (want == jump) {
					device.up(want.x, want.y);
					held = null;
				}
			} else {
				device.frame();
			}
		}
		// Releasing the held button means the next screen starts with no pointer down.
		if (held != null) device.up(held.x, held.y);
		// The deadline can end the loop, so the outcome is checked again here.
		return "OVER".equals(status()) || until.getAsBoolean();
	}

	/** Whether the Assets track is the one playing. */
	private boolean playing(String track) {
		Object music = get(Assets.instance, track);
		// The track must be the current music by identity, not just one that is playing.
		return music == get(Assets.instance, "currentMusic") && ((Music) music).isPlaying();
	}

	private String status() {
		// valueOf turns an enum into its name and a null into "null", so the comparisons never
		// throw.
		return String.valueOf(this.<Object> get(run, "gameStatus"));
	}

	private boolean shown(String image) {
		return this.<Image> get(run, image).isVisible();
	}

	private Stage uiStage() {
		return get(run, "uiStage");
	}

	private Stage endStage() {
		return get(run, "endStage");
	}

	private void tap(Stage stage, TextureRegion region) {
		tap(stage, find(stage, region));
	}

	private void tap(Stage stage, Actor actor) {
		Vector2 at = centre(stage, actor);
		device.tap(at.x, at.y);
	}

	private static Vector2 centre(Stage stage, Actor actor) {
		return stage.getViewport().project(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
	}

	/** The visible image showing the region. */
	private static Image find(Stage stage, TextureRegion region) {
		for (Actor actor : stage.getActors()) {
			if (actor instanceof Image && actor.isVisible() && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == region)
				return (Image) actor;
		}
		throw new AssertionError("no button " + region);
	}

	@SuppressWarnings("unchecked")
	private <T> T get(Object owner, String name) {
		try {
			// getDeclaredField searches only the runtime class, so fields inherited from a
			// superclass are not found.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
