// Stands in for the cocos2d-android engine, which is not rebuilt here: a scene that runs for the
// given seconds and then hands over to the incoming scene (no fade is drawn).
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class CCFadeTransition extends CCScene {
	private final float duration;
	private final CCScene inScene;

	private CCFadeTransition(float duration, CCScene inScene) {
		this.duration = duration;
		this.inScene = inScene;
	}

	public static CCFadeTransition transition(float duration, CCScene scene) {
		return new CCFadeTransition(duration, scene);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		schedule("finish", duration);
	}

	public void finish(float dt) {
		unschedule("finish");
		CCDirector.sharedDirector().replaceScene(inScene);
	}
}
