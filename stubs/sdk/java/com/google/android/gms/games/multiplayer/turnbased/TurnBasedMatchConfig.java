/*
 * Stand-in for Google Play games services'
 * com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig: who is invited.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only invited player ids; the library's config also keeps variant and auto-match criteria.
 */
public final class TurnBasedMatchConfig {
	final List<String> invitedPlayerIds;

	private TurnBasedMatchConfig(List<String> invitedPlayerIds) {
		this.invitedPlayerIds = invitedPlayerIds;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private final List<String> invitedPlayerIds = new ArrayList<String>();

		public Builder addInvitedPlayers(List<String> playerIds) {
			invitedPlayerIds.addAll(playerIds);
			return this;
		}

		public TurnBasedMatchConfig build() {
			return new TurnBasedMatchConfig(new ArrayList<String>(invitedPlayerIds));
		}
	}
}
