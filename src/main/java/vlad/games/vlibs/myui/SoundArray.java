package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;

/**
 * Play sounds from list of names
 */
public class SoundArray {
	private final static String TAG = "__DEBUG__ SoundArray";
	private final static String DEFAULT_DIR = "sounds/";
	// debug
	private final DebugGdx debug = new DebugGdx(false, TAG);
	// table with sound file names
	private final ArrayList<String> files;
	// sound files objects
	private final ArrayList<Sound> sounds;
	// state is sound
	private boolean isSound;
	// current index
	private int currentIndex;
	// previous index
	private int oldIndex;

	/**
	 * Constructor
	 *
	 * @param isSound    - state is sounds
	 * @param soundNames - array of names
	 */
	public SoundArray(boolean isSound, String[] soundNames) {
		this.isSound = isSound;
		this.currentIndex = 0;
		this.oldIndex = 0;

		// load files
		files = new ArrayList<>();
		sounds = new ArrayList<>();
		for (int i = 0; i < soundNames.length; i++) {
			String file = DEFAULT_DIR + soundNames[i] + ".mp3";
			files.add(file);
			if (Gdx.files.internal(file).exists()) {
				sounds.add(Gdx.audio.newSound(Gdx.files.internal(file)));
			} else sounds.add(null);
		}
	}

	/**
	 * Enable/disable debug
	 *
	 * @param enable -
	 */
	public void setDebug(boolean enable) {
		debug.setDebug(enable);
	}

	/**
	 * Set state isSound
	 *
	 * @param isSound -
	 */
	public void setSound(boolean isSound) {
		this.isSound = isSound;
	}

	/**
	 * Play sounds, and shift indexes
	 */
	public void play() {
		if (!isSound) return;

		debug.write("SoundArray.play()");

		if (currentIndex >= 0 && currentIndex < sounds.size() && sounds.get(currentIndex) != null) {
			debug.write("    play(), currentIndex = " + currentIndex);
			sounds.get(currentIndex).play();
		}

		// shift indexes
		oldIndex = currentIndex;
		currentIndex++;
		if (currentIndex >= files.size()) currentIndex = 0;
	}

	/**
	 * Dispose sounds
	 */
	public void dispose() {
		for (Sound sound : sounds) {
			if (sound != null) sound.dispose();
		}
	}
}
