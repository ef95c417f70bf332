/*
 * Builds the preparation screen shown before a run: a scene2d stage with an 800x480 stretched
 * viewport holding currency counters, buy buttons for gold and leaves, upgrade, clothes, back and
 * start buttons, a boosts list and, in endless mode only, a missions list. show() calls init(),
 * which creates every actor; render() then pushes the shared stageColor tint onto all actors and
 * dims it while the DollarStore overlay is shown, moving input between the stage and the store.
 * The custom actors read stageColor in their own draw code, all listeners share the canTouch()
 * debounce timestamp, and isGo stops a second navigation once one has started. The static
 * isEndlessMode must be set before show(), because init() reads it to choose tabs, boost types and
 * destinations.
 */
package com.me.mygdxgame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.mygdxgame.MainActivity;
import com.me.mygdxgame.RunGame;
import com.me.mygdxgame.RunGame.GameScreenStatus;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.gameobject.DollarStore;
import com.me.mygdxgame.gameobject.MyHeroInPrepare;
import com.me.mygdxgame.util.NumberRender;

public class PrepareScreen implements Screen {
	/**
	 * Minimum gap in milliseconds between two accepted touches or back-key presses.
	 */
	static final long TOUCH_TIME = 200;
	/**
	 * Read while building the UI, so it must be set before show(); endless mode adds the missions
	 * tab, uses boost types 0 to 3 instead of 1 to 4, and changes where back and start lead.
	 */
	public static boolean isEndlessMode;
	RunGame game;
	public MainActivity mainActivity;
	Stage stage;
	/**
	 * 1 when the boosts tab is selected, 2 when the missions tab is selected.
	 */
	int selectIndex;
	Table containerBoosts;
	Table tableBoosts;
	Table containerMission;
	Table tableMission;
	ScrollPane scrollBoosts;
	ScrollPane scrollMission;
	NumberRender goldNumber;
	NumberRender leafNumber;
	/**
	 * Set once a navigation button fires, so that later releases on any button cannot start
	 * another loading screen.
	 */
	boolean isGo = false;
	/**
	 * Tint between about 0.2 and 1 applied to every actor; it drops while the store overlay is
	 * open and climbs back after it closes.
	 */
	float stageColor = 1;
	long lastTouchTime;
	/**
	 * Debounce shared by every button and the back key: returns true and restarts the timer only
	 * when more than TOUCH_TIME ms have passed since the last accepted call, so a second tap 150
	 * ms after the first is refused.
	 */
	boolean canTouch() {
		boolean isTrue = false;
		if (System.currentTimeMillis() - lastTouchTime > TOUCH_TIME) {
			lastTouchTime = System.currentTimeMillis();
			isTrue = true;
		}
		return isTrue;
	}
	
	/**
	 * Today's missions are set up here, but the stage and store are created only in show(), so
	 * render() and dispose() depend on show() having run first.
	 */
	public PrepareScreen(MainActivity aMainActivity, RunGame aGame) {
		game = aGame;
		mainActivity = aMainActivity;
		GameData.instance.initTodayMission();;
	}

	DollarStore dollarStore;
	String TAG = "PrepareScreen";
	@Override
	public void render(float delta) {
		// Actors are tinted every frame because stageColor changes while the store fades in or
		// out.
		for (Actor actor: stage.getActors()) {
			actor.setColor(stageColor, stageColor, stageColor, 1);
		}
		// The leaf counter is copied from GameData each frame, so purchases made in the store show
		// up at once.
		leafNumber.n = GameData.instance.leafNumber;
		stage.act();
		stage.draw();
		// While the store is open it is drawn over the stage and the stage darkens in 0.05 steps
		// until stageColor is no longer above 0.2.
		if (dollarStore.isShow) {
			dollarStore.act();
			dollarStore.draw();
			if (stageColor > 0.2f) {
				stageColor-=0.05f;
			}
			
			// The input processor is replaced only when it differs, so the store takes touches
			// without the processor being reset every frame.
			if (Gdx.input.getInputProcessor() != dollarStore) {
				changeInputStage(dollarStore);
			}
		} else {
			if (Gdx.input.getInputProcessor() != stage) {
				changeInputStage(stage);
			}
			// Brightens again in 0.05 steps and clamps any overshoot past 1 back to exactly 1.
			if (stageColor < 1) {
				stageColor += 0.05f;
			} else if (stageColor > 1) {
				stageColor = 1;
			}
		}
		// isKeyPressed stays true on every frame the key is held, so canTouch() limits it to one
		// action per 200 ms; the first press closes an open store, and otherwise the screen is
		// left.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK) && canTouch()) {
			if (dollarStore.isShow) {
				dollarStore.isShow = false;
			}  else {
				// Clearing the processor stops further touches from reaching this stage while the
				// loading screen takes over.
				Gdx.input.setInputProcessor(null);
				if (isEndlessMode) {
				game.gotoLoadingScreen(GameScreenStatus.MAIN);
				} else {
					game.gotoLoadingScreen(GameScreenStatus.LEVEL_SELECT);
				}
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		init();
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		stage.dispose();
		dollarStore.dispose();
	}
	
	public void changeInputStage(Stage aStage) {
		Gdx.input.setInputProcessor(aStage);
	}
	
	private void init() {
		Assets.instance.initPrepareScreen();
		// All positions below are in this 800x480 virtual space.
		stage = new Stage(new StretchViewport(800, 480));
		changeInputStage(stage);
		
		// Added first so it is drawn under every other actor.
		Backgroud background = new Backgroud();
		stage.addActor(background);
		
		Image title = new Image(Assets.instance.readyTitle);
		title.setPosition(1, 430);
		stage.addActor(title);
		
		final Image goldImage = new Image(Assets.instance.readyAdd);
		// The centred origin makes the 1.1 press scale grow around the middle of the image.
		goldImage.setOrigin(goldImage.getWidth()/2, goldImage.getHeight()/2);
		goldImage.setPosition(147, 439);
		// Press enlarges the button only when the debounce allows; returning false refuses the
		// touch, so this listener gets no matching touchUp.
		goldImage.addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (canTouch()) {
					playButtonMain();
					goldImage.setScale(1.1f);
					return true;
				}
				return false;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				goldImage.setScale(1f);
				// On release the store is asked to buy gold, and today's missions are initialised
				// again afterwards.
				dollarStore.buyGold();
				GameData.instance.initTodayMission();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		stage.addActor(goldImage);
		
		
		final Image leafImage = new Image(Assets.instance.readyAdd);
		leafImage.setPosition(335, 439);
		leafImage.setOrigin(leafImage.getWidth()/2, leafImage.getHeight()/2);
		leafImage.addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (canTouch()) {
					playButtonMain();
					leafImage.setScale(1.1f);
					return true;
				}
				return false;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				leafImage.setScale(1f);
				dollarStore.buyLeaf();
				GameData.instance.initTodayMission();
			}
		});
		stage.addActor(leafImage);
		
		final Image upgrade = new Image(Assets.instance.readyUpgrades);
		upgrade.setOrigin(upgrade.getWidth()/2, upgrade.getHeight()/2);
		upgrade.setPosition(7, 13);
		upgrade.addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (canTouch()) {
					playButtonMain();
					upgrade.setScale(1.1f);
					return true;
				}
				return false;
			}
			
			// Guarded by isGo so only the first release starts loading the upgrade screen; input
			// is then cleared.
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (!isGo) {
					upgrade.setScale(1f);
					super.touchUp(event, x, y, pointer, button);
					game.gotoLoadingScreen(GameScreenStatus.UPGRADE);
					isGo = true;
					Gdx.input.setInputProcessor(null);
				}
			};
		});
		stage.addActor(upgrade);
		
		final Image changes = new Image(Assets.instance.readyChanges);
		changes.setPosition(201, 13);
		changes.setOrigin(changes.getWidth()/2, changes.getHeight()/2);
		changes.addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (canTouch()) {
					playButtonMain();
					changes.setScale(1.1f);
					return true;
				}
				return false;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				
				if (!isGo) {
					changes.setScale(1f);
					// The static flag on ClotheScreen is cleared before the CLOTHE loading screen
					// is requested.
					ClotheScreen.isFromMainScreen = false;
					game.gotoLoadingScreen(GameScreenStatus.CLOTHE);
					isGo = true;
					Gdx.input.setInputProcessor(null);
				}
			}
		});
		stage.addActor(changes);
		
		final Image back= new Image(Assets.instance.readyBack);
		back.setPosition(393, 7);
		back.setOrigin(back.getWidth()/2, back.getHeight()/2);
		back.addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (canTouch()) {
					playButtonMain();
					back.setScale(1.1f);
					return true;
				}
				return false;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (!isGo) {
					back.setScale(1f);
					super.touchUp(event, x, y, pointer, button);
					// Back returns to the main screen in endless mode and to level select
					// otherwise, the same choice the back key makes.
					if (isEndlessMode) {
						game.gotoLoadingScreen(GameScreenStatus.MAIN);
					} else {
						game.gotoLoadingScreen(GameScreenStatus.LEVEL_SELECT);
					}
					isGo = true;
					Gdx.input.setInputProcessor(null);
				}
			}
		});
		stage.addActor(back);
		
		final Image start= new Image(Assets.instance.readyStart);
		start.setPosition(558, 7);
		start.setOrigin(start.getWidth()/2, start.getHeight()/2);
		start.addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (canTouch()) {
					playButtonMain();
					start.setScale(1.1f);
					return true;
				}
				return false;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (!isGo) {
					start.setScale(1f);
					// Endless mode loads the GAME status, level mode loads GAME_TIME.
					if (isEndlessMode) {
						game.gotoLoadingScreen(RunGame.GameScreenStatus.GAME);
					} else {
						game.gotoLoadingScreen(RunGame.GameScreenStatus.GAME_TIME);
					}
					isGo = true;
					Gdx.input.setInputProcessor(null);
				}
			}
		});
		stage.addActor(start);
		
		// The un-images sit on the same spots as the boosts and mission tab images and are shown
		// in their place when that tab is not selected.
		final Image unBoosts = new Image(Assets.instance.readyUnboosts);
		final Image unMission = new Image(Assets.instance.readyUnMission);
		
		final Image boosts = new Image(Assets.instance.readyBoosts);
		boosts.setPosition(398, 418);
		final Image mission = new Image(Assets.instance.readyMission);
		mission.setPosition(518, 418);
		unBoosts.setPosition(398, 418);
		unBoosts.setVisible(false);
		// Selects the boosts tab: shows its highlighted image and list, and in endless mode hides
		// the missions list and highlight.
		unBoosts.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					GameData.instance.initTodayMission();
					playButtonMain();
					selectIndex = 1;
					boosts.setVisible(true);
					unBoosts.setVisible(false);
					containerBoosts.setVisible(true);
					if (isEndlessMode) {
						mission.setVisible(false);
						unMission.setVisible(true);
						containerMission.setVisible(false);
					}
				};
			};
		});
		
		// Endless mode starts with the boosts tab selected, so the highlighted mission image is
		// hidden and unMission shows.
		if (isEndlessMode) {
			mission.setVisible(false);
		}
		unMission.setPosition(518, 418);
		// Selects the missions tab: hides the boosts highlight and list, and in endless mode shows
		// the missions list.
		unMission.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {
					playButtonMain();
					selectIndex = 2;
					boosts.setVisible(false);
					if (isEndlessMode) {
						mission.setVisible(true);
						unMission.setVisible(false);
						containerMission.setVisible(true);
					}
					background.setVisible(true);
					unBoosts.setVisible(true);
					containerBoosts.setVisible(false);
				}
			};
		});
		Image kuang = new Image(Assets.instance.readyKuang);
		kuang.setPosition(365, 86);
		stage.addActor(kuang);
		
		// Each un-image is added before its highlighted image at the same position; only the
		// visible one of a pair is drawn or clicked.
		stage.addActor(unBoosts);
		
		if (isEndlessMode) {
			stage.addActor(unMission);
		}
		
		stage.addActor(boosts);
		
		if (isEndlessMode) {
			stage.addActor(mission);
		}
		
		goldNumber = new NumberRender(127, 445, Assets.instance.readyMc, 2, true);
		stage.addActor(goldNumber);
		leafNumber = new NumberRender(315, 445, Assets.instance.readyMc, 2, false);
		stage.addActor(leafNumber);
		
		// The lists are added before the hero actor, so the hero is drawn over them.
		initTables();
		stage.addActor(new MyHeroInPrepare());
		
		// Created before any listener can fire; render() reads it on every frame.
		dollarStore = new DollarStore();
		
		MissionInfo info = new MissionInfo(Assets.instance.readyRemind);
		info.setOrigin(info.getWidth()/2, info.getHeight()/2);
		info.setPosition(611, 436);
		// repeat(-1) loops forever: scale to 1.05 over 0.2 s and back to 1 over 0.2 s, a pulse
		// every 0.4 s.
		info.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.2f), Actions.scaleTo(1, 1, 0.2f))));
		stage.addActor(info);
	}
	
	/**
	 * Reminder badge that is drawn only in endless mode while one of the three missions is
	 * complete but its gift has not been sent; the flag is worked out again on every act().
	 */
	class MissionInfo extends Actor {
		TextureRegion region;
		int scaleDirection;
		boolean haveMissionGiftNotSend;
		public MissionInfo(TextureRegion aRegion) {
			region = aRegion;
			setSize(region.getRegionWidth(), region.getRegionHeight());
		}
		@Override
		public void act(float delta) {
			super.act(delta);
			haveMissionGiftNotSend = false;
			for (int i = 0; i < 3; i++) {
				if (GameData.instance.isMisstionComplete(i) && !GameData.instance.isMissionGiftSend(i)) {
					haveMissionGiftNotSend = true;
				}
			}
		}
		@Override
		public void draw(Batch batch, float parentAlpha) {
			if (haveMissionGiftNotSend && isEndlessMode) {
				batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), 0);
			}
		}
		
	}
	
	/**
	 * Both sound helpers queue their sound only while GameData has sound switched on.
	 */
	public void playButtonMain( ) {
		if (GameData.instance.isSoundOn) { 
			Assets.instance.addSound(Assets.instance.buttonMain);
		}
	}
	public void playButtonBuy( ) {
		if (GameData.instance.isSoundOn) {
			Assets.instance.addSound(Assets.instance.buttonBuy);
		}
	}
	
	/**
	 * Builds a four-row boosts list inside a scroll pane and, in endless mode, a three-row
	 * missions list with the same bounds that starts hidden.
	 */
	private void initTables() {
		selectIndex = 1;
		containerBoosts = new Table();
		containerBoosts.setBounds(383, 118, 397, 288);
		tableBoosts = new Table();
		// Endless mode gives types 0,1,2,3; level mode shifts each by one to 1,2,3,4.
		int[] propertyType = new int[4];
		if (isEndlessMode) {
			for (int i = 0; i < propertyType.length; i++) {
				propertyType[i] = i;
			}
		} else {
			for (int i = 0; i < propertyType.length; i++) {
				propertyType[i] = i+1;
			}
		}
		for (int i = 0; i < propertyType.length; i++) {
			final Property myProperty = new Property(propertyType[i]);
			myProperty.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					if (canTouch()) {
						// A boost can be bought only while not owned, and only by clicking right
						// of local x 200, where the price is drawn; with 500 gold and a price of
						// 300 it is bought and 300 is spent, while with 200 gold the store's gold
						// purchase opens instead.
						if (!GameData.instance.properties[myProperty.type]) {
							if (x > 200) {
								// The price depends on both the boost type and that boost's
								// current level.
								int price = GameData.instance.propertyPrice[myProperty.type][GameData.instance.propertyLevel[myProperty.type]];
								if (GameData.instance.goldNumber >= price) {
									GameData.instance.updatePropertyNumber(myProperty.type, true, false);
									GameData.instance.purchase(price);
									playButtonBuy();
								} else {
									dollarStore.buyGold();
									playButtonMain();
								}
							}
						}
					}
				};
			});
			tableBoosts.add(myProperty);
			tableBoosts.row();
		}
		
		scrollBoosts = new ScrollPane(tableBoosts);
		containerBoosts.add(scrollBoosts);
		stage.addActor(containerBoosts);
		
		if (isEndlessMode) {
			containerMission = new Table();
			containerMission.setBounds(383, 118, 397, 288);
			tableMission = new Table();
			for (int i = 0; i < 3; ++i){
				MyMission mission = new MyMission(i);
				tableMission.add(mission);
				tableMission.row();
			}
			scrollMission = new ScrollPane(tableMission);
			containerMission.add(scrollMission);
			containerMission.setVisible(false);
			stage.addActor(containerMission);
		}
	}
	
	/**
	 * Status is decided once at construction from GameData: 0 in progress, 1 complete with the
	 * gift unclaimed, 2 claimed; only status 1 gets a click listener.
	 */
	class MyMission extends Actor {
		public int index;
		public int status; // 1 claim, 2 completed, 0 normal
		public MyMission(int aIndex) {
			index = aIndex;
			setWidth(373);
			setHeight(88);
			if (GameData.instance.isMisstionComplete(aIndex)) {
				if (GameData.instance.isMissionGiftSend(aIndex)) {
					status = 2;
				} else {
					status = 1;
				}
			} else {
				status = 0;
			}
			
			if (status == 1) {
				addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						if (canTouch()) {
							// Claiming sends the gift and switches the row straight to its
							// completed drawing.
							GameData.instance.sendMissionGift(index);
							status = 2;
						}
					};
				});
			}
		}
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The batch colour is set here because this actor draws with the batch directly and
			// would not otherwise pick up the tint.
			batch.setColor(stageColor, stageColor, stageColor, 1);
			
			batch.draw(Assets.instance.missionBg, getX(), getY());
			batch.draw(Assets.instance.readyMissions[GameData.instance.todayMissionType[index]], getX()+25, getY()+28);
			if (status == 0) {
				// The reward image index comes from the leaf amount for today's mission type at
				// this slot.
				int i = GameData.instance.missionLeaf[GameData.instance.todayMissionType[index]];
				batch.draw(Assets.instance.readyLeaf, getX()+238, getY()+42);
				batch.draw(Assets.instance.readyG[i], getX()+333, getY()+50);
				TextureRegion region = Assets.instance.readyLvtiao;
				float x = 245 + getX();
				float y = 20 +getY();
				float process = GameData.instance.getMissionProcess(index);
				// The bar width is the region width times the progress value, so a value of 0.5
				// draws half of it.
				batch.draw(region, x, y, 0, 0, Assets.instance.readyLvtiao.getRegionWidth() * process, Assets.instance.readyLvtiao.getRegionHeight(), 1, 1, 0);
			}
			
			if (status == 1) {
				int i = GameData.instance.missionLeaf[GameData.instance.todayMissionType[index]];
				batch.draw(Assets.instance.readyLeaf, getX()+238, getY()+42);
				batch.draw(Assets.instance.readyG[i], getX()+333, getY()+50);
				batch.draw(Assets.instance.missionClaim, getX()+241, getY()+12);
			} else if (status == 2) {
				batch.draw(Assets.instance.readyMissionCompleted, getX() + 241, getY()+12);
			}
		}
		
	}
	
	/**
	 * One boost row; it draws readyNike when the boost is owned, otherwise the price image and its
	 * digits.
	 */
	class Property extends Actor {
		public int type;
		public Property(int aType) {
			type = aType;
			setWidth(374);
			setHeight(72);
		}
		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.setColor(stageColor, stageColor, stageColor, 1);
			
			batch.draw(Assets.instance.readyProperty[type], getX(), getY());
			if (GameData.instance.properties[type]) {
				batch.draw(Assets.instance.readyNike, getX() + 256, getY()+17);
			} else {
				batch.draw(Assets.instance.readyPrice, getX() + 256, getY()+17);
				int price = GameData.instance.propertyPrice[type][GameData.instance.propertyLevel[type]];
				
				// Digits are drawn right to left, 17 px apart, starting at x 335; a price of 250
				// puts 0 at 335, 5 at 318 and 2 at 301, and the thousands digit sits 3 px further
				// right.
				float x = 335;
				float diff = 17;
				batch.draw(Assets.instance.readyP[price % 10], getX() + x, getY()+26);
				if (price >= 10) {
					batch.draw(Assets.instance.readyP[(price/10) % 10], getX() + x-diff, getY()+26);
				}
				
				if (price >= 100) {
					batch.draw(Assets.instance.readyP[(price/100) % 10], getX() + x- 2*diff, getY()+26);
				}
				if (price >= 1000) {
					batch.draw(Assets.instance.readyP[(price/1000) % 10], getX() + x-3*diff + 3, getY()+26);
				}
				
				if (price >= 10000) {
					batch.draw(Assets.instance.readyP[(price/10000) % 10], getX() + x- 4*diff, getY()+26);
				}
			}
		}
	}
	/**
	 * Two layers scroll left at 10 and 20 units per second, each drawn three times side by side,
	 * under the fixed readyBg3 image.
	 */
	class Backgroud extends Actor {
		private float bg1x1, bg2x1;
		final float background1Width = Assets.instance.readyBg1.getRegionWidth();
		final float background2Width = Assets.instance.readyBg2.getRegionWidth();
		
		public Backgroud() {
			bg1x1 = 0;
			bg2x1 = 0;
		}
		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.setColor(stageColor, stageColor, stageColor, 1);
			draw(batch, Assets.instance.readyBg1, bg1x1, 180);
			draw(batch, Assets.instance.readyBg1, bg1x1+background1Width, 180);
			draw(batch, Assets.instance.readyBg1, bg1x1+2*background1Width, 180);
			draw(batch, Assets.instance.readyBg2, bg2x1, 0);
			draw(batch, Assets.instance.readyBg2, bg2x1+background1Width, 0);
			draw(batch, Assets.instance.readyBg2, bg2x1+2*background1Width, 0);
			batch.draw(Assets.instance.readyBg3, 0, 0);
		}
		private void draw(Batch batch, TextureRegion region, float x, float y) {
			batch.setColor(stageColor, stageColor, stageColor, 1);
			// Copies that start at or beyond the 800-wide view are skipped.
			if (x < 800) {
			batch.draw(region, x, y);
			}
		}

		@Override
		public void act(float delta) {
			bg1x1 -= delta * 10;
			bg2x1 -= delta * 20;
			// Wrapping by one width keeps the tiling seamless: with a width of 400, after 40 s the
			// first layer reaches -400 and jumps back to 0, which looks the same.
			if (bg1x1 <= -background1Width) {
				bg1x1 += background1Width;
			}
			if (bg2x1 <= -background2Width) {
				bg2x1 += background2Width;
			}
		}
		
	}
}
