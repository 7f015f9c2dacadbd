/*
 * Lays out the cards on the table as one horizontal row and animates each card into its slot.
 * startAnimation stores a card count from elsewhere and then calls reposition. reposition sizes
 * the row for the larger of that count and this set's own size. It picks a start x and a gap that
 * keep the row clear of the side where the game puts the deck, then moves the cards with staggered
 * durations.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class TableTopCards extends BaseCardsSet {
    private final static String TAG = "__DEBUG__ TableTopCards";
    private final DurakThrowGame game;

    TableTopCards(DurakThrowGame game) {
        this.game = game;
    }


    /**
     * Count supplied by startAnimation; it stays 0 until then, so an earlier reposition sizes the
     * row from this set alone.
     */
    private int sizeOther;
    @Override
    protected void reposition(final float duration) {
        // With sizeOther 4 and two own cards, the row is laid out for 4 cards and the two cards
        // take its first two slots.
        int countCards = Math.max(sizeOther, this.getSize());
        // gap between cards, shrinks when the row does not fit
        float gapX = PlayCards.CARD_WIDTH * 0.2f;
        final float offsetX = PlayCards.CARD_WIDTH * 0.15f;
        final float offsetY = PlayCards.CARD_HEIGHT * 0.15f;

        float posX;
        final float cardsLength = PlayCards.CARD_WIDTH * countCards;
        // Full row width: for 3 cards the gap is 0.2 widths, so 3 widths plus 2 gaps gives 3.4
        // card widths.
        final float maxLength = (countCards - 1) * gapX + cardsLength;
        final float posY = ((PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) + (offsetY)) / 2.0f;

        if (game.isDeckOnRight) {
            float leftBoundarySpread =  (PlayCards.MARGINX + offsetX);
            float leftBoundaryCards = (PlayCards.MARGINX + PlayCards.CARD_WIDTH);
            // rightBoundaryCards keeps 1.8 card widths plus the margin clear for the deck on the
            // right.
            float rightBoundaryCards = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX - PlayCards.CARD_WIDTH * 1.8f);
            float rightBoundarySpread = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX);
            // When the row is too wide, it is pinned at the left and the gap shrinks so the last
            // card ends at rightBoundaryCards. The gap goes negative, and cards overlap, when
            // their widths alone do not fit.
            if (leftBoundarySpread + maxLength >= rightBoundaryCards) {
                posX = leftBoundarySpread;
                gapX = (rightBoundaryCards - leftBoundarySpread - cardsLength) / (countCards - 1);
            } else {
                // Centers the row between leftBoundaryCards and the right margin; the checks that
                // follow shift it or recenter it in a narrower band if it reaches the deck area.
                // The last fallback uses leftBoundarySpread, which lies left of leftBoundaryCards
                // and so gives more room.
                posX = (rightBoundarySpread - leftBoundaryCards - maxLength) / 2.0f + leftBoundaryCards;
                if (posX + maxLength + PlayCards.INTERFACE_OFFSET_X <= rightBoundaryCards) { posX += PlayCards.INTERFACE_OFFSET_X; }
                if (posX + maxLength >= rightBoundaryCards) {
                    posX = leftBoundaryCards + (rightBoundaryCards - leftBoundaryCards - maxLength) / 2.0f;
                }
                if (posX + maxLength >= rightBoundaryCards) {
                    posX = leftBoundarySpread + (rightBoundaryCards - leftBoundarySpread - maxLength) / 2.0f;
                }
            }
        } else {
            float leftBoundaryCards = (PlayCards.MARGINX + PlayCards.CARD_WIDTH);
            // With the deck on the left, the row may start no further left than two card widths
            // past the margin.
            float leftBoundarySpread = (PlayCards.MARGINX + PlayCards.CARD_WIDTH * 2.0f);
            float rightBoundarySpread = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX);
            if (leftBoundarySpread + maxLength >= rightBoundarySpread) {
                gapX = (rightBoundarySpread - leftBoundarySpread - cardsLength) / (countCards - 1);
                posX = leftBoundarySpread;
            } else {
                posX = leftBoundaryCards + (rightBoundarySpread - leftBoundaryCards - maxLength) / 2.0f;
                // The row shifts by INTERFACE_OFFSET_X only when that keeps it right of
                // leftBoundarySpread; the next check recenters it between leftBoundarySpread and
                // the right margin if it still starts too far left.
                if (PlayCards.INTERFACE_OFFSET_X + posX >= leftBoundarySpread) { posX += PlayCards.INTERFACE_OFFSET_X; }
                if (posX <= leftBoundarySpread) {
                    posX = leftBoundarySpread + (rightBoundarySpread - leftBoundarySpread - maxLength) / 2.0f;
                }
            }

        }

        // Card i moves for (i+1)*step, so the last card arrives at exactly duration: 0.6 s over 3
        // cards gives 0.2, 0.4 and 0.6 s. With no cards the loop does not run and step is unused.
        float step = duration / this.getSize();
        float dt = 0.0f;
        // Final positions sit offsetX left of and offsetY below the computed row origin.
        float startX = posX - offsetX, startY = posY - offsetY;
        for (int i = 0; i < this.getSize(); i++) {
            dt += step;

            peek(i).setVisible(true);
            peek(i).setRotation(0.0f);
            peek(i).setColor(1.0f, 1.0f, 1.0f, 1.0f);
            // A rising z-index draws each card above the one before it.
            peek(i).setZIndex(i + 100);
            // Turns face-down cards face up as they move.
            if (!peek(i).isVisiblePicture()) {
                peek(i).showPicture(GameLogic.MOVE_SHOW_PICTURE);
            }

            peek(i).addAction(Actions.moveTo(startX, startY, dt, Interpolation.pow3));

            startX += (PlayCards.CARD_WIDTH + gapX);
        }

    }

    /**
     * sizeOther must be set first because reposition reads it.
     */
    void startAnimation(float duration, int size) {
        sizeOther = size;
        reposition(duration);
    }
}
