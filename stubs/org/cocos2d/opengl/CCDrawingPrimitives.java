package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

/** Stand-in for cocos2d-android's CCDrawingPrimitives: nothing is rendered, so a line is not drawn. */
public class CCDrawingPrimitives {
	public static void ccDrawLine(GL10 gl, CGPoint origin, CGPoint destination) {
	}
}
