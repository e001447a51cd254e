// Stands in for the cocos2d-android engine, which is not rebuilt here: a layer that may take touches.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
	private boolean isTouchEnabled;

	public void setIsTouchEnabled(boolean enabled) {
		isTouchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return isTouchEnabled;
	}

	/** There are no sensors here, so nothing comes of this. */
	public void setIsAccelerometerEnabled(boolean enabled) {
	}

	/** Gets a touch that no menu took; true stops it going to further layers. */
	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}
}
