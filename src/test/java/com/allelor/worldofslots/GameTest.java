/*
 * Drives world 0's slot machine through taps and looper time. It checks debits, experience, saved
 * preferences, reel stopping, lines and bet controls, paytable pages, level-up popups, payline and
 * scatter wins, and win sounds. Private GameLayer fields are read by name through get. winWith
 * writes a chosen screen of stopped cards and calls sprinDone to score it without spinning. Every
 * test starts from the base reset: balance 600, 9 lines, bet 1, and no scatter drawn by chance.
 */
package com.allelor.worldofslots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorlabex.game.Card;
import com.dorlabex.game.CardColumn;
import com.dorlabex.game.GameLayer;
import com.dorlabex.level.LevelIncreasedLayer;
import com.dorlabex.level.LevelInfoMng;
import com.dorlabex.level.WorldUnlockedLayer;
import com.dorlabex.menu.Global;
import com.dorlabex.ui.CoinSaleLayer;
import com.dorlabex.ui.PaytableLayer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.sound.SoundEngine;
import org.junit.Test;

public class GameTest extends CasinoTestBase {
	@Test
	public void openWorldShowsTheSlotMachine() {
		launchToMenu();
		GameLayer game = openWorld(0);
		assertEquals("egypt", Global.strLevel);
		assertEquals(5, game.getChildren().stream().filter(n -> n instanceof CardColumn).count());
		// "9" is the line count, "1" the bet, and 9 lines times 1 coin gives the total bet of 9.
		assertTrue(texts().containsAll(List.of("9", "1", "Total Bet: 9", "Win Coins!")));
		for (String button : new String[] { "onLines", "onBet", "onMaxLines", "onPayTable", "onSpin", "onReturn" }) {
			assertEquals(button, 1, items(button).size());
		}
		// There are 18 line buttons, twice the 9 lines.
		assertEquals(18, items("onOneLine").size());
	}

	@SuppressWarnings("unchecked")
	private static List<CardColumn> columns(GameLayer game) throws Exception {
		// get searches superclasses too, so this private field is found wherever it is declared.
		return (List<CardColumn>) get(game, "cardColumnList");
	}

	@Test
	public void spinDebitsStopsColumnByColumnAndCreditsTheWin() throws Exception {
		launchToMenu();
		GameLayer game = openWorld(0);
		tap("onSpin");
		// 600 minus 9 lines times 1 coin gives 591. The debit and the save happen at the tap,
		// before any reel stops.
		assertEquals(591, Global._gBalance);
		assertEquals(591, prefs().getInt("value_NewBalance", 0));
		// Experience grows by the total bet staked, here 9.
		assertEquals(9, LevelInfoMng.getInstance().getExperience());
		advance(1900);
		// After 1.9 s the first column has stopped while the last still spins, so the columns stop
		// one after another.
		assertFalse(columns(game).get(0).isSprining());
		assertTrue(columns(game).get(4).isSprining());
		advance(1000);
		assertEquals(false, get(game, "spinning"));
		int win = (Integer) get(game, "m_nWin");
		assertEquals(591 + win, Global._gBalance);
		// A zero win keeps the label without a number.
		assertTrue(texts().contains(win == 0 ? "Win Coins!" : "Win " + win + " Coins!"));
		advance(6000);
		// The balance label shows the credited total only some seconds after the spin ends.
		assertTrue(texts().contains(String.valueOf(591 + win)));
	}

	@Test
	public void aReelStoppedMidMoveKeepsTheCardsInTheirOrder() throws Exception {
		launchToMenu();
		GameLayer game = openWorld(0);
		tap("onSpin");
		advance(500);
		List<Card> cards = columns(game).get(0).cardList;
		// This is the centre of the bottom of three equal rows: origin plus one sixth of the
		// height.
		float row0 = Global.cardAreaRect.origin.y + Global.cardAreaRect.size.height / 6;
		// The last card in the list is sinking below row 0; the first card stands above it.
		assertTrue(cards.get(4).getPosition().y < row0);
		assertTrue(cards.get(0).getPosition().y > row0);
		// (type + 1) % 9 always differs from card 0's type, for example 8 becomes 0. A stop that
		// pulled the sinking card back into view would therefore change a row.
		cards.get(4).setCardType((cards.get(0).cardType + 1) % 9);
		int[] shown = { cards.get(0).cardType, cards.get(1).cardType, cards.get(2).cardType };
		game.stopSpiningColumn(0);
		for (int row = 0; row < 3; row++) {
			assertEquals(shown[row], cards.get(row).cardType);
		}
	}

	@Test
	public void swipeDownAndMaxLinesSpinToo() throws Exception {
		launchToMenu();
		GameLayer game = openWorld(0);
		// Screen y grows downward, so moving from 300 to 500 is a swipe down.
		touch(512, 300, 512, 500);
		assertEquals(true, get(game, "spinning"));
		advance(10000);
		int balance = Global._gBalance;
		tap("onLines");
		// onLines wraps 9 to 1, then onMaxLines sets 9 lines and spins, so 9 coins are debited.
		tap("onMaxLines");
		assertEquals(9, Global._gLines);
		assertEquals(balance - 9, Global._gBalance);
	}

	@Test
	public void outOfCoinsOpensTheCoinSaleThatResetsTheBet() {
		prefs().edit().putInt("value_NewBalance", 5).commit();
		launchToMenu();
		openWorld(0);
		// A bet of 2 makes the total 18, which is more than the 5 coins held. The spin is refused,
		// the balance stays 5, and the coin sale opens.
		tap("onBet");
		tap("onSpin");
		advance(1000);
		assertEquals(5, Global._gBalance);
		assertEquals(1, shown(CoinSaleLayer.class).size());
		tap("onBtnBuy");
		// The test store set up by the base refuses the unpaid purchase.
		assertTrue(texts().contains("Purchase failed: Purchase not paid"));
		tap("onBtnClose");
		// Closing the coin sale puts the bet back to 1, so the total returns to 9.
		assertEquals(1, Global._gBet);
		assertTrue(texts().contains("Total Bet: 9"));
	}

	@Test
	public void linesCycleAndNumberButtonsPickTheirCount() throws Exception {
		launchToMenu();
		GameLayer game = openWorld(0);
		tap("onLines");
		assertEquals(1, Global._gLines);
		tap("onLines");
		assertTrue(texts().containsAll(List.of("2", "Total Bet: 2")));
		assertTrue(((CCNode) get(game, "lineLayer")).getVisible());
		assertEquals(2, prefs().getInt("value_lines", 0));
		for (CCMenuItem item : items("onOneLine")) {
			// Tag 1 << 8 | 5 is 261: the low eight bits hold the count 5 and bit 8 is set, so only
			// the matching item is tapped.
			if (item.getTag() == (1 << 8 | 5)) {
				tap(item);
			}
		}
		assertEquals(5, Global._gLines);
	}

	@Test
	public void betStepsWithinTheFirstLockedLevel() {
		launchToMenu();
		openWorld(0);
		tap("onBet");
		assertTrue(texts().contains("Total Bet: 18"));
		assertEquals(2, prefs().getInt("value_bet", 0));
		// Bet 2 is the top of this range, so the next tap wraps back to 1.
		tap("onBet");
		assertEquals(1, Global._gBet);
	}

	@Test
	public void betIsClampedToTheLevelRangeOrToHundredsWhenAllLevelsAreOpen() throws Exception {
		saveLevelsOpen(0, 13);
		launchToMenu();
		openWorld(0);
		assertEquals(5, Global._gBet);
		// With levels 0 to 12 open the bet starts at 5, steps by 5 up to 25, then wraps.
		assertEquals(List.of(10, 15, 20, 25, 5), betSteps(5));

		saveLevelsOpen(13, 30);
		relaunch();
		openWorld(0);
		assertEquals(100, Global._gBet);
		// With all 30 levels open the bet starts at 100, steps by 50 up to 300, then wraps.
		assertEquals(List.of(150, 200, 250, 300, 100), betSteps(5));
	}

	/** Saves the levels with table indexes from..to-1 as opened, as the game stores them. */
	private static void saveLevelsOpen(int from, int to) {
		for (int i = from; i < to; i++) {
			// Five levels per world: for example, i = 7 writes "value_purchasedLevel1_2".
			prefs().edit().putBoolean("value_purchasedLevel" + (i / 5) + "_" + (i % 5), true).commit();
		}
	}

	private static List<Integer> betSteps(int taps) {
		List<Integer> bets = new ArrayList<Integer>();
		for (int i = 0; i < taps; i++) {
			tap("onBet");
			bets.add(Global._gBet);
		}
		return bets;
	}

	@Test
	public void payTableTurnsItsThreePages() throws Exception {
		launchToMenu();
		openWorld(0);
		tap("onPayTable");
		PaytableLayer paytable = shown(PaytableLayer.class).get(0);
		assertEquals(0, cardsShown(paytable));
		tap("onPaytableNext");
		assertEquals(2, cardsShown(paytable));
		tap("onPaytableNext");
		assertEquals(9, cardsShown(paytable));
		tap("onPaytableNext");
		assertEquals(0, cardsShown(paytable));
		tap("onPaytablePrev");
		assertEquals(9, cardsShown(paytable));
		tap("onBtnClose");
		assertTrue(shown(PaytableLayer.class).isEmpty());
	}

	private static int cardsShown(CCNode layer) {
		int count = 0;
		for (CCNode node : layer.getChildren()) {
			// Frames are compared by identity with the cached card_0 to card_10 frames, so only
			// sprites showing a card frame are counted.
			for (int card = 0; card <= 10; card++) {
				if (node instanceof CCSprite && ((CCSprite) node).getDisplayFrame()
						== CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("card_" + card + ".png")) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void levelUpShowsThePopupAndShares() throws Exception {
		// 95 plus the 9 earned by one spin opens level index 1, which is shown as "2".
		prefs().edit().putInt("value_NewExperience", 95).commit();
		Casino casino = launchToMenu();
		openWorld(0);
		tap("onSpin");
		advance(3000);
		assertEquals(1, shown(LevelIncreasedLayer.class).size());
		assertTrue(texts().containsAll(List.of("Bet up to 5 coins", "2")));
		assertEquals(1, LevelInfoMng.getInstance().getFirstLockedLevelInfo().getLevelIdx());
		tap("onBtnShare");
		Intent chooser = shadowOf(casino).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share opens a chooser that wraps an email-typed intent.
		assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		tap("onBtnClose");
		advance(2000);
		assertTrue(shown(WorldUnlockedLayer.class).isEmpty());
	}

	@Test
	public void levelThatCompletesAWorldLeadsToTheNewWorld() {
		// 4495 plus 9 is 4504, which finishes world 0. Level "6" opens, and after the popup closes
		// the next world is offered.
		prefs().edit().putInt("value_NewExperience", 4495).commit();
		launchToMenu();
		openWorld(0);
		tap("onSpin");
		advance(3000);
		assertTrue(texts().containsAll(List.of("Bet up to 10 coins", "6")));
		tap("onBtnClose");
		advance(1500);
		assertEquals(1, shown(WorldUnlockedLayer.class).size());
		tap("onBtn");
		advance(6000);
		assertEquals(1, shown(GameLayer.class).size());
		assertEquals("westwild", Global.strLevel);
		assertTrue(LevelInfoMng.getInstance().isWorldOpened(1));
	}

	/** Spins once with one payline, then sets the stopped cards ([row][column], row 0 at the bottom) and lets the spin end again. */
	private static int winWith(GameLayer game, int[][] cards) throws Exception {
		for (int column = 0; column < 5; column++) {
			for (int row = 0; row < 3; row++) {
				columns(game).get(column).getCardAt(row).setCardType(cards[row][column]);
			}
		}
		int balance = Global._gBalance;
		// This scores the cards just written. The balance must grow by exactly m_nWin.
		game.sprinDone();
		assertEquals(balance + (Integer) get(game, "m_nWin"), Global._gBalance);
		return (Integer) get(game, "m_nWin");
	}

	/**
	 * These rows hold different cards in every column, so only the middle row, the single payline,
	 * can pay.
	 */
	private static final int[] BOTTOM = { 0, 1, 2, 3, 4 };
	private static final int[] TOP = { 4, 3, 2, 1, 0 };

	private GameLayer spunGame(int lines) {
		launchToMenu();
		GameLayer game = openWorld(0);
		while (Global._gLines != lines) {
			tap("onLines");
		}
		tap("onSpin");
		// The first spin is allowed to end, so the reels are stopped before winWith writes cards.
		advance(10000);
		return game;
	}

	@Test
	public void paylineWinsRunFromTheLeftWithWildsButNotOnAllWilds() throws Exception {
		GameLayer game = spunGame(1);
		// Card 10 is wild, so 10, 3, 3, 10 makes a run of four 3s from the left, which pays 100.
		assertEquals(100, winWith(game, new int[][] { BOTTOM, { 10, 3, 3, 10, 5 }, TOP }));
		// The 5 breaks the run after two 2s, so the 2s past it do not count and the win is 3.
		assertEquals(3, winWith(game, new int[][] { BOTTOM, { 2, 2, 5, 2, 2 }, TOP }));
		assertEquals(0, winWith(game, new int[][] { BOTTOM, { 10, 10, 10, 10, 10 }, TOP }));
	}

	@Test
	public void threeScattersGiveFreeSpinsThatPlayByThemselves() throws Exception {
		GameLayer game = spunGame(1);
		// Card 9 is the scatter: three of them on the bottom row pay nothing on the line but give
		// 3 free spins.
		assertEquals(0, winWith(game, new int[][] { { 9, 0, 9, 1, 9 }, BOTTOM, TOP }));
		assertEquals(3, get(game, "freeSpins"));
		int balance = Global._gBalance;
		advance(1500);
		assertTrue(texts().contains("Free spins: 3"));
		// Without a tap, a free spin starts 1.5 s later and the count drops to 2.
		assertEquals(2, get(game, "freeSpins"));
		assertEquals(true, get(game, "spinning"));
		advance(20000);
		assertEquals(0, get(game, "freeSpins"));
		// Free spins cost nothing, so the balance can only stay or grow.
		assertTrue(Global._gBalance >= balance);
		assertTrue(items("onSpin").get(0).isEnabled());
	}

	@Test
	public void onlyAWinOverTwiceTheTotalBetPlaysTheWinner() throws Exception {
		GameLayer game = spunGame(2);
		List<Integer> effects = SoundEngine.sharedEngine().effectsPlayed;
		effects.clear();
		// With 2 lines the total bet is 2. A win of 4 is not over twice that, so only the cash
		// register sound plays.
		assertEquals(4, winWith(game, new int[][] { BOTTOM, { 1, 1, 5, 6, 7 }, { 5, 6, 7, 8, 5 } }));
		assertFalse(effects.contains(R.raw.winneranimation));
		assertTrue(effects.contains(R.raw.cashregister));
		// A win of 5 is over 4, so the winner animation sound plays.
		assertEquals(5, winWith(game, new int[][] { BOTTOM, { 0, 0, 5, 6, 7 }, { 5, 6, 7, 8, 5 } }));
		assertTrue(effects.contains(R.raw.winneranimation));
	}
}
