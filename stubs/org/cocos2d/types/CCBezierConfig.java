package org.cocos2d.types;

/** Stand-in for cocos2d-android's CCBezierConfig: the two control points and the end of a cubic Bezier curve. */
public class CCBezierConfig {
	public CGPoint controlPoint_1;
	public CGPoint controlPoint_2;
	public CGPoint endPosition;
}
