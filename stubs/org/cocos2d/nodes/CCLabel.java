package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

/**
 * Stand-in for cocos2d-android's CCLabel: a sprite that keeps its text, dimensions, alignment,
 * font name and size; it loads no font and draws nothing.
 */
public class CCLabel extends CCSprite {
	public enum TextAlignment {
		LEFT, CENTER, RIGHT
	}

	private String string;
	public final CGSize dimensions;
	public final TextAlignment alignment;
	public final String fontName;
	public final float fontSize;

	private CCLabel(String string, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
		this.string = string;
		this.dimensions = dimensions;
		this.alignment = alignment;
		this.fontName = fontName;
		this.fontSize = fontSize;
		// Without dimensions the size stays as it is; cocos2d-android sizes such a label to its
		// rendered text.
		if (dimensions != null) {
			setContentSize(dimensions);
		}
	}

	public static CCLabel makeLabel(String string, String fontName, float fontSize) {
		return new CCLabel(string, null, TextAlignment.CENTER, fontName, fontSize);
	}

	public static CCLabel makeLabel(String string, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
		return new CCLabel(string, dimensions, alignment, fontName, fontSize);
	}

	public static CCLabel makeLabel(String string, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize, int lineSpacing) {
		return new CCLabel(string, dimensions, alignment, fontName, fontSize);
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}
}
