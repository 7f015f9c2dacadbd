package vlad.games.vlibs.adsbase;

import android.content.Context;

import vlad.games.vlibs.debugandroid.DebugAndroid;

public abstract class AdsConsentBase
{
    //region Поля --> Публичные

    public final DebugAndroid debug;

    public Context context;

    public final boolean isDebugEEA;
    public final String[] publisherIds;

    public boolean npa;
    public final String strPrivacyUrl;
    public final String[] testDevices;

    //endregion

    //region Конструкторы

    public AdsConsentBase(boolean debugEnabled, String tag, boolean isDebugEEA, String[] publisherIds, String[] testDevices, String strPrivacyUrl)
    {
        this.debug = new DebugAndroid(debugEnabled, tag);
        this.isDebugEEA = isDebugEEA;
        this.publisherIds = publisherIds;
        this.npa = true;
        this.strPrivacyUrl = strPrivacyUrl;
        this.testDevices = testDevices;
    }

    //endregion

    //region Методы --> Публичные

    abstract public void checkForConsent();

    abstract public void initMobileAds(Context context);

    /**
     * Инициализация контейнера совместно с приложением (контекст), вызывается из приложения
     */
    public void init(Context context)
    {
        this.context = context;

        checkForConsent();
    }

    /**
     * Установить, что реклама - персональная
     */
    public void setPersonalizedAds()
    {
        debug.write("setPersonalizedAds()");

        npa = false;
    }

    /**
     * Установить, что реклама - НЕперсональная
     */
    public void setNonPersonalizedAds()
    {
        debug.write("setNonPersonalizedAds()");

        npa = true;
    }

    /**
     * Получить состояние рекламы: показывать (персональная) или не показывать (неперсональная).
     * @return true - показывать НЕперсональные данные, false - показывать персональные данные.
     * Переменная назвается - npa (non-personalized)
     */
    public boolean isNpa()
    {
        return npa;
    }

    //endregion
}
