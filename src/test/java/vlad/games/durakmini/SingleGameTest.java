/*
 * Exercises single games: choosing places and options on the start menu, computers playing a whole
 * hand alone, and the player's touch controls for playing, sorting, taking and clearing cards.
 * Each test starts from the menu with startGame() or from a position opened by continueFrom(). It
 * then acts through clicks or swipes and checks GameLogic, with playUntil() rendering a second a
 * frame until the state under test is reached.
 */
package vlad.games.durakmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import vlad.games.vlibs.myui.GameUI;

public class SingleGameTest extends TableTestSupport {
	/** The player (place 2) defends against a club seven from the computer at place 5; the computer at place 4 is next. */
	private static final String DEFENDING = position("CARDS36", 2, 0, 0, 1, "c7", "", "h6,sa,sk,sq,sj,st",
			"2,true,0,0,0,0:d7,h7,c9,s6,s7", "4,false,0,0,0,0:c6,d6,ca,da,ha,ck", "5,false,0,0,0,0:d8,d9,dt,dj,dq");
	/** The player attacks the computer, who has beaten the club seven. */
	private static final String BEATEN = position("CARDS36", 0, 1, 0, 1, "c7", "c9", "h6,sa,sk,sq,sj,st",
			"2,true,0,0,0,0:d6,s6,h8,ct,d9", "5,false,0,0,0,0:d8,dt,dj,dq,ck");

	/**
	 * Every select box on the stage, in tree order; the cast goes through List<?> because a list
	 * of actors cannot be cast straight to a list of select boxes.
	 */
	@SuppressWarnings("unchecked")
	private static List<SelectBox<String>> places() {
		return (List<SelectBox<String>>) (List<?>) findAll(currentStage().getRoot(), a -> a instanceof SelectBox);
	}

	/** The places as the select boxes hold them, in the order of their numbers (the table lists 4, 5, 6, 3, 2, 1). */
	private static int[] selectedPlaces() {
		List<SelectBox<String>> boxes = places();
		// order[i] is the box of place i + 1: place 1 is the sixth box listed, place 2 the fifth,
		// place 4 the first. A selected index of 0 leaves a place empty, 1 seats a computer and 2
		// the player, as box 4 set to 2 becomes the player at place 2 in the start test.
		int[] order = {5, 4, 3, 0, 1, 2};
		int[] selected = new int[6];
		for (int i = 0; i < 6; i++) selected[i] = boxes.get(order[i]).getSelectedIndex();
		return selected;
	}

	private static CheckBox checkBox(String key) {
		String text = GameUI.getTranslate(key);
		return (CheckBox) findAll(currentStage().getRoot(), a -> a instanceof CheckBox
				&& ((CheckBox) a).getText().toString().equals(text) && isShown(a)).get(0);
	}

	@Test
	public void presetsFillThePlaces() {
		DurakThrowGame game = startGame();
		click(button("btnSingle"));
		render(game, 1);
		String[] presets = {"btn1x1", "btn1x1m", "btn1x2", "btn1x2m", "btn1x3", "btn1x3m", "btn1x4", "btn1x4m",
				"btn1x5", "btn1x5m", "btn2x4"};
		// Read by place 1 to 6: btn1x1 gives {0, 2, 0, 0, 1, 0}, the player at place 2 against a
		// computer at place 5.
		int[][] expected = {{0, 2, 0, 0, 1, 0}, {0, 1, 0, 0, 2, 0}, {0, 2, 0, 1, 0, 1}, {1, 0, 1, 0, 2, 0},
				{0, 2, 0, 1, 1, 1}, {1, 1, 1, 0, 2, 0}, {2, 0, 1, 1, 1, 1}, {1, 1, 1, 1, 0, 2}, {1, 2, 1, 1, 1, 1},
				{1, 1, 1, 1, 2, 1}, {1, 2, 1, 1, 2, 1}};
		for (int i = 0; i < presets.length; i++) {
			TextButton preset = button(presets[i]);
			// The presets sit in a table inside a scroll pane; each is scrolled into view and
			// rendered before the click, so the touch lands on it.
			ScrollPane pane = (ScrollPane) preset.getParent().getParent();
			pane.scrollTo(preset.getX(), preset.getY(), preset.getWidth(), preset.getHeight());
			render(game, 1);
			click(preset);
			assertEquals(presets[i], Arrays.toString(expected[i]), Arrays.toString(selectedPlaces()));
		}
	}

	@Test
	public void startNeedsTwoPlacesAndTakesTheDeckAndTheKind() {
		DurakThrowGame game = startGame();
		click(button("btnSingle"));
		render(game, 1);
		places().get(4).setSelectedIndex(2);
		click(button("btnStartSingle"));
		assertTrue("one place starts nothing", game.getScreen() instanceof MainMenuScreen);

		// Box 1 seats a computer at place 5, and clicking the 36-card box turns the deck to 52
		// cards.
		places().get(1).setSelectedIndex(1);
		click(checkBox("chbCards36"));
		click(checkBox("chbPassing"));
		click(button("btnStartSingle"));

		assertTrue(game.getScreen() instanceof PlayCards);
		GameLogic logic = logic(game);
		assertEquals(GameLogic.GameType.CARDS52, logic.getGameType());
		assertEquals(2, logic.getGamersSize());
		assertTrue(logic.getGamers().peek(0).isPlayer());
		assertEquals(2, logic.getGamers().peek(0).getNumPlace());
		assertEquals(5, logic.getGamers().peek(1).getNumPlace());
		assertEquals(52, logic.getDeckMain().getSize() + logic.getHeapMain().getSize());
	}

	@Test
	public void computersPlayAWholeHandAndTheNextBegins() {
		DurakThrowGame game = startGame();
		click(button("btnSingle"));
		render(game, 1);
		// Boxes 0, 2 and 4 seat computers at places 4, 6 and 2, so no player takes part and the
		// hand runs on its own.
		for (int i : new int[]{0, 2, 4}) places().get(i).setSelectedIndex(1);
		click(button("btnStartSingle"));
		GameLogic logic = logic(game);

		playUntil(game, () -> logic.getNumberTurn() == 0 && logic.getWalkerIndex() >= 0, 60);
		int trump = logic.getDeckMain().getSuitTrump();
		Card lowest = null;
		// The first mover must hold the lowest-ranked card that minRankSuit returns for the trump
		// across the three hands; if no hand returns one, the check is skipped.
		for (int g = 0; g < 3; g++) {
			Card card = logic.getGamers().peek(g).getCards().minRankSuit(trump, true);
			if (card != null && (lowest == null || card.getRankIndex() < lowest.getRankIndex())) lowest = card;
			assertEquals(6, logic.getGamers().peek(g).getCards().getSize());
		}
		if (lowest != null) {
			assertTrue(logic.getGamers().peek(logic.getWalkerIndex()).getCards().peek(lowest.getName()) != null);
		}

		int turn = 0;
		// Renders up to 3000 frames while the first hand lasts; every frame all 36 cards must be
		// in deck, heap, table or hands, and at each new turn while the deck has cards every hand
		// must hold at least six.
		for (int s = 0; s < 3000 && logic.getTotalGames() == 0; s++) {
			game.getScreen().render(1f);
			int cards = logic.getDeckMain().getSize() + logic.getHeapMain().getSize()
					+ logic.getTableBottomCards().getSize() + logic.getTableTopCards().getSize();
			for (int g = 0; g < 3; g++) cards += logic.getGamers().peek(g).getCards().getSize();
			assertEquals(36, cards);
			if (logic.getNumberTurn() > turn && !logic.getDeckMain().isEmpty()) {
				turn = logic.getNumberTurn();
				for (int g = 0; g < 3; g++) assertTrue(logic.getGamers().peek(g).getCards().getSize() >= 6);
			}
		}
		assertEquals("the next hand began", 1, logic.getTotalGames());

		// Each gamer has exactly one result: a loss scores -1, a draw 0, a win 5 or 4; winners
		// counts the fives, and at least one is needed unless someone drew.
		int winners = 0;
		for (int g = 0; g < 3; g++) {
			assertEquals(1, logic.getGamerWins(g) + logic.getGamerLosses(g) + logic.getGamerDraws(g));
			int score = logic.getGamerScore(g);
			if (logic.getGamerLosses(g) == 1) assertEquals(-1, score);
			if (logic.getGamerDraws(g) == 1) assertEquals(0, score);
			if (logic.getGamerWins(g) == 1) {
				assertTrue("first or second, or first together", score == 5 || score == 4);
				winners += score == 5 ? 1 : 0;
			}
		}
		assertTrue(winners >= 1 || logic.getGamerDraws(0) + logic.getGamerDraws(1) + logic.getGamerDraws(2) > 0);
		playUntil(game, logic::isPaused, 30);
		render(game, 1);
		assertTrue("the statistics show", isShown(label(GameUI.getTranslate("lbTotal") + " - 1")));
		assertTrue(logic.getLastVictory().startsWith(GameUI.getTranslate("strWinners")));
	}

	@Test
	public void aCardMovesByTapOrDragAndTheRulesRefuseALowerOne() {
		DurakThrowGame game = continueFrom(DEFENDING, false);
		GameLogic logic = logic(game);

		// s6 is neither a higher club nor a heart, so it cannot beat c7: the hand keeps its 5
		// cards and the player keeps the move.
		tapCard(game, "s6");
		assertEquals("a lower card is refused", 5,
				logic.getGamers().peek(0).getCards().getSize());
		assertTrue(logic.isTableTopEmpty());
		assertTrue(logic.isPlayerMoveEnabled());

		// With tap moves off the card must be dragged; a negative dy moves the touch up the
		// screen, and c9 beats c7 and ends the player's move.
		game.isTapMoveCard = false;
		swipe(logic.getCurrentGamer().getCards().peek("c9"), 0, -100);
		assertEquals(Arrays.asList("c9"), names(logic.getTableTopCards()));
		assertFalse(logic.isPlayerMoveEnabled());
	}

	@Test
	public void sortSwipeTogglesTheOrderOfTheHand() {
		DurakThrowGame game = continueFrom(DEFENDING, false);
		GameLogic logic = logic(game);
		List<String> before = names(logic.getCurrentGamer().getCards());

		// A swipe right of 80 points sorts the hand and a swipe left restores its earlier order;
		// the check needs the starting hand not to be sorted already.
		swipe(logic.getCurrentGamer().getCards().peek(before.get(0)), 80, 0);
		List<String> sorted = names(logic.getCurrentGamer().getCards());
		assertNotEquals(before, sorted);
		swipe(logic.getCurrentGamer().getCards().peek(sorted.get(0)), -80, 0);
		assertEquals(before, names(logic.getCurrentGamer().getCards()));
	}

	@Test
	public void takeSwipeTakesTheCards() {
		DurakThrowGame game = continueFrom(DEFENDING, false);
		GameLogic logic = logic(game);

		// A downward swipe on the table makes the player take; the game enters throw mode and by
		// turn 2 the club seven is in the player's hand.
		swipe(named("tableTouch"), 0, 100);
		assertTrue(logic.isThrowMode());
		playUntil(game, () -> logic.getNumberTurn() == 2, 120);
		assertTrue(logic.getGamers().peek(0).getCards().peek("c7") != null);
	}

	@Test
	public void heapSwipeAutoEndButtonAndDoubleTapSendBeatenCardsToTheHeap() {
		// Four ways, each from a fresh copy of BEATEN: a right swipe on the table, the auto
		// button, a double tap and a long press with isAutoEndMoveDblTap set; each must send both
		// c7 and c9 to the heap.
		for (int way = 0; way < 4; way++) {
			DurakThrowGame game = continueFrom(BEATEN, false);
			GameLogic logic = logic(game);
			if (way == 0) {
				swipe(named("tableTouch"), 100, 0);
			} else if (way == 1) {
				click(named("autoButton"));
			} else if (way == 2) {
				game.isAutoEndMoveDblTap = true;
				swipe(named("tableTouch"), 0, 0);
				swipe(named("tableTouch"), 0, 0);
			} else {
				game.isAutoEndMoveDblTap = true;
				((PlayCards) game.getScreen()).longPress(600, 360);
			}
			playUntil(game, () -> logic.getNumberTurn() == 2, 120);
			assertTrue("way " + way, logic.getHeapMain().peek("c7") != null && logic.getHeapMain().peek("c9") != null);
		}
	}

	@Test
	public void moveMoreToggleKeepsTheMoveWithThePlayer() {
		String attacking = position("CARDS36", 0, 1, 0, 1, "", "", "h6,sa,sk,sq,sj,st",
				"2,true,0,0,0,0:c7,d7,h8,ct,d9", "5,false,0,0,0,0:d8,dt,dj,dq,ck,ca");
		DurakThrowGame game = continueFrom(attacking, false);
		GameLogic logic = logic(game);
		// With the toggle on, the defender does not answer c7: the player keeps the move and
		// nothing covers the card.
		click(named("btnMoveMoreCardButton"));

		tapCard(game, "c7");
		playUntil(game, logic::isPlayerMoveEnabled, 30);
		assertEquals(0, logic.getCurrentIndex());
		assertTrue(logic.isTableTopEmpty());

		tapCard(game, "d7");
		assertEquals(Arrays.asList("c7", "d7"), names(logic.getTableBottomCards()));
		click(named("btnMoveMoreCardButton"));
		tapCard(game, "d9");
		assertEquals("a rank not on the table is refused", 2, logic.getTableBottomCards().getSize());
	}
}
