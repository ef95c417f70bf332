/*
 * Stand-in for Google Play games services' com.google.android.gms.games.multiplayer.Invitations
 * (Games.Invitations): a signed-in client's listener hears of the matches its player is invited to.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Listeners are never removed; this stub has no unregisterInvitationListener and never calls
 * onInvitationRemoved.
 */
public final class Invitations {
	private static final Map<GoogleApiClient, OnInvitationReceivedListener> listeners = new LinkedHashMap<GoogleApiClient, OnInvitationReceivedListener>();

	public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		listeners.put(client, listener);
	}

	/** The stand-in's own: the match server tells the invited player's connected clients. */
	public static void notifyInvited(String playerId) {
		for (Map.Entry<GoogleApiClient, OnInvitationReceivedListener> entry : listeners.entrySet()) {
			if (entry.getKey().isConnected() && entry.getKey().getPlayerId().equals(playerId)) {
				final OnInvitationReceivedListener listener = entry.getValue();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onInvitationReceived(new Invitation());
					}
				});
			}
		}
	}
}
