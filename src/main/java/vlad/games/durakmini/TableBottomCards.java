/*
 * Lays out this set's cards in one horizontal row at mid-screen height and animates them there
 * with staggered moves. startAnimation records the other row's card count and then calls
 * reposition, which sizes the row for the larger of the two counts. The row's start and its gap
 * are chosen from the deck side given by game.isDeckOnRight.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class TableBottomCards extends BaseCardsSet {
    private static final String TAG = "__DEBUG__ TableBottomCards";
    private final DurakThrowGame game;
    /**
     * Card count of the other row, set by startAnimation before each layout so both rows share one
     * width.
     */
    private int sizeOther;

    TableBottomCards (DurakThrowGame game) {
        this.game = game;
    }

    @Override
    protected void reposition (float duration) {
        // стартовые позиции (на экране)
        int max = Math.max(sizeOther, getSize());
        float offsetX = PlayCards.CARD_WIDTH * 0.15f;
        float offsetY = PlayCards.CARD_HEIGHT * 0.15f;
        float sizeW = (PlayCards.CARD_WIDTH * 0.20f);      // промежуток между картами
        float cardsLength = max * PlayCards.CARD_WIDTH;
        float sizeH = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT + offsetY) / 2f;
        float rightBoundary, leftBoundary, maxLength, posX;

        // Total row width, e.g. max 3 gives 2 * 0.2W + 3W = 3.4 card widths.
        maxLength = ((max - 1) * sizeW) + cardsLength;
        if (game.isDeckOnRight) {
            posX = (PlayCards.MARGINX + offsetX);
            leftBoundary = PlayCards.MARGINX + PlayCards.CARD_WIDTH;
            // проверка на пересечение с колодой
            rightBoundary = PlayCards.SCREEN_WIDTH - PlayCards.MARGINX - (PlayCards.CARD_WIDTH * 1.8f);
            float screenRight = PlayCards.SCREEN_WIDTH - PlayCards.MARGINX;
            if ((posX + maxLength) < rightBoundary) {
                // Centers the row between leftBoundary and the screen edge, then adds the
                // interface offset only if the row still ends inside rightBoundary.
                float centerX = (screenRight - leftBoundary - maxLength) / 2f + leftBoundary;
                if ((centerX + maxLength + PlayCards.INTERFACE_OFFSET_X) <= rightBoundary) {
                    centerX += PlayCards.INTERFACE_OFFSET_X;
                }
                if ((centerX + maxLength) >= rightBoundary) {
                    centerX = leftBoundary + (rightBoundary - leftBoundary - maxLength) / 2f;
                }
                if ((centerX + maxLength) >= rightBoundary) {
                    posX += (rightBoundary - posX - maxLength) / 2f;
                } else {
                    posX = centerX;
                }
            } else {
                // карты не помещаются - уменьшаем промежуток
                sizeW = (rightBoundary - posX - cardsLength) / (max - 1);
            }
        } else {
            // дополнительная проверка
            leftBoundary = PlayCards.MARGINX + PlayCards.CARD_WIDTH;
            // With the deck on the left the row starts two card widths in, past the deck.
            posX = PlayCards.MARGINX + (PlayCards.CARD_WIDTH * 2);
            rightBoundary = PlayCards.SCREEN_WIDTH - PlayCards.MARGINX;
            if ((posX + maxLength) < rightBoundary) {
                float centerX = leftBoundary + (rightBoundary - leftBoundary - maxLength) / 2f;
                if ((PlayCards.INTERFACE_OFFSET_X + centerX) >= posX) {
                    centerX += PlayCards.INTERFACE_OFFSET_X;
                }
                // If the centered start would sit left of the deck's clearance, the spare room is
                // split evenly from posX instead.
                if (centerX <= posX) {
                    posX += (rightBoundary - posX - maxLength) / 2f;
                } else {
                    posX = centerX;
                }
            } else {
                // карты не помещаются - уменьшаем промежуток
                sizeW = (rightBoundary - posX - cardsLength) / (max - 1);
            }
        }

        // Card i moves for (i + 1) * step, so the last card takes the full duration; e.g. 0.6 s
        // and 3 cards give 0.2, 0.4 and 0.6 s.
        float step = duration / getSize();
        float dt = 0f;
        for (int i = 0; i < getSize(); i++) {
            dt += step;
            peek(i).setColor(1f, 1f, 1f, 1f);
            peek(i).setVisible(true);
            peek(i).setRotation(0f);
            // Ascending z-index draws each card over the one to its left.
            peek(i).setZIndex(i);
            if (!peek(i).isVisiblePicture()) {
                peek(i).showPicture(GameLogic.MOVE_SHOW_PICTURE);
            }
            // позиция (размеры уже установлены при создании карт)
            peek(i).addAction(Actions.moveTo(posX, sizeH, dt, Interpolation.pow3));
            posX += PlayCards.CARD_WIDTH + sizeW;
        }
    }

    void startAnimation (float duration, int numCards) {
        sizeOther = numCards;
        reposition(duration);
    }

}
