/*
 * Drives the Android launcher under Robolectric through the calls the game makes: banners, an ad
 * cascade, interstitials that hand back to the main menu, stored consent, queued analytics events,
 * locale, quitting and the debug e-mail. Each test builds a fresh activity with start(). idle()
 * then runs what the launcher posted to the main looper, and awaitPosted polls the launcher's
 * runnables list, which is filled from the game's side. field() reads private fields by
 * reflection, so the consent test can reach the banner list inside the launcher.
 */
package vlad.games.durakmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

import vlad.games.vlibs.ads.AdmobBanner;
import vlad.games.vlibs.ads.AdsConsent;
import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsContainer;
import vlad.games.vlibs.adsyandex.AdsBannerYandex;
import vlad.games.vlibs.myui.DebugGdx;

/** AndroidLauncher started under Robolectric and called as the game calls it, through PlatformInterface. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
	/** libGDX's GL ES 2.0 probe needs EGL, which Robolectric has not; the rest of the game's view is libGDX's own. */
	@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	private static AndroidLauncher start() {
		// setup() takes the activity through create, start, resume and visible, so the layout and
		// the ad views exist before any test step.
		return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	private static void idle() {
		// Runs only the main-looper tasks already due; tasks posted with a delay wait until a test
		// advances the clock with idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for what the game posts from its own thread (showMainMenu) to land in the launcher's runnables. */
	private static void awaitPosted(AndroidLauncher launcher, int count) throws InterruptedException {
		// Polls at most 500 times, 10 ms apart, so about five seconds. The exact assertion
		// afterwards also fails when more runnables arrive than expected.
		for (int i = 0; i < 500 && posted(launcher) < count; i++) Thread.sleep(10);
		assertEquals(count, posted(launcher));
	}

	private static int posted(AndroidLauncher launcher) {
		// libGDX adds to this array under its own lock in postRunnable, so the size is read under
		// the same lock.
		synchronized (launcher.getRunnables()) {
			return launcher.getRunnables().size;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField searches only the runtime class itself, not its superclasses, so the
		// name must be declared on that exact class.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	@Test
	public void bannersArePreparedShownAndHidden() {
		AndroidLauncher launcher = start();
		// The launcher's root layout is the first child of the content frame, and the test treats
		// its second child as the AdMob banner view.
		ViewGroup layout = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		View admob = layout.getChildAt(1);

		launcher.prepareBanner();
		// Each idle lets anything the call posted to the UI thread run before the next step or
		// visibility check.
		idle();
		launcher.showBanner();
		idle();
		assertEquals(View.VISIBLE, admob.getVisibility());

		launcher.hideBanner();
		idle();
		assertEquals(View.GONE, admob.getVisibility());
	}

	@Test
	public void failedLoadPassesOnToTheNextInTheCascade() {
		AndroidLauncher launcher = start();
		AdsConsent consent = new AdsConsent(false, false, new String[0], new String[0], "");
		consent.init(launcher);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
		// The AdMob banner gets an empty unit id, the case the test expects to fail to load. The
		// Yandex banner gets the demo id.
		AdmobBanner admob = new AdmobBanner(true, "", 0, false, AdmobBanner.BannerSize.BANNER, params, consent);
		AdsBannerYandex yandex = new AdsBannerYandex(false, "demo-banner-yandex", 0, true,
				AdsBannerYandex.BannerSize.BANNER_320x50, new RelativeLayout.LayoutParams(params), consent);
		// A CASCADE container tries its banners in the order added: AdMob first, then Yandex.
		AdsContainer banners = new AdsContainer(false, AdsContainer.TypeContainer.CASCADE, 0, 60, null);
		banners.add(admob);
		banners.add(yandex);
		banners.init(launcher, launcher);

		banners.prepare();
		idle();
		banners.show();
		idle();

		// After prepare and show, the failed AdMob view stays gone and the next one in the
		// cascade, Yandex, is the banner shown.
		assertEquals(View.GONE, admob.getAdView().getVisibility());
		assertEquals(View.VISIBLE, yandex.getAdView().getVisibility());
	}

	@Test
	public void interstitialHandsOnToTheMainMenuAfterItClosesOrAtOnceWhenTooSoon() throws InterruptedException {
		AndroidLauncher launcher = start();
		launcher.prepareInterstitial();
		idle();
		launcher.showInterstitial();
		// The sleep gives the game's side time to post. Nothing may arrive while the interstitial
		// is still open.
		Thread.sleep(200);
		assertEquals("not before it closes", 0, posted(launcher));
		// Idling lets the interstitial close, and only then is the main-menu runnable posted.
		idle();
		awaitPosted(launcher, 1);

		launcher.prepareInterstitial();
		idle();
		// Showing again straight after one closed is too soon, so the runnable arrives with no
		// idle in between. The count reaches 2.
		launcher.showInterstitial();
		awaitPosted(launcher, 2);
	}

	@Test
	public void storedConsentDecidesNonPersonalisedAds() throws ReflectiveOperationException {
		// On the first start no status is stored, so the form is asked. It declines and leaves
		// NON_PERSONALIZED in the shared ConsentInformation, and the AdMob banner is built
		// non-personalised.
		assertTrue("an unknown status asks the form, which declines", admobNpa(start()));
		ConsentInformation information = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(ConsentStatus.NON_PERSONALIZED, information.getConsentStatus());

		// The stored status outlives the activity, so the next start reads PERSONALIZED and builds
		// a personalised banner.
		information.setConsentStatus(ConsentStatus.PERSONALIZED);
		assertFalse(admobNpa(start()));
	}

	private static boolean admobNpa(AndroidLauncher launcher) throws ReflectiveOperationException {
		// The launcher's banner container keeps its ads in adsList. Index 0 is the AdMob banner,
		// the first one added.
		List<AdBase> banners = field(field(launcher, "banners"), "adsList");
		return banners.get(0).isNpa();
	}

	@Test
	public void analyticsEventsAreSentOneByOneTwoSecondsApart() {
		AndroidLauncher launcher = start();
		// Clears the logs from startup so that only events sent in this test are counted.
		ShadowLog.clear();

		launcher.sendEventQueue("A_action", "first");
		launcher.sendEventQueue("A_language", "EN");
		// At 1.9 s nothing has been logged. At 2.1 s only the first event has gone, and two
		// seconds after that the second. So queued events go one at a time, each two seconds after
		// the one before.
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
	public void englishFollowsTheLocale() {
		assertTrue(start().isEnglish());
		// setQualifiers changes the configuration for activities built afterwards, so the second
		// start sees a Russian locale.
		RuntimeEnvironment.setQualifiers("ru");
		assertFalse(start().isEnglish());
	}

	@Test
	@SuppressWarnings("removal")
	public void quitFinishesTheActivity() {
		AndroidLauncher launcher = start();
		SecurityManager previous = System.getSecurityManager();
		// quitApp ends in System.exit. This manager turns the exit into a SecurityException so the
		// test JVM keeps running, and the empty checkPermission lets every other check pass,
		// including restoring the previous manager.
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
			assertThrows(SecurityException.class, launcher::quitApp);
		} finally {
			System.setSecurityManager(previous);
		}
		// Still true after the exit was stopped, which shows finish() ran before the exit call.
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void debugEmailSharesTheCopiedSessionFile() throws Exception {
		AndroidLauncher launcher = start();
		// The file name comes from DebugGdx, so it matches the name the launcher looks for.
		String filename = new DebugGdx(false, "test").getFilename();
		Files.write(new File(launcher.getFilesDir(), filename).toPath(), "session".getBytes(StandardCharsets.UTF_8));

		// The launcher copies the session file into the external Downloads directory and shares it
		// through a chooser wrapping a SEND intent. The content URI maps that directory under the
		// provider's downloads path.
		launcher.sendDebugEmail(filename);

		File copied = new File(launcher.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename);
		assertEquals("session", new String(Files.readAllBytes(copied.toPath()), StandardCharsets.UTF_8));
		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://vlad.games.durakmini.provider/downloads/" + filename, stream.toString());

		// A file that is not there starts no activity.
		launcher.sendDebugEmail("missing.txt");
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
