/*
 * Android entry point that wires platform services around the libGDX game. onCreate sets up the
 * helper, analytics and consent for two ad networks. It then builds two cascade AdsContainers,
 * banners and interstitials, each given an AdMob unit first and a Yandex unit second. Only after
 * that does it create the game and layer the game view with both banner views. The activity
 * implements PlatformInterface, so the game drives ads, analytics, language checks, quitting and
 * debug mail through the methods at the end, which delegate to these objects; lifecycle callbacks
 * forward pause, resume and destroy to both containers.
 */
package vlad.games.durakmini;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import vlad.games.vlibs.ads.AdmobBanner;
import vlad.games.vlibs.ads.AdmobInterstitial;
import vlad.games.vlibs.ads.AdsConsent;
import vlad.games.vlibs.adsbase.AdsContainer;
import vlad.games.vlibs.adsyandex.AdsBannerYandex;
import vlad.games.vlibs.adsyandex.AdsConsentYandex;
import vlad.games.vlibs.adsyandex.AdsInterstitialYandex;
import vlad.games.vlibs.debugandroid.DebugAndroid;
import vlad.games.vlibs.fanalytics.FAnalytics;
import vlad.games.vlibs.myandroid.MyAndroid;

public class AndroidLauncher extends AndroidApplication implements PlatformInterface {
	private static final String TAG = "--DEBUG-- AndroidLauncher";
	/**
	 * Follows the build type and is handed to every helper below, so a release build runs all of
	 * them with DEBUG false.
	 */
	private static final boolean DEBUG = BuildConfig.DEBUG;

	// the ad networks' published test units
	private static final String ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
	private static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
	private static final String YANDEX_BANNER_ID = "demo-banner-yandex";
	private static final String YANDEX_INTERSTITIAL_ID = "demo-interstitial-yandex";
	private static final String[] PUBLISHER_IDS = {"pub-3940256099942544"};
	private static final String[] TEST_DEVICES = {};
	/**
	 * Built from the application id, so the privacy link always points at this package's Play
	 * Store page.
	 */
	private static final String PRIVACY_URL = "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;
	private static final String DEBUG_EMAIL = "";

	private static final int REQUEST_TIMEOUT = 30;
	private static final int BANNER_SHOW_TIMEOUT = 0;
	private static final int INTERSTITIAL_SHOW_TIMEOUT = 60;
	private static final int ERROR_NETWORK_TIMEOUT = 60;

	/**
	 * Created with the instance rather than in onCreate, so the first line of onCreate can already
	 * log through it.
	 */
	private final DebugAndroid debug = new DebugAndroid(DEBUG, TAG);

	private MyAndroid myAndroid;
	private FAnalytics analytics;
	private AdsContainer banners;
	private AdsContainer interstitials;
	private DurakThrowGame game;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		debug.write("onCreate()");

		myAndroid = new MyAndroid(DEBUG);
		myAndroid.init(this, this);

		analytics = new FAnalytics(DEBUG);
		analytics.init(this);

		// Each consent object is initialised, together with its network's mobile ads, before any
		// ad unit that takes it is built; both get the same test devices and privacy URL.
		AdsConsent consentAdmob = new AdsConsent(DEBUG, false, TEST_DEVICES, PUBLISHER_IDS, PRIVACY_URL);
		consentAdmob.init(this);
		consentAdmob.initMobileAds(this);
		AdsConsentYandex consentYandex = new AdsConsentYandex(DEBUG, false, TEST_DEVICES, PRIVACY_URL);
		consentYandex.init(this);
		consentYandex.initMobileAds(this);

		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Wrap-content params pinned to the bottom centre; both banners are built with this
		// placement.
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		AdmobBanner admobBanner = new AdmobBanner(true, ADMOB_BANNER_ID, REQUEST_TIMEOUT, DEBUG,
				AdmobBanner.BannerSize.ADAPTIVE_BANNER, bannerParams, consentAdmob);
		AdsBannerYandex yandexBanner = new AdsBannerYandex(DEBUG, YANDEX_BANNER_ID, REQUEST_TIMEOUT, true,
				AdsBannerYandex.BannerSize.ADAPTIVE_BANNER, new RelativeLayout.LayoutParams(bannerParams), consentYandex);
		// Banners get no callback (null), while the interstitial container below is given one.
		banners = new AdsContainer(DEBUG, AdsContainer.TypeContainer.CASCADE, BANNER_SHOW_TIMEOUT, ERROR_NETWORK_TIMEOUT, null);
		banners.add(admobBanner);
		banners.add(yandexBanner);
		banners.init(this, this);

		interstitials = new AdsContainer(DEBUG, AdsContainer.TypeContainer.CASCADE, INTERSTITIAL_SHOW_TIMEOUT,
				ERROR_NETWORK_TIMEOUT, () -> game.showMainMenu());
		interstitials.add(new AdmobInterstitial(true, ADMOB_INTERSTITIAL_ID, REQUEST_TIMEOUT, DEBUG, consentAdmob));
		interstitials.add(new AdsInterstitialYandex(DEBUG, YANDEX_INTERSTITIAL_ID, REQUEST_TIMEOUT, true, consentYandex));
		interstitials.init(this, this);

		game = new DurakThrowGame(this, BuildConfig.VERSION_NAME, true);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// initializeForView returns the game's view instead of making it the content view, so it
		// can be stacked with the ad views in one layout.
		View gameView = initializeForView(game, config);

		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams fill = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Children added later draw above earlier ones, so both banner views sit over the game
		// view.
		layout.addView(gameView, fill);
		layout.addView(admobBanner.getAdView(), fill);
		layout.addView(yandexBanner.getAdView(), fill);
		setContentView(layout);
	}

	@Override
	protected void onPause() {
		// Containers pause before the activity does and resume after it, mirroring each other;
		// onDestroy likewise tears them down before calling super.
		banners.pause();
		interstitials.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		banners.resume();
		interstitials.resume();
	}

	@Override
	protected void onDestroy() {
		banners.destroy();
		interstitials.destroy();
		super.onDestroy();
	}

	// <PlatformInterface>
	@Override
	public void hideBanner() {
		banners.hide();
	}

	@Override
	public boolean isEnglish() {
		return myAndroid.isEnglish();
	}

	@Override
	public void prepareBanner() {
		banners.prepare();
	}

	@Override
	public void prepareInterstitial() {
		interstitials.prepare();
	}

	@Override
	public void quitApp() {
		myAndroid.quitApp();
	}

	@Override
	public void sendDebugEmail(String filename) {
		// The subject carries the version name, so each mailed session shows which build produced
		// it.
		debug.sendDebugEmail(this, BuildConfig.APPLICATION_ID, filename, DEBUG_EMAIL,
				"Durak Mini " + BuildConfig.VERSION_NAME + ": debug session", "The debug session is attached.");
	}

	@Override
	public void sendEventQueue(final String title, final String action) {
		// The title goes in as both of the first two arguments.
		analytics.sendEventQueue(title, title, action);
	}

	@Override
	public void showBanner() {
		banners.show();
	}

	@Override
	public void showInterstitial() {
		interstitials.show();
	}
	// </PlatformInterface>
}
