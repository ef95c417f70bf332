package com.dm.ssc.googleplayservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the player in to Google Play games services for MainActivity: builds the client, connects
 * and disconnects it with the activity's visible life and tells the listener how each sign-in ends.
 * It connects on start only once the player has asked to sign in, and no longer after signing out.
 */
public class GameHelper {
	static final String TAG = "GameHelper";

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	Activity mActivity;
	int mRequestedClients;
	boolean mDebugLog;
	GameHelperListener mListener;
	GoogleApiClient mGoogleApiClient;
	// Set by a sign-in the player asked for, cleared by signing out.
	boolean mConnectOnStart;

	/**
	 * clientsToUse is only written to the debug log by setup.
	 */
	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mRequestedClients = clientsToUse;
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	void debugLog(String message) {
		if (mDebugLog)
			Log.d(TAG, message);
	}

	/**
	 * Must run before onStart, onStop, sign-in and sign-out, which use the client without a null
	 * check; only isSignedIn tolerates a missing client.
	 */
	public void setup(GameHelperListener listener) {
		mListener = listener;
		debugLog("setup, clients=" + mRequestedClients);
		mGoogleApiClient = new GoogleApiClient(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle connectionHint) {
				debugLog("connected");
				mListener.onSignInSucceeded();
			}
		});
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		debugLog("onStart, connect=" + mConnectOnStart);
		if (mConnectOnStart)
			mGoogleApiClient.connect();
	}

	public void onStop() {
		debugLog("onStop");
		mGoogleApiClient.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		debugLog("beginUserInitiatedSignIn");
		// Set before connecting, so later starts reconnect whatever this attempt does.
		mConnectOnStart = true;
		// An already connected client gets no new connect call, so success is reported here
		// directly.
		if (mGoogleApiClient.isConnected())
			mListener.onSignInSucceeded();
		else
			mGoogleApiClient.connect();
	}

	public boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public void signOut() {
		debugLog("signOut");
		// Cleared so the next onStart stays disconnected.
		mConnectOnStart = false;
		mGoogleApiClient.disconnect();
	}

	/**
	 * The client signs in without an account screen, so no result is the helper's to handle.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		debugLog("onActivityResult request=" + requestCode + " response=" + responseCode);
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}
}
