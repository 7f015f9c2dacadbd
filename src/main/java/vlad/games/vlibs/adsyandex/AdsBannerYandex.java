/*
 * Wraps a Yandex BannerAdView in its own RelativeLayout and drives it through messages that show,
 * hide, prepare (load) or destroy it. init must run before anything else; when visible is set it
 * builds the view, picks its size and installs a listener that sets the shared prepared flag on
 * load, or clears it and asks the AdsContainer to prepare again on failure. requestNew loads only
 * while nothing is prepared and keeps the banner hidden until a show message arrives. The size is
 * either the full screen width or a fixed 320 dp, and either path also writes the pixel width into
 * the caller's adParams.
 */
package vlad.games.vlibs.adsyandex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsConsentBase;
import vlad.games.vlibs.adsbase.AdsContainer;

public class AdsBannerYandex extends AdBase
{
    //region Константы

    /**
     * Если баннер по высоте получается больше 15.1% экрана, то использовать стандартный размер баннера
     */
    private static final float MAX_HEIGHT_PERCENT = 0.151f;

    /**
     * Width in dp for the fallback banner, used both as the sticky banner width and, converted to
     * pixels, as the layout width.
     */
    private static final int DEFAULT_WIDTH = 320;

    private final static String TAG = "--DEBUG-- AdsBannerYandex";

    //endregion

    //region Поля --> Публичные

    public enum BannerSize
    {
        BANNER_320x50,
        ADAPTIVE_BANNER
    }

    //endregion

    //region Поля --> Приватные / защищённые

    private final BannerSize bannerSize;
    /**
     * Supplied by the caller and changed in place: init overwrites its width through getBannerSize
     * before the banner is added with it.
     */
    private final RelativeLayout.LayoutParams adParams;
    /**
     * Both views stay null unless init ran with visible set, which is why show, hide and destroy
     * check them first.
     */
    private BannerAdView adView;
    private RelativeLayout adContainer;

    //endregion

    //region Конструкторы

    public AdsBannerYandex(boolean debugEnabled, String sid, int requestTimeout, boolean visible, BannerSize bannerSize, RelativeLayout.LayoutParams adParams, AdsConsentBase adsConsent)
    {
        super(debugEnabled, TAG, sid, requestTimeout, visible, adsConsent);

        this.adView = null;
        this.bannerSize = bannerSize;
        this.adParams = adParams;
        this.adContainer = null;
    }

    //endregion

    //region Методы --> Публичные

    public void handleMessage(Message msg)
    {
        // Message codes not listed here are ignored. Show and hide switch both the banner and its
        // container, and GONE also frees the layout space the banner would take.
        switch (msg.what)
        {
            case CMD_SHOW:
                if (adView != null)
                {
                    debug.write("handleMessage(), CMD_SHOW");

                    adView.setVisibility(View.VISIBLE);

                    if (adContainer != null)
                        adContainer.setVisibility(View.VISIBLE);
                }
                break;

            case CMD_HIDE:
                if (adView != null)
                {
                    debug.write("handleMessage(), CMD_HIDE");

                    adView.setVisibility(View.GONE);

                    if (adContainer != null)
                        adContainer.setVisibility(View.GONE);
                }
                break;

            case CMD_PREPARE:
                debug.write("handleMessage(), CMD_PREPARE");

                requestNew();

                break;

            case CMD_DESTROY:
                debug.write("handleMessage(), CMD_DESTROY");

                // Only the banner view is destroyed; the container stays in whatever layout holds
                // it.
                if (adView != null)
                    adView.destroy();

                break;
        }
    }

    public RelativeLayout getAdView()
    {
        // Before init, or when visible is false, each call returns a new empty RelativeLayout, so
        // callers can always add the result to a layout without a null check.
        return adContainer == null ? new RelativeLayout(context) : adContainer;
    }

    //endregion

    //region Методы --> Приватные / защищённые

    @Override
    public void init(AdsContainer container, Context context, Activity activity)
    {
        super.init(container, context, activity);

        if (visible)
        {
            adView = new BannerAdView(this.context);

            // The size must be chosen before addView, because getBannerSize sets adParams.width,
            // which the container uses for the banner.
            AdSize adSize = getBannerSize();

            adView.setAdUnitId(sid);
            adView.setAdSize(adSize);
            // The banner starts hidden and appears only on a show message, even once loaded.
            adView.setVisibility(View.GONE);
            adView.setBackgroundColor(Color.TRANSPARENT);

            adContainer = new RelativeLayout(context);

            adContainer.addView(adView, adParams);

            // настройка слушателя событий загрузки и другого через колбэки
            adView.setBannerAdEventListener(new BannerAdEventListener()
            {
                @Override
                public void onAdLoaded()
                {
                    debug.write("onAdLoaded()");

                    // With prepared set, requestNew skips further loads until a failure clears it.
                    prepared = true;
                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError)
                {
                    debug.write("onAdFailedToLoad(), errorCode:%s", adRequestError.toString());

                    // Clearing the flag lets the next requestNew try again, and the container
                    // decides when to prepare once more.
                    prepared = false;

                    if (container != null)
                        container.prepareWhenFailed();
                }

                @Override
                public void onAdClicked()
                {
                    debug.write("onAdClicked()");
                }

                @Override
                public void onLeftApplication()
                {
                    debug.write("onLeftApplication()");
                }

                @Override
                public void onReturnedToApplication()
                {
                    debug.write("onReturnedToApplication()");
                }

                @Override
                public void onImpression(ImpressionData impressionData)
                {
                    debug.write("onImpression(), показ засчитан!!!");
                }
            });
        }
    }

    //region Методы --> Приватные

    /**
     * Получить размер баннера в зависимости от настройки bannerSize
     * @return размер баннера
    */
    private AdSize getBannerSize()
    {
        switch (bannerSize)
        {
            case ADAPTIVE_BANNER:
                return calculateAdaptiveBanner();
            case BANNER_320x50:
            default:
                return defaultBanner();
        }
    }

    /**
     * Example at density 2.0: adParams.width becomes 640 px, and the banner is a sticky banner 320
     * dp wide.
     */
    private AdSize defaultBanner()
    {
        adParams.width = calculateDpToPx(DEFAULT_WIDTH);

        return AdSize.stickySize(DEFAULT_WIDTH);
    }

    private AdSize calculateAdaptiveBanner()
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // Truncating cast: for 1080 px at density 2.625 the width is 411.43 dp, which becomes 411
        // dp.
        int widthDensity = (int) (widthPixels / density);

        // Converting back also truncates: 411 dp times 2.625 is 1078.875, so the layout width is
        // 1078 px, a little under the screen width.
        adParams.width = calculateDpToPx(widthDensity);

        AdSize adSize = AdSize.stickySize(widthDensity);
        float heightBanner = adSize.getHeightInPixels(context);
        // Height cap in pixels: on a 2340 px tall screen it is 2340 × 0.151 ≈ 353 px.
        float maxHeight = displayMetrics.heightPixels * MAX_HEIGHT_PERCENT;

        debug.write("   calculateAdaptiveBanner(), width:%s, density:%s, dpWidth:%s, heightBanner:%s, maxHeight:%s,",
                widthPixels, density, widthDensity, heightBanner, maxHeight);

        // A banner taller than the cap falls back to the 320 dp banner, and defaultBanner
        // overwrites the adaptive width already written to adParams.
        if (heightBanner > maxHeight)
        {
            debug.write("   calculateAdaptiveBanner(), switched to AdSize.BANNER_320x50...");

            return defaultBanner();
        }
        else
        {
            return adSize;
        }
    }

    private int calculateDpToPx(int dp)
    {
        // applyDimension multiplies dp by the display density; the cast drops the fraction, so 411
        // dp at 2.625 gives 1078 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void requestNew()
    {
        // A load starts only when the banner is visible, no ad is prepared yet and isTimeRequest()
        // returns true; otherwise the call does nothing.
        if (visible)
        {
            if (!prepared)
            {
                if (isTimeRequest())
                {
                    debug.write("requestNew()");

                    // настройка запроса
                    AdRequest requestAd = new AdRequest.Builder().build();

                    // запрос объявления
                    adView.loadAd(requestAd);

                    // Hiding right after the request keeps a freshly loaded banner invisible until
                    // the next show message.
                    if (adView != null)
                        adView.setVisibility(View.GONE);

                    if (adContainer != null)
                        adContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    //endregion

}
