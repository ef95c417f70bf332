/*
 * Keeps the game's textures, fonts, sounds, music and tiled maps in one shared instance, loaded
 * through a libGDX AssetManager. Each screen has a load method that only queues files on the
 * manager, and an init method that takes the finished assets out with manager.get and stores atlas
 * regions in public fields. Between the two calls, checkLoadingFinished must be polled until it
 * returns true. Which files are queued depends on flags in GameData, PrepareScreen and GameScreen,
 * and the matching init method reads the same flags, so those flags must not change between a load
 * and its init. Music playback is tracked through currentMusic, and short sounds are throttled
 * into the game's queue by addSound.
 */
package com.me.mygdxgame.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.me.mygdxgame.RunGame;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.screens.GameScreen;
import com.me.mygdxgame.screens.PrepareScreen;

import java.util.Random;

/**
 * Screens read the public region, font and sound fields directly. A plain field stays null, and an
 * array keeps null slots, until the init method that fills it has run on the finished manager.
 */
public class Assets {
	public Assets() {
	}
	static final String WIN_MUSIC ="data/mymusic.mp3";;
	static final String OVER_MUSIC ="data/mymusic.mp3";;
	static final String ENDLESS_MUSIC ="data/mymusic.mp3";;
	static final String TIME_MUSIC ="data/mymusic.mp3";;
	static final String MAIN_MUSIC ="data/mymusic.mp3";;
	/**
	 * Sky and ground background regions, both taken from one season atlas. findRegion returns null
	 * for a name the atlas lacks, so a missing "background" or "scenery2" region shows up later as
	 * a null field rather than failing here.
	 */
	public class AssetBackground {
		public final TextureRegion backgroundSky;

		public final TextureRegion backgroundGround;
		public AssetBackground(TextureAtlas atlas) {
			backgroundSky = atlas.findRegion("background");
			backgroundGround = atlas.findRegion("scenery2");
		}
	}
	/**
	 * The three ground pieces of a season (left, middle and right), all taken from the same atlas
	 * that is passed to the AssetBackground beside them.
	 */
	public class AssetRock {
		public final TextureRegion rockLeft;
		public final TextureRegion rockMiddle;
		public final TextureRegion rockRight;
		public AssetRock(TextureAtlas atlas) {
			rockLeft = atlas.findRegion("groundl");
			rockMiddle = atlas.findRegion("groundm");
			rockRight = atlas.findRegion("groundr");
		}
	}
	/**
	 * Bundles the rock and background regions of one season atlas. It is an inner class, so it can
	 * only be built from an Assets instance, which initHelp, initSeason and initSeasonForTimeMode
	 * do.
	 */
	public class AssetSeason{
		public AssetBackground assetBackground;
		public AssetRock assetRock;
		public AssetSeason(TextureAtlas atlas) {
			assetRock=new AssetRock(atlas);
			assetBackground=new AssetBackground(atlas);
		}
	}
	public static final String TAG = Assets.class.getName();
	/**
	 * The single shared instance through which the screens reach every asset. Because the manager
	 * field is created with it, all files queued by the load methods end up in this one
	 * AssetManager.
	 */
	public static final Assets instance = new Assets();
	public AssetSeason assetSeason1;
	public AssetSeason assetSeason3;
	public AssetSeason assetSeason2;
	/**
	 * Owns the atlases, sounds, music and maps queued by the load methods. Queuing a file that is
	 * already queued or loaded raises its reference count instead of loading it again. Load
	 * methods that overlap, such as those sharing buy.pack or changeclothe/renpack, therefore hold
	 * a single copy.
	 */
	public AssetManager manager = new AssetManager();
	public BitmapFont mainTimeFont;
	public BitmapFont mainNumberFont;
	public TextureAtlas uipack;
	public TextureRegion r1;
	public TextureRegion r2;
	public TextureAtlas layer1Atlas;
	public TextureAtlas layer2Atlas;
	public TextureRegion[] helps = new TextureRegion[4];
	public TextureRegion helpJiantou;
	public TextureRegion helpSkip;
	public TextureRegion helpTap;
	public TextureRegion helpTitle;
	public TextureRegion[] helpDuigou = new TextureRegion[2];
	TextureAtlas helpAtlas;
	public RunGame game;
	long lastSoundPlayTime;
	//sound
	public Sound count_down;
	public Sound eatTool;
	public Sound springSound;
	public Sound rushSound;
	public Sound bonusSound;
	public Sound jumpSound;
	public Sound eatGold;
	public Sound awardSound;
	public TextureRegion cloud1;
	public TextureRegion cloud2;
	public Sound endlessOver;
	public BitmapFont gameoverFont;
	TextureAtlas season1Background1Atlas;
	TextureAtlas season2Background1Atlas;
	TextureAtlas season3Background1Atlas;
	public TextureAtlas seasonTextureAtlas;
	public TextureRegion changet;
	/**
	 * Created directly from its file by initMainMusic, outside the manager. Only initMainMusic and
	 * disposeMainMusic create and release it.
	 */
	Music mainscreenMusic = null;
	/**
	 * The track most recently started by one of the playGame*Music methods. stopGameMusic and
	 * continueGameMusic act only on this track, and disposeGameMusic resets it to null.
	 */
	Music currentMusic;
	Music gameEndlessModeMusic;
	Music gameOverMusic;
	Music gameTimeModeMusic;
	Music gameWinMusic;
	public TextureRegion[] gameoverG = new TextureRegion[10];
	public TextureRegion[] gameoverM = new TextureRegion[10];
	public TextureRegion[] gameoverA = new TextureRegion[10];
	public TextureRegion[] gameoverR = new TextureRegion[10];
	public TextureRegion[] gameoverS = new TextureRegion[10];
	public TextureRegion[] gameoverT = new TextureRegion[10];
	public TextureRegion gameoverRmbg;

	// Level select ui assets
	public TextureRegion leveluiback;
	public TextureRegion leveluiplay;
	public TextureRegion leveluiT;
	public TextureRegion leveluisbg1;
	public TextureRegion leveluistar1;
	public TextureRegion leveluistar2;
	public TextureRegion leveluistar3;
	public TextureRegion leveluistarbg1;
	public TextureRegion leveluistarbg2;
	/**
	 * Filled by initLayer2 in countdown order: the three numbered "ready" regions from highest to
	 * lowest, then "readygo" in the last slot.
	 */
	public TextureRegion[] continueNumber = new TextureRegion[4];

	public TextureRegion gameoverFenhao;
	public TextureRegion gameoverGold;
	public TextureRegion gameoverLeaf;
	public TextureRegion gameoverLvtiao;

	public TextureRegion[] gameoverMissions = new TextureRegion[12];
	public TextureRegion gameoverMissionbg;
	public TextureRegion gameoverRestar;
	public TextureRegion gameoverChanges;
	public TextureRegion gameoverBack;
	public TextureRegion gameoverScore;
	public TextureRegion gameoverUpgrades;

	// Manscreen ui assets
	TextureAtlas mainScreenAtlas;
	TextureAtlas mainClotheAtlas;
	TextureAtlas mainFirstAtlas;

	TextureAtlas timeLimitAtlas;
	TextureAtlas timeLimitAtlasOk;
	TextureAtlas mainRankAtlas;
	TextureAtlas gameendAtlas;

	public TextureRegion mainmenuBackground;
	public TextureRegion mainMoregame;
	public TextureRegion mainMusic;
	public TextureRegion mainRate;
	public TextureRegion mainShop;

	public TextureRegion m;
	public TextureRegion bg1;
	public TextureRegion bg2;
	public TextureRegion bg3;
	public TextureRegion pause;
	public TextureRegion s;
	public TextureRegion[] fs = new TextureRegion[10];

	public TextureRegion bg1g;
	public TextureRegion bg2g;
	public TextureRegion bg3g;
	public TextureRegion blue;
	public TextureRegion now;

	// game win assets
	public TextureAtlas winAtlas;
	public TextureRegion winBg;
	public TextureRegion winNext;
	public TextureRegion winRestart;
	public TextureRegion winStar1;
	public TextureRegion winStar2;
	public TextureRegion winStar3;
	public TextureRegion winUnnext;
	public TextureRegion winBack;
	public TextureRegion winTitle;
	public TextureRegion overTitle;

	// game end assets
	public TextureRegion endTitle;
	public TextureRegion endBack;
	public TextureRegion endOk;
	public TextureRegion endMoreGame;

	public TextureRegion end;

	public TextureRegion mainPlayEndlessRegion;
	public TextureRegion mainPlayAdventure;
	public TextureRegion mainTitle;
	public TextureRegion mainVolonRegion;
	public TextureRegion mainChallenge;
	public TextureRegion mainInvited;
	public TextureRegion mainSingle;
	public TextureRegion mainVsInfo;
	public TextureRegion mainStart;
	public TextureRegion mainBack;
	public TextureRegion mainVs;
	public TextureRegion mainVsSbg;
	public TextureRegion mainVsReward;
	public TextureRegion mainInfo;
	public TextureRegion connecting;
	public TextureRegion connectingD;

	TextureAtlas helpFirstAtlas;
	public TextureRegion helpFirstTitle;
	public TextureRegion helpFirstOk;
	public TextureRegion limitedoffer;

	//Time limit Ui assets
	public TextureRegion timeLimitBg;
	public TextureRegion timeLimitBack;
	public TextureRegion g2400;
	public TextureRegion ng4800;
	public TextureRegion y300;
	public TextureRegion ny600;

	public TextureRegion timeLimitOkTitle;
	public TextureRegion timeLimitOkLight;
	public TextureRegion timeLimitOkR1;
	public TextureRegion timeLimitOkR2;
	public TextureRegion timeLimitOkT1;
	public TextureRegion timeLimitOkT2;
	public TextureRegion timeLimitOkTap;

	// ready ui assets
	public TextureAtlas readyAtlas;
	public TextureAtlas readyBackgroundAtlas;
	public TextureAtlas readyRenAtlas;
	public TextureRegion readyAdd;
	public TextureRegion readyLine;
	public TextureRegion readyKuang;
	public TextureRegion readyPreparebg;
	public TextureRegion readyBg1;
	public TextureRegion readyBg2;
	public TextureRegion readyBg3;
	public TextureRegion readyBg4;
	public TextureRegion readyBack;
	public TextureRegion readyFenhao;
	public TextureRegion readyGold;
	public TextureRegion readyLeaf;
	public TextureRegion readyLvtiao;
	public TextureRegion readyTitle;
	public TextureRegion readyMissionCompleted;
	public TextureRegion readyStart;
	public TextureRegion readyLevel;
	public TextureRegion readyNike;
	public TextureRegion readyMission;
	public TextureRegion readyPrice;
	public TextureRegion readyUnMission;
	public TextureRegion readyBoosts;
	public TextureRegion readyUnboosts;
	public TextureRegion missionBg;
	public TextureRegion readyRemind;
	public TextureRegion readyChanges;
	public TextureRegion readyUpgrades;

	public TextureRegion readyMcn1;
	public TextureRegion readyMcn2;
	public TextureRegion readyMcn3;
	public TextureRegion readyMcns;

	public TextureRegion[] readyA = new TextureRegion[10];
	public TextureRegion[] readyG = new TextureRegion[10];
	public TextureRegion[] readyMc = new TextureRegion[10];
	public TextureRegion[] readyP = new TextureRegion[10];
	public TextureRegion[] readyProperty = new TextureRegion[5];
	public TextureRegion[] readyMissions = new TextureRegion[11];

	// gamescreen assets
	public TextureAtlas playerAtlas;
	TextureAtlas showLevelAtlas;
	public TextureRegion showLevelBg;
	public TextureRegion showLevelInfo;
	public TextureRegion showLevelLevel;
	public TextureRegion[] showLevelNumber1 = new TextureRegion[10];
	public TextureRegion[] showLevelNumber2 = new TextureRegion[10];

	TextureAtlas gameVsOverAtlas;
	public TextureRegion gameVsOverLight;
	public TextureRegion gameVsOverBack;
	public TextureRegion gameVsOverBg;
	public TextureRegion gameVsOverContinue;
	public TextureRegion gameVsOverFailed;
	public TextureRegion gameVsOverRevenge;
	public TextureRegion gameVsOverUserFailed;
	public TextureRegion gameVsOverUserWin;
	public TextureRegion gameVsOverWin;

	public TextureRegion gameVsM;
	public TextureRegion gameVsOverWaiting;
	public TextureRegion gameVsOverChallengetitle;
	public BitmapFont vsWinFont;
	public BitmapFont vsLoseFont;
	// gamescreen assets--end

	// upgrades
	public TextureAtlas upgradeAtlas;
	public TextureRegion upgradeBg;
	public TextureRegion upgradeTitle;
	public TextureRegion upgradeT;
	public TextureRegion upgradeBuy;
	public TextureRegion upgradeMax;
	public TextureRegion upgradeAdd;
	public TextureRegion upgradeDone;
	public TextureRegion upgradeNow;
	public TextureRegion upgradeStar;
	public TextureRegion upgradeDbg;
	public TextureRegion upgradeTd;
	public TextureRegion upgradeTbg;
	public TextureRegion upgradeInfobg;

	public TextureRegion[] upgradeB = new TextureRegion[10];
	public TextureRegion[] upgradeM = new TextureRegion[10];
	public TextureRegion[] upgradeInfo = new TextureRegion[4];
	public TextureRegion[] upgradeProperty = new TextureRegion[4];

	// gamescreen--
	public TextureRegion rush;
	public TextureRegion buttonJump;
	public TextureRegion buttonRoll;
	public TextureAtlas pauseAtlas;
	public TextureRegion pauseBg;
	public TextureRegion pauseContinue;
	public TextureRegion pauseQuit;
	public TextureRegion pauseMain;

	public TextureRegion light;
	public TextureRegion magnet;
	public TextureRegion goldprotect;
	public TextureRegion spurt;
	public TextureRegion spurt1;
	public TextureRegion goldx2;
	public TextureRegion beginbuff;
	public TextureRegion beginbuffgreen;
	public TextureRegion goldchange;
	public TextureRegion bonus;
	public TextureRegion bonusNumber1;
	public TextureRegion helpArrow;
	public TextureRegion helpBg;

	public TextureRegion gold1;
	public TextureRegion gold2;
	public TextureRegion gold3;
	public TextureRegion goldCircle;
	public TextureRegion goldImba;
	public TextureRegion goldTriangle;
	public TextureRegion goldm;
	public TextureRegion gx;

	public TextureRegion xitishiBuff;
	public TextureRegion goldx2Buff;
	public TextureRegion baohuBuff;
	public TextureRegion bianjinbiBuff;
	public TextureRegion spurtBuff;
	public TextureRegion buff;

	public TextureRegion backRegion;
	public TextureRegion frontRegionLeft;
	public TextureRegion frontRegionRight;
	public TextureRegion frontRegionMiddle;

	public TextureRegion imbaTexiao;

	public TextureRegion[] citieTexiao = new TextureRegion[10];
	public TextureRegion[] pao = new TextureRegion[6];
	public TextureRegion[] xnumber = new TextureRegion[10];
	public TextureRegion[] snumber = new TextureRegion[10];
	public TextureRegion[] xnnumber = new TextureRegion[10];

	public TextureRegion star1;
	public TextureRegion star2;
	public TextureRegion star3;
	public TextureRegion score;
	public TextureRegion friendscore;
	public TextureRegion skill;
	public TextureRegion skillgreen;
	public TextureRegion skillon;
	public BitmapFont gameDistanceFont;
	public BitmapFont helpFont;
	public TextureAtlas tempGoldAtlas;

	// tiled maps
	public TiledMap beginMap;
	public TiledMap endMap;
	/**
	 * Filled by initMaps from the names kept in mapsString. The head maps are therefore the same
	 * randomly chosen files that loadNormalMap queued.
	 */
	public TiledMap[] headMap = new TiledMap[12];
	public TiledMap[] tailMap = new TiledMap[6];
	public TiledMap[] skyGoldMap = new TiledMap[3];
	/**
	 * Holds the begin-map file names picked at random by loadNormalMap. initMaps must read these
	 * exact names, because a fresh random pick could name a file that was never queued.
	 */
	public String[] mapsString = new String[12];
	public String[] tailMapString = new String[6];

	// continue assets
	TextureAtlas continueAtlas;
	public TextureRegion continueBackground;
	public TextureRegion continueEnd;
	public TextureRegion continuePrice;
	public TextureRegion[] continueH = new TextureRegion[10];
	public TextureRegion[] continueP = new TextureRegion[10];

	public TextureRegion pauseTitle;
	//Loading screen assets
	public TextureRegion loadingScreenBackground;
	public TextureAtlas loadingScreenAtlas;
	public TextureRegion strawberry;
	public TextureRegion jackson;
	public TextureRegion you;
	public TextureRegion tiffany;
	public TextureRegion levelIcon;
	public TextureRegion levelTitle1;
	public TextureRegion levelTitle2;

	public TextureRegion levelCloud;
	public TextureRegion levelTitle3;

	public TextureRegion wingl;
	public TextureRegion wingr;

	public TextureRegion x;
	public TextureRegion user;
	public TextureRegion xuli;
	public TextureRegion xuliman;

	public TextureRegion rankBg;

	public TextureRegion rankBg1;
	public TextureRegion rankBg2;
	public TextureRegion rankClaim;
	public TextureRegion rankClaimed;
	public TextureRegion rankLose;
	public TextureRegion rankPending;

	public TextureRegion rankReward;
	public TextureRegion rankWaiting;
	public TextureRegion rankWin;
	public TextureRegion rankBack;

	TextureAtlas rateAtlas;
	public TextureRegion rateBg;
	public TextureRegion rateRate;
	public TextureRegion rateLater;
	public Sound star;

	public TextureRegion flystart;
	public TextureRegion buffBlack;
	TextureAtlas ufoAtlas;
	public TextureRegion ufoBackground;
	public TextureRegion ufoWord;

	public BitmapFont mainVsInfoFont;
	public BitmapFont mainVsInfoTimeFont;

	public TextureRegion[] gameAwardIcon=new TextureRegion[18];
	public TextureAtlas gameoverAtlas;
	TextureAtlas exitAtlas;
	public TextureRegion mainOk;
	public TextureRegion mainArenaNoTitle;

	public TextureRegion exitYes;
	public TextureRegion exitNo;
	public TextureRegion exitBg;
	public TextureRegion exitMoregame;

	public Sound changeClothe;
	public Sound buySound;
	public BitmapFont gameScoreFont;
	public BitmapFont gameStarfont1;
	public BitmapFont gameStarfont2;
	public BitmapFont gameStarfont3;

	public TextureRegion gameMissionComplete;
	public TextureRegion gameoverNewrecord;
	public TextureRegion gameoverRemind;
	public TextureRegion gameMissionClaim;

	public TextureRegion gameoverVolon;
	public TextureRegion gameoverTitle;
	public TextureRegion gameoverMusic;
	public TextureAtlas gameoverAwardAtlas;
	public TextureRegion gameoverAwardLight;
	public TextureRegion gameoverAwardTap;
	public TextureRegion gameoverAwardCongra;
	public TextureRegion awardWordAtStart;
	public TextureRegion wen;
	public TextureRegion[] gameoverAward=new TextureRegion[3*6];
	public TextureRegion gameoverAwardWen;
	public TextureRegion[] numberAward=new TextureRegion[10];
	public TextureRegion gameoverAdd;
	public TextureAtlas buyAtlas;
	public TextureRegion buyBg;
	public TextureRegion[] buyNumber=new TextureRegion[10];
	public TextureRegion buyleafbg;
	public TextureRegion buyOk;
	public TextureRegion buygoldbg;
	public TextureRegion[] buyBl=new TextureRegion[6];
	public TextureRegion[] levels = new TextureRegion[7];
	public TextureRegion[] obstacle1 = new TextureRegion[6];
	public TextureRegion[] obstacle2 = new TextureRegion[6];
	public TextureRegion[] obstacle3 = new TextureRegion[6];
	public TextureRegion[] obstacle_4_a = new TextureRegion[3];
	public TextureRegion[] dieFogs = new TextureRegion[5];

	public Sound buttonMain;
	/**
	 * Stops initMainMusic from creating a second Music object while one exists. disposeMainMusic
	 * clears it, so the next initMainMusic builds the track again.
	 */
	boolean isMainMusicInit = false;
	public TextureRegion[] levelN1 = new TextureRegion[10];
	public TextureRegion[] levelN2 = new TextureRegion[10];

	public TextureRegion[] levelNumbers = new TextureRegion[10];
	public TextureAtlas levelAtlas;
	public TextureAtlas leveluipackAtlas;

	public Sound buttonBuy;

	public TextureRegion[] mainBlackHair=new TextureRegion[6];
	public TextureRegion[] mainYellowHair=new TextureRegion[6];
	public TextureRegion[] mainBrownHair=new TextureRegion[6];
	public TextureRegion[] mainHead=new TextureRegion[12];
	public TextureRegion[] mainClothe=new TextureRegion[18];
	public TextureRegion[] mainTrouser=new TextureRegion[18];
	public TextureRegion[] mainbody=new TextureRegion[2];

	public TextureAtlas dayAtlas;
	public TextureRegion[] days=new TextureRegion[7];
	public TextureRegion dayBg;
	public TextureRegion dayNike;
	public TextureRegion dayBack;

	/**
	 * Time, in milliseconds since the epoch, of the last sound addSound accepted. It starts at 0,
	 * so the first sound always passes the 200 ms gap check.
	 */
	long lastAddSoundTime=0;

	public TextureRegion missionClaim;

	// change clothe screen assets
	public final String CC = "changeclothe/";
	public TextureAtlas ccChangeAtlas;
	public TextureAtlas ccClothesAtlas;
	public TextureAtlas ccUiAtlas;
	public TextureAtlas ccRenAtlas;
	public TextureRegion ccChangeclothesbg;
	public TextureRegion ccPrice2;
	public TextureRegion clotheNormalBright;
	public TextureRegion clotheNormalGray;
	public TextureRegion clotheScreenChooseKuang;
	public TextureRegion clotheScreenGou;
	public TextureRegion clotheSpecialBright;
	public TextureRegion clotheSpecialGray;
	public TextureRegion crLight;
	public TextureRegion crLighttaozhuang;
	public TextureRegion crMb;
	public TextureRegion crWb;
	public TextureRegion cuAdd;
	public TextureRegion cuBg;
	public TextureRegion cuBlack;
	public TextureRegion cuBrown;
	public TextureRegion cuDone;
	public TextureRegion cuFemale;
	public TextureRegion cuHaircnow;
	public TextureRegion cuHaircolor;
	public TextureRegion cuInfo;
	public TextureRegion cuMale;
	public TextureRegion cuTitle;
	public TextureRegion cuUnhair;
	public TextureRegion cuYellow;
	public TextureRegion equip;
	public TextureRegion unequip;
	public TextureRegion infoLight;
	public TextureRegion priceClothe;
	public TextureRegion priceHair;
	public TextureRegion priceTrouser;

	public TextureRegion[] cuM = new TextureRegion[10];
	public TextureRegion[] ccB = new TextureRegion[10];
	public TextureRegion[] ccUnb = new TextureRegion[10];
	public TextureRegion[] hairNumberWhite = new TextureRegion[10];
	public TextureRegion[] hairNumberRed = new TextureRegion[10];
	public TextureRegion[] clotheNumberWhite = new TextureRegion[10];
	public TextureRegion[] clotheNumberRed = new TextureRegion[10];
	public TextureRegion[] trouserNumberWhite = new TextureRegion[10];
	public TextureRegion[] trouserNumberRed = new TextureRegion[10];
	public TextureRegion[] normalClotheMale = new TextureRegion[18];
	public TextureRegion[] normalClotheFemale = new TextureRegion[18];
	public TextureRegion[] specialClotheMale = new TextureRegion[9];
	public TextureRegion[] specialClotheFemale = new TextureRegion[9];
	public TextureRegion[] crCb = new TextureRegion[9];
	public TextureRegion[] crH1 = new TextureRegion[3];
	public TextureRegion[] crH2 = new TextureRegion[3];
	public TextureRegion[] crH3 = new TextureRegion[3];
	public TextureRegion[] crDb = new TextureRegion[9];
	public TextureRegion[] crHb = new TextureRegion[6];
	public TextureRegion[] crWcb = new TextureRegion[9];
	public TextureRegion[] crWdb = new TextureRegion[9];
	public TextureRegion[] crWh1 = new TextureRegion[3];
	public TextureRegion[] crWh2 = new TextureRegion[3];
	public TextureRegion[] crWh3 = new TextureRegion[3];
	public TextureRegion[] crWhb = new TextureRegion[6];
	public TextureRegion[] infoC = new TextureRegion[4];

	/**
	 * Queues, without loading, every file that initMainScreen later reads. Loading happens through
	 * checkLoadingFinished.
	 */
	public void loadMainScreen(){


		manager.load("mainscreen/mainscreen.pack", TextureAtlas.class);
		manager.load("changeclothe/renpack",TextureAtlas.class);
		manager.load("day.pack",TextureAtlas.class);
		manager.load("mainscreen/exit.pack",TextureAtlas.class);
		manager.load("sound/button_main.ogg",Sound.class);
		manager.load("mainscreen/rank.pack",TextureAtlas.class);
		manager.load("gameend.pack",TextureAtlas.class);


		// Uses the same test as initMainScreen. If timeLimitStatus changed between the two calls,
		// initMainScreen would ask for packs that were never queued, and manager.get would throw.
		// buy.pack is queued because initMainScreen calls initBuy inside this branch.
		if(GameData.instance.timeLimitStatus!=-1){
			manager.load("mainscreen/timelimit.pack",TextureAtlas.class);
			manager.load("mainscreen/timelimitok.pack",TextureAtlas.class);
			loadBuy();
		}

		// The first-run pack is queued only while currentMaxLevel is 0. initMainScreen reads it
		// under the same condition.
		if(GameData.instance.currentMaxLevel==0){
			manager.load("mainscreen/mainfirst.pack",TextureAtlas.class);

		}

	}
	/**
	 * Queues everything initPrepareScreen reads: both button sounds, the character pack used for
	 * the cr arrays, and buy.pack for its initBuy call.
	 */
	public void loadPrepareScreen(){
		manager.load("ready/preparescreen.pack", TextureAtlas.class);
		manager.load("changeclothe/renpack",TextureAtlas.class);
		manager.load("ready/readybackgroundpack",TextureAtlas.class);
		manager.load("sound/button_buy.ogg",Sound.class);
		manager.load("sound/button_main.ogg",Sound.class);
		loadBuy();
	}
	/**
	 * Queues buy.pack directly instead of through loadBuy. initClotheScreen ends with initBuy, so
	 * it must be queued here either way.
	 */
	public void loadClotheScreen(){
		manager.load("changeclothe/change.pack",TextureAtlas.class);
		manager.load("changeclothe/clothe.pack",TextureAtlas.class);
		manager.load("changeclothe/clotheui.pack",TextureAtlas.class);
		manager.load("changeclothe/renpack",TextureAtlas.class);
		manager.load("sound/change_clothe.ogg",Sound.class);
		manager.load("sound/buy.ogg",Sound.class);
		manager.load("buy.pack",TextureAtlas.class);
	}
	public void loadLevelScreen(){
		manager.load("levelscreen/levelselectscreen.pack", TextureAtlas.class);
		manager.load("levelscreen/levelpack", TextureAtlas.class);
	}
	/**
	 * The player pack is chosen by isCurrentPlayerMale. initHelp picks between the same two names
	 * with the same flag, so the flag must not change between the two calls.
	 */
	public void loadHelp(){
		manager.load("help.pack", TextureAtlas.class);
		manager.load("season1pack",TextureAtlas.class);
		manager.load("gamescreen/layer1.pack", TextureAtlas.class);
		manager.load("gamescreen/layer2.pack", TextureAtlas.class);
		manager.load("helpfirst.pack",TextureAtlas.class);
		if(GameData.instance.isCurrentPlayerMale){
			manager.load("gamescreen/manpack",TextureAtlas.class);
		}else{
			manager.load("gamescreen/womenpack",TextureAtlas.class);
		}
	}
	/**
	 * Needs loadHelp to have run and the manager to have finished loading, because each
	 * manager.get here throws for a file that is not loaded. The loop maps regions "t1" to "t4"
	 * onto helps[0] to helps[3].
	 */
	public void initHelp(){
		helpAtlas = manager.get("help.pack", TextureAtlas.class);
		for (int i = 0; i < 4; i++) {
			helps[i] = helpAtlas.findRegion("t" + (i + 1));
		}
		helpJiantou = helpAtlas.findRegion("jiantou");
		helpSkip = helpAtlas.findRegion("skip");
		helpTap = helpAtlas.findRegion("tap");
		helpTitle = helpAtlas.findRegion("title");
		helpDuigou[0] = helpAtlas.findRegion("duigou");
		helpDuigou[1] = helpAtlas.findRegion("duigou2");
		helpFirstAtlas=manager.get("helpfirst.pack",TextureAtlas.class);
		helpFirstOk=helpFirstAtlas.findRegion("ok");
		helpFirstTitle=helpFirstAtlas.findRegion("win2");

		// A manager.get without a class is looked up by file name alone. Only season 1 is prepared
		// for this path, so assetSeason1 is replaced while the other seasons keep their earlier
		// values.
		season1Background1Atlas = manager.get(
				"season1pack");
		assetSeason1=new AssetSeason(season1Background1Atlas);
		layer1Atlas = manager.get("gamescreen/layer1.pack");
		layer2Atlas = manager.get("gamescreen/layer2.pack",
				TextureAtlas.class);
		gold1 = layer2Atlas.findRegion("gold1");
		// Only the first obstacle set and obstacle_4_a[0] are filled here. obstacle2, obstacle3
		// and the other obstacle_4_a slots keep whatever they held until initLayer1 runs.
		obstacle1[0] = layer1Atlas.findRegion("a1");
		obstacle1[1] = layer1Atlas.findRegion("a2");
		obstacle1[2] = layer1Atlas.findRegion("a3");
		obstacle1[3] = layer1Atlas.findRegion("a4");

		obstacle1[4] = layer1Atlas.findRegion("a5");
		obstacle1[5] = layer1Atlas.findRegion("a6");
		obstacle_4_a[0] = layer1Atlas.findRegion("a4a");
		if (GameData.instance.isCurrentPlayerMale) {
			playerAtlas = manager
					.get("gamescreen/manpack");
		} else {
			playerAtlas = manager
					.get("gamescreen/womenpack");
		}
		// These three fields are also written by initUi during initGameScreen, so whichever init
		// ran last decides the regions they hold.
		rush = layer2Atlas.findRegion("rush");
		buttonRoll = layer2Atlas.findRegion("roll");
		buttonJump = layer2Atlas.findRegion("jump");

		end = layer1Atlas.findRegion("end");
	}
	/**
	 * Queues the assets for a game run. The mode, level and sex flags read here are read again by
	 * initGameScreen, and every file that method fetches must have been queued by the branch taken
	 * here.
	 */
	public void loadGameScreen(){
		loadWinUi();
		manager.load("gamescreen/rate.pack",TextureAtlas.class);
		manager.load("sound/count_down.ogg",Sound.class);
		manager.load("sound/eat_tool.ogg",Sound.class);
		manager.load("sound/spring.ogg",Sound.class);
		manager.load("sound/bonus.ogg",Sound.class);
		manager.load("sound/eat_gold.ogg",Sound.class);

		manager.load("gamescreen/layer1.pack", TextureAtlas.class);
		manager.load("gamescreen/layer2.pack", TextureAtlas.class);
		if(GameData.instance.isCurrentPlayerMale){
			manager.load("sound/boy_jump.ogg",Sound.class);
			manager.load("gamescreen/manpack",TextureAtlas.class);
		}else{
			manager.load("sound/girl_jump.ogg",Sound.class);
			manager.load("gamescreen/womenpack",TextureAtlas.class);
		}
		manager.load("gamescreen/showlevel.pack", TextureAtlas.class);
		manager.load("continuepack",TextureAtlas.class);
		loadPauseTime();
		loadBuy();

		//endless mode assets bellow
		if(PrepareScreen.isEndlessMode){
			// In service mode the versus result pack replaces end.pack. initGameScreen uses the
			// same flag to choose between initGameVsOver and initGameOver, and only the chosen one
			// touches its pack.
			if(GameScreen.isGooglePlayServiceMode){
				manager.load("gamescreen/gamevsover.pack", TextureAtlas.class);
			}else{
				manager.load("end.pack",TextureAtlas.class);	
			}
			manager.load("sound/award.ogg",Sound.class);
			manager.load("sound/endless_over.ogg",Sound.class);
			manager.load("music/gameendless.ogg",Music.class);
			manager.load("music/failed.ogg",Music.class);
			loadGameoverAward();
			manager.load("gamescreen/sky.pack",TextureAtlas.class);
			// Endless mode queues all three season packs, because initSeason fetches every one of
			// them.
			loadNormalSeason();
			// AssetManager.load refuses a type that has no registered loader. The TmxMapLoader
			// must therefore be set before loadNormalMap queues the .tmx files.
			manager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
			loadNormalMap();
		}else{
			//not endless mode assets bellow
			if(GameData.instance.currentSelectLevel==1)
				manager.load("fnt/help.fnt",BitmapFont.class);
			// Level mode always uses end.pack for its result screen, matching the unconditional
			// initGameOver call in this branch of initGameScreen.
			manager.load("end.pack",TextureAtlas.class);
			manager.load("music/failed.ogg",Music.class);
			manager.load("music/success.ogg",Music.class);
			manager.load("music/gamelevelmode.ogg",Music.class);
			manager.load("sound/star.ogg",Sound.class);
			// Only one season pack is queued, chosen from the selected level.
			// initSeasonForTimeMode must name the same pack.
			loadTimeModeSeason();
			manager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
			loadTimeModeMap();
		}
		// The rush sound is queued in both modes.
		manager.load("sound/rush.ogg",Sound.class);


	}
	/**
	 * Picks a season pack from the selected level. A level of at most LEVEL_NUMBER gets
	 * season1pack, a level up to 30 gets season2pack, and any higher level gets season3pack.
	 * initSeasonForTimeMode derives its pack name by division instead, so for each level both must
	 * yield the same season or manager.get throws.
	 */
	private void loadTimeModeSeason() {
		if(GameData.instance.currentSelectLevel<=GameData.LEVEL_NUMBER){
			manager.load("season1pack",TextureAtlas.class);
		}else if(GameData.instance.currentSelectLevel<=30){
			manager.load("season2pack",TextureAtlas.class);
		}else{
			manager.load("season3pack",TextureAtlas.class);
		}
	}
	/**
	 * Endless mode can show any season, and initSeason reads all three packs unconditionally.
	 */
	private void loadNormalSeason() {
		manager.load("season1pack",TextureAtlas.class);
		manager.load("season2pack",TextureAtlas.class);
		manager.load("season3pack",TextureAtlas.class);
	}
	/**
	 * Called by several load methods. A repeated queue of buy.pack keeps one loaded copy with a
	 * raised reference count.
	 */
	public void loadBuy(){
		manager.load("buy.pack",TextureAtlas.class);
	}
	/**
	 * Queues the upgrade atlas, plus buy.pack for the initBuy call at the end of
	 * initUpgradeScreen.
	 */
	public void loadUpgradeScreen(){
		manager.load("upgradescreen.pack",TextureAtlas.class);
		loadBuy();
	}
	/**
	 * Needs loadUpgradeScreen's files fully loaded. The four property slots follow a fixed order
	 * (magnet, protect, 2xmultiplier, spurt), and screens index them by that position.
	 */
	public void initUpgradeScreen(){
		upgradeAtlas=manager.get("upgradescreen.pack",TextureAtlas.class);
		upgradeProperty[0]=upgradeAtlas.findRegion("magnet");
		upgradeProperty[1]=upgradeAtlas.findRegion("protect");
		upgradeProperty[2]=upgradeAtlas.findRegion("2xmultiplier");
		upgradeProperty[3]=upgradeAtlas.findRegion("spurt");

		upgradeMax=upgradeAtlas.findRegion("max");
		upgradeAdd=upgradeAtlas.findRegion("add");
		upgradeBg=upgradeAtlas.findRegion("bg");
		upgradeBuy=upgradeAtlas.findRegion("buy");
		upgradeDbg=upgradeAtlas.findRegion("dbg");
		upgradeDone=upgradeAtlas.findRegion("done");
		upgradeInfobg=upgradeAtlas.findRegion("infobg");
		upgradeNow=upgradeAtlas.findRegion("now");
		upgradeStar=upgradeAtlas.findRegion("star");
		upgradeT=upgradeAtlas.findRegion("t");
		upgradeTd=upgradeAtlas.findRegion("td");
		upgradeTbg=upgradeAtlas.findRegion("tbg");
		upgradeTitle=upgradeAtlas.findRegion("title");

		// Two sets of digit regions, each indexed by the digit itself, so upgradeB[7] is region
		// "b7".
		for(int i=0;i<10;i++){
			upgradeB[i]=upgradeAtlas.findRegion("b"+i);
			upgradeM[i]=upgradeAtlas.findRegion("m"+i);
		}


		// Region names start at "info1", so i-1 stores "info1" to "info4" in slots 0 to 3.
		for(int i=1;i<5;i++){
			upgradeInfo[i-1]=upgradeAtlas.findRegion("info"+i);
		}
		// Reads buy.pack, which loadUpgradeScreen queued through loadBuy.
		initBuy();
	}
	/**
	 * Starts the failure track only when music is on, the track exists and it is not already
	 * playing. Calling it every frame therefore does not restart it. The track then becomes
	 * currentMusic for stop and continue. Like the other game-music methods it is synchronized, so
	 * it cannot interleave with disposeGameMusic.
	 */
	public synchronized void playGameOverMusic() {
		if (GameData.instance.isMusicOn)
			if (gameOverMusic != null) {
				if (!gameOverMusic.isPlaying()) {
					gameOverMusic.play();
					currentMusic=gameOverMusic;
				}
			}
	}

	/**
	 * Same guards as playGameOverMusic, applied to the win track. initGameScreen sets that track
	 * to play once, without looping.
	 */
	public synchronized void playGameWinMusic() {
		if (GameData.instance.isMusicOn)
			if (gameWinMusic != null) {
				if (!gameWinMusic.isPlaying()) {
					gameWinMusic.play();
					currentMusic=gameWinMusic;
				}
			}

	}

	/**
	 * Same guards, applied to the level-mode track. initGameScreen sets that track to loop.
	 */
	public synchronized void playGameTimeModeMusic() {
		if (GameData.instance.isMusicOn)
			if (gameTimeModeMusic != null) {
				if (!gameTimeModeMusic.isPlaying()) {
					gameTimeModeMusic.play();
					currentMusic=gameTimeModeMusic;
				}
			}

	}

	/**
	 * Same guards, applied to the endless track. The track stays null outside endless mode, so in
	 * level mode this call does nothing.
	 */
	public synchronized void playGameEndlessModeMusic() {
		if (GameData.instance.isMusicOn)
			if (gameEndlessModeMusic != null) {
				if (!gameEndlessModeMusic.isPlaying()) {
					gameEndlessModeMusic.play();
					currentMusic=gameEndlessModeMusic;
				}
			}
	}

	/**
	 * Music.stop rewinds the track, so a later continueGameMusic plays it from the start rather
	 * than from where it stopped.
	 */
	public synchronized void stopGameMusic() {
			if(currentMusic!=null)
			if (currentMusic.isPlaying()) {
				currentMusic.stop();
			}
	}

	/**
	 * Replays currentMusic if it is set and silent. After disposeGameMusic currentMusic is null,
	 * so this does nothing until one of the play methods runs again.
	 */
	public synchronized void continueGameMusic() {
		if(currentMusic!=null)
		if (!currentMusic.isPlaying()) 
			currentMusic.play();
	}

	/**
	 * Stops and disposes each game track, then nulls its field, so the play methods skip it until
	 * initGameScreen fetches new ones. Clearing currentMusic at the end keeps stop and continue
	 * from touching a disposed track.
	 */
	public synchronized void disposeGameMusic() {
		if (gameWinMusic != null) {
			if (gameWinMusic.isPlaying()) {
				gameWinMusic.stop();
			}
			gameWinMusic.dispose();
			gameWinMusic = null;
		}
		if (gameOverMusic != null) {
			if (gameOverMusic.isPlaying()) {
				gameOverMusic.stop();
			}
			gameOverMusic.dispose();
			gameOverMusic = null;
		}
		if (gameTimeModeMusic != null) {
			if (gameTimeModeMusic.isPlaying()) {
				gameTimeModeMusic.stop();
			}
			gameTimeModeMusic.dispose();
			gameTimeModeMusic = null;
		}
		if (gameEndlessModeMusic != null) {
			if (gameEndlessModeMusic.isPlaying()) {
				gameEndlessModeMusic.stop();
			}
			gameEndlessModeMusic.dispose();
			gameEndlessModeMusic = null;
		}
		currentMusic=null;
	}
	/**
	 * Builds the main-menu track straight from its file, outside the manager. It is released only
	 * through disposeMainMusic, and the flag keeps repeated calls from opening more than one copy.
	 */
	public void initMainMusic() {
		if (!isMainMusicInit) {
			mainscreenMusic = Gdx.audio.newMusic(Gdx.files.internal("music/mainscreen.ogg"));
			isMainMusicInit = true;
		}
	}
	public void playMainMusic() {
		if (GameData.instance.isMusicOn)
			if (mainscreenMusic != null) {
				if (!mainscreenMusic.isPlaying()) {
					// Looping is set on each start, so the menu track repeats for as long as it
					// plays.
					mainscreenMusic.setLooping(true);
					mainscreenMusic.play();
				}

			}
	}

	public synchronized void stopMainMusic() {
		if (mainscreenMusic != null)
			if (mainscreenMusic.isPlaying()) {
				mainscreenMusic.stop();
			}
	}
	/**
	 * Disposes the menu track and clears the init flag, so the next initMainMusic opens a new
	 * copy.
	 */
	public synchronized void disposeMainMusic() {
		if (mainscreenMusic != null) {
			mainscreenMusic.dispose();
			mainscreenMusic = null;
		}
		isMainMusicInit = false;
	}

	/**
	 * Passes a sound to the game's queue only when it is non-null, sound is switched on, and more
	 * than 200 ms have passed since the last accepted sound. For example, with a sound accepted at
	 * t=1000, a call at t=1150 is dropped (gap 150), while one at t=1201 is accepted (gap 201).
	 * Dropped sounds are not retried.
	 */
	public void addSound(Sound sound){
		if(sound!=null){
			if(GameData.instance.isSoundOn){
				if(System.currentTimeMillis()-lastAddSoundTime>200){
					// game must have been assigned before the first accepted sound, because the
					// queue is reached through it. The time is stamped only on acceptance, so
					// dropped calls do not push the window forward.
					game.queue.offer(sound);
					lastAddSoundTime=System.currentTimeMillis();
				}
			}
		}
	}
	public void loadGameoverAward(){
		manager.load("gamescreen/gameoveraward.pack", TextureAtlas.class);
	}
	/**
	 * Requires the gameoveraward pack from loadGameoverAward, which loadGameScreen queues only in
	 * endless mode. initGameScreen calls this only in that mode.
	 */
	public void initGameoverAward(){
		gameoverAwardAtlas=manager.get("gamescreen/gameoveraward.pack");
		gameoverAwardCongra=gameoverAwardAtlas.findRegion("congra");
		gameoverAwardTap=gameoverAwardAtlas.findRegion("tap");
		gameoverAwardLight=gameoverAwardAtlas.findRegion("light");
		awardWordAtStart=gameoverAwardAtlas.findRegion("begin");
		wen=gameoverAwardAtlas.findRegion("wen");
		// Stores the awards in triples: slot i*3 holds h(i+4), slot i*3+1 holds s(i+4) and slot
		// i*3+2 holds k(i+4). For i=2 that is slot 6 = "h6", slot 7 = "s6" and slot 8 = "k6". The
		// five passes fill slots 0 to 14.
		for(int i=0;i<5;i++){
			gameoverAward[i*3]=gameoverAwardAtlas.findRegion("h"+(i+4));
			gameoverAward[i*3+1]=gameoverAwardAtlas.findRegion("s"+(i+4));
			gameoverAward[i*3+2]=gameoverAwardAtlas.findRegion("k"+(i+4));
		}
		gameoverAwardWen=gameoverAwardAtlas.findRegion("wen");
		// Award digits, indexed by the digit, from regions "c0" to "c9".
		for(int i=0;i<10;i++){
			numberAward[i]=gameoverAwardAtlas.findRegion("c"+i);
		}
	}
	/**
	 * Every screen's init method that shows the buy dialog calls this, so buy.pack must be loaded
	 * first. buyNumber[d] holds region "g"+d, and the loop maps "bl1" to "bl6" onto buyBl[0] to
	 * buyBl[5].
	 */
	public void initBuy(){
		buyAtlas=manager.get("buy.pack",TextureAtlas.class);
		for(int i=0;i<10;i++){
			buyNumber[i]=buyAtlas.findRegion("g"+i);
		}
		for(int i=0;i<6;i++){
			buyBl[i]=buyAtlas.findRegion("bl"+(i+1));
		}
		buyBg=buyAtlas.findRegion("bg");
		buygoldbg=buyAtlas.findRegion("buygoldbg");
		buyleafbg=buyAtlas.findRegion("buyleafbg");
		buyOk=buyAtlas.findRegion("ok");
	}
	/**
	 * Needs both level-screen packs from loadLevelScreen. Most regions come from
	 * levelselectscreen.pack, while the seven level backgrounds come from levelpack.
	 */
	public void initLevelScreen(){
		leveluipackAtlas = manager.get("levelscreen/levelselectscreen.pack");
		leveluiback = leveluipackAtlas.findRegion("back");
		leveluiplay = leveluipackAtlas.findRegion("play");
		leveluiT = leveluipackAtlas.findRegion("ticon");
		leveluisbg1 = leveluipackAtlas.findRegion("sbg1");
		leveluistar1 = leveluipackAtlas.findRegion("star1");
		leveluistar2 = leveluipackAtlas.findRegion("star2");
		leveluistar3 = leveluipackAtlas.findRegion("star3");
		leveluistarbg1 = leveluipackAtlas.findRegion("starbg1");
		leveluistarbg2 = leveluipackAtlas.findRegion("starbg2");
		levelTitle1=leveluipackAtlas.findRegion("title1");
		levelTitle2=leveluipackAtlas.findRegion("title2");
		levelCloud=leveluipackAtlas.findRegion("cloud");
		levelTitle3=leveluipackAtlas.findRegion("title3");
		levelIcon=leveluipackAtlas.findRegion("now");
		jackson=leveluipackAtlas.findRegion("jackson");
		tiffany=leveluipackAtlas.findRegion("tiffany");
		strawberry=leveluipackAtlas.findRegion("strawberry");
		you=leveluipackAtlas.findRegion("you");

		levelAtlas = manager.get(
				"levelscreen/levelpack");
		// Names start at "bg1", so levels[0] is "bg1" and levels[6] is "bg7".
		for (int i = 0; i < 7; i++) {
			levels[i] = levelAtlas.findRegion("bg" + (i + 1));
		}

		// Three digit sets from the same atlas, each indexed by digit: "s", "ls" and "lb" followed
		// by 0 to 9.
		for(int i=0;i<10;i++){
			levelNumbers[i]=leveluipackAtlas.findRegion("s"+i);
			levelN1[i]=leveluipackAtlas.findRegion("ls"+i);
			levelN2[i]=leveluipackAtlas.findRegion("lb"+i);
		}
	}
	/**
	 * Reads the win pack that loadWinUi queued from loadGameScreen.
	 */
	private void initWinUi() {
		winAtlas = manager.get("gamescreen/win.pack");
		winBack = winAtlas.findRegion("back");
		winBg = winAtlas.findRegion("bgs");
		winNext = winAtlas.findRegion("next");
		winRestart = winAtlas.findRegion("restart");
		winStar1 = winAtlas.findRegion("star1");
		winStar2 = winAtlas.findRegion("star2");
		winStar3 = winAtlas.findRegion("star3");
		winUnnext = winAtlas.findRegion("unnext");
		winTitle = winAtlas.findRegion("win");
		overTitle = winAtlas.findRegion("failed");
		// The font is built from its .fnt file plus a region of the win atlas, without going
		// through the manager. Each call makes a new BitmapFont object.
		gameoverFont = new BitmapFont(
				Gdx.files.internal("fnt/timeover.fnt"),
				winAtlas.findRegion("timeover"), false);
	}
	private void loadWinUi() {
		manager.load("gamescreen/win.pack",TextureAtlas.class);
	}
	/**
	 * Takes the atlas as a parameter, and initGameScreen passes layer2Atlas. It overwrites
	 * buttonJump, buttonRoll and rush, which initLayer2 and initHelp may also have set.
	 */
	public void initUi(TextureAtlas uipack){
		m=uipack.findRegion("m");
		bg1=uipack.findRegion("bg1");
		bg2=uipack.findRegion("bg2");
		bg3=uipack.findRegion("bg3");
		pause=uipack.findRegion("pause");
		s=uipack.findRegion("s");

		buttonJump=uipack.findRegion("jump");
		buttonRoll=uipack.findRegion("roll");
		star1 = uipack.findRegion("star1");
		star2 = uipack.findRegion("star2");
		star3 = uipack.findRegion("star3");
		user = uipack.findRegion("user");

		xuli = uipack.findRegion("xuli");
		xuliman = uipack.findRegion("xuliman");
		rush = uipack.findRegion("rush");

		bg1g=uipack.findRegion("bg1g");
		bg2g=uipack.findRegion("bg2g");
		bg3g=uipack.findRegion("bg3g");
		blue=uipack.findRegion("blue");
		now=uipack.findRegion("now");
		// Award icons are grouped by letter: slots 0 to 5 hold h4 to h9, slots 6 to 11 hold k4 to
		// k9, and slots 12 to 17 hold s4 to s9. gameoverAward interleaves the letters instead.
		for(int i=0;i<6;i++){
			gameAwardIcon[i]=uipack.findRegion("h"+(i+4));
		}
		for(int i=0;i<6;i++){
			gameAwardIcon[i+6]=uipack.findRegion("k"+(i+4));
		}
		for(int i=0;i<6;i++){
			gameAwardIcon[i+12]=uipack.findRegion("s"+(i+4));
		}

		// Each font pairs a .fnt file with a region of the given atlas, so that atlas must contain
		// "gamescore" and the three "fontstar" regions. The fonts are made outside the manager.
		gameScoreFont = new BitmapFont(
				Gdx.files.internal("fnt/gamescore.fnt"),
				uipack.findRegion("gamescore"), false);
		gameStarfont1 = new BitmapFont(
				Gdx.files.internal("fnt/fontstar1.fnt"),
				uipack.findRegion("fontstar1"), false);
		gameStarfont2 = new BitmapFont(
				Gdx.files.internal("fnt/fontstar2.fnt"),
				uipack.findRegion("fontstar2"), false);
		gameStarfont3 = new BitmapFont(
				Gdx.files.internal("fnt/fontstar3.fnt"),
				uipack.findRegion("fontstar3"), false);
	}
	/**
	 * Reads day.pack, which loadMainScreen always queues. Regions "d1" to "d7" go to days[0] to
	 * days[6].
	 */
	public void initDay(){
		dayAtlas=manager.get("day.pack",TextureAtlas.class);
		dayBg=dayAtlas.findRegion("bg");
		dayBack=dayAtlas.findRegion("back");
		dayNike=dayAtlas.findRegion("duigou");
		for(int i=1;i<8;i++){
			days[i-1]=dayAtlas.findRegion("d"+i);
		}
	}
	/**
	 * Needs loadMainScreen's files fully loaded. The same two GameData conditions used when
	 * queuing decide which optional packs are read here.
	 */
	public void initMainScreen(){
		// Uses the same test as loadMainScreen, which queued both time-limit packs and buy.pack
		// only when this holds. The initBuy call at the end of this branch depends on that.
		if(GameData.instance.timeLimitStatus!=-1){
			timeLimitAtlas=manager.get("mainscreen/timelimit.pack");
			timeLimitBg=timeLimitAtlas.findRegion("bg");
			timeLimitBack=timeLimitAtlas.findRegion("back");
			g2400=timeLimitAtlas.findRegion("g2400");
			ng4800=timeLimitAtlas.findRegion("ng4800");
			y300=timeLimitAtlas.findRegion("y300");
			ny600=timeLimitAtlas.findRegion("ny600");
			r1=timeLimitAtlas.findRegion("r1");
			r2=timeLimitAtlas.findRegion("r2");
			// The fonts use regions of the time-limit atlas, so they exist only when the
			// time-limit branch runs.
			mainTimeFont = new BitmapFont(
					Gdx.files.internal("fnt/maintime.fnt"),
					timeLimitAtlas.findRegion("maintime"), false);
			mainNumberFont = new BitmapFont(
					Gdx.files.internal("fnt/mainnumber.fnt"),
					timeLimitAtlas.findRegion("mainnumber"), false);

			timeLimitAtlasOk=manager.get("mainscreen/timelimitok.pack");
			timeLimitOkTitle=timeLimitAtlasOk.findRegion("title");
			timeLimitOkLight=timeLimitAtlasOk.findRegion("light");
			timeLimitOkR1=timeLimitAtlasOk.findRegion("rb1");
			timeLimitOkR2=timeLimitAtlasOk.findRegion("rb2");
			timeLimitOkT1=timeLimitAtlasOk.findRegion("ninja");
			timeLimitOkT2=timeLimitAtlasOk.findRegion("football");
			timeLimitOkTap=timeLimitAtlasOk.findRegion("tap");
			initBuy();
		}
		mainScreenAtlas = manager.get(
				"mainscreen/mainscreen.pack", TextureAtlas.class);
		limitedoffer=mainScreenAtlas.findRegion("limitedoffer");
		mainmenuBackground = mainScreenAtlas.findRegion("bg");
		mainMoregame = mainScreenAtlas.findRegion("moregame");
		mainMusic = mainScreenAtlas.findRegion("music");
		mainRate = mainScreenAtlas.findRegion("rate");
		mainShop = mainScreenAtlas.findRegion("shop");
		mainPlayEndlessRegion = mainScreenAtlas.findRegion("endlessmode");
		mainPlayAdventure = mainScreenAtlas.findRegion("adventure");
		mainTitle=mainScreenAtlas.findRegion("title");
		mainVolonRegion=mainScreenAtlas.findRegion("volon");
		mainChallenge=mainScreenAtlas.findRegion("challenge");
		mainInvited=mainScreenAtlas.findRegion("invited");
		mainSingle=mainScreenAtlas.findRegion("single");
		mainVsInfo=mainScreenAtlas.findRegion("pk");
		mainStart=mainScreenAtlas.findRegion("start");
		mainBack=mainScreenAtlas.findRegion("back");
		mainVs=mainScreenAtlas.findRegion("vs");
		mainVsReward=mainScreenAtlas.findRegion("vsinfo");
		mainVsSbg=mainScreenAtlas.findRegion("sbg");
		mainInfo=mainScreenAtlas.findRegion("info");
		connecting=mainScreenAtlas.findRegion("connecting");
		connectingD=mainScreenAtlas.findRegion("d");
		// The shared button sound, also fetched by initPrepareScreen. Both screens queue it.
		buttonMain=manager.get("sound/button_main.ogg",Sound.class);

		mainClotheAtlas=manager.get("changeclothe/renpack",TextureAtlas.class);

		// Each hair-color array holds six regions. Slots 0 to 2 hold "hb1" to "hb3" in that color,
		// and slots 3 to 5 hold "whb1" to "whb3" in that color. For i=2, mainBrownHair[1] is
		// "hb2brown" and mainBrownHair[4] is "whb2brown".
		for(int i=1;i<=3;i++){
			mainBlackHair[i-1]=mainClotheAtlas.findRegion("hb"+i+"black");
			mainYellowHair[i-1]=mainClotheAtlas.findRegion("hb"+i+"yellow");
			mainBrownHair[i-1]=mainClotheAtlas.findRegion("hb"+i+"brown");
			mainBlackHair[i-1+3]=mainClotheAtlas.findRegion("whb"+i+"black");
			mainYellowHair[i-1+3]=mainClotheAtlas.findRegion("whb"+i+"yellow");
			mainBrownHair[i-1+3]=mainClotheAtlas.findRegion("whb"+i+"brown");
		}
		// Slots 0 to 5 hold "hb4" to "hb9", and slots 6 to 11 hold "whb4" to "whb9".
		for(int i=1;i<=6;i++){
			mainHead[i-1]=mainClotheAtlas.findRegion("hb"+(i+3));
			mainHead[i-1+6]=mainClotheAtlas.findRegion("whb"+(i+3));
		}
		// Slots 0 to 8 hold "cb1" to "cb9", and slots 9 to 17 hold "wcb1" to "wcb9". The trouser
		// loop below uses the same split with "db" and "wdb".
		for(int i=1;i<=9;i++){
			mainClothe[i-1]=mainClotheAtlas.findRegion("cb"+i);
			mainClothe[i-1+9]=mainClotheAtlas.findRegion("wcb"+i);
		}
		for(int i=1;i<=9;i++){
			mainTrouser[i-1]=mainClotheAtlas.findRegion("db"+i);
			mainTrouser[i-1+9]=mainClotheAtlas.findRegion("wdb"+i);
		}
		mainbody[0]=mainClotheAtlas.findRegion("mb");
		mainbody[1]=mainClotheAtlas.findRegion("wb");
		// Day, exit, rank and game-end packs are queued by loadMainScreen in every case, so these
		// calls need no flag check.
		initDay();
		initExit();
		// Same first-run test as loadMainScreen. The first-run pack is only loaded when
		// currentMaxLevel is 0.
		if(GameData.instance.currentMaxLevel==0){
			mainFirstAtlas=manager.get("mainscreen/mainfirst.pack",TextureAtlas.class);
			mainOk=mainFirstAtlas.findRegion("ok");
			mainArenaNoTitle=mainFirstAtlas.findRegion("win1");
		}
		initRank();
		initGameEnd();

	}


	/**
	 * Reads gameend.pack, which loadMainScreen always queues.
	 */
	void initGameEnd(){
		gameendAtlas=manager.get("gameend.pack",TextureAtlas.class);
		endTitle=gameendAtlas.findRegion("title");
		endBack=gameendAtlas.findRegion("no1");
		endOk=gameendAtlas.findRegion("yes1");
		endMoreGame=gameendAtlas.findRegion("mg1");

	}
	/**
	 * The rate pack is queued by loadGameScreen, and this runs from initGameScreen, not from the
	 * main screen.
	 */
	void initRate(){
		rateAtlas=manager.get("gamescreen/rate.pack",TextureAtlas.class);
		rateBg=rateAtlas.findRegion("bg");
		rateRate=rateAtlas.findRegion("rate");
		rateLater=rateAtlas.findRegion("later");
	}
	/**
	 * Reads rank.pack and builds the two versus-info fonts from its regions. As with the other
	 * fonts here, they are made outside the manager.
	 */
	void initRank(){
		mainRankAtlas=manager.get("mainscreen/rank.pack",TextureAtlas.class);
		rankBg=mainRankAtlas.findRegion("bg");
		rankBg1=mainRankAtlas.findRegion("bg1");
		rankBg2=mainRankAtlas.findRegion("bg2");
		rankBack=mainRankAtlas.findRegion("back");
		rankClaim=mainRankAtlas.findRegion("claim");
		rankClaimed=mainRankAtlas.findRegion("claimed");
		rankLose=mainRankAtlas.findRegion("lose");
		rankReward=mainRankAtlas.findRegion("reward");
		rankPending=mainRankAtlas.findRegion("pending");
		rankWaiting=mainRankAtlas.findRegion("waiting");
		rankWin=mainRankAtlas.findRegion("win");

		mainVsInfoFont = new BitmapFont(
				Gdx.files.internal("fnt/mainvsinfo.fnt"),
				mainRankAtlas.findRegion("mainvsinfo"), false);
		mainVsInfoTimeFont = new BitmapFont(
				Gdx.files.internal("fnt/mainvstime.fnt"),
				mainRankAtlas.findRegion("mainvstime"), false);
	}


	/**
	 * Reads exit.pack, which loadMainScreen always queues.
	 */
	void initExit(){
		exitAtlas=manager.get("mainscreen/exit.pack",TextureAtlas.class);
		exitBg=exitAtlas.findRegion("bg");
		exitYes=exitAtlas.findRegion("yes");
		exitNo=exitAtlas.findRegion("no");
		exitMoregame=exitAtlas.findRegion("mg");
	}
	/**
	 * Picks a random start between 1 and 45 and queues 12 consecutive begin maps, wrapping past 45
	 * back to 1. A start of 40 queues maps 40 to 45, then 1 to 6. The chosen names are kept in
	 * mapsString for initMaps.
	 */
	private void loadNormalMap() {
		Random random=new Random();
		int beginMapIndex=random.nextInt(45)+1;
		for(int i=0;i<mapsString.length;i++){
			// The index is checked before use, so a value of 46 becomes 1 before a file name is
			// built.
			if(beginMapIndex>45)
				beginMapIndex=1;
			mapsString[i]="tiledmap/time_begin_"+(beginMapIndex)+".tmx";
			manager.load(mapsString[i], TiledMap.class);
			beginMapIndex++;
		}
		// Tail maps are fixed: map_endless_end_1 to map_endless_end_6, one per tailMapString slot.
		for(int i=0;i<tailMapString.length;i++){
			tailMapString[i]="tiledmap/map_endless_end_"+(i+1)+".tmx";
			manager.load(tailMapString[i], TiledMap.class);
		}
		// Queues sky maps 1 to 5. initMaps fetches the first three into skyGoldMap.
		for(int i=0;i<5;i++){
			manager.load("tiledmap/sky"+(i+1)+".tmx", TiledMap.class);
		}
	}
	/**
	 * Queues the begin and end maps of the selected level. initMapForTimeMode rebuilds the same
	 * names from currentSelectLevel, which must not change in between.
	 */
	private void loadTimeModeMap() {
		manager.load("tiledmap/time_begin_"+GameData.instance.currentSelectLevel+".tmx", TiledMap.class);
		manager.load("tiledmap/time_end_"+GameData.instance.currentSelectLevel+".tmx", TiledMap.class);
	}
	/**
	 * Fills the three obstacle sets. All three share region "a1" at index 0, and each set puts its
	 * own "4a" variant into its slot of obstacle_4_a: a4a at 0, b4a at 1 and c4a at 2.
	 */
	private void initLayer1(){
		layer1Atlas = manager.get("gamescreen/layer1.pack");

		backRegion = layer1Atlas.findRegion("stonein");
		imbaTexiao=layer1Atlas.findRegion("chong");
		for(int i=0;i<10;i++){
			citieTexiao[i]=layer1Atlas.findRegion("magnett"+(i+1));
		}
		for(int i=0;i<5;i++){
			dieFogs[i]=layer1Atlas.findRegion("die"+(i+1));
		}
		obstacle1[0] = layer1Atlas.findRegion("a1");
		obstacle1[1] = layer1Atlas.findRegion("a2");
		obstacle1[2] = layer1Atlas.findRegion("a3");
		obstacle1[3] = layer1Atlas.findRegion("a4");
		obstacle1[4] = layer1Atlas.findRegion("a5");
		obstacle1[5] = layer1Atlas.findRegion("a6");
		obstacle_4_a[0] = layer1Atlas.findRegion("a4a");

		obstacle2[0] = layer1Atlas.findRegion("a1");
		obstacle2[1] = layer1Atlas.findRegion("b2");
		obstacle2[2] = layer1Atlas.findRegion("b3");
		obstacle2[3] = layer1Atlas.findRegion("b4");
		obstacle2[4] = layer1Atlas.findRegion("b5");
		obstacle2[5] = layer1Atlas.findRegion("b6");
		obstacle_4_a[1] = layer1Atlas.findRegion("b4a");

		obstacle3[0] = layer1Atlas.findRegion("a1");
		obstacle3[1] = layer1Atlas.findRegion("c2");
		obstacle3[2] = layer1Atlas.findRegion("c3");
		obstacle3[3] = layer1Atlas.findRegion("c4");
		obstacle3[4] = layer1Atlas.findRegion("c5");
		obstacle3[5] = layer1Atlas.findRegion("c6");
		obstacle_4_a[2] = layer1Atlas.findRegion("c4a");

		end = layer1Atlas.findRegion("end");

	}
	/**
	 * Reads layer2 and sets layer2Atlas. initGameScreen passes that field to initUi afterwards, so
	 * this must run first.
	 */
	private void initLayer2(){
		layer2Atlas = manager.get("gamescreen/layer2.pack");
		beginbuff = layer2Atlas.findRegion("beginbuff");
		beginbuffgreen = layer2Atlas.findRegion("beginbuffgreen");
		goldchange = layer2Atlas.findRegion("change");
		bonus = layer2Atlas.findRegion("bonus");
		helpArrow = layer2Atlas.findRegion("jiantou");
		helpBg = layer2Atlas.findRegion("loadingbg");
		changet=layer2Atlas.findRegion("changet");

		gold1 = layer2Atlas.findRegion("gold1");
		gold2 = layer2Atlas.findRegion("gold2");
		gold3 = layer2Atlas.findRegion("gold3");

		goldTriangle=layer2Atlas.findRegion("gt1");
		goldCircle=layer2Atlas.findRegion("gt2");

		light = layer2Atlas.findRegion("light");
		magnet = layer2Atlas.findRegion("magnet");
		goldprotect = layer2Atlas.findRegion("protect");
		spurt = layer2Atlas.findRegion("spurt");
		spurt1 = layer2Atlas.findRegion("spurt1");
		bonusNumber1 = layer2Atlas.findRegion("b1");

		frontRegionLeft = layer2Atlas.findRegion("stonel");
		frontRegionRight = layer2Atlas.findRegion("stoner");
		frontRegionMiddle = layer2Atlas.findRegion("stonem");

		wingl = layer2Atlas.findRegion("wingl");
		wingr = layer2Atlas.findRegion("wingr");

		x = layer2Atlas.findRegion("x");
		goldx2 = layer2Atlas.findRegion("x2");

		xitishiBuff=layer2Atlas.findRegion("magnetbuff");
		goldx2Buff=layer2Atlas.findRegion("glod2buff");
		baohuBuff=layer2Atlas.findRegion("protectbuff");
		bianjinbiBuff=layer2Atlas.findRegion("changebuff");
		spurtBuff=layer2Atlas.findRegion("spurtbuff");
		flystart=layer2Atlas.findRegion("flystart");
		buffBlack=layer2Atlas.findRegion("buffback");
		// The loop counts i down from 2 to 0 and writes slot 2-i. That gives slot 0 = "ready3",
		// slot 1 = "ready2" and slot 2 = "ready1". Slot 3 then gets "readygo".
		for(int i=2;i>=0;i--){
			continueNumber[2-i] = layer2Atlas.findRegion("ready"
					+ (i + 1));
		}
		continueNumber[3] = layer2Atlas.findRegion("readygo");
		for(int i=0;i<6;i++){
			pao[i]=layer2Atlas.findRegion("p"+(i+1));
		}
	}
	/**
	 * Needs loadGameScreen's files fully loaded, with the endless, service-mode, level and sex
	 * flags unchanged since then. The mode branch fetches only what the matching load branch
	 * queued. The shared steps after it fill the layer, player, continue, UI, win and rate assets.
	 */
	public void initGameScreen(){
		// buy.pack is queued by loadGameScreen through loadBuy in both modes.
		initBuy();
		if(PrepareScreen.isEndlessMode){
			awardSound=manager.get("sound/award.ogg",Sound.class);
			endlessOver=manager.get("sound/endless_over.ogg",Sound.class);
			gameEndlessModeMusic=manager.get("music/gameendless.ogg", Music.class);
			// The endless track loops. It is started and stopped through playGameEndlessModeMusic
			// and the currentMusic methods.
			gameEndlessModeMusic.setLooping(true);
			initGameoverAward();
			initMaps();
			initSeason();
			// Only one result screen is prepared, chosen by the same flag that chose between
			// gamevsover.pack and end.pack when queuing.
			if(GameScreen.isGooglePlayServiceMode)
				initGameVsOver();
			else
			initGameOver();
			initPause();
		}else{
			star=manager.get("sound/star.ogg",Sound.class);
			showLevelAtlas = manager.get(
					"gamescreen/showlevel.pack", TextureAtlas.class);
			showLevelBg = showLevelAtlas.findRegion("bg");
			showLevelInfo = showLevelAtlas.findRegion("info");
			showLevelLevel = showLevelAtlas.findRegion("level");
			for (int i = 0; i < 10; i++) {
				showLevelNumber1[i] = showLevelAtlas.findRegion("l" + i);
				showLevelNumber2[i] = showLevelAtlas.findRegion("t" + i);
			}
			initPause();
			// The help font is queued only for level 1, so it is fetched under the same test.
			if(GameData.instance.currentSelectLevel==1)
				helpFont=manager.get("fnt/help.fnt",BitmapFont.class);
			rushSound=manager.get("sound/rush.ogg",Sound.class);
			// The level-mode track loops, while the win and failure tracks are set to play once.
			gameTimeModeMusic = manager.get("music/gamelevelmode.ogg",Music.class);
			gameTimeModeMusic.setLooping(true);
			gameWinMusic = manager.get("music/success.ogg",Music.class);
			gameWinMusic.setLooping(false);
			gameOverMusic = manager.get("music/failed.ogg",Music.class);
			gameOverMusic.setLooping(false);
			initMapForTimeMode();
			initSeasonForTimeMode();
			initGameOver();
		}

		// Same sex flag as in loadGameScreen, which queued only one of the two jump sounds.
		if(GameData.instance.isCurrentPlayerMale){
			jumpSound=manager.get("sound/boy_jump.ogg",Sound.class);
		}else{
			jumpSound=manager.get("sound/girl_jump.ogg",Sound.class);
		}
		eatGold=manager.get("sound/eat_gold.ogg",Sound.class);
		springSound = manager.get("sound/spring.ogg",Sound.class);
		eatTool=manager.get("sound/eat_tool.ogg",Sound.class);
		bonusSound = manager.get("sound/bonus.ogg",Sound.class);
		count_down=manager.get("sound/count_down.ogg",Sound.class);
		// initLayer2 must come before initUi, because initUi is handed layer2Atlas, which
		// initLayer2 sets.
		initLayer1();
		initLayer2();
		initPlayer();
		initContinue();

		initUi(layer2Atlas);
		initWinUi();
		initRate();
	}
	/**
	 * Picks the man or women pack with the same flag loadGameScreen used to queue it.
	 */
	private void initPlayer() {
		if(GameData.instance.isCurrentPlayerMale){
			playerAtlas=manager.get("gamescreen/manpack");
		}else{
			playerAtlas=manager.get("gamescreen/womenpack");
		}
	}
	/**
	 * Rebuilds the same file names loadTimeModeMap queued, from the current level.
	 */
	private void initMapForTimeMode() {
		beginMap=manager.get("tiledmap/time_begin_"+GameData.instance.currentSelectLevel+".tmx");
		endMap=manager.get("tiledmap/time_end_"+GameData.instance.currentSelectLevel+".tmx");

	}
	/**
	 * Reads the maps queued by loadNormalMap. The head and tail maps come back by the names stored
	 * in mapsString and tailMapString.
	 */
	private void initMaps() {
		for(int i=0;i<3;i++){
			skyGoldMap[i]=manager.get("tiledmap/sky"+(i+1)+".tmx");
		}
		for(int i=0;i<mapsString.length;i++){
			headMap[i]=manager.get(mapsString[i]);
		}
		for(int i=0;i<tailMapString.length;i++){
			tailMap[i]=manager.get(tailMapString[i]);
		}
	}
	private void initSeasonForTimeMode() {
		// levels 1-15 use season 1, 16-30 season 2, the rest season 3
		int seasonIndex=(GameData.instance.currentSelectLevel-1)/GameData.LEVEL_NUMBER+1;
		// The pack name follows from the division. Level 1 gives (0)/LEVEL_NUMBER+1 = 1, level
		// LEVEL_NUMBER gives 1, and level LEVEL_NUMBER+1 gives 2, naming season1pack, season1pack
		// and season2pack.
		seasonTextureAtlas= manager.get(
				"season"+seasonIndex+"pack");
		// Only the AssetSeason for the computed season is replaced. The other two keep whatever
		// they held before.
		switch (seasonIndex) {
		case 1:
			assetSeason1=new AssetSeason(seasonTextureAtlas);
			break;
		case 2:
			assetSeason2=new AssetSeason(seasonTextureAtlas);
			break;
		case 3:
			assetSeason3=new AssetSeason(seasonTextureAtlas);
			break;
		}
	}
	/**
	 * Reads all three season packs, which loadNormalSeason queued, and rebuilds all three
	 * AssetSeason objects.
	 */
	private void initSeason() {
		season1Background1Atlas = manager.get(
				"season1pack");
		season2Background1Atlas = manager.get(
				"season2pack");
		season3Background1Atlas = manager.get(
				"season3pack");
		assetSeason1=new AssetSeason(season1Background1Atlas);
		assetSeason2=new AssetSeason(season2Background1Atlas);
		assetSeason3=new AssetSeason(season3Background1Atlas);

		// Reads the sky pack that loadGameScreen queues in endless mode alongside the seasons.
		ufoAtlas = manager.get("gamescreen/sky.pack", TextureAtlas.class);
		ufoBackground = ufoAtlas.findRegion("skybg");
		cloud1 = ufoAtlas.findRegion("cloudb");
		cloud2 = ufoAtlas.findRegion("clouds");
		ufoWord = ufoAtlas.findRegion("bonustime");
	}
	/**
	 * Continue-screen digits come in two sets, each indexed by digit: "h0" to "h9" and "p0" to
	 * "p9".
	 */
	private void initContinue() {
		continueAtlas=manager.get("continuepack",TextureAtlas.class);
		continueBackground=continueAtlas.findRegion("conbg");
		continueEnd=continueAtlas.findRegion("end");
		continuePrice=continueAtlas.findRegion("price");
		for(int i=0;i<10;i++){
			continueH[i]=continueAtlas.findRegion("h"+i);
			continueP[i]=continueAtlas.findRegion("p"+i);
		}
	}
	private void loadPauseTime() {
		manager.load("gamescreen/pausetime.pack",TextureAtlas.class);
	}
	/**
	 * Reads pausetime.pack, which loadPauseTime queues in both modes. The fields pair with region
	 * names as written: pauseQuit reads "restart" and pauseMain reads "quit".
	 */
	private void initPause() {
		pauseAtlas=manager.get("gamescreen/pausetime.pack");
		pauseBg=pauseAtlas.findRegion("bg");
		pauseContinue=pauseAtlas.findRegion("continue");
		pauseQuit=pauseAtlas.findRegion("restart");
		pauseMain=pauseAtlas.findRegion("quit");
	}
	/**
	 * Reads end.pack. loadGameScreen queues it in level mode, and in endless mode only outside
	 * service mode, which is exactly when initGameScreen calls this.
	 */
	private void initGameOver(){
		gameoverAtlas=manager.get("end.pack");
		gameoverAdd=gameoverAtlas.findRegion("add");
		gameoverBack=gameoverAtlas.findRegion("back");
		// Six digit sets, each indexed by digit. For example, gameoverS[3] is region "s3".
		for(int i=0;i<10;i++){
			gameoverA[i]=gameoverAtlas.findRegion("a"+i);
			gameoverG[i]=gameoverAtlas.findRegion("g"+i);
			gameoverM[i]=gameoverAtlas.findRegion("m"+i);
			gameoverR[i]=gameoverAtlas.findRegion("r"+i);
			gameoverS[i]=gameoverAtlas.findRegion("s"+i);
			gameoverT[i]=gameoverAtlas.findRegion("t"+i);
		}
		gameoverMusic=gameoverAtlas.findRegion("music");
		gameMissionComplete=gameoverAtlas.findRegion("comleted");
		gameoverNewrecord=gameoverAtlas.findRegion("newrecord");
		gameoverRemind=gameoverAtlas.findRegion("remind");
		gameMissionClaim=gameoverAtlas.findRegion("claim");
		
		gameoverTitle=gameoverAtlas.findRegion("title");
		gameoverVolon=gameoverAtlas.findRegion("volon");
				gameoverChanges=gameoverAtlas.findRegion("changes");
				gameoverFenhao=gameoverAtlas.findRegion("fenhao");
				gameoverGold=gameoverAtlas.findRegion("gold");
				gameoverLeaf=gameoverAtlas.findRegion("leaf");
				gameoverLvtiao=gameoverAtlas.findRegion("lvtiao");
				// Region "mi"+i goes to slot i-1. GameData.MISSION_NUMBER may not exceed the 12
				// slots of gameoverMissions, or the store throws ArrayIndexOutOfBoundsException.
				for(int i=1;i<=GameData.MISSION_NUMBER;i++){
					gameoverMissions[i-1]=gameoverAtlas.findRegion("mi"+i);
				}
				gameoverMissionbg=gameoverAtlas.findRegion("missionbg");
				gameoverRestar=gameoverAtlas.findRegion("restar");
				gameoverRmbg=gameoverAtlas.findRegion("rmbg");
				gameoverScore=gameoverAtlas.findRegion("score");
				gameoverUpgrades=gameoverAtlas.findRegion("upgrades");
	}
	
	/**
	 * Lets the manager load part of the queue per call and returns true once everything queued is
	 * loaded. Callers must keep polling, usually once per frame, until it returns true before
	 * running any init method.
	 */
	public boolean checkLoadingFinished() {
		return manager.update();
	}
	/**
	 * Needs loadClotheScreen's files fully loaded. Its regions come from four atlases: change,
	 * clothe, clotheui and the shared character pack.
	 */
	public void initClotheScreen(){
		changeClothe=manager.get("sound/change_clothe.ogg",Sound.class);
		buySound=manager.get("sound/buy.ogg",Sound.class);
		ccChangeAtlas=manager.get("changeclothe/change.pack",TextureAtlas.class);
		ccClothesAtlas=manager.get("changeclothe/clothe.pack",TextureAtlas.class);
		ccUiAtlas=manager.get("changeclothe/clotheui.pack",TextureAtlas.class);
		ccRenAtlas=manager.get("changeclothe/renpack",TextureAtlas.class);
		cuBlack=ccUiAtlas.findRegion("black");
		cuBrown=ccUiAtlas.findRegion("brown");
		cuYellow=ccUiAtlas.findRegion("yellow");
		infoLight=ccUiAtlas.findRegion("infolight");

		for(int i=0;i<10;i++){
			cuM[i]=ccUiAtlas.findRegion("m"+i);
		}
		cuAdd=ccUiAtlas.findRegion("add");
		cuBg=ccUiAtlas.findRegion("bg");
		cuDone=ccUiAtlas.findRegion("done");
		cuFemale=ccUiAtlas.findRegion("female");
		cuHaircnow=ccUiAtlas.findRegion("haircnow");
		cuHaircolor=ccUiAtlas.findRegion("haircolour");
		cuInfo=ccUiAtlas.findRegion("info");
		cuMale=ccUiAtlas.findRegion("male");
		cuTitle=ccUiAtlas.findRegion("title");
		cuUnhair=ccUiAtlas.findRegion("unhair");
		// Regions "c1" to "c4" fill infoC[0] to infoC[3], and the loop bound follows the array
		// length.
		for(int i=0;i<infoC.length;i++){
			infoC[i]=ccUiAtlas.findRegion("c"+(i+1));
		}
		ccChangeclothesbg=ccChangeAtlas.findRegion("changclothesbg");
		clotheScreenGou=ccChangeAtlas.findRegion("nowchoose");
		clotheScreenChooseKuang=ccChangeAtlas.findRegion("nowchoose1");
		clotheNormalBright=ccChangeAtlas.findRegion("outfits");
		clotheNormalGray=ccChangeAtlas.findRegion("outfits1");
		clotheSpecialGray=ccChangeAtlas.findRegion("specialoutfits1");
		clotheSpecialBright=ccChangeAtlas.findRegion("specialoutfits");
		ccPrice2=ccChangeAtlas.findRegion("price2");
		for(int i=0;i<10;i++){
			ccB[i]=ccChangeAtlas.findRegion("b"+i);
			ccUnb[i]=ccChangeAtlas.findRegion("unb"+i);
		}

		// Normal outfits use "n1" to "n18" and "w1" to "w18", and special outfits use "s1" to "s9"
		// and "sw1" to "sw9". Each array slot is the number minus one.
		for(int i=0;i<18;i++){
			normalClotheMale[i]=ccClothesAtlas.findRegion("n"+(i+1));
			normalClotheFemale[i]=ccClothesAtlas.findRegion("w"+(i+1));
		}
		for(int i=0;i<9;i++){
			specialClotheMale[i]=ccClothesAtlas.findRegion("s"+(i+1));
			specialClotheFemale[i]=ccClothesAtlas.findRegion("sw"+(i+1));
		}
		equip=ccClothesAtlas.findRegion("equiped");
		unequip=ccClothesAtlas.findRegion("equip");

		// The hair, clothe and trouser digit arrays below all take the same "b" and "unb" digit
		// regions from the clothe atlas, each indexed by digit.
		for(int i=0;i<10;i++){
			hairNumberWhite[i]=ccClothesAtlas.findRegion("b"+i);
			hairNumberRed[i]=ccClothesAtlas.findRegion("unb"+i);
		}

		for(int i=0;i<9;i++){
			crCb[i]=ccRenAtlas.findRegion("cb"+(i+1));
			crDb[i]=ccRenAtlas.findRegion("db"+(i+1));
			crWcb[i]=ccRenAtlas.findRegion("wcb"+(i+1));
			crWdb[i]=ccRenAtlas.findRegion("wdb"+(i+1));
		}
		// Each crH array holds one hair style in three colors in the order brown, yellow, black.
		// The main-screen hair arrays are grouped by color instead.
		crH1[0]=ccRenAtlas.findRegion("hb1brown");
		crH1[1]=ccRenAtlas.findRegion("hb1yellow");
		crH1[2]=ccRenAtlas.findRegion("hb1black");

		crH2[0]=ccRenAtlas.findRegion("hb2brown");
		crH2[1]=ccRenAtlas.findRegion("hb2yellow");
		crH2[2]=ccRenAtlas.findRegion("hb2black");

		crH3[0]=ccRenAtlas.findRegion("hb3brown");
		crH3[1]=ccRenAtlas.findRegion("hb3yellow");
		crH3[2]=ccRenAtlas.findRegion("hb3black");

		crWh1[0]=ccRenAtlas.findRegion("whb1brown");
		crWh1[1]=ccRenAtlas.findRegion("whb1yellow");
		crWh1[2]=ccRenAtlas.findRegion("whb1black");

		crWh2[0]=ccRenAtlas.findRegion("whb2brown");
		crWh2[1]=ccRenAtlas.findRegion("whb2yellow");
		crWh2[2]=ccRenAtlas.findRegion("whb2black");

		crWh3[0]=ccRenAtlas.findRegion("whb3brown");
		crWh3[1]=ccRenAtlas.findRegion("whb3yellow");
		crWh3[2]=ccRenAtlas.findRegion("whb3black");

		for(int i=0;i<6;i++){
			crHb[i] = ccRenAtlas.findRegion("hb"+(i+4));
			crWhb[i]=ccRenAtlas.findRegion("whb"+(i+4));
		}
		crLight=ccRenAtlas.findRegion("light");
		crLighttaozhuang=ccRenAtlas.findRegion("lighttaozhuang");

		crMb=ccRenAtlas.findRegion("mb");
		crWb=ccRenAtlas.findRegion("wb");

		for(int i=0;i<10;i++){
			clotheNumberWhite[i]=ccClothesAtlas.findRegion("b"+i);
			clotheNumberRed[i]=ccClothesAtlas.findRegion("unb"+i);
		}

		for(int i=0;i<10;i++){
			trouserNumberWhite[i]=ccClothesAtlas.findRegion("b"+i);
			trouserNumberRed[i]=ccClothesAtlas.findRegion("unb"+i);
		}

		// All three price fields take the same "price" region.
		priceHair=ccClothesAtlas.findRegion("price");
		priceClothe=ccClothesAtlas.findRegion("price");
		priceTrouser=ccClothesAtlas.findRegion("price");
		// buy.pack is queued directly by loadClotheScreen.
		initBuy();
	}
	/**
	 * Needs loadPrepareScreen's files fully loaded. It writes the same cr character fields as
	 * initClotheScreen, from the same renpack file, so whichever of the two ran last holds those
	 * fields.
	 */
	public void initPrepareScreen(){
		initBuy();
		buttonBuy=manager.get("sound/button_buy.ogg",Sound.class);
		buttonMain=manager.get("sound/button_main.ogg",Sound.class);
		readyAtlas = manager.get("ready/preparescreen.pack",
				TextureAtlas.class);
		readyBackgroundAtlas=manager.get("ready/readybackgroundpack",TextureAtlas.class);
		for(int i=0;i<10;i++){
			readyA[i]=readyAtlas.findRegion("a"+i);
			readyG[i]=readyAtlas.findRegion("g"+i);
			readyMc[i]=readyAtlas.findRegion("m"+i);
			readyP[i]=readyAtlas.findRegion("p"+i);
		}
		readyNike = readyAtlas.findRegion("duigou");
		readyAdd = readyAtlas.findRegion("add");
		readyMissionCompleted=readyAtlas.findRegion("completed");
		missionClaim=readyAtlas.findRegion("claim");
		readyBack=readyAtlas.findRegion("back");
		readyBg1=readyBackgroundAtlas.findRegion("bg1");
		readyBg2=readyBackgroundAtlas.findRegion("bg2");
		readyBg3=readyBackgroundAtlas.findRegion("bg3");
		
		readyBg4 = readyAtlas.findRegion("bg4");
		readyBoosts = readyAtlas.findRegion("boosts");
		readyChanges = readyAtlas.findRegion("changes");
		readyFenhao = readyAtlas.findRegion("fenhao");
		readyGold = readyAtlas.findRegion("gold");
		readyKuang=readyAtlas.findRegion("kuang");
		readyLeaf = readyAtlas.findRegion("leaf");
		readyLevel = readyAtlas.findRegion("level");
		readyLine=readyAtlas.findRegion("line");
		readyLvtiao = readyAtlas.findRegion("lvtiao");
		readyMcn1=readyAtlas.findRegion("mcn1");
		readyMcn2=readyAtlas.findRegion("mcn2");
		readyMcn3=readyAtlas.findRegion("mcn3");
		readyMcns=readyAtlas.findRegion("mcns");
		readyMission=readyAtlas.findRegion("mission");
		readyPreparebg=readyAtlas.findRegion("preparebg");
		readyPrice=readyAtlas.findRegion("price");
		readyRemind=readyAtlas.findRegion("remind");
		readyStart=readyAtlas.findRegion("start");
		readyTitle=readyAtlas.findRegion("title");
		readyUnboosts=readyAtlas.findRegion("unboosts");
		readyUnMission=readyAtlas.findRegion("unmission");
		readyUpgrades=readyAtlas.findRegion("upgrades");
		missionBg=readyAtlas.findRegion("missionbg");

		// The five property slots have a fixed order (powerstarter, magnet, superbubble,
		// coindoubler, supercoins), and screens index them by position.
		readyProperty[0]=readyAtlas.findRegion("powerstarter");
		readyProperty[1]=readyAtlas.findRegion("magnet");
		readyProperty[2]=readyAtlas.findRegion("superbubble");
		readyProperty[3]=readyAtlas.findRegion("coindoubler");
		readyProperty[4]=readyAtlas.findRegion("supercoins");

		readyRenAtlas=manager.get("changeclothe/renpack",TextureAtlas.class);
		for(int i=0;i<9;i++){
			crCb[i]=readyRenAtlas.findRegion("cb"+(i+1));
			crDb[i]=readyRenAtlas.findRegion("db"+(i+1));
			crWcb[i]=readyRenAtlas.findRegion("wcb"+(i+1));
			crWdb[i]=readyRenAtlas.findRegion("wdb"+(i+1));
		}
		crH1[0]=readyRenAtlas.findRegion("hb1brown");
		crH1[1]=readyRenAtlas.findRegion("hb1yellow");
		crH1[2]=readyRenAtlas.findRegion("hb1black");

		crH2[0]=readyRenAtlas.findRegion("hb2brown");
		crH2[1]=readyRenAtlas.findRegion("hb2yellow");
		crH2[2]=readyRenAtlas.findRegion("hb2black");

		crH3[0]=readyRenAtlas.findRegion("hb3brown");
		crH3[1]=readyRenAtlas.findRegion("hb3yellow");
		crH3[2]=readyRenAtlas.findRegion("hb3black");

		crWh1[0]=readyRenAtlas.findRegion("whb1brown");
		crWh1[1]=readyRenAtlas.findRegion("whb1yellow");
		crWh1[2]=readyRenAtlas.findRegion("whb1black");

		crWh2[0]=readyRenAtlas.findRegion("whb2brown");
		crWh2[1]=readyRenAtlas.findRegion("whb2yellow");
		crWh2[2]=readyRenAtlas.findRegion("whb2black");

		crWh3[0]=readyRenAtlas.findRegion("whb3brown");
		crWh3[1]=readyRenAtlas.findRegion("whb3yellow");
		crWh3[2]=readyRenAtlas.findRegion("whb3black");

		for(int i=0;i<6;i++){
			crHb[i] = readyRenAtlas.findRegion("hb"+(i+4));
			crWhb[i]=readyRenAtlas.findRegion("whb"+(i+4));
		}

		crMb=readyRenAtlas.findRegion("mb");
		crWb=readyRenAtlas.findRegion("wb");
		// Region "mi"+(i+1) goes to slot i. GameData.MISSION_NUMBER may not exceed the 11 slots of
		// readyMissions, or the store throws ArrayIndexOutOfBoundsException.
		for(int i=0;i<GameData.MISSION_NUMBER;i++){
			readyMissions[i]=readyAtlas.findRegion("mi"+(i+1));
		}

	}

	/**
	 * Reads the versus result pack, which loadGameScreen queues only in endless service mode.
	 * initGameScreen calls this under the same condition.
	 */
	void initGameVsOver(){
		gameVsOverAtlas=manager.get("gamescreen/gamevsover.pack",TextureAtlas.class);
		gameVsOverLight =gameVsOverAtlas.findRegion("light");
		gameVsOverBack =gameVsOverAtlas.findRegion("back");
		gameVsOverBg =gameVsOverAtlas.findRegion("bg");
		gameVsOverContinue =gameVsOverAtlas.findRegion("continue");
		gameVsOverFailed =gameVsOverAtlas.findRegion("failed");
		gameVsOverRevenge =gameVsOverAtlas.findRegion("revenge");
		gameVsOverUserFailed =gameVsOverAtlas.findRegion("userfailed");
		gameVsOverUserWin =gameVsOverAtlas.findRegion("userwin");
		gameVsOverWin =gameVsOverAtlas.findRegion("win");
		gameVsM=gameVsOverAtlas.findRegion("m");
		gameVsOverWaiting =gameVsOverAtlas.findRegion("waiting");
		gameVsOverChallengetitle=gameVsOverAtlas.findRegion("challengetitle");
		// Both versus fonts pair a .fnt file with a region of the versus atlas, so "vswin" and
		// "vslose" must exist there. Like the other fonts here, they are made outside the manager.
		vsWinFont = new BitmapFont(
				Gdx.files.internal("fnt/vswin.fnt"),
				gameVsOverAtlas.findRegion("vswin"), false);
		vsLoseFont = new BitmapFont(
				Gdx.files.internal("fnt/vslose.fnt"),
				gameVsOverAtlas.findRegion("vslose"), false);
	}
}
