/*
 * Robolectric tests that start the game at the main menu and drive it by simulated taps, drags and
 * holds. They read private screen and actor fields by reflection through the inherited helpers.
 * Before tapping Adventure, each test sets the saved max level, which decides whether the tutorial
 * or the level select opens. The tutorial test plays a level frame by frame, reacting to the
 * tutorial's current step. The local helpers tap without waiting and check the three rank times
 * shown on the level info.
 */
package com.me.mygdxgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.me.mygdxgame.gameobject.Player;
import com.me.mygdxgame.gameobject.Player.PlayerState;
import com.me.mygdxgame.screens.HelpScreen;
import com.me.mygdxgame.screens.LevelSelectScreen;
import com.me.mygdxgame.screens.MainScreen;
import com.me.mygdxgame.screens.PrepareScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7 (adventure), 8 (tutorial) and 9 (level select), reached from MainActivity by taps. */
@RunWith(RobolectricTestRunner.class)
public class AdventureJobsTest extends AdventureShopJobs {

	@Test
	public void adventureLeadsToTheTutorialFirstAndLaterToLevelSelect() {
		menu();
		// With no level open, Adventure leads to the tutorial. Skipping it records level 1 as
		// open, so the second Adventure tap goes straight to the level select.
		data.setMaxLevelNumber(0);
		tap(get(device.screen(), "adventure"));
		HelpScreen help = await(HelpScreen.class);
		tap(at((Stage) get(help, "firstStage"), 314, 135)); // the intro's ok
		tap(at((Stage) get(help, "uiStage"), 713, 404)); // skip
		LevelSelectScreen levels = await(LevelSelectScreen.class);
		assertEquals(1, data.currentMaxLevel);
		assertEquals(1, data.prefs.getInteger("max_level_number", 0));
		device.run(1.1);
		tap(get(levels, "back"));
		await(MainScreen.class);
		awaitMenu();
		tap(get(device.screen(), "adventure"));
		await(LevelSelectScreen.class);
	}

	@Test
	public void tutorialTeachesTapJumpRollAndRushToTheEndMarker() {
		menu();
		data.setMaxLevelNumber(0);
		tap(get(device.screen(), "adventure"));
		HelpScreen help = await(HelpScreen.class);
		Player player = get(help, "player");
		World world = get(help, "world");
		// The tutorial's world starts with two bodies, the ground and the player, and the player's
		// body belongs to that same world.
		assertEquals(2, world.getBodyCount()); // the ground and the player
		assertSame(world, player.body.getWorld());
		device.run(0.5);
		// While the intro waits for its ok, the step counter stays at -1.
		assertEquals(-1, (int) get(help, "helpProcess"));
		tap(at((Stage) get(help, "firstStage"), 314, 135));
		Vector2 roll = centre(get(help, "roll")), rush = centre(get(help, "rush"));
		List<Integer> steps = new ArrayList<>();
		List<PlayerState> states = new ArrayList<>();
		boolean rolling = false;
		// A 40 s wall-clock limit keeps a failing run from hanging; the assertions after the loop
		// then report which step was missed.
		long end = System.currentTimeMillis() + 40000;
		int step;
		// One frame per pass. Steps and states keep each distinct value in first-seen order, so
		// the check after the loop also proves the steps came in order.
		while ((step = get(help, "helpProcess")) < 4 && System.currentTimeMillis() < end) {
			if (!steps.contains(step)) steps.add(step);
			PlayerState state = player.playState;
			if (!states.contains(state)) states.add(state);
			if (step == 0) { // jump over the obstacle
				float x = ((Actor) get(help, "obstacle1")).getX();
				// press is used here instead of tap, so that no extra time passes between frames.
				if (state == PlayerState.RUNNING && x < 230 && x > 150) press(get(help, "jump"));
			} else if (step == 1) { // jump twice for the two coins high up
				float x = ((Actor) get(help, "gold1")).getX();
				// One jump when the coin is between x 250 and 350, then a second jump while
				// falling with jump power left. The second jump gives the JUMP_AGAIN state that is
				// checked after the loop.
				if (state == PlayerState.RUNNING && x < 350 && x > 250 || state == PlayerState.FALLING && player.jumpPower > 0) {
					press(get(help, "jump"));
				}
			} else if (step == 2) { // roll under the column
				Actor column = get(help, "obstacle2");
				// The rolling flag keeps down and up paired. The hold starts as the column nears
				// and ends once its right edge has passed x 100.
				if (!rolling && column.getX() < 260 && column.getRight() > 100) {
					device.down(roll.x, roll.y);
					rolling = true;
				} else if (rolling && column.getRight() < 100) {
					device.up(roll.x, roll.y);
					rolling = false;
				}
			} else if (step == 3 && !rolling) { // hold rush until the end marker has passed
				device.down(rush.x, rush.y);
				rolling = true;
			}
			device.frame();
		}
		device.up(rush.x, rush.y);
		assertEquals(Arrays.asList(0, 1, 2, 3), steps);
		assertTrue(states.toString(), states.containsAll(Arrays.asList(PlayerState.JUMP_AGAIN, PlayerState.ROLLING)));
		assertEquals(4, (int) get(help, "helpProcess"));
		// Finishing the tutorial does not open level 1 until the final tap.
		assertEquals(0, data.currentMaxLevel);
		device.tap(400, 240); // the finish: any tap
		await(LevelSelectScreen.class);
		assertEquals(1, data.currentMaxLevel);
		assertTrue(data.isFirstBonus);
	}

	@Test
	public void levelSelectShowsOpenLevelsTimesAndLeadsToPrepareAndHelp() {
		menu();
		data.setMaxLevelNumber(2);
		data.currentSelectLevel = 1;
		data.playerTime[0] = 50; // beats the three rivals on level 1 (66, 65, 64)
		data.playerTime[1] = 85;
		tap(get(device.screen(), "adventure"));
		LevelSelectScreen screen = await(LevelSelectScreen.class);
		assertEquals(2, data.currentSelectLevel); // the newest open level is selected
		Array<Actor> levels = get(screen, "levels");
		assertEquals(45, levels.size);
		// Only the first two of the 45 level actors are marked open.
		for (int i = 0; i < 45; i++) assertEquals(i < 2, get(levels.get(i), "isOK"));
		Actor info = get(screen, "info");
		device.run(1.1);
		assertTrue(info.isVisible());

		tap(levels.get(0));
		assertEquals(1, data.currentSelectLevel);
		assertTrue(info.isVisible());
		assertSame(levels.get(0), get(info, "currentLevel"));
		// The three best times are shown in ascending order. On level 1, 50 beats the rivals, so
		// 66 drops off the list.
		assertRanks(info, 50, 64, 65); // you, then Strawberry and Tiffany
		device.run(1.1);
		tap(levels.get(1));
		assertEquals(2, data.currentSelectLevel);
		assertSame(levels.get(1), get(info, "currentLevel"));
		assertRanks(info, 62, 64, 65); // the rivals, your 85 comes last
		device.run(1.1);
		tap(levels.get(2)); // locked: only closes the info
		assertEquals(2, data.currentSelectLevel);
		assertFalse(info.isVisible());

		Stage stage = get(screen, "stage");
		float x = stage.getCamera().position.x;
		// Eight 50 px drags to the right, from x 200 to 600, pull the camera left until it rests
		// at x 400, the map's start.
		device.down(200, 240); // scroll the map back to its start
		for (int i = 1; i <= 8; i++) device.drag(200 + i * 50, 240);
		device.up(600, 240);
		device.run(0.3);
		assertTrue(stage.getCamera().position.x < x);
		assertEquals(400, stage.getCamera().position.x, 0.1f);
		device.run(1.1);
		tap(get(screen, "leveluiT")); // help
		HelpScreen help = await(HelpScreen.class);
		tap(at((Stage) get(help, "firstStage"), 314, 135));
		tap(at((Stage) get(help, "uiStage"), 713, 404)); // skip keeps what is open
		screen = await(LevelSelectScreen.class);
		// Skipping the tutorial with two levels open keeps the max level at 2.
		assertEquals(2, data.currentMaxLevel);
		device.run(1.1);
		tap(get(screen, "play"));
		PrepareScreen prepare = await(PrepareScreen.class);
		assertFalse(PrepareScreen.isEndlessMode);
		assertEquals(2, data.prefs.getInteger("current_select_level", 0));
		Table boosts = get(prepare, "tableBoosts");
		for (int i = 0; i < 4; i++) assertEquals(i + 1, (int) get(boosts.getChild(i), "type")); // a level: boosts 1-4
		assertNull(get(prepare, "containerMission")); // and no missions
		// The back button is found by its exact stage position.
		tap(at((Stage) get(prepare, "stage"), 393, 7)); // back
		await(LevelSelectScreen.class);
	}

	/** A tap on a game button, with no wait. */
	void press(Actor button) {
		// Unlike the inherited tap, this does not run 0.45 s afterwards, so the tutorial loop can
		// keep stepping one frame at a time.
		Vector2 v = centre(button);
		device.tap(v.x, v.y);
	}

	/**
	 * The inherited screen() flips y against Device.HEIGHT, so the result is ready for device.tap,
	 * down and up.
	 */
	static Vector2 centre(Actor a) {
		return screen(a, a.getWidth() / 2, a.getHeight() / 2);
	}

	void assertRanks(Actor info, int... times) {
		Object[] rank = get(info, "rank");
		// The info's rank array must hold at least three entries, and times must supply three
		// values, compared in order.
		for (int i = 0; i < 3; i++) assertEquals(times[i], (int) get(rank[i], "score"));
	}
}
