/*
 * Checks passing durak from the player's seat at place 2. A same-rank card passes the attack on, a
 * trump card asks whether to pass or to defend, and each of three settings refuses a pass when it
 * is off. defending() builds the three-player position, and twoLeft builds one with only two
 * players.
 */
package vlad.games.durakmini;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class PassingDurakTest extends TableTestSupport {
	private static final String DECK = "h6,sa,sk,sq,sj,st";

	/** The player (place 2) defends against the attack on the table; the computer at place 4 would defend a pass. */
	private static String defending(String attack, int turn) {
		return position("CARDS36_PASSING", 2, 0, 0, turn, attack, "", DECK, "2,true,0,0,0,0:d7,h7,c9,s6,d8",
				"4,false,0,0,0,0:c6,d6,ca,da,ha,ck", "5,false,0,0,0,0:dt,dj,dq,s7,s8");
	}

	@Test
	public void aCardOfTheSameRankPassesTheAttackOn() {
		DurakThrowGame game = continueFrom(defending("c7", 1), false);
		GameLogic logic = logic(game);

		// d7 matches the rank of the attacking c7, so it joins the bottom row instead of covering
		// it. Defence moves on to index 1, and the player at index 0 becomes the attacker.
		tapCard(game, "d7");

		assertEquals(Arrays.asList("c7", "d7"), names(logic.getTableBottomCards()));
		playUntil(game, () -> logic.getDefenceIndex() == 1, 10);
		assertEquals(0, logic.getAttackIndex());
	}

	@Test
	public void aTrumpAsksWhetherToPassOrToDefend() {
		for (boolean pass : new boolean[]{true, false}) {
			DurakThrowGame game = continueFrom(defending("c7", 1), false);
			GameLogic logic = logic(game);

			tapCard(game, "h7");
			// Until the question is answered, the table keeps only c7.
			render(game, 1);
			assertEquals(Collections.singletonList("c7"), names(logic.getTableBottomCards()));
			click(button(pass ? "btnAskPassing" : "btnAskDefence"));

			if (pass) {
				assertEquals(Arrays.asList("c7", "h7"), names(logic.getTableBottomCards()));
				playUntil(game, () -> logic.getDefenceIndex() == 1, 10);
			} else {
				// Choosing defence puts h7 on the top row over c7, where the bottom row is
				// unchanged.
				assertEquals(Collections.singletonList("h7"), names(logic.getTableTopCards()));
				assertEquals(Collections.singletonList("c7"), names(logic.getTableBottomCards()));
			}
		}
	}

	@Test
	public void theThreePassingRulesRefuseAPassWhenTheyAreOff() {
		String twoLeft = position("CARDS36_PASSING", 1, 0, 0, 1, "c7", "", DECK, "2,true,0,0,0,0:d7,h7,c9,s6,d8",
				"5,false,0,0,0,0:c6,d6,ca,da,ha,ck");
		// Each rule has its own position and card: the h8 attack with d8, the turn-0 position with
		// d7, and the two-player table with d7.
		String[] positions = {defending("h8", 1), defending("c7", 0), twoLeft};
		String[] cards = {"d8", "d7", "d7"};
		for (int rule = 0; rule < 3; rule++) {
			for (boolean allowed : new boolean[]{false, true}) {
				DurakThrowGame game = continueFrom(positions[rule], false);
				GameLogic logic = logic(game);
				// Only the rule under test follows allowed, while the other two stay on, so a
				// refusal can come only from that rule.
				game.isPassingTrump = rule != 0 || allowed;
				game.isPassingFirstTurn = rule != 1 || allowed;
				game.isPassingLeftTwoGamers = rule != 2 || allowed;

				tapCard(game, cards[rule]);

				String rules = "rule " + rule + " allowed " + allowed;
				// An allowed pass adds a second bottom card, takes the card from the player's hand
				// and ends the player's move. A refused one leaves the card in hand and the move
				// still open.
				assertEquals(rules, allowed ? 2 : 1, logic.getTableBottomCards().getSize());
				assertEquals(rules, !allowed, logic.getGamers().peek(0).getCards().peek(cards[rule]) != null);
				assertEquals(rules, !allowed, logic.isPlayerMoveEnabled());
			}
		}
	}
}
