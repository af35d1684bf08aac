/*
 * Runs the main slot-game screen: it draws a two-part background, a bottom control bar (lines,
 * bet, total bet, win, max lines, paytable, spin) and a back button, a column of line-number
 * buttons on each side of the card area, and an overlay that draws paylines. init must run before
 * initData, because the buttons and labels are placed from bkFront and from the card rectangles
 * that init stores in Global. Line count, bet, balance and statistics live in Global static fields
 * and are saved through Global after each change. A tick every 0.1 s pulses bar buttons and walks
 * a highlight across the line numbers while no popup, spin or win cheer is active.
 */
package com.dorlabex.game;

import android.util.Log;

import com.allelor.worldofslots.R;
import com.dorlabex.level.LevelIncreasedLayer;
import com.dorlabex.level.LevelInfo;
import com.dorlabex.level.LevelInfoMng;
import com.dorlabex.level.WorldUnlockedLayer;
import com.dorlabex.menu.Global;
import com.dorlabex.menu.MenuLayer;
import com.dorlabex.menu.TopLayer;
import com.dorlabex.ui.CCSpriteWithText;
import com.dorlabex.ui.CoinSaleLayer;
import com.dorlabex.ui.LayerDelegate;
import com.dorlabex.ui.PaytableLayer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCZoomFlipXTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class GameBkLayer extends TopLayer implements GameLayerInterface {
	/**
	 * Count of paylines; it sets the number of button rows on each side and is the cap for the
	 * line count.
	 */
	final private int m_nLevelMaxLines = 9;	// the max lines the current level support

	final private static int bgMusicResId = R.raw.freespin;
	/**
	 * Vertical offset from the bar's reference height: number sprites sit this far above it and
	 * their buttons this far below.
	 */
	final private static int GAP_H = 26;	
	
	/**
	 * Line number shown on each row, indexed [side][row], with row 0 at the bottom; each row of
	 * the table holds 1 to 9 once, and the two sides differ only where 8 and 9 sit.
	 */
	final private static int buttons[][] = {
		{5,3,9,7,1,6,8,2,4},
		{5,3,8,7,1,6,9,2,4},
	};
	/**
	 * Sprite name prefix per side, 0 for left and 1 for right, giving names such as left_5.png and
	 * its pressed form left_5_d.png.
	 */
	final private static String lineNumberPrefix[] = {"left_","right_",};

	/**
	 * Static, so the idle tick count carries over when a new layer of this class is created.
	 */
	private static int scheduleCount = 0;
	
	/**
	 * Bet ladder walked by onBet; a bet that matches no entry is left unchanged there.
	 */
	final private int betSteps[] = {1, 2, 5, 10, 15, 20, 25, 50, 75, 100, 150, 200, 250, 300, 400 };
	
	protected List<CardColumn> cardColumnList = null;
	
	final private boolean proposalToPurchase = true;
	
	protected int freeSpins = 0;
	protected int bonusCount = 0;
	protected int m_nWin = 0;
	
	protected LineLayer lineLayer;
	
	/**
	 * Set by spin and cleared by spinCompleted; while true, swipes and the idle animations are
	 * ignored.
	 */
	protected boolean spinning = false;
	protected boolean cheeringWon = false;
	
	final private static int LowerBarFontSize = 32;
	private CCSpriteWithText lineTextLabel;
	private CCSpriteWithText betTextLabel;
	private CCLabel m_labelWin;
	private CCLabel m_labelTotalBet;
	private CCMenuItem backButton, spinButton, payTbBtn, betBtn, linesBtn, maxLinesBtn;
	
	private CCSpriteWithText m_freeSpinCountSprite;
	
	private CCSprite bkFront;
	private List<CCMenuItemSprite> m_btnLine;
 
	/**
	 * The sprite sheet path is built from the current level name in Global.strLevel.
	 */
	public GameBkLayer() {
		super("b1.png", CGSize.make(Global.WIN_W, Global.WIN_H),
				-2, String.format("Charactors/%sbk-hd", Global.strLevel));
	}
	
	@Override
	public void onExit() {
		stopBackgroundMusic();
		super.onExit();
	}
	
	public void init() {
		super.init();
		
		// The level sheet is loaded before b2.png is created by frame name.
		loadSpriteSheet("Charactors/" + Global.strLevel + "-hd", 4);
		bkFront = createSpriteByFrameName("b2.png");
		bkFront.setScaleX(backGround.getScaleX());
		bkFront.setScaleY(backGround.getScaleY());
		this.addChild(bkFront, 1);
		
		// Anchored bottom-centre at the background's bottom edge and given the background's scale,
		// so the front strip covers the lower part of the background.
		bkFront.setAnchorPoint(0.5f, 0.0f);
		bkFront.setPosition(backGround.getPosition().x, backGround.getBoundingBox().origin.y);

		// Needs bkFront already scaled and placed, since the card area starts at bkFront's top
		// edge.
		calCardAreaRect();

		playBackgroundMusic();
		preloadSounds();
	}
	
	/**
	 * adjustBetValue runs first so the labels show a bet that is legal for the current level;
	 * every label and button must exist before resetLabels writes into them, and the tick starts
	 * last because it reads m_btnLine and the bar buttons.
	 */
	public void initData() {
		adjustBetValue();
		initLabels();
		initNumberButtons();
		initControlButtons();
		initLineLayer();
		resetLabels();
		
		schedule("scheduleUpdateMethod", 0.1f);		
	}

	private void initLineLayer() {
		lineLayer = new LineLayer();
		this.addChild(lineLayer, 11);
		lineLayer.setVisible(false);
	}
	
	private void calCardAreaRect() {
		// The card area is the band between the top of bkFront and the bottom of the top bar.
		float top = bkFront.getBoundingBox().origin.y + bkFront.getBoundingBox().size.height;
		float bottom = topBar.getBoundingBox().origin.y;
		float height = bottom - top;

		float width = backGround.getBoundingBox().size.width;
		
		Global.largeCardAreaRect = CGRect.make(0, top, width, height);
		
		// Inner card area is 800 wide and centred; with a background 1024 wide its x is the
		// background's x plus (1024 - 800) / 2 = 112.
		final float contentWidth = 800f;
		
		Global.cardAreaRect = CGRect.make(
				backGround.getBoundingBox().origin.x + (width - contentWidth)*0.5f,
				top,
				contentWidth,
				height);
	}

	@Override
	public void sprinDone() {}

	protected void spinCompleted() {
		spinning = false;
		
		if (freeSpins > 0) {
 		}
		else {
 		}		
	}
	
	/**
	 * Shows the remaining count and, while free spins remain, counts one in the stats and
	 * schedules scheduleSpin every 0.5 s.
	 */
	protected void scheduleFreeSpins() {	
		displayFreeSpinCount(true);
		if (freeSpins > 0) {
			Global.stats_freeSpinCount ++;
			schedule("scheduleSpin", 0.5f);
		}
	}

	protected void scheduleAutoSpins() {
		if (freeSpins > 0) {
		}
		else {
 		}		
	}

	/**
	 * Unschedules itself first, so each scheduling triggers exactly one spin.
	 */
	public void autoSpin(float dt) {
		unschedule("autoSpin");
		onSpin(null);
	}

	public void resetLabels() {
		super.resetLabels();
		lineTextLabel.setString(String.format("%d", Global._gLines));
		betTextLabel.setString(Global._gBet + "");
		// For example 9 lines at a bet of 5 shows "Total Bet: 45".
		m_labelTotalBet.setString(String.format("Total Bet: %d", Global._gLines * Global._gBet));
		String str = "";
		// Zero or less shows the generic prompt, 1 uses the singular, and 250 gives "Win 250
		// Coins!".
		if (m_nWin <= 0) {
			str = "Win Coins!";
		} else if (m_nWin == 1) {
				str = "Win 1 Coin!";
		} else {
	  		str = "Win " +  m_nWin + " Coins!"; 
		}
		
		m_labelWin.setString(str);
	}
	
	private CGPoint sprinButtonPosition;
	
	public void initControlButtons() {
		// Reference height is 45% up the front strip; the bar is laid out in cells 178 wide
		// starting 50 left of the inner card area.
		float top = bkFront.getBoundingBox().origin.y + bkFront.getBoundingBox().size.height*0.45f;

		float topY = top + GAP_H;
		float bottomY = top - GAP_H;
		
		float leftX = Global.cardAreaRect.origin.x - 50;
		final float cellWidth = 178f;
		CGPoint ANCHOR_LEFT = CGPoint.make(0f, 0.5f);
		CGPoint ANCHOR_RIGHT = CGPoint.make(1f, 0.5f);
		
		lineTextLabel = createSpriteWithNumer(leftX, topY);
		lineTextLabel.setAnchorPoint(ANCHOR_LEFT);
		// The number sprite is anchored at its left edge, so adding half its width centres the
		// button beneath it.
		linesBtn = createSpriteButton("lines", "onLines", leftX + lineTextLabel.getBoundingBox().size.width*0.5f, bottomY, true);

		leftX += cellWidth;
		// bet text
		betTextLabel = createSpriteWithNumer(leftX, topY);
		betTextLabel.setAnchorPoint(ANCHOR_LEFT);
		betBtn = createSpriteButton("coins", "onBet", leftX + betTextLabel.getBoundingBox().size.width*0.5f, bottomY, true);
		
		leftX += cellWidth;
		final float margin = 18.0f;
		CCSpriteWithText num = createSpriteWithText(leftX, topY, "numlong.png", "Arial", 75, 0, -2);
		num.setAnchorPoint(ANCHOR_LEFT);
		// Total bet text starts 18 inside the left edge of the long panel, 8 lower, and is
		// squeezed to 60% width to fit.
		m_labelTotalBet = createLabel(margin + leftX, topY - 8.0f, num.getBoundingBox().size, CCLabel.TextAlignment.LEFT);
		m_labelTotalBet.setAnchorPoint(ANCHOR_LEFT);
		m_labelTotalBet.setScaleX(0.6f);
		maxLinesBtn = createSpriteButton("maxlines", "onMaxLines", leftX + betBtn.getBoundingBox().size.width*0.5f, bottomY, true);

		// win text
	    leftX = num.getBoundingBox().origin.x + num.getBoundingBox().size.width; 
		m_labelWin = createLabel(leftX - margin, topY - 8.0f, num.getBoundingBox().size, CCLabel.TextAlignment.RIGHT);
		m_labelWin.setScaleX(0.6f);
		m_labelWin.setAnchorPoint(ANCHOR_RIGHT);
	
		payTbBtn = createSpriteButton("paytable", "onPayTable", leftX, bottomY, true);
		// Moved half a bet-button width left of the panel's right edge so it lines up with the
		// panel's end.
		payTbBtn.setPosition(leftX - betBtn.getBoundingBox().size.width*0.5f, bottomY);
		
		leftX -= cellWidth;
		float rightX = Global.cardAreaRect.origin.x + Global.cardAreaRect.size.width + 40;
		spinButton = createSpriteButton("spin", "onSpin", rightX, payTbBtn.getBoundingBox().origin.y, 3, true);
		// Spin sits 40 right of the inner card area, shifted left by half its width, at the bar's
		// reference height.
		spinButton.setPosition(rightX - spinButton.getBoundingBox().size.width*0.5f, top);

		rightX = topBar.getBoundingBox().origin.x + topBar.getBoundingBox().size.width - cellWidth;
		topY = topBar.getBoundingBox().origin.y + topBar.getBoundingBox().size.height*0.5f;
		backButton = createSpriteButton("back", "onReturn", rightX, topY, true);
		
		// Kept so the out-of-coins shake always ends at this spot, even when a shake is already
		// running.
		sprinButtonPosition = spinButton.getPosition();
	}
	
	public void closePopup() {
		super.closePopup();
		Global.resumeBackgroundMusic();
	}
    
	protected void displayStats() {
		Log.v("Casino", "Casino"+Global.getStatsString()+", line:" +Global._gLines + ", bet:" + Global._gBet);
	}
    
	/**
	 * Builds 9 buttons per side, 18 in all, in list order left rows 0 to 8 then right rows 0 to 8.
	 */
	public void initNumberButtons() {
		m_btnLine = new ArrayList<CCMenuItemSprite>();
		
		// Each row gets an equal share of the card height; with a height of 450, rows are 50 high
		// and row j is centred at origin.y + (j + 0.5) * 50.
		float buttonH = Global.cardAreaRect.size.height/m_nLevelMaxLines;
		
		for(int sd = 0; sd < 2; ++sd) {	// sd specify which side
			String prefix = lineNumberPrefix[sd];
			float x = Global.cardAreaRect.origin.x;
			if (sd == 0) {
				x -= 40;
			}
			else {
				x += Global.cardAreaRect.size.width + 40;
			}
			
			for(int j = 0; j < m_nLevelMaxLines; ++j) {	// j is the row, i the line number shown on it
				int i = buttons[sd][j];
				final CCSprite normalSprite = CCSprite.sprite(prefix + i + ".png", true);
				final CCSprite pressedSprite = CCSprite.sprite(prefix + i + "_d.png", true);
				final CCMenuItemSprite item = CCMenuItemSprite.item(normalSprite, pressedSprite, this, "onOneLine");
				float y = Global.cardAreaRect.origin.y + (0.5f+j)*buttonH;
				item.setPosition(x, y);
				item.setTag(sd << 8 | i);
				m_btnLine.add(item);
				this.addMenuItem(item);
			}
		}
	}
	
	public void hideAllLines() { 
		lineLayer.setVisible(false);
	}
	
	public void showALine(int lineIdx) {
		lineLayer.drawLine(lineIdx, false);
	}
	
	/**
	 * Saves the new count, then draws the payline at zero-based index count - 1 before refreshing
	 * the labels.
	 */
	private void setLineCount(int nLineCount) {
		Global._gLines = nLineCount;
		Global.saveSettings();
		
		// show the line with number nLineCount
		lineLayer.drawLine(Global._gLines-1, true);

		resetLabels();
	}
	
	private CCLabel createLabel(float x, float y, CGSize size, CCLabel.TextAlignment alignment) {
		// Labels go in at z 5, one above the number sprites at z 4.
		final CCLabel label = CCLabel.makeLabel("", size, alignment, "Arial", LowerBarFontSize);
		label.setPosition(x, y);
		label.setColor(ccColor3B.ccc3(204, 204, 204));
		this.addChild(label, 5);
		
		return label;
	}

	private CCSpriteWithText createSpriteWithNumer(float x, float y) {
		CCSpriteWithText spriteText = createSpriteWithText(x, y, "num.png", "Arial", LowerBarFontSize, 0, 0);
		spriteText.setLabelColor(ccColor3B.ccc3(204, 204, 204));
		spriteText.getLabel().setScaleX(0.8f);
		
		return spriteText;
	}

	private CCSpriteWithText createSpriteWithText(float x, float y, String bkImageName, String fontName, int fontSize, final int detaX, final int detaY) {
		final CCSpriteWithText sprite = CCSpriteWithText.sprite(bkImageName, fontName, fontSize, detaX, detaY);
		sprite.setPosition(x, y);
		this.addChild(sprite, 4);
		
		return sprite;
	}
	
	private void initLabels() {
		float x = backGround.getPosition().x;
		float y = Global.cardAreaRect.origin.y + Global.cardAreaRect.size.height;
		// The free-spin banner hangs from the top edge of the card area and stays hidden until
		// displayFreeSpinCount shows it.
		m_freeSpinCountSprite = createSpriteWithText(x, y, "freespin_bg.png", "Gremlins", 30, 0, 0);
		m_freeSpinCountSprite.setAnchorPoint(0.5f, 1.0f);
		m_freeSpinCountSprite.setLabelColor(ccColor3B.ccYELLOW);
		m_freeSpinCountSprite.setVisible(false);
	}
	
	protected void displayFreeSpinCount(boolean visible) {
		// Shown only when the caller asks for it and at least one free spin remains.
		if (freeSpins > 0 && visible) {
			m_freeSpinCountSprite.setString("Free spins: " + freeSpins);
			m_freeSpinCountSprite.setVisible(true);
		} else {
			m_freeSpinCountSprite.setVisible(false);
		}
	}

	private void playButtonSound() {
		Global.playEffectSound(R.raw.button);
	}
	
	private void preloadSounds() {
		Global.preloadEffect(R.raw.winneranimation);
		Global.preloadEffect(R.raw.cashregister);
		Global.preloadEffect(R.raw.coindrop);
		Global.preloadEffect(R.raw.freespin);
		Global.preloadEffect(R.raw.cashregister);
	}
		
	protected void playBackgroundMusic() {
		Global.playBackgroundMusic(R.raw.freespin);
	}
	
	private void stopBackgroundMusic() {
		Global.stopEffect(R.raw.freespin);
	}
	
	/**
	 * Plays the click sound and returns true, so every caller goes on.
	 */
	private boolean checkToClickButton() {
		playButtonSound();
		return true;
	}
	
	public void onMaxLines(Object sender) {
		// Max lines sets all 9 lines and spins straight away.
		setLineCount(m_nLevelMaxLines);
		onSpin(null);
	}
	
	public void onBet(Object sender) {
		if (!checkToClickButton()) {
			return;
		}
		
		// Finds the current bet and moves one step up; the loop stops before the last entry, so
		// 400 finds no next step and stays.
		for (int i=0; i<betSteps.length-1; ++i) {
			if (betSteps[i] == Global._gBet) {
				Global._gBet = betSteps[i+1];
				break;
			}
		}
		// After stepping, a bet above the level's maximum wraps to its minimum, so repeated
		// presses cycle through the allowed range.
		adjustBetValue();
		
		resetLabels();
	}
	
	/**
	 * With no locked level left, bets over 300 reset to 100 and others rise to at least 100 (400
	 * to 100, 50 to 100, 200 stays); otherwise the first locked level's maximum and minimum play
	 * those roles.
	 */
	private void adjustBetValue() {
		int nNewBet = Global._gBet;
		final LevelInfo firstLockedLevel = LevelInfoMng.getInstance().getFirstLockedLevelInfo();
		if (firstLockedLevel == null) {
			if (nNewBet > 300) {
				nNewBet = 100;
			}
			else {
				nNewBet = Math.max(nNewBet, 100);
			}
		}
		else {
			if (nNewBet > firstLockedLevel.getMaxbet()) {
				nNewBet = firstLockedLevel.getMinbet();
			}
			else {
				nNewBet = Math.max(nNewBet, firstLockedLevel.getMinbet());
			}
		}
		Global._gBet = nNewBet;
		Global.saveSettings();
	}

	public void onSpin(Object sender)  {
		displayStats();
		if (!checkToClickButton()) {
			return;
		}
		
		final int totalBetValue = Global._gLines * Global._gBet;
		// The balance must cover lines times bet; the starting balance is recorded on the first
		// paid spin, while it is still 0.
		if (Global._gBalance >= totalBetValue) {
			if (Global.stats_startBalance == 0) {
				Global.stats_startBalance = Global._gBalance;
			}

			// start sprin
			Global._gBalance -= totalBetValue;
			Global.stats_totalSpend += totalBetValue;
			Global.saveAllScores();
			spin();
		}
		else {
			final CGPoint pt = sprinButtonPosition;
			// Shakes the spin button 20 left and right three times, then returns it, 0.7 s in all,
			// before offering the coin sale popup.
			final CCMoveTo ani1 = CCMoveTo.action(0.1f, CGPoint.make(pt.x - 20.0f, pt.y));
			final CCMoveTo ani2 = CCMoveTo.action(0.1f, CGPoint.make(pt.x + 20.0f, pt.y));
			final CCMoveTo ani3 = CCMoveTo.action(0.1f, pt);
			
			CCCallFunc outOfCoinSpinFun = CCCallFunc.action(this, "outOfCoinSpinFun"); 
			CCSequence aniSeq = CCSequence.actions(ani1, ani2, ani1, ani2, ani1, ani2, ani3, outOfCoinSpinFun);
			
			spinButton.runAction(aniSeq);
	        
		}
	}
	
	public void outOfCoinSpinFun() {
		displayPopup(new CoinSaleLayer(this));
	}
	
	public void onReturn(Object sender)  {
		// Stops any pending free spins so none fires after the scene is replaced.
		unschedule("scheduleSpin");
		Global.pauseBackgroundMusic();
		playButtonSound();
		final CCDirector director = CCDirector.sharedDirector();   
        	
        //下面语句实现视图切换   	
        director.replaceScene(CCZoomFlipXTransition.transition(0.5f,
        		MenuLayer.scene(), 0));
	}
	
	public void onOneLine(Object sender)  {
		stopAllCardAnimation();
		if (!checkToClickButton()) {
			return;
		}
		
		final int tag = ((CCMenuItem)sender).getTag();
		// The low byte of the tag is the line number; it is clamped to 1 to 9 before use.
		int nLineCount = tag & 0xff;
		nLineCount = Math.max(1, Math.min(nLineCount, m_nLevelMaxLines));
		setLineCount(nLineCount);
	}
	
	public void onLines(Object sender) {
		if (!checkToClickButton()) {
			return;
		}
		stopAllCardAnimation();
		// Lines steps the count up by one and wraps from 9 back to 1.
		if (Global._gLines == m_nLevelMaxLines) {
			setLineCount(1);
		} else {
			setLineCount(Global._gLines+1);
		}
	}
	
	public void onPayTable(Object sender) {
		if (!checkToClickButton()) {
			return;
		}
		displayPopup(new PaytableLayer(this));
	}
	
    public void spin() {
		Global.stats_spinCount ++;

		spinning = true;
 		
		hideAllLines();

		// The back button is disabled while the reels run.
		enableMenuItems(false, backButton); // back
		
		m_nWin = 0;
		
		final int totalBetValue = Global._gLines * Global._gBet;
		// Experience gained equals the total bet of this spin.
		incExperience(totalBetValue);
		
		resetLabels();
	}
    
    protected void stopAllCardAnimation() {
       	// cardColumnList starts null, so it must be assigned before this runs.
       	for (CardColumn cardColumn : cardColumnList) {
       		cardColumn.stopAllCardAnimation();
       	}
    }
    
	@Override
	public void touchesEndedProcess() {
		if (spinning) {
			return;
		}
		
		
		// Mostly sideways drags over 50 do nothing; a drag that ends more than 100 below where it
		// began starts a spin.
		if (Math.abs(ccTouchesBeganPoint.x - ccTouchesEndPoint.x) > 50.0f ) {

		} else {
			float dy = ccTouchesBeganPoint.y - ccTouchesEndPoint.y;
			if (Math.abs(dy) > 100.0f &&
				ccTouchesBeganPoint.y > ccTouchesEndPoint.y) {
				onSpin(null);
			}
		}		
	}

	public void stopSpiningColumn(int column) {
	}
	
	private void incExperience(final int gainExperience) {
		// The experience animation starts from the spin button's position.
		CGPoint startpt = spinButton.getPosition();
		aniGainExperience(startpt, gainExperience);

		LevelInfoMng.getInstance().increaseExperience(gainExperience);
		resetLabels();
	}
	
	protected void checkToUnlockLevels() {
		final LevelInfoMng levelInfoMng = LevelInfoMng.getInstance();
		final LevelInfo lastOpeningLevelInfo = levelInfoMng.checkToUnlockLevels();
		// After an unlock the bet is re-clamped against the new first locked level before the
		// level-up popup.
		if (lastOpeningLevelInfo != null) {
			adjustBetValue();
			resetLabels();
			displayPopup(new LevelIncreasedLayer(this, lastOpeningLevelInfo));
		}
	}
	
	protected void aniCollectingMoney() {
		aniCollectingBonus(LayerDelegate.AniStyle.Normal, m_labelWin.getPosition(), m_nWin);
	}
	
	public void scheduleUpdateMethod(float dt) {
		// Idle effects pause, and the counter stops advancing, while a popup is open, a win is
		// being cheered or the reels spin.
		if (popupLayer != null || cheeringWon || spinning) {
			return;
		}
		
		// At 0.1 s per tick, a button pulses about every 2 s and the lit number moves about every
		// 0.7 s.
		if (scheduleCount % 20 == 0) {
			swingBottomButtons();
		}
		
		if (scheduleCount % 7 == 0) {
			ligningNumbers();
		}
		
		scheduleCount ++;
	}
	
	public void swingCards() {
	}
	
	/**
	 * Values run 0 to 7: 0 to 5 pick a bar button below, 6 calls swingCards and 7 calls
	 * swingTopCoin.
	 */
	final private static int order[] = {2,1,7,4,5,0,3,6,4,0,6,1,3,5,2,7,0,3,2,6,7,5,4};
	private int swingBottomButtonCount = 0;
	
	private void swingBottomButtons() {
		final int index = order[swingBottomButtonCount%order.length];
		swingBottomButtonCount ++;
		CCNode[] bottonButtons = { buyBtn, linesBtn, betBtn, maxLinesBtn, payTbBtn, spinButton };
		if (index == bottonButtons.length) {
			swingCards();
		} else if (index > bottonButtons.length) {
			swingTopCoin();
		} else {
			final CCNode btn = bottonButtons[index];
			// Pulses the chosen button to 1.05 and 0.95 twice, then back to 1.0, over 1 s.
			final CCScaleTo ani0 = CCScaleTo.action(0.2f, 1.05f);
			final CCScaleTo ani1 = CCScaleTo.action(0.2f, 0.95f);
			final CCScaleTo aniEnd = CCScaleTo.action(0.2f, 1.0f, 1.0f);
			CCSequence aniSeq = CCSequence.actions(ani0, ani1, ani0, ani1, aniEnd);
			btn.runAction(aniSeq);
		}
	}
	
	/**
	 * Static, so the highlight position carries over to the next layer of this class.
	 */
	private static int ligningNumbersCount = 0;
	private void ligningNumbers() {
		CCSprite normalSprite;
		
		final int size = m_btnLine.size();
		// On count 0 the lit button is list entry 17, the right side's top row; each step moves
		// one entry back through the list, running down the right column and then down the left.
		final int k = ligningNumbersCount % size;
		int i = 0;
		for (CCMenuItemSprite btn : m_btnLine) {
			final int sd = btn.getTag() >> 8;
			final int number = btn.getTag() & 0xff;
			String btnName = lineNumberPrefix[sd] + number;
			if (size-1-i == k) {
				btnName += "_d.png";
				normalSprite = CCSprite.sprite(btnName, true);
				btn.setNormalImage(normalSprite);
			} else {
				btnName += ".png";
				normalSprite = CCSprite.sprite(btnName, true);
				btn.setNormalImage(normalSprite);
			}
			++i;
		}
		ligningNumbersCount ++;
	}

	@Override
	public void openWorld(final LevelInfo levelInfo) {
		// Marks the level as opening and goes back to the menu.
		levelInfo.setLockState(LevelInfo.LockState.OPENING_PLAY);
		onReturn(null);
	}
	

	public void congratesNewOpenedWorld(float dt) {
		// Unschedules itself so it runs once, and shows the popup only for a newly opened level
		// tied to a world.
		unschedule("congratesNewOpenedWorld");
		final LevelInfoMng levelInfoMng = LevelInfoMng.getInstance();
		final LevelInfo lastOpeningLevelInfo = levelInfoMng.getLastOpeningLevelInfo();
		Log.v(Global.LogTag, "WOS congratesNewOpenedWorld lastOpeningLevelInfo = " + lastOpeningLevelInfo);
		if (lastOpeningLevelInfo != null && lastOpeningLevelInfo.isAssociatedWithWorld()) {
			displayPopup(new WorldUnlockedLayer(this, lastOpeningLevelInfo));
		}
	}
	
	public void resetBet() {
		// Setting 1 and then adjusting lifts the bet to the lowest value the current level allows.
		Global._gBet = 1;
		adjustBetValue();
		resetLabels();
	}
}
