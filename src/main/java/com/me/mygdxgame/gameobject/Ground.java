/*
 * A pooled rock platform measured in 48-pixel tiles. It is drawn as a left edge, blocks of three
 * middle tiles, and a right edge, each stretched from the screen bottom to y + 180. setBody
 * creates a thin kinematic Box2D box once and reuses it on later calls. move keeps the body
 * aligned with x, and reset deactivates it when the platform returns to the pool. World units are
 * 100 pixels per metre.
 */
package com.me.mygdxgame.gameobject;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;
import com.me.mygdxgame.game.Assets;

public class Ground implements Pool.Poolable
{
    private TextureRegion leftRegion;
    private TextureRegion middleRegion;
    private TextureRegion rightRegion;

    public float x;
    public float y;
    public static int bodyNumber = 0;
    public Body body;
    public float dimensionX;
    public float dimensionY;
    public float width;
    public float height;
    public int length;
    //中间部分图片的个数为3
    private static final int MIDDLE_TEXTURE_LENGTH = 3;
    //有俩个边，左右边
    private static final int EDGE_NUMBER = 2;
    //中间部分的段数
    public int middleNumber;
    /**
     * These definitions are reused, since the body is only built on the first setBody call.
     */
    BodyDef bodyDef = new BodyDef();
    FixtureDef fixtureDef = new FixtureDef();
    Fixture fixture;
    PolygonShape polygonShape = new PolygonShape();
    public boolean isHaveYingzi;

    public Ground()
    {
        this.dimensionX = 48;
        this.dimensionY = 180;
    }

    private void setTextureRegion(Assets.AssetSeason assetSeason)
    {
        leftRegion = assetSeason.assetRock.rockLeft;
        middleRegion = assetSeason.assetRock.rockMiddle;
        rightRegion = assetSeason.assetRock.rockRight;
    }

    private void setMiddleNumber()
    {
        // For length 8, (8 - 2) / 3 gives 2 blocks. Length 9 also gives 2, so the art spans 8
        // tiles while width counts 9.
        middleNumber = (length - EDGE_NUMBER) / MIDDLE_TEXTURE_LENGTH;
    }

    public void draw(SpriteBatch spriteBatch, int seasonNumber)
    {
        // Skipped when the platform lies wholly outside the 0–800 horizontal range.
        if(x > 800 || getRight() <= 0)
        {
            return;
        }
        // Season 1–3 picks the rock art. Any other number keeps the regions from the previous
        // call.
        switch (seasonNumber)
        {
            case 1:
                setTextureRegion(Assets.instance.assetSeason1);
                break;
            case 2:
                setTextureRegion(Assets.instance.assetSeason2);
                break;
            case 3:
                setTextureRegion(Assets.instance.assetSeason3);
                break;
        }
        spriteBatch.draw(leftRegion, x, 0, 0, 0, dimensionX, y + dimensionY, 1, 1, 0);
        for(int i = 0;i < middleNumber;i++)
        {
            spriteBatch.draw(middleRegion, x + (i * MIDDLE_TEXTURE_LENGTH + 1) * dimensionX, 0, 0, 0, MIDDLE_TEXTURE_LENGTH * dimensionX, dimensionY + y, 1, 1, 0);
        }
        spriteBatch.draw(rightRegion, x + middleNumber * MIDDLE_TEXTURE_LENGTH * dimensionX + dimensionX, 0, 0, 0, dimensionX, y + dimensionY, 1, 1, 0);
    }

    public void setLength(int length)
    {
        this.length = length;
        width = dimensionX * length;
        // height is 160, which is the base height minus 20.
        height = dimensionY - 20;
        setMiddleNumber();
    }

    public void increaseLength(int number)
    {
        length += number;
        setLength(length);
    }

    public void setBody(World world)
    {
        if(body == null)
        {
            // The first call creates the body. Later calls only resize the existing fixture's box.
            bodyDef.type = BodyDef.BodyType.KinematicBody;
            body = world.createBody(bodyDef);
            //设置形状
            polygonShape.setAsBox(width / 2 / 100, 0.2f);
            fixtureDef.density = 1f;
            fixtureDef.shape = polygonShape;
            fixture = body.createFixture(fixtureDef);
            body.setUserData(1);
        }
        else
        {
            PolygonShape groundShape = (PolygonShape) fixture.getShape();
            groundShape.setAsBox(width / 2 / 100, 0.2f);
        }
        body.setActive(true);
        // The box centre is at (y + 140) / 100 metres, so its top edge lands at y + 160 pixels,
        // level with y + height.
        body.setTransform((x + width / 2) / 100, (y + height - 20) / 100, 0);
    }

    public void move(float moveStep)
    {
        // moveStep is in metres. The body follows x only while it is active.
        this.x -= moveStep * 100;
        if(body != null && body.isActive())
        {
            body.setTransform((this.x + width / 2) / 100, (y + height - 20) / 100, 0);
        }
    }

    @Override
    public void reset()
    {
        if(this.body != null)
        {
            // Deactivating the body stops a pooled platform from colliding. setBody turns it on
            // again.
            body.setActive(false);
        }
    }

    public float getRight()
    {
        return x + width;
    }

    public boolean checkMove(float moveStep)
    {
        // Returns false when x minus moveStep plus width falls below -30. Here moveStep is
        // subtracted without the ×100 used in move.
        if(x - moveStep + width < - 30)
        {
            return false;
        }
        return true;
    }
}
