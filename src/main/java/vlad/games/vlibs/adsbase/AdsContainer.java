/*
 * Keeps an ordered list of ad units and decides which one to load and show, with every timer
 * running on the main thread. prepare() starts loading: CASCADE always restarts from the first
 * unit, while ROTATOR moves one step forward. A unit whose load fails calls prepareWhenFailed(),
 * which moves to the next unit; once the index runs past the end, the container waits
 * errorNetworkRequestTimeout and then starts again from unit 0. show() displays the current unit
 * only when it is prepared and showTimeout has passed since the last show; otherwise it runs
 * runAfterClose at once. Units are registered with add() and receive their context through init().
 */
package vlad.games.vlibs.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import vlad.games.vlibs.debugandroid.DebugAndroid;

public class AdsContainer
{
    //region Поля --> Публичные

    public static enum TypeContainer
    {
        CASCADE,
        ROTATOR,
    }

    //endregion

    //region Поля --> Приватные / защищённые

    private final static String TAG = "--DEBUG-- AdsContainer";

    private final DebugAndroid debug;

    private final TypeContainer typeContainer;

    private final int showTimeout;
    private final int errorNetworkRequestTimeout;
    private final Runnable runAfterClose;

    /**
     * Starts at 0, so the first show() always passes the timeout check, because the current time
     * minus 0 exceeds any realistic showTimeout.
     */
    private long lastTimeShow;


    private ArrayList<AdBase> adsList;

    /**
     * Position of the unit currently being prepared or shown; it is valid only while
     * isCheckedIndex() holds.
     */
    private int indexAd;
    private Handler timerHandler;
    /**
     * Kept in fields so that removeAllCallbacks() removes the very instances that were posted.
     */
    private final Runnable runPrepareFirstDelayed;
    private final Runnable runPrepareCurrentDelayed;

    //endregion

    //region Конструкторы

    public AdsContainer(boolean debugEnabled, TypeContainer typeContainer, int showTimeout, int errorNetworkRequestTimeout, Runnable runAfterClose)
    {
        this.debug = new DebugAndroid(debugEnabled, TAG);
        this.lastTimeShow = 0;
        this.typeContainer = typeContainer;

        // Seconds are turned into milliseconds, e.g. 30 becomes 30000, to compare with
        // System.currentTimeMillis().
        this.showTimeout = showTimeout * 1000; // в миллисекундах
        this.errorNetworkRequestTimeout = errorNetworkRequestTimeout * 1000;  // в миллисекундах

        this.adsList = new ArrayList<>();
        this.runAfterClose = runAfterClose;

        this.timerHandler = new Handler(Looper.getMainLooper());

        this.runPrepareFirstDelayed = this::prepareFirst;
        this.runPrepareCurrentDelayed = this::prepareAd;

        // ROTATOR starts at -1 so that its first prepareNext() increments the index to unit 0.
        switch (typeContainer)
        {
            case CASCADE:
                indexAd = 0;
                break;
            case ROTATOR:
                indexAd = -1;
                break;
        }
    }

    //endregion

    //region Методы --> Публичные

    public void executeCallback()
    {
        debug.write("executeCallback()");

        if (runAfterClose != null)
        {
            debug.write("   executeCallback(), runAfterClose.run()...");

            runAfterClose.run();
        }
    }

    // Инициировать все Ad и контейнер
    public void init(Context context, Activity activity)
    {
        // Объекты Ads
        for (AdBase adBase : adsList)
        {
            adBase.init(this, context, activity);
        }
    }

    // ЕДИНСТВЕННОЕ мето подготовки контента, используется в контейнере, ВЫЗЫВАЕТСЯ ИЗВНЕ!!!
    public void prepare()
    {
        // In ROTATOR mode with 3 units and indexAd 1, unit 2 is prepared; with indexAd 2 the index
        // becomes 3, which is out of range, so a delayed restart from 0 follows.
        switch (typeContainer)
        {
            case CASCADE:
                prepareFirst();
                break;
            case ROTATOR:
                prepareNext();
                break;
        }
    }

    // Если что-то не загрузится - вызывается только из прееньмка AdBase, поэтому публичный
    public void prepareWhenFailed()
    {
        // Both modes handle a failure the same way, by moving on to the next unit.
        switch (typeContainer)
        {
            case CASCADE:
            case ROTATOR:
                prepareNext();
                break;
        }
    }

    /**
     * Отложенная подготовка контента, начиная с нулевого элемента, через errorNetworkRequestTimeout
     */
    private void prepareFirstDelayed()
    {
        debug.write("prepareFirstDelayed()...");

        // The index is reset right away, so show() and pause() already target unit 0 while the
        // restart is pending.
        indexAd = 0;
        // Clears any earlier pending retry so that only one delayed prepare is queued at a time.
        removeAllCallbacks();
        timerHandler.postDelayed(runPrepareFirstDelayed, errorNetworkRequestTimeout);
    }

    private void prepareCurrentDelayed()
    {
        debug.write("prepareCurrentDelayed(), indexAd:%s", indexAd);

        removeAllCallbacks();
        timerHandler.postDelayed(runPrepareCurrentDelayed, errorNetworkRequestTimeout);
    }

    // 1-й запрос - сразу
    private void prepareFirst()
    {
        debug.write("prepareFirst()");

        indexAd = 0;
        removeAllCallbacks();
        prepareAd();
    }

    private void removeAllCallbacks()
    {
        timerHandler.removeCallbacks(runPrepareFirstDelayed);
        timerHandler.removeCallbacks(runPrepareCurrentDelayed);
    }

    private void prepareNext()
    {
        debug.write("prepareNext()");

        indexAd++;

        if (isCheckedIndex())
        {
            prepareAd();
        }
        else
        {
            debug.write("   prepareNext(), -> prepareFirstDelayed()");

            prepareFirstDelayed();
        }
    }

    private void prepareAd()
    {
        // в контейнере нет элемента с таким индексом - подготовка не выполняется
        if (!isCheckedIndex())
            return;

        debug.write("prepareAd(), indexAd:%s, class:%s", indexAd, adsList.get(indexAd).getClass().getSimpleName());

        adsList.get(indexAd).prepare();
    }

    private boolean isCheckedIndex()
    {
        // With an empty list every index fails this check, so prepareAd() does nothing and show()
        // falls through to the callback.
        return indexAd >= 0 && indexAd < adsList.size();
    }

    public void add(AdBase ad)
    {
        if (ad != null)
            adsList.add(ad);
    }

    // --> Команды от приложения


    public void show()
    {
        debug.write("show()");

        long curTime = System.currentTimeMillis();

        boolean showed = false;

        // With showTimeout 60000, a call 30000 ms after the last show is skipped and goes straight
        // to the callback.
        if (curTime - lastTimeShow > showTimeout)
        {
            if (isCheckedIndex())
            {
                debug.write("   show(), indexAd:%s", indexAd);

                AdBase adr = adsList.get(indexAd);

                // показываем блок, если он подготовлен
                if (adr.getPrepared())
                {
                    debug.write("    show()!!!, indexAd:%s, prepared:%s, class:%s", indexAd, adr.getPrepared(), adr.getClass().getSimpleName());

                    showed = true;
                    lastTimeShow = curTime;

                    adr.show();
                }
            }
        }

        // The callback runs even when nothing was shown, so the caller's follow-up action always
        // happens.
        if (!showed)
        {
            debug.write("   not show(), showed:false");

            executeCallback();
        }
    }

    public void hide()
    {
        if (isCheckedIndex())
            adsList.get(indexAd).hide();

        // The current unit receives hide twice: once above and once in this loop over all units.
        for (AdBase adr : adsList) adr.hide();
    }

    public void pause()
    {
        // Only the current unit is paused or resumed; other units are left unchanged.
        if (isCheckedIndex())
            adsList.get(indexAd).pause();
    }

    public void resume()
    {
        if (isCheckedIndex())
            adsList.get(indexAd).resume();
    }

    public void destroy()
    {
        // Both fields are nulled below, so a second destroy() call does nothing.
        if (timerHandler != null && adsList != null)
        {
            removeAllCallbacks();

            for (AdBase adr : adsList)
                adr.destroy();

            adsList.clear();
            adsList = null;

            timerHandler = null;
        }
    }

    //endregion
}
