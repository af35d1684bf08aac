/*
 * A level-select menu button that shows a level's world image, using "_d" variants for the
 * selected state. A key sprite overlays levels that are not opened and sit at sub-level 4. swing
 * plays an idle animation: it pulses the whole button, or it wiggles the key when the level is
 * locked. unlocked clears the lock state and animates the key away, and animationRunning makes
 * swing do nothing until afterPlayUnlockAnimation runs.
 */
package com.dorlabex.menu;

import com.dorlabex.level.LevelInfo;
import com.dorlabex.level.LevelInfoMng;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class LevelItem extends CCMenuItemSprite {
	private LevelInfo levelInfo;
	private boolean 	animationRunning = false;
	private CCSprite lockSprite;
	
	public LevelItem(LevelInfo levelInfo, CCNode rec, String selectorName,
			float posX, float posY) {
		// The arguments are the normal image, the selected image, no disabled image, and the
		// target and selector name that are called on tap.
		super(CCSprite.sprite(getBaseImageName(levelInfo) + ".png", true),
				CCSprite.sprite(getBaseImageName(levelInfo) + "_d.png", true),
				null, rec, selectorName);
		setPosition(posX, posY);
		setLevelInfo(levelInfo);
		// create lock sprites
		if (levelInfo != null && !levelInfo.isOpened() && levelInfo.getSubLevel() == 4) {
			lockSprite = CCSprite.sprite("key.png", true);
			// This places the key near the lower-right corner. For example, a button 200 wide with
			// a 50 by 50 key puts it at (160, 40).
			CGPoint pos = CGPoint.make((getContentSize().width - lockSprite
					.getContentSize().width * 0.8f),
					(lockSprite.getContentSize().height * 0.8f));
			lockSprite.setPosition(pos);
			addChild(lockSprite);
		}
	}
	
	// return the image file name for this level
	public static String getBaseImageName(LevelInfo levelInfo) {
		int worldIdx = LevelInfoMng.getWorldIdx(levelInfo);
		// World 2 gives "level2", which the constructor turns into "level2.png" and
		// "level2_d.png".
		return "level" + worldIdx;
	}

	////////////////////////////////////////////////////////////////////////////////
	// variable values for refuse to open animation
	public void refuseToOpenLevel(CCCallFunc callFunc) {
		CCRotateTo ani1 = CCRotateTo.action(0.1f, 30);
		CCRotateTo ani2 = CCRotateTo.action(0.1f, -30);
		CCRotateTo ani3 = CCRotateTo.action(0.05f, 0);
		// The key shakes through ±30 degrees four times at 0.1 s per swing, then returns to 0 in
		// 0.05 s, which is 0.85 s in all. Only then does callFunc run.
		CCSequence aniSeq = CCSequence.actions(ani1, ani2, ani1, ani2, ani1,
				ani2, ani1, ani2, ani3, callFunc);
		lockSprite.runAction(aniSeq);
	}

	// do swing animation
	public void swing() {
		if (animationRunning)
			return;
		if (levelInfo == null || !levelInfo.isLocked()) {
			CCScaleTo ani0 = CCScaleTo.action(0.25f, 1.08f);
			CCScaleTo ani1 = CCScaleTo.action(0.25f, 0.92f);
			CCSequence aniSeq = CCSequence.actions(ani0, ani1);
			runAction(aniSeq);
		} else {
			// Centering the anchor makes the key rotate about its middle.
			lockSprite.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
			CCRotateTo ani0 = CCRotateTo.action(0.2f, 10);
			CCRotateTo ani1 = CCRotateTo.action(0.2f, -10);
			CCRotateTo aniMid = CCRotateTo.action(0.1f, 0);
			CCDelayTime aniStop = CCDelayTime.action(2.0f);
			// The wiggle takes 0.9 s, and the 2 s delay stretches the whole sequence to 2.9 s.
			CCSequence aniSeq = CCSequence.actions(ani0, ani1, ani0, ani1,
					aniMid, aniStop);
			lockSprite.runAction(aniSeq);
		}
	}

	public boolean unlocked(float delaySec) {
		if (levelInfo == null || !levelInfo.isOpening())
			return false;
		animationRunning = true;
		// The state becomes NONE before the animation starts, so the level counts as open even
		// while the key is still fading.
		this.levelInfo.setLockState(LevelInfo.LockState.NONE);
		CCDelayTime ani0 = CCDelayTime.action(delaySec);
		CCFadeOut ani1 = CCFadeOut.action(0.8f);
		// The key fades while it grows to 5 times its size over the same 0.8 s.
		CCScaleTo ani2 = CCScaleTo.action(0.8f, 5, 5);
		CCSpawn spawn = CCSpawn.actions(ani1, ani2);
		// The callback is looked up by name, so renaming afterPlayUnlockAnimation breaks it.
		CCCallFunc callFunc = CCCallFunc.action(this, "afterPlayUnlockAnimation");
		CCSequence aniSeq = CCSequence.actions(ani0, spawn, callFunc);
		lockSprite.runAction(aniSeq);
		return true;
	}

	public void afterPlayUnlockAnimation() {
		lockSprite.setVisible(false);
		animationRunning = false;
	}

	public LevelInfo getLevelInfo() {
		return levelInfo;
	}

	public void setLevelInfo(LevelInfo levelInfo) {
		this.levelInfo = levelInfo;
	}
}
