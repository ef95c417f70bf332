/*
 * Stand-in for Google Play games services' com.google.android.gms.games.multiplayer.Participant: a
 * player's place in a match.
 */
package com.google.android.gms.games.multiplayer;

public final class Participant {
	private final String participantId;
	private final String displayName;

	public Participant(String participantId, String displayName) {
		this.participantId = participantId;
		this.displayName = displayName;
	}

	public String getParticipantId() {
		return participantId;
	}

	public String getDisplayName() {
		return displayName;
	}
}
