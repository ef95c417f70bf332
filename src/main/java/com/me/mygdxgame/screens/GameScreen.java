/*
 * Runs one session of an endless runner as a libGDX Screen. It builds a Box2D world, three drawing
 * stages and overlay stages for pause, continue, award, game over and versus results, and render
 * drives them through the GamingStatus state machine. Level content is parsed once from Tiled maps
 * into SpriteData lists; setCurrentSpriteData cycles two head segments then one tail segment, and
 * createItems turns entries into pooled grounds, obstacles and golds as they scroll within range.
 * calculateSpeed turns gameFrameSpeed plus gameSpeedAdd into a per-frame distance that feeds
 * scrolling, season changes, mission counters and the score. UfoController fades into a sky phase
 * when playProcess reaches its target, and screen changes requested by listeners are carried out
 * at the end of render.
 */
package com.me.mygdxgame.screens;

import android.graphics.Rect;
import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.dm.ssc.googleplayservice.GameTurn;
import com.me.mygdxgame.MainActivity;
import com.me.mygdxgame.RunGame;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.gameobject.BackTransitionView;
import com.me.mygdxgame.gameobject.Background;
import com.me.mygdxgame.gameobject.BonusIcon;
import com.me.mygdxgame.gameobject.ContinueNumber;
import com.me.mygdxgame.gameobject.DollarStore;
import com.me.mygdxgame.gameobject.DoubleScoreBuff;
import com.me.mygdxgame.gameobject.FlyStartBuff;
import com.me.mygdxgame.gameobject.FrontTransitionView;
import com.me.mygdxgame.gameobject.Gold;
import com.me.mygdxgame.gameobject.GoldUpgrade;
import com.me.mygdxgame.gameobject.Ground;
import com.me.mygdxgame.gameobject.ImbaBuff;
import com.me.mygdxgame.gameobject.MagnetBuff;
import com.me.mygdxgame.gameobject.MagnetInGame;
import com.me.mygdxgame.gameobject.Obstacle;
import com.me.mygdxgame.gameobject.Player;
import com.me.mygdxgame.gameobject.PlayerChong;
import com.me.mygdxgame.gameobject.PlayerDieFog;
import com.me.mygdxgame.gameobject.PlayerShell;
import com.me.mygdxgame.gameobject.RateStage;
import com.me.mygdxgame.gameobject.ShellBuff;
import com.me.mygdxgame.gameobject.StringBuilderNumber;
import com.me.mygdxgame.util.NumberRender;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class GameScreen implements Screen {
	
	/**
	 * Caps the frame delta used by calculateSpeed and updatePlayer, so a long frame never scrolls
	 * more than 0.034 s worth; a 0.1 s hitch is counted as 0.034 s.
	 */
	private final float DELTATIME_LIMIT = 0.034f;
	/**
	 * Tiles scanned per head or tail map in processTiledMap; at 48 pixels a tile, 300 tiles give
	 * 14400 pixels, which equals PER_SEG_WIDTH 144 times the pixel factor 100.
	 */
	private final int SINGLE_MAP_WIDTH = 300;
	private final int SINGLE_MAP_HEIGHT = 10;
	
	/**
	 * An item is spawned once its shifted x is at or below this; that is 100 pixels past the right
	 * edge of the 800-wide view, so items are placed before they become visible.
	 */
	private final float GO_IN_SCREEN_LIMIT_X = 900;
	/**
	 * Added to gameFrameSpeed when PREPARE ends; speed is in distance units per second, and a unit
	 * is drawn as 100 pixels.
	 */
	private final float START_SPEED = 4.4f; 
	/**
	 * Multiplier on the frame delta passed to world.step; WORLD_STEP_CLEAR (0) freezes physics
	 * while an overlay is up, and updatePlayer only moves the player while this value is set.
	 */
	private final float WORLD_STEP_NORMAL = 1;
	private final int SEASON_NUMBER = 3;
	
	/**
	 * Set only by changeGameStatus and handleDead; render multiplies it into the physics step.
	 */
	private float worldStepTime = 0;//0 Stop 1 normal;
	/**
	 * True while the rush button is held; calculateSpeed raises gameSpeedAdd while it is set and
	 * lets it decay once it is cleared.
	 */
	public boolean addSpeed;
	public float gameSpeedAdd = 0;
	public float rushSpeed;
	public boolean playisDead = false;
	
	/**
	 * Length of one map segment in distance units; three segments make the 432-unit cycle that
	 * updateDistanceAndChangeGameSpeed wraps at.
	 */
	static final float PER_SEG_WIDTH = 144;
	private final float GOLD_END_Y = 400;
	
	/**
	 * Pool of 48 initial capacity; newObject counts each Gold ever created in goldNumber, so
	 * goldNumber grows only when the pool runs dry, not per spawn.
	 */
	private final Pool<Gold> goldPool = new Pool<Gold>(48) {
		@Override
		protected Gold newObject() {
			goldNumber++;
			return new Gold();
		}
	};
	
	private final Pool<Ground> groundPool = new Pool<Ground>(8) {
		@Override
		protected Ground newObject() {
			return new Ground();
		}		
	};
	
	/**
	 * Obstacles come back here when UfoController clears the track; newObject counts newly built
	 * instances in obstacleNumber.
	 */
	public final Pool<Obstacle> obstaclePool = new Pool<Obstacle>(16) {
		@Override
		protected Obstacle newObject() {
			obstacleNumber++;
			return new Obstacle();
		}

	};
	
	/**
	 * Brightness 0 to 255 that UfoController fades down and up; setGameColor divides it by 255 for
	 * the tint.
	 */
	public float ufoColor = 255;
	
	private SpriteBatch batch;
	private OrthographicCamera camera480;
	
	private RunGame game;
	private MainActivity activity;
	
	public Player player;
	
	private Background background;
	
	private Array<Ground> grounds;
	/**
	 * Season 1 to 3; it selects the art for the background and grounds, and is replaced by
	 * nextSeasonIndex when the back transition view passes the left edge.
	 */
	public int currentSeasonIndex = 1;
	/**
	 * Starting body height for the player; initFirstItemData sets it before initPlayer reads it.
	 */
	private float startY;
	
	private World world;
	
	/**
	 * Fills the xuli bar; when it reaches playProcessTarget the sky phase starts, it resets to 0
	 * and the target doubles, so phases need 500, then 1000, then 2000.
	 */
	public float playProcess;
	private float playProcessTarget = 500f;
	
	public int goldNumber;
	int obstacleNumber;
	
	public Stage layer1Stage;
	public Stage layer2Stage;
	Stage uiStage;
	
	boolean isOutfit;
	
	// ----------------- check item ----------------------
	private float gameFrameSpeed = 0;
	/**
	 * Index of the next sky gold to spawn in the list chosen by skyGoldArrayIndex (1 to 3).
	 */
	private int skyGoldIndex;
	private int skyGoldArrayIndex = 1;
	private int nextSeasonIndex = 0;
	/**
	 * Next entry of currentSpriteData to spawn; entries below it have already been spawned or
	 * skipped.
	 */
	private int newItemIndex = 0;
	/**
	 * Position in the head, head, tail cycle; starting at -1 makes the first setCurrentSpriteData
	 * land on 0, a head segment.
	 */
	private int moment = -1;

	/**
	 * Distance scrolled this frame, recomputed by calculateSpeed; grounds, golds, sky golds and
	 * the transition views all move by it.
	 */
	public float distancePerFrameTime;
	
	/**
	 * Scrolled distance within the current 432-unit cycle; addSprite and checkGoInScreen subtract
	 * it from each segment's start to place items.
	 */
	private float distance = 0;
	
	private Random random = new Random();
	
	/**
	 * One SpriteData list per head map and per tail map, each ordered by ascending x because
	 * processTiledMap scans column by column.
	 */
	private Array<Array<SpriteData>> headData = new Array<Array<SpriteData>>();
	private Array<Array<SpriteData>> tailMapData = new Array<Array<SpriteData>>();
	private Array<SkyGoldPosition> skyGoldPosition1 = new Array<SkyGoldPosition>();
	private Array<SkyGoldPosition> skyGoldPosition2 = new Array<SkyGoldPosition>();
	private Array<SkyGoldPosition> skyGoldPosition3 = new Array<SkyGoldPosition>();
	
	/**
	 * The segment being spawned; createItems replaces it as soon as all its entries are consumed.
	 */
	private Array<SpriteData> currentSpriteData = null;
	
	/**
	 * Round-robin indices into headData and tailMapData; tailDataIndex starts at a random map,
	 * headDataIndex at 0.
	 */
	int headDataIndex;
	int tailDataIndex;
	
	/**
	 * Cleared at the end of every updatePlayer, so it only blocks the forward drift for a frame in
	 * which a collision was reported again.
	 */
	public boolean isPlayerColliding;
	
	float ufoX;	
	/**
	 * gameFrameSpeed saved by storeSpeed at death and added back by ContinueButton on revive.
	 */
	private float continueGameSpeed;
	
	/**
	 * False from a segment wrap until the back transition view passes x -79; in that window the
	 * new season and the 0.2 speed step are still pending.
	 */
	private boolean isChangeSeason = false;
	private FrontTransitionView frontTransitionView = new FrontTransitionView();
	private BackTransitionView backTransitionView = new BackTransitionView();
	
	/**
	 * Three icons reused in turn by playBonus, so a fourth bonus replays the first icon.
	 */
	Array<BonusIcon> bonusIconArray = new Array<BonusIcon>(3);
	public int bonusIconArrayindex;
	
	PlayerShell playerShell;
	DoubleScoreBuff doubleScoreBuff;
	MagnetBuff magnetBuff;
	ShellBuff shellBuff;
	GoldUpgrade goldUpGrade;
	FlyStartBuff flyStartBuff;
	ImbaBuff imbaBuff;
	
	public boolean haveAward = true;
	
	StringBuilderNumber numberBuilder = new StringBuilderNumber();
	
	MagnetInGame playerMagnet;
	PlayerDieFog playerDieFog;
	
	/**
	 * The UFO banner slides in from ufoBonusWordStartX to this x, pauses about a second, then
	 * slides off to the left.
	 */
	float ufoBonusMiddleX = 201;
	float ufoBonusY = 195;
	float cloud1X = 800;
	float cloud2X = 800;
	
	final long ufoBonusStayTimeLimit = 2000;
	long ufoBonusStayTime;
	final float ufoBonusWordStartX = 801;
	float ufoBonusWordX = ufoBonusWordStartX;
	float ufoBonusWordY = 195 + 45;
	
	// UI Stage
	Image roll;
	Image jump;
	Image rush;
	Image xuli;
	Image xuliman;
	Image vsBack;
	private Image pauseBackground;
	private Image pauseQuit;
	private Image pauseContinue;
	private Image continueBackground;
	private Image continueEnd;
	ContinueNumber continueNumber;
	private NumberRender continueNumberRender;
	
	TextureRegion countDownNumber;
	float countDownScale;
	int currentCountDownIndex;
	/**
	 * Working values for a countdown display; render does not read them.
	 */
	int olcCountDownIndex;
	int difficultyCount;
	long drawAwardIconTime;
	int leftPointer;
	int rightPointer;
	
	// VS
	Stage vsEndStage;
	Image vsGameOverLight;
	Image vsGameOverWin;
	Image vsGameOverFailed;
	Image vsUserFailed;
	Image vsUserWin;
	Image vsContinue;
	Image vsWating;
	Image vsChallengeTitle;
	
	Label vsDistanceLabelWin;
	Label.LabelStyle vsDistanceStyleWin;
	Label myDistanceLabel;
	Label.LabelStyle myDistanceStyle;
	Label myDistanceLabelWin;
	Label.LabelStyle myDistanceStyleWin;
	Label myDistanceLabelLose;
	Label.LabelStyle myDistanceStyleLose;
	
	//game over
	private Stage endStage;
	private NumberRender goldNumberRender;
	private NumberRender leafNumberRender;
	private NumberRender gameOverScoreNumberRender;
	private NumberRender topNumberRender;
	private NumberRender gameoverGoldNumberRender;
	
	// Award
	private Stage gameoverAwardStage;
	private Image gameoverAwardLight;
	private Image gameoverAwardLightReverse;
	private Image gameoverAwardTap;
	private Image gameoverAwardWen;
	private Image gameoverAwardCongra;
	private Image gameoverAwardItem;
	Stage awardStage;
	private Mission overMission1;
	private Mission overMission2;
	private Mission overMission3;
	public Label distanceLabel;
	public Label scoreLabel;
	
	private boolean isGotoPrepareScreen;
	private boolean isGotoClotheScreen;
	public boolean isGotoMainScreen;
	private boolean isGotoUpgradeScreen;
	
	// PAUSE
	private Stage pauseStage;
	
	// CONTINUE
	private Stage continueStage;
	
	// TOUCH listener
	long lastTouchTime;
	/**
	 * Debounce window in milliseconds shared by canTouch for every button and the back key.
	 */
	final static long TOUCH_TIME = 300;
	
	/**
	 * Set by the contact listener: true only when the latest contact normal is vertical, which
	 * lets updatePlayer drift the player back toward its start x.
	 */
	private boolean canMoveForword;
	/**
	 * Set to true at every 432-unit wrap.
	 */
	public boolean isObstacleAppear;

	/**
	 * Divisor from golds collected in a run to the number shown on the game over panel; 125 golds
	 * display as 12.
	 */
	final static int GOLD_CHNAGE = 10;
	
	/**
	 * Result of the award check made when the player gives up on the continue screen.
	 */
	private boolean isHaveAward;
	
	/**
	 * The shellScale fields below hold an icon pulse that render does not advance.
	 */
	boolean isShouldDrawAwardIcon = true;
	float shellScale = 1;
	boolean shellScaleUp = true;
	
	/**
	 * Seven buff icon x positions, 42 pixels apart on row buffPositionY, in the order
	 * initLayer2Stage adds the buffs.
	 */
	final float[] buffPositions = {269, 311, 353, 395, 437, 479 ,521};
	final float buffPositionY = 393;
	
	final float awardIconX = 518;
	final float awardIconY = 442;
	
	final float scoreStartX = 130;
	final float number_inversal_x = 20;
	final String TAG = "GameScreen";
	
	/**
	 * Building the batch in initGameRenderders before initGameLogic matters, because initGameLogic
	 * ends in changeGameStatus, whose lightGame and grayGame tint batch, and the two play stages
	 * must exist because initGameData adds actors to them.
	 */
	public GameScreen(final RunGame game,
			final MainActivity  mainActivity) {
		playGameNumber++;
		this.game = game;
		activity = mainActivity;
		Assets.instance.initGameScreen();
		layer1Stage = new Stage(new StretchViewport(800, 480));
		layer2Stage = new Stage(new StretchViewport(800 , 480));
		initGameRenderders();
		initGameLogic();
		
		isOutfit = false;
		// isOutfit is set when slots 1, 2 and 3 of the current character's info all hold the same
		// value, 6, 7 or 8; calculateSpeed then also feeds the outfit distance mission counter.
		if (GameData.instance.isCurrentPlayerMale) {
			if ((GameData.instance.maleCurrentInfo[1] == 6 && 
					GameData.instance.maleCurrentInfo[2] == 6 && 
					GameData.instance.maleCurrentInfo[3] == 6) ||
				(GameData.instance.maleCurrentInfo[1] == 7 && 
				   GameData.instance.maleCurrentInfo[2] == 7 && 
				   GameData.instance.maleCurrentInfo[3] == 7) ||
				 (GameData.instance.maleCurrentInfo[1] == 8 && 
				  GameData.instance.maleCurrentInfo[2] == 8 && 
				  GameData.instance.maleCurrentInfo[3] == 8)) {
				isOutfit = true;
			}
		} else {
			if ((GameData.instance.femaleCurrentInfo[1] == 6 && 
					GameData.instance.femaleCurrentInfo[2] == 6 && 
					GameData.instance.femaleCurrentInfo[3] == 6) ||
				(GameData.instance.femaleCurrentInfo[1] == 7 && 
				   GameData.instance.femaleCurrentInfo[2] == 7 && 
				   GameData.instance.femaleCurrentInfo[3] == 7) ||
				 (GameData.instance.femaleCurrentInfo[1] == 8 && 
				  GameData.instance.femaleCurrentInfo[2] == 8 && 
				  GameData.instance.femaleCurrentInfo[3] == 8)) {
				isOutfit = true;
			}
		}
		store = new DollarStore();
		// RateStage is built from endStage after initGameLogic, because initGameOver creates
		// endStage there in non-versus runs.
		rateStage = new RateStage(activity, endStage);

		// Once the full-screen view closes, input goes back to the game over stage.
		Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {
			
			@Override
			public void onFullSCreenClosed() {
				Gdx.input.setInputProcessor(endStage);
				Log.e("FullScreenCallBack", "FullScreen Closed!");
			}		
		});
	}

	/**
	 * Returns true at most once per TOUCH_TIME and records the time only when it does; with the
	 * last accepted tap at 0 ms, taps at 200 ms and 350 ms give false and then true.
	 */
	boolean canTouch() {
		boolean canTouch = false;
		if (System.currentTimeMillis() - lastTouchTime > TOUCH_TIME) {
			lastTouchTime = System.currentTimeMillis();
			canTouch = true;
		}
		
		return canTouch;
	}

	DollarStore store;
	RateStage rateStage;
	
	public static boolean isGooglePlayServiceMode = false;
	static int playGameNumber;
	
	@Override
	public void show() {
		Assets.instance.playGameEndlessModeMusic();
	}
	
	@SuppressWarnings("unused")
	private void changeGameStatus(GamingStatus status) {
		gameStatus = status;
		switch (gameStatus) {
		case PREPARE:
			// PREPARE keeps physics frozen; updatePrepare waits for the player to start the run.
			worldStepTime = WORLD_STEP_CLEAR;
			Gdx.input.setInputProcessor(uiStage);
			lightGame();
			break;
		case RUNNING:
			worldStepTime = WORLD_STEP_NORMAL;
			batch.setColor(1, 1, 1, 1);
			
			Gdx.input.setInputProcessor(uiStage);
			lightGame();
			break;
		case OVER:
			// OVER dims the scene and stops the music, then builds either the versus result or the
			// game over panel from distanceAGame and goldNumberAGame.
			grayGame();
			stopMusic();
			Assets.instance.addSound(Assets.instance.endlessOver);
			worldStepTime = WORLD_STEP_CLEAR;
			if (isGooglePlayServiceMode) {
				// As the non-sponsor, this run's distance is written to score2 and wins only if it
				// is strictly greater than score1; an equal distance counts as a loss.
				if (!MainActivity.currentGameTurn.isSponsor()) {
					MainActivity.currentGameTurn.score2 = (int) GameData.instance.distanceAGame;
					if (GameData.instance.distanceAGame > MainActivity.currentGameTurn.score1) {
						MainActivity.currentGameTurn.status = GameTurn.WIN;
						setVsWin();
					} else {
						MainActivity.currentGameTurn.score1++;
						setVsFailed();
						MainActivity.currentGameTurn.status = GameTurn.LOSE;
					}
					activity.uploadMyScore((int)GameData.instance.distanceAGame, 2);
				} else {
					// As the sponsor, this run's distance becomes score1 and the turn stays
					// PENDING, shown by the waiting panel.
					MainActivity.currentGameTurn.score1 = (int)GameData.instance.distanceAGame;
					MainActivity.currentGameTurn.status = GameTurn.PENDING;
					activity.uploadMyScore((int)GameData.instance.distanceAGame, 1);
					setVsWait();
				}
				Gdx.input.setInputProcessor(vsEndStage);
			} else {
				GameData.instance.updateTodayMissionProcess();
				
				Gdx.input.setInputProcessor(endStage);
				
				// The run's gold count is read before updateGoldNumberForGame is called, and the
				// top score after updateTopScore, so a record set by this run is the one shown.
				gameoverGoldNumberRender.n = GameData.instance.goldNumberAGame / GOLD_CHNAGE;
				
				gameOverScoreNumberRender.n = (int)GameData.instance.distanceAGame;
				
				GameData.instance.updateTopScore(GameData.instance.distanceAGame, false);
				GameData.instance.updateGoldNumberForGame();
				topNumberRender.n = (int) GameData.instance.topScore;
				
				// Each mission panel reads its state again so completed missions can be claimed on
				// this screen.
				overMission1.updateMission();
				overMission2.updateMission();
				overMission3.updateMission();
				// The full-screen message is sent from the third game since it was last shown on,
				// once it is ready. The counter then restarts. The rate dialog is offered
				// otherwise.
				if (GameData.instance.adFree == false
						&& playGameNumber >= 3 && Platform.isFullScreenSmallIsReady()) {
					Platform.getHandler(activity).sendEmptyMessage(9);
					playGameNumber = 0;
				} else if (GameData.instance.distanceAGame > 500 
						&& GameData.instance.rateTime < GameData.instance.RATE_TIME_LIMIT){
					rateStage.show();
				}
			}
			break;
		case PAUSE:
			// PAUSE freezes physics and gives input to the pause stage; the resume path in the
			// pause buttons and back key restarts the countdown.
			grayGame();
			worldStepTime = WORLD_STEP_CLEAR;
			Gdx.input.setInputProcessor(pauseStage);
			if (!GameData.instance.adFree)
				Message.obtain(Platform.getHandler(activity), 5, 14, 10, 
					new Rect(200, 380, 600, 480)).sendToTarget();
			break;
		case CONTINUE:
			// CONTINUE freezes physics; render then keeps input on continueStage unless the store
			// overlay is showing.
			grayGame();
			if (!isGooglePlayServiceMode
					&& !GameData.instance.adFree)
				Message.obtain(Platform.getHandler(activity), 5, 14, 10, 
					new Rect(200, 380, 600, 480)).sendToTarget();
			
			worldStepTime = WORLD_STEP_CLEAR;
			Gdx.input.setInputProcessor(continueStage);
			break;
		case AWARD:
			grayGame();
			worldStepTime = WORLD_STEP_CLEAR;
			Gdx.input.setInputProcessor(gameoverAwardStage);
			break;
		case AWARD_START:
			// AWARD_START leaves worldStepTime as it was; it is entered from initGameLogic while
			// the multiplier is still 0.
			grayGame();
			Gdx.input.setInputProcessor(awardStage);
			break;
		}
	}
	/**
	 * Only changeGameStatus assigns it, apart from UfoController, which writes its own separate
	 * status field.
	 */
	public GamingStatus gameStatus;

	/**
	 * During UFO statuses 1 to 4 the grounds have no active bodies, so the player's height is
	 * clamped to 1.5 to 4.8 and its motion stopped whenever it leaves that band; without this it
	 * would fall out of the world.
	 */
	void makePlayerSafeWhenUfo() {
		if (ufoController.status >= ufoController.TO_UFO_GRAY 
				&& ufoController.status <= ufoController.TO_NORMAL_GRAY) {
			float tempY = player.body.getPosition().y;
			if (tempY < 1.5f) {
				tempY = 1.5f;
				player.body.setTransform(Player.START_POSITION_X,
						tempY, 0);
				player.body.setLinearVelocity(0, 0);
			} else if (tempY > 4.8f) {
				tempY = 4.8f;
				player.body.setTransform(Player.START_POSITION_X,
						tempY, 0);
				player.body.setLinearVelocity(0, 0);
			}
		}
	}
	
	/**
	 * Icons sit at x 350, 305 and 260 on layer2Stage.
	 */
	void initBonusIconArray() {
		for (int i = 0; i < 3; i++) {
			bonusIconArray.add(new BonusIcon(350 - i * 45));
			layer2Stage.addActor(bonusIconArray.get(i));
		}
	}
	
	/**
	 * Plays the icon at bonusIconArrayindex, advances the index through 0, 1, 2, 0, and counts the
	 * bonus toward its mission.
	 */
	public void playBonus(int number) {
		bonusIconArray.get(bonusIconArrayindex).play(1);
		bonusIconArrayindex++;
		if (bonusIconArrayindex >= 3) {
			bonusIconArrayindex = 0;
		}
		Assets.instance.addSound(Assets.instance.bonusSound);
		GameData.instance.missionCompleteNumber[GameData.instance.gameBonusNumber]++;
	}
	
	/**
	 * The game scene is drawn first in every state so overlays appear on top of it; the state's
	 * update follows, then any screen change requested by a listener this frame, and only if none
	 * is pending, the back key.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// draw game scene
		renderGameSprites(batch);
		
		switch (gameStatus) {
		case PREPARE:
			updatePrepare();
			break;
		case RUNNING:
			if (!player.isFreezed && !continueNumber.isVisible()) {
				// Physics advances by the real frame delta times worldStepTime with 10 velocity
				// and 8 position iterations, and not at all while the player is frozen or the
				// resume countdown is showing.
				world.step(worldStepTime * Gdx.graphics.getDeltaTime(), 10, 8);
				makePlayerSafeWhenUfo();
			}
			// Speed is computed even during the countdown; inside calculateSpeed, distanceAGame
			// only grows once the countdown is gone.
			calculateSpeed(delta);
			if (!continueNumber.isVisible()) {
				layer1Stage.act();
				ufoController.act(delta);
				background.move(delta);
				// Distance and season are updated before grounds and items, so spawn positions use
				// this frame's distance.
				updateDistanceAndChangeGameSpeed();
				updateGrounds();
				updateMiddleView(delta);
				createItems();
				updatePlayer(delta);
				layer2Stage.act();
				// Runs after the player update, so a hit flagged this frame sends the game to
				// CONTINUE in the same frame.
				checkAndSwitchToContinueStatus();
				scoreLabel.setText(numberBuilder.getStringBuilder(GameData.instance.goldNumberAGame));
				// The labels are right-aligned by subtracting their preferred width, at x 677 for
				// gold and x 140 for distance.
				scoreLabel.setX(677 - scoreLabel.getPrefWidth());
				distanceLabel.setText(numberBuilder.getNoDotStringBuilder(
						(int)GameData.instance.distanceAGame));
				distanceLabel.setX(140 - distanceLabel.getPrefWidth());
			}
			uiStage.act();
			break;
		case OVER:
			updateOver();
			renderOver();
			if (rateStage.isShow) {
				rateStage.act();
				rateStage.draw();
			}
			break;
		case PAUSE:
			updatePause();
			renderPause();
			break;
		case CONTINUE:
			updateContinue();
			renderContinue();
			if (store.isShow) {
				store.act();
				store.draw();
			} else if (Gdx.input.getInputProcessor() != continueStage)
				Gdx.input.setInputProcessor(continueStage);
			break;
		case AWARD:
			world.step(WORLD_STEP_NORMAL, 8, 3);
			updateAward();
			renderAward();
			break;
		case AWARD_START:
			// Input is reasserted every frame in case something else took it while the start award
			// screen is up.
			if (Gdx.input.getInputProcessor() != awardStage)
				Gdx.input.setInputProcessor(awardStage);
			awardStage.act();
			awardStage.draw();
			if (Gdx.input.justTouched()) {
				changeGameStatus(GamingStatus.PREPARE);
			}
			break;
		}
		
		// Each flag is cleared before the loading screen is requested, so the change happens only
		// once even if render runs again.
		if (isGotoPrepareScreen) {
			isGotoPrepareScreen = false;
			stopMusic();
			Platform.getHandler(activity).sendEmptyMessage(6);
			game.gotoLoadingScreen(RunGame.GameScreenStatus.PREPARE);
		} else if (isGotoClotheScreen) {
			stopMusic();
			isGotoClotheScreen = false;
			Platform.getHandler(activity).sendEmptyMessage(6);
			game.gotoLoadingScreen(RunGame.GameScreenStatus.CLOTHE);
		} else if (isGotoMainScreen) {
			stopMusic();
			isGotoMainScreen = false;
				game.gotoLoadingScreen(RunGame.GameScreenStatus.MAIN);
			Platform.getHandler(activity).sendEmptyMessage(6);
		} else if (isGotoUpgradeScreen) {
			stopMusic();
			Platform.getHandler(activity).sendEmptyMessage(6);
			isGotoUpgradeScreen = false;
			game.gotoLoadingScreen(RunGame.GameScreenStatus.UPGRADE);
		} else {
			// The back key goes through canTouch, so holding it acts once per 300 ms; what it does
			// depends on the state checked below.
			if (Gdx.input.isKeyPressed(Keys.BACK) && canTouch()) {
				if (gameStatus == GamingStatus.RUNNING) {
					changeGameStatus(GamingStatus.PAUSE);
				} else if (gameStatus == GamingStatus.OVER) {
					// On the game over screen a showing full-screen view is dismissed first, and
					// only a later press leaves for the main screen.
					if (Platform.isFullScreenSmallShowing()) {
						Platform.getHandler(activity).sendEmptyMessage(16);
					} else {
						stopMusic();
						Gdx.input.setInputProcessor(null);
						game.gotoLoadingScreen(RunGame.GameScreenStatus.MAIN);
						Platform.getHandler(activity).sendEmptyMessage(6);
					}
				} else if (gameStatus == GamingStatus.AWARD_START) {
					changeGameStatus(GamingStatus.PREPARE);
				} else if (gameStatus == GamingStatus.PAUSE) {
					changeGameStatus(GamingStatus.RUNNING);
					continueNumber.start();
					Platform.getHandler(activity).sendEmptyMessage(6);
				} else if (store.isShow) {
					store.isShow = false;
				} else if (gameStatus == GamingStatus.CONTINUE) {
					if (!isGooglePlayServiceMode){
						Platform.getHandler(activity).sendEmptyMessage(6);
						if (haveAward) {
							// An award is granted only when one remains (index below 20) and this
							// run reached awardDistance at that index; continueEnd's listener
							// makes the same check.
							if (GameData.instance.awardIndex < 20) {
								if (GameData.instance.distanceAGame >= GameData.awardDistance[GameData.instance.awardIndex]) {
									isHaveAward = true;
									Assets.instance.addSound(Assets.instance.awardSound);
								} else isHaveAward = false;
							} else isHaveAward = false;
						} else isHaveAward = false;
						if (isHaveAward && haveAward)
							changeGameStatus(GamingStatus.AWARD);
						else 
							changeGameStatus(GamingStatus.OVER);
					} else {
						changeGameStatus(GamingStatus.OVER);
					}
				}
			}
		}
	}
	
	void stopMusic() {
		Assets.instance.stopGameMusic();
	}
	
	/**
	 * Each selected start item is used up and applied once at run start, and the preferences are
	 * saved together at the end.
	 */
	private void setPlayerProperty() {
		// Property 0 makes the player invulnerable from the start; updatePlayer ends it once
		// distanceAGame passes IMBA_DISTANCE_AT_START.
		if(GameData.instance.properties[0]) {
			GameData.instance.purchaseProperty(0);
			player.setImba(true);
			player.imbaAtStart = true;
			GameData.instance.missionCompleteNumber[GameData.instance.gameRushAtStartNumber]++;
		} else {
			player.imbaAtStart = false;
		}
		if (GameData.instance.properties[1]) {
			GameData.instance.purchaseProperty(1);
			player.setCanAttract();
		}
		if (GameData.instance.properties[2]) {
			GameData.instance.purchaseProperty(2);
			player.setHaveShell();
		}
		if (GameData.instance.properties[3]) {
			GameData.instance.purchaseProperty(3);
			player.setCanFenshuCheng2();
		}
		GameData.instance.prefs.flush();
	}
	
	/**
	 * The switch to RUNNING happens before the purchased properties are applied, and START_SPEED
	 * is added once, so gameFrameSpeed goes from 0 to 4.4.
	 */
	private void updatePrepare() {
		if (player.checkToStart()) {
			changeGameStatus(GamingStatus.RUNNING);
			setPlayerProperty();
			changeGameSpeed(START_SPEED);
		}
	}
	
	private void updateOver() {
		
		if (isGooglePlayServiceMode) {
			vsEndStage.act();
		} else {
			endStage.act();
		}
	}
	
	private void renderOver() {
		if (isGooglePlayServiceMode) {
			vsEndStage.draw();
		} else {
			// The leaf count is refreshed every frame because a mission claim can change it while
			// the panel shows.
			leafNumberRender.n = GameData.instance.leafNumber;
			endStage.draw();
		}
	}
	
	private void updatePause() {
		pauseStage.act();
	}
	
	private void renderPause() {
		pauseStage.draw();
	}
	
	private void updateContinue() {
		continueStage.act();
	}
	
	private void renderContinue() {
		continueStage.draw();
	}
	
	/**
	 * Each frame the question mark turns 20 degrees and shrinks by 0.02, so it vanishes after
	 * about 50 frames; then the tap button and the item appear and the item grows by 0.1 a frame
	 * up to full size, while the two light images turn in opposite directions.
	 */
	private void updateAward() {
		gameoverAwardStage.act();
		
		if (gameoverAwardWen.isVisible()) {
			gameoverAwardWen.setRotation(gameoverAwardWen.getRotation() + 
					20);
			gameoverAwardWen.setScale(gameoverAwardWen.getScaleX() - 0.02f);
			if (gameoverAwardWen.getScaleX() <= 0) {
				gameoverAwardWen.setVisible(false);
				gameoverAwardTap.setVisible(true);
				gameoverAwardItem.setVisible(true);
			}
		}
		
		if (gameoverAwardItem.isVisible() && 
				gameoverAwardItem.getScaleX() < 1) {
			gameoverAwardItem.setScale(gameoverAwardItem.getScaleX() + 0.1f);
		}
		
		gameoverAwardLight.setRotation(gameoverAwardLight.getRotation() + 
				0.2f);
		gameoverAwardLightReverse.setRotation(
				gameoverAwardLightReverse.getRotation() - 0.4f);
		
	}
	
	private void renderAward() {
		gameoverAwardStage.draw();
	}
	
	@Override
	public void hide() {

	}

	@Override
	public void pause() {
		
		// The app pausing only pauses a running game; other states are left as they are.
		if (gameStatus == GamingStatus.RUNNING) {
			changeGameStatus(GamingStatus.PAUSE);
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		batch.dispose();
		world.dispose();
		// The versus, award and game over stages exist only in the runs that use them.
		for (Stage s : new Stage[] {layer1Stage, layer2Stage, uiStage, continueStage, pauseStage, endStage,
				vsEndStage, awardStage, gameoverAwardStage, store, rateStage}) {
			if (s != null) s.dispose();
		}
	}
	
	/**
	 * The world is created first because initGameData builds player and ground bodies in it, and
	 * the UI stage before initGameData because addSprite and initLayer2Stage use actors and stages
	 * created earlier; the branch then picks the first state.
	 */
	private final void initGameLogic() {
		initBox2dWorld();
		initContinue();		
		initPause();
		initUiStage();
		initGameData();
		initBonusIconArray();
		if (isGooglePlayServiceMode) {
			initVsGameOver();
			changeGameStatus(GamingStatus.PREPARE);
		} else {
			setAwardIndx();
			// awardIndex is used as an index into the award art in initGameOverAward, and both
			// award stages are built only in this branch, which always starts at AWARD_START.
			if (GameData.instance.awardIndex <= 20) {
				initGameAward();
				initGameOverAward();
				haveAward = true;
				if (haveAward)
					changeGameStatus(GamingStatus.AWARD_START);
			} else  {
				haveAward = false;
				changeGameStatus(GamingStatus.PREPARE);
			}
			initGameOver();
		}
	}
	
	/**
	 * Builds the start-of-run award screen: rotating light, title, target distance, and a question
	 * mark and a pulsing button that both start the run.
	 */
	private void initGameAward() {
		awardStage = new Stage(new StretchViewport(800, 480));
		Image light = new Image(Assets.instance.gameoverAwardLight);
		light.setPosition(400 - light.getWidth() / 2, 
				240 - light.getHeight() / 2);
		light.setOrigin(light.getWidth() / 2, light.getHeight() / 2);
		light.addAction(Actions.forever(Actions.rotateBy(5, 0.1f)));
		awardStage.addActor(light);
		
		Image word = new Image(Assets.instance.awardWordAtStart);
		word.setPosition(400 - word.getWidth() / 2, 480 - word.getHeight());
		awardStage.addActor(word);
		
		// The target distance is shown only while awardIndex is below 20, because awardDistance is
		// indexed by it.
		if (GameData.instance.awardIndex < 20) {
			NumberRender target = new NumberRender(460, 400, Assets.instance.numberAward, 0);
			target.n = GameData.awardDistance[GameData.instance.awardIndex];
			awardStage.addActor(target);
		}
		
		Image wen = new Image(Assets.instance.wen);
		wen.setPosition(400 - wen.getWidth() / 2, 
				240 - wen.getHeight() / 2);
		wen.setOrigin(wen.getWidth() / 2, wen.getHeight() / 2);
		wen.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) 
					changeGameStatus(GamingStatus.PREPARE);
			}
		});
		awardStage.addActor(wen);
		
		Image go = new Image(Assets.instance.gameoverAwardTap);
		go.setPosition(400 - go.getWidth() / 2, 
				50);
		go.setOrigin(go.getWidth() / 2, go.getHeight() / 2);
		awardStage.addActor(go);
		go.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.1f, 1.1f, 0.2f),
				Actions.scaleTo(1.0f, 1f, 0.2f)
				)));
		go.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) 
					changeGameStatus(GamingStatus.PREPARE);
			}
		});
		
	}
	
	/**
	 * Builds the award reveal screen; the tap button and the item start hidden, and the item at
	 * scale 0, until updateAward reveals them, and tapping either one claims the award through
	 * getAwardItem and then shows the game over screen.
	 */
	private void initGameOverAward() {
		gameoverAwardStage = new Stage(new StretchViewport(800, 480));
		
		gameoverAwardLight = new Image(Assets.instance.gameoverAwardLight);
		gameoverAwardLight.setPosition(400 - gameoverAwardLight.getHeight() / 2, 
				240 - gameoverAwardLight.getHeight() / 2);
		gameoverAwardLight.setOrigin(gameoverAwardLight.getWidth() / 2, 
				gameoverAwardLight.getHeight() / 2);
		gameoverAwardStage.addActor(gameoverAwardLight);
		
		gameoverAwardLightReverse = new Image(Assets.instance.gameoverAwardLight);
		gameoverAwardLightReverse.setPosition(400 - gameoverAwardLightReverse.getHeight() / 2, 
				240 - gameoverAwardLightReverse.getHeight() / 2);
		gameoverAwardLightReverse.setOrigin(gameoverAwardLightReverse.getWidth() / 2, 
				gameoverAwardLightReverse.getHeight() / 2);
		gameoverAwardStage.addActor(gameoverAwardLightReverse);
		
		
		gameoverAwardCongra = new Image(Assets.instance.gameoverAwardCongra);
		gameoverAwardCongra.setPosition(400 - gameoverAwardCongra.getWidth() / 2, 
				480 - gameoverAwardCongra.getHeight());
		gameoverAwardStage.addActor(gameoverAwardCongra);
		
		gameoverAwardTap = new Image(Assets.instance.gameoverAwardTap);
		gameoverAwardTap.setPosition(400 - gameoverAwardTap.getWidth() / 2, 
				50);
		gameoverAwardTap.setOrigin(gameoverAwardTap.getWidth() / 2, gameoverAwardTap.getHeight() / 2);
		gameoverAwardTap.setVisible(false);
		gameoverAwardTap.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					GameData.instance.getAwardItem();
					changeGameStatus(GamingStatus.OVER);
				}
			}
		});
		gameoverAwardStage.addActor(gameoverAwardTap);
		
		gameoverAwardWen = new Image(Assets.instance.gameoverAwardWen);
		gameoverAwardWen.setOrigin(gameoverAwardWen.getWidth() / 2, gameoverAwardWen.getHeight() / 2);
		gameoverAwardWen.setPosition(400 - gameoverAwardWen.getWidth() / 2, 
				240 - gameoverAwardWen.getHeight() / 2);
		gameoverAwardStage.addActor(gameoverAwardWen);
		
		gameoverAwardItem = new Image(Assets.instance.gameoverAward
				[GameData.instance.awardIndex]);
		gameoverAwardItem.setPosition(400 - gameoverAwardItem.getWidth() / 2, 
				240 - gameoverAwardItem.getHeight() / 2);
		gameoverAwardItem.setOrigin(gameoverAwardItem.getWidth() / 2, 
				gameoverAwardItem.getHeight() / 2);
		gameoverAwardItem.setScale(0);
		gameoverAwardItem.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					GameData.instance.getAwardItem();
					changeGameStatus(GamingStatus.OVER);
				}
			}
		});
		gameoverAwardItem.setVisible(false);
		gameoverAwardStage.addActor(gameoverAwardItem);
		
	}
	
	private void setAwardIndx() {
		GameData.instance.calculateAwardIndex();
	}
	
	/**
	 * Any earlier world is disposed first. Gravity is -26 on y, and the second argument lets
	 * resting bodies sleep.
	 */
	private final void initBox2dWorld() {
		if (world != null) {
			world.dispose();
			world = null;
		}
		world = new World(new Vector2(0, -1 * 26), true);
		world.setContactListener(new MyContactListener());
	}

	private void initGameData() {
		
		// In versus runs there are never awards; otherwise an award is possible while awardIndex
		// is inside awardDistance.
		if (!isGooglePlayServiceMode) {
			if (GameData.instance.awardIndex < GameData.awardDistance.length) 
				haveAward = true;
			else
				haveAward = false;
		} else {
			haveAward = false;
		}
		
		// Maps are parsed before initFirstItemData reads them, the season is chosen before
		// nextSeasonIndex so the next one differs, and initFirstItemData sets startY before
		// initPlayer uses it; the layer stages come after the player because their actors take it.
		initArray();
		initMapData();
		if (background == null) {
			background = new Background();
		}		
		initSeasonAndItemIndex();
		nextSeasonIndex();
		
		initFirstItemData();
		initPlayer();
		
		initLayer1Stage();
		initLayer2Stage();
		GameData.instance.goldNumberAGame = 0;
		GameData.instance.distanceAGame = 0;
	}
	
	/**
	 * Adds to the speed rather than setting it; handleDead passes the negated current speed to
	 * bring it to 0, and each season change adds 0.2.
	 */
	public final void changeGameSpeed(float speedDiff) {
		gameFrameSpeed += speedDiff;
	}

	private final void initGameRenderders() {
		batch = new SpriteBatch();
		// The camera covers 800 by 480 centred at (400, 240), so this batch draws in the same
		// pixel space as the 800 by 480 stages.
		camera480 = new OrthographicCamera(800, 480);

		camera480.position.set(400, 480 / 2, 0);
		camera480.update();

		batch.setProjectionMatrix(camera480.combined);
		Gdx.gl.glClearColor(0, 0, 0, 1);
	}

	long fontTime;
	float ufoLastTime = 20;
	
	/**
	 * True in any state other than RUNNING and PREPARE.
	 */
	boolean isGamePause() {
		if (gameStatus != GamingStatus.RUNNING && gameStatus != GamingStatus.PREPARE)
			return true;
		
		return false;
	}
	
	/**
	 * Draws from back to front: background and grounds or the UFO sky, back transition view,
	 * layer1Stage, player, layer2Stage, front transition view, then the UI stage.
	 */
	private void renderGameSprites(SpriteBatch batch) {

		
		batch.begin();
		// The normal scene shows in statuses NORMAL, TO_UFO_GRAY and TO_NORMAL_BRIGHT; in
		// TO_UFO_BRIGHT, UFO and TO_NORMAL_GRAY the sky replaces it, so the switch happens while
		// the screen is darkest.
		if (ufoController.status == ufoController.NORMAL 
				|| ufoController.status == ufoController.TO_UFO_GRAY
				|| ufoController.status == ufoController.TO_NORMAL_BRIGHT) {
			background.render(batch, currentSeasonIndex);
			renderGrounds(batch);
		}
		else {
			// Five background tiles 212 pixels apart span 0 to 1060, so the strip still covers the
			// 800-wide view after being scrolled up to 216 pixels left.
			batch.draw(Assets.instance.ufoBackground, 0 + ufoX, 0); 
			batch.draw(Assets.instance.ufoBackground, 212 + ufoX, 0);
			batch.draw(Assets.instance.ufoBackground, 424 + ufoX, 0); 
			batch.draw(Assets.instance.ufoBackground, 636 + ufoX, 0);
			batch.draw(Assets.instance.ufoBackground, 848 + ufoX, 0);
			batch.draw(Assets.instance.cloud1, 0 + cloud1X, 150);
			batch.draw(Assets.instance.cloud2, 300 + cloud1X, 210);
			batch.draw(Assets.instance.cloud1, 600 + cloud1X, 300);
			batch.draw(Assets.instance.cloud2, 200 + cloud2X, 180);
			batch.draw(Assets.instance.cloud1, 550 + cloud2X, 250);
			batch.draw(Assets.instance.cloud2, 700 + cloud2X, 350);
			batch.draw(Assets.instance.ufoWord, ufoBonusWordX, ufoBonusWordY);
			// The banner moves 20 pixels a frame while right of ufoBonusMiddleX, refreshing the
			// stay time on each such frame, so the one-second pause counts from its arrival; from
			// 801 that takes 30 frames, and then it slides off to the left.
			if (ufoBonusWordX > ufoBonusMiddleX) {
				ufoBonusWordX -= 20;
				ufoBonusStayTime = System.currentTimeMillis();
			}
			else {
				if (System.currentTimeMillis() - ufoBonusStayTime >= 1000) {
					if (ufoBonusWordX > -1000)
						ufoBonusWordX -= 20;
				}
			}
			
			if (gameStatus == GamingStatus.RUNNING && !continueNumber.isVisible()) {
				// ufoX is reset by an equality test that is met only because 216 is a multiple of
				// the 8-pixel step, after 27 frames; the clouds wrap from -800 back to 800.
				ufoX -= 8;
				if (ufoX == -216) ufoX = 0;
				cloud1X -= 10;
				if (cloud1X < -800) cloud1X = 800;
				cloud2X -= 18;
				if (cloud2X <= -800) cloud2X = 800;
			}
		}
		batch.end();
		
		
		batch.begin();
		// The back transition view is hidden while the player is in the UFO state.
		if (player.playState != Player.PlayerState.UFO)
			renderBackTView(batch);
		batch.end();
		layer1Stage.draw();		
		batch.begin();
		player.render(batch);
		batch.end();
		layer2Stage.draw();
		frontTransitionView.render(layer2Stage.getBatch());
		uiStage.draw();
	}
	
	/**
	 * Resets the tint to white on all four batches and on every actor currently on the three play
	 * stages.
	 */
	void lightGame() {
		layer1Stage.getBatch().setColor(1, 1, 1, 1);
		layer2Stage.getBatch().setColor(1, 1, 1, 1);
		uiStage.getBatch().setColor(1, 1, 1, 1);
		batch.setColor(1, 1, 1, 1); 
		
		for (Actor actor : layer1Stage.getActors()) {
			actor.setColor(1, 1, 1, 1);
		}
		
		for (Actor actor : layer2Stage.getActors()) {
			actor.setColor(1, 1, 1, 1);
		}
		
		for (Actor actor : uiStage.getActors()) {
			actor.setColor(1, 1, 1, 1);
		}		
	}
	
	/**
	 * Dims all four batches and every actor currently on the play stages; actors added later keep
	 * their own colour.
	 */
	void grayGame() {
		layer1Stage.getBatch().setColor(Color.DARK_GRAY);
		layer2Stage.getBatch().setColor(Color.DARK_GRAY);
		uiStage.getBatch().setColor(Color.DARK_GRAY);
		batch.setColor(Color.DARK_GRAY); 
		
		for (Actor actor : layer1Stage.getActors()) {
			actor.setColor(Color.DARK_GRAY);
		}
		
		for (Actor actor : layer2Stage.getActors()) {
			actor.setColor(Color.DARK_GRAY);
		}
		
		for (Actor actor : uiStage.getActors()) {
			actor.setColor(Color.DARK_GRAY);
		}
	}

	/**
	 * Converts a 0 to 255 brightness to a grey tint; 128 gives 0.502, applied to the batches and
	 * to each actor on the play stages.
	 */
	void setGameColor(float color) {
		float realColor = color / 255;
		batch.setColor(realColor, realColor, realColor, 1); 
		layer1Stage.getBatch().setColor(realColor, realColor, realColor, 1);
		layer2Stage.getBatch().setColor(realColor, realColor, realColor, 1);
		uiStage.getBatch().setColor(realColor, realColor, realColor, 1);
		
		for (Actor actor : layer1Stage.getActors()) {
			actor.setColor(realColor, realColor, realColor, 1);
		}
		
		for (Actor actor : layer2Stage.getActors()) {
			actor.setColor(realColor, realColor, realColor, 1);
		}
		
		for (Actor actor : uiStage.getActors()) {
			actor.setColor(realColor, realColor, realColor, 1);
		}
	}
	
	private void initPause() {
		// The stage is kept if it exists, but the images below are added on every call.
		if (pauseStage == null) {
			pauseStage = new Stage(new StretchViewport(800, 480));
		}

		pauseBackground = new Image(Assets.instance.pauseBg);
		pauseBackground.setPosition(275, 76);
		pauseStage.addActor(pauseBackground);
		
		pauseQuit = new Image(Assets.instance.pauseQuit);
		pauseQuit.setPosition(297, 207);
		// Quit goes straight to the loading screen from the listener instead of through a render
		// flag.
		pauseQuit.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					Platform.getHandler(activity).sendEmptyMessage(6);
					Gdx.input.setInputProcessor(null);
					game.gotoLoadingScreen(RunGame.GameScreenStatus.PREPARE);
				}
			}
		});
		pauseStage.addActor(pauseQuit);
		
		pauseContinue = new Image(Assets.instance.pauseContinue);
		pauseContinue.setPosition(297, 281);
		// Resume goes back to RUNNING and starts the countdown, during which render holds physics
		// and scrolling.
		pauseContinue.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					changeGameStatus(GamingStatus.RUNNING);
					continueNumber.start();
					Platform.getHandler(activity).sendEmptyMessage(6);
				}
			}
		});
		pauseStage.addActor(pauseContinue);
		
		Image main = new Image(Assets.instance.pauseMain);
		main.setPosition(297, 136);
		main.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					Gdx.input.setInputProcessor(null);
					isGotoMainScreen = true;
				}
			}		
		});
		pauseStage.addActor(main);
	}
	
	/**
	 * Sets a temporary boost of 8; with addSpeed false, calculateSpeed removes 12 per second, so
	 * the boost fades in about 0.67 s.
	 */
	public void smallRush() {
		gameSpeedAdd = 8;
	}

	/**
	 * The player dies on falling below y -1.0 or on being pushed back to x -0.2 or less.
	 */
	private void checkDead() {
		if (!playisDead && player.body.getPosition().y < -1.0f) {
			playisDead = true;
		}
		
		if (player.x <= -0.2f) {
			playisDead = true;
		}
	}

	/**
	 * The speed is saved before it is zeroed so a revive can restore it, and physics is frozen.
	 */
	private void handleDead() {
		storeSpeed();
		changeGameSpeed(-gameFrameSpeed);
		gameFrameSpeed = 0;
		worldStepTime = WORLD_STEP_CLEAR;
	}
	
	void storeSpeed() {
		addSpeed = false;
		gameSpeedAdd = 0;
		continueGameSpeed = gameFrameSpeed;
	}

	/**
	 * A player that was hit waits for the death fog animation to finish before the continue screen
	 * appears; a fall switches at once.
	 */
	private void checkAndSwitchToContinueStatus() {
		checkDead();
		
		if (player.isBeHit) {
			if (playerDieFog.isAnimationFinished()) {
				handleDead();
				changeGameStatus(GamingStatus.CONTINUE);
				player.destroyBody();
			}
		} else if (playisDead) {
			handleDead();
			changeGameStatus(GamingStatus.CONTINUE);
			player.destroyBody();
		}
	}

	/**
	 * Frees all grounds to their pool and resets per-run state and the run's gold and distance
	 * totals.
	 */
	void clearData() {
		groundPool.freeAll(grounds);
		grounds.clear();
		headData.clear();
		tailMapData.clear();
		background = null;
		distance = 0;
		if (player != null) 
			player.clear();
		moment = -1;
		playisDead = false;
		isPlayerColliding = false;
		addSpeed = false;
		gameSpeedAdd = 0;
		GameData.instance.goldNumberAGame = 0;
		GameData.instance.distanceAGame = 0;
	}
	
	private void initArray() {	
		if (grounds == null) grounds = new Array<Ground>(8);
	}

	/**
	 * Reuses an existing player, switches it to RUNNING and gives it a body at startY if it has
	 * none.
	 */
	private void initPlayer() {
		if (this.player == null) {
			this.player = new Player(world, startY);
		}
		player.changeState(Player.PlayerState.RUNNING);
		if (player.body == null){
			player.setBody(startY, false);
		}
	}

	/**
	 * Sky gold maps go to three fixed lists; head and tail maps get one SpriteData list each, in
	 * map order.
	 */
	private void initMapData() {
		// skyGold Analysis
		processSkyGoldMap((TiledMapTileLayer) Assets.instance.skyGoldMap[0]
				.getLayers().get(0), skyGoldPosition1);
		processSkyGoldMap((TiledMapTileLayer) Assets.instance.skyGoldMap[1]
				.getLayers().get(0), skyGoldPosition2);
		processSkyGoldMap((TiledMapTileLayer) Assets.instance.skyGoldMap[2]
				.getLayers().get(0), skyGoldPosition3);
		
		// head and tail map data
		for (int i = 0; i < Assets.instance.headMap.length; i++) {
			headData.add(new Array<SpriteData>());
			processTiledMap((TiledMapTileLayer) Assets.instance.headMap[i]
					.getLayers().get(0), headData.get(i));
		}		
		for (int i = 0; i < Assets.instance.tailMap.length; i++) {
			tailMapData.add(new Array<SpriteData>());
			processTiledMap((TiledMapTileLayer) Assets.instance.tailMap[i]
					.getLayers().get(0), tailMapData.get(i));
		}
	}

	/**
	 * Reads tile property "i" as an integer; an empty cell or a tile without the property gives
	 * -1, and a non-numeric value makes parseInt throw NumberFormatException.
	 */
	private int getIdFromCell(TiledMapTileLayer.Cell cell){
		if(cell != null && cell.getTile().getProperties().containsKey("i"))
		{
			return Integer.parseInt((String) cell.getTile().getProperties().get("i"));
		}
		else
			return -1;
	}
	
	/**
	 * Scans 100 by 6 cells; ids 14, 15 and 16 become gold types 1, 2 and 3 at (x × 48, y × 48 +
	 * 120), so id 15 at cell (10, 2) gives (480, 216, type 2).
	 */
	private void processSkyGoldMap(TiledMapTileLayer layer,
			Array<SkyGoldPosition> goldsPosition) {
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 6; y++) {
				TiledMapTileLayer.Cell cell = layer.getCell(x, y);
				int i = getIdFromCell(cell);
				SkyGoldPosition position = new SkyGoldPosition();
				if (i != -1) {
					switch (i) {
					case 14:
						position.set(x * 48f, y * 48 + 120, 1);
						break;
					case 15:
						position.set(x * 48f, y * 48 + 120, 2);
						break;
					case 16:
						position.set(x * 48f, y * 48 + 120, 3);
						break;
					}
					goldsPosition.add(position);
				}
			}
		}
	}
	
	/**
	 * Scans 300 by 10 cells column by column, so each list comes out in ascending x order, which
	 * getSpriteData relies on when it stops at the first entry out of range.
	 */
	private void processTiledMap(TiledMapTileLayer layer,  Array<SpriteData> mapData) {
		for (int x = 0; x < SINGLE_MAP_WIDTH; x++) {
			for (int y = 0; y < SINGLE_MAP_HEIGHT; y++) {
				TiledMapTileLayer.Cell cell = layer.getCell(x, y);
				int i = getIdFromCell(cell);
				// collect the item into mapData
				if(i != -1){
					switch (i)
					{
						case 0:							
							// A ground's y is in pixels (y × 48 - 90), while other items keep the
							// raw tile row as y and are shifted 24 pixels to the cell centre.
							mapData.add(getNewSprite(x * 48f, y * 48 - 90, 1, SpriteType.GROUND));

							// a ground runs on while every third cell further is a ground body tile
							int length = 1;
							// The ground extends while a tile with id 1 sits every third cell
							// after its start, each adding 3 to its length, plus 1 at the end;
							// with id 0 at x 5 and id 1 at 6 and 9 but not 12, the length is 1 + 3
							// + 3 + 1 = 8.
							TiledMapTileLayer.Cell groundCell = layer.getCell(x + 1 + (length-1)*3, y);
							int groundObject = getIdFromCell(groundCell);
							
							while(groundObject == 1)
							{
								mapData.peek().length += 3;
								groundCell = layer.getCell(x + 1 + length*3, y);
								groundObject = getIdFromCell(groundCell);
								length ++;
							}
							
							mapData.peek().length ++;
							break;
						case 3:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.OBSTACLE1));
							break;
						case 4:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.OBSTACLE2));
							break;
						case 5:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.OBSTACLE3));
							break;
						case 6:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.OBSTACLE4));
							break;	
						case 7:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.OBSTACLE5));
							break;	
						case 8:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.OBSTACLE6));
							break;
						case 9:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.CITIE));
							break;
						case 10:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.FENSHUCHENG2));
							break;
						case 11:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.BAOHU));
							break;
						case 12:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.BIANJINBI));
							break;
						case 13:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.FLY));
							break;
						case 14:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.GOLD1));
							break;
						case 15:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.GOLD2));
							break;	
						case 16:
							mapData.add(getNewSprite(x * 48f + 24, y, 1, SpriteType.GOLD3));
							break;
						}
				}
			}
		}
		
	}

	private SpriteData getNewSprite(float x, float y, int length, SpriteType type){
		SpriteData itemData = new SpriteData();
		itemData.x = x;
		itemData.y = y;
		itemData.length = length;
		itemData.type = type;
		return itemData;
	}
	
	private void initSeasonAndItemIndex() {
		// Picks a season from 1 to 3.
		currentSeasonIndex = random.nextInt(SEASON_NUMBER) + 1;
	}
	
	/**
	 * The first segment is head map 0, because moment goes from -1 to 0 and distance is 0; every
	 * item with x at or below 900 is spawned at once so the opening screen is filled before
	 * scrolling starts.
	 */
	private void initFirstItemData() {
		tailDataIndex = random.nextInt(tailMapData.size); 
		setCurrentSpriteData();
		int currentSpriteDataSize  = currentSpriteData.size;
		while (newItemIndex < currentSpriteDataSize) {
			if(currentSpriteData.get(newItemIndex).x <= GO_IN_SCREEN_LIMIT_X)
				addSprite(currentSpriteData.get(newItemIndex++));
			else
				break;
		}
		startY = 0.965f;
	}

	/**
	 * Spawns every entry that came within range this frame; once the segment is used up, the next
	 * one is chosen and its entries wait until the following frame.
	 */
	private void createItems() {
		if (checkHaveNewItem()) {
			SpriteData spriteData = getSpriteData();
			while (spriteData != null) {
				addSprite(spriteData);
				spriteData = getSpriteData();
			}
		}
		else
			setCurrentSpriteData();
	}

	/**
	 * Returns null when the segment is used up or its next entry is still beyond range, and
	 * advances newItemIndex only when it returns an entry.
	 */
	private SpriteData getSpriteData() {
		SpriteData data;
		if (newItemIndex >= currentSpriteData.size) {
			data = null;
		} else {
			data = currentSpriteData.get(newItemIndex);
			if (checkGoInScreen(data.x))
				newItemIndex++;
			else 
				data = null;
		}
		
		return data;
	}

	/**
	 * An item's screen x is its map x plus the segment start moment × 144 minus distance, times
	 * 100. With moment 0 while distance is still above 144 (the tail segment not yet wrapped), n
	 * becomes 3; at distance 300 an item at x 24 lands at 24 + (432 - 300) × 100 = 13224.
	 */
	private void addSprite(SpriteData spriteData) {
		int n = moment;
		if (distance > PER_SEG_WIDTH && n == 0) {
			n = 3;
		}
		float x = spriteData.x + (n * PER_SEG_WIDTH - distance) * 100;
		switch (spriteData.type) {
		case GROUND:
			addNewGround(spriteData, x);
			break;
		case OBSTACLE1:
		case OBSTACLE2:
		case OBSTACLE3:
		case OBSTACLE4:
		case OBSTACLE5:
		case OBSTACLE6:
			// Obstacles are placed freely during PREPARE; once running, they are dropped while the
			// player is invulnerable or outside the normal UFO status, and a dropped entry is
			// still consumed, so it never appears later.
			if (gameStatus == GamingStatus.PREPARE)
				addNewObstacle(x, spriteData.y, spriteData.type);
			else if (player != null && !player.isImba() && ufoController.status == ufoController.NORMAL) {
				addNewObstacle(x, spriteData.y, spriteData.type);
			}
			break;
		case GOLD1:
			addNewGold(x, spriteData.y, SpriteType.GOLD1);
			break;
		case GOLD2:
			addNewGold(x, spriteData.y, SpriteType.GOLD2);
			break;
		case GOLD3:
			addNewGold(x, spriteData.y, SpriteType.GOLD3);
			break;
		case CITIE:
			addNewGold(x, spriteData.y, SpriteType.CITIE);
			break;
		case FENSHUCHENG2:
			addNewGold(x, spriteData.y, SpriteType.FENSHUCHENG2);
			break;
		case BAOHU:
			addNewGold(x, spriteData.y, SpriteType.BAOHU);
			break;
		case BIANJINBI:
			addNewGold(x, spriteData.y, SpriteType.BIANJINBI);
			break;
		case FLY:
			addNewGold(x, spriteData.y, SpriteType.FLY);
			break;
		}

	}
	
	/**
	 * Chains of nearby plain golds share a stamp, 0 to 7 in rotation, and count up a bonus number.
	 */
	Gold lastGold;
	int bonusStartStamp = 0;
	HashMap<Integer, Integer> goldBonusAl = new HashMap<Integer, Integer>(8);
	
	/**
	 * Starts a new chain on this gold and moves the stamp on, wrapping from 7 back to 0.
	 */
	private void setBonusStartGold(Gold gold) {
		gold.stamp = bonusStartStamp;
		gold.bonusNumber = 1;
		bonusStartStamp++;
		if (bonusStartStamp >= 8)
			bonusStartStamp = 0;
		lastGold = gold;
	}
	
	/**
	 * No track gold is placed in the player's UFO state or in any non-NORMAL UFO status; sky golds
	 * come from updateGoldPositions instead. Gold types 1 to 8 follow the enum order from GOLD1 to
	 * FLY.
	 */
	private void addNewGold(float x, float y, SpriteType type) {
		if (player != null 
				&& player.playState == Player.PlayerState.UFO)
			return;
		
		if (ufoController.status != ufoController.NORMAL) return;
		
		Gold gold = goldPool.obtain();
		
		switch (type) {
		case GOLD1:
			gold.init(1, goldPool, player, null, this, false);
			break;	
		case GOLD2:
			gold.init(2, goldPool, player, null, this, false);
			break;	
		case GOLD3:
			gold.init(3, goldPool, player, null, this, false);
			break;
		case CITIE:
			gold.init(4, goldPool, player, null, this, false);
			break;	
		case FENSHUCHENG2:
			gold.init(5, goldPool, player, null, this, false);
			break;	
		case BAOHU:
			gold.init(6, goldPool, player, null, this, false);
			break;		
		case BIANJINBI:
			gold.init(7, goldPool, player, null, this, false);
			break;	
		case FLY:
			gold.init(8, goldPool, player, null, this, false);
			break;	
		}
		
		gold.setMyPosition(x, gold.generateY((int) y));
		
		// plain golds close to the previous one continue its bonus chain
		if (gold.type <= 3) {
			if (lastGold == null) {
				setBonusStartGold(gold);
			} else {
				// A gold more than 50 pixels right of the previous one starts a new chain; with
				// the previous at 1000, one at 1040 continues it and one at 1060 starts another.
				if (gold.getX() - 50 > lastGold.getX()) {
					setBonusStartGold(gold);
				} else {
					gold.stamp = lastGold.stamp;
					lastGold.bonusNumber++;
					gold.bonusNumber = lastGold.bonusNumber;
					lastGold = gold;
				}
			}
			gold.updateBonusNumber();
		}
		
		layer2Stage.addActor(gold);
	}

	/**
	 * Obstacle types 1 to 6 follow the enum order OBSTACLE1 to OBSTACLE6; the obstacle goes on
	 * layer1Stage, behind the player.
	 */
	private void addNewObstacle(float x, float y, SpriteType type) {
		Obstacle obstacle = obstaclePool.obtain();
		switch (type) {
		case OBSTACLE1:
			obstacle.init(x, y, 1, this);
			break;
		case OBSTACLE2:
			obstacle.init(x, y, 2, this);
			break;
		case OBSTACLE3:
			obstacle.init(x, y, 3, this);
			break;
		case OBSTACLE4:
			obstacle.init(x, y, 4, this);
			break;
		case OBSTACLE5:
			obstacle.init(x, y, 5, this);
			break;
		case OBSTACLE6:
			obstacle.init(x, y, 6, this);
			break;	
		}
		
		if (obstacle != null) {
			obstacle.setTextureRegion();
			layer1Stage.addActor(obstacle);
		}
	}
	
	private void calculateSpeed(float deltaTime) {
		distancePerFrameTime = 0f;

		if (deltaTime > DELTATIME_LIMIT) {
			deltaTime = DELTATIME_LIMIT;
		}
		// While rush is held the boost grows by 4.8 per second until it reaches 5, and afterwards
		// falls by 12 per second; a value that overshoots below 0 is set to 0 on the next frame.
		if (addSpeed && gameSpeedAdd < 5) {
			gameSpeedAdd += 0.08f * deltaTime * 60;
		} else if (gameSpeedAdd > 0) {
			gameSpeedAdd -= 0.2f * deltaTime * 60;
		} else if (gameSpeedAdd < 0){
			gameSpeedAdd = 0;
		}
		
		// At speed 4.4 with no boost and a 0.016 s frame, the distance is 0.0704 units, which
		// golds move as 7.04 pixels; invulnerability adds 6 units per second.
		distancePerFrameTime = gameFrameSpeed * deltaTime + gameSpeedAdd * deltaTime;
		
		if (player.isImba()) {
			distancePerFrameTime += 6 * deltaTime;
		}
		
		Gold.speed = distancePerFrameTime * 100;
		
		// The daily distance mission grows even during the countdown, while distanceAGame does
		// not.
		GameData.instance.missionCompleteNumber[GameData.instance.gameDistanceOneDay] += 
				distancePerFrameTime;
		if (!continueNumber.isVisible())
			GameData.instance.distanceAGame += distancePerFrameTime;
		
		if (isOutfit) {
			GameData.instance.missionCompleteNumber[GameData.instance.gameDistanceWithOutfit] +=
				distancePerFrameTime;
		}
	}

	float skyDistance;
	
	/**
	 * Every 432 units (three segments) the transition views are placed 36000 pixels ahead and the
	 * next season is picked; when the back view passes x -79 the season changes and speed rises
	 * 0.2, so after the first cycle 4.4 becomes 4.6.
	 */
	private void updateDistanceAndChangeGameSpeed() {
		distance += distancePerFrameTime;
		if (distance >= 432 ) {
			// The modulo keeps the overshoot, so 432.05 becomes 0.05 and spawn positions stay
			// continuous.
			distance = distance % (432);
			frontTransitionView.x = 3 * 12000;
			backTransitionView.x = frontTransitionView.x;
			isObstacleAppear = true;
			nextSeasonIndex();
			isChangeSeason= false;
		}
		
		if (isChangeSeason == false) {
			if (backTransitionView.getLeft() < - 79) {
				changeGameSpeed(0.2f);
				currentSeasonIndex = nextSeasonIndex;
				isChangeSeason = true;
			}
		}
	}

	private void updatePlayer(float deltaTime) {		
		if (deltaTime > DELTATIME_LIMIT) {
			deltaTime = DELTATIME_LIMIT;
		}
		
		// The player only acts while physics runs; a player pushed behind START_POSITION_X drifts
		// forward at 0.6 units per second if its latest contact was vertical and nothing collided
		// this frame, and it is never left ahead of that x.
		if (worldStepTime == WORLD_STEP_NORMAL) {
			this.player.act(deltaTime);	
			if (player.imbaAtStart && GameData.instance.distanceAGame > player.IMBA_DISTANCE_AT_START) {
				player.setImba(false);
				player.imbaAtStart = false;
			}
			if ((player.body.getPosition().x < Player.START_POSITION_X)) {
				if (canMoveForword && !isPlayerColliding)
					player.body.setTransform(
							player.body.getPosition().x + 0.6f * deltaTime,
							player.body.getPosition().y, 0);
			}
			if (player.body.getPosition().x > Player.START_POSITION_X)
				player.body.setTransform(Player.START_POSITION_X, player.body.getPosition().y, 0);
		}
		
		isPlayerColliding = false;
		if (player.isBeHit) {
			playisDead = true;
		}
	}

	private void updateGrounds() {
		int size = grounds.size;
		// The loop runs backwards so removeIndex does not skip the ground after a removed one; a
		// ground that fails checkMove goes back to the pool.
		for (int i = size - 1; i != -1; i--) {
			Ground ground = grounds.get(i);
			if (ground.checkMove(distancePerFrameTime)) {
				ground.move(distancePerFrameTime);
				
				// the ground under the player sets the shadow height
				if (ground.x <= 120
				        && ground.getRight() >= 200) {
				    player.yingziY = ground.y + ground.dimensionY - 25;
					if (player.playState == Player.PlayerState.RUNNING && player.mScaleY != player.y) {
					    player.mScaleY = player.y;
					}
				}
				
				// Revive invulnerability ends only while the player is over a ground spanning 100
				// to 400 and the revive time has elapsed.
				if (ground.x < 100 && ground.getRight() > 400) {
					if (player.isInRevive) {
						if (player.isReviveTimeEnough()) {
							player.setImba(false);
							player.isInRevive = false;
						}
					}
				}
			} else {
				Ground toDeleteGround = grounds.removeIndex(i);
				groundPool.free(toDeleteGround);
			}
		}
	}

	private void addNewGround(SpriteData spriteData, float x) {
		Ground ground = groundPool.obtain();
		ground.x = x;
		ground.y = spriteData.y;
		ground.setLength(spriteData.length);
		grounds.add(ground);
		ground.setBody(world);
		// Grounds added during UFO statuses 1 to 4 get no collision, like the ones deactivated
		// when the sky phase began; TO_NORMAL_GRAY turns them all back on.
		if (ufoController.status > ufoController.NORMAL 
				&& ufoController.status < ufoController.TO_NORMAL_BRIGHT) {
			ground.body.setActive(false);
		}
	}
	
	/**
	 * Must use the same offset as addSprite, or items would spawn at a different point than the
	 * one they are placed at.
	 */
	private boolean checkGoInScreen(float x) {
		float n = moment;
		if (distance > PER_SEG_WIDTH && n == 0) {
			n = 3;
		}
		float tempX = (n * PER_SEG_WIDTH - distance) * 100 + x;
		return tempX <= GO_IN_SCREEN_LIMIT_X;
	}
	
	private boolean checkHaveNewItem() {
		return newItemIndex < currentSpriteData.size;
	}
	
	private void updateMiddleView(float deltaTime) {
		frontTransitionView.move(deltaTime, distancePerFrameTime);
		backTransitionView.x = frontTransitionView.x;
	}

	/**
	 * Picks 1 to 3 and moves a repeat of the current season on by one, wrapping 4 to 1; with
	 * current 3, a roll of 3 gives 1.
	 */
	private void nextSeasonIndex() {
		nextSeasonIndex = random.nextInt(SEASON_NUMBER) + 1;
		if (currentSeasonIndex == nextSeasonIndex) {
			nextSeasonIndex++;
			if (nextSeasonIndex == 4) {
				nextSeasonIndex = 1;
			}
		}
	}
	
	public void renderGrounds(SpriteBatch batch) {
		for (Ground ground : grounds) {
			ground.draw(batch, currentSeasonIndex);
		}
	}
	
	/**
	 * Drawn only in the NORMAL UFO status and once the view has reached x 800 or less.
	 */
	public void renderFrontTView(SpriteBatch batch) {
		if (frontTransitionView.x <= 800)
			if (ufoController.isNormalTime())
				frontTransitionView.render(batch);
	}

	public void renderBackTView(SpriteBatch batch) {
		if (backTransitionView.x <= 800)
			if (ufoController.isNormalTime())
				backTransitionView.render(batch);
	}

	@Override
	public void resize(int width, int height) {

	}
	
	/**
	 * Revive button on the continue screen; each revive doubles the leaf cost, so it goes 1, 2, 4,
	 * 8.
	 */
	class ContinueButton extends Actor{
		public int leafCost = 1;
		
		public ContinueButton() {
			setWidth(Assets.instance.continuePrice.getRegionWidth());
			setHeight(Assets.instance.continuePrice.getRegionHeight());
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
						// With enough leaves the player revives at the saved speed and play
						// resumes; otherwise the store opens, and render shows it on top of the
						// continue screen.
						if (GameData.instance.leafNumber >= leafCost) {
							GameData.instance.purchaseLeaf(leafCost);
							continueButton.leafCost *= 2;
							playisDead = false;
							player.revive();
							Platform.getHandler(activity).sendEmptyMessage(6);
							changeGameStatus(GamingStatus.RUNNING);
							changeGameSpeed(continueGameSpeed);
							playerDieFog.reset();
						} else {
							store.buyLeaf();
							Platform.getHandler(activity).sendEmptyMessage(6);
						}
				}
			});
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.draw(Assets.instance.continuePrice, getX(), getY());
			
			// Digits are drawn right to left from x 452 in 20-pixel steps, with up to five digits
			// shown.
			batch.draw(Assets.instance.continueP[leafCost % 10], 
					452, 218);
			
			if (leafCost > 9) {
				batch.draw(Assets.instance.continueP[leafCost / 10 % 10], 
						432, 218);
			}
			
			if (leafCost > 99) {
				batch.draw(Assets.instance.continueP[leafCost / 100 % 10], 
						412, 218);
			}
			
			if (leafCost > 999) {
				batch.draw(Assets.instance.continueP[leafCost / 1000 % 10], 
						392, 218);
			}
			
			if (leafCost > 9999) {
				batch.draw(Assets.instance.continueP[leafCost / 10000 % 10], 
						372, 218);
			}
		}
		
	}
	
	private ContinueButton continueButton;

	
	/**
	 * The continue screen: price button, number display and a give-up button.
	 */
	void initContinue() {		
		continueStage = new Stage(new StretchViewport(800, 480));
		
		continueBackground = new Image(Assets.instance.continueBackground);
		continueBackground.setPosition(310, 189);
		continueStage.addActor(continueBackground);
		
		continueNumberRender = new NumberRender(470, 285, Assets.instance.continueH, 2, false);
		continueStage.addActor(continueNumberRender);
		
		continueButton = new ContinueButton();
		continueButton.setPosition(341, 201);
		continueStage.addActor(continueButton);
		
		continueEnd = new Image(Assets.instance.continueEnd);
		continueEnd.setPosition(359, 128);
		continueEnd.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
					// In non-versus runs, giving up shows the award screen when an award is due
					// and the game over screen otherwise; in versus runs it always goes to OVER.
					if (!isGooglePlayServiceMode){
						Platform.getHandler(activity).sendEmptyMessage(6);
						if (haveAward) {
							if (GameData.instance.awardIndex < 20) {
								if (GameData.instance.distanceAGame >= GameData.awardDistance[GameData.instance.awardIndex]) {
									isHaveAward = true;
									Assets.instance.addSound(Assets.instance.awardSound);
								} else isHaveAward = false;
							} else isHaveAward = false;
						} else isHaveAward = false;
						if (isHaveAward && haveAward)
							changeGameStatus(GamingStatus.AWARD);
						else 
							changeGameStatus(GamingStatus.OVER);
					} else {
						changeGameStatus(GamingStatus.OVER);
					}
			}
		});
		continueStage.addActor(continueEnd);
	}
	
	/**
	 * Head maps are used in order and tail maps from a random start; with three head maps and tail
	 * start t the sequence is head 0, head 1, tail t, head 2, head 0, tail t + 1.
	 */
	private void setCurrentSpriteData() {
		currentSpriteData = null;
		newItemIndex = 0;
		
		// two head segments followed by one tail segment
		moment++;
		moment %= 3;
		switch (moment) {
		case 0:
		case 1:
			currentSpriteData = headData.get(headDataIndex);
			headDataIndex++;
			headDataIndex %= headData.size;
			break;
		case 2:
			currentSpriteData = tailMapData.get(tailDataIndex);
			tailDataIndex++;
			tailDataIndex %= tailMapData.size;
			break;
		}
	}
	
	/**
	 * Builds the versus result stage with every result image hidden; a sponsor gets one distance
	 * label, anyone else gets the win, lose and opponent labels, which matches which of setVsWait,
	 * setVsWin and setVsFailed changeGameStatus calls.
	 */
	private void initVsGameOver() {
		vsEndStage = new Stage(new StretchViewport(800, 480));
		vsGameOverLight = new Image(Assets.instance.gameVsOverLight);
		vsGameOverLight.setPosition(400 - vsGameOverLight.getWidth() / 2, 
				240 - vsGameOverLight.getHeight() / 2);
		
		vsEndStage.addActor(vsGameOverLight);
		
		Image bg = new Image(Assets.instance.gameVsOverBg);
		bg.setPosition(221, 122);
		vsEndStage.addActor(bg);
		
		vsGameOverWin = new Image(Assets.instance.gameVsOverWin);
		vsGameOverWin.setPosition(171, 349);
		vsGameOverWin.setVisible(false);
		vsEndStage.addActor(vsGameOverWin);
		
		vsGameOverFailed = new Image(Assets.instance.gameVsOverFailed);
		vsGameOverFailed.setPosition(171, 349);
		vsGameOverFailed.setVisible(false);
		vsEndStage.addActor(vsGameOverFailed);
		
		vsUserFailed = new Image(Assets.instance.gameVsOverUserFailed);
		vsUserFailed.setPosition(248, 240);
		vsUserFailed.setVisible(false);
		vsEndStage.addActor(vsUserFailed);
		
		vsUserWin = new Image(Assets.instance.gameVsOverUserWin);
		vsUserWin.setPosition(248, 240);
		vsUserWin.setVisible(false);
		vsEndStage.addActor(vsUserWin);
		
		vsContinue = new Image(Assets.instance.gameVsOverContinue);
		vsContinue.setPosition(277, 47);
		vsContinue.setVisible(false);
		vsContinue.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					isGotoMainScreen = true;
				}
			}		
		});
		vsEndStage.addActor(vsContinue);
		
		vsBack = new Image(Assets.instance.gameVsOverBack);
		vsBack.setPosition(400 - vsBack.getWidth() / 2, 47);
		vsBack.setVisible(false);
		vsBack.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					isGotoMainScreen = true;
				}
			}		
		});
		vsEndStage.addActor(vsBack);
		
		vsWating = new Image(Assets.instance.gameVsOverWaiting);
		vsWating.setPosition(246, 157);
		vsWating.setVisible(false);
		vsEndStage.addActor(vsWating);
		
		vsChallengeTitle = new Image(Assets.instance.gameVsOverChallengetitle);
		vsChallengeTitle.setPosition(171, 349);
		vsChallengeTitle.setVisible(false);
		vsEndStage.addActor(vsChallengeTitle);
		
		if (MainActivity.currentGameTurn.isSponsor()) {
			myDistanceStyle = new Label.LabelStyle(Assets.instance.vsWinFont, 
					Assets.instance.vsWinFont.getColor());
			myDistanceLabel = new Label("", myDistanceStyle);
			myDistanceLabel.setPosition(500, 295);
			
			vsEndStage.addActor(myDistanceLabel);
		} else {
			myDistanceStyleWin = new Label.LabelStyle(Assets.instance.vsWinFont, 
					Assets.instance.vsWinFont.getColor());
			myDistanceLabelWin = new Label("", myDistanceStyleWin);
			myDistanceLabelWin.setPosition(400, 323);
			
			myDistanceStyleLose = new Label.LabelStyle(Assets.instance.vsLoseFont, 
					Assets.instance.vsLoseFont.getColor());
			myDistanceLabelLose = new Label("", myDistanceStyleLose);
			myDistanceLabelLose.setPosition(400, 295);			
			
			vsDistanceStyleWin = new Label.LabelStyle(Assets.instance.vsLoseFont, 
					Assets.instance.vsLoseFont.getColor());
			vsDistanceLabelWin = new Label("", vsDistanceStyleWin);	
			vsDistanceLabelWin.setPosition(518, 189);
			
			vsEndStage.addActor(myDistanceLabelWin);
			vsEndStage.addActor(myDistanceLabelLose);
			vsEndStage.addActor(vsDistanceLabelWin);
		}
	}
	
	/**
	 * Shows the win panel with both distances and updates the win count.
	 */
	private void setVsWin() {
		vsGameOverWin.setVisible(true);
		vsUserWin.setVisible(true);
		vsContinue.setVisible(true);
		myDistanceLabelWin.setText((int)GameData.instance.distanceAGame + "M");
		// Own distance is centred on x 446 and the opponent's is right-aligned to it.
		myDistanceLabelWin.setX(446 - myDistanceLabelWin.getPrefWidth() / 2);
		vsDistanceLabelWin.setText(MainActivity.currentGameTurn.score1 + "M");
		vsDistanceLabelWin.setX(446 - vsDistanceLabelWin.getPrefWidth());
		
		GameData.instance.updateWinCount(true);
	}
	
	private void setVsFailed() {
		vsGameOverFailed.setVisible(true);
		vsUserFailed.setVisible(true);
		vsBack.setVisible(true);
		myDistanceLabelLose.setText((int)GameData.instance.distanceAGame + "M");
		myDistanceLabelLose.setX(446 - myDistanceLabelLose.getPrefWidth() / 2);
		vsDistanceLabelWin.setText(MainActivity.currentGameTurn.score1 + "M");
		vsDistanceLabelWin.setX(446 - vsDistanceLabelWin.getPrefWidth());
	}
	
	/**
	 * Sponsor view: waiting banner, title and own distance centred on x 446.
	 */
	private void setVsWait() {
		vsWating.setVisible(true);
		vsChallengeTitle.setVisible(true);
		vsUserFailed.setVisible(true);
		vsContinue.setVisible(true);
		myDistanceLabel.setText((int)GameData.instance.distanceAGame + "M");
		myDistanceLabel.setX(446 - myDistanceLabel.getPrefWidth() / 2);
	}

	/**
	 * The stage is cleared and refilled on reuse; the number renders built here are filled in by
	 * changeGameStatus when the game ends.
	 */
	private void initGameOver() {
		if (endStage == null) 
			endStage = new Stage(new StretchViewport(800, 480));
		else 
			endStage.clear();
		
		Image title = new Image(Assets.instance.gameoverTitle);
		title.setPosition(124, 416);
		endStage.addActor(title);
		
		// add Goldnumber
		goldNumberRender = new NumberRender(266, 436, 
				Assets.instance.gameoverM, 2, true);
		endStage.addActor(goldNumberRender);
		
		// add Lefnumber
		leafNumberRender = new NumberRender(467, 436, 
				Assets.instance.gameoverM, 2, false);
		endStage.addActor(leafNumberRender);
		
		final Image music = new Image(Assets.instance.gameoverMusic);
		if (GameData.instance.isMusicOn == false) {
			music.setColor(Color.DARK_GRAY);
		}
		music.setPosition(601, 426);
		music.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					// The music toggle only stops music when switched off; switching it on here
					// does not start playback again.
					GameData.instance.isMusicOn = !GameData.instance.isMusicOn;
					if (GameData.instance.isMusicOn) {
						music.setColor(1, 1, 1, 1);
					} else {
						Assets.instance.stopGameMusic();
						music.setColor(Color.DARK_GRAY);
					}
				}
			}
		});
		endStage.addActor(music);
		
		final Image volon = new Image(Assets.instance.gameoverVolon);
		volon.setPosition(657, 426);
		if (GameData.instance.isSoundOn == false) {
			volon.setColor(Color.DARK_GRAY);
		}
		volon.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					GameData.instance.isSoundOn = !GameData.instance.isSoundOn;
					if (GameData.instance.isSoundOn) {
						volon.setColor(1, 1, 1, 1);
					} else {
						volon.setColor(Color.DARK_GRAY);
					}
				}
			}
		});
		endStage.addActor(volon);
		
		
		Image scoreBg = new Image(
				Assets.instance.gameoverScore);
		scoreBg.setPosition(136, 182);
		endStage.addActor(scoreBg);
		
		gameOverScoreNumberRender = new NumberRender(285, 296, Assets.instance.gameoverS, 2);
		endStage.addActor(gameOverScoreNumberRender);
		
		topNumberRender = new NumberRender(294, 229, Assets.instance.gameoverT, 2);
		endStage.addActor(topNumberRender);
		
		Image upgrade = new Image(Assets.instance.gameoverUpgrades);
		upgrade.setPosition(142, 123);
		upgrade.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					// Each navigation button clears input and sets a flag, so no second tap lands
					// before render changes screens.
					Gdx.input.setInputProcessor(null);
					isGotoUpgradeScreen = true;
					Platform.getHandler(activity).sendEmptyMessage(16);
				}
			}
		});
		endStage.addActor(upgrade);		
		
		Image changes = new Image(Assets.instance.gameoverChanges);
		changes.setPosition(142, 57);
		changes.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					isGotoClotheScreen = true;
					Gdx.input.setInputProcessor(null);
					Platform.getHandler(activity).sendEmptyMessage(16);
				}
			}
		});
		endStage.addActor(changes);
		
		Image rmbg = new Image(Assets.instance.gameoverRmbg);
		rmbg.setPosition(348, 129);
		endStage.addActor(rmbg);
		
		gameoverGoldNumberRender = new NumberRender(517, 358, 
				Assets.instance.gameoverR, 2);
		endStage.addActor(gameoverGoldNumberRender);
		
		overMission1 = new Mission(GameData.instance.todayMissionType[0],
				365, 273, 
				Assets.instance.gameoverMissionbg,
				Assets.instance.gameoverMissions,
				Assets.instance.gameoverLvtiao,
				Assets.instance.gameoverGold, 
				Assets.instance.gameoverLeaf,
				Assets.instance.gameoverG,
				0);
		endStage.addActor(overMission1);
		
		overMission2 = new Mission(GameData.instance.todayMissionType[1],
				365, 209, 
				Assets.instance.gameoverMissionbg,
				Assets.instance.gameoverMissions,
				Assets.instance.gameoverLvtiao,
				Assets.instance.gameoverGold, 
				Assets.instance.gameoverLeaf,
				Assets.instance.gameoverG,
				1);
		endStage.addActor(overMission2);
		
		overMission3 = new Mission(GameData.instance.todayMissionType[2],
				365, 146, 
				Assets.instance.gameoverMissionbg,
				Assets.instance.gameoverMissions,
				Assets.instance.gameoverLvtiao,
				Assets.instance.gameoverGold, 
				Assets.instance.gameoverLeaf,
				Assets.instance.gameoverG,
				2);
		endStage.addActor(overMission3);
		
		Image back = new Image(Assets.instance.gameoverBack);
		back.setPosition(338, 52);
		back.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					isGotoMainScreen = true;
					Gdx.input.setInputProcessor(null);
					Platform.getHandler(activity).sendEmptyMessage(16);
				}
			}
		});
		endStage.addActor(back);
		
		Image restart = new Image(Assets.instance.gameoverRestar);
		restart.setPosition(526, 52);
		restart.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					isGotoPrepareScreen = true;
					Gdx.input.setInputProcessor(null);
					Platform.getHandler(activity).sendEmptyMessage(16);
				}
			}
		});
		endStage.addActor(restart);
	}
	
	final class MyGestureDetector extends GestureDetector {
		public MyGestureDetector(GestureDetector.GestureListener listener) {
			super(listener);
		}
	}
	
	/**
	 * One row on the game over panel showing a daily mission's progress, its leaf reward and its
	 * claim state.
	 */
	class Mission extends Actor {
		public float finishProcess;
		public int targetNumber;
		public int status;
		/*
		 * 0 not finish
		 * 1 finished without claim
		 * 2 finish with claim
		 */
		public int type;
		public int index;
		public TextureRegion background;
		public TextureRegion mission;
		public TextureRegion lvtiao;
		public TextureRegion leafIcon;
		TextureRegion[] numbers;
		public int leafReward;
		float lvtiaoWidth;
		float lvtiaoHeight;
		NumberRender leafRewardRender;
		/**
		 * The reward number is positioned in stage coordinates (x + 280, y + 38) because draw
		 * calls it directly with the batch instead of adding it as a child.
		 */
		public Mission(int type, 
				float x, 
				float y,
				TextureRegion background, 
				TextureRegion[] missions, 
				TextureRegion lvtiao,
				TextureRegion goldIcon,
				TextureRegion leafIcon,
				TextureRegion[] numbers,
				final int index) {
			this.type = type;
			this.index = index;
			this.background = background;
			this.mission = missions[type];
			this.lvtiao = lvtiao;
			setWidth(background.getRegionWidth());
			setHeight(background.getRegionHeight());
			setPosition(x, y);
			this.leafIcon = leafIcon;
			this.numbers = numbers;
			leafReward = GameData.instance.missionLeaf[type];
			lvtiaoWidth = lvtiao.getRegionWidth();
			lvtiaoHeight = lvtiao.getRegionHeight();
			leafRewardRender = new NumberRender(280 + x, 38 + y, Assets.instance.gameoverT, 0, false);
			leafRewardRender.n = GameData.instance.missionLeaf[type];
			
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
						if (status == 1) {
							status = 2;
							GameData.instance.sendMissionGift(index);
							leafNumberRender.n = GameData.instance.leafNumber;
						}
				}
			});
		}
		
		/**
		 * Completion is checked first, so an incomplete mission is status 0 whatever its gift flag
		 * says.
		 */
		public void updateMission() {
			if (GameData.instance.isMisstionComplete(index)) {
				if (GameData.instance.isMissionGiftSend(index))
					status = 2;
				else status = 1;
			}
			else status = 0;
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.draw(background, getX(), getY());
			batch.draw(mission, getX() + 12, getY() + 22);
			if (status == 0) {
				leafRewardRender.draw(batch);
				batch.draw(leafIcon, getX() + 205, getY() + 37);
				// The progress bar's width is the mission progress times its full width; progress
				// 0.5 on a 100-pixel bar draws 50 pixels.
				batch.draw(lvtiao, 207 +getX(), 17 + getY(), 0, 0, 
						GameData.instance.getMissionProcess(index) * lvtiaoWidth, lvtiaoHeight,
						1, 1, 0);
			} else if (status == 1) {
				leafRewardRender.draw(batch);
				batch.draw(leafIcon, getX() + 205, getY() + 37);
				batch.draw(Assets.instance.gameMissionClaim, getX() + 202, getY() + 10);
			} else if (status == 2)
				batch.draw(Assets.instance.gameMissionComplete, getX() + 202, getY() + 13);
		}
	}
	
	/**
	 * A parsed map entry: x in pixels from the segment start, y in pixels for grounds but the tile
	 * row otherwise, and length in tiles for grounds.
	 */
	class SpriteData {
		public float x;
		public float y;
		public int length;
		public SpriteType type;
	}
	
	public enum SpriteType {
		GROUND, 
		OBSTACLE1,
		OBSTACLE2,
		OBSTACLE3,
		OBSTACLE4,
		OBSTACLE5,
		OBSTACLE6,
		GOLD1, 
		GOLD2, 
		GOLD3,
		CITIE,
		// new gold
		FENSHUCHENG2,
		BAOHU,
		BIANJINBI,
		FLY,
	}
	
	private enum GamingStatus {
		PREPARE,
		RUNNING,
		OVER,
		PAUSE,
		CONTINUE,
		AWARD,
		AWARD_START
	}
	
	public UfoController ufoController = new UfoController();
	
	/**
	 * Six UFO statuses run in order from NORMAL to TO_NORMAL_BRIGHT; next wraps back to NORMAL,
	 * and updateGoldPositions may set TO_NORMAL_GRAY directly.
	 */
	public class UfoController {
		public final int NORMAL = 0;
		public final int TO_UFO_GRAY = 1;
		public final int TO_UFO_BRIGHT = 2;
		public final int UFO = 3;
		public final int TO_NORMAL_GRAY = 4;
		public final int TO_NORMAL_BRIGHT = 5;
		public int status = NORMAL;
		public boolean isNormalTime() {
			return status == NORMAL;
		}
		
		public void next() {
			status++;
			if (status > TO_NORMAL_BRIGHT)
				status = NORMAL;
		}
		
		final float COLOR_SPEED = 400;
		
		public void act(float delta) {
			switch (status) {
			case NORMAL:
				// In NORMAL the charge bar is scaled to progress until the target is reached,
				// which starts the sky phase.
				if (playProcess < playProcessTarget) {
					xuli.setScaleX(playProcess / playProcessTarget);
				} else {
					player.changeState(Player.PlayerState.UFO);
					xuliman.setVisible(true);					
					playProcess = 0;
					playProcessTarget *= 2;
					GameData.instance.missionCompleteNumber[GameData.instance.gameUfoTime]++;
					
					skyGoldArrayIndex = random.nextInt(SEASON_NUMBER) + 1;
					skyDistance = 0;
					skyGoldIndex = 0;
					ufoBonusWordX = ufoBonusWordStartX;
					rush.setVisible(false);
					roll.setVisible(false);
					jump.setVisible(false);
					addSpeed = false;
					gameSpeedAdd = 0;
					// Obstacles go back to the pool and the stage is cleared, so the three player
					// effect actors are added again; golds are marked dismissed and grounds lose
					// collision.
					Iterator<Actor> iterator = layer1Stage.getActors().iterator();
					while(iterator.hasNext()) {
						Actor actor = iterator.next();
						
						if (actor instanceof Obstacle) {
							obstaclePool.free((Obstacle) actor);
						}
					}
					
					for (int i = 0; i < grounds.size; i++) {
						grounds.get(i).body.setActive(false);
					}
					
					iterator = layer2Stage.getActors().iterator();
					while(iterator.hasNext()) {
						Actor actor = iterator.next();
						
						Gold gold;
						if (actor instanceof Gold) {
							gold =  (Gold)actor;
							gold.dismiss = true;
						}
					}
					
					layer1Stage.clear();
					layer1Stage.addActor(playerDieFog);
					layer1Stage.addActor(playerMagnet);
					layer1Stage.addActor(playerChong);					
					
					next();
					player.skyJump();
				}
				break;
			case TO_UFO_GRAY:
				// Fading at 400 per second takes 255 / 400, about 0.64 s; the status advances on
				// the frame the value reaches 0 without applying that last tint.
				if (ufoColor > 0) 
					ufoColor -= COLOR_SPEED * delta;				
				
				if (ufoColor <= 0) 	
					next();
				else 
					setGameColor(ufoColor);
				break;
			case TO_UFO_BRIGHT:
				if (ufoColor < 255) 
					ufoColor += COLOR_SPEED * delta;	
				
				if (ufoColor >= 255)  {
					ufoColor = 255;	
					next();
					// The jump button returns when the sky is fully lit and is used for sky jumps
					// there.
					jump.setVisible(true);
				} else 
					setGameColor(ufoColor);
				break;
			case UFO:
				// Sky distance builds up only in this status and places the sky golds.
				skyDistance += distancePerFrameTime;
				switch (skyGoldArrayIndex) {
				case 1:
					updateGoldPositions(skyGoldPosition1);
					break;
				case 2:
					updateGoldPositions(skyGoldPosition2);
					break;
				case 3:
					updateGoldPositions(skyGoldPosition3);
					break;
				}
				
				break;
			
			case TO_NORMAL_GRAY:
				if (ufoColor > 0) 
					ufoColor -= COLOR_SPEED * delta;	
				
				if (ufoColor <= 0) {
					next();
					player.skyJump();
					player.changeState(Player.PlayerState.RUNNING);
					// Grounds get collision back while the screen is dark, before the normal scene
					// is shown again.
					for (int i = 0; i < grounds.size; i++)
						grounds.get(i).body.setActive(true);
					xuliman.setVisible(false);
				} else 
					setGameColor(ufoColor);
				break;
			case TO_NORMAL_BRIGHT:
				if (ufoColor < 255) 
					ufoColor += COLOR_SPEED * delta;	
				
				if (ufoColor >= 255) {
					ufoColor = 255;	
					// Rush and roll return only once the normal scene is fully lit.
					rush.setVisible(true);
					roll.setVisible(true);
					next();				
				} else 
					setGameColor(ufoColor);				
				break;	
			}
		}
	}
	
	/**
	 * Contact listener for the world; it records whether the latest contact was vertical and lands
	 * an airborne player.
	 */
	class MyContactListener implements ContactListener {
		@Override
		public void beginContact(Contact contact) {
			WorldManifold worldManifold = contact.getWorldManifold();
			Vector2 normalVector2 = worldManifold.getNormal();
			// only a vertical contact lets the player move forward
			if (normalVector2.x == 0)
				canMoveForword = true;
			else
				canMoveForword = false;
			
			// A contact at player y 0.94 or more during RUNNING puts a jumping player back into
			// running; rolling and UFO states are left unchanged.
			if (player.y >= 0.94f && gameStatus == GamingStatus.RUNNING
					&& player.playState != Player.PlayerState.RUNNING
					&& player.playState != Player.PlayerState.ROLLING
					&& player.playState != Player.PlayerState.UFO) {
				player.changeState(Player.PlayerState.RUNNING);
				if (player.isRushDown)
					player.isRushDown = false;
			}
		}

		@Override
		public void endContact(Contact contact) {
		}

		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {
		}

		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {
		}
	}
	
	/**
	 * Spawns at most one sky gold a frame, once skyDistance × 100 exceeds its x; one at x 480
	 * appears after 4.8 units, just inside the right edge. When all are placed and none is left on
	 * screen, a 20-tick timer falling 60 per second (about 0.33 s) ends the phase.
	 */
	void updateGoldPositions(Array<SkyGoldPosition> positions) {
		int size = positions.size;
		if (skyGoldIndex < size) {		
			ufoLastTime = 20;
			if (positions.get(skyGoldIndex).x + 800 - skyDistance * 100 < 800) {
				Gold gold = goldPool.obtain();
				gold.init(positions.get(skyGoldIndex).type, goldPool, player, null, this, false);
				gold.setPosition(positions.get(skyGoldIndex).x + 800 - skyDistance * 100, positions.get(skyGoldIndex).y);
				skyGoldIndex++;
				layer2Stage.addActor(gold);
			}
		} else {
			boolean isTime = true;
			for (Actor actor : layer2Stage.getActors()) {
				if (actor instanceof Gold) {
					isTime = false;
				}
			}
			
			if (isTime) ufoLastTime -= 60 * Gdx.graphics.getDeltaTime();
			if (ufoLastTime < 0)
				ufoController.status = ufoController.TO_NORMAL_GRAY;
		}
	}
	
	/**
	 * Fog, magnet and rush effects go behind the player; UfoController adds these three back after
	 * clearing the stage.
	 */
	void initLayer1Stage()
	{
		playerDieFog = new PlayerDieFog(player);
		layer1Stage.addActor(playerDieFog);
		playerMagnet = new MagnetInGame(player);
		layer1Stage.addActor(playerMagnet);
		playerChong = new PlayerChong(player);
		layer1Stage.addActor(playerChong);
	}
	
	PlayerChong playerChong;

	
	/**
	 * The seven buff icons are placed left to right at buffPositions along row buffPositionY.
	 */
	void initLayer2Stage() {
		// Player Buff Init
		playerShell = new PlayerShell(player);
		playerShell.setPosition(buffPositions[0], buffPositionY);
		layer2Stage.addActor(playerShell);
		
		doubleScoreBuff = new DoubleScoreBuff(player);
		doubleScoreBuff.setPosition(buffPositions[1], buffPositionY);
		layer2Stage.addActor(doubleScoreBuff);

		magnetBuff = new MagnetBuff(player);
		magnetBuff.setPosition(buffPositions[2], buffPositionY);
		layer2Stage.addActor(magnetBuff);
		
		shellBuff = new ShellBuff(player);
		shellBuff.setPosition(buffPositions[3], buffPositionY);
		layer2Stage.addActor(shellBuff);
		
		goldUpGrade = new GoldUpgrade(player);
		goldUpGrade.setPosition(buffPositions[4], buffPositionY);
		layer2Stage.addActor(goldUpGrade);
		
		flyStartBuff = new FlyStartBuff(player);
		flyStartBuff.setPosition(buffPositions[5], buffPositionY);
		layer2Stage.addActor(flyStartBuff);
		
		imbaBuff = new ImbaBuff(player);
		imbaBuff.setPosition(buffPositions[6], buffPositionY);
		layer2Stage.addActor(imbaBuff);
		
	}
	
	/**
	 * A sky gold's spawn x, pixel y and gold type 1 to 3.
	 */
	class SkyGoldPosition {
		public float x;
		public float y;
		public int type;
		
		public void set(float x, float y, int type){
			this.x = x;
			this.y = y;
			this.type = type;
		}
	}	
	
	// UI
	Image pause;
	
	/**
	 * Multiplier that freezes physics while overlays show.
	 */
	private static final float WORLD_STEP_CLEAR = 0; 
	
	/**
	 * Builds the HUD: charge bar, pause, rush, jump and roll buttons, gold and distance labels,
	 * and the resume countdown.
	 */
	void initUiStage() {
		uiStage = new Stage(new StretchViewport(800, 480));
		
		// bg
		Image bg1 = new Image(Assets.instance.bg1);
		bg1.setPosition(1, 381);
		uiStage.addActor(bg1);
		
		Image bg2 = new Image(Assets.instance.bg2);
		bg2.setPosition(239, 433);
		uiStage.addActor(bg2);
		
		Image bg3 = new Image(Assets.instance.bg3);
		bg3.setPosition(507, 403);
		uiStage.addActor(bg3);
		
		xuli = new Image(Assets.instance.xuli);
		xuli.setScaleX(playProcess / playProcessTarget);
		xuli.setPosition(273, 446);
		uiStage.addActor(xuli);
		
		xuliman = new Image(Assets.instance.xuliman);
		xuliman.setPosition(258, 432);
		uiStage.addActor(xuliman);
		
		xuliman.setVisible(false);
		
		pause = new Image(Assets.instance.pause);
		pause.setPosition(729, 411);
		pause.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
					if (gameStatus == GamingStatus.RUNNING)
						changeGameStatus(GamingStatus.PAUSE);
			}
		});
		uiStage.addActor(pause);
		
		// rush button	
		rush = new Image(Assets.instance.rush);
		rush.setPosition(1, 1);
		rush.setOrigin(rush.getWidth() / 2, rush.getHeight() / 2);
		rush.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (player.isImba() == false) {
					addSpeed = true;
					if (gameSpeedAdd == 0)
						Assets.instance.addSound(Assets.instance.rushSound);
				}
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				addSpeed = false;
			}
		});
		uiStage.addActor(rush);

		jump = new Image(Assets.instance.buttonJump);
		jump.setPosition(661, 6);
		jump.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// In the sky phase jumps are spaced at least 20 ms apart; on the track a jump
				// needs the NORMAL status and no invulnerability, and other statuses ignore the
				// press.
				if (ufoController.status == ufoController.UFO && System.currentTimeMillis() 
						- timeJump > 20) {
					player.skyJump();
					timeJump  = System.currentTimeMillis();
				} else if (ufoController.status == ufoController.NORMAL && !player.isImba())
					player.jump();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		uiStage.addActor(jump);
		
		roll = new Image(Assets.instance.buttonRoll);
		roll.setPosition(536, 6);
		roll.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// A roll counts toward the slide mission, and releasing the button clears
				// isRolling.
				if (player.playState != Player.PlayerState.UFO && !player.isImba()) {
					player.rushDown();
					
					GameData.instance.missionCompleteNumber[GameData.instance.gameSlideNumber]++;
					
					player.isRolling = true;
					player.changeState(Player.PlayerState.ROLLING);
				}
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				player.isRolling = false;
			}
		});
		uiStage.addActor(roll);
		
		scoreLabel = new Label("", 
			new Label.LabelStyle(Assets.instance.gameScoreFont, 
					Assets.instance.gameScoreFont.getColor()));
		scoreLabel.setPosition(600, 460);
		uiStage.addActor(scoreLabel);
		
		distanceLabel = new Label("",
			new Label.LabelStyle(Assets.instance.gameScoreFont, 
					Assets.instance.gameScoreFont.getColor()));
		distanceLabel.setPosition(82, 452);
		uiStage.addActor(distanceLabel);
		
		continueNumber = new ContinueNumber();
		continueNumber.setVisible(false);
		uiStage.addActor(continueNumber);
	}
	
	/**
	 * Time of the last accepted sky jump, used for the 20 ms spacing.
	 */
	long timeJump;
	
}
