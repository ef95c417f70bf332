/*
 * Keeps the player's game state in one shared instance and mirrors each field to a libGDX
 * Preferences store. Read methods load a field from its key with a default, and update methods
 * change the field and write it back. initGameData runs the loaders in a fixed order at startup.
 * Later updates either flush at once or flush only when the caller passes isFlush true, so several
 * writes can be batched and made durable by the last call. Gold and leaf changes go through
 * addGold, addLeaf and purchase, which the daily bonus, mission gifts and outfit awards all reuse,
 * and daily missions and the bonus compare the clock with dates stored in the same preferences.
 */
package com.me.mygdxgame.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.dm.ssc.googleplayservice.GameTurn;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class GameData {
	/**
	 * Created when the class is first loaded. The prefs field initializer calls Gdx.app, so the
	 * libGDX application must exist before any code touches GameData.
	 */
	public static final GameData instance = new GameData();
	
	public static final int  SEASON_NUMBER = 3;
	public static final int  LEVEL_NUMBER = 15;
	public static final int  PROPERTY_LEVEL_LIMIT = 5;
	
	public static final String LEVEL_INFO="level_info_";
	public static final String CURRENT_LEVEL="current_level";
	public static final String CURRENT_SEASON="current_season";
	
	
	static String TAG="GameData";
	public static String []tipsForEndless =
	{
		"Run as far as you can to gain \nthe outfits rewards in Endless mode.", 
		"Just collect as many coins as possible \nto fill your energy bar in Endless mode.", 
		"Bonus Time when your energy bar is full \nin Endless mode!", 
		"More coins in Bonus Time in Endless mode !",
		"Challenge your friends in Endless mode - \nMultiplier to beat them all.", 
		"Endless fun in endless mode!How far can \nyou get?",
		"Complete Daily Tasks to gain the leaves!"
	};
	public static String []tipsForTimeMode =
	{
		"Jump, slide and rush to the end in \nAdeventure mode!", 
		"Feel the exciting speed in Adeventure \nmode and enjoy yourself !"
	};
	public static String []tipsForProperty =
	{
		"Tap Upgrade button under the characte \nto upgrade the power of boosts.", 
		"Tap OUTFITS button under the character to \nunlock new cool outfits.", 
		"Each outfit is composed of corresponding \nHairstyle, Clothes and Trousers.", 
		"Gladiators outfit has Golden Shield \nability (regeneration of 6 times)!", 
		"Vikings outfit has Super Coins ability \n(transform all the coins into blue coins)!",	
		" Footballer outfit has Triple Jump ability!"
	};
	static final String Player1="player1";
	static final String Player2="player2";
	static final String Player3="player3";
	static final String FIRST_GAME="first_game";
	static final String GOLD="gold_number";
	static final String LEAF="leaf_number";
	static final String VOLON="volon";
	static final String MUSIC="music";
	static final String TOP_SCORE="top_score";
	static final String IS_CURRENT_PLAYER_MALE="is_current_player_male";
	static final String MALE_HAIR="male_hair";
	static final String MALE_CLOTHE="male_clothe";
	static final String MALE_TROUSERS="male_trousers";
	static final String FEMALE_HAIR="female_hair";
	static final String FEMALE_CLOTHE="female_clothe";
	static final String FEMALE_TROUSERS="female_trousers";
	static final String CURRENT_SELECT_LEVEL="current_select_level";
	static final String MAX_LEVEL_NUMBER="max_level_number";
	static final String WIN="win_count";
	static final String PROCESS="process_";
	static final String MISSION="mission_";
	/**
	 * One preference key per daily mission slot, so the three slots keep separate stored mission
	 * types.
	 */
	static final String[] TODAY_MISSION_TYPE={"today_mission_type_1","today_mission_type_2","today_mission_type_3",};
	static final String COMMIT_DAY="commit_day_";
	static final String COMMIT_MONTH="commit_month";
	static final String COMMIT_YEAR="commit_year";
	static final String MALE_CURRENT_INFO="m_c_i";
	static final String FEMALE_CURRENT_INFO="f_c_i";
	static final String LEVEL_STAR="level_star";
	static final String CURRENT_DAY="currentDay";
	static final String HELP_SHOW="help_show";
	public int currentSelectLevel;
	public int currentMaxLevel;
	public int seasonNumber;
	public int levelNumber;
	public int winCount;
	public float topScore;
	public boolean isSoundOn;
	public boolean isMusicOn;
	public boolean isFristGame;
	public boolean isHelpHaveAppear;
	/**
	 * Starting balances; checkFirstGame writes these same values on a first launch, and
	 * readGoldNumber and readLeafNumber fall back to them when no key is stored.
	 */
	public int goldNumber=100;
	public int leafNumber=5;
	/**
	 * Six entries while properties has five: readPropertyNumber loads the sixth level separately.
	 */
	public int[] propertyLevel=new int[6];
	public float[][] time=new float[SEASON_NUMBER][LEVEL_NUMBER];
	/**
	 * Forty-five entries, one per level across SEASON_NUMBER times LEVEL_NUMBER (3 times 15).
	 * readTime adds 20 to each entry to give the default best time.
	 */
	public float []targetTime=new float[]{66,65,65,64,64,61,60,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,58,57,56,55,54,53,52,51,50,49,48,47,46,45,45};
	public int[] playerTime=new int[]{67,67,67,67,67,67,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66,66};
	public int[] player1Time=new int[]{66,65,65,64,64,61,60,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,59,58,57,56,55,54,53,52,51,50,49,48,47,46,45,45};
	public int[] player2Time=new int[]{65,64,63,63,63,60,59,58,57,57,57,57,57,57,57,54,54,59,54,54,58,58,49,58,54,52,54,55,59,54,50,53,54,53,52,51,48,49,45,47,46,45,44,43,43};
	public int[] player3Time=new int[]{64,62,61,60,58,57,56,56,56,55,55,55,55,54,54,53,52,49,58,55,55,55,51,53,53,55,53,52,54,56,53,55,52,51,51,52,45,50,49,43,44,44,45,44,42};
	public boolean []properties=new boolean[5];
	public int[][] propertyUpgradePrice={{500,1000,2000,3000,4000},
								{500,1000,2000,3000,4000},
								{500,1000,2000,3000,4000},
								{500,1000,2000,3000,4000},
								{500,1000,2000,3000,4000},
								{500,1000,2000,3000,4000},};
	public int[][] propertyPrice={{200,200,200,200,200,200},
			{150,150,150,150,150,150},
			{800,800,800,800,800,800},
			{400,400,400,400,400,400},
			{300,300,300,300,300,300},
			{320,320,320,320,320,320},};
	/**
	 * Nine outfit slots per part, where 1 means owned. readPlayerInfo always forces slot 0 back to
	 * 1.
	 */
	public int[] maleHair=new int[]{1,0,0,0,0,0,0,0,0};
	public int[] maleClothe=new int[]{1,0,0,0,0,0,0,0,0};
	public int[] maleTrousers=new int[]{1,0,0,0,0,0,0,0,0};
	public int[] femaleHair=new int[]{1,0,0,0,0,0,0,0,0};
	public int[] femaleClothe=new int[]{1,0,0,0,0,0,0,0,0};
	public int[] femaleTrousers=new int[]{1,0,0,0,0,0,0,0,0};
	public boolean isCurrentPlayerMale=true;
	public int[][] manClothePrice={
			{100,100,100},
			{300,400,500},
			{500,600,700},
			{800,900,1000},
			{1100,1200,1300},
			{1500,1600,1700},
			{1800,-100,-75},
			{-100,-150,-150},
			{-150,-250,-200},
	};
	public int[][] womanClothePrice={
			{100,100,100},
			{400,500,600},
			{600,700,800},
			{1000,1100,1200},
			{1300,1400,1500},
			{1600,1700,1800},
			{2000,-100,-75},
			{-100,-150,-150},
			{-150,-250,-200},
	};
	public int[] maleCurrentInfo=new int[4];
	public int[] femaleCurrentInfo=new int[4];
	public int[] maleShowInfo=new int[4];
	public int[] femaleShowInfo=new int[4];
	public int levelStarNumber[]=new int[45];
	
	public HashMap<String, GameTurn> matches=new HashMap<String, GameTurn>();
	public int rateTime;
	
	public Preferences prefs=Gdx.app.getPreferences("FunRunSsc");
	public long timeLimitTime;
	public int timeLimitStatus=-1;
	
	private GameData()
	{
	}
	
	public void readHelpInfo()
	{
		isHelpHaveAppear=prefs.getBoolean("help", false);
	}
	public void setHelpInfo()
	{
		isHelpHaveAppear=true;
		prefs.putBoolean("help", true);
		prefs.flush();
	}
	
	void readRateTime()
	{
		rateTime=prefs.getInteger("ratetime", 0);
	}
	
	/**
	 * Not read by any method in this class; rateTime holds the counter that setRateTime stores.
	 */
	public final int RATE_TIME_LIMIT=3;
	public void setRateTime()
	{
		prefs.putInteger("ratetime", rateTime);
		prefs.flush();
	}
	public boolean adFree;
	public void setAdFree()
	{
		// Written without a flush, so the flag reaches storage only when a later call flushes
		// prefs.
		prefs.putBoolean("adfree", true);
		adFree=true;
	}
	public void readAdFree()
	{
		adFree=prefs.getBoolean("adfree", false);
	}
	long serverTimeToLocal;
	long lastLoginTime;
	public boolean isFirstBonus;
	public boolean isDailyBonusShow=false;
	public int bonusIndex;
	/**
	 * The stored lastlogintime is the midnight anchor of the current streak day. A visit in the
	 * window (anchor plus one day, anchor plus two days] shows the bonus and moves the anchor
	 * forward one day. For example, with the anchor at Monday 00:00, a visit on Tuesday at 10:00
	 * shows it and moves the anchor to Tuesday 00:00, while a second visit on Tuesday falls within
	 * a day of the new anchor and shows nothing.
	 */
	public void updateDailyBonus()
	{
		serverTimeToLocal=System.currentTimeMillis();
		lastLoginTime=prefs.getLong("lastlogintime", 0);
		bonusIndex=prefs.getInteger("bonus_index", 0);
		
		long timeMin=lastLoginTime+24*3600*1000;
		long timeMax=lastLoginTime+24*3600*1000*2;
		// A pending first bonus is shown without reading or writing any stored time.
		if(isFirstBonus)
		{
			isDailyBonusShow=true;
			isFirstBonus=false;
		}
		else
		if(lastLoginTime==0)
		{
			startDailyBonus();
			// currentMaxLevel must already be loaded, which initGameData does through
			// readMaxLevelNumber; a player with no level cleared gets the streak started without
			// the bonus being shown.
			if(currentMaxLevel!=0)
			{
				isDailyBonusShow=true;
			}
		}
		else
		if(lastLoginTime!=0&&serverTimeToLocal>timeMin&&serverTimeToLocal<=timeMax)
		{
			prefs.putLong("lastlogintime", lastLoginTime+24*3600*1000);
			lastLoginTime+=24*3600*1000;
			prefs.flush();
			isDailyBonusShow=true;
		}
		else
		if(lastLoginTime!=0&&serverTimeToLocal>lastLoginTime&&serverTimeToLocal<timeMin)
		{
			// If the clock is before the anchor, no branch matches and isDailyBonusShow keeps its
			// previous value.
			isDailyBonusShow=false;
		}
		else
		if(serverTimeToLocal>timeMax)
		{
			// A missed day starts the count again at day 1.
			startDailyBonus();
			isDailyBonusShow=true;
		}
	}
	/**
	 * Sets the anchor to today's midnight from serverTimeToLocal, so updateDailyBonus must have
	 * set that field first, and restarts the reward cycle at index 0.
	 */
	void startDailyBonus()
	{
		Date today=new Date(serverTimeToLocal);
		today.setHours(0);
		today.setMinutes(0);
		today.setSeconds(0);
		
		bonusIndex=0;
		prefs.putInteger("bonus_index", bonusIndex);
		
		lastLoginTime=today.getTime();
		prefs.putLong("lastlogintime", lastLoginTime);
		prefs.flush();
	}
	/**
	 * Pays the reward for the current step of a seven-step cycle, then advances the step. After
	 * index 6 it wraps to 0, and indexes 0 to 6 are the only ones that pay. The gold and leaf
	 * helpers flush the balances themselves.
	 */
	public void addBonus()
	{
		switch (bonusIndex) {
		case 0:
			addGold(250);
			break;
		case 1:
			addLeaf(5);
			break;
		case 2:
			addGold(300);
			break;
		case 3:
			addGold(400);
			break;
		case 4:
			addGold(500);
			break;
		case 5:
			addGold(800);
			break;
		case 6:
			addLeaf(20);
			break;
		default:
			break;
		}
		bonusIndex++;
		if(bonusIndex>6)
		{
			bonusIndex=0;
		}
		
		prefs.putInteger("bonus_index", bonusIndex);
		prefs.flush();
	}
	
	public void updateWinCount(boolean isFlush)
	{
		// Pre-increment, so the stored count is the new total.
		prefs.putInteger(WIN, ++winCount);
		if(isFlush)
		{
			prefs.flush();
		}
	}
	public void readWinCount()
	{
		winCount=prefs.getInteger(WIN, 0);
	}
	public void readTopScroe()
	{
		topScore=prefs.getFloat(TOP_SCORE, 0);
	}
	public void updateTopScore(float score,boolean isFlush)
	{
		// Only a higher score replaces the record; a lower one still triggers the flush when
		// isFlush is true.
		if(score>topScore)
		{
			topScore=score;
			prefs.putFloat("top_score", score);
			
		}
		if(isFlush)
		{
			prefs.flush();
		}
	}
	void readMusic()
	{
		isMusicOn=prefs.getBoolean(MUSIC, true);
	}
	void readVolon()
	{
		isSoundOn=prefs.getBoolean(VOLON, true);
	}
	/**
	 * Toggles the setting rather than setting it, so each call flips the stored value.
	 */
	public void updateMusic(boolean isFlush)
	{
		isMusicOn=!isMusicOn;
		prefs.putBoolean(MUSIC, isMusicOn);
		if(isFlush)
		{
			prefs.flush();
		}
	}
	public void updateVolon(boolean isFlush)
	{
		isSoundOn=!isSoundOn;
		prefs.putBoolean(VOLON, isSoundOn);
		if(isFlush)
		{
			prefs.flush();
		}
	}
	/**
	 * Four entries per gender. The show arrays are copied from the current arrays only here;
	 * updateCurrentInfo changes only the current arrays.
	 */
	public void readCurrentInfo()
	{
		for (int i = 0; i < 4; i++) 
		{
			maleCurrentInfo[i]=prefs.getInteger(MALE_CURRENT_INFO+i, 0);
			femaleCurrentInfo[i]=prefs.getInteger(FEMALE_CURRENT_INFO+i, 0);
			
			maleShowInfo[i]=maleCurrentInfo[i];
			femaleShowInfo[i]=femaleCurrentInfo[i];
		}
	}

	public void updateCurrentInfo(boolean isMale,int type,int index)
	{
		if(isMale)
		{
			maleCurrentInfo[type]=index;
			prefs.putInteger(MALE_CURRENT_INFO+type, index);
		}
		else
		{
			femaleCurrentInfo[type]=index;
			prefs.putInteger(FEMALE_CURRENT_INFO+type, index);
		}
		Gdx.app.error(TAG, " isMale"+isMale+" type="+type+" index ="+index+"female3"+femaleCurrentInfo[type]);
		prefs.flush();
	}
	
	/**
	 * The order matters: checkFirstGame seeds gold, leaves and the time limit before
	 * readGoldNumber and readLeafNumber load them. readPlayerInfo also fills the outfit arrays
	 * through readCurrentInfo.
	 */
	public void initGameData()
	{
		checkFirstGame();
		readGoldNumber();
		readLeafNumber();
		readPropertyNumber();
		readPlayerInfo();
		readMusic();
		readVolon();
		readTimeInfo();
		readMaxLevelNumber();
		readLevelStar();
		readCurrentSelectLevel();
		readWinCount();
		readTopScroe();
		initTodayMission();
		readAdFree();
		readTime();
		readHelpInfo();
		readRank();
		readRateTime();
	}
	
	int rankNumber;
	void readRank()
	{
		// Entries are stored under contiguous indexes 0 to rankNumber minus 1 by saveRanks. A
		// matchId missing from storage defaults to "Me", so such entries share one map key.
		rankNumber=prefs.getInteger("ranknumber",0);
		for (int i = 0; i < rankNumber; i++) 
		{
			String T="match_"+i+"_";
			GameTurn rank=new GameTurn();
			rank.matchId=prefs.getString(T+"matchId", "Me");
			rank.status=prefs.getInteger(T+"status",0);
			rank.vsName=prefs.getString(T+"vsName","player"+i);
			rank.myName=prefs.getString(T+"myName", "Me");
			rank.vsPlayerId=prefs.getString(T+"vsPlayerId", "Me");
			rank.myPlayerId=prefs.getString(T+"myPlayerId", "Me");
			rank.launchDate=prefs.getLong(T+"launchDate",new Date().getTime());
			rank.sex=prefs.getInteger(T+"sex",0);
			rank.color=prefs.getInteger(T+"color",1);
			rank.hair=prefs.getInteger(T+"hair",0);
			rank.clothe=prefs.getInteger(T+"clothe",0);
			rank.trousers=prefs.getInteger(T+"trousers",0);
			
			matches.put(rank.matchId, rank);
		}
	}
	/**
	 * Bumps rankNumber on every call, whatever the index. Only saveRanks, which resets the count
	 * first, keeps the count equal to the number of entries written.
	 */
	void saveRank(int index,GameTurn rank)
	{
		rankNumber++;
		String T="match_"+index+"_";
		prefs.putString(T+"matchId",rank.matchId);
		prefs.putInteger(T+"status",rank.status);
		prefs.putString(T+"vsName",rank.vsName);
		prefs.putString(T+"myName",rank.myName);
		prefs.putString(T+"vsPlayerId",rank.vsPlayerId);
		prefs.putString(T+"myPlayerId",rank.myPlayerId);
		prefs.putLong(T+"launchDate",rank.launchDate);
		prefs.putInteger(T+"sex",rank.sex);
		prefs.putInteger(T+"color",rank.color);
		prefs.putInteger(T+"hair",rank.hair);
		prefs.putInteger(T+"clothe",rank.clothe);
		prefs.putInteger(T+"trousers",rank.trousers);
	}
	void saveRankNumber()
	{
		prefs.putInteger("ranknumber", rankNumber);
		prefs.flush();
	}
	public void saveRanks()
	{
		// Rewrites every kept match from index 0. Entries stored beyond the new count stay in
		// prefs but readRank never loads them.
		rankNumber=0;
		int i=0;
		for(GameTurn rank: matches.values())
		{
			// matches with status OVER or LOSE are not persisted
			if(rank.status!=GameTurn.OVER&&rank.status!=GameTurn.LOSE)
			{
				saveRank(i,rank);
				i++;
			}
		}
		saveRankNumber();
	}
	/**
	 * Returns true only when the matchId was not yet in the map. An existing entry is replaced,
	 * and the whole match list is rewritten and flushed either way.
	 */
	public boolean addNewRank(GameTurn gameTurn)
	{
		Gdx.app.error(TAG, "addNewRank"+"  gameTurn = "+gameTurn);
		boolean isNewRank=false;
		if(!matches.containsKey(gameTurn.matchId))
		{
			isNewRank=true;
		}
		matches.put(gameTurn.matchId, gameTurn);
		saveRanks();
		return isNewRank;
	}
	
	/**
	 * Type 1 is hair, 2 clothes and 3 trousers. Any other type writes nothing but still flushes
	 * when isFlush is true.
	 */
	public void updateClothe(boolean isMale,int index, int type,boolean isFlush)
	{
		if(isMale)
		{
			switch (type) 
			{
			case 1:
				maleHair[index]=1;
				prefs.putInteger(MALE_HAIR+index, 1);
				break;
			case 2:
				maleClothe[index]=1;
				prefs.putInteger(MALE_CLOTHE+index, 1);
				break;
			case 3:
				maleTrousers[index]=1;
				prefs.putInteger(MALE_TROUSERS+index, 1);
				break;
			default:
				break;
			}
		}
		else 
		{
			switch (type) 
			{
			case 1:
				femaleHair[index]=1;
				prefs.putInteger(FEMALE_HAIR+index, 1);
				break;
			case 2:
				femaleClothe[index]=1;
				prefs.putInteger(FEMALE_CLOTHE+index, 1);
				break;
			case 3:
				femaleTrousers[index]=1;
				prefs.putInteger(FEMALE_TROUSERS+index, 1);
				break;
			default:
				break;
			}
		}
		
		if(isFlush)
		{
			prefs.flush();
		}
	}
	
	public void updatePlayerIsMale(boolean isMale)
	{
		isCurrentPlayerMale=isMale;
		prefs.putBoolean(IS_CURRENT_PLAYER_MALE, isMale);
		prefs.flush();
	}
	public void readPlayerInfo()
	{
		isCurrentPlayerMale=prefs.getBoolean(IS_CURRENT_PLAYER_MALE, true);
		
		// Nine slots per part, matching the length of the outfit arrays.
		for (int i = 0; i < 9; i++) 
		{
			maleHair[i]=prefs.getInteger(MALE_HAIR+i, 0);
			maleClothe[i]=prefs.getInteger(MALE_CLOTHE+i, 0);
			maleTrousers[i]=prefs.getInteger(MALE_TROUSERS+i, 0);
			
			femaleHair[i]=prefs.getInteger(FEMALE_HAIR+i, 0);
			femaleClothe[i]=prefs.getInteger(FEMALE_CLOTHE+i, 0);
			femaleTrousers[i]=prefs.getInteger(FEMALE_TROUSERS+i, 0);
		}
		// Slot 0 of every part is always owned, whatever storage holds.
		maleHair[0]=1;
		maleClothe[0]=1;
		maleTrousers[0]=1;
		
		femaleHair[0]=1;
		femaleClothe[0]=1;
		femaleTrousers[0]=1;
		
		readCurrentInfo();
	}
	
	public void readPropertyNumber()
	{
		for (int i = 0; i < properties.length; i++) 
		{
			properties[i]=prefs.getBoolean("pty"+i, false);
			propertyLevel[i]=prefs.getInteger("p_l_"+i, 0);
		}
		// properties has five entries and propertyLevel six, so the loop above stops one short of
		// the last level.
		propertyLevel[5]=prefs.getInteger("p_l_"+5, 0);
	}
	public void updatePropertyNumber(int type,boolean b,boolean isFlush)
	{
		properties[type]=b;
		prefs.putBoolean("pty"+type, properties[type]);
		if(isFlush)
		{
			prefs.flush();
		}
	}
	/**
	 * Clears the flag without a flush, unlike updatePropertyNumber.
	 */
	public void purchaseProperty(int type)
	{
		properties[type]=false;
		prefs.putBoolean("pty"+type, properties[type]);
	}
	public void updatePropertyLevel(int type,boolean isFlush)
	{
		propertyLevel[type]+=1;
		// Clamped at PROPERTY_LEVEL_LIMIT: from level 5, another call stores 5 again.
		if(propertyLevel[type]>PROPERTY_LEVEL_LIMIT)
		{
			propertyLevel[type]=PROPERTY_LEVEL_LIMIT;
		}
		prefs.putInteger("p_l_"+type, propertyLevel[type]);
		if(isFlush)
		{
			prefs.flush();
		}
		
	}
	
	public void readGoldNumber()
	{
		goldNumber=prefs.getInteger(GOLD, 100);
	}
	public void readLeafNumber()
	{
		leafNumber=prefs.getInteger(LEAF, 5);
	}
	public final static int propertyTypeNumber=5;
	/**
	 * On first launch, sets a deadline two days ahead under "start_time" and seeds the balances.
	 * timeLimitStatus is 1 when more than two days remain, 0 while the deadline is still ahead,
	 * and -1 once it has passed. For example, a deadline one day away gives 0, and a stored
	 * deadline of 0 gives -1.
	 */
	public void checkFirstGame()
	{
		isFristGame=prefs.getBoolean(FIRST_GAME, true);
		if(isFristGame==true)
		{
			timeLimitTime=System.currentTimeMillis()+2*24*3600*1000;
			prefs.putLong("start_time", timeLimitTime);
			goldNumber=100;
			leafNumber=5;

			prefs.putInteger(GOLD, goldNumber);
			prefs.putInteger(LEAF, leafNumber);
			prefs.putBoolean(FIRST_GAME, false);
			prefs.flush();
		}
		else
		{
			timeLimitTime=prefs.getLong("start_time", 0);
		}
		if(timeLimitTime-System.currentTimeMillis()>2*24*3600*1000)
		{
			timeLimitStatus=1;
		}
		else
		if(timeLimitTime-System.currentTimeMillis()>0)
		{
			timeLimitStatus=0;
		}
		else
		{
			timeLimitStatus=-1;
		}
	}
	
	public void updateGoldNumberForGame()
	{
		// Integer division: 57 coins collected in a run add 5 gold.
		goldNumber+=goldNumberAGame/10;
		prefs.putInteger(GOLD, goldNumber);
		prefs.flush();
	}
	public void addGold(int gold)
	{
		goldNumber+=gold;
		prefs.putInteger(GOLD, goldNumber);
		prefs.flush();
	}
	public void addLeaf(int leaf)
	{
		leafNumber+=leaf;
		prefs.putInteger(LEAF, leafNumber);
		prefs.flush();
	}
	/**
	 * Subtracts with no balance check, unlike purchase.
	 */
	public void purchaseLeaf(int price)
	{
		leafNumber-=price;
		prefs.putInteger(LEAF, leafNumber);
		prefs.flush();
	}
	public boolean purchase(int price)
	{
		boolean isPurchased=false;;
		// The balance may reach zero: the shops sell whatever costs no more than the gold held.
		// On refusal nothing is written.
		if((goldNumber-price)>=0)
		{
			goldNumber-=price;
			prefs.putInteger(GOLD, goldNumber);
			prefs.flush();
			isPurchased=true;
		}
		return isPurchased;
	}
	public int day;
	public int month;
	public int year;
	public float distanceAGame;
	public int goldNumberAGame;
	public int todayTopScroe;
	public static final int[] awardDistance={500,1000,1500,2000,2500,3000,3500,4000,4500,5000,5500,6000,6500,7000,7500};
	public int awardIndex;
	
	public final int gameGoldNumberOneDay=0;
	public final int gameBonusNumber=1;
	public final int gameJumpOnceNumber=2;
	public final int gameJumpDoubleNumber=3;
	public final int gameSlideNumber=4;
	public final int gameGetMagnentNumber=5;
	public final int gameGetProtectNumber=6;
	public final int gameRushAtStartNumber=7;
	public final int gameUfoTime=8;
	public final int gameDistanceOneDay=9;
	public final int gameDistanceWithOutfit=10;
	static final int ONE_DAY_MISSON_NUMBER=3;
	public static final int MISSION_NUMBER=11;
	/**
	 * Cumulative counters indexed by mission type. Two spare slots beyond MISSION_NUMBER are also
	 * loaded and stored by initTodayMission.
	 */
	public float missionCompleteNumber[]=new float[MISSION_NUMBER+2];
	public float[] missionProcess=new float[ONE_DAY_MISSON_NUMBER];
	/**
	 * Targets indexed by mission type, in the order of the game*Number constants above.
	 * missionLeaf gives the leaf reward for each type in the same order.
	 */
	float[] missionTarget=new float[]{1000,3000,2000,500,800,10,10,3,10,10000,3000};
	private Date date=new Date();
	Random random;
	public boolean[] missionGifSendStatus={false,false,false};
	public int[] todayMissionType=new int[ONE_DAY_MISSON_NUMBER];
	public int[] missionLeaf=new int[]{2,2,4,4,2,2,2,2,8,8,8};
	/**
	 * Pays each slot at most once. The persisted gift flag is flushed together with the leaf
	 * balance by addLeaf.
	 */
	public void sendMissionGift(int index)
	{
		if(!missionGifSendStatus[index])
		{
			int missionType=todayMissionType[index];
			int leafAddNumber=missionLeaf[missionType];
			missionGifSendStatus[index]=true;
			
			prefs.putBoolean("mission_gift_"+index, true);
			
			addLeaf(leafAddNumber);
		}	
	}
	public boolean isMissionGiftSend(int index)
	{
		return missionGifSendStatus[index];
	}
	public boolean isMisstionComplete(int index)
	{
		// For example, type 0 has a target of 1000, so a slot with progress 1200 counts as
		// complete.
		return (missionProcess[index]/missionTarget[todayMissionType[index]])>=1?true:false;
	}
	public void updateTodayMissionProcess()
	{
		for (int i = 0; i < ONE_DAY_MISSON_NUMBER; i++) 
		{
			updateMission(todayMissionType[i], false,i);
		}
	}
	/**
	 * Copies the cumulative counter for the slot's mission type into the slot's progress and
	 * stores both. The caller must have raised missionCompleteNumber first.
	 */
	public void updateMission(int type,boolean isFlush,int index) 
	{
		float m=missionCompleteNumber[type];
		prefs.putFloat("missionCompleteNumber"+type, missionCompleteNumber[type]);
		missionProcess[index]=m;
		prefs.putFloat(MISSION+PROCESS+index, missionProcess[index]);
		if(isFlush)
		{
			prefs.flush();
		}
	}
	public float getMissionProcess(int index)
	{
		// Ratio of progress to target, capped at 1. For example, 500 against a target of 1000
		// gives 0.5.
		float process=missionProcess[index]/missionTarget[todayMissionType[index]];
		if(process>1)
		{
			process=1;
		}
		return process;
	}
	/**
	 * Loads the three mission slots and all counters, then on a new calendar day replaces every
	 * slot except one that is complete but not yet paid, which carries over. getYear counts from
	 * 1900, and the stored -1 defaults make the first run always count as a new day.
	 */
	public void initTodayMission()
	{
		date=new Date();
		random=new Random(date.getTime());
		int today=date.getDate();
		int thisMonth=date.getMonth();
		int thisYear=date.getYear();
		
		int day=prefs.getInteger(COMMIT_DAY, -1);
		int month=prefs.getInteger(COMMIT_MONTH, -1);
		int year=prefs.getInteger(COMMIT_YEAR, -1);
		
		for (						int i = 0; i < ONE_DAY_MISSON_NUMBER; i++) 
		{
			todayMissionType[i]=prefs.getInteger(TODAY_MISSION_TYPE[i], 0);
			missionProcess[i]=prefs.getFloat(MISSION+PROCESS+i, 0);
			missionGifSendStatus[i]=prefs.getBoolean("mission_gift_"+i, false);
		}
		
		for (int j = 0; j < missionCompleteNumber.length; j++) 
		{
			missionCompleteNumber[j]=prefs.getFloat("missionCompleteNumber"+j, 0);
		}
		if(today!=day||thisYear!=year||thisMonth!=month)
		{
			for (int i = 0; i < ONE_DAY_MISSON_NUMBER; i++) 
			{
				// Uses the shared instance, which is this object since the constructor is private.
				if(instance.isMisstionComplete(i)==false||instance.isMissionGiftSend(i))
				{
					todayMissionType[i]=getNewMission();
					missionProcess[i]=0;
					missionGifSendStatus[i]=false;
					
					prefs.putInteger(TODAY_MISSION_TYPE[i], todayMissionType[i]);
					prefs.putFloat(MISSION+PROCESS+i, missionProcess[i]);
					prefs.putBoolean("mission_gift_"+i, false);
					
					// Only the counter of the newly chosen type is reset. The counters of other
					// types keep their stored values.
					missionCompleteNumber[todayMissionType[i]]=0;
					prefs.putFloat("missionCompleteNumber"+todayMissionType[i], 0);
				}		
			}
			prefs.putInteger(COMMIT_DAY, today);
			prefs.putInteger(COMMIT_MONTH, thisMonth);
			prefs.putInteger(COMMIT_YEAR, thisYear);
			prefs.flush();
		}
	}
	int getNewMission()
	{
		// Steps forward from a random start, wrapping at MISSION_NUMBER, past any type still held
		// in the three slots. While a slot is being replaced, its old type also counts as held.
		// With 11 types and 3 slots, a free type always exists, so the loop ends.
		int newType=random.nextInt(MISSION_NUMBER);
		while(newType==todayMissionType[0]||newType==todayMissionType[1]||newType==todayMissionType[2])
		{
			newType++;
			if(newType>=MISSION_NUMBER)
			{
				newType=0;
			}
		}
		
		return newType;
	}
	/**
	 * Levels are 1-based here. Only a lower time than the stored best is kept and flushed.
	 */
	public void setTime(int level,int time)
	{
		if(time<playerTime[level-1])
		{
			playerTime[level-1]=time;
			prefs.putInteger("time_"+level, time);
			prefs.flush();
		}
	}
	void readTime()
	{
		for (int i = 0; i < playerTime.length; i++) 
		{
			// Default best time is the target plus 20; for level 1 that is 66 + 20 = 86.
			playerTime[i]=prefs.getInteger("time_"+(i+1), (int) targetTime[i]+20);
		}
	}
	
	public void readTimeInfo()
	{
		for (int i = 0; i < SEASON_NUMBER; i++) 
		{
			for (int j = 0; j < LEVEL_NUMBER; j++) 
			{
				// Keys follow the pattern level_info_ season _ level across the 3 by 15 grid.
				time[i][j]=prefs.getFloat(LEVEL_INFO+i+"_"+j, 0);
			}
		}	
		seasonNumber=prefs.getInteger(CURRENT_SEASON, 0);
		levelNumber=prefs.getInteger(CURRENT_LEVEL, 0);
	}
	public void saveTimeInfo(boolean isFlush)
	{
		prefs.putInteger(CURRENT_SEASON, seasonNumber);
		prefs.putInteger(CURRENT_LEVEL, levelNumber);
		if(isFlush)
		{
			prefs.flush();
		}
	}
	
	public void readMaxLevelNumber()
	{
		currentMaxLevel=prefs.getInteger(MAX_LEVEL_NUMBER, 0);
	}
	public void setMaxLevelNumber(int maxLevel)
	{
		currentMaxLevel=maxLevel;
		prefs.putInteger(MAX_LEVEL_NUMBER, currentMaxLevel);
		prefs.flush();
	}
	public void readCurrentSelectLevel()
	{
		currentSelectLevel=prefs.getInteger(CURRENT_SELECT_LEVEL, 1);
	}
	
	public void updateCurrentSelectLevel(boolean isFlush)
	{
		prefs.putInteger(CURRENT_SELECT_LEVEL, currentSelectLevel);
		
		if(isFlush)
		{
			prefs.flush();
		}
	}
	public void readLevelStar()
	{
		for (int i = 0; i < levelStarNumber.length; i++) 
		{
			levelStarNumber[i]=prefs.getInteger(LEVEL_STAR+i,0);
		}
	}
	public void updateMaxLevel(boolean isFlush)
	{
		// Advances only when the player finished the highest unlocked level and fewer than 45 are
		// unlocked. For example, with max 7 and selected 7, the max becomes 8.
		if( !(currentMaxLevel>=45)&&(currentSelectLevel==currentMaxLevel))
		{
			prefs.putInteger(MAX_LEVEL_NUMBER,++currentMaxLevel);
			if(isFlush)
			{
				prefs.flush();
			}
		}
	}
	public void updateLevelStar(int i, int number,boolean isFlush) 
	{
		// Keeps the best star count. An equal or lower count writes nothing and skips the flush.
		if(number>levelStarNumber[i])
		{
			prefs.putInteger(LEVEL_STAR+i, number);
			levelStarNumber[i]=number;
			if(isFlush)
			{
				prefs.flush();
			}
		}
	}
	
	
	/**
	 * Scans outfit slots 3 to 7 in order, checking hair, then clothes, then trousers, for the
	 * first one not owned. It encodes the result as (slot minus 3) times 3 plus the part, giving 0
	 * to 14, as many values as awardDistance has entries, or 100 when all are owned.
	 */
	public void calculateAwardIndex()
	{
		for (int i = 3; i < 8; i++) 
		{
			if(maleHair[i]==0)
			{
				awardIndex=(i-3)*3;
				return;
			}
			if(maleClothe[i]==0)
			{
				awardIndex=(i-3)*3+1;
				return;
			}
			if(maleTrousers[i]==0)
			{
				awardIndex=(i-3)*3+2;
				return;
			}
		}
		awardIndex=100;
	}
	
	public void getAwardItem()
	{
		// Decodes awardIndex: the remainder picks the part and the quotient plus 3 picks the slot.
		// For example, 7 gives clothes in slot 5. updateClothe then stores it and flushes.
		if(awardIndex%3==0)
		{
			maleHair[awardIndex/3+3]=1;
			updateClothe(true, (awardIndex/3)+3, 1, true);
		}
		else
		if(awardIndex%3==1)
		{
			maleClothe[awardIndex/3+3]=1;
			updateClothe(true, (awardIndex/3)+3, 2, true);
		}
		else
		{
			maleTrousers[awardIndex/3+3]=1;
			updateClothe(true, (awardIndex/3)+3, 3, true);
		}
	}
}
