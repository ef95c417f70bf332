/*
 * Pooled obstacle that scrolls left past the player, running under either a normal GameScreen or a
 * time-mode screen; one of the public init overloads picks which screen supplies speed, player,
 * season, stage and pool. Each act picks the season's sprite once, moves the obstacle, pulses type
 * 1, tests the player's box against a per-type box and reacts to contact. It then detaches itself
 * and returns to the pool once past the left edge or when isShouldDismiss is set. Types 1, 2 and 6
 * launch, carry or block the player; other types flag a hit unless the player's shell takes it.
 * Collision rectangles are static scratch space shared by every instance.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.gameobject.Player.PlayerState;
import com.me.mygdxgame.screens.GameScreen;
import com.me.mygdxgame.screens.GameScreenTimeMode;

public class Obstacle extends Actor implements Pool.Poolable {

	private static final String TAG = "Obstacle";
	
	public static final float START_POSITION_X = 1.4f;
	
	public static final float PLAYER_HEIGHT = 80f;
	public static final float PLAYER_WIDTH = 60f;
	public static final float PLAYER_HEIGHT_ROLL = 30f;
	public static final float PLAYER_WIDTH_RUSH_DOWN = 20f;
	/**
	 * Both scratch rectangles are refilled on every checkCollide call and carry nothing between
	 * calls.
	 */
	public static Rectangle playerRectangle = new Rectangle();
	
	public static Rectangle mRectangle = new Rectangle();
	
	/**
	 * Selects sprite, hitbox and collision response. Sprite arrays are read at type - 1, so types
	 * start at 1.
	 */
	private int type;
	private boolean isTimeMode;
	public GameScreen gameScreen;
	public GameScreenTimeMode gameScreenTimeMode;
	public TextureRegion textureRegion;
	/**
	 * While true, each act tests for contact. dealCollide clears it, and handlers that keep
	 * blocking or carrying the player set it back so contact is tested again next frame.
	 */
	public boolean isLive;
	
	// small obstacle 1
	boolean type1ScaleBig = true;
	/**
	 * Set when a shell absorbs a hit; draw then shows only the fog animation.
	 */
	public boolean isDead;
	private float dieAnimationStateTime;
	private Animation<TextureRegion> dieFogAnimation;
	/**
	 * The screen is stored before the shared init runs, and isTimeMode is set after it because the
	 * shared init does not touch it.
	 */
	public void init(float x, float y, int type, GameScreenTimeMode screen) {
		gameScreenTimeMode = screen;
		init(x, y, type);
		isTimeMode = true;
	}
	
	public void init(float x, float y, int type, GameScreen screen) {
		gameScreen = screen;
		isTimeMode = false;
		init(x, y, type);
	}
	
	/**
	 * Every pooled reuse goes through here: it resets the flags and the fog clock, and builds the
	 * fog animation only once per instance.
	 */
	private void init(float x, float y, int type) {
		this.type = type;
		
		this.setX(x - 10f);
		// x is shifted 10 px left now; setTextureRegion later moves it left by half the sprite
		// width.
		this.setY(generateY(y));
		
		isPlat = false;

		isLive = true;
		isDead = false;
		if (dieFogAnimation == null) {
			dieFogAnimation = new Animation(0.1f, Assets.instance.dieFogs);
		}
		dieAnimationStateTime = 0;
	}
	
	/**
	 * Rows are 48 px apart. Type 4 sits 40 px below its row line and the others 24 px above, so y
	 * = 2 gives 56 for type 4 and 120 otherwise.
	 */
	private float generateY(float y) {
		if (type == 4) {
			return y * 48f - 40;
		} else {
			return y * 48f + 24;
		}
	}
	
	private int getSeasonIndex() {
		if (isTimeMode) {
			return gameScreenTimeMode.currentSeasonIndex;
		} else {
			return gameScreen.currentSeasonIndex;
		}
	}
	
	/**
	 * Called on every act, but it only works once per use: when the screen for the current mode is
	 * set and the region is still null. The season index selects the sprite set, and the code
	 * expects it to be 1, 2 or 3.
	 */
	public void setTextureRegion() {
		boolean thisReady = isTimeMode ? gameScreenTimeMode != null : gameScreen != null;
		if (thisReady) {
			if (textureRegion == null) {
				switch (getSeasonIndex()) {
					case 1:
						textureRegion = Assets.instance.obstacle1[type - 1];
						if (type == 4) {
							decorateTextureRegion = Assets.instance.obstacle_4_a[0];
						}
						break;
					case 2:
						textureRegion = Assets.instance.obstacle2[type - 1];
						if (type == 4) {
							decorateTextureRegion = Assets.instance.obstacle_4_a[1];
						}
						break;
					case 3:
						textureRegion = Assets.instance.obstacle3[type - 1];
						if (type == 4) {
							decorateTextureRegion = Assets.instance.obstacle_4_a[2];
						}
						break;
				}
				this.setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
				// Half the width uses integer division, so a 45 px sprite moves 22 px left.
				this.moveBy(-textureRegion.getRegionWidth() / 2, 0);
				setRotation(0);
				// Type 1 starts at 70% height and scales from its bottom edge, so it stays
				// grounded while it pulses.
				if (type == 1) {
					this.setScaleY(0.7f);
					this.setOriginY(0f);
				} else {
					this.setScaleY(1f);
				}
				// Centring the origin makes type 5 spin about its middle in act.
				if (type == 5) {
					this.setOrigin(getWidth() / 2, getHeight() / 2);
				}
				// Width is cached for draw, which re-reads the height every frame.
				if (type == 4) {
					decorateWidth = decorateTextureRegion.getRegionWidth();
					decorateHeight = decorateTextureRegion.getRegionHeight();
				}
			}
		}
	}
	
	private TextureRegion decorateTextureRegion;
	private float decorateWidth;
	private float decorateHeight;
	
	/**
	 * Keeps scaleY within 0.7 to 1, so 0.99 + 0.02 yields 1.
	 */
	private void changeScaleY(float changeY) {
		float scaleYAdd = this.getScaleY() + changeY;
		if (scaleYAdd > 1f) {
			scaleYAdd = 1f;
		} else if (scaleYAdd < 0.7f) {
			scaleYAdd = 0.7f;
		}
		this.setScaleY(scaleYAdd);
	}
	
	/**
	 * The sprite is set first because setTextureRegion shifts x by its width. Contact is tested at
	 * this frame's new position, and removal runs last.
	 */
	@Override
	public void act(float delta) {
		setTextureRegion();
		if (isDead) {
			dieAnimationStateTime += delta;
		}
		// type 5 obstacles move a bit faster and rotate once inside the window range
		if (type == 5 && this.getX() <= 800) {
			// Speed times 100 gives pixels per act call; delta is not applied here, though
			// rotation uses it at 120 degrees per second. Type 5 gains one extra pixel per call
			// once x is at most 800.
			this.moveBy(-getSpeed() * 100 - 1, 0);
			
			this.rotateBy(120 * delta);
		} else {
			this.moveBy(-getSpeed() * 100, 0);
		}
		
		updateType1Obstacle();
		
		// test if player collide with obstacle 
		if (getPlayer().isImba() && !isTimeMode) {
			// Normal mode only: an invincible player passes through with no collision handling,
			// while time mode ignores isImba.
			isLive = false;
		} else {
			if (isLive && checkCollide()) {
				dealCollide();
			}
		}
		
		// getRight below 0 means fully past the left edge. Freeing to the pool calls reset, which
		// leaves isShouldDismiss alone, so it is cleared here.
		if (this.getRight() < 0 || isShouldDismiss) {
			if (isTimeMode) {
				gameScreenTimeMode.layer1Stage.getRoot().removeActor(this);
				gameScreenTimeMode.obstaclePool.free(this);
			} else {
				gameScreen.layer1Stage.getRoot().removeActor(this);
				gameScreen.obstaclePool.free(this);
			}
			isShouldDismiss = false;
		}
	}
	
	private float getSpeed() {
		return isTimeMode ? gameScreenTimeMode.speed : gameScreen.distancePerFrameTime;
	}
	
	private Player getPlayer() {
		return isTimeMode ? gameScreenTimeMode.player : gameScreen.player;
	}
		
	/**
	 * While live, type 1 pulses between 0.7 and 1 in 0.02 steps per act, about 15 calls each way.
	 * After contact it grows back toward full height in 0.2 steps.
	 */
	private void updateType1Obstacle() {
		if (type == 1) {
			// type 1 animation
			if (isLive) {
				if (type1ScaleBig) {
					changeScaleY(0.02f);
				} else {
					changeScaleY(-0.02f);
				}
				
				// Direction flips only after the clamp has reached a bound.
				if (this.getScaleY() >= 1)  {
					type1ScaleBig = false;
				} else if (this.getScaleY() <= 0.7f) {
					type1ScaleBig = true;
				}
			} else {
				if (this.getScaleY() < 1) {
					changeScaleY(0.2f);
				}
			}
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Nothing is drawn unless part of the sprite lies between x 0 and 800.
		if (this.getX() <= 800 && this.getRight() >= 0) {
			// draw vapor animation if obstacle is dead
			if (isDead) {
				// The fog does not loop; it is centred on the obstacle and stops showing once
				// finished, while act keeps moving the obstacle until removal.
				if (!dieFogAnimation.isAnimationFinished(dieAnimationStateTime)) {
					TextureRegion dieRegion = dieFogAnimation.getKeyFrame(dieAnimationStateTime, false);
					if (dieRegion == null) {
						// do nothing
					} else {
						batch.draw(dieRegion, this.getX() + this.getWidth() / 2 - dieRegion.getRegionWidth() / 2, 
								this.getY() + this.getHeight() / 2 - dieRegion.getRegionHeight() / 2, 
								0, 0, 
								dieRegion.getRegionWidth(), dieRegion.getRegionHeight(), 
								1, 1, 0);
					}
				}
				return;
			}
			
			// draw obstacle
			if (textureRegion == null) {
			} else {
				// only type 4 draws its decoration up to the top of the screen
				if (type == 4) {
					// Decoration tiles use the live season index, while decorateWidth was cached
					// when the sprite was chosen.
					int index;
					if (isTimeMode) {
						index = gameScreenTimeMode.currentSeasonIndex;
					} else {
						index = gameScreen.currentSeasonIndex;
					}
					float decorateY = this.getY() + this.getHeight();
					float decorateX = this.getX() + this.getWidth() / 2 - decorateWidth / 2;
					// Tiles stack upward from the obstacle's top until y reaches 480. With the top
					// at 200 and a height of 100, tiles are drawn at 200, 300 and 400.
					decorateHeight = Assets.instance.obstacle_4_a[index - 1].getRegionHeight();
					while (decorateY < 480) {
						batch.draw(Assets.instance.obstacle_4_a[index - 1], 
								decorateX, 
								decorateY);
						decorateY += decorateHeight;
					}
				}
				
				// Origin, scale and rotation are passed so type 1's squash and type 5's spin show.
				batch.draw(textureRegion, 
						this.getX(), this.getY(), 
						this.getOriginX(), this.getOriginY(), 
						this.getWidth(), this.getHeight(), 
						this.getScaleX(), this.getScaleY(), 
						this.getRotation());
			}
		}
	}

	/**
	 * Called by the pool on free. Regions and screens are cleared so the next init and
	 * setTextureRegion rebuild them; init sets position and flags again, and setTextureRegion sets
	 * scale and rotation.
	 */
	@Override
	public void reset() {
		gameScreenTimeMode = null;
		gameScreen = null;
		type = 0;
		textureRegion = null;
		this.decorateTextureRegion = null;
	}
	
	/**
	 * True once the player has landed on this type 2 or 6 obstacle; from then on any overlap
	 * counts as standing on it.
	 */
	boolean isPlat;
	/**
	 * Push copied into the player's collidedX on a blocking contact: minus the scroll speed for a
	 * side hit, 0 otherwise.
	 */
	float diffX = 0;
	/**
	 * True when contact counts as from above, which lets types 1, 2 and 6 launch or carry instead
	 * of block.
	 */
	private boolean isCollideDirectionV;
	/**
	 * The player's box is centred on the player's x in pixels, with its bottom 20 px below the
	 * player's y. Types 3, 4 and 5 use 30 px height when ROLLING and 20 px width when rushing
	 * down; types 1, 2 and 6 keep 60 by 80. Player x 2.0 gives a box left edge of 170.
	 */
	private boolean checkCollide() {
		// check if player rectangle intersects with obstacle rectangle
		float playerHeight = PLAYER_HEIGHT;
		float playerWidth = PLAYER_WIDTH;
		if (type != 1 && type != 2 && type != 6) {
			if (getPlayer().playState == PlayerState.ROLLING) {
				playerHeight = PLAYER_HEIGHT_ROLL;
			} else { 
				playerHeight = PLAYER_HEIGHT;
			}
			
			if (getPlayer().isRushDown) {
				playerWidth = PLAYER_WIDTH_RUSH_DOWN;
			} else {
				playerWidth = PLAYER_WIDTH;
			}
		}
		
		playerRectangle.set(getPlayer().x * 100 - playerWidth / 2, 
				getPlayer().y * 100 - 20, 
				playerWidth, playerHeight);
		switch(type) {
			// type 1
			case 1:
				mRectangle.set(this.getX(), 
						this.getY(), 
						this.getWidth(), this.getHeight());
				break;
				
			// type 2
			case 2:
				mRectangle.set(this.getX(), 
						this.getY(), 
						this.getWidth(), this.getHeight());
				break;
				
			// type 3
			case 3:
				// Type 3 trims 20 px off the right and 40 px off the top. The box uses unscaled,
				// unrotated size.
				mRectangle.set(this.getX(), 
						this.getY(), 
						this.getWidth() - 20, this.getHeight() - 40);
				break;
			
			// type 4
			case 4:
				// Type 4 is inset 1 px on each side and its bottom is raised 2 px.
				mRectangle.set(this.getX() + 1, 
						this.getY() + 2, 
						this.getWidth() - 2, this.getHeight());
				break;
				
			// type 5
			case 5:
				// Type 5 trims 10 px off the right and top, ignoring rotation.
				mRectangle.set(this.getX(), 
						this.getY(), 
						this.getWidth() - 10, this.getHeight() - 10);
				break;
				
			// type 6
			case 6:
				mRectangle.set(this.getX(), 
						this.getY(), 
						this.getWidth(), this.getHeight());
				break;
		}
		
		// While the player is RAISING, a platform stops colliding, so a jump can leave it.
		if (isPlat) {
			if (getPlayer().playState == PlayerState.RAISING) {
				return false;
			}
		}
		if (playerRectangle.overlaps(mRectangle)) {
			// Any overlap with an existing platform counts as from above; otherwise
			// isPlayerJumpOntoObstacle decides.
			if (isPlat || isPlayerJumpOntoObstacle()) {
				isCollideDirectionV = true;
			} else {
				isCollideDirectionV = false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Counts as a side hit only when the box bottom is at or below the obstacle top and the
	 * player's centre is left of its left edge, and then diffX is minus the speed. For example, a
	 * bottom at 150 against a top at 160, with the player to the left, is a side hit. Any other
	 * overlap counts as landing from above.
	 */
	private boolean isPlayerJumpOntoObstacle() {
		if (getPlayer().y * 100 - 20 <= this.getTop() && getPlayer().x * 100 < this.getX()) {
			diffX = -getSpeed();
			return false;
		} else {
			diffX = 0;
			return true;
		}
	}
	
	/**
	 * isLive is cleared first and the type handlers may set it back.
	 */
	private void dealCollide() {
		// mark the obstacle as no longer live and handle the collision according to type
		isLive = false;
		// Both bounce handlers always return true, so only types other than 1, 2 and 6 reach
		// playerCollide.
		switch (type) {
			case 1:
				if (bigBounceCollide()) {
					return;
				}
				break;
			case 2:
				if (bounceCollide()) {
					return;
				}
				break;
			case 6:
				if (bounceCollide()) {
					return;
				}
				break;
		}
		playerCollide();
		
	}

	// works for type 1
	private boolean bigBounceCollide() {
		// A top contact, while the player is not RAISING or JUMP_AGAIN, launches the player, plays
		// the spring sound, calls smallRush and clears the blocked flag and collidedX. The
		// obstacle stays not live, so it springs once and then regrows in updateType1Obstacle. Any
		// other contact blocks the player with diffX and stays live to be retested.
		if (isCollideDirectionV && !(getPlayer().playState == PlayerState.RAISING || 
				getPlayer().playState == PlayerState.JUMP_AGAIN)) {
			playerJump();
			Assets.instance.addSound(Assets.instance.springSound);
			if (isTimeMode) {
				gameScreenTimeMode.smallRush();
			} else {
				gameScreen.smallRush();
			}
		
			if (isTimeMode) {
				gameScreenTimeMode.isCollided = false;
				gameScreenTimeMode.player.collidedX = 0;
			} else {
				gameScreen.isPlayerColliding = false;
				gameScreen.player.collidedX = 0;
			}
			isLive = false;
			return true;
		}
		if (isTimeMode) {
			gameScreenTimeMode.isCollided = true;
			gameScreenTimeMode.player.collidedX = diffX;

		} else {
			gameScreen.isPlayerColliding = true;
			gameScreen.player.collidedX = diffX;
		}
		isLive = true;
		
		return true;
	}
	
	// works for type 2 or 6
	private boolean bounceCollide() {
		// On an existing platform the player is frozen unless RAISING. A first top contact makes
		// this a platform: a FALLING player switches to RUNNING, jump power resets and isFreezed
		// is set. A side hit, or a top hit while RAISING or JUMP_AGAIN, blocks the player as type
		// 1 does, and the obstacle stays live in every case.
		if (isPlat) {
			// normal falling together with platform 
			isLive = true;
			if (!(getPlayer().playState == PlayerState.RAISING)) {
				getPlayer().isFreezed = true;
			}
		} else {
			if (isCollideDirectionV && !(getPlayer().playState == PlayerState.RAISING || 
					getPlayer().playState == PlayerState.JUMP_AGAIN)) {
				// platform
				if (getPlayer().playState == PlayerState.FALLING) {
					getPlayer().changeState(PlayerState.RUNNING);
				}
				getPlayer().resetJumpPower();

				isPlat = true;
				getPlayer().isFreezed = true;
			}else {
				if (isTimeMode) {
					gameScreenTimeMode.isCollided = true;
					gameScreenTimeMode.player.collidedX = this.diffX;
				} else {
					gameScreen.isPlayerColliding = true;
					gameScreen.player.collidedX = this.diffX;
				}
			}
			// normal collide
			isLive = true;
		}
		
		return true;
	}
	
	/**
	 * Velocity is zeroed first, so the 5.2 upward impulse gives the same launch whatever the
	 * player's motion. jumpCount is set after resetJumpPower.
	 */
	private void playerJump() {
		getPlayer().body.setLinearVelocity(0, 0);
		getPlayer().body.applyLinearImpulse(0, 5.2f, 0, 0, true);
		getPlayer().changeState(PlayerState.RAISING);
		getPlayer().resetJumpPower();
		getPlayer().jumpCount = 15;
	}
	
	/**
	 * Setting this makes the next act detach and free the obstacle even while it is on screen.
	 */
	public boolean isShouldDismiss;
	
	/**
	 * With a shell, purchaseShell is called and this obstacle turns to fog; without one, the
	 * player is flagged as hit.
	 */
	private void playerCollide() {
		if (getPlayer().isHaveShell) {
			getPlayer().purchaseShell();
			this.isDead = true;
		} else {
			getPlayer().isBeHit = true;
		}
	}
}
