package vlad.games.vlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

import vlad.games.vlibs.ads.AdmobBanner;
import vlad.games.vlibs.ads.AdmobInterstitial;
import vlad.games.vlibs.ads.AdsConsent;
import vlad.games.vlibs.adsbase.AdsContainer;
import vlad.games.vlibs.adsyandex.AdsBannerYandex;
import vlad.games.vlibs.adsyandex.AdsInterstitialYandex;
import vlad.games.vlibs.debugandroid.DebugAndroid;
import vlad.games.vlibs.fanalytics.FAnalytics;
import vlad.games.vlibs.myandroid.MyAndroid;

/** The Android parts as AndroidLauncher joins them, on an Activity of Robolectric's. */
@RunWith(RobolectricTestRunner.class)
public class AndroidPartsTest {
	private static final String[] PUBLISHER_IDS = {"pub-3940256099942544"};
	private static final String PRIVACY_URL = "https://example.com/privacy";

	private Activity activity;
	private AdsConsent consent;
	private int closed;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		consent = new AdsConsent(false, false, new String[0], PUBLISHER_IDS, PRIVACY_URL);
		consent.init(activity);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AdsContainer interstitials() {
		AdsContainer interstitials = new AdsContainer(false, AdsContainer.TypeContainer.CASCADE, 60, 60, () -> closed++);
		interstitials.add(new AdmobInterstitial(true, "admob-interstitial", 0, false, consent));
		interstitials.add(new AdsInterstitialYandex(false, "demo-interstitial-yandex", 0, true, consent));
		interstitials.init(activity, activity);
		return interstitials;
	}

	@Test
	public void bannerIsPreparedShownAndHidden() {
		AdmobBanner admob = new AdmobBanner(true, "admob-banner", 0, false, AdmobBanner.BannerSize.BANNER,
				new RelativeLayout.LayoutParams(0, 0), consent);
		AdsContainer banners = new AdsContainer(false, AdsContainer.TypeContainer.CASCADE, 0, 60, null);
		banners.add(admob);
		banners.init(activity, activity);
		View view = admob.getAdView();

		banners.prepare();
		idle();
		banners.show();
		idle();
		assertEquals(View.VISIBLE, view.getVisibility());

		banners.hide();
		idle();
		assertEquals(View.GONE, view.getVisibility());
	}

	@Test
	public void failedLoadPassesOnToTheNextInTheCascade() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
		AdmobBanner admob = new AdmobBanner(true, "", 0, false, AdmobBanner.BannerSize.BANNER, params, consent);
		AdsBannerYandex yandex = new AdsBannerYandex(false, "demo-banner-yandex", 0, true,
				AdsBannerYandex.BannerSize.BANNER_320x50, new RelativeLayout.LayoutParams(params), consent);
		AdsContainer banners = new AdsContainer(false, AdsContainer.TypeContainer.CASCADE, 0, 60, null);
		banners.add(admob);
		banners.add(yandex);
		banners.init(activity, activity);

		banners.prepare();
		idle();
		banners.show();
		idle();

		assertEquals(View.GONE, admob.getAdView().getVisibility());
		assertEquals(View.VISIBLE, yandex.getAdView().getVisibility());
	}

	@Test
	public void interstitialCallbackRunsAfterItClosesOrWhenItCannotShow() {
		AdsContainer unprepared = interstitials();
		unprepared.show();
		assertEquals("not prepared: at once", 1, closed);

		AdsContainer interstitials = interstitials();
		interstitials.prepare();
		idle();
		interstitials.show();
		assertEquals("shown: not before it closes", 1, closed);
		idle();
		assertEquals(2, closed);

		interstitials.prepare();
		idle();
		interstitials.show();
		assertEquals("too soon: at once", 3, closed);
	}

	@Test
	public void consentDecidesNonPersonalisedAds() {
		assertTrue("an unknown status asks the form, which declines", consent.isNpa());
		ConsentInformation information = ConsentInformation.getInstance(activity);
		assertEquals(ConsentStatus.NON_PERSONALIZED, information.getConsentStatus());

		information.setConsentStatus(ConsentStatus.PERSONALIZED);
		AdsConsent personalized = new AdsConsent(false, false, new String[0], PUBLISHER_IDS, PRIVACY_URL);
		personalized.init(activity);
		AdmobBanner banner = new AdmobBanner(true, "admob-banner", 0, false, AdmobBanner.BannerSize.BANNER,
				new RelativeLayout.LayoutParams(0, 0), personalized);

		assertFalse(personalized.isNpa());
		assertFalse(banner.isNpa());
	}

	@Test
	public void analyticsEventsAreSentOneByOneTwoSecondsApart() {
		FAnalytics analytics = new FAnalytics(false);
		analytics.init(activity);
		ShadowLog.clear();

		analytics.sendEventQueue("A_action", "A_action", "first");
		analytics.sendEventQueue("A_language", "A_language", "EN");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
		assertEquals(1, logs.size());
		assertTrue(logs.get(0).msg.contains("A_action") && logs.get(0).msg.contains("first"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
		assertEquals(2, logs.size());
		assertTrue(logs.get(1).msg.contains("A_language") && logs.get(1).msg.contains("EN"));
	}

	@Test
	@Config(qualifiers = "en")
	public void englishLocaleIsEnglish() {
		MyAndroid myAndroid = new MyAndroid(false);
		myAndroid.init(activity, activity);
		assertTrue(myAndroid.isEnglish());
	}

	@Test
	@Config(qualifiers = "ru")
	public void russianLocaleIsNotEnglish() {
		MyAndroid myAndroid = new MyAndroid(false);
		myAndroid.init(activity, activity);
		assertFalse(myAndroid.isEnglish());
	}

	@Test
	@SuppressWarnings("removal")
	public void quitFinishesTheActivity() {
		MyAndroid myAndroid = new MyAndroid(false);
		myAndroid.init(activity, activity);
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			assertThrows(SecurityException.class, myAndroid::quitApp);
		} finally {
			System.setSecurityManager(previous);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void debugEmailSharesTheCopiedSessionFile() throws Exception {
		DebugAndroid debug = new DebugAndroid(false, "test");
		Files.write(new File(activity.getFilesDir(), "debug_session.txt").toPath(), "session".getBytes(StandardCharsets.UTF_8));

		debug.sendDebugEmail(activity, "vlad.games.durakmini", "debug_session.txt", "dev@example.com", "subject", "text");

		File copied = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "debug_session.txt");
		assertEquals("session", new String(Files.readAllBytes(copied.toPath()), StandardCharsets.UTF_8));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://vlad.games.durakmini.provider/downloads/debug_session.txt", stream.toString());

		debug.sendDebugEmail(activity, "vlad.games.durakmini", "missing.txt", "dev@example.com", "subject", "text");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
