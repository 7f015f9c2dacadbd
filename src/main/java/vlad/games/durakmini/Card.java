/*
 * Card is a scene2d actor for one playing card. It holds the suit and rank as characters and as
 * indexes, a back region and a face region, and a flag that picks which region draw renders. The
 * flip methods shrink scaleX to 0, switch the flag at that edge-on moment, and then grow it back,
 * so the face change is never seen. isHigher, isEqual and isEqualRank compare only the indexes,
 * never the characters or the value.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class Card extends Actor{
    /**
     * Back and face regions. The texture setters refill these objects in place, and copy hands the
     * same objects to the new card.
     */
    private TextureRegion regionShirt = new TextureRegion();
    private TextureRegion regionPicture = new TextureRegion();
    private final char suit;
    private final char rank;
    /**
     * Starts at 0 and changes only through setValue; toString prints it after the name.
     */
    private int value;
    private final int suitIndex;
    private final int rankIndex;

    /**
     * When false, draw renders the back; when true, it renders the face.
     */
    private boolean visiblePicture;

    Card(char suit, char rank, int suitIndex, int rankIndex) {
        this.suit = suit;
        this.rank = rank;
        this.value = 0;
        this.suitIndex = suitIndex;
        this.rankIndex = rankIndex;
        this.visiblePicture = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Returns a hidden twin with the same identity, face state, value, name, size and position. It
     * shares the region objects, so a later texture setter on either card changes both. Origin,
     * rotation, color, scale and actions are not copied, so the caller must set them.
     */
    Card copy() {
        Card card = new Card(suit, rank, suitIndex, rankIndex);
        card.regionShirt = regionShirt;
        card.regionPicture = regionPicture;
        card.visiblePicture = visiblePicture;
        card.setValue(this.getValue());
        card.setName(this.getName());
        card.setWidth(this.getWidth());
        card.setHeight(this.getHeight());
        card.setPosition(this.getX(), this.getY());
        card.setVisible(false);
        return card;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch takes the actor color, so an alpha set with setColor fades the card. Nothing
        // is drawn while the actor is invisible.
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a);
        if(isVisible())
            if(isVisiblePicture())
                batch.draw(regionPicture, getX(), getY(), getOriginX(), getOriginY(),
                        getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            else
                batch.draw(regionShirt, getX(), getY(), getOriginX(), getOriginY(),
                        getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        super.draw(batch, parentAlpha);
    }

    int getRankIndex() {
        return rankIndex;
    }

    char getRankSymbol() {
        return rank;
    }

    int getSuitIndex() {
        return suitIndex;
    }

    int getValue() {
        return value;
    }

    /**
     * Flips to the back over the full duration. scaleX eases from 1 to 0 in the first half, the
     * flag is cleared, then scaleX eases back to 1. The origin must be centred first, or the card
     * folds toward its left edge, which is the Actor default origin.
     */
    void hidePicture(float duration) {
        final float halfDuration = duration / 2;
        addAction(Actions.sequence(
                Actions.scaleTo(0, 1, halfDuration, Interpolation.pow3),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        setVisiblePicture(false);
                        return true;
                    }
                },
                Actions.scaleTo(1, 1, halfDuration, Interpolation.pow3)
        ));
    }

    boolean isEqual(Card card) {
        if(card == null) return false;
        return (card.getRankIndex() == this.getRankIndex()
                && card.getSuitIndex() == this.getSuitIndex());
    }

    /**
     * Compares only rank indexes, so cards of different suits can match.
     */
    boolean isEqualRank(Card card) {
        return(card.getRankIndex() == this.getRankIndex());
    }

    /**
     * Example with trump suit 1: a suit-1 rank-0 card beats a suit-2 rank-8 card. A suit-2 card
     * never beats a suit-3 card, whatever their ranks.
     */
    boolean isHigher(Card card, int trumpSuit) {
        // текущая карта старше card (с учётом козыря)
        int cardSuit = card.getSuitIndex();
        int thisSuit = this.getSuitIndex();
        if(thisSuit == cardSuit) {
            return this.getRankIndex() > card.getRankIndex();
        } else
            return thisSuit == trumpSuit && cardSuit != trumpSuit;
    }

    boolean isVisiblePicture() {
        return this.visiblePicture;
    }

    /**
     * Uses the current width and height, so it must run after the texture setters have sized the
     * actor.
     */
    void setOriginCenter() {
        setOrigin(this.getWidth()/2, this.getHeight()/2);
    }

    /**
     * Sizes the actor to the texture in pixels, so the last texture setter called decides the
     * size. Linear filtering keeps the card smooth while scaleX animates.
     */
    void setTexturePicture(Texture texture) {
        int w = texture.getWidth();
        int h = texture.getHeight();
        setWidth(w);
        setHeight(h);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        regionPicture.setRegion(texture);
    }

    void setTextureShirt(Texture texture) {
        int w = texture.getWidth();
        int h = texture.getHeight();
        setWidth(w);
        setHeight(h);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        regionShirt.setRegion(texture);
    }

    void setValue(int value) {
        this.value = value;
    }

    void setVisiblePicture(boolean visiblePicture) {
        this.visiblePicture = visiblePicture;
    }

    /**
     * Briefly reveals the face. With duration 1: durationWait is 0.4 and each of the four scale
     * steps takes 0.1, so the whole action lasts 0.8. toFront runs at the first edge-on moment, so
     * the shown face draws above its siblings.
     */
    void show(float duration) {
        float durationWait = duration - duration * 0.6f;
        final float durationScale = durationWait / 4;
        addAction(Actions.sequence(
                Actions.scaleTo(0, 1, durationScale, Interpolation.pow3),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        Card.this.toFront();
                        Card.this.setVisiblePicture(true);
                        return true;
                    }
                },
                Actions.scaleTo(1, 1, durationScale, Interpolation.pow3),
                Actions.delay(durationWait),
                Actions.scaleTo(0, 1, durationScale, Interpolation.pow3),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        Card.this.setVisiblePicture(false);
                        return true;
                    }
                },
                Actions.scaleTo(1, 1, durationScale, Interpolation.pow3)
        ));
    }

    void showPicture(float duration) {
        final float halfDuration = duration / 2;
        addAction(Actions.sequence(
                Actions.scaleTo(0, 1, halfDuration, Interpolation.pow3),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        setVisiblePicture(true);
                        return true;
                    }
                },
                Actions.scaleTo(1, 1, halfDuration, Interpolation.pow3)
        ));
    }

    @Override
    public String toString() {
        return getName() + ":" + getValue();
    }
}
