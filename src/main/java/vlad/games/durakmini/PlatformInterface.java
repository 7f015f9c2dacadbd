/*
 * Services the game asks of the host platform: banner and interstitial ads, a language check,
 * quitting, debug email and analytics events, whose parameter keys are these constants.
 */
package vlad.games.durakmini;

interface PlatformInterface {
	String EVENT_TITLE = "A_title";
	String EVENT_ACTION = "A_action";
	String EVENT_GAMETYPE = "A_game_type";
	String EVENT_LANG = "A_language";

	void hideBanner();

	boolean isEnglish();

	void prepareBanner();

	void prepareInterstitial();

	void quitApp();

	void sendDebugEmail(String subject);

	void sendEventQueue(final String title, final String action);

	void showBanner();

	void showInterstitial();
}
