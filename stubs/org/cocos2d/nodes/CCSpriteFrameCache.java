package org.cocos2d.nodes;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.types.CGRect;
import org.cocos2d.utils.PlistParser;

/**
 * Stand-in for cocos2d-android's CCSpriteFrameCache: the frames of every sprite sheet loaded, by
 * name. A sheet's plist gives each frame's rect as {@code frames -> name -> frame = {{x,y},{w,h}}};
 * a frame loaded later under the same name replaces the earlier one.
 */
public class CCSpriteFrameCache {
	private static final CCSpriteFrameCache shared = new CCSpriteFrameCache();
	private final Map<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		return shared;
	}

	@SuppressWarnings("unchecked")
	public void addSpriteFrames(String plistName) {
		Map<String, Object> sheet = (Map<String, Object>) PlistParser.parse(plistName).get("frames");
		for (Map.Entry<String, Object> entry : sheet.entrySet()) {
			String rect = (String) ((Map<String, Object>) entry.getValue()).get("frame");
			String[] n = rect.replaceAll("[{} ]", "").split(",");
			frames.put(entry.getKey(), new CCSpriteFrame(CGRect.make(Float.parseFloat(n[0]),
					Float.parseFloat(n[1]), Float.parseFloat(n[2]), Float.parseFloat(n[3]))));
		}
	}

	/** The frame of that name, or null when no sheet loaded has it. */
	public CCSpriteFrame getSpriteFrame(String name) {
		return frames.get(name);
	}
}
