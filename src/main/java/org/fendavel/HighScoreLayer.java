/*
 * Shows the saved best score for each of the 24 levels over a background, with a Back button that
 * returns to the main scene. The constructor reloads progress into Global before createLabel
 * formats the scores. That order matters because each label copies its value when it is made and
 * is never refreshed. Scores are laid out in two columns of twelve.
 */
package org.fendavel;

import android.content.SharedPreferences;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.ccColor3B;

public class HighScoreLayer extends CCLayer
{
  public HighScoreLayer()
  {
	  
	loadUserInfo();
	  
    setIsTouchEnabled(true);
    setIsAccelerometerEnabled(true);
    
    createSprite();
    
    createLabel();
    
    createMenu();
    
    
  }
  
  /**
   * Uses the same keys and defaults as GameLevelScene.loadUserInfo, and both write into Global. A
   * key change must be made in both methods so that each screen reads the same saved progress.
   */
  public static void loadUserInfo(){
	    SharedPreferences _sharedPref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Fendavel.info", 0);

		Global.g_nLock = _sharedPref.getInt("Lock", 1);
		Global.g_nTotalScore = _sharedPref.getInt("TotalScore", 0);

		for(int i=1;i<25;i++){
			Global.g_nHighScore[i] = _sharedPref.getInt("HighScore"+ i, 0);
			Global.g_nHighStar[i] = _sharedPref.getInt("HighStar"+ i, 0);
		}
  }
  
  public void createSprite()
  {
    CCSprite m_Sprite = CCSprite.sprite("HighScore.png");
    m_Sprite.setScaleX(Global.g_fScale* Global.g_fScaleX);
    m_Sprite.setScaleY(Global.g_fScale* Global.g_fScaleY);
    m_Sprite.setPosition(Global.g_sScreenSize.width/2, Global.g_sScreenSize.height/2);
    addChild(m_Sprite);
    
  }
  
  public void createMenu(){
	  	CCSprite spriteBackNormal = CCSprite.sprite("BackButton1.png");
	  	CCSprite spriteBackSelected = CCSprite.sprite("BackButton2.png");
	  	CCMenuItemSprite itemBack = CCMenuItemSprite.item(spriteBackNormal, spriteBackSelected, this, "onBack");
	  	itemBack.setScale(Global.g_fScale* Global.g_fScaleX);
	  	CCMenu menuBack = CCMenu.menu(itemBack);
	  	// Centered horizontally at 10% of the screen height, using the real screen size rather
	  	// than scaled design units.
	  	menuBack.setPosition(Global.g_sScreenSize.width/2, Global.g_sScreenSize.height *0.10f );
	  	addChild(menuBack);
  }
  
  // 两列显示 24 个关卡的最高分，每列 12 行
  public void createLabel()
  {
    for(int i=1;i<25;i++){
	    CCLabel levelNum = CCLabel.makeLabel( String.format("Level %d:", i), "Marker Felt", 22);
	    levelNum.setAnchorPoint(0.0f, 0.5f);
	    levelNum.setScaleX( Global.g_fScaleX);
	    levelNum.setScaleY( Global.g_fScaleY);
	    levelNum.setColor(ccColor3B.ccc3(255, 255, 255));
	    // i/13 is 0 for levels 1–12 and 1 for levels 13–24, which picks the column: x 60 or 340
	    // for names, 180 or 500 for scores. ((i−1)%12+1) gives the row 1–12, so levels 1 and 13
	    // sit at y=394 and levels 12 and 24 at y=108 before scaling. Anchor (0, 0.5) makes each
	    // label start at its x.
	    levelNum.setPosition((i/13*280+60)* Global.g_fScaleX,(420-((i-1)%12+1)*26)* Global.g_fScaleY);
	    addChild(levelNum);
    	
	    // Reads g_nHighScore as loaded in the constructor; it shows 0 when nothing is saved for
	    // the level.
	    CCLabel levelScore = CCLabel.makeLabel( String.format("%d", Global.g_nHighScore[i]), "Marker Felt", 22);
	    levelScore.setAnchorPoint(0.0f, 0.5f);
	    levelScore.setScaleX( Global.g_fScaleX);
	    levelScore.setScaleY( Global.g_fScaleY);
	    levelScore.setColor(ccColor3B.ccc3(255, 255, 255));
	    levelScore.setPosition((i/13*320+180)*Global.g_fScaleX,(420-((i-1)%12+1)*26)*Global.g_fScaleY);
	    addChild(levelScore);
    }
    
  }
  
  public void onBack(){
	  	// Plays the click, then fades over 2 seconds to a new MainScene.
	  	Global.ClickButtonMusic.start();
		CCScene scene =CCScene.node();
		scene.addChild(new MainScene(), 0);
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(2, scene));
	}
}
