/*
 * Stand-in for Google Play games services'
 * com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch: a match as one player sees it
 * when the in-memory server (TurnBasedMultiplayer) hands it out. Parcelled, it carries the match id
 * and the viewer, and is read back from that server.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public final class TurnBasedMatch implements Parcelable {
	public static final int MATCH_STATUS_ACTIVE = 1;
	public static final int MATCH_STATUS_COMPLETE = 2;
	public static final int MATCH_STATUS_EXPIRED = 3;
	public static final int MATCH_STATUS_CANCELED = 4;

	public static final int MATCH_TURN_STATUS_INVITED = 0;
	public static final int MATCH_TURN_STATUS_MY_TURN = 1;
	public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
	public static final int MATCH_TURN_STATUS_COMPLETE = 3;

	private final String matchId;
	private final String viewerPlayerId;
	private final long creationTimestamp;
	private final int status;
	private final int turnStatus;
	private final byte[] data;
	private final String rematchId;
	private final ArrayList<Participant> participants;
	private final List<String> playerIds;

	TurnBasedMatch(String matchId, String viewerPlayerId, long creationTimestamp, int status,
			int turnStatus, byte[] data, String rematchId, ArrayList<Participant> participants,
			List<String> playerIds) {
		this.matchId = matchId;
		this.viewerPlayerId = viewerPlayerId;
		this.creationTimestamp = creationTimestamp;
		this.status = status;
		this.turnStatus = turnStatus;
		this.data = data;
		this.rematchId = rematchId;
		this.participants = participants;
		this.playerIds = playerIds;
	}

	public String getMatchId() {
		return matchId;
	}

	public long getCreationTimestamp() {
		return creationTimestamp;
	}

	public int getStatus() {
		return status;
	}

	public int getTurnStatus() {
		return turnStatus;
	}

	/** The data of the last turn taken, or null before any. */
	public byte[] getData() {
		return data;
	}

	public String getRematchId() {
		return rematchId;
	}

	/** In the order of the match: the creator first. */
	public ArrayList<Participant> getParticipants() {
		return participants;
	}

	public ArrayList<String> getParticipantIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (Participant participant : participants)
			ids.add(participant.getParticipantId());
		return ids;
	}

	/** The participant id of the given player in this match, or null if the player is not in it. */
	public String getParticipantId(String playerId) {
		int index = playerIds.indexOf(playerId);
		return index < 0 ? null : participants.get(index).getParticipantId();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(matchId);
		dest.writeString(viewerPlayerId);
	}

	public static final Parcelable.Creator<TurnBasedMatch> CREATOR = new Parcelable.Creator<TurnBasedMatch>() {
		@Override
		public TurnBasedMatch createFromParcel(Parcel source) {
			// Rebuilt from the server's present state, unlike the library's parcel, which carries
			// the match itself; an id the server lacks gives null.
			return TurnBasedMultiplayer.snapshot(source.readString(), source.readString());
		}

		@Override
		public TurnBasedMatch[] newArray(int size) {
			return new TurnBasedMatch[size];
		}
	};
}
