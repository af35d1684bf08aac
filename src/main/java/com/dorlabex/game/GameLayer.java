/*
 * Runs one five-reel slot round: it builds the reels after a short delay, starts every column
 * spinning, waits until none is still spinning, then scores the visible grid. Scoring collects
 * scatter cards anywhere and, for each active pay line, the longest matching run from the left
 * with wilds substituting, adding up line gains and free spins. The resulting groups in
 * allWonCards are then highlighted one after another by a callback chain, which also decides when
 * the next automatic or free spin is scheduled.
 */
package com.dorlabex.game;

import com.allelor.worldofslots.R;
import com.dorlabex.menu.Global;
import com.dorlabex.ui.LayerDelegate;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCScene;

public class GameLayer extends GameBkLayer {

	/**
	 * Z-order given to every card column added by initData.
	 */
	private static final int Card_zorder = 0;

	
	//// all won cards in the spin
	private final List<WonCards> allWonCards = new ArrayList<WonCards>();

	/**
	 * Index of the next group in allWonCards to highlight; playWonCardsAnimation wraps it back to
	 * 0 when it runs past the end.
	 */
	private int playingWonCardIdx = 0;
	/**
	 * Highlight passes played since the last evaluation; afterPlayWonCardsAnimation stops the
	 * cycle once this reaches 7.
	 */
	private int playingWonCardCount = 0;
	
	//-----------------------------------------------------------------------

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		GameLayer layer = new GameLayer();
		scene.addChild(layer);
		return scene;
	}

	// ========================================================================
	// initialization code start here

    @Override
	public void onEnter() {
		super.onEnter();
		
		// Setup is deferred 0.5 s; scheduleDelayInit unschedules itself so it runs only once.
		schedule("scheduleDelayInit", 0.5f);
	}
	
	public void scheduleDelayInit(float dt) {
		unschedule("scheduleDelayInit");
        
        // queueEvent runs initData on the GL surface's rendering thread rather than the
        // scheduler's.
        Global.mGLSurfaceView.queueEvent(new Runnable() {
            public void run() {
        		initData();
            }});
	}
	
	
	@Override
	public void initData() {
		super.initData();
		
		CardColumn.initCardValues();
		
		cardColumnList = new ArrayList<CardColumn>();
		
	    //// load all cards in each column
	    for (int in_col = 0; in_col < 5; in_col++) {
	    	// Column indices 0 to 4 are later used as the reel positions when reading pay lines.
	    	CardColumn cardColumn = new CardColumn(this, in_col);
	    	cardColumnList.add(cardColumn);
	        this.addChild(cardColumn,Card_zorder);
	    }
	}
	

	// ========================================================================
	// spin start here

	public void scheduleSpin(float dt) {
		unschedule("scheduleSpin");
		
		this.spin();
		
		// Decremented after the spin has started, so a free spin consumes its count as soon as it
		// begins.
		freeSpins--;
	}

	@Override
	public void spin() {
		//-----------------------------------------------------------------------
		CardColumn.initCardValues();
		
		super.spin();

		this.stopAllCardAnimation();
		
		// Reset before the columns start so bonus counting for this spin starts from zero.
		bonusCount = 0; //bonus count clear
		for(CardColumn cardColumn : cardColumnList) {
			cardColumn.spin();
		}

	}
	
	@Override
	public void sprinDone() {
		super.sprinDone();
		
		// Returns early until the last column has stopped, so spinCompleted runs once per spin.
		boolean allDone = true;
		for (CardColumn cardColumn:cardColumnList) {
			if (cardColumn.isSprining()) {
				allDone = false;
			}
		}
		
		if (!allDone) return;
		
		
		this.spinCompleted();
	}
	
	

	
	protected void spinCompleted() {
		super.spinCompleted();
		
		// to evaluate all winning scores in the spin
		this.evaluateWins();
		
		this.checkToUnlockLevels();

		this.displayStats();
	}
	
	
	
	private void evaluateWins() {
		allWonCards.clear();
		
		//-----------------------------------------------------------------------
		// collect all scatter cards
		List<Card> scatterCardList = new ArrayList<Card>();
		// Scatters count anywhere on the 5 by 3 grid, not along pay lines.
		for(CardColumn cardColumn:cardColumnList) {
			for(int row = 0; row < 3; row++) {
				Card card = cardColumn.getCardAt(row);
				if (card.cardType == Card.CardIdx_Scatter) {
					scatterCardList.add(card);
				}
			}
		}
		
		// For example, four scatters give one group with line -1 and add 4 free spins.
		if (scatterCardList.size() >= 3) {
			WonCards wonCards = new WonCards(scatterCardList, -1); // -1 means scatter play card won
			allWonCards.add(wonCards);
			
			//allocate freespin count
			freeSpins += scatterCardList.size();
		}

		//-----------------------------------------------------------------------
		String infoString = "";
		m_nWin = 0;
		// Each pay line starts as Wild, so the first non-wild card fixes the symbol the rest must
		// match.
		for(int lineIdx = 0; lineIdx < Global._gLines; lineIdx++) {
			List<Card> cardList = new ArrayList<Card>();
			int cardType = Card.CardIdx_Wild;
			boolean bMatched = true;
			for(int column = 0; column < 5; column++) {
				CardColumn cardColumn = cardColumnList.get(column);
				int row = Global._LineInfo[lineIdx][column];
				Card card = cardColumn.getCardAt(row);
				// After the first mismatch the remaining columns are skipped, so only the leftmost
				// unbroken run counts.
				if (!bMatched) continue;
				
				// Example: Wild, A, A, B, A sets cardType to A at column 1, collects three cards,
				// and stops at B.
				if (card.cardType == cardType || cardType == Card.CardIdx_Wild || card.cardType == Card.CardIdx_Wild) {
					if (cardType == Card.CardIdx_Wild) {
						cardType = card.cardType;
					}
					cardList.add(card);
				} else {
					bMatched = false;
				}
			}
			
			// A run whose symbol is the scatter index or higher is not paid here, since scatters
			// are paid above.
			if ((cardList.size() >= 2) && (cardType < Card.CardIdx_Scatter)) {
				// The table column is run length minus one; three matches with bet 2 pay the table
				// entry at column 2 times 2.
				int gainScore = Global._CardScoreTable[cardType][cardList.size() - 1] * Global._gBet;
				if (gainScore > 0) {
					WonCards wonCards = new WonCards(cardList, lineIdx);
					allWonCards.add(wonCards);
					
					//allocate win gain
					m_nWin += gainScore;
					
					infoString += String.format("; lno%d c%d cnt%d g%d", lineIdx, cardType, cardList.size(), gainScore);
				}
			}
		}

		//allocate total win cash in the spin
		this.resetLabels();
		// Example: 9 lines at bet 2 give a total bet of 18, so a win above 36 triggers the Winner
		// coin animation.
		int totalBetValue = Global._gLines * Global._gBet;
		String betInfo = String.format("Lines %d, Bet %d, TotalBet %d,", Global._gLines+1, Global._gBet, totalBetValue);
		
		if (m_nWin > 0) {
			Global._gBalance += m_nWin;
			
			Global.stats_winCount++;
			Global.stats_totalGain += m_nWin;
			
			this.aniCollectingMoney();
			
			if (m_nWin > totalBetValue * 2) {
				cheeringCoins(m_nWin, LayerDelegate.AniStyle.Winner);
			} else {
				Global.playEffectSound(R.raw.cashregister);
			}
		} else {
			Global.stats_loseCount++;
		}
		
		// Menus come back only when no bonus or free spin is still pending.
		if (bonusCount + freeSpins <= 0) {
			enableMenuItems(true);
		}
			

		// play all won cards animation
		if (allWonCards.size() > 0) {
			// Both counters restart so the highlight cycle begins at the first group.
			playingWonCardIdx = 0;
			playingWonCardCount = 0;
			playWonCardsAnimation();
		} else {
			scheduleAutoSpins();
			scheduleFreeSpins(); //if freespins exist, try to play
		}
		
	}
	
	// ========================================================================
	// win animations here

	public void playWonCardsAnimation() {
		
		// Counted before the empty check so every pass, even an empty one, advances toward the
		// limit of 7.
		playingWonCardCount++;
		if (allWonCards.size() == 0) return;
		
		cheeringWon = true; // win animation is playing

		this.stopAllCardAnimation();
		this.hideAllLines();
		this.displayFreeSpinCount(false);
		
		// Wraps the index so groups are shown in a repeating cycle.
		if (playingWonCardIdx < 0 || playingWonCardIdx >= allWonCards.size()) {
			playingWonCardIdx = 0;
		}
		
		WonCards wonCards = allWonCards.get(playingWonCardIdx);
		if (wonCards.line >= 0) {// scatter wins have no line
			showALine(wonCards.line);
		}
		playingWonCardIdx++;


		for(int i = 0; i < wonCards.cardList.size(); i++) {
			Card card = wonCards.cardList.get(i);
			
			CCScaleTo ani1 = CCScaleTo.action(0.2f, Global.Card_Default_Scale * 1.3f);
			CCScaleTo ani2 = CCScaleTo.action(0.2f, Global.Card_Default_Scale);
			// Only the last card's sequence ends with the callback, so afterPlayWonCardsAnimation
			// fires once per group, after four 0.2 s scale steps.
			if (i + 1 < wonCards.cardList.size()) {
				CCSequence aniSeq1 = CCSequence.actions(ani1, ani2, ani1, ani2);
				card.runAction(aniSeq1);
			} else {
				CCCallFunc ani3 = CCCallFunc.action(this, "afterPlayWonCardsAnimation");
				CCSequence aniSeq2 = CCSequence.actions(ani1, ani2, ani1, ani2, ani3);
				card.runAction(aniSeq2);
			}
		}
	}

	
	public void afterPlayWonCardsAnimation() {
		// Pending bonus or free spins cut the highlight cycle short and go straight to the next
		// spin.
		if (bonusCount + freeSpins > 0) {
			this.stopAllCardAnimation();
			scheduleAutoSpins();
			
			if (bonusCount <= 0) {
				scheduleFreeSpins();
			}
		} else {
			// With two groups, seven passes show them as 0, 1, 0, 1, 0, 1, 0 before the cycle
			// ends.
			if (playingWonCardCount < 7) {
				playWonCardsAnimation();
			} else {
				cheeringWon = false; // win animation is over
				this.hideAllLines();
				Global.stopEffect(R.raw.cashregister);
				scheduleAutoSpins();
			}
		}
	}

	
	// ========================================================================
	// spin related here

	@Override
	public void stopSpiningColumn(int column) {
		// Values outside the list are ignored.
		if (column >= 0 && column < cardColumnList.size()) {
			// Values outside the list are ignored.
			cardColumnList.get(column).stopSpining();
		}
	}

	@Override
	public void swingCards() {
		// Math.random scaled to 0 to 99999 and reduced modulo 5 picks a column from 0 to 4; the
		// row uses modulo 3 the same way.
		int columni = (int) (Math.random() * 100000) % 5;

		CardColumn cardColumn = cardColumnList.get(columni);
		
		int rowi = (int) (Math.random() * 100000) % 3;
		Card card = cardColumn.cardList.get(rowi);
		
		
		// Tilts the card 5 degrees each way twice, returns it upright, then holds 2 s.
		CCRotateTo ani0 = CCRotateTo.action(0.2f, 5);
		CCRotateTo ani1 = CCRotateTo.action(0.2f, -5);
		CCRotateTo aniMid = CCRotateTo.action(0.1f, 0);
		CCDelayTime aniStop = CCDelayTime.action(2.0f);
		CCSequence aniSeq = CCSequence.actions(ani0, ani1, ani0, ani1, aniMid, aniStop);
		card.runAction(aniSeq);

	}
	
	
}
