package com.me.mygdxgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dm.ssc.dumbrun.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.doodlemobile.gamecenter.billing.Store;
import com.dm.ssc.googleplayservice.GameTurn;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.device.Device;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.gameobject.DollarStore;
import com.me.mygdxgame.screens.GameScreen;
import com.me.mygdxgame.screens.MainScreen;
import com.me.mygdxgame.screens.PrepareScreen;
import com.me.mygdxgame.util.NumberRender;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreAndVersusJobsTest {
	Device device;
	MainActivity activity;

	@Before
	public void freshInstall() {
		FreshInstall.reset();
	}

	@After
	public void tearDown() {
		// a later test's opponent must not reach this test's activity
		if (activity != null)
			activity.getApiClient().disconnect();
	}

	/** Launches the game and waits for the main menu with the endless mode open (one level cleared). */
	void startToMainMenu() {
		// These flags are static and outlive a test in this JVM, so they are cleared before each
		// launch.
		MainActivity.isCancel = false;
		MainActivity.isBuying = false;
		device = Device.start(MainActivity.class);
		activity = (MainActivity) device.activity;
		assertTrue(device.runUntil(() -> device.screen() instanceof MainScreen, 20));
		// At least level 1 opens the endless mode; Math.max keeps any higher progress.
		GameData.instance.setMaxLevelNumber(Math.max(1, GameData.instance.currentMaxLevel));
		device.frame();
		if (((MainScreen) device.screen()).haveLogininGift)
			device.tap(5, 240); // any touch closes the daily gift
		slideIn(Assets.instance.mainPlayAdventure);
	}

	/** Waits until the button's slide-in (an action of the menu's stage) is over. */
	void slideIn(TextureRegion button) {
		Actor actor = find(input(), button);
		assertTrue(device.runUntil(() -> !actor.hasActions(), 10));
	}

	/** The main menu's endless button, and its buttons' slide-in. */
	void openEndless() {
		tap(find(input(), Assets.instance.mainPlayEndlessRegion));
		slideIn(Assets.instance.mainStart);
	}

	Stage input() {
		return (Stage) Gdx.input.getInputProcessor();
	}

	/** The image on the stage that shows the region. */
	static Actor find(Stage stage, TextureRegion region) {
		for (Actor actor : stage.getActors())
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == region)
				return actor;
		// Unlike the menu test's find, a missing image fails here and names the stage.
		throw new AssertionError("no image of " + region + " on " + stage);
	}

	/** Taps the actor's centre through libGDX input and waits out the buttons' 400 ms debounce. */
	void tap(Actor actor) {
		Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		// The wait comes after the tap, unlike the menu test's tap, so the next step sees the
		// tap's result.
		device.tap(centre.x, centre.y);
		device.run(0.45);
	}

	/** The purchase screen the billing stand-in started, answered with the given result. */
	String answerPurchase(int result) {
		// Answers the pending startActivityForResult; the frame lets the game apply the result.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull("a purchase screen", started);
		shadowOf(activity).receiveResult(started.intent, result, null);
		device.frame();
		// The "sku" extra names the pack bought.
		return started.intent.getStringExtra("sku");
	}

	int prefGold() {
		return GameData.instance.prefs.getInteger("gold_number");
	}

	int prefLeaf() {
		return GameData.instance.prefs.getInteger("leaf_number");
	}

	// Job 15: the store from prepare, a leaf and a gold pack paid, one purchase the store doesn't pay.
	@Test
	public void store() {
		startToMainMenu();
		// Ad-free is cleared in memory and in the preferences, so the gold pack's effect can be
		// seen.
		GameData.instance.adFree = false;
		GameData.instance.prefs.putBoolean("adfree", false);
		openEndless();
		tap(find(input(), Assets.instance.mainStart));
		assertTrue(device.runUntil(() -> device.screen() instanceof PrepareScreen, 15));
		device.frames(3);
		Stage prepare = input();
		Actor goldAdd = null, leafAdd = null;
		// Prepare shows two add buttons. The first in actor order opens the gold store and the
		// second the leaf store.
		for (Actor actor : prepare.getActors())
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == Assets.instance.readyAdd) {
				if (goldAdd == null) goldAdd = actor; else leafAdd = actor;
			}
		int gold = GameData.instance.goldNumber, leaf = GameData.instance.leafNumber;

		// the leaf store, the smallest pack, paid
		tap(leafAdd);
		DollarStore store = (DollarStore) input();
		assertFalse(store.isSellGold());
		Store.setPaysForTest(true);
		tap(find(store, Assets.instance.buyBl[0]));
		// This is the smallest leaf pack, so ad-free stays off.
		assertEquals("leaf_100", answerPurchase(Activity.RESULT_OK));
		assertEquals(leaf + 100, GameData.instance.leafNumber);
		assertEquals(leaf + 100, prefLeaf());
		assertFalse(GameData.instance.adFree);
		device.frame();
		assertEquals(GameData.instance.leafNumber, shownCounter(store));
		tap(find(store, Assets.instance.buyOk));
		device.frames(2);
		assertTrue(input() == prepare);

		// the gold store, the second pack, paid: above the smallest, so ad-free too
		tap(goldAdd);
		assertTrue(store.isSellGold());
		tap(find(store, Assets.instance.buyBl[1]));
		// The second gold pack is above the smallest, so it sets ad-free in memory and in the
		// preferences.
		assertEquals("gold_1400", answerPurchase(Activity.RESULT_OK));
		assertEquals(gold + 1400, GameData.instance.goldNumber);
		assertEquals(gold + 1400, prefGold());
		assertTrue(GameData.instance.adFree);
		assertTrue(GameData.instance.prefs.getBoolean("adfree"));
		device.frame();
		assertEquals(GameData.instance.goldNumber, shownCounter(store));

		// the stand-in doesn't pay: nothing changes
		Store.setPaysForTest(false);
		// Index 5 is the largest gold pack. Unpaid, it changes no count, and "isBuying" returns to
		// false.
		tap(find(store, Assets.instance.buyBl[5]));
		assertEquals("gold_35000", answerPurchase(Activity.RESULT_OK));
		assertEquals(gold + 1400, GameData.instance.goldNumber);
		assertEquals(gold + 1400, prefGold());
		assertEquals(leaf + 100, GameData.instance.leafNumber);
		assertFalse(MainActivity.isBuying);
	}

	/** The number the store's visible gold or leaf counter shows. */
	static int shownCounter(DollarStore store) {
		for (Actor actor : store.getActors())
			if (actor instanceof NumberRender && actor.isVisible())
				return ((NumberRender) actor).n;
		throw new AssertionError("no counter shown");
	}

	// With the game service unsupported, challenge and the inbox button toast through mHandler.
	@Test
	public void versusUnsupportedShowsToast() {
		startToMainMenu();
		openEndless();
		MainActivity.isSdkOk = false;
		Stage endless = input();
		tap(find(endless, Assets.instance.mainChallenge));
		tap(find(endless, Assets.instance.mainInvited));
		// Both taps toast, one each.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Not support Goggle Service.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isSignedIn());
		assertTrue(shadowOf(activity).getNextStartedActivityForResult() == null);
	}

	/** Answers the select-opponents screen the game started with the opponent picked. */
	void pickOpponent(String playerId) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertTrue(started.intent.getAction().endsWith("SELECT_OPPONENTS"));
		// There is exactly one opponent.
		assertEquals(1, started.intent.getIntExtra("max_players", 0));
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<String>(Arrays.asList(playerId))));
		device.frames(3);
	}

	/** Answers the inbox screen the game started: back, or the match picked (null). */
	void answerInbox(String matchId) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertTrue(started.intent.getAction().endsWith("INBOX"));
		if (matchId == null)
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		else
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(
					Multiplayer.EXTRA_TURN_BASED_MATCH, TurnBasedMultiplayer.matchForTest(activity.getApiClient(), matchId)));
		device.frames(3);
	}

	/** From prepare: start, run until the player dies, end the run instead of continuing: the versus result. */
	GameScreen runToVersusResult() {
		device.run(0.25);
		tap(find(input(), Assets.instance.readyStart));
		assertTrue(device.runUntil(() -> device.screen() instanceof GameScreen, 15));
		GameScreen game = (GameScreen) device.screen();
		// Up to 90 s of game time for the player to die.
		assertTrue("dies", device.runUntil(() -> String.valueOf((Object) game.gameStatus).equals("CONTINUE"), 90));
		tap(find(input(), Assets.instance.continueEnd));
		// Ending the run sets OVER within the same tap.
		assertEquals("OVER", String.valueOf((Object) game.gameStatus));
		device.frames(3); // the score reaches the server
		return game;
	}

	static String warningShown() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	// Job 16: challenge. Sign in, pick the opponent: the server refuses the first match (its warning
	// from res), the second starts; the versus view, prepare, the run, and the score goes to the opponent.
	@Test
	public void versusChallenge() {
		startToMainMenu();
		GameData.instance.matches.clear();
		openEndless();
		Actor challenge = find(input(), Assets.instance.mainChallenge);
		tap(challenge);
		assertTrue(activity.isSignedIn());
		// The server's next call fails with an inactive match, and the game shows the matching
		// warning from the resources.
		TurnBasedMultiplayer.failNextForTest(GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH);
		pickOpponent("rival");
		assertEquals(activity.getString(R.string.match_error_inactive_match), warningShown());
		assertFalse(MainScreen.isVsViewShow);

		tap(challenge);
		pickOpponent("rival");
		assertTrue(MainScreen.isVsViewShow);
		GameTurn turn = MainActivity.currentGameTurn;
		// A second connected client plays the opponent, so the match can be read from its side.
		GoogleApiClient rival = GoogleApiClient.connectedForTest("rival", "Rival");
		TurnBasedMatch match = TurnBasedMultiplayer.matchForTest(rival, turn.matchId);
		// The match is created, but the opponent hasn't played yet.
		assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_INVITED, match.getTurnStatus());
		assertEquals("p_2", turn.vsPlayerId);
		assertEquals("rival", turn.vsName);
		assertTrue(device.runUntil(() -> device.screen() instanceof PrepareScreen, 15));

		// the run; its distance goes to the opponent, whose turn it is, and the match waits in the list
		runToVersusResult();
		int distance = (int) GameData.instance.distanceAGame;
		match = TurnBasedMultiplayer.matchForTest(rival, turn.matchId);
		// After the player's run, it is the opponent's turn. The player's distance is score1, with
		// count 1.
		assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, match.getTurnStatus());
		assertEquals(distance, GameTurn.unpersist(match.getData()).score1);
		assertEquals(1, GameTurn.unpersist(match.getData()).count);
		assertEquals(GameTurn.PENDING, GameData.instance.matches.get(turn.matchId).status);
		assertEquals(GameTurn.PENDING, GameData.instance.prefs.getInteger("match_0_status"));
	}

	// Job 16: invited. Signed in from the inbox button, the opponent's challenge arrives, then its turn
	// (through the match-update listener); the player takes the match from the inbox, wins the
	// run, claims the reward in the match list; the opponent's finish and rematch arrive.
	@Test
	public void versusInvited() {
		startToMainMenu();
		GameData.instance.matches.clear();
		MainScreen main = (MainScreen) device.screen();
		openEndless();
		Actor inbox = find(input(), Assets.instance.mainInvited);
		tap(inbox);
		answerInbox(null);
		assertTrue(activity.isSignedIn());

		GoogleApiClient rival = GoogleApiClient.connectedForTest("rival", "Rival");
		String me = Games.Players.getCurrentPlayerId(activity.getApiClient());
		TurnBasedMatch[] created = new TurnBasedMatch[1];
		// The opponent creates a match inviting the current player; the menu's badge shows after
		// the next frames.
		Games.TurnBasedMultiplayer.createMatch(rival, TurnBasedMatchConfig.builder()
				.addInvitedPlayers(new ArrayList<String>(Arrays.asList(me))).build())
				.setResultCallback(result -> created[0] = result.getMatch());
		device.frames(2);
		Actor badge = find(main.stage, Assets.instance.mainInfo);
		assertTrue(badge.isVisible());
		tap(inbox);
		answerInbox(null);
		assertFalse(badge.isVisible());

		// the opponent's run: 1 m, the turn passes to the player
		GameTurn theirs = new GameTurn();
		theirs.matchId = created[0].getMatchId();
		theirs.score1 = 1;
		theirs.count = 1;
		theirs.myName = "Rival";
		theirs.vsName = "Player";
		theirs.myPlayerId = "p_1";
		theirs.vsPlayerId = "p_2";
		// The turn passes to "p_2", the player's id in this match.
		Games.TurnBasedMultiplayer.takeTurn(rival, theirs.matchId, theirs.persist(), "p_2");
		device.frames(2);
		assertTrue(badge.isVisible());

		tap(inbox);
		answerInbox(theirs.matchId);
		assertTrue(MainScreen.isVsViewShow);
		assertEquals(1, MainActivity.currentGameTurn.count);
		assertEquals(1, MainActivity.currentGameTurn.score1);
		assertTrue(device.runUntil(() -> device.screen() instanceof PrepareScreen, 15));

		// the run beats 1 m: a win, sent back to the opponent
		runToVersusResult();
		String id = theirs.matchId;
		TurnBasedMatch match = TurnBasedMultiplayer.matchForTest(rival, id);
		assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, match.getTurnStatus());
		// The player's distance goes in score2; beating 1 m makes this match a WIN.
		assertEquals((int) GameData.instance.distanceAGame, GameTurn.unpersist(match.getData()).score2);
		assertEquals(GameTurn.WIN, GameData.instance.matches.get(id).status);

		// back to the menu, the match list: claim the win's reward
		tap(find(input(), Assets.instance.gameVsOverContinue));
		MainScreen before = main;
		assertTrue(device.runUntil(() -> device.screen() instanceof MainScreen && device.screen() != before, 15));
		main = (MainScreen) device.screen();
		slideIn(Assets.instance.mainPlayAdventure);
		openEndless();
		tap(find(input(), Assets.instance.mainVsInfo));
		device.frame();
		int gold = GameData.instance.goldNumber;
		GameTurn row = GameData.instance.matches.get(id);
		// The first tap on the row claims 100 gold and sets OVER; the second tap pays nothing.
		tap(row);
		assertEquals(GameTurn.OVER, row.status);
		assertEquals(gold + 100, GameData.instance.goldNumber);
		tap(row);
		assertEquals("claimed once", gold + 100, GameData.instance.goldNumber);

		// the opponent finishes the match (its warning), then asks for a rematch: an invitation
		Games.TurnBasedMultiplayer.finishMatch(rival, id);
		device.frames(2);
		assertTrue(warningShown().startsWith("This game is over; someone finished it!"));
		tap(find(input(), Assets.instance.rankBack)); // closes the match list
		tap(find(input(), Assets.instance.mainInvited));
		answerInbox(id); // the player finishes it too
		// Answering the inbox with a finished match completes it on the player's side as well.
		assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE, TurnBasedMultiplayer.matchForTest(activity.getApiClient(), id).getTurnStatus());
		badge = find(main.stage, Assets.instance.mainInfo);
		assertFalse(badge.isVisible());
		Games.TurnBasedMultiplayer.rematch(rival, id);
		device.frames(2);
		assertTrue(badge.isVisible());
	}

	// Rules: each pack adds its own amount of its own kind (the SKU, amount and goods tables keep one
	// order), and every pack above the smallest of its kind sets ad-free.
	@Test
	public void packRules() {
		device = Device.start(MainActivity.class);
		activity = (MainActivity) device.activity;
		Store.setPaysForTest(true);
		// Indexes 0 to 5 are the gold packs and 6 to 11 the leaf packs, in the SKU order the
		// asserts expect.
		int[] amounts = { 500, 1400, 3000, 6500, 17000, 35000, 100, 280, 600, 1300, 3400, 7000 };
		for (int i = 0; i < amounts.length; i++) {
			// Cleared on every pass, so each pack's own effect on ad-free is seen.
			GameData.instance.adFree = false;
			int gold = GameData.instance.goldNumber, leaf = GameData.instance.leafNumber;
			// The message's what is the pack index; idle() runs the main looper so the handler
			// gets it.
			DoodleGame.billHandler.sendEmptyMessage(i);
			device.idle();
			assertEquals((i < 6 ? "gold_" : "leaf_") + amounts[i], answerPurchase(Activity.RESULT_OK));
			assertEquals(gold + (i < 6 ? amounts[i] : 0), GameData.instance.goldNumber);
			assertEquals(leaf + (i < 6 ? 0 : amounts[i]), GameData.instance.leafNumber);
			// Only packs 0 and 6, the smallest of each kind, leave ad-free off.
			assertEquals("pack " + i, i % 6 != 0, GameData.instance.adFree);
		}
	}

	// Rule: who wins a finished match by the scores; the sponsor (count 0 or 2) wins a tie, the
	// invitee (count 1) only a higher score.
	@Test
	public void versusWinLoseRule() {
		device = Device.start(MainActivity.class);
		activity = (MainActivity) device.activity;
		// Each case is {count, score1, score2, expected}. The sponsor wins on score1 >= score2,
		// and the invitee only on score2 > score1.
		int[][] cases = { { 2, 50, 50, GameTurn.WIN }, { 0, 49, 50, GameTurn.LOSE }, { 1, 50, 50, GameTurn.LOSE },
				{ 1, 50, 51, GameTurn.WIN } };
		for (int[] c : cases) {
			GameTurn turn = new GameTurn();
			// The id is unique per case, and the match is removed after it, so no case sees
			// another's match.
			turn.matchId = "rule_" + c[0] + "_" + c[2];
			turn.count = c[0];
			turn.score1 = c[1];
			turn.score2 = c[2];
			activity.addFinishMatch(turn);
			assertEquals(turn.matchId, c[3], GameData.instance.matches.get(turn.matchId).status);
			GameData.instance.matches.remove(turn.matchId);
		}
	}
}
