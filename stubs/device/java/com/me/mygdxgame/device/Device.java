/*
 * Device stand-in: the phone around a libGDX activity under Robolectric. It starts the activity,
 * plays the GL thread (hands over the GL stand-in, sizes the surface to 800x480 once, draws about
 * 60 frames a second in real time and runs the main looper with each), lets every music track play,
 * and sends touches (to the GL view) and the back key (to the window) on to libGDX's input.
 */
package com.me.mygdxgame.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public final class Device {

	/** The surface size; a Stage of 800x480 sees a touch at surface (x, y) at stage (x, HEIGHT - y). */
	public static final int WIDTH = 800, HEIGHT = 480;
	private static final long FRAME_NANOS = 1000000000L / 60;

	public final ActivityController<? extends AndroidApplication> controller;
	public final AndroidApplication activity;
	private final AndroidGraphics graphics;
	private final GL10 gl10 = GlStandIn.gl10();
	private long lastFrame = System.nanoTime();
	private long downTime;

	private Device(ActivityController<? extends AndroidApplication> controller) {
		this.controller = controller;
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
	}

	/** Starts the activity (create, start, resume, visible, window focus), hands over the GL and sizes the surface, which creates the game. */
	public static Device start(Class<? extends AndroidApplication> activityClass) {
		// Every source reports 60 s long with no preparation delay, whatever its file holds, while
		// a real MediaPlayer takes the length from the media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Device device = new Device(Robolectric.buildActivity(activityClass).setup());
		device.controller.windowFocusChanged(true); // setup() leaves the window without focus
		device.graphics.setGL20(GlStandIn.gl20());
		device.graphics.onSurfaceChanged(device.gl10, WIDTH, HEIGHT);
		device.idle();
		return device;
	}

	/** Draws one frame, no sooner than 1/60 s after the last, and runs the main looper with Android's clock moved on by the real time gone by. */
	public void frame() {
		long wait = lastFrame + FRAME_NANOS - System.nanoTime();
		if (wait > 0) {
			try {
				Thread.sleep(wait / 1000000, (int) (wait % 1000000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		long now = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastFrame));
		lastFrame = now;
		graphics.onDrawFrame(gl10);
		idle();
	}

	/** Draws the given number of frames. */
	public void frames(int count) {
		for (int i = 0; i < count; i++) frame();
	}

	/** Draws frames for the given real time. */
	public void run(double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) frame();
	}

	/** Draws frames until the condition holds (checked before each frame) or the time is up; tells whether it holds. */
	public boolean runUntil(BooleanSupplier condition, double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() >= end) return false;
			frame();
		}
		return true;
	}

	/** Touches the stage point (x, y) and lifts the finger there: two frames. */
	public void tap(float x, float y) {
		down(x, y);
		up(x, y);
	}

	/** Puts a finger down at the stage point (x, y) and draws the frame that delivers it. */
	public void down(float x, float y) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	/** Moves the finger to the stage point (x, y) and draws the frame that delivers it. */
	public void drag(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	/** Lifts the finger at the stage point (x, y) and draws the frame that delivers it. */
	public void up(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, HEIGHT - y, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
		frame();
	}

	/** Presses the back key on the activity's window for one frame (screens poll isKeyPressed) and releases it with the next. */
	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frame();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/** The screen the game shows, or null when the application is no libGDX Game. */
	public Screen screen() {
		ApplicationListener listener = activity.getApplicationListener();
		return listener instanceof Game ? ((Game) listener).getScreen() : null;
	}

	/**
	 * Pauses the activity. libGDX waits until a GL thread takes the pause and runs the game's pause():
	 * GLSurfaceView's own thread (Robolectric runs it) or, should that one have died of an exception
	 * (printed), a stand-in thread, whose exception this rethrows.
	 */
	public void pause() {
		AtomicBoolean done = new AtomicBoolean();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread glThread = new Thread(() -> {
			try {
				Field pause = AndroidGraphics.class.getDeclaredField("pause");
				pause.setAccessible(true);
				while (!done.get()) {
					if (pause.getBoolean(graphics)) graphics.onDrawFrame(gl10);
					Thread.sleep(1);
				}
			} catch (Throwable t) {
				failure.set(t);
			}
		}, "GL stand-in");
		glThread.start();
		controller.pause();
		done.set(true);
		try {
			glThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure.get() != null) throw new IllegalStateException("pause on the GL thread", failure.get());
		idle();
	}

	/** Resumes the activity; the game's resume() runs with the next frame. */
	public void resume() {
		controller.resume();
		idle();
	}

	/** The window gains or loses focus. */
	public void focus(boolean hasFocus) {
		controller.windowFocusChanged(hasFocus);
		idle();
	}

	/** Runs what is due on the main looper without drawing. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
