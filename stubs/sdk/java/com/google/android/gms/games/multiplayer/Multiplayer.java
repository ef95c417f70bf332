/*
 * Stand-in for Google Play games services' com.google.android.gms.games.multiplayer.Multiplayer: the
 * extra under which the inbox screen returns the chosen TurnBasedMatch.
 */
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {
	public static final String EXTRA_TURN_BASED_MATCH = "turn_based_match";
}
