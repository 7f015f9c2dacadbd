/*
 * Player's hand that turns rotated cards back to upright as they are pushed. When sorting is
 * enabled, it re-sorts after each push and each sort-mode change, using the stored order mode and
 * trump suit.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class GamerCards extends BaseCardsSet {
	private boolean sortable = false, sortByRank = false;
	private int suitTrump = -1;

	public boolean isSortable() {
		return sortable;
	}

	@Override
	public void push(Card card) {
		if (card.getRotation() != 0)
			card.addAction(Actions.rotateTo(0, GameLogic.MOVE_SHOW_PICTURE * 2, Interpolation.pow3));
		super.push(card);
		if (sortable)
			sort(sortByRank, suitTrump);
	}

	@Override
	protected void reposition(float time) {
	}

	void setSortable(boolean isSort) {
		sortable = isSort;
	}

	void toogleSort(int suitTrump) {
		sortByRank = !sortByRank;
		this.suitTrump = suitTrump;
		if (sortable)
			sort(sortByRank, suitTrump);
	}

	void setRankSort(int suitTrump) {
		sortByRank = true;
		this.suitTrump = suitTrump;
		if (sortable)
			sort(sortByRank, suitTrump);
	}
}
