/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient. Connecting
 * signs in the local player (no account screen); the answer arrives on the main looper.
 * connectedForTest gives a test a client signed in as another player, e.g. the opponent.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {
	private static final String LOCAL_PLAYER_ID = "local_player";
	private static final String LOCAL_PLAYER_NAME = "Player";

	/**
	 * Unlike the library's interface, this one has no onConnectionSuspended.
	 */
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	private final String playerId;
	private final String playerName;
	private final ConnectionCallbacks callbacks;
	private boolean connecting, connected;

	public GoogleApiClient(ConnectionCallbacks callbacks) {
		this(LOCAL_PLAYER_ID, LOCAL_PLAYER_NAME, callbacks);
	}

	private GoogleApiClient(String playerId, String playerName, ConnectionCallbacks callbacks) {
		this.playerId = playerId;
		this.playerName = playerName;
		this.callbacks = callbacks;
	}

	/** Test only: a client already signed in as the given player. */
	public static GoogleApiClient connectedForTest(String playerId, String playerName) {
		GoogleApiClient client = new GoogleApiClient(playerId, playerName, null);
		client.connected = true;
		return client;
	}

	/**
	 * Connecting here never fails; the library's client can report a failed sign-in to an
	 * OnConnectionFailedListener instead.
	 */
	public void connect() {
		if (connected || connecting)
			return;
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// a disconnect before this runs drops the sign-in
				if (!connecting)
					return;
				connecting = false;
				connected = true;
				if (callbacks != null)
					callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** The signed-in player's id (the stand-in's own; Games.Players reads it). */
	public String getPlayerId() {
		return playerId;
	}

	/** The signed-in player's display name (the stand-in's own). */
	public String getPlayerName() {
		return playerName;
	}
}
