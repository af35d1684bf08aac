package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for cocos2d-android's CCAnimation: the frames of an animation. */
public class CCAnimation {
	public final List<CCSpriteFrame> frames;

	private CCAnimation(List<CCSpriteFrame> frames) {
		this.frames = frames;
	}

	public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		return new CCAnimation(frames);
	}
}
