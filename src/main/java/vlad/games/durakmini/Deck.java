/*
 * Deck builds the full pack of Card actors, shuffles it, picks the trump and lays the pack out on
 * screen. The constructor loads one back texture and sets the shared PlayCards card size from it.
 * The remaining-count label and the interface offset are built next, because both read that size.
 * shuffle repeats a cut, a riffle and a Fisher–Yates pass until the opening hands pass a per-suit
 * limit. setTrump then takes the card at index 0 as trump and adds a faded copy of it. reposition
 * animates both of these cards, so it needs setTrump to have run first.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.MyArrays;
import vlad.games.vlibs.myui.MyUI;

class Deck extends BaseCardsSet {

    private static final String TAG = "__DEBUG__ " + Deck.class.getSimpleName();
    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    private final DurakThrowGame game;
    private final Skin skin;

    /** символы достоинств карт по возрастанию старшинства */
    private final String rankNames;
    /**
     * Filled by initDeck from the order of "shcd": spades 0, hearts 1, clubs 2, diamonds 3.
     */
    private int spadesIndex;
    private int heartsIndex;
    private int clubsIndex;
    private int diamondsIndex;
    /**
     * A snapshot of the freshly built order. shuffle passes it to checkIdentity, whose result is
     * only logged.
     */
    private final ArrayList<Card> copyOriginalCards;
    private int suitTrump;
    private Card cardTrump;
    private Card copyTrump;

    private Label lbRestCards;

    // --------- private  --------

    private boolean checkAllowSameSuit(int numGamers, int maxSame) {
        // Suit counts are taken anew for each gamer, and the first count above maxSame stops both
        // loops.
        int[] arrSameCount = new int[4];
        Integer[] arrSuits = new Integer[6];
        boolean allow = true;
        for(int i = 0; i < numGamers; i++) {
            for(int j = 0; j < 6; j++)
                arrSuits[j] = peek(getSize() - 1 - i - numGamers * j).getSuitIndex();
            ArrayList<Integer> tmp = MyArrays.asArrayList(arrSuits);
            debug.write("   shuffle(), arrSuits[%s]:%s", i, tmp.toString());
            for(int k = 0; k < 4; k++) {
                arrSameCount[k] = Collections.frequency(tmp, k);
                if(arrSameCount[k] > maxSame) {
                    allow = false;
                    break;
                }
            }
            debug.write("   shuffle(), numGamer[%s]:%s", i, allow);
            if(!allow) break;
        }
        return allow;
    }

    private void createLabelRestCards() {
        // The label exists only when isRestCards is set, and refreshRestCards checks the same flag
        // before using it.
        if(game.isRestCards) {
            lbRestCards = new Label("", skin, "rest");
            float posX = (game.isDeckOnRight ?
                    PlayCards.SCREEN_WIDTH - PlayCards.MARGINX - PlayCards.CARD_WIDTH :
                    PlayCards.MARGINX);
            float posY = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) * 0.5f;
            lbRestCards.setPosition(posX, posY);
            lbRestCards.setSize(PlayCards.CARD_WIDTH, PlayCards.CARD_HEIGHT);
            lbRestCards.setAlignment(Align.center);
            lbRestCards.setFontScale(0.5f);
            // Starts fully transparent; refreshRestCards makes it visible once there is a count to
            // show.
            lbRestCards.setColor(1, 1, 1, 0);
            group.addActor(lbRestCards);
        }
    }

    private int getMiddleDeck() {
        // The cut point falls within a ninth of the size either side of the centre. With 36 cards:
        // yDelta is 4, middle is 18, and MathUtils.random returns an inclusive value from 14 to
        // 22.
        int yDelta = getSize() / 9;
        int middle = getSize() / 2;
        return MathUtils.random(middle - yDelta, middle + yDelta);
    }

    private void initDeck() {
        debug.write("initDeck()");
        Texture texture = MyUI.createTexture("shirts/" + DurakThrowGame.SHIRTS[game.shirtsIndex], skin);
        // The shared card size comes from the back texture. Each card is later resized to its own
        // face by setTexturePicture.
        PlayCards.CARD_WIDTH = texture.getWidth();
        PlayCards.CARD_HEIGHT = texture.getHeight();
        for(int s = 0; s < 4; s++) {
            for(int r = 0; r < this.rankNames.length(); r++) {
                switch ("shcd".charAt(s)) {
                    case 's': spadesIndex = s; break;
                    case 'h': heartsIndex = s; break;
                    case 'c': clubsIndex = s; break;
                    case 'd': diamondsIndex = s; break;
                }
                Card card = new Card("shcd".charAt(s), rankNames.charAt(r), s, r);
                card.setTextureShirt(texture);
                String set = DurakThrowGame.CARDS[game.cardsIndex] + "shcd".charAt(s) + rankNames.charAt(r) + ".png";
                // Tries the name without a language part first, and uses the language-prefixed
                // face file only when that first file is missing.
                if(!Gdx.files.internal(set).exists())
                    set = DurakThrowGame.CARDS[game.cardsIndex]
                            + game.getLanguage() + "shcd".charAt(s) + rankNames.charAt(r) + ".png";
                card.setTexturePicture(MyUI.createTexture(set, skin));
                debug.write("    initDeck(), load png:" + "shcd".charAt(s) + rankNames.charAt(r) + ".png");
                // Runs after both texture setters, so the flip origin matches the face size.
                card.setOriginCenter();
                card.setName("" + "shcd".charAt(s) + rankNames.charAt(r));
                card.setVisible(false);
                card.setVisiblePicture(false);
                push(card);
            }
        }
    }

    private void recalcInterfaceOffsetX() {
        // With neither left nor right flag set, the offset keeps whatever value it had before.
        if(game.isInterfaceButtonsLeft || game.isInterfaceButtonsLeftMargin) {
            PlayCards.INTERFACE_OFFSET_X = 0;
        } else if(game.isInterfaceButtonsRight) {
            PlayCards.INTERFACE_OFFSET_X = -0.7f * PlayCards.CARD_WIDTH;
        }

    }

    private void shuffleFisherYates(int count) {
        debug.write("shuffleFisherYates(), count:%s", count);
        for(int k = 0; k < count; k++)
            for (int idx = getSize() - 1; idx >= 1; idx--) {
                // MathUtils.random(0, idx) includes idx itself, so a card may stay in place. This
                // is what lets each pass give every ordering an equal chance.
                Collections.swap(cards, idx, MathUtils.random(0, idx));
            }
        debug.write("   shuffleFisherYates(), cards:%s", MyArrays.toString(cards));
    }

    private void shuffleRiffle(int count) {
        debug.write("shuffleRiffle(), count:%s", count);
        ArrayList<Card> tmpLeft = new ArrayList<>();
        ArrayList<Card> tmpRight = new ArrayList<>();
        for(int k = 0; k < count; k++) {
            int middle = getMiddleDeck();
            tmpLeft.clear();
            tmpRight.clear();
            for(int i = 0; i < middle; i++) tmpLeft.add(peek(i));
            for(int i = middle; i < getSize(); i++) tmpRight.add(peek(i));
            cards.clear();
            // Interleaves the two halves, left card first. The longer half's extra cards follow at
            // the end. With middle 14 of 36: L0,R0,…,L13,R13, then R14..R21.
            int size = Math.max(tmpLeft.size(), tmpRight.size());
            for(int i = 0; i < size; i++) {
                if(i < tmpLeft.size()) cards.add(tmpLeft.get(i));
                if(i < tmpRight.size()) cards.add(tmpRight.get(i));
            }
            debug.write("   shuffleRiffle(), middle:%s, rest:%s, tmp1:%s, tmp2:%s",
                    middle, getSize() - middle, MyArrays.toString(tmpLeft), MyArrays.toString(tmpRight)
            );
            debug.write("   shuffleRiffle(), cards:%s", MyArrays.toString(cards));
        }
    }

    private void shuffleShift(int count) {
        debug.write("shuffleShift(), count:%s", count);
        ArrayList<Card> tmpLeft = new ArrayList<>();
        ArrayList<Card> tmpRight = new ArrayList<>();
        for(int k = 0; k < count; k++) {
            int middle = getMiddleDeck();
            tmpLeft.clear();
            tmpRight.clear();
            for(int i = 0; i < middle; i++) tmpLeft.add(peek(i));
            for(int i = middle; i < getSize(); i++) tmpRight.add(peek(i));
            cards.clear();
            // A single cut: the part from middle onward moves in front of the rest, keeping the
            // order within each part.
            cards.addAll(tmpRight);
            cards.addAll(tmpLeft);
            debug.write("   shuffleShift(), middle:%s, rest:%s, tmp1:%s, tmp2:%s",
                    middle, getSize() - middle, MyArrays.toString(tmpLeft), MyArrays.toString(tmpRight)
            );
            debug.write("   shuffleShift(), cards:%s", MyArrays.toString(cards));
        }
    }

    // --------- public  --------

    Deck(String rankNames, DurakThrowGame game) {
        this.game = game;
        this.skin = new Skin(Gdx.files.internal("lbskin.json"));
        this.rankNames = rankNames;
        initDeck();
        createLabelRestCards();
        recalcInterfaceOffsetX();
        // Taken after initDeck so it holds every card in build order.
        copyOriginalCards = new ArrayList<>(cards);
        debug.write("Deck(), copyOriginalCards:%s", MyArrays.toString(copyOriginalCards));
    }

    void dispose() {
        this.skin.dispose();
    }

    int getClubsIndex() {
        return clubsIndex;
    }

    Card getCopyTrump() {
        return copyTrump;
    }

    int getDiamondsIndex() {
        return diamondsIndex;
    }

    int getHeartsIndex() {
        return heartsIndex;
    }

    String getRankNames() {
        return rankNames;
    }

    int getSpadesIndex() {
        return spadesIndex;
    }

    int getSuitTrump() {
        return suitTrump;
    }

    boolean isCardTrump(Card card) {
        return card.getSuitIndex() == getSuitTrump();
    }

    boolean isSuitTrump(int suitIndex) {
        return suitIndex == getSuitTrump();
    }

    void refreshRestCards() {
        if(game.isRestCards) {
            String picture;
            // A count is shown only when at least two cards remain; with one or zero the label is
            // blanked and made transparent.
            if(getSize() > 1) {
                picture = "" + getSize();
                lbRestCards.setColor(1, 1, 1, 1);
            } else {
                lbRestCards.setColor(1, 1, 1, 0);
                picture = " ";
            }
            lbRestCards.setText(picture);
            lbRestCards.setAlignment(Align.center);
            lbRestCards.toFront();
        }
    }

    @Override
    protected void reposition(float durationParam) {
        // For a right-hand deck posX ends up one card width inside the right margin; otherwise it
        // is the left margin.
        float posX = PlayCards.SCREEN_WIDTH - PlayCards.MARGINX;
        if(game.isDeckOnRight) posX -= PlayCards.CARD_WIDTH;
        else posX = PlayCards.MARGINX;
        float posY = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2;
        float offsetX = 0.4f;
        float offsetY = 0.4f;
        float txDelta = 0.2f * durationParam;
        // The last 20% of durationParam is kept for the trump's move. With durationParam 1 and 36
        // cards, each card adds about 0.022, and card 35 lands after about 0.78.
        float durationPerCard = (durationParam - txDelta) / cards.size();
        float duration = 0;
        // Index 0 is skipped because it is the trump. Each later card gets a longer move, so the
        // cards land one after another. Each also sits 0.4 further right and up, which builds a
        // slanted stack.
        for(int k = 1; k < getSize(); k++) {
            peek(k).setColor(1, 1, 1, 1);
            peek(k).setVisiblePicture(false);
            peek(k).setVisible(true);
            peek(k).setRotation(0);
            // Cards start beyond the screen edge opposite the deck, so they fly across the table.
            if(game.isDeckOnRight)
                peek(k).setPosition(-posX, posY);
            else
                peek(k).setPosition(PlayCards.SCREEN_WIDTH + posX, posY);
            duration += durationPerCard;
            peek(k).addAction(Actions.moveTo(posX, posY, duration, Interpolation.pow3));
            peek(k).setZIndex(k + 1);
            posX += offsetX;
            posY += offsetY;
        }
        // The trump starts hidden at the top of the stack with z-index 0. Once the last card has
        // landed, it becomes visible and turns sideways beside the deck.
        cardTrump.setColor(1, 1, 1, 1);
        cardTrump.setPosition(posX, posY);
        cardTrump.setRotation(0);
        cardTrump.setZIndex(0);
        cardTrump.setVisiblePicture(true);
        if(game.isDeckOnRight) {

            posX = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX - 1.5f * PlayCards.CARD_WIDTH);
            posY = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) * 0.5f;
            cardTrump.addAction(Actions.sequence(
                            Actions.delay(duration),
                            Actions.visible(true),
                            Actions.parallel(
                                    Actions.moveTo(posX, posY, txDelta, Interpolation.pow3),
                                    Actions.rotateTo(90, txDelta, Interpolation.pow3)
                            )
                    )
            );
        } else {
            posX = (PlayCards.MARGINX + PlayCards.CARD_WIDTH * 0.5f);
            posY = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) * 0.5f;
            cardTrump.addAction(Actions.sequence(
                            Actions.delay(duration),
                            Actions.visible(true),
                            Actions.parallel(
                                    Actions.moveTo(posX, posY, txDelta, Interpolation.pow3),
                                    Actions.rotateTo(-90, txDelta, Interpolation.pow3)
                            )
                    )
            );
        }
        // The ghost gets the trump's final spot and angle at 25% alpha. It stays hidden until
        // setVisibleGhostTrump finds the deck empty.
        copyTrump.setOriginCenter();
        copyTrump.setVisiblePicture(true);
        copyTrump.setVisible(false);
        copyTrump.setZIndex(0);
        copyTrump.setPosition(posX, posY);
        copyTrump.setRotation(game.isDeckOnRight ? 90:-90);
        copyTrump.setColor(1, 1, 1, 0.25f);
    }

    void setTrump() {
        // On an empty deck the previous trump and ghost are kept.
        if(cards.isEmpty()) return;
        // Removes the old ghost first, so repeated calls leave only one copy in the group.
        if(copyTrump != null)
            group.removeActor(copyTrump);
        cardTrump = peek(0);
        suitTrump = cardTrump.getSuitIndex();
        copyTrump = cardTrump.copy();
        group.addActor(copyTrump);
    }

    void setVisibleGhostTrump() {
        copyTrump.setVisible(isEmpty());
    }

    void shuffle(int numGamers) {
        long t0 = TimeUtils.millis();
        // With one gamer or none, no shuffling happens, and the trump comes from the current
        // order.
        if(numGamers <= 1) {
            setTrump();
            return;
        }
        // Replaces the generator shared by every MathUtils.random call with a new instance.
        MathUtils.random = new RandomXS128();
        int count = 0;
        while(true) {
            count++;
            shuffleShift(1);
            shuffleRiffle(1);
            shuffleFisherYates(1);
            debug.write("   shuffle(), getSize():%s,  copyOriginalCards:%s", getSize(), MyArrays.toString(copyOriginalCards));
            debug.write("   shuffle(), getSize():%s, after shuffle deck:%s", getSize(), MyArrays.toString(cards));
            boolean checkIdentity = MyArrays.checkIdentity(copyOriginalCards, cards, true);
            debug.write("   shuffle(), checkIdentity:%s", checkIdentity);
            debug.write("   shuffle(), numGamers:%s, getSize():%s", numGamers, getSize());
            // повторять, пока у игроков не окажется больше 3 карт одной масти
            if (checkAllowSameSuit(numGamers, 3)) break;
        }
        long t1 = TimeUtils.millis();
        debug.write("   shuffle(), count:" + count);
        debug.write("   shuffle(), time,ms:" + (t1 - t0));
        // The trump is chosen only after a deal has passed the check, so it comes from the final
        // order.
        setTrump();
        setValuesInDeck(rankNames, getSuitTrump(), 0);
    }
}
