// Stands in for the cocos2d-android engine, which is not rebuilt here: a layer of menu items that
// takes the touches falling in an item's box before any other layer.
package org.cocos2d.menus;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMenu extends CCLayer {
	public static CCMenu menu(CCMenuItem... items) {
		CCMenu menu = new CCMenu();
		for (CCMenuItem item : items)
			menu.addChild(item);
		return menu;
	}

	/** The item under a point in scene coordinates, or null. */
	public CCMenuItem itemForTouch(CGPoint p) {
		for (CCNode child : getChildren())
			if (child instanceof CCMenuItem && ((CCMenuItem) child).contains(p))
				return (CCMenuItem) child;
		return null;
	}
}
