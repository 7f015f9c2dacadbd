/*
 * Queues analytics events and sends them to Firebase Analytics one at a time, two seconds apart,
 * on the main looper. sendEventQueue appends to a deque and schedules the runnable only when the
 * deque was empty before the append; the runnable removes the head, logs it with a one-entry
 * Bundle, and schedules itself again while items remain. Events taken from the queue before init
 * has supplied a Context are removed and logged but never sent.
 */
package vlad.games.vlibs.fanalytics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayDeque;

import vlad.games.vlibs.debugandroid.DebugAndroid;

/**
 * Класс отвечает за Firebase Analytics
 */
public class FAnalytics {
    private static final String TAG = "--DEBUG-- FAnalytics";
    private final DebugAndroid debug;

    /**
     * Stays null until init; run checks it, so events processed earlier are discarded instead of
     * sent.
     */
    private FirebaseAnalytics analytics;
    private final ArrayDeque<FAStructure> queueEvents;
    private final Handler timerHandler;
    private final Runnable timerRunnable;
    /**
     * Delay in milliseconds before each send, including the first one after the queue becomes
     * non-empty.
     */
    private static final int PERIOD_CALL = 2000; //2 sec

    public FAnalytics(final boolean debug) {
        this.debug = new DebugAndroid(debug, TAG);
        this.debug.write("AndroidLauncher()");

        this.analytics = null;
        this.queueEvents = new ArrayDeque<>();

        this.timerHandler = new Handler(Looper.getMainLooper());
        this.timerRunnable = new Runnable() {
            @Override
            public void run() {
                if (queueEvents.size() == 0) {
                    timerHandler.removeCallbacks(timerRunnable);
                    FAnalytics.this.debug.write("void run(), timerHandler.removeCallbacks(timerRunnable);");
                    return;
                }

                final FAStructure item = queueEvents.removeFirst();
                FAnalytics.this.debug.write(" --- " + item.toString());
                if (analytics != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putString(item.getKey(), item.getValue());
                    analytics.logEvent(item.getEvent(), bundle);
                }

                if (queueEvents.size() != 0) {
                    timerHandler.postDelayed(this, PERIOD_CALL);
                }
            }
        };
    }

    /**
     * Only the first call fetches the instance and turns collection on; later calls change
     * nothing.
     */
    public void init(final Context ctx) {
        if (this.analytics == null) {
            this.analytics = FirebaseAnalytics.getInstance(ctx);
            this.analytics.setAnalyticsCollectionEnabled(true);
        }
    }

    /**
     * Запуск события с созданием очереди.
     * События отправляются по одному с задержкой 2сек.
     */
    public void sendEventQueue(final String event, final String key, final String value) {
        // Emptiness is checked before the append: a non-empty queue means the runnable is already
        // pending and will reach the new item. For example, three quick calls send at about 2 s, 4
        // s and 6 s.
        final boolean isExecute = queueEvents.size() == 0;
        final FAStructure item = new FAStructure(event, key, value);
        queueEvents.addLast(item);
        if (isExecute) {
            timerHandler.postDelayed(timerRunnable, PERIOD_CALL);
            debug.write("sendEventQueue, execute == true");
        }
    }
}
