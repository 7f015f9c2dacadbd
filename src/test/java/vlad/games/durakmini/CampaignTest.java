/*
 * Plays the campaign through the real screens and checks PlayerTitles on its own. On screen it
 * covers starting a campaign from the menu, winning titles by finishing on the hang card, reaching
 * a suit's top title and marshal, saving and continuing, the multi-suit warning and the auto-save.
 * Positions are built by lastCard and defending, which append a playerTitles block, with an empty
 * hung-card list, to the inherited position string. They are loaded with continueFrom and played
 * with tapCard and playUntil. The last two tests call incrementTitle and loadBlockTitles directly
 * on a Deck of nine ranks.
 */
package vlad.games.durakmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vlad.games.vlibs.myui.GameUI;

public class CampaignTest extends TableTestSupport {

	/** The player (place 2) is the walker with the last card, the deck is empty; the titles block as saved. */
	private static String lastCard(String card, String titles) {
		// Only the player's card differs between callers. The titles block is written exactly as
		// PlayerTitles.toString saves it, with "[]" for no hung cards.
		return position("DIAMONDS36", 0, 1, 0, 5, "", "", "", "2,true,0,0,0,0:" + card,
				"5,false,0,0,0,0:d7,d8,s9,sa,ck") + "playerTitles:[" + titles + ",[]]; ";
	}

	private static String defending(String titles) {
		return position("DIAMONDS36", 1, 0, 0, 1, "c7", "", "h6,sa,sk,sq,sj,st", "2,true,0,0,0,0:d7,h7,c9,s6,s7",
				"5,false,0,0,0,0:d8,d9,dt,dj,dq") + "playerTitles:[" + titles + ",[]]; ";
	}

	private static PlayerTitles titles(DurakThrowGame game) {
		return logic(game).getMainPlayer().getPlayerTitles();
	}

	@Test
	public void campaignStartsWithExactlyOnePlayerAndAtLeastTwoPlaces() {
		DurakThrowGame game = startGame();
		click(button("btnCampaign"));
		render(game, 1);
		Label newCampaign = label(GameUI.getTranslate("lbNewCampaign36"));
		// The first image button beside the new-campaign label opens the 36-card campaign setup.
		click(findAll(newCampaign.getParent(), a -> a instanceof ImageButton).get(0));
		render(game, 1);
		assertTrue(isShown(label(GameUI.getTranslate("lbOnlyOnePlayer"))));
		assertFalse(isShown(findAll(currentStage().getRoot(), a -> a instanceof TextButton
				&& ((TextButton) a).getText().toString().equals(GameUI.getTranslate("btn2x4"))).get(0)));

		@SuppressWarnings("unchecked")
		List<SelectBox<String>> places = (List<SelectBox<String>>) (List<?>) findAll(currentStage().getRoot(), a -> a instanceof SelectBox);
		// With places 1 and 4 both set to index 2, two players are seated and Start stays on the
		// menu. Setting place 1 back to 0 leaves too few places. Index 1 finally starts the game.
		places.get(1).setSelectedIndex(2);
		places.get(4).setSelectedIndex(2);
		click(button("btnStartSingle"));
		assertTrue("two players start nothing", game.getScreen() instanceof MainMenuScreen);
		places.get(1).setSelectedIndex(0);
		click(button("btnStartSingle"));
		assertTrue("one place starts nothing", game.getScreen() instanceof MainMenuScreen);

		places.get(1).setSelectedIndex(1);
		click(button("btnStartSingle"));
		assertTrue(game.getScreen() instanceof PlayCards);
		GameLogic logic = logic(game);
		assertEquals(GameLogic.GameType.DIAMONDS36_PASSING, logic.getGameType());
		// The campaign-begin message shows while the game is paused, so play runs until the pause.
		playUntil(game, logic::isPaused, 60);
		render(game, 1);
		assertTrue(isShown(label(GameUI.getTranslate("strCampaignBegin"))));
		assertTrue(titles(game).getTitles().startsWith(GameUI.getTranslate("tlPrivate") + " " + GameUI.getTranslate("fcDiamonds")));
	}

	@Test
	public void hangingTheStrapsOfTheHangWinsTheNextTitle() {
		// Finishing on c6 with this block wins the game and the next diamonds title. The score is
		// 5 for the win plus 25 for the title, and the hang index moves from 0 to 1.
		DurakThrowGame game = continueFrom(lastCard("c6", "0,-1,-1,-1,-1,0"), true);
		GameLogic logic = logic(game);
		tapCard(game, "c6");
		playUntil(game, () -> logic.getTotalGames() == 1, 120);
		render(game, 1);

		String title = GameUI.getTranslate("tlLanceCorporal") + " " + GameUI.getTranslate("fcDiamonds");
		assertTrue(titles(game).getTitles().startsWith(title));
		assertTrue(isShown(label(GameUI.getTranslate("strIncrementTitle") + title)));
		assertEquals("a win and the title", 5 + 25, logic.getGamerScore(0));
		assertEquals(1, titles(game).getHangIndex());

		// With the block's last value raised from 0 to 1, the same finish on c6 keeps the private
		// title and scores only the 5 of the win.
		game = continueFrom(lastCard("c6", "0,-1,-1,-1,-1,1"), true);
		GameLogic other = logic(game);
		tapCard(game, "c6");
		playUntil(game, () -> other.getTotalGames() == 1, 120);
		assertTrue("a six is not the seven of the hang",
				titles(game).getTitles().startsWith(GameUI.getTranslate("tlPrivate") + " "));
		assertEquals(5, other.getGamerScore(0));
	}

	@Test
	public void aSuitsTopTitleOpensTheOtherSuitsAndAllFourGiveMarshal() {
		// Finishing on the ace with this block gives the top diamonds title. The progress panel
		// then shows three suit buttons, and index 2, clubs, starts a CLUBS36 game at private
		// rank.
		DurakThrowGame game = continueFrom(lastCard("ca", "17,-1,-1,-1,-1,8"), true);
		GameLogic logic = logic(game);
		tapCard(game, "ca");
		playUntil(game, () -> logic.getTotalGames() == 1, 120);
		render(game, 1);
		assertTrue(isShown(label(GameUI.getTranslate("strHighTitleDiamonds"))));
		Label progress = label(GameUI.getTranslate("strHighTitleDiamonds"));
		List<Actor> suits = findAll(progress.getParent(), a -> a instanceof ImageButton && isShown(a));
		assertEquals("spades, hearts and clubs", 3, suits.size());

		click(suits.get(2));
		assertEquals(GameLogic.GameType.CLUBS36, logic.getGameType());
		assertTrue(titles(game).getTitles().contains(GameUI.getTranslate("tlPrivate") + " " + GameUI.getTranslate("fcClubs")));

		// With the other three suit values raised as well, the same win gives the highest title,
		// marshal.
		game = continueFrom(lastCard("ca", "17,18,18,18,-1,8"), true);
		GameLogic marshal = logic(game);
		tapCard(game, "ca");
		playUntil(game, () -> marshal.getTotalGames() == 1, 120);
		render(game, 1);
		assertTrue(isShown(label(GameUI.getTranslate("strHighestTitle"))));
		assertTrue(titles(game).getTitles().startsWith(GameUI.getTranslate("tlMarshal")));
	}

	@Test
	public void saveContinueWarningAndAutoSave() throws InterruptedException {
		DurakThrowGame game = continueFrom(defending("3,-1,-1,-1,-1,2"), true);
		// Continuing a campaign writes the auto-save at once.
		assertTrue(Gdx.files.local("campaign_auto.txt").exists());
		click(named("pauseButton"));
		render(game, 1);
		assertTrue(isShown(label(GameUI.getTranslate("lbCampaignTitle") + GameUI.getTranslate("tlSergeant"))));
		assertTrue(isShown(label(GameUI.getTranslate("lbCampaignHang") + GameUI.getTranslate("hg8"))));
		assertEquals(1, titles(game).getGroup().getChildren().size);

		// Save-and-exit posts work to the render thread, so it is rendered and run. campaign.txt
		// then ends with the same block, and the auto-save is deleted.
		click(button("btnSaveExit"));
		render(game, 0.2f);
		runPosted();
		assertTrue(Gdx.files.local("campaign.txt").readString().endsWith("playerTitles:[3,-1,-1,-1,-1,2,[]]; "));
		assertFalse(Gdx.files.local("campaign_auto.txt").exists());
		click(button("btnContinueCampaign"));
		GameLogic logic = logic(game);
		playUntil(game, logic::isPlayerMoveEnabled, 60);
		// Continuing from campaign.txt restores the sergeant title and hang index 2 from the saved
		// block.
		assertEquals(2, titles(game).getHangIndex());
		assertTrue(titles(game).getTitles().startsWith(GameUI.getTranslate("tlSergeant")));

		deleteLocalFiles();
		// A block with two suits begun opens the campaign warning when continued. Its first text
		// button closes it, and Resume gives the move back.
		Gdx.files.local("campaign.txt").writeString(defending("3,5,-1,-1,-1,2"), false);
		game = startGame();
		click(button("btnContinueCampaign"));
		GameLogic warned = logic(game);
		playUntil(game, warned::isPaused, 60);
		render(game, 1);
		Label warning = label(GameUI.getTranslate("lbCampaignWarning").split("\n")[0]);
		assertTrue("more than one suit begun", isShown(warning));
		click(findAll(warning.getParent(), a -> a instanceof TextButton).get(0));
		render(game, 1);
		click(button("btnResume"));
		playUntil(game, warned::isPlayerMoveEnabled, 60);

		// The warned game left an auto-save, so a fresh start offers it. Loading it restores the
		// block beginning 3,5.
		DurakThrowGame next = startGame();
		assertTrue(isShown(label(GameUI.getTranslate("lbLoadCampaignAuto").split("\n")[0])));
		click(button("btnLoadCampaignAuto"));
		assertTrue(next.getScreen() instanceof PlayCards);
		playUntil(next, () -> logic(next).isPaused(), 60);
		assertTrue(titles(next).toString().startsWith("playerTitles:[3,5,-1,-1,-1,2,"));
	}

	@Test
	public void titlesFollowTheHangSequenceToTheTop() {
		DurakThrowGame game = startGame();
		Deck deck = new Deck("6789tjqka", game);
		PlayerTitles titles = new PlayerTitles(game);
		// Eighteen steps: the nine single ranks, then the nine pairs. The last step gives the
		// suit's top title.
		String[] hang = {"6", "7", "8", "9", "t", "j", "q", "k", "a", "66", "77", "88", "99", "tt", "jj", "qq", "kk", "aa"};

		// Passing null cards with a new suit begins that suit.
		assertEquals(PlayerTitles.ReturnTitle.BEGIN_SPADES, titles.incrementTitle(GameLogic.GameType.SPADES36, null));
		for (int i = 0; i < hang.length; i++) {
			// A wrong card returns NOT and does not advance: c7 on the first step, where a six is
			// due, and c6 on every later step.
			ArrayList<Card> wrong = new ArrayList<>(Arrays.asList(deck.peek(i == 0 ? "c7" : "c6")));
			assertEquals(PlayerTitles.ReturnTitle.NOT, titles.incrementTitle(GameLogic.GameType.SPADES36, wrong));
			ArrayList<Card> cards = new ArrayList<>();
			String suits = "cds";
			// Suits are taken from "cds" by position, so "tt" becomes ct and dt, and "a" becomes
			// ca.
			for (int c = 0; c < hang[i].length(); c++) cards.add(deck.peek("" + suits.charAt(c) + hang[i].charAt(c)));
			if (hang[i].length() == 2) {
				// For a pair, half of it alone is not enough.
				assertEquals("one card of two", PlayerTitles.ReturnTitle.NOT,
						titles.incrementTitle(GameLogic.GameType.SPADES36, new ArrayList<>(cards.subList(0, 1))));
			}
			// Each step returns UP_SPADES, and the eighteenth returns HIGH_SPADES. The message
			// names the step that failed.
			assertEquals(hang[i], i < hang.length - 1 ? PlayerTitles.ReturnTitle.UP_SPADES : PlayerTitles.ReturnTitle.HIGH_SPADES,
					titles.incrementTitle(GameLogic.GameType.SPADES36, cards));
		}
		assertTrue(titles.getTitles().startsWith(GameUI.getTranslate("tlForceAdmiral")));
		// After spades is finished, diamonds can be selected but spades cannot.
		assertTrue(titles.isDiamondsSelect());
		assertFalse(titles.isSpadesSelect());
		assertEquals(PlayerTitles.ReturnTitle.BEGIN_HEARTS, titles.incrementTitle(GameLogic.GameType.HEARTS52, null));
		// One finished suit plus one begun raises no warning. A second begin of diamonds
		// afterwards returns NOT.
		assertFalse("a finished suit and one begun", titles.checkCampaignWarning());
		titles.incrementTitle(GameLogic.GameType.DIAMONDS36, null);
		assertEquals(PlayerTitles.ReturnTitle.NOT, titles.incrementTitle(GameLogic.GameType.DIAMONDS36, null));
	}

	@Test
	public void titlesBlockIsSavedAndLoadedWithTheHungCards() {
		DurakThrowGame game = startGame();
		Deck deck = new Deck("6789tjqka", game);
		PlayerTitles titles = new PlayerTitles(game);
		// The block is found after leading text. Its hung cards c9 and d9 are read through the
		// deck, with two begun suits, so the warning is due. toString writes the block back
		// unchanged.
		assertTrue(titles.loadBlockTitles("x; playerTitles:[4,0,-1,2,-1,3,[c9:0,d9:0]]; ", deck));
		assertTrue(titles.checkCampaignWarning());
		assertEquals("playerTitles:[4,0,-1,2,-1,3,[c9:0,d9:0]]; ", titles.toString());
		assertEquals(3, titles.getGroup().getChildren().size);

		PlayerTitles loaded = new PlayerTitles(game);
		// A save and load round trip keeps both the block text and the titles text.
		assertTrue(loaded.loadBlockTitles(titles.toString(), deck));
		assertEquals(titles.toString(), loaded.toString());
		assertEquals(titles.getTitles(), loaded.getTitles());
		// Text with no playerTitles block is refused.
		assertFalse(new PlayerTitles(game).loadBlockTitles("gameType:[CARDS36];", deck));
	}
}
