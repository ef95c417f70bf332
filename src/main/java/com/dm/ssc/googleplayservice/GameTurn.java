/*
 * A scene2d Actor that shows one match as a list row, holding both players' names and ids, scores,
 * avatar indices and a status. `initMainScreenItem` builds the labels and click listener, and it
 * must run before `draw`, which uses those labels. `draw` picks the background and badges from
 * `status`. Clicking a WIN row turns it OVER and pays out gold. `persist` and `unpersist` convert
 * the fields to and from a UTF-16 JSON byte array.
 */
package com.dm.ssc.googleplayservice;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GameTurn extends Actor{
	public final static String TAG = "GameTurn";
	public String matchId;
	public String myName;
	public String vsName;
	public String myPlayerId;
	public String vsPlayerId;
	public int score1;
	public int score2;
	public int count;
	public long launchDate;

    public int sex = 0;//0为男，1为女
    
    /**
     * Appearance indices; `persist` overwrites them with the local player's current look from
     * `GameData` before encoding.
     */
    public int color;
    public int hair;
    public int clothe;
    public int trousers;
    
    /**
     * Holds one of the constants below. A value not matched in `draw` (such as `WIN_BUT_SEND`)
     * gets only the background and labels.
     */
    public int status;
	public static final int LOSE = 2;
	public static final int WIN = 1;
	public static final int PENDING = 3;
	public static final int OVER = 4;
	public static final int WIN_BUT_SEND = 5;
	
	
	/**
	 * Gold credited once, when a WIN row is clicked and becomes OVER.
	 */
	static final int AWARD_NUMBER = 100;
	
	
	public final float WIDTH = 373.0f;
	public final float HEIGHT = 92.0f;
	Label label;
	Label timeLabel;
	/**
	 * Cached by `initMainScreenItem`. `height` is one less than the actor height and is the base
	 * for the badge offsets in `draw`.
	 */
	float width;
	float height;
	Label.LabelStyle style;
	Label.LabelStyle timeStyle;
	
	public GameTurn() {
		setSize(WIDTH, HEIGHT);
	}
	
	public boolean isSponsor(){
		// Only count values 0 and 2 return true; 1, 3 or any other value returns false.
		return (count == 0 || count == 2);
	}
	
	long touchTime;
	
	/**
	 * Debounce: accepts a touch only if more than 20 ms have passed since the last accepted one,
	 * and records the time only on acceptance. `touchTime` starts at 0, so the first touch always
	 * passes.
	 */
	boolean canTouch() {
		boolean canTouch = (System.currentTimeMillis() - touchTime) > 20;
		if (canTouch) {
			touchTime = System.currentTimeMillis();
		}
		return canTouch;
	}
	
	public void initMainScreenItem() {
		style = new Label.LabelStyle(Assets.instance.mainVsInfoFont, Assets.instance.mainVsInfoFont.getColor());
		// Byte length exceeds char length when any character takes more than one byte in the
		// default charset. For example, a two-letter name with one accented letter gives 3 bytes
		// versus 2 chars under UTF-8, so it is replaced by the fallback.
		if (myName.trim().getBytes().length != myName.trim().length()) {
			myName = "Me";
		}
		if (vsName.trim().getBytes().length != vsName.trim().length()) {
			vsName = "other";
		}
		label = new Label(myName + " VS "+ vsName, style);
		timeStyle = new Label.LabelStyle(Assets.instance.mainVsInfoTimeFont, Assets.instance.mainVsInfoTimeFont.getColor());
		Date date=new Date(launchDate);
		// `launchDate` is epoch milliseconds, shown as year:month:day in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd");
		String dateString = sdf.format(date);
		timeLabel = new Label(dateString, timeStyle);
		width = getWidth();
		height = getHeight() - 1;
		
		
		this.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canTouch()) {


					// The only transition is WIN to OVER; a second click finds OVER and adds no
					// more gold.
					switch(status) {
					case WIN:	//领取积分
						status = OVER;
						GameData.instance.addGold(AWARD_NUMBER);
						break;
					}
				
				
				}
				
				
			}

			
		});

	}

	public void act(float delta) {
		super.act(delta);
		
	}

	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// LOSE rows get the second background; every other status, including 0 before any status
		// is set, gets the first.
		if (status == LOSE) {
			batch.draw(Assets.instance.rankBg2, getX(), getY());
			
		} else {
			batch.draw(Assets.instance.rankBg1, getX(), getY());
		}

		switch(status) {
		case LOSE:
			
			batch.draw(Assets.instance.rankLose, getX() + 20, getY() + height - 33);
			break;
		case WIN:
			
			batch.draw(Assets.instance.rankWin, getX() + 20, getY() + height - 33);
			batch.draw(Assets.instance.rankReward, getX() + 267, getY() + height - 40);
			batch.draw(Assets.instance.rankClaim, getX() + 262, getY() + height - 72);
			break;
		case PENDING:
			batch.draw(Assets.instance.rankWaiting, getX() + 20, getY() + height - 33);
			batch.draw(Assets.instance.rankPending, getX() + 262, getY() + height - 65);
			break;
		// OVER draws the same badges as WIN, but with the claimed image instead of the claim
		// button.
		case OVER:
			batch.draw(Assets.instance.rankWin, getX() + 20, getY() + height - 33);
			batch.draw(Assets.instance.rankReward, getX() + 267, getY() + height - 40);
			batch.draw(Assets.instance.rankClaimed, getX() + 262, getY() + height - 72);
		default:
			break;
		}
		label.setPosition(getX() + 25, getY()+10);
		label.draw(batch, parentAlpha);
		
		timeLabel.setPosition(getX() + 150, getY()+57);
		timeLabel.draw(batch, parentAlpha);
	}
	

    public String toString() {
        return "match Id=" + matchId + " status=" + status +
                " myName=" + myName + " myId=" + myPlayerId +
                " vsName=" + vsName + " vsId=" + vsPlayerId;
    }

    // Encode GameTurn into a byte array.
    public byte[] persist() {
        // Sex and appearance are taken from `GameData` rather than from this object's fields, so
        // the blob always carries the sender's current avatar.
        JSONObject object = new JSONObject();
        // populate object
        if (GameData.instance.isCurrentPlayerMale) {
        	sex = 0;
        	color = GameData.instance.maleCurrentInfo[0];
        	hair = GameData.instance.maleCurrentInfo[1];
        	clothe = GameData.instance.maleCurrentInfo[2];
        	trousers = GameData.instance.maleCurrentInfo[3];
        } else {
        	sex = 1;
        	color = GameData.instance.femaleCurrentInfo[0];
        	hair = GameData.instance.femaleCurrentInfo[1];
        	clothe = GameData.instance.femaleCurrentInfo[2];
        	trousers = GameData.instance.femaleCurrentInfo[3];
        }
        // On a `JSONException` the trace is printed and encoding continues with the keys put so
        // far.
        try {
            object.put("score1", score1);
            object.put("score2", score2);
            
            object.put("sex", sex);
            object.put("hairColorIndex", color);
            object.put("hairIndex", hair);
            object.put("bodyIndex", clothe);
            object.put("trouserIndex", trousers);
            
            object.put("matchId", matchId);
            object.put("myName", myName);
            object.put("vsName", vsName);
            object.put("myPlayerId", myPlayerId);
            object.put("vsPlayerId", vsPlayerId);
            object.put("launchDate", launchDate);
            object.put("count", count);
        }catch(JSONException e) {
            e.printStackTrace();
        }
        String st = object.toString();
        Log.d(TAG, "==== PERSISTING\n" + st);
        // Encoded as UTF-16 to match `unpersist`; Java's UTF-16 encoder writes a byte-order mark,
        // then big-endian units.
        return st.getBytes(Charset.forName("UTF-16"));
    }

    // Decode a byte array into a GameTurn.
    public static GameTurn unpersist(byte[] byteArray) {
        // Null input yields a blank turn: zeros and null strings.
        if (byteArray == null) {
            Log.d(TAG, "Empty array---possible bug.");
            return new GameTurn();
        }
        String st = null;
        try {
            // An unsupported charset returns null, unlike the null-input case, so callers can get
            // either a blank turn or null.
            st = new String(byteArray, "UTF-16");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        Log.d(TAG, "====UNPERSIST \n" + st);

        GameTurn turn = new GameTurn();
        try {
            // Each key is optional; a missing key leaves the field at its default. An empty array
            // decodes to "", which `JSONObject` rejects. That exception is caught, and a blank
            // turn is returned. A parse failure partway keeps the fields already set. `status` is
            // never read from the blob and stays 0.
            JSONObject object = new JSONObject(st);
            if(object.has("score1")) {
                turn.score1 = object.getInt("score1");

            }
            if(object.has("score2")) {
                turn.score2 = object.getInt("score2");

            }
            if(object.has("sex")) {
                turn.sex = object.getInt("sex");

            }
            if(object.has("count")) {
                turn.count = object.getInt("count");

            }

            if(object.has("hairColorIndex")) {
                turn.color = object.getInt("hairColorIndex");

            }
            if(object.has("hairIndex")) {
                turn.hair = object.getInt("hairIndex");

            }
            if(object.has("bodyIndex")) {
                turn.clothe = object.getInt("bodyIndex");

            }
            if(object.has("trouserIndex")) {
                turn.trousers = object.getInt("trouserIndex");

            }
            
            if(object.has("matchId")) {
                turn.matchId = object.getString("matchId");

            }
            if(object.has("myName")) {
                turn.myName = object.getString("myName");

            }
            if(object.has("vsName")) {
                turn.vsName = object.getString("vsName");

            }
            if(object.has("myPlayerId")) {
            	turn.myPlayerId = object.getString("myPlayerId");

            }
            if(object.has("vsPlayerId")) {
            	turn.vsPlayerId = object.getString("vsPlayerId");
            }
            if(object.has("launchDate")) {
            	turn.launchDate = object.getLong("launchDate");
            }
        }catch(JSONException e) {
            e.printStackTrace();
        }
        return turn;
    }

	
	
}
