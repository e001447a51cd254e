// Stands in for the cocos2d-android engine, which is not rebuilt here: a menu entry that calls its
// target's public no-argument method of the selector's name when activated.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMenuItem extends CCNode {
	private final Object target;
	private final String selector;

	protected CCMenuItem(Object target, String selector) {
		this.target = target;
		this.selector = selector;
		setAnchorPoint(0.5f, 0.5f);
	}

	public void activate() {
		if (target != null)
			perform(target, selector);
	}

	/** Whether a point in scene coordinates falls in this item's box. */
	public boolean contains(CGPoint p) {
		CGPoint a = convertToWorldSpace(0, 0);
		CGPoint b = convertToWorldSpace(getContentSize().width, getContentSize().height);
		return p.x >= Math.min(a.x, b.x) && p.x <= Math.max(a.x, b.x) && p.y >= Math.min(a.y, b.y)
				&& p.y <= Math.max(a.y, b.y);
	}
}
