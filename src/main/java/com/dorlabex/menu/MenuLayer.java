/*
 * Builds the world-selection menu. Six world buttons slide into a grid, a splash plays the first
 * time the menu is built in a process, and a collect-now bonus button takes turns with a
 * countdown. init wires the parts together and starts scheduled callbacks; the 0.1 s update swings
 * icons and refreshes the countdown label. A java.util.Timer thread posts each countdown tick to
 * the GL thread, sharing state through lftSecs and bLabelCollectNow. Tapping an open world starts
 * GameLayer with a flip transition; tapping a locked one plays a refusal animation and then a
 * purchase popup. Newly unlocked worlds are animated one after another and may open on their own.
 */
package com.dorlabex.menu;

import com.allelor.worldofslots.R;
import com.dorlabex.game.GameLayer;
import com.dorlabex.level.LevelInfo;
import com.dorlabex.level.LevelInfoMng;
import com.dorlabex.level.WorldPurchaseLayer;
import com.dorlabex.ui.LayerDelegate;
import com.dorlabex.ui.PurchaseLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCBezierTo;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCZoomFlipXTransition;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class MenuLayer extends TopLayer {
    /**
     * Indexed by world index, which is the level plus one; a null levelInfo selects index 0.
     */
    private static final String[] levelPrefixs = {"egypt", "westwild",
            "japan", "pirate", "irish", "knights"};
    /**
     * Static, so it survives new MenuLayer instances; displaySplashScreen clears it on first use,
     * so the splash shows once per process.
     */
    private static boolean needFlash = true;
    private static final String splashFileName = "Level/splash.png";
    private static final String levelSpriteSheetName = "Level/level-hd";
    /**
     * Order in which world icons swing, one entry per swing; each of the six indices appears
     * exactly twice in the twelve entries.
     */
    private static final int[] idxOrder = {0, 4, 2, 3, 1, 5, 1, 4, 0, 5,
            3, 2};
    private static final int COLLECT_NOW_VALUE = 100;

    private CCMenuItem collectNowBtn;
    private CCLabel m_labelCollectNow;
    private CCSprite collectTimer;
    private Timer timer = null;
    /**
     * Seconds left on the bonus countdown; the timer's GL-thread runnable decrements it, and
     * scheduleUpdateMethod reads it to format the label.
     */
    private long lftSecs = 0;
    /**
     * Set on each countdown tick and cleared once the label has been redrawn, so the label text
     * changes at most once per tick.
     */
    private boolean bLabelCollectNow = false; 

    private final List<LevelItem> levelItemList = new ArrayList<LevelItem>();
    private LevelItem tappedLevelItem = null;
    private CCSprite flashLayer = null;

    MenuLayer() {
        super("Level/levelbk.png", CGSize.make(Global.WIN_W, Global.WIN_H));
        loadSpriteSheet(levelSpriteSheetName, 0);
        // Published so code elsewhere can reach the active menu.
        Global.menuLayer = this;
    }

    public static CCScene scene() {
        CCScene scene = CCScene.node();
        scene.setTag(101);

        MenuLayer rootLayer = new MenuLayer();
        scene.addChild(rootLayer);
        return scene;
    }

    @Override
    public void init() {
        super.init();
        // initializing level info
        LevelInfoMng.getInstance();
        initLevelButtons();
        initBottomButtons();
        initStars(this);
        preloadSounds();
        resetLabels();
        displaySplashScreen();
        repeatSwingTopCoin();
        schedule("scheduleUpdateMethod", 0.1f);  // level icon swing, countdown label
        // Billing setup is delayed 0.2 s and unschedules itself on its first call, so it runs once
        // per init.
        schedule("initBillingService", 0.2f);
        // unlocked new worlds/levels
        if (LevelInfoMng.getInstance().getUnlockedList().size() > 0) {
            // Unlock animations start 1.5 s after init, only when LevelInfoMng has pending
            // unlocks.
            schedule("unlockLevel", 1.5F);
        }
    }

    public void initBillingService(float dt) {
        // Unscheduling first turns this repeating schedule into a one-shot call.
        unschedule("initBillingService");
        boolean promptPurchaseResult = true;
        PurchaseLayer.initBillingService(WorldPurchaseLayer.createAllProductSkus(), promptPurchaseResult);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Stops the background timer so it no longer queues countdown events for a layer that has
        // left the scene.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void preloadSounds() {
        Global.preloadEffect(R.raw.coindrop);
        Global.preloadEffect(R.raw.cashregister);
    }

    private void initCountDown(long secLeft) {
        // The button is hidden while counting down. The timer sprite and label are built on the
        // first call, centred on the button's bounds, and only shown again on later calls.
        collectNowBtn.setVisible(false);
        if (null == m_labelCollectNow) {
            float posX = collectNowBtn.getBoundingBox().origin.x + collectNowBtn.getBoundingBox().size.width * 0.5f;
            float posY = collectNowBtn.getBoundingBox().origin.y + collectNowBtn.getBoundingBox().size.height * 0.5f;
            collectTimer = createSpriteByFrameName("timer.png");
            collectTimer.setPosition(posX, posY);
            addChild(collectTimer, 199);
            m_labelCollectNow = CCLabel.makeLabel("0:00:00", "System Bold", 28);
            m_labelCollectNow.setPosition(posX, posY - 12);
            addChild(m_labelCollectNow, collectTimer.getZOrder() + 1);
        } else {
            m_labelCollectNow.setVisible(true);
            collectTimer.setVisible(true);
        }

        lftSecs = secLeft;

        timer = new Timer();
        // The timer ticks immediately and then every second, each tick running on the GL thread.
        // While lftSecs > 0 it counts down and flags a label redraw. On the first tick after it
        // reaches 0, it cancels itself and brings the button back. With secLeft = 3 the button
        // returns on the fourth tick, about 3 s later.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Global.mGLSurfaceView.queueEvent(new Runnable() {
                    public void run() {
                        if ( lftSecs > 0 ) {
                            bLabelCollectNow = true;
                            lftSecs--;
                        } else {
                            timer.cancel();
                            m_labelCollectNow.setVisible(false);
                            collectTimer.setVisible(false);
                            collectNowBtn.setVisible(true);
                        }
                    }});
            }
        }, 0, 1000);
    }

    private void initLevelButtons() {
        LevelInfoMng levelInfoMng = LevelInfoMng.getInstance();
        // One LevelItem per world index 0 to 5, placed off screen at (-200, -200) until
        // displayLevelButtons moves it into its grid slot.
        for (int i = 0; i < 6; ++i) {
            LevelInfo li = levelInfoMng.getWorldLevelInfo(i);
            LevelItem levelBtn = new LevelItem(li, this, "onBtnLevel",
                    -200.0f, -200.0f);
            levelItemList.add(levelBtn);
            addMenuItem(levelBtn);
        }

    }

    private void initBottomButtons() {
        // Collect Now !!!
        float posX = backGround.getBoundingBox().origin.x + backGround.getBoundingBox().size.width - 10.0f;
        float posY = backGround.getBoundingBox().origin.y + 10.0f;
        collectNowBtn = createSpriteButton("collect-now", "onBtnCollectNow", posX, posY, true);
        collectNowBtn.setAnchorPoint(1f, 0f);
        // Remaining seconds are the period minus the seconds since the last collect, e.g. a period
        // of 3600 with 600 s elapsed gives 3000. At zero or below, the button stays visible and no
        // countdown starts.
        long timeNowleft = Global.COLLECT_TIME_PERIOD - ( System.currentTimeMillis() / 1000 - Global.LAST_COLLECT_TIME );
        if ( timeNowleft > 0 ) {
            initCountDown(timeNowleft);
        } 
    }

    private void displayLevelButtons() {
        for (LevelItem item : levelItemList) {
            CGPoint pos = getLevelPosition(item);
            // Each button glides for 0.5 s from wherever it is to its slot.
            CCMoveTo moves = CCMoveTo.action(0.5f, pos);
            item.runAction(moves);
        }
    }
    
    private CGPoint getLevelPosition(LevelItem item) {
        // Six slots per page in a 3 by 2 grid, with columns at 1/4, 2/4 and 3/4 of the background
        // width. Row 0 sits above centre and row 1 below. For i = 4: page 0, column 1, row 1, so x
        // is the background's horizontal middle and y is centre minus 0.15 of its height.
        int i = LevelInfoMng.getWorldIdx(item.getLevelInfo());
        int page = i / 6;
        int idx = i % 6;
        int coli = idx % 3;
        int rowi = idx / 3;
        float x = backGround.getBoundingBox().origin.x + (coli + 1) * backGround.getBoundingBox().size.width / 4
                + page * backGround.getBoundingBox().size.width;
        float y = backGround.getPosition().y;
        if (rowi == 0) {
            y += backGround.getBoundingBox().size.height / 4 * 0.7f;
        } else {
            y -= backGround.getBoundingBox().size.height / 4 * 0.6f;
        }
        return CGPoint.make(x, y);
    }
    
    public void onBtnCollectNow(Object sender) {
        // Stored in whole seconds since the epoch, the same unit initBottomButtons subtracts it
        // from.
        Global.LAST_COLLECT_TIME = System.currentTimeMillis() / 1000;
        Global._gBalance += COLLECT_NOW_VALUE;
        Global.saveAllScores();
        aniCollectingBonus(LayerDelegate.AniStyle.Normal, collectNowBtn.getPosition(), COLLECT_NOW_VALUE);
        // Restarts the countdown for a full period; the button stays hidden until it ends.
        initCountDown(Global.COLLECT_TIME_PERIOD);
        Global.playEffectSound(R.raw.cashregister);
    }

    public void onBtnLevel(Object sender) {
        // The sender is matched by identity against the world buttons; any other sender leaves
        // tappedLevelItem null, and nothing happens.
        tappedLevelItem = null;

        for (int i = 0; i < levelItemList.size(); ++i) {
            LevelItem toLevelItem = levelItemList.get(i);
            if (sender == toLevelItem) {
                tappedLevelItem = toLevelItem;
                break;
            }
        }

        if (null != tappedLevelItem) {
            if (null != tappedLevelItem.getLevelInfo()
                    && tappedLevelItem.getLevelInfo().isLocked()) {
                // Menu input is turned off while the refusal animation plays, and the animation
                // then calls offerToBuyLevelFunc.
                enableMenuItems(false);
                CCCallFunc func = CCCallFunc.action(this,
                        "offerToBuyLevelFunc");
                tappedLevelItem.refuseToOpenLevel(func);
            } else {
                openWorld(tappedLevelItem.getLevelInfo());
            }
        }
    }

    public void scheduleOpenWorld(float dt) {
        // One-shot; opens the world that unlockLevels stored in Global.levelInfo.
        unschedule("scheduleOpenWorld");
        LevelInfo levelInfo = Global.levelInfo;
        openWorld(levelInfo);
    }

    @Override
    public void openWorld(LevelInfo levelInfo) {
        Global.levelInfo = levelInfo;
        // Example: level 2 gives index 3, "pirate"; a null levelInfo gives index 0, "egypt".
        int nLevelIdx = (Global.levelInfo == null) ? 0 : Global.levelInfo.getLevel() + 1;
        Global.strLevel = levelPrefixs[nLevelIdx];
        Global._gLevel = nLevelIdx;
        CCDirector director = CCDirector.sharedDirector();
        director.replaceScene(CCZoomFlipXTransition.transition(
                0.5F, GameLayer.scene(), 0));
    }

    public void unlockLevel(float dt) {
        unschedule("unlockLevel");
        unlockLevels();
    }

    public void unlockLevels() {
        List<LevelInfo> unlockList = LevelInfoMng.getInstance()
                .getUnlockedList();
        if (unlockList.size() > 0) {
            // Staggers unlock animations: the first starts at 0.2 s, and each accepted unlock adds
            // 0.6 s for the next. A world in OPENING_PLAY is opened 1 s after its own animation
            // starts, e.g. at 1.8 s for the second one.
            float interval = 0.2f;
            for (LevelInfo li : unlockList) {
                if (li.isAssociatedWithWorld()) {
                    int idxWorld = li.getLevel() + 1;
                    LevelItem theItem = levelItemList.get(idxWorld);
                    boolean needEnter = (li.getLockState() == LevelInfo.LockState.OPENING_PLAY);
                    if (theItem.unlocked(interval)) {
                        if (needEnter) {
                            Global.levelInfo = li;
                            schedule("scheduleOpenWorld", interval + 1.0F);
                        }
                        interval += 0.6F;
                    }
                } 
                // Every entry is reset to NONE, including those with no world, and the list is
                // then cleared so the same unlocks never replay.
                li.setLockState(LevelInfo.LockState.NONE);
            }
            unlockList.clear();
        }
        // Labels are refreshed even when there was nothing to unlock.
        resetLabels();
    }

    public void offerToBuyLevelFunc() {
        if (null != tappedLevelItem) {
            // The lock is checked again when the animation callback fires, so the popup appears
            // only if the world is still locked at that moment.
            if (tappedLevelItem.getLevelInfo().isLocked()) {
                displayPopup(new WorldPurchaseLayer(this,
                        tappedLevelItem));
            }
        }
    }

    private void displaySplashScreen() {
        if (!needFlash) {
            displayLevelButtons();
            return;
        }
        // Menu input stays off until scheduleTurnOffSplashScreen runs 5 s later.
        enableMenuItems(false);
        needFlash = false;
        flashLayer = CCSprite.sprite(splashFileName);
        // Children are added to the splash sprite, so positions are in its local space, given as
        // fractions of its width and height.
        float bgX = 0;
        float bgY = 0;
        float w = flashLayer.getBoundingBox().size.width;
        float h = flashLayer.getBoundingBox().size.height;
        flashLayer.setPosition(backGround.getPosition());
        addChild(flashLayer, Global.ZORDER_FLASH);
        flashLayer.setScale(1.25f);

        final CCSprite gemSprite = CCSprite.sprite("Level/splashgem.png");
        gemSprite.setScale(0.6f);
        flashLayer.addChild(gemSprite);
        gemSprite.setAnchorPoint(CGPoint.make(0.5f, 0F));
        final float gemX = bgX + 0.5f * w;
        final float gemY = bgY + 0.13f * h;
        gemSprite.setPosition(gemX, gemY);
        final CCDelayTime aniGemDelay = CCDelayTime.action(0.8f);
        final CCRotateTo ani0 = CCRotateTo.action(0.25f, 1.0f);
        final CCRotateTo ani1 = CCRotateTo.action(0.5f, 2.0f);
        final CCRotateTo ani2 = CCRotateTo.action(0.5f, -2.0f);
        // After 0.8 s the gem rocks to 1°, then -2°, 2°, -2°.
        final CCSequence aniSeq = CCSequence.actions(aniGemDelay, ani0, ani2, ani1,
                ani2);
        gemSprite.runAction(aniSeq);

        // star fly
        float star0X = bgX + 0.20f * w;
        float star0Y = bgY + 0.30f * h;

        float s0C1x = bgX + 0.12f * w;
        float s0C1y = bgY + 0.35f * h;

        float s0C2x = bgX + 0.88f * w;

        float star1X = bgX + 0.76f * w;
        float star1Y = bgY + 0.55f * h;

        CCSprite starSprite = CCSprite.sprite("Level/onestar.png");
        starSprite.setPosition(CGPoint.make(star0X, star0Y));
        flashLayer.addChild(starSprite);

        // The star travels a 2 s curve from (0.20w, 0.30h) to (0.76w, 0.55h), with both control
        // points at 0.35h. The 2.5 s, 45° rotation below runs at the same time.
        CCBezierConfig bezier0 = new CCBezierConfig();
        bezier0.controlPoint_1 = CGPoint.make(s0C1x, s0C1y);
        bezier0.controlPoint_2 = CGPoint.make(s0C2x, s0C1y);
        bezier0.endPosition = CGPoint.make(star1X, star1Y);
        CCBezierTo aniBezier0 = CCBezierTo.action(2.0f, bezier0);
        starSprite.runAction(aniBezier0);
        CCRotateBy aniRotate = CCRotateBy.action(2.5f, 45F);
        starSprite.runAction(aniRotate);
        schedule("scheduleTurnOffSplashScreen", 5.0f);
    }

    public void scheduleTurnOffSplashScreen(float dt) {
        unschedule("scheduleTurnOffSplashScreen");
        if (null != flashLayer) {
            // Removing with cleanup also stops the gem and star actions running under the splash.
            flashLayer.removeFromParentAndCleanup(true);
            flashLayer = null;
        }
        enableMenuItems(true);
        // Level buttons slide in only after the splash is gone; with no splash they move in at
        // once.
        displayLevelButtons();
    }
    
    private void showBonusWaiting(boolean isNewWindow) {
        // Hint animation plays only while the button is shown, not during the countdown.
        if ( collectNowBtn.getVisible() ) {
            aniBonusWaiting(collectNowBtn.getBoundingBox());
        }
    }

    @Override
    public void touchesEndedProcess() {
        if (Math.abs(ccTouchesBeganPoint.y - ccTouchesEndPoint.y) > 50) {
        } else if (Math.abs(ccTouchesBeganPoint.x - ccTouchesEndPoint.x) < 100) {
            // single tap
        }
    }

    private int scheduleUpdateMethodCount = 0;

    public void scheduleUpdateMethod(float dt) {
        // Called every 0.1 s, so % 10 fires about once a second and % 200 about every 20 s; both
        // fire on the first call because the counter starts at 0.
        if (scheduleUpdateMethodCount % 10 == 0) {
            swingLevelIcons();
            
            if ( bLabelCollectNow ) {
                bLabelCollectNow = false;
                // Formats h : mm : ss, e.g. lftSecs = 3725 gives "1 : 02 : 05".
                m_labelCollectNow.setString(String.format("%d : %02d : %02d",
                        (lftSecs/3600), (lftSecs/60 - (lftSecs/3600) * 60), (lftSecs % 60)));
            }
        }

        if (scheduleUpdateMethodCount % 200 == 0) {
            showBonusWaiting(true);
        }

        scheduleUpdateMethodCount++;
    }

    int swingLevelIconsCount = 0;

    private void swingLevelIcons() {
        // Wraps around idxOrder, so a full cycle of twelve swings takes about 12 s.
        int k = swingLevelIconsCount % idxOrder.length;
        swingLevelIconsCount++;
        swingLevel(idxOrder[k]);
    }

    private void swingLevel(int idx) {
        // Indices outside 0 to 5 are ignored, matching the six buttons built in initLevelButtons.
        if (idx < 0 || idx >= 6) {
            return;
        }
        LevelItem item = levelItemList.get(idx);
        item.swing();
    }

    private void initStars(CCLayer parent) {
        // Fifty stars at random positions. About 60% twinkle: they start at scale 0.01, wait a
        // random 0.2 to 8.2 s chosen once per star, grow to 0.5 and shrink back in 0.2 s each, and
        // repeat forever. The rest stay still at a random scale from 0.2 to 0.4.
        final int countOfStar = 50;
        for (int i = 0; i < countOfStar; ++i) {
            int posX = (int) (Math.random() * Global.WIN_W);
            int posY = (int) (Math.random() * Global.WIN_H);
            CCSprite s0 = CCSprite.sprite("star.png", true);
            s0.setPosition(CGPoint.make(posX, posY));
            parent.addChild(s0);
            if (Math.random() < 0.6) {
                s0.setScale(0.01f);
                final CCDelayTime delay = CCDelayTime
                        .action(0.2f + 8.0f * (float) Math.random());
                final CCScaleTo aniScale0 = CCScaleTo.action(0.2f, 0.5f);
                final CCScaleTo aniScale1 = CCScaleTo.action(0.2f, 0.01f);

                final CCSequence aniSeq = CCSequence.actions(delay, aniScale0,
                        aniScale1);
                final CCRepeatForever repeat = CCRepeatForever.action(aniSeq);
                s0.runAction(repeat);
            } else {
                s0.setScale(0.2f + (float) Math.random() * 0.2f);
            }
        }
    }
}
