package vlad.games.vlibs.adsbase;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import vlad.games.vlibs.debugandroid.DebugAndroid;

public abstract class AdBase
{
    //region Поля --> Публичные

    public static final int CMD_HIDE = 0;
    public static final int CMD_SHOW = 1;
    public static final int CMD_PREPARE = 2;
    public static final int CMD_PAUSE = 3;
    public static final int CMD_RESUME = 4;
    public static final int CMD_DESTROY = 5;

    public final String sid;
    public final boolean visible;

    public DebugAndroid debug;

    public Context context;
    public Activity activity;

    //endregion

    //region Поля --> Приватные / защищённые

    private final AdsConsentBase adsConsent;
    protected AdsContainer container;
    private IncomingHandler handler;

    private final int requestTimeout;
    protected boolean prepared;

    private long lastTimeRequest;

    //endregion

    //region Конструкторы

    public AdBase(boolean debugEnabled, String tag, String sid, int requestTimeout, boolean visible, AdsConsentBase adsConsent)
    {
        this.context = null;
        this.sid = sid;
        this.visible = visible;
        this.lastTimeRequest = 0;
        this.requestTimeout = requestTimeout * 1000; // в миллисекундах
        this.prepared = false;
        this.adsConsent = adsConsent;
        this.handler = new IncomingHandler(this);
        this.container = null;

        this.debug = new DebugAndroid(debugEnabled, tag);
    }

    //endregion

    //region Методы --> Публичные

    /**
     * Инициализация контейнера совместно с приложением (контекст), вызывается из AdsContainer.init()
     */
    public void init(AdsContainer container, Context context, Activity activity)
    {
        this.container = container;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Проверка, что запрос сейчас можно делать. Защита от того, чтобы не надоедать системе постоянными запросами
     * @return true - можно запрос делать, false - нельзя
     */
    public boolean isTimeRequest()
    {
        long curTime = System.currentTimeMillis();

        if (curTime - lastTimeRequest > requestTimeout)
        {
            lastTimeRequest = curTime;
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Включить и выключить звуки девайса.
     * @param mute true - включить, false - выключить, т.е. mute
     */
    public void muteSound(boolean mute)
    {
        try
        {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null)
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
        }
        catch (Exception ignore)
        {
        }
    }

    /**
     * Получить состояние рекламы: показывать (персональная) или не показывать (неперсональная).
     * @return true - показывать НЕперсональные данные, false - показывать персональные данные.
     * Переменная назвается - npa (non-personalized)
     */
    public boolean isNpa()
    {
        return adsConsent != null ? adsConsent.isNpa() : true;
    }

    /**
     * Готов ли блок показываться, т.е. с ним не надо ничего дальше делать, нужно только показать пользователю
     * @return true - готов показываться, false - его нужно запросить
     */
    boolean getPrepared() { return prepared; }

    //endregion

    //region Методы --> Приватные / защищённые

    // Приём сообщений
    public static class IncomingHandler extends Handler
    {
        private final WeakReference<AdBase> mService;

        IncomingHandler(AdBase service)
        {
            super(Looper.getMainLooper());
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg)
        {
            AdBase service = mService.get();

            if (service != null)
                service.handleMessage(msg);
        }
    }

    abstract public void handleMessage(Message msg);

    abstract public void requestNew();

    void destroy()
    {
        if (handler != null)
            handler.sendEmptyMessage(CMD_DESTROY);

        handler = null;
    }

    void show()
    {
        if (handler != null && visible)
            handler.sendEmptyMessage(CMD_SHOW);
    }

    void hide()
    {
        if (handler != null && visible)
            handler.sendEmptyMessage(CMD_HIDE);
    }

    void prepare()
    {
        if (handler != null && visible)
            handler.sendEmptyMessage(CMD_PREPARE);
    }

    void pause()
    {
        if (handler != null && visible)
            handler.sendEmptyMessage(CMD_PAUSE);
    }

    void resume()
    {
        if (handler != null && visible)
            handler.sendEmptyMessage(CMD_RESUME);
    }

    //endregion
}
