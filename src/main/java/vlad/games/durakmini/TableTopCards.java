package vlad.games.durakmini;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class TableTopCards extends BaseCardsSet {
    private final static String TAG = "__DEBUG__ TableTopCards";
    private final DurakThrowGame game;

    TableTopCards(DurakThrowGame game) {
        this.game = game;
    }


    private int sizeOther;
    @Override
    protected void reposition(final float duration) {
        int _countCurrent = Math.max(sizeOther, this.getSize());
        // gap between cards, shrinks when the row does not fit
        float GAPX = PlayCards.CARD_WIDTH * 0.2f;
        final float OGAPX = PlayCards.CARD_WIDTH * 0.15f;
        final float OGAPY = PlayCards.CARD_HEIGHT * 0.15f;

        float _x;
        final float _w = PlayCards.CARD_WIDTH * _countCurrent;
        final float _sumw = (_countCurrent - 1) * GAPX + _w;
        final float _y = ((PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) + (OGAPY)) / 2.0f;

        if (game.isDeckOnRight) {
            //noinspection UnnecessaryLocalVariable
            float leftBoundarySpread =  (PlayCards.MARGINX + OGAPX);
            //noinspection UnnecessaryLocalVariable
            float leftBoundaryCards = (PlayCards.MARGINX + PlayCards.CARD_WIDTH);
            //noinspection UnnecessaryLocalVariable
            float rightBoundaryCards = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX - PlayCards.CARD_WIDTH * 1.8f);
            //noinspection UnnecessaryLocalVariable
            float rightBoundarySpread = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX);
            if (leftBoundarySpread + _sumw >= rightBoundaryCards) {
                _x = leftBoundarySpread;
                GAPX = (rightBoundaryCards - leftBoundarySpread - _w) / (_countCurrent - 1);
            } else {
                _x = (rightBoundarySpread - leftBoundaryCards - _sumw) / 2.0f + leftBoundaryCards;
                if (_x + _sumw + PlayCards.INTERFACE_OFFSET_X <= rightBoundaryCards) { _x += PlayCards.INTERFACE_OFFSET_X; }
                if (_x + _sumw >= rightBoundaryCards) {
                    _x = leftBoundaryCards + (rightBoundaryCards - leftBoundaryCards - _sumw) / 2.0f;
                }
                if (_x + _sumw >= rightBoundaryCards) {
                    _x = leftBoundarySpread + (rightBoundaryCards - leftBoundarySpread - _sumw) / 2.0f;
                }
            }
        } else {
            //noinspection UnnecessaryLocalVariable
            float leftBoundaryCards = (PlayCards.MARGINX + PlayCards.CARD_WIDTH);
            //noinspection UnnecessaryLocalVariable
            float leftBoundarySpread = (PlayCards.MARGINX + PlayCards.CARD_WIDTH * 2.0f);
            //noinspection UnnecessaryLocalVariable
            float rightBoundarySpread = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX);
            if (leftBoundarySpread + _sumw >= rightBoundarySpread) {
                GAPX = (rightBoundarySpread - leftBoundarySpread - _w) / (_countCurrent - 1);
                _x = leftBoundarySpread;
            } else {
                _x = leftBoundaryCards + (rightBoundarySpread - leftBoundaryCards - _sumw) / 2.0f;
                if (PlayCards.INTERFACE_OFFSET_X + _x >= leftBoundarySpread) { _x += PlayCards.INTERFACE_OFFSET_X; }
                if (_x <= leftBoundarySpread) {
                    _x = leftBoundarySpread + (rightBoundarySpread - leftBoundarySpread - _sumw) / 2.0f;
                }
            }

        }

        float _finalSpeed = duration / this.getSize();
        float _currentSpeed = 0.0f;
        float _startX = _x - OGAPX, _startY = _y - OGAPY;
        int z = 0;
        for (int i = 0; i < this.getSize(); i++) {
            _currentSpeed += _finalSpeed;

            peek(i).setVisible(true);
            peek(i).setRotation(0.0f);
            peek(i).setColor(1.0f, 1.0f, 1.0f, 1.0f);
            peek(i).setZIndex(z + 100);
            z += 1;
            if (!peek(i).isVisiblePicture()) {
                peek(i).showPicture(GameLogic.MOVE_SHOW_PICTURE);
            }

            peek(i).addAction(Actions.moveTo(_startX, _startY, _currentSpeed, Interpolation.pow3));

            _startX += (PlayCards.CARD_WIDTH + GAPX);
        }

    }

    void startAnimation(float duration, int size) {
        sizeOther = size;
        reposition(duration);
    }
}
