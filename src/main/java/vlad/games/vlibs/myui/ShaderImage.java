package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashMap;
import java.util.Set;

/**
 * Image with vertex / fragment shader
 */
public class ShaderImage extends Image {
	private final static String TAG = "__DEBUG__ ShaderImage";

	// debug
	private final DebugGdx debug = new DebugGdx(false, TAG);
	// texture region
	private final TextureRegion textureRegion;
	// if true enable shader in render()
	private boolean enabledShader;
	// shader info
	private String vertexShader;
	private String fragmentShader;
	private HashMap<String, Float> uniformsFloat;
	private HashMap<String, Integer> uniformsInteger;
	private ShaderProgram shaderProgram;
	// time
	private float time;

	ShaderImage(TextureRegion textureRegion) {
		super(new TextureRegionDrawable(textureRegion));
		this.textureRegion = textureRegion;
		this.enabledShader = false;
		// texture settings
		this.textureRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	/**
	 * SetDebug enable
	 *
	 * @param enable -
	 */
	@Override
	public void setDebug(boolean enable) {
		debug.setDebug(enable);
	}

	/**
	 * Set shader by files
	 *
	 * @param vertexFile   - vertex shader file
	 * @param fragmentFile - fragment shader file
	 */
	public void setShader(String vertexFile, String fragmentFile) {
		// An empty path keeps the current shader and uniforms unchanged.
		if (vertexFile.isEmpty() || fragmentFile.isEmpty()) return;

		debug.write("setShader(), vertexShaderFile:%s, fragmentShaderFile:%s", vertexFile, fragmentFile);

		// dispose shader
		dispose();

		// read shader from files
		vertexShader = Gdx.files.internal(vertexFile).readString();
		fragmentShader = Gdx.files.internal(fragmentFile).readString();
		// create shader program
		shaderProgram = new ShaderProgram(vertexShader, fragmentShader);
		// uniforms
		uniformsFloat = new HashMap<>();
		uniformsInteger = new HashMap<>();

		// check compiled
		ShaderProgram.pedantic = false;
		if (!shaderProgram.isCompiled()) debug.write("Shader not compiled, %s:", shaderProgram.getLog());
		else debug.write("setShader(), compiled ok");
	}

	/**
	 * Turn on/off shader
	 *
	 * @param enable -
	 */
	public void setEnabledShader(boolean enable) {
		// The shader can only be enabled once a compiled program exists; before setShader, or
		// after dispose, it stays off.
		if (shaderProgram == null || !shaderProgram.isCompiled()) {
			enabledShader = false;
		} else {
			enabledShader = enable;
		}
	}

	/**
	 * @return true if enabled shader
	 */
	public boolean isEnabledShader() {
		return enabledShader;
	}

	/**
	 * Add uniform float
	 *
	 * @param name  - name
	 * @param value - value
	 */
	public void putUniformFloat(String name, float value) {
		// Ignored before setShader or after dispose, since the map is null then; the same name
		// replaces the earlier value.
		if (uniformsFloat != null) uniformsFloat.put(name, value);
	}

	/**
	 * Add uniform int
	 *
	 * @param name  - name
	 * @param value - value
	 */
	public void putUniformInteger(String name, int value) {
		if (uniformsInteger != null) uniformsInteger.put(name, value);
	}

	/**
	 * Set uniforms for render
	 */
	private void setUniformsForRender() {
		if (uniformsFloat == null || uniformsInteger == null) return;

		// set uniforms float
		Set<String> keys = uniformsFloat.keySet();
		for (String key : keys) {
			float value = uniformsFloat.get(key);
			shaderProgram.setUniformf(key, value);
		}

		// set uniforms integer
		keys = uniformsInteger.keySet();
		for (String key : keys) {
			int value = uniformsInteger.get(key);
			shaderProgram.setUniformi(key, value);
		}
	}

	/**
	 * Calc times
	 *
	 * @param delta - delta time
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		// Seconds since creation, never reset; sent to the shader as u_time.
		time += delta;
	}

	/**
	 * Render image
	 *
	 * @param batch       - sprite batch
	 * @param parentAlpha - parent alpha
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!enabledShader) {
			// simplest case, just draw as usual
			batch.setShader(null);
			super.draw(batch, parentAlpha);
		} else {
			// more complicated, draw with shader
			batch.end();   // end batch first
			batch.flush();
			batch.begin();

			// Uniforms are set after setShader, which binds the program, so the values reach this
			// program and not the previous one.
			if (shaderProgram != null && shaderProgram.isCompiled() && enabledShader) {
				// set shader and uniforms
				batch.setShader(shaderProgram);

				// set shader super uniforms
				this.shaderProgram.setUniformf("u_time", time);

				// set uniforms
				setUniformsForRender();

				// draw
				super.draw(batch, parentAlpha);

				// reset shader
				batch.setShader(null);
			}
		}
	}

	/**
	 * Dispose
	 */
	void dispose() {
		debug.write("dispose()");

		// The flag is cleared before the program is nulled, so draw() never takes the shader
		// branch with a null program.
		enabledShader = false;
		if (uniformsInteger != null) uniformsInteger.clear();
		if (uniformsFloat != null) uniformsFloat.clear();
		if (shaderProgram != null) shaderProgram.dispose();

		shaderProgram = null;
		uniformsFloat = null;
		uniformsInteger = null;
	}
}
