/*
 * Shows a modal rating dialog as its own 800x480 stage over a previous stage. show() acts only
 * while GameData's rateTime is below RATE_TIME_LIMIT. When it acts, it darkens the previous
 * stage's actors and batch, counts and saves one more showing, and routes input to this stage.
 * Both buttons undo the dimming and give input back to the previous stage. The rate button also
 * opens the app's market page and raises rateTime to the limit, so later show() calls do nothing.
 */
package com.me.mygdxgame.gameobject;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;

/**
 * 评分对话框
 * */
public class RateStage extends Stage {
	
	Stage lastStage;

	Activity mActivity;
	
	public RateStage(final Activity activity, Stage lastStage){
		super(new StretchViewport(800, 480));
		this.lastStage = lastStage;
		mActivity=activity;
		
		//背景
		Image bg = new Image(Assets.instance.rateBg);
		bg.setPosition(191, 120);
		addActor(bg);
		
		//跳转到市场评分页面
		Image rate = new Image(Assets.instance.rateRate);
		rate.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				isShow = false;
				// Restores full colour on every actor that show() darkened.
				for (Actor a : RateStage.this.lastStage.getActors()) {
					a.setColor(1, 1, 1, 1);
				}
				RateStage.this.lastStage.getBatch().setColor(1, 1, 1, 1);
				
				Gdx.input.setInputProcessor(RateStage.this.lastStage);
				// Starting an activity and showing a Toast are done on the Android UI thread, not
				// on the render thread that delivers the click.
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						StringBuilder builder = new StringBuilder();
						builder.append("market://details?id=");
						builder.append(mActivity.getPackageName());
						intent.setData(Uri.parse(builder.toString()));
						try {
							mActivity.startActivity(intent);
						} catch (Exception ex) {
							// If no app can open the market link, startActivity throws and a
							// message is shown instead; rateTime is still raised below.
							Toast.makeText(mActivity.getBaseContext(), "Market Not Work",
									Toast.LENGTH_LONG).show();
						}
						//评分后不再弹出
						GameData.instance.rateTime = GameData.instance.RATE_TIME_LIMIT;
						GameData.instance.setRateTime();
					}
				});
				
			}
		});
		rate.setPosition(398, 40);
		addActor(rate);
		
		//下次再说
		Image later = new Image(Assets.instance.rateLater);
		later.setPosition(192, 40);
		later.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				isShow = false;
				for (Actor a : RateStage.this.lastStage.getActors()) {
					a.setColor(1, 1, 1, 1);
				}
				RateStage.this.lastStage.getBatch().setColor(1, 1, 1, 1);
				Gdx.input.setInputProcessor(RateStage.this.lastStage);
			}
		});
		addActor(later);
	}
	
	/**
	 * Set true by show() and false by either button, so outside code can tell whether the dialog
	 * is up.
	 */
	public boolean isShow = false;
	public void show(){
		if(GameData.instance.rateTime<GameData.instance.RATE_TIME_LIMIT){
			isShow = true;
			
			for (Actor a : lastStage.getActors()) {
				a.setColor(Color.DARK_GRAY);
			}
			
			// Each showing is counted and saved at once, so the dialog stops appearing after
			// RATE_TIME_LIMIT showings even if the player only presses later.
			GameData.instance.rateTime++;
			GameData.instance.setRateTime();
			lastStage.getBatch().setColor(Color.DARK_GRAY);
			
			Gdx.input.setInputProcessor(this);
		}
	}
	
}
