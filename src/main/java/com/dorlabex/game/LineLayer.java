/*
 * Draws the slot's pay lines over the card area as OpenGL line segments. drawLine(int, boolean)
 * records which line to show and whether all lines up to it are drawn, hiding the layer for
 * negative indices, and draw then renders those lines on each frame. The geometry splits the card
 * area into five columns of width cell_w and nine height units h, so row centres fall at 1.5, 4.5
 * and 7.5 units.
 */
package com.dorlabex.game;

import com.dorlabex.menu.Global;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;

public class LineLayer extends CCLayer {
	/**
	 * Highest line to draw when drawAll is set, otherwise the single line shown.
	 */
	int lineIdx = 0; // -1 means no line should be drawn
	boolean drawAll = true;
	
	/**
	 * These are computed once from Global.cardAreaRect when the layer is created; a later change
	 * to that rect is not picked up.
	 */
	float cell_w = Global.cardAreaRect.size.width / 5;
	float startX =  Global.cardAreaRect.origin.x;
	float startY =  Global.cardAreaRect.origin.y;
	float endX = startX + Global.cardAreaRect.size.width;
	float middleX = (startX + endX)/2;
	/**
	 * Three rows of three units each; a 450 high area gives h = 50, putting Line1 at startY + 225,
	 * the middle row centre.
	 */
	float h = Global.cardAreaRect.size.height / 9 ;


	//-----------------------------------------------------------------------
	
	public void drawLine(int newLineIdx, boolean newDrawAll) {
		lineIdx = newLineIdx;
		this.drawAll = newDrawAll;
		// Visibility is the only thing that suppresses drawing for negative indices.
		this.setVisible(lineIdx >= 0);
	}

	@Override
	public void draw(GL10 gl) {
		gl.glLineWidth(8);
		if (drawAll) {
			for(int i = 0; i <= lineIdx; i++) {
				drawLine(gl, i);
			}
		} else {
			drawLine(gl, lineIdx);
		}
		
	}
	
	
	private void drawLine(GL10 gl, int idx) {
		float y;
		
		switch(idx) {
		case 0: // Line1
			// glColor4x takes 16.16 fixed-point components, so 65535 is close to full intensity.
			gl.glColor4x(0, 65535, 65535, 65535);
			y = startY + h * 4.5f;
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(startX, y), CGPoint.make(endX, y));
			break;

		case 1: ////Line2
			gl.glColor4x(65535, 0, 0, 65535);
			y = startY + h * 7.5f;
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(startX, y), CGPoint.make(endX, y));
			break;
			

		case 2: ////Line3
			gl.glColor4x(0, 0, 65535, 65535);
			y = startY + h * 1.5f;
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(startX, y), CGPoint.make(endX, y));
			break;

		case 3: ////Line4
			gl.glColor4x(0, 65535, 0, 65535);
			y = startY + h * 8.5f;
			float y2 = startY + h * 1.5f;
            // A V shape: from the top at the left edge down to the bottom row centre at the
            // middle, then back up.
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(startX, y), CGPoint.make(middleX, y2));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(middleX, y2), CGPoint.make(endX, y));
			break;

		case 4: ////Line5
			gl.glColor4x(43690, 48059, 52428, 65535);
			y = startY + h * 8.5f;
			y2 = startY + h * 0.5f;
            // An inverted V that peaks near the top at the middle column.
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(startX, y2), CGPoint.make(middleX, y));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(middleX, y), CGPoint.make(endX, y2));
			break;

		case 5: ////Line6
			gl.glColor4x(65535, 0, 65535, 65535);
			y = startY + h * 5.5f;
			y2 = startY + h * 8.5f;
			// x1 to x4 are the centres of columns 0, 1, 3 and 4, so the line rises between columns
			// 0 and 1 and falls between 3 and 4.
			float x1 = startX + cell_w / 2;
			float x2 = x1 + cell_w;
			float x3 = x2 + 2 * cell_w;
			float x4 = endX - cell_w / 2;

			CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(startX, y), CGPoint.make(x1, y));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(x1, y), CGPoint.make(x2, y2));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(x2, y2), CGPoint.make(x3, y2));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(x3, y2), CGPoint.make(x4, y));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(x4, y), CGPoint.make(endX, y));
			break;

		case 6: ////Line7
			gl.glColor4x(65535, 65535, 0, 65535);
			y = startY + h * 3.5f;
			y2 = startY + h * 0.5f;
			x1 = startX + cell_w / 2;
			x2 = x1 + cell_w;
			x3 = x2 + 2 * cell_w;
			x4 = endX - cell_w / 2;

			CCDrawingPrimitives.ccDrawLine(gl,  CGPoint.make(startX, y), CGPoint.make(x1, y));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(x1, y), CGPoint.make(x2, y2));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(x2, y2), CGPoint.make(x3, y2));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(x3, y2), CGPoint.make(x4, y));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(x4, y), CGPoint.make(endX, y));
			break;

		case 7: ////Line8
			gl.glColor4x(65535, 43690, 17476, 65535);
			y = startY + h * 6.5f;
			y2 = startY + h * 2.5f;
			// cell_w * 3/2 is the centre of column 1, and the mirrored value is the centre of
			// column 3; the line slants between them.
			x1 = startX + cell_w * 3/2;
			x2 = endX - cell_w * 3/2;

            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(startX, y), CGPoint.make(x1, y));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(x1, y), CGPoint.make(x2, y2));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(x2, y2), CGPoint.make(endX, y2));
			break;

		// Any index other than 0 to 7 gets this shape.
		default: ////Line9
			gl.glColor4x(65535, 34952, 65535 , 65535);
			y = startY + h * 2.5f;
			y2 = startY + h * 6.5f;
			x1 = startX + cell_w * 3/2;
			x2 = endX - cell_w * 3/2;

            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(startX, y), CGPoint.make(x1, y));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(x1, y), CGPoint.make(x2, y2));
            CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(x2, y2), CGPoint.make(endX, y2));
			break;
		}


   		
	}
}
