/*
 * Runs an interactive tutorial that teaches jump, roll and rush, then sends the player to level
 * select. A Box2D world holds a ground edge and the player body, while four 800-wide stages draw
 * in layers: scrolling game objects, UI buttons, the step hints, and an intro dialog. The shared
 * field helpProcess is the step counter: -1 intro, 0 clear a low obstacle, 1 collect two golds, 2
 * pass a hanging obstacle, 3 rush to the finish, 4 done. Obstacles and golds report hits through
 * isPlayerSafe and isGet in their act methods, and Helper reads these flags to reset the step or
 * advance it. Every scrolling actor moves by SPEED, which stays 0 until the intro is dismissed.
 */
package com.me.mygdxgame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.mygdxgame.RunGame;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.gameobject.Player;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class HelpScreen implements Screen {
    /**
     * 引导页面
     * */
    RunGame game;
    /**
     * Box2D world with gravity -26 on y, stepped once per frame in render; its contact listener is
     * what turns a jump back into running on landing.
     */
    World world;
    /**
     * The player's start y in world units, given to Player; the physics body is then placed at
     * x 1.4, y 1.3, which is pixel 140, 130 at the 100 pixels per unit scale used by the obstacle
     * checks.
     */
    final float PLAYER_START_Y = 1.4f;

        /* 所有的ui */
    Stage uiStage;
    /**
     * Pressing this button sets both addSpeed and isRushOk.
     */
    Image rush;//加速
    /**
     * Latches true on the first rush press and is never cleared; End scrolls only after this, and
     * step 3 can finish only after this.
     */
    boolean isRushOk = false;
    Image jump;
    Image roll;
    Image pause;//暂停

        /* 游戏界面 */
    Stage gameStage;
    Background background;
    Ground ground;

        /* 帮助stage */
    Stage helpStage;
    /**
     * Step counter read by Helper, render and Gold; -1 shows the intro dialog, 0 to 3 are the
     * tutorial steps, 4 means finished.
     */
    int helpProcess = -1;
        //结束时的title
            Image title;
        //结束时的tap
            Image tap;

        //防止重复触发的触摸间隔
    static final long TOUCH_TIME = 400;
    /**
     * Starts at 0, so the first canTouch call always passes.
     */
    long lastTouchTime;
    /**
     * Returns true at most once per TOUCH_TIME window and restarts the window when it does; e.g.
     * with lastTouchTime 1000, a call at 1300 returns false and a call at 1401 returns true and
     * stores 1401. It debounces the Back key, which isKeyPressed reports on every frame while
     * held.
     */
    boolean canTouch() {
        boolean temp = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTouchTime > TOUCH_TIME) {
            lastTouchTime = System.currentTimeMillis();
            temp = true;
        }
        return temp;
    }

    /* 箭头图片标示按哪个键 */
        Image jiantou1;
        /**
         * Arrows bounce over the rush (1), roll (2) and jump (3) buttons; Helper shows only the
         * arrow for the current step.
         */
        Image jiantou2;
        Image jiantou3;

        /* 游戏中的内容 */
            class MyGround {
            }

            /**
             * Created only when step 3 starts; step 3 ends once it has scrolled fully off the left
             * edge.
             */
            End end;
            class End extends Image {
                /**
                 * 终点
                 * */
                public End() {
                    // Starts at x 1600, twice the viewport width, so it arrives after the row of
                    // ten golds that step 3 spawns at 800 to 1232.
                    super(Assets.instance.end);
                    this.setPosition(1600, 70);
                }

                @Override
                public void act(float delta) {
                    // Holds still until the first rush press; the overridden act does not call
                    // super.
                    if (isRushOk) {
                        // Moves left by 60 × SPEED pixels per second, e.g. 360 per second at the
                        // base speed 6 and 720 at the cap 12.
                        moveBy((-60)*delta*SPEED, 0);
                    }
                }
            }


            /**
             * obstacle1 is the step 0 ground obstacle; obstacle2 is the step 2 hanging one.
             */
            Obstacle obstacle1;
            Obstacle obstacle2;
            /**
             * Moving hazard whose type indexes Assets.instance.obstacle1 and selects the hit box;
             * type 3 also draws a chain above itself.
             */
            class Obstacle extends Image {
                int type;
                public Obstacle(int type) {
                    super(Assets.instance.obstacle1[type]);
                    // x 800 is the right edge of the 800-wide viewport, so each obstacle enters
                    // from just off screen.
                    this.setPosition(800, 80);
                    switch (type) {
                        case 3:
                            // Type 3 sits higher at y 140, leaving a gap between it and the
                            // ground.
                            this.setY(140);
                            break;
                    }
                    this.type = type;
                }

                @Override
                public void act(float delta) {
                    // Scrolls whenever SPEED is nonzero, unlike End, which waits for the rush
                    // press.
                    moveBy((-60)*delta*SPEED, 0);
                    // The player position is in world units; multiplying by 100 maps it to this
                    // stage's pixel coordinates, the same scale as the ground edge at height 0.8.
                    float playerX = player.x*100;
                    float playerY = player.y*100;
                    //aabb
                    if (type == 3) {
                        // Rolling shifts the player's box 10 pixels down, which is what lets a
                        // roll pass under the raised type 3 obstacle.
                        float playerAddHeight = 0;
                        if (player.playState == Player.PlayerState.ROLLING) {
                            playerAddHeight = -10;
                        }
                        // A miss needs a gap on any one side. The player box spans x ±5 and from 5
                        // below to 40 above the player point, and the obstacle box is trimmed 3
                        // pixels on each side and 5 at the top. E.g. with the obstacle at x 400,
                        // playerX 396 gives 401 < 403, so the player is safe.
                        if (!(playerX+5 < this.getX()+3 || playerX-5 > this.getRight()-3 || playerY-5+playerAddHeight > this.getTop()-5 || playerY+40+playerAddHeight < this.getY())) {
                            // Only ever sets the flag false; Helper sets it back to true when it
                            // rewinds the step.
                            isPlayerSafe = false;
                        }
                    } else {
                        // Other types test a 20-by-20 square around the player point against the
                        // full image bounds.
                        if (!(playerX+10 < this.getX() || playerX-10 > this.getRight() || playerY-10 > this.getTop() || playerY+10 < this.getY())) {
                            isPlayerSafe = false;
                        }
                    }
                }

                @Override
                public void draw(Batch batch, float parentAlpha) {
                    // Draws the obstacle first, then stacks copies of the chain segment from its
                    // top edge upward.
                    super.draw(batch, parentAlpha);
                    if (type == 3) {
                        float drawY = this.getTop();
                        // Centers the segment horizontally on the obstacle.
                        float drawX = this.getX() + this.getWidth() / 2 - Assets.instance.obstacle_4_a[0].getRegionWidth()/2;

                        float drawHeight = Assets.instance.obstacle_4_a[0].getRegionHeight();
                        // Tiles one segment height at a time until y reaches 480, past the top of
                        // the 400-high game viewport, so the chain always reaches off screen.
                        while (drawY < 480) {
                            batch.draw(Assets.instance.obstacle_4_a[0], drawX, drawY);
                            drawY += drawHeight;
                        }
                    }
                }
            }



            /**
             * Step 1 pair, placed 48 pixels apart; Helper checks both and may recycle them.
             */
            Gold gold1;
            Gold gold2;
            /**
             * Pickup that removes itself from the stage when the player comes near and records the
             * pickup in isGet.
             */
            class Gold extends Image {
                /**
                 * Set on pickup; Helper clears it and re-adds the gold when step 1 restarts.
                 */
                boolean isGet;
                public Gold(float x, float y) {
                    super(Assets.instance.gold1);
                    this.setPosition(x, y);
                    isGet = false;
                }

                @Override
                public void act(float delta) {
                    if ((helpProcess == 3) && isRushOk) {
                        moveBy((-60)*delta*SPEED, 0);
                    } else {
                        moveBy((-60)*delta*SPEED, 0);
                    }

                    // Same ×100 world-to-pixel scaling as in Obstacle.
                    float playerX = player.x*100;
                    float playerY = player.y*100;
                    //aabb
                    if (!(playerX+50 < this.getX() || playerX-50 > this.getRight() || playerY-50 > this.getTop() || playerY+50 < this.getY())) {
                        isGet = true;
                        // After removal the gold no longer acts, so its x stays where it was
                        // collected until Helper adds it back.
                        this.getStage().getRoot().removeActor(this);
                    }
                }
            }



            /* 玩家 */
                Player player;

        /* 背景 */
            class Background extends Actor {

                /**
                 * Draws the sky and the ground image twice each, side by side, at fixed positions;
                 * it does not scroll.
                 */
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    //天空
                    batch.draw(Assets.instance.assetSeason1.assetBackground.backgroundSky, 0, 100);
                    batch.draw(Assets.instance.assetSeason1.assetBackground.backgroundSky, Assets.instance.assetSeason1.assetBackground.backgroundSky.getRegionWidth(), 100);
                    //地面
                    batch.draw(Assets.instance.assetSeason1.assetBackground.backgroundGround, 0, 0);
                    batch.draw(Assets.instance.assetSeason1.assetBackground.backgroundGround, Assets.instance.assetSeason1.assetBackground.backgroundGround.getRegionWidth(), 0);
                }
            }

            /* 地面 要循环 */
            class Ground extends Actor {
                /**
                 * Width of one rock tile, used as both the wrap distance and the spacing between
                 * tiles.
                 */
                float perGroundWidth = Assets.instance.assetSeason1.assetRock.rockMiddle.getRegionWidth();

                public Ground() {

                }

                @Override
                public void act(float delta) {
                    moveBy((-60)*delta*SPEED, 0);
                    // After moving a full tile left, it jumps back by one tile width, so x stays
                    // between -perGroundWidth and 0 and the identical tiles look continuous; e.g.
                    // with width 200, x -203 becomes -3.
                    if (this.getX() <= -perGroundWidth) {
                        setX(this.getX()+perGroundWidth);
                    }



                }


                @Override
                public void draw(Batch batch, float parentAlpha) {
                    // Eight tiles from the current x at y -70; together with the wrap, the strip
                    // always starts at or left of the screen edge.
                    batch.draw(Assets.instance.assetSeason1.assetRock.rockMiddle, this.getX(), -70);
                    batch.draw(Assets.instance.assetSeason1.assetRock.rockMiddle, this.getX()+perGroundWidth, -70);
                    batch.draw(Assets.instance.assetSeason1.assetRock.rockMiddle, this.getX()+perGroundWidth*2, -70);
                    batch.draw(Assets.instance.assetSeason1.assetRock.rockMiddle, this.getX()+perGroundWidth*3, -70);
                    batch.draw(Assets.instance.assetSeason1.assetRock.rockMiddle, this.getX()+perGroundWidth*4, -70);
                    batch.draw(Assets.instance.assetSeason1.assetRock.rockMiddle, this.getX()+perGroundWidth*5, -70);
                    batch.draw(Assets.instance.assetSeason1.assetRock.rockMiddle, this.getX()+perGroundWidth*6, -70);
                    batch.draw(Assets.instance.assetSeason1.assetRock.rockMiddle, this.getX()+perGroundWidth*7, -70);
                }
            }

            /* 引导流程 */
                class Helper extends Actor {
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        // Assets.instance.helps needs at least four entries, one per step 0 to 3.
                        if (helpProcess >= 0 && helpProcess <= 3) {
                            //帮助图标
                            batch.draw(Assets.instance.helps[helpProcess], 154, 323);
                        }
                        //对勾
                        switch (helpProcess) {
                            // Shows frame 1 of helpDuigou once the obstacle's x falls to 10 or
                            // below, and frame 0 before that; this does not check whether the
                            // player was hit.
                            case 0:
                                if (obstacle1.getX() > 10) {
                                    batch.draw(Assets.instance.helpDuigou[0], 375, 267);
                                } else {
                                    batch.draw(Assets.instance.helpDuigou[1], 375, 267);
                                }
                                break;
                            case 1:
                                // Step 1 shows frame 1 only when both golds have been collected.
                                if (gold1.isGet && gold2.isGet) {
                                    batch.draw(Assets.instance.helpDuigou[1], 375, 267);
                                } else {
                                    batch.draw(Assets.instance.helpDuigou[0], 375, 267);
                                }
                                break;
                            case 2:
                                if (obstacle2.getX() > 10) {
                                    batch.draw(Assets.instance.helpDuigou[0], 375, 267);
                                } else {
                                    batch.draw(Assets.instance.helpDuigou[1], 375, 267);
                                }
                                break;
                        }
                    }

                    @Override
                    public void act(float delta) {
                        // Runs once per helpStage act. Each step finishes in two phases: the first
                        // successful frame stamps timeGouShow, and the step advances only after
                        // GOU_TIME (1000 ms) more, so the check shows for a second. A timeGouShow
                        // of 0 means no stamp has been taken yet.
                        switch (helpProcess) {
                            case 0:
                                // Success means the obstacle is fully past the left edge (right <
                                // 0) with no hit recorded.
                                if (obstacle1.getRight() < 0 && isPlayerSafe) {
                                    if (timeGouShow != 0 && System.currentTimeMillis() - timeGouShow > GOU_TIME) {
                                        helpProcess = 1;
                                        // Removes obstacle1 and spawns the step 1 golds at y 320,
                                        // high enough that the player must jump for them.
                                        obstacle1.getStage().getRoot().removeActor(obstacle1);
                                        gold1 = new Gold(800, 320);
                                        gold2 = new Gold(848, 320);
                                        gameStage.addActor(gold1);
                                        gameStage.addActor(gold2);
                                        // Clears the stamp so the next step starts its own
                                        // one-second wait.
                                        timeGouShow = 0;
                                    } else if (timeGouShow == 0) {
                                        timeGouShow = System.currentTimeMillis();
                                    }
                                } else if (!isPlayerSafe){
                                    obstacle1.setX(800);
                                    isPlayerSafe = true;
                                }
                                break;
                            case 1:
                                if (gold1.isGet && gold2.isGet) {
                                    if (timeGouShow != 0 && System.currentTimeMillis() - timeGouShow > GOU_TIME) {
                                        helpProcess = 2;
                                        // Type 3 is the raised obstacle, and the arrow moves from
                                        // the jump button to the roll button.
                                        obstacle2 = new Obstacle(3);
                                        gameStage.addActor(obstacle2);
                                        jiantou3.setVisible(false);
                                        jiantou2.setVisible(true);
                                        timeGouShow = 0;
                                    } else if (timeGouShow == 0) {
                                        timeGouShow = System.currentTimeMillis();
                                    }
                                } else if (gold2.getRight() < 0 || gold1.getRight() < -48) {
                                    // Collected golds are re-added so the retry shows the full
                                    // pair again.
                                    if (gold1.isGet) {
                                        gold1.isGet = false;
                                        gameStage.addActor(gold1);
                                    }
                                    if (gold2.isGet) {
                                        gold2.isGet = false;
                                        gameStage.addActor(gold2);
                                    }
                                    gold1.setX(800);
                                    gold2.setX(848);
                                }
                                break;
                            case 2:
                                // Same success, wait and retry pattern as step 0, with obstacle2.
                                if (obstacle2.getRight() < 0 && isPlayerSafe) {
                                    if (timeGouShow != 0 && System.currentTimeMillis() - timeGouShow > GOU_TIME) {
                                        helpProcess = 3;
                                        // Ten golds at x 800, 848, … 1232 along the running height
                                        // y 140; nothing tracks whether they are collected.
                                        for (int i = 0; i < 10; i++) {
                                            Gold gold = new Gold(800+i*48, 140);
                                            gameStage.addActor(gold);
                                        }
                                        end = new End();
                                        gameStage.addActor(end);
                                        jiantou2.setVisible(false);
                                        // The arrow moves to the rush button, the last skill
                                        // taught.
                                        jiantou1.setVisible(true);
                                        timeGouShow = 0;
                                    } else if (timeGouShow == 0) {
                                        timeGouShow = System.currentTimeMillis();
                                    }
                                } else if (!isPlayerSafe) {
                                    isPlayerSafe = true;
                                    obstacle2.setX(800);
                                }
                                break;
                            case 3:
                                // While rush is held, SPEED rises by 0.4 per frame and stops once
                                // it reaches 12; float rounding can leave it a little over 12.
                                if (addSpeed) {
                                    if (SPEED < 12) {
                                        SPEED += 0.4f;
                                    }
                                } else {
                                    // After release, SPEED falls by 0.6 per frame and is clamped
                                    // at 6; e.g. 6.2 drops to 5.6 and is clamped back to 6.
                                    if (SPEED > 6) {
                                        SPEED -= 0.6f;
                                        if (SPEED < 6) {
                                            SPEED = 6;
                                        }
                                    }
                                }
                                // Finishes only after at least one rush press and once the finish
                                // marker has scrolled fully past the left edge.
                                if (isRushOk && end.getRight() <= 0) {
                                    helpProcess = 4;
                                    end.getStage().getRoot().removeActor(end);
                                    jiantou1.setVisible(false);
                                    title.setVisible(true);
                                    tap.setVisible(true);
                                    // Dims every game and UI actor and stops all scrolling behind
                                    // the end title and tap prompt.
                                    for(Actor actor:gameStage.getActors()) {
                         	                actor.setColor(Color.DARK_GRAY);
                         	        }
                         	        gameStage.getBatch().setColor(Color.DARK_GRAY);
                         	        for(Actor actor:uiStage.getActors()) {
                         	                actor.setColor(Color.DARK_GRAY);
                         	        }
                         	        SPEED = 0;
                         	        // With no input processor, the buttons stop reacting, and
                         	        // render's justTouched poll is the only way to leave the
                         	        // screen.
                         	        Gdx.input.setInputProcessor(null);
                                }
                                break;
                        }
                    }

                }
            /**
             * Intro dialog stage, which holds the input until its OK button or the Back key starts
             * step 0.
             */
            Stage firstStage;
            /**
             * On the start of any contact, a player in any state other than running, rolling or
             * UFO, such as jumping, is switched back to running and its isRushDown flag is
             * cleared; this is how landing on the ground edge ends a jump or a dive.
             */
            class MyContactListener implements ContactListener {

                @Override
                public void beginContact(Contact contact) {
                    if (player.playState != Player.PlayerState.RUNNING && player.playState != Player.PlayerState.ROLLING && player.playState != Player.PlayerState.UFO) {
                        player.changeState(Player.PlayerState.RUNNING);
                        if (player.isRushDown) {
                            player.isRushDown = false;
                        }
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
             * True only while the rush button is held down; Helper reads it in step 3 to raise or
             * lower SPEED.
             */
            boolean addSpeed;
            /**
             * Multiplier for every scroll speed; 0 freezes the scene during the intro and after
             * the finish, 6 is the base speed and 12 the rush cap.
             */
            float SPEED = 0;
            String TAG = "HelpScreen";


            // 一些间隔时间
            long timeGouShow = 0;
            /**
             * How long, in milliseconds, a step's check shows before the next step begins.
             */
            final long GOU_TIME = 1000;

            /**
             * The init order matters. Assets must load before any Image is built, and the game, UI
             * and help stages must all exist before initFirstStage, because grayStage touches all
             * three.
             */
            public HelpScreen(RunGame game) {
                this.game = game;
                /* 载入资源 */
                Assets.instance.initHelp();


                /* 载入上面的背景，游戏舞台，一些触发舞台*/
                initGameStage();

                /* 载入世界 初始化 */
                initWorld();

                /* 载入人物*/
                initPlayer();

                /* 载入UI */
                initUi();

                initHelpStage();

                // Created last so that it can take the input processor and set helpProcess to -1.
                initFirstStage();



            }

            /**
             * Builds the intro dialog, dims the other stages behind it, and gives it the input.
             */
            void initFirstStage() {
                grayStage();
                firstStage = new Stage(new StretchViewport(800, 480));

                Image ok = new Image(Assets.instance.helpFirstOk);
                ok.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Starts step 0: restores colors, starts scrolling at speed 6, shows the
                        // arrow over the jump button, and hands input to the UI buttons.
                        lightStage();
                        helpProcess = 0;
                        SPEED = 6;
                        jiantou3.setVisible(true);
                        Gdx.input.setInputProcessor(uiStage);
                    }
                });
                ok.setPosition(314, 135);
                firstStage.addActor(ok);

                Image firstTitle = new Image(Assets.instance.helpFirstTitle);
                firstTitle.setPosition(238, 204);
                firstStage.addActor(firstTitle);

                Gdx.input.setInputProcessor(firstStage);
                // -1 makes render draw this stage and skip the player.
                helpProcess = -1;
            }


            /**
             * Tints both the batches and the actors. Images draw with their own actor color, while
             * Background, Ground, Helper, the chain and the player skeleton draw straight through
             * a batch with whatever color it holds.
             */
            void grayStage() {
                uiStage.getBatch().setColor(Color.DARK_GRAY);
                gameStage.getBatch().setColor(Color.DARK_GRAY);
                helpStage.getBatch().setColor(Color.DARK_GRAY);

                for (Actor actor : uiStage.getActors()) {
                    actor.setColor(Color.DARK_GRAY);
                }

                for (Actor actor : gameStage.getActors()) {
                    actor.setColor(Color.DARK_GRAY);
                }

                for (Actor actor : helpStage.getActors()) {
                    actor.setColor(Color.DARK_GRAY);
                }
            }

            /**
             * Undoes grayStage by setting every batch and actor color back to white.
             */
            void lightStage() {
                uiStage.getBatch().setColor(Color.WHITE);
                gameStage.getBatch().setColor(Color.WHITE);
                helpStage.getBatch().setColor(Color.WHITE);

                for(Actor actor:uiStage.getActors()) {
                    actor.setColor(Color.WHITE);
                }

                for(Actor actor:gameStage.getActors()) {
                    actor.setColor(Color.WHITE);
                }

                for(Actor actor:helpStage.getActors()) {
                    actor.setColor(Color.WHITE);
                }
            }


            void initGameStage() {
                // This stage is 800 by 400 while the others are 800 by 480; each one stretches to
                // the full screen, so game y coordinates are scaled differently from UI y
                // coordinates.
                gameStage = new Stage(new StretchViewport(800, 400));
                background = new Background();
                gameStage.addActor(background);
                ground = new Ground();
                gameStage.addActor(ground);





                // Type 2 starts at ground height y 80, so step 0 is cleared by jumping.
                obstacle1 = new Obstacle(2);
                gameStage.addActor(obstacle1);


                for(Actor actor:gameStage.getActors()) {
                    actor.setColor(Color.DARK_GRAY);
                }
            }

            void initWorld() {
                // The second argument lets resting bodies sleep.
                world = new World(new Vector2(0, -26), true);
                world.setContactListener(new MyContactListener());

                EdgeShape edgeShape = new EdgeShape();
                // An edge 4.8 units wide centered on the body at (2.4, 0.8), so the ground runs
                // from x 0 to 4.8 at height 0.8, which is 0 to 480 pixels at y 80 in the ×100
                // stage scale.
                edgeShape.set(new Vector2(-2.4f, 0), new Vector2(2.4f, 0));
                addShape(edgeShape, new Vector2(2.4f, .8f), BodyDef.BodyType.StaticBody);
                // Box2D copies the shape into the fixture, so the shape can be freed right after
                // addShape.
                edgeShape.dispose();
            }

            /**
             * Creates a body of the given type at pos with a single fixture of density 1.
             */
            public void addShape(Shape shap, Vector2 pos, BodyDef.BodyType type) {
                BodyDef bd = new BodyDef();
                bd.position.set(pos.x, pos.y);
                bd.type = type;
                world.createBody(bd).createFixture(shap, 1);
            }

            void initPlayer() {
                // The body is then moved to y 1.3 and the player starts in the running state, so
                // it does not land with a jump state.
                player = new Player(world, PLAYER_START_Y);
                player.body.setTransform(Player.START_POSITION_X, 1.3f, 0);
                player.changeState(Player.PlayerState.RUNNING);
            }

            void initUi() {
                // Button layer; it receives input only after the intro is dismissed.
                uiStage = new Stage(new StretchViewport(800, 480));

                //跳过
                Image skip = new Image(Assets.instance.helpSkip);
                skip.setPosition(713, 404);
                // Leaves the tutorial at once; a player with no unlocked levels gets level 1 and
                // the first bonus flag, the same as on finishing.
                skip.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        PrepareScreen.isEndlessMode = false;
                        if (GameData.instance.currentMaxLevel == 0) {
                            GameData.instance.setMaxLevelNumber(1);
                            GameData.instance.isFirstBonus = true;
                        }

                        game.gotoLoadingScreen(RunGame.GameScreenStatus.LEVEL_SELECT);
                    }
                });
                uiStage.addActor(skip);





                //加速
                rush = new Image(Assets.instance.rush);
                rush.setPosition(1, 1);
                rush.setOrigin(rush.getWidth()/2, rush.getHeight()/2);
                // touchDown returns true so that touchUp is delivered and addSpeed is cleared on
                // release.
                rush.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        addSpeed = true;
                        isRushOk = true;
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                        addSpeed = false;
                    }
                });
                uiStage.addActor(rush);

                jump = new Image(Assets.instance.buttonJump);
                jump.setPosition(661, 6);
                jump.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        player.jump();
                        // Calling super keeps ClickListener's pressed and over tracking working.
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });
                uiStage.addActor(jump);

                roll = new Image(Assets.instance.buttonRoll);
                roll.setPosition(536, 6);

                roll.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Rolling is refused in the UFO state or while isImba is true; otherwise
                        // the player dives with rushDown and switches to ROLLING, and the contact
                        // listener leaves that state alone on landing.
                        if (!(player.playState == Player.PlayerState.UFO || player.isImba())) {
                            player.rushDown();

                            player.isRolling = true;
                            player.changeState(Player.PlayerState.ROLLING);
                        }
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                        // Clears only isRolling; the state is left as ROLLING.
                        player.isRolling = false;
                    }
                });
                uiStage.addActor(roll);





                //上箭头
                jiantou1 = new Image(Assets.instance.helpJiantou);
                // Centers the arrow over the rush button, 60 pixels above its top.
                jiantou1.setPosition(rush.getX()+rush.getWidth()/2-jiantou1.getWidth()/2, rush.getTop()+60);
                // The start y is read before the action is built and passed into moveTo by value,
                // so reusing arrowY for the next arrow does not affect this one.
                float arrowY = jiantou1.getY();
                // Slides down 30 pixels over half a second, then snaps back to the start,
                // repeating forever.
                jiantou1.addAction(repeat(RepeatAction.FOREVER, sequence(moveBy(0, -30, 0.5f), moveTo(jiantou1.getX(), arrowY))));
                uiStage.addActor(jiantou1);
                jiantou1.setVisible(false);

                jiantou2 = new Image(Assets.instance.helpJiantou);
                jiantou2.setPosition(roll.getX()+roll.getWidth()/2-jiantou2.getWidth()/2, roll.getTop()+60);
                arrowY = jiantou2.getY();
                jiantou2.addAction(repeat(RepeatAction.FOREVER, sequence(moveBy(0, -30, 0.5f), moveTo(jiantou2.getX(), arrowY))));
                uiStage.addActor(jiantou2);
                jiantou2.setVisible(false);

                jiantou3 = new Image(Assets.instance.helpJiantou);
                jiantou3.setPosition(jump.getX()+jump.getWidth()/2-jiantou3.getWidth()/2, jump.getTop()+60);
                arrowY = jiantou3.getY();
                jiantou3.addAction(repeat(RepeatAction.FOREVER, sequence(moveBy(0, -30, 0.5f), moveTo(jiantou3.getX(), arrowY))));
                uiStage.addActor(jiantou3);
                jiantou3.setVisible(false);



                // Starts dimmed because the intro dialog is shown first.
                for(Actor actor:uiStage.getActors()) {
                    actor.setColor(Color.DARK_GRAY);
                }
            }

            /**
             * Holds the step hints drawn by Helper plus the end title and tap prompt, which stay
             * hidden until step 3 finishes.
             */
            void initHelpStage() {
                helpStage = new Stage(new StretchViewport(800, 480));


                title = new Image(Assets.instance.helpTitle);
                title.setPosition(166, 211);
                title.setVisible(false);
                helpStage.addActor(title);

                tap = new Image(Assets.instance.helpTap);
                // The centered origin makes the pulse grow from the middle.
                tap.setOrigin(tap.getWidth()/2, tap.getHeight()/2);
                // Scales up 5% over one second and back over one second, forever.
                tap.addAction(repeat(RepeatAction.FOREVER, sequence(scaleTo(1.05f, 1.05f, 1), scaleTo(1, 1, 1))));
                tap.setPosition(278, 128);

                tap.setVisible(false);
                helpStage.addActor(tap);

                Helper helper = new Helper();
                helpStage.addActor(helper);

                for(Actor actor:helpStage.getActors()) {
                    actor.setColor(Color.DARK_GRAY);
                }

            }


            /**
             * Cleared by Obstacle.act on an overlap and set back to true by Helper when it rewinds
             * the failed step.
             */
            boolean isPlayerSafe = true;

            @Override
            public void render(float delta) {
                // 10 velocity and 8 position iterations per step.
                world.step(delta, 10, 8);

                // Stage.act() with no argument uses the frame delta capped at 1/30 of a second,
                // while the world step above uses the raw delta.
                gameStage.act();
                gameStage.draw();

                // 主角动画
                player.act(delta);
                // The player is drawn only during steps 0 to 3 and not while isBeHit is true, so
                // it is hidden behind the intro and the end screen.
                if (!player.isBeHit && helpProcess <= 3 && helpProcess >= 0) {
                    gameStage.getBatch().begin();
                    player.skeletonArmaturePlayer.render(gameStage.getBatch());
                    gameStage.getBatch().end();
                }

                uiStage.act();
                uiStage.draw();

                helpStage.act();
                helpStage.draw();

                if (helpProcess == -1) {
                    firstStage.act();
                    firstStage.draw();
                }

                // Once finished, any tap unlocks level 1 if needed and goes to level select.
                if (helpProcess > 3) {
                    if (Gdx.input.justTouched()) {
                        PrepareScreen.isEndlessMode = false;
                        if (GameData.instance.currentMaxLevel < 1) {
                            GameData.instance.setMaxLevelNumber(1);
                            GameData.instance.isFirstBonus = true;
                        }
                        game.gotoLoadingScreen(RunGame.GameScreenStatus.LEVEL_SELECT);
                    }
                }

                // During the intro the Back key does the same as the OK button; canTouch keeps a
                // held key from firing more than once per 400 ms.
                if(Gdx.input.isKeyPressed(Input.Keys.BACK) && canTouch()) {
                    if (helpProcess == -1) {
                        helpProcess = 0;
                        SPEED = 6;
                        lightStage();
                        jiantou3.setVisible(true);
                        Gdx.input.setInputProcessor(uiStage);
                    }
                }

            }

            @Override
            public void resize(int width, int height) {

            }

            @Override
            public void show() {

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

            /**
             * Frees the four stages and the physics world.
             */
            @Override
            public void dispose() {
                firstStage.dispose();
                gameStage.dispose();
                uiStage.dispose();
                helpStage.dispose();
                world.dispose();
            }
        }
