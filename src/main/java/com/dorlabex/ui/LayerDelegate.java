/*
 * Callbacks a popup layer uses to reach its owner, such as closing the popup, animating awarded
 * coins in a given style and resetting the bet.
 */
package com.dorlabex.ui;

import com.dorlabex.level.LevelInfo;

public interface LayerDelegate {
	enum AniStyle {
		Normal,
		Purchased,
		Winner,
	}
	
	void updateInfo(int bet);
	void closePopup();
	void cheeringCoins(int coinValue, AniStyle aniStyle);
	boolean openingPopup();
	void resetBet();
	void openWorld(LevelInfo info);
}
