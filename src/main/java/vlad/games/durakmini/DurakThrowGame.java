/*
 * Top-level libGDX game that loads saved player settings, the language choice and a rate-prompt
 * counter from local files, loads the UI strings for that language, fits the screen size and
 * margins, and then shows the main menu. create() sets the order: first the screen parameters,
 * then the rate counter, the language, the settings and the language strings (which depend on
 * isEnglish), then it counts the launch and creates the menu. Settings are saved as one
 * comma-separated line of 26 fields. saveSettings writes it and loadSettings reads it back by
 * position. The package-private flags are shared state that the game's screens read and change.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlad.games.vlibs.myui.CircularIndex;
import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.ParseUI;

public class DurakThrowGame extends Game {
	static final String URI_APP_ANDR_EN = "https://play.google.com/store/apps/details?id=vlad.games.durakmini&hl=en";
	static final String URI_APP_ANDR_RU = "https://play.google.com/store/apps/details?id=vlad.games.durakmini&hl=ru";
	static final String URI_SOLITAIRES_ANDR_EN = "https://play.google.com/store/apps/details?id=vlad.games.solitaires&hl=en";
	static final String URI_SOLITAIRES_ANDR_RU = "https://play.google.com/store/apps/details?id=vlad.games.solitaires&hl=ru";
	static final String URI_THOUSAND_ANDR_EN = "https://play.google.com/store/apps/details?id=vlad.games.thousand&hl=en";
	static final String URI_THOUSAND_ANDR_RU = "https://play.google.com/store/apps/details?id=vlad.games.thousand&hl=ru";
	/**
	 * Asset choices selected by cardsIndex, shirtsIndex and tablesIndex. Each array has one entry,
	 * so only index 0 passes the bounds check in loadSettings.
	 */
	static final String[] CARDS = {"atlasmy/"};
	static final String[] SHIRTS = {"shirt_01.png"};
	static final String[] TABLES = {"table_01.jpg"};
	private static final String TAG = "__DEBUG__ DurakThrowGame";
	private static final int RATE_NOTSHOW = -1;
	private static final int RATE_INIT = 0;
	private static final int RATE_SHOW = 3;
	private final static String FILECFG = "settings.txt";
	private final static String RATECFG = "rateapp.txt";
	private final static String LANGCFG = "lang.txt";
	final PlatformInterface andrImpl;
	CircularIndex rateApp;
	boolean isEnglish, isPassingTrump, isPassingLeftTwoGamers, isPassingFirstTurn;
	int cardsIndex, shirtsIndex, tablesIndex;
	boolean isUnavailCards, isUnavailCardsComputer, isRestCards, isLegendsCards;
	boolean isTapMoveCard, isAutoEndMoveDblTap, isAutoEndMoveBtn, isNextGameBeginsIncGamer, isShowLoserCards;
	boolean isInterfaceButtonsLeft, isInterfaceButtonsLeftMargin, isInterfaceButtonsRight,isDeckOnRight;
	int animationSpeed;
	boolean isOnlyManualToHeap;
	boolean isSound, isMusic, isTakeEqually, isVisibleCompsCards, isMoveMoreCardButton;
	final private String version;
	private final DebugGdx debug;
	private HashMap<String, String> language;
	private MainMenuScreen scrMainMenu;

	public DurakThrowGame(PlatformInterface andrImpl, String version, boolean isGoogleAndroid) {
		this.version = version;
		this.andrImpl = andrImpl;
		rateApp = new CircularIndex(RATE_INIT, RATE_SHOW, RATE_NOTSHOW);
		// The menu is only constructed here. create() calls its create() after the settings and
		// language strings are loaded.
		scrMainMenu = new MainMenuScreen(this);

		this.debug = new DebugGdx(false, DurakThrowGame.TAG);
		GameUI.setGoogleAndroid(isGoogleAndroid);
	}

	/**
	 * Advances the rate counter and writes it to disk at once. create() calls this once per
	 * launch, after loadRateApp.
	 */
	private void incrementRateApp() {
		rateApp.inc();
		saveRateApp();
	}

	/**
	 * Reads the flag between "isEnglish:" and the first semicolon of lang.txt. For example,
	 * "isEnglish:false;" gives false, and any text other than exactly "true" also gives false. If
	 * the pattern is absent, isEnglish keeps its earlier value, which create() sets to true. An
	 * unreadable or missing file falls back to the platform's language, or to English when there
	 * is no platform implementation.
	 */
	private void loadLanguage() {
		try {
			String str = Gdx.files.local(LANGCFG).readString();
			Pattern pattern = Pattern.compile("isEnglish:(.*?);");
			Matcher matcher = pattern.matcher(str);

			if (matcher.find()) {
				isEnglish = matcher.group(1).equals("true");
			}
		} catch (Exception e) {
			if (andrImpl != null)
				isEnglish = andrImpl.isEnglish();
			else
				isEnglish = true;
			debug.write("   loadLanguage(), Exception:%s, isEnglish:%s",
					e.toString(), isEnglish);
		}
	}

	/**
	 * Restores the counter from the rateApp block of rateapp.txt. On any read or parse failure, it
	 * resets the counter with initMin and writes the file, so the next launch has a file to read.
	 */
	private void loadRateApp() {
		try {
			String str = Gdx.files.local(RATECFG).readString();
			rateApp.set(ParseUI.parseBlockInt(str, "rateApp"));
			debug.write("loadRateApp(), rateApp:%s", rateApp.toString());
		} catch (Exception e) {
			rateApp.initMin();
			saveRateApp();
			debug.write("   loadRateApp(), Exception:%s, rateApp:%s",
					e.toString(), rateApp.toString());
		}
	}

	/**
	 * Parses settings.txt by position. Fields 0-2 are asset indexes and field 10 is
	 * animationSpeed. The rest are flags, where only 1 means true. Fewer than 26 fields, a
	 * non-integer field or an out-of-range asset index throws, and then every setting is reset to
	 * its default. Extra fields are ignored.
	 */
	private void loadSettings() {
		try {
			String str = Gdx.files.local(FILECFG).readString();

			String[] sArray = str.split(",");
			cardsIndex = Integer.parseInt(sArray[0]);
			shirtsIndex = Integer.parseInt(sArray[1]);
			tablesIndex = Integer.parseInt(sArray[2]);

			isUnavailCards = Integer.parseInt(sArray[3]) == 1;
			isUnavailCardsComputer = Integer.parseInt(sArray[4]) == 1;
			isRestCards = Integer.parseInt(sArray[5]) == 1;
			isLegendsCards = Integer.parseInt(sArray[6]) == 1;
			isTapMoveCard = Integer.parseInt(sArray[7]) == 1;
			isAutoEndMoveDblTap = Integer.parseInt(sArray[8]) == 1;
			isAutoEndMoveBtn = Integer.parseInt(sArray[9]) == 1;

			animationSpeed = Integer.parseInt(sArray[10]);
			isOnlyManualToHeap = Integer.parseInt(sArray[11]) == 1;

			isSound = Integer.parseInt(sArray[12]) == 1;
			isMusic = Integer.parseInt(sArray[13]) == 1;
			isTakeEqually = Integer.parseInt(sArray[14]) == 1;
			isVisibleCompsCards = Integer.parseInt(sArray[15]) == 1;
			isMoveMoreCardButton = Integer.parseInt(sArray[16]) == 1;
			isNextGameBeginsIncGamer = Integer.parseInt(sArray[17]) == 1;
			isShowLoserCards = Integer.parseInt(sArray[18]) == 1;

			isInterfaceButtonsLeft = Integer.parseInt(sArray[19]) == 1;
			isInterfaceButtonsLeftMargin = Integer.parseInt(sArray[20]) == 1;
			isInterfaceButtonsRight = Integer.parseInt(sArray[21]) == 1;
			isDeckOnRight = Integer.parseInt(sArray[22]) == 1;

			isPassingTrump = Integer.parseInt(sArray[23]) == 1;
			isPassingLeftTwoGamers = Integer.parseInt(sArray[24]) == 1;
			isPassingFirstTurn = Integer.parseInt(sArray[25]) == 1;

			// A stored speed of 0 is replaced by the default speed of 5.
			if (animationSpeed == 0)
				animationSpeed = 5;

			// out-of-range indexes throw here and fall back to defaults
			String cards = CARDS[cardsIndex];
			String shirts = SHIRTS[shirtsIndex];
			String tables = TABLES[tablesIndex];
		} catch (Exception e) {
			setDefaultSettings();
		}
	}

	/**
	 * Writes "rateApp:[value]" and replaces the whole file. loadRateApp reads it back through
	 * ParseUI.parseBlockInt.
	 */
	private void saveRateApp() {
		String str = String.format("rateApp:[%s]\n", rateApp.get());
		Gdx.files.local(RATECFG).writeString(str, false);
	}

	/**
	 * Defaults for a first launch or an unreadable settings file. They are not written back here,
	 * so settings.txt stays unchanged until saveSettings runs.
	 */
	private void setDefaultSettings() {
		cardsIndex = 0;
		shirtsIndex = 0;
		tablesIndex = 0;

		isSound = true;
		isMusic = true;
		isTakeEqually = false;
		isVisibleCompsCards = true;

		isUnavailCards = false;
		isUnavailCardsComputer = false;
		isRestCards = true;
		isLegendsCards = true;

		isTapMoveCard = true;
		isAutoEndMoveDblTap = false;
		isAutoEndMoveBtn = true;
		isOnlyManualToHeap = false;
		isMoveMoreCardButton = true;
		isNextGameBeginsIncGamer = true;
		isShowLoserCards = true;

		isInterfaceButtonsLeft = true;
		isInterfaceButtonsLeftMargin = false;
		isInterfaceButtonsRight = false;
		isDeckOnRight = false;

		animationSpeed = 5;

		isPassingTrump = true;
		isPassingLeftTwoGamers = true;
		isPassingFirstTurn = true;
	}

	@Override
	public void create() {
		// Set before loadLanguage, so a lang.txt without the isEnglish entry leaves English
		// selected.
		isEnglish = true;    // player language eng or rus
		// Must run before GameUI.setScreenSize, which reads the adjusted PlayCards.SCREEN_WIDTH
		// and SCREEN_HEIGHT.
		setScreenParams();

		GameUI.setDebug(false);
		ParseUI.setDebug(false);
		MyUI.setDebug(false);
		GameUI.setScreenSize(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);
		loadRateApp();
		loadLanguage();
		loadSettings();
		// Must follow loadLanguage, because the JSON section it picks depends on isEnglish.
		loadLanguageContent();
		incrementRateApp();
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		scrMainMenu.create();
		setScreen(scrMainMenu);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	String getLanguage() {
		return isEnglish ? "eng/" : "rus/";
	}

	String getLanguageName() {
		return isEnglish ? "EN" : "RU";
	}

	/**
	 * Returns a key into the language map. Every platform except iOS gets the Android message key.
	 */
	String getRateMessage() {
		if (GameUI.isAndroidApp())
			return "lbRateMessageAndr";
		else if (GameUI.isIosApp())
			return "lbRateMessageIos";
		else
			return "lbRateMessageAndr";
	}

	/**
	 * On Android, returns the store page in the player's language. Every other platform gets the
	 * same fixed string. getUriSolitaires and getUriThousand choose their links the same way.
	 */
	String getUriApp() {
		if (GameUI.isAndroidApp()) {
			if (isEnglish)
				return URI_APP_ANDR_EN;
			else
				return URI_APP_ANDR_RU;
		} else
			return "cardgames.example";
	}

	String getUriSolitaires() {
		if (GameUI.isAndroidApp()) {
			if (isEnglish)
				return URI_SOLITAIRES_ANDR_EN;
			else
				return URI_SOLITAIRES_ANDR_RU;
		} else
			return "cardgames.example";
	}

	String getUriThousand() {
		if (GameUI.isAndroidApp()) {
			if (isEnglish)
				return URI_THOUSAND_ANDR_EN;
			else
				return URI_THOUSAND_ANDR_RU;
		} else
			return "cardgames.example";
	}

	String getVersion() {
		return version;
	}

	/**
	 * Rebuilds the string map from the "english" or "russian" section of the bundled
	 * languages.json and passes it to GameUI. An array entry stores its first element under its
	 * name and its second under name + "_scale". For example, title: ["Menu", "0.8"] gives title
	 * to "Menu" and title_scale to "0.8". Array entries therefore need at least two elements. Any
	 * other entry is stored as its string value.
	 */
	void loadLanguageContent() {
		language = new HashMap<>();
		JsonReader json = new JsonReader();
		JsonValue base = json.parse(Gdx.files.internal("languages.json"));
		JsonValue temp = base.get(isEnglish ? "english" : "russian");

		for (JsonValue lb = temp.child; lb != null; lb = lb.next) {
			if (lb.isArray()) {
				String[] strings = lb.asStringArray();
				language.put(lb.name, strings[0]);
				language.put(lb.name + "_scale", strings[1]);
			} else {
				language.put(lb.name, lb.asString());
			}
		}
		GameUI.setLanguageHashMap(language);
	}

	/**
	 * Stops the counter through CircularIndex.stop and saves it, so the stopped state carries over
	 * to later launches.
	 */
	void notShowRateApp() {
		rateApp.stop();
		saveRateApp();
	}

	/**
	 * Builds and creates a new menu screen but does not display it; showMainMenu switches to it.
	 * An exception during create() is only logged.
	 */
	void recreateMainMenu() {
		debug.write("recreateMainMenu()");
		try {
			scrMainMenu = new MainMenuScreen(this);
			scrMainMenu.create();
			debug.write("    recreateMainMenu(), after .create()");
		} catch (Exception e) {
			debug.write("    recreateMainMenu(), Exception:" + e.toString());
		}
	}

	@Override
	public void render() {
		// Game.render forwards rendering to the current screen, so screens stop drawing without
		// this call.
		super.render();// important!
	}

	/**
	 * Writes the exact format that loadLanguage parses, for example "isEnglish:true;".
	 */
	void saveLanguage() {
		String str = "isEnglish:" + isEnglish + ";";
		Gdx.files.local(LANGCFG).writeString(str, false);
	}

	/**
	 * Fields must stay in the order loadSettings reads them. Booleans are written as 1 or 0, and
	 * animationSpeed as its number.
	 */
	void saveSettings() {
		String str = cardsIndex + "," + shirtsIndex + "," + tablesIndex + ","
				+ (isUnavailCards ? 1 : 0) + "," + (isUnavailCardsComputer ? 1 : 0) + ","
				+ (isRestCards ? 1 : 0) + "," + (isLegendsCards ? 1 : 0) + ","
				+ (isTapMoveCard ? 1 : 0) + "," + (isAutoEndMoveDblTap ? 1 : 0) + ","
				+ (isAutoEndMoveBtn ? 1 : 0) + "," + animationSpeed + "," + (isOnlyManualToHeap ? 1 : 0) + ","
				+ (isSound ? 1 : 0) + "," + (isMusic ? 1 : 0) + "," + (isTakeEqually ? 1 : 0) + ","
				+ (isVisibleCompsCards ? 1 : 0) + "," + (isMoveMoreCardButton ? 1 : 0) + ","
				+ (isNextGameBeginsIncGamer ? 1 : 0) + "," + (isShowLoserCards ? 1 : 0) + ","
				+ (isInterfaceButtonsLeft ? 1 : 0) + "," + (isInterfaceButtonsLeftMargin ? 1 : 0) + ","
				+ (isInterfaceButtonsRight ? 1 : 0) + "," + (isDeckOnRight ? 1 : 0) + ","
				+ (isPassingTrump ? 1 : 0) + "," + (isPassingLeftTwoGamers ? 1 : 0) + ","
				+ (isPassingFirstTurn ? 1 : 0);

		Gdx.files.local(FILECFG).writeString(str, false);
	}

	/**
	 * Fits the design size to the device aspect ratio through GameUI, then derives the margins
	 * from the result. Example: at 1920x1080 the ratio is about 1.78, below 1.8, so MARGINX = 1920
	 * * 1.78 / 100, about 34. At 2000x1000 the ratio is 2.0, so MARGINX = 2000 * 4 / 100 = 80, or
	 * 104 on iOS. MARGINY is always 2% of the height.
	 */
	void setScreenParams() {
		Vector2 newScreen = GameUI.aspectRatioScreen(new Vector2(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT));
		PlayCards.SCREEN_WIDTH = (int) newScreen.x;
		PlayCards.SCREEN_HEIGHT = (int) newScreen.y;

		float SCREEN_ASR = (float) PlayCards.SCREEN_WIDTH / PlayCards.SCREEN_HEIGHT;

		if (SCREEN_ASR >= 1.8f) {
			if (GameUI.isIosApp()) {
				PlayCards.MARGINX = PlayCards.SCREEN_WIDTH * ((SCREEN_ASR * SCREEN_ASR * 1.3f) / 100);
			} else {
				PlayCards.MARGINX = PlayCards.SCREEN_WIDTH * ((SCREEN_ASR * SCREEN_ASR) / 100);
			}
		} else {
			PlayCards.MARGINX = PlayCards.SCREEN_WIDTH * (SCREEN_ASR / 100);
		}
		PlayCards.MARGINY = PlayCards.SCREEN_HEIGHT * (2f / 100);

		debug.write("setScreenParams(), " +
						"deviceWidth:%s, deviceHeight:%s, SCREEN_WIDTH:%s, SCREEN_HEIGHT:%s, SCREEN_ASR:%s, MARGINX:%s, MARGINY:%s",
				Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT,
				SCREEN_ASR, PlayCards.MARGINX, PlayCards.MARGINY);
	}

	void showMainMenu() {
		debug.write("showMainMenu()");
		// setScreen runs through Gdx.app.postRunnable, so the screen switch happens on the libGDX
		// application thread. The new thread only posts the runnable.
		new Thread(() -> Gdx.app.postRunnable(() -> {
			try {
				setScreen(scrMainMenu);
				debug.write("    showMainMenu(), after setScreen");
			} catch (Exception e) {
				debug.write("    showMainMenu(), Exception:" + e.toString());
			}
		})).start();
	}
}
