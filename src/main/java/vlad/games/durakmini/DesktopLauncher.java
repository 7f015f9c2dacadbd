/*
 * Desktop entry point: opens an LWJGL3 window sized by PlayCards' screen constants and runs the
 * game with no platform interface and its last flag false, unlike Android.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Durak Mini");
		config.setWindowedMode(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);
		new Lwjgl3Application(new DurakThrowGame(null, BuildConfig.VERSION_NAME, false), config);
	}
}
