/*
 * Runs the dressing-room screen, where the player picks hair colour, hair, tops and trousers for a
 * male or female character, buys items with gold or leaves, and equips owned ones. Everything is
 * an actor on one 800x480 stretched Stage. Chosen and equipped state lives in GameData.instance
 * arrays: slot 0 holds hair colour, and slots 1 to 3 hold the item index per type.
 * ChooseObservable and EquipObservable broadcast each change to the ImageButton and PriceButton
 * observers, so only the matching item in a column is highlighted. Each frame, render re-derives
 * hair-colour availability and the set light, and dims the stage while the DollarStore overlay is
 * open.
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
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.mygdxgame.RunGame;
import com.me.mygdxgame.clothe.ClotheBackground;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;
import com.me.mygdxgame.gameobject.DollarStore;
import com.me.mygdxgame.gameobject.MyHero;
import com.me.mygdxgame.util.NumberRender;

import java.util.Observable;
import java.util.Observer;

public class ClotheScreen implements Screen {
    /**
     * Debounce window in milliseconds that canTouch enforces across every control on the screen.
     */
    static final long TOUCH_TIME = 300;
    Stage stage;

    /**
     * Time of the last accepted touch. It is shared, so an accepted tap on one control blocks taps
     * on all other controls for TOUCH_TIME.
     */
    long lastTouchTime;
    MyHero hero;
    Image light, lighttaozhuang;
    NumberRender goldNumber, leafNumber;
    Image yeziAdd, goldAdd;
    Image wb, mb;
    final Image yellowHairNow = new Image(Assets.instance.cuHaircnow);
    final Image brownHairNow = new Image(Assets.instance.cuHaircnow);
    final Image blackHairNow = new Image(Assets.instance.cuHaircnow);
    Image yellow, brown, black;
    Image uphair1, uphair2, uphair3;
    Table containerNormalClotheMale, containerSpecialClotheMale, containerNormalClotheFemale, containerSpecialClotheFemale;
    /**
     * Hair colour codes stored in the slot-0 entries of the male and female Current and Show
     * arrays.
     */
    final int BROWN = 0, YELLOW = 1, BLACK = 2;
    final InfoBg infoBg;
    Image infoLight;
    DollarStore dollarStore;
    long lastChangeClotheSoundTime;
    ClotheBackground background;
    /**
     * One pair of observables per sex. The normal and special grids of that sex register on the
     * same pair, so a choice in one grid clears the highlight in the same column of the other.
     */
    ChooseObservable chooseMale = new ChooseObservable(), chooseFemale = new ChooseObservable();
    EquipObservable equipMale = new EquipObservable(), equipFemale = new EquipObservable();
    /**
     * Reset by initItems at the start of each call; nothing else in this class reads it.
     */
    int count = 0;
    /**
     * Grey level applied to every stage actor. render moves it between 1 (full brightness) and
     * about 0.2 while the store overlay is open.
     */
    float stageColor = 1;
    final String TAG = ClotheScreen.class.getSimpleName();
    /**
     * Accepts a touch only if more than 300 ms have passed since the last accepted one, and only
     * accepted touches move the timestamp. Example: accepted at t=1000, a tap at 1250 is rejected
     * (250 is not above 300) and a tap at 1301 is accepted.
     */
    boolean canTouch() {
        if (System.currentTimeMillis() - lastTouchTime > TOUCH_TIME) {
            lastTouchTime = System.currentTimeMillis();
            return true;
        }

        return false;
    }

    /**
     * game must be assigned before init, because listeners built there call
     * game.gotoLoadingScreen. The stage then takes input, so the screen responds to touches once
     * it is built.
     */
    public ClotheScreen(RunGame game) {
        this.game = game;
        stage = new Stage(new StretchViewport(800, 480));
        infoBg = new InfoBg();
        init();
        Gdx.input.setInputProcessor(stage);
    }

    /**
     * Build order matters. initUi creates the hair-colour widgets that initClotheContainer reaches
     * through checkHairColorSelect. dollarStore is created last, which is safe only because
     * listeners dereference it when touched, not when built.
     */
    private void init() {
        initUi();

        initClotheTable();
        initClotheContainer();

        goldAdd = new Image(Assets.instance.cuAdd);
        // The origin is centred so the 1.1 press scale grows the icon around its middle instead of
        // from the lower-left corner.
        goldAdd.setOrigin(goldAdd.getWidth() / 2, goldAdd.getHeight() / 2);
        goldAdd.setPosition(134 + 19, 434 + 6);
        goldAdd.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (canTouch()) {
                    goldAdd.setScale(1.1f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                goldAdd.setScale(1);
                // Opens the store overlay for gold. render notices dollarStore.isShow and dims the
                // stage behind it.
                dollarStore.buyGold();
            }
        });
        stage.addActor(goldAdd);

        yeziAdd = new Image(Assets.instance.cuAdd);
        yeziAdd.setOrigin(yeziAdd.getWidth() / 2, yeziAdd.getHeight() / 2);
        yeziAdd.setPosition(315 + 19, 434 + 6);
        yeziAdd.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Same press pattern as the gold button: a rejected press returns false and so
                // never reaches touchUp.
                if (canTouch()) {
                    yeziAdd.setScale(1.1f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                yeziAdd.setScale(1);
                // Opens the store overlay for leaves.
                dollarStore.buyLeaf();
            }
        });
        stage.addActor(yeziAdd);

        initRen();
        dollarStore = new DollarStore();
    }

    /**
     * Builds the static chrome, the hair-colour selector, the done, male and female buttons, and
     * the two currency counters. Actors are drawn in the order they are added, so later additions
     * sit on top.
     */
    private void initUi() {
        background = new ClotheBackground();
        stage.addActor(background);

        light = new Image(Assets.instance.crLight);
        // The normal light and the outfit-set light share one position. checkLight shows exactly
        // one of them each frame.
        light.setPosition(95 - 5, 43 + 1);
        light.setTouchable(Touchable.disabled);
        stage.addActor(light);
        //套装灯光
        lighttaozhuang = new Image(Assets.instance.crLighttaozhuang);
        lighttaozhuang.setPosition(95 - 5, 43 + 1);
        lighttaozhuang.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        stage.addActor(lighttaozhuang);

        Image title = new Image(Assets.instance.cuTitle);
        title.setPosition(3, 430);
        stage.addActor(title);

        Image haircolor = new Image(Assets.instance.cuHaircolor);
        haircolor.setPosition(10, 126);
        stage.addActor(haircolor);

        yellowHairNow.setPosition(28, 243);
        brownHairNow.setPosition(28, 190);
        blackHairNow.setPosition(28, 136);

        // The three locked overlays sit on the same spots as the three colour buttons.
        // disableHairColorSelect shows them in place of the buttons.
        uphair1 = new Image(Assets.instance.cuUnhair);
        uphair2 = new Image(Assets.instance.cuUnhair);
        uphair3 = new Image(Assets.instance.cuUnhair);
        black = new Image(Assets.instance.cuBlack);
        // Each colour button writes its code to both the worn (Current) and shown (Show) slot 0 of
        // the active sex, passes it to GameData.updateCurrentInfo, and then shows only its own
        // "now" marker.
        black.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (canTouch()) {
                    if (GameData.instance.isCurrentPlayerMale) {
                        GameData.instance.maleCurrentInfo[0] = BLACK;
                        GameData.instance.maleShowInfo[0] = BLACK;
                    } else {
                        GameData.instance.femaleCurrentInfo[0] = BLACK;
                        GameData.instance.femaleShowInfo[0] = BLACK;
                    }
                    GameData.instance.updateCurrentInfo(GameData.instance.isCurrentPlayerMale, 0, BLACK);
                    yellowHairNow.setVisible(false);
                    brownHairNow.setVisible(false);
                    blackHairNow.setVisible(true);
                }
            }
        });
        stage.addActor(black);
        brown = new Image(Assets.instance.cuBrown);
        brown.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (canTouch()) {
                    if (GameData.instance.isCurrentPlayerMale) {
                        GameData.instance.maleCurrentInfo[0] = BROWN;
                        GameData.instance.maleShowInfo[0] = BROWN;
                    } else {
                        GameData.instance.femaleCurrentInfo[0] = BROWN;
                        GameData.instance.femaleShowInfo[0] = BROWN;
                    }
                    GameData.instance.updateCurrentInfo(GameData.instance.isCurrentPlayerMale, 0, BROWN);
                    yellowHairNow.setVisible(false);
                    brownHairNow.setVisible(true);
                    blackHairNow.setVisible(false);
                }
            }
        });
        stage.addActor(brown);
        yellow = new Image(Assets.instance.cuYellow);
        yellow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (canTouch()) {
                    if (GameData.instance.isCurrentPlayerMale) {
                        GameData.instance.maleCurrentInfo[0] = YELLOW;
                        GameData.instance.maleShowInfo[0] = YELLOW;
                    } else {
                        GameData.instance.femaleCurrentInfo[0] = YELLOW;
                        GameData.instance.femaleShowInfo[0] = YELLOW;
                    }
                    GameData.instance.updateCurrentInfo(GameData.instance.isCurrentPlayerMale, 0, YELLOW);
                    yellowHairNow.setVisible(true);
                    brownHairNow.setVisible(false);
                    blackHairNow.setVisible(false);
                }
            }
        });
        // yellow is added to the stage only after its position is set, while black and brown were
        // added earlier. All three still end up under the markers and overlays added below.
        yellow.setPosition(28, 241);
        brown.setPosition(28, 190);
        black.setPosition(28, 136);
        stage.addActor(yellow);

        uphair1.setPosition(28, 241);
        uphair1.setVisible(false);
        uphair2.setPosition(28, 190);
        uphair2.setVisible(false);
        uphair3.setPosition(28, 136);
        uphair3.setVisible(false);

        // All markers start hidden. checkHairColorSelect, run from initClotheContainer and again
        // each frame, turns on the one matching the stored colour.
        yellowHairNow.setVisible(false);
        brownHairNow.setVisible(false);
        blackHairNow.setVisible(false);

        // The markers are added after the colour buttons, and the overlays after the markers, so
        // each draws above the button it covers.
        stage.addActor(yellowHairNow);
        stage.addActor(brownHairNow);
        stage.addActor(blackHairNow);
        stage.addActor(uphair2);
        stage.addActor(uphair1);
        stage.addActor(uphair3);

        final Image done = new Image(Assets.instance.cuDone);
        done.setOrigin(done.getWidth() / 2, done.getHeight() / 2);
        done.setPosition(6, 11);
        // Leaves the screen. If isFromMainScreen is set, the flag is cleared and the game goes to
        // MAIN; otherwise it goes to PREPARE.
        done.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (canTouch()) {
                    done.setScale(1.1f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                done.setScale(1);
                // Clearing the flag here means a later visit returns to PREPARE unless the flag is
                // set again.
                if (isFromMainScreen) {
                    isFromMainScreen = false;
                    game.gotoLoadingScreen(RunGame.GameScreenStatus.MAIN);
                } else {
                    game.gotoLoadingScreen(RunGame.GameScreenStatus.PREPARE);
                }
            }
        });
        stage.addActor(done);

        final Image male = new Image(Assets.instance.cuMale);
        male.setOrigin(male.getWidth() / 2, male.getHeight() / 2);
        male.setPosition(144, 15);
        male.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (canTouch()) {
                    male.setScale(1.1f);
                    return true;
                }
                return false;
            }

            // Switches the player to male, then swaps only the container currently shown for a
            // female one. Pushing the male Current and Show entries into the male observables
            // refreshes the equip and choose highlights from stored data.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                male.setScale(1);
                super.touchUp(event, x, y, pointer, button);
                GameData.instance.updatePlayerIsMale(true);

                // Trace: if the female normal grid is visible, the male normal grid replaces it.
                // If neither normal grid nor the male special grid is visible and the female
                // special grid is, the male special grid replaces it. If a male grid is already
                // showing, only the sex flag changes.
                if (!containerNormalClotheMale.isVisible()) {
                    if (containerNormalClotheFemale.isVisible()) {
                        containerNormalClotheMale.setVisible(true);
                        containerNormalClotheFemale.setVisible(false);
                        for (int i = 0; i < 3; i++) {
                            equipMale.setIndex(GameData.instance.maleCurrentInfo[i + 1], i);
                            chooseMale.setChooseIndex(GameData.instance.maleShowInfo[i + 1], i);
                        }
                    } else if (!containerSpecialClotheMale.isVisible()) {
                        if (containerSpecialClotheFemale.isVisible()) {
                            containerSpecialClotheMale.setVisible(true);
                            containerSpecialClotheFemale.setVisible(false);
                            for (int i = 0; i < 3; i++) {
                                equipMale.setIndex(GameData.instance.maleCurrentInfo[i + 1], i);
                                chooseMale.setChooseIndex(GameData.instance.maleShowInfo[i + 1], i);
                            }
                        }
                    }
                }
            }
        });
        stage.addActor(male);
        final Image female = new Image(Assets.instance.cuFemale);
        female.setPosition(253, 15);
        female.setOrigin(female.getWidth() / 2, female.getHeight() / 2);
        female.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (canTouch()) {
                    female.setScale(1.1f);
                    return true;
                }
                return false;
            }

            // Mirror of the male button. It swaps a visible male grid for the female grid of the
            // same tab and reloads the female observables from the female Current and Show arrays.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameData.instance.updatePlayerIsMale(false);
                if (containerNormalClotheMale.isVisible()) {
                    containerNormalClotheMale.setVisible(false);
                    containerNormalClotheFemale.setVisible(true);
                    for (int i = 0; i < 3; i++) {
                        equipFemale.setIndex(GameData.instance.femaleCurrentInfo[i + 1], i);
                        chooseFemale.setChooseIndex(GameData.instance.femaleShowInfo[i + 1], i);
                    }
                } else if (!containerNormalClotheFemale.isVisible()) {
                    if (containerSpecialClotheMale.isVisible()) {
                        containerSpecialClotheMale.setVisible(false);
                        containerSpecialClotheFemale.setVisible(true);
                        for (int i = 0; i < 3; i++) {
                            equipFemale.setIndex(GameData.instance.femaleCurrentInfo[i + 1], i);
                            chooseFemale.setChooseIndex(GameData.instance.femaleShowInfo[i + 1], i);
                        }
                    } else if (containerSpecialClotheFemale.isVisible()) {
                    }
                }
                female.setScale(1);
            }
        });
        stage.addActor(female);

        // Gold counter drawn at the top bar. The leaf counter uses the same digit images at a
        // second position.
        goldNumber = new NumberRender(115 + 17, 433 + 14, Assets.instance.cuM, 2, true);
        stage.addActor(goldNumber);
        leafNumber = new NumberRender(296 + 17, 433 + 14, Assets.instance.cuM, 2, false);
        stage.addActor(leafNumber);
    }

    /**
     * Locked state: the three colour buttons are hidden, the overlays take their place, and no
     * "now" marker shows.
     */
    private void disableHairColorSelect() {
        brown.setVisible(false);
        yellow.setVisible(false);
        black.setVisible(false);
        uphair1.setVisible(true);
        uphair2.setVisible(true);
        uphair3.setVisible(true);
        yellowHairNow.setVisible(false);
        brownHairNow.setVisible(false);
        blackHairNow.setVisible(false);
    }

    /**
     * Rate limit for the equip sound: repeated calls within 20 ms play it only once.
     */
    void playChangeClotheSound() {
        if (System.currentTimeMillis() - lastChangeClotheSoundTime > 20) {
            Assets.instance.changeClothe.play();
            lastChangeClotheSoundTime = System.currentTimeMillis();
        }
    }

    /**
     * Unlocked state: buttons shown, overlays hidden, then at most one marker is turned on from
     * the worn colour. A colour code outside 0 to 2 matches no case and leaves all markers off.
     */
    private void enableHairColorSelect() {
        black.setVisible(true);
        yellow.setVisible(true);
        brown.setVisible(true);
        uphair1.setVisible(false);
        uphair2.setVisible(false);
        uphair3.setVisible(false);

        brownHairNow.setVisible(false);
        yellowHairNow.setVisible(false);
        blackHairNow.setVisible(false);

        if (GameData.instance.isCurrentPlayerMale) {
            // If the shown slot-0 value is above 2, the method returns with every marker still
            // hidden.
            if (GameData.instance.maleShowInfo[0] > 2) return;
            switch (GameData.instance.maleCurrentInfo[0]) {
                case BROWN:
                    brownHairNow.setVisible(true);
                    break;
                case YELLOW:
                    yellowHairNow.setVisible(true);
                    break;
                case BLACK:
                    blackHairNow.setVisible(true);
                    break;
            }
        } else {
            if (GameData.instance.femaleShowInfo[0] > 2) return;
            switch (GameData.instance.femaleCurrentInfo[0]) {
                case BROWN:
                    brownHairNow.setVisible(true);
                    break;
                case YELLOW:
                    yellowHairNow.setVisible(true);
                    break;
                case BLACK:
                    blackHairNow.setVisible(true);
                    break;
            }
        }

    }

    /**
     * Builds the Normal and Special tab headers. Each tab has a bright image for the selected
     * state and a grey clickable image for the unselected state; clicking a grey one swaps which
     * tab is bright and which clothing container is visible.
     */
    private void initClotheTable() {
        Image changeBg = new Image(Assets.instance.ccChangeclothesbg);
        changeBg.setPosition(389, 7);
        stage.addActor(changeBg);

        final Image normalClotheSelected = new Image(Assets.instance.clotheNormalBright);
        normalClotheSelected.setPosition(414, 408);
        final Image specialClotheSelected = new Image(Assets.instance.clotheSpecialBright);
        specialClotheSelected.setPosition(588, 408);
        // Start state is the Normal tab selected: bright normal and grey special are visible, and
        // the other two images are hidden.
        specialClotheSelected.setVisible(false);

        final Image normalClotheUnselected = new Image(Assets.instance.clotheNormalGray);
        final Image specialClotheUnselected = new Image(Assets.instance.clotheSpecialGray);

        normalClotheSelected.setVisible(true);
        normalClotheUnselected.setVisible(false);
        normalClotheUnselected.setPosition(414, 413);
        normalClotheUnselected.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Shows the normal container for the current sex and hides both special
                // containers. The grey normal image is then made untouchable while hidden, and the
                // grey special one becomes clickable again.
                if (canTouch()) {
                    if (GameData.instance.isCurrentPlayerMale) {
                        containerNormalClotheMale.setVisible(true);
                        containerNormalClotheFemale.setVisible(false);
                    } else {
                        containerNormalClotheMale.setVisible(false);
                        containerNormalClotheFemale.setVisible(true);
                    }
                    containerSpecialClotheMale.setVisible(false);
                    containerSpecialClotheFemale.setVisible(false);
                    normalClotheSelected.setVisible(true);
                    specialClotheUnselected.setVisible(true);
                    normalClotheUnselected.setVisible(false);
                    // Disabling touch as well as hiding keeps the two grey images from both
                    // accepting input at once.
                    normalClotheUnselected.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                    specialClotheUnselected.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                    specialClotheSelected.setVisible(false);
                }
            }
        });
        stage.addActor(normalClotheUnselected);

        specialClotheUnselected.setPosition(591, 413);
        specialClotheUnselected.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Mirror of the normal tab: hides both normal containers and shows the special
                // container of the current sex. Because no normal container is then visible,
                // checkHairColorSelect locks hair colour on the next frame.
                if (canTouch()) {
                    containerNormalClotheMale.setVisible(false);
                    containerNormalClotheFemale.setVisible(false);
                    if (GameData.instance.isCurrentPlayerMale) {
                        containerSpecialClotheMale.setVisible(true);
                        containerSpecialClotheFemale.setVisible(false);
                    } else {
                        containerSpecialClotheMale.setVisible(false);
                        containerSpecialClotheFemale.setVisible(true);
                    }
                    normalClotheUnselected.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                    specialClotheUnselected.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                    normalClotheSelected.setVisible(false);
                    normalClotheUnselected.setVisible(true);
                    specialClotheSelected.setVisible(true);
                    specialClotheUnselected.setVisible(false);
                }
            }
        });
        stage.addActor(specialClotheUnselected);

        // The bright images are added last so they draw above the grey ones at the same spot.
        stage.addActor(normalClotheSelected);
        stage.addActor(specialClotheSelected);
    }

    /**
     * Fills a grid where each row of three item images is followed by a row of three price
     * buttons. The column j is the type (0 hair, 1 top, 2 trousers) and the row gives the item
     * index.
     */
    private void initItems(Table table, TextureRegion[] textureRegions, boolean isMale, ChooseObservable chooseObservable, EquipObservable equipObservable) {
        int length = textureRegions.length;
        count = 0;
        // Exactly 18 regions gives 6 rows with indices 0 to 5. Example: textureRegions[4] means
        // i=1, j=1, so index 1 and type 1.
        if (length == 18) {
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 3; j++) {
                    ImageButton image = new ImageButton(textureRegions[i * 3 + j], isMale, j, i, chooseObservable);
                    table.add(image);
                }
                table.row();
                for (int j = 0; j < 3; j++) {
                    PriceButton priceButton = new PriceButton(i, j, isMale, equipObservable);
                    table.add(priceButton);
                }
                table.row();
            }
        } else {
            // Any other length is read as 9 regions, with indices shifted by 6, so special items
            // take indices 6 to 8 after the normal ones. Example: textureRegions[4] means index 7
            // and type 1. The array must hold at least 9 entries or the read goes out of bounds.
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    ImageButton image = new ImageButton(textureRegions[i * 3 + j], isMale, j, i + 6, chooseObservable);
                    table.add(image);
                }
                table.row();
                for (int j = 0; j < 3; j++) {
                    PriceButton priceButton = new PriceButton(i + 6, j, isMale, equipObservable);
                    table.add(priceButton);
                }
                table.row();
            }
        }
    }

    /**
     * Builds four equal-bounds containers (normal and special for each sex), stacked in the same
     * place. Each wraps its grid in a ScrollPane, and visibility alone decides which one is seen.
     */
    private void initClotheContainer() {
        //normal clothe
        containerNormalClotheMale = new Table();
        containerNormalClotheMale.setBounds(418, 44, 350, 353);

        containerNormalClotheFemale = new Table();
        containerNormalClotheFemale.setBounds(418, 44, 350, 353);

        Table normalTableMale = new Table();
        initItems(normalTableMale, Assets.instance.normalClotheMale, true, chooseMale, equipMale);
        ScrollPane normalScrollPaneMale = new ScrollPane(normalTableMale);

        Table normalTableFemale = new Table();
        initItems(normalTableFemale, Assets.instance.normalClotheFemale, false, chooseFemale, equipFemale);
        ScrollPane normalScrollPaneFemale = new ScrollPane(normalTableFemale);

        containerNormalClotheMale.add(normalScrollPaneMale);
        containerNormalClotheFemale.add(normalScrollPaneFemale);
        stage.addActor(containerNormalClotheMale);
        stage.addActor(containerNormalClotheFemale);


        // Only the normal grid of the current sex starts visible. Both special grids are hidden
        // further down to match the Normal tab being selected.
        if (GameData.instance.isCurrentPlayerMale) {
            containerNormalClotheFemale.setVisible(false);
            containerNormalClotheMale.setVisible(true);
        } else {
            containerNormalClotheMale.setVisible(false);
            containerNormalClotheFemale.setVisible(true);
        }

        //special clothe
        containerSpecialClotheMale = new Table();
        containerSpecialClotheMale.setBounds(418, 44, 350, 353);

        containerSpecialClotheFemale = new Table();
        containerSpecialClotheFemale.setBounds(418, 44, 350, 353);

        Table specialMaleTable = new Table();
        initItems(specialMaleTable, Assets.instance.specialClotheMale, true, chooseMale, equipMale);
        ScrollPane specialScrollPaneMale = new ScrollPane(specialMaleTable);

        Table specialFemaleTable = new Table();
        initItems(specialFemaleTable, Assets.instance.specialClotheFemale, false, chooseFemale, equipFemale);
        ScrollPane specialScrollPaneFemale = new ScrollPane(specialFemaleTable);

        containerSpecialClotheMale.add(specialScrollPaneMale);
        containerSpecialClotheFemale.add(specialScrollPaneFemale);
        stage.addActor(containerSpecialClotheMale);
        stage.addActor(containerSpecialClotheFemale);
        containerSpecialClotheMale.setVisible(false);
        containerSpecialClotheFemale.setVisible(false);

        // Seeds the observables from stored data before the first frame so each ImageButton and
        // PriceButton starts with the right highlight. In the male branch, both the male and
        // female observables receive the male arrays.
        if (GameData.instance.isCurrentPlayerMale) {
            for (int i = 0; i < 3; i++) {
                equipMale.setIndex(GameData.instance.maleCurrentInfo[i + 1], i);
                equipFemale.setIndex(GameData.instance.maleCurrentInfo[i + 1], i);
                chooseMale.setChooseIndex(GameData.instance.maleShowInfo[i + 1], i);
                chooseFemale.setChooseIndex(GameData.instance.maleShowInfo[i + 1], i);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                equipFemale.setIndex(GameData.instance.femaleCurrentInfo[i + 1], i);
                equipFemale.setIndex(GameData.instance.femaleCurrentInfo[i + 1], i);
                chooseFemale.setChooseIndex(GameData.instance.femaleShowInfo[i + 1], i);
                chooseFemale.setChooseIndex(GameData.instance.femaleShowInfo[i + 1], i);
            }
        }
        // Needs the hair widgets from initUi and the containers just built, so it must stay after
        // both.
        checkHairColorSelect();
    }

    /**
     * Adds the hero, the collapsible info panel, its glow and the info toggle. The toggle only
     * flips infoBg.active; the panel animates itself in act.
     */
    private void initRen() {
        hero = new MyHero();
        stage.addActor(hero);

        infoBg.setPosition(46, 364);
        stage.addActor(infoBg);

        infoLight = new Image(Assets.instance.infoLight);
        infoLight.setPosition(9, 354);
        infoLight.setVisible(false);
        stage.addActor(infoLight);

        Image info = new Image(Assets.instance.cuInfo);
        info.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (canTouch()) {
                    infoBg.active = !infoBg.active;
                }
            }
        });
        // Centres the info icon horizontally on the glow image.
        info.setPosition(infoLight.getX() + infoLight.getWidth() / 2 - info.getWidth() / 2, 368);
        stage.addActor(info);

    }

    /**
     * Shows the outfit-set light when slots 1 to 3 of the active sex all hold the same item index,
     * and the plain light otherwise. Example: {_, 7, 7, 7} shows the set light, and {_, 7, 7, 2}
     * shows the plain light.
     */
    private void checkLight() {
        if (GameData.instance.isCurrentPlayerMale) {
            if (GameData.instance.maleCurrentInfo[1] == GameData.instance.maleCurrentInfo[2] && GameData.instance.maleCurrentInfo[3] == GameData.instance.maleCurrentInfo[1]) {
                light.setVisible(false);
                lighttaozhuang.setVisible(true);
            } else {
                light.setVisible(true);
                lighttaozhuang.setVisible(false);
            }
        } else {
            if (GameData.instance.femaleCurrentInfo[1] == GameData.instance.femaleCurrentInfo[2] && GameData.instance.femaleCurrentInfo[3] == GameData.instance.femaleCurrentInfo[1]) {
                light.setVisible(false);
                lighttaozhuang.setVisible(true);
            } else {
                light.setVisible(true);
                lighttaozhuang.setVisible(false);
            }
        }
    }

    @Override
    public void render(float delta) {
        // The no-argument act uses the frame delta that libGDX supplies.
        stage.act();
        stage.draw();
        // Hair-colour availability and the light are recomputed every frame instead of on each
        // change, so any write to GameData shows up within one frame.
        checkHairColorSelect();
        checkLight();
        // While the store overlay is open, it is updated and drawn over the stage, and stageColor
        // drops by 0.05 per frame until it is no longer above 0.2. Starting from 1, that takes
        // roughly 16 frames.
        if (dollarStore.isShow) {
            dollarStore.act();
            dollarStore.draw();

            if (stageColor > 0.2f) {
                stageColor -= 0.05f;
                for (Actor actor : stage.getActors()) {
                    actor.setColor(stageColor, stageColor, stageColor, 1);
                }
            }

        } else {
            // When the overlay closes, input is handed back to the stage if the store had taken
            // it. The stage then brightens by 0.05 per frame back toward 1.
            if (Gdx.input.getInputProcessor() != stage)
                dollarStore.changeInputStage(stage);
            if (stageColor < 1)
                stageColor += 0.05f;

            for (Actor actor : stage.getActors()) {
                actor.setColor(stageColor, stageColor, stageColor, 1);
            }
        }

        // The back key is checked every frame, but canTouch allows one action per 300 ms while the
        // key is held. The && means the debounce is used only when the key is down. The key closes
        // the overlay first; otherwise it leaves the screen the same way as the done button.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK) && canTouch()) {
            if (dollarStore.isShow) {
                dollarStore.isShow = false;
            } else if (isFromMainScreen) {
                isFromMainScreen = false;
                game.gotoLoadingScreen(RunGame.GameScreenStatus.MAIN);
            } else {
                game.gotoLoadingScreen(RunGame.GameScreenStatus.PREPARE);
            }
        }
    }

    /**
     * Hair colour can be picked only while a normal grid is visible and the shown hair item (slot
     * 1) of the active sex is 2 or lower. Example: male showInfo[1] = 7, a special hair, locks the
     * colour buttons.
     */
    void checkHairColorSelect() {
        if (!(containerNormalClotheMale.isVisible() || containerNormalClotheFemale.isVisible())) {
            disableHairColorSelect();
            return;
        }
        if (GameData.instance.isCurrentPlayerMale) {
            if (GameData.instance.maleShowInfo[1] > 2) {
                disableHairColorSelect();
            } else {
                enableHairColorSelect();
            }
        } else {
            if (GameData.instance.femaleShowInfo[1] > 2) {
                disableHairColorSelect();
            } else {
                enableHairColorSelect();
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

    @Override
    public void dispose() {
        // Both the stage and the store overlay are disposed, since the store draws separately from
        // the stage.
        stage.dispose();
        dollarStore.dispose();
    }

    /**
     * Info panel that unrolls horizontally from its left edge. index is the last item tapped in a
     * grid: indices of 6 and above select a per-item texture and light the glow, while lower
     * indices show one shared texture.
     */
    class InfoBg extends Actor {
        public int index;
        public TextureRegion[] textures = new TextureRegion[3];
        public boolean active;

        public InfoBg() {
            // The 3-element array set above is replaced here by the asset array. Size is taken
            // from its first region, and draw reads entries 0 to 3, so the asset array must hold
            // at least four.
            textures = Assets.instance.infoC;
            setSize(textures[0].getRegionWidth(), textures[0].getRegionHeight());
            setOriginX(0);
            // Scale 0 with origin x 0 keeps the panel collapsed onto its left edge until active
            // becomes true.
            setScaleX(0);
            active = false;
        }

        @Override
        public void act(float delta) {
            // Steps scaleX by 0.1 per act toward 1 when active and toward 0 otherwise. Going down,
            // it is clamped at 0 so it never goes negative.
            if (active) {
                if (getScaleX() < 1)
                    setScaleX(getScaleX() + 0.1f);
            } else {
                if (getScaleX() > 0)
                    setScaleX(getScaleX() - 0.1f);
                if (getScaleX() < 0) setScaleX(0);
            }

            // infoBg is this same actor, so the glow is visible exactly while the last tapped item
            // is a special one (index 6 or more).
            if (infoBg.index >= 6) {
                infoLight.setVisible(true);
            } else {
                infoLight.setVisible(false);
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Example: index 7 draws textures[1]; indices 0 to 5 all draw textures[3].
            if (index < 6) {
                batch.draw(textures[3], getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), 0);
            } else {
                batch.draw(textures[index - 6], getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), 0);
            }
        }
    }

    /**
     * Holds the equipped index for each of the three types. type records which slot changed last,
     * so observers can ignore changes to other columns.
     */
    class EquipObservable extends Observable {
        int type;
        int[] index = new int[]{0, 0, 0};

        public void setIndex(int index, int type) {
            this.index[type] = index;
            this.type = type;
            // java.util.Observable only delivers notifyObservers after setChanged, so removing
            // that call would silently stop all updates.
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Same pattern as EquipObservable, for the item being previewed (Show) instead of worn
     * (Current).
     */
    class ChooseObservable extends Observable {
        public int type;
        public int[] index = new int[]{0, 0, 0};

        public void setChooseIndex(int index, int type) {
            this.index[type] = index;
            this.type = type;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Item tile in a grid. Tapping it records the item as shown for its type, opens the info panel
     * for it, and broadcasts the choice so only the matching tile of that type draws the selection
     * frame.
     */
    class ImageButton extends Actor implements Observer {
        public boolean isChoose;
        public final TextureRegion region;
        public final boolean isMale;
        public int index;
        public int type;

        public ImageButton(TextureRegion region, final boolean isMale, final int type, final int index, final ChooseObservable chooseObservable) {
            super();
            this.region = region;
            this.isMale = isMale;
            this.index = index;
            this.type = type;
            setWidth(region.getRegionWidth());
            setHeight(region.getRegionHeight());
            chooseObservable.addObserver(this);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (canTouch()) {
                        if (isMale) {
                            // type + 1 skips slot 0, which holds hair colour.
                            GameData.instance.maleShowInfo[type + 1] = index;
                        } else {
                            GameData.instance.femaleShowInfo[type + 1] = index;
                        }
                        infoBg.index = index;
                        chooseObservable.setChooseIndex(index, type);
                        infoBg.active = true;
                    }
                }
            });
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // This draw ignores the actor colour that render sets, so it applies stageColor to the
            // batch itself to dim along with the rest of the stage.
            batch.setColor(stageColor, stageColor, stageColor, 1);
            batch.draw(region, getX(), getY());
            if (isChoose) {
                batch.draw(Assets.instance.clotheScreenChooseKuang,
                        getX(), getY());
            }
        }

        @Override
        public void update(Observable o, Object arg) {
            ChooseObservable chooseObservable = (ChooseObservable) o;
            // Tiles of other types ignore the broadcast. Example: choosing hair index 2 changes
            // only type-0 tiles, and the one with index 2 becomes selected.
            if (chooseObservable.type == type) {
                if (chooseObservable.index[chooseObservable.type] == index) {
                    isChoose = true;
                } else {
                    isChoose = false;
                }
            }
        }
    }

    /**
     * Price and equip button under each item. If the item is not owned, a tap tries to buy it with
     * gold or leaves, or opens the store. If it is owned, a tap equips it and broadcasts through
     * equipObservable.
     */
    class PriceButton extends Actor implements Observer {
        int mIndex, mType;
        boolean mIsMale;
        boolean isEquiped;
        boolean isAlreadyBuy;

        public PriceButton(final int index, final int type, final boolean isMale, final EquipObservable equipObservable) {
            mIndex = index;
            mType = type;
            mIsMale = isMale;
            setWidth(101);
            setHeight(33);
            equipObservable.addObserver(this);
            // Initial equipped state comes straight from the worn slot for this type, before any
            // broadcast arrives.
            int quuipIndex = -1;
            if (isMale) {
                quuipIndex = GameData.instance.maleCurrentInfo[type + 1];
            } else {
                quuipIndex = GameData.instance.femaleCurrentInfo[type + 1];
            }
            if (quuipIndex == index) {
                isEquiped = true;
            } else {
                isEquiped = false;
            }
            isAlreadyBuy = checkAlreadyBuy();
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (canTouch()) {
                        if (!isAlreadyBuy) {
                            int price = 0;
                            if (isMale) {
                                // The price table is indexed [item][type]. A negative price is a
                                // cost in leaves, and a non-negative one is a cost in gold.
                                price = GameData.instance.manClothePrice[index][type];
                            } else {
                                price = GameData.instance.womanClothePrice[index][type];
                            }
                            //leaf
                            if (price < 0) {
                                // Example: a price of -30 costs 30 leaves. With 30 or more leaves
                                // the item is marked owned and 30 leaves are spent; otherwise the
                                // leaf store opens.
                                price = -price;
                                if (GameData.instance.leafNumber >= price) {
                                    //buy
                                    if (isMale) {
                                        switch (type) {
                                            case 0:
                                                GameData.instance.maleHair[index] = 1;
                                                break;
                                            case 1:
                                                GameData.instance.maleClothe[index] = 1;
                                                break;
                                            case 2:
                                                GameData.instance.maleTrousers[index] = 1;
                                                break;
                                        }
                                    } else {
                                        switch (type) {
                                            case 0:
                                                GameData.instance.femaleHair[index] = 1;
                                                break;
                                            case 1:
                                                GameData.instance.femaleClothe[index] = 1;
                                                break;
                                            case 2:
                                                GameData.instance.femaleTrousers[index] = 1;
                                                break;
                                        }
                                    }
                                    // Buying marks the item owned but does not equip it or change
                                    // isEquiped. A second tap on the now-owned button equips it.
                                    GameData.instance.updateClothe(isMale, index, type + 1, false);
                                    GameData.instance.purchaseLeaf(price);
                                    isAlreadyBuy = true;
                                } else {
                                    dollarStore.buyLeaf();
                                }
                            } else {//gold
                                if (GameData.instance.goldNumber >= price) {
                                    //buy
                                    if (isMale) {
                                        switch (type) {
                                            case 0:
                                                GameData.instance.maleHair[index] = 1;
                                                break;
                                            case 1:
                                                GameData.instance.maleClothe[index] = 1;
                                                break;
                                            case 2:
                                                GameData.instance.maleTrousers[index] = 1;
                                                break;
                                        }
                                    } else {
                                        switch (type) {
                                            case 0:
                                                GameData.instance.femaleHair[index] = 1;
                                                break;
                                            case 1:
                                                GameData.instance.femaleClothe[index] = 1;
                                                break;
                                            case 2:
                                                GameData.instance.femaleTrousers[index] = 1;
                                                break;
                                        }
                                    }
                                    GameData.instance.updateClothe(isMale, index, type + 1, false);
                                    GameData.instance.purchase(price);
                                    isAlreadyBuy = true;
                                    // Only the gold path plays the purchase sound.
                                    Assets.instance.addSound(Assets.instance.buySound);
                                } else {
                                    dollarStore.buyGold();
                                }
                            }
                        } else {
                            // Owned item: the change sound plays, the worn slot type + 1 is
                            // updated in GameData, and the index is broadcast so only this button
                            // of its type shows as equipped.
                            playChangeClotheSound();
                            if (isMale) {
                                GameData.instance.updateCurrentInfo(true, type + 1, index);
                            } else {
                                GameData.instance.updateCurrentInfo(false, type + 1, index);
                            }
                            equipObservable.setIndex(mIndex, type);
                        }
                    }
                }
            });
        }

        /**
         * Reads the ownership flag from the hair, top or trouser array of the right sex. Only the
         * value 1 counts as owned.
         */
        private boolean checkAlreadyBuy() {
            int value = 0;
            if (mIsMale) {
                switch (mType) {
                    case 0:
                        value = GameData.instance.maleHair[mIndex];
                        break;
                    case 1:
                        value = GameData.instance.maleClothe[mIndex];
                        break;
                    case 2:
                        value = GameData.instance.maleTrousers[mIndex];
                        break;
                }
            } else {
                switch (mType) {
                    case 0:
                        value = GameData.instance.femaleHair[mIndex];
                        break;
                    case 1:
                        value = GameData.instance.femaleClothe[mIndex];
                        break;
                    case 2:
                        value = GameData.instance.femaleTrousers[mIndex];
                        break;
                }
            }

            if (value == 1) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Owned: draws the equip or unequip art, with a tick 50 units above when equipped. Not
            // owned: draws a price plate by currency, then the price digits.
            if (isAlreadyBuy) {
                if (isEquiped) {
                    batch.draw(Assets.instance.equip, getX(), getY());
                    batch.draw(Assets.instance.clotheScreenGou, getX(), getY() + 50);
                } else {
                    batch.draw(Assets.instance.unequip, getX(), getY());
                }
            } else {
                int price = 0;
                if (mIsMale) {
                    price = GameData.instance.manClothePrice[mIndex][mType];
                } else {
                    price = GameData.instance.womanClothePrice[mIndex][mType];
                }

                if (price < 0) {
                    batch.draw(Assets.instance.ccPrice2, getX(), getY());
                } else {
                    switch (mType) {
                        case 0:
                            batch.draw(Assets.instance.priceHair, getX(), getY());
                            break;
                        case 1:
                            batch.draw(Assets.instance.priceClothe, getX(), getY());
                            break;
                        case 2:
                            batch.draw(Assets.instance.priceTrouser, getX(), getY());
                            break;
                    }
                }

                if (price < 0) {
                    price = -price;
                    int bitNumber = NumberRender.getNumberBit(price);
                    // Draws bitNumber digits from right to left, 16 units apart. Example: price
                    // 250 with bitNumber 3 draws 0 at x+78, 5 at x+62 and 2 at x+46.
                    for (int i = 0, temp = 1; bitNumber > 0; bitNumber--, temp = temp * 10, i++) {
                        drawSingleNumber(batch, (price / temp) % 10, getX() + 62 + 4 + 12 - i * 16, getY() + 9, GameData.instance.leafNumber >= price);
                    }
                } else {
                    int bitNumber = NumberRender.getNumberBit(price);
                    for (int i = 0, temp = 1; bitNumber > 0; bitNumber--, temp = temp * 10, i++) {
                        // Digits are white when the current gold covers the price and red when it
                        // does not, so the colour updates as balances change.
                        drawSingleNumber(batch, (price / temp) % 10, getX() + 62 + 4 + 12 - i * 16, getY() + 9, GameData.instance.goldNumber >= price);
                    }
                }
            }
        }

        /**
         * Picks the digit image set that matches the item type, in white or red. n must be 0 to 9.
         */
        private void drawSingleNumber(Batch batch, int n, float x, float y, boolean isEnough) {
            if (isEnough) {
                switch (mType) {
                    case 0:
                        batch.draw(Assets.instance.hairNumberWhite[n], x, y);
                        break;
                    case 1:
                        batch.draw(Assets.instance.clotheNumberWhite[n], x, y);
                        break;
                    case 2:
                        batch.draw(Assets.instance.trouserNumberWhite[n], x, y);
                        break;
                }
            } else {
                switch (mType) {
                    case 0:
                        batch.draw(Assets.instance.hairNumberRed[n], x, y);
                        break;
                    case 1:
                        batch.draw(Assets.instance.clotheNumberRed[n], x, y);
                        break;
                    case 2:
                        batch.draw(Assets.instance.trouserNumberRed[n], x, y);
                        break;
                }
            }
        }

        @Override
        public void update(Observable observable, Object arg) {
            // Only owned buttons follow equip broadcasts, and only for their own type. An unowned
            // button keeps the isEquiped value set in its constructor.
            if (isAlreadyBuy) {
                EquipObservable equipObservable = (EquipObservable) observable;
                if (equipObservable.type == mType) {
                    if (equipObservable.index[equipObservable.type] == mIndex) {
                        isEquiped = true;
                    } else {
                        isEquiped = false;
                    }
                }
            }
        }
    }

    RunGame game;
    /**
     * When true, leaving the screen by done or back goes to MAIN and clears the flag. When false,
     * leaving goes to PREPARE.
     */
    public static boolean isFromMainScreen;
}
