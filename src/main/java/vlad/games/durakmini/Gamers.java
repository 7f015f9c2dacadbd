/*
 * Keeps the round's participants in a list sorted by seat number, mirrored by a scene2d Group that
 * holds each participant's actor group, so adding or removing one updates both and re-sorts. Turn
 * order moves around this list circularly through index helpers that skip participants whose hand
 * is empty, and the round ends once counting non-empty hands leaves one or none. Each participant
 * records the turn on which it emptied its hand, with -1 while still playing, and the scoring
 * method ranks by that turn, adds points and counters, and builds the translated result text.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;

class Gamers {
	protected DurakThrowGame game;
	private static final String TAG = "__DEBUG__ Gamers";
	private final DebugGdx debug = new DebugGdx(false, TAG, true);
	private final Group group;
	private final ArrayList<BaseGamer> gamers;

	Gamers(DurakThrowGame game) {
		this.game = game;
		group = new Group();
		gamers = new ArrayList<BaseGamer>();
	}

	/**
	 * Removes by list index and detaches the actor group, or returns null for -1 or an empty list;
	 * re-sorting keeps indices in seat order.
	 */
	private BaseGamer pop(int i) {
		if (gamers.isEmpty() || i == -1)
			return null;
		BaseGamer gamer = gamers.remove(i);
		group.removeActor(gamer.getGroup());
		sort();
		return gamer;
	}

	private void push(BaseGamer gamer) {
		gamers.add(gamer);
		group.addActor(gamer.getGroup());
		sort();
	}

	/**
	 * Adds the title bonus only for the human player, changing its score as a side effect; the
	 * result always ends in a newline, so each result line stays separate.
	 */
	private String scoringTitle(boolean scoringTitle, BaseGamer gamer) {
		String str = "";
		if (scoringTitle && gamer.isPlayer()) {
			gamer.setScore(gamer.getScore() + GameLogic.SCORE_TITLE);
			str = ", " + GameUI.getTranslate("strScoringTitle") + GameLogic.SCORE_TITLE;
		}
		return str + "\n";
	}

	/**
	 * Ascending seat order makes list indices follow seating, e.g. seats 3,1,2 become 1,2,3.
	 */
	private void sort() {
		Collections.sort(gamers, new Comparator<BaseGamer>() {
			@Override
			public int compare(BaseGamer g1, BaseGamer g2) {
				return g1.getNumPlace() - g2.getNumPlace();
			}
		});
	}

	void addComputer(int place) {
		push(new Computer(game, place));
	}

	void addPlayer(int place) {
		push(new Player(game, place));
	}

	/**
	 * For each participant, counts the card holders in its row and stores that count as parts; the
	 * top row numbers holders in list order, while the other branch counts bottom holders in
	 * reverse, so three bottom holders get inline positions 3,2,1.
	 */
	void calculateParts() {
		for (BaseGamer gamer : gamers) {
			int index = 0;
			if (gamer.isTopPlace()) {
				for (BaseGamer g : gamers) {
					if (g.isTopPlace() && !g.getCards().isEmpty()) {
						index++;
						if (g.getNumPlace() == gamer.getNumPlace())
							gamer.setPlaceInline(index);
					}
				}
			} else {
				int max = 0;
				for (BaseGamer g : gamers) {
					if (g.isBottomPlace() && !g.getCards().isEmpty())
						max++;
				}
				for (BaseGamer g : gamers) {
					if (g.isBottomPlace() && !g.getCards().isEmpty()) {
						index++;
						if (g.getNumPlace() == gamer.getNumPlace())
							gamer.setPlaceInline(max - index + 1);
					}
				}
			}
			gamer.setParts(index);
		}
	}

	/**
	 * Distinct exit turns are sorted so earlier exits rank first, and participants sharing a turn
	 * share one place; e.g. turns {2,5} give place 1 with SCORE_WIN[0], then place 2 with
	 * SCORE_WIN[1]. A loser of -1 means a draw.
	 */
	String calculateScoreOutgoing(int loser, boolean scoringTitle) {
		// вольные
		HashSet<Integer> outgoings = new HashSet<Integer>();
		for (int i = 0; i < getSize(); i++)
			if (gamers.get(i).getNumTurnOutgoing() != -1)
				if (i != loser)
					outgoings.add(gamers.get(i).getNumTurnOutgoing());

		// призеры
		ArrayList<Integer> outgoingsTmp = new ArrayList<Integer>(outgoings);
		Collections.sort(outgoingsTmp);
		String strWinOutgoing = "" + GameUI.getTranslate("strWinners");
		int count = 0;
		for (int i = 0; i < outgoingsTmp.size(); i++) {
			for (int j = 0; j < getSize(); j++)
				if (gamers.get(j).getNumTurnOutgoing() == outgoingsTmp.get(i)) {
					gamers.get(j).setWins(gamers.get(j).getWins() + 1);
					gamers.get(j).setScore(gamers.get(j).getScore() + GameLogic.SCORE_WIN[count]);
					strWinOutgoing += ("      " + gamers.get(j).getName() + ", "
							+ GameUI.getTranslate("strTookPlaceNumber") + (count + 1) + ", "
							+ GameUI.getTranslate("strScoring") + GameLogic.SCORE_WIN[count])
							+ scoringTitle(scoringTitle, gamers.get(j));
				}
			// Advances once per distinct turn, not per participant, so tied exits use up only one
			// place.
			count++;
		}

		// проигравший
		if (loser == -1) {
			strWinOutgoing += GameUI.getTranslate("strDraw");
			for (int j = 0; j < getSize(); j++)
				if (gamers.get(j).getNumTurnOutgoing() == -1) {
					gamers.get(j).setDraws(gamers.get(j).getDraws() + 1);
					gamers.get(j).setScore(gamers.get(j).getScore() + GameLogic.SCORE_DRAW);
					strWinOutgoing += ("      " + gamers.get(j).getName() + ", "
							+ GameUI.getTranslate("strScoring") + GameLogic.SCORE_DRAW)
							+ scoringTitle(scoringTitle, gamers.get(j));
				}
		} else if (loser >= 0) {
			for (int j = 0; j < getSize(); j++)
				if (gamers.get(j).getNumTurnOutgoing() == -1)
					if (j != loser) {
						gamers.get(j).setWins(gamers.get(j).getWins() + 1);
						gamers.get(j).setScore(gamers.get(j).getScore() + GameLogic.SCORE_WIN[count]);
						strWinOutgoing += ("      " + gamers.get(j).getName() + ", "
								+ GameUI.getTranslate("strTookPlaceNumber") + (count + 1) + ", "
								+ GameUI.getTranslate("strScoring") + GameLogic.SCORE_WIN[count])
								+ scoringTitle(scoringTitle, gamers.get(j));
					}

			gamers.get(loser).setLosses(gamers.get(loser).getLosses() + 1);
			gamers.get(loser).setScore(gamers.get(loser).getScore() + GameLogic.SCORE_LOSE);
			strWinOutgoing += (GameUI.getTranslate("strLoser") + "      " + gamers.get(loser).getName() + ", "
					+ GameUI.getTranslate("strScoring") + GameLogic.SCORE_LOSE);
		}
		return strWinOutgoing;
	}

	/**
	 * With no human still playing, computer cards turn face up only if the game option is set;
	 * otherwise only non-computer participants show their faces.
	 */
	void checkOnlyComputersPlay() {
		debug.write("checkOnlyComputersPlay()");
		if (!isPlayerInGame()) {
			if (game.isVisibleCompsCards) // если с показом карт компов
				for (BaseGamer g : gamers)
					if (g.isComputer())
						g.setVisiblePicture(true);
		} else
			for (BaseGamer g : gamers)
				g.setVisiblePicture(!g.isComputer()); // только для игрока ЛИЦОМ
	}

	void clearOutgoing() {
		for (BaseGamer g : gamers)
			g.setNumTurnOutgoing(-1);
	}

	/**
	 * Keeps the index if that hand still has cards; otherwise returns the next holder, or -1 if
	 * there is none.
	 */
	int currentIndex(int index) {
		if (gamers.get(index).getCards().isEmpty())
			return nextIndex(index);
		else
			return index;
	}

	int decIndex(int index) {
		index--;
		if (index < 0)
			index = getSize() - 1;
		return index;
	}

	void dispose() {
		for (BaseGamer g : gamers)
			g.dispose();
	}

	/**
	 * Stamps the turn only on hands that are empty and not yet stamped, so earlier exits keep
	 * their earlier turn.
	 */
	void gamersOutgoing(int index) {
		for (BaseGamer g : gamers)
			if (g.getCards().isEmpty() && g.getNumTurnOutgoing() == -1)
				g.setNumTurnOutgoing(index);
	}

	ArrayList<BaseGamer> getGamers() {
		return gamers;
	}

	Group getGroup() {
		return group;
	}

	int getLogicSize() {
		int count = 0;
		for (BaseGamer g : gamers)
			if (!g.getCards().isEmpty())
				count++;
		return count;
	}

	Player getMainPlayer() {
		for (BaseGamer g : gamers)
			if (g.isPlayer())
				return (Player) g;
		return null;
	}

	int getMainPlayerIndex() {
		for (int i = 0; i < getSize(); i++)
			if (gamers.get(i).isPlayer())
				return i;
		return -1;
	}

	String getOutgoingString(int outgoing) {
		String tmp = "";
		for (BaseGamer g : gamers)
			if (g.getNumTurnOutgoing() == outgoing)
				tmp += (g.getName() + "; ");
		return tmp;
	}

	int getSize() {
		return gamers.size();
	}

	int incIndex(int index) {
		index++;
		if (index >= getSize())
			index = 0;
		return index;
	}

	/**
	 * Returns false as soon as any hand is empty, and true when every hand holds cards or the list
	 * is empty.
	 */
	boolean isLeastOneEmpty() {
		for (BaseGamer g : gamers)
			if (g.getCards().isEmpty())
				return false;
		return true;
	}

	/**
	 * Returns -1 when every hand is empty, meaning a draw, the sole holder's index when exactly
	 * one remains, and -2 while two or more still hold cards; this matches the loser argument of
	 * calculateScoreOutgoing.
	 */
	int isOneLeft() {
		int outgoingCount = 0;
		int index = -2;
		for (int i = 0; i < getSize(); i++)
			if (!peek(i).getCards().isEmpty()) {
				outgoingCount++;
				index = i; // запоминаем индекс гипотетически последнего игрока , пока они еще есть
			}
		if (outgoingCount == 0) { // НИЧЬЯ ! все вышли одновременно
			return -1;
		} else if (outgoingCount == 1) {// один проигравший
			return index;
		} else
			return -2;
	}

	/**
	 * A human counts as in the game until it receives an exit turn.
	 */
	boolean isPlayerInGame() {
		debug.write("isPlayerInGame()");
		for (BaseGamer g : gamers)
			if (g != null && g.isPlayer() && g.getNumTurnOutgoing() == -1) {
				debug.write("   isPlayerInGame(), игрок еще играет...");
				return true;
			}
		return false;
	}

	void moveAllCardsTo(BaseCardsSet to) {
		for (BaseGamer g : gamers)
			g.getCards().moveAllTo(to);
	}

	/**
	 * Checks at most getSize() positions, starting after index and wrapping; e.g. size 4 and index
	 * 3, with seat 0 empty and seat 1 holding cards, gives 1.
	 */
	int nextIndex(int index) {
		int i = incIndex(index);
		for (int c = 0; c < getSize(); c++) {
			if (!gamers.get(i).getCards().isEmpty())
				return i;
			else
				i = incIndex(i);
		}
		return -1;
	}

	/**
	 * Any index other than -1 must be within the list.
	 */
	BaseGamer peek(int i) {
		if (gamers.isEmpty() || i == -1)
			return null;
		return gamers.get(i);
	}

	BaseGamer peekLast() {
		return peek(gamers.size() - 1);
	}

	/**
	 * Since the list is sorted, this removes the highest seat.
	 */
	BaseGamer pop() {
		return pop(gamers.size() - 1);
	}

	void setAllGamersPassFalse() {
		for (BaseGamer g : gamers)
			g.setPass(false);
	}

	/**
	 * Index must name an existing participant; -1 makes peek return null.
	 */
	void setGamerMessage(int index, String title, GameLogic.MessageType type) {
		peek(index).setMessageText(title, type);
	}

	/**
	 * Only the participant at indexPlay gets the active flag.
	 */
	void startAnimation(float seconds, int indexPlay) {
		for (int i = 0; i < gamers.size(); i++)
			gamers.get(i).startAnimation(seconds, i == indexPlay);
	}

	void stopAnimation() {
		for (int i = 0; i < gamers.size(); i++)
			gamers.get(i).stopAnimation();
	}

	@Override
	public String toString() {
		String str = "";
		for (BaseGamer g : gamers)
			str += "gamer[" + g.getNumPlace() + "," + g.isPlayer() + "," + g.getWins() + ","
					+ g.getLosses() + "," + g.getDraws() + "," + g.getScore() + "," + g.getNumTurnOutgoing() + "]:"
					+ g.getCards().toString() + "; ";
		return str;
	}
}
