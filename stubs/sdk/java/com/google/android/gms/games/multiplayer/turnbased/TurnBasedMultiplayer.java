/*
 * Stand-in for Google Play games services'
 * com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer (Games.TurnBasedMultiplayer):
 * one in-memory turn-based match server shared by every client in the process. Results come back
 * through PendingResult; a change one participant makes reaches the other participants' registered
 * listeners on the main looper. Every call needs a connected client.
 * For tests: failNextForTest(code) makes the next call answer with that status code, and
 * matchForTest(client, id) gives a match as that client's player sees it (what the inbox screen
 * returns). A test plays the opponent through GoogleApiClient.connectedForTest.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TurnBasedMultiplayer {

	public interface UpdateMatchResult extends Result {
		TurnBasedMatch getMatch();
	}

	public interface InitiateMatchResult extends Result {
		TurnBasedMatch getMatch();
	}

	/** A match on the server. Participant i (creator first) has the id "p_" + (i + 1). */
	private static final class Match {
		final String id;
		final long created = System.currentTimeMillis();
		final List<String> playerIds = new ArrayList<String>();
		final Set<String> joined = new HashSet<String>();
		final Set<String> finished = new HashSet<String>();
		String pending;
		int status = TurnBasedMatch.MATCH_STATUS_ACTIVE;
		byte[] data;
		String rematchId;

		Match(String id) {
			this.id = id;
		}

		String participantId(String playerId) {
			int index = playerIds.indexOf(playerId);
			return index < 0 ? null : "p_" + (index + 1);
		}
	}

	private static final class MatchResult implements UpdateMatchResult, InitiateMatchResult {
		private final Status status;
		private final TurnBasedMatch match;

		MatchResult(int statusCode, TurnBasedMatch match) {
			status = new Status(statusCode);
			this.match = match;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		@Override
		public TurnBasedMatch getMatch() {
			return match;
		}
	}

	private static final Map<String, Match> matches = new HashMap<String, Match>();
	private static final Map<String, String> playerNames = new HashMap<String, String>();
	/**
	 * Entries are never removed; unlike the library there is no unregisterMatchUpdateListener, and
	 * a disconnected client is skipped rather than dropped.
	 */
	private static final Map<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener> listeners = new LinkedHashMap<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener>();
	private static int matchCount;
	private static int nextStatusCode = GamesStatusCodes.STATUS_OK;

	/**
	 * Test only: the next create, take-turn, finish or rematch call answers with this status code.
	 * An error leaves the server as it was; STATUS_NETWORK_ERROR_OPERATION_DEFERRED still carries
	 * the call out.
	 */
	public static void failNextForTest(int statusCode) {
		nextStatusCode = statusCode;
	}

	/** Test only: the match as the client's player sees it now, or null if there is none. */
	public static TurnBasedMatch matchForTest(GoogleApiClient client, String matchId) {
		return snapshot(matchId, client.getPlayerId());
	}

	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers,
			boolean allowAutomatch) {
		signedIn(client);
		// The library's intent opens its select-opponents screen; this action is the stub's own,
		// and the player limits and auto-match flag are not acted on.
		return new Intent(TurnBasedMultiplayer.class.getName() + ".SELECT_OPPONENTS")
				.putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers)
				.putExtra("allow_automatch", allowAutomatch);
	}

	public Intent getInboxIntent(GoogleApiClient client) {
		signedIn(client);
		return new Intent(TurnBasedMultiplayer.class.getName() + ".INBOX");
	}

	public void registerMatchUpdateListener(GoogleApiClient client,
			OnTurnBasedMatchUpdateReceivedListener listener) {
		signedIn(client);
		listeners.put(client, listener);
	}

	/** The signed-in player and the invited ones take part; it is the creator's turn. */
	public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client,
			TurnBasedMatchConfig config) {
		String me = signedIn(client);
		int code = takeStatusCode();
		Match match = null;
		if (!failed(code))
			match = newMatch(me, config.invitedPlayerIds);
		return new PendingResult<InitiateMatchResult>(answer(code, match, me));
	}

	/** Stores the data and passes the turn to the named participant. */
	public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId,
			byte[] matchData, String pendingParticipantId) {
		String me = signedIn(client);
		int code = takeStatusCode();
		Match match = matches.get(matchId);
		if (!failed(code)) {
			if (match == null || match.status != TurnBasedMatch.MATCH_STATUS_ACTIVE) {
				code = GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH;
			} else {
				match.data = matchData == null ? null : matchData.clone();
				match.pending = pendingParticipantId;
				match.joined.add(match.participantId(me));
				notifyOthers(match, me);
			}
		}
		return new PendingResult<UpdateMatchResult>(answer(code, match, me));
	}

	/** Completes the match; each participant finishes it in turn. */
	public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
		String me = signedIn(client);
		int code = takeStatusCode();
		Match match = matches.get(matchId);
		if (!failed(code)) {
			if (match == null) {
				code = GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH;
			} else {
				if (match.status == TurnBasedMatch.MATCH_STATUS_ACTIVE)
					match.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
				match.finished.add(match.participantId(me));
				notifyOthers(match, me);
			}
		}
		return new PendingResult<UpdateMatchResult>(answer(code, match, me));
	}

	/** A new match of the same players, the caller first; a match is rematched once. */
	public PendingResult<InitiateMatchResult> rematch(GoogleApiClient client, String matchId) {
		String me = signedIn(client);
		int code = takeStatusCode();
		Match match = matches.get(matchId);
		if (!failed(code)) {
			if (match == null) {
				code = GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH;
			} else if (match.rematchId != null) {
				code = GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED;
			} else {
				List<String> others = new ArrayList<String>(match.playerIds);
				others.remove(me);
				Match rematch = newMatch(me, others);
				match.rematchId = rematch.id;
				match = rematch;
			}
		}
		return new PendingResult<InitiateMatchResult>(answer(code, match, me));
	}

	static TurnBasedMatch snapshot(String matchId, String playerId) {
		Match match = matches.get(matchId);
		if (match == null)
			return null;
		String viewer = match.participantId(playerId);
		int turnStatus;
		if (match.status == TurnBasedMatch.MATCH_STATUS_COMPLETE)
			turnStatus = match.finished.contains(viewer) ? TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE
					: TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
		else if (viewer != null && viewer.equals(match.pending))
			turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
		else if (!match.joined.contains(viewer))
			turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_INVITED;
		else
			turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN;
		ArrayList<Participant> participants = new ArrayList<Participant>();
		for (String id : match.playerIds) {
			String name = playerNames.get(id);
			participants.add(new Participant(match.participantId(id), name == null ? id : name));
		}
		return new TurnBasedMatch(match.id, playerId, match.created, match.status, turnStatus,
				match.data == null ? null : match.data.clone(), match.rematchId, participants,
				new ArrayList<String>(match.playerIds));
	}

	private static String signedIn(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		playerNames.put(client.getPlayerId(), client.getPlayerName());
		return client.getPlayerId();
	}

	private static int takeStatusCode() {
		int code = nextStatusCode;
		nextStatusCode = GamesStatusCodes.STATUS_OK;
		return code;
	}

	private static boolean failed(int code) {
		return code != GamesStatusCodes.STATUS_OK
				&& code != GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED;
	}

	private static MatchResult answer(int code, Match match, String playerId) {
		return new MatchResult(code, match == null ? null : snapshot(match.id, playerId));
	}

	private static Match newMatch(String creator, List<String> invited) {
		Match match = new Match("match_" + (++matchCount));
		match.playerIds.add(creator);
		match.playerIds.addAll(invited);
		match.pending = match.participantId(creator);
		match.joined.add(match.pending);
		matches.put(match.id, match);
		for (String playerId : invited)
			Invitations.notifyInvited(playerId);
		return match;
	}

	/**
	 * Only onTurnBasedMatchReceived is ever called here; onTurnBasedMatchRemoved never is.
	 */
	private static void notifyOthers(Match match, String actor) {
		for (Map.Entry<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener> entry : listeners.entrySet()) {
			final String playerId = entry.getKey().getPlayerId();
			if (entry.getKey().isConnected() && !playerId.equals(actor)
					&& match.playerIds.contains(playerId)) {
				final OnTurnBasedMatchUpdateReceivedListener listener = entry.getValue();
				final TurnBasedMatch seen = snapshot(match.id, playerId);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onTurnBasedMatchReceived(seen);
					}
				});
			}
		}
	}
}
