/*
 * Builds a popup shown after a level is unlocked, with a share button and, unless the unlocked
 * entry is the final one, the next locked level's number, its maximum bet and a row of stars for
 * the sub levels of the unlocked entry's level. It reads the level table from the LevelInfoMng
 * singleton while adding its children in onEnter. When the unlocked entry completes a world,
 * onExit schedules a congratulation callback on the delegate. The share button sends the
 * achievement text through an email chooser.
 */
package com.dorlabex.level;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.dorlabex.menu.Global;
import com.dorlabex.ui.LayerDelegate;
import com.dorlabex.ui.PopupLayer;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class LevelIncreasedLayer extends PopupLayer {
	private final LevelInfo openingLevelInfo;
	
	public LevelIncreasedLayer(LayerDelegate layerDelegate, LevelInfo lastOpeningLevelInfo) {
		// The constructor reads isLastLevel before anything else, so lastOpeningLevelInfo must be
		// non-null; the final level gets the "skillupgradedbg.png" background and every other
		// level gets "levelbg.png".
		super((lastOpeningLevelInfo.isLastLevel()) ? "skillupgradedbg.png" : "levelbg.png", "Level/levelincreased-hd" , layerDelegate);
		this.openingLevelInfo = lastOpeningLevelInfo;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		
		// Each call adds a fresh set of buttons, labels and stars as children.
		initButtons();
		
		LevelInfoMng.getInstance().getFirstLockedLevelInfo();
		if(openingLevelInfo != null && openingLevelInfo.isAssociatedWithWorld()) {
		}
	}
	
	@Override
	public void onExit() {
		super.onExit();
		
		// congratulate on the newly opened world once this popup is gone
		if(openingLevelInfo != null && openingLevelInfo.isAssociatedWithWorld()) {
			((CCNode)layerDelegate).schedule("congratesNewOpenedWorld", 1.0f);
		}
	}
	
	/**
	 * Every position is a fraction of the background bounding box, all centred horizontally: share
	 * button at 17% of its height, stars at 32%, bet text at 51% and next level number at 65%.
	 */
	private void initButtons() {
		CCLabel label;
		float buttonOffsetY;
		String fontName = "Arial";
		ccColor3B levelctxColor = ccColor3B.ccc3(17, 80, 19);
				
		// For example, a box with origin x 100 and width 400 gives centerX 300.
		float centerX = backGround.getBoundingBox().origin.x + backGround.getBoundingBox().size.width * 0.5f;
		float offsetY = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.17f;
		createSpriteButton("levelbtn", "onBtnShare", centerX, offsetY, true);		
	
		// For the final level only the share button is shown.
		if(openingLevelInfo.isLastLevel()) return;
		
		LevelInfo firstLockedLevelInfo = LevelInfoMng.getInstance().getFirstLockedLevelInfo();
		if(firstLockedLevelInfo != null ){			
			buttonOffsetY = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.51f;

			String bet = "Bet up to " + firstLockedLevelInfo.getMaxbet() + " coins";			
			label = CCLabel.makeLabel(bet, CGSize.make(1000, 100), CCLabel.TextAlignment.CENTER, fontName, 20, 1);
			label.setPosition(centerX, buttonOffsetY);
			label.setColor(ccColor3B.ccWHITE);
			addChild(label);
			
			buttonOffsetY = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.65f;
			// Level indices start at 0, so index 5 is displayed as "6".
			String levelText = "" + (firstLockedLevelInfo.getLevelIdx()+1);
			label = CCLabel.makeLabel(levelText, CGSize.make(1000, 100), CCLabel.TextAlignment.CENTER, fontName, 50, 1);
			label.setPosition(centerX, buttonOffsetY);
			label.setColor(levelctxColor);
			addChild(label);
		}
			
		if(openingLevelInfo != null) {
			// one star per sub level of the opening level, centered around centerX
			float stargap = backGround.getBoundingBox().size.width * 0.09f;
			// The row starts two gaps left of centre, which centres it when five stars are drawn;
			// a width of 400 gives a gap of 36 and stars from centerX-72 to centerX+72.
			float xpos = centerX - 2.0f * stargap;
			float ypos = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.32f;
		
			for(int l=0; l<Global.SUB_LEVEL_COUNT; l++) {
				// Stars up to and including the unlocked sub level are lit, so sub level 2 lights
				// stars 0, 1 and 2.
				final boolean open = (l<=openingLevelInfo.getSubLevel());
				LevelInfo levelInfo = LevelInfoMng.getInstance().getLevelInfo(openingLevelInfo.getLevel(), l);

				CCSprite s = CCSprite.sprite(open ? "levelstar.png" : "levelstarblack.png", true);
				s.setPosition(xpos, ypos);
				addChild(s);
				
				String levelText = "" + (levelInfo.getLevelIdx()+1);
				label = CCLabel.makeLabel(levelText, CGSize.make(100, 100), CCLabel.TextAlignment.CENTER, fontName, 25, 1);
				// The position is relative to the star sprite: horizontally centred and slightly
				// below its middle.
				label.setPosition(s.getBoundingBox().size.width * 0.5f, s.getBoundingBox().size.height * 0.45f);
				label.setColor(open ? levelctxColor : ccColor3B.ccGRAY);
				s.addChild(label);

				xpos += stargap;
			}
		}
	}

	/**
	 * This is the callback named by the share button. The text gives the first locked level's
	 * one-based number, or a master message when no level is locked, and then adds an invitation.
	 * The type "message/rfc822" limits the chooser to email apps, and a short toast replaces the
	 * chooser when no activity can handle the intent.
	 */
	public void onBtnShare(Object sender)	{
		LevelInfo firstLockedLevelInfo = LevelInfoMng.getInstance().getFirstLockedLevelInfo();
		String content;
		
		if(firstLockedLevelInfo != null ){
			content= "I just reached level " + (firstLockedLevelInfo.getLevelIdx()+1) 
					+ " playing World of Slots on Android."; 
		}else{
			content = "I just became a Slots Master on World of Slots on Android."; 
		}
		
		content += "\n\nDownload World of Slots, the most exhilarating FREE slots game from Google Play:\n"
				+"\nhttps://play.google.com/store/apps/details?id=com.worldofslots";
		
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this awesome app!");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		try {
		   Global.activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
		   Toast.makeText(Global.activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
}
