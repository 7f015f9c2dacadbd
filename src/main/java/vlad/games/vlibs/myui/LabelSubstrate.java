/*
 * A Label that first draws a row of one repeated character, for example '_', with the same count
 * as the text, in a darker shade of the label color, and then its own text over it. The substrate
 * string is rebuilt whenever the text or the character changes. Its color is derived from the main
 * color in setSubstrateColorBase, which setColor also calls. Two HSL values track the main and
 * substrate colors, so callers can cycle the hue with incrementHSL and read it back; draw itself
 * paints only colSubstrate and the normal label.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Arrays;

/*
*   Create custom effect-label, that visible some letter at the same place under the main letter
* */

public class LabelSubstrate extends Label {

    private static final String TAG = "__DEBUG__ LabelSubstrate";
    private float scaleX;
    private float scaleY;
    private final Color colSubstrate;
    private String strSubstrate;
    private char charSubstrate;
    private BitmapFont font;
    private boolean isSubstrateVisible;
    private HSL hslMain;
    private HSL hslSub;
    private float hslSpeed;
    private float colorCoefficient;
    private final Color mainColor;
    /**
     * Scratch color shared by every instance, holding a value only within a single call, both for
     * deriving the shade and for saving the font color in draw.
     */
    private static final Color tempColor = new Color();

    /*
    *   charSubstrate for example '_'
    * */
    public LabelSubstrate(CharSequence text, Skin skin, String fontName, char charSubstrate) {
        super(text, skin, fontName);
        this.charSubstrate = charSubstrate;
        this.colSubstrate = new Color(MyUI.hexColor("929292"));
        this.isSubstrateVisible = true;
        this.mainColor = new Color();
        generateSubstrate(text);
        this.colorCoefficient = 0.15f;
        this.font = null;
        this.hslMain = new HSL();
        this.hslSub = new HSL();
        this.hslSpeed = 0f;
    }

    public void setSubstrateVisible(boolean flag){
        isSubstrateVisible = flag;
    }

    public void setSubstrate(char charSubstrate){
        this.charSubstrate = charSubstrate;
        generateSubstrate(getText());
    }

    public void setHslSpeed(float speed){
        this.hslSpeed = speed;
    }

    public Color getMainHSLColor(){
        return this.hslMain.hslToRgb();
    }

    public float getFloatH(){
        return this.hslMain.h;
    }

    /**
     * Changes only the drawn shade and leaves mainColor and the HSL values alone; with the default
     * coefficient 0.15, white (1,1,1) becomes (0.85,0.85,0.85).
     */
    public void setSubstrateColorTemp(Color color){
        tempColor.set(color);
        tempColor.lerp(Color.BLACK, colorCoefficient);

        colSubstrate.set(tempColor);
    }

    /**
     * Also replaces both HSL values, so any hue cycling restarts from these colors.
     */
    public void setSubstrateColorBase(Color color){
        this.mainColor.set(color);
        tempColor.set(color);
        tempColor.lerp(Color.BLACK, colorCoefficient);
        colSubstrate.set(tempColor);
        hslMain = new HSL(color);
        hslSub = new HSL(tempColor);
    }

    /**
     * Reapplies the stored main color so the new factor takes effect at once: 0 keeps the
     * substrate equal to the main color, and 1 makes it black.
     */
    public void setCoefficient(float value){
        this.colorCoefficient = value;
        setSubstrateColorBase(this.mainColor);
    }

    @Override
    public void setColor(Color color){
        super.setColor(color);
        setSubstrateColorBase(color);
    }

    @Override
    public void setText(CharSequence charSequence){
        // Runs before super.setText so the substrate length matches the new text.
        generateSubstrate(charSequence);
        super.setText(charSequence);
    }

    // generate string of substrate chars with the same length as the text
    private void generateSubstrate(CharSequence charSequence) {
        char[] arr = new char[charSequence.length()];
        Arrays.fill(arr, charSubstrate);
        strSubstrate = new String(arr);
    }

    /**
     * Wraps each hue to 0 once it reaches 1, then advances both by the same speed, so their offset
     * holds. The check comes before the add, so h can sit just above 1 until the next call, e.g.
     * 0.995 + 0.01 = 1.005.
     */
    public void incrementHSL(){
        if (hslMain.h >= 1f)
            hslMain.h = 0f;

        if (hslSub.h >= 1f)
            hslSub.h = 0f;

        hslMain.h += hslSpeed;
        hslSub.h += hslSpeed;
    }

    @Override
    public void draw(Batch batch, float alpha){
        if (isSubstrateVisible) {
            scaleX = getFontScaleX();
            scaleY = getFontScaleY();

            // The style's font is also used for other drawing, so its color and scale are saved
            // here and restored after the substrate is drawn.
            font = super.getBitmapFontCache().getFont();
            if (font != null) {
                final float oldScaleX = font.getScaleX(), oldScaleY = font.getScaleY();
                tempColor.set(font.getColor());
                // Alpha combines the substrate alpha, the label's own alpha and the parent alpha,
                // so fading the label also fades the substrate.
                font.setColor(colSubstrate.r, colSubstrate.g, colSubstrate.b, colSubstrate.a * getColor().a * alpha);

                font.getData().setScale(scaleX, scaleY);
                // BitmapFont draws downward from y, so getY() + getHeight() starts the row at the
                // label's top-left corner.
                if (batch != null && strSubstrate != null)
                    font.draw(batch, strSubstrate, getX(), getY() + getHeight());
                font.setColor(tempColor);
                font.getData().setScale(oldScaleX, oldScaleY);
            }
        }

        // The label text is drawn after the substrate, so it appears on top.
        super.draw(batch, alpha);
    }
}
