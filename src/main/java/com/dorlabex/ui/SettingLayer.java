/*
 * Builds a popup with two toggle buttons, centred across the background, at 55% and 30% of its
 * height. Each tap flips a Global flag, saves the settings at once, and swaps the button image to
 * the matching on or off sprite.
 */
package com.dorlabex.ui;

import com.dorlabex.menu.Global;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;

/**
 * Popup that switches sound and notifications on or off. Each button's image shows its setting,
 * and each change is saved at once.
 */
public class SettingLayer extends PopupLayer {
	private final CCMenuItemSprite soundBtn;
	private final CCMenuItemSprite notificationBtn;

	public SettingLayer(LayerDelegate layerDelegate) {
		super("settingbg.png", "Common/setting-hd", layerDelegate);

		float x = backGround.getBoundingBox().origin.x + backGround.getBoundingBox().size.width * 0.5f;
		float y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.55f;
		soundBtn = (CCMenuItemSprite) createSpriteButton(getButtonName("sound", Global.SETTING_SOUND), "onBtnSound", x, y, true);

		y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.3f;
		notificationBtn = (CCMenuItemSprite) createSpriteButton(getButtonName("notification", Global.SETTING_NOTIFICATION),
				"onBtnNotification", x, y, true);
	}

	/**
	 * For example, ("sound", true) gives "sound_on". The constructor uses that name for the
	 * button, and the handlers add ".png" to load the replacement image.
	 */
	private static String getButtonName(String prefix, boolean on) {
		return prefix + (on ? "_on" : "_off");
	}

	public void onBtnSound(Object sender) {
		Global.SETTING_SOUND = !Global.SETTING_SOUND;
		Global.saveSettings();
		// Music follows the new flag at once: it resumes when sound is switched on and pauses when
		// it is switched off.
		if (Global.SETTING_SOUND) {
			Global.resumeBackgroundMusic();
		} else {
			Global.pauseBackgroundMusic();
		}
		// Only the normal image is replaced, so the button keeps the sprites it was created with
		// for its other states.
		soundBtn.setNormalImage(CCSprite.sprite(getButtonName("sound", Global.SETTING_SOUND) + ".png", true));
	}

	public void onBtnNotification(Object sender) {
		Global.SETTING_NOTIFICATION = !Global.SETTING_NOTIFICATION;
		Global.saveSettings();
		notificationBtn.setNormalImage(CCSprite.sprite(getButtonName("notification", Global.SETTING_NOTIFICATION) + ".png", true));
	}
}
