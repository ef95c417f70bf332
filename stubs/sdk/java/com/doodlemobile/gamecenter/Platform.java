/*
 * Stand-in for the Doodle Mobile platform SDK's com.doodlemobile.gamecenter.Platform (more games,
 * server time, ad box and full-screen ads), written from the game's calls. The ads are plain views
 * laid over the game; the server time is this machine's clock.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {
	private static Activity activity;
	private static Handler handler;
	private static Resources.GetServerTimeListener serverTimeListener;
	private static Resources.FullScreenCloseListener fullScreenCloseListener;
	private static boolean fullScreenReady;
	private static TextView adBox, fullScreen;

	/** A new activity: no ad of an earlier one lies over it. */
	public static void onCreate(Activity act) {
		activity = act;
		fullScreenReady = true;
		adBox = fullScreen = null;
	}

	public static void onStop() {
	}

	public static void onDestroy() {
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
		serverTimeListener = listener;
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
		fullScreenCloseListener = listener;
	}

	public static boolean isFullScreenSmallIsReady() {
		return fullScreenReady;
	}

	public static boolean isFullScreenSmallShowing() {
		return fullScreen != null;
	}

	/**
	 * One handler on the main looper for every caller. 2 opens more games, 4 asks for the server
	 * time, 5 shows the ad box over the Rect in obj and 6 hides it, 9 shows the full-screen ad,
	 * 17 its exit variant, 16 closes it.
	 */
	public static Handler getHandler(Activity act) {
		activity = act;
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 2:
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://search?q=games")));
						break;
					case 4:
						if (serverTimeListener != null)
							serverTimeListener.onServerTimeRecived(System.currentTimeMillis());
						break;
					case 5:
						remove(adBox);
						adBox = show((Rect) msg.obj);
						break;
					case 6:
						remove(adBox);
						adBox = null;
						break;
					case 9:
					case 17:
						if (fullScreenReady && fullScreen == null)
							fullScreen = show(null);
						break;
					case 16:
						if (fullScreen != null) {
							remove(fullScreen);
							fullScreen = null;
							if (fullScreenCloseListener != null)
								fullScreenCloseListener.onFullSCreenClosed();
						}
						break;
					default:
						break;
					}
				}
			};
		}
		return handler;
	}

	/** An "Ad" placeholder over the given box, or over the whole window when box is null. */
	private static TextView show(Rect box) {
		TextView view = new TextView(activity);
		view.setText("Ad");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(box == null ? 0xC0000000 : Color.DKGRAY);
		FrameLayout.LayoutParams params = box == null
				? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT)
				: new FrameLayout.LayoutParams(box.width(), box.height());
		if (box != null) {
			params.leftMargin = box.left;
			params.topMargin = box.top;
		}
		activity.addContentView(view, params);
		return view;
	}

	private static void remove(TextView view) {
		if (view != null && view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
	}
}
