package org.cocos2d.menus;

import android.view.MotionEvent;

import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Stand-in for cocos2d-android's CCMenu: a layer of menu items. A touch that begins on an enabled,
 * shown item selects it; when the touch ends on the same item, the item is activated.
 */
public class CCMenu extends CCLayer {
	private CCMenuItem selectedItem;

	public static CCMenu menu() {
		return new CCMenu();
	}

	public boolean ccTouchBegan(MotionEvent event) {
		selectedItem = itemForTouch(event);
		if (selectedItem == null) {
			return false;
		}
		selectedItem.selected();
		return true;
	}

	public void ccTouchEnded(MotionEvent event) {
		CCMenuItem item = selectedItem;
		selectedItem = null;
		if (item != null) {
			item.unselected();
			if (itemForTouch(event) == item) {
				item.activate();
			}
		}
	}

	/** The topmost enabled item whose rect, taken into GL space, holds the touch, shown with all its parents. */
	private CCMenuItem itemForTouch(MotionEvent event) {
		CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		List<CCNode> items = getChildren();
		for (int i = items.size() - 1; i >= 0; i--) {
			CCMenuItem item = (CCMenuItem) items.get(i);
			CGSize size = item.getContentSize();
			CGPoint a = item.convertToWorldSpace(0, 0);
			CGPoint b = item.convertToWorldSpace(size.width, size.height);
			if (item.isEnabled() && isShown(item) && p.x >= Math.min(a.x, b.x) && p.x <= Math.max(a.x, b.x)
					&& p.y >= Math.min(a.y, b.y) && p.y <= Math.max(a.y, b.y)) {
				return item;
			}
		}
		return null;
	}

	private static boolean isShown(CCNode node) {
		for (CCNode n = node; n != null; n = n.getParent()) {
			if (!n.getVisible()) {
				return false;
			}
		}
		return true;
	}
}
