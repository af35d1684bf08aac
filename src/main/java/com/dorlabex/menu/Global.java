/*
 * Holds the process-wide static state of a slot-style game: the balance, the line and bet choices,
 * the settings, the spin statistics, the screen and layer references and the lookup tables for
 * paylines, payouts and card generation. Other code reads and writes these public static fields
 * directly. The sound helpers wrap the shared cocos2d SoundEngine, and playback is allowed only
 * while SETTING_SOUND is true. The nested Preference class copies settings and scores to and from
 * SharedPreferences. Preference.readAllData must run before any save, because only it sets the
 * Context that getPref uses.
 */
package com.dorlabex.menu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorlabex.level.LevelInfo;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGRect;

public class Global {
	
	// Essentials
	private static final String _imgDirPath = "";
	public static final String LogTag = "WOS";
	public static final int WILD_CARD = 11;
	public static final int ROW = 5;
	public static final int COLUMN = 3;
	public static final int SHOWTEMA_COUNT = 6;
	public static final int CARD_COUNT = 12;
	public static final int NORMAL_CARD_COUNT = 9;  // Number of all normal cards, and excluding special cards
	public static final int CARD_SPECIAL_SCATTER = 9;
	public static final int CARD_SPECIAL_WILD = 10;
	public static final int MAX_CARD_COUNT = 11;
	public static final int MAX_SAME_CARD_COUNT = 5;	
	public static final int LEVEL_COUNT = 6;	
	public static final int SUB_LEVEL_COUNT = 5;	
	public static final int MAX_INVITE =5;
	public static final int MAX_FREE_SPIN_COUNT = 6;
	public static final int FLOWCOLUMN = 20;
	public static final int MAX_LINES = 30;
	public static final int LastExperience=7000000;
	public static final float DEVICE_SIZE_SCALE = 0.5f;
	public static final float LABEL_FONT_SIZE_SCALE = 0.5f;
		
	/**
	 * The balance is kept in integer tenths. getStatsString divides it by 10, so the starting 600
	 * prints as 60.00.
	 */
	public static int _gBalance = 600;
	public static int _gLevel = 0;
	public static int _gLines = 9;
	public static int _gBet = 1;
	/**
	 * Read by other code. Nothing in this class changes it.
	 */
	public static int _gGiftSpin = 0;               // Free spin gift	
	public static boolean SETTING_NOTIFICATION = true;
	public static boolean SETTING_SOUND = true;
	public static boolean SETTING_LOGIN = false;
	public static long LAST_COLLECT_TIME = 0;	
		
	/**
	 * Used by every SoundEngine call below. This is separate from Preference.context, so the
	 * caller has to assign it before any sound plays.
	 */
	public static Context context = null;
	public static Activity activity = null;
	public static CCGLSurfaceView mGLSurfaceView = null;
	
	public static CGRect cardAreaRect;
	// card sprite scale
	public static float Card_Default_Scale = 0.8f;
	public static CGRect largeCardAreaRect;
		
    // win size of screen
	public static float WIN_W;
	public static float WIN_H;

	// level menu layer tag ID
	public static final int kTagMainMenu = 100;

	// MainMenu layer
	public static CCLayer menuLayer;
	
	// Stats variables
	public static int stats_spinCount = 0;
	public static int stats_winCount = 0;
	public static int stats_loseCount = 0;
	public static int stats_freeSpinCount = 0;

	public static int stats_startBalance = 0;
	public static int stats_totalSpend = 0;
	public static int stats_totalGain = 0;
	
	// Animation Categories
	public static final int ANI_TYPE_SCALE = 0;
	public static final int ANI_TYPE_OPACITY = 1;
	
	// Z Order.
	public static final int ZORDER_MENU = 10;
	public static final int ZORDER_POPUP = 200;
	public static final int ZORDER_COINS = 90;
	public static final int ZORDER_FLASH = 250;
	public static final int ZORDER_WINNER_BANNER = 100;	
	
	public static LevelInfo levelInfo;
	
	public static String strLevel;
	
	public static final String APP_ID = "YOUR_APP_ID";	
	
	/**
	 * Nine paylines, matching the default _gLines of 9. Each row holds one value from 0 to 2 for
	 * each of five positions, for example {2, 1, 0, 1, 2} runs from one edge to the other and
	 * back.
	 */
	public static int _LineInfo[][] = {
		{1, 1, 1, 1, 1},
		{2, 2, 2, 2 ,2},
		{0, 0, 0, 0, 0},
		{2, 1, 0, 1 ,2},
		{0, 1, 2, 1, 0},
		{1, 2, 2, 2, 1},
		{1, 0, 0, 0, 1},
		{2, 2, 1, 0, 0},
		{0, 0, 1, 2, 2}
	};	
	
	public static final long COLLECT_TIME_PERIOD = 14400;	
	
	/**
	 * Nine rows, one per normal card (NORMAL_CARD_COUNT). The columns follow the header counts 1
	 * to 5, so card row 0 with a count of 3 reads column 2, which is 50.
	 */
	public static int _CardScoreTable[][] =
	{	//1, 2, 3, 4, 5
		{0, 5, 50, 250, 1000},
		{0, 4, 40, 200, 500},
		{0, 3, 30, 150, 300},
		{0, 0, 25, 100, 200},
		{0, 0, 20, 75, 100},
		{0, 0, 15, 50, 100},
		{0, 0, 10, 30, 80},
		{0, 0, 5, 20, 60},
		{0, 0, 4, 15, 50}
	};

	/**
	 * Six entries, the same as MAX_FREE_SPIN_COUNT. Indices 0 to 2 yield no spins, and index 5
	 * yields 20.
	 */
	public static int _FreeSpinCount[] = {0, 0, 0, 5, 10, 20};
	
	/**
	 * Twelve entries, matching CARD_COUNT. Indices 9, 10 and 11 line up with CARD_SPECIAL_SCATTER,
	 * CARD_SPECIAL_WILD and WILD_CARD.
	 */
	public static int _CardGenerationRatio[] = {5, 6,7, 8,9, 10, 11, 12, 13, 4, 4, 3};
    
	public static String _getPList(String pListName) {
		return pListName + ".plist";
	}
    
	public static String _getImg(String imgName) {
		// A null name passes through as null instead of becoming a path string.
		return (imgName == null) ? null : (_imgDirPath + imgName);
	}
	
	public static Context getContext() {
		return context;
	}
	
	// --------SoundEngine Functions Begin---------
	private static SoundEngine soundEngine = SoundEngine.sharedEngine();
	public static void initSoundEngine() {
		soundEngine.setSoundVolume(1.0f);
		soundEngine.setEffectsVolume(1.0f);
	}
	
	public static void playBackgroundMusic(int resId)	{
		// The final true makes the track loop.
		if (SETTING_SOUND) soundEngine.playSound(context, resId, true);
	}
	
	/**
	 * Stopping and pausing are not gated on SETTING_SOUND, so sound that is already playing can
	 * still be halted after the user turns sound off.
	 */
	public static void stopEffect(int resId)	{
		soundEngine.stopEffect(context, resId);
	}
	
	public static void pauseBackgroundMusic()
	{
		soundEngine.pauseSound();
	}
	
	public static void resumeBackgroundMusic()
	{
		if (SETTING_SOUND) soundEngine.resumeSound();
	}
	
	public static void playEffectSound(int resId)
	{
		if (SETTING_SOUND) soundEngine.playEffect(context, resId);
	}
	
	public static void preloadEffect(int resId)
	{
		// Preloading ignores SETTING_SOUND, so the clips are ready if sound is turned on later.
		soundEngine.preloadEffect(context, resId);
	}
	
	public static void preloadSound(int resId)
	{
		soundEngine.preloadSound(context, resId);
	}
	// --------SoundEngine Functions End---------
	
	// --------Preference Functions Begin--------
	public static void readAllData(Context context)
	{
		Preference.readAllData(context);
	}
	
	public static void saveSettings()
	{
		Preference.saveSettings();
	}
	
	public static void saveAllScores()
	{
		Preference.saveAllScores();
	}
	
    public static class Preference {
        private static final String prefsKeyString = "com.leadbold.casino";
        private static final String keySetting_Sound		= "setting_Sound";    	    	
        private static final String keySetting_Notification	= "setting_notification";    	
        private static final String keyValue_NewBalance 	= "value_NewBalance";
        private static final String keyValue_OldBalance 	= "value_Balance";
        private static final String keyValue_LastCollectTime= "value_LastCollectTime";
        private static final String keyValue_Lines			= "value_lines";
        private static final String keyValue_Bet			= "value_bet";
        private static Context context;
        
        public static SharedPreferences getPref() {
			return context.getSharedPreferences(prefsKeyString, Context.MODE_PRIVATE);
		}
        /**
         * Each read uses the current Global value as its default. A missing key therefore keeps
         * the initial value, so a first launch keeps a balance of 600.
         */
        public static void readAllData(Context m_context) {
			context = m_context;
			SharedPreferences prefs = getPref();
			Global.SETTING_NOTIFICATION = prefs.getBoolean(keySetting_Notification, Global.SETTING_NOTIFICATION);
			Global.SETTING_SOUND = prefs.getBoolean(keySetting_Sound, Global.SETTING_SOUND);
        	Global._gBalance = prefs.getInt(keyValue_NewBalance, Global._gBalance);
        	Global.LAST_COLLECT_TIME = prefs.getLong(keyValue_LastCollectTime, Global.LAST_COLLECT_TIME);
        	Global._gLines = prefs.getInt(keyValue_Lines, Global._gLines);
        	Global._gBet = prefs.getInt(keyValue_Bet, Global._gBet);
        	// A missing key yields -1, and so does a key that was already reset, so the division
        	// below runs at most once. For example, a stored 5000 becomes a balance of 500.
        	int oldBalance = prefs.getInt(keyValue_OldBalance, -1);
        	if (oldBalance > 0) {
        		Global._gBalance = oldBalance / 10;
        		SharedPreferences.Editor editor = prefs.edit();
	    		editor.putInt(keyValue_OldBalance, -1);
	    		editor.commit();
        	}
		}
		
  		/**
  		 * The lines and bet are written together with the two flags. The balance is written only
  		 * by saveAllScores.
  		 */
  		public static void saveSettings() {
			SharedPreferences prefs = getPref();
    		SharedPreferences.Editor editor = prefs.edit();
    		editor.putBoolean(keySetting_Notification, Global.SETTING_NOTIFICATION);
    		editor.putBoolean(keySetting_Sound, Global.SETTING_SOUND);
    		editor.putInt(keyValue_Lines, Global._gLines);
    		editor.putInt(keyValue_Bet, Global._gBet);
    		// commit writes synchronously, and its boolean result is ignored.
    		editor.commit();
    	} 
    	
    	// Save Last Time and New Balance
    	public static void saveAllScores() {
    		SharedPreferences prefs = getPref();
    		SharedPreferences.Editor editor = prefs.edit();
    		editor.putInt(keyValue_NewBalance, Global._gBalance);
    		editor.putLong(keyValue_LastCollectTime, Global.LAST_COLLECT_TIME);
    		editor.commit();
    	}
    }
	// --------Preference Functions End--------	
	
	////////////////////////////////////////////////////////////////////////
	public static void updateBalance(int newBalance)
	{
		// The new balance is persisted at once.
		_gBalance = newBalance;
		// This also rewrites LAST_COLLECT_TIME, and it needs Preference.readAllData to have run
		// first.
		saveAllScores();
	}
	
	public static String getStatsString()
	{
		// Every money figure is divided by 10 to print the integer tenths as units with two
		// decimals.
		String str = String.format(
				"Stats: #spin:%d, #win:%d, #lose:%d, #free:%d; start blc:%.2f, blc:%.2f, spend:%.2f, gain:%.2f", 
  			  stats_spinCount, 
  			  stats_winCount,
  			  stats_loseCount,
  			  stats_freeSpinCount,
  			  (float)stats_startBalance/10, 
  			  (float)_gBalance/10,
  			  (float)stats_totalSpend/10,
  			  (float)stats_totalGain/10
  			  );
		return str;
	}
}
