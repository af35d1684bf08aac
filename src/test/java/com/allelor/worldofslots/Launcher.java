/*
 * Launches the activity and lets 8 s of looper time pass. It then prints the running scene's
 * top-level layer classes, followed by every shown label and enabled button with its screen
 * centre. It asserts nothing.
 */
package com.allelor.worldofslots;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

/** Starts the game as Android would, lets it run for some seconds and prints the screen as text. */
public class Launcher extends CasinoTestBase {
	@Test
	public void start() {
		launch();
		advance(8000);
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		StringBuilder screen = new StringBuilder("Running scene:");
		for (CCNode layer : scene.getChildren()) {
			screen.append(' ').append(layer.getClass().getSimpleName());
		}
		for (CCNode node : nodes()) {
			CGPoint p = screenPoint(node);
			// The centre is given in screen pixels, origin top-left, rounded to whole numbers.
			String at = String.format(" at (%.0f, %.0f)", p.x, p.y);
			if (node instanceof CCLabel) {
				screen.append("\nlabel \"").append(((CCLabel) node).getString()).append('"').append(at);
			} else if (node instanceof CCMenuItem && ((CCMenuItem) node).isEnabled()) {
				screen.append("\nbutton ").append(((CCMenuItem) node).selector).append(at);
			}
		}
		System.out.println(screen);
	}
}
