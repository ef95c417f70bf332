/*
 * Stand-in for the Doodle Mobile platform SDK's com.doodlemobile.gamecenter.fullscreen.Resources:
 * only the two listener types the game hands to Platform.
 */
package com.doodlemobile.gamecenter.fullscreen;

public class Resources {

	/** Answer to platform message 4: the server time, in milliseconds. */
	public interface GetServerTimeListener {
		void onServerTimeRecived(long servertime);
	}

	/** Called when the full-screen ad (messages 9 and 17) is closed by message 16. */
	public interface FullScreenCloseListener {
		void onFullSCreenClosed();
	}
}
