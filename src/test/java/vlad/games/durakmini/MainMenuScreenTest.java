/*
 * Checks the main menu in a headless game. It covers reading language and settings at start,
 * saving settings from the dialog, falling back to defaults on bad files, switching language, the
 * help panel, the links in the more panel, the rate offer on repeated starts, and quitting. Files
 * are wiped before each test, so the first startGame is a first start. Later starts in the same
 * test see what the earlier ones wrote.
 */
package vlad.games.durakmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

import java.util.Arrays;

import vlad.games.vlibs.myui.GameUI;

public class MainMenuScreenTest extends GdxTestSupport {
	/**
	 * A full 26-value settings line. The tests read position 10 as animation speed 7 and position
	 * 12 as sound off.
	 */
	private static final String SETTINGS = "0,0,0,1,1,0,0,0,1,0,7,1,0,1,1,0,0,0,0,0,0,1,1,0,0,1";

	private static CheckBox checkBox(String key) {
		String text = GameUI.getTranslate(key);
		return (CheckBox) findAll(currentStage().getRoot(), a -> a instanceof CheckBox
				&& ((CheckBox) a).getText().toString().equals(text)).get(0);
	}

	@Test
	public void menuOpensWithLanguageAndSettingsRead() {
		Gdx.files.local("lang.txt").writeString("isEnglish:false;", false);
		Gdx.files.local("settings.txt").writeString(SETTINGS, false);

		DurakThrowGame game = startGame();

		assertTrue(game.getScreen() instanceof MainMenuScreen);
		assertFalse(game.isEnglish);
		assertEquals("Настройки", button("btnSettings").getText().toString());
		assertTrue(game.isUnavailCards);
		assertFalse(game.isSound);
		assertEquals(7, game.animationSpeed);
		assertTrue(game.isInterfaceButtonsRight);
		assertTrue(game.isPassingFirstTurn);
		assertFalse(game.isPassingTrump);
	}

	@Test
	public void settingsAreSavedAndReadOnTheNextStart() {
		DurakThrowGame game = startGame();
		assertTrue(game.isSound);

		click(button("btnSettings"));
		render(game, 1);
		click(checkBox("chbSound"));
		// Every slider gets 9, and the saved line shows it as animation speed at position 10.
		findAll(currentStage().getRoot(), a -> a instanceof Slider).forEach(a -> ((Slider) a).setValue(9));
		click(button("btnOK"));

		String[] saved = Gdx.files.local("settings.txt").readString().split(",");
		// Unchecking sound saves 0 at position 12, and the next start reads both values back.
		assertEquals(26, saved.length);
		assertEquals("0", saved[12]);
		assertEquals("9", saved[10]);
		DurakThrowGame next = startGame();
		assertFalse(next.isSound);
		assertEquals(9, next.animationSpeed);
	}

	@Test
	public void brokenSettingsFallBackToDefaults() {
		// A line of four values is too short, so every setting falls back: sound on, unavailable
		// cards off, speed 5.
		Gdx.files.local("settings.txt").writeString("0,0,0,1", false);
		DurakThrowGame shortFile = startGame();
		assertTrue(shortFile.isSound);
		assertFalse(shortFile.isUnavailCards);
		assertEquals(5, shortFile.animationSpeed);

		// A first value of 3 is out of range, which resets the whole line. Speed becomes 5, not
		// the file's 7, and sound is on, not off.
		Gdx.files.local("settings.txt").writeString("3" + SETTINGS.substring(1), false);
		DurakThrowGame outOfRange = startGame();
		assertEquals(0, outOfRange.cardsIndex);
		assertTrue(outOfRange.isSound);
		assertEquals(5, outOfRange.animationSpeed);
	}

	@Test
	public void languageSwitchKeepsItAndRebuildsTheMenu() throws InterruptedException {
		DurakThrowGame game = startGame();
		MainMenuScreen first = (MainMenuScreen) game.getScreen();

		click(button("btnLanguage"));
		// The switch is posted to the render thread, so it takes effect only after runPosted. It
		// then writes lang.txt and builds a new menu screen.
		runPosted();

		assertEquals("isEnglish:false;", Gdx.files.local("lang.txt").readString());
		assertNotSame(first, game.getScreen());
		assertEquals("Язык: RU", button("btnLanguage").getText().toString());

		click(button("btnLanguage"));
		runPosted();
		assertTrue(game.isEnglish);
		assertEquals("Language: EN", button("btnLanguage").getText().toString());
	}

	@Test
	public void helpShowsTheRulesAndTheVersion() {
		DurakThrowGame game = startGame();
		Actor title = label(GameUI.getTranslate("lbHelpTitle"));
		// The help title exists from the start but stays hidden until Help is pressed.
		assertFalse(isShown(title));

		click(button("btnHelp"));
		render(game, 1);

		assertTrue(isShown(title));
		assertTrue(label(GameUI.getTranslate("lbHelpTitle")).getText().toString().endsWith(" " + BuildConfig.VERSION_NAME));
		assertTrue(isShown(label("Passing durak: the defender may pass")));
	}

	@Test
	public void moreOpensTheRateLinkAndTheOtherGames() {
		DurakThrowGame game = startGame();
		Table menu = (Table) button("btnHelp").getParent();
		// The first image button in the menu table opens the more panel.
		Actor more = findAll(menu, a -> a instanceof ImageButton).get(0);

		click(more);
		render(game, 1);
		click(button("btnRateApp"));
		// Clicks every image-text button, the other games. With the rate button this gives exactly
		// three URIs, in this order.
		for (Actor other : findAll(currentStage().getRoot(), a -> a instanceof ImageTextButton)) click(other);

		ArgumentCaptor<String> uris = ArgumentCaptor.forClass(String.class);
		verify(net, times(3)).openURI(uris.capture());
		assertEquals(Arrays.asList(game.getUriApp(), game.getUriThousand(), game.getUriSolitaires()), uris.getAllValues());
	}

	@Test
	public void rateOfferShowsOnTheThirdStartUntilTurnedOff() {
		String message = GameUI.getTranslate("lbRateMessageAndr");
		startGame();
		// Each start counts in rateapp.txt. The offer stays hidden on the second start and appears
		// on the third.
		DurakThrowGame second = startGame();
		render(second, 1);
		assertFalse(isShown(label(message)));

		DurakThrowGame third = startGame();
		render(third, 1);
		assertTrue(isShown(label(message)));

		click(checkBox("chbNotShow"));
		Actor back = findAll(label(message).getParent(), a -> a instanceof ImageButton).get(0);
		click(back);
		// Ticking "don't show" and going back stores -1, and no later start shows the offer.
		assertEquals("rateApp:[-1]\n", Gdx.files.local("rateapp.txt").readString());
		for (int i = 0; i < 3; i++) {
			DurakThrowGame later = startGame();
			render(later, 1);
			assertFalse(isShown(label(message)));
		}
	}

	@Test
	public void quitEndsTheApplication() {
		startGame();
		click(button("btnQuit"));
		// The button calls exit on the mocked application; no process ends.
		verify(Gdx.app).exit();
	}
}
