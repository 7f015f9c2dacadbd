/*
 * Static helpers for a libGDX scene2d UI. They load textures from internal or local files or from
 * encoded image bytes, register each texture in a Skin under its path, and wrap it in Image or
 * ImageButton actors. Image bytes are first cropped and scaled to a square by squarePixmap. They
 * are then cut to a circle by roundPixmap, or given the alpha of a mask image by maskPixmap, and
 * become a texture or a saved PNG. Other helpers remove actions of one class from an actor,
 * including those nested in sequences and parallels. showActor fades an actor in or out while
 * dimming and blocking the tables behind it.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.VisibleAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

public class MyUI {

    public static boolean DEBUG = false;
    /**
     * Absolute tolerance used by floatEqual.
     */
    public static final float FLOAT_EPSILON = 0.00001f;
    /**
     * Fade length in seconds for showActor. The field is public and mutable, so a change affects
     * every later call.
     */
    public static float PAUSE_DURATION = 0.25f;
    private static final String TAG = "__DEBUG__ MyUI";


    public static void setDebug(boolean isDebug){
        DEBUG = isDebug;
    }


    /**
     * Reads from local (writable) storage, not from internal assets. If storage is unavailable,
     * the file is missing, or loading throws, the result is an empty Image.
     */
    public static Image createLocalImage(String fullPath, Skin skin) {
        Texture tex = createLocalTexture(fullPath, skin);
        if (tex==null) {
            return new Image();
        }
        else {
            return new Image(tex);
        }
    }

    private static Texture createLocalTexture(String fullPath, Skin skin) {
        if (!Gdx.files.isLocalStorageAvailable()){
            return null;
        }
        if (Gdx.files.local(fullPath).exists()) {
            Texture tempTex;
            try {
                tempTex = new Texture(Gdx.files.local(fullPath));
            }
            catch (Exception e){
                writeDebug(" createLocalTexture(), exception:"+e.toString());
                return null;
            }
            tempTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // The skin key is the path itself, so later lookups such as skin.getDrawable(fullPath)
            // must use the same string.
            skin.add(fullPath, tempTex);
            return tempTex;
        }
        return null;
    }

    /**
     * The pixmap is not disposed here and stays with the caller.
     */
    public static Texture createTexture(Pixmap pix, String fullPath, Skin skin) {
        Texture tempTex = new Texture(pix);
        tempTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.add(fullPath, tempTex);
        return tempTex;
    }


    /**
     * Returns null for a missing internal file, and then nothing is added to the skin.
     */
    public static Texture createTexture(String fullPath, Skin skin) {
        if (!Gdx.files.internal(fullPath).exists()){
            return null;
        }
        Texture tempTex = new Texture(Gdx.files.internal(fullPath));
        tempTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.add(fullPath, tempTex);
        return tempTex;
    }


    /**
     * Expects the assets name_up.png and name_down.png. If one is missing, createTexture adds
     * nothing, and the getDrawable lookup under that name fails.
     */
    public static ImageButton createImageButton(String name, Skin skin) {
        final String pathUp = name+"_up.png";
        final String pathDown = name+"_down.png";
        createTexture(name+"_up.png", skin);
        createTexture(name+"_down.png", skin);

        return new ImageButton(skin.getDrawable(pathUp), skin.getDrawable(pathDown));
    }


    /**
     * Loads nothing itself. The _up and _down textures must already be in the skin, for example
     * from an earlier createImageButton call with the same name.
     */
    public static ImageButton createImageButtonSkin(String name, Skin skin) {
        final String pathUp = name+"_up.png";
        final String pathDown = name+"_down.png";

        return new ImageButton(skin.getDrawable(pathUp), skin.getDrawable(pathDown));
    }


    /**
     * Like createImageButton, but adds a third drawable from name_checked.png for the checked
     * state.
     */
    public static ImageButton createCheckedImageButton(String name, Skin skin) {
        final String pathUp = name + "_up.png";
        final String pathDown = name + "_down.png";
        final String pathChecked = name + "_checked.png";
        createTexture(name + "_up.png", skin);
        createTexture(name + "_down.png", skin);
        createTexture(name + "_checked.png", skin);

        return new ImageButton(skin.getDrawable(pathUp), skin.getDrawable(pathDown), skin.getDrawable(pathChecked));
    }


    /**
     * A missing asset gives an empty Image rather than null.
     */
    public static Image createImage(String path, Skin skin) {
        Texture tex = createTexture(path, skin);
        if (tex==null) {
            return new Image();
        }
        else {
            return new Image(tex);
        }
    }


    /**
     * Tries dir+path first and falls back to path alone, and the skin key is whichever path was
     * found. Unlike the two-argument overload, this returns null when neither path exists.
     */
    public static Image createImage(String dir, String path, Skin skin) {
        Texture tex = null;
        String fullPath = dir+path;
        if (Gdx.files.internal(fullPath).exists()){
            tex = createTexture(dir+path, skin);
        }
        else {
            tex = createTexture(path, skin);
        }
        if (tex==null) {
            return null;
        }
        else {
            return new Image(tex);
        }
    }


    /**
     * Scaling.fit keeps the drawable's aspect ratio inside whatever bounds the layout gives the
     * image.
     */
    public static Image createImageFit(Skin skin, String drawableName){
        Image temp = new Image(skin, drawableName);
        temp.setScaling(Scaling.fit);
        return temp;
    }

    /**
     * Reads the first six characters as RRGGBB, and alpha is always 1. For example, "FF8000" gives
     * r=1, g=128/255≈0.502 and b=0. A leading '#' or a string shorter than six characters throws.
     */
    public static Color hexColor (String hex) {
        float r = Integer.parseInt(hex.substring(0, 2), 16) / 255.0f;
        float g = Integer.parseInt(hex.substring(2, 4), 16) / 255.0f;
        float b = Integer.parseInt(hex.substring(4, 6), 16) / 255.0f;
        return new Color(r, g, b, 1.0f);
    }


    public static Image createImageSkin(String name, Skin skin) {
        return new Image(skin.getDrawable(name));
    }


    /**
     * Walks the array backward so that removing by index skips nothing. Classes must match
     * exactly, so subclasses of actionClass are kept. At the top level, matches are removed
     * through actor.removeAction. Inside a sequence or parallel, matches are cut from that
     * composite's child array instead, and the composite itself stays on the actor.
     */
    private static void clearAction(Actor actor, Array<Action> actionsArray,  Class<? extends Action> actionClass, boolean removeFromArrayOrRemoveAction){
        if (actionsArray == null){
            actionsArray = actor.getActions();
        }
        for (int i=actionsArray.size-1; i>=0; i--){
            // Composites are searched only when the target is a leaf action class. When the target
            // is SequenceAction or ParallelAction, nested composites are not entered, and
            // top-level ones are matched by the class check below.
            if (actionsArray.get(i).getClass().equals(SequenceAction.class) || actionsArray.get(i).getClass().equals(ParallelAction.class)){
                if (!actionClass.equals(SequenceAction.class) && !actionClass.equals(ParallelAction.class)){
                    if (actionsArray.get(i).getClass().equals(ParallelAction.class)){
                        ParallelAction temp = (ParallelAction) actionsArray.get(i);
                        clearAction(actor, temp.getActions(),  actionClass, true);
                    }
                    else if (actionsArray.get(i).getClass().equals(SequenceAction.class)){
                        SequenceAction temp = (SequenceAction) actionsArray.get(i);
                        clearAction(actor, temp.getActions(),  actionClass, true);
                    }
                    continue;
                }
            }
            if (actionsArray.get(i).getClass().equals(actionClass)){
                if (removeFromArrayOrRemoveAction){
                    actionsArray.removeIndex(i);
                }
                else {
                    actor.removeAction(actionsArray.get(i));
                }
            }
        }
    }


    public static void clearColorAction(Actor actor){
        clearAction(actor, null, ColorAction.class, false);
    }


    /**
     * Both classes are cleared because the match is on the exact class, and MoveByAction and
     * MoveToAction are distinct.
     */
    public static void clearMoveAction(Actor actor){
        clearAction(actor, null, MoveByAction.class, false);
        clearAction(actor, null, MoveToAction.class, false);
    }


    public static void clearAlphaAction(Actor actor){
        clearAction(actor, null, AlphaAction.class, false);
    }


    public static void clearVisibleAction(Actor actor){
        clearAction(actor, null, VisibleAction.class, false);
    }


    public static void clearRotateAction(Actor actor){
        clearAction(actor, null,RotateToAction.class, false);
        clearAction(actor, null,RotateByAction.class, false);
    }


    public static void clearScaleAction(Actor actor){
        clearAction(actor, null, ScaleToAction.class, false);
        clearAction(actor, null,ScaleByAction.class, false);
    }


    public static void clearRunnableAction(Actor actor){
        clearAction(actor, null, RunnableAction.class, false);
    }


    public static void clearSequenceAction(Actor actor){
        clearAction(actor, null, SequenceAction.class, false);
    }


    public static void clearParallelAction(Actor actor){
        clearAction(actor, null, ParallelAction.class, false);
    }


    /**
     * Pixels at or beyond distance w/2 from (w/2, w/2) become fully transparent, and the rest keep
     * their source color. Both center coordinates use w, so a true circle needs square input,
     * which squarePixmap supplies. With w=100, pixel (0,0) lies about 70.7 from the center and is
     * cleared, while (50,50) is kept.
     */
    private static Pixmap roundPixmap(Pixmap pixmap) {
        int w = pixmap.getWidth();
        int h = pixmap.getHeight();

        Pixmap maskedPixmap = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), Pixmap.Format.RGBA8888);
        maskedPixmap.setFilter(Pixmap.Filter.BiLinear);
        // the circle is centered at (w/2, w/2) with radius w/2
        float centerX = w / 2.0f;
        for (int x=0; x<w; ++x) {
            for (int y=0; y<h; ++y) {
                double radius = Math.sqrt((centerX-x)*(centerX-x) + (centerX-y)*(centerX-y));
                if (radius < centerX) {
                    int color = pixmap.getPixel(x, y);
                    maskedPixmap.drawPixel(x, y, color);
                }
                else {
                    maskedPixmap.drawPixel(x, y, 0);
                }
            }
        }
        return maskedPixmap;
    }


    /**
     * Stretches the whole source to width×height without keeping the aspect ratio. Both pixmaps
     * remain owned by the caller.
     */
    private static Pixmap resizePixmap (Pixmap source, int width, int height) {
        Pixmap toScale = new Pixmap(width, height, source.getFormat());
        toScale.setFilter(Pixmap.Filter.BiLinear);
        source.setFilter(Pixmap.Filter.BiLinear);
        toScale.drawPixmap(source, 0, 0, source.getWidth(), source.getHeight(), 0, 0, toScale.getWidth(), toScale.getHeight());
        return toScale;
    }


    /**
     * Crops a centered square from the longer dimension, then scales it to side = (int)size/2. For
     * example, a 300×200 source with size 128 crops x=50..249, a 200×200 region, into a 64×64
     * result.
     */
    private static Pixmap squarePixmap(Pixmap source, float size) {
        int x = 0;
        int y = 0;
        int w = source.getWidth();
        int h = source.getHeight();
        int side = ((int)size)/2;
        if (w>h){
            x = (w-h)/2;
            w = h;
        }
        else {
            y = (h-w)/2;
            h = w;
        }
        Pixmap result = new Pixmap(side, side, Pixmap.Format.RGBA8888);
        source.setFilter(Pixmap.Filter.BiLinear);
        result.setFilter(Pixmap.Filter.BiLinear);
        result.drawPixmap(source, x, y, w, h, 0, 0, side, side);
        return result;
    }


    /**
     * Loads the mask from internal files and stretches it to the pixmap's size. The output keeps
     * each source pixel's RGB and takes the mask pixel's alpha. The source's blending mode is
     * saved and restored, so the caller sees it unchanged. The caller still owns the source
     * pixmap.
     */
    private static Pixmap maskPixmap(String maskPath, Pixmap pixmap){
        int w = pixmap.getWidth();
        int h = pixmap.getHeight();
        Color orig = new Color();
        Color mask = new Color();

        writeDebug("    maskPixmap(), pixmapWidth:"+w+", pixmapHeight:"+h);

        Pixmap maskedPixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        Pixmap maskFile = new Pixmap(Gdx.files.internal(maskPath));
        Pixmap resizedMask = resizePixmap(maskFile, w, h);

        maskedPixmap.setFilter(Pixmap.Filter.BiLinear);
        maskFile.setFilter(Pixmap.Filter.BiLinear);
        resizedMask.setFilter(Pixmap.Filter.BiLinear);

        Pixmap.Blending blending = pixmap.getBlending();
        pixmap.setBlending(Pixmap.Blending.None);
        for (int i=0; i<w; i++){
            for (int j=0; j<h; j++){
                Color.rgba8888ToColor(orig, pixmap.getPixel(i,j));
                Color.rgba8888ToColor(mask, resizedMask.getPixel(i, j));
                orig.a = mask.a;
                maskedPixmap.setColor(orig);
                maskedPixmap.drawPixel(i, j);
            }
        }

        if (!resizedMask.isDisposed()) {
            resizedMask.dispose();
        }
        if (!maskFile.isDisposed()){
            maskFile.dispose();
        }

        pixmap.setBlending(blending);

        return maskedPixmap;
    }


    /**
     * Null or empty bytes give null. The bytes are decoded as an encoded image, cropped and scaled
     * to a (int)defSize/2 square, and cut to a circle. Only the finished texture survives: it is
     * registered in the skin under fullPath, and the intermediate pixmaps are disposed.
     */
    public static Texture createRoundedTextureFromBytes(String fullPath, byte[] bytes, Skin skin, float defSize) {
        Texture result = null;
        if (bytes == null){
            return null;
        }
        if (bytes.length == 0){
            return null;
        }

        Pixmap orig = new Pixmap(bytes, 0, bytes.length);
        orig.setFilter(Pixmap.Filter.BiLinear);
        Pixmap square = squarePixmap(orig, defSize);
        Pixmap rounded = roundPixmap(square);
        if (!orig.isDisposed()){
            orig.dispose();
        }
        if (rounded!=null){
            result = new Texture(rounded);
            result.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            skin.add(fullPath, result);
            if (!square.isDisposed()) {
                square.dispose();
            }
            if (!rounded.isDisposed()) {
                rounded.dispose();
            }
        }
        return result;
    }


    /**
     * Like createRoundedTextureFromBytes, but shapes the image with a mask file instead of a
     * circle, and returns a Pixmap that the caller must dispose. When local storage is available,
     * the result is also written as a PNG to the local savePath.
     */
    public static Pixmap createMaskedPixmapFromBytes(String maskPath, byte[] bytes, float defSize, String savePath) {
        Pixmap orig;
        Pixmap square;
        Pixmap rounded;
        if (bytes == null){
            return null;
        }
        if (bytes.length == 0){
            return null;
        }
        writeDebug("createMaskedPixmapFromBytes()");
        try {
            orig = new Pixmap(bytes, 0, bytes.length);
            orig.setFilter(Pixmap.Filter.BiLinear);
        }
        catch (Exception e){
            writeDebug("    createMaskedPixmapFromBytes(), exception:"+e.toString());
            return null;
        }
        writeDebug("    createMaskedPixmapFromBytes(), squarePixmap begin...");
        square = squarePixmap(orig, defSize);
        writeDebug("    createMaskedPixmapFromBytes(), squarePixmap end...");
        writeDebug("    createMaskedPixmapFromBytes(), maskPixmap begin...");
        rounded = maskPixmap(maskPath, square);
        writeDebug("    createMaskedPixmapFromBytes(), maskPixmap end...");
        if (!orig.isDisposed()){
            orig.dispose();
        }
        if (rounded != null){
            if (!square.isDisposed()) {
                square.dispose();
            }
        }
        else {
            return null;
        }

        if (Gdx.files.isLocalStorageAvailable()){
            writeDebug("    createMaskedPixmapFromBytes(), PixmapIO.writePNG begin...");
            writeDebug("    createMaskedPixmapFromBytes(), Gdx.files.getLocalStoragePath():"+Gdx.files.getLocalStoragePath());
            PixmapIO.writePNG(Gdx.files.local(savePath), rounded);
            writeDebug("    createMaskedPixmapFromBytes(), PixmapIO.writePNG end...");
        }
        return rounded;
    }


    /**
     * Stretches an internal image to (int)x by (int)y, dropping the fractional part. The result is
     * registered under filePath, the same key that createTexture would use for that file.
     */
    public static Texture resizeTexture (String filePath, float x, float y, Skin skin) {
        Pixmap source = new Pixmap(Gdx.files.internal(filePath));
        Texture result;
        Pixmap toScale = new Pixmap((int)x, (int)y, source.getFormat());
        toScale.setFilter(Pixmap.Filter.BiLinear);
        source.setFilter(Pixmap.Filter.BiLinear);
        toScale.drawPixmap(source, 0, 0, source.getWidth(), source.getHeight(), 0, 0, toScale.getWidth(), toScale.getHeight());
        result = new Texture(toScale);
        result.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.add(filePath, result);
        source.dispose();
        toScale.dispose();
        return result;
    }


    /**
     * Uses an absolute tolerance, so 0.1f+0.2f and 0.3f compare equal. The test is strict, so a
     * difference of exactly FLOAT_EPSILON is not equal.
     */
    public static boolean floatEqual(float one, float two){
        return Math.abs(one-two)<FLOAT_EPSILON;
    }


    public static void setTableParams(final Table table, boolean isVisible, boolean isDebug){
        table.setVisible(isVisible);
        table.setDebug(isDebug);
        repaintTable(table);
    }


    /**
     * validate lays the table out now. The invalidate calls then mark the table and its ancestors
     * for layout again on the next pass.
     */
    public static void repaintTable(final Table table){
        table.validate();
        table.invalidate();
        table.invalidateHierarchy();
    }


    /**
     * The flag is inverted: enabling restores the table to full color and makes it touchable,
     * while disabling dims it and blocks touches. No actor is faded.
     */
    public static void showActorEnabled(boolean isEnabled, final Table tableBlock){
        showActor(!isEnabled, null, tableBlock);
    }


    /**
     * Showing dims each table to gray at 0.7 alpha and blocks its touches, then makes the actor
     * visible and fades it in over PAUSE_DURATION. Hiding restores each table, fades the actor
     * out, and then hides it. Touchability changes at once, so a hiding actor cannot be touched
     * during its fade-out. Null tables and a null actor are skipped.
     */
    public static void showActor(boolean isShow, final Actor actor, final Table... tables){
        if (isShow){
            if (tables != null){
                for (Table table : tables){
                    if (table != null){
                        repaintTable(table);
                        table.setTouchable(Touchable.disabled);
                        table.setColor(0.5f, 0.5f, 0.5f, 0.7f);
                    }
                }
            }
            if (actor != null){
                if (actor instanceof Table){
                    repaintTable((Table) actor);
                }
                // Cancels any fade still running from an earlier call, so opposite fades never run
                // together.
                actor.clearActions();
                actor.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(PAUSE_DURATION)));
                actor.setTouchable(Touchable.enabled);
            }
        }
        else{
            if (tables != null){
                for (Table table : tables){
                    if (table != null){
                        repaintTable(table);
                        table.setTouchable(Touchable.enabled);
                        table.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                }
            }
            if (actor != null){
                if (actor instanceof Table){
                    repaintTable((Table) actor);
                }
                actor.clearActions();
                actor.addAction(Actions.sequence(Actions.fadeOut(PAUSE_DURATION), Actions.visible(false)));
                actor.setTouchable(Touchable.disabled);
            }
        }
    }


    private static void writeDebug(String message){
        if (DEBUG){
            Gdx.app.log(TAG, message);
        }
    }


    /**
     * Both bounds are inclusive, so between(5, 5, 10) and between(10, 5, 10) are true.
     */
    public static boolean between(int value, int min, int max) {
        return value >= min && value <= max;
    }


}
