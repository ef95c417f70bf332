package com.me.mygdxgame;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.device.Device;
import com.me.mygdxgame.screens.MainScreen;

import java.lang.reflect.Field;

import org.junit.Before;

/** What the adventure and shop job tests share: the start, waiting for a screen, taps on actors, reading screen fields. */
abstract class AdventureShopJobs {

	Device device;
	GameData data;

	@Before
	public void freshInstall() {
		// Each test starts from a fresh install and launches the game itself through menu().
		FreshInstall.reset();
	}

	/** Starts the game and waits for the main menu, its gift closed and its buttons in place. */
	MainScreen menu() {
		device = Device.start(MainActivity.class);
		data = GameData.instance;
		await(MainScreen.class);
		return awaitMenu();
	}

	MainScreen awaitMenu() {
		MainScreen main = (MainScreen) device.screen();
		device.run(0.3);
		// The login gift is closed by a tap anywhere. Its flag is read after 0.3 s, once the menu
		// has had time to set it.
		if (main.haveLogininGift) device.tap(400, 240);
		Actor adventure = get(main, "adventure");
		// Taps are made only after the adventure button's entry actions have finished, so it is in
		// place.
		assertTrue(device.runUntil(() -> !adventure.hasActions(), 10));
		device.run(0.5);
		return main;
	}

	@SuppressWarnings("unchecked")
	<T> T await(Class<T> screen) {
		// The test fails after 20 s with the screen's name. The 0.3 s that follows lets the new
		// screen settle before taps.
		assertTrue(screen.getSimpleName(), device.runUntil(() -> screen.isInstance(device.screen()), 20));
		device.run(0.3);
		return (T) device.screen();
	}

	/** Taps the centre of an actor, then waits out the screens' touch guards. */
	void tap(Actor actor) {
		tap(actor, actor.getWidth() / 2, actor.getHeight() / 2);
	}

	/** Taps an actor at a point of its own, at the screen point its stage shows it at, then waits out the screens' touch guards. */
	void tap(Actor actor, float x, float y) {
		Vector2 v = screen(actor, x, y);
		device.tap(v.x, v.y);
		device.run(0.45);
	}

	/** The point of an actor as a stage point of the 800x480 surface (y up). */
	static Vector2 screen(Actor actor, float x, float y) {
		Vector2 v = actor.localToStageCoordinates(new Vector2(x, y));
		actor.getStage().stageToScreenCoordinates(v);
		// stageToScreenCoordinates returns y down. Flipping by Device.HEIGHT gives back the y-up
		// point that device.tap takes.
		return v.set(v.x, Device.HEIGHT - v.y);
	}

	/** The actor a stage holds at the given position, e.g. a button placed there. */
	static Actor at(Stage stage, float x, float y) {
		// Only direct, visible children of the stage at exactly this position match, and the first
		// one found wins.
		for (Actor actor : stage.getActors()) if (actor.isVisible() && actor.getX() == x && actor.getY() == y) return actor;
		throw new AssertionError("nothing at " + x + ", " + y);
	}

	/** The first actor in a group (or below) of the given class whose fields have the given values, e.g. "mIndex", 1, "mType", 0. */
	@SuppressWarnings("unchecked")
	static <T extends Actor> T find(Group group, String className, Object... fieldValues) {
		for (Actor actor : group.getChildren()) {
			boolean match = actor.getClass().getSimpleName().equals(className);
			// fieldValues alternate name and value. Values compare with equals, so a field holding
			// an int needs an Integer, not a Long.
			for (int i = 0; match && i < fieldValues.length; i += 2) match = fieldValues[i + 1].equals(get(actor, (String) fieldValues[i]));
			if (match) return (T) actor;
			// The search is depth-first, so a matching group is returned before anything inside
			// it.
			if (actor instanceof Group) {
				T found = find((Group) actor, className, fieldValues);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Reads a field path (a.b) from a running screen or actor. */
	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String path) {
		try {
			for (String name : path.split("\\.")) {
				Field f = null;
				// Superclasses are walked so that inherited private fields are found. The lookup
				// fails only once no class up to Object has the name.
				for (Class<?> c = o.getClass(); f == null; c = c.getSuperclass()) {
					try {
						f = c.getDeclaredField(name);
					} catch (NoSuchFieldException e) {
						if (c.getSuperclass() == null) throw e;
					}
				}
				f.setAccessible(true);
				o = f.get(o);
			}
			return (T) o;
		} catch (ReflectiveOperationException e) {
			// A failed lookup reports the whole path it was given.
			throw new IllegalStateException(path, e);
		}
	}
}
