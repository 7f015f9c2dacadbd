/*
 * Sets up a computer-controlled gamer at a numbered place, with unsortable cards and its picture
 * hidden, that answers true to isComputer and false to isPlayer.
 */
package vlad.games.durakmini;

import vlad.games.vlibs.myui.GameUI;

class Computer extends BaseGamer {

    Computer(DurakThrowGame game, int numPlace) {
        this.game = game;
        getCards().setSortable(false);
        setNumPlace(numPlace);
        setName(GameUI.getTranslate("sbGamerComputer") + " #" + numPlace);
        // Nests the card group inside this gamer's group so the cards are drawn along with it.
        group.addActor(getCards().getGroup());
        setVisiblePicture(false);
    }

    @Override
    boolean isComputer() {
        return true;
    }

    @Override
    boolean isPlayer() {
        return false;
    }
}
