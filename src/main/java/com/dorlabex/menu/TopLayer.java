/*
 * Builds the top status strip of a cocos2d screen. It holds a bar sprite stretched to the
 * background, a coin with a glow, an experience star over a progress bar, labels for balance,
 * level and percent, and setting and buy buttons. onEnter turns on touch and calls init, which
 * must build topBar first because every other element is placed from the bounding boxes of topBar
 * or progressBGBar. Popups share one popupLayer slot. The balance label counts toward
 * Global._gBalance through repeated scheduled callbacks that share gainValue, gainvaluestep and
 * count.
 */
package com.dorlabex.menu;

import android.view.MotionEvent;

import com.allelor.worldofslots.R;
import com.dorlabex.level.LevelInfo;
import com.dorlabex.level.LevelInfoMng;
import com.dorlabex.ui.BackgroundLayer;
import com.dorlabex.ui.IAPLayer;
import com.dorlabex.ui.LayerDelegate;
import com.dorlabex.ui.PopupLayer;
import com.dorlabex.ui.SettingLayer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class TopLayer extends BackgroundLayer implements LayerDelegate
{
	private static final String buttonSpriteSheetName = "Common/buttons-hd";

	protected CCSprite topBar;
	protected CCMenuItem settingBtn;
	protected CCMenuItem buyBtn;
	protected PopupLayer popupLayer = null;

	/**
	 * Offsets from the left edge of topBar: the balance label's center and the buy button's
	 * center.
	 */
	public static final int BALANCE_LABEL_CENTER_X = 177;
	public static final int BUY_BTN_CENTER_X = 370;
	
	private CCSprite progressBar;
	private CCSprite progressBGBar;
	private CCSprite experienceStarSprite;
	private CCSprite topCoinSprite;
	private CCSprite glowCoinSprite;
	/**
	 * X scale given to progressBar at 100%; resetLabels multiplies it by the progress fraction.
	 */
	private final float progessBarLength = 380.0f;
	private CCLabel m_labelBalance;
	private CCLabel m_labelLevel;
	private CCLabel m_labelExperience;

	private CoinMng coinMng;
	
	/**
	 * Touch points in GL coordinates, kept so a subclass can read both ends of a touch in
	 * touchesEndedProcess.
	 */
	protected CGPoint ccTouchesBeganPoint;
	protected CGPoint ccTouchesEndPoint;

	public TopLayer() {}
	
	public TopLayer(String bkName, CGSize size, int zorder) 
	{
		super(bkName, size, zorder);
	}

	public TopLayer(String bkName, CGSize size, int zorder, String spriteSheetName) 
	{
		super(bkName, size, zorder, spriteSheetName);
	}
	
	public TopLayer(String bkName, CGSize size) 
	{
		this(bkName, size, 0);
	}
	
	@Override
	public void onEnter()
	{
		super.onEnter();
		setIsTouchEnabled(true);
		init();
	}
	
	/**
	 * Scales this whole layer so that a content size of width by height fills Global.WIN_W by
	 * Global.WIN_H; for example, a width of twice WIN_W gives scaleX 0.5.
	 */
	public void setScreenScales(float width, float height)
	{
		float scaleX_ = Global.WIN_W/width;
		float scaleY_ = Global.WIN_H/height;
		setScaleX(scaleX_);
		setScaleY(scaleY_);
	}
	
	public void init()
	{
		setScreenScales(
			this.backGround.getBoundingBox().size.width,
			this.backGround.getBoundingBox().size.height);

		// The sheet is loaded before the sprites below, which are made by frame name with the true
		// flag.
		loadSpriteSheet(buttonSpriteSheetName, 4);
		
		topBar = CCSprite.sprite( "bar.png", true);
		// A top-left anchor lets the position set below pin the bar to the background's top-left
		// corner, and the scales stretch it to the background's width.
		topBar.setAnchorPoint(0, 1f);
		addChild(topBar, 4);
		
		float scaleX = this.backGround.getBoundingBox().size.width / topBar.getBoundingBox().size.width;
		topBar.setScaleX( scaleX );
		topBar.setScaleY(this.backGround.getScaleY());
		topBar.setPosition(this.backGround.getBoundingBox().origin.x, this.backGround.getBoundingBox().origin.y + this.backGround.getBoundingBox().size.height);
		
		// Order matters: the star's x comes from progressBGBar, and initLabels reads both
		// progressBGBar and the star's position, so these calls must follow initProgressBar.
		initProgressBar();
		
		createButtonForCommonPopups();
		
		coinMng = new CoinMng(this);
		initTopCoin();
		initExperienceStar();
		initLabels();
	}

	private void initTopCoin()
	{
		// Glow and coin share one point; the glow is at z 4, under the coin at z 5.
		final CGPoint topCoinPt = getTopCoinPosition();
		topCoinSprite = CCSprite.sprite( "coin1.png", true);
		topCoinSprite.setPosition(topCoinPt);
		addChild(topCoinSprite, 5);
		
		glowCoinSprite = CCSprite.sprite( "glow_coin.png", true);
		glowCoinSprite.setPosition(topCoinPt);
		addChild(glowCoinSprite, 4);
	}
	private void initExperienceStar()
	{
		final CGPoint pt = getTopExperienceStarPosition();
		experienceStarSprite = CCSprite.sprite( "barstar.png", true);
		experienceStarSprite.setPosition(pt);
		addChild(experienceStarSprite, 5);
	}
	
	/**
	 * Left end of the progress background, vertically centered in topBar; flying experience ends
	 * here.
	 */
	protected CGPoint getTopExperienceStarPosition()
	{
		CGPoint pt = CGPoint.make (
			progressBGBar.getBoundingBox().origin.x,
			topBar.getBoundingBox().origin.y + topBar.getBoundingBox().size.height * 0.5f);
		return pt;
	}
	
	/**
	 * Loops without end on the glow: grow to 0.95 in 0.5s, shake the coin, wait 1s, shrink to 0.1
	 * in 0.5s, wait 2s, so each cycle lasts 4s. The callback is found by the method name string,
	 * so renaming swingOnlyTopCoin breaks it.
	 */
	public void repeatSwingTopCoin()
	{
		CCCallFunc callFuncUp = CCCallFunc.action(this, "swingOnlyTopCoin");
		CCDelayTime midDelay = CCDelayTime.action(1f);
		CCDelayTime endDelay = CCDelayTime.action(2f);
		CCScaleTo ani0 = CCScaleTo.action(0.5f, 0.95f);
		CCScaleTo ani1 = CCScaleTo.action(0.5f, 0.1f);
		CCSequence aniSeq = CCSequence.actions(ani0,callFuncUp, midDelay, ani1, endDelay);
		CCRepeatForever repeat = CCRepeatForever.action(aniSeq);
		glowCoinSprite.runAction(repeat);

	}
	public void swingTopCoin()
	{
		// This also stops a loop started by repeatSwingTopCoin, leaving a single 2s pulse.
		glowCoinSprite.stopAllActions();
		CCScaleTo ani0 = CCScaleTo.action(0.5f, 0.95f);
		CCScaleTo ani1 = CCScaleTo.action(0.5f, 0.1f);
		CCDelayTime midDelay = CCDelayTime.action(1f);
		CCSequence aniSeq = CCSequence.actions(ani0,midDelay, ani1);
		glowCoinSprite.runAction(aniSeq);

		swingOnlyTopCoin();
	}

	public void swingOnlyTopCoin()
	{
		// Stopping first restarts a bounce already running. The bounce is six 0.08s moves of ±5
		// and a 0.04s return, 0.52s in all. CCRotateBy is relative, so each call adds another 45
		// degrees to the coin's angle.
		topCoinSprite.stopAllActions();
		final CGPoint coinPt = getTopCoinPosition();
		CCMoveTo move0 = CCMoveTo.action(0.08f, CGPoint.make(coinPt.x, coinPt.y + 5));
		CCMoveTo move1 = CCMoveTo.action(0.08f, CGPoint.make(coinPt.x, coinPt.y - 5));
		CCMoveTo move2 = CCMoveTo.action(0.04f, coinPt);
		CCSequence aniSeq = CCSequence.actions(move0, move1, move0, move1, move0, move1, move2);
		topCoinSprite.runAction(aniSeq);
		
		CCRotateBy aniRotate = CCRotateBy.action(2, 45);
		topCoinSprite.runAction(aniRotate);
	}

	private void initProgressBar()
	{
		// The bar center's y is cut to a whole number. Both bars use a left-middle anchor at the
		// same point, so the fill grows rightward from the background's left end.
		float y = (int) (topBar.getBoundingBox().origin.y + topBar.getBoundingBox().size.height * 0.5f);
		float x = topBar.getBoundingBox().origin.x + 520f;
		
		progressBGBar = CCSprite.sprite( Global._getImg("Common/progressbar0.png"));
		progressBGBar.setAnchorPoint(0, 0.5f);
		progressBGBar.setPosition(x, y);
		// Background height is 90% of the bar height and fill height is 80%; the fill's x scale is
		// set later in resetLabels.
		progressBGBar.setScaleY(topBar.getBoundingBox().size.height * 0.9f / progressBGBar.getBoundingBox().size.height);
		progressBGBar.setScaleX(190);
		addChild(progressBGBar, 2);
		
		progressBar = CCSprite.sprite( "progressbar.png", true);
		progressBar.setScaleY(topBar.getBoundingBox().size.height * 0.8f / progressBar.getBoundingBox().size.height);
		progressBar.setAnchorPoint(0, 0.5f);
		progressBar.setPosition(x, y);
		addChild(progressBar, 3);
		
	}
	
	public void copyScales(CCNode fromNode, CCNode toNode)
	{
		toNode.setScaleX(fromNode.getScaleX());
		toNode.setScaleY(fromNode.getScaleY());
	}
	private void initLabels()
	{
		float y = (topBar.getBoundingBox().origin.y + topBar.getBoundingBox().size.height*0.5f);
		
		
		// Labels start empty, and resetLabels fills them; each is centered in a 1000x200 box
		// around its position.
		m_labelBalance = CCLabel.makeLabel("", CGSize.make(1000, 200), CCLabel.TextAlignment.CENTER, 
				"Arial", 37.5f);
		m_labelBalance.setPosition(topBar.getBoundingBox().origin.x + BALANCE_LABEL_CENTER_X, y);
		addChild(m_labelBalance, 5);

		m_labelExperience = CCLabel.makeLabel("", CGSize.make(1000, 200), CCLabel.TextAlignment.CENTER, 
			"Arial", 37.5f);
		m_labelExperience.setPosition(progressBGBar.getBoundingBox().origin.x + progressBGBar.getBoundingBox().size.width * 0.5f, y);
		addChild(m_labelExperience, 5);
		
		m_labelLevel = CCLabel.makeLabel("", CGSize.make(1000, 200), CCLabel.TextAlignment.CENTER, 
			"Arial-BoldMT", 36.0f);
		// The level number is drawn on top of the star.
		m_labelLevel.setPosition(experienceStarSprite.getPosition());
		
		ccColor3B levelColor = ccColor3B.ccc3(17, 80, 19);
		m_labelLevel.setColor(levelColor);
		addChild(m_labelLevel, 5);
	}
	
	public void closePopup()
	{
		// Does nothing when no popup is open; otherwise it removes the popup with cleanup and
		// turns menu items back on.
		if(popupLayer != null)
		{
			popupLayer.removeFromParentAndCleanup(true);
			popupLayer = null;
			enableMenuItems(true);
		}
	}
	
	public boolean openingPopup()
	{
		return popupLayer != null;
	}
	
	void createButtonForCommonPopups()
	{
		float y = (topBar.getBoundingBox().origin.y + topBar.getBoundingBox().size.height*0.5f);
		// Setting button sits 40 units left of the bar's right edge. The selector strings must
		// match the onBtn methods, which take one Object.
		float x = topBar.getBoundingBox().origin.x + topBar.getBoundingBox().size.width -40;
		
		settingBtn = createSpriteButton("setting", "onBtnSetting", x, y, true);
		
		x = topBar.getBoundingBox().origin.x + BUY_BTN_CENTER_X;
		buyBtn = createSpriteButton("buy", "onBtnBuy", x, y, true);
	}
	
	public void onBtnBuy(Object sender) 
	{
		displayPopup( new IAPLayer(this) );
	}

	public void onBtnSetting(Object sender) 
	{
		displayPopup( new SettingLayer(this) );
	}
	
	public void displayPopup(PopupLayer thePopupLayer)
	{
		// Closing first keeps at most one popup; menu items stay disabled until closePopup.
		closePopup();
		
		enableMenuItems(false);
		
		popupLayer = thePopupLayer;
		addChild(popupLayer, Global.ZORDER_POPUP);
		
	}

	public PopupLayer getPopupLayer()
	{
		return popupLayer;
	}
	@Override
	public void updateInfo(int update) 
	{
		resetLabels();
	}
	protected String getBalanceString(int balance)
	{
		// US number format with a space as the grouping mark: 1234567 becomes "1 234 567".
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
	    DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
	    symbols.setGroupingSeparator(' ');
	    formatter.setDecimalFormatSymbols(symbols);
	    
		return formatter.format(balance);
	}
	public void resetLabels()
	{
		LevelInfoMng levelInfoMng = LevelInfoMng.getInstance();
		m_labelBalance.setString( getBalanceString(Global._gBalance) );
		// reset experience bar and level--------------------
		int experience = levelInfoMng.getExperience();
        // Progress is measured against the first locked level. Its 0-based index plus one is shown
        // as the level. With no locked level, the level text is blank and Global.LastExperience is
        // the divisor.
        LevelInfo levelInfo = levelInfoMng.getFirstLockedLevelInfo();
        float percent;
        if(levelInfo != null)
        {
        	percent = (float)experience / levelInfo.getExperience();
            String str = String.valueOf(levelInfo.getLevelIdx() + 1 );
            m_labelLevel.setString(str);
        }
        else
        {
        	m_labelLevel.setString("");
        	percent = (float)experience / Global.LastExperience;
        			
        }
        // Experience over the requirement shows as full. Example: 150 of 200 gives 0.75, so scaleX
        // is 285 and the text is "75%". The cast truncates, so 0.999 shows "99%".
        percent = Math.min(1.0f, percent);
        float sx = progessBarLength * percent;
        progressBar.setScaleX(sx);

        m_labelExperience.setString("" + (int)(percent * 100f) + "%");

	}
	
	/**
	 * Vertical center of topBar, 40 units from its left; collected coins fly here.
	 */
	private CGPoint getTopCoinPosition()
	{
		return CGPoint.make(
			topBar.getBoundingBox().origin.x + 40f,
			topBar.getBoundingBox().origin.y + topBar.getBoundingBox().size.height * 0.5f);
	}

	protected void aniCollectingBonus(AniStyle style, CGPoint startpt, int gainvalue)
	{
		// Sets up the count shared with playingAnimationWinScore, with a step of one thirtieth and
		// at least 1. For example, 1000 steps by 33 and 10 steps by 1. CoinMng receives a callback
		// to playingAnimationWinScore. Winner spans the whole background, Normal flies from
		// startpt to the coin, and any other style plays the purchase animation onto the coin.
		gainValue = gainvalue;
		gainvaluestep = Math.max(1, gainValue /30);
		count = 0;

		CCCallFunc playingAnimationWinScoreFunc = CCCallFunc.action(this, "playingAnimationWinScore");
		
		if(style == AniStyle.Winner)
		{
			coinMng.aniWinner(backGround.getBoundingBox(), playingAnimationWinScoreFunc);
		}
		else
		{
			final CGPoint endPoint = getTopCoinPosition();
			if(style == AniStyle.Normal)
			{
				coinMng.aniCollectingBonus(startpt, endPoint, playingAnimationWinScoreFunc);
			}
			else
			{
				
				coinMng.aniCollectingPurchase(backGround.getBoundingBox(), endPoint, playingAnimationWinScoreFunc);
			}
			
		}
		
		
	}

	protected void aniGainExperience(CGPoint startpt, int gainexperience)
	{
		// The callback names a method with an empty body.
		CCCallFunc playingAnimationGainExperienceFunc = CCCallFunc.action(this, "playingAnimationGainExperienceFunc");
		
		final CGPoint endPoint = getTopExperienceStarPosition();
		coinMng.aniCollectingExperience(startpt, endPoint, playingAnimationGainExperienceFunc);

	}

	public void playingAnimationGainExperienceFunc()
	{
		
	}
	/**
	 * Amount still left to count; the label shows Global._gBalance minus it, so the balance must
	 * already include the gain.
	 */
	protected int gainValue = 0;
	private int gainvaluestep = 0;
	public void playingAnimationGainScore(int _gainValue)
	{
		gainValue = _gainValue;
		gainvaluestep = Math.max(1, gainValue /30);
		count = 0;

		playingAnimationWinScore();
	}
	
	/**
	 * Ticks since the count began; the coin sound plays on the first tick and on every 30th after
	 * it.
	 */
	private int count = 0;
	/**
	 * Each tick shows the balance minus the remaining amount, then either finishes with
	 * resetLabels or subtracts a step and schedules itself on this layer after 0.03s. Example:
	 * gainValue 90 with step 3 runs 31 ticks, from balance-90 up to the balance, with sound on
	 * ticks 1 and 31.
	 */
	public void playingAnimationWinScore()
	{
		if(count%30 == 0)
		{
			Global.playEffectSound(R.raw.coindrop);
		}
		count++;
		
		m_labelBalance.setString( getBalanceString(Global._gBalance - gainValue) );
		
		if(gainValue <= 0)
		{
			resetLabels();
		}
		else
		{
			gainValue -= gainvaluestep;

			CCDelayTime ani1 = CCDelayTime.action(0.03f);
			CCCallFunc ani2 = CCCallFunc.action(this, "playingAnimationWinScore");
			CCSequence aniSeq = CCSequence.actions(ani1,ani2);
			runAction(aniSeq);
		}
		
	}
	
	protected void aniBonusWaiting(CGRect rect)
	{
		coinMng.aniBonusWaiting(rect);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		// Android touch coordinates start at the top left; convertToGL moves them to the
		// bottom-left origin that node positions use.
		ccTouchesBeganPoint = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
        
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		ccTouchesEndPoint = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));

		touchesEndedProcess();
		return true;
	}
	
	/**
	 * Empty hook for subclasses, run after both touch points are stored.
	 */
	public void touchesEndedProcess() 
	{
	}
	
	@Override
	public void cheeringCoins(int coins, AniStyle aniStyle)
	{
		// Coins start from the background's position.
		aniCollectingBonus(aniStyle, backGround.getPosition() , coins);
	}

	@Override
	public void openWorld(LevelInfo levelInfo) 
	{
	}

	@Override
	public void resetBet() 
	{
	}

}
