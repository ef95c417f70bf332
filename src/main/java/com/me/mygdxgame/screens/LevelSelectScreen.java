/*
 * Shows a horizontally scrolling map of 45 level badges where the player picks an unlocked level
 * and starts it. show loads the level-screen assets, builds an 800x480 stage of background tiles,
 * badges, clouds, an info panel and buttons, then routes input through a gesture detector placed
 * ahead of the stage. Tapping an unlocked badge stores it in GameData as the selected level, fills
 * the info panel with that level's four ranking times and centres the camera on it; the play
 * button, or a touch on its area, opens the prepare screen. Drags move the camera directly, while
 * flings set a velocity that render turns into decaying camera motion. The buttons, badge taps and
 * back key share the one-second debounce in canTouch.
 */
package com.me.mygdxgame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.doodlemobile.gamecenter.Platform;
import com.me.mygdxgame.MainActivity;
import com.me.mygdxgame.RunGame;
import com.me.mygdxgame.data.GameData;
import com.me.mygdxgame.game.Assets;

import java.util.Arrays;
import java.util.Random;

public class LevelSelectScreen implements Screen, GestureDetector.GestureListener {
	private RunGame game;
	private Stage stage;
	private Array<Level> levels = new Array<Level>();
	/**
	 * Badge positions as flat x,y pairs, y measured down from the top of the 480-high view; each
	 * row holds 15 pairs, so the 45 levels fill three rows, addressed as row i/LEVEL_NUMBER and
	 * pair i%LEVEL_NUMBER.
	 */
	private float position[][] = {
			{129, 180, 208, 400, 441, 395, 514, 199, 678, 379, 852, 462, 1061, 402, 1008, 219, 1274, 244, 1505, 166, 1470, 419, 1681, 379,1886, 443, 2128, 334, 2240, 450 },
			{2572, 315, 2744, 337, 2886, 199, 3044, 337, 3224, 443, 3304, 278, 3629, 279, 3534, 433, 3725, 451, 3924, 403, 3977, 245, 4188, 309, 4320, 417, 4416, 279, 4601, 301},
			{4892, 401, 5000, 329, 5220, 314, 5127, 440, 5366, 431, 5549, 410, 5687, 473, 5777, 370, 5916, 305, 6030, 206, 6087, 350, 6246, 458, 6303, 281, 6450, 200, 6500, 400}
			};
	private Image play, back;
	Image leveluiT;
	private Image icon;
	
	/**
	 * Horizontal fling speed set by fling and used up by render; while it is non-zero, badge taps
	 * are ignored.
	 */
	float velocity;
	final float speed = 5;
	/**
	 * Left scroll limit, captured from the camera right after the stage is built; cameraEndX is
	 * the right limit.
	 */
	float cameraStartX;
	float cameraEndX = 6741;
	/**
	 * Last finger x in viewport units, used by touchDragged to move the camera by the distance
	 * since the previous event.
	 */
	private float touchDownX;
	MainActivity mainActivity;
	InputMultiplexer inputMultiplexer;
	static final long TOUCH_TIME = 1000;
	long lastTouchTime;
	
	/**
	 * The three rival times of the shown level, written and sorted ascending by Info.setLevel each
	 * time a level is shown.
	 */
	public static int[] rankTime = new int[3];
	
	// Accepts at most one touch per TOUCH_TIME milliseconds.
	boolean canTouch(){
		if((System.currentTimeMillis() - lastTouchTime) > TOUCH_TIME){
			lastTouchTime = System.currentTimeMillis();
			return true;
		}
		return false;
		
	}
	
	
	public LevelSelectScreen(RunGame game, MainActivity mainActivity){
		this.game = game;
		this.mainActivity = mainActivity;
		// When a newer level has been unlocked, the selection jumps to it; isGotoNextLevel is
		// raised only when that level is exactly one ahead and has no stars yet, e.g. max 5,
		// selected 4 and levelStarNumber[4] == 0.
		if(GameData.instance.currentMaxLevel > GameData.instance.currentSelectLevel){
			if(GameData.instance.currentMaxLevel - GameData.instance.currentSelectLevel == 1&& GameData.instance.levelStarNumber[GameData.instance.currentMaxLevel - 1] == 0)
				isGotoNextLevel = true;
			GameData.instance.currentSelectLevel = GameData.instance.currentMaxLevel;
			
		}	
	}
	
	
	public static boolean isGotoNextLevel = false;
	
	float iconTargetX, iconTargetY;
	
	
	/**
	 * Moves the icon toward its target by at most 5 units per axis per call and lowers
	 * isGotoNextLevel once both coordinates match exactly; e.g. from x 100 toward 112 it steps 5,
	 * 5, then 2.
	 */
	void updateIconPosition(){
		float dx = 0;
		float dy = 0;
		
		if(iconTargetX > icon.getX()){
			dx = iconTargetX - icon.getX();
			if(dx > 5)dx = 5;
		}else if(iconTargetX < icon.getX()){
			dx = icon.getX() - iconTargetX;
			if(dx > 5)dx = -5;
			else dx = -dx;
		}
		
		if(iconTargetY > icon.getY()){
			dy = iconTargetY - icon.getY();
			if(dy > 5)dy = 5;
		}else if(iconTargetY < icon.getY()){
			dy = icon.getY() - iconTargetY;
			if(dy > 5)dy = -5;
			else dy = -dy;
		}
		
		icon.moveBy(dx, dy);
		
		
		if(iconTargetY == icon.getY() && iconTargetX == icon.getX())
			isGotoNextLevel = false;
	}
	
	/**
	 * Places the info panel 120 units right of the badge, with its y clamped to 75..305 so the
	 * panel stays in view; play sits 75 units below the panel and the icon 100 units left of the
	 * selected badge.
	 */
	private void calculateInfoPosition(float x, float y){
		info.setX(120 + x);
		info.setY(y);
		if(info.getY()<75)info.setY(75);
		else if(info.getY()>305)info.setY(305);
		
		play.setPosition(info.getX() + 70.5f, info.getY()-75);
	
		icon.setPosition(levels.get(GameData.instance.currentSelectLevel-1).getX() - 100, levels.get(GameData.instance.currentSelectLevel-1).getY());
	}
	
	
	private void initUiStage(){
		// StretchViewport keeps the world 800x480 on any screen, which the screen-to-world mapping
		// in MGestureDetector relies on.
		stage = new Stage(new StretchViewport(800,480));
		
	
		cameraStartX = stage.getCamera().position.x;
	
		Image background;
		// Background tiles are laid edge to edge every 1024 units to cover the scrolling world.
		for(int i = 0; i < Assets.instance.levels.length; i++){
			background = new Image(Assets.instance.levels[i]);
			background.setX(i*1024);
			stage.addActor(background);
		}
		
		back = new Image(Assets.instance.leveluiback);
		back.setOrigin(back.getWidth()/2, back.getHeight() / 2);
		
	
		back.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				if(canTouch())
				{
					// Clearing the multiplexer stops any further touches from reaching this screen
					// while the loading screen takes over.
					inputMultiplexer.clear();
					Platform.getHandler(mainActivity).sendEmptyMessage(6);
					game.gotoLoadingScreen(RunGame.GameScreenStatus.MAIN);
				}
			}
			
		});
		stage.addActor(back);	
		
		
		levels = new Array<Level>();
		// Actors are drawn in the order they are added, so the clouds, panel, icon and buttons
		// added later cover the badges; a level counts as unlocked when its 1-based number is at
		// most currentMaxLevel.
		for(int i = 0; i < 45; i++){
			Level level = new Level(i, position[i/GameData.LEVEL_NUMBER][(i%GameData.LEVEL_NUMBER)*2], position[i/GameData.LEVEL_NUMBER][(i%GameData.LEVEL_NUMBER)*2+1], i+1<=GameData.instance.currentMaxLevel, GameData.instance.levelStarNumber[i]);
			levels.add(level);
			stage.addActor(level);
		}
		
		
		Cloud cloud = new Cloud();
		stage.addActor(cloud);
		
		
		play = new Image(Assets.instance.leveluiplay);
		play.setOrigin(play.getWidth()/2, play.getHeight()/2);
		play.setVisible(false);
		play.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				if(canTouch())
				{
					if(GameData.instance.isSoundOn)Assets.instance.addSound(Assets.instance.buttonMain);
					GameData.instance.updateCurrentSelectLevel(true);
					Platform.getHandler(mainActivity).sendEmptyMessage(6);
					game.gotoLoadingScreen(RunGame.GameScreenStatus.PREPARE);
					inputMultiplexer.clear();
				}
				return true;
			}
			
		});
		// With no level unlocked, play is kept off the stage and is never drawn.
		if(GameData.instance.currentMaxLevel!=0)stage.addActor(play);
		
		
		info = new Info();
		
		info.setVisible(false);
		stage.addActor(info);
		
		icon = new Image(Assets.instance.levelIcon);
		// Starts at scale 0; setInfoShow scales it up together with the panel.
		icon.setScale(0);
		icon.setOrigin(icon.getWidth()/2, icon.getHeight()/2);
		icon.setPosition(levels.get(GameData.instance.currentSelectLevel-1).getX() - 100, levels.get(GameData.instance.currentSelectLevel-1).getY());
		stage.addActor(icon);
		
		
		leveluiT = new Image(Assets.instance.leveluiT);
		leveluiT.setPosition(12, 17);
		leveluiT.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				if(canTouch())
				{
					Platform.getHandler(mainActivity).sendEmptyMessage(6);
					game.gotoLoadingScreen(RunGame.GameScreenStatus.HELP);
				}
			}
		});
		
		
		stage.addActor(leveluiT);
		
		
		if(GameData.instance.currentMaxLevel > 0){
			info.setLevel(levels.get(GameData.instance.currentSelectLevel - 1));
			// Centres the view 280 units right of the selected badge so the panel to its right
			// fits on screen.
			stage.getCamera().position.x = info.currentLevel.getX() + 280;
		}else{
			info.setLevel(null);
		}
		
		// Keeps the back button 10 units from the left edge and top of the view, since the camera
		// centre is 400 units from the left edge.
		back.setPosition(stage.getCamera().position.x - 390, 470-back.getHeight());
		
		
		setInfoShow();
	}
	
	/**
	 * Toggles the panel and makes play follow it; showing runs 0.2 s scale-up actions, hiding
	 * snaps all three to scale 0. With no unlocked level everything is hidden first, so the toggle
	 * then makes info and play visible, though info draws nothing without a level.
	 */
	void setInfoShow(){
		if(GameData.instance.currentMaxLevel == 0){
			info.setVisible(false);
			play.setVisible(false);
			icon.setVisible(false);
		}
		
		info.setVisible(!info.isVisible());
		
		play.setVisible(info.isVisible());
		
		if(info.isVisible()){
			info.addAction(Actions.scaleTo(1, 1, 0.2f));
			icon.addAction(Actions.scaleTo(1, 1, 0.2f));
			play.addAction(Actions.scaleTo(1, 1, 0.2f));
		}else{
			info.setScale(0);
			play.setScale(0);
			icon.setScale(0);
			
		}
	}

	
	Info info;
	/**
	 * Ranking panel for the selected level, 284x175 with a centred origin so its scale actions
	 * grow from the middle.
	 */
	class Info extends Actor{
		public Info(){
			setScale(0);
			setVisible(false);
			this.setWidth(284);
			this.setHeight(175);
			setOrigin(this.getWidth()/2, this.getHeight()/2);
		}
		
		Level currentLevel;
		
		public void setLevel(Level level){
			// A null level leaves the previous level and panel position unchanged.
			if(level == null)return;
			this.currentLevel = level;
			
			calculateInfoPosition(currentLevel.getX(), currentLevel.getY());
			
			// The player's time and three rival times for this 0-based level index are loaded into
			// the four entries before ranking.
			r1.score = GameData.instance.playerTime[level.index];
			r2.score = GameData.instance.player1Time[level.index];
			r3.score = GameData.instance.player2Time[level.index];
			r4.score = GameData.instance.player3Time[level.index];
			
			rankTime[0] = r2.score;
			rankTime[1] = r3.score;
			rankTime[2] = r4.score;
			
			Arrays.sort(rankTime);
			
			// insertion sort of the ranking by ascending time
			for (int i = 1; i < 4; i++) {
				temp = rank[i];
				int j;
				
				// Shifts slower entries one slot right; the strict > keeps equal scores in their
				// previous order. Example: r1=30, r2=20, r3=40, r4=10 gives r4, r2, r1, r3, so r3
				// is not drawn.
				for (j = i - 1; j >= 0; j--) {
					if (rank[j].score > temp.score)
						rank[j + 1] = rank[j];
					else
						break;
				}
				rank[j + 1] = temp;
			}
			
			
		}
		
		
		 /**
		  * Holds one ranking row's time together with its name image, caching the region size and
		  * centre origin for scaled drawing.
		  */
		 class RankEntry implements Comparable<RankEntry>{
			public int score;
			public int index;
		    public TextureRegion name; 
		    public float width, height;
		    public float originX, originY;
		    
		    public RankEntry(int index,TextureRegion name){
		    	this.index = index;
		      this.name = name;
		      width = name.getRegionWidth();
				height = name.getRegionHeight();
				originX = width/2;
				originY = height/2;
				
		    }
		    
		    @Override
		    public int compareTo(RankEntry r){
		         // Never returns 0, so equal scores do not compare as equal. This only matters if
		         // RankEntry is passed to a sort that relies on compareTo.
		         return score > r.score?1:-1;
		    }
		   }
		
		RankEntry temp;
		RankEntry[] rank = new RankEntry[4];
		/**
		 * Vertical offsets of the three rows: positionY for the name images, positionY2 for the
		 * digits.
		 */
		float positionY[] = {34, 92, 146};
		float positionY2[] = {57, 109, 165};
		RankEntry r1 = new RankEntry(1, Assets.instance.you);
		RankEntry r2 = new RankEntry(2, Assets.instance.jackson);
		RankEntry r3 = new RankEntry(3, Assets.instance.tiffany);
		RankEntry r4 = new RankEntry(4, Assets.instance.strawberry);
		
		
		{
		// Instance initializer; runs before the constructor body, so rank is filled in default
		// order before the first sort.
		rank[0] = r1;
		rank[1] = r2;
		rank[2] = r3;
		rank[3] = r4;
		}
		
		
		public void draw(Batch batch, float alpha){
			// Nothing is drawn until setLevel has received a non-null level.
			if(currentLevel == null) return;
			
			batch.draw(Assets.instance.leveluisbg1,  this.getX(), this.getY(), Assets.instance.leveluisbg1.getRegionWidth()/2f, Assets.instance.leveluisbg1.getRegionHeight()/2f, Assets.instance.leveluisbg1.getRegionWidth(), Assets.instance.leveluisbg1.getRegionHeight(), this.getScaleX(), this.getScaleY(), 0);
			
			// Only the three fastest entries are shown; each time is drawn as two digits, e.g. 47
			// puts 4 right-aligned to end at x+226 and 7 starting at x+226.
			for(int i = 0; i < 3; i++){
				batch.draw(rank[i].name, this.getX()+106, this.getY() + Assets.instance.leveluisbg1.getRegionHeight() - positionY[i], rank[i].originX,rank[i].originY, rank[i].width, rank[i].height, this.getScaleX(), this.getScaleY(), 0);
				batch.draw(Assets.instance.levelNumbers[ rank[i].score/10], this.getX() + 226 - Assets.instance.levelNumbers[rank[i].score /10].getRegionWidth(), this.getTop() - positionY2[i], 8, 10.5f, 16, 21, this.getScaleX(), this.getScaleY(), 0);
				batch.draw(Assets.instance.levelNumbers[rank[i].score%10], this.getX() + 226, this.getTop() - positionY2[i], 8, 10.5f, 16, 21, this.getScaleX(), this.getScaleY(), 0);
			}
		}
		
	}
	
	/**
	 * Draws cloud columns just right of the first locked badge so the map beyond the unlocked area
	 * is covered.
	 */
	class Cloud extends Actor{
		TextureRegion clouds = Assets.instance.levelCloud;
		Random random = new Random();
		public void draw(Batch batch, float alpha) {
			// Once all 45 levels are unlocked there is no locked area left to cover.
			if(GameData.instance.currentMaxLevel >= 45) return;
			// currentMaxLevel used as a 0-based index selects the first locked level's x.
			float c = position[GameData.instance.currentMaxLevel/GameData.LEVEL_NUMBER][(GameData.instance.currentMaxLevel%GameData.LEVEL_NUMBER)*2];
			int i;
			// First column: six clouds 150 units apart starting 50 below the view, zig-zagging 0,
			// 10 or 20 units right of c+200.
			for(i = 0; i < 6; i++){
				batch.draw(Assets.instance.levelCloud, 200+c+i%3*10, i*150 - 50); 
			}
			
			// Second column: six clouds 170 units apart around c+400, offset by 0 to 80 units.
			for(i = 0; i < 6; i++){
				batch.draw(Assets.instance.levelCloud, 400+c+i%5*20, i*170 - 30); 
			}
			

		}		
	}
	
	/**
	 * One level badge; index is 0-based, while GameData stores the selected level 1-based.
	 */
	class Level extends Actor{
		Random random = new Random();
		public Level(int index, float x, float y, boolean isOk, int starNumber){
			this.index = index;
			this.isOK = isOk;
			if(!isOK){
				// Random offsets are generated only for locked levels. Nothing reads them.
				dx1 = random.nextInt(60);
				dx2 = random.nextInt(50);
				dx3 = random.nextInt(120);
				dy1  = random.nextInt(50);
				dy2 = random.nextInt(50);
				dy3 = random.nextInt(10);
			}
			oX = x;
			this.setX(x);
			// Flips the top-down y from position into the stage's bottom-up coordinates.
			this.setY(480-y);
			this.starNumber = starNumber;
			this.setWidth(114);
			this.setHeight(118);
			this.setScale(0);
			// Pops the badge in from scale 0 over 0.2 s.
			this.addAction(Actions.scaleTo(1, 1, 0.2f));
			this.addListener(new ClickListener(){
				
				@Override
				public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
					
					// Returning true makes scene2d route the matching touchUp to this listener.
					return true;
				}

				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer,
						int button) {
					// Checks the constructor argument isOk captured by the listener, not the isOK
					// field.
					if(!isOk)return;
					// Ignores a release that ended outside the badge's width, measured in the
					// badge's local x.
					if(x<= 0 || x >= getWidth())return;
					// A badge touched while a fling still moves the camera is not selected.
					if(velocity != 0)return;
					if(canTouch())
					{
						GameData.instance.currentSelectLevel = index+1;
						info.setLevel(levels.get(index));
				
						setInfoShow();
						if(info.isVisible()){
							// Centres the camera on the chosen badge when the panel opens and
							// re-anchors the back button to the new view.
							stage.getCamera().position.x = getX() + 280;
							back.setPosition(stage.getCamera().position.x - 390, 470-back.getHeight());
						}
					}
					
				}
				
			});
		}
		
		float dx1, dx2, dx3, dy1, dy2, dy3;
		
		/**
		 * The badge's x as built from position.
		 */
		public float oX;
		
		
		// unlocked state, earned stars and level index (0-based)
		public boolean isOK;
		public int starNumber;
		public int index;
		
		
		public void draw(Batch batch, float alpha){
			if(isOK){
				renderTexture(batch, Assets.instance.leveluistarbg1, this.getX(), this.getY(), this.getScaleX());
				// Stars are drawn cumulatively, one image per earned star up to three.
				if(starNumber >= 1)
				renderTexture(batch, Assets.instance.leveluistar1, this.getX() + 6, this.getY() + this.getHeight() - 53, this.getScaleX());
				
				if(starNumber >= 2)
				renderTexture(batch, Assets.instance.leveluistar2, this.getX() + 39, this.getY() + this.getHeight() - 42, this.getScaleX());
				
				if(starNumber >= 3)
				renderTexture(batch, Assets.instance.leveluistar3, this.getX() + 73, this.getY() + this.getHeight() - 55, this.getScaleX());
				
				// Levels 10 and up use two digits from levelN1: level 23 draws 3 at x+54 and 2 at
				// x+31; single-digit levels use one levelN2 digit at x+41.
				if(index+1 > 9){
					batch.draw(Assets.instance.levelN1[(index+1)%10], this.getX() + 44  + 10, this.getY() + 22, Assets.instance.levelN1[(index+1)%10].getRegionWidth()/2f, Assets.instance.levelN1[(index+1)%10].getRegionHeight()/2f, Assets.instance.levelN1[(index+1)%10].getRegionWidth(), Assets.instance.levelN1[(index+1)%10].getRegionHeight(), this.getScaleX(), this.getScaleY(), 0);
					batch.draw(Assets.instance.levelN1[(index+1)/10], this.getX() + 44 - 13, this.getY() + 22, Assets.instance.levelN1[(index+1)/10].getRegionWidth()/2f, Assets.instance.levelN1[(index+1)/10].getRegionHeight()/2f, Assets.instance.levelN1[(index+1)/10].getRegionWidth(), Assets.instance.levelN1[(index+1)/10].getRegionHeight(), this.getScaleX(), this.getScaleY(), 0);
				}
				else
				 batch.draw(Assets.instance.levelN2[(index+1)%10], this.getX() + 41,this.getY() + 19, Assets.instance.levelN2[(index+1)%10].getRegionWidth()/2f, Assets.instance.levelN2[(index+1)%10].getRegionHeight()/2f, Assets.instance.levelN2[(index+1)%10].getRegionWidth(), Assets.instance.levelN2[(index+1)%10].getRegionHeight(), this.getScaleX(), this.getScaleY(), 0);
			
			}
			else {
				renderTexture(batch, Assets.instance.leveluistarbg2, this.getX(), this.getY(), this.getScaleX());

				// Locked badges get a cloud shifted left by a third of its width and down by half
				// its height.
				batch.draw(Assets.instance.levelCloud, this.getX()-Assets.instance.levelCloud.getRegionWidth()/3f, this.getY()-(float)Assets.instance.levelCloud.getRegionHeight()/2);
			}
			
		}
	}
	
	
	/**
	 * Draws the region at its own size with a centred origin, so the uniform scale grows it from
	 * its middle.
	 */
	void renderTexture(Batch batch, TextureRegion texture, float x, float y, float scale){
		batch.draw(texture, x, y, texture.getRegionWidth()/2f, texture.getRegionHeight()/2f, texture.getRegionWidth(), texture.getRegionHeight(), scale, scale, 0);
	}
	
	@Override
	public void render(float delta) {
		// The stage is acted and drawn before the camera moves, so fling motion appears on the
		// next frame.
		stage.act();
		stage.draw();
		
		if(velocity != 0){
			// Converts fling speed into camera movement opposite to the finger; velocity -1000
			// gives deltaX 20, moving the view right.
			float deltaX = - velocity/50;
			float startX = stage.getCamera().position.x;
			// Crossing either scroll limit clamps the camera to that limit and ends the fling.
			if(startX + deltaX < cameraStartX || startX + deltaX > cameraEndX){
				if(startX+deltaX < cameraStartX)stage.getCamera().position.x = cameraStartX;
				else if(startX+deltaX>cameraEndX)stage.getCamera().position.x = cameraEndX;
				velocity = 0;
			}
			else{
				if(deltaX > 0 ){
					// Rightward scrolling is allowed only while the camera stays under the x of
					// the highest unlocked level plus 200; with no level unlocked, level 1's.
					if(startX + deltaX < position[Math.max(GameData.instance.currentMaxLevel -1, 0)/GameData.LEVEL_NUMBER][(Math.max(GameData.instance.currentMaxLevel -1, 0)%GameData.LEVEL_NUMBER)*2] + 200){
						stage.getCamera().translate(deltaX, 0, 0);
					}
				}else{
					stage.getCamera().translate(deltaX, 0, 0);
				}
			}
			

			back.setPosition(stage.getCamera().position.x - 390, 470-back.getHeight());
			
			// Speed decays by 40 per frame toward zero regardless of frame time, so 1000 stops
			// after 25 frames.
			if(velocity > 0){
				velocity -= 40;
				if(velocity < 0){
					velocity = 0;
				}
			}else if(velocity < 0){
				velocity += 40;
				if(velocity > 0){
					velocity = 0;
				}
			}
		}
		
		if(Gdx.input.isKeyPressed(Keys.BACK)){
			// isKeyPressed is true on every frame the key is held, so canTouch keeps one press
			// from triggering repeatedly.
			if(canTouch())
			{
				inputMultiplexer.clear();
				game.gotoLoadingScreen(RunGame.GameScreenStatus.MAIN);
			}
			
		}
		
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		// Assets must be loaded before initUiStage builds actors from them.
		Assets.instance.initLevelScreen();
		initUiStage();
		MGestureDetector mGestureDetector = new MGestureDetector(this);
		inputMultiplexer = new InputMultiplexer();
		// The detector sees touches before the stage; the stage gets a touch only when the
		// detector returns false.
		inputMultiplexer.addProcessor(mGestureDetector);
		inputMultiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(inputMultiplexer);
	}
	
	private final String TAG = "LevelSelectScreen";
	class MGestureDetector extends  GestureDetector{
		
		public MGestureDetector(GestureListener listener) {
			super(listener);
		}
		
		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			// Calling super first keeps the detector's tracking intact so fling is still reported.
			super.touchDown(x, y, pointer, button);
			Gdx.app.error(TAG, "gesture  touch down=" + play.isVisible());
			// Play is hit-tested here as well, comparing screen coordinates against play's world
			// bounds shifted by the view's left edge (camera x minus 400); e.g. with the camera at
			// 1000, play at world x 900 is at screen x 300.
			if(play.isVisible()){
				// screen coordinates mapped to the 800x480 viewport
				float tX = x /Gdx.graphics.getWidth()*800;
				float tY = 480 - y / Gdx.graphics.getHeight()*480;
				Gdx.app.error(TAG, " gester x=" + tX + " y =" + tY + " play.x=" + (play.getX() - (stage.getCamera().position.x - 400)) + " play y" + play.getY() 
						+ " camera x=" + stage.getCamera().position.x + " player right =" + (play.getRight()-(stage.getCamera().position.x - 400))
						+ " top = " + play.getTop());
				if(tX > play.getX()  -(stage.getCamera().position.x - 400) 
						&& tX <= play.getRight()-(stage.getCamera().position.x - 400)
						&& tY > play.getY() 
						&& tY < play.getTop()){
					GameData.instance.updateCurrentSelectLevel(true);
					Platform.getHandler(mainActivity).sendEmptyMessage(6);
					game.gotoLoadingScreen(RunGame.GameScreenStatus.PREPARE);
					return true;
				}
			}
			
			// Any touch that misses play hides an open panel through the toggle, stops a fling and
			// records the start for dragging.
			if(info.isVisible()){
				setInfoShow();
			}
			velocity = 0;
			touchDownX = (x /Gdx.graphics.getWidth()*800);
		
			
			// Returning false passes the touch down to the stage so buttons and badges still
			// receive it.
			return false;
		}
		
	
		@Override
		public boolean touchDragged(float x, float y, int pointer) {
			super.touchDragged(x, y, pointer);
			// With levels unlocked every drag event scrolls; with none, scrolling is limited to
			// one event per second by canTouch.
			if(GameData.instance.currentMaxLevel != 0 || canTouch())
			{
				// Moves the camera 1.4 times the finger travel since the last event, in the
				// opposite direction: a 10-unit drag left moves the view 14 units right.
				float deltaX = 1.4f*(touchDownX - x/Gdx.graphics.getWidth()*800);
				float startX = stage.getCamera().position.x;
				if(startX + deltaX < cameraStartX || startX + deltaX > cameraEndX){
					if(startX+deltaX < cameraStartX)stage.getCamera().position.x = cameraStartX;
					else if(startX+deltaX>cameraEndX)stage.getCamera().position.x = cameraEndX;
				}else{
					if(deltaX > 0 )
					{
						// Same cap as in render: a rightward drag stops 200 units past the highest
						// unlocked level, or past level 1 when none is.
						if(startX + deltaX < position[Math.max(GameData.instance.currentMaxLevel -1, 0)/GameData.LEVEL_NUMBER][(Math.max(GameData.instance.currentMaxLevel -1, 0)%GameData.LEVEL_NUMBER)*2] + 200)
						{
							stage.getCamera().translate(deltaX, 0, 0);
						}
					}
					else
					{
					  stage.getCamera().translate(deltaX, 0, 0);
					}
				}
				
				back.setPosition(stage.getCamera().position.x - 390, 470-back.getHeight());
				
				touchDownX = (x /Gdx.graphics.getWidth()*800);
				
			}
			// Returning true keeps drag events from reaching the stage.
			return true;
		}
	}
	
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	public boolean tap(float x, float y, int count, int button) {
		
		return false;
	}

	public boolean longPress(float x, float y) {
		return false;
	}

	public boolean fling(float velocityX, float velocityY, int button) {
		// Only the horizontal fling speed is kept; render consumes it.
		velocity = velocityX;
		return true;
	}

	
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {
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
		// Only the stage is released here.
		stage.dispose();
	}
}
