/*
 * Checks the custom scene2d widgets: the button grid, the stepping buttons, the label drawn over a
 * row of filler characters, HSL conversion, the asset image with its origin points and hue change,
 * and its shader path. stageWith() places widgets on a 1280 by 720 stage so that clicks reach
 * them, and textures come from a fully loaded AssetManager. Drawing is checked against a mocked
 * Batch, a spied BitmapFont and the gl object, whose answers each test stubs and verifies.
 */
package vlad.games.vlibs.myui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.AdditionalMatchers.eq;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;

import org.junit.Test;

import java.nio.IntBuffer;

import vlad.games.durakmini.GdxTestSupport;

public class MyUiLibraryTest extends GdxTestSupport {
	private static final float EPSILON = 0.001f;

	private static Skin skin() {
		return new Skin(Gdx.files.internal("uiskin.json"));
	}

	/**
	 * Sizes the actor to 600 by 300 and draws once so layout is done before any hit test; making
	 * the stage the input processor lets click() reach it.
	 */
	private static Stage stageWith(Actor actor) {
		Stage stage = new Stage(new FitViewport(1280, 720));
		stage.getViewport().update(1280, 720, true);
		actor.setSize(600, 300);
		stage.addActor(actor);
		stage.draw();
		Gdx.input.setInputProcessor(stage);
		return stage;
	}

	private static AssetManager assets() {
		AssetManager manager = new AssetManager();
		manager.load("myui/red.png", Texture.class);
		manager.load("myui/blue.png", Texture.class);
		manager.finishLoading();
		return manager;
	}

	@Test
	public void matrixButtonsArrangeSelectAndCallBack() {
		int[] selected = {0};
		// Six buttons in 2 rows make 3 columns; the same six in 2 columns make 3 rows.
		MatrixButtons byRows = new MatrixButtons(skin(), "icon-checked", "back", 6, 2, 0, 4, () -> selected[0]++);
		assertEquals(3, byRows.getTable().getColumns());
		assertEquals(2, byRows.getTable().getRows());
		MatrixButtons byColumns = new MatrixButtons(skin(), "icon-checked", "back", 6, 0, 2, 4, () -> selected[0]++);
		assertEquals(2, byColumns.getTable().getColumns());
		assertEquals(3, byColumns.getTable().getRows());

		stageWith(byRows.getScrollPane());
		// foreach() moves the current button over all of them, and only index 4 is clicked, so the
		// callback runs once.
		byRows.foreach(() -> {
			if (byRows.getCurrentIndexBtn() == 4) click(byRows.getCurrentBtn());
		});
		assertEquals(4, byRows.getSelectedIndex());
		assertEquals(1, selected[0]);

		// An index past the last of six buttons becomes 0, not 9 modulo 6 = 3.
		byRows.setSelectedIndex(9);
		assertEquals(0, byRows.getSelectedIndex());

		MatrixButtons line = new MatrixButtons(skin(), "icon-checked", "back", 30, 1, 0, 4, () -> {});
		ScrollPane pane = line.getScrollPane();
		// Shifting the root by 100 moves the pane off the stage origin; after scrolling, the
		// eleventh button must lie wholly between the scroll position and the visible right edge.
		stageWith(pane).getRoot().setPosition(100, 0);
		line.setSelectedIndex(10);
		line.scrollToSelected();
		Actor chosen = line.getTable().getChildren().get(10);
		assertTrue(pane.getScrollX() <= chosen.getX());
		assertTrue(chosen.getX() + chosen.getWidth() <= pane.getScrollX() + pane.getScrollWidth());
	}

	@Test
	public void tripleButtonsStepWithWrapAroundAndCallBack() {
		int[] calls = {0, 0};
		TripleButtons buttons = new TripleButtons(skin(), "dots", 1, 3, 4, () -> calls[0]++, () -> calls[1]++);
		Table table = buttons.getTable();
		stageWith(table);
		Actor left = table.findActor("btnLeft_dots");
		Actor right = table.findActor("btnRight_dots");

		// Left from the start gives 3 and two steps right give 2, which only a wrap from 3 back to
		// 1 can yield; each of the three side clicks calls the first callback.
		click(left);
		assertEquals(3, buttons.getCurrentIndex());
		click(right);
		click(right);
		assertEquals(2, buttons.getCurrentIndex());
		assertEquals(3, calls[0]);

		click(buttons.getBtnCenter());
		assertEquals(1, calls[1]);
		assertEquals(2, buttons.getCurrentIndex());
	}

	@Test
	public void labelSubstrateFollowsTextAndColour() {
		BitmapFont font = spy(new BitmapFont(Gdx.files.internal("fnt_btn.fnt")));
		Skin skin = new Skin();
		skin.add("default", new Label.LabelStyle(font, Color.WHITE));
		Batch batch = mock(Batch.class);
		when(batch.getColor()).thenReturn(new Color(Color.WHITE));

		LabelSubstrate label = new LabelSubstrate("Durak", skin, "default", '_');
		label.draw(batch, 1);
		// The label first draws a filler of '_' as long as its text: five for "Durak", then four
		// after setText("Mini").
		verify(font).draw(same(batch), (CharSequence) org.mockito.ArgumentMatchers.eq("_____"), anyFloat(), anyFloat());
		label.setText("Mini");
		label.draw(batch, 1);
		verify(font).draw(same(batch), (CharSequence) org.mockito.ArgumentMatchers.eq("____"), anyFloat(), anyFloat());

		label.setColor(new Color(1, 0.5f, 0, 1));
		label.draw(batch, 1);
		// The font colour is the label colour with red, green and blue each times 0.85 and alpha
		// kept: 1 gives 0.85, 0.5 gives 0.425.
		verify(font).setColor(eq(0.85f, EPSILON), eq(0.425f, EPSILON), eq(0f, EPSILON), eq(1f, EPSILON));

		label.setColor(Color.RED);
		label.setHslSpeed(0.3f);
		for (int i = 0; i < 4; i++) label.incrementHSL();
		// Four steps of 0.3 from red reach a hue of 1.2, and a fifth step gives 0.3 rather than
		// 1.5.
		assertEquals(1.2f, label.getFloatH(), EPSILON);
		label.incrementHSL();
		assertEquals(0.3f, label.getFloatH(), EPSILON);
	}

	@Test
	public void hslGivesTheColourBack() {
		// A grey, a primary and a translucent colour must come back from HSL unchanged, alpha
		// included; hue runs from 0 to 1, so blue's 240 degrees is 2/3.
		for (Color color : new Color[]{new Color(0.5f, 0.5f, 0.5f, 1), Color.BLUE, new Color(0.2f, 0.6f, 0.4f, 0.8f)}) {
			Color back = new HSL(color).hslToRgb();
			assertEquals(color.r, back.r, EPSILON);
			assertEquals(color.g, back.g, EPSILON);
			assertEquals(color.b, back.b, EPSILON);
			assertEquals(color.a, back.a, EPSILON);
		}
		assertEquals(2f / 3f, new HSL(Color.BLUE).h, EPSILON);
	}

	@Test
	public void assetImageOriginsPositionAndTextures() throws InterruptedException {
		AssetManager manager = assets();
		// Origin offsets in point order, x of 0, 4 and 8 across rows of y 4, 2 and 0 for the 8 by
		// 4 red image, each plus the 1 and 2 passed in: the first point's origin is (1, 6), so
		// setPositionByOrigin(100, 50) puts the image at (99, 44).
		float[][] origins = {{0, 4}, {4, 4}, {8, 4}, {0, 2}, {4, 2}, {8, 2}, {0, 0}, {4, 0}, {8, 0}};
		for (AssetImage.OriginPoint point : AssetImage.OriginPoint.values()) {
			AssetImage image = new AssetImage("myui/red.png", "cards", "red", manager, point, 10, 20, 1, 2);
			float[] origin = origins[point.ordinal()];
			assertEquals(point.name(), origin[0] + 1, image.getImage().getOriginX(), EPSILON);
			assertEquals(point.name(), origin[1] + 2, image.getImage().getOriginY(), EPSILON);
			assertEquals(10, image.getImage().getX(), EPSILON);
			image.setPositionByOrigin(100, 50);
			assertEquals(100 - origin[0] - 1, image.getImage().getX(), EPSILON);
			assertEquals(50 - origin[1] - 2, image.getImage().getY(), EPSILON);
		}

		AssetImage image = new AssetImage("myui/red.png", "cards", "red", manager, AssetImage.OriginPoint.MIDDLE_CENTER, 0, 0, 0, 0);
		assertEquals("cards/red", image.getName());
		// change() swaps in the 4-wide blue texture from the same manager and recomputes the
		// origin for the new point; bottom right puts originX at the full width, 4.
		image.change("myui/blue.png", AssetImage.OriginPoint.BOTTOM_RIGHT, 0, 0, 0, 0);
		assertEquals(4, image.getImage().getWidth(), EPSILON);
		assertEquals(4, image.getImage().getOriginX(), EPSILON);
		assertSame(manager.get("myui/blue.png", Texture.class),
				((TextureRegionDrawable) image.getImage().getDrawable()).getRegion().getTexture());
		image.changeImageHue(120);
		runPosted();
		assertEquals(4, image.getTexture().getWidth());

		AssetImage hue = new AssetImage("myui/red.png", "cards", "red", manager, AssetImage.OriginPoint.MIDDLE_CENTER, 0, 0, 0, 0);
		hue.changeImageHue(120);
		runPosted();
		Texture shifted = hue.getTexture();
		// The shifted texture is a new one, not the manager's, and turning pure red by 120 degrees
		// must give pure green at the sampled pixel.
		assertTrue(shifted != manager.get("myui/red.png", Texture.class));
		Pixmap pixels = shifted.getTextureData().consumePixmap();
		Color color = new Color();
		Color.rgba8888ToColor(color, pixels.getPixel(3, 2));
		assertEquals(0f, color.r, 0.01f);
		assertEquals(1f, color.g, 0.01f);
		assertEquals(0f, color.b, 0.01f);
	}

	@Test
	public void shaderImageCompilesEnablesAndSetsUniforms() {
		ShaderImage image = new AssetImage("myui/red.png", "fx", "red", assets(), AssetImage.OriginPoint.BOTTOM_LEFT,
				0, 0, 0, 0).getImage();
		when(gl.glGetUniformLocation(anyInt(), org.mockito.ArgumentMatchers.eq("u_alpha"))).thenReturn(7);
		when(gl.glGetUniformLocation(anyInt(), org.mockito.ArgumentMatchers.eq("u_mode"))).thenReturn(8);
		when(gl.glGetUniformLocation(anyInt(), org.mockito.ArgumentMatchers.eq("u_time"))).thenReturn(9);

		image.setShader("myui/shader.vert", "myui/shader.frag");
		image.setEnabledShader(true);
		assertTrue(image.isEnabledShader());
		image.putUniformFloat("u_alpha", 0.5f);
		image.putUniformInteger("u_mode", 3);
		// act(1.5) advances the time that draw() then passes as u_time.
		image.act(1.5f);
		Batch batch = mock(Batch.class);
		when(batch.getColor()).thenReturn(new Color(Color.WHITE));
		image.draw(batch, 1);

		verify(batch).setShader(any(ShaderProgram.class));
		verify(gl).glUniform1f(7, 0.5f);
		verify(gl).glUniform1i(8, 3);
		verify(gl).glUniform1f(9, 1.5f);

		// With the compile status stubbed to 0 the shader fails to build, and enabling it is
		// refused.
		doAnswer(invocation -> {
			invocation.getArgument(2, IntBuffer.class).put(0, 0);
			return null;
		}).when(gl).glGetShaderiv(anyInt(), org.mockito.ArgumentMatchers.eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
		try {
			image.setShader("myui/shader.vert", "myui/shader.frag");
			image.setEnabledShader(true);
			assertFalse(image.isEnabledShader());
		} finally {
			// Restored in finally so the failing compile status does not stay on gl after this
			// test.
			doAnswer(invocation -> {
				invocation.getArgument(2, IntBuffer.class).put(0, 1);
				return null;
			}).when(gl).glGetShaderiv(anyInt(), org.mockito.ArgumentMatchers.eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
		}
	}
}
