package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCSprite;

/** Stand-in for cocos2d-android's CCFadeIn: raises its sprite's opacity from 0 to 255. */
public class CCFadeIn extends CCIntervalAction {
	private CCFadeIn(float duration) {
		super(duration);
	}

	public static CCFadeIn action(float duration) {
		return new CCFadeIn(duration);
	}

	@Override
	protected void update(float t) {
		((CCSprite) target).setOpacity((int) (255 * t));
	}
}
