/*
 * Gates Logcat debug output and debug-only string rendering behind a flag that can change at
 * runtime, and can copy an app-private file to the app's external Downloads directory and offer it
 * through an email chooser. Both write overloads log at debug level under the fixed tag only while
 * the flag is on, and the toString helpers return an empty string when it is off. sendDebugEmail
 * logs each step through write, finishes the file copy first, and only then builds the send intent
 * with the copy attached.
 */
package vlad.games.vlibs.debugandroid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Класс для удобного дебага отладки android приложения
 */
public class DebugAndroid {
    /**
     * Read on every call rather than cached, so setDebug takes effect immediately for all later
     * logging and formatting.
     */
    private boolean debug;
    private final String tag;

    public DebugAndroid(boolean debug, String tag) {
        this.debug = debug;
        this.tag = tag;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void write(final String data) {
        if (debug) {
            Log.d(tag, data);
        }
    }

    public void write(final String format, final Object... args) {
        if (debug) {
            // Formatting happens only inside the flag check, so no string is built while debugging
            // is off.
            final String text = String.format(format, args);

            Log.d(tag, text);
        }
    }

    /**
     * Renders elements through their own toString, each wrapped in double quotes and joined by
     * commas with no spaces, e.g. [a, null, b] gives ["a",null,"b"]; a null list gives [null] and
     * an empty list gives []. Returns an empty string when debugging is off.
     */
    public <T> String toString(final List<T> list) {
        String result = "";

        if (debug) {
            final StringBuilder builder = new StringBuilder();
            builder.append("[");
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null) {
                        builder.append("\"");
                        builder.append(list.get(i).toString());
                        builder.append("\"");
                    } else {
                        builder.append("null");
                    }
                    if (i < list.size() - 1) {
                        builder.append(",");
                    }
                }
            } else {
                builder.append("null");
            }
            builder.append("]");

            result = builder.toString();
        }

        return result;
    }

    /**
     * Renders entries as {"k":"v", "k2":null}, joined by comma and space, in whatever order
     * entrySet iterates; a null map gives {null} and an empty map gives {}. Returns an empty
     * string when debugging is off.
     */
    public <K, V> String toString(final Map<K, V> map) {
        String result = "";

        if (debug) {
            final StringBuilder builder = new StringBuilder();
            builder.append("{");
            if (map != null) {
                final int size = map.entrySet().size();
                int i = 0;
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    final K key = entry.getKey();
                    final V value = entry.getValue();
                    if (key != null) {
                        builder.append("\"");
                        builder.append(key.toString());
                        builder.append("\"");
                    } else {
                        builder.append("null");
                    }
                    builder.append(":");
                    if (value != null) {
                        builder.append("\"");
                        builder.append(value.toString());
                        builder.append("\"");
                    } else {
                        builder.append("null");
                    }
                    // i counts entries written so far, so the separator is added only while more
                    // remain: with size 2, the first entry makes i 1 and adds ", ", the second
                    // makes i 2 and adds nothing.
                    if (++i < size) {
                        builder.append(", ");
                    }
                }
            } else {
                builder.append("null");
            }
            builder.append("}");

            result = builder.toString();
        }

        return result;
    }

    /**
     * Expects filename to exist in getFilesDir(); if opening or copying throws, the exception is
     * logged and the method returns without opening the chooser.
     */
    public void sendDebugEmail(final Context context, final String applicationId, final String filename, final String email, final String subject, final String text) {
        write("sendDebugEmail(), filename:%s", filename);

        InputStream in = null;
        OutputStream out = null;

        // Declared before the try so the intent code can use it; the catch returns, so it is
        // always assigned by the time that code runs.
        final File fileExternal;
        try {
            final File fileLocal = new File(context.getFilesDir(), filename);
            fileExternal = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename);

            write("   sendDebugEmail(), fileLocal():%s", fileLocal.getAbsolutePath());
            write("   sendDebugEmail(), fileExternal():%s", fileExternal.getAbsolutePath());

            write("   sendDebugEmail(), begin copy file...");

            in = new FileInputStream(fileLocal);
            out = new FileOutputStream(fileExternal);

            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            write("   sendDebugEmail(), end copy file!");

        } catch (Exception ex) {
            write("sendDebugEmail(), Exception:%s", ex.toString());
            return;
        } finally {
            // Errors while closing are only logged; they do not stop the email from being offered.
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (final Exception ex) {
                write("sendDebugEmail(), Exception2:%s", ex.toString());
            }
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 MIME type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});  // email
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            write("   sendDebugEmail(), SDK >= 24, applicationID:%s", applicationId);
            uri = FileProvider.getUriForFile(context, applicationId + ".provider", fileExternal);
        } else {
            write("   sendDebugEmail(), SDK < 24");
            uri = Uri.fromFile(fileExternal);
        }

        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        context.startActivity(Intent.createChooser(intent, "Sending debug session..."));
    }
}
