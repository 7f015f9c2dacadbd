/*
 * Extracts values from a small text markup whose entries look like name:[value], name:{value} or
 * name:{{{value}}}. matchParseBlock finds the first name:[...] entry, and the typed helpers turn
 * its trimmed text into a boolean, int, float or String. parseBlockStruct and parseBlockInner cut
 * out braced sections that callers can search again. The only shared state is the DEBUG flag,
 * which gates logging.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseUI {

    // parses simple entities
    // example: @Icon_Vk:["iconVk.png"]

    public static boolean DEBUG = false;
    private static final String TAG = "__DEBUG__ ParseUI";


    public static void setDebug(boolean isDebug){
        DEBUG = isDebug;
    }


    public static String matchParseBlock(String source, String varName){
        String result = "";
        // varName is pasted into the regex as is, so characters like . or + act as pattern syntax;
        // the lazy group stops at the first ], so nested brackets cut the value short.
        Pattern paternPos = Pattern.compile(varName+":\\[(.*?)\\]");
        Matcher matchPos = paternPos.matcher(source);
        if (matchPos.find()) {
            result = matchPos.group(1).trim();
            if (!result.isEmpty()){
                return result;
            }
        }
        return "";
    }


    public static String parseBlockQuotes(String source) {
        String result = "";
        // The opening and closing quote may be different characters, so "a' also matches.
        Pattern paternPos = Pattern.compile("[\\\"\\'\\`](.*?)[\\\"\\'\\`]");
        Matcher matchPos = paternPos.matcher(source);
        if (matchPos.find()) {
            result = matchPos.group(1).trim();
            if (!result.isEmpty()){
                return result;
            }
        }
        return "";
    }


    public static String parseBlockArray(String source){
        String result = "";
        Pattern paternPos = Pattern.compile("\\[(.*?)\\]");
        Matcher matchPos = paternPos.matcher(source);
        if (matchPos.find()) {
            result = matchPos.group(1).trim();
            if (!result.isEmpty()){
                return result;
            }
        }
        return "";
    }


    public static boolean parseBlockBoolean(String source, String varName){
        return parseBlockBoolean(source, varName, false);
    }

    public static boolean parseBlockBoolean(String source, String varName, boolean defValue){
        boolean result = defValue;
        String temp = matchParseBlock(source, varName);
        if (!temp.isEmpty()){
            // Boolean.parseBoolean gives true only for "true" in any case; any other present text
            // gives false, not defValue.
            result = Boolean.parseBoolean(temp);
        }
        return result;
    }


    public static int parseBlockInt(String source, String varName){
        String temp = matchParseBlock(source, varName);
        if (!temp.isEmpty()){
            // Non-numeric text throws NumberFormatException.
            return Integer.parseInt(temp);
        }
        // Integer.MIN_VALUE signals that the entry is absent or blank.
        return Integer.MIN_VALUE;
    }


    public static float parseBlockFloat(String source, String varName){
        String temp = matchParseBlock(source, varName);
        if (!temp.isEmpty()){
            return Float.parseFloat(temp);
        }
        // Float.MIN_VALUE is the smallest positive float, not a negative value.
        return Float.MIN_VALUE;
    }


    public static String parseBlockStruct(String source, String structName){
        String result = "";
        // DOTALL lets the body span lines, and it ends at the first }}}.
        Pattern paternPos = Pattern.compile(structName+":\\{\\{\\{(.*?)\\}\\}\\}", Pattern.DOTALL);
        Matcher matchPos = paternPos.matcher(source);
        if (matchPos.find()) {
            result = matchPos.group(1).trim();
            if (!result.isEmpty()){
                return result;
            }
        }
        return "";
    }


    public static String parseBlockInner(String source, String aName){
        String result = "";
        // Ends at the first }, so an inner braced block closes the match early.
        Pattern paternPos = Pattern.compile(aName+":\\{(.*?)\\}", Pattern.DOTALL);
        Matcher matchPos = paternPos.matcher(source);
        if (matchPos.find()) {
            result = matchPos.group(1).trim();
            if (!result.isEmpty()){
                return result;
            }
        }
        return "";
    }


    public static String parseBlockString(String source, String varName){
        String temp = matchParseBlock(source, varName);
        if (!temp.isEmpty()){
            return temp;
        }
        return "";
    }


    private static void writeDebug(String message){
        if (DEBUG){
            // Needs Gdx.app to be initialised when DEBUG is true.
            Gdx.app.log(TAG, message);
        }
    }

}
