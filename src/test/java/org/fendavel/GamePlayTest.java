/*
 * Plays levels through the level select and real taps, then checks the scene's children, its Box2D
 * bodies, its labels and the saved preferences. Each test opens a level with play, finds pieces by
 * tag with piece or body, and taps a sprite where it is drawn in GL pixels. Sprites sit at their
 * body's position times 32. Tests about scores write preferences first, so the saved bests are
 * known before play.
 */
package org.fendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.List;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class GamePlayTest extends GameHost {
	static final int GREEN = 1, YELLOW = 2, BLACK = 3, MAN = 5, FLY = 8;

	SharedPreferences prefs() {
		// Mode 0 is the private mode, and MenuTest uses the same file name.
		return activity.getSharedPreferences("Fendavel.info", 0);
	}

	/** From the level select (opened from the main menu when it runs), taps a level's button. */
	GamePlayScene play(int level) {
		// The main menu's button at (333, 147) opens the level select. The tap is skipped when the
		// level select already runs, as after tap(50, 50) in the loop over all levels.
		if (layer(MainScene.class) != null)
			tap(333, 147);
		// Buttons come in rows of six: level 8 gives row 1, column 1.
		CGPoint p = layer(GameLevelScene.class).m_gLevelButtonsPos[(level - 1) / 6][(level - 1) % 6];
		tapAt(p.x, p.y);
		// Waits out the change of scene, so the layer lookup finds the play scene.
		idle(2.02);
		return layer(GamePlayScene.class);
	}

	/**
	 * Returns the first child in z order whose tag is any of those given, or null. Labels are
	 * skipped, so only pieces match.
	 */
	static CCNode piece(GamePlayScene scene, int... tags) {
		for (CCNode node : scene.getChildren())
			for (int tag : tags)
				if (node.getTag() == tag && !(node instanceof CCLabel))
					return node;
		return null;
	}

	void tapOn(CCNode node) {
		tapAt(node.getPosition().x, node.getPosition().y);
	}

	/** Taps counted pieces until none is left. */
	void clear(GamePlayScene scene) {
		// Stops when no counted piece is left, or when the game has ended partway, so no taps land
		// on the end screen.
		for (CCNode node; (node = piece(scene, GREEN, YELLOW, 4, FLY)) != null && !scene.m_bGameEnd;)
			tapOn(node);
	}

	static Array<Body> bodies(GamePlayScene scene) {
		Array<Body> bodies = new Array<>();
		scene.world.getBodies(bodies);
		return bodies;
	}

	@Test
	public void everyLevelLoadsAndPlaysWithClockSpritesOnBodiesAndRisingBluePieces() {
		// Runs all 24 levels in one go. tap(50, 50) goes back to the level select, but not after
		// level 24, whose scene the clock checks below use.
		for (int level = 1; level <= 24; level++) {
			GamePlayScene scene = play(level);
			int counted = 0;
			for (CCNode node : scene.getChildren())
				if (node.getTag() == GREEN || node.getTag() == YELLOW || node.getTag() == 4 || node.getTag() == FLY)
					counted++;
			// With no taps yet, the counter reads 0 over the number of counted pieces found just
			// above.
			assertTrue(labels(scene).containsAll(List.of("Destroy", "Level: " + level, "0/" + counted)));
			if (level < 24)
				tap(50, 50);
		}
		GamePlayScene scene = layer(GamePlayScene.class);
		float blueY = ((CCSprite) piece(scene, FLY)).getPosition().y;
		idle(1.1);
		assertEquals("00'01\"", scene.m_lTimeLabel.getString());
		assertTrue(piece(scene, FLY).getPosition().y > blueY);
		// Each body's user data is its sprite: a body at (3, 9) must show its sprite at (96, 288).
		for (Body body : bodies(scene)) {
			CGPoint p = ((CCSprite) body.getUserData()).getPosition();
			assertEquals(body.getPosition().x * 32, p.x, 0.01);
			assertEquals(body.getPosition().y * 32, p.y, 0.01);
		}
	}

	@Test
	public void tapRemovesCountedPieceButNotBlackOrMan() {
		GamePlayScene scene = play(1);
		tapOn(piece(scene, MAN));
		tapOn(piece(scene, BLACK));
		assertEquals(0, scene.m_iDestoryBrickCount);
		// Level 1 holds 8 bodies, and tapping the man or a black piece removes none of them.
		assertEquals(8, scene.world.getBodyCount());
		CCNode yellow = piece(scene, YELLOW);
		tapOn(yellow);
		assertFalse(scene.getChildren().contains(yellow));
		assertEquals(1, scene.m_iMouseClick);
		// Level 1 has two counted pieces, so one tap gives "1/2".
		assertTrue(labels(scene).contains("1/2"));
		assertTrue(Global.BreakBricksMusic.isPlaying());
	}

	static Body body(GamePlayScene scene, int tag) {
		for (Body body : bodies(scene))
			if (((CCNode) body.getUserData()).getTag() == tag)
				return body;
		return null;
	}

	@Test
	public void tapHitsRotatedPieceWhereItShowsAndMissesBesideIt() {
		GamePlayScene scene = play(1);
		Body plank = body(scene, YELLOW);
		// A quarter turn at (3, 9) units stands the plank upright at (96, 288) px. A tap 2 units
		// to its side at (160, 288) must miss, and a tap 2 units above it at (96, 352) must hit.
		plank.setTransform(3, 9, (float) Math.PI / 2);
		tapAt(5 * 32, 9 * 32);
		assertEquals(0, scene.m_iMouseClick);
		// The transform is set again because tapAt idles, and the physics steps in that time move
		// the plank.
		plank.setTransform(3, 9, (float) Math.PI / 2);
		tapAt(3 * 32, 11 * 32);
		assertEquals(1, scene.m_iMouseClick);
		assertNull(body(scene, YELLOW));
	}

	@Test
	public void manPassingStarTakesItAndFallingGreenOnBlackIsRetagged() {
		GamePlayScene scene = play(1);
		CCNode green = piece(scene, GREEN);
		tapOn(piece(scene, YELLOW));
		idle(2);
		// After the yellow piece is gone and 2 s pass, the green piece has tag 4 and the star has
		// been taken.
		assertEquals(4, green.getTag());
		assertEquals(1, scene.m_bGetStar);
		assertFalse(scene.getChildren().contains(scene.m_sStarSprite));
	}

	@Test
	public void rotatedManTakesStarUnderItsRotatedBox() {
		GamePlayScene scene = play(1);
		// The man is placed 0.89 units to the right of the star and turned a quarter turn. The
		// star must still be taken, so the check uses the turned box.
		body(scene, MAN).setTransform(scene.m_gStarPos.x / 32 + 0.89f, scene.m_gStarPos.y / 32, (float) Math.PI / 2);
		idle(0.02);
		assertEquals(1, scene.m_bGetStar);
	}

	@Test
	public void levelCompleteScoresSavesBestAndContinuesToNextLevel() {
		// A best and a total of 5000 each. After the level's 9000, the total also reads 9000, so
		// it grew by 4000, the gap between the new best and the old one.
		prefs().edit().putInt("HighScore1", 5000).putInt("TotalScore", 5000).commit();
		GamePlayScene scene = play(1);
		clear(scene);
		// The child with tag 500 appears as soon as the last piece goes, before the score labels
		// show.
		assertNotNull(scene.getChildByTag(500));
		idle(2.5);
		assertTrue(labels(scene).containsAll(List.of("Level Score:", "x1 + 3000", "x0 + 0", "9000")));
		assertEquals(9000, prefs().getInt("HighScore1", 0));
		assertEquals(1, prefs().getInt("HighStar1", 0));
		assertEquals(9000, prefs().getInt("TotalScore", 0));
		assertEquals(24, prefs().getInt("Lock", 0));
		// Continue at (220, 38) loads level 2 into the same scene object.
		tap(220, 38);
		assertEquals(2, Global.g_nCurrentLevel);
		assertTrue(labels(scene).contains("Level: 2"));
	}

	@Test
	public void starGateAndLastLevelContinueToLevelSelectAndWorseScoreKeepsBest() {
		// This best is above what level 24 scores, 6000, so it must stay.
		prefs().edit().putInt("HighScore24", 99999).commit();
		GamePlayScene scene = play(12);
		clear(scene);
		idle(2.5);
		// From level 12 the same continue button leads back to the level select, not to level 13.
		tap(220, 38);
		assertNotNull(layer(GameLevelScene.class));
		scene = play(24);
		clear(scene);
		idle(2.5);
		assertEquals(6000, Global.g_nLevelScore);
		assertEquals(99999, prefs().getInt("HighScore24", 0));
		tap(310, 204);
		assertNotNull(layer(GameLevelScene.class));
	}

	/** Moves the Man's body below the screen, as a fall would. */
	static void dropMan(GamePlayScene scene) {
		Body man = body(scene, MAN);
		// -3 units is 96 px below the bottom edge; the idle lets the scene's update see it.
		man.setTransform(man.getPosition().x, -3, 0);
		idle(0.02);
	}

	@Test
	public void manLeavingBandFailsLevelThenTryAgainRebuildsAndBackReturns() {
		GamePlayScene scene = play(1);
		dropMan(scene);
		assertTrue(scene.m_bGameEnd);
		CCSprite failMan = (CCSprite) scene.getChildByTag(100);
		Object frame = failMan.displayedFrame();
		idle(0.2);
		// The frame of the child tagged 100 changes within 0.2 s, so it is animated.
		assertNotSame(frame, failMan.displayedFrame());
		assertTrue(labels(scene).containsAll(List.of("Total Score:", "" + Global.g_nTotalScore)));
		// Try again at (330, 38) clears the end state, removes the child tagged 100 and builds the
		// man again. Back at (141, 38) returns to the level select.
		tap(330, 38);
		assertFalse(scene.m_bGameEnd);
		assertNull(scene.getChildByTag(100));
		assertNotNull(piece(scene, MAN));
		dropMan(scene);
		tap(141, 38);
		assertNotNull(layer(GameLevelScene.class));
	}

	@Test
	public void restartRebuildsLevelWithCountersAndClockAtZeroAndBackReturns() {
		GamePlayScene scene = play(1);
		tapOn(piece(scene, YELLOW));
		idle(1.1);
		// Restart at (100, 50), after one piece was removed and a second passed, resets the click
		// count, the counter label and the clock.
		tap(100, 50);
		assertEquals(0, scene.m_iMouseClick);
		assertTrue(labels(scene).containsAll(List.of("0/2", "00'00\"")));
		assertNotNull(piece(scene, YELLOW));
		tap(50, 50);
		assertNotNull(layer(GameLevelScene.class));
	}
}
