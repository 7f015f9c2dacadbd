/*
 * Static helpers that build localized scene2d widgets and screen-sized background tables. Callers
 * set the shared state first through the setters. The language map feeds getTranslate and
 * getScale, which the text widget builders use for caption and font scale. The stored screen size
 * sets the size of the tables, and the Google flag splits Android into two platform checks. All
 * state is static, so each setting applies to every later call, while widgets built earlier keep
 * the text they were created with.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

public class GameUI {

    /**
     * Set only through setGoogleAndroid and false until then, so an Android device reports as
     * isHuaweiApp and not isAndroidApp.
     */
    private static boolean googleAndroid;

    private static HashMap<String, String> lang;
    /**
     * Screen size used by createTable and createTableBackground; both stay 0 until setScreenSize
     * runs, and createTableBackground divides by them, so set them first.
     */
    private static int SCREEN_WIDTH;
    private static int SCREEN_HEIGHT;

    private static final String TAG = "__DEBUG__ GameUI";
    public static boolean DEBUG = false;

    public static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    public static void setLanguageHashMap(HashMap<String, String> hm){
        lang = hm;
    }

    public static void setGoogleAndroid(boolean value){
        googleAndroid = value;
    }

    public static void setScreenSize(int width, int height){
        SCREEN_WIDTH = width;
        SCREEN_HEIGHT = height;
    }

    /**
     * Returns the map value for key, or a visible marker string when the map is unset or has no
     * entry, so a missing translation shows on screen instead of throwing.
     */
    public static String getTranslate(String key) {
        String value;
        if (lang == null)
            value = "_lang null_";
        else {
            value = ((value=lang.get(key)) == null)  ? "_not found_" : value;
        }

        return value;
    }

    /**
     * Reads an optional per-key font scale from the same map under key plus "_scale", e.g. key
     * "play" looks up "play_scale", and the value "1.2" gives 1.2f.
     */
    public static float getScale(String key){
        if (lang == null)
            return 1f;

        float scale = 1f;

        String strScale = "1.0";
        if ((strScale = lang.get(key + "_scale")) == null)
            strScale = "1.0";

        // A missing map, a missing entry or unparsable text all leave scale at its 1f default.
        try{
            scale = Float.parseFloat(strScale);
        } catch (NumberFormatException numberFormatException) {
        }

        return scale;
    }

    /**
     * Caption and font scale both come from key.
     */
    public static CheckBox createCheckBox(String key, Skin skin){
        final String strLang = GameUI.getTranslate(key);
        final float scale =  GameUI.getScale(key);
        final CheckBox chbTmp = new CheckBox(strLang, skin);
        chbTmp.getLabel().setFontScale(scale);
        chbTmp.getLabelCell().padLeft(20); // set padding betwees check box and label
        return chbTmp;
    }

    /**
     * Each key becomes one translated item in argument order, so the selected index maps back to
     * the position in keys; the items hold translated text, not the keys.
     */
    public static SelectBox<String> createSelectBox(Skin skin, String... keys){
        final SelectBox<String> selectBox = new SelectBox<>(skin);
        Array<String> langs = new Array<>();
        for (String key : keys)
            langs.add(getTranslate(key));
        selectBox.setItems(langs);
        return selectBox;
    }

    public static TextButton createTextButton(String key, Skin skin){
        return createTextButton(key, skin, "");
    }

    /**
     * An empty styleName uses the skin's default TextButton style, otherwise the named style; the
     * key's scale is applied to the label only.
     */
    public static TextButton createTextButton(String key, Skin skin, String styleName){
        final String strLang = GameUI.getTranslate(key);
        final float scale = GameUI.getScale(key);

        TextButton textButton;
        if (styleName.isEmpty()){
            textButton = new TextButton(strLang, skin);
        } else {
            textButton = new TextButton(strLang, skin, styleName);
        }

        textButton.getLabel().setFontScale(scale);

        return textButton;
    }

    /**
     * Builds a text button through the three-argument overload, then rebuilds its layout with the
     * image from skinImg first and the label either on a new row below it (isVertical) or to its
     * right.
     */
    public static ImageTextButton createImageTextButton(String key, Skin skinImg, Skin skinTextButton, String styleName, String imageName, float pad, boolean isVertical){
        // image skin
        final Image image = MyUI.createImage(imageName, skinImg);

        // image text button
        ImageTextButton imageTextButton = createImageTextButton(key, skinTextButton, styleName);
        // Drops the default image and label cells so the children can be re-added in this order.
        imageTextButton.clearChildren();
        imageTextButton.add(image).pad(pad);
        if (isVertical) {
            imageTextButton.row();
            // The negative pad on the side facing the image cancels the image's own pad there:
            // with pad 10 the image keeps 10 on every side and the label sits directly against it.
            imageTextButton.add(imageTextButton.getLabel()).padTop(-pad).padLeft(pad).padBottom(pad).padRight(pad);
        } else {
            imageTextButton.add(imageTextButton.getLabel()).padTop(pad).padLeft(-pad).padBottom(pad).padRight(pad);
        }

        return imageTextButton;
    }

    /**
     * Here the style name is required, unlike in the text button builder; caption and scale come
     * from key.
     */
    public static ImageTextButton createImageTextButton(String key, Skin skin, String styleName){
        final String strLang = GameUI.getTranslate(key);
        final float scale = GameUI.getScale(key);

        ImageTextButton imageTextButton = new ImageTextButton(strLang, skin, styleName);
        imageTextButton.getLabel().setFontScale(scale);

        return imageTextButton;
    }

    /**
     * Labels built here parse color markup such as [RED] in the translated text. The flag is set
     * on the skin's default-font object itself, so every other widget drawing with that font also
     * treats square brackets as markup from then on.
     */
    public static Label createLabelMarkup(String key, Skin skin){
        BitmapFont bitmapFont = skin.get("default-font", BitmapFont.class);
        bitmapFont.getData().markupEnabled = true;
        Label.LabelStyle labelStyle = new Label.LabelStyle(bitmapFont, null);

        final String strLang;
        final float scale;
        // An empty key gives an empty label at scale 1 instead of the "_not found_" marker.
        if (!key.isEmpty()){
            strLang = GameUI.getTranslate(key);
            scale = GameUI.getScale(key);
        } else {
            strLang = "";
            scale = 1f;
        }
        final Label label = new Label(strLang, labelStyle);
        label.setFontScale(scale);

        return label;
    }

    public static Label createLabel(String key, Skin skin){
        return createLabel(key, skin, "");
    }

    public static Label createLabel(String key, Skin skin, String styleName){
        final String strLang;
        final float scale;
        // Same empty-key rule as createLabelMarkup; an empty styleName uses the skin's default
        // LabelStyle.
        if (!key.isEmpty()){
            strLang = GameUI.getTranslate(key);
            scale = GameUI.getScale(key);
        } else {
            strLang = "";
            scale = 1f;
        }
        Label label;
        if (styleName.isEmpty()){
            label = new Label(strLang, skin);
        } else {
            label = new Label(strLang, skin, styleName);
        }

        label.setFontScale(scale);

        return label;
    }

    public static TextField createTextField(String key, Skin skin){
        return createTextField(key, skin, "");
    }

    /**
     * key supplies the field's initial text, not a hint, and no font scale is applied; an empty
     * key leaves the field empty.
     */
    public static TextField createTextField(String key, Skin skin, String styleName){
        String strLang = "";
        if (!key.isEmpty()) {
            strLang = GameUI.getTranslate(key);
        }
        TextField textField;
        if (styleName.isEmpty()){
            textField = new TextField(strLang, skin);
        } else {
            textField = new TextField(strLang, skin, styleName);
        }

        return textField;
    }

    /**
     * Builds a screen-sized table whose background file is background plus ".png" if that internal
     * file exists, else background plus ".jpg" without checking that the jpg exists.
     */
    public static Table createTable(String background, float backgroundAlpha, Skin skinBackground) {
        final Table table = new Table();
        final int screenWidth = SCREEN_WIDTH;
        final int screenHeight = SCREEN_HEIGHT;
        table.setSize(screenWidth, screenHeight);

        // get background
        final String name;
        final boolean isPng;
        if (Gdx.files.internal(background + ".png").exists()) {
            name = background + ".png";
            isPng = true;
        } else {
            name = background + ".jpg";
            isPng = false;
        }

        // add texture skin on table widget
        MyUI.createTexture(name, skinBackground);
        Drawable trd;
        // newDrawable looks the image up in skinBackground by the full file name. Only PNG gets a
        // tinted copy: black with backgroundAlpha multiplies the image, so it draws as a black
        // shape at that opacity, while for JPG backgroundAlpha is ignored.
        if (!isPng) {
            trd = skinBackground.newDrawable(name);
        } else {
            trd = skinBackground.newDrawable(name, new Color(0f, 0f, 0f, backgroundAlpha));
        }

        table.setBackground(trd);

        return table;
    }

    /**
     * Fills its parent with a background cropped from the texture's top-left corner to the
     * screen's aspect ratio instead of stretching. The texture, region and drawable are stored in
     * skin under background plus "_texture", "_trd" and "_region", so disposing the skin also
     * disposes the texture.
     */
    public static Table createTableBackground(String background, Skin skin) {
        final Table table = new Table();
        final int screenWidth = SCREEN_WIDTH;
        final int screenHeight = SCREEN_HEIGHT;
        table.setPosition(0, 0);
        table.setSize(screenWidth, screenHeight);
        table.setFillParent(true);
        final Texture texture = new Texture(Gdx.files.internal(background));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        int texWidth = texture.getWidth();
        int texHeight = texture.getHeight();
        final float screenRatio = (float) screenWidth / (float) screenHeight;
        final float texRatio = (float) texWidth / (float) texHeight;
        // Keeps the full texture size along one axis and crops the other: for a 1920x1080 screen
        // and a 1024x1024 texture, 1.78 > 1, so the height becomes 1080*1024/1920 = 576 and the
        // region is 1024x576; for a 1080x1920 screen the width becomes 576 instead. The integer
        // division truncates.
        if (screenRatio > texRatio)
            texHeight = (screenHeight * texWidth) / screenWidth;
        else
            texWidth = (screenWidth * texHeight) / screenHeight;
        final TextureRegion texRegion = new TextureRegion(texture, 0, 0, texWidth, texHeight);
        texRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        final TextureRegionDrawable trd = new TextureRegionDrawable(texRegion);
        skin.add(background + "_texture", texRegion.getTexture());
        skin.add(background + "_trd", trd);
        skin.add(background + "_region", texRegion);

        table.setBackground(trd);

        return table;
    }

    /**
     * Lengthens one side of a virtual view size to match the real window's aspect ratio without
     * shrinking either side. For 800x480 (1.67) on a 1920x1080 window (1.78), x becomes 480*1.778
     * = 853.3, rounded to 853, and y stays 480. The argument is copied, not changed.
     */
    public static Vector2 aspectRatioScreen(Vector2 vecView){
        final Vector2 worldSize = new Vector2(vecView);
        // source ratio
        final float srcRatio = worldSize.x / worldSize.y;
        // screen ratio
        final float screenRatio = (float) Gdx.graphics.getWidth() / (float) Gdx.graphics.getHeight();
        if (screenRatio >= srcRatio){
            worldSize.x = worldSize.y * screenRatio;
        } else {
            worldSize.y = worldSize.x / screenRatio;
        }

        // Adding 0.5 then truncating rounds half up for positive sizes.
        worldSize.x = (int) (worldSize.x + 0.5f);
        worldSize.y = (int) (worldSize.y + 0.5f);

        return worldSize;
    }

    public static boolean isIosApp(){
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    /**
     * On Android exactly one of isAndroidApp and isHuaweiApp is true, chosen only by the flag from
     * setGoogleAndroid.
     */
    public static boolean isAndroidApp(){
        return Gdx.app.getType() == Application.ApplicationType.Android && googleAndroid;
    }

    public static boolean isHuaweiApp(){
        return Gdx.app.getType() == Application.ApplicationType.Android && !googleAndroid;
    }

    public static boolean isDesktopApp(){
        return Gdx.app.getType() == Application.ApplicationType.Desktop;
    }
}
