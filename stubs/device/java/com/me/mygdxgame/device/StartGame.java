/*
 * The start: launches MainActivity on the device stand-in (Robolectric plus the GL thread and GPU
 * stand-ins), runs it for -Dstart.seconds (15 s by default) once it has started and prints each screen the game reaches
 * and any exception. Run with: mvn -q test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.me.mygdxgame.device;

import static org.junit.Assert.fail;

import com.badlogic.gdx.Screen;
import com.me.mygdxgame.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		double seconds = Double.parseDouble(System.getProperty("start.seconds", "15"));
		long begin = System.nanoTime();
		Screen shown = null;
		try {
			Device device = Device.start(MainActivity.class);
			System.out.printf("%5.1f s  started%n", (System.nanoTime() - begin) / 1e9);
			long end = System.nanoTime() + (long) (seconds * 1e9);
			do {
				Screen screen = device.screen();
				if (screen != shown && screen != null) {
					System.out.printf("%5.1f s  screen: %s%n", (System.nanoTime() - begin) / 1e9, screen.getClass().getName());
				}
				shown = screen;
				device.frame();
			} while (System.nanoTime() < end);
		} catch (Throwable t) {
			System.out.printf("%5.1f s  exception:%n", (System.nanoTime() - begin) / 1e9);
			t.printStackTrace(System.out);
			fail("the game stopped on " + t);
		}
		System.out.printf("%5.1f s  stopped%n", (System.nanoTime() - begin) / 1e9);
	}
}
