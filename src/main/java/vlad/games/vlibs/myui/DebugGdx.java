/*
 * A debug logger: messages go to the libGDX log under a tag and, when enabled, are also appended
 * to a local session file. The debug flag gates writing and the list-formatting helpers. The
 * isWriteToFile flag decides whether writes and clearFile touch the file. Every file operation
 * takes its name from getFilename. getStringDebugSession reads the file back whatever the flags
 * are.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.List;

public class DebugGdx {

    private static final String TAG = "__DEBUG__ DebugGdx";
    private final String tag;
    private final boolean isWriteToFile;
    /**
     * Can be changed with setDebug. While it is false, write and the toString helpers return at
     * once, so disabled calls cost only this check.
     */
    private boolean debug;
    private static final String FILENAME_DEFAULT = "debug_session.txt";

    public DebugGdx(boolean isDebug, String tag, boolean isWriteToFile) {
        this.debug = isDebug;
        this.tag = tag;
        this.isWriteToFile = isWriteToFile;
    }

    public DebugGdx(boolean isDebug, String tag){
        this.debug = isDebug;
        this.tag = tag;
        this.isWriteToFile = false;
    }

    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void clearFile(){
        // Both flags must be on; otherwise the existing file is left untouched.
        if (!debug || !isWriteToFile)
            return;

        try {
            final FileHandle fh = Gdx.files.local(this.getFilename());
            // Writing an empty string with append false truncates the file rather than deleting
            // it.
            fh.writeString("", false);
        } catch (Exception ex){
            Gdx.app.log("[DebugGdx]:", "clearFile(), Exception, ex:" + ex.toString());
        }
    }

    public void write(String str){
        if (!debug)
            return;

        this.writeDebug(str);
    }

    public void write(String format, Object... args){
        if (!debug)
            return;

        // Formatting happens only after the debug check, so disabled calls skip String.format
        // entirely.
        this.writeDebug(String.format(format, args));
    }

    private void writeDebug(String str) {
        // The console log happens even without file output. The file line brackets the tag and
        // adds a newline, e.g. tag "UI" and "x" give "[UI] x\n".
        Gdx.app.log(tag, str);
        if (isWriteToFile) {
            try {
                FileHandle fh = Gdx.files.local(this.getFilename());
                final String strLog = "[" + tag + "]" + " " + str + "\n";
                fh.writeString(strLog, true);
            } catch (Exception ex) {
                Gdx.app.log("[DebugGdx]:", "writeDebug(), Exception, ex:" + ex.toString());
            }
        }
    }

    public String getFilename(){
        return FILENAME_DEFAULT;
    }

    /**
     * Ignores both flags. If reading fails, it logs the exception and returns the empty string.
     */
    public String getStringDebugSession(){
        String strLog = "";
        try {
            FileHandle fh = Gdx.files.local(this.getFilename());
            strLog = fh.readString();
        } catch (Exception ex) {
            Gdx.app.log("[DebugGdx]:", "getStringDebugSession(), Exception, ex:" + ex.toString());
        }

        return strLog;
    }

    public <T> String toStringWithoutCRLF(T obj) {
        if (obj == null)
            return "null";

        final String str = obj.toString();
        // Removes every carriage return and line feed, so "a\r\nb" becomes "ab".
        return str.replaceAll("[\r\n]", "");
    }

    @SafeVarargs
    public final <T> String toString(T... args){
        if (!debug)
            return "";

        return toString(MyArrays.asList(args));
    }

    public final String toString(int[] arr){
        if (!debug)
            return "";

        if (arr == null)
            return "[null]";

        // Boxes each int so the List overload does the formatting, e.g. {1,2,3} gives "[1,2,3]".
        final List<Integer> lst = new ArrayList<>(arr.length);
        for (int i : arr)
            lst.add(i);

        return toString(lst);
    }

    public <T> String toString(List<T> lst){
        if (!debug)
            return "";

        if (lst == null)
            return "[null]";

        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < lst.size(); i++){
            if (lst.get(i) != null)
                sb.append(lst.get(i).toString());
            else
                sb.append("null");
            // Commas go only between elements, with no spaces. An empty list yields "[]", and null
            // elements print as null.
            if (i < lst.size() - 1)
                sb.append(",");
        }
        sb.append("]");

        return sb.toString();
    }
}
