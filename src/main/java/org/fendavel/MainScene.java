/*
 * Main menu layer. It derives screen scale factors from a 640x480 design size, draws two stacked
 * backgrounds, the start, create and high-score buttons and a music toggle, then starts background
 * music. A timer calls startAnim to fly two sprites diagonally across the screen, cycling frames
 * from the shared sprite frame cache, which MainActivity has to fill first. Each button plays the
 * click sound; start switches to GameLevelScene and high score fades to HighScoreLayer.
 */
package org.fendavel;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;

public class MainScene extends CCLayer {
	CCSprite m_background;
	CCSprite m_background1;
	CCMenuItem m_btnStart;

	CCMenuItemToggle m_pMusicItem;
	CCMenu m_pMainMenu;
	CCMenu m_pLevelsMenu;
	CCSprite m_pBackSprite;

	CCSprite m_sprite_flyingLarge;
	CCSprite m_sprite_flyingSmall;

	/**
	 * Positions in screen pixels that startAnim advances each tick: the large sprite moves up and
	 * right, the small one up and left from the right edge.
	 */
	CGPoint m_sprite_flyingLarge_pos = new CGPoint();
	CGPoint m_sprite_flyingSmall_pos = new CGPoint();
	int flying_tag_b;
	int flying_tag_s;
	/**
	 * Timer ticks since the last cycle reset; startAnim sets it back to 0 after tick 106.
	 */
	int int_tick_count;
	int k;

	/**
	 * Global screen metrics are set before createBackground, because every position and scale
	 * there is multiplied by g_fScaleX or g_fScaleY.
	 */
	public MainScene() {
		Global.g_sScreenSize = CCDirector.sharedDirector().displaySize();

		Global.g_fScale = 1.0f;
		// For example, an 800x480 display gives g_fScaleX 1.25 and g_fScaleY 1.0.
		Global.g_fScaleX = Global.g_sScreenSize.width / 640.0f;
		Global.g_fScaleY = Global.g_sScreenSize.height / 480.0f;
		Global.g_nCurrentLevel = 1;
		Global.g_nLock = 1;

		setIsTouchEnabled(true);
		setIsAccelerometerEnabled(true);
		createBackground();
		Global.BackGroundMusic.stop();
		Global.PlayMusic.stop();
		Global.InitMusic();
		Global.BackGroundMusic.start();
	}    

	/************************************************************************/
	/* override CCLayer                                                     */
	/************************************************************************/    
	@Override
	public void onExit() {
		// The cleanup flag also stops the actions and schedules of each child as it is removed.
		removeAllChildren(true);    	
		super.onExit();
	}


	/************************************************************************/
	/* create impl                                                          */
	/************************************************************************/    
	public void createBackground() {
		// background2 is added first, so background1, added next at the same z-order, draws over
		// it.
		m_background = CCSprite.sprite("background2.png");
		m_background.setScaleX(Global.g_fScale * Global.g_fScaleX);
		m_background.setScaleY(Global.g_fScale * Global.g_fScaleY);
		m_background.setPosition(Global.g_sScreenSize.width / 2,
				Global.g_sScreenSize.height / 2);
		addChild(m_background);

		m_background1 = CCSprite.sprite("background1.png");
		m_background1.setScaleX(Global.g_fScale * Global.g_fScaleX);
		m_background1.setScaleY(Global.g_fScale * Global.g_fScaleY);
		m_background1.setPosition(Global.g_sScreenSize.width / 2,
				Global.g_sScreenSize.height / 2);

		addChild(m_background1);
		// The button menus use z-order 10, above the backgrounds, the flying sprites at 0 and the
		// music menu at 1.
		onCreateBtn();
		onStartBtn();
		onhighScoreBtn();

		m_sprite_flyingLarge = new CCSprite();
		m_sprite_flyingLarge.setDisplayFrame(CCSpriteFrameCache
				.sharedSpriteFrameCache().spriteFrameByName("flying0001.png"));
		m_sprite_flyingSmall = new CCSprite();
		m_sprite_flyingSmall.setDisplayFrame(CCSpriteFrameCache
				.sharedSpriteFrameCache().spriteFrameByName("flying0001.png"));

		addChild(m_sprite_flyingLarge);
		addChild(m_sprite_flyingSmall);

		// At one tick per 0.05 s, a 107-tick flight cycle lasts about 5.35 s.
		schedule("startAnim", 0.05f);

		// Start points sit 50 pixels below the screen; later cycles reset y to 0 instead.
		m_sprite_flyingSmall_pos.x = 640 * Global.g_fScaleX;
		m_sprite_flyingSmall_pos.y = -50;
		m_sprite_flyingLarge_pos.x = -50;
		m_sprite_flyingLarge_pos.y = -50;

		CCSprite spriteMusicOnNormal = CCSprite.sprite("music_on.png");
		CCSprite spriteMusicOnSelected = CCSprite.sprite("music_on_up.png");

		CCSprite spriteMusicOffNormal = CCSprite.sprite("music_off.png");
		CCSprite spriteMusicOffSelected = CCSprite.sprite("music_off_up.png");

		CCMenuItemSprite musicOnItem = CCMenuItemSprite.item(
				spriteMusicOnNormal, spriteMusicOnSelected);
		CCMenuItemSprite musicOffItem = CCMenuItemSprite.item(
				spriteMusicOffNormal, spriteMusicOffSelected);
		// Index 0 is the off item and index 1 the on item, matching how g_bVolumeFlag is mapped
		// below and read in onMusic.
		m_pMusicItem = CCMenuItemToggle.item(this, "onMusic", musicOffItem,
				musicOnItem);
		m_pMusicItem.setScale(Global.g_fScale * Global.g_fScaleX);

		// In 640x480 design units, 614,24 puts the toggle near the lower-right corner.
		m_pMusicItem.setPosition(614 * Global.g_fScaleX, 24 * Global.g_fScaleY);

		if (Global.g_bVolumeFlag)
			m_pMusicItem.setSelectedIndex(1);
		else
			m_pMusicItem.setSelectedIndex(0);

		m_pMainMenu = CCMenu.menu(m_pMusicItem);
		// With the menu at the origin, the item position above acts directly as a layer
		// coordinate.
		m_pMainMenu.setPosition(0, 0);

		addChild(m_pMainMenu, 1);

	}

	/**
	 * The toggle has already switched when this runs, so selectedIndex is the new state; the flag
	 * is stored before Global.Mute in both branches.
	 */
	public void onMusic() {
		Global.ClickButtonMusic.start();
		if (m_pMusicItem.selectedIndex() == 1) {
			Global.g_bVolumeFlag = true;
			Global.Mute();
		} else {
			Global.g_bVolumeFlag = false;
			Global.Mute();
		}
	}

	/**
	 * Frame names and start times come only from int_tick_count; positions accumulate across ticks
	 * until the reset at the end.
	 */
	public void startAnim(float dt) {
		int_tick_count++;

		int int_frame;

		// The large sprite starts moving at tick 25, with int_frame = 1.
		int_frame = int_tick_count - 24;
		if (int_frame > 0) {
			m_sprite_flyingLarge_pos.x += 10.0f * Global.g_fScaleX;
			m_sprite_flyingLarge_pos.y += 10.0f * Global.g_fScaleY;
			String str;
			// For example, int_frame 7 gives "flying0007.png" and 15 gives "flying0015.png". Values
			// above 20 fall back to the first frame.
			if (int_frame < 10)
				str = String.format("flying000%d.png", int_frame);
			else if (int_frame < 21)
				str = String.format("flying00%d.png", int_frame);
			else
				str = "flying0001.png";
			m_sprite_flyingLarge
					.setDisplayFrame(CCSpriteFrameCache
							.sharedSpriteFrameCache().spriteFrameByName(str));
			// Half the small sprite's scale.
			m_sprite_flyingLarge.setScale(0.5f * Global.g_fScaleX
					* Global.g_fScale);
			m_sprite_flyingLarge.setPosition(m_sprite_flyingLarge_pos);
		}

		// The small sprite starts 24 ticks later, at tick 49. At tick 60 its int_frame is 12
		// (flying0012.png), while the large sprite's int_frame of 36 falls back to flying0001.png.
		int_frame = int_tick_count - 48;
		if (int_frame > 0) {

			m_sprite_flyingSmall_pos.x -= 10.0f * Global.g_fScaleX;
			m_sprite_flyingSmall_pos.y += 10.0f * Global.g_fScaleY;
			String str;
			if (int_frame < 10)
				str = String.format("flying000%d.png", int_frame);
			else if (int_frame < 21)
				str = String.format("flying00%d.png", int_frame);
			else
				str = "flying0001.png";
			m_sprite_flyingSmall
					.setDisplayFrame(CCSpriteFrameCache
							.sharedSpriteFrameCache().spriteFrameByName(str));
			m_sprite_flyingSmall.setScale(1.0f * Global.g_fScaleX
					* Global.g_fScale);
			// Flipped horizontally to face left, the way it moves.
			m_sprite_flyingSmall.setFlipX(true);
			m_sprite_flyingSmall.setPosition(m_sprite_flyingSmall_pos);
		}

		// At tick 107 the large sprite has made 83 steps and the small one 59, and both return to
		// their start edges.
		if (int_tick_count > 106) {
			int_tick_count = 0;
			m_sprite_flyingLarge_pos.x = 0;
			m_sprite_flyingLarge_pos.y = 0;
			m_sprite_flyingSmall_pos.x = 640 * Global.g_fScaleX;
			m_sprite_flyingSmall_pos.y = 0;
		}

	}

	/**
	 * Each button helper builds a one-item menu placed in scaled design units; the selector string
	 * names the handler method on this layer.
	 */
	public void onStartBtn() {

		CCSprite normal1 = CCSprite.sprite("btn_start_no.png");
		CCSprite pressed1 = CCSprite.sprite("btn_start_yes.png");

		CCMenuItemSprite item1 = CCMenuItemSprite.item(normal1, pressed1,
				this, "onStart");
		item1.setScale(1 * Global.g_fScaleX * Global.g_fScale);
		CCMenu menu1 = CCMenu.menu(item1);

		menu1.setPosition(333 * Global.g_fScaleX, 147 * Global.g_fScaleY);
		addChild(menu1, 10);

	}
	/**
	 * On the start button's row at x 144, and it only plays the click sound.
	 */
	public void onCheatsBtn() {
		CCSprite normal1 = CCSprite.sprite("btn_chest_no.png");
		CCSprite pressed1 = CCSprite.sprite("btn_chest_yes.png");

		CCMenuItemSprite item1 = CCMenuItemSprite.item(normal1, pressed1,
				this, "DefaultFunction");
		item1.setScale(1 * Global.g_fScaleX * Global.g_fScale);
		CCMenu menu1 = CCMenu.menu(item1);

		menu1.setPosition(144 * Global.g_fScaleX, 147 * Global.g_fScaleY);
		addChild(menu1, 10);

	}

	/**
	 * Placed below the start button, at design y 80.
	 */
	public void onCreateBtn() {
		CCSprite normal1 = CCSprite.sprite("btn_create_no.png");
		CCSprite pressed1 = CCSprite.sprite("btn_create_yes.png");

		CCMenuItemSprite item1 = CCMenuItemSprite.item(normal1, pressed1,
				this, "DefaultFunction");
		item1.setScale(1 * Global.g_fScaleX * Global.g_fScale);
		CCMenu menu1 = CCMenu.menu(item1);

		menu1.setPosition(333 * Global.g_fScaleX, 80 * Global.g_fScaleY);
		addChild(menu1, 10);

	}

	/**
	 * Sits right of the start button on the same row, at design x 523.
	 */
	public void onhighScoreBtn() {
		CCSprite normal1 = CCSprite.sprite("btn_highScore_no.png");
		CCSprite pressed1 = CCSprite.sprite("btn_highScore_yes.png");

		CCMenuItemSprite item1 = CCMenuItemSprite.item(normal1, pressed1,
				this, "onhighScore");
		item1.setScale(1 * Global.g_fScaleX * Global.g_fScale);
		CCMenu menu1 = CCMenu.menu(item1);

		menu1.setPosition(523 * Global.g_fScaleX, 147 * Global.g_fScaleY);
		addChild(menu1, 10);
	}

	/**
	 * Handler for buttons with no action of their own.
	 */
	public void DefaultFunction() {
		Global.ClickButtonMusic.start();
	}

	public void onStart() {
		Global.ClickButtonMusic.start();
		CCScene scene = CCScene.node();
		scene.addChild(new GameLevelScene(), -1);
		// Switches to a fresh GameLevelScene at once, with no transition.
		CCDirector.sharedDirector().replaceScene(scene);
	}

	public void onhighScore() {
		Global.ClickButtonMusic.start();
		CCScene scene = CCScene.node();
		scene.addChild(new HighScoreLayer(), 0);
		// Unlike onStart, this fades into the high-score layer over two seconds.
		CCDirector.sharedDirector().replaceScene(
				CCFadeTransition.transition(2.0f, scene));
	}
}
