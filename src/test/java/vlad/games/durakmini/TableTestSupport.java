package vlad.games.durakmini;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The table screen for the tests: its game logic, saved positions to continue from, and touches on cards. */
public abstract class TableTestSupport extends GdxTestSupport {

	/**
	 * Reads the private gameLogic field of PlayCards; renaming that field breaks every table test.
	 */
	static GameLogic logic(DurakThrowGame game) {
		try {
			Field field = PlayCards.class.getDeclaredField("gameLogic");
			field.setAccessible(true);
			return (GameLogic) field.get(game.getScreen());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Renders the table a second a frame until the condition holds. */
	static void playUntil(DurakThrowGame game, BooleanSupplier condition, int maxSeconds) {
		// The condition is checked before each frame, so nothing is rendered if it already holds.
		for (int s = 0; s < maxSeconds && !condition.getAsBoolean(); s++) game.getScreen().render(1f);
		assertTrue("not reached in " + maxSeconds + " s", condition.getAsBoolean());
	}

	/** A saved position with the trump of hearts; each gamer as "place,isPlayer,wins,losses,draws,score:cards". */
	static String position(String type, int attack, int defence, int current, int turn, String bottom, String top,
			String deck, String... gamers) {
		// walkerIndex equals the attack index; the rest is fixed: no loser, no throw mode, player
		// move enabled, no games played.
		StringBuilder text = new StringBuilder("gameType:[" + type + "]; walkerIndex:[" + attack + "]; attackIndex:["
				+ attack + "]; defenceIndex:[" + defence + "]; currentIndex:[" + current + "]; loserIndex:[-1]; "
				+ "throwMode:[false]; playerMoveEnabled:[true]; totalGames:[0]; numberTurn:[" + turn + "]; "
				+ "trump:[h6:0]; tableBottomCards:[" + cards(bottom) + "]; tableTopCards:[" + cards(top) + "]; deckMain:["
				+ cards(deck) + "]; heapMain:[]; ");
		for (String gamer : gamers) {
			String[] parts = gamer.split(":");
			// Each gamer gets a seventh stat value, -1; a gamer needs at least one card, since
			// split drops an empty part after ":".
			text.append("gamer[").append(parts[0]).append(",-1]:[").append(cards(parts[1]))
					.append("]; ");
		}
		return text.toString();
	}

	private static String cards(String names) {
		// "c7,d8" becomes "c7:0,d8:0".
		return names.replaceAll("(\\w\\w)", "$1:0");
	}

	/** Starts the game with the position as the saved game, continues it and plays until the player may move. */
	static DurakThrowGame continueFrom(String position, boolean isCampaign) {
		// Earlier saves and auto saves are removed so only this position is offered.
		deleteLocalFiles();
		Gdx.files.local(isCampaign ? "campaign.txt" : "saved.txt").writeString(position, false);
		DurakThrowGame game = startGame();
		click(button(isCampaign ? "btnContinueCampaign" : "btnContinue"));
		assertTrue(game.getScreen() instanceof PlayCards);
		GameLogic logic = logic(game);
		game.getScreen().render(1f);
		playUntil(game, logic::isPlayerMoveEnabled, 60);
		return game;
	}

	static List<String> names(BaseCardsSet cards) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < cards.getSize(); i++) names.add(cards.peek(i).getName());
		return names;
	}

	/** Touches a visible part of the actor and lets go dx, dy screen points away. */
	static void swipe(Actor actor, int dx, int dy) {
		Stage stage = actor.getStage();
		// Cards overlap, so points 3 apart at three quarters of the height are tried until one
		// hits the actor itself.
		for (float x = 3; x < actor.getWidth(); x += 3) {
			Vector2 point = actor.localToStageCoordinates(new Vector2(x, actor.getHeight() * 0.75f));
			if (stage.hit(point.x, point.y, false) != actor) continue;
			Vector2 screen = stage.stageToScreenCoordinates(point);
			InputProcessor processor = Gdx.input.getInputProcessor();
			// Down and up with no drag between: a tap when dx and dy are 0.
			processor.touchDown((int) screen.x, (int) screen.y, 0, 0);
			processor.touchUp((int) screen.x + dx, (int) screen.y + dy, 0, 0);
			return;
		}
		fail("no visible part of " + actor.getName());
	}

	static void tapCard(DurakThrowGame game, String name) {
		swipe(logic(game).getCurrentGamer().getCards().peek(name), 0, 0);
	}

	static Actor named(String name) {
		return currentStage().getRoot().findActor(name);
	}
}
