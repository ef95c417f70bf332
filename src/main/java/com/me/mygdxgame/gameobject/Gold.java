/*
 * A pooled scene2d actor for a pickup: types 1–3 are coins worth 1–3, and types 4–8 are power-ups.
 * init must run each time an instance is taken from the pool; it wires the player, pool and screen
 * and picks the texture and size. Each act scrolls the item left, optionally homes it toward the
 * player, and detects the pickup. On pickup it credits gold, missions and a streak bonus, applies
 * any power-up, and then flies the item off with a tail and ring effect. Static fields hold the
 * scroll speed and the streak state, which all instances share.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.screens.GameScreen;
import com.me.mygdxgame.screens.GameScreenTimeMode;

import java.util.HashMap;

public class Gold extends Actor
{
    public int value;
    public int bonusNumber;
    public int changetCount;
    float changetAngle;
    GameScreenTimeMode gameScreenTimeMode;
    GameScreen gameScreen;
    boolean isTimeMode;
    /**
     * Group id that links coins into one streak. init resets it to -1.
     */
    public int stamp = -1;
    public float triangleScale = 1.0f;
    public float circleScale = 1.0f;
    public boolean playerGotIt = false;
    public float speedX;
    public float xScale;
    public float yScale;
    public float speedY;
    public boolean dismiss;
    Player player;
    public int type;
    /**
     * Maps a group stamp to that group's coin count, filled by updateBonusNumber. The bonus fires
     * when the streak count reaches this value.
     */
    static HashMap<Integer, Integer> goldBonusAl = new HashMap<Integer, Integer>(8);
    static final float GOLD_END_Y = 320;
    /**
     * The stamp being collected in a row and how many of its coins are taken so far. All instances
     * share these.
     */
    static int hopeGoldStamp;
    static int goldGetNumber;
    /**
     * Once set, homing continues even after the magnet or imba state ends.
     */
    boolean toPlayer;

    final int BONUS_PER_GOLD = 1;
    public float circleX;
    public float circleY;
    /**
     * Shared scroll speed, applied as leftward pixels per frame in act.
     */
    public static float speed;
    /**
     * Limit on each axis, in pixels per 60 Hz frame, for homing toward the player.
     */
    float SPEED = 25;

    Pool<Gold> goldPool;
    public TextureRegion region;
    public boolean isBeA;
    float scaleX;
    boolean isScaleXAdd;

    public float triangleAngle = 0;
    float radToDeg = (float)(180/Math.PI);
    String TAG = "Gold";

    public void setCirclePosition()
    {
        this.circleX = getX();
        this.circleY = getY();
    }

    public void setSpeed()
    {
        // Launch velocity after pickup. From y 120, speedX is (320 - 120) / 10 = 20 and speedY is
        // 5. act then lowers speedX by 72 per second, so the item arcs right and then drifts back
        // left until it leaves the screen.
        this.speedX = (GOLD_END_Y - getY()) / 10;
        this.speedY = speedX / 4;
    }

    private float calculateBeAttackedSpeed(float speed, float y, float deltaTime)
    {
        // deltaTime arrives in 60 Hz frames. Above y 320, upward speed drops by 3.3 per frame;
        // below it, speed rises by 0.1 per frame; at exactly 320 it is unchanged.
        if(y > GOLD_END_Y)
        {
           speed -= deltaTime * 3.3f;
        }
        else if(y < GOLD_END_Y)
        {
            speed += deltaTime * 0.1f;
        }
       return speed;
    }

    @Override
    public void act(float delta)
    {
        // A dismiss request is handled at the start of the next act, so removal and the return to
        // the pool happen inside the actor's own update.
        if(dismiss)
        {
            dismiss = false;
            dismiss();
            return;
        }
        // If init received no player, it is taken lazily from whichever screen the mode points to.
        if(player == null)
        {
            if(isTimeMode)
            {
                player = gameScreenTimeMode.player;
            }
            else
            {
                player = gameScreen.player;
            }
        }
        if(playerGotIt)
        {
            // Pickup shrinks the item to (0.1, 0.2). Each axis then regrows at 4 per second until
            // it reaches 1 or more.
            float scale = getScaleX();
            if(scale < 1)
            {
                scale += Gdx.graphics.getDeltaTime() * 4;
                setScaleX(scale);
            }
            scale = getScaleY();
            if(scale < 1)
            {
                scale += Gdx.graphics.getDeltaTime() * 4;
                setScaleY(scale);
            }
            // Passing 60 * delta converts frame time into 60 Hz frames, which the rates in
            // calculateBeAttackedSpeed expect.
            this.speedY = calculateBeAttackedSpeed(speedY, getY(), 60 * delta);
            this.speedX -= delta * 72;
            setTail();
            updateCircle(delta);
        }
        else
        {
            // An uncollected item moves only left, at the shared speed.
            this.speedX = - speed;
            this.speedY = 0;
            // While the bianJinBi state is on, upgrade turns every type 1 or 2 coin left of x 650
            // into a type 3 coin.
            if(player.isBianJinBi)
            {
                upgrade();
            }
            boolean isNotGot = true;
            // Homing starts only left of x 600, and toPlayer keeps it on afterwards. The player's
            // position is multiplied by 100 to get pixels.
            if(getX() < 600 && (player.isHaveMagnet || toPlayer || player.isImba()))
            {
                toPlayer = true;
                boolean isXClose = false;
                boolean isYClose = false;
                float tX = player.x * 100 - getX();
                float tY = player.y * 100 - getY();
                // An offset beyond 25 pixels on an axis is replaced by a fixed step of 25 * delta
                // * 60, which is 50 pixels at 30 fps. When both offsets are within 25, the item
                // moves straight onto the player and counts as caught.
                float stepScale = delta * 60;
                if(tX > SPEED)
                {
                    tX = SPEED * stepScale;
                }
                else if(tX < - SPEED)
                {
                    tX = - SPEED * stepScale;
                }
                else
                {
                    isXClose = true;
                }
                if(tY > SPEED)
                {
                    tY = SPEED * stepScale;
                }
                else if(tY< - SPEED)
                {
                    tY = - SPEED  * stepScale;
                }
                else
                {
                    isYClose = true;
                }
                if(isXClose && isYClose)
                {
                    isNotGot = false;
                }
                moveBy(tX, tY);
            }
            // Without a homing catch, overlap is tested left of x 230. The item is caught unless
            // it lies more than 50 pixels to either side of the player, its top is more than 50
            // below the player, or its bottom is more than 100 above.
            if(isNotGot && getX() < 240 - 10)
            {
                if(getX() > player.x * 100 + 50 || getRight() < player.x * 100 - 50 || getTop() < player.y * 100 - 50 || getY() > player.y * 100 + 100)
                {
                    isNotGot = true;
                }
                else
                {
                    isNotGot = false;
                }
            }
            if (!isNotGot)
            {
                // Starts the fly-off: shrink, launch velocity from setSpeed, and a ring at the
                // current spot.
                setScale(0.1f, 0.2f);
                setSpeed();
                startCircle();
                playerGotIt = true;
                // init leaves value at 0 for types 4–8, so power-ups add no gold. isGold2 doubles
                // the amount credited.
                GameData.instance.goldNumberAGame += value;
                if (player.isGold2)
                {
                    GameData.instance.goldNumberAGame += value;
                }
                if (!isTimeMode)
                {
                    GameData.instance.missionCompleteNumber[GameData.instance.gameGoldNumberOneDay]++;
                }
                if (!isTimeMode)
                {
                    // playProcess advances only in normal mode, when ufoController.status is 0 and
                    // the player is not imba.
                    if (gameScreen.ufoController.status == 0 && !player.isImba())
                    {
                        gameScreen.playProcess++;
                    }
                }
                if(type <= 3)
                {
                    // Streak example: stamp 7 maps to 5. The first stamp-7 coin sets the count to
                    // 1, each later one adds 1, and the fifth calls playBonus(5). A coin with
                    // another stamp restarts the count at 1 without checking the map.
                    if(hopeGoldStamp == stamp)
                    {
                        goldGetNumber ++;
                        if(goldBonusAl.get(hopeGoldStamp) != null && goldBonusAl.get(hopeGoldStamp) == goldGetNumber)
                        {
                            if(isTimeMode)
                            {
                                gameScreenTimeMode.playBonus(goldGetNumber * BONUS_PER_GOLD);
                            }
                            else
                            {
                                gameScreen.playBonus(goldGetNumber * BONUS_PER_GOLD);
                            }
                        }
                    }
                    else
                    {
                        goldGetNumber = 1;
                        hopeGoldStamp = stamp;
                    }
                }
                else
                {
                    switch (type)
                    {
                        // Power-up effects by type. Type 8 also clears isInRevive before starting
                        // imba.
                        case 4:
                            if (!isTimeMode)
                            {
                                GameData.instance.missionCompleteNumber[GameData.instance.gameGetMagnentNumber]++;
                            }
                            player.setCanAttract();
                            break;
                        case 5:
                            player.setCanFenshuCheng2();
                            break;
                        case 6:
                            if (!isTimeMode)
                            {
                                GameData.instance.missionCompleteNumber[GameData.instance.gameGetProtectNumber]++;
                            }
                            player.addShell();
                            break;
                        case 7:
                            player.setBianJinBi();
                            break;
                        case 8:
                            player.isInRevive = false;
                            player.setImba(true);
                            break;
                    }
                }
                if(type > 3)
                {
                    Assets.instance.addSound(Assets.instance.eatTool);
                }
                else
                {
                    Assets.instance.addSound(Assets.instance.eatGold);
                }
            }
        }
        // Speeds are per frame; moveBy does not scale them by delta.
        moveBy(speedX, speedY);
        // Off the left edge, the item leaves the stage and returns to the pool, so init must run
        // before it is used again.
        if (getRight() < 0)
        {
            getStage().getRoot().removeActor(this);
            goldPool.free(this);
        }
    }

    public void dismiss()
    {
        getStage().getRoot().removeActor(this);
        goldPool.free(this);
    }

    public void setTail()
    {
        if(speedX != 0)
        {
            // atan yields -90 to 90 degrees. When speedX is positive and speedY is nonzero, 180 is
            // added so the tail points away from the motion. When moving straight up or down, the
            // tail is set to -90 or 90. When the item is stationary, 361 is stored.
            this.triangleAngle = (float)(Math.atan(speedY / speedX) * radToDeg);
            if(speedX > 0)
            {
                if(speedY > 0)
                {
                    triangleAngle += 180;
                }
                else if(speedY < 0)
                {
                    triangleAngle += 180;
                }
            }
        }
        else
        {
            if(speedY > 0)
            {
                triangleAngle = -90;
            }
            else if(speedY < 0)
            {
                triangleAngle = 90;
            }
            else
            {
                triangleAngle = 361;
            }
        }
    }

    public void setMyPosition(float x, float y)
    {
        // Centres the item horizontally on x, with y as its bottom edge.
        setPosition(x - getWidth()/2, y);
    }

    public void init(int type, Pool<Gold> goldPool, Player player, GameScreenTimeMode gameScreenTimeMode, GameScreen gameScreen, boolean isTimeMode)
    {
        this.isTimeMode = isTimeMode;
        if(isTimeMode)
        {
            this.gameScreenTimeMode = gameScreenTimeMode;
        }
        else
        {
            this.gameScreen = gameScreen;
        }
        // Every per-use field is reset because pooled instances keep their state from earlier use.
        toPlayer = false;
        dismiss = false;
        playerGotIt = false;
        this.player = player;
        this.goldPool = goldPool;
        bonusNumber = 0;
        stamp = -1;
        speedX = 0;
        speedY = 0;
        circleScale = 0;
        setScale(1);
        changetCount = 0;
        value= 0;
        changetAngle = 0;
        isBeA = false;
        this.type = type;
        // Types 1–8 each select a texture, and the size comes from the selected region.
        switch (type)
        {
            case 1:
                this.value = 1;
                region = Assets.instance.gold1;
                break;
            case 2:
                value = 2;
                region = Assets.instance.gold2;
                break;
            case 3:
                value = 3;
                region = Assets.instance.gold3;
                break;
            case 4:
                this.region = Assets.instance.magnet;
                break;
            case 5:
                this.region = Assets.instance.goldx2;
                break;
            case 6:
                this.region = Assets.instance.goldprotect;
                break;
            case 7:
                this.region = Assets.instance.goldchange;
                break;
            case 8:
                this.region = Assets.instance.spurt;
                break;
        }
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    public float generateY(int y)
    {
        // Row 1 maps to y 96, and each row adds 48. For example, row 3 gives 192.
        return 96 + 48 * (y - 1);
    }

    public void upgrade()
    {
        // Only types 1 and 2 left of x 650 are upgraded. changetCount 50 starts the sparkle in
        // draw.
        if (type < 3 && getX() < 650)
        {
            this.region = Assets.instance.gold3;
            this.value = 3;
            this.type = 3;
            changetCount = 50;
        }
    }

    public void updateBonusNumber()
    {
        // stamp and bonusNumber must be set before this runs, because their current values are
        // stored as the group's size.
        goldBonusAl.put(stamp, bonusNumber);
    }

    /**
     * Tests only vertical overlap: a band of 50 pixels above and below the player's y (24 for the
     * UFO case) against the item's bottom and top. On a hit it applies the effect at once. A
     * player who is being hit never collects.
     */
    public boolean checkCollision(Player player, boolean isUfo)
    {
        if(player.isBeHit)
        {
            return false;
        }
        float height = 50;
        if (isUfo)
        {
            height = 24;
        }
        float y = player.y * 100;
        if (y - height > getTop())
        {
            return false;
        }
        else if(y + height < getY())
        {
            return false;
        }
        switch (type)
        {
            case 1:
            case 2:
            case 3:
                Assets.instance.addSound(Assets.instance.eatGold);
                break;
            case 4:
                player.setCanAttract();
                break;
            case 5:
                player.setCanFenshuCheng2();
                break;
            case 6:
                player.addShell();
                break;
            case 7:
                player.setBianJinBi();
                break;
            case 8:
                player.setImba(true);
                break;
        }
        return true;
    }

    /**
     * Same vertical test with a fixed 50-pixel band. Power-ups also play the tool sound here.
     */
    public boolean checkCollision(Player player)
    {
        if(player.isBeHit)
        {
            return false;
        }
        float y = player.y * 100;
        if (y - 50 > getTop())
        {
            return false;
        }
        else if(y + 50 < getY())
        {
            return false;
        }
        switch (type)
        {
            case 1:
            case 2:
            case 3:
                Assets.instance.addSound(Assets.instance.eatGold);
                break;
            case 4:
                player.setCanAttract();
                break;
            case 5:
                player.setCanFenshuCheng2();
                break;
            case 6:
                player.addShell();
                break;
            case 7:
                player.setBianJinBi();
                break;
            case 8:
                player.setImba(true);
                break;
        }
        if(type > 3)
        {
            Assets.instance.addSound(Assets.instance.eatTool);
        }
        return true;
    }

    void startCircle()
    {
        this.circleScale = 0.0f;
        setCirclePosition();
    }

    void updateCircle(float deltaTime)
    {
        // The ring scale grows by delta per update from 0 to just over 1, about one second. draw
        // shows the ring only while the scale is at most 1.
        if(circleScale <= 1.0f)
        {
            circleScale += deltaTime;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if(playerGotIt)
        {
            // The tail is anchored at its left-middle point (0, 18.5) near the item, so it rotates
            // around that point by triangleAngle.
            batch.draw(Assets.instance.goldTriangle, getX() + 24, getY() + 24 - 18.5f, 0, 18.5f, 75, 37, getScaleX(), getScaleY(), triangleAngle);
            if(circleScale <= 1)
            {
                batch.draw(Assets.instance.goldCircle, circleX, circleY, 36.5f, 36.5f, 73, 73, circleScale,circleScale, 0);
            }
        }
        batch.draw(region, getX(), getY(), getWidth()/2, getHeight()/2, getWidth(),getHeight(), getScaleX(),getScaleY(),0);
        // Each draw advances the sparkle by 18 degrees and sets its scale to 1 - angle/360, e.g.
        // 0.5 at 180 degrees. When the count reaches 1 it is set to -1, which ends the sparkle.
        if(changetCount > 0)
        {
            changetCount--;
            batch.draw(Assets.instance.changet, getX() + 16, getY() + 16, 16 , 16.5f,32, 33,1 - changetAngle / 360,1 - changetAngle / 360, changetAngle);
            changetAngle += 18;
            if(changetCount == 1)
            {
                changetCount = -1;
            }
        }
    }
}
