/*
 * Stand-in for Google Play games services' com.google.android.gms.games.Players (Games.Players).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
	public String getCurrentPlayerId(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		return client.getPlayerId();
	}
}
