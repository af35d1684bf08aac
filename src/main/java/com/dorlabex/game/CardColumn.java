/*
 * Builds one reel column of five cards over the shared card area, fed from a static strip of 20
 * card types per column that initCardValues fills and the constructor reads. spin staggers a start
 * by column, then each card chains one-row downward moves through spinCard, and cards that fall
 * below the area wrap to the top with the next strip entry. Spinning ends when a wrapped strip
 * index reaches 20, or when stopSpining is called after more than nine steps; completeStopSpining
 * snaps cards back onto rows and reports to the parent.
 */
package com.dorlabex.game;

import com.allelor.worldofslots.R;
import com.dorlabex.menu.Global;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public class CardColumn extends CCLayer {
	private GameLayerInterface parent = null;

	private int column = 0;

	private static final int Card_Number = 5;

	private float Card_Height = 0;

	public final List<Card> cardList = new ArrayList<Card>();

	private float FirstCard_Y = 0;

	/**
	 * Strip positions by column; all columns share it, so a column number must stay below five.
	 */
	private static int m_nCard[][] = new int[20][Card_Number];

	/**
	 * Sum of the generation ratios, computed on first use and then kept.
	 */
	static int nGenerationTotal = 0;

	private boolean sprining = false;

	private int spiningCardCount;

	public CardColumn(GameLayerInterface parent, int column) {
		this.parent = parent;
		this.column = column;
		// The card area shows three rows.
		Card_Height = Global.cardAreaRect.size.height / 3;
		FirstCard_Y = Global.cardAreaRect.origin.y + Card_Height / 2;
		for (int idx = 0; idx < Card_Number; idx++) {
			int cardType = m_nCard[idx][column];
			Card card = new Card(cardType, idx);
			card.setScale(Global.Card_Default_Scale);
			addChild(card);
			cardList.add(card);
		}
		initPosition();
	}

	public boolean isSprining() {
		return this.sprining;
	}

	private CGPoint calCardPos(int idx) {
		float cell_w = Global.cardAreaRect.size.width / Card_Number;
		float x = Global.cardAreaRect.origin.x + (column + 0.5f) * cell_w;
		// Row 0 is centred half a card above the area's bottom, the same as FirstCard_Y.
		float y = Global.cardAreaRect.origin.y + Card_Height * (idx + 0.5f);
		return CGPoint.make(x, y);
	}

	public Card getCardAt(int idx) {
		if (idx >= 0 && idx < cardList.size()) {
			return cardList.get(idx);
		}
		return null;
	}

	private int initPositionY(int idx) {
		return (int) (FirstCard_Y + Card_Height * idx);
	}

	public void initPosition() {
		int idx = 0;
		Iterator<Card> it = cardList.iterator();
		while (it.hasNext()) {
			Card card = it.next();
			card.setPosition(calCardPos(idx));
			idx++;
		}
	}

	private static int getRandCard() {
		int temp;
		if (nGenerationTotal == 0) {
			for (int i = 0; i < Global.MAX_CARD_COUNT; i++) {
				nGenerationTotal += Global._CardGenerationRatio[i];
			}
		}
		// Picks by weight: with ratios 10 and 20 the total is 30, and a value of 15 is not below
		// 10 but is below 30, so type 1 is returned.
		int value = (int) (Math.random() * 1000) % nGenerationTotal;
		temp = 0;
		for (int j = 0; j < Global.MAX_CARD_COUNT; j++) {
			temp += Global._CardGenerationRatio[j];
			if (value < temp) {
				return j;
			}
		}
		return 0;
	}

	public static void initCardValues() {
		for (int j = 0; j < Card_Number; j++) {
			for (int i = 0; i < 20; i++) {
				m_nCard[i][j] = getRandCard();
			}
		}
	}

	public void spin() {
		sprining = true;
		spiningCardCount = 0;
		initPosition();
		// Column 0 starts after 0.02 s and column 1 after 0.14 s.
		schedule("spinColumn", 0.02f + 0.12f * column);
	}

	public void spinColumn(float dt) {
		unschedule("spinColumn");
		int idx = 0;
		// Strip indices restart at 0 to 4 in list order.
		for (Card card : cardList) {
			card.idx = idx;
			idx++;
			spinCard(card);
		}
	}

	public void stopAllCardAnimation() {
		for (Card card : cardList) {
			card.stopAllCardAnimation();
			card.setScale(Global.Card_Default_Scale);
		}
	}

	private void moveToStandardPositions() {
		int startDisplayingIdx = 0;
		for (int idx = 0; idx < cardList.size(); idx++) {
			Card card = cardList.get(idx);
			card.stopAllActions();
			float x = card.getPosition().x;
			float y = card.getPosition().y;
			// Rounding down snaps each card down onto a row, also below row 0.
			int k = (int) Math.floor((y - FirstCard_Y) / Card_Height); // 调整到格子居中位置
			y = FirstCard_Y + k * Card_Height;
			card.setPosition(x, y);
			if (Math.abs(y - FirstCard_Y) < 5) {
				startDisplayingIdx = idx;
			}
		}
		int k = startDisplayingIdx;
		// Cards go back to rows in list order and take their types from the card k places on. With
		// start 2, card 0 takes card 2's type and card 2 takes card 4's, while cards 3 and 4 keep
		// their own.
		for(int idx = 0; idx < cardList.size(); idx++) {
			Card originCard = cardList.get(idx);
			CGPoint point = originCard.getPosition();
			originCard.setPosition(point.x, initPositionY(idx));
			if(k != idx && k < cardList.size()) {
				Card dstCard = cardList.get(k);
				originCard.idx = dstCard.idx;
				originCard.setCardType(dstCard.cardType);
			}
			k++;
		}
	}

	public void spinCard(Object sender) { // sender 是精灵对象,或者说是自己
		spiningCardCount++;
		Card card = (Card) sender;
		float x = card.getPosition().x;
		float y = card.getPosition().y;

		// A wrap moves the card up five rows and its strip index on by five, so index 0 becomes 5.
		if (y < FirstCard_Y - Card_Height * 0.7) { // 卡牌滚动到界面以下时，就把它重新设置到Top位置，并且换一个新卡牌显示
			// Set Card to Display
			int idx = card.idx + cardList.size();
			if (idx >= 20) {
				completeStopSpining();
				return;
			} else if (idx == 16) {
				Global.playEffectSound(R.raw.reelstopspinning);
			}
			card.idx = idx;
			int cardType = m_nCard[idx][column];
			card.setCardType(cardType);
			y += Card_Height * cardList.size();
			card.setPosition(x, y);

		}
		// Each step moves one row down in 0.1 s and then calls back here.
		y -= Card_Height;
		CCMoveTo ani1 = CCMoveTo.action(0.1f, CGPoint.make(x, y));
		CCCallFuncN ani2 = CCCallFuncN.action(this, "spinCard");
		CCSequence aniSeq = CCSequence.actions(ani1, ani2);
		card.runAction(aniSeq);
	}

	public boolean stopSpining() {
		// The count covers steps of all five cards together.
		if (sprining && spiningCardCount > 9) {
			completeStopSpining();
			return true;
		}
		return false;
	}

	private void completeStopSpining() {
		sprining = false;
		stopAllCardAnimation();
		moveToStandardPositions();
		parent.sprinDone();
	}
}
