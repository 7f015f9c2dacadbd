/*
 * Static list and string helpers: they build lists from varargs, split text into trimmed non-empty
 * pieces, print lists as bracketed comma-joined text, and compare two lists while ignoring order.
 * The methods share only the static DEBUG flag, which gates logging through the libGDX application
 * logger.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MyArrays {

    public static boolean DEBUG = false;
    private static final String TAG = "__DEBUG__ MyArrays";

    public static void setDebug(boolean isDebug){
        DEBUG = isDebug;
    }

    @SafeVarargs
    public static <T> List<T> asList(T... args) {
        // The result is a fixed-size list backed by args. A null array gives null here, while
        // asArrayList gives an empty list.
        return args!=null ? Arrays.asList(args) : null;
    }

    @SafeVarargs
    public static <T> ArrayList<T> asArrayList(T... args) {
        // Copies the elements into a growable list, so adding to or removing from it does not
        // write through to args.
        return args!=null ? new ArrayList<T>(Arrays.asList(args)) : new ArrayList<T>();
    }


    public static ArrayList<String> split(String source, String regex) {
        if(source == null){
            return new ArrayList<>();
        }
        ArrayList<String> result = new ArrayList<>();
        // Only the whole string is trimmed here. Each piece is then trimmed and empty pieces are
        // dropped, so " a, ,b " split on "," gives [a, b].
        String[] strings = source.trim().split(regex);
        for(String s : strings){
            s = s.trim();
            if(!s.isEmpty()){
                result.add(s);
            }
        }
        return result;
    }


    @SafeVarargs
    public static <T> String toString(T... args) {
        // A null varargs array makes asList return null, which prints as "[null]".
        return toString(asList(args));
    }


    public static <T> String toString(List<T> args) {
        if (args == null) {
            return "[null]";
        }
        StringBuilder result = new StringBuilder();
        result.append("[");
        for (int i = 0; i < args.size(); i++) {
            // Null elements print as "null", and no space follows each comma, so a list 1, null, x
            // prints as [1,null,x].
            if (args.get(i) != null){
                result.append(args.get(i).toString());
            }
            else {
                result.append("null");
            }
            if (i < args.size()-1){
                result.append(",");
            }
        }
        result.append("]");
        return result.toString();
    }


    /**
     * Both lists must be non-null. They match when each element of one pairs off with a distinct
     * element of the other, so order is ignored but duplicates count: [a,b,a] matches [a,a,b] but
     * not [a,b,b]. Copies are consumed, so the inputs stay unchanged.
     */
    public static <T> boolean checkIdentity(ArrayList<T> one, ArrayList<T> two, boolean useEquality) {
        if (one.size() != two.size()) {
            return false;
        }
        ArrayList<T> copyOne = new ArrayList<>(one);
        ArrayList<T> copyTwo = new ArrayList<>(two);
        boolean result = false;
        for (int i=copyOne.size()-1; i>=0; i--) {
            for (int j=copyTwo.size()-1; j>=0; j--) {
                // When useEquality is true, elements pair only if they are the same reference.
                // When it is false, they pair by Objects.equals, which also pairs two nulls.
                if (useEquality){
                    if (copyTwo.get(j) == copyOne.get(i)) {
                        // Removing at i and j does not upset either loop: the inner loop breaks at
                        // once, and the outer loop moves downward to indices that the removal has
                        // not shifted.
                        copyOne.remove(i);
                        copyTwo.remove(j);
                        break;
                    }
                }
                else {
                    if (Objects.equals(copyTwo.get(j), copyOne.get(i))) {
                        copyOne.remove(i);
                        copyTwo.remove(j);
                        break;
                    }
                }
            }
        }
        // Any element that found no partner is still in its copy, so the result is true only when
        // every element was paired.
        if (copyOne.isEmpty() && copyTwo.isEmpty()) {
            result = true;
        }
        return result;
    }


    private static void writeDebug(String message){
        if (DEBUG){
            Gdx.app.log(TAG, message);
        }
    }

}
