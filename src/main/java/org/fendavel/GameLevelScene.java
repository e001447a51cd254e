/*
 * Builds the level-select screen: a scaled background, a total-score label, a 6-by-4 grid of level
 * buttons and Back/Create buttons. The constructor first loads saved progress into Global. It then
 * sets Global.g_nLock before createMenu reads it, and restarts the background music. createMenu
 * computes the grid positions once into m_gLevelButtonsPos, and every number, star, button menu
 * and lock bar is placed from that table. Each level button calls one of the onGamePlayN handlers
 * by method name; the handler records the chosen level in Global.g_nCurrentLevel and fades to a
 * new GamePlayScene.
 */
package org.fendavel;

import android.content.SharedPreferences;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

//
// 步骤
//
// 1.创建了布局的背景图片
// 2.创建总分的显示（全局变量 g_nTotalScore)
// 3.创建关卡选择的菜单（6*4的布局）
// 4.添加"返回"和"创建"按键
//
//

public class GameLevelScene extends CCLayer
{
  /**
   * Built once in the constructor from the loaded total. Nothing shown here updates it later, so a
   * new total appears only when the scene is built again.
   */
  CCLabel m_lblTotalScore;
  
  CCMenuItemSprite m_pBackItem;
  CCSprite m_pBackSprite;
  
  CCMenuItemSprite m_pSubmitItem;
  
  CCMenuItemToggle m_pMusicItem;
  CCMenuItemToggle m_pSoundItem;
  CCMenuItemSprite m_pMoreGameItem;
  
  CCMenu m_pMainMenu;
  CCMenu m_pLevelsMenu;
  
  CGSize m_winSize;

  
  
  
  public GameLevelScene(){
	  setIsTouchEnabled(true);
	  setIsAccelerometerEnabled(true);
	  
	  // The background is centered on the real screen size and stretched per axis by g_fScale
	  // times g_fScaleX or g_fScaleY.
	  CCSprite m_background = CCSprite.sprite("LevelScene.png");
	  m_background.setScaleX(Global.g_fScale*Global.g_fScaleX);
	  m_background.setScaleY(Global.g_fScale*Global.g_fScaleY); 
	  m_background.setPosition(Global.g_sScreenSize.width/2, Global.g_sScreenSize.height/2);
      addChild(m_background);
      
      //Global变量初始化
      Global.g_nTotalScore = 0;
      
      //清零 g_nHighScore 和 g_nHighStar数组
      for(int i=1;i<25;i++){
  		Global.g_nHighScore[i] = 0;
  		Global.g_nHighStar[i] = 0;
  		
  	  }
	  
  	  // Overwrites g_nLock, g_nTotalScore and entries 1–24 of both arrays just cleared, using
  	  // saved values or their defaults. It must run before the label below is formatted, because
  	  // that label reads g_nTotalScore once at creation.
  	  loadUserInfo();
      
      //总分显示
  	  m_lblTotalScore = CCLabel.makeLabel(String.format("TotalScore: %d", Global.g_nTotalScore), "AmericanTypewriter", 14);
  	  m_lblTotalScore.setColor(ccColor3B.ccc3(0, 0, 0));
  	  m_lblTotalScore.setScale(Global.g_fScaleX);
  	  // Positions are design coordinates scaled per axis. y grows upward in cocos2d, so y=448 is
  	  // near the top of the design height of 480.
  	  m_lblTotalScore.setPosition(550*Global.g_fScaleX, 448*Global.g_fScaleY);
  	  addChild(m_lblTotalScore);
  	 
      //解锁全部关卡
  	  Global.g_nLock = 24;

  	  // createMenu reads g_nLock, so the value set just above must come first. With 24, every
  	  // level index 0–23 passes its i < g_nLock test.
  	  createMenu();
  	  
  	    // 背景音乐播放
  		
  		Global.BackGroundMusic.stop();
  		// Both looping players are stopped so they are idle; InitMusic then releases idle players
  		// and builds fresh ones. As a result, the start below plays a new looping background track
  		// at the volume Mute chose.
  		Global.PlayMusic.stop();
		Global.InitMusic();
		Global.BackGroundMusic.start();
  	 
  	  
  	  
  }
  
  //退出时释放子节点
  @Override
  public void onExit(){
  	  // Removes the children with cleanup before the base onExit, so the sprites, labels and menus
  	  // built here are dropped when the scene is replaced.
  	  removeAllChildren(true);
  	  super.onExit();
  }
  
  /**
   * Reads progress from the private "Fendavel.info" preferences. The keys must match the copy in
   * HighScoreLayer. With nothing saved, Lock is 1 (only level 1 open) and all scores and stars are
   * 0. Arrays are 1-based; index 0 is unused.
   */
  public static void loadUserInfo(){
	    // Mode 0 is Context.MODE_PRIVATE. The director's activity must already exist for this
	    // call.
	    SharedPreferences _sharedPref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Fendavel.info", 0);

		Global.g_nLock = _sharedPref.getInt("Lock", 1);
		Global.g_nTotalScore = _sharedPref.getInt("TotalScore", 0);

		for(int i=1;i<25;i++){
			Global.g_nHighScore[i] = _sharedPref.getInt("HighScore"+ i, 0);
			Global.g_nHighStar[i] = _sharedPref.getInt("HighStar"+ i, 0);
		}
  }
  
  // 关卡格子的座标
  CGPoint[][] m_gLevelButtonsPos =new CGPoint[7][6];  //7*6
  /**
   * Level index i (0-based) sits at row i / MAX_LEVEL_COLS and column i % MAX_LEVEL_COLS of
   * m_gLevelButtonsPos, which createMenu fills for rows 0–3 only. MAX_LEVEL_COUNT has to equal
   * rows times columns and match the 24 onGamePlayN handlers.
   */
  int MAX_LEVEL_COLS =6;
  int MAX_LEVEL_ROWS =4;
  int MAX_LEVEL_COUNT =24;
  
  public void createMenu()
  {
  	// Design-space span of the grid: column centers run from x=169 to 465, and row offsets run
  	// from 92 to 336, measured down from the top.
  	float start_posX =169;
  	float end_posX =465;
  	float start_posY =92.0f;
  	float end_posY =336.0f;
  	
  	// Spacing divides the span by the gaps between cells, not by the cell count: fX = 296/5 = 59.2
  	// and fY = 244/3 ≈ 81.33. This puts the first and last column or row exactly on the start and
  	// end values. A single column or row would make the divisor 0 and the spacing infinite.
  	float fX = Math.abs((start_posX- end_posX) / (MAX_LEVEL_COLS - 1));
	float fY = Math.abs((start_posY- end_posY) / (MAX_LEVEL_ROWS - 1));
	
  	// 最多6列,4行
  	for(int k = 0;k < MAX_LEVEL_ROWS;k++)
  	{
  		for(int j = 0;j < MAX_LEVEL_COLS;j++)
  		{
  			
  			
  			// 480 minus the design y turns a top-down layout into cocos2d's bottom-up axis. Before
  			// scaling, row 0 sits at y=388 and row 3 at 480−92−244=144. For example, level 14
  			// (i=13) is row 2, column 1, at about (228.2, 225.3).
  			m_gLevelButtonsPos[k][j] = CGPoint.make((j * fX + start_posX)*Global.g_fScaleX, (480 - start_posY - k * fY)*Global.g_fScaleY);
  	
  			
  		}
  	}
  	
  	// Sums the saved star counts of unlocked levels; the value is overwritten below before the
  	// lock-bar test uses it.
  	int cntStar = 0;
  	for(int i = 0;i < MAX_LEVEL_COUNT;i++)
  	{
  		
  		CCSprite spriteNormal;
  		CCSprite spriteSelected;
  		
  		// 判断关卡是否被锁,是否达到开通条件
  		if (i < Global.g_nLock)
  		{	
  			// Unlocked cell: button images plus a level number drawn at z 10, above the button
  			// menus added at z 1.
  			spriteNormal = CCSprite.sprite("btn_pass_no.png");
  			spriteSelected = CCSprite.sprite("btn_pass_ptr.png");
  			
  			// 关卡number
  			CCLabel number = CCLabel.makeLabel(String.format("%d", i + 1), "AmericanTypewriter", 14);
  			number.setScale(Global.g_fScaleY*Global.g_fScale*0.9f);
  			number.setPosition(m_gLevelButtonsPos[i/MAX_LEVEL_COLS][i%MAX_LEVEL_COLS]);
  			addChild(number, 10);
  			
  			// 评星
  			CCSprite sprite= CCSprite.sprite("LevelStar.png");
  			sprite.setScale(Global.g_fScaleX*Global.g_fScale);
  			// The star sits 20 scaled units right of and above the cell center, at the button's
  			// corner. It is added only when the level has at least one saved star.
  			sprite.setPosition(m_gLevelButtonsPos[i/MAX_LEVEL_COLS][i%MAX_LEVEL_COLS].x+20*Global.g_fScaleX, m_gLevelButtonsPos[i/MAX_LEVEL_COLS][i%MAX_LEVEL_COLS].y+20*Global.g_fScaleX);
  			if(Global.g_nHighStar[i+1]>0)
  				addChild(sprite, 10);

  			// g_nHighStar is 1-based, hence i+1 for the 0-based level index.
  			cntStar += Global.g_nHighStar[i+1];
  		
  		}
  		else
  		{
  			// A locked cell shows lock.png in both states but still gets the same onGamePlayN
  			// callback, so only its image differs.
  			spriteNormal = CCSprite.sprite("lock.png");
  			spriteSelected = CCSprite.sprite("lock.png");
  			
  			
  		}
  		
  		// 按钮回调按名字调用 onGamePlay1 ... onGamePlay24
  		CCMenuItemSprite tempMenuSprite = CCMenuItemSprite.item(spriteNormal, spriteSelected, this, String.format("onGamePlay%d",i+1));
  		// The callback is looked up by name on this object. Renaming an onGamePlayN method or
  		// making it non-public would break its button. Each button gets its own single-item menu
  		// so that it can be placed directly on its grid point.
  		tempMenuSprite.setScaleX(Global.g_fScaleX*Global.g_fScale*0.9f);
  		tempMenuSprite.setScaleY(Global.g_fScaleY*Global.g_fScale*0.9f);
  		CCMenu menu = CCMenu.menu(tempMenuSprite);
  		menu.setPosition(m_gLevelButtonsPos[i/MAX_LEVEL_COLS][i%MAX_LEVEL_COLS]);
  		
  		addChild(menu, 1);
   	}
  	
  // 星星计数固定为100，不显示锁条
  	cntStar = 100;

  	// Thresholds: with fewer than 6 stars, both the 13–18 and 19–24 rows get a bar; with 6 to 11,
  	// only the 19–24 row does; with 12 or more, no bar is drawn.
  	if(cntStar<6)  //添加零星锁
  	{

  		CCSprite lockBar13_18=CCSprite.sprite("lock_bar.png");
  		lockBar13_18.setScaleX(Global.g_fScaleX*Global.g_fScale);
  		lockBar13_18.setScaleY(Global.g_fScaleY*Global.g_fScale);
  		// Any column of row 2 gives that row's y. x=316 lies near the middle of the 169–465 column
  		// span, and the locks at 80 and 558 flank it on both sides.
  		lockBar13_18.setPosition(316*Global.g_fScaleX, m_gLevelButtonsPos[2][1].y);  //13-18行的锁条
  		addChild(lockBar13_18, 2);
  		
  		CCSprite rightLock=CCSprite.sprite("lock.png");
  		rightLock.setScaleX(Global.g_fScaleX*Global.g_fScale);
  		rightLock.setScaleY(Global.g_fScaleY*Global.g_fScale);
  		rightLock.setPosition(558*Global.g_fScaleX, m_gLevelButtonsPos[2][1].y );  //13-18行的右侧锁
  		addChild(rightLock, 2);
  		
  		CCSprite leftLock=CCSprite.sprite("lock.png");
  		leftLock.setScaleX(Global.g_fScaleX*Global.g_fScale);
  		leftLock.setScaleY(Global.g_fScaleY*Global.g_fScale);
  		leftLock.setPosition(80*Global.g_fScaleX, m_gLevelButtonsPos[2][1].y );  //13-18行的左侧锁
  		addChild(leftLock, 2);
  	  	
  		//字说明
  		CCLabel m_lbl13_18 = CCLabel.makeLabel("Collect 6 Stars To Unlock Level 13 - 18", "AmericanTypewriter", 18);
  	  	m_lbl13_18.setColor(ccColor3B.ccc3(255, 255, 255));
  	  	m_lbl13_18.setScale(Global.g_fScaleX);
  	  	m_lbl13_18.setPosition(316*Global.g_fScaleX, m_gLevelButtonsPos[2][1].y);
  	  	// The text is at z 3, above the bar at z 2, so it reads on top of the bar.
  	  	addChild(m_lbl13_18, 3);
	  	


  		CCSprite lockBar19_24=CCSprite.sprite("lock_bar.png");
  		lockBar19_24.setScaleX(Global.g_fScaleX*Global.g_fScale);
  		lockBar19_24.setScaleY(Global.g_fScaleY*Global.g_fScale);
  		// Row 3 holds levels 19–24.
  		lockBar19_24.setPosition(316*Global.g_fScaleX, m_gLevelButtonsPos[3][1].y);  //19-24行的锁条
  		addChild(lockBar19_24, 2);
  		
	  	//字说明
	  	CCLabel m_lbl19_24 = CCLabel.makeLabel("Collect 12 Stars To Unlock Level 19 - 24", "AmericanTypewriter", 18);
	  	m_lbl19_24.setColor(ccColor3B.ccc3(255, 255, 255));
	  	m_lbl19_24.setScale(Global.g_fScaleX);
	  	m_lbl19_24.setPosition(316*Global.g_fScaleX, m_gLevelButtonsPos[3][1].y);
	  	addChild(m_lbl19_24, 3);
	  	

  	}
  	else if(cntStar<12)
  	{ 
  	

		// This is the same row-3 bar as in the first branch, now with the two side locks that the
		// first branch draws only for row 2.
		CCSprite lockBar19_24=CCSprite.sprite("lock_bar.png");
  		lockBar19_24.setScaleX(Global.g_fScaleX*Global.g_fScale);
  		lockBar19_24.setScaleY(Global.g_fScaleY*Global.g_fScale);
  		lockBar19_24.setPosition(316*Global.g_fScaleX, m_gLevelButtonsPos[3][1].y);  //19-24行的锁条
  		addChild(lockBar19_24, 2);
  		
  		CCSprite rightLock=CCSprite.sprite("lock.png");
  		rightLock.setScaleX(Global.g_fScaleX*Global.g_fScale);
  		rightLock.setScaleY(Global.g_fScaleY*Global.g_fScale);
  		rightLock.setPosition(558*Global.g_fScaleX, m_gLevelButtonsPos[3][1].y);  //19-24行的右侧锁
  		addChild(rightLock, 2);
  		
  		CCSprite leftLock=CCSprite.sprite("lock.png");
  		leftLock.setScaleX(Global.g_fScaleX*Global.g_fScale);
  		leftLock.setScaleY(Global.g_fScaleY*Global.g_fScale);
  		leftLock.setPosition(80*Global.g_fScaleX, m_gLevelButtonsPos[3][1].y);  //19-24行的左侧锁
  		addChild(leftLock, 2);
	  	
	  	//字说明
	  	CCLabel m_lbl19_24 = CCLabel.makeLabel("Collect 12 Stars To Unlock Level 19 - 24", "AmericanTypewriter", 18);
	  	m_lbl19_24.setColor(ccColor3B.ccc3(255, 255, 255));  
	  	m_lbl19_24.setScale(Global.g_fScaleX);
	  	m_lbl19_24.setPosition(316*Global.g_fScaleX, m_gLevelButtonsPos[3][1].y);
	  	addChild(m_lbl19_24, 3);

  	}
   	// 系统按钮Back，Create
  	onBackBtn(217, 418);
  	onCreateBtn(415, 423);
  	
  }  
  
  /**
   * Places the button at design point (n_x, n_y), turning y into 480 − n_y and scaling both axes.
   * The button runs onCreate by name.
   */
  public void onCreateBtn(float n_x, float n_y){

		CCSprite normal1 = CCSprite.sprite("btn_create_no.png");
		CCSprite pressed1 = CCSprite.sprite("btn_create_yes.png");
		CCMenuItemSprite item1 = CCMenuItemSprite.item(normal1, pressed1, this, "onCreate");
		item1.setScale(0.9f*Global.g_fScaleX*Global.g_fScale);
		CCMenu menu1 = CCMenu.menu(item1);
		menu1.setPosition(n_x*Global.g_fScaleX,(480-n_y)*Global.g_fScaleY);
		addChild(menu1, 10);
  }
  /**
   * Same layout as onCreateBtn, wired to onBack.
   */
  public void onBackBtn(float n_x, float n_y){

		CCSprite normal1 = CCSprite.sprite("btn_back_no.png");
		CCSprite pressed1 = CCSprite.sprite("btn_back_yes.png");
		CCMenuItemSprite item1 = CCMenuItemSprite.item(normal1, pressed1, this, "onBack");
		item1.setScale(0.9f*Global.g_fScaleX*Global.g_fScale);
		CCMenu menu1 = CCMenu.menu(item1);
		menu1.setPosition(n_x*Global.g_fScaleX,(480-n_y)*Global.g_fScaleY);
		addChild(menu1, 10);
  }
  /**
   * Only plays the click sound; it does not change the scene.
   */
  public void onCreate(){
		Global.ClickButtonMusic.start();
	}
  
  /**
   * Builds a new MainScene and fades to it over 2 seconds, then starts the click sound.
   */
  public void onBack(){
		CCScene scene =CCScene.node();
		scene.addChild(new MainScene(), 0);
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(2, scene));
		Global.ClickButtonMusic.start();
		
	}
  
  
  /**
   * Shared by every onGamePlayN. The handlers store the level before calling here, so the level is
   * already set when the new GamePlayScene is constructed.
   */
  public void onGamePlay(){
		Global.ClickButtonMusic.start();
		CCScene scene =CCScene.node();
		scene.addChild(new GamePlayScene(), 0);
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(2, scene));
		
	}
  
  /**
   * Handlers for levels 1–24. Each stores its 1-based level number, matching createMenu's i+1,
   * then hands off to onGamePlay.
   */
  public void onGamePlay1(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 1;
		onGamePlay();
	}
  public void onGamePlay2(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 2;
		onGamePlay();
	}
  public void onGamePlay3(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 3;
		onGamePlay();
	}
  public void onGamePlay4(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 4;
		onGamePlay();
	}
  public void onGamePlay5(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 5;
		onGamePlay();
	}
  public void onGamePlay6(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 6;
		onGamePlay();
	}
  public void onGamePlay7(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 7;
		onGamePlay();
	}
  public void onGamePlay8(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 8;
		onGamePlay();
	}
  public void onGamePlay9(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 9;
		onGamePlay();
	}
  public void onGamePlay10(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 10;
		onGamePlay();
	}
  public void onGamePlay11(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 11;
		onGamePlay();
	}
  public void onGamePlay12(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 12;
		onGamePlay();
	}
  public void onGamePlay13(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 13;
		onGamePlay();
	}
  public void onGamePlay14(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 14;
		onGamePlay();
	}
  public void onGamePlay15(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 15;
		onGamePlay();
	}
  public void onGamePlay16(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 16;
		onGamePlay();
	}
  public void onGamePlay17(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 17;
		onGamePlay();
	}
  public void onGamePlay18(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 18;
		onGamePlay();
	}
  public void onGamePlay19(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 19;
		onGamePlay();
	}
  public void onGamePlay20(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 20;
		onGamePlay();
	}
  public void onGamePlay21(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 21;
		onGamePlay();
	}
  public void onGamePlay22(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 22;
		onGamePlay();
	}
  public void onGamePlay23(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 23;
		onGamePlay();
	}
  public void onGamePlay24(){
		Global.ClickButtonMusic.start();
		Global.g_nCurrentLevel = 24;
		onGamePlay();
	}
  
}
