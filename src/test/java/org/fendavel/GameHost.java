package org.fendavel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Robolectric as the Android host: starts MainActivity as a device would, and taps its view. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void startMainActivity() {
		// The host tells Robolectric's MediaPlayer about the sounds, as a device's media player knows them.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
	}

	static void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Taps a point of the 640x480 layout (y up), scaled as the game scales it. */
	void tap(float x, float y) {
		tapAt(x * Global.g_fScaleX, y * Global.g_fScaleY);
	}

	/** Taps a point of the screen in GL pixels (y up). */
	void tapAt(float x, float y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		float viewY = Global.g_sScreenSize.height - y;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, viewY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, viewY, 0));
		idle(0.02);
	}

	/** The running scene's layer of that class, or null. */
	static <T> T layer(Class<T> type) {
		for (CCNode node : CCDirector.sharedDirector().getRunningScene().getChildren())
			if (type.isInstance(node))
				return type.cast(node);
		return null;
	}

	static List<String> labels(CCNode parent) {
		List<String> strings = new ArrayList<>();
		for (CCNode node : parent.getChildren())
			if (node instanceof CCLabel)
				strings.add(((CCLabel) node).getString());
		return strings;
	}
}
