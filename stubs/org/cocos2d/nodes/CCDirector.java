// Stands in for the cocos2d-android engine, which is not rebuilt here: the director runs one scene
// at a time and drives it with a frame loop on the main looper, so time passes as the looper runs.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static final CCDirector shared = new CCDirector();
	private static final long FRAME_MILLIS = 16;
	private Activity activity;
	private CCGLSurfaceView view;
	private CCScene runningScene;
	private Handler handler;
	private long lastFrame;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrame) / 1000f;
			lastFrame = now;
			handler.postDelayed(this, FRAME_MILLIS);
			if (runningScene != null)
				((CCNode) runningScene).tick(dt);
		}
	};

	public static CCDirector sharedDirector() {
		return shared;
	}

	/** Called by the CCGLSurfaceView, which is made with the activity as its context. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public CGSize displaySize() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return CGSize.make(dm.widthPixels, dm.heightPixels);
	}

	/** Starts the frame loop, from scratch for a new view. */
	public void attachInView(CCGLSurfaceView view) {
		this.view = view;
		if (handler != null)
			handler.removeCallbacks(frame);
		handler = new Handler(Looper.getMainLooper());
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(frame, FRAME_MILLIS);
	}

	public CCGLSurfaceView getOpenGLView() {
		return view;
	}

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
	}

	public void replaceScene(CCScene scene) {
		CCScene old = runningScene;
		runningScene = scene;
		if (old != null) {
			old.onExit();
			old.cleanup();
		}
		scene.onEnter();
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	/** From view coordinates (y down) to GL coordinates (y up). */
	public CGPoint convertToGL(CGPoint p) {
		return CGPoint.make(p.x, displaySize().height - p.y);
	}
}
