/*
 * Checks the main menu, the music toggle, the high-score and level-select screens, and how window
 * focus drives the music players. Taps use the 640x480 layout. Screens reached through a scene
 * change are idled about 2.1 s before they are looked up. Volumes are read through Robolectric's
 * shadow of each shared player in Global.
 */
package org.fendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.List;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class MenuTest extends GameHost {
	/**
	 * Labels are left out because CCLabel extends CCSprite, so sprite counts hold only images.
	 */
	static int count(CCNode parent, Class<?> type) {
		int n = 0;
		for (CCNode node : parent.getChildren())
			if (type.isInstance(node) && !(node instanceof CCLabel))
				n++;
		return n;
	}

	static void assertVolume(float volume) {
		// Each of the six shared players must have the same left volume.
		for (MediaPlayer p : new MediaPlayer[] {Global.BackGroundMusic, Global.PlayMusic, Global.ClickButtonMusic,
				Global.VictorMusic, Global.FailMusic, Global.BreakBricksMusic})
			assertEquals(volume, shadowOf(p).getLeftVolume(), 0);
	}

	@Test
	public void focusLossStopsTracksAndFocusGainRestartsBackground() {
		controller.windowFocusChanged(false);
		assertFalse(Global.BackGroundMusic.isPlaying() || Global.PlayMusic.isPlaying());
		MediaPlayer old = Global.BackGroundMusic;
		// Regaining focus makes a new background player rather than resuming the old one.
		controller.windowFocusChanged(true);
		assertNotSame(old, Global.BackGroundMusic);
		assertTrue(Global.BackGroundMusic.isPlaying());
	}

	@Test
	public void mainMenuHasItsButtonsAndFlyingCycleRestartsAfterTick107() {
		MainScene menu = layer(MainScene.class);
		assertEquals(4, count(menu, CCMenu.class));
		assertEquals(4, count(menu, CCSprite.class));
		// The button at (333, 80) plays the click but leaves the same main menu running.
		tap(333, 80);
		assertTrue(Global.ClickButtonMusic.isPlaying());
		assertSame(menu, layer(MainScene.class));
		idle(1.6);
		// The frame name is the tick count less 24, with four digits: tick 40 gives
		// flying0016.png.
		String frame = String.format("flying%04d.png", menu.int_tick_count - 24);
		assertSame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(frame), menu.m_sprite_flyingLarge.displayedFrame());
		// 3.8 s later the cycle has started again: the tick count is below 5 and x is back at 0.
		idle(3.8);
		assertTrue(menu.int_tick_count < 5);
		assertEquals(0, menu.m_sprite_flyingLarge_pos.x, 0);
	}

	@Test
	public void musicToggleMutesAndRestoresEveryPlayerIncludingLaterOnes() {
		MainScene menu = layer(MainScene.class);
		// The toggle at (614, 24) alternates: index 0 mutes every player and index 1 restores
		// them. A third tap mutes again, and the level select opened after it must still be
		// silent.
		tap(614, 24);
		assertEquals(0, menu.m_pMusicItem.selectedIndex());
		assertVolume(0);
		tap(614, 24);
		assertEquals(1, menu.m_pMusicItem.selectedIndex());
		assertVolume(1);
		tap(614, 24);
		tap(333, 147);
		assertNotNull(layer(GameLevelScene.class));
		assertVolume(0);
	}

	@Test
	public void highScoresShowSavedBestOfEachLevelInTwoColumnsAndBackReturns() {
		activity.getSharedPreferences("Fendavel.info", 0).edit().putInt("HighScore3", 1234).putInt("HighScore17", 5678).commit();
		tap(523, 147);
		idle(2.1);
		HighScoreLayer scores = layer(HighScoreLayer.class);
		List<String> labels = labels(scores);
		// Two labels per level, a name and a score, so 48 in all. Level n's name sits at index
		// 2(n-1): level 3 at 4 and level 17 at 32.
		assertEquals(48, labels.size());
		assertEquals("Level 3:", labels.get(4));
		assertEquals("1234", labels.get(5));
		assertEquals("Level 17:", labels.get(32));
		assertEquals("5678", labels.get(33));
		assertEquals("0", labels.get(1));
		// Child 1 and child 25 must be at the same height, with child 25 to the right of child 2,
		// so the list runs in two columns.
		CGPoint level13 = scores.getChildren().get(1 + 24).getPosition(), level1 = scores.getChildren().get(1).getPosition();
		assertEquals(level1.y, level13.y, 0.01);
		assertTrue(level13.x > scores.getChildren().get(2).getPosition().x);
		tap(320, 48);
		idle(2.1);
		assertNotNull(layer(MainScene.class));
	}

	@Test
	public void levelSelectShowsTotalLevelsAndStarsAndItsButtonsWork() {
		activity.getSharedPreferences("Fendavel.info", 0).edit().putInt("TotalScore", 4321).putInt("HighStar2", 1).commit();
		tap(333, 147);
		GameLevelScene levels = layer(GameLevelScene.class);
		assertTrue(labels(levels).contains("TotalScore: 4321"));
		// 24 level buttons and two more menus.
		assertEquals(24 + 2, count(levels, CCMenu.class));
		int stars = 0;
		for (CCNode node : levels.getChildren())
			if (node instanceof CCSprite && !(node instanceof CCLabel) && node.getContentSize().width == 22) {
				stars++;
				assertEquals(levels.m_gLevelButtonsPos[0][1].x + 20 * Global.g_fScaleX, node.getPosition().x, 0.01);
			}
		assertEquals(1, stars);
		// The button at (415, 57) only clicks. (217, 62) goes back to the main menu.
		tap(415, 57);
		assertTrue(Global.ClickButtonMusic.isPlaying());
		assertSame(levels, layer(GameLevelScene.class));
		tap(217, 62);
		idle(2.1);
		assertNotNull(layer(MainScene.class));
		tap(333, 147);
		levels = layer(GameLevelScene.class);
		// Button [0][4] opens level 5.
		tapAt(levels.m_gLevelButtonsPos[0][4].x, levels.m_gLevelButtonsPos[0][4].y);
		idle(2.1);
		assertTrue(labels(layer(GamePlayScene.class)).contains("Level: 5"));
	}
}
