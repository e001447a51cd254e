// Stands in for the cocos2d-android engine, which is not rebuilt here: the view the game shows. It
// draws nothing; a touch on it goes to the running scene, to its menus first (an item is activated
// when the finger lifts inside it), then to its touch-enabled layers.
package org.cocos2d.opengl;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCGLSurfaceView extends View {
	private CCMenuItem pressedItem;

	public CCGLSurfaceView(Context context) {
		super(context);
		CCDirector.sharedDirector().setActivity((Activity) context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCDirector director = CCDirector.sharedDirector();
		if (director.getRunningScene() == null)
			return true;
		CGPoint p = director.convertToGL(CGPoint.make(event.getX(), event.getY()));
		List<CCNode> nodes = new ArrayList<>();
		collect(director.getRunningScene(), nodes);
		Collections.reverse(nodes);
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			CCMenuItem item = pressedItem;
			pressedItem = null;
			if (item != null && item.isRunning() && item.contains(p))
				item.activate();
		} else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			pressedItem = null;
			for (CCNode n : nodes)
				if (n instanceof CCMenu && (pressedItem = ((CCMenu) n).itemForTouch(p)) != null)
					return true;
			for (CCNode n : nodes)
				if (n instanceof CCLayer && ((CCLayer) n).isTouchEnabled() && ((CCLayer) n).ccTouchesBegan(event))
					break;
		}
		return true;
	}

	/** The node and its descendants, in drawing order. */
	private static void collect(CCNode node, List<CCNode> out) {
		out.add(node);
		for (CCNode child : node.getChildren())
			collect(child, out);
	}
}
