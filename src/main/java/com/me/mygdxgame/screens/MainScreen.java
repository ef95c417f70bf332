/*
 * Builds and runs the game's main menu. It has a main stage of sliding buttons and several overlay
 * stages: the endless/VS menu, the rank list, the exit and end dialogs, a first-run notice, a
 * limited-time offer with its purchase confirmation, a daily gift and a VS preview. The
 * constructor creates every stage. After that, render acts and draws the main stage each frame and
 * layers on whichever overlays their boolean flags turn on, in a fixed order so later ones sit on
 * top. Opening an overlay sets its flag, routes Gdx input to its stage and dims the layers below,
 * and closing it does the reverse. Static flags let other code drive this screen, and canTouch
 * debounces most taps and the back key.
 */
package com.me.mygdxgame.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dm.ssc.googleplayservice.GameTurn;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.me.mygdxgame.MainActivity;
import com.me.mygdxgame.RunGame;
import com.me.mygdxgame.RunGame.GameScreenStatus;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.gameobject.ConnectingStage;
import com.me.mygdxgame.gameobject.DollarStore;
import com.me.mygdxgame.gameobject.LoginInGiftStage;

public class MainScreen implements Screen {
	/**
	 * firstStage is built only when currentMaxLevel is 0. timeLimitStage and timeLimitBuyStage are
	 * built only while a limited offer is active, so any of them can stay null.
	 */
	Stage firstStage,timeLimitBuyStage;
	public Stage timeLimitStage;
	 boolean firstStageShow = false;
	 DollarStore dollarStore;
	 
	 
	 static final String TAG = "MainScreen";
	 
	 ConnectingStage connectingStage;
	 
	 GameTurn gameTurn;
	 
	/**
	 * Other code sets this to make render restore full brightness to the endless menu on the next
	 * frame it is shown. Render clears it after use.
	 */
	public static boolean isShouldEndlessLight = false;
	 boolean isGotoLevelSelectScreen;
	 public  Stage stage,rankStage;
	 Stage endlessStage,vsStage,exitStage,endStage;
	 public boolean haveLogininGift = false;
		  /**
		   * Other code sets this flag. While it is true and at least one level is done, render
		   * shows the pulsing Info badge. Tapping VsInfo clears it.
		   */
		  public static boolean isHaveInvitation = false;
		  
		  /**
		   * Minimum gap in milliseconds between two button sounds in playButton.
		   */
		  static final long PLAY_SOUND_TIME_INTERVAL = 20;
			long lastPlaySoundTime;
  LoginInGiftStage loginInGiftStage;
	 /**
	  * Debounce window in milliseconds used by canTouch. lastTouchTime holds the time of the last
	  * accepted tap.
	  */
	 static final long TOUCH_TIME = 400;
	  long lastTouchTime;
	  public Table scrollTableMatching;
	  public VsInfo vsInfo;
	  Image vsBg,vsReward;
	  /**
	   * While true, render relights the main stage at the start of each frame. grayStage sets it
	   * back to false.
	   */
	  public static boolean setLight = false;
	  
	  boolean isStageLight;
	  /**
	   * When false, the next constructor run skips the daily-bonus check and sets this back to
	   * true.
	   */
	  public static boolean isDay = true;
	  
	/**
	 * Global tap gate read by canTouch. It is false while a match connection or the VS preview is
	 * in progress, so menu taps are refused.
	 */
	public
	static boolean touch = true;
	Table matching;
	Image single,vs,challenge,back,invited,start2,yes,no,okR1,okR2,t1,t2,mg,exitBg;
	RunGame game;
	final Image music,sound,adventure; 
	Image endless;
	/**
	 * Each flag makes render draw that overlay and tells the back-key chain which overlay to
	 * close.
	 */
	boolean isExitShow,isTimeLimitShow,isTimeLimitOkShow,isEndStageShow,isEndlessModeShow;
	Image timeLimit;
	Info info;
		Image shop;
		MainActivity mainActivity;
		Label goldLabel,leafLabel,limitTime;
		public  static boolean isRankShow = false;
		/**
		 * Millisecond sizes used to split the offer countdown into hours, minutes and seconds.
		 */
		final long hour = 3600000;
		final long minute = 60000;
		final long second = 1000;
		/**
		 * Set together by setVsViewShow. Render shows the VS preview while isVsViewShow is true
		 * and loads the prepare screen 3000 ms after vsViewShowTime.
		 */
		public  static boolean isVsViewShow = false;
	 public static long vsViewShowTime=0;
		
		
		
		
		
	/**
	 * Builds the whole menu in one pass, so the order of steps matters. Assets.initMainScreen runs
	 * before any region is read, and the main stage's actors exist before lightStage tints them.
	 * endlessStage must be built before ConnectingStage is created on it.
	 */
	public MainScreen(final RunGame game,final MainActivity mainActivity){ 
		ConnectingStage.isShow = false;
		// When the platform's full-screen view closes, the end dialog is dropped and input returns
		// to the main stage at full brightness.
		Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener(){
			@Override
			public void onFullSCreenClosed() {
				lightStage();
				isEndStageShow = false;
				Gdx.input.setInputProcessor(stage);
			}
			
		});
		// touch is static, so it may still be false from an earlier screen. Resetting it here lets
		// the new menu accept taps.
		touch = true;
		
		Assets.instance.initMainScreen();
		this.game = game;
		this.mainActivity = mainActivity;
		isVsViewShow = false;
		stage = new Stage(new StretchViewport(800, 480));
		stage.addActor(new Image(Assets.instance.mainmenuBackground));
		// timeLimitStatus -1 means no offer. 0 offers item set 5 for gold, and 1 offers item set 8
		// for leaves.
		if(GameData.instance.timeLimitStatus != -1){
			dollarStore=new DollarStore();
			dollarStore.setMainScreen(this);
			
			// With flags of 0 and 1, the product is 1 only when hair, clothe and trousers of a set
			// are all owned. Example: if status is 0 and set 5 is complete, status becomes 1 when
			// set 8 is still incomplete, or -1 when set 8 is complete too. If set 5 is incomplete,
			// status stays 0.
			if(GameData.instance.timeLimitStatus == 0){
				if(GameData.instance.maleHair[5]* GameData.instance.maleClothe[5]*GameData.instance.maleTrousers[5] == 1){
					if(GameData.instance.maleHair[8]* GameData.instance.maleClothe[8]*GameData.instance.maleTrousers[8] == 1){
						GameData.instance.timeLimitStatus = -1;
						
					}else{
						GameData.instance.timeLimitStatus = 1;
					}
				}
				
			}else{
				// Mirror of the case above for status 1. A completed set 8 moves the offer to set
				// 5, or ends it when set 5 is also complete.
				if(GameData.instance.maleHair[8]* GameData.instance.maleClothe[8]*GameData.instance.maleTrousers[8] == 1){
					if(GameData.instance.maleHair[5]* GameData.instance.maleClothe[5]*GameData.instance.maleTrousers[5] == 1){
						GameData.instance.timeLimitStatus = -1;
						
					}else{
						GameData.instance.timeLimitStatus = 0;
					}
				}
			}
			
			// Checked again because the update above may have just ended the offer.
			if(GameData.instance.timeLimitStatus != -1){
				initTimeLimitStage();
				// The offer button starts below the screen and bounces up to y 0. It then pulses
				// between 100 and 105 percent scale, one second per cycle, forever.
				timeLimit = new Image(Assets.instance.limitedoffer);timeLimit.setPosition(146, -timeLimit.getHeight());
				timeLimit.setOrigin(timeLimit.getWidth()/2,timeLimit.getHeight()/2);
				timeLimit.addAction(Actions.sequence(getMoveAction(146,0),
						Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.scaleTo(1.05f,1.05f,0.5f),Actions.scaleTo(1f,1f,0.5f)))));
				timeLimit.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// Opening the offer gives input to timeLimitStage and dims the main stage.
						// Render draws timeLimitStage while isTimeLimitShow is true.
						if(canTouch()){
							playButton();
							timeLimit.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.1f),Actions.scaleTo(1f,1f,0.1f)));
							isTimeLimitShow = true;
							Gdx.input.setInputProcessor(timeLimitStage);
							grayStage();
						}
					}
					
					
				});
				stage.addActor(timeLimit);
				initTimeLimitBuyStage();
			}
			
		}
		
		
		// Each main-menu button starts just off screen and bounces into place over one second
		// through getMoveAction.
		Image title = new Image(Assets.instance.mainTitle);title.setPosition(471, 480);title.addAction(getMoveAction(471, 242));
		stage.addActor(title);
	    music = new Image(Assets.instance.mainMusic);music.setPosition(-music.getWidth(), 362);
	    music.addAction(getMoveAction(12,  music.getY()));
		music.setOrigin(music.getWidth()/2,music.getHeight()/2);
		music.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// After updateMusic, the icon and the main music follow the stored isMusicOn: full
				// colour and playing, or half grey and stopped.
				GameData.instance.updateMusic(true);
				if(GameData.instance.isMusicOn){
					music.setColor(1,1,1,1);
					Assets.instance.playMainMusic();
				}else{
					music.setColor(0.5f,0.5f,0.5f,1);
					Assets.instance.stopMainMusic();
				}
				playButton();
				music.addAction(getScaleAction());
			}
		});
		stage.addActor(music);
   
		sound=new Image(Assets.instance.mainVolonRegion);sound.setPosition(-sound.getWidth(), 362);sound.addAction(getMoveAction(77, sound.getY()));
		sound.setOrigin(sound.getWidth()/2,sound.getHeight()/2);
		sound.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// As with music, the icon tint follows the stored isSoundOn after updateVolon.
				GameData.instance.updateVolon(true);
				playButton();
				if(GameData.instance.isSoundOn){
					sound.setColor(1,1,1,1);
				}else{
					sound.setColor(0.5f,0.5f,0.5f,1);
				}
				sound.addAction(getScaleAction());
			}
		});
		stage.addActor(sound);
		
		final Image rate = new Image(Assets.instance.mainRate);rate.setPosition(9, 480);rate.addAction(getMoveAction(rate.getX(), 480 - 59));
		rate.setOrigin(rate.getWidth()/2, rate.getHeight()/2);
		rate.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(canTouch()){
					playButton();
					// Starting an Android activity is done on the UI thread, so the store intent
					// is posted there. If no app can handle the market URI, a long toast is shown
					// instead.
					mainActivity.runOnUiThread(new Runnable(){
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							String gpUrl = "market://details?id="+mainActivity.getPackageName();
							intent.setData(Uri.parse(gpUrl));
							try{
								mainActivity.startActivity(intent);
							}catch(Exception e ){
								Toast.makeText(mainActivity.getBaseContext(), "Market Not Work", Toast.LENGTH_LONG).show();
							}
						}
					});
					rate.addAction(getScaleAction());
				}
			}
		});
		stage.addActor(rate);
		
		final Image moregame = new Image(Assets.instance.mainMoregame);
		
		moregame.setPosition(800, 8);
		moregame.setOrigin(moregame.getWidth()/2,moregame.getHeight()/2);
		moregame.addAction(getMoveAction(518, 8));
		moregame.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// isCanClick blocks repeated sends of message code 2 until resume() sets it back
				// to true.
				if(canTouch() && isCanClick){
					playButton();
					moregame.addAction(getScaleAction());
					isCanClick = false;
					Platform.getHandler(mainActivity).sendEmptyMessage(2);
				}
			}
		});
		stage.addActor(moregame);
		
		adventure = new Image(Assets.instance.mainPlayAdventure);adventure.setPosition(800, 166);adventure.addAction(getMoveAction(535, 166));
		adventure.setOrigin(adventure.getWidth()/2,adventure.getHeight()/2);
		adventure.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Ignored while the endless menu is open. Input is cleared so no further taps land
				// during the screen change. A player with currentMaxLevel 0 or less goes to the
				// help screen, and others go to level select.
				if(canTouch() && !isEndlessModeShow){
					playButton();
					Gdx.input.setInputProcessor(null);
					
					
					PrepareScreen.isEndlessMode=false;
					if(GameData.instance.currentMaxLevel<=0)game.gotoLoadingScreen(GameScreenStatus.HELP);
					else
					game.gotoLoadingScreen(GameScreenStatus.LEVEL_SELECT);
				}
			}
		});
		stage.addActor(adventure);
		
		
		endless =new Image(Assets.instance.mainPlayEndlessRegion);endless.setPosition(800, 79);
		endless.setOrigin(endless.getWidth()/2,endless.getHeight()/2);
		endless.addAction(getMoveAction(540 - 5, 79));
		endless.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(canTouch() ){
					playButton();
					
		
					// With no level done yet, the first-run notice opens instead of the endless
					// menu. In both cases the main stage is dimmed afterwards.
					if(GameData.instance.currentMaxLevel==0){
						Gdx.input.setInputProcessor(firstStage);
						firstStageShow = true;
					}else{
						Gdx.input.setInputProcessor(null);
						endless.addAction(getScaleAction());
						
			         		PrepareScreen.isEndlessMode=true;
			         		setEndlessMode(true);
					}
					grayStage();
				}
			}
		});
		stage.addActor(endless);
		
		 // The invitation badge sits just right of the endless button and starts hidden. Render
		 // shows or hides it from isHaveInvitation.
		 info = new Info();info.setPosition(535 + endless.getWidth(), 79);
		 info.setVisible(false);
		stage.addActor(info);
		
		
		
		shop = new Image(Assets.instance.mainShop);shop.setPosition(15, -shop.getHeight());shop.setOrigin(shop.getWidth()/2,shop.getHeight()/2);
		shop.addAction(getMoveAction(15, 2));
		shop.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(canTouch() ){
					playButton();
				// Input is cleared before the switch. The static flag tells ClotheScreen it was
				// opened from this menu.
				Gdx.input.setInputProcessor(null);
	    		ClotheScreen.isFromMainScreen = true;
				game.gotoLoadingScreen(GameScreenStatus.CLOTHE);
				shop.addAction(getScaleAction());
				}
			}
		});
		stage.addActor(shop);
		
	   
		// The main stage starts lit and receiving input, unless initDayStage below hands input to
		// the daily gift.
		lightStage();
		Gdx.input.setInputProcessor(stage);
		initExitStage();
		initVsStage();
		
				initEndlessStage();
				initFirstStage();
				initRank();
				initEndStage();
		// The daily bonus is refreshed and offered only when isDay is true.
		if(isDay){
			GameData.instance.updateDailyBonus();
			initDayStage();
		}else{
			isDay = true;
		}
		// The connecting overlay is built on endlessStage, so endlessStage must already exist at
		// this point.
		connectingStage = new ConnectingStage(endlessStage);
		
		
		
	}
	
	
	/**
	 * Builds the dialog the back key opens when a full-screen ad is ready. Ok ends the process,
	 * more-games sends message code 2, and back closes the dialog, sends code 16 and returns input
	 * to the lit main stage.
	 */
	void initEndStage(){
		endStage  = new Stage(new StretchViewport(800, 480));
	    Image yes = new Image(Assets.instance.endOk);yes.setPosition(500, 5);
	       yes.addListener(new ClickListener(){
	            @Override
	            public void clicked(InputEvent event, float x, float y) {
	              if(canTouch()){
	            	  // System.exit ends the whole process at once, so dispose is not reached.
	            	  System.exit(0);
	              }
	            }
           });
	       endStage.addActor(yes);
	       Image no = new Image(Assets.instance.endBack);no.setPosition(121,5);
	       no.addListener(new ClickListener(){
	            @Override
	            public void clicked(InputEvent event, float x, float y) {
	              if(canTouch()){
            	 lightStage();
            	isEndStageShow = false;
            	   Platform.getHandler(mainActivity).sendEmptyMessage(16);
            	   Gdx.input.setInputProcessor(stage);
	              }
	            }
	       });
	       endStage.addActor(no);
	       
	       Image title = new Image(Assets.instance.endTitle);title.setPosition(239, 436);

	       endStage.addActor(title);
	       
	       Image mg = new Image(Assets.instance.endMoreGame);mg.setPosition(311, 5);
	       
	       mg.addListener(new ClickListener(){
  	            @Override
  	            public void clicked(InputEvent event, float x, float y) {
  	              if(canTouch()){
  	            	  Platform.getHandler(mainActivity).sendEmptyMessage(2);
  	              }
  	            }

  		      });
	       endStage.addActor(mg);
	}
	/**
	 * Dims the endless menu's batch and every actor to dark grey while something covers it.
	 * lightEndless resets them all to white.
	 */
	public   void grayEndless() {
		endlessStage.getBatch().setColor(Color.DARK_GRAY);
	    for (Actor actor : endlessStage.getActors()) {
	       actor.setColor(Color.DARK_GRAY);
	       
	     }
	    

	}
	void lightEndless() {
		endlessStage.getBatch().setColor(1, 1, 1, 1);
	    for (Actor actor : endlessStage.getActors()) {
	       actor.setColor(1, 1, 1, 1);
	     }
	    
	}
	/**
	 * Builds the rank overlay from a background, a 377 by 290 table holding a scroll pane around
	 * scrollTableMatching, and a back button. The back button closes the overlay and returns input
	 * to the lit endless menu.
	 */
	private void initRank(){
		isRankShow = false;

		
		rankStage  = new Stage(new StretchViewport(800, 480));
		matching = new Table();
		
         Image bg = new Image(Assets.instance.rankBg);bg.setPosition(190, 84);
         rankStage.addActor(bg);
       
	     // x is 94 + 117 = 211, which places the list inside the background drawn at x 190.
	     matching.setBounds(94 + 117, 104, 377, 290);
	     scrollTableMatching = new Table();
        
         ScrollPane matchingScrollPane =new ScrollPane(scrollTableMatching);
         matching.add(matchingScrollPane);
         rankStage.addActor(matching);
         
        
         Image back = new Image(Assets.instance.rankBack);back.setPosition(570, 374);
         back.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
            	if(canTouch()){
            		isRankShow = false;
            		lightEndless();
                    Gdx.input.setInputProcessor(endlessStage);
            	}
            	     
            }         
	     });
         
         rankStage.addActor(back);
         
	}
	
	/**
	 * Clears the table, then adds one row per GameTurn in GameData matches, in the map's value
	 * order. Each item is prepared for this screen and logged with its index and status. An empty
	 * map leaves an empty list.
	 */
	private void resetMatching(Table table){
		

		table.reset();

		int i = 0;
		for (GameTurn rank : GameData.instance.matches.values()) {
			rank.initMainScreenItem();
			Gdx.app.error(TAG, "i=" + (i++) + rank.status);

			table.add(rank);
			table.row();

		}
	}
	/**
	 * Appends one row without clearing, unlike resetMatching.
	 */
	public void addNewRankItem(GameTurn gameTurn){
		
		scrollTableMatching.add(gameTurn);scrollTableMatching.row();
	}
	
	/**
	 * Builds the first-run notice only when currentMaxLevel is 0. Its Ok button closes it and
	 * returns input to the lit main stage.
	 */
	public void initFirstStage(){
	if(GameData.instance.currentMaxLevel==0){	
     firstStage = new Stage(new StretchViewport(800, 480));
     Image title = new Image(Assets.instance.mainArenaNoTitle);title.setPosition(255, 231);
     
    
     firstStage.addActor(title);
     Image Ok = new Image(Assets.instance.mainOk);Ok.setPosition(314,107);
     Ok.addListener(new ClickListener(){
        @Override
       public void clicked(InputEvent event, float x, float y) {
        	 if(canTouch()){
        		 firstStageShow = false;
            	 lightStage();
               	 Gdx.input.setInputProcessor(stage);
        	 }
          }

        });
      firstStage.addActor(Ok);
    }
}

    /**
     * Dims the main stage and clears setLight. isStageLight becomes false so render's VS branch
     * does not gray the stage again.
     */
    void grayStage() {
    	setLight = false;
    	stage.getBatch().setColor(Color.DARK_GRAY);
    	   for (Actor actor : stage.getActors()) {
    	      actor.setColor(Color.DARK_GRAY);
    	    }
    	   isStageLight = false;
    	}
    /**
     * Resets every actor to white first. It then tints the music and sound icons half grey when
     * those settings are off, because the loop just lit them.
     */
    public void  lightStage() {
    	 isStageLight = true;
    	stage.getBatch().setColor(1, 1, 1, 1);
    	   for (Actor actor : stage.getActors()) {
    	      actor.setColor(1, 1, 1, 1);
    	   }
    	   if(GameData.instance.isSoundOn){
    		   sound.setColor(1,1,1,1);
			}else{
				sound.setColor(0.5f,0.5f,0.5f,1);
			}
			if(GameData.instance.isMusicOn){
				 music.setColor(1,1,1,1);
			}else{
				 music.setColor(0.5f,0.5f,0.5f,1);
			}
    	}
    
    /**
     * Dims the offer while the dollar store is open over it. lightTimeLimitStage undoes this.
     */
    void  grayTimeLimitStage() {
    	timeLimitStage.getBatch().setColor(Color.DARK_GRAY);
    	   for (Actor actor : timeLimitStage.getActors()) {
    	      actor.setColor(Color.DARK_GRAY);
    	    }
    	}
    public void  lightTimeLimitStage() {
    	timeLimitStage.getBatch().setColor(1, 1, 1, 1);
    	   for (Actor actor : timeLimitStage.getActors()) {
    	      actor.setColor(1, 1, 1, 1);
    	   }
    	}
    
 
    /**
     * Shows the daily gift only when GameData flags it. The flag is cleared and the bonus added
     * here, before the gift stage is seen. Input goes to the gift stage, and render freezes the
     * main stage's actions until the gift is dismissed.
     */
    void initDayStage(){
		
    		 	haveLogininGift = GameData.instance.isDailyBonusShow;
    		 	
    	        if(haveLogininGift){
    	        	GameData.instance.isDailyBonusShow=false;
    	        	loginInGiftStage = new LoginInGiftStage(this);
    	        	GameData.instance.addBonus();
    	        	grayStage();
    	        	Gdx.input.setInputProcessor(loginInGiftStage);
    	          
    	        }
	}
	/**
	 * Backdrop for the VS preview. Render draws both player figures over it through renderPlayer.
	 */
	void initVsStage(){
			vsStage = new Stage(new StretchViewport(800, 480));
			vsBg = new Image(Assets.instance.mainVsSbg);vsBg.setPosition(303, 169);
			vsStage.addActor(vsBg);
			vsReward = new Image(Assets.instance.mainVsReward);vsReward.setPosition(303, 129);
			vsStage.addActor(vsReward);
	}
	
	/**
	 * Builds the confirmation shown after an offer purchase. okR1 and t1 belong to set 5, and okR2
	 * and t2 to set 8. All four stay hidden until the matching purchase shows them. The tap text,
	 * okR1 and okR2 each close the stage and relight the main menu.
	 */
	void initTimeLimitBuyStage(){
		timeLimitBuyStage = new Stage(new StretchViewport(800, 480));
		Image light = new Image(Assets.instance.timeLimitOkLight);light.setPosition(227,70);
		light.setOrigin(light.getWidth()/2, light.getHeight()/2);
		// Turns the glow by one degree per second, forever.
		light.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(1,1 )));
		timeLimitBuyStage.addActor(light);
		Image title = new Image(Assets.instance.timeLimitOkTitle);
		title.setPosition(140, 354);
		timeLimitBuyStage.addActor(title);
		Image tap = new Image(Assets.instance.timeLimitOkTap);
		tap.setPosition(287, 35);
		tap.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(canTouch()){
					isTimeLimitOkShow = false;
					Gdx.input.setInputProcessor(stage);
					lightStage();
				}
			}
		});
		timeLimitBuyStage.addActor(tap);
		okR1 = new Image(Assets.instance.timeLimitOkR1);okR1.setPosition(335,112);
		okR1.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(canTouch()){
					isTimeLimitOkShow = false;
					Gdx.input.setInputProcessor(stage);
					lightStage();
				}
			}
		});
		timeLimitBuyStage.addActor(okR1);
		
		okR2 = new Image(Assets.instance.timeLimitOkR2);okR2.setPosition(335, 112);
		okR2.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(canTouch()){
					isTimeLimitOkShow = false;
					Gdx.input.setInputProcessor(stage);
					lightStage();
				}
			}
		});
		
		timeLimitBuyStage.addActor(okR2);
		
		t1 = new Image(Assets.instance.timeLimitOkT1);t1.setPosition(312, 389);
		timeLimitBuyStage.addActor(t1);
		t2 = new Image(Assets.instance.timeLimitOkT2);t2.setPosition(312, 389);
		timeLimitBuyStage.addActor(t2);
		okR1.setVisible(false);
		okR2.setVisible(false);
		t1.setVisible(false);
		t2.setVisible(false);
	}
/**
 * Builds the offer for the current timeLimitStatus. Status 0 gives a gold buy for set 5, and
 * status 1 gives a leaf buy for set 8. It also adds a countdown label and the gold and leaf
 * balance labels, which render keeps updated.
 */
void initTimeLimitStage(){
		
		timeLimitStage = new Stage(new StretchViewport(800, 480));
		isTimeLimitShow = false;
		Image background = new Image(Assets.instance.timeLimitBg);background.setPosition(238, 9);
		timeLimitStage.addActor(background);
		Image timeLimitBack = new Image(Assets.instance.timeLimitBack);timeLimitBack.setOrigin(timeLimitBack.getWidth()/2, timeLimitBack.getHeight()/2);
		
		timeLimitBack.setPosition(258,28);
		timeLimitBack.addListener(new ClickListener(){
		@Override
		public void clicked(InputEvent event, float x, float y) {
			// Back closes the offer and returns input to the lit main stage.
			Gdx.input.setInputProcessor(stage);
			isTimeLimitShow = false;
			lightStage();
		}
		});
		timeLimitStage.addActor(timeLimitBack);
		if(GameData.instance.timeLimitStatus == 0){
			Image r1 = new Image(Assets.instance.r1);
			r1.setOrigin(r1.getWidth()/2, r1.getHeight()/2);
			r1.setPosition(371,192);
			timeLimitStage.addActor(r1);
			
			Image g2400 = new Image(Assets.instance.g2400);
			g2400.setOrigin(g2400.getWidth()/2, g2400.getHeight()/2);
			g2400.setPosition(402,28);
			g2400.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// With at least 2400 gold, all three set-5 items are marked owned, saved
					// through updateClothe and paid for. The offer then moves to set 8 unless set
					// 8 is already complete, and the confirmation stage replaces the offer. With
					// less gold, the offer is dimmed and the dollar store opens to buy gold.
					if(GameData.instance.goldNumber >= 2400){
						GameData.instance.maleHair[5] = 1;
						GameData.instance.maleClothe[5] = 1;
						GameData.instance.maleTrousers[5] = 1;
						GameData.instance.updateClothe(true,5,1,false);
						GameData.instance.updateClothe(true,5,2,false);
						GameData.instance.updateClothe(true,5,3,false);
						GameData.instance.purchase(2400);
						if(GameData.instance.maleHair[8] *GameData.instance.maleClothe[8]*GameData.instance.maleTrousers[8] != 1){
							GameData.instance.timeLimitStatus = 1;
						}
						timeLimit.setVisible(false);
						isTimeLimitOkShow = true;
						okR1.setVisible(true);
						t1.setVisible(true);
						isTimeLimitShow = false;
						Gdx.input.setInputProcessor(timeLimitBuyStage);
						grayStage();
					}else{
						grayTimeLimitStage();
						dollarStore.buyGold();
					}
				}
				
			});
			timeLimitStage.addActor(g2400);
			
			Image ng4800 = new Image(Assets.instance.ng4800);
			ng4800.setOrigin(ng4800.getWidth()/2, ng4800.getHeight()/2);
			ng4800.setPosition(328,149);
			timeLimitStage.addActor(ng4800);
			
			
		}else if(GameData.instance.timeLimitStatus == 1){
			Image r2 = new Image(Assets.instance.r2);
			r2.setOrigin(r2.getWidth()/2, r2.getHeight()/2);
			r2.setPosition(371,192);
			timeLimitStage.addActor(r2);
			
			Image y300 = new Image(Assets.instance.y300);
			y300.setOrigin(y300.getWidth()/2, y300.getHeight()/2);
			y300.setPosition(402,28);
			y300.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Leaf version for set 8, costing 300 leaves. timeLimitStatus is not changed
					// here; the next constructor run recomputes it from what is owned.
					if(GameData.instance.leafNumber >= 300){
						GameData.instance.maleHair[8] = 1;
						GameData.instance.maleClothe[8] = 1;
						GameData.instance.maleTrousers[8] = 1;
						GameData.instance.updateClothe(true,8,1,false);
						GameData.instance.updateClothe(true,8,2,false);
						GameData.instance.updateClothe(true,8,3,false);
						GameData.instance.purchaseLeaf(300);
						timeLimit.setVisible(false);
						isTimeLimitOkShow = true;
						okR2.setVisible(true);
						t2.setVisible(true);
						isTimeLimitShow = false;
						Gdx.input.setInputProcessor(timeLimitBuyStage);
						grayStage();
					}else{
						grayTimeLimitStage();
						dollarStore.buyLeaf();
					}
				}
				
			});
			timeLimitStage.addActor(y300);
			
			Image ny600 = new Image(Assets.instance.ny600);
			ny600.setOrigin(ny600.getWidth()/2, ny600.getHeight()/2);
			ny600.setPosition(328,149);
			timeLimitStage.addActor(ny600);
		}
		
		
		Label.LabelStyle timeStyle=new Label.LabelStyle(Assets.instance.mainTimeFont, Assets.instance.mainTimeFont.getColor());
		limitTime=new Label("", timeStyle);

		limitTime.setPosition(330,125);
		timeLimitStage.addActor(limitTime);
		
		
		// The countdown is set only while the deadline is still ahead. Example: 3,725,000 ms left
		// gives 1 hour, and the 125,000 ms remainder gives 2 minutes and 5 seconds, shown as
		// "1:2:5" with no zero padding.
		long targetTime = GameData.instance.timeLimitTime;
		if(targetTime >= System.currentTimeMillis()){
			long timeDiff = targetTime - System.currentTimeMillis();
			long diffHour = timeDiff/hour;
			long diffMinute = (timeDiff%hour)/minute;
			long diffSecond = ((timeDiff%hour)%minute)/second;
			String time = diffHour+":"+diffMinute+":"+diffSecond;
			limitTime.setText(time);
		}
		
		
		// The text and position of the gold and leaf labels are set each frame in render.
		goldLabel = new Label("", new Label.LabelStyle(Assets.instance.mainNumberFont, Assets.instance.mainNumberFont.getColor()));
	
			timeLimitStage.addActor(goldLabel);
			
		
		
		leafLabel = new Label(""	, new Label.LabelStyle(Assets.instance.mainNumberFont	, Assets.instance.mainNumberFont.getColor()));
		
		timeLimitStage.addActor(leafLabel);
	}
	/**
	 * A one-second move to (x, y) that eases out with a BounceOut of 4 bounces. Every slide-in on
	 * this screen uses it.
	 */
	MoveToAction getMoveAction(float x,float y){
		return Actions.moveTo(x,y,1,new Interpolation.BounceOut(4));
	}
	/**
	 * A one-second grow to 101 percent, used as tap feedback.
	 */
	Action getScaleAction(){
		return Actions.sequence(Actions.scaleTo(1.01f, 1.01f,1));
	}
	/**
	 * Builds the exit dialog. Yes ends the process, no returns to the lit main stage, and
	 * more-games sends message code 2.
	 */
	void initExitStage(){
		exitStage = new Stage(new StretchViewport(800, 480));
		isExitShow = false;
		exitBg = new Image(Assets.instance.exitBg);exitBg.setPosition(296, 173);
		exitStage.addActor(exitBg);
		yes = new Image(Assets.instance.exitYes);yes.setPosition(325, 246);yes.setOrigin(yes.getWidth()/2, yes.getHeight()/2);
		
		yes.addListener(new ClickListener() {
			// Returning true only when canTouch passes claims the touch, so touchUp follows.
			// Returning false drops it, and no exit happens.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(canTouch()){
					yes.setScale(1.05f);return true;
				}else{
					return false;
				}
			}

			// The process ends on release, after the scale is put back.
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				yes.setScale(1f);System.exit(0);
			}
		});
		exitStage.addActor(yes);
		no = new Image(Assets.instance.exitNo);no.setPosition(325, 188);no.setOrigin(no.getWidth()/2, no.getHeight()/2);
		
		no.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(canTouch()){
					no.setScale(1.05f);return true;
				}else{
					return false;
				}
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Closes the dialog and gives input back to the lit main stage.
				no.setScale(1f);lightStage();	Gdx.input.setInputProcessor(stage);
				isExitShow = false;
			}
		});
		exitStage.addActor(no);
		mg = new Image(Assets.instance.exitMoregame);mg.setPosition(305,114);mg.setOrigin(mg.getWidth()/2, mg.getHeight()/2);
		
		mg.setOrigin(mg.getWidth()/2, mg.getHeight()/2);
		
		mg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
              if(canTouch()){
              	  Platform.getHandler(mainActivity).sendEmptyMessage(2);
              }
            }
	       });
		
		
		exitStage.addActor(mg);
	}
	/**
	 * Builds the endless/VS menu. Every control is parked off screen: past the left edge, at x 800
	 * or at y 480. setEndlessMode(true) then slides them into place.
	 */
	private void initEndlessStage(){
		
		endlessStage = new Stage(new StretchViewport(800, 480));
		single = new Image(Assets.instance.mainSingle);single.setPosition(-single.getWidth(), 46);
		endlessStage.addActor(single);
		vs = new Image(Assets.instance.mainVs);vs.setPosition(800, 46);
		endlessStage.addActor(vs);
		challenge = new Image(Assets.instance.mainChallenge);challenge.setPosition(466, 137);challenge.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
            	if(canTouch()){
            		playButton();
            	
            		// Without the SDK, message code 1 goes to the activity's handler instead. With
            		// it, taps are blocked, the game screen is put in Play services mode, and the
            		// connecting overlay is shown over the dimmed menu. Then either a match starts
            		// or sign-in begins, tagged as a new-match sign-in.
            		if(MainActivity.isSdkOk){		
            		touch = false;
            		GameScreen.isGooglePlayServiceMode = true;
            		MainActivity.isCancel = false;
            		ConnectingStage.isShow = true;
            		grayEndless();
            		
            		if (mainActivity.isSignedIn() == true) {
            			mainActivity.onStartMatchClicked();
            		} else {
            			MainActivity.signinType = MainActivity.SIGNIN_FROM_NEW;
            			mainActivity.beginUserInitiatedSignIn();
            		}
            		}else{
            			mainActivity.mHandler.sendEmptyMessage(1);
            		}
            	}
            }
		});
		endlessStage.addActor(challenge);
		back = new Image(Assets.instance.mainBack);back.setPosition(732, 414);
		back.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
         	// Back, start and invited respond only after their slide-in has ended and no actions
         	// are left, so taps during the animation are ignored.
         	if(canTouch() && back.getActions().size == 0){
            		lightStage();
            		setEndlessMode(false);
            		playButton();
            	}
			}
			
		});
		endlessStage.addActor(back);
		invited = new Image(Assets.instance.mainVsInfo); invited.setPosition(466, 72);
		invited.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
            	if(canTouch() && invited.getActions().size == 0){
            		playButton();
            		
            		if(MainActivity.isSdkOk){
            		// Refills the rank list from GameData each time before showing it.
            		resetMatching(scrollTableMatching);
            		isRankShow = true;
                	grayEndless();
                	Gdx.input.setInputProcessor(rankStage);
            		}else{
            			mainActivity.mHandler.sendEmptyMessage(1);
            		}
            	}
			}
		});
		endlessStage.addActor(invited);
		
		vsInfo = new VsInfo();vsInfo.setPosition(800 , 70);
		endlessStage.addActor(vsInfo);
		start2 = new Image(Assets.instance.mainStart);start2.setPosition(142, 79);
		start2.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
            	if(canTouch() && start2.getActions().size == 0){
            		
            		// Single-player endless run: input is cleared and Play services mode is turned
            		// off before the prepare screen loads.
            		Gdx.input.setInputProcessor(null);
                	
                	GameScreen.isGooglePlayServiceMode = false;
                	game.gotoLoadingScreen(GameScreenStatus.PREPARE);
            	}
			}
		});
		endlessStage.addActor(start2);
		
		// Parks these controls so the first setEndlessMode(true) can slide them in.
		challenge.setX(800);
		invited.setX(800);
		start2.setX(0 - single.getWidth());
		back.setY(480);
		
	}
	

/**
 * Other code calls this when a VS match is set. It blocks taps, hides the connecting overlay and
 * stamps the time that updateVsShowTime measures from.
 */
public static void setVsViewShow(){
	touch = false;
	MainScreen.isVsViewShow = true;
	ConnectingStage.isShow = false;
	vsViewShowTime = System.currentTimeMillis();
	
}
/**
 * Called each frame while the VS preview shows. Once 3000 ms have passed since setVsViewShow, the
 * prepare screen loads.
 */
void updateVsShowTime(){
	if(System.currentTimeMillis() - vsViewShowTime>=3000){
		game.gotoLoadingScreen(GameScreenStatus.PREPARE);
	}
}
	/**
	 * true lights the endless menu, drops running actions, slides each control to its place and
	 * gives input to endlessStage. false snaps each control back to its parked spot at once and
	 * returns input to the main stage.
	 */
	public  void setEndlessMode(boolean set){
		if(set){
			lightEndless();
			// Clearing first stops a half-finished slide from running alongside the new one.
			for(Actor actor:endlessStage.getActors()) actor.clearActions();
			isEndlessModeShow = true;
			      single.addAction(getMoveAction(93, 46));
			      vs.addAction(getMoveAction(417, 46));
			      start2.addAction(getMoveAction(142, 79));
			      challenge.addAction(getMoveAction(466, 137));
			      vsInfo.addAction(getMoveAction(466, 72));
			      invited.addAction(getMoveAction(618, 72));
			      back.addAction(getMoveAction(732, 414));
			      
			      Gdx.input.setInputProcessor(endlessStage);
			      
			   }else{
				   isEndlessModeShow = false;
				   single.setX(-single.getWidth());
				   vs.setX(800);
				   challenge.setX(800);
				   invited.setX(800);
				   vsInfo.setX(800);
				   start2.setX(0 - single.getWidth());
				   back.setY(480);
				   Gdx.input.setInputProcessor(stage);
			   }
	}
	/**
	 * Gate for the more-games button; resume() sets it back to true.
	 */
	boolean isCanClick = true;
	/**
	 * Invitation inbox button, which works once its slide-in has ended. With the SDK, it shows the
	 * connecting overlay, blocks taps and dims the menu. It then opens the game check if signed
	 * in, or begins a sign-in tagged as coming from info. It also clears isHaveInvitation and its
	 * own actions.
	 */
	class VsInfo extends Image{
		public VsInfo(){
			super(Assets.instance.mainInvited);setOrigin(getWidth()/2, getHeight()/2);
			
			this.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
	            	if(canTouch() && vsInfo.getActions().size == 0){
	            		playButton();
	            		if(MainActivity.isSdkOk){
	            		MainActivity.isCancel = false;
	            		ConnectingStage.isShow = true;
	            		touch = false;
	            		grayEndless();
	            		if (mainActivity.isSignedIn()) {
	            			mainActivity.onCheckGamesClicked();
	            		} else {
	            			MainActivity.signinType = MainActivity.SIGNIN_FROM_INFO;
                			mainActivity.beginUserInitiatedSignIn();
	            		}
	            		isHaveInvitation = false;
	            		clearActions();
	            		}else{
	            			mainActivity.mHandler.sendEmptyMessage(1);
	            		}
	            	}
	            }
			});
			
		}
	}
	
	/**
	 * Badge that pulses to 105 percent and back every two seconds, forever.
	 */
	class Info extends Image{
		public Info(){
			super(Assets.instance.mainInfo);setOrigin(getWidth()/2, getHeight()/2);
			addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 1),
					Actions.scaleTo(1, 1, 1))));
		}
	}
	
	/**
	 * Plays the button sound only when sound is on and more than 20 ms have passed since the last
	 * one. For example, two calls 10 ms apart give one sound.
	 */
	void playButton() {
		if (GameData.instance.isSoundOn && System.currentTimeMillis() - lastPlaySoundTime > PLAY_SOUND_TIME_INTERVAL) {
			lastPlaySoundTime = System.currentTimeMillis();
			Assets.instance.addSound(Assets.instance.buttonMain);
		}
	}
	
	/**
	 * Each frame draws the layers in this order: main, endless with connecting, VS preview, daily
	 * gift, exit, offer with dollar store, purchase confirmation, first-run, rank and end dialog.
	 * Each later layer paints over the earlier ones. The back key is handled last.
	 */
	@Override
	public void render(float delta) {

		if(setLight)lightStage();
		// The badge is managed only after the first level is done.
		if(GameData.instance.currentMaxLevel!=0){
			if(isHaveInvitation && !info.isVisible()){

				info.setVisible(true);
			}else if(!isHaveInvitation){
				info.setVisible(false);
			}
		}
     
		// The main stage's actions stay frozen while the daily gift shows, so its slide-ins wait.
		// It is still drawn beneath the gift.
		if(!haveLogininGift)stage.act();
		stage.draw();
		
		if(isEndlessModeShow){
			 if(isShouldEndlessLight){
				 isShouldEndlessLight = false;
				lightEndless();
			 }
			 endlessStage.act();
			 endlessStage.draw();
			 if(ConnectingStage.isShow){
				connectingStage.act();
				connectingStage.draw();
	     	}else if(!isVsViewShow && !isRankShow){
			 }
		}else{
			 // The connecting overlay is drawn even when the endless menu is closed.
			 if(ConnectingStage.isShow){
					connectingStage.act();
					connectingStage.draw();
		     	}
		}
		// Dims both menus each frame, calling grayStage only if the main stage is still lit. It
		// reads the local player's colour, hair, clothe and trousers from slots 0 to 3 of the male
		// or female current info. Then it draws the backdrop and both figures in one batch pass:
		// the local player at offset 0 and the opponent from MainActivity.currentGameTurn at
		// offset 361, with sex 0 drawn as male.
		if(isVsViewShow){
			int hair,clothe,trousers,color;
			if(isStageLight){
				grayStage();
			}
		    grayEndless();
		    
			if(GameData.instance.isCurrentPlayerMale){
				color = GameData.instance.maleCurrentInfo[0];
			}else{
				color = GameData.instance.femaleCurrentInfo[0];
			}
			if(GameData.instance.isCurrentPlayerMale){
				hair = GameData.instance.maleCurrentInfo[1];
			}else{
				hair = GameData.instance.femaleCurrentInfo[1];
			}
			if(GameData.instance.isCurrentPlayerMale){
				clothe = GameData.instance.maleCurrentInfo[2];
			}else{
				clothe = GameData.instance.femaleCurrentInfo[2];
			}
			if(GameData.instance.isCurrentPlayerMale){
				trousers = GameData.instance.maleCurrentInfo[3];
				
			}else{
				trousers = GameData.instance.femaleCurrentInfo[3];
			}
			vsStage.act();
			vsStage.draw();
			
			Batch batch = vsStage.getBatch();
			batch.begin();
			
			
			renderPlayer(batch,color,hair,clothe,trousers,GameData.instance.isCurrentPlayerMale,0);
			renderPlayer(batch,MainActivity.currentGameTurn.color,MainActivity.currentGameTurn.hair,MainActivity.currentGameTurn.clothe,
					MainActivity.currentGameTurn.trousers,MainActivity.currentGameTurn.sex == 0,361);
			
			batch.end();
			
			updateVsShowTime();
			
		}
		if(haveLogininGift){
        	 loginInGiftStage.act();
             loginInGiftStage.draw();
         	// Any touch anywhere dismisses the gift and returns input to the lit main stage.
         	if(Gdx.input.justTouched()){
        		haveLogininGift=false;
        	
        		lightStage();
        		Gdx.input.setInputProcessor(stage);
        	}
         }
		
 
		if(isExitShow){
			exitStage.act();
			exitStage.draw();
		}
		// While the offer is open, the countdown and the gold and leaf balances refresh every
		// frame. The balances are right-aligned to x 390 and x 537. Example: gold text 40 pixels
		// wide is placed at x 350.
		if(isTimeLimitShow){
			timeLimitStage.act();
			timeLimitStage.draw();
			if(GameData.instance.timeLimitStatus !=-1){
				long targetTime = GameData.instance.timeLimitTime;
				if(targetTime >= System.currentTimeMillis()){
					long timeDiff = targetTime - System.currentTimeMillis();
					long diffHour = timeDiff/hour;
					long diffMinute = (timeDiff%hour)/minute;
					long diffSecond = ((timeDiff%hour)%minute)/second;
					String time = diffHour+":"+diffMinute+":"+diffSecond;
					limitTime.setText(time);
				}
				goldLabel.setText(""+GameData.instance.goldNumber);
				goldLabel.setPosition(390-goldLabel.getPrefWidth(),366+goldLabel.getPrefHeight());
			
				leafLabel.setText(""+GameData.instance.leafNumber);
				leafLabel.setPosition(537-leafLabel.getPrefWidth(),366+leafLabel.getPrefHeight());
			
			}
			
			if(dollarStore.isShow){
				dollarStore.act();
				dollarStore.draw();
			}
			
		}
		// The purchase confirmation is hidden while the dollar store is open.
		if(isTimeLimitOkShow && !dollarStore.isShow){
			timeLimitBuyStage.act();
			timeLimitBuyStage.draw();
		}
	
		if(firstStageShow){
			firstStage.act();
			firstStage.draw();
		}
		if(isRankShow){
			rankStage.act();
			rankStage.draw();
		}
       if(isEndStageShow){
    	   endStage.act();
    	   endStage.draw();
       }	
			// The back key is polled each frame, and canTouch's 400 ms window keeps a held key
			// from acting every frame. The first matching case in this chain wins. With nothing
			// open, it opens the end dialog with message code 17 if ads are on and a full-screen
			// ad is ready, or the exit dialog otherwise, and dims the main stage.
			if(Gdx.input.isKeyPressed(Keys.BACK)){
	           if(canTouch()){
	        	   
	        	   // When the platform's small full-screen view is showing, message code 16 is
	        	   // sent and nothing else happens this press.
	        	   if(Platform.isFullScreenSmallShowing()){
	        		   
	        		   Platform.getHandler(mainActivity).sendEmptyMessage(16);
	        	   }else if(haveLogininGift){
	        		   haveLogininGift = false;
	               		lightStage();
	               		Gdx.input.setInputProcessor(stage);
	           		}else if(isTimeLimitOkShow){
	        		   isTimeLimitOkShow = false;
	        		   lightStage();
	        		   Gdx.input.setInputProcessor(stage);
	        	   }else if(isRankShow){
	        		   isRankShow = false;
	            		lightEndless();
	                    Gdx.input.setInputProcessor(endlessStage);
	           		}else if(isEndlessModeShow && !isRankShow){
	                   // Waits until the back button's slide-in has ended before closing the
	                   // endless menu.
	                   if(back.getActions().size == 0){
	                		   setEndlessMode(false);
		                	   lightStage();
	                	}
	               }else  if(firstStageShow){
				        		   firstStageShow = false;
				            		lightStage();
				                    Gdx.input.setInputProcessor(stage);
	               }else if(isExitShow){
	            	  isExitShow = false;
	            	  lightStage();
	              	  Gdx.input.setInputProcessor(stage);
	               }else if(isTimeLimitShow && !dollarStore.isShow){
	            	   isTimeLimitShow = false;
	            	   lightStage();
	            	   Gdx.input.setInputProcessor(stage);
	               }else  if(dollarStore !=null && dollarStore.isShow){
	            	   // Only the dollar store closes; mainScreenUpdate runs and the offer stays
	            	   // open beneath it.
	            	   dollarStore.isShow = false;
	            	   dollarStore.mainScreenUpdate();
	               }else if(isEndStageShow){
	            	   lightStage();
	            	   isEndStageShow = false;
	            	   Platform.getHandler(mainActivity).sendEmptyMessage(16);
	            	   Gdx.input.setInputProcessor(stage);
	               }else if(!isVsViewShow){
	            	   if(!GameData.instance.adFree && Platform.isFullScreenSmallIsReady()){ 
	            		   isEndStageShow = true;
	            		   Gdx.input.setInputProcessor(endStage);
	            		   
	            		   Message msg = Platform.getHandler(mainActivity).obtainMessage(17, true);
	            		   Platform.getHandler(mainActivity).sendMessage(msg);
	            	   } else{
	            	   isExitShow = true;
	            	   Gdx.input.setInputProcessor(exitStage);
	            	   } 
	            	 grayStage();
	               }
	           }else if(ConnectingStage.isShow){
	        	   // back key cancels a pending connection
	        	   ConnectingStage.isShow = false;
	        	   touch = true;
	        	   
	        	   MainActivity.isCancel = true;
	        	   
	        	   lightEndless();
	        	   // Restarting the debounce window keeps the same held press from acting again
	        	   // for 400 ms.
	        	   lastTouchTime = System.currentTimeMillis();
	           }
	    }
	}
	
	/**
	 * Draws one figure at horizontal offset x. Male and female parts share the same arrays, and
	 * the female ones start at fixed offsets.
	 */
	private void renderPlayer(Batch batch,int color,int hair,int clothe,int trousers,boolean isMale,float x){
		if(isMale){
			batch.draw(Assets.instance.mainbody[0], 130+x, 78);
			if(hair<4){
				// Colour 0, 1 and 2 pick the black, yellow and brown hair arrays. Any other value
				// draws no hair.
				switch(color){
				case 0:
					batch.draw(Assets.instance.mainBlackHair[hair], 128+x, 245);
					break;
				case 1:
					batch.draw(Assets.instance.mainYellowHair[hair], 128+x, 245);
					break;
				case 2:
					batch.draw(Assets.instance.mainBrownHair[hair], 128+x, 245);
					break;
				}
			}else{
				// Hair 4 and up uses a head image at index hair − 3, so hair 5 gives 2. The female
				// branch adds 6, so hair 5 gives 8.
				batch.draw(Assets.instance.mainHead[hair - 3], 128+x, 245);
			}
			batch.draw(Assets.instance.mainClothe[clothe], 120+x, 152);
			batch.draw(Assets.instance.mainTrouser[trousers], 165+x, 73);
		}else{
			batch.draw(Assets.instance.mainbody[1], 126+x, 77);
			if(hair<4){
				switch(color){
				case 0:
					// Female hair images sit 3 places after the male ones, so hair 1 reads index
					// 4.
					batch.draw(Assets.instance.mainBlackHair[hair+3], 116+x, 230);
					break;
				case 1:
					batch.draw(Assets.instance.mainYellowHair[hair+3], 116+x, 230);
					break;
				case 2:
					batch.draw(Assets.instance.mainBrownHair[hair+3], 116+x, 230);
					break;
				}
			}else{
				batch.draw(Assets.instance.mainHead[hair - 3 + 6], 116+x, 230);
			}
			// Female clothe and trousers start at index 9, so clothe 2 reads index 11.
			batch.draw(Assets.instance.mainClothe[clothe + 9], 155+x, 155);
			batch.draw(Assets.instance.mainTrouser[trousers + 9], 174+x, 71);
		}
	}
	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
        // Resumes the main music when the setting is on.
        if(GameData.instance.isMusicOn)Assets.instance.playMainMusic();
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		
	}
	

	@Override
	public void resume() {
		// Re-enables the more-games button after the app returns.
		isCanClick = true;
		
	}

	@Override
	public void dispose() {
		// The first-run, limited offer and daily gift stages and the store exist only when shown.
		for (Stage s : new Stage[] {stage, rankStage, endlessStage, vsStage, exitStage, endStage, firstStage,
				timeLimitStage, timeLimitBuyStage, connectingStage, loginInGiftStage, dollarStore}) {
			// connectingStage, loginInGiftStage and dollarStore are listed as Stages, so each is
			// disposed in the same way as the others.
			if (s != null) s.dispose();
		}
	}
	/**
	 * Returns true only when more than 400 ms have passed since the last accepted tap and touch is
	 * true, and then restarts the window. Example: taps at 0 and 300 ms give true and then false,
	 * and a tap at 500 ms gives true. A refused tap never moves the window.
	 */
	boolean canTouch() {
		if((System.currentTimeMillis()-lastTouchTime)>TOUCH_TIME){

		if(touch){
			lastTouchTime=System.currentTimeMillis();
			return true;
			
		}
		

		if(!touch){
		

		}
		}

		

		return false;
	}
	}
