// Stands in for the cocos2d-android engine, which is not rebuilt here: named sprite frames read
// from a plist in the app's assets, each a rectangle of the plist's texture.
package org.cocos2d.nodes;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CCSpriteFrameCache {
	private static final CCSpriteFrameCache shared = new CCSpriteFrameCache();
	private static final String NUM = "(-?[\\d.]+)";
	private static final Pattern FRAME = Pattern.compile("<key>([^<]+)</key>\\s*<dict>\\s*<key>frame</key>\\s*<string>\\{\\{"
			+ NUM + "," + NUM + "\\},\\{" + NUM + "," + NUM + "\\}\\}</string>");
	private static final Pattern TEXTURE = Pattern.compile("<key>textureFileName</key>\\s*<string>([^<]+)</string>");
	private final Map<String, CCSpriteFrame> frames = new HashMap<>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		return shared;
	}

	public void addSpriteFrames(String plist) {
		String text;
		try (InputStream in = CCSprite.asset(plist)) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + plist, e);
		}
		Matcher t = TEXTURE.matcher(text);
		String texture = t.find() ? t.group(1) : plist.replaceFirst("\\.plist$", ".png");
		CCSprite.texture(texture);
		Matcher m = FRAME.matcher(text);
		while (m.find())
			frames.put(m.group(1), new CCSpriteFrame(texture, Float.parseFloat(m.group(2)), Float.parseFloat(m.group(3)),
					Float.parseFloat(m.group(4)), Float.parseFloat(m.group(5))));
	}

	/** The frame of that name, or null when no plist added it. */
	public CCSpriteFrame spriteFrameByName(String name) {
		return frames.get(name);
	}
}
