/*
 * Stand-in for Google Play games services' com.google.android.gms.games.Games: the entry points the
 * game calls. EXTRA_PLAYER_IDS names the opponents the select-opponents screen returns.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public final class Games {
	public static final String EXTRA_PLAYER_IDS = "players";
	public static final Players Players = new Players();
	public static final Invitations Invitations = new Invitations();
	public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();
}
