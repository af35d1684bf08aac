/*
 * Runs a cocos2d game inside a full-screen Android activity and ties the game's lifecycle to the
 * shared CCDirector. onCreate sets the window flags and fills the static Global fields (screen
 * size, activity, context, stored data). onStart then builds a new GL surface and starts the menu
 * scene each time, while onStop and onDestroy end the director. Activity results go first to any
 * open PurchaseLayer, and Back is routed to the TopLayer in the running scene. The last-collect
 * time is kept across instance-state save and restore.
 */
package com.allelor.worldofslots;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.dorlabex.game.GameLayer;
import com.dorlabex.menu.Global;
import com.dorlabex.menu.MenuLayer;
import com.dorlabex.menu.TopLayer;
import com.dorlabex.ui.PurchaseLayer;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;

import java.util.List;

/** 

* Casino - Standard Activity class 

**/

public class Casino extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before any content is set, and content is set only later,
		// in onStart.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);       

        // Global is filled here, so its values are in place before onStart creates the first
        // scene.
        initGlobalVariables();
	}
	
	/**
	 * Called from every onStart, so each restart after onStop builds and attaches a new surface
	 * view, replaces the one held in Global, and restarts the menu scene.
	 */
	private void initCocos2DGraphic(){
		Global.mGLSurfaceView = new CCGLSurfaceView(this);		
		CCDirector director = CCDirector.sharedDirector();
		director.attachInView(Global.mGLSurfaceView);		
		setContentView(Global.mGLSurfaceView);
		director.setDisplayFPS(false);
		// An interval of 1/60 s aims at 60 frames per second.
		director.setAnimationInterval(1.0f / 60);
		director.runWithScene(MenuLayer.scene());
	}
	
	/**
	 * Unlike initCocos2DGraphic, this resets the frame rate and runs the menu scene on the view
	 * that is already attached, without making a new surface.
	 */
	void showMenuLayer() {
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
		CCDirector.sharedDirector().runWithScene(MenuLayer.scene());
	}
	
	void initGlobalVariables() {		
		// The size is read once at creation, in pixels, so Global keeps these values even if the
		// display size later changes.
		Display display = getWindowManager().getDefaultDisplay(); 
		Global.WIN_W = display.getWidth();
		Global.WIN_H = display.getHeight();
		
		Global.activity = this;
		Global.context = getApplicationContext();
		Global.readAllData(this);
	}
	
		
	final static int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
    final static int PICK_EXISTING_PHOTO_RESULT_CODE = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		Log.v(Global.LogTag, "WOS Casino onActivityResult PurchaseLayer.purchaseLayer=" + PurchaseLayer.purchaseLayer);
		// The purchase layer sees the result first, and default handling runs only if no layer is
		// open or it returns false.
		boolean eventHandled = false;
		if (PurchaseLayer.purchaseLayer != null)
	    	eventHandled = PurchaseLayer.purchaseLayer.onActivityResult(requestCode, resultCode, data);
		
	    if (!eventHandled)
	    	super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onRestoreInstanceState, where getLong gives 0 if the
		// key is missing.
		outState.putLong("lastCollect", Global.LAST_COLLECT_TIME);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Global.LAST_COLLECT_TIME = savedInstanceState.getLong("lastCollect");
	}

	@Override
	protected void onPause() {
		super.onPause();
		CCDirector.sharedDirector().onPause();
		Global.pauseBackgroundMusic();
		if( !isFinishing() ) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        CCDirector.sharedDirector().onResume();
	}
	
	
	@Override
    public void onStop(){
        super.onStop();       
        Global.pauseBackgroundMusic();
        CCDirector.sharedDirector().end();
    }

    @Override
    protected void onStart() {
        super.onStart();       
        initCocos2DGraphic();        
    }
	

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CCDirector.sharedDirector().end();
		Global.pauseBackgroundMusic();
        this.finish();
    }
    
    // for Back key
	@Override
	public void onBackPressed() {
		// Checks the scene's children in order, and only a TopLayer acts. An open popup is closed;
		// otherwise a MenuLayer quits the process and a GameLayer calls onReturn(null). Any other
		// TopLayer lets the loop go on. An exception, or no match, falls through to the default
		// Back handling.
		CCScene scene = null;
		try{
			CCDirector director = CCDirector.sharedDirector();
			if (director != null)
				scene = director.getRunningScene();
			
			if (scene != null) {			
				List<CCNode> layers = scene.getChildren();
				
				for (CCNode layer : layers) {
					if (layer instanceof TopLayer) {
						boolean isOpening = ((TopLayer) layer).openingPopup();
						if (isOpening) {
							((TopLayer) layer).closePopup();
							return;
						}
						if (layer instanceof MenuLayer) {
							this.finish();
							moveTaskToBack(true);
							System.exit(0);
							return;
						}
						
						if (layer instanceof GameLayer) {
							((GameLayer) layer).onReturn(null);
							return;
						}		
					}
				}
			}
		} catch (Exception e) {
		}
		
		super.onBackPressed();
	}
}
