/*
 * Holds one winning group for highlighting: the cards involved and the pay line index, which
 * GameLayer sets to -1 for scatter wins.
 */
package com.dorlabex.game;

import java.util.ArrayList;
import java.util.List;

public class WonCards {

	public List<Card> cardList = new ArrayList<Card>();
	public int line;

	public int type;
	
	
	
	//-----------------------------------------------------------------------
	
	public WonCards(List<Card> newCardList, int newLine) {
		set(newCardList, newLine);
	}
	
	
	
	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void set(List<Card> newCardList, int newLine) {
		// The list is stored as given, so later changes by the caller show up here.
		this.cardList = newCardList;
		this.line = newLine;
	}
	
	
}
