/*
 * Drives the table screen through its pause panel and its saved-game files. Each test builds a
 * position in the save format with position() and opens it with continueFrom(), or starts from the
 * menu. It then clicks the controls and checks GameLogic through logic(), or reads saved.txt and
 * saved_auto.txt back. The same position text is the game's input and, once withoutValues() strips
 * the card values, the expected output of a save.
 */
package vlad.games.durakmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import vlad.games.vlibs.myui.GameUI;

public class PauseAndSavedGameTest extends TableTestSupport {
	/** The computer at place 5 attacks the player; the three have played before and have scores 3, 10 and -1. */
	private static final String SCORED = position("CARDS36", 2, 0, 0, 1, "c7", "", "h6,sa,sk,sq,sj,st",
			"2,true,1,1,0,3:d7,h7,c9,s6,s7", "4,false,2,0,0,10:c6,d6,ca,da,ha,ck", "5,false,0,1,0,-1:d8,d9,dt,dj,dq");

	/**
	 * The search is limited to one group because one key can label buttons in two panels at once,
	 * as btnFinish does on the pause panel and in its preview; get(0) fails when nothing matches.
	 */
	private static TextButton buttonIn(Group group, String key) {
		String text = GameUI.getTranslate(key);
		return (TextButton) findAll(group, a -> a instanceof TextButton
				&& ((TextButton) a).getText().toString().equals(text)).get(0);
	}

	/**
	 * Drops the number after each card name so a save compares by cards alone: "[d7:0,h7:0]"
	 * becomes "[d7,h7]", while "walkerIndex:[2]" stays, since a bracket, not a digit, follows its
	 * colon.
	 */
	private static String withoutValues(String saved) {
		return saved.replaceAll(":-?\\d+([,\\]])", "$1");
	}

	@Test
	public void pauseShowsTheStandingsSortedByScoreAndResumes() {
		DurakThrowGame game = continueFrom(SCORED, false);
		GameLogic logic = logic(game);

		click(named("pauseButton"));
		render(game, 1);

		assertTrue(logic.isPaused());
		Label player = label("Player #2");
		assertTrue(isShown(player));
		List<String> names = findAll(player.getParent(), a -> a instanceof Label
				&& ((Label) a).getText().toString().matches("(Player|Computer) #\\d"))
				.stream().map(a -> ((Label) a).getText().toString()).collect(Collectors.toList());
		// Highest score first: place 4 with 10, the player with 3, place 5 with -1.
		assertEquals(Arrays.asList("Computer #4", "Player #2", "Computer #5"), names);

		click(button("btnResume"));
		render(game, 1);
		assertFalse(logic.isPaused());
		assertFalse(isShown(player));
		assertTrue(logic.isPlayerMoveEnabled());
	}

	@Test
	public void finishShowsThePreviewAndEndsTheHandEarly() {
		DurakThrowGame game = continueFrom(SCORED, false);
		GameLogic logic = logic(game);
		click(named("pauseButton"));
		render(game, 1);

		click(button("btnFinish"));
		render(game, 1);
		Label preview = label(GameUI.getTranslate("strEarlyCompletion"));
		assertTrue(isShown(preview));
		click(buttonIn(preview.getParent(), "btnFinish"));
		playUntil(game, () -> logic.getTotalGames() == 1, 60);

		// The player had 1 loss and score 3, so one more loss gives 2 losses and 3 - 1 = 2; each
		// computer gains 5, giving 10 + 5 = 15 and -1 + 5 = 4.
		assertEquals("the player is left with cards", 2, logic.getGamerLosses(0));
		assertEquals(2, logic.getGamerScore(0));
		assertEquals(15, logic.getGamerScore(1));
		assertEquals("the computers leave together, both first", 4, logic.getGamerScore(2));
	}

	@Test
	public void saveAndExitKeepsTheGameAndContinueRestoresIt() throws InterruptedException {
		DurakThrowGame game = continueFrom(SCORED, false);
		List<String> hand = names(logic(game).getGamers().peek(0).getCards());
		click(named("pauseButton"));
		render(game, 1);
		click(button("btnSaveExit"));
		render(game, 0.2f);
		runPosted();

		assertTrue(game.getScreen() instanceof MainMenuScreen);
		String saved = withoutValues(Gdx.files.local("saved.txt").readString());
		assertTrue(saved.startsWith("gameType:[CARDS36]; walkerIndex:[2]; attackIndex:[2]; defenceIndex:[0]; currentIndex:[0];"));
		assertTrue(saved.contains("tableBottomCards:[c7]; tableTopCards:[]; deckMain:[h6,sa,sk,sq,sj,st];"));
		// The player's record keeps wins 1, losses 1, draws 0 and score 3, then -1 as position()
		// writes it; the list's text "[d7, h7]" loses its spaces to match the save's "[d7,h7]".
		assertTrue(saved.contains("gamer[2,true,1,1,0,3,-1]:" + hand.toString().replace(" ", "")));
		assertTrue(saved.contains("gamer[4,false,2,0,0,10,-1]:[c6,d6,ca,da,ha,ck]; gamer[5,false,0,1,0,-1,-1]:[d8,d9,dt,dj,dq];"));
		// continueFrom() deleted the local files first, so this shows that save and exit wrote no
		// auto save.
		assertFalse(Gdx.files.local("saved_auto.txt").exists());
		assertEquals(Touchable.enabled, button("btnContinue").getTouchable());

		click(button("btnContinue"));
		GameLogic logic = logic(game);
		playUntil(game, logic::isPlayerMoveEnabled, 60);
		assertEquals(hand, names(logic.getGamers().peek(0).getCards()));
		assertEquals(Arrays.asList("c7"), names(logic.getTableBottomCards()));
		assertEquals(10, logic.getGamerScore(1));
		assertEquals(2, logic.getAttackIndex());
		assertEquals(0, logic.getDefenceIndex());
	}

	@Test
	public void continueConvertsASaveOfTheOldVersion() {
		// The older format stores one player and one computer as flags, two hands and totals
		// instead of gamer records; continuing it must build two gamers.
		DurakThrowGame game = continueFrom("isPlayerAttack:true; isPlayerMove:true; playerCards:[d7:0,h7:0,c9:0,s6:0,s7:0,sa:0]; "
				+ "compCards:[c6:0,d6:0,ca:0,da:0,ha:0,ck:0]; tableBottomCards:[]; tableTopCards:[]; "
				+ "deckMain:[h6:0,sk:0,sq:0,sj:0,st:0]; heapMain:[]; trump:[h6:0]; playerWins:[2]; playerLosses:[1]; "
				+ "totalGames:[3]; playerDraws:[0]; rankNames:[6789tjqka];", false);
		GameLogic logic = logic(game);

		assertEquals(2, logic.getGamers().getSize());
		assertTrue(names(logic.getGamers().peek(0).getCards()).containsAll(Arrays.asList("d7", "h7", "c9", "s6", "s7", "sa")));
		assertEquals(Arrays.asList("c6", "d6", "ca", "da", "ha", "ck"), names(logic.getGamers().peek(1).getCards()));
		// Three games with 2 player wins, 1 loss and no draws leave the computer 1 win and 2
		// losses; at 5 a win and -1 a loss that is 2 × 5 - 1 = 9 and 5 - 2 = 3.
		assertEquals(9, logic.getGamerScore(0));
		assertEquals(3, logic.getGamerScore(1));
		assertEquals(0, logic.getAttackIndex());
	}

	@Test
	public void autoSaveIsOfferedOnTheNextStartAndLoads() {
		DurakThrowGame game = startGame();
		click(button("btnSingle"));
		render(game, 1);
		click(button("btn1x1"));
		click(button("btnStartSingle"));
		GameLogic first = logic(game);
		playUntil(game, () -> first.isPlayerMoveEnabled() && Gdx.files.local("saved_auto.txt").exists(), 120);
		String auto = Gdx.files.local("saved_auto.txt").readString();

		DurakThrowGame next = startGame();
		assertTrue(isShown(label(GameUI.getTranslate("lbLoadAuto"))));
		click(button("btnLoadAuto"));

		assertTrue(next.getScreen() instanceof PlayCards);
		GameLogic logic = logic(next);
		playUntil(next, logic::isPlayerMoveEnabled, 60);
		// The auto save is not stripped of card values, so the card set's own text form must
		// appear after the player's record of fresh statistics.
		assertTrue(auto.contains("gamer[2,true,0,0,0,0,-1]:" + logic.getGamers().peek(0).getCards()));
	}

	@Test
	public void editSavedGameSwitchesItsPassingType() {
		Gdx.files.local("saved.txt").writeString(SCORED, false);
		DurakThrowGame game = startGame();
		click(button("btnSettings"));
		render(game, 1);
		click(button("btnEditSingle"));
		render(game, 1);
		CheckBox passing = (CheckBox) findAll(currentStage().getRoot(), a -> a instanceof CheckBox
				&& isShown(a) && ((CheckBox) a).getText().toString().equals(GameUI.getTranslate("chbEditPassing"))).get(0);
		assertFalse(passing.isChecked());

		click(passing);
		Actor ok = buttonIn(passing.getParent(), "btnOK");
		// OK rewrites saved.txt at once with the new game type and leaves the fields after it,
		// such as walkerIndex, as they were.
		click(ok);
		assertTrue(Gdx.files.local("saved.txt").readString().startsWith("gameType:[CARDS36_PASSING]; walkerIndex:[2];"));

		render(game, 1);
		click(button("btnEditSingle"));
		render(game, 1);
		assertTrue(passing.isChecked());
		click(passing);
		click(ok);
		assertTrue(Gdx.files.local("saved.txt").readString().startsWith("gameType:[CARDS36]; walkerIndex:[2];"));
	}
}
