/*
 * Wraps an Android Activity and Context to report whether the device language counts as English
 * and to shut the app down, logging each call through a DebugAndroid tagged with TAG. The
 * constructor leaves both references null, so init must run before isEnglish or quitApp, which
 * dereference them.
 */
package vlad.games.vlibs.myandroid;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.Locale;

import vlad.games.vlibs.debugandroid.DebugAndroid;

public class MyAndroid {
    private static final String TAG = "--DEBUG-- MyAndroid";
    private final DebugAndroid debug;

    private Activity activity;
    private Context context;

    public MyAndroid(final boolean debug) {
        this.debug = new DebugAndroid(debug, TAG);
        this.debug.write("MyAndroid()");

        this.activity = null;
        this.context = null;
    }

    public void init(final Activity activity, final Context context) {
        debug.write("init(Context ctx)");
        this.activity = activity;
        this.context = context;
    }

    public boolean isEnglish() {
        final Locale locale;
        // From API 24 the locale comes from the first entry of the configuration's locale list;
        // older releases only expose the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // The result is false only when the language equals the language of one of the two locales
        // compared here; any other language, for example German, counts as English.
        final boolean isEnglish = !(locale.getLanguage().equals(new Locale("ru").getLanguage())) && !(locale.getLanguage().equals(new Locale("ru-ru").getLanguage()));
        debug.write("   isEnglish() == %s, current locale:%s", isEnglish, locale.toString());

        return isEnglish;
    }

    public void quitApp() {
        debug.write("quitApp()");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finishAffinity();
        }

        // After the task is finished, System.exit(0) is handed to the UI thread so the process
        // ends.
        activity.runOnUiThread(() -> System.exit(0));
    }
}
