/*
 * Drives the batch coin effects on a parent node: bonus waiting, bonus and purchase collection,
 * experience stars, and the winner banner shower. Each effect rebuilds its batch through
 * initArray, which removes the previous sprites, so starting a new coin effect cancels the one in
 * flight. Experience stars live in their own list, so they can overlap coin effects. Callbacks go
 * only to the coin with index 0. aniWinner stores its rect and callback in fields because the coin
 * burst and cleanup run later, when CCCallFunc actions on the banner call aniWinnerCoins and
 * winnerDone by name.
 */
package com.dorlabex.menu;

import com.allelor.worldofslots.R;
import com.dorlabex.ui.BackgroundLayer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CoinMng {
    private final CCNode parent;
    
    private final static String COIN_IMAGE_NAME = "coin1.png";
    private final static String EXPERIENCE_IMAGE_NAME = "flyingstar.png";
    
    /**
     * Shared by the bonus-waiting, bonus, purchase and winner effects, so only one of them is
     * alive at a time.
     */
    private final List<Coin> coinArray = new ArrayList<Coin>();
    private final List<Coin> experienceArray = new ArrayList<Coin>();

    private CCSprite winnerSprite = null;
    private CCCallFunc winnerCallFunc;
    private CGRect winnerDisplayRect;
    
    public CoinMng(CCNode parent) {
        this.parent = parent;
		BackgroundLayer.loadSpriteSheet(parent, "Level/coins-hd", 0);
    }
    
    private void initArray(String imageName, int num, CGPoint startPoint, int zorder) {
    	initArray(coinArray, imageName, num, startPoint, zorder);
    }
    
    private void initArray(List<Coin> array, String imageName, int num, CGPoint startPoint, int zorder) {
    	for(Coin coin:array) {
        	coin.stopAllActions();
        	coin.removeFromParentAndCleanup(true);
        }
        
        array.clear();
        
        // Rebuilding the coin list hides the winner banner; rebuilding the star list leaves it
        // alone.
        if (array != experienceArray && winnerSprite != null) {
        	winnerSprite.setVisible(false);
        }
        
        for (int i = 0; i < num; i++) {
            // The loop index becomes the coin's idx, which staggers its flight time.
            Coin coin = new Coin(parent, imageName, i);
            coin.setPosition(startPoint);
            parent.addChild(coin, zorder);

            array.add(coin);
        }
    }
    
    public void stopAllAnimations() {
    	// Only coins are stopped; experience stars and the winner banner keep running.
    	if (coinArray != null) {
			for (Coin coin : coinArray) {
				coin.stopAllActions();
			}
		}
    }

    public void aniBonusWaiting(CGRect buttonRect) {
        initArray(COIN_IMAGE_NAME, 5, CGPoint.zero(), 9);

        float y = buttonRect.origin.y + buttonRect.size.height / 2.0f;
        for (int i = 0; i < coinArray.size(); i++) {
            Coin coin = coinArray.get(i);
            float x = buttonRect.origin.x + (float)(buttonRect.size.width * Math.random());
            coin.setPosition(x, y);

            // Each coin gets its own height, 80 + 4i, and a jump count of 9 + i/2 with integer
            // division: 9, 9, 10, 10, 11 for i = 0 to 4. All jumps last 8 s and head toward a
            // random x in the middle 70% of the button.
            int h = 80 + i * 4;
            CCJumpTo ani1 = CCJumpTo.action(8.0f, CGPoint.make(buttonRect.origin.x+ buttonRect.size.width * 0.15f
                    		+ (float)(buttonRect.size.width * 0.7f * Math.random()), y), h, 9 + i / 2);
            coin.runAction(ani1);
        }
    }

    public void aniCollectingBonus(CGPoint startpt, CGPoint endPoint, CCCallFunc callFunc) {
        aniCollectingBonus(COIN_IMAGE_NAME, startpt, endPoint, callFunc);
    }

    public void aniCollectingBonus(String imageName, CGPoint startpt, CGPoint endPoint, CCCallFunc callFunc) {
        initArray(imageName, 5, startpt, Global.ZORDER_COINS);

        for (int i = 0; i < coinArray.size(); i++) {
            Coin coin = coinArray.get(i);
            // Only coin 0 carries the callback. Because of the idx stagger it lands first, after a
            // 1.0 s flight plus a 0.1 s fade, not last.
            coin.aniCollectingBonus(endPoint, i == 0 ? callFunc : null);
        }
    }

    public void aniCollectingExperience(CGPoint startpt, CGPoint endPoint, CCCallFunc callFunc) {
        initArray(experienceArray, EXPERIENCE_IMAGE_NAME, 6, startpt, Global.ZORDER_COINS);
    	
        for (int i = 0; i < experienceArray.size(); i++) {
        	Coin coin = experienceArray.get(i);
            coin.aniCollectingExperience(endPoint, i == 0 ? callFunc : null);
        }
    }

    public void aniCollectingPurchase(CGRect displayRect, CGPoint endPoint, CCCallFunc callFunc) {
        float x = displayRect.origin.x + displayRect.size.width * 0.5f;
        float y = displayRect.origin.y + displayRect.size.height * 0.5f;

        CGPoint startpt = CGPoint.make(x, y);
        // The 50 coins all share the same 0.9 s timeline, so the callback on coin 0 fires as the
        // whole batch ends.
        initArray(COIN_IMAGE_NAME, 50, startpt, Global.ZORDER_COINS);

        for (int i = 0; i < coinArray.size(); i++) {
        	Coin coin = coinArray.get(i);
            coin.aniCollectingPurchase(displayRect, endPoint, i == 0 ? callFunc : null);
        }

    }


    private CCAnimation createFlippingCoinAni() {
        CCSpriteFrameCache frameCache = CCSpriteFrameCache.sharedSpriteFrameCache();
        ArrayList<CCSpriteFrame> frameArray = new ArrayList<CCSpriteFrame>();
        for (int i = 1; i <= 6; i++) {
        	// Six frames, coin1 to coin6, are looked up by name in the shared sprite frame cache.
        	String frameName = "coin"+i+".png";
            CCSpriteFrame spriteFrame = frameCache.getSpriteFrame(frameName);
            frameArray.add(spriteFrame);
        }
        CCAnimation coinFlippingAnim = CCAnimation.animation("", 0.5f, frameArray);
        return coinFlippingAnim;
    }

    public void aniWinner(CGRect displayRect, CCCallFunc callFunc) {
        Global.playEffectSound(R.raw.winneranimation);
        
        // Kept for aniWinnerCoins, which runs later from the banner's action sequence.
        this.winnerDisplayRect = displayRect;
        this.winnerCallFunc = callFunc;
        
    	float y = displayRect.origin.y + displayRect.size.height * 0.5f;
        float x = displayRect.origin.x + displayRect.size.width * 0.5f;

        // The banner is created on first use and reused afterwards.
        if (winnerSprite == null) {
            winnerSprite = CCSprite.sprite("winner.png", true);
            winnerSprite.setPosition(x, y);
            parent.addChild(winnerSprite, Global.ZORDER_WINNER_BANNER);
        }
        // Scale is reset before the bounding box is read, so winnerRect reflects the 0.8 size.
        winnerSprite.setScale(0.8f);
        
        CGRect winnerRect = winnerSprite.getBoundingBox();
        
        CCAnimation coinFlippingAnim = createFlippingCoinAni();
        
        // Must come before setVisible(true), because initArray hides the banner while rebuilding
        // coinArray.
        initArray(COIN_IMAGE_NAME, 180, CGPoint.zero(), Global.ZORDER_COINS);
        winnerSprite.setVisible(true);
        
        for (Coin coin : coinArray) {
        	// Coins stay hidden until aniWinnerCoins runs after the first scale-up. Each one
        	// rotates by a random angle over t seconds and repeats the flip animation with that
        	// same duration t.
        	coin.setVisible(false);
        	
        	float t = (float) (0.1f + 3.0f * Math.random());
        	CCRotateBy rotate = CCRotateBy.action(t, (float)(360.f * Math.random()));
            coin.runAction(rotate);
            
            CCIntervalAction action1 =  CCAnimate.action(t, coinFlippingAnim, false);
            CCRepeatForever repeat = CCRepeatForever.action(action1);
            coin.runAction(repeat);
            
        	// The start x is random within the middle 40% of the banner, at the rect's vertical
        	// centre.
        	CGPoint startpt =  CGPoint.make(winnerRect.origin.x + winnerRect.size.width * 0.3f + 
        			(float)(winnerRect.size.width * 0.4f * Math.random()), y);
            
            coin.setPosition(startpt);
        }
        
        CCFiniteTimeAction scaleUp = CCScaleTo.action(0.2F, 1.2F);
        CCFiniteTimeAction scaleDown = CCScaleTo.action(0.2F, 0.8F);
        CCFiniteTimeAction delay = CCDelayTime.action(2.4F);
        CCCallFunc aniCoinFunc = CCCallFunc.action(this, "aniWinnerCoins");
        CCCallFunc winnerDoneFunc = CCCallFunc.action(this, "winnerDone");

        // Timeline: 0.2 s scale-up, coins released, three more 0.2 s pulses, a 2.4 s hold, then
        // winnerDone about 3.2 s after the start.
        CCSequence aniSeq = CCSequence.actions(scaleUp, aniCoinFunc, scaleDown, scaleUp, scaleDown, delay, winnerDoneFunc);
        winnerSprite.runAction(aniSeq);

    }

    public void aniWinnerCoins() {
    	for (int i = 0; i < coinArray.size(); i++) {
    		Coin coin = coinArray.get(i);
    		coin.setVisible(true);
            // winnerCallFunc goes to coin 0 only, so it fires when that coin's randomly chosen
            // path ends.
            coin.aniWinner(winnerDisplayRect, i == 0 ? winnerCallFunc : null);
        }
    }
    
    public void winnerDone() {
    	// Hides the banner and stops the winner sound; the coins keep flying on their own.
    	winnerSprite.setVisible(false);
    	Global.stopEffect(R.raw.winneranimation);
    }
    
}
