/*
 * Runs one timed level: the begin and end tile maps are read into column-ordered item lists, and
 * items are released onto the screen as they come within 900 pixels. Each running frame advances
 * the Box2D world, the distance and the clock, moves the grounds and actors, then checks for a win
 * or a loss. Everything is driven by GamingStatus: PREPARE, RUNNING, PAUSE and OVER each set the
 * world step, the tint and which stage takes input. Screen changes asked for by buttons are held
 * in two flags and carried out at the end of render.
 */
package com.me.mygdxgame.screens;

import android.graphics.Rect;
import android.os.Message;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.doodlemobile.gamecenter.Platform;
import com.me.mygdxgame.RunGame;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.gameobject.Background;
import com.me.mygdxgame.gameobject.BonusIcon;
import com.me.mygdxgame.gameobject.ContinueNumber;
import com.me.mygdxgame.gameobject.DoubleScoreBuff;
import com.me.mygdxgame.gameobject.Ender;
import com.me.mygdxgame.gameobject.FlyStartBuff;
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
import com.me.mygdxgame.gameobject.ShellBuff;
import com.me.mygdxgame.gameobject.StringBuilderNumber;
import com.me.mygdxgame.screens.GameScreen.SpriteType;

/**
 * The level run of adventure mode. The selected level's begin map and then its end map are run
 * once, in the season of that level, with the Ender marker at the right edge of the end map.
 * Reaching it within GameData.targetTime wins a star for each rival time matched or beaten; a
 * fall, a hit without a shell or the time running out loses.
 */
public class GameScreenTimeMode implements Screen {

	/**
	 * Longest frame time used for movement and the clock; at 0.1 s a frame still counts only 0.034
	 * s.
	 */
	private final float DELTATIME_LIMIT = 0.034f;
	private final int SINGLE_MAP_WIDTH = 300;
	private final int SINGLE_MAP_HEIGHT = 10;
	private final float GO_IN_SCREEN_LIMIT_X = 900;
	/**
	 * Base speed in world units per second; at 60 fps it moves about 0.073 units, 7.3 pixels, each
	 * frame.
	 */
	private final float START_SPEED = 4.4f;
	/**
	 * Multiplier on frame time for world.step: 1 while running, 0 otherwise, and updatePlayer
	 * moves the player only while it is 1.
	 */
	private final float WORLD_STEP_NORMAL = 1;
	// The end marker stands at the right edge of the end map, 300 cells of 48 pixels.
	private final float ENDER_MAP_X = SINGLE_MAP_WIDTH * 48f;

	/**
	 * Map ids 3 to 16 as GameScreen's map walker reads them; ids 0 and 1 are grounds, 2 is unused.
	 */
	private static final SpriteType[] TILE_TYPES = { null, null, null,
			SpriteType.OBSTACLE1, SpriteType.OBSTACLE2, SpriteType.OBSTACLE3,
			SpriteType.OBSTACLE4, SpriteType.OBSTACLE5, SpriteType.OBSTACLE6,
			SpriteType.CITIE, SpriteType.FENSHUCHENG2, SpriteType.BAOHU,
			SpriteType.BIANJINBI, SpriteType.FLY,
			SpriteType.GOLD1, SpriteType.GOLD2, SpriteType.GOLD3 };

	/**
	 * Golds, grounds and obstacles are pooled; a ground is freed back to its pool in updateGrounds
	 * once it leaves the screen.
	 */
	private final Pool<Gold> goldPool = new Pool<Gold>(48) {
		@Override
		protected Gold newObject() {
			return new Gold();
		}
	};

	private final Pool<Ground> groundPool = new Pool<Ground>(8) {
		@Override
		protected Ground newObject() {
			return new Ground();
		}
	};

	public final Pool<Obstacle> obstaclePool = new Pool<Obstacle>(16) {
		@Override
		protected Obstacle newObject() {
			return new Obstacle();
		}
	};

	private RunGame game;
	private SpriteBatch batch;
	private OrthographicCamera camera480;
	private World world;

	public Player player;
	private Background background;
	private Array<Ground> grounds = new Array<Ground>(8);
	private Ender ender;

	/** Season of the selected level: levels 1-15 season 1, 16-30 season 2, the rest season 3. */
	public int currentSeasonIndex;
	/**
	 * Starting body height; the contact listener treats 0.94 and above as run height.
	 */
	private float startY = 0.965f;

	public Stage layer1Stage;
	Stage layer2Stage;
	Stage uiStage;
	private Stage pauseStage;
	private Stage endStage;

	/** World units moved in this frame, as GameScreen's distancePerFrameTime. */
	public float speed;
	/**
	 * Base speed; it stays 0 until the run starts, when START_SPEED is added, and OVER resets it
	 * to 0.
	 */
	private float gameFrameSpeed = 0;
	/**
	 * True while the rush button is held; calculateSpeed then grows gameSpeedAdd toward 5.
	 */
	private boolean addSpeed;
	private float gameSpeedAdd = 0;
	private float worldStepTime = 0;

	/** Set by Ender once the player passes it at run height. */
	public boolean isPlayerGetEnd;
	/** Set by an obstacle hit in this frame; it stops the player creeping forward. */
	public boolean isCollided;
	/**
	 * Set by each new contact, so the last contact to begin decides whether the player may creep
	 * forward.
	 */
	private boolean canMoveForword;
	private boolean playisDead;

	// map data: segment 0 is the begin map, segment 1 the end map
	private Array<SpriteData> beginData = new Array<SpriteData>();
	private Array<SpriteData> endData = new Array<SpriteData>();
	private Array<SpriteData> currentSpriteData;
	/**
	 * 0 while the begin map is read, 1 for the end map; each map is offset by moment times
	 * PER_SEG_WIDTH.
	 */
	private int moment = 0;
	/**
	 * Index of the next item not yet released from currentSpriteData.
	 */
	private int newItemIndex = 0;
	/**
	 * World units run so far; times 100 gives the pixels the maps have scrolled.
	 */
	private float distance = 0;

	/** Seconds run since the start, counted only while the world moves. */
	private float time;
	private int level;
	private boolean isWin;

	/**
	 * Bonus icons, the index of the next one to play, the last plain gold of the current chain and
	 * the next chain stamp, which cycles 0 to 7.
	 */
	Array<BonusIcon> bonusIconArray = new Array<BonusIcon>(3);
	int bonusIconArrayindex;
	Gold lastGold;
	int bonusStartStamp = 0;

	PlayerDieFog playerDieFog;
	ContinueNumber continueNumber;
	Label timeLabel;
	Label scoreLabel;
	StringBuilderNumber numberBuilder = new StringBuilderNumber();

	/**
	 * Seven buff icon x positions 42 pixels apart, one for each actor made in initLayer2Stage.
	 */
	final float[] buffPositions = {269, 311, 353, 395, 437, 479 ,521};
	final float buffPositionY = 393;

	/**
	 * Set by end and pause buttons and read at the end of render, which clears the flag and
	 * leaves.
	 */
	private boolean isGotoPrepareScreen;
	private boolean isGotoLevelSelectScreen;

	long lastTouchTime;
	final static long TOUCH_TIME = 300;

	private GamingStatus gameStatus;

	/**
	 * Loading the assets, building stages and maps and releasing the first items must come before
	 * changeGameStatus, which tints the actors that now exist.
	 */
	public GameScreenTimeMode(final RunGame game) {
		this.game = game;
		Assets.instance.initGameScreen();
		level = GameData.instance.currentSelectLevel;
		// Integer division groups levels by GameData.LEVEL_NUMBER into seasons.
		currentSeasonIndex = (level - 1) / GameData.LEVEL_NUMBER + 1;
		layer1Stage = new Stage(new StretchViewport(800, 480));
		layer2Stage = new Stage(new StretchViewport(800, 480));

		batch = new SpriteBatch();
		camera480 = new OrthographicCamera(800, 480);
		camera480.position.set(400, 480 / 2, 0);
		camera480.update();
		batch.setProjectionMatrix(camera480.combined);
		Gdx.gl.glClearColor(0, 0, 0, 1);

		// Gravity of 26 world units per second squared pulls straight down.
		world = new World(new Vector2(0, -1 * 26), true);
		world.setContactListener(new MyContactListener());
		player = new Player(world, startY);
		player.changeState(Player.PlayerState.RUNNING);
		background = new Background();

		initPause();
		initUiStage();
		initLayer1Stage();
		initLayer2Stage();
		initEndStage();

		// Both maps are read once here; createItems then walks them as the distance grows.
		processTiledMap(Assets.instance.beginMap, beginData);
		processTiledMap(Assets.instance.endMap, endData);
		currentSpriteData = beginData;
		createItems();
		// Distance is still 0 here, so the marker starts at 14400 pixels plus one segment width of
		// 100 pixels per unit, the end map's own offset.
		ender = new Ender(ENDER_MAP_X + (GameScreen.PER_SEG_WIDTH - distance) * 100, 0, this);
		layer1Stage.addActor(ender);

		// The gold count for this run starts from 0 and is read by the score label each frame.
		GameData.instance.goldNumberAGame = 0;
		changeGameStatus(GamingStatus.PREPARE);
	}

	/**
	 * Same debounce as GameScreen: true at most once per 300 ms.
	 */
	boolean canTouch() {
		boolean canTouch = false;
		// A touch more than 300 ms after the last accepted one is accepted and restarts the
		// window; others return false.
		if (System.currentTimeMillis() - lastTouchTime > TOUCH_TIME) {
			lastTouchTime = System.currentTimeMillis();
			canTouch = true;
		}
		return canTouch;
	}

	@Override
	public void show() {
		Assets.instance.playGameTimeModeMusic();
	}

	private void changeGameStatus(GamingStatus status) {
		gameStatus = status;
		switch (gameStatus) {
		case PREPARE:
		case RUNNING:
			// PREPARE shares the input and tint of RUNNING but with a step of 0, so the world does
			// not advance.
			worldStepTime = gameStatus == GamingStatus.RUNNING ? WORLD_STEP_NORMAL : 0;
			Gdx.input.setInputProcessor(uiStage);
			setGameColor(Color.WHITE);
			break;
		case PAUSE:
			setGameColor(Color.DARK_GRAY);
			worldStepTime = 0;
			Gdx.input.setInputProcessor(pauseStage);
			// Unless GameData marks the game ad-free, a message carrying a rectangle is posted to
			// the platform handler with each pause.
			if (!GameData.instance.adFree)
				Message.obtain(Platform.getHandler(game.mainActivity), 5, 14, 10,
					new Rect(200, 380, 600, 480)).sendToTarget();
			break;
		case OVER:
			setGameColor(Color.DARK_GRAY);
			worldStepTime = 0;
			// The rush and both speeds are cleared so nothing keeps scrolling behind the dialog.
			addSpeed = false;
			gameSpeedAdd = 0;
			gameFrameSpeed = 0;
			stopMusic();
			if (isWin) {
				Assets.instance.playGameWinMusic();
				// storeResult must come before showResult, which reads starNumber and a
				// currentMaxLevel that updateMaxLevel may have just changed; after a loss
				// starNumber stays 0.
				storeResult();
			} else {
				Assets.instance.playGameOverMusic();
			}
			// The gold collected is banked on a win and on a loss alike.
			GameData.instance.updateGoldNumberForGame();
			showResult();
			Gdx.input.setInputProcessor(endStage);
			break;
		}
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The game scene is drawn in every state, so the pause and result stages appear over the
		// grayed run.
		renderGameSprites();

		switch (gameStatus) {
		case PREPARE:
			// The run and its clock start once the player has run in to the start column.
			if (player.checkToStart()) {
				changeGameStatus(GamingStatus.RUNNING);
				setPlayerProperty();
				gameFrameSpeed += START_SPEED;
			}
			break;
		case RUNNING:
			// As in GameScreen, nothing moves during the resume countdown.
			if (!player.isFreezed && !continueNumber.isVisible()) {
				// The step uses the raw frame time, unlike the clock and speed; 10 and 8 are the
				// velocity and position iterations.
				world.step(worldStepTime * Gdx.graphics.getDeltaTime(), 10, 8);
			}
			// Speed is worked out even during the countdown, but distance only grows once the
			// countdown is hidden.
			calculateSpeed(delta);
			if (!continueNumber.isVisible()) {
				time += Math.min(delta, DELTATIME_LIMIT);
				// Distance is updated before createItems so new items are placed against this
				// frame's scroll.
				distance += speed;
				layer1Stage.act();
				background.move(delta);
				updateGrounds();
				createItems();
				updatePlayer(delta);
				layer2Stage.act();
				// The result is checked after the player and actors have moved in this frame.
				checkResult();
				timeLabel.setText(numberBuilder.getNoDotStringBuilder((int) time));
				// Both labels are right-aligned: the time ends at x 140 and the gold count at x
				// 677, however many digits they have.
				timeLabel.setX(140 - timeLabel.getPrefWidth());
				scoreLabel.setText(numberBuilder.getStringBuilder(GameData.instance.goldNumberAGame));
				scoreLabel.setX(677 - scoreLabel.getPrefWidth());
			}
			uiStage.act();
			break;
		case PAUSE:
			pauseStage.act();
			pauseStage.draw();
			break;
		case OVER:
			endStage.act();
			endStage.draw();
			break;
		}

		// Screen changes are made after the frame is drawn, never inside the click handlers.
		if (isGotoPrepareScreen) {
			isGotoPrepareScreen = false;
			leave(RunGame.GameScreenStatus.PREPARE);
		} else if (isGotoLevelSelectScreen) {
			isGotoLevelSelectScreen = false;
			leave(RunGame.GameScreenStatus.LEVEL_SELECT);
		} else if (Gdx.input.isKeyPressed(Keys.BACK) && canTouch()) {
			if (gameStatus == GamingStatus.RUNNING) {
				changeGameStatus(GamingStatus.PAUSE);
			} else if (gameStatus == GamingStatus.PAUSE) {
				resumeFromPause();
			} else if (gameStatus == GamingStatus.OVER) {
				leave(RunGame.GameScreenStatus.LEVEL_SELECT);
			}
		}
	}

	private void leave(RunGame.GameScreenStatus status) {
		stopMusic();
		Gdx.input.setInputProcessor(null);
		// The same message 6 is posted on leaving and on resuming from pause.
		Platform.getHandler(game.mainActivity).sendEmptyMessage(6);
		game.gotoLoadingScreen(status);
	}

	void stopMusic() {
		Assets.instance.stopGameMusic();
	}

	private void resumeFromPause() {
		changeGameStatus(GamingStatus.RUNNING);
		// The state switches to RUNNING at once; the visible countdown holds the world and the run
		// until it ends.
		continueNumber.start();
		Platform.getHandler(game.mainActivity).sendEmptyMessage(6);
	}

	/**
	 * Level mode offers boosts 1 to 4 (PrepareScreen); each bought one is used up at the start.
	 */
	private void setPlayerProperty() {
		// Boosts 1 to 4 are checked in turn; purchaseProperty is called for each one set, and one
		// flush then saves the preferences.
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
		if (GameData.instance.properties[4]) {
			GameData.instance.purchaseProperty(4);
			player.setBianJinBi();
		}
		GameData.instance.prefs.flush();
	}

	/**
	 * The end counts first, unless the player was hit; then a fall, a push off the left edge or a
	 * hit (once its fog has played), then the time limit.
	 */
	private void checkResult() {
		// The limit is strict: with a target of 60, reaching the end at 59.9 s wins, while at 60.0
		// s the last test below ends the run as a loss.
		if (isPlayerGetEnd && !player.isBeHit && time < GameData.instance.targetTime[level - 1]) {
			isWin = true;
			changeGameStatus(GamingStatus.OVER);
			return;
		}
		// Falling below y -1 or being pushed to x -0.2 or less marks death; a hit player waits for
		// the fog instead.
		if (player.body.getPosition().y < -1.0f || player.x <= -0.2f) {
			playisDead = true;
		}
		if ((player.isBeHit && playerDieFog.isAnimationFinished())
				|| (playisDead && !player.isBeHit)
				|| time >= GameData.instance.targetTime[level - 1]) {
			isWin = false;
			changeGameStatus(GamingStatus.OVER);
		}
	}

	/**
	 * A star for each rival whose time is matched or beaten; the best time, the stars and the
	 * next level are stored.
	 */
	private void storeResult() {
		// Time is cut to whole seconds: 45.8 s is 45, and with rival times 40, 45 and 50 that wins
		// two stars.
		int seconds = (int) time;
		int starCount = 0;
		if (seconds <= GameData.instance.player1Time[level - 1])
			starCount++;
		if (seconds <= GameData.instance.player2Time[level - 1])
			starCount++;
		if (seconds <= GameData.instance.player3Time[level - 1])
			starCount++;
		starNumber = starCount;
		// setTime takes the level number and updateLevelStar the zero-based index.
		GameData.instance.setTime(level, seconds);
		GameData.instance.updateLevelStar(level - 1, starCount, false);
		GameData.instance.updateMaxLevel(false);
	}

	@Override
	public void hide() {
		// Everything is disposed on hide and dispose does nothing, so the screen cannot be shown
		// again after it is hidden.
		world.dispose();
		batch.dispose();
		layer1Stage.dispose();
		layer2Stage.dispose();
		uiStage.dispose();
		pauseStage.dispose();
		endStage.dispose();
	}

	@Override
	public void pause() {
		// Only a running game pauses here; a pause while preparing or over changes nothing.
		if (gameStatus == GamingStatus.RUNNING) {
			changeGameStatus(GamingStatus.PAUSE);
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void resize(int width, int height) {
	}

	public void smallRush() {
		// A burst of 8 above the base speed; calculateSpeed takes it down by 12 per second, about
		// 0.67 s at 60 fps.
		gameSpeedAdd = 8;
	}

	/**
	 * The three bonus icons are used in rotation, as in GameScreen; no mission counts in level
	 * mode.
	 */
	public void playBonus(int number) {
		// The number passed in is not used; each call plays icon 0, 1, 2 and then 0 again.
		bonusIconArray.get(bonusIconArrayindex).play(1);
		bonusIconArrayindex++;
		if (bonusIconArrayindex >= 3) {
			bonusIconArrayindex = 0;
		}
		Assets.instance.addSound(Assets.instance.bonusSound);
	}

	/**
	 * Same speed rule as GameScreen.calculateSpeed: base speed plus rush, plus 6 per second while
	 * invincible, times the clamped delta. Golds and the end marker move in pixels.
	 */
	private void calculateSpeed(float deltaTime) {
		// Clamped the same as the clock, so a slow frame cannot move the world by more than 0.034
		// s.
		if (deltaTime > DELTATIME_LIMIT) {
			deltaTime = DELTATIME_LIMIT;
		}
		// Held rush climbs by 4.8 per second while under 5 and sinks at 12 per second once over
		// it, so it hovers near 5; a negative overshoot is set to 0 on the next frame.
		if (addSpeed && gameSpeedAdd < 5) {
			gameSpeedAdd += 0.08f * deltaTime * 60;
		} else if (gameSpeedAdd > 0) {
			gameSpeedAdd -= 0.2f * deltaTime * 60;
		} else if (gameSpeedAdd < 0) {
			gameSpeedAdd = 0;
		}
		speed = gameFrameSpeed * deltaTime + gameSpeedAdd * deltaTime;
		if (player.isImba()) {
			speed += 6 * deltaTime;
		}
		// Golds and the end marker scroll in pixels, 100 per world unit, so 0.073 units gives 7.3
		// pixels.
		Gold.speed = speed * 100;
		ender.speed = speed * 100;
	}

	private void updatePlayer(float deltaTime) {
		if (deltaTime > DELTATIME_LIMIT) {
			deltaTime = DELTATIME_LIMIT;
		}
		// The player acts only while running, never in PREPARE, PAUSE or OVER.
		if (worldStepTime == WORLD_STEP_NORMAL) {
			this.player.act(deltaTime);
			// A player pushed back creeps toward the run column x 1.4, as in GameScreen.
			if ((player.body.getPosition().x < Player.START_POSITION_X)) {
				// The creep is 0.6 units per second, about 0.02 units in a 0.034 s frame, and only
				// when the last contact was vertical and no obstacle was hit this frame.
				if (canMoveForword && !isCollided)
					player.body.setTransform(
							player.body.getPosition().x + 0.6f * deltaTime,
							player.body.getPosition().y, 0);
			}
			// Any overshoot past the run column is pulled back to it.
			if (player.body.getPosition().x > Player.START_POSITION_X)
				player.body.setTransform(Player.START_POSITION_X, player.body.getPosition().y, 0);
		}
		// Cleared every frame, so a hit blocks the creep only in the frame it was reported.
		isCollided = false;
	}

	private void updateGrounds() {
		// Walked from the end because removeIndex shifts the later entries down.
		for (int i = grounds.size - 1; i != -1; i--) {
			Ground ground = grounds.get(i);
			if (ground.checkMove(speed)) {
				ground.move(speed);
				// the ground under the player sets the shadow height
				if (ground.x <= 120 && ground.getRight() >= 200) {
					player.yingziY = ground.y + ground.dimensionY - 25;
					if (player.playState == Player.PlayerState.RUNNING && player.mScaleY != player.y) {
						player.mScaleY = player.y;
					}
				}
				// A ground spanning x 100 to 400 is where a revived player loses invincibility
				// once the revive time is enough.
				if (ground.x < 100 && ground.getRight() > 400) {
					if (player.isInRevive && player.isReviveTimeEnough()) {
						player.setImba(false);
						player.isInRevive = false;
					}
				}
			} else {
				// A ground that checkMove says can no longer move is removed and returned to the
				// pool.
				groundPool.free(grounds.removeIndex(i));
			}
		}
	}

	/**
	 * Reads layer 0 the way GameScreen.processTiledMap reads the head and tail maps: 300 x 10
	 * cells, the tile property "i" giving the id.
	 */
	private void processTiledMap(TiledMap map, Array<SpriteData> data) {
		TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get(0);
		// Columns are the outer loop, so each list is in order of x, which createItems needs to
		// stop at the first item too far right.
		for (int x = 0; x < SINGLE_MAP_WIDTH; x++) {
			for (int y = 0; y < SINGLE_MAP_HEIGHT; y++) {
				int i = getIdFromCell(layer.getCell(x, y));
				if (i == 0) {
					// A ground start; a body tile every third cell after it adds 3, the closing
					// part 1.
					SpriteData ground = getNewSprite(x * 48f, y * 48 - 90, SpriteType.GROUND);
					int length = 1;
					// With id 0 at column x and id 1 at x+1 and x+4 but not x+7, the length grows
					// 1, 4, 7 and then 8.
					while (getIdFromCell(layer.getCell(x + 1 + (length - 1) * 3, y)) == 1) {
						ground.length += 3;
						length++;
					}
					ground.length++;
					data.add(ground);
				} else if (i > 2 && i < TILE_TYPES.length) {
					// Items are centred in their 48-pixel cell and keep the raw row, which
					// Gold.generateY or Obstacle.init turn into a height; id 2 and ids of 17 and
					// more are skipped.
					data.add(getNewSprite(x * 48f + 24, y, TILE_TYPES[i]));
				}
			}
		}
	}

	private int getIdFromCell(TiledMapTileLayer.Cell cell) {
		// Empty cells and tiles without the "i" property give -1; a value that is not a whole
		// number makes parseInt throw.
		if (cell != null && cell.getTile().getProperties().containsKey("i")) {
			return Integer.parseInt((String) cell.getTile().getProperties().get("i"));
		}
		return -1;
	}

	private SpriteData getNewSprite(float x, float y, SpriteType type) {
		SpriteData itemData = new SpriteData();
		itemData.x = x;
		itemData.y = y;
		itemData.length = 1;
		itemData.type = type;
		return itemData;
	}

	/**
	 * Releases the items that have come within 900 pixels; after the begin map the end map
	 * follows, and after the end map nothing more comes.
	 */
	private void createItems() {
		while (true) {
			if (newItemIndex >= currentSpriteData.size) {
				// Once the end map is used up, no later call releases anything.
				if (moment == 1)
					return;
				moment = 1;
				currentSpriteData = endData;
				newItemIndex = 0;
				continue;
			}
			SpriteData data = currentSpriteData.get(newItemIndex);
			// Items in the end map are shifted by one segment width; with distance 0 a begin-map
			// item at 480 pixels is released at once, one at 960 waits until distance passes 0.6.
			float x = data.x + (moment * GameScreen.PER_SEG_WIDTH - distance) * 100;
			if (x > GO_IN_SCREEN_LIMIT_X)
				return;
			newItemIndex++;
			addSprite(data, x);
		}
	}

	private void addSprite(SpriteData spriteData, float x) {
		switch (spriteData.type) {
		case GROUND:
			Ground ground = groundPool.obtain();
			ground.x = x;
			ground.y = spriteData.y;
			ground.setLength(spriteData.length);
			grounds.add(ground);
			ground.setBody(world);
			break;
		case OBSTACLE1:
		case OBSTACLE2:
		case OBSTACLE3:
		case OBSTACLE4:
		case OBSTACLE5:
		case OBSTACLE6:
			Obstacle obstacle = obstaclePool.obtain();
			obstacle.init(x, spriteData.y,
					spriteData.type.ordinal() - SpriteType.OBSTACLE1.ordinal() + 1, this);
			obstacle.setTextureRegion();
			layer1Stage.addActor(obstacle);
			break;
		case GOLD1:
			// Three gold kinds get types 1 to 3; the five power-ups get 4 to 8 and never join a
			// bonus chain.
			addNewGold(x, spriteData.y, 1);
			break;
		case GOLD2:
			addNewGold(x, spriteData.y, 2);
			break;
		case GOLD3:
			addNewGold(x, spriteData.y, 3);
			break;
		case CITIE:
			addNewGold(x, spriteData.y, 4);
			break;
		case FENSHUCHENG2:
			addNewGold(x, spriteData.y, 5);
			break;
		case BAOHU:
			addNewGold(x, spriteData.y, 6);
			break;
		case BIANJINBI:
			addNewGold(x, spriteData.y, 7);
			break;
		case FLY:
			addNewGold(x, spriteData.y, 8);
			break;
		}
	}

	private void setBonusStartGold(Gold gold) {
		// Starts a new chain at bonus number 1 with the next stamp.
		gold.stamp = bonusStartStamp;
		gold.bonusNumber = 1;
		bonusStartStamp++;
		if (bonusStartStamp >= 8)
			bonusStartStamp = 0;
		lastGold = gold;
	}

	private void addNewGold(float x, float y, int type) {
		Gold gold = goldPool.obtain();
		gold.init(type, goldPool, player, this, null, true);
		gold.setMyPosition(x, gold.generateY((int) y));

		// plain golds within 50 pixels of the previous one continue its bonus chain
		if (gold.type <= 3) {
			// A gold more than 50 pixels right of the last one starts a chain: after one at 500, a
			// gold at 540 joins it and one at 560 starts anew.
			if (lastGold == null || gold.getX() - 50 > lastGold.getX()) {
				setBonusStartGold(gold);
			} else {
				gold.stamp = lastGold.stamp;
				// The chain count is kept on the newest gold, which becomes lastGold.
				lastGold.bonusNumber++;
				gold.bonusNumber = lastGold.bonusNumber;
				lastGold = gold;
			}
			gold.updateBonusNumber();
		}
		layer2Stage.addActor(gold);
	}

	/**
	 * World, layer 1 (obstacles, the end marker, effects), player, layer 2 (golds, buffs), UI.
	 */
	private void renderGameSprites() {
		// The batch is ended before each stage draws, since each stage draws with its own batch.
		batch.begin();
		background.render(batch, currentSeasonIndex);
		for (Ground ground : grounds) {
			ground.draw(batch, currentSeasonIndex);
		}
		batch.end();
		layer1Stage.draw();
		batch.begin();
		player.render(batch);
		batch.end();
		layer2Stage.draw();
		uiStage.draw();
	}

	/**
	 * Tints the batches and every actor, as GameScreen's lightGame and grayGame do.
	 */
	void setGameColor(Color color) {
		batch.setColor(color);
		// The pause and end stages are not tinted, so their panels stay bright over the grayed
		// game.
		Stage[] stages = { layer1Stage, layer2Stage, uiStage };
		for (Stage stage : stages) {
			// Only actors in the stages now are tinted; golds added later keep their own color.
			stage.getBatch().setColor(color);
			for (Actor actor : stage.getActors()) {
				actor.setColor(color);
			}
		}
	}

	void initLayer1Stage() {
		playerDieFog = new PlayerDieFog(player);
		layer1Stage.addActor(playerDieFog);
		layer1Stage.addActor(new MagnetInGame(player));
		layer1Stage.addActor(new PlayerChong(player));
	}

	void initLayer2Stage() {
		Actor[] buffs = { new PlayerShell(player), new DoubleScoreBuff(player),
				new MagnetBuff(player), new ShellBuff(player), new GoldUpgrade(player),
				new FlyStartBuff(player), new ImbaBuff(player) };
		for (int i = 0; i < buffs.length; i++) {
			buffs[i].setPosition(buffPositions[i], buffPositionY);
			layer2Stage.addActor(buffs[i]);
		}
		for (int i = 0; i < 3; i++) {
			// Bonus icons stand at x 350, 305 and 260.
			bonusIconArray.add(new BonusIcon(350 - i * 45));
			layer2Stage.addActor(bonusIconArray.get(i));
		}
	}

	void initUiStage() {
		uiStage = new Stage(new StretchViewport(800, 480));

		Image bg1 = new Image(Assets.instance.bg1);
		bg1.setPosition(1, 381);
		uiStage.addActor(bg1);

		Image bg3 = new Image(Assets.instance.bg3);
		bg3.setPosition(507, 403);
		uiStage.addActor(bg3);

		Image pause = new Image(Assets.instance.pause);
		pause.setPosition(729, 411);
		pause.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (gameStatus == GamingStatus.RUNNING)
					changeGameStatus(GamingStatus.PAUSE);
			}
		});
		uiStage.addActor(pause);

		Image rush = new Image(Assets.instance.rush);
		rush.setPosition(1, 1);
		rush.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// While invincible the rush, jump and roll buttons do nothing.
				if (player.isImba() == false) {
					addSpeed = true;
					// The rush sound plays only when no extra speed is left from before.
					if (gameSpeedAdd == 0)
						Assets.instance.addSound(Assets.instance.rushSound);
				}
				// Returning true keeps the touch, so touchUp arrives and ends the rush.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				addSpeed = false;
			}
		});
		uiStage.addActor(rush);

		Image jump = new Image(Assets.instance.buttonJump);
		jump.setPosition(661, 6);
		jump.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (!player.isImba())
					player.jump();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		uiStage.addActor(jump);

		Image roll = new Image(Assets.instance.buttonRoll);
		roll.setPosition(536, 6);
		roll.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (!player.isImba()) {
					player.rushDown();
					player.isRolling = true;
					player.changeState(Player.PlayerState.ROLLING);
				}
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Letting go of roll clears isRolling but leaves the state for the player to
				// change.
				player.isRolling = false;
			}
		});
		uiStage.addActor(roll);

		// the run time on the left panel, the gold on the right one
		timeLabel = new Label("0", new Label.LabelStyle(Assets.instance.gameScoreFont,
				Assets.instance.gameScoreFont.getColor()));
		timeLabel.setPosition(82, 452);
		uiStage.addActor(timeLabel);

		scoreLabel = new Label("", new Label.LabelStyle(Assets.instance.gameScoreFont,
				Assets.instance.gameScoreFont.getColor()));
		scoreLabel.setPosition(600, 460);
		uiStage.addActor(scoreLabel);

		continueNumber = new ContinueNumber();
		continueNumber.setVisible(false);
		uiStage.addActor(continueNumber);
	}

	/**
	 * GameScreen's pause panel: continue resumes after the countdown, restart goes to PREPARE,
	 * quit back to the level select.
	 */
	private void initPause() {
		pauseStage = new Stage(new StretchViewport(800, 480));

		Image pauseBackground = new Image(Assets.instance.pauseBg);
		pauseBackground.setPosition(275, 76);
		pauseStage.addActor(pauseBackground);

		Image pauseContinue = new Image(Assets.instance.pauseContinue);
		pauseContinue.setPosition(297, 281);
		pauseContinue.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch())
					resumeFromPause();
			}
		});
		pauseStage.addActor(pauseContinue);

		Image pauseQuit = new Image(Assets.instance.pauseQuit);
		pauseQuit.setPosition(297, 207);
		pauseQuit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					// Dropping input first stops further clicks in the frames before render
					// leaves.
					Gdx.input.setInputProcessor(null);
					isGotoPrepareScreen = true;
				}
			}
		});
		pauseStage.addActor(pauseQuit);

		Image main = new Image(Assets.instance.pauseMain);
		main.setPosition(297, 136);
		main.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					Gdx.input.setInputProcessor(null);
					isGotoLevelSelectScreen = true;
				}
			}
		});
		pauseStage.addActor(main);
	}

	// result dialog (win.pack)
	private Image winTitle;
	private Image overTitle;
	private Image[] stars = new Image[3];
	private Image next;
	private Image unnext;
	private Label resultTimeLabel;
	private int starNumber;

	private void initEndStage() {
		endStage = new Stage(new StretchViewport(800, 480));

		Image bg = new Image(Assets.instance.winBg);
		// Centred on the 800 by 480 view; the titles hang 20 pixels below its top.
		bg.setPosition(400 - bg.getWidth() / 2, 240 - bg.getHeight() / 2);
		endStage.addActor(bg);
		float top = bg.getY() + bg.getHeight();

		winTitle = new Image(Assets.instance.winTitle);
		winTitle.setPosition(400 - winTitle.getWidth() / 2, top - winTitle.getHeight() - 20);
		endStage.addActor(winTitle);
		overTitle = new Image(Assets.instance.overTitle);
		overTitle.setPosition(400 - overTitle.getWidth() / 2, top - overTitle.getHeight() - 20);
		endStage.addActor(overTitle);

		TextureRegion[] starRegions = { Assets.instance.winStar1, Assets.instance.winStar2,
				Assets.instance.winStar3 };
		for (int i = 0; i < 3; i++) {
			stars[i] = new Image(starRegions[i]);
			// i - 1 gives offsets -1, 0 and 1, so the three stars sit side by side, 10 pixels
			// apart, around x 400.
			stars[i].setPosition(400 + (i - 1) * (stars[i].getWidth() + 10) - stars[i].getWidth() / 2,
					240 - stars[i].getHeight() / 2);
			stars[i].setVisible(false);
			endStage.addActor(stars[i]);
		}

		resultTimeLabel = new Label("", new Label.LabelStyle(Assets.instance.gameoverFont,
				Assets.instance.gameoverFont.getColor()));
		endStage.addActor(resultTimeLabel);

		// back, restart and next along the bottom of the panel
		Image back = new Image(Assets.instance.winBack);
		back.setPosition(270 - back.getWidth() / 2, bg.getY() + 20);
		back.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					Gdx.input.setInputProcessor(null);
					isGotoLevelSelectScreen = true;
				}
			}
		});
		endStage.addActor(back);

		Image restart = new Image(Assets.instance.winRestart);
		restart.setPosition(400 - restart.getWidth() / 2, bg.getY() + 20);
		restart.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					Gdx.input.setInputProcessor(null);
					isGotoPrepareScreen = true;
				}
			}
		});
		endStage.addActor(restart);

		next = new Image(Assets.instance.winNext);
		next.setPosition(530 - next.getWidth() / 2, bg.getY() + 20);
		next.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					Gdx.input.setInputProcessor(null);
					// The next level is chosen and stored before leaving, so the prepare screen
					// starts from it.
					GameData.instance.currentSelectLevel++;
					GameData.instance.updateCurrentSelectLevel(true);
					isGotoPrepareScreen = true;
				}
			}
		});
		endStage.addActor(next);
		// The disabled next button stands on the same spot; showResult shows only one of them.
		unnext = new Image(Assets.instance.winUnnext);
		unnext.setPosition(530 - unnext.getWidth() / 2, bg.getY() + 20);
		endStage.addActor(unnext);
	}

	/**
	 * Fills the dialog: the title, the time, and after a win the stars, one every half second
	 * with the star sound.
	 */
	private void showResult() {
		winTitle.setVisible(isWin);
		overTitle.setVisible(!isWin);
		// Next is offered only after a win, and only when a higher level is already open.
		boolean canNext = isWin && level < GameData.instance.currentMaxLevel;
		next.setVisible(canNext);
		unnext.setVisible(!canNext);
		resultTimeLabel.setText(String.valueOf((int) time));
		resultTimeLabel.setPosition(400 - resultTimeLabel.getPrefWidth() / 2,
				stars[0].getY() + stars[0].getHeight() + 10);
		// Stars appear at 0.5, 1.0 and 1.5 s, each with its sound.
		for (int i = 0; i < starNumber; i++) {
			stars[i].addAction(Actions.sequence(Actions.delay(0.5f * (i + 1)), Actions.show(),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							Assets.instance.addSound(Assets.instance.star);
						}
					})));
		}
	}

	/**
	 * Box2D contact hooks; only beginContact acts.
	 */
	class MyContactListener implements ContactListener {
		@Override
		public void beginContact(Contact contact) {
			// only a vertical contact lets the player move forward
			canMoveForword = contact.getWorldManifold().getNormal().x == 0;

			// landing at run height puts the player back into running
			if (player.y >= 0.94f && gameStatus == GamingStatus.RUNNING
					&& player.playState != Player.PlayerState.RUNNING
					&& player.playState != Player.PlayerState.ROLLING) {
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
	 * A map item: x in pixels within its map, y a pixel height for grounds or a row for other
	 * items, and length in cells for grounds.
	 */
	static class SpriteData {
		public float x;
		public float y;
		public int length;
		public SpriteType type;
	}

	private enum GamingStatus {
		PREPARE,
		RUNNING,
		PAUSE,
		OVER
	}
}
