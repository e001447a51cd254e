// Stands in for the cocos2d-android engine, which is not rebuilt here: a sprite showing a frame of
// a texture read from the app's assets. Nothing is drawn; the texture's size is the sprite's size.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.types.CGSize;

public class CCSprite extends CCNode {
	private static final Map<String, CGSize> textures = new HashMap<>();
	private CCSpriteFrame frame;
	private boolean flipX;

	public CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	public static CCSprite sprite(String file) {
		CGSize size = texture(file);
		CCSprite sprite = new CCSprite();
		sprite.setDisplayFrame(new CCSpriteFrame(file, 0, 0, size.width, size.height));
		return sprite;
	}

	/** Loads an image from the assets once; a missing or unreadable file is an error. */
	static CGSize texture(String file) {
		CGSize size = textures.get(file);
		if (size == null) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			try (InputStream in = asset(file)) {
				BitmapFactory.decodeStream(in, null, bounds);
			} catch (IOException e) {
				throw new IllegalStateException("cannot read texture " + file, e);
			}
			if (bounds.outWidth <= 0)
				throw new IllegalStateException("not an image: " + file);
			size = CGSize.make(bounds.outWidth, bounds.outHeight);
			textures.put(file, size);
		}
		return size;
	}

	static InputStream asset(String file) throws IOException {
		return CCDirector.sharedDirector().getActivity().getAssets().open(file);
	}

	public void setDisplayFrame(CCSpriteFrame frame) {
		setContentSize(CGSize.make(frame.width, frame.height));
		this.frame = frame;
	}

	public CCSpriteFrame displayedFrame() {
		return frame;
	}

	public void setFlipX(boolean flipX) {
		this.flipX = flipX;
	}
}
