// Stands in for the cocos2d-android engine, which is not rebuilt here: a rectangle of a texture.
package org.cocos2d.nodes;

public class CCSpriteFrame {
	final String texture;
	final float x, y, width, height;

	CCSpriteFrame(String texture, float x, float y, float width, float height) {
		this.texture = texture;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
