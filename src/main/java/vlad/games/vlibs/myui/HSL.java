/*
 * Converts colours between RGB and HSL, with every component in 0..1 and hue stored as a fraction
 * of a turn rather than degrees. Building from a Color converts it once and keeps its alpha.
 * hslToRgb converts back into a scratch Color, and rgbToHsl fills a scratch Vector3. Both scratch
 * objects are reused, so each call overwrites the result of the previous one on the same instance.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

public class HSL {

    private static final String TAG = "__DEBUG__ HSL";
    public float h;
    public float s;
    public float l;
    private final float a;
    /**
     * Callers must copy the returned object if they need it past the next conversion call.
     */
    private Color colTmp;
    private Vector3 vecTmp;

    public HSL() {
        this(0f, 0f, 0f, 1f);
        colTmp = new Color();
        vecTmp = new Vector3();
    }

    public HSL(Color rgb) {
        colTmp = new Color();
        vecTmp = new Vector3();
        final Vector3 hsl = rgbToHsl(rgb);
        this.h = hsl.x;
        this.s = hsl.y;
        this.l = hsl.z;
        this.a = rgb.a;
    }

    HSL(float h, float s, float l, float a) {
        this.h = h;
        this.s = s;
        this.l = l;
        this.a = a;
    }

    public Color hslToRgb() {
        float r;
        float g;
        float b;

        if (s == 0f) {
            r = l;
            g = l;
            b = l;
        } else {
            // q and p are the upper and lower channel bounds, e.g. l=0.25 and s=0.5 give q=0.375
            // and p=0.125.
            float q = (l < 0.5f) ? l * (1 + s) : l + s - l * s;
            float p = 2 * l - q;
            // Red and blue sample the hue one third of a turn ahead of and behind green.
            r = hueToRgb(p, q, h + (1f / 3f));
            g = hueToRgb(p, q, h);
            b = hueToRgb(p, q, h - (1f / 3f));
        }

        colTmp.set(r, g, b, a);
        return colTmp;
    }

    public Vector3 rgbToHsl(Color col) {
        float r = col.r;
        float g = col.g;
        float b = col.b;

        // On ties, the red test fails and green or blue is taken. The hue branches below use the
        // same tests, so they agree with this choice.
        float max = (r > g && r > b) ? r : (g > b) ? g : b;
        float min = (r < g && r < b) ? r : (g < b) ? g : b;

        float h, s, l;
        l = (max + min) / 2.0f;

        if (max == min) {
            h = s = 0.0f;
        } else {
            float d = max - min;
            s = (l > 0.5f) ? d / (2.0f - max - min): d / (max + min);
            if (r > g && r > b)
                h = (g - b) / d + (g < b ? 6.0f : 0.0f);
            else if (g > b)
                h = (b - r) / d + 2.0f;
            else
                h = (r - g) / d + 4.0f;
            // Turns the sextant value 0..6 into a fraction of a turn.
            h /= 6.0f;
        }

        vecTmp.set(h, s, l);
        return vecTmp;
    }

    private float hueToRgb(float p, float q, float t) {
        // One wrap handles a hue in 0..1 shifted by ±1/3. The channel then rises from p, stays at
        // q, falls, and stays at p.
        if(t < 0f) t += 1f;
        if(t > 1f) t -= 1f;
        if(t < 1f/6f) return p + (q - p) * 6f * t;
        if(t < 1f/2f) return q;
        if(t < 2f/3f) return p + (q - p) * (2f/3f - t) * 6f;
        return p;
    }
}
