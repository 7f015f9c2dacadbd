/*
 * Keeps an ordered list of Card objects and a scene2d Group in step: push adds a card to both, and
 * every pop removes it from both. Besides moving cards between sets, it answers questions used in
 * play decisions, such as filtering by rank or suit, sorting by the per-card value that
 * setValuesInDeck assigns, and choosing a card to defend, lead, pass or throw in by comparing
 * summed values. Subclasses supply reposition, which startAnimation calls to lay the group out.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

abstract class BaseCardsSet {
	final Group group = new Group();
	/**
	 * List order is what peek(int), find and pop() index into; pop() always takes the last
	 * element.
	 */
	final ArrayList<Card> cards = new ArrayList<>();


	/**
	 * Matches by isEqual, not by reference, and yields false for a null card or list.
	 */
	private boolean findCardInArray(Card card, ArrayList<Card> array) {
		if(array == null || card == null) return false;
		for(Card c : array) {
			if(c != null && card.isEqual(c) ) return true;
		}
		return false;
	}

	
	/**
	 * Sorts a copy so the hand order is untouched; with an even count the two middle values are
	 * averaged by integer division, e.g. values -3,-1,2,4 give positions 1 and 2, so (-1+2)/2 = 0.
	 */
	private int getMedianValue() {//медиана
		ArrayList<Card> mainValue = new ArrayList<Card>(cards);//копия
		Collections.sort(mainValue, new Comparator<Card>() {//Сортировка
		    @Override
		    public int compare(Card o1, Card o2) {
		        return (o1.getValue() - o2.getValue());
		    }
		});
		int numCards = mainValue.size();
        int median = 0;
        int positionMedian = numCards / 2;//позиция медианы

        if (numCards % 2 == 0)//если четное количество, то среднее двух
            median = (mainValue.get(positionMedian).getValue() + mainValue.get(positionMedian - 1).getValue()) / 2;
        else//если нечетное, то центральная позиция
            median = mainValue.get(positionMedian).getValue();
        return median;
	}

	/**
	 * Includes the card itself when it is held; e.g. same-rank values -2, -1 and 3 give -3, and a
	 * rank with no negative values gives 0.
	 */
	private float summaValueRank(Card card) {//суммарное отрицательное значение карт одного ранга
		float summaValue = 0;
		ArrayList<Card> arrayRankIndex = filterRank(card.getRankIndex());
		for(Card c : arrayRankIndex) if(c.getValue() < 0) summaValue+= c.getValue();
		return summaValue;
	}

	static String toString(ArrayList<Card> array) {
		String s = "[";
		for(int i = 0; i < array.size(); i++) {
			// Null entries are printed as "null" instead of failing.
			s+= array.get(i) != null ? array.get(i).toString() : "null";
			if(i != array.size() - 1) s+= ",";
		}
		s+= "]";
		return s;
	}

	ArrayList<Card> cardsWithoutTrumps(int trumpSuitIndex) {//все карты без козырей
		ArrayList<Card> array = new ArrayList<Card>();
		for(Card c : cards) {
			if(trumpSuitIndex != c.getSuitIndex()) array.add(c);
		}
		return array;
	}

 	ArrayList<Card> filterRank(int rankIndex) {
		ArrayList<Card> array = new ArrayList<Card>();
		for(Card c : cards) {
			if(rankIndex == c.getRankIndex()) array.add(c);
		}
		return array;
	}

	ArrayList<Card> filterRank(int rankIndex,ArrayList<Card> mainCards) {//список карт с нужным рангом
		ArrayList<Card> array = new ArrayList<Card>();
		for(Card c : mainCards) {
			if(rankIndex == c.getRankIndex()) array.add(c);
		}
		return array;
	}

	/**
	 * The flag is passed straight to filterSuit, so true keeps only the given suit and false keeps
	 * every other suit. Names go into a HashSet so a card matched by both sets is listed once, and
	 * the result follows set iteration order, not rank.
	 */
	ArrayList<Card> filterRank(BaseCardsSet cardsForMe, BaseCardsSet cardsForNextGamer, int suitIndex, boolean inverse) {
		ArrayList<Card> array = new ArrayList<>();
		HashSet<String> set = new HashSet<>();
		//карты нужной масти (или все кроме неё)
		ArrayList<Card> cards = filterSuit(suitIndex, inverse);

		//имена карт, ранги которых есть в первом наборе
		for(Card card : cards) {
			for (Card mine : cardsForMe.cards) {
				if(card.getRankIndex() == mine.getRankIndex()) {
					set.add(card.getName());
				}
			}
		}

		for(Card card : cards) {
			for (Card other : cardsForNextGamer.cards) {
				if(card.getRankIndex() == other.getRankIndex()) {
					set.add(card.getName());
				}
			}
		}
		for(String name : set) {
			// Resolves each name back to the first card in this set with that name.
			Card findCard = peek(name);
			array.add(findCard);
		}
		return array;
	}

	/**
	 * The result is sorted by ascending rank.
	 */
	ArrayList<Card> filterSuit(int suitIndex, boolean trueSuit) {
		ArrayList<Card> array = new ArrayList<Card>();
		for(Card c: cards) {
			int ind = c.getSuitIndex();
			if(trueSuit ? suitIndex == ind : suitIndex != ind) array.add(c);
		}
		Collections.sort(array, new Comparator<Card>() {
			@Override
			public int compare(Card o1, Card o2) {
				return (o1.getRankIndex() - o2.getRankIndex());
			}
		});
		return array;
	}

	/**
	 * Returns the first index whose name matches, or -1, which peek and pop treat as "not found".
	 */
	int find(String name) {
		if(cards.isEmpty()) return -1;
		for(int i = 0; i < getSize(); i++) {
			if(peek(i).getName().equals(name)) return i;
		}
		return -1;
	}

/**
 * Opponent force is the summed value of desk cards plus added cards. A positive or zero sum
 * returns null. Otherwise the cheapest beating card is taken only if fair - v > fair + desk, which
 * reduces to v < -desk. E.g. desk sum -5: a card of value 3 is returned, one of value 6 is not.
 */
Card findMinCardDefence(Card cardForAttack, int trumpSuitIndex, BaseCardsSet cardsOnDesk, BaseCardsSet cardsForAdd, ArrayList<Card> cardsUseToAdd) {
		//значения сил противника
		float summMainValueOnDesk = 0;
		for(Card c: cardsOnDesk.cards) summMainValueOnDesk+= c.getValue();
		for(Card c: cardsForAdd.cards) summMainValueOnDesk+= c.getValue();
		//моя справедливая сила
		float fairValueForMe = 0;
		for(Card c: cards) fairValueForMe+= c.getValue();
		//если текущая сила соперника положительная, то отбивать не нужно
		if(summMainValueOnDesk > 0) return null;
		else if(summMainValueOnDesk < 0) {//..нулевое решение тоже существует
			//все карты, которыми могу побить карту
			ArrayList<Card> cardsForBeat = new ArrayList<Card>();
			for(Card c : cards) {
				// Beats means a higher rank of the same suit, or any trump when the attacking card
				// is not a trump; cards listed in cardsUseToAdd are excluded.
				if((c.getRankIndex() > cardForAttack.getRankIndex() && c.getSuitIndex() == cardForAttack.getSuitIndex()) ||
				   (cardForAttack.getSuitIndex() != trumpSuitIndex && c.getSuitIndex() == trumpSuitIndex))
				if(!findCardInArray(c,cardsUseToAdd)) cardsForBeat.add(c);
			}
			Collections.sort(cardsForBeat, new Comparator<Card>() {//Сортировка
			    @Override
			    public int compare(Card o1, Card o2) {
			        return (o1.getValue() - o2.getValue());
			    }
			});
			if(!cardsForBeat.isEmpty()) {
				//если побью, то перевес сохранится у меня
				if((fairValueForMe - cardsForBeat.get(0).getValue()) > (fairValueForMe + summMainValueOnDesk)) {
					return cardsForBeat.get(0);//наименьшее значение
				}
			}
		}
		return null;
	}


/**
 * Starting from ascending value order, keeps the card whose rank has the most negative summed
 * value. The strict < keeps the earlier, lower-valued card on ties, so if every rank sums to 0 the
 * lowest-valued card is returned.
 */
Card findMinCardMove() {//находит минимальную карту
		ArrayList<Card> sortCards = sortByValue();//копия сортированного массива(по возрастанию)
		if(sortCards.isEmpty()) return null;
		float minValue = Float.MAX_VALUE;
		Card minCard = sortCards.get(0);//по умолчанию 1ая
		for(Card c : sortCards) {//перебор всех карт в руке
			float value = summaValueRank(c);
			if(value < minValue) {
				minValue = value;
				minCard = c;
			}
		}
		return minCard;
	}

	/**
	 * Returns null when numPartsPerGamers is not positive, when cards were already added, or when
	 * desk cards differ in rank.
	 */
	ArrayList<Card> findMinCardPassing(int trumpSuitIndex, BaseCardsSet cardsOnDesk, BaseCardsSet cardsForAdd, int numPartsPerGamers) {
	if(numPartsPerGamers <=0 ) return null;
	ArrayList<Card> cardsForPassing = new ArrayList<Card>();
	boolean exitPassing = !cardsForAdd.isEmpty();
                                    //если уже есть подкинутые карты
	if(!exitPassing && cardsOnDesk.isCardsEqualRank()) {//если карты на столе одного достоинства
		Card card = cardsOnDesk.cards.get(0);//первая карта на столе
		//список на скидывание
		for(Card c : cards) {
			if(c.getRankIndex() == card.getRankIndex()) {
				// Picks up to numPartsPerGamers cards of the first desk card's rank. The list may
				// be empty when no card qualifies.
				if(c.getValue() <= 0 && c.getSuitIndex() != trumpSuitIndex) {//не положительные, не козыри
					cardsForPassing.add(c);
					if(cardsForPassing.size() >= numPartsPerGamers) break;
				}
			}
		}
		return cardsForPassing;
	}
	return null;
}

/**
 * Candidates are own cards sharing a rank with cardsForAdd or cardsForNextGamer, deduplicated by
 * name. The lowest value wins; with limitValueCard it is returned only if its value is below zero.
 */
Card findMinCardThrow(BaseCardsSet cardsForAdd, BaseCardsSet cardsForNextGamer, boolean limitValueCard) {//карта подкидывания с ограничением на отрицательную
		ArrayList<Card> array = new ArrayList<>();
		HashSet<String> set = new HashSet<>();
		for(Card card : cards) {
			for (Card desk : cardsForAdd.cards) {
				if(card.getRankIndex() == desk.getRankIndex() ) {
					set.add(card.getName());
				}
			}
		}

		//дополнительно между нужными картами на столе для соперника
		for(Card card : cards) {
			for (Card desk : cardsForNextGamer.cards) {
				if(card.getRankIndex() == desk.getRankIndex() ) {
					set.add(card.getName());
				}
			}
		}

		for(String name : set) {
			Card findCard = peek(name);
			array.add(findCard);
		}

		Collections.sort(array, new Comparator<Card>() {//Сортировка по возрастанию
			@Override
			public int compare(Card o1, Card o2) {
				return (o1.getValue() - o2.getValue());
			}
		});
		if(limitValueCard) {//ограничить значение карты до отрицательной
			if(!array.isEmpty() && array.get(0).getValue() < 0) return array.get(0); else return null;
		} else {
			if(!array.isEmpty()) return array.get(0); else return null;
		}
	}

	int getAverageValue() {//Среднее значение всех карт
		int sx= 0;
		for(Card card : cards) sx+= card.getValue();
		// Integer division truncates toward zero, e.g. a sum of -7 over 2 cards gives -3.
		return sx / getSize();
	}

	Group getGroup() {
		return group;
	}

	int getSize() {
		return cards.size();
	}

	/**
	 * True for zero or one card, since the loop never runs.
	 */
	boolean isCardsEqualRank() {
		for(int i = 0; i < getSize() - 1; i++) {
			if(peek(i).getRankIndex() != peek(i+1).getRankIndex()) return false;
		}
		return true;
	}

	boolean isContainTrump(int trumpSuitIndex) {
		for(Card card : cards) {
			if(trumpSuitIndex == card.getSuitIndex()) return true;
		}
		return false;
	}

	boolean isEmpty() {
		return cards.isEmpty();
	}

	boolean isPresentRank(Card card) {//имеется ли карта такого же ранга в наборе
		for(Card c : cards) {
			if(c.getRankIndex() == card.getRankIndex()) return true;
		}
		return false;
	}

	/**
	 * Checks run in order. A trump lead is allowed when the whole hand is trump. Any non-trump, or
	 * a card below the hand average or median, is allowed. Otherwise the answer depends on
	 * cardsUsed being under 12. E.g. a trump worth 5 against average 1 and median 2 is allowed
	 * only while cardsUsed < 12.
	 */
	boolean isTrumpCardMove(Card card, int trumpSuitIndex, int cardsUsed, boolean isAttack) {//использовать как ход козырной
		//С помощью среднего значения и медианы
		int medianValue = getMedianValue();
		int averageValueHandCards = getAverageValue();
		int value = card.getValue();
		boolean isTrump = trumpSuitIndex == card.getSuitIndex();
		ArrayList<Card> trumpCardsInHand = filterSuit(trumpSuitIndex,true);//карты в руке козырные
		if(isTrump && isAttack && (getSize() == trumpCardsInHand.size())) return true;//все козырные на руке
		//как ход, если значение меньше среднего и медианы
		if(isTrump && isAttack && value < averageValueHandCards && value < medianValue) return true;
		if(!isTrump || value < averageValueHandCards || value < medianValue) return true;
		//как ход, только если кол-во карт меньше 12
		return cardsUsed < 12;
	}

	/**
	 * True only for a trump when every card in the hand is trump.
	 */
	boolean isTrumpCardThrow(Card card, int trumpSuitIndex) {//использовать как ход козырной
		boolean isTrump = trumpSuitIndex == card.getSuitIndex();
		ArrayList<Card> trumpCardsInHand = filterSuit(trumpSuitIndex,true);//карты в руке козырные
		if(isTrump && (getSize() == trumpCardsInHand.size())) return true;//все козырные на руке
		return false;
	}

	Card maxRankSuit(int suitIndex, boolean trueNeededSuit) {
		ArrayList<Card> array = filterSuit(suitIndex, trueNeededSuit);
		if(array.isEmpty()) return null;
		Card currentCard = array.get(0);
		for(Card c : array) {
			if(c.getRankIndex() > currentCard.getRankIndex()) currentCard = c;
		}
		return currentCard;
	}

	Card minRank(ArrayList<Card> mainCards) {
		if(mainCards.isEmpty()) return null;
		Card currentCard = mainCards.get(0);
		for(Card c : mainCards) {
			if(c.getRankIndex()<currentCard.getRankIndex()) currentCard = c;
		}
		return currentCard;
	}

	/**
	 * filterSuit already sorts by ascending rank, so the first loop finds the lowest rank at or
	 * above the target. The second loop keeps the smallest qualifying rank. Returns null if none
	 * reaches the target.
	 */
	Card minRankIncludeSuitHigherRank(int suitIndex, int targetRankIndex) {
		ArrayList<Card> array = filterSuit(suitIndex, true);
		if(array.isEmpty()) return null;
		Card currentCard = null;
		for(Card c : array) {
			if(c.getRankIndex() >= targetRankIndex) {
				currentCard = c;
				break;
			}
		}
		if(currentCard != null) {
			for(Card c : array) {
				if(c.getRankIndex() < currentCard.getRankIndex() && c.getRankIndex() >= targetRankIndex) currentCard = c;
			}
		}
		return currentCard;
	}

	Card minRankSuit(int suitIndex, boolean trueNeededSuit) {
		ArrayList<Card> array = filterSuit(suitIndex, trueNeededSuit);
		if(array.isEmpty()) return null;
		Card currentCard = array.get(0);
		for(Card c : array) {
			if(c.getRankIndex() < currentCard.getRankIndex()) currentCard = c;
		}
		return currentCard;
	}

	/**
	 * Pops from the end until pop returns null, so the other set receives the cards in reverse
	 * order.
	 */
	void moveAllTo(BaseCardsSet other) {
		while(true) {
			Card card = pop();
			if(card == null) return;
			other.push(card);
		}
	}

	void moveCardTo(BaseCardsSet other, Card card) {
		Card removeCard = pop(card);
		if(removeCard != null) other.push(removeCard);
	}
	
	abstract protected void reposition(float duration);

	Card peek(int i) {//взять без удаления
		// An index of -1 yields null, so a failed find passes straight through peek(String).
		if(cards.isEmpty() || i == -1) return null; else
		return cards.get(i);
	}

	Card peek(String name) {//по имени, не удаляет
		int ind = find(name);
		return peek(ind);
	}

	Card peekLast() {
		return peek(cards.size() - 1);
	}

	Card pop() {//Взять последнюю карту, удаляя
		// On an empty set the index is -1, which the guard in pop(int) turns into null.
		return pop(getSize() - 1);
	}

	Card pop(int i) {//Взять по НОМЕРУ, удаляя
		if(cards.isEmpty() || i == -1) return null;
		Card removeCard = cards.remove(i);
		// The card is detached from this group as well, keeping list and group matched.
		group.removeActor(removeCard);
		return removeCard;
	}

	Card pop(String name) {//по имени,удаляя
		int ind = find(name);
		return pop(ind);
	}

	/**
	 * Matches by reference identity, unlike findCardInArray.
	 */
	Card pop(Card card) {//удаляет по ссылке на Actor
		if(cards.isEmpty() || card == null) return null;
		for(int i = 0; i < getSize(); i++) {
			if(cards.get(i) == card) return pop(i);
		}
		return null;
	}

	void push(Card card) {
		cards.add(card);
		group.addActor(card);
	}

	/**
	 * The rank count N is the string length. Indices 0..N-1 hold non-trump ranks and N..2N-1 hold
	 * trump ranks. The centre is N/2 + periodsBegin, capped at 2N-1. Indices above the centre
	 * count up 1,2,3 and the centre and below count down -1,-2. E.g. N=9, periodsBegin=0: centre
	 * 4, non-trump rank 0 = -5, rank 8 = 4, trump rank 0 = index 9 = 5.
	 */
	void setValuesInDeck(String game, int trumpSuitIndex, int periodsBegin) {
		int allRanks = game.length();
		int doubleRanks = allRanks * 2;
		int[] baseValues = new int[doubleRanks];
		int centerIndexBaseValues = (int)(allRanks / 2f) + periodsBegin;//новый центр, в отдельном месте
		if(centerIndexBaseValues+1 >= doubleRanks) centerIndexBaseValues = doubleRanks-1;//если при сдвиге выходим за границу массива
		int value = 1;
		for(int i = centerIndexBaseValues + 1; i < doubleRanks; i++) baseValues[i] = value++;
		value = -1;
		for(int i = centerIndexBaseValues; i >= 0; i--) baseValues[i] = value--;
		for(int i = 0; i < getSize(); i++) {
			if(peek(i).getSuitIndex() == trumpSuitIndex) peek(i).setValue(baseValues[peek(i).getRankIndex() + allRanks]);
			else peek(i).setValue(baseValues[peek(i).getRankIndex()]);
		}
	}

	void sort(final boolean withoutTrump, final int trumpSuitIndex) {
		Collections.sort(cards, new Comparator<Card>() {
			@Override
			public int compare(Card o1, Card o2) {
				int i1 = 0;
				int i2 = 0;
				//козыри в конец
				if(withoutTrump && trumpSuitIndex != -1) {
					i1 = o1.getSuitIndex() == trumpSuitIndex ? (o1.getSuitIndex() + 1) * 1000 : i1;//(1,2,3,4)*1000
					i2+= o2.getSuitIndex() == trumpSuitIndex ? (o2.getSuitIndex() + 1) * 1000 : i2;
				} else {
					// Otherwise the suit difference times 100 groups cards by suit, then by rank
					// within a suit.
					i1 = (o1.getSuitIndex() - o2.getSuitIndex()) * 100;
				}
				return i1 - i2 + (o1.getRankIndex() - o2.getRankIndex());
			}
		});
	}

	/**
	 * Returns an ascending-value copy; the hand order is left unchanged.
	 */
	ArrayList<Card> sortByValue() {
		ArrayList<Card> sortCards = new ArrayList<Card>(cards);//копия
		Collections.sort(sortCards, new Comparator<Card>() {//по возрастанию
			@Override
			public int compare(Card o1, Card o2) {
					return (o1.getValue() - o2.getValue());
			}
		});
		return sortCards;
	}

	/**
	 * Layout is delegated entirely to the subclass's reposition.
	 */
	void startAnimation(float duration) {
		reposition(duration);
	}

	@Override
	public String toString() {
		String s = "[";
		for(int i = 0; i < getSize(); i++) {
			s+= peek(i).toString();
			if(i != getSize() - 1) s+= ",";
		}
		s+= "]";
		return s;
	}
}
