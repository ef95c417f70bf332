/*
 * Builds and runs an upgrade screen on a scene2d Stage with an 800x480 stretched viewport. The
 * screen holds four property cards with star levels, and a row of price buttons under them that
 * spend gold to raise a property's level. It also has an info panel that follows the selected
 * card, gold and leaf counters with buy buttons, and a done button that opens the loading screen
 * for the prepare state. The constructor builds everything once; render then advances and draws
 * the stage, keeps a slider and the scroll pane in step, and overlays a DollarStore, dimming the
 * stage while the store is shown. All buttons share one canTouch timestamp, so a press accepted on
 * any of them blocks every other for a second.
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.me.mygdxgame.RunGame;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.gameobject.DollarStore;
import com.me.mygdxgame.util.NumberRender;

public class UpgradeScreen implements Screen {
    static final String TAG = UpgradeScreen.class.getSimpleName();

    RunGame game;

    /**
     * Set once the done button is released, so that later releases on it do not request a second
     * screen change.
     */
    boolean isGo;
    Stage stage;
    Table container;
    ScrollPane pane;
    Table table;
    Slider slider;

    /**
     * Holds the selected property type (1, 2, 3 or 5). It starts at 0, which highlights no card
     * and makes Info fall back to the first info image.
     */
    int infoIndex;

    /**
     * Brightness factor applied to actors and batch colors; render moves it between 1 (normal) and
     * a floor near 0.2 (store open).
     */
    float stageColor = 1;

    DollarStore dollarStore;
    NumberRender goldNumber;
    NumberRender leafNumber;

    static final long TOUCH_TIME = 1000;
    long lastTouchTime;
    /**
     * Accepts a touch only if more than TOUCH_TIME ms have passed since the last accepted one, and
     * records the current time when it accepts. For example, with lastTouchTime 5000, a call at
     * 5800 returns false and a call at 6001 returns true and stores 6001. Because a successful
     * call consumes the window, any caller that asks also blocks the others.
     */
    boolean canTouch() {
        boolean can = false;
        if (System.currentTimeMillis() - lastTouchTime  > TOUCH_TIME) {
            lastTouchTime = System.currentTimeMillis();
            can = true;
        } else {}
        return can;
    }

    public UpgradeScreen(RunGame game) {
        this.game = game;
        init();
    }

    private void init() {
        isGo = false;
        infoIndex = 0;

        // Must run before any Assets.instance upgrade field is read below.
        Assets.instance.initUpgradeScreen();
        // All positions and sizes below are in these 800x480 virtual units.
        stage = new Stage(new StretchViewport(800, 480));
        Background background = new Background();
        stage.addActor(background);

        Image title = new Image(Assets.instance.upgradeTitle);
        title.setPosition(0, 412);
        stage.addActor(title);

        Image dbg = new Image(Assets.instance.upgradeDbg);
        dbg.setPosition(1, 10);
        stage.addActor(dbg);

        Image infoBg = new Image(Assets.instance.upgradeInfobg);
        infoBg.setPosition(588, 148);
        stage.addActor(infoBg);

        final Image done = new Image(Assets.instance.upgradeDone);
        done.setPosition(591, 27);
        done.setOrigin(done.getWidth() / 2, done.getHeight() / 2);
        done.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false when canTouch refuses means ClickListener will not receive
                // touchUp for this touch, so the release action runs only after an accepted press.
                // The other buttons below follow the same pattern.
                boolean can = false;
                if (canTouch()) {
                    if (!isGo) {
                        done.setScale(1.1f);
                    } else {}
                    can = true;
                }
                return can;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!isGo) {
                    super.touchUp(event, x, y, pointer, button);
                    done.setScale(1f);
                    // isGo is set before navigating, so a repeated release cannot trigger
                    // navigation again.
                    isGo = true;
                    game.gotoLoadingScreen(RunGame.GameScreenStatus.PREPARE);
                } else {}
            }
        });
        stage.addActor(done);

        Info info = new Info();
        stage.addActor(info);

        initTable();

        // Gold and leaf counters share the same digit assets and size argument and differ only in
        // position and the boolean flag.
        goldNumber = new NumberRender(139, 434, Assets.instance.upgradeM, 2, true);
        stage.addActor(goldNumber);

        leafNumber = new NumberRender(340, 434, Assets.instance.upgradeM, 2, false);
        stage.addActor(leafNumber);

        final Image goldAdd = new Image(Assets.instance.upgradeAdd);
        goldAdd.setPosition(163, 420);
        goldAdd.setOrigin(goldAdd.getWidth() / 2, goldAdd.getHeight() / 2);
        goldAdd.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean can = false;
                if (canTouch()) {
                    goldAdd.setScale(1.1f);
                    can = true;
                } else {}
                return can;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // dollarStore is assigned at the end of init; this listener only runs on later
                // input, so the field is set by then.
                dollarStore.buyGold();
                goldAdd.setScale(1f);
            }
        });
        stage.addActor(goldAdd);

        final Image yeziAdd = new Image(Assets.instance.upgradeAdd);
        yeziAdd.setPosition(364, 420);
        yeziAdd.setOrigin(yeziAdd.getWidth() / 2, yeziAdd.getHeight() / 2);
        yeziAdd.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean can = false;
                if (canTouch()) {
                    yeziAdd.setScale(1.1f);
                    can = true;
                } else {}
                return can;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                yeziAdd.setScale(1f);
                dollarStore.buyLeaf();
            }
        });
        stage.addActor(yeziAdd);

        // Created after the listeners that use it. This is acceptable only because those listeners
        // and render run after init returns.
        dollarStore = new DollarStore();
        // Stage receives input first; render hands input back to it whenever the store has been
        // hidden and has taken input away.
        Gdx.input.setInputProcessor(stage);
    }

    private void initTable() {
        container = new Table();
        // The container stacks the scroll pane above the slider inside this rectangle.
        container.setBounds(31, 40, 522, 344);

        table = new Table();

        // Card types are 1, 2, 3 and 5 and use asset indices 0 to 3. Clicking a card stores its
        // type in infoIndex, which highlights the card and switches the info image.
        final MyProperty myProperty1 = new MyProperty(Assets.instance.upgradeProperty[0], 1);
        myProperty1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (canTouch()) {
                    infoIndex = myProperty1.type;
                } else {}
            }

        });
        table.add(myProperty1);

        final MyProperty myProperty2 = new MyProperty(Assets.instance.upgradeProperty[1], 2);
        myProperty2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (canTouch()) {
                    infoIndex = myProperty2.type;
                } else {}
            }

        });
        table.add(myProperty2);

        final MyProperty myProperty3 = new MyProperty(Assets.instance.upgradeProperty[2], 3);
        myProperty3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (canTouch()) {
                    infoIndex = myProperty3.type;
                } else {}
            }

        });
        table.add(myProperty3);

        final MyProperty myProperty5 = new MyProperty(Assets.instance.upgradeProperty[3], 5);
        myProperty5.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (canTouch()) {
                    infoIndex = myProperty5.type;
                } else {}
            }

        });
        table.add(myProperty5);

        table.row();
        // Builds one price button per card, in the same order and on a new row, so each price sits
        // under its card. The switch maps loop index to the same types 1, 2, 3 and 5.
        for (int i = 0; i < 4; i++) {
            final MyPrice price = new MyPrice();

            switch (i) {
                case 0:
                    price.type = 1;
                    break;
                case 1:
                    price.type = 2;
                    break;
                case 2:
                    price.type = 3;
                    break;
                case 3:
                    price.type = 5;
                    break;
            }

            // The price shown is the upgrade cost at the current level. A property already at the
            // limit gets no listener and only shows the max image.
            if (GameData.instance.propertyLevel[price.type] < GameData.PROPERTY_LEVEL_LIMIT) {
                price.price = GameData.instance.propertyUpgradePrice[price.type][GameData.instance.propertyLevel[price.type]];

                price.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        boolean can = false;
                        if (canTouch()) {
                            price.setScale(1.1f);
                            can = true;
                        } else {}
                        return can;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        super.touchUp(event, x, y, pointer, button);
                        price.setScale(1f);
                        // Rechecks the limit because the level may have changed since the button
                        // was built.
                        if (GameData.instance.propertyLevel[price.type] < GameData.PROPERTY_LEVEL_LIMIT) {
                            // If gold covers the cost, it is spent and the level updated. Then
                            // either the button is marked max on reaching the limit, or the price
                            // is refreshed for the new level. If gold is short, the gold store
                            // opens instead.
                            if (GameData.instance.goldNumber >= GameData.instance.propertyUpgradePrice[price.type][GameData.instance.propertyLevel[price.type]]) {
                                GameData.instance.purchase(GameData.instance.propertyUpgradePrice[price.type][GameData.instance.propertyLevel[price.type]]);
                                GameData.instance.updatePropertyLevel(price.type, true);
                                if (GameData.instance.propertyLevel[price.type] == GameData.PROPERTY_LEVEL_LIMIT) {
                                    price.isMax = true;
                                } else {
                                    price.price = GameData.instance.propertyUpgradePrice[price.type][GameData.instance.propertyLevel[price.type]];
                                }
                            } else {
                                dollarStore.buyGold();
                            }
                        } else {}
                    }
                });
            } else {
                price.isMax = true;
            }
            table.add(price);

        }


        pane = new ScrollPane(table);
        container.add(pane);

        container.row();
        // Slider range 0 to 443 in steps of 0.5; render clamps the pane scroll to the same bound.
        slider = new Slider(0, 443, 0.5f, false, new Slider.SliderStyle(new TextureRegionDrawable(Assets.instance.upgradeTbg), new TextureRegionDrawable(Assets.instance.upgradeT)));
        container.add(slider).fillX();

        stage.addActor(container);
    }

    @Override
    public void render(float delta) {
        // The stage is drawn before the store so the store appears on top of it.
        stage.act();
        stage.draw();

        // keep the slider and the scroll pane in sync
        if (pane.isFlinging() || pane.isDragging()) {
            float x = pane.getScrollX();
            // Overscroll can push scrollX past the ends. For example, -12 becomes 0 and 460
            // becomes 443 before reaching the slider.
            if (x < 0) {
                x = 0;
            } else {}
            if (x > 443) {
                x = 443;
            } else {}
            slider.setValue(x);

        } else   if (slider.isDragging()) {
            pane.setScrollX(slider.getValue());

        } else {}

        if (dollarStore.isShow) {
            dollarStore.act();
            dollarStore.draw();

            // Darkens by 0.05 per frame while above 0.2, so from 1 it reaches the floor in about
            // sixteen frames.
            if (stageColor > 0.2f) {
                stageColor -= 0.05f;
                for (Actor actor : stage.getActors()) {
                    actor.setColor(stageColor, stageColor, stageColor, 1);
                }
            } else {}
        } else {
            // When the store is closed but still owns input, input is given back to the stage.
            if (Gdx.input.getInputProcessor() != stage) {
                dollarStore.changeInputStage(stage);
            } else {}

            // Brightens by 0.05 per frame back toward 1 after the store closes.
            if (stageColor < 1) {
                stageColor += 0.05f;
                for (Actor actor : stage.getActors()) {
                    actor.setColor(stageColor, stageColor, stageColor, 1);
                }
            } else {}
        }
        // The slider sits inside container, not directly on the stage, so the loops over
        // stage.getActors() never reach it and it is tinted here.
        slider.setColor(stageColor, stageColor, stageColor, 1);

        // Back closes the store if it is open; otherwise it leaves for the prepare loading screen.
        // canTouch keeps a held key from firing every frame.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK) && canTouch()) {
            if (dollarStore.isShow) {
                dollarStore.isShow = false;
            } else {
                game.gotoLoadingScreen(RunGame.GameScreenStatus.PREPARE);
            }
        } else {}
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

    @Override
    public void dispose() {
        stage.dispose();
        dollarStore.dispose();
    }

    class Background extends Actor {

        @Override
        public void draw(Batch batch, float parentAlpha) {
            TextureRegion background = Assets.instance.upgradeBg;
            // Tiles the background 40 times at 20 px steps, which spans the 800 px width.
            for (int i = 0; i < 40; i ++ ){
                batch.draw(background, i * 20,0);
            }
        }
    }

    class Info extends Actor {

        @Override
        public void draw(Batch batch, float parentAlpha) {
            int index = 0;
            // Maps property type to info image index; any other value, including the initial 0,
            // keeps index 0.
            switch (infoIndex) {
                case 1:
                    index = 0;
                    break;
                case 2:
                    index = 1;
                    break;
                case 3:
                    index = 2;
                    break;
                case 5:
                    index = 3;
                    break;
            }
            batch.draw(Assets.instance.upgradeInfo[index], 625, 230);

        }
    }

    class MyProperty extends Actor {
        TextureRegion background;
        TextureRegion star;

        public int level;

        public int type;

        public MyProperty(TextureRegion background, int type) {
            this.background = background;
            this.type = type;

            // Fixed card size used by the table for layout.
            setWidth(193);
            setHeight(255);

            star = Assets.instance.upgradeStar;
        }


        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Cards tint the batch directly with stageColor so they dim together with the rest of
            // the stage.
            batch.setColor(stageColor, stageColor, stageColor, 1);
            batch.draw(background, getX(), getY());
            // The level is read from GameData on every draw, so stars change as soon as a purchase
            // updates it.
            level = GameData.instance.propertyLevel[type];

            if (infoIndex == type) {
                batch.draw(Assets.instance.upgradeNow, getX(), getY());
            } else {}

            // Up to five stars, starting 32 px in and spaced by star width plus 4. With a 20 px
            // star, the offsets are 32, 56, 80, 104 and 128.
            if (level >= 1) {
                batch.draw(star, getX() + 32, getY() + 37);
            } else {
            }
            if (level >= 2) {
                batch.draw(star, getX() + 32 + 4 + star.getRegionWidth(), getY() + 37);
            } else {}
            if (level >= 3) {
                batch.draw(star, getX() + 32 + (star.getRegionWidth() + 4) * 2, getY() + 37);
            } else {}
            if (level >= 4) {
                batch.draw(star, getX() + 32 + (star.getRegionWidth() + 4) * 3, getY() + 37);
            } else {}
            if (level >= 5) {
                batch.draw(star, getX() + 32 + (star.getRegionWidth() + 4) * 4, getY() + 37);
            } else {}
        }
    }

    class MyPrice extends Actor {
        public int type;

        public int price;

        public boolean isMax;

        TextureRegion background;

        public MyPrice() {
            background = Assets.instance.upgradeBuy;
            // Size is taken from the buy texture so the table can lay the button out.
            setWidth(background.getRegionWidth());
            setHeight(background.getRegionHeight());
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.setColor(stageColor, stageColor, stageColor, 1);
            batch.draw(background, getX(), getY());

            if (isMax) {
                batch.draw(Assets.instance.upgradeMax, getX(), getY() );
            } else {
                // Draws the price right to left, starting with the ones digit at x+133 and moving
                // each higher digit 30 px left. For 250, the digits are 0 at 133, 5 at 103 and 2
                // at 73. At most four digits are drawn.
                batch.draw(Assets.instance.upgradeB[price % 10], getX() + 133, getY() + 12);

                if (price >= 10) {
                    batch.draw(Assets.instance.upgradeB[(price / 10) % 10], getX() + 133 -  30, getY() + 12);
                } else {}
                if (price >= 100) {
                    batch.draw(Assets.instance.upgradeB[(price / 100) % 10], getX() + 133  - 60, getY() + 12);
                } else {}
                if (price >= 1000) {
                    batch.draw(Assets.instance.upgradeB[(price / 1000) %10], getX() + 133 - 90, getY() + 12);
                } else {}

            }


        }
    }
}
