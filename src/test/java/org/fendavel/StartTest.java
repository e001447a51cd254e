/*
 * Checks start-up: the main menu runs with background music and its flying sprite has moved after
 * 1.5 s. A pause, stop, restart and resume cycle must keep the same level-select instance running.
 */
package org.fendavel;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameHost {
	@Test
	public void startShowsMainMenuWithMusicAndFlyingSprites() {
		MainScene menu = layer(MainScene.class);
		assertNotNull(menu);
		assertTrue(Global.BackGroundMusic.isPlaying());
		idle(1.5);
		assertNotEquals(0, menu.m_sprite_flyingLarge.getPosition().x, 0.01);
	}

	@Test
	public void restartKeepsTheRunningScene() {
		tap(333, 147);
		GameLevelScene levels = layer(GameLevelScene.class);
		controller.pause().stop().restart().start().resume();
		assertSame(levels, layer(GameLevelScene.class));
	}
}
