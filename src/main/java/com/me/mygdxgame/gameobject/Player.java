/*
 * Drives the runner character by keeping a Box2D dynamic body and a skeleton armature in step.
 * Each act call copies the body position into x and y, places the armature at 100 times those
 * coordinates and advances a PlayerState machine that picks animations. Input methods such as jump
 * and rushDown apply impulses and switch state through changeState, which also restores jumpPower
 * on landing. Timed buffs count seconds in act until propertyLevel[i] * 2 + 5 is reached. The body
 * and armature must exist before changeState or act runs, which init ensures by building both
 * first.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.dm.ssc.dumbrun.R;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.screens.PrepareScreen;

import skeleton.Bone;
import skeleton.SkeletonArmature;
import skeleton.SkeletonFactory;
import skeleton.objects.Skeleton;

/**
 * Shares the skeleton, GameData choices and the Box2D world between construction, per-frame act,
 * rendering and the jump input methods.
 */
public class Player {

	/**
	 * Current animation and physics mode; act and jump branch on it, and changeState is the only
	 * place in this class that assigns it.
	 */
	public enum PlayerState {
		RUNNING, RAISING, FALLING, ROLLING, JUMP_AGAIN, DEAD, IMBA, UFO
	}

	/**
	 * World-unit x the body is pinned to during IMBA and where checkToStart stops sliding.
	 */
	public static final float START_POSITION_X = 1.4f;

	public Body body;
	public PlayerState oldState;
	public PlayerState playState;

	public float x, y;

	public boolean isInRevive;
	public long reviveTime;

	public float collidedX;
	public boolean isBeHit = false;
	public boolean isFreezed = false;

	public Rectangle rectangle = new Rectangle();

	public static final float WIDTH = 0.79f;
	public static final float HEIGHT = 1.03f;

	public float goldHeigth = 0.45f * 100;
	public float goldHeightUFO = 0.25f * 100;

	public boolean isSuit7 = false;
	public boolean isSuit8 = false;
	public boolean isSuit9 = false;

	public float mScaleY;
	
	public final float IMBA_DISTANCE_AT_START = 400;

	/**
	 * Height act lifts the body to in IMBA, then bobs around by imbaYDiff / 100.
	 */
	static final float IMBA_Y = 3.2f;

	/**
	 * Half extents of the physics box, so the fixture is 0.5 by 0.5 world units.
	 */
	public final float BODY_HALF_WIDTH = 0.25f;
	public final float BODY_HALF_HEIGHT = 0.25f;

	public SkeletonArmature skeletonArmaturePlayer;
	public Skeleton skeletonPlayer;

	/**
	 * Base height used by setBody and checkToStart; revive spawns 3 units above it.
	 */
	float startY;
	public boolean isRushDown;

	private float yingziScale = 1;
	public float yingziY;

	private boolean isGotoImbaY = false;

	/**
	 * Starts at -1 so checkToStart slides the player in from the left; clear sets it back to -1.
	 */
	public float startX = -1;

	int d = 3;

	/**
	 * Bob offset in hundredths of a unit: from 0 it steps down to -10, then up to 10, then down
	 * again, giving a range of plus or minus 0.1 around IMBA_Y.
	 */
	float imbaYDiff;

	/**
	 * Upward impulse of every normal jump; the body is usually stopped first, so each jump gets
	 * the same lift.
	 */
	float force = 5.2f;
	float downForce = -3f;

	String TAG = "Player";

	/**
	 * Frame cooldown: 12 after a ground jump, lowered by one per act. canJump and rushDown need it
	 * at 0 or less, and a second jump needs it below 10, which is reached after three act calls.
	 */
	public int jumpCount;
	/**
	 * Jumps left before landing: 2, or 3 when isSuit9 is set. Reset by resetJumpPower on RUNNING,
	 * ROLLING and leaving IMBA.
	 */
	public int jumpPower = 2;

	public boolean isHaveShell;
	public int shellCount;

	public boolean isBianJinBi;
	private float bianjinbiTime;
	public boolean isHaveMagnet;
	private float attactTime;
	public boolean isGold2;
	private float fenShuCheng2Time;
	public float imbaTime;
	public boolean imbaAtStart;
	boolean isUp;

	World world;

	public boolean isRolling;

	/**
	 * init runs first because it calls changeState(RUNNING), which calls resetJumpPower while
	 * isSuit9 is still false. The suit flags are only known afterwards, so resetJumpPower is
	 * called again at the end to give a nine-suit player 3 jumps.
	 */
	public Player(World world, float startY) {
		init(world, startY);

		int m_playhead = 0;
		int m_clothes = 0;
		int m_pant = 0;

		if (GameData.instance.isCurrentPlayerMale) {
			m_playhead = GameData.instance.maleCurrentInfo[1];
			m_clothes = GameData.instance.maleCurrentInfo[2];
			m_pant = GameData.instance.maleCurrentInfo[3];
		} else {
			m_playhead = GameData.instance.femaleCurrentInfo[1];
			m_clothes = GameData.instance.femaleCurrentInfo[2];
			m_pant = GameData.instance.femaleCurrentInfo[3];
		}

		// A suit counts only when indices 1 to 3 all hold the same value; 6, 7 and 8 map to
		// isSuit7, isSuit8 and isSuit9.
		if (m_playhead == 6 && m_clothes == 6 && m_pant == 6) {
			isSuit7 = true;
			isHaveShell = true;
			shellCount = 6;
		}
		if (m_playhead == 7 && m_clothes == 7 && m_pant == 7) {
			isSuit8 = true;
			isBianJinBi = true;
		}
		if (m_playhead == 8 && m_clothes == 8 && m_pant == 8) {
			isSuit9 = true;
		}

		resetJumpPower();
	}

	/**
	 * Refills the suit's six shells. Without isSuit7 the current shell state is left as it is.
	 */
	void resetShell() {
		if (isSuit7 == true) {
			isHaveShell = true;
			shellCount = 6;
		}
	}

	void resetJumpPower() {
		if (isSuit9 == true) {
			jumpPower = 3;
		} else
			jumpPower = 2;
	}

	/**
	 * Entering IMBA deactivates the body, so Box2D neither moves nor collides it while act drives
	 * it with setTransform. Leaving IMBA uses RAISING, so act switches to FALLING as soon as
	 * gravity gives a downward velocity.
	 */
	public void setImba(boolean is) {
		if (is) {
			changeState(PlayerState.IMBA);
			imbaTime = 0;
			body.setActive(false);
			isGotoImbaY = true;
		} else {
			isGotoImbaY = false;
			body.setActive(true);
			changeState(PlayerState.RAISING);
			resetJumpPower();
		}
	}

	public boolean isImba() {
		return playState == PlayerState.IMBA;
	}

	/**
	 * True once more than 1000 ms have passed since revive stamped reviveTime.
	 */
	public boolean isReviveTimeEnough() {
		return (System.currentTimeMillis() - reviveTime > 1000);
	}

	/**
	 * Destroys the body and nulls it, so a new body must be made with setBody or init before act
	 * or jump runs again. resetSuit then restores suit-granted abilities.
	 */
	public void clear() {
		x = 0;

		if (body != null) {
			world.destroyBody(body);
			body = null;
		}

		startX = -1;
		isBeHit = false;

		collidedX = 0;
		isBeHit = false;

		resetSuit();
	}

	/**
	 * The old body is destroyed, and setBody replaces the reference with a new one at
	 * START_POSITION_X, 3 units above startY. All buffs are cleared before resetSuit reapplies any
	 * suit ones. With isInRevive set, act never ends this IMBA on its own timer.
	 */
	public void revive() {

		if (body != null) {
			world.destroyBody(body);
		}
		isRushDown = false;

		reviveTime = System.currentTimeMillis();
		isInRevive = true;

		x = START_POSITION_X;
		y = 4.5f;

		setBody(3, true);
		isBeHit = false;
		jumpCount = 0;

		isBianJinBi = false;
		isHaveMagnet = false;
		isGold2 = false;
		isHaveShell = false;
		shellCount = 0;

		resetSuit();

		setImba(true);

	}

	void resetSuit() {
		resetJumpPower();
		resetGoldUpgradePower();
		resetShell();
	}

	void resetGoldUpgradePower() {
		if (isSuit8 == true) {
			isBianJinBi = true;
		}
	}

	public void destroyBody() {
		if (body != null) {
			world.destroyBody(body);
			body = null;
		}
	}

	/**
	 * With isRevive the body spawns at START_POSITION_X, otherwise at startX. Bullet mode and
	 * disabled sleeping keep a fast body colliding and simulated every step. The shape can be
	 * disposed after createFixture because the fixture keeps its own copy.
	 */
	public void setBody(float offsetY, boolean isRevive) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(isRevive ? START_POSITION_X : startX, this.startY
				+ offsetY);
		bodyDef.awake = true;
		bodyDef.fixedRotation = true;
		body = world.createBody(bodyDef);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(BODY_HALF_WIDTH, BODY_HALF_HEIGHT, new Vector2(0, 0), 0);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 2.5f;
		fixtureDef.shape = shape;
		body.createFixture(fixtureDef);
		body.setSleepingAllowed(false);
		body.setBullet(true);
		body.setFixedRotation(true);
		shape.dispose();

		body.setUserData(0);
	}

	/**
	 * Body and skeleton are created before changeState(RUNNING), because changeState drives the
	 * armature's animation.
	 */
	public void init(World world, float startY) {
		isRushDown = false;

		this.world = world;
		this.startY = startY;
		x = startX;
		y = startY;

		setBody(0, false);

		jumpCount = 0;

		initSkeleton();
		changeClothes(GameData.instance.isCurrentPlayerMale);
		changeState(PlayerState.RUNNING);
	}

	private void initSkeleton() {
		if (GameData.instance.isCurrentPlayerMale) {
			skeletonPlayer = getSkeleton(R.layout.boy);
		} else {
			skeletonPlayer = getSkeleton(R.layout.girl);
		}
		skeletonArmaturePlayer = skeletonPlayer.buildArmature("manyj");
		skeletonArmaturePlayer.setTextureAtlas(Assets.instance.playerAtlas);
		setSkeletonArmaturePositon(skeletonArmaturePlayer);
	}

	/**
	 * Converts world units to pixels at 100 per unit with a 10 pixel lift; for example x 1.4 and y
	 * 3.2 give 140 and 330.
	 */
	void setSkeletonArmaturePositon(SkeletonArmature skeletonArmature) {
		skeletonArmature.x = x * 100;
		skeletonArmature.y = y * 100 + 10;

	}

	Skeleton getSkeleton(int resourceId) {
		return SkeletonFactory.createAnimationFromResource(resourceId);
	}

	/**
	 * Nothing is drawn while isBeHit is set.
	 */
	public void render(SpriteBatch batch) {
		if (!isBeHit) {
			skeletonArmaturePlayer.render(batch);
		}
	}

	/**
	 * Each buff adds frame time and expires at propertyLevel[i] * 2 + 5 seconds; for example level
	 * 2 lasts 9 seconds. The isBianJinBi timer does not run while isSuit8 is set, so the suit
	 * keeps it permanently.
	 */
	public void act(float deltaTime) {
		skeletonArmaturePlayer.update();

		if (isHaveMagnet) {
			attactTime += deltaTime;
			if (attactTime >= GameData.instance.propertyLevel[1] * 2 + 5) {
				isHaveMagnet = false;
				attactTime = 0;
			}
		}
		if (!isSuit8 && isBianJinBi) {
			bianjinbiTime += deltaTime;
			if (bianjinbiTime >= GameData.instance.propertyLevel[4] * 2 + 5) {
				isBianJinBi = false;
				bianjinbiTime = 0;
			}
		}
		if (isGold2) {
			fenShuCheng2Time += deltaTime;
			if (fenShuCheng2Time >= GameData.instance.propertyLevel[3] * 2 + 5) {
				isGold2 = false;
				fenShuCheng2Time = 0;
			}
		}

		// A freeze lasts one act call: the body is stopped and put back at the last synced x and
		// y, and the flag is cleared.
		if (isFreezed) {
			if (playState != PlayerState.RAISING && playState != PlayerState.RAISING) {
				body.setLinearVelocity(0, 0);
				body.setTransform(x, y, 0);
			}
			isFreezed = false;
		} else {
			// A pending horizontal push from a collision is applied once by moving the body, then
			// cleared.
			if (collidedX != 0) {

				if (x > START_POSITION_X) {
					x = START_POSITION_X;
				}
				body.setTransform(body.getPosition().x + collidedX,
						body.getPosition().y, 0);

				collidedX = 0;
			}

			if (body != null) {
				x = body.getPosition().x;
				y = body.getPosition().y;
			}
		}

		setSkeletonArmaturePositon(skeletonArmaturePlayer);

		// RUNNING and FALLING restart the looping walk when it stops. RAISING and JUMP_AGAIN
		// become FALLING once vertical velocity turns negative. ROLLING replays the roll while
		// isRolling holds, otherwise it returns to RUNNING after the clip completes.
		switch (playState) {
		case RUNNING:
			if (!skeletonArmaturePlayer.animation.isPlaying()) {
				skeletonArmaturePlayer.animation.gotoAndPlay("work", -1, -1, true, -2);
				skeletonArmaturePlayer.animation.setTimeScale(0.65f);
			}
			break;
		case RAISING:

			if (body.getLinearVelocity().y < 0) {
				changeState(PlayerState.FALLING);
			}
			break;
		case FALLING:
			if (!skeletonArmaturePlayer.animation.isPlaying()) {
				skeletonArmaturePlayer.animation.gotoAndPlay("work", -1, -1, true, -2);
				skeletonArmaturePlayer.animation.setTimeScale(0.65f);
			}
			break;
		case ROLLING:
			if(skeletonArmaturePlayer.animation._is_complete){
				if(isRolling){
					skeletonArmaturePlayer.animation.gotoAndPlay("roll1", -1, -1, true, -2);
				}else{
					changeState(PlayerState.RUNNING);
				}
			}
			
			break;

		case JUMP_AGAIN:
			if (body.getLinearVelocity().y < 0) {
				changeState(PlayerState.FALLING);
			}
			break;

		}

		if (jumpCount > 0) {
			--jumpCount;
		}
		// The body first rises 0.1 per frame and is clamped at IMBA_Y; a body already above it
		// snaps down on the first frame. After that it bobs, and unless imbaAtStart or isInRevive
		// is set, IMBA ends after propertyLevel[5] * 2 + 5 seconds.
		if (playState == PlayerState.IMBA) {
			if (isGotoImbaY && body != null) {
				float yy = body.getPosition().y + 0.1f;
				if (yy >= IMBA_Y) {
					isGotoImbaY = false;
					yy = IMBA_Y;
				}
				body.setTransform(START_POSITION_X, yy, 0);
			} else {
				if (isUp) {
					imbaYDiff += 1;
					if (imbaYDiff > 9)
						isUp = false;
				} else {
					imbaYDiff -= 1;
					if (imbaYDiff < -9)
						isUp = true;
				}
				body.setTransform(START_POSITION_X, IMBA_Y + imbaYDiff / 100.0f,
						0);

				if (!imbaAtStart) {
					imbaTime += deltaTime;

					if (!isInRevive
							&& imbaTime >= GameData.instance.propertyLevel[5] * 2 + 5) {
						setImba(false);
						imbaTime = 0;
					}
				}
			}
		}

	}

	/**
	 * Must be called every frame until it returns true. The body is placed at the previous startX,
	 * then startX grows by 3 units per second with delta capped at 0.034 s. At the cap, going from
	 * -1 to 1.4 takes about 24 calls, and the final call snaps x to START_POSITION_X.
	 */
	public boolean checkToStart() {

		body.setTransform(startX, startY, 0);
		x = startX;
		y = startY;

		setSkeletonArmaturePositon(skeletonArmaturePlayer);

		float del = Gdx.graphics.getDeltaTime();
		if (del > 0.034) {

			del = 0.034f;
		}
		startX += 3.0f * del;

		boolean result = false;

		if (startX >= START_POSITION_X) {
			body.setTransform(START_POSITION_X, startY, 0);
			x = START_POSITION_X;
			setSkeletonArmaturePositon(skeletonArmaturePlayer);
			result = true;
		} else {
			skeletonArmaturePlayer.update();
		}
		return result;
	}

	public boolean canJump() {
		return jumpCount <= 0;
	}

	void playJumpSound() {
		Assets.instance.addSound(Assets.instance.jumpSound);

	}

	/**
	 * A ground jump from RUNNING or ROLLING needs the cooldown at zero and sets it to 12. An air
	 * jump from RAISING or FALLING needs jumpPower above zero and cooldown below 10, and moves to
	 * JUMP_AGAIN, which takes no jump input until act turns it into FALLING. Endless mode counts
	 * each kind in missionCompleteNumber.
	 */
	public void jump() {
		switch (playState) {
		case RUNNING:
			if (canJump()) {
				playJumpSound();

				body.setLinearVelocity(0, 0);
				body.applyLinearImpulse(0f, force, 0, 0, true);

				changeState(PlayerState.RAISING);

				jumpCount = 12;
				jumpPower--;
				if (PrepareScreen.isEndlessMode) {
					GameData.instance.missionCompleteNumber[GameData.instance.gameJumpOnceNumber] += 1;
				}
			}
			break;

		case RAISING:
			if (jumpPower > 0) {

				if (jumpCount < 10) {

					body.setLinearVelocity(0, 0);

					playJumpSound();
					body.applyLinearImpulse(0f, force, 0, 0, true);
					changeState(PlayerState.JUMP_AGAIN);

					jumpPower--;

					if (PrepareScreen.isEndlessMode) {
						GameData.instance.missionCompleteNumber[GameData.instance.gameJumpDoubleNumber] += 1;
					}
				}
			}
			break;

		case FALLING:
			if (jumpPower > 0) {
				if (jumpCount < 10) {

					body.setLinearVelocity(0, 0);

					playJumpSound();
					body.applyLinearImpulse(0f, force, 0, 0, true);
					changeState(PlayerState.JUMP_AGAIN);
					jumpPower--;
					if (PrepareScreen.isEndlessMode) {
						GameData.instance.missionCompleteNumber[GameData.instance.gameJumpDoubleNumber] += 1;
					}
				}
			}
			break;
		// Unlike RUNNING, velocity is not cleared here, so any current vertical speed adds to the
		// impulse. jumpPower was already reset on entering ROLLING.
		case ROLLING:
			if (canJump()) {
				playJumpSound();

				body.applyLinearImpulse(0f, force, 0, 0, true);
				changeState(PlayerState.RAISING);

				jumpCount = 12;
				jumpPower--;

				if (PrepareScreen.isEndlessMode) {
					GameData.instance.missionCompleteNumber[GameData.instance.gameJumpOnceNumber] += 1;
				}
			}
			break;
		}
	}

	/**
	 * Fixed 5.5 impulse with no state, cooldown or jumpPower checks.
	 */
	public void skyJump() {

		body.setLinearVelocity(0, 0);
		body.applyLinearImpulse(0f, 5.5f, 0, 0, true);

	}

	/**
	 * Allowed only once the jump cooldown has run out; the body is stopped before the downward
	 * impulse.
	 */
	public void rushDown() {

		if (jumpCount <= 0) {

			isRushDown = true;
			body.setLinearVelocity(0, 0);

			body.applyLinearImpulse(0f, downForce, 0, 0, true);
		}
	}

	/**
	 * Repeating ROLLING is ignored so the roll clip is not restarted. Frame time is clamped to
	 * between 1/60 and 0.02 s, so mDt runs from 1 to 1.2. For example, at 120 fps it is raised to
	 * 1/60, giving mDt 1 and a walk speed of 0.65.
	 */
	public void changeState(PlayerState state) {
		if(playState == PlayerState.ROLLING && state == PlayerState.ROLLING){
			return;
		}
		
		
		float dt = Gdx.graphics.getDeltaTime();
		if (dt > 0.02f)
			dt = 0.02f;
		if (dt < 1 / 60.0f)
			dt = 1 / 60.0f;
		float mDt = dt * 60;
		oldState = playState;

		playState = state;
		switch (playState) {
		case RUNNING:
			// jumpPower is checked before resetJumpPower below. Landing with jumps left keeps the
			// walk loop (not restarted when coming from FALLING); landing with none left plays the
			// roll once, and the running update then goes back to the walk loop.
			if(jumpPower > 0){
				if (oldState != PlayerState.FALLING) {
					skeletonArmaturePlayer.animation.gotoAndPlay("work", -1, -1, true, -2);
					skeletonArmaturePlayer.animation.setTimeScale(0.65f * mDt);
				}
			}else{
				skeletonArmaturePlayer.animation.gotoAndPlay("roll1", -1, -1, false, -2);
				skeletonArmaturePlayer.animation.setTimeScale(0.90f * mDt);
			}

			resetJumpPower();
			break;
		case RAISING:

			skeletonArmaturePlayer.animation.gotoAndPlay("jump", -1, -1, false, -2);
			break;

		case FALLING:
			skeletonArmaturePlayer.animation.gotoAndPlay("work", -1, -1, false, -2);
			skeletonArmaturePlayer.animation.setTimeScale(0.65f * mDt);

			break;
			
		case ROLLING:
			skeletonArmaturePlayer.animation.gotoAndPlay("roll1", -1, -1, false, -2);
			skeletonArmaturePlayer.animation.setTimeScale(0.9f * mDt);
			
			resetJumpPower();
			
			break;

		case JUMP_AGAIN:
			skeletonArmaturePlayer.animation.gotoAndPlay("jump2", -1, -1, false, -2);
			skeletonArmaturePlayer.animation.setTimeScale(0.8f * mDt);
			break;
		// DEAD clears the buff flags and stops the IMBA climb but leaves the animation and timers
		// as they are.
		case DEAD:
			isBianJinBi = false;
			isHaveMagnet = false;
			isGold2 = false;
			isHaveShell = false;
			
			isGotoImbaY = false;
			
			break;
		case IMBA:
			skeletonArmaturePlayer.animation.gotoAndPlay("spurt", -1, -1, false, -2);
			break;
		case UFO:
			skeletonArmaturePlayer.animation.gotoAndPlay("work", -1, -1, true, -2);
			skeletonArmaturePlayer.animation.setTimeScale(0.65f * mDt);

			break;
		}

	}

	/**
	 * Display names are built from the chosen indices plus one; for example maleCurrentInfo[2] of
	 * 0 gives "clothes1b1". Index 2 feeds one group of bones and index 3 another.
	 */
	public void changeClothes(boolean isBoy) {
		Bone slotBone;

		if (isBoy) {

			slotBone = skeletonArmaturePlayer.getBone("clothesb1");
			slotBone.changeDisplayData("clothes" + (GameData.instance.maleCurrentInfo[2] + 1) + "b1");

			slotBone = skeletonArmaturePlayer.getBone("clothesb2");
			slotBone.changeDisplayData("clothes" + (GameData.instance.maleCurrentInfo[3] + 1) + "b2");

			slotBone = skeletonArmaturePlayer.getBone("clotheshair");

			// For index 1 values below 3, the suffix also uses index 0 with 0 and 1 swapped; for
			// example indices 0 and 1 both 0 give "clothes1hair2".
			if (GameData.instance.maleCurrentInfo[1] < 3) {
				int co = GameData.instance.maleCurrentInfo[0];
				if (co == 0) {
					co = 1;
				} else if (co == 1) {
					co = 0;
				}

				slotBone.changeDisplayData("clothes" + (GameData.instance.maleCurrentInfo[1] + 1) + "hair" + (co + 1));
			} else {
				slotBone.changeDisplayData("clothes" + (GameData.instance.maleCurrentInfo[1] + 1) + "hair");
			}

			slotBone = skeletonArmaturePlayer.getBone("clothesra");
			slotBone.changeDisplayData("clothes" + (GameData.instance.maleCurrentInfo[2] + 1) + "ra");

			slotBone = skeletonArmaturePlayer.getBone("clothesrh");
			slotBone.changeDisplayData("clothes" + (GameData.instance.maleCurrentInfo[2] + 1) + "rh");

			slotBone = skeletonArmaturePlayer.getBone("clothesrf");
			slotBone.changeDisplayData("clothes" + (GameData.instance.maleCurrentInfo[3] + 1) + "rf");

			slotBone = skeletonArmaturePlayer.getBone("clothesrt");
			slotBone.changeDisplayData("clothes" + (GameData.instance.maleCurrentInfo[3] + 1) + "rt");

			slotBone = skeletonArmaturePlayer.getBone("clothesla");
			slotBone.changeDisplayData("clothes" + (GameData.instance.maleCurrentInfo[2] + 1) + "la");

			slotBone = skeletonArmaturePlayer.getBone("clotheslh");
			slotBone.changeDisplayData("clothes" + (GameData.instance.maleCurrentInfo[2] + 1) + "lh");

			slotBone = skeletonArmaturePlayer.getBone("clotheslf");
			slotBone.changeDisplayData("clothes" + (GameData.instance.maleCurrentInfo[3] + 1) + "lf");

			slotBone = skeletonArmaturePlayer.getBone("clotheslt");
			slotBone.changeDisplayData("clothes" + (GameData.instance.maleCurrentInfo[3] + 1) + "lt");

		} else {

			slotBone = skeletonArmaturePlayer.getBone("b1c");
			slotBone.changeDisplayData("b1" + (GameData.instance.femaleCurrentInfo[2] + 1));

			slotBone = skeletonArmaturePlayer.getBone("b2c");
			slotBone.changeDisplayData("b2" + (GameData.instance.femaleCurrentInfo[3] + 1));

			slotBone = skeletonArmaturePlayer.getBone("qc");
			slotBone.changeDisplayData("q" + (GameData.instance.femaleCurrentInfo[3] + 1));

			slotBone = skeletonArmaturePlayer.getBone("hc");
			// Same swap as the male branch; for example index 1 of 2 and index 0 of 1 give "h3c1".
			if (GameData.instance.femaleCurrentInfo[1] < 3) {
				int co = GameData.instance.femaleCurrentInfo[0];
				if (co == 0) {
					co = 1;
				} else if (co == 1) {
					co = 0;
				}
				slotBone.changeDisplayData("h" + (GameData.instance.femaleCurrentInfo[1] + 1) + "c" + (co + 1));
			} else {
				slotBone.changeDisplayData("h" + (GameData.instance.femaleCurrentInfo[1] + 1));
			}

			slotBone = skeletonArmaturePlayer.getBone("lac");
			slotBone.changeDisplayData("la" + (GameData.instance.femaleCurrentInfo[2] + 1));

			slotBone = skeletonArmaturePlayer.getBone("lfc");
			slotBone.changeDisplayData("lf" + (GameData.instance.femaleCurrentInfo[3] + 1));

			slotBone = skeletonArmaturePlayer.getBone("lhc");
			slotBone.changeDisplayData("lh" + (GameData.instance.femaleCurrentInfo[2] + 1));

			slotBone = skeletonArmaturePlayer.getBone("ltc");
			slotBone.changeDisplayData("lt" + (GameData.instance.femaleCurrentInfo[3] + 1));

			slotBone = skeletonArmaturePlayer.getBone("rac");
			slotBone.changeDisplayData("ra" + (GameData.instance.femaleCurrentInfo[2] + 1));

			slotBone = skeletonArmaturePlayer.getBone("rhc");
			slotBone.changeDisplayData("rh" + (GameData.instance.femaleCurrentInfo[2] + 1));

			slotBone = skeletonArmaturePlayer.getBone("rfc");
			slotBone.changeDisplayData("rf" + (GameData.instance.femaleCurrentInfo[3] + 1));

			slotBone = skeletonArmaturePlayer.getBone("rtc");
			slotBone.changeDisplayData("rt" + (GameData.instance.femaleCurrentInfo[3] + 1));

		}
	}

	/**
	 * Each pickup resets its timer, so a second pickup restarts the full duration instead of
	 * adding to it.
	 */
	public void setCanAttract() {
		isHaveMagnet = true;
		attactTime = 0;
	}

	public void setCanFenshuCheng2() {
		isGold2 = true;
		fenShuCheng2Time = 0;
	}

	public void setBianJinBi() {
		isBianJinBi = true;
		bianjinbiTime = 0;
	}

	/**
	 * Ignored for isSuit7, which already holds six shells. Otherwise the count is propertyLevel[2]
	 * + 1, capped at 6; for example level 2 gives 3.
	 */
	public void setHaveShell() {
		if (!isSuit7) {
			isHaveShell = true;
			shellCount = GameData.instance.propertyLevel[2] + 1;
			if (shellCount > 6) {
				shellCount = 6;
			}
		}

	}

	/**
	 * With isSuit7 the count grows by one; otherwise it is reset to propertyLevel[2] + 1 rather
	 * than added to, and both paths cap it at 6.
	 */
	public void addShell() {
		isHaveShell = true;
		if (isSuit7) {
			shellCount++;
		}
		else {
			shellCount = GameData.instance.propertyLevel[2] + 1;
		}
		if (shellCount > 6) {
			shellCount = 6;
		}
	}

	/**
	 * Uses one shell; at zero or below the flag is cleared and the count clamped to 0.
	 */
	public void purchaseShell() {
		shellCount--;
		if (shellCount <= 0) {
			isHaveShell = false;
			shellCount = 0;
		}

	}

	/**
	 * The fraction of the buff's duration used so far, computed with the same formula act uses to
	 * expire it; level 0 means 5 seconds, so 2.5 seconds elapsed gives 0.5.
	 */
	public float getBianjinbiBuffProcess() {

		return ((bianjinbiTime) / (GameData.instance.propertyLevel[4] * 2 + 5));
	}

	public float getXiyinBuffProcess() {

		return ((attactTime) / (GameData.instance.propertyLevel[1] * 2 + 5));

	}

	public float getFenshucheng2BuffProcess() {

		return ((fenShuCheng2Time) / (GameData.instance.propertyLevel[3] * 2 + 5));
	}

	/**
	 * Counts toward 1 only while act advances imbaTime, which it does only when imbaAtStart is
	 * false.
	 */
	public float getImbaBuffProcess() {
		return ((imbaTime) / (GameData.instance.propertyLevel[5] * 2 + 5));
	}

}
