/*
 * A cocos2d sprite for one slot card whose picture is the cached sprite frame named after its card
 * type. It keeps a strip index and a type; setCardType swaps the frame, and stopAllCardAnimation
 * restores the type's frame after actions may have changed the display.
 */
package com.dorlabex.game;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class Card extends CCSprite {
	public int idx;

	public int cardType;

	public Card(int nCardType, int nIdx) {
		super(getFrameName(nCardType), true);
		idx = nIdx;
		cardType = nCardType;
	}

	public void setCardType(int nCardType) {
		cardType = nCardType;
		String frameName = getFrameName(nCardType);
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frameName);
		assert frame != null;
		setDisplayFrame(frame);
	}
	
	/**
	 * Type 3 gives "card_3.png"; the shared sprite frame cache must already hold that frame.
	 */
	private static String getFrameName(int nCardType) {
		return "card_" + nCardType + ".png";
	}

	public static final int CardIdx_Scatter = 9;

	public static final int CardIdx_Wild = 10;

	public static final int CardIdx_Special = 9;

	public void stopAllCardAnimation() {
		stopAllActions();
		setCardType(cardType);
	}
	public String toString() {
		return "idx=" + idx + ",cardType=" + cardType;
	}

}
