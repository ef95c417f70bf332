/*
 * Hosts the libGDX game and runs its two-player turn-based matches through Google Play Games, with
 * a GameHelper handling sign-in and the API client. After sign-in, signinType picks the next step:
 * the opponent picker, the match inbox, or the versus view. Picker and inbox results come back
 * through onActivityResult and lead to createMatch, startMatch and updateStartMatch, or to
 * updateMatch; later turns go through uploadMyScore and finishMatch. Methods share the static
 * currentGameTurn, GameData.instance ranks and matches, and the static ConnectingStage.isShow and
 * MainScreen.touch flags, which failure paths set to false and true. Lifecycle methods also start
 * and stop music and save ranks on pause.
 */
package com.me.mygdxgame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dm.ssc.dumbrun.R;
import com.dm.ssc.googleplayservice.GameHelper;
import com.dm.ssc.googleplayservice.GameTurn;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.me.mygdxgame.RunGame.GameScreenStatus;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.gameobject.ConnectingStage;
import com.me.mygdxgame.screens.GameScreen;
import com.me.mygdxgame.screens.LoadingScreen;
import com.me.mygdxgame.screens.MainScreen;

import java.util.ArrayList;

/**
 * Serves as the GameHelper listener for sign-in results and as the Play Games invitation and
 * match-update listener; the last two are registered only in onSignInSucceeded.
 */
public class MainActivity extends DoodleGame  implements OnTurnBasedMatchUpdateReceivedListener,
	OnInvitationReceivedListener, GameHelper.GameHelperListener
{
	

	/**
	 * When true, onCreate turns on GameHelper debug logging.
	 */
	boolean DEBUG_BUILD = true;
	public GameHelper mHelper;
	/**
	 * Bit mask of CLIENT_* flags passed to the GameHelper constructor; CLIENT_ALL combines all
	 * three (0x01 | 0x02 | 0x04 = 0x07).
	 */
	protected int mRequestedClients = CLIENT_GAMES;
	RunGame runGame;
	public static final int CLIENT_GAMES = 0x01;
	public static final int CLIENT_PLUS = 0x02;
	public static final int CLIENT_APPSTATE = 0x04;
	public static final int CLIENT_ALL = CLIENT_GAMES | CLIENT_PLUS
			| CLIENT_APPSTATE;
	/**
	 * Values for signinType; onSignInSucceeded switches on them to choose what runs once sign-in
	 * completes.
	 */
	public static final int SIGNIN_FROM_INFO = 0x01;
	public static final int SIGNIN_FROM_MY_TURN = 0x02;
	public static final int SIGNIN_FROM_NEW = 0x00;
	public static int signinType;
	public Handler mHandler;
	/**
	 * isCancel makes onActivityResult drop the next result and stops both sign-in callbacks from
	 * acting; isBuying lets the superclass see a result but stops further handling; isSdkOk is set
	 * in onCreate.
	 */
	public static boolean isCancel, isSdkOk, isBuying;
	/**
	 * Turn state shared by nearly every match method; updateMatch can replace this object with one
	 * unpersisted from match data.
	 */
	public static GameTurn currentGameTurn = new GameTurn();
	public boolean isDoingTurn = false;
	/**
	 * Static and written by onWindowFocusChanged, so onResume acts on the last focus change seen.
	 */
	public  static boolean hasFocus = false;
	

	String TAG = "MainActivity";

	boolean isSDKOk() {
		return isSdkOk;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any SDK level above 8 sets isSdkOk; Handler message 1 uses it to choose between the two
		// toasts.
		if(Build.VERSION.SDK_INT > 8)
			isSdkOk = true;
		else
			isSdkOk = false;
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// The Handler is created in onCreate, so it is bound to the main looper and its toasts run
		// on the UI thread whatever thread sends the message. what 1 shows the network toast when
		// isSdkOk is set and the not-supported toast otherwise; what 2 always shows the network
		// toast; any other value is ignored.
		mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if(isSdkOk)
						setNetworkSoBad();
					else
						setGameServiceNotSupport();
					break;
				case 2:
					setNetworkSoBad();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
			
		};
		// Create the game helper with access to the Games client
		mHelper = new GameHelper(this, mRequestedClients);
		if (DEBUG_BUILD) {
			mHelper.enableDebugLog(true);
		}
		// setup registers this activity as the GameHelperListener and has to run here, before
		// onStart calls mHelper.onStart.
		mHelper.setup(this);

		runGame = new RunGame(this);
		// Starts libGDX with RunGame; Gdx.input is only usable after this call, so setCatchBackKey
		// has to come after it.
		initialize(runGame, cfg);
		Gdx.input.setCatchBackKey(true);
		// getActiveNetworkInfo returns null with no active network, and that case counts as
		// unavailable for LoadingScreen.isOpenGame.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			LoadingScreen.isOpenGame = true;
		} else {
			LoadingScreen.isOpenGame = false;
		}
	}

	
	
	public void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	public boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	public void signOut() {
		mHelper.signOut();
	}

	// Request code for the Invitation Inbox UI (Lookling at my turn).
	static final int RC_LOOK_AT_MATCHES = 10001;

	// Request code for select players UI (selecting opponents).
	static final int RC_SELECT_PLAYERS = 10000;

	/**
	 * Asks for exactly one opponent (minimum 1, maximum 1) with automatch off. The chosen ids come
	 * back to onActivityResult under RC_SELECT_PLAYERS; if building the intent throws, for example
	 * with no connected client, the UI flags are reset.
	 */
	public void onStartMatchClicked() {
		// launch the player selection screen
		// exactly 1 other player
		try {
			Intent intent = Games.TurnBasedMultiplayer
					.getSelectOpponentsIntent(getApiClient(),
							1, 1, false);
			startActivityForResult(intent, RC_SELECT_PLAYERS);
		} catch (Exception e) {
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
		}
	}

	public TurnBasedMatch mMatch;

	/**
	 * Opens the match inbox; the picked match comes back to onActivityResult under
	 * RC_LOOK_AT_MATCHES.
	 */
	public void onCheckGamesClicked() {
		try {
			Intent intent = Games.TurnBasedMultiplayer
					.getInboxIntent(getApiClient());
			startActivityForResult(intent, RC_LOOK_AT_MATCHES);
		} catch (Exception e) {
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
		}
	}

	/**
	 * Saves the count and the current character's look in currentGameTurn: entries 0 to 3 of the
	 * male or female info array give color, hair, clothe and trousers. The turn then goes to
	 * vsPlayerId when count is 1 and back to myPlayerId otherwise, so count 1 passes the turn to
	 * the opponent and count 2 keeps it. The result goes to processUploadMyScoreResult.
	 */
	public void uploadMyScore(int score1, int count) {
		// UPLOAD MY SCORE
		currentGameTurn.count = count;
		currentGameTurn.color = GameData.instance.isCurrentPlayerMale ? GameData.instance.maleCurrentInfo[0]
				: GameData.instance.femaleCurrentInfo[0];
		currentGameTurn.hair = GameData.instance.isCurrentPlayerMale ? GameData.instance.maleCurrentInfo[1]
				: GameData.instance.femaleCurrentInfo[1];
		currentGameTurn.clothe = GameData.instance.isCurrentPlayerMale ? GameData.instance.maleCurrentInfo[2]
				: GameData.instance.femaleCurrentInfo[2];
		currentGameTurn.trousers = GameData.instance.isCurrentPlayerMale ? GameData.instance.maleCurrentInfo[3]
				: GameData.instance.femaleCurrentInfo[3];
		try {
			if (mHelper.isSignedIn())
				Games.TurnBasedMultiplayer.takeTurn(getApiClient(),
						currentGameTurn.matchId, currentGameTurn.persist(),
						count == 1 ? currentGameTurn.vsPlayerId
								: currentGameTurn.myPlayerId).setResultCallback(
						new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {

							@Override
							public void onResult(
									TurnBasedMultiplayer.UpdateMatchResult result) {
								processUploadMyScoreResult(result);
							}

						});
			else {
				ConnectingStage.isShow = false;
				MainScreen.touch = true;
			}
		} catch (Exception e) {
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
		}
	}

	/**
	 * After a good status, count 2 records currentGameTurn as it is and count 1 marks it PENDING
	 * first. Any other count, such as 0, records nothing.
	 */
	public void processUploadMyScoreResult(
			TurnBasedMultiplayer.UpdateMatchResult result) {
		TurnBasedMatch match = result.getMatch();
		ConnectingStage.isShow = false;
		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
			return;
		} else if (currentGameTurn.count == 2) {
			GameData.instance.addNewRank(currentGameTurn);
		} else if (currentGameTurn.count == 1) {
			currentGameTurn.status = GameTurn.PENDING;
			GameData.instance.addNewRank(currentGameTurn);
		}
	}

	/**
	 * The isCancel check runs before the superclass and the helper, so a canceled flow is dropped
	 * entirely. isBuying is checked after super, so the purchase result still reaches the
	 * superclass. mHelper.onActivityResult has to see the remaining results to finish sign-in.
	 */
	@Override
	public void onActivityResult(int request, int response, Intent data) {
		Gdx.app.error(TAG, "Main cancel=" + isCancel + " bbbbaaaaaaccccccckkkkkkk");
		if (isCancel) {
			isCancel = false;
			return;
		}
		super.onActivityResult(request, response, data);
		if (isBuying) {
			isBuying = false;
			return;
		}
		mHelper.onActivityResult(request, response, data);

		// Any non-OK response resets the UI flags and stops, for every request code, helper ones
		// included.
		if (response != RESULT_OK) {
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
			return;
		}
		TurnBasedMatch match;
		if (request == RC_LOOK_AT_MATCHES) {
			ConnectingStage.isShow = true;
			MainScreen.touch = false;
			// The extra can be null; updateMatch checks for that and only re-enables touch.
			match = (TurnBasedMatch) data.getParcelableExtra(
					Multiplayer.EXTRA_TURN_BASED_MATCH);
			updateMatch(match);
		} else if (request == RC_SELECT_PLAYERS) {

			ConnectingStage.isShow = true;
			MainScreen.touch = false;
			// get the invitee list
			ArrayList<String> invitees = data
					.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
			// Builds a match that invites the ids from the picker; createMatch reports to
			// processInitiateMatchResult.
			TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
					.addInvitedPlayers(invitees).build();
			try {
				Games.TurnBasedMultiplayer.createMatch(getApiClient(), tbmc)
						.setResultCallback(
								new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {

									@Override
									public void onResult(
											TurnBasedMultiplayer.InitiateMatchResult result) {
										processInitiateMatchResult(result);
									}

								});
			} catch (Exception e) {
				ConnectingStage.isShow = false;
				MainScreen.touch = true;
			}
		} else {
			// Other request codes hide the connecting stage but leave touch unchanged.
			ConnectingStage.isShow = false;
		}
	}

	/**
	 * Used by both new matches and rematches; only a status that checkStatusCode accepts leads on
	 * to startMatch.
	 */
	private void processInitiateMatchResult(
			TurnBasedMultiplayer.InitiateMatchResult result) {
		TurnBasedMatch match = result.getMatch();

		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			if (MainScreen.class.isInstance(runGame.getScreen())) {
			}
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
			return;
		}

		startMatch(match);
	}

	/**
	 * Takes the first turn on the new match with currentGameTurn data and names this player's own
	 * participant id as next, so the turn stays here. The result goes to processStartMatchResult.
	 */
	public void startMatch(TurnBasedMatch match) {
		Gdx.app.log("START", " start1");
		ConnectingStage.isShow = true;
		mMatch = match;

		// takeTurn needs a participant id, not the player id, so the current player's id is mapped
		// through the match.
		String playerId = Games.Players.getCurrentPlayerId(getApiClient());
		String myParticipantId = mMatch.getParticipantId(playerId);

		try {
			Games.TurnBasedMultiplayer.takeTurn(getApiClient(),
					match.getMatchId(), currentGameTurn.persist(),
					myParticipantId).setResultCallback(
					new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
						@Override
						public void onResult(
								TurnBasedMultiplayer.UpdateMatchResult result) {
							processStartMatchResult(result);
						}
					});
		} catch (Exception e) {
			Gdx.app.log("START", " start error" + e);
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
		}
	}

	/**
	 * On a bad status, turns off endless mode on the current screen, which the cast requires to be
	 * a MainScreen.
	 */
	public void processStartMatchResult(
			TurnBasedMultiplayer.UpdateMatchResult result) {
		TurnBasedMatch match = result.getMatch();
		Gdx.app.log("START", " start processStartMatchResult");
		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			((MainScreen) runGame.getScreen()).setEndlessMode(false);
			MainScreen.touch = true;
			Gdx.app.log("START", " start processStartMatchResult 2");

			return;
		}

		updateStartMatch(match);
	}

	/**
	 * Result of the no-argument finishMatch. On success, the turn stored in the match is
	 * unpersisted, given count 1 and recorded by addFinishMatch as a win or loss.
	 */
	public void processFinishMatchResultForIntee(
			TurnBasedMultiplayer.UpdateMatchResult result) {
		TurnBasedMatch match = result.getMatch();
		MainScreen.touch = true;
		ConnectingStage.isShow = false;
		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
			return;
		}

		GameTurn gameTurn = GameTurn.unpersist(match.getData());
		gameTurn.count = 1;
		addFinishMatch(gameTurn);

	}

	/**
	 * Result of finishMatch(TurnBasedMatch); it only resets the UI flags and records nothing.
	 */
	public void processFinishMatchResultForSponsor(
			TurnBasedMultiplayer.UpdateMatchResult result) {
		TurnBasedMatch match = result.getMatch();
		MainScreen.touch = true;
		ConnectingStage.isShow = false;
		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
			return;
		}

	}

	/**
	 * The sponsor wins on a tie (score1 >= score2), and the other side needs score2 strictly
	 * greater. For example, at 10 to 10 the sponsor is WIN and the other player is LOSE.
	 */
	void addFinishMatch(GameTurn gameTurn) {
		if (gameTurn.isSponsor()) {
			if (gameTurn.score1 >= gameTurn.score2)
				gameTurn.status = GameTurn.WIN;
			else
				gameTurn.status = GameTurn.LOSE;
		} else {
			if (gameTurn.score2 > gameTurn.score1)
				gameTurn.status = GameTurn.WIN;
			else
				gameTurn.status = GameTurn.LOSE;
		}
		GameData.instance.addNewRank(gameTurn);
	}

	/**
	 * After a good status, records currentGameTurn unchanged.
	 */
	public void processResult(TurnBasedMultiplayer.UpdateMatchResult result) {
		TurnBasedMatch match = result.getMatch();
		ConnectingStage.isShow = false;
		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
			return;
		}
		GameData.instance.addNewRank(currentGameTurn);

	}

	/**
	 * The dialog cannot be dismissed by back or outside touch; "No." closes it without further
	 * action.
	 */
	public void askForRematch() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setMessage("Do you want a rematch?")
				.setCancelable(false)
				.setPositiveButton("Rematch!",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								rematch();
							}
						})
				.setNegativeButton("No.",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		alertDialogBuilder.show();
	}

	/**
	 * Rematches currentGameTurn.matchId; the new match takes the same path as a fresh one, through
	 * processInitiateMatchResult and startMatch.
	 */
	public void rematch() {
		ConnectingStage.isShow = true;
		try {
			Games.TurnBasedMultiplayer
					.rematch(getApiClient(), currentGameTurn.matchId)
					.setResultCallback(
							new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
								@Override
								public void onResult(
										TurnBasedMultiplayer.InitiateMatchResult result) {
									processInitiateMatchResult(result);
								}
							});
		} catch (Exception e) {
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
		}
	}

	/**
	 * TOAST_DELAY is passed as the toast duration.
	 */
	public void setGameServiceNotSupport() {
		Toast.makeText(this, "Not support Goggle Service.", TOAST_DELAY).show();
	}

	public void setNetworkSoBad() {
		Toast.makeText(this, "Network so bad.", TOAST_DELAY).show();
	}

// Timeout for showing toasts.
static final int TOAST_DELAY = 200;

	/**
	 * Returns true only for STATUS_OK and the deferred-network status. Every other code shows a
	 * warning through showErrorMessage, which also resets the UI flags, and returns false. All of
	 * those except STATUS_INTERNAL_ERROR also call finishMatch(match).
	 */
	private boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
		Gdx.app.error(TAG, "statusCode = "+statusCode+" match ="+match);
		switch (statusCode) {
		case GamesStatusCodes.STATUS_OK:
			return true;
		case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
			// This is OK; the action is stored by Google Play Services and
			// will be dealt with later.
			Toast.makeText(
					this,
					"Stored action for later.  (Please remove this toast before release.)",
					TOAST_DELAY).show();
			return true;
		case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED:
			showErrorMessage(match, statusCode,
					R.string.network_error_operation_failed);
			finishMatch(match);
			break;
		case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
			showErrorMessage(match, statusCode,
					R.string.client_reconnect_required);
			finishMatch(match);

			break;
		case GamesStatusCodes.STATUS_INTERNAL_ERROR:
			showErrorMessage(match, statusCode, R.string.internal_error);
			break;
		case GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER:
			showErrorMessage(match, statusCode,
					R.string.status_multiplayer_error_not_trusted_tester);
			finishMatch(match);

			break;
		case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH:
			showErrorMessage(match, statusCode, R.string.match_error_inactive_match);
			finishMatch(match);
			break;
		case GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED:
			showErrorMessage(match, statusCode,
					R.string.match_error_locally_modified);
			finishMatch(match);
			break;
		case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED:
			showErrorMessage(match, statusCode,
					R.string.match_error_already_rematched);
			finishMatch(match);

			break;
		default:
			showErrorMessage(match, statusCode, R.string.unexpected_status);
			Log.d(TAG, "Did not have warning or string to deal with: "
					+ statusCode);
			finishMatch(match);
		}

		return false;
	}

	/**
	 * Resets the UI flags, then shows the resource string as a warning dialog.
	 */
	public void showErrorMessage(TurnBasedMatch match, int statusCode,
			int stringId) {
		MainScreen.touch = true;
		ConnectingStage.isShow = false;
		showWarning("Warning", getResources().getString(stringId));
	}

	/**
	 * Finishes the match in currentGameTurn.matchId. count is set to 2 before the call; the
	 * callback works on a fresh turn unpersisted from the match and gives it count 1.
	 */
	public void finishMatch() {
		currentGameTurn.count = 2;
		try {
			Games.TurnBasedMultiplayer.finishMatch(getApiClient(),
					currentGameTurn.matchId).setResultCallback(
					new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
						@Override
						public void onResult(
								TurnBasedMultiplayer.UpdateMatchResult result) {
							processFinishMatchResultForIntee(result);
						}
					});
		} catch (Exception e) {
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
		}
	}

	/**
	 * isDoingTurn is cleared right away, before the callback and even when the call throws.
	 */
	public void finishMatch(TurnBasedMatch match) {
		try {
			Games.TurnBasedMultiplayer.finishMatch(getApiClient(),
					match.getMatchId()).setResultCallback(
					new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
						@Override
						public void onResult(
								TurnBasedMultiplayer.UpdateMatchResult result) {
							processFinishMatchResultForSponsor(result);
						}
					});
		} catch (Exception e) {
			
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
		}
		isDoingTurn = false;
	}

	/**
	 * Resets currentGameTurn for the new match. Participant 0 is stored as "my" and participant 1
	 * as "vs", so the match must have at least two participants. It then shows the versus view and
	 * turns on GameScreen.isGooglePlayServiceMode.
	 */
	public void updateStartMatch(TurnBasedMatch match) {
		Gdx.app.log("START", " start updateStartMatch 1");
		mMatch = match;
		currentGameTurn.count = 0;
		currentGameTurn.matchId = mMatch.getMatchId();
		currentGameTurn.launchDate = mMatch.getCreationTimestamp();
		currentGameTurn.myName = mMatch.getParticipants().get(0)
				.getDisplayName();
		currentGameTurn.vsName = mMatch.getParticipants().get(1)
				.getDisplayName();
		currentGameTurn.myPlayerId = mMatch.getParticipantIds().get(0);
		currentGameTurn.vsPlayerId = mMatch.getParticipantIds().get(1);
		
		MainScreen.setVsViewShow();
		GameScreen.isGooglePlayServiceMode = true;
		ConnectingStage.isShow = false;
		Gdx.app.log("START", " start updateStartMatch 2");
	}
	
	/**
	 * A null match only re-enables touch. A match with no data, or with a stored score1 of 0,
	 * rebuilds currentGameTurn from the match's participants (index 0 as "my", 1 as "vs").
	 * Otherwise the stored turn is used as it is.
	 */
	public void updateMatch(TurnBasedMatch match) {

		if(match == null) {
			MainScreen.touch = true;
			return;
		}
		mMatch = match;
		int status = match.getStatus();
		int turnStatus = match.getTurnStatus();

		Gdx.app.log(TAG, " matchid=" + match.getMatchId() + " match re id="
				+ match.getRematchId());
		if (match.getData() == null) {

			currentGameTurn.count = 0;
			currentGameTurn.matchId = mMatch.getMatchId();
			currentGameTurn.launchDate = mMatch.getCreationTimestamp();
			currentGameTurn.myName = mMatch.getParticipants().get(0)
					.getDisplayName();
			currentGameTurn.vsName = mMatch.getParticipants().get(1)
					.getDisplayName();
			currentGameTurn.myPlayerId = mMatch.getParticipantIds().get(0);
			currentGameTurn.vsPlayerId = mMatch.getParticipantIds().get(1);

		} else {
			// Replaces the static object, so references to the old currentGameTurn held elsewhere
			// do not see this data.
			currentGameTurn = GameTurn.unpersist(match.getData());
			
			if (currentGameTurn.score1 == 0) {

				currentGameTurn.count = 0;
				currentGameTurn.matchId = mMatch.getMatchId();
				currentGameTurn.launchDate = mMatch.getCreationTimestamp();
				currentGameTurn.myName = mMatch.getParticipants().get(0)
						.getDisplayName();
				currentGameTurn.vsName = mMatch.getParticipants().get(1)
						.getDisplayName();
				currentGameTurn.myPlayerId = mMatch.getParticipantIds().get(0);
				currentGameTurn.vsPlayerId = mMatch.getParticipantIds().get(1);

			}
		}

		switch (status) {
		case TurnBasedMatch.MATCH_STATUS_COMPLETE:

			// Both sides are done: a local entry still PENDING for this match is dropped from
			// GameData.instance.matches.
			if (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {
				
				if(GameData.instance.matches.containsKey(currentGameTurn.matchId)) {
					GameTurn gameTurn = GameData.instance.matches.get(currentGameTurn.matchId);
					if(gameTurn.status == GameTurn.PENDING) {
						GameData.instance.matches.remove(currentGameTurn.matchId);						
						
					}
				}
				showWarning("Complete!",
						"This game is over; someone finished it, and so did you!  "
								+ "There is nothing to be done.");
			} else if (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
				// Match complete but still this player's turn, so the local side finishes it.
				finishMatch(match);
			} 
			
			// Shown in every completed case, so when the turn is also complete both dialogs
			// appear.
			showWarning("Complete!",
					"This game is over; someone finished it!  "
							+ "You can only finish it now.");
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
			break;
			

		// An expired match is not finished through the API; it is only marked OVER and removed
		// from the local map.
		case TurnBasedMatch.MATCH_STATUS_EXPIRED:
			showWarning("Expired!", "This game is expired.  So sad!");
			MainScreen.touch = true;
			// Status OVER marks the match as expired or canceled; the entry is then removed from the
			// local match map.
			currentGameTurn.status = GameTurn.OVER;
			if(GameData.instance.matches.containsKey(currentGameTurn.matchId)) {
				GameData.instance.matches.remove(currentGameTurn.matchId);
			}
			ConnectingStage.isShow = false;
			break;
			
		// Unlike the expired case, a canceled match is also finished through the API before its
		// local entry is removed.
		case TurnBasedMatch.MATCH_STATUS_CANCELED:
			showWarning("Canceled!", "This game was canceled!");
			finishMatch(match);
			currentGameTurn.status = GameTurn.OVER;
			if(GameData.instance.matches.containsKey(currentGameTurn.matchId)) {
				GameData.instance.matches.remove(currentGameTurn.matchId);
			}
			ConnectingStage.isShow = false;
			MainScreen.touch = true;
			break;
			
		// Match still active, so the turn status decides.
		default:
			switch(turnStatus) {
			case TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE:
				Gdx.app.error(TAG,"updateMatch  turn status  complelete ");
				ConnectingStage.isShow = false;
				MainScreen.touch = true;
				break;
			case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:
				showWarning("Good inititative!",
						"Still waiting for invitations.\n\nBe patient!");
				MainScreen.touch = true;
				ConnectingStage.isShow = false;
				break;

			case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
				Gdx.app.error(TAG,"updateMatch  turn status  MATCH_TURN_STATUS_MY_TURN currentGameTUrn="+currentGameTurn.count);
				// count 2 means both scores are in: the result is recorded as a win or loss and
				// the match is finished.
				if(currentGameTurn.count == 2) {
					addFinishMatch(currentGameTurn);
					finishMatch(match);
					MainScreen.touch = true;
				}
				/* set variable to true & set a new screen */
				else if(MainScreen.class.isInstance(runGame.getScreen())) {
					// Only when MainScreen is showing: input is cleared and the versus view opens
					// to play this turn.
					GameScreen.isGooglePlayServiceMode = true;
					Gdx.input.setInputProcessor(null);
					MainScreen.setVsViewShow();
					((MainScreen) runGame.getScreen()).grayEndless();
				} else {
					ConnectingStage.isShow = false;
					MainScreen.touch = true;
				}
				break;

			case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
				showWarning("Alas...", "It's not your turn.");
				ConnectingStage.isShow = false;
				MainScreen.touch = true;

				break;
			}
			break;
		}
	}

	/**
	 * The dialog is kept in mAlertDialog. Any exception from building or showing it is dropped, so
	 * callers go on as if it appeared.
	 */
	public void showWarning(String title, String message) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setTitle(title).setMessage(message);

			// set dialog message
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});

			mAlertDialog = alertDialogBuilder.create();
			mAlertDialog.show();
		} catch (Exception e) {
		}
	}

	private AlertDialog mAlertDialog;

	public GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}

	/**
	 * With focus, game screens resume game music only when isMusicOn, and other screens always
	 * play main music. Without focus, game screens are paused and game music stops; otherwise main
	 * music stops.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Gdx.app.error(TAG, "onResume hasFocus="+hasFocus);
		if (hasFocus) {
			if ((runGame.screenStatus == GameScreenStatus.GAME 
					|| runGame.screenStatus == GameScreenStatus.GAME_TIME)) {
				if(GameData.instance.isMusicOn)
					Assets.instance.continueGameMusic();
			} else {
				Assets.instance.playMainMusic();
			}
		} else {
			if (runGame.screenStatus == GameScreenStatus.GAME 
					|| runGame.screenStatus == GameScreenStatus.GAME_TIME) {
				runGame.getScreen().pause();
				Assets.instance.stopGameMusic();
			}
			else {
				Assets.instance.stopMainMusic();
			}
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Writes the static field through the instance, which onResume reads later.
		this.hasFocus = hasFocus;
		Gdx.app.error(TAG, "onWindowFocusChanged hasFocus="+hasFocus);
		if (hasFocus) {
			// Same music rules as onResume, except the game screen is not paused here when focus
			// is lost.
			if ((runGame.screenStatus == GameScreenStatus.GAME 
					|| runGame.screenStatus == GameScreenStatus.GAME_TIME)) {
				if(GameData.instance.isMusicOn) {
					Assets.instance.continueGameMusic();
				}
			} else {
				Assets.instance.playMainMusic();
			}
			
		} else {
			if (runGame.screenStatus == GameScreenStatus.GAME 
					|| runGame.screenStatus == GameScreenStatus.GAME_TIME) {
				Assets.instance.stopGameMusic();

			} else 
				Assets.instance.stopMainMusic();
		}
		super.onWindowFocusChanged(hasFocus);
	}


	@Override
	protected void onPause() {
		/* Application pause */
		if (runGame.screenStatus == GameScreenStatus.GAME 
				|| runGame.screenStatus == GameScreenStatus.GAME_TIME)
			runGame.getScreen().pause();
		super.onPause();
		GameData.instance.saveRanks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Passes onStart and onStop to the helper, which connects and disconnects the API client.
		mHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}

	/**
	 * Records the outcome of an updated match in the ranks and flags the
	 * main screen that there is news.
	 */
	@Override
	public void onTurnBasedMatchReceived(TurnBasedMatch match) {

		// Expired and canceled cases remove the local entry for currentGameTurn.matchId, not the
		// id of the received match.
		int matchStatus = match.getStatus();
		int turnStatus = match.getTurnStatus();	
		
		switch (matchStatus) {
		case TurnBasedMatch.MATCH_STATUS_COMPLETE:

			if (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {

				showWarning("Complete!",
						"This game is over; someone finished it, and so did you!  "
								+ "There is nothing to be done.");
			}
			showWarning("Complete!",
					"This game is over; someone finished it!  "
							+ "You can only finish it now.");
		// MATCH_STATUS_COMPLETE has no break, so a completed match also falls into this branch
		// after its warnings.
		default:
			GameTurn gameTurn = GameTurn.unpersist(match.getData());
			// THEIR_TURN records the turn as PENDING. COMPLETE records WIN when score1 >= score2,
			// with no sponsor check. Other turn statuses record nothing but still set the news
			// flag.
			switch (turnStatus) {
			case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
				gameTurn.status = GameTurn.PENDING;
				GameData.instance.addNewRank(gameTurn);
				break;

			case TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE:
				if (gameTurn.score1 >= gameTurn.score2)
					gameTurn.status = GameTurn.WIN;
				else
					gameTurn.status = GameTurn.LOSE;
				GameData.instance.addNewRank(gameTurn);
				break;
			}
			MainScreen.isHaveInvitation = true;

			break;

		case TurnBasedMatch.MATCH_STATUS_EXPIRED:
			showWarning("Expired!", "This game is expired.  So sad!");
			currentGameTurn.status = GameTurn.OVER;
			if(GameData.instance.matches.containsKey(currentGameTurn.matchId)) {
				GameData.instance.matches.remove(currentGameTurn.matchId);
			}
			break;
			
		case TurnBasedMatch.MATCH_STATUS_CANCELED:
			showWarning("Canceled!", "This game was canceled!");
			if(GameData.instance.matches.containsKey(currentGameTurn.matchId)) {
				GameData.instance.matches.remove(currentGameTurn.matchId);
			}
			break;			
		}
		return;
	}

	@Override
	public void onTurnBasedMatchRemoved(String matchId) {
		// Any removed match or new invitation only raises MainScreen.isHaveInvitation.
		MainScreen.isHaveInvitation = true;
	}

	@Override
	public void onInvitationReceived(Invitation invitation) {
		MainScreen.isHaveInvitation = true;
	}

	@Override
	public void onInvitationRemoved(String invitationId) {

	}

	@Override
	public void onSignInFailed() {
		// When isCancel is set, neither sign-in callback changes the UI flags.
		if(!isCancel) {
			// Sign-in failed, so re-enable touch and hide the connecting stage
			MainScreen.touch = true;
			ConnectingStage.isShow = false;
		}
	}
	
	@Override
	public void onSignInSucceeded() {
		Gdx.app.error(TAG, " onSig in success "+isCancel);
		if(!isCancel) {
			// The invitation and match-update listeners are registered on every successful sign-in
			// that was not canceled.
			Games.Invitations.registerInvitationListener(getApiClient(), this);
			Games.TurnBasedMultiplayer.registerMatchUpdateListener(getApiClient(), this);
			
			// SIGNIN_FROM_NEW opens the opponent picker, SIGNIN_FROM_INFO opens the inbox, and
			// SIGNIN_FROM_MY_TURN goes straight to the versus view with the rank view hidden and
			// input cleared.
			switch(signinType) {
			case SIGNIN_FROM_NEW:
				onStartMatchClicked();
				break;
			case SIGNIN_FROM_INFO:
				onCheckGamesClicked();
				break;
			case SIGNIN_FROM_MY_TURN:
				ConnectingStage.isShow = false;
				Gdx.input.setInputProcessor(null);
				MainScreen.isRankShow = false;
				MainScreen screen = ((MainScreen) runGame.getScreen());
				MainScreen.setVsViewShow();
				GameScreen.isGooglePlayServiceMode = true;
				break;
			}
		}
	}
}
