/*
 * A coin or star sprite that flies itself along one of several scripted paths. Each animation
 * builds a CCSequence of movement and fade actions. The caller's CCCallFunc is appended when one
 * is given, so it fires after this particular coin finishes. The collecting paths first raise the
 * sprite to the coin z-order in its parent. The idx given at construction staggers the durations
 * of the bonus and experience flights, so coins in a batch arrive one after another.
 */
package com.dorlabex.menu;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCBezierTo;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Coin extends CCSprite {
    /**
     * The node that holds this coin as a child; all reorderChild calls go through it.
     */
    private final CCNode parent;

    /**
     * The coin's position within its batch. Only aniCollectingBonus and aniCollectingExperience
     * use it, to lengthen the flight.
     */
    private final int idx;
    public Coin(CCNode parent, String imageName, int idx) {
        super(imageName, true);

        this.parent = parent;
        this.idx = idx;
    }
    
    @SuppressWarnings("deprecation")
    public void aniCollectingBonus(CGPoint endPoint, CCCallFunc callFunc) {
        parent.reorderChild(this, Global.ZORDER_COINS);

        CCBezierConfig bezier = new CCBezierConfig();
        // Both control points lie to the right of and below the target, so the coin swings out to
        // the right and arrives from underneath.
        bezier.controlPoint_1 = CGPoint.make(endPoint.x+300.0f, endPoint.y - 50.0f);
        bezier.controlPoint_2 = CGPoint.make(endPoint.x + 80.0f, endPoint.y - 100.0f);
        bezier.endPosition = endPoint;

        // The duration is 1.0 + 0.2*idx: 1.0 s for idx 0 and 1.8 s for idx 4.
        CCFiniteTimeAction ani0 = CCBezierTo.action(1.0f + 0.2f * idx, bezier);

        CCFiniteTimeAction faceOut = CCFadeOut.action(.1f);
        
        CCSequence aniSeq;
        if (callFunc != null) {
        	aniSeq = CCSequence.actions(ani0, faceOut, callFunc);
        } else {
        	aniSeq = CCSequence.actions(ani0, faceOut);
        }
        runAction(aniSeq);
    }

    public void aniCollectingPurchase(CGRect displayRect, CGPoint endPoint, CCCallFunc callFunc) {
        parent.reorderChild(this, Global.ZORDER_COINS);

        float x = displayRect.origin.x + displayRect.size.width * 0.5f;
        float y = displayRect.origin.y + displayRect.size.height * 0.5f;

        CGPoint pt = CGPoint.make(x, y);

        // The scatter radius is 20% of the rect width. For a width of 500, r is 100, and each axis
        // moves a random amount in [-100, 100) from the centre.
        float r = displayRect.size.width * 0.2f;
        pt.x += -r + (2.0f * r * Math.random());
        pt.y += -r + (2.0f * r * Math.random());

        // Timeline: 0.2 s burst out, 0.2 s pause, 0.4 s to endPoint, then a 0.1 s fade. Every coin
        // therefore finishes at 0.9 s, whatever its idx.
        CCFiniteTimeAction ani0 = CCMoveTo.action(0.2f, pt);

        CCFiniteTimeAction ani1 = CCDelayTime.action(0.2f);

        CCFiniteTimeAction ani2 = CCMoveTo.action(0.4f, endPoint);

        CCFiniteTimeAction faceOut = CCFadeOut.action(.1f);
        
        CCSequence aniSeq;
        if (callFunc != null) {
        	aniSeq = CCSequence.actions(ani0, ani1, ani2, faceOut, callFunc);
        } else {
        	aniSeq  = CCSequence.actions(ani0, ani1, ani2, faceOut);
        }
        runAction(aniSeq);
    }


    public void aniWinner(CGRect displayRect, CCCallFunc callFunc) {
        // The landing point is a random x across the rect, 200 units below its bottom edge. The
        // mid point sits 30% of the way there horizontally, at 80% of the rect height.
        float endX = displayRect.origin.x + displayRect.size.width  * (float)Math.random();
        float endY = displayRect.origin.y - 200.f ;

        float midX = getPosition().x + (endX - getPosition().x) * 0.3f;
        float midY = displayRect.origin.y + displayRect.size.height * 0.8f;

        CCSequence aniSeq;
        // About half the coins take a two-arc flight; the rest drop straight down after a random
        // delay.
        if (Math.random() < 0.5) {
            CCFiniteTimeAction aniD = CCDelayTime.action(0.05f + 1.0f * (float)Math.random());
            CCBezierConfig bezier0 = new CCBezierConfig();

            float x = (getPosition().x + midX) * 0.5f;
            float y = displayRect.origin.y + displayRect.size.height * 0.7f;
            bezier0.controlPoint_1 = CGPoint.make(x, y);
            // Nudges the second control point 20 units further in the direction of travel.
            x += (getPosition().x > endX ? -20.f : 20.f); y = displayRect.origin.y + displayRect.size.height * 0.75f;
            bezier0.controlPoint_2 = CGPoint.make(x, y);
            bezier0.endPosition = CGPoint.make(midX, midY);

            CCFiniteTimeAction aniBezierUp = CCBezierTo.action(0.5f, bezier0);

            CCBezierConfig bezier1 = new CCBezierConfig();

            x = (endX + midX) * 0.5f;
            y = displayRect.origin.y + displayRect.size.height * 0.7f;
            bezier1.controlPoint_1 = CGPoint.make(x, y);
            x += (getPosition().x > endX ? -20.f : 20.f); y = displayRect.origin.y + displayRect.size.height * 0.75f;
            bezier1.controlPoint_2 = CGPoint.make(x, y);
            bezier1.endPosition = CGPoint.make(endX, endY);

            CCFiniteTimeAction aniBezierDn = CCBezierTo.action(1.2f, bezier1);

            // Between the rising and falling arcs, changeCoinZOrder moves the coin to z-order 101.
            CCCallFuncN ani1 = CCCallFuncN.action(this, "changeCoinZOrder");
            
            if (callFunc != null) {
            	aniSeq = CCSequence.actions(aniD, aniBezierUp, ani1, aniBezierDn, callFunc);
            } else {
            	aniSeq = CCSequence.actions(aniD, aniBezierUp, ani1, aniBezierDn);
            }
            
        }
        else {

            // The straight path is a 1.4 s move to the point halfway between the mid and landing
            // x, at the landing height.
            float x = (endX + midX) * 0.5f;

            CGPoint pt = CGPoint.make(x, endY);

            CCFiniteTimeAction ani0 = CCMoveTo.action(1.4f, pt);

            CCFiniteTimeAction aniD = CCDelayTime.action(.1f + 1.0f * (float)Math.random());
            
            if (callFunc != null) {
            	aniSeq = CCSequence.actions(aniD, ani0, callFunc);
            } else {
            	aniSeq = CCSequence.actions(aniD, ani0);
            }
        }
        
        runAction(aniSeq);
    }

    /**
     * CCCallFuncN passes the coin that ran the action as sender.
     */
    public void changeCoinZOrder(Object sender) {
        parent.reorderChild((CCNode)sender, 101);
    }

    @SuppressWarnings("deprecation")
    public void aniCollectingExperience(CGPoint endPoint, CCCallFunc callFunc) {
        parent.reorderChild(this, Global.ZORDER_COINS);

        CCBezierConfig bezier = new CCBezierConfig();
        bezier.controlPoint_1 = CGPoint.make(endPoint.x+300.0f, endPoint.y - 50.0f);
        // Unlike the bonus path, the second control point is above the target (y + 30), so stars
        // approach from above.
        bezier.controlPoint_2 = CGPoint.make(endPoint.x + 80.0f, endPoint.y + 30.0f);
        bezier.endPosition = endPoint;

        // The stagger is shorter than for coins: idx 0 takes 0.6 s and idx 5 takes 1.35 s.
        float time = 0.6f + 0.15f * idx;
        CCFiniteTimeAction ani0 = CCBezierTo.action(time, bezier);

        CCFiniteTimeAction faceOut = CCFadeOut.action(.1f);
        
        CCSequence aniSeq;
        if (callFunc != null) {
        	aniSeq = CCSequence.actions(ani0, faceOut, callFunc);
        } else {
        	aniSeq = CCSequence.actions(ani0, faceOut);
        }
        runAction(aniSeq);
        

        // Runs alongside the flight sequence, turning the sprite by 0.2 + time degrees over 1 s;
        // that is 0.8 degrees for idx 0.
        CCRotateBy rotate = CCRotateBy.action(1.0f, 0.2f+time);
        runAction(rotate);
    }
}
