/*
 * Callback contract for being told that a reel has finished spinning.
 */
package com.dorlabex.game;

public interface GameLayerInterface {

	public void sprinDone();
}
