package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCSprite;

/** Stand-in for cocos2d-android's CCFadeOut: lowers its sprite's opacity from 255 to 0. */
public class CCFadeOut extends CCIntervalAction {
	private CCFadeOut(float duration) {
		super(duration);
	}

	public static CCFadeOut action(float duration) {
		return new CCFadeOut(duration);
	}

	@Override
	protected void update(float t) {
		((CCSprite) target).setOpacity((int) (255 * (1 - t)));
	}
}
