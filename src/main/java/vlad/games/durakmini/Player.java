/*
 * The human-controlled gamer: its hand sorts itself and shows card faces, its name is a translated
 * label plus the seat number, and its titles are disposed along with it.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.scenes.scene2d.Group;

import vlad.games.vlibs.myui.GameUI;

class Player extends BaseGamer {
	private final PlayerTitles titles;

	Player(DurakThrowGame game, int numPlace) {
		this.game = game;
		titles = new PlayerTitles(game);
		getCards().setSortable(true);
		setNumPlace(numPlace);
		setName(GameUI.getTranslate("sbGamerPlayer") + " #" + numPlace);
		group.addActor(getCards().getGroup());
		setVisiblePicture(true);
	}

	@Override
	void dispose() {
		super.dispose();
		titles.dispose();
	}

	@Override
	boolean isPlayer() {
		return true;
	}

	@Override
	boolean isComputer() {
		return false;
	}

	@Override
	Group getGroup() {
		return group;
	}

	PlayerTitles getPlayerTitles() {
		return titles;
	}
}
