/*
 * Hosts the game in a full-screen, landscape Android activity whose only view is a cocos2d OpenGL
 * surface. onCreate sets up the window and view. onStart loads the shared sprite frames, attaches
 * the director and runs a scene holding MainScene. Focus changes drive the shared Global music
 * players.
 */
package org.fendavel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCGLSurfaceView;

public class MainActivity extends Activity {
	private CCGLSurfaceView mGLSurfaceView;

	static {
		// The native gdx library has to be loaded before any com.badlogic.gdx physics class is
		// used.
		System.loadLibrary("gdx");
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 全屏和横屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置屏幕方向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Window features and flags are set before setContentView, as Android requires for the
		// no-title request.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mGLSurfaceView = new CCGLSurfaceView(this);

		setContentView(mGLSurfaceView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A restart of this activity keeps the scene already running in its view.
		if (CCDirector.sharedDirector().getOpenGLView() == mGLSurfaceView)
			return;
		// MainScene looks frames such as flying0001.png up by name in its constructor, so they
		// must be registered first.
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(
				"ANIMATION_IMAGES.plist");
		// MainScene reads this flag to set the music toggle's starting state.
		Global.g_bVolumeFlag = true;

		CCDirector.sharedDirector().attachInView(mGLSurfaceView);

		CCScene pScene = CCScene.node();

		pScene.addChild(new MainScene(), -1);

		// run
		CCDirector.sharedDirector().runWithScene(pScene);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Regaining focus repeats MainScene's stop, InitMusic, start order; losing focus silences
		// both players.
		if (hasFocus) {
			Global.BackGroundMusic.stop();
			Global.PlayMusic.stop();
			Global.InitMusic();
			Global.BackGroundMusic.start();
		} else {
			Global.BackGroundMusic.stop();
			Global.PlayMusic.stop();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
