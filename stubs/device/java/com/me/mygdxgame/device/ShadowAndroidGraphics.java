/*
 * Device stand-in: the phone's EGL for libGDX's AndroidGraphics. Robolectric has no EGL, so the
 * GLES 2.0 check that AndroidGraphics makes while the activity starts answers yes.
 */
package com.me.mygdxgame.device;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		// Always true, whatever GLES version the host offers.
		return true;
	}
}
