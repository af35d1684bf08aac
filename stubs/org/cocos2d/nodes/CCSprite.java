package org.cocos2d.nodes;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Stand-in for cocos2d-android's CCSprite: a node sized from its PNG in the assets (read from the
 * PNG header) or from a frame of the shared frame cache; it keeps colour, opacity and frame and
 * draws nothing. A frame that is not in the cache fails, as in the engine.
 */
public class CCSprite extends CCNode {
	private ccColor3B color = ccColor3B.ccWHITE;
	private int opacity = 255;
	private CCSpriteFrame displayFrame;

	protected CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	public CCSprite(String name, boolean isFrame) {
		this();
		if (isFrame) {
			setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name));
		} else {
			setContentSize(imageSize(name));
		}
	}

	public static CCSprite sprite(String fileName) {
		return new CCSprite(fileName, false);
	}

	public static CCSprite sprite(String frameName, boolean isFrame) {
		return new CCSprite(frameName, isFrame);
	}

	public void setDisplayFrame(CCSpriteFrame frame) {
		if (frame == null) {
			throw new IllegalArgumentException("sprite frame is null");
		}
		displayFrame = frame;
		setContentSize(CGSize.make(frame.rect.size.width, frame.rect.size.height));
	}

	public CCSpriteFrame getDisplayFrame() {
		return displayFrame;
	}

	public ccColor3B getColor() {
		return color;
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	/** Width and height from the IHDR chunk of a PNG in the assets. */
	private static CGSize imageSize(String fileName) {
		try (InputStream in = CCDirector.openAsset(fileName)) {
			byte[] header = new byte[24];
			int n = 0;
			while (n < header.length) {
				int read = in.read(header, n, header.length - n);
				if (read < 0) {
					throw new IOException("not a PNG: " + fileName);
				}
				n += read;
			}
			return CGSize.make(readInt(header, 16), readInt(header, 20));
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot load image " + fileName, e);
		}
	}

	private static int readInt(byte[] b, int at) {
		return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
	}
}
