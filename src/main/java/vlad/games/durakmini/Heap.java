/*
 * Animates discarded cards to the screen edge opposite the deck and turns them sideways. Each card
 * moves a bit longer than the one before, so they land one by one and are then hidden.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class Heap extends BaseCardsSet {
	private static final String TAG = "__DEBUG__ Heap";
	private final DurakThrowGame game;

	Heap(DurakThrowGame game) {
		this.game = game;
	}

	@Override
	protected void reposition(float durationRoot) {
		float x, deg;
		if (game.isDeckOnRight) {
			x = -(PlayCards.SCREEN_WIDTH * .2f) - PlayCards.MARGINX;
			deg = 90;
		} else {
			x = PlayCards.MARGINX + PlayCards.SCREEN_WIDTH * 1.1f;
			deg = -90;
		}
		float y = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2;
		// Card i takes (i+1) shares of durationRoot minus 0.4, so the last card lands 0.4 early;
		// with 1.4 and four cards that gives 0.25, 0.5, 0.75 and 1.0.
		float durationTmp = (durationRoot - .4f) / getSize();
		float duration = 0;
		for (int i = 0; i < getSize(); i++) {
			duration += durationTmp;
			peek(i).setColor(1, 1, 1, 1);

			peek(i).hidePicture(GameLogic.MOVE_SHOW_PICTURE * 2);
			peek(i).addAction( // hide после анимации передвижения
					Actions.sequence(
					Actions.parallel(
					Actions.moveTo(x, y, duration, Interpolation.pow3),
					Actions.rotateTo(deg, duration, Interpolation.pow3)),
					Actions.visible(false)));
		}
	}
}
