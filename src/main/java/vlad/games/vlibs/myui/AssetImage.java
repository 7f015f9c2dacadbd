/*
 * Builds a ShaderImage from a texture already loaded in an AssetManager, places it around one of
 * nine anchor points plus an offset, and can recolor the whole image to a single hue. The
 * constructor must run its steps in order: the texture region first, then the image, then the
 * origin, because the origin is computed from the image's size. A hue change builds a new pixmap
 * on a background thread, splitting the rows across one worker per processor. It then posts back
 * to the render thread to turn that pixmap into a texture and swap it into the image. The
 * executionHueChange flag lets only one change run at a time, and dispose releases the generated
 * pixmap, the generated texture and the image.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;

public class AssetImage {
    private static final String TAG = "__DEBUG__ AssetImage";
    private final DebugGdx debug = new DebugGdx(false, TAG);

    private String parentName, name, assetName;
    private AssetManager manager;

    private OriginPoint originPoint;
    private float positionX, positionY, offsetOriginX, offsetOriginY;

    private TextureRegion textureRegion;
    private ShaderImage image;
    private Pixmap pixmapTarget = null;
    private boolean executionHueChange = false;
    private Texture textureTarget = null;

    public enum OriginPoint {
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        MIDDLE_LEFT,
        MIDDLE_CENTER,
        MIDDLE_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT
    }

    /**
     * The manager must already hold assetName loaded as a Texture, since createTexture fetches it
     * with get. The position is applied after the origin is set, so positionX/positionY give the
     * image's bottom-left corner, not the anchor point.
     */
    public AssetImage(final String assetName, final String parentName, final String name, final AssetManager manager, final OriginPoint originPoint, final float positionX, final float positionY, final float offsetOriginX, final float offsetOriginY) {
        setParameters(assetName, parentName, name, manager, originPoint, positionX, positionY, offsetOriginX, offsetOriginY);
        createTexture();
        createImage();
        setOriginImage();

        image.setPosition(positionX, positionY);
    }

    public void setDebug(final boolean debug) {
        this.debug.setDebug(debug);
    }

    /**
     * Keeps the stored parentName, name and manager and switches to another loaded asset. It
     * resizes the image to the new texture's pixel size and recomputes the origin before
     * repositioning. If image or manager is null, only the stored fields change.
     */
    public void change(final String assetName, final OriginPoint originPoint, final float positionX, final float positionY, final float offsetOriginX, final float offsetOriginY) {
        setParameters(assetName, parentName, name, manager, originPoint, positionX, positionY, offsetOriginX, offsetOriginY);

        if (image != null && manager != null) {
            final Texture texture = manager.get(assetName, Texture.class);
            image.setSize(texture.getWidth(), texture.getHeight());
            textureRegion.setRegion(texture);
            image.setDrawable(new TextureRegionDrawable(textureRegion));
            setOriginImage();
            image.setPosition(positionX, positionY);
        }
    }

    /**
     * Only the region's texture is replaced; the region's bounds are left as they were.
     */
    public void setTexture(Texture texture) {
        textureRegion.setTexture(texture);
        image.setDrawable(new TextureRegionDrawable(textureRegion));
    }

    public Texture getTexture() {
        return textureRegion.getTexture();
    }

    private void setParameters(final String assetName, final String parentName, final String name, final AssetManager manager, final OriginPoint originPoint, final float positionX, final float positionY, final float offsetOriginX, final float offsetOriginY) {
        this.parentName = parentName;
        this.name = name;
        this.assetName = assetName;
        this.manager = manager;
        this.originPoint = originPoint;
        this.positionX = positionX;
        this.positionY = positionY;
        this.offsetOriginX = offsetOriginX;
        this.offsetOriginY = offsetOriginY;
    }

    public ShaderImage getImage() {
        return image;
    }

    /**
     * Returns the name given in createImage, in the form parentName/name.
     */
    public String getName() {
        return image.getName();
    }

    private void createTexture() {
        final Texture texture = manager.get(assetName, Texture.class);
        this.textureRegion = new TextureRegion(texture);
        // The filter is set on the Texture instance held by the AssetManager, so it applies to
        // every user of that asset.
        this.textureRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * The origin is measured from the image's bottom-left corner in its own units, with y pointing
     * up. For example, a 100x40 image with TOP_CENTER and offset (5, 0) gets origin (50, 40) + (5,
     * 0) = (55, 40).
     */
    private void setOriginImage() {
        float originX = 0, originY = 0;

        switch (originPoint) {
            case TOP_LEFT:
                originX = 0;
                originY = image.getHeight();
                break;
            case TOP_CENTER:
                originX = image.getWidth() / 2f;
                originY = image.getHeight();
                break;
            case TOP_RIGHT:
                originX = image.getWidth();
                originY = image.getHeight();
                break;
            case MIDDLE_LEFT:
                originX = 0;
                originY = image.getHeight() / 2f;
                break;
            case MIDDLE_CENTER:
                originX = image.getWidth() / 2f;
                originY = image.getHeight() / 2f;
                break;
            case MIDDLE_RIGHT:
                originX = image.getWidth();
                originY = image.getHeight() / 2f;
                break;
            //origin BOTTOM_LEFT == (0, 0)
            case BOTTOM_CENTER:
                originX = image.getWidth() / 2f;
                originY = 0;
                break;
            case BOTTOM_RIGHT:
                originX = image.getWidth();
                originY = 0;
                break;
        }

        originX += this.offsetOriginX;
        originY += this.offsetOriginY;
        image.setOrigin(originX, originY);
    }

    private void createImage() {
        image = new ShaderImage(textureRegion);
        image.setName(parentName + "/" + name);

        image.setDebug(debug.isDebug());
    }

    /**
     * Places the image so that its origin lands on the given point. With origin (55, 40), calling
     * with (200, 100) sets the position to (145, 60).
     */
    public void setPositionByOrigin(final float positionX, final float positionY) {
        final float originX = image.getOriginX();
        final float originY = image.getOriginY();

        image.setPosition(positionX - originX, positionY - originY);
    }

    //изменение оттенка изображения в другом потоке
    //Hue
    public void changeImageHue(final float hueTarget) {
        // A call made while a change is still running returns at once; that hue is not queued.
        if (executionHueChange) {
            return;
        }
        executionHueChange = true;

        // The pixel work runs off the render thread, and only the Texture creation, which needs
        // the GL context, is posted back with postRunnable.
        new Thread(() -> {
            final long startTime;
            final long processTime;

            startTime = TimeUtils.millis();
            processBeforeTexture(hueTarget);
            processTime = TimeUtils.millis();

            Gdx.app.postRunnable(() -> {
                final long processTime2 = TimeUtils.millis();
                processAfterTexture();
                final long endTime = TimeUtils.millis();
                // The flag is cleared only after the new texture is installed on the render
                // thread, so a new change cannot start before then.
                executionHueChange = false;
                debug.write("time 1: %s, 2: %s, 3: %s, all: %s", processTime - startTime, processTime2 - processTime, endTime - processTime2, endTime - startTime);
            });
        }).start();
    }

    /**
     * The target pixmap takes the size of the current texture. After the first change, the current
     * texture is the previously generated one, so each hue is computed from the last result.
     */
    private void processBeforeTexture(final float hueTarget) {
        final Texture textureCurrent = textureRegion.getTexture();
        pixmapTarget = new Pixmap(textureCurrent.getWidth(), textureCurrent.getHeight(), Pixmap.Format.RGBA8888);
        generateNewTextureMulti(textureCurrent, hueTarget);
    }

    /**
     * Only a texture generated by this class is disposed here; the asset's own texture belongs to
     * the AssetManager, and textureTarget starts out null.
     */
    private void processAfterTexture() {
        if (this.textureTarget != null) {
            this.textureTarget.dispose();
        }
        this.textureTarget = new Texture(pixmapTarget);
        this.textureTarget.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        setTexture(this.textureTarget);
    }

    /**
     * Does the same per-pixel recoloring as generateNewTextureMulti, but walks every column and
     * row on the calling thread.
     */
    private void generateNewTextureSingle(final Texture textureCurrent, final float hueTarget) {
        // consumePixmap needs prepared texture data, so the data is prepared first when it is not
        // ready.
        if (!textureCurrent.getTextureData().isPrepared()) {
            textureCurrent.getTextureData().prepare();
        }

        final TextureData data = textureCurrent.getTextureData();
        final Pixmap pixmap = data.consumePixmap();

        final int width = textureCurrent.getWidth();
        final int height = textureCurrent.getHeight();

        pixmap.setFilter(Pixmap.Filter.BiLinear);
        pixmapTarget.setFilter(Pixmap.Filter.BiLinear);

        final Color color = new Color();
        final float[] hsv = new float[3];

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                Color.rgba8888ToColor(color, pixmap.getPixel(x, y));
                color.toHsv(hsv);
                // Only the hue is replaced; saturation and value come from the source pixel. A
                // gray pixel has zero saturation, so it stays gray whatever hueTarget is.
                hsv[0] = hueTarget;
                color.fromHsv(hsv);
                final int colorRGB = Color.rgba8888(color);
                pixmapTarget.drawPixel(x, y, colorRGB);
            }
        }

        data.disposePixmap();
        if (!pixmap.isDisposed()) {
            pixmap.dispose();
        }
    }

    private void generateNewTextureMulti(final Texture textureCurrent, final float hueTarget) {
        final int width = textureCurrent.getWidth();
        final int height = textureCurrent.getHeight();

        // Starts one worker per available processor, and each worker owns a horizontal band of
        // rows.
        final int runtime = Runtime.getRuntime().availableProcessors();
        final ArrayList<Thread> arrayThreads = new ArrayList<>(runtime);
        // Integer division leaves any remainder rows to the last band. With height 100 and 8
        // processors, chunkHeight is 12 and the last band covers rows 84 to 99. With height 3,
        // chunkHeight is 0, so the first seven bands are empty and the last one covers every row.
        final int chunkHeight = height / runtime;

        debug.write("NUM_CORES: %s", runtime);

        if (!textureCurrent.getTextureData().isPrepared()) {
            textureCurrent.getTextureData().prepare();
        }

        final TextureData data = textureCurrent.getTextureData();
        final Pixmap pixmap = data.consumePixmap();
        pixmap.setFilter(Pixmap.Filter.BiLinear);
        pixmapTarget.setFilter(Pixmap.Filter.BiLinear);

        for (int i = 0; i < runtime; i++) {
            final int index = i;

            final Thread thread = new Thread(() -> {
                final Color color = new Color();
                final float[] hsv = new float[3];

                final int startY = index * chunkHeight;
                int endY = startY + chunkHeight;
                if (index == runtime - 1) {
                    endY = height;
                }

                // Every worker reads the shared source pixmap but writes only its own rows of
                // pixmapTarget, so no two workers draw the same pixel.
                for (int x = 0; x < width; x++) {
                    for (int y = startY; y < endY; y++) {
                        Color.rgba8888ToColor(color, pixmap.getPixel(x, y));
                        color.toHsv(hsv);
                        hsv[0] = hueTarget;
                        color.fromHsv(hsv);
                        final int colorRGB = Color.rgba8888(color);
                        pixmapTarget.drawPixel(x, y, colorRGB);
                    }
                }
            });

            arrayThreads.add(thread);
        }

        for (final Thread thread : arrayThreads) {
            thread.start();
        }

        // Joining waits for every band before the source pixmap is disposed; an exception from
        // join is only logged, and the method then goes on to dispose.
        try {
            for (final Thread thread : arrayThreads) {
                thread.join();
            }
        } catch (final Exception ex) {
            debug.write("Exception: %s", ex.toString());
        }

        data.disposePixmap();
        if (!pixmap.isDisposed()) {
            pixmap.dispose();
        }
    }

    /**
     * The texture loaded from the AssetManager is not disposed here; only objects created by this
     * class are released.
     */
    public void dispose() {
        debug.write("dispose()");
        if (pixmapTarget != null && !pixmapTarget.isDisposed()) {
            pixmapTarget.dispose();
        }

        if (textureTarget != null) {
            textureTarget.dispose();
        }

        if (image != null) {
            image.dispose();
        }
    }
}
