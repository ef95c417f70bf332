package com.me.mygdxgame;

import com.badlogic.gdx.Gdx;
import com.dm.ssc.googleplayservice.GameTurn;
import com.doodlemobile.gamecenter.billing.Store;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.gameobject.ConnectingStage;
import com.me.mygdxgame.gameobject.DollarStore;
import com.me.mygdxgame.gameobject.Gold;
import com.me.mygdxgame.gameobject.Ground;
import com.me.mygdxgame.screens.ClotheScreen;
import com.me.mygdxgame.screens.GameScreen;
import com.me.mygdxgame.screens.LevelSelectScreen;
import com.me.mygdxgame.screens.LoadingScreen;
import com.me.mygdxgame.screens.MainScreen;
import com.me.mygdxgame.screens.PrepareScreen;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * What every job test starts from: the game as on a phone where it was just installed. Robolectric runs all test
 * classes in one class loader, so the statics an earlier test's launches left (GameData.instance and its
 * preferences, the screens' static flags, the stand-ins' test switches) are put back as a fresh process has them.
 */
final class FreshInstall {

	private FreshInstall() {
	}

	static void reset() {
		// These two switches are reset before the Gdx.app check, so they are cleared even when no
		// game has run yet in this JVM.
		Store.setPaysForTest(false);
		TurnBasedMultiplayer.failNextForTest(GamesStatusCodes.STATUS_OK);
		if (Gdx.app == null) return; // no game has run in this JVM yet: GameData is still to be made
		GameData data = GameData.instance;
		// Clearing and then flushing empties the stored preferences as well as the in-memory
		// values, so the next launch reads none of an earlier test's progress.
		data.prefs.clear();
		data.prefs.flush();
		try {
			Constructor<GameData> make = GameData.class.getDeclaredConstructor();
			make.setAccessible(true);
			// The private constructor gives the starting value of every field. GameData.instance
			// stays the same object, so anything already holding it sees the reset.
			GameData fresh = make.newInstance();
			for (Field f : GameData.class.getDeclaredFields()) {
				// Statics are shared, so copying them is pointless. Final fields keep their
				// values. prefs keeps the object that was just cleared.
				if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || f.getName().equals("prefs")) continue;
				f.setAccessible(true);
				// This copy is shallow: arrays and maps now belong to data alone, because fresh is
				// dropped right after.
				f.set(data, f.get(fresh));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		set(MainActivity.class, "signinType", 0);
		set(MainActivity.class, "isCancel", false);
		set(MainActivity.class, "isSdkOk", false);
		set(MainActivity.class, "isBuying", false);
		set(MainActivity.class, "hasFocus", false);
		set(MainActivity.class, "currentGameTurn", new GameTurn());
		set(DoodleGame.class, "adFree", false);
		set(MainScreen.class, "isShouldEndlessLight", false);
		set(MainScreen.class, "isHaveInvitation", false);
		set(MainScreen.class, "setLight", false);
		set(MainScreen.class, "isDay", true);
		set(MainScreen.class, "touch", true);
		set(MainScreen.class, "isRankShow", false);
		set(MainScreen.class, "isVsViewShow", false);
		set(MainScreen.class, "vsViewShowTime", 0L);
		set(GameScreen.class, "isGooglePlayServiceMode", false);
		set(GameScreen.class, "playGameNumber", 0);
		set(LoadingScreen.class, "isOpenGame", false);
		set(PrepareScreen.class, "isEndlessMode", false);
		set(ClotheScreen.class, "isFromMainScreen", false);
		set(LevelSelectScreen.class, "isGotoNextLevel", false);
		set(LevelSelectScreen.class, "rankTime", new int[3]);
		set(ConnectingStage.class, "isShow", false);
		set(DollarStore.class, "goodDiff", 0);
		set(Gold.class, "goldBonusAl", new HashMap<Integer, Integer>(8));
		set(Gold.class, "hopeGoldStamp", 0);
		set(Gold.class, "goldGetNumber", 0);
		set(Gold.class, "speed", 0f);
		set(Ground.class, "bodyNumber", 0);
	}

	/**
	 * Sets a static field by name. A missing or renamed field fails the whole reset with that
	 * name, instead of silently keeping an earlier test's value.
	 */
	private static void set(Class<?> owner, String name, Object value) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			// The value must unbox to the field's type or widen to it, hence 0L and 0f. A mismatch
			// throws IllegalArgumentException, which the catch below does not wrap.
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
	}
}
