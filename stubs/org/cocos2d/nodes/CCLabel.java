// Stands in for the cocos2d-android engine, which is not rebuilt here: a text label (not drawn).
package org.cocos2d.nodes;

import org.cocos2d.types.ccColor3B;

public class CCLabel extends CCSprite {
	private String string;
	private ccColor3B color = ccColor3B.ccc3(255, 255, 255);

	public static CCLabel makeLabel(String string, String fontName, float fontSize) {
		CCLabel label = new CCLabel();
		label.string = string;
		return label;
	}

	public void setString(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}
}
