/*
 * Builds a scene2d Table with left, center and right image buttons, and keeps an index that the
 * side buttons step down or up. The constructor must build the buttons before attaching listeners,
 * because the listeners are added to the button fields. Left and right clicks change the index
 * first and then run the shift callback, so that callback reads the new value through
 * getCurrentIndex. A center click only runs its own callback.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Class create table with three buttons
 */
public class TripleButtons {
	private final static String TAG = "__DEBUG__ TripleButtons";
	// ui
	private Table tblPane;
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private ImageButton btnCenter;
	private final Skin skin;
	private final String styleName;
	// index value
	private final CircularIndex ciValue;
	// callbacks
	private final Runnable cfShift;
	private final Runnable cfCenter;
	// pad
	private final float fPad;

	/**
	 * Constructor
	 *
	 * @param skin      - skin
	 * @param styleName - style name
	 * @param minValue  - min value
	 * @param maxValue  - max value
	 * @param fPad      - size of pad
	 */
	public TripleButtons(Skin skin, String styleName, int minValue, int maxValue, float fPad, Runnable cfShift, Runnable cfCenter) {
		this.skin = skin;
		this.styleName = styleName;
		this.ciValue = new CircularIndex(minValue, maxValue, Integer.MIN_VALUE);
		this.cfShift = cfShift;
		this.cfCenter = cfCenter;
		this.fPad = fPad;

		createBtn();
		createListeners();
	}

	/**
	 * Returns the one table built in the constructor, not a new one.
	 */
	public Table getTable() {
		return tblPane;
	}

	public int getCurrentIndex() {
		return ciValue.get();
	}

	public void setCurrentIndex(int index) {
		ciValue.set(index);
	}

	public ImageButton getBtnCenter() {
		return btnCenter;
	}

	/**
	 * Create button
	 */
	private void createBtn() {
		tblPane = new Table();
		// buttons
		btnLeft = new ImageButton(skin, "left");
		// Each name joins a role prefix with the style name. For example, style "sound" gives
		// btnLeft_sound.
		btnLeft.setName("btnLeft_" + styleName);
		btnRight = new ImageButton(skin, "right");
		btnRight.setName("btnRight_" + styleName);
		// The side buttons use the fixed skin styles left and right. Only the center button takes
		// the caller's style.
		btnCenter = new ImageButton(skin, styleName);
		btnCenter.setName("btnCenter_" + styleName);

		// complete
		tblPane.add(btnLeft).pad(fPad);
		// Cells are added left, center, right, so the buttons sit in one row with equal padding.
		tblPane.add(btnCenter).pad(fPad);
		tblPane.add(btnRight).pad(fPad);
	}

	/**
	 * Create buttons listeners
	 */
	private void createListeners() {
		btnLeft.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent inputEvent, float x, float y) {
				ciValue.dec();
				// Either callback may be null. The index still changes, and no callback runs.
				if (cfShift != null) cfShift.run();
			}
		});

		btnRight.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent inputEvent, float x, float y) {
				ciValue.inc();
				if (cfShift != null) cfShift.run();
			}
		});

		btnCenter.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent inputEvent, float x, float y) {
				// This click never touches the index.
				if (cfCenter != null) cfCenter.run();
			}
		});
	}
}
