/*
 * Runs one level of a physics puzzle. LoadLevel builds Box2D bodies from per-level layouts, and
 * each body is paired with a sprite through its user data. The per-frame Update steps the world,
 * moves the sprites onto their bodies, tracks the man and the star, and removes bodies that leave
 * the screen. A touch destroys the tapped brick; once every counted brick is gone, GameEnd starts
 * a timed checking bar that ends in GameSuccess, while the man leaving the screen calls GameFail.
 * Init rebuilds the world, level and labels that Update and ccTouchesBegan rely on, and scores,
 * stars and unlock progress live in Global until saveUserInfo writes them to SharedPreferences.
 */
package org.fendavel;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class GamePlayScene extends CCLayer {
	/**
	 * Style codes. Green to Man index m_sPatternName and the two size tables, and every style
	 * becomes the sprite's tag, which Update and ccTouchesBegan test. Fly is only ever used as a
	 * tag: MakeBody gives it to Blue bricks so that Update pushes them upward.
	 */
	int Default = 0 , Green = 1 , Yellow = 2 , Black = 3 , Blue = 4 , Man = 5 , StaticBody = 6 , DynamicBody = 7 , Fly = 8 ;
	
	/**
	 * The destroy counter is refreshed by Update and ccTouchesBegan whenever a brick is removed;
	 * the time label is refreshed once a second by drawTimeLabel.
	 */
	CCLabel m_lDestroyCountLabel , m_lTimeLabel ;
	/**
	 * m_iBrickCount counts the Green, Yellow and Blue bodies the level created, and
	 * m_iDestoryBrickCount counts the bodies removed either by a tap or by falling off screen.
	 * m_iMouseClick counts successful taps, so the difference between the last two is the number
	 * of bricks that left without being tapped, which GameSuccess scores.
	 */
	int m_iBrickCount , m_iDestoryBrickCount , m_iConsumeTime , m_iCheckingCount , m_iStarAnimationCount , m_iBrightAnimationCount , m_iFailManAnimationCount , m_iMouseClick ; 
	float m_fGravity , m_fLimitHeight , m_fFailManAngle ;
	boolean m_bGameEnd ;
	/**
	 * Star state as an int: MakeStar sets it to 0, Update sets it to 1 once the man's box covers
	 * the star, and GameSuccess multiplies it into the score.
	 */
	int m_bGetStar ;
	MyListener mContactListener ;
    World world;
    /**
     * Man's vertical position in screen pixels, set by MakeBody and then updated every frame by
     * Update.
     */
    float m_fManHeight ;
    /**
     * Full box sizes in design pixels, indexed [style][variant]. MakeBody halves each size and
     * divides by 32 to get the Box2D half extents. Index 0 and any entry never assigned stay 0, so
     * only the variants that the layouts use have real sizes.
     */
    int[][] m_fPatternWidth = new int[6][];
    int[][] m_fPatternHeight = new int[6][];
	/**
	 * Sprite file prefixes indexed by style; MakeBody appends the variant number and ".png".
	 */
	String[] m_sPatternName ;
	/**
	 * Star position in screen pixels after the design-to-screen conversion in MakeStar. The star
	 * sprite object is reused across levels: Init removes it along with every other child, and
	 * MakeStar adds it back.
	 */
	CGPoint m_gStarPos = new CGPoint() ;
	CCSprite m_sStarSprite = new CCSprite() ;

	/**
	 * The size tables have to be filled before Init runs, because Init loads the level and every
	 * MakeBody call reads them. The menu music is then stopped and the play music is restarted.
	 */
	public GamePlayScene() {
		super();		

		m_fPatternWidth[0] = new int[30];

		m_fPatternWidth[1] = new int[30];
		m_fPatternWidth[1][1] = 60 ;
		m_fPatternWidth[1][2] = 280 ;
		m_fPatternWidth[1][3] = 240 ;
		m_fPatternWidth[1][4] = 20 ;
		m_fPatternWidth[1][5] = 30 ;
		m_fPatternWidth[1][6] = 70 ;
		m_fPatternWidth[1][7] = 100 ;
		m_fPatternWidth[1][8] = 70 ;
		m_fPatternWidth[1][9] = 30 ;
		m_fPatternWidth[1][10] = 60 ;
		m_fPatternWidth[1][11] = 80 ;
		m_fPatternWidth[1][12] = 160 ;
		m_fPatternWidth[1][13] = 180 ;
		m_fPatternWidth[1][14] = 200 ;
		m_fPatternWidth[1][15] = 150 ;
		m_fPatternWidth[1][16] = 120 ;
		m_fPatternWidth[1][17] = 30 ;
		m_fPatternWidth[1][18] = 30 ;
		m_fPatternWidth[1][19] = 40 ;

		m_fPatternWidth[2] = new int[30] ;
		m_fPatternWidth[2][1] = 180 ;
		m_fPatternWidth[2][2] = 280 ;
		m_fPatternWidth[2][3] = 130 ;
		m_fPatternWidth[2][4] = 35 ;
		m_fPatternWidth[2][5] = 30 ;
		m_fPatternWidth[2][6] = 30 ;
		m_fPatternWidth[2][7] = 30 ;
		m_fPatternWidth[2][8] = 150 ;
		m_fPatternWidth[2][9] = 30 ;
		m_fPatternWidth[2][10] = 30 ;
		m_fPatternWidth[2][11] = 150 ;
		m_fPatternWidth[2][12] = 80 ;
		m_fPatternWidth[2][13] = 360 ;
		m_fPatternWidth[2][14] = 40 ;
		m_fPatternWidth[2][15] = 60 ;
		m_fPatternWidth[2][16] = 30 ;
		m_fPatternWidth[2][17] = 120 ;
		m_fPatternWidth[2][18] = 60 ;
		m_fPatternWidth[2][19] = 120 ;
		m_fPatternWidth[2][20] = 90 ;
		m_fPatternWidth[2][21] = 200 ;
		m_fPatternWidth[2][22] = 100 ;
		m_fPatternWidth[2][23] = 105 ;
		m_fPatternWidth[2][24] = 140 ;
		m_fPatternWidth[2][25] = 35 ;
		m_fPatternWidth[2][26] = 70 ;
		m_fPatternWidth[2][27] = 160 ;
		m_fPatternWidth[2][28] = 120 ;

		m_fPatternWidth[3] = new int[30] ;
		m_fPatternWidth[3][1] = 30 ;
		m_fPatternWidth[3][2] = 260 ;
		m_fPatternWidth[3][3] = 280 ;
		m_fPatternWidth[3][4] = 30 ;
		m_fPatternWidth[3][5] = 150 ;
		m_fPatternWidth[3][6] = 130 ;
		m_fPatternWidth[3][7] = 10 ;
		m_fPatternWidth[3][8] = 200 ;
		m_fPatternWidth[3][9] = 120 ;
		m_fPatternWidth[3][10] = 60 ;
		m_fPatternWidth[3][11] = 220 ;
		m_fPatternWidth[3][12] = 80 ;
		m_fPatternWidth[3][13] = 180 ;
		m_fPatternWidth[3][14] = 120 ;
		m_fPatternWidth[3][15] = 300 ;
		m_fPatternWidth[3][16] = 35 ;
		m_fPatternWidth[3][17] = 100 ;
		m_fPatternWidth[3][18] = 160 ;
		m_fPatternWidth[3][19] = 30 ;
		m_fPatternWidth[3][20] = 40 ;

		m_fPatternWidth[4] = new int[30] ;
		m_fPatternWidth[4][1] = 130 ;
		m_fPatternWidth[4][2] = 40 ;
		m_fPatternWidth[4][3] = 60 ;
		m_fPatternWidth[4][4] = 120 ;
		m_fPatternWidth[4][5] = 150 ;
		m_fPatternWidth[4][6] = 80 ;
		m_fPatternWidth[4][7] = 160 ;
		m_fPatternWidth[4][8] = 80 ;
		m_fPatternWidth[4][9] = 120 ;

		m_fPatternWidth[5] = new int[30] ;
		m_fPatternWidth[5][1] = 39 ;



		m_fPatternHeight[0] = new int[30] ;

		m_fPatternHeight[1] = new int[30] ;
		m_fPatternHeight[1][1] = 60 ;
		m_fPatternHeight[1][2] = 35 ;
		m_fPatternHeight[1][3] = 35 ;
		m_fPatternHeight[1][4] = 200 ;
		m_fPatternHeight[1][5] = 30 ;
		m_fPatternHeight[1][6] = 30 ;
		m_fPatternHeight[1][7] = 30 ;
		m_fPatternHeight[1][8] = 50 ;
		m_fPatternHeight[1][9] = 60 ;
		m_fPatternHeight[1][10] = 30 ;
		m_fPatternHeight[1][11] = 30 ;
		m_fPatternHeight[1][12] = 30 ;
		m_fPatternHeight[1][13] = 30 ;
		m_fPatternHeight[1][14] = 30 ;
		m_fPatternHeight[1][15] = 30 ;
		m_fPatternHeight[1][16] = 60 ;
		m_fPatternHeight[1][17] = 80 ;
		m_fPatternHeight[1][18] = 70 ;
		m_fPatternHeight[1][19] = 40 ;

		m_fPatternHeight[2] = new int[30] ;
		m_fPatternHeight[2][1] = 30 ;
		m_fPatternHeight[2][2] = 35 ;
		m_fPatternHeight[2][3] = 35 ;
		m_fPatternHeight[2][4] = 35 ;
		m_fPatternHeight[2][5] = 90 ;
		m_fPatternHeight[2][6] = 70 ;
		m_fPatternHeight[2][7] = 170 ;
		m_fPatternHeight[2][8] = 30 ;
		m_fPatternHeight[2][9] = 30 ;
		m_fPatternHeight[2][10] = 40 ;
		m_fPatternHeight[2][11] = 60 ;
		m_fPatternHeight[2][12] = 30 ;
		m_fPatternHeight[2][13] = 30 ;
		m_fPatternHeight[2][14] = 40 ;
		m_fPatternHeight[2][15] = 60 ;
		m_fPatternHeight[2][16] = 100 ;
		m_fPatternHeight[2][17] = 30 ;
		m_fPatternHeight[2][18] = 30 ;
		m_fPatternHeight[2][19] = 60 ;
		m_fPatternHeight[2][20] = 30 ;
		m_fPatternHeight[2][21] = 30 ;
		m_fPatternHeight[2][22] = 30 ;
		m_fPatternHeight[2][23] = 35 ;
		m_fPatternHeight[2][24] = 35 ;
		m_fPatternHeight[2][25] = 70 ;
		m_fPatternHeight[2][26] = 70 ;
		m_fPatternHeight[2][27] = 35 ;
		m_fPatternHeight[2][28] = 40 ;

		m_fPatternHeight[3] = new int[30] ;
		m_fPatternHeight[3][1] = 60 ;
		m_fPatternHeight[3][2] = 30 ;
		m_fPatternHeight[3][3] = 35 ;
		m_fPatternHeight[3][4] = 30 ;
		m_fPatternHeight[3][5] = 30 ;
		m_fPatternHeight[3][6] = 30 ;
		m_fPatternHeight[3][7] = 30 ;
		m_fPatternHeight[3][8] = 10 ;
		m_fPatternHeight[3][9] = 30 ;
		m_fPatternHeight[3][10] = 30 ;
		m_fPatternHeight[3][11] = 30 ;
		m_fPatternHeight[3][12] = 30 ;
		m_fPatternHeight[3][13] = 30 ;
		m_fPatternHeight[3][14] = 60 ;
		m_fPatternHeight[3][15] = 30 ;
		m_fPatternHeight[3][16] = 35 ;
		m_fPatternHeight[3][17] = 35 ;
		m_fPatternHeight[3][18] = 35 ;
		m_fPatternHeight[3][19] = 400 ;
		m_fPatternHeight[3][20] = 40 ;

		m_fPatternHeight[4] = new int[30] ;
		m_fPatternHeight[4][1] = 35 ;
		m_fPatternHeight[4][2] = 40 ;
		m_fPatternHeight[4][3] = 60 ;
		m_fPatternHeight[4][4] = 120 ;
		m_fPatternHeight[4][5] = 30 ;
		m_fPatternHeight[4][6] = 35 ;
		m_fPatternHeight[4][7] = 35 ;
		m_fPatternHeight[4][8] = 40 ;
		m_fPatternHeight[4][9] = 40 ;

		m_fPatternHeight[5] = new int[30] ;
		m_fPatternHeight[5][1] = 65 ;

		
		// Index 0 is a placeholder so that the style codes line up with the names; for example
		// Yellow with variant 4 gives "Yellow4.png".
		m_sPatternName = new String[]{" " , "Green" , "Yellow" , "Black" , "Blue" , "Man"} ;

		// Touch input is what drives ccTouchesBegan, which is the only way the player destroys
		// bricks.
		setIsTouchEnabled(true);
		setIsAccelerometerEnabled(true);
		// Init builds the first level from Global.g_nCurrentLevel.
		Init();
		Global.BackGroundMusic.stop() ;
		Global.PlayMusic.stop() ;
		Global.InitMusic() ;
		Global.PlayMusic.start() ;
	}
	
	@Override
	public void onExit()
	{
		// Children are removed with cleanup, which stops their actions, before the layer itself
		// leaves the stage.
		this.removeAllChildren(true);
		super.onExit();
	}
	
	/**
	 * Places a two-image button whose Selector names a no-argument method of this layer that is
	 * called when the button is pressed. Pos is in 640x480 design coordinates with y growing
	 * downward. It is converted in place, so the caller's point changes: at scale 1, (100,430)
	 * becomes (100,50).
	 */
	public void makeMenu(String Name , CGPoint Pos , String Selector , int Tag)
	{
		Pos.x *= Global.g_fScaleX ;
		Pos.y = (480-Pos.y)*Global.g_fScaleY ;
		
		String normal = String.format("%s1.png" , Name) ;
		String selected = String.format("%s2.png" , Name) ;
		
		// The normal and pressed images are Name + "1.png" and Name + "2.png", so "Restart" loads
		// Restart1.png and Restart2.png.
		CCMenuItemImage item = CCMenuItemImage.item(normal , selected , this , Selector);
		item.setScaleX(Global.g_fScale*Global.g_fScaleX);
		item.setScaleY(Global.g_fScale*Global.g_fScaleY);
		item.setPosition(Pos);
		// The menu sits at the origin, so the item's converted position is its final screen
		// position.
		CCMenu menu = CCMenu.menu(item);
		menu.setPosition(0, 0);
		// The tag lets other methods remove this button later; GameSuccess and GameFail remove
		// 3000 and 3001 this way.
		addChild(menu,0,Tag);
		
	}
	
	/**
	 * Handler for the Restart button. It stops every scheduled selector and clears the layer, then
	 * rebuilds the same level.
	 */
	public void onRestart()
	{
		Global.ClickButtonMusic.start() ;
		this.unscheduleAllSelectors();
		this.removeAllChildren(true) ;
		Init() ;
	}
	
	/**
	 * Handler for the Back and Continue buttons. It replaces this scene with a new level-selection
	 * scene, so this layer and its world are no longer shown.
	 */
	public void onBack()
	{
		Global.ClickButtonMusic.start() ;
		CCScene scene = CCScene.node();
		scene.addChild(new GameLevelScene());
		CCDirector.sharedDirector().replaceScene(scene);
	}
	
	public void CreateMenu()
	{
		// Tags 3000 and 3001 are the ones GameSuccess and GameFail remove, so these two buttons
		// disappear once a level is decided.
		makeMenu("Restart" , CGPoint.make(100,430) , "onRestart" , 3000) ;
		makeMenu("Back" , CGPoint.make(50,430) , "onBack" , 3001) ;
	}
	
	/**
	 * Starts the end-of-level check once all counted bricks are gone. Unscheduling drawTimeLabel
	 * freezes m_iConsumeTime, so the time bonus uses the moment the last brick went. Tags 500,
	 * 1000 and 2000 are how onChecking finds these sprites and removes them.
	 */
	public void DrawCheckingSprite()
	{
		unschedule("drawTimeLabel");
		m_iCheckingCount = 1 ;
		CCSprite sprite = CCSprite.sprite("Checking.png");
		sprite.setPosition(Global.g_sScreenSize.width/2,Global.g_sScreenSize.height/2+20*Global.g_fScaleY*Global.g_fScale);
		CCSprite sprite1 = CCSprite.sprite("CheckingBar2.png");
		CCSprite sprite2 = CCSprite.sprite("CheckingBar1.png");
		sprite.setScaleX(Global.g_fScaleX*Global.g_fScale);
		sprite.setScaleY(Global.g_fScaleY*Global.g_fScale);
		sprite1.setPosition(Global.g_sScreenSize.width/2 - 70*Global.g_fScaleX,Global.g_sScreenSize.height/2 );
		sprite2.setPosition(Global.g_sScreenSize.width/2 - 68*Global.g_fScaleX,Global.g_sScreenSize.height/2 );
		// A left anchor makes the bar grow to the right from a fixed left edge as onChecking
		// raises its scaleX.
		sprite1.setAnchorPoint(0,0.5f);
		sprite2.setAnchorPoint(0,0.5f);
		sprite1.setScaleX(Global.g_fScaleX*Global.g_fScale);
		sprite1.setScaleY(Global.g_fScaleY*Global.g_fScale);
		addChild(sprite,0,500) ;
		addChild(sprite1,0,1000) ;
		addChild(sprite2,0,2000) ;
		// The fill bar starts empty; onChecking widens it by 0.01 of its scale each tick.
		sprite2.setScaleX(0) ;
		sprite2.setScaleY(Global.g_fScaleY*Global.g_fScale);
		// onChecking runs every 0.01 s until the bar is full.
		schedule("onChecking",0.01f);
	}

	/**
	 * Resets the layer to a fresh run of Global.g_nCurrentLevel. It is also the TryAgain selector
	 * after a failure. The order matters: the world must exist before LoadLevel creates bodies in
	 * it, and LoadLevel must run before DrawBackGround so that the counter label shows the final
	 * brick count.
	 */
	public void Init()
	{
		this.unscheduleAllSelectors();
		this.unscheduleUpdate() ;
		this.removeAllChildren(true) ;		
		// Counters start from zero for the new run. The star state is reset by MakeStar inside
		// LoadLevel.
		m_bGameEnd = false ;
		m_iMouseClick = 0 ;
		m_iBrickCount = 0 ;
		m_iDestoryBrickCount = 0 ;
		m_iConsumeTime = 0 ;
		CreateMenu() ;
		// Any world from a previous run is disposed and replaced here.
		InitPhysics() ;	
		LoadLevel() ;
		m_fLimitHeight = -50 ;
		
 		// DrawBackGround also schedules the one-second timer, so the clock starts only after the
 		// level is built.
 		DrawBackGround() ;

		// Update is scheduled every frame and is the only place the world is stepped.
		schedule("Update") ;
	}
	
	public void DrawBackGround()
	{
		CCSprite background = CCSprite.sprite("BackGround.png");
		background.setScale(Global.g_fScale*Global.g_fScaleX);
		background.setPosition(Global.g_sScreenSize.width/2, Global.g_sScreenSize.height/2);
		// A z-order of -1 keeps the background behind the sprites, which are added at the default
		// z-order of 0.
		addChild(background, -1); 

		CCLabel l = CCLabel.makeLabel("Destroy", "Marker Felt", 24);
		l.setScaleX(Global.g_fScaleX);
		l.setScaleY(Global.g_fScaleY);
		l.setColor(ccColor3B.ccc3(255, 255, 0));
		l.setPosition(50*Global.g_fScaleX ,460*Global.g_fScaleY);				
		addChild(l, 0);

		l = CCLabel.makeLabel(String.format("Level: %d", Global.g_nCurrentLevel), "Marker Felt", 24);
		l.setScaleX(Global.g_fScaleX);
		l.setScaleY(Global.g_fScaleY);
		l.setColor(ccColor3B.ccc3(255, 255, 0));
		l.setPosition(580*Global.g_fScaleX ,460*Global.g_fScaleY);
		addChild(l, 0);
		
		// The counter starts as "0/N", where N is the brick count LoadLevel just accumulated; for
		// level 1 that is "0/2".
		m_lDestroyCountLabel = CCLabel.makeLabel(String.format("%d/%d" , m_iDestoryBrickCount , m_iBrickCount), "Marker Felt", 48);
		m_lDestroyCountLabel.setScaleX(Global.g_fScaleX);
		m_lDestroyCountLabel.setScaleY(Global.g_fScaleY);
		m_lDestroyCountLabel.setColor(ccColor3B.ccc3(255, 255, 0));
		m_lDestroyCountLabel.setPosition(70*Global.g_fScaleX ,400*Global.g_fScaleY);
		addChild(m_lDestroyCountLabel, 0);		
		
		// Minutes and seconds with two digits each, so 75 seconds shows as 01'15".
		m_lTimeLabel = CCLabel.makeLabel(String.format("%02d'%02d\"" , m_iConsumeTime/60 , m_iConsumeTime%60), "Marker Felt", 24);
		m_lTimeLabel.setScaleX(Global.g_fScaleX);
		m_lTimeLabel.setScaleY(Global.g_fScaleY);
		m_lTimeLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		
		m_lTimeLabel.setPosition(Global.g_sScreenSize.width/2 ,Global.g_sScreenSize.height*0.95f);
		addChild(m_lTimeLabel, 0);		
		// drawTimeLabel runs once per second until DrawCheckingSprite or GameFail unschedules it.
		schedule("drawTimeLabel",1);
	}
	
	/**
	 * Adds one second per call; the value is used by the score in GameSuccess. For example, after
	 * the 75th call the label reads 01'15".
	 */
	public void drawTimeLabel(float dt)
	{
		m_iConsumeTime ++ ;
		m_lTimeLabel.setString(String.format("%02d'%02d\"" , m_iConsumeTime/60 , m_iConsumeTime%60));
	}

	
	public void InitPhysics()
	{
		// Gravity is 5 m/s² downward. Update's lift on Fly bricks is scaled against this value.
		Vector2 gravity = new Vector2(0.0f, -5.0f);
		// Resting bodies may sleep, which stops Box2D from simulating them until something touches
		// them.
		boolean dosleep = true;
		// The previous level's world, if any, frees its native memory before it is replaced.
		if (world != null)
			world.dispose();
		world = new World(gravity, dosleep);
		mContactListener = new MyListener();
		// Contacts in this world are reported to the new listener instance.
		world.setContactListener(mContactListener);		
		// Continuous collision keeps fast bodies from passing through thin boxes between steps.
		world.setContinuousPhysics(true) ;
	}
	
	/**
	 * Creates one sprite and one single-box Box2D body for a layout entry, linked through the
	 * body's user data. Pos is in design coordinates with y growing downward and is converted in
	 * place to screen pixels, then divided by 32 to get meters. For example, level 1's (302,360)
	 * at scale 1 becomes (302,120) px and then (9.4375, 3.75) m. Dynamic chooses between a falling
	 * body and a fixed anchor.
	 */
	public void MakeBody(CGPoint Pos , int Style , int Num , boolean Dynamic)
	{
		Pos.x *= Global.g_fScaleX ;
		Pos.y = (480-Pos.y)*Global.g_fScaleY ;
		
		// The man's starting height is recorded in screen pixels, before the body is created.
		if (Style == Man)
			m_fManHeight = Pos.y ;
		
		BodyDef bodyDef = new BodyDef();
		
		// The sprite name is the style prefix followed by the variant, for example "Black2.png".
		CCSprite sprite = CCSprite.sprite(String.format("%s%d.png" ,m_sPatternName[Style], Num));
		sprite.setScaleX(Global.g_fScaleX*Global.g_fScale);
		sprite.setScaleY(Global.g_fScaleY*Global.g_fScale);
		sprite.setPosition(Pos.x, Pos.y);
		addChild(sprite);
		// Only Green, Yellow and Blue count toward the total that must be destroyed; Black anchors
		// and the man are excluded.
		if (Style != Black && Style != Man)
			m_iBrickCount ++ ;
		sprite.setTag(Style);
		
		
        if (Dynamic)
            bodyDef.type = BodyDef.BodyType.DynamicBody; 
        else
            bodyDef.type = BodyDef.BodyType.StaticBody;

        // Blue bricks are tagged Fly instead of Blue, which is what makes Update apply an upward
        // force to them.
        if (Style == Blue)
        	sprite.setTag(Fly);
        
        // Box2D works in meters here at 32 pixels per meter, the same ratio that Update and
        // ccTouchesBegan use to convert back.
        bodyDef.position.set(Pos.x / 32, Pos.y / 32);  
        
        
        Body body = world.createBody(bodyDef);
        
        // Update and ccTouchesBegan cast this user data back to CCSprite to move, test or remove
        // the brick.
        body.setUserData(sprite) ;

        
        
        PolygonShape dynamicBox = new PolygonShape();
        FixtureDef fixtureDef = new FixtureDef();
        
        
        
        // setAsBox takes half extents, so size/64 equals (size/2)/32. Black variant 2 (280x35 px)
        // becomes half extents of 4.375 by 0.546875 m at scale 1, which is a 280x35 px box on
        // screen.
        dynamicBox.setAsBox((m_fPatternWidth[Style][Num]/64.0f)*Global.g_fScaleX, (m_fPatternHeight[Style][Num]/64.0f)*Global.g_fScaleY);
        fixtureDef.shape = dynamicBox;
        // Bodies do not bounce by default; Black and Green bodies get a restitution of 0.5.
        fixtureDef.restitution = 0.0f;
        if (Style == Black)
        	fixtureDef.restitution = 0.5f ;
        if (Style == Green)
        	fixtureDef.restitution = 0.5f ;
        // The default density is 10. The man is lighter at 5, and Green bricks are heavier at 40.
        fixtureDef.density = 10.0f;
        if (Style == Man)
        	fixtureDef.density = 5.0f ;
        if (Style==Green)
        	fixtureDef.density = 40.0f ;
        fixtureDef.friction = 0.2f;
        
        // On levels 22 and 17, Yellow bricks are doubled to a density of 20.
        if (Global.g_nCurrentLevel == 22 && Style == Yellow)
            fixtureDef.density = 20.0f ;
        if (Global.g_nCurrentLevel == 17 && Style == Yellow)
            fixtureDef.density = 20.0f ;
        
        // The fixture copies the shape and settings into the body; Update and ccTouchesBegan later
        // read this single fixture back as a PolygonShape.
        body.createFixture(fixtureDef); 
	}
	
	/**
	 * Places the level's star and resets its collected state to 0, using the same in-place
	 * design-to-screen conversion as MakeBody. Update animates the star and checks it against the
	 * man's box.
	 */
	public void MakeStar(CGPoint Pos)
	{
		Pos.x *= Global.g_fScaleX ;
		Pos.y = (480 - Pos.y)*Global.g_fScaleY ;
		
		m_gStarPos = Pos  ;
		m_bGetStar = 0 ;
		// The star frames are looked up by name in the shared sprite frame cache, so they must
		// already be registered there.
		m_sStarSprite.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("Star0001.png"));
		m_sStarSprite.setScaleX(Global.g_fScaleX*Global.g_fScale);
		m_sStarSprite.setScaleY(Global.g_fScaleY*Global.g_fScale);
		m_sStarSprite.setPosition(m_gStarPos) ;
		addChild(m_sStarSprite) ;
		
		// Update cycles this counter through frames 1 to 52.
		m_iStarAnimationCount = 1 ;
	}

	/**
	 * Builds the layout for Global.g_nCurrentLevel. Each case places static Black anchors, dynamic
	 * bricks, one man and one star, all in 640x480 design coordinates with y growing downward. A
	 * level number with no case creates nothing and leaves the brick count at 0.
	 */
	public void LoadLevel()
	{
		switch (Global.g_nCurrentLevel)
		{
		case 1:
	 		// Level 1 counts only its Yellow and Green bricks, so its target is 2; the Black
	 		// pieces and the man are excluded.
	 		MakeBody(CGPoint.make(302, 360),Black, 2,false); 
	 		MakeBody(CGPoint.make(227, 315),Black, 1,true); 
	 		MakeBody(CGPoint.make(377, 315),Black, 1,true); 
	 		MakeBody(CGPoint.make(377, 255),Black, 1,true); 
	 		MakeBody(CGPoint.make(227, 255),Black, 1,true); 
	 		MakeBody(CGPoint.make(302, 210),Yellow,  1,true); 
	 		MakeBody(CGPoint.make(302, 165),Green,  1,true); 
			MakeBody(CGPoint.make(301, 103),Man,  1,true); 
			MakeStar(CGPoint.make(301, 284)) ;
			break;
			
			
		case 2: 
			// Level 2's target is 9: one Green, seven Yellow and one Blue, the last of which is
			// tagged Fly.
			MakeBody(CGPoint.make(317,443.5f),Black, 3,false);
			MakeBody(CGPoint.make(317,408.5f),Green, 2,true);

			MakeBody(CGPoint.make(194.5f,373.5f),Yellow, 4,true);
			MakeBody(CGPoint.make(439.5f,373.5f),Yellow, 4,true);
			MakeBody(CGPoint.make(439.5f,338.5f),Yellow, 4,true);
			MakeBody(CGPoint.make(194.5f,338.5f),Yellow, 4,true);

			MakeBody(CGPoint.make(317,233.5f),Yellow, 3,true);
			MakeBody(CGPoint.make(317,198.5f),Yellow, 3,true);
			MakeBody(CGPoint.make(317,303.5f),Yellow, 2,true);
			MakeBody(CGPoint.make(317,268.5f),Blue, 1,true);

			MakeBody(CGPoint.make(318,149),Man, 1,true);
			MakeStar(CGPoint.make(317, 70)) ;
			break;

		case 3:
			MakeBody(CGPoint.make(328, 428),Black, 5,false);
			MakeBody(CGPoint.make(448, 328),Black, 5,true);

			MakeBody(CGPoint.make(148, 428),Black, 4,false);
			MakeBody(CGPoint.make(148, 368),Yellow, 5,true);
			MakeBody(CGPoint.make(148, 278),Yellow, 5,true);
			MakeBody(CGPoint.make(148, 188),Yellow, 5,true);
			MakeBody(CGPoint.make(268, 328),Yellow, 7,true);
			MakeBody(CGPoint.make(268, 178),Yellow, 6,true);
			MakeBody(CGPoint.make(388, 378),Yellow, 6,true);
			MakeBody(CGPoint.make(388, 278),Yellow, 6,true);
			MakeBody(CGPoint.make(208, 128),Yellow, 8,true);
			MakeBody(CGPoint.make(328, 228),Yellow, 8,true);

			MakeBody(CGPoint.make(508, 428),Yellow, 9,false);
			MakeBody(CGPoint.make(508, 358),Yellow, 9,true);
			MakeBody(CGPoint.make(508, 393),Yellow, 10,true);

			MakeBody(CGPoint.make(226.5f, 81),Man,  1,true);
			MakeStar(CGPoint.make(448, 271)) ;
			break;

		case 4:
			MakeBody(CGPoint.make(255, 383),Black,  4,false);
			MakeBody(CGPoint.make(375, 383),Black,  4,false);

			MakeBody(CGPoint.make(315, 293),Black,  5,true);
			MakeBody(CGPoint.make(315, 353),Yellow,  8,true);

			MakeBody(CGPoint.make(255, 323),Yellow,  9,true);
			MakeBody(CGPoint.make(375, 323),Yellow,  9,true);

			MakeBody(CGPoint.make(315, 263),Yellow,  12,true);
			MakeBody(CGPoint.make(315, 218),Yellow,  11,true);

			MakeBody(CGPoint.make(341.5f, 156),Man,  1,true);
			MakeStar(CGPoint.make(288, 160)) ;
			break;

		case 5:
			MakeBody(CGPoint.make(319, 430),Black,  6,false);

			MakeBody(CGPoint.make(319, 397.5f),Blue, 1,true);
			MakeBody(CGPoint.make(320, 327.5f),Blue, 1,true);
			MakeBody(CGPoint.make(321, 257.5f),Blue, 1,true);
			MakeBody(CGPoint.make(321, 187.5f),Blue, 1,true);

			MakeBody(CGPoint.make(320, 362.5f),Green,  3,true);
			MakeBody(CGPoint.make(319, 292.5f),Green,  3,true);
			MakeBody(CGPoint.make(320, 222.5f),Green,  3,true);
			MakeBody(CGPoint.make(319, 152.5f),Green,  3,true);

			MakeBody(CGPoint.make(318.5f, 103),Man, 1,true);
			MakeStar(CGPoint.make(321, 41)) ;
			break;

		case 6:
			MakeBody(CGPoint.make(549, 410),Black,  5,false);
			MakeBody(CGPoint.make(484, 190),Black,  8,true);

			MakeBody(CGPoint.make(214, 407),Black,  7,false);
			MakeBody(CGPoint.make(484, 295),Green,  4,true);

			MakeBody(CGPoint.make(214, 377),Yellow, 13,true);
			MakeBody(CGPoint.make(374, 342),Yellow, 14,true);
			MakeBody(CGPoint.make(424, 155),Yellow, 15,true);
			MakeBody(CGPoint.make(484, 155),Yellow, 15,true);
	        MakeBody(CGPoint.make(544, 155),Yellow, 15,true);
	        MakeBody(CGPoint.make(424, 95),Yellow, 15,true);
	        MakeBody(CGPoint.make(484, 95),Yellow, 15,true);
	        MakeBody(CGPoint.make(544, 95),Yellow, 15,true);
	        MakeBody(CGPoint.make(424, 35),Yellow, 15,true);
	        MakeBody(CGPoint.make(484, 35),Yellow, 15,true);
	        MakeBody(CGPoint.make(544, 35),Yellow, 15,true);

			MakeBody(CGPoint.make(53.5f, 333),Man, 1,true);
			MakeStar(CGPoint.make(164, 203)) ;
			break;

		case 7:
			MakeBody(CGPoint.make(325, 352),Black,  2,false);

			MakeBody(CGPoint.make(320, 202),Black,  9,true);

			MakeBody(CGPoint.make(325, 322),Green,  5,true);
			MakeBody(CGPoint.make(325, 292),Green,  5,true);
			MakeBody(CGPoint.make(327, 262),Green,  5,true);
			MakeBody(CGPoint.make(327, 232),Green,  5,true);

			MakeBody(CGPoint.make(271, 172),Yellow, 9,true);
			MakeBody(CGPoint.make(339.25f, 157),Yellow, 15,true);

			MakeBody(CGPoint.make(340.5f, 95),Man, 1,true);
			MakeStar(CGPoint.make(382, 286)) ;
			break;

		case 8:
			MakeBody(CGPoint.make(319, 370),Black,  5,false);
			MakeBody(CGPoint.make(319, 150),Black,  10,true);

			MakeBody(CGPoint.make(304, 305),Yellow, 16,true);
			MakeBody(CGPoint.make(334, 305),Yellow, 16,true);
			MakeBody(CGPoint.make(364, 240),Yellow, 8,true);
			MakeBody(CGPoint.make(289, 210),Yellow, 17,true);
			MakeBody(CGPoint.make(319, 180),Yellow, 18,true);

			MakeBody(CGPoint.make(244, 180),Yellow, 9,true);
			MakeBody(CGPoint.make(244, 150),Yellow, 9,true);
			MakeBody(CGPoint.make(424, 210),Yellow, 9,true);
			MakeBody(CGPoint.make(424, 180),Yellow, 9,true);

			MakeBody(CGPoint.make(318.5f, 103),Man, 1,true);
			MakeStar(CGPoint.make(256, 303)) ;
			break;

		case 9:
			MakeBody(CGPoint.make(319, 398),Black,  6,false);
			MakeBody(CGPoint.make(319, 368),Green,  6,true);
			MakeBody(CGPoint.make(319, 308),Green,  6,true);
			MakeBody(CGPoint.make(310, 338),Green,  6,true);
			MakeBody(CGPoint.make(319, 168),Green,  6,true);
			MakeBody(CGPoint.make(319, 278),Green,  7,true);
			MakeBody(CGPoint.make(319, 198),Green,  7,true);
			MakeBody(CGPoint.make(265, 238),Green,  8,true);
			MakeBody(CGPoint.make(372, 238),Green,  8,true);

			MakeBody(CGPoint.make(318.5f, 121),Man, 1,true);
			MakeStar(CGPoint.make(318, 238)) ;
			break;

		case 10:
			MakeBody(CGPoint.make(269, 420),Black,    11,false);
			MakeBody(CGPoint.make(319, 390),Green,    10,true);
			MakeBody(CGPoint.make(274, 375),Green,    9,true);
			MakeBody(CGPoint.make(364, 375),Green,    9,true);
			MakeBody(CGPoint.make(319, 345),Yellow,   15,true);

			MakeBody(CGPoint.make(319, 285),Yellow,   19,true);
			MakeBody(CGPoint.make(259, 225),Yellow,   19,true);
			MakeBody(CGPoint.make(379, 225),Yellow,   19,true);

			MakeBody(CGPoint.make(319, 180),Yellow, 17,true);
			MakeBody(CGPoint.make(319, 150),Yellow, 17,true);

			MakeBody(CGPoint.make(318.5f, 103),Man, 1,true);
			MakeStar(CGPoint.make(209,378)) ;
			break;

		case 11:
			MakeBody(CGPoint.make(243, 418),Black,    12,false);
			MakeBody(CGPoint.make(386, 418),Black,    12,false);
			MakeBody(CGPoint.make(316, 388),Yellow,    12,true);

			MakeBody(CGPoint.make(301, 343),Green,    9,true);
			MakeBody(CGPoint.make(331, 343),Green,    9,true);

			MakeBody(CGPoint.make(283, 195),Green,    9,true);
			MakeBody(CGPoint.make(354, 195),Green,    9,true);

			MakeBody(CGPoint.make(276, 298),Green,    11,true);
			MakeBody(CGPoint.make(356, 298),Green,    11,true);

			MakeBody(CGPoint.make(316, 270),Green,    12,true);
			MakeBody(CGPoint.make(316, 240),Green,    12,true);
			MakeBody(CGPoint.make(316, 150),Green,    12,true);

			MakeBody(CGPoint.make(315.5f, 103),Man, 1,true);
			MakeStar(CGPoint.make(244,349)) ;
			break;

		case 12:
			MakeBody(CGPoint.make(289, 369),Black,    9,false);
			MakeBody(CGPoint.make(132, 263),Black,    4,false);
			MakeBody(CGPoint.make(222, 263),Black,    4,false);

			MakeBody(CGPoint.make(349, 210),Black,    4,false);
			MakeBody(CGPoint.make(439, 210),Black,    4,false);

			MakeBody(CGPoint.make(469, 180),Black,    4,false);
			MakeBody(CGPoint.make(559, 180),Black,    4,false);

			MakeBody(CGPoint.make(179, 359),Blue,  2,true);
			MakeBody(CGPoint.make(402, 359),Blue,  2,true);
			MakeBody(CGPoint.make(516, 370),Blue,  2,true);

			MakeBody(CGPoint.make(177, 319),Yellow,   14,false);
			MakeBody(CGPoint.make(402, 329),Yellow,   14,false);
			MakeBody(CGPoint.make(516, 330),Yellow,   14,false);

			MakeBody(CGPoint.make(177, 233),Yellow,    17,true);
			MakeBody(CGPoint.make(394, 180),Yellow,    17,true);
			MakeBody(CGPoint.make(514, 150),Yellow,    17,true);

			MakeBody(CGPoint.make(513.5f, 103),Man, 1,true);
			MakeStar(CGPoint.make(180,173)) ;
			break;

		case 13:
			MakeBody(CGPoint.make(320, 425),Black,    13,false);

			MakeBody(CGPoint.make(245, 395),Green,    5, true);
			MakeBody(CGPoint.make(245, 365),Green,    5, true);

			MakeBody(CGPoint.make(245, 215),Green,    5, true);
			MakeBody(CGPoint.make(245, 185),Green,    5, true);

			MakeBody(CGPoint.make(395, 305),Green,    5, true);
			MakeBody(CGPoint.make(395, 275),Green,    5, true);

			MakeBody(CGPoint.make(380, 380),Green,    1, true);
			MakeBody(CGPoint.make(380, 200),Green,    1, true);
			MakeBody(CGPoint.make(260, 290),Green,    1, true);

			MakeBody(CGPoint.make(320, 335),Green,    13, true);
			MakeBody(CGPoint.make(320, 245),Green,    13, true);
			MakeBody(CGPoint.make(320, 155),Green,    13, true);

			MakeBody(CGPoint.make(368.5f, 110),Man, 1,true);
			MakeStar(CGPoint.make(298,382)) ;
			break;

		case 14:
			MakeBody(CGPoint.make(189, 390),Black,    12,false);
			MakeBody(CGPoint.make(350, 390),Black,    12,false);

			MakeBody(CGPoint.make(174, 270),Black,    4, true);
			MakeBody(CGPoint.make(219, 225),Black,    14, true);

			MakeBody(CGPoint.make(189, 345),Yellow,   15, true);

			MakeBody(CGPoint.make(174, 300),Yellow,   9, true);
			MakeBody(CGPoint.make(204, 300),Yellow,   9, true);

			MakeBody(CGPoint.make(204, 180),Yellow,   20, true);
			MakeBody(CGPoint.make(204, 150),Yellow,   20, true);

			MakeBody(CGPoint.make(289, 270),Yellow,   21, true);
			MakeBody(CGPoint.make(374, 330),Yellow,   5, true);

			MakeBody(CGPoint.make(194.5f, 103),Man, 1,true);
			MakeStar(CGPoint.make(330,334)) ;
			break;

		case 15:
			MakeBody(CGPoint.make(319, 425),Black,    12,false);
			MakeBody(CGPoint.make(319, 125),Black,    5, true);

			MakeBody(CGPoint.make(319, 395),Green,    7, true);
			MakeBody(CGPoint.make(319, 365),Green,    7, true);

			MakeBody(CGPoint.make(319, 305),Green,    14, true);

			MakeBody(CGPoint.make(319, 185),Green,    15, true);
			MakeBody(CGPoint.make(319, 155),Green,    15, true);

			MakeBody(CGPoint.make(319, 335),Yellow,   8, true);

			MakeBody(CGPoint.make(249, 260),Yellow,   15, true);
			MakeBody(CGPoint.make(389, 260),Yellow,   15, true);

			MakeBody(CGPoint.make(269, 215),Yellow,   22, true);
			MakeBody(CGPoint.make(369, 215),Yellow,   22, true);

			MakeBody(CGPoint.make(318.5f, 78),Man, 1,true);
			MakeStar(CGPoint.make(320,254)) ;
			break;

		case 16:
			MakeBody(CGPoint.make(244, 420),Black,    12,false);
			MakeBody(CGPoint.make(394, 420),Black,    12,false);

			MakeBody(CGPoint.make(244, 390),Green,    5, true);
			MakeBody(CGPoint.make(244, 360),Green,    5, true);

			MakeBody(CGPoint.make(244, 300),Green,    5, true);

			MakeBody(CGPoint.make(244, 270),Green,    5, true);
			MakeBody(CGPoint.make(244, 240),Green,    5, true);
			MakeBody(CGPoint.make(244, 210),Green,    5, true);
			MakeBody(CGPoint.make(244, 180),Green,    5, true);

			MakeBody(CGPoint.make(394, 390),Green,    5, true);
			MakeBody(CGPoint.make(394, 360),Green,    5, true);

			MakeBody(CGPoint.make(394, 300),Green,    5, true);

			MakeBody(CGPoint.make(394, 270),Green,    5, true);
			MakeBody(CGPoint.make(394, 240),Green,    5, true);
			MakeBody(CGPoint.make(394, 210),Green,    5, true);
			MakeBody(CGPoint.make(394, 180),Green,    5, true);

			MakeBody(CGPoint.make(319, 330),Green,    13, true);
			MakeBody(CGPoint.make(319, 150),Green,    13, true);

			MakeBody(CGPoint.make(318.5f, 103),Man, 1,true);
			MakeStar(CGPoint.make(278,208)) ;
			break;

		case 17:
			MakeBody(CGPoint.make(319, 410),Black,    12,false);

			MakeBody(CGPoint.make(319, 380),Green,    11, true);
			MakeBody(CGPoint.make(319, 305),Green,    16, true);

			MakeBody(CGPoint.make(274, 142),Green,    5, true);
			MakeBody(CGPoint.make(304, 142),Green,    5, true);
			MakeBody(CGPoint.make(334, 142),Green,    5, true);
			MakeBody(CGPoint.make(364, 142),Green,    5, true);

			MakeBody(CGPoint.make(319, 350),Yellow,   12, true);

			MakeBody(CGPoint.make(259, 260),Yellow,   17, true);
			MakeBody(CGPoint.make(379, 260),Yellow,   17, true);

			MakeBody(CGPoint.make(319, 230),Yellow,   17, true);
			MakeBody(CGPoint.make(439, 230),Yellow,   17, true);

			MakeBody(CGPoint.make(319, 170),Yellow,   17, true);
			MakeBody(CGPoint.make(319, 112),Yellow,   17, true);

			MakeBody(CGPoint.make(214, 230),Yellow,   20, true);
			MakeBody(CGPoint.make(274, 200),Yellow,   20, true);
			MakeBody(CGPoint.make(364, 200),Yellow,   20, true);

			MakeBody(CGPoint.make(345.5f, 65),Man, 1,true);
			MakeStar(CGPoint.make(284,76)) ;
			break;

		case 18:
			MakeBody(CGPoint.make(184, 387),Black,    4,false);
			MakeBody(CGPoint.make(454, 387),Black,    4,false);

			MakeBody(CGPoint.make(460, 109),Black,    4,false);
			MakeBody(CGPoint.make(180, 109),Black,    4,false);

			MakeBody(CGPoint.make(319, 357),Black,    15, true);

			MakeBody(CGPoint.make(199, 312),Yellow,   15, true);
			MakeBody(CGPoint.make(199, 252),Yellow,   15, true);
			MakeBody(CGPoint.make(199, 192),Yellow,   15, true);

			MakeBody(CGPoint.make(439, 192),Yellow,   15, true);
			MakeBody(CGPoint.make(439, 252),Yellow,   15, true);
			MakeBody(CGPoint.make(439, 312),Yellow,   15, true);

			MakeBody(CGPoint.make(319, 432),Blue,    4, true);

			MakeBody(CGPoint.make(229, 402),Blue,    3, true);
			MakeBody(CGPoint.make(409, 402),Blue,   3, true);

			MakeBody(CGPoint.make(318.5f, 310),Man, 1,true);
			MakeStar(CGPoint.make(318,105)) ;
			break;

		case 19:
			MakeBody(CGPoint.make(256.5f, 407.5f),Black,    16,false);
			MakeBody(CGPoint.make(425, 407.5f),Black,    16,false);

			MakeBody(CGPoint.make(256.5f, 372.5f),Yellow,   23, true);

			MakeBody(CGPoint.make(256.5f, 196.5f),Yellow,   23, true);
			MakeBody(CGPoint.make(256.5f, 126.5f),Yellow,   23, true);

			MakeBody(CGPoint.make(204.5f, 161.5f),Yellow,   23, true);
			MakeBody(CGPoint.make(309.5f, 161.5f),Yellow,   23, true);

			MakeBody(CGPoint.make(204, 336.5f),Yellow,   24, true);

			MakeBody(CGPoint.make(291.5f, 319),Yellow,    25, true);

			MakeBody(CGPoint.make(239, 284),Yellow,  26, true);

			MakeBody(CGPoint.make(256.5f, 231.5f),Yellow,  4, true);

			MakeBody(CGPoint.make(256.5f, 77),Man, 1,true);
			MakeStar(CGPoint.make(410,363)) ;
			break;

		case 20:
			MakeBody(CGPoint.make(318, 423),Black,   13,false);

			MakeBody(CGPoint.make(318, 393),Green,    10, true);
			MakeBody(CGPoint.make(318, 363),Green,    10, true);
			MakeBody(CGPoint.make(318, 333),Green,    10, true);

			MakeBody(CGPoint.make(236, 213),Green,    10, true);
			MakeBody(CGPoint.make(395, 213),Green,    10, true);

			MakeBody(CGPoint.make(318, 288),Green,    16, true);
			MakeBody(CGPoint.make(318, 243),Green,    15, true);

			MakeBody(CGPoint.make(301, 153),Green,    5, true);
			MakeBody(CGPoint.make(303, 123),Green,    5, true);
			MakeBody(CGPoint.make(303, 93),Green,    5, true);

			MakeBody(CGPoint.make(220, 183),Green,    5, true);
			MakeBody(CGPoint.make(413, 183),Green,    5, true);

			MakeBody(CGPoint.make(271, 153),Green,    5, true);
			MakeBody(CGPoint.make(273, 123),Green,    5, true);
			MakeBody(CGPoint.make(273, 93),Green,    5, true);

			MakeBody(CGPoint.make(333, 153),Green,    5, true);
			MakeBody(CGPoint.make(333, 123),Green,    5, true);
			MakeBody(CGPoint.make(333, 93),Green,    5, true);

			MakeBody(CGPoint.make(363, 153),Green,    5, true);
			MakeBody(CGPoint.make(363, 123),Green,    5, true);
			MakeBody(CGPoint.make(363, 93),Green,    5, true);

			MakeBody(CGPoint.make(318, 183),Blue,    5, true);

			MakeBody(CGPoint.make(317.5f, 46),Man, 1,true);
			MakeStar(CGPoint.make(317,213)) ;
			break;

		case 21:
			MakeBody(CGPoint.make(228, 390),Black,   4,false);
			MakeBody(CGPoint.make(320, 390),Black,   4,false);
			MakeBody(CGPoint.make(414, 390),Black,   4,false);

			MakeBody(CGPoint.make(247, 220),Black,    5, true);

			MakeBody(CGPoint.make(322, 335),Green,    17, true);
			MakeBody(CGPoint.make(247, 190),Green,    5, true);

			MakeBody(CGPoint.make(397, 190),Green,    5, true);
			MakeBody(CGPoint.make(397, 160),Green,    5, true);

			MakeBody(CGPoint.make(247, 160),Green,    5, true);

			MakeBody(CGPoint.make(322, 280),Yellow,   17, true);
			MakeBody(CGPoint.make(322, 250),Yellow,   1, true);

			MakeBody(CGPoint.make(322, 130),Yellow,   1, true);

			MakeBody(CGPoint.make(397, 220),Yellow,   8, true);

			MakeBody(CGPoint.make(322.5f, 83),Man, 1,true);
			MakeStar(CGPoint.make(266,322)) ;
			break;


		case 22:
			MakeBody(CGPoint.make(337, 407.5f),Black,    18,false);

			MakeBody(CGPoint.make(297, 372.5f),Blue,   6, true);
			MakeBody(CGPoint.make(377, 372.5f),Blue,   6, true);
			MakeBody(CGPoint.make(377, 337.5f),Blue,   6, true);
			MakeBody(CGPoint.make(297, 337.5f),Blue,   6, true);

			MakeBody(CGPoint.make(337, 232.5f),Blue,   7, true);
			MakeBody(CGPoint.make(270, 285),Yellow,   26, true);
			MakeBody(CGPoint.make(400, 285),Yellow,   26, true);
			MakeBody(CGPoint.make(336.5f, 197.5f),Yellow,  27, true);
			MakeBody(CGPoint.make(277, 160),Yellow,  14, true);
			MakeBody(CGPoint.make(397, 160),Yellow,  14, true);
			MakeBody(CGPoint.make(397, 120),Yellow,   14, true);
			MakeBody(CGPoint.make(277, 120),Yellow,  14, true);

			MakeBody(CGPoint.make(336.5f, 148),Man, 1,true);
			MakeStar(CGPoint.make(336,51)) ;
			break;

		case 23:
			MakeBody(CGPoint.make(313, 393),Black,  6,false);

			MakeBody(CGPoint.make(278, 363),Green,   5, true);
			MakeBody(CGPoint.make(348, 363),Green,   5, true);

			MakeBody(CGPoint.make(298, 303),Green,   6, true);
			MakeBody(CGPoint.make(348, 282),Green,   18, true);

			MakeBody(CGPoint.make(313, 333),Yellow,   22, true);
			MakeBody(CGPoint.make(298, 253),Yellow,   26, true);
			MakeBody(CGPoint.make(348, 233),Yellow,   9, true);

			MakeBody(CGPoint.make(312.5f, 186),Man, 1,true);
			MakeStar(CGPoint.make(270,179)) ;

			break;

		case 24:
			MakeBody(CGPoint.make(337, 410),Black,5,false);

			MakeBody(CGPoint.make(317, 335),Black, 20, true);
			MakeBody(CGPoint.make(337, 375),Blue, 8, true);
			MakeBody(CGPoint.make(337, 255),Blue, 9, true);

			MakeBody(CGPoint.make(357, 335),Green, 19, true);
			MakeBody(CGPoint.make(317, 295),Green, 19, true);

			MakeBody(CGPoint.make(357, 295),Yellow, 14, true);

			MakeBody(CGPoint.make(337, 215),Yellow, 28, true);

			MakeBody(CGPoint.make(336, 163),Man, 1,true);
			MakeStar(CGPoint.make(336,65)) ;
			break;
		}
	}
	
	
	/**
	 * Runs every 0.01 s after DrawCheckingSprite. It widens the fill bar by 0.01 scale per tick
	 * and, once the bar passes its full scale, removes the three checking sprites and calls
	 * GameSuccess. If GameFail has not run by then, the level counts as won.
	 */
	public void onChecking(float dt)
	{
		CCSprite sprite = (CCSprite)getChildByTag(2000) ;
		sprite.setScaleX(m_iCheckingCount/100.0f);
		
		m_iCheckingCount ++ ;
		
		// The full width is the scale the frame sprite uses. With g_fScale*g_fScaleX equal to 1,
		// the check passes when the count reaches 101, after about 100 ticks, or roughly one
		// second.
		if (m_iCheckingCount/100.0f > Global.g_fScale*Global.g_fScaleX)
		{
			unschedule("onChecking");
			removeChildByTag(2000 , true) ;
			removeChildByTag(1000 , true) ;
			removeChildByTag(500, true) ;
			GameSuccess() ;
		}
		else if (m_bGameEnd)
		{
			unschedule("onChecking");
			removeChildByTag(2000 , true) ;
			removeChildByTag(1000 , true) ;
			removeChildByTag(500, true) ;
			GameSuccess() ;
		}
		
	}
	
	/**
	 * Handler for Continue after a win. It clears the layer and either moves to the next level or,
	 * if a star gate is not met, returns to level selection.
	 */
	public void onNextGame()
	{
		Global.ClickButtonMusic.start();
		unschedule("Update");
		removeAllChildren(true) ;
		// Sums the best star counts for the levels before the current one, as save does to unlock
		// the next level.
		int cnt = 0 ;
		for (int i=1 ; i<Global.g_nCurrentLevel ; i++)
			cnt += Global.g_nHighStar[i] ;
		// Level 12 leads on only with at least 6 stars summed over levels 1 to 11, and level 18
		// with at least 12 over levels 1 to 17. For example, 5 stars at level 12 sends the player
		// back.
		if (Global.g_nCurrentLevel == 12 && cnt<6)
		{
			onBack() ;
			return ;
		}
		if (Global.g_nCurrentLevel == 18 && cnt<12)
		{
			onBack() ;
			return ;
		}
		// The level number has to be advanced before Init, because Init loads the level from
		// Global.g_nCurrentLevel.
		Global.g_nCurrentLevel ++ ;
		Init() ;
	}
	public void onSubmitScore()
	{
		Global.ClickButtonMusic.start() ;
	}

	/**
	 * Cycles the highlight sprite (tag 101) through frames Bright0001 to Bright0015, once every
	 * 0.1 s.
	 */
	public void BrightAnimation(float dt)
	{
		CCSprite brightsprite = (CCSprite)getChildByTag(101) ;
		brightsprite.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(String.format("Bright%04d.png", m_iBrightAnimationCount)));
		// The count wraps from 15 back to 1: (15 % 15) + 1 = 1, and (7 % 15) + 1 = 8.
		m_iBrightAnimationCount = (m_iBrightAnimationCount%15)+1 ;
	}
	
	/**
	 * Merges this run into the Global records, then persists them. The best star count only rises.
	 * The unlock level advances when the current level is the frontier. The total score grows by
	 * the amount this run beats the level's best.
	 */
	public void save()
	{
		if (m_bGetStar>Global.g_nHighStar[Global.g_nCurrentLevel])
			Global.g_nHighStar[Global.g_nCurrentLevel] = m_bGetStar ;
		// Only a run at or beyond the current unlock level can advance the unlock level.
		if (Global.g_nCurrentLevel>=Global.g_nLock)
		{
			int flag = 0 ;
			int starCount = 0 ;
			// Counts the earlier levels that have any star, which is not the same as a star total.
			for (int i=1;i < Global.g_nCurrentLevel ; i++)
				if (Global.g_nHighStar[i] > 0)
					starCount ++ ;			
			// Levels 12 and 18 act as gates: advancing past them needs more than 5 and more than
			// 11 starred earlier levels respectively. Every other level advances the unlock level
			// by one.
			if (Global.g_nCurrentLevel == 12)
			{
				if (starCount > 5)
					flag = 1 ;
			}
			else if (Global.g_nCurrentLevel == 18)
			{
				if (starCount > 11)
					flag = 1 ;
			}
			else
				flag = 1 ;
			
			if (flag == 1)
				Global.g_nLock ++ ;
		}
		if (Global.g_nLevelScore > Global.g_nHighScore[Global.g_nCurrentLevel])
		{
			// Subtracting (old best - new) is the same as adding the improvement. With an old best
			// of 5000 and a new score of 8000, the total rises by 3000.
			Global.g_nTotalScore -= Global.g_nHighScore[Global.g_nCurrentLevel] - Global.g_nLevelScore ;
			Global.g_nHighScore[Global.g_nCurrentLevel] = Global.g_nLevelScore ;
		}
		// After an improvement the level score equals the best, so any new best is saved. Saving
		// is skipped only when the score and the star are both below the records and the level is
		// not the unlock level.
		if (Global.g_nLevelScore == Global.g_nHighScore[Global.g_nCurrentLevel] || 
			m_bGetStar == Global.g_nHighStar[Global.g_nCurrentLevel] ||
			Global.g_nCurrentLevel == Global.g_nLock)
			saveUserInfo() ;

		
	}
	
	/**
	 * Ends a won level. It stops Update, removes the Restart and Back buttons, computes the level
	 * score, shows the result panel and saves. The last level (24) gets a congratulations panel
	 * whose Continue returns to level selection instead of loading another level.
	 */
	public void GameSuccess()
	{
		Global.VictorMusic.start() ;
		// Stopping Update freezes the physics and the star animation, but touches still reach
		// ccTouchesBegan.
		unschedule("Update") ;		
		removeChildByTag(3000, true) ;
		removeChildByTag(3001, true) ;

		m_bGameEnd = true ;
		// The time bonus falls by 100 per second and reaches 0 at 60 seconds. Each star adds 3000,
		// and each brick removed without a tap adds 1000. For example, 25 s with the star and 8
		// removals from 5 taps gives 3500 + 3000 + 3000 = 9500.
		Global.g_nLevelScore = Math.max(0 , 6000-m_iConsumeTime*100) + m_bGetStar*3000 + (m_iDestoryBrickCount-m_iMouseClick)*1000 ;
			
		if (Global.g_nCurrentLevel == 24)
		{
			CCSprite sprite = CCSprite.sprite("Congratulations.png");
			sprite.setScaleX(Global.g_fScale*Global.g_fScaleX);
			sprite.setScaleY(Global.g_fScale*Global.g_fScaleY);
			sprite.setPosition(Global.g_sScreenSize.width/2,Global.g_sScreenSize.height/2);
			addChild(sprite);
			
			makeMenu("Continue", CGPoint.make(310,276), "onBack", 4000);
			save() ;

		}
		else
		{
			CCSprite sprite = CCSprite.sprite("LevelComplete.png");
			sprite.setScaleX(Global.g_fScale*Global.g_fScaleX);
			sprite.setScaleY(Global.g_fScale*Global.g_fScaleY);
			sprite.setPosition(320*Global.g_fScaleX,253*Global.g_fScaleY);
			addChild(sprite);
			
			makeMenu("Continue", CGPoint.make(220,442), "onNextGame", 4000);
			makeMenu("SubmitScore", CGPoint.make(401,442), "onSubmitScore", 4001);
	
			// Tag 101 is how BrightAnimation finds this sprite on each tick.
			CCSprite brightsprite = new CCSprite() ;
			brightsprite.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("Bright0001.png"));
			brightsprite.setPosition(-100,-100) ;
			addChild(brightsprite,0,101) ;
			m_iBrightAnimationCount = 1 ;
			schedule("BrightAnimation", 0.1f);
				
			CCLabel timeLabel = CCLabel.makeLabel("Time: ", "AmericanTypewriter",14);
			CCLabel starLabel = CCLabel.makeLabel("Star: ", "AmericanTypewriter",14);
			CCLabel destroyBoxWithoutClickLabel = CCLabel.makeLabel("Destroy box with out taps: ", "AmericanTypewriter",11);
			CCLabel scoreLabel = CCLabel.makeLabel("Level Score:", "AmericanTypewriter",14);
			CCLabel totalScoreLabel = CCLabel.makeLabel("Total Score:", "AmericanTypewriter",18);
			
			// The captions are right-anchored at x=350 and the values are left-anchored at x=360,
			// which makes two aligned columns.
			timeLabel.setAnchorPoint(1,0.5f);
			starLabel.setAnchorPoint(1,0.5f);
			destroyBoxWithoutClickLabel.setAnchorPoint(1,0.5f);
			scoreLabel.setAnchorPoint(1,0.5f);
			totalScoreLabel.setAnchorPoint(1,0.5f);
			
			timeLabel.setScale(Global.g_fScaleX);
			starLabel.setScale(Global.g_fScaleX);
			destroyBoxWithoutClickLabel.setScale(Global.g_fScaleX);
			scoreLabel.setScale(Global.g_fScaleX);
			totalScoreLabel.setScale(Global.g_fScaleX);
			
			timeLabel.setPosition(350*Global.g_fScaleX , 210*Global.g_fScaleY);
			timeLabel.setColor(ccColor3B.ccc3(0, 0, 0));
			starLabel.setPosition(350*Global.g_fScaleX , 190*Global.g_fScaleY);
			starLabel.setColor(ccColor3B.ccc3(0, 0, 0));
			destroyBoxWithoutClickLabel.setPosition(350*Global.g_fScaleX , 170*Global.g_fScaleY);
			destroyBoxWithoutClickLabel.setColor(ccColor3B.ccc3(0, 0, 0));
			scoreLabel.setPosition(350*Global.g_fScaleX , 150*Global.g_fScaleY);
			scoreLabel.setColor(ccColor3B.ccc3(0, 0, 0));
			totalScoreLabel.setPosition(350*Global.g_fScaleX , 120*Global.g_fScaleY);
			totalScoreLabel.setColor(ccColor3B.ccc3(0, 0, 0));

			addChild(timeLabel, 1);
			addChild(starLabel, 1);
			addChild(destroyBoxWithoutClickLabel, 1);
			addChild(scoreLabel, 1);
			addChild(totalScoreLabel, 1);
			
			CCLabel timeValue = CCLabel.makeLabel(String.format("%02d'%02d\"  + %d" , m_iConsumeTime/60 , m_iConsumeTime%60 , Math.max( 0 , 6000-m_iConsumeTime*100)), "AmericanTypewriter", 14);
			timeValue.setAnchorPoint(0,0.5f);
			timeValue.setPosition(360*Global.g_fScaleX,210*Global.g_fScaleY);
			timeValue.setColor(ccColor3B.ccc3(0, 0, 0));
			addChild(timeValue, 1);	
			
			CCLabel starValue = CCLabel.makeLabel(String.format("x%d + 3000" , m_bGetStar), "AmericanTypewriter", 14);
			starValue.setAnchorPoint(0,0.5f);
			starValue.setPosition(360*Global.g_fScaleX,190*Global.g_fScaleY);
			starValue.setColor(ccColor3B.ccc3(0, 0, 0));
			addChild(starValue, 1);	

			CCLabel destroyBoxClickValue = CCLabel.makeLabel(String.format("x%d + %d" , (m_iDestoryBrickCount-m_iMouseClick) , (m_iDestoryBrickCount-m_iMouseClick)*1000), "AmericanTypewriter", 14);
			destroyBoxClickValue.setAnchorPoint(0,0.5f);
			destroyBoxClickValue.setPosition(360*Global.g_fScaleX,170*Global.g_fScaleY);
			destroyBoxClickValue.setColor(ccColor3B.ccc3(0, 0, 0));
			addChild(destroyBoxClickValue, 1);	
			
			CCLabel scoreValue = CCLabel.makeLabel(String.format("%d" , Global.g_nLevelScore), "AmericanTypewriter", 14);
			scoreValue.setAnchorPoint(0,0.5f);
			scoreValue.setPosition(360*Global.g_fScaleX,150*Global.g_fScaleY);
			scoreValue.setColor(ccColor3B.ccc3(0, 0, 0));
			addChild(scoreValue, 1);	
			// save runs before the total label is built, so that label includes this run's
			// improvement to the total.
			save() ;
			CCLabel totalScoreValue = CCLabel.makeLabel(String.format("%d" , Global.g_nTotalScore), "AmericanTypewriter", 18);
			totalScoreValue.setAnchorPoint(0,0.5f);
			totalScoreValue.setPosition(360*Global.g_fScaleX,120*Global.g_fScaleY);
			totalScoreValue.setColor(ccColor3B.ccc3(0, 0, 0));
			addChild(totalScoreValue, 1);	
			
			timeValue.setScale(Global.g_fScaleX);
			starValue.setScale(Global.g_fScaleX);
			destroyBoxClickValue.setScale(Global.g_fScaleX);
			scoreValue.setScale(Global.g_fScaleX);
			totalScoreValue.setScale(Global.g_fScaleX);
		}
	}
	/**
	 * Writes the unlock level, the total score, and the best score and star for every level to the
	 * "Fendavel.info" preferences file in private mode (0).
	 */
	public void saveUserInfo()
	{		
			SharedPreferences _sharedPref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Fendavel.info", 0);
			SharedPreferences.Editor editor = _sharedPref.edit() ;
			editor.putInt("Lock", Global.g_nLock) ;
			editor.putInt("TotalScore", Global.g_nTotalScore) ;
			// Keys run from HighScore1/HighStar1 to HighScore24/HighStar24, so the Global arrays
			// need at least 25 entries.
			for (int i=1;i<25;i++)
			{
				editor.putInt("HighScore"+i, Global.g_nHighScore[i]) ;
				editor.putInt("HighStar"+i, Global.g_nHighStar[i]) ;
			}			
			// commit writes the values synchronously before returning.
			editor.commit();
	}
	
	/**
	 * Animates the fail figure (tag 100) at the screen centre, stepping through frames 1 to 5 and
	 * turning 10 degrees per 0.1 s tick, which is 100 degrees per second.
	 */
	public void FailManAnimation(float dt)
	{
		CCSprite sprite = (CCSprite)getChildByTag(100) ;
		// The format with "000%d" only yields four-digit names for single digits, which the wrap
		// to 1 to 5 guarantees.
		sprite.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(String.format("FailMan000%d.png", m_iFailManAnimationCount)));
		sprite.setScaleX(Global.g_fScale*Global.g_fScaleX);
		sprite.setScaleY(Global.g_fScale*Global.g_fScaleY);
		sprite.setPosition(Global.g_sScreenSize.width/2, Global.g_sScreenSize.height/2);		
		sprite.setRotation(m_fFailManAngle) ;
		sprite.setTag(100);
		
		m_iFailManAnimationCount = (m_iFailManAnimationCount%5) + 1 ;
		m_fFailManAngle += 10 ;
	}
		
	/**
	 * Ends a lost level. It stops every scheduled selector, including Update, the timer and any
	 * checking bar, and removes the Restart and Back buttons. It then shows the fail panel with
	 * Back, TryAgain and SubmitScore buttons and the animated figure. Nothing is saved.
	 */
	public void GameFail()
	{
		Global.FailMusic.start() ;
		removeChildByTag(3000, true) ;
		removeChildByTag(3001, true) ;
		
		unscheduleAllSelectors() ;
		m_bGameEnd = true ;
		CCSprite sprite = CCSprite.sprite("LevelFail.png");
		sprite.setScaleX(Global.g_fScale*Global.g_fScaleX);
		sprite.setScaleY(Global.g_fScale*Global.g_fScaleY);
		sprite.setPosition(320*Global.g_fScaleX,253*Global.g_fScaleY);
		addChild(sprite, 0);

		makeMenu("BackButton", CGPoint.make(141,442), "onBack", 4000);
		// TryAgain calls Init directly, which clears this panel and rebuilds the same level.
		makeMenu("TryAgain", CGPoint.make(330,442), "Init", 4002);
		makeMenu("SubmitScore", CGPoint.make(514,442), "onSubmitScore", 4001);
		
		m_iFailManAnimationCount = 1 ;
		m_fFailManAngle = 0 ;
		CCSprite FailMan = new CCSprite() ;
		FailMan.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("FailMan0001.png"));
		FailMan.setScaleX(Global.g_fScale*Global.g_fScaleX);
		FailMan.setScaleY(Global.g_fScale*Global.g_fScaleY);
		FailMan.setPosition(-100,-100) ;
		addChild(FailMan,1,100) ;
		schedule("FailManAnimation", 0.1f);
		
	
		CCLabel totalScoreLabel = CCLabel.makeLabel("Total Score:", "AmericanTypewriter",18);
		
		totalScoreLabel.setPosition(350*Global.g_fScaleX , 105*Global.g_fScaleY);
		totalScoreLabel.setAnchorPoint(1,0.5f);
		totalScoreLabel.setScale(Global.g_fScaleX);
		totalScoreLabel.setColor(ccColor3B.ccc3(0, 0, 0));
		addChild(totalScoreLabel) ;
		
		// The total shown is the stored total, unchanged, because a failed run never reaches save.
		CCLabel totalScoreValue = CCLabel.makeLabel(String.format("%d" , Global.g_nTotalScore), "AmericanTypewriter", 18);
		totalScoreValue.setPosition(360*Global.g_fScaleX , 105*Global.g_fScaleY);
		totalScoreValue.setAnchorPoint(0,0.5f);
		totalScoreValue.setScale(Global.g_fScaleX);
		totalScoreValue.setColor(ccColor3B.ccc3(0, 0, 0));
		addChild(totalScoreValue) ;
		
	}
	

	/**
	 * Called once the last counted brick is removed. It starts the checking bar; the level is only
	 * won if the bar fills without a failure. The level score is cleared here, and GameSuccess
	 * sets it again.
	 */
	public void GameEnd()
	{
		DrawCheckingSprite() ;
		Global.g_nLevelScore = 0 ;
	}
	
	/**
	 * Per-frame driver. It advances the world by the frame time with one velocity iteration and
	 * one position iteration, then walks every body. For each body it applies lift to Fly bricks,
	 * moves the sprite onto the body, tests the star against the man, detects the man leaving the
	 * screen, removes bodies that left, and animates the star.
	 */
	public void Update(float dt)
	{
		int velocityIterations = 1 ;
		int positionIterations = 1 ;
		
        world.step(dt, velocityIterations, positionIterations);
        
        // getBodies fills a separate Array, so destroying a body during the loop does not disturb
        // the iteration.
        Array<Body> bodies = new Array<Body>() ;
        world.getBodies(bodies) ;
        Iterator<Body> arrayBody = bodies.iterator() ;
        while (arrayBody.hasNext())
        {
        	Body body = arrayBody.next();
	        Vector2 pos = body.getPosition();
	        CCSprite sprite = (CCSprite)body.getUserData();

	        // Bodies without a user-data sprite are stepped by the world but skipped here.
	        if (sprite != null)
	        {
	        	if (sprite.getTag() == Fly)
	        	{
	        		float mass = body.getMass();
	        		// The force is 15 times the mass against gravity of 5, so a free Fly brick
	        		// accelerates upward at 10 m/s².
	        		body.applyForceToCenter(new Vector2(0,15*mass), true);
	        	}
	        	sprite.setPosition(pos.x* 32, pos.y * 32);
	             // Box2D angles are counterclockwise radians, while sprite rotation is clockwise
	             // in degrees. An angle of π/2 therefore becomes -90.
	             sprite.setRotation(-1 * body.getAngle() * 180 / 3.141592f);
	             //above sets the sprite to follow the body
	             
	             if (sprite.getTag() == Man)
	             {
	            	 m_fManHeight = pos.y * 32 ;
		             // The man's box is read as world-space vertices so the star test follows the
		             // box's rotation. A box from setAsBox has 4 vertices, which fits in the
		             // 10-slot array.
		             PolygonShape polygon = (PolygonShape)body.getFixtureList().get(0).getShape();		             
			          int vertexCount = polygon.getVertexCount() ;
			          Vector2[] vertices = new Vector2[10] ;
			          for (int i=0 ; i<vertexCount ; i++)
			          {
			        	  vertices[i] = new Vector2() ;
			        	  polygon.getVertex(i,vertices[i]);
			        	  vertices[i].set(body.getWorldPoint(vertices[i])) ;
			          }
			          // The star position is divided by 32 so it is compared in meters, like the
			          // vertices. Once collected, the star stays collected for the rest of the
			          // run.
			          if (m_bGetStar == 0 && PointInPoly(vertices , vertexCount , CGPoint.make(m_gStarPos.x/32,m_gStarPos.y/32)))
			        	  m_bGetStar = 1 ;
	             }

		         if (!m_bGameEnd && sprite.getTag() == Man)
		         {
		        	 // The man has fallen off the screen when his sprite goes below 0 or above
		        	 // twice the screen height. This only counts while the level is still
		        	 // undecided.
		        	 if (sprite.getPosition().y > Global.g_sScreenSize.height*2 || 
		        		 sprite.getPosition().y < 0)
		        		 GameFail() ;
		         }

		         // Any non-Black body beyond the same bounds is destroyed and counted as removed,
		         // the man included; Black anchors are never removed here.
		         if (sprite.getTag() != Black && (sprite.getPosition().y > Global.g_sScreenSize.height*2 || sprite.getPosition().y < 0))
		         {
		        	  world.destroyBody(body) ;
		        	  m_iDestoryBrickCount ++ ;
		              m_lDestroyCountLabel.setString(String.format("%d/%d" , m_iDestoryBrickCount , m_iBrickCount)) ;
		        	  // The end flag keeps a removal after a win or a failure from starting the
		        	  // checking bar again.
		        	  if (!m_bGameEnd && m_iDestoryBrickCount == m_iBrickCount)
		        	  	GameEnd() ; 	  
		        	  removeChild(sprite,true) ;
		         }
		         
		         // This block runs inside the per-body loop, so the star frame advances once per
		         // body each frame and cycles through 1 to 52.
		         if (m_bGetStar>0)
		        	 removeChild(m_sStarSprite,true) ;
		         else
		         {
		        	 m_iStarAnimationCount = (m_iStarAnimationCount%52)+1 ;
		        	 m_sStarSprite.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(String.format("Star%04d.png" , m_iStarAnimationCount)));		        	 
		        	 m_sStarSprite.setScaleX(Global.g_fScaleX*Global.g_fScale);
		        	 m_sStarSprite.setScaleY(Global.g_fScaleY*Global.g_fScale);
		        	 m_sStarSprite.setPosition(m_gStarPos.x , m_gStarPos.y);
		         }
	        }
        }
	}
	
	// true when the point is not on both sides of the polygon's edges (inside or on a convex polygon)
	public boolean PointInPoly(Vector2[] Vertex , int Count , CGPoint Pos)
	{
		boolean Flag1 = false , Flag2 = false ;
		
		// Computes the sign of the cross product for each edge. For the unit square
		// (0,0),(1,0),(1,1),(0,1), the point (0.5,0.5) gives +0.5 on every edge and is inside. The
		// point (2,0.5) gives +0.5 on the first edge and -1 on the second, so both flags are set
		// and it is outside.
		for (int i=0 ; i<Count ; i++)
		{
			 Vector2 v1 = Vertex[i] , v2 = Vertex[(i+1)%Count];
			 if ((Pos.x-v1.x)*(Pos.y-v2.y)-(Pos.y-v1.y)*(Pos.x-v2.x) > 0)
				 Flag1 = true ;
			 if ((Pos.x-v1.x)*(Pos.y-v2.y)-(Pos.y-v1.y)*(Pos.x-v2.x) < 0)
				 Flag2 = true ;
		}
		
		// With a Count of 0, neither flag is set and the result is true.
		return !(Flag1 && Flag2) ;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
	    CGPoint touchLocation = CGPoint.make(event.getX(),event.getY());
		// Screen touch coordinates have y growing downward; converting to GL coordinates makes y
		// grow upward, matching the sprites.
		touchLocation = CCDirector.sharedDirector().convertToGL(touchLocation);

		// Dividing by 32 puts the touch in meters, the same units as the body vertices.
		touchLocation.x /= 32.0f ;
		touchLocation.y /= 32.0f ;
		
        Array<Body> bodies = new Array<Body>() ;
        world.getBodies(bodies) ;
        Iterator<Body> arraybody = bodies.iterator() ;
		while (arraybody.hasNext())
		{
			Body body = arraybody.next() ;
	        CCSprite sprite = (CCSprite)body.getUserData();
	        // Only Green, Yellow and Blue/Fly bodies can be tapped away; Black anchors and the man
	        // are never removed by a touch.
	        if (sprite.getTag() != Black && sprite.getTag() != Man)
	        {
		        PolygonShape polygon = (PolygonShape)body.getFixtureList().get(0).getShape();		             
		        int vertexCount = polygon.getVertexCount() ;
		        Vector2[] vertices = new Vector2[10] ;
		        for (int i=0 ; i<vertexCount ; i++)
		        {
		      	  vertices[i] = new Vector2() ;
		      	  polygon.getVertex(i,vertices[i]);
		      	  vertices[i].set(body.getWorldPoint(vertices[i])) ;
		        }
		        if (PointInPoly(vertices , vertexCount , touchLocation))
		        {
		      	  	Global.BreakBricksMusic.start() ;
					// Each successful tap is counted, which lowers the untapped-removal bonus in
					// GameSuccess by 1000.
					m_iMouseClick ++ ;
					world.destroyBody(body) ;
					removeChild(sprite, true) ;
					m_iDestoryBrickCount ++ ;
					m_lDestroyCountLabel.setString(String.format("%d/%d" , m_iDestoryBrickCount , m_iBrickCount)) ;
					// The tap that removes the last counted brick starts the checking bar, unless
					// the level is already decided.
					if (!m_bGameEnd && m_iDestoryBrickCount == m_iBrickCount)
						GameEnd() ;
				
					// At most one brick is removed per touch: the first hit in the order getBodies
					// returns.
					break ;
		        }
	        }
		}
		
		
		
        // The base layer's handling still runs after the tap test.
        return super.ccTouchesBegan(event) ;
	}

}
