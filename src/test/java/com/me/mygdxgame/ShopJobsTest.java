/*
 * Tests the prepare screen, the outfit shop and the upgrade shop, each reached by taps from the
 * main menu. They use AdventureShopJobs' menu, tap, at, get, find, await and screen helpers. Each
 * test first sets GameData directly through data and the local gold, level and unown helpers,
 * writing preferences where the game reads them back. It then taps actors or stage coordinates. It
 * checks in-memory values, saved keys and the NumberRender counters each screen shows, including
 * the exact-money edge where the last coin pays and one coin short opens the DollarStore.
 */
package com.me.mygdxgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.math.Vector2;
import com.me.mygdxgame.gameobject.DollarStore;
import com.me.mygdxgame.screens.ClotheScreen;
import com.me.mygdxgame.screens.GameScreen;
import com.me.mygdxgame.screens.LoadingScreen;
import com.me.mygdxgame.screens.MainScreen;
import com.me.mygdxgame.screens.PrepareScreen;
import com.me.mygdxgame.screens.UpgradeScreen;
import com.me.mygdxgame.util.NumberRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import skeleton.SkeletonArmature;

/** Jobs 10 (prepare), 13 (outfits) and 14 (upgrades), reached from MainActivity by taps. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends AdventureShopJobs {

	@Test
	public void prepareShowsMoneyMissionsAndBoostsAndStartsTheRun() {
		MainScreen main = menu();
		// Level 1 cleared opens the endless mode, which endlessPrepare goes through.
		data.setMaxLevelNumber(1);
		gold(500);
		for (int i = 0; i < 5; i++) data.updatePropertyNumber(i, false, true);
		int[] type = data.todayMissionType;
		float[] target = get(data, "missionTarget");
		// Three missions: the first finished but unclaimed, the second at half its target, the
		// third at zero. updateTodayMissionProcess recomputes their progress from these counts.
		data.missionCompleteNumber[type[0]] = target[type[0]]; // done, its leaves not claimed
		data.missionCompleteNumber[type[1]] = target[type[1]] / 2;
		data.missionCompleteNumber[type[2]] = 0;
		data.updateTodayMissionProcess();
		// Clearing the claimed flags, flushed, lets the first mission be claimed on the prepare
		// screen.
		for (int i = 0; i < 3; i++) data.prefs.putBoolean("mission_gift_" + i, false);
		data.prefs.flush();
		PrepareScreen prepare = endlessPrepare(main);
		Stage stage = get(prepare, "stage");
		NumberRender gold = get(prepare, "goldNumber"), leaf = get(prepare, "leafNumber");
		assertEquals(500, gold.n);
		assertEquals(data.leafNumber, leaf.n);

		tap(at(stage, 518, 418)); // the missions tab
		Table missions = get(prepare, "tableMission");
		assertEquals(3, missions.getChildren().size);
		for (int i = 0; i < 3; i++) assertEquals(i, (int) get(missions.getChild(i), "index"));
		// Status 1 is claimable, 0 is in progress, and 2 is claimed, as checked after the claim.
		assertEquals(1, (int) get(missions.getChild(0), "status")); // claim
		assertEquals(0, (int) get(missions.getChild(1), "status"));
		assertEquals(0.5f, data.getMissionProcess(1), 0.001f);
		int leaves = data.leafNumber;
		tap(missions.getChild(0));
		// The second tap finds status 2 and adds nothing, so the leaves rise by missionLeaf once.
		tap(missions.getChild(0)); // claimed once only
		assertEquals(leaves + data.missionLeaf[type[0]], data.leafNumber);
		assertEquals(data.leafNumber, leaf.n);
		assertEquals(2, (int) get(missions.getChild(0), "status"));
		assertTrue(data.prefs.getBoolean("mission_gift_0", false));

		tap(at(stage, 398, 418)); // the boosts tab
		Table boosts = get(prepare, "tableBoosts");
		for (int i = 0; i < 4; i++) assertEquals(i, (int) get(boosts.getChild(i), "type")); // endless: boosts 0-3
		// (300, 36) is a point inside each boost row; 500 - 200 - 150 leaves 150 gold, matched by
		// the counter.
		tap(boosts.getChild(0), 300, 36); // 200 gold
		tap(boosts.getChild(1), 300, 36); // 150 gold
		assertTrue(data.properties[0] && data.properties[1]);
		assertTrue(data.prefs.getBoolean("pty1", false));
		assertEquals(150, data.goldNumber);
		assertEquals(150, gold.n);
		DollarStore store = get(prepare, "dollarStore");
		// 800 is more than 150, so the gold is kept, the boost stays off and the store shows; the
		// back key closes it.
		tap(boosts.getChild(2), 300, 36); // 800 gold: too little, the store opens
		assertTrue(store.isShow);
		assertFalse(data.properties[2]);
		assertEquals(150, data.goldNumber);
		device.back();
		device.run(0.3);
		assertFalse(store.isShow);

		tap(at(stage, 201, 13)); // outfits
		ClotheScreen clothes = await(ClotheScreen.class);
		tap(at((Stage) get(clothes, "stage"), 6, 11)); // done
		prepare = await(PrepareScreen.class);
		// Start passes through LoadingScreen before GameScreen, which is why the loading screen is
		// checked first.
		tap(at((Stage) get(prepare, "stage"), 558, 7)); // start
		assertTrue(device.screen() instanceof LoadingScreen);
		await(GameScreen.class);
		assertEquals(RunGame.GameScreenStatus.GAME, ((RunGame) device.activity.getApplicationListener()).screenStatus);
	}

	@Test
	public void outfitsAreBoughtWithGoldOrLeavesEquippedAndWornInTheRun() {
		MainScreen main = menu();
		data.setMaxLevelNumber(1);
		gold(1000);
		// Adding the difference sets the leaves to exactly 120, whatever the fresh install gave.
		data.addLeaf(120 - data.leafNumber);
		data.updatePlayerIsMale(true);
		for (int t = 0; t < 4; t++) {
			// Slots 0 to 3 are reset to item 0: slot 0 is hair colour, 1 hair and 2 clothes, as
			// the checks below read them.
			data.updateCurrentInfo(true, t, 0);
			data.maleShowInfo[t] = 0;
		}
		unown(1);
		unown(6);
		tap(get(main, "shop"));
		ClotheScreen screen = await(ClotheScreen.class);
		// Entering the shop empties the menu's stage.
		assertEquals("the menu's stages released", 0, ((Stage) get(main, "stage")).getActors().size);
		Stage stage = get(screen, "stage");
		NumberRender gold = get(screen, "goldNumber"), leaf = get(screen, "leafNumber");
		assertEquals(1000, gold.n);
		assertEquals(120, leaf.n);

		Table normal = get(screen, "containerNormalClotheMale");
		Actor hair = find(normal, "PriceButton", "mIndex", 1, "mType", 0);
		// The first tap on an unowned item buys it and leaves it unworn; the second tap equips it.
		tap(hair); // buys for 300 gold
		assertEquals(1, data.maleHair[1]);
		assertEquals(0, data.maleCurrentInfo[1]);
		tap(hair); // equips
		assertEquals(1, data.maleCurrentInfo[1]);
		Actor clothe = find(normal, "PriceButton", "mIndex", 1, "mType", 1);
		tap(clothe); // 400 gold
		tap(clothe);
		assertEquals(1, data.maleCurrentInfo[2]);
		// 1000 - 300 - 400 = 300, both in data and on the counter.
		assertEquals(300, data.goldNumber);
		assertEquals(300, gold.n);
		// Ownership is saved as male_clothe1 and the worn clothes as m_c_i2.
		assertEquals(1, data.prefs.getInteger("male_clothe1", 0));
		assertEquals(1, data.prefs.getInteger("m_c_i2", 0));
		// 500 gold is more than 300, so the store opens and the trousers stay unbought.
		tap(find(normal, "PriceButton", "mIndex", 1, "mType", 2)); // 500 gold: too little, the store opens
		assertTrue(((DollarStore) get(screen, "dollarStore")).isShow);
		assertEquals(0, data.maleTrousers[1]);
		device.back();
		device.run(0.3);
		tap(get(screen, "yellow")); // hair colour
		assertEquals(1, data.maleCurrentInfo[0]);

		tap(at(stage, 591, 413)); // the full suits
		Table suits = get(screen, "containerSpecialClotheMale");
		assertTrue(suits.isVisible());
		Actor suitClothe = find(suits, "PriceButton", "mIndex", 6, "mType", 1);
		// Suit items cost leaves, not gold: 120 - 100 = 20 leaves while gold stays 300.
		tap(suitClothe); // 100 leaves
		tap(suitClothe);
		assertEquals(1, data.maleClothe[6]);
		assertEquals(6, data.maleCurrentInfo[2]);
		assertEquals(20, data.leafNumber);
		assertEquals(20, leaf.n);
		assertEquals(300, data.goldNumber);
		tap(at(stage, 253, 15)); // girl
		assertFalse(data.isCurrentPlayerMale);
		assertTrue(((Actor) get(screen, "containerSpecialClotheFemale")).isVisible());
		gold(800);
		tap(at(stage, 414, 413)); // the single items
		tap(find((Table) get(screen, "containerNormalClotheFemale"), "PriceButton", "mIndex", 1, "mType", 2)); // 500 gold
		// Reloading from preferences shows the girl's trousers were saved, and under their own
		// keys, separate from the boy's.
		data.readPlayerInfo(); // as at the next start
		assertEquals(1, data.femaleTrousers[1]);
		assertEquals("the boy's stay unbought", 0, data.maleTrousers[1]);
		tap(at(stage, 144, 15)); // boy
		assertTrue(data.prefs.getBoolean("is_current_player_male", false));

		// Done returns to the main menu it came from; awaitMenu waits for the menu before the
		// endless buttons are tapped.
		tap(at(stage, 6, 11)); // done: back to the menu it came from
		main = await(MainScreen.class);
		awaitMenu();
		PrepareScreen prepare = endlessPrepare(main);
		tap(at((Stage) get(prepare, "stage"), 558, 7));
		GameScreen run = await(GameScreen.class);
		SkeletonArmature player = run.player.skeletonArmaturePlayer;
		// The run's skeleton shows the bought items through its bones' display names.
		assertEquals("clothes2hair1", get(player.getBone("clotheshair"), "display")); // hair 1, yellow
		assertEquals("clothes7b1", get(player.getBone("clothesb1"), "display")); // the suit's clothes
		assertEquals("clothes1b2", get(player.getBone("clothesb2"), "display"));
	}

	@Test
	public void upgradesAreBoughtWithGoldOnASliderScrolledList() {
		MainScreen main = menu();
		data.setMaxLevelNumber(1);
		gold(2100);
		// Types 1, 3 and 5 start at level 0 and type 2 at level 1.
		for (int t : new int[] {1, 2, 3, 5}) level(t, t == 2 ? 1 : 0);
		PrepareScreen prepare = endlessPrepare(main);
		tap(at((Stage) get(prepare, "stage"), 7, 13)); // upgrades
		UpgradeScreen screen = await(UpgradeScreen.class);
		assertEquals(2100, ((NumberRender) get(screen, "goldNumber")).n);
		assertEquals(data.leafNumber, ((NumberRender) get(screen, "leafNumber")).n);
		Table table = get(screen, "table");
		Actor magnet = find(table, "MyPrice", "type", 1);
		// Magnet levels cost 500 then 1000: 2100 - 1500 = 600 left, and the next level shows 2000.
		tap(magnet); // 500
		// A pause between taps, so the second one is taken.
		device.run(0.6);
		tap(magnet); // 1000
		assertEquals(2, data.propertyLevel[1]);
		assertEquals(2, data.prefs.getInteger("p_l_1", 0));
		assertEquals(2000, (int) get(magnet, "price"));
		assertEquals(600, data.goldNumber);
		device.run(0.6);
		// Type 2 at level 1 costs 1000, more than 600, so nothing is bought and the store opens.
		tap(find(table, "MyPrice", "type", 2)); // 1000: too little, the store opens
		assertEquals(1, data.propertyLevel[2]);
		DollarStore store = get(screen, "dollarStore");
		assertTrue(store.isShow);
		device.run(0.6);
		device.back();
		assertFalse(store.isShow);

		Actor last = find(table, "MyPrice", "type", 5);
		ScrollPane pane = get(screen, "pane");
		// The last item's left edge lies right of the pane's right edge, so it starts out of
		// sight.
		assertTrue(screen(last, 0, 0).x > screen(pane, pane.getWidth(), 0).x); // out of sight
		Slider slider = get(screen, "slider");
		// The drag goes from near the slider's left end to its right end in ten steps, then
		// releases there.
		Vector2 from = screen(slider, 5, slider.getHeight() / 2), to = screen(slider, slider.getWidth(), slider.getHeight() / 2);
		device.down(from.x, from.y);
		for (int i = 1; i <= 10; i++) device.drag(from.x + (to.x - from.x) * i / 10, from.y);
		device.up(to.x, to.y);
		device.run(1.1); // the screen takes one touch a second
		assertTrue(device.runUntil(() -> pane.getVisualScrollX() == pane.getScrollX(), 10)); // the list scrolls smoothly
		assertEquals(pane.getMaxX(), pane.getScrollX(), 1); // the slider scrolls the list to its end
		assertTrue(screen(last, last.getWidth(), 0).x <= screen(pane, pane.getWidth(), 0).x + 1);
		// 600 - 500 leaves 100 gold.
		tap(last); // 500
		assertEquals(1, data.propertyLevel[5]);
		assertEquals(100, data.goldNumber);
		device.run(0.6);
		tap(at((Stage) get(screen, "stage"), 591, 27)); // done
		await(PrepareScreen.class);
	}

	@Test
	public void upgradeStopsAtLevelFiveAndTheLastCoinPaysForIt() {
		MainScreen main = menu();
		data.setMaxLevelNumber(1);
		gold(4000);
		// At level 4 the magnet's last level costs 4000, all the gold given.
		level(1, 4);
		PrepareScreen prepare = endlessPrepare(main);
		tap(at((Stage) get(prepare, "stage"), 7, 13));
		UpgradeScreen screen = await(UpgradeScreen.class);
		Actor magnet = find((Table) get(screen, "table"), "MyPrice", "type", 1);
		tap(magnet); // 4000, all the gold
		assertEquals(5, data.propertyLevel[1]);
		assertEquals(0, data.goldNumber);
		assertTrue(get(magnet, "isMax"));
		gold(10000);
		device.run(0.6);
		// At level 5 a tap neither buys nor opens the store, even with 10000 gold.
		tap(magnet);
		assertEquals(5, data.propertyLevel[1]);
		assertEquals(10000, data.goldNumber);
		assertFalse(((DollarStore) get(screen, "dollarStore")).isShow);
	}

	@Test
	public void outfitPriceIsPaidInItsOwnMoneyDownToTheLastCoin() {
		MainScreen main = menu();
		gold(300);
		// Adding the difference sets 99 leaves, one short of the suit's 100.
		data.addLeaf(99 - data.leafNumber);
		data.updatePlayerIsMale(true);
		unown(1);
		unown(6);
		tap(get(main, "shop"));
		ClotheScreen screen = await(ClotheScreen.class);
		tap(find((Table) get(screen, "containerNormalClotheMale"), "PriceButton", "mIndex", 1, "mType", 0));
		// 300 gold exactly pays the 300 hair, leaving 0.
		assertEquals(1, data.maleHair[1]); // 300 gold, all there is
		assertEquals(0, data.goldNumber);
		tap(at((Stage) get(screen, "stage"), 591, 413));
		tap(find((Table) get(screen, "containerSpecialClotheMale"), "PriceButton", "mIndex", 6, "mType", 1));
		DollarStore store = get(screen, "dollarStore");
		assertTrue(store.isShow); // 100 leaves wanted, 99 there: the leaf store
		// The second store background is shown, the leaf one, since the price is in leaves.
		assertTrue(((Actor[]) get(store, "storeBg"))[1].isVisible());
		assertEquals(0, data.maleClothe[6]);
		assertEquals(99, data.leafNumber);
	}

	/** From the main menu through the endless menu's start to the prepare screen. */
	PrepareScreen endlessPrepare(MainScreen main) {
		tap(get(main, "endless"));
		Actor start = get(main, "start2");
		// The start button's slide-in must finish, and 0.5 s more must pass, before the tap is
		// taken.
		assertTrue(device.runUntil(() -> !start.hasActions(), 10));
		device.run(0.5);
		tap(start);
		PrepareScreen prepare = await(PrepareScreen.class);
		// The static flag confirms the prepare screen was opened for endless mode.
		assertTrue(PrepareScreen.isEndlessMode);
		return prepare;
	}

	void gold(int gold) {
		// Sets an absolute gold amount through addGold by adding the difference, e.g. 100 to 500
		// adds 400.
		data.addGold(gold - data.goldNumber);
	}

	void level(int type, int level) {
		// Both the in-memory level and its p_l_ key are written and flushed, so screens and later
		// reads agree.
		data.propertyLevel[type] = level;
		data.prefs.putInteger("p_l_" + type, level);
		data.prefs.flush();
	}

	/** Makes the boy's hair, clothes and trousers of one index not owned. */
	void unown(int index) {
		// Zeroes the boy's parts in memory and in preferences, flushed, so the shop offers them
		// for sale.
		data.maleHair[index] = data.maleClothe[index] = data.maleTrousers[index] = 0;
		for (String key : new String[] {"male_hair", "male_clothe", "male_trousers"}) data.prefs.putInteger(key + index, 0);
		data.prefs.flush();
	}
}
