/*
 * Sets up a headless libGDX once per test class and gives the tests helpers to drive the game like
 * a user. setUpGdx fills the Gdx statics, and clearLocalFiles runs before each test so files, the
 * posted queue and mock call records start empty. startGame creates a game and renders it. click,
 * button, label and currentStage all work on the stage that currently holds the input processor.
 * runPosted drains the runnables the mocked application collected, which is how tests run work the
 * game posted.
 */
package vlad.games.durakmini;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.mockito.stubbing.Answer;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Predicate;

import vlad.games.vlibs.myui.GameUI;

/**
 * Headless libGDX for the tests: the natives, local and internal files, a mocked GL, a 1280 x 720 screen, an input
 * that keeps the processor a screen sets, and an application whose posted runnables the test runs as the render
 * loop would.
 */
public abstract class GdxTestSupport {
	/**
	 * Static and shared by every test in the JVM. It is a concurrent queue because the game can
	 * post from a thread other than the test's.
	 */
	private static final Queue<Runnable> posted = new ConcurrentLinkedQueue<>();
	private static final String[] LOCAL_FILES = {"settings.txt", "lang.txt", "rateapp.txt", "saved.txt",
			"saved_auto.txt", "campaign.txt", "campaign_auto.txt"};
	protected static Net net;
	protected static GL20 gl;

	@BeforeClass
	public static void setUpGdx() {
		GdxNativesLoader.load();
		Gdx.files = new HeadlessFiles();
		Gdx.audio = new MockAudio();
		gl = mock(GL20.class);
		// Writes 1 at index 0 of the third argument, which reports successful compile and link
		// status to libGDX's ShaderProgram. The non-zero handles below stand for created shaders
		// and programs.
		Answer<Void> success = invocation -> {
			invocation.getArgument(2, IntBuffer.class).put(0, 1);
			return null;
		};
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(success).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
		doAnswer(success).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
		Gdx.gl = Gdx.gl20 = gl;
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(1280);
		when(graphics.getHeight()).thenReturn(720);
		when(graphics.getBackBufferWidth()).thenReturn(1280);
		when(graphics.getBackBufferHeight()).thenReturn(720);
		when(graphics.getGL20()).thenReturn(gl);
		Gdx.graphics = graphics;
		Application app = mock(Application.class);
		when(app.getType()).thenReturn(Application.ApplicationType.Desktop);
		// postRunnable only queues the runnable. Nothing runs until a test calls runPosted.
		doAnswer(invocation -> posted.add(invocation.getArgument(0))).when(app).postRunnable(any(Runnable.class));
		Gdx.app = app;
		Gdx.net = net = mock(Net.class);
		// MockInput keeps nothing, so this override stores the processor a screen sets. click and
		// currentStage depend on it.
		Gdx.input = new MockInput() {
			private InputProcessor processor;

			@Override
			public void setInputProcessor(InputProcessor processor) {
				this.processor = processor;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return processor;
			}
		};
	}

	@Before
	public void clearLocalFiles() {
		deleteLocalFiles();
		posted.clear();
		// Clears earlier calls so verify counts only this test's calls, as in the three openURI
		// calls.
		clearInvocations(Gdx.app, net, gl);
	}

	protected static void deleteLocalFiles() {
		for (String name : LOCAL_FILES) Gdx.files.local(name).delete();
	}

	protected static DurakThrowGame startGame() {
		DurakThrowGame game = new DurakThrowGame(null, BuildConfig.VERSION_NAME, false);
		game.create();
		// Renders 0.3 s, so the menu has laid out and run its first actions before a test looks
		// for actors.
		render(game, 0.3f);
		return game;
	}

	/** Runs what the game posted to the render thread, waiting a little for a runnable posted from another thread. */
	protected static void runPosted() throws InterruptedException {
		// Waits up to 100 × 20 ms, about two seconds, for the first runnable. Runnables posted
		// while the queue drains also run, because poll keeps going until the queue is empty.
		for (int i = 0; i < 100 && posted.isEmpty(); i++) Thread.sleep(20);
		Runnable runnable;
		while ((runnable = posted.poll()) != null) runnable.run();
	}

	/** Renders the current screen for the given time, in frames of a tenth of a second. */
	protected static void render(DurakThrowGame game, float seconds) {
		// Takes about seconds / 0.1 frames, rounded up. Float sums of 0.1f can shift the count by
		// one.
		for (float t = 0; t < seconds; t += 0.1f) game.getScreen().render(0.1f);
	}

	protected static Stage stage(Actor actor) {
		return actor.getStage();
	}

	/** Touches the actor's centre on the screen and lets go, through the input processor the screen set. */
	protected static void click(Actor actor) {
		// Maps the centre from local to stage to screen coordinates, because the processor expects
		// screen coordinates with y flipped. Pointer 0 and button 0 make a plain left touch.
		Vector2 point = actor.getStage().stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		InputProcessor processor = Gdx.input.getInputProcessor();
		processor.touchDown((int) point.x, (int) point.y, 0, 0);
		processor.touchUp((int) point.x, (int) point.y, 0, 0);
	}

	protected static List<Actor> findAll(Group group, Predicate<Actor> predicate) {
		List<Actor> found = new ArrayList<>();
		for (Actor actor : group.getChildren()) {
			if (predicate.test(actor)) found.add(actor);
			// Depth-first, with a parent before its children. Tests that take get(0) rely on this
			// order.
			if (actor instanceof Group) found.addAll(findAll((Group) actor, predicate));
		}
		return found;
	}

	/** The text button showing the translation of the key, on the stage the screen handed to the input. */
	protected static TextButton button(String key) {
		String text = GameUI.getTranslate(key);
		List<Actor> found = findAll(currentStage().getRoot(), a -> a instanceof TextButton
				&& ((TextButton) a).getText().toString().equals(text) && a.isVisible() && isShown(a));
		if (found.isEmpty()) throw new AssertionError("no button " + key);
		return (TextButton) found.get(0);
	}

	protected static Label label(String text) {
		// Matches on contained text and ignores visibility; tests check isShown themselves.
		List<Actor> found = findAll(currentStage().getRoot(), a -> a instanceof Label
				&& ((Label) a).getText().toString().contains(text));
		if (found.isEmpty()) throw new AssertionError("no label " + text);
		return (Label) found.get(0);
	}

	/** Whether the actor and all its parents are visible. */
	protected static boolean isShown(Actor actor) {
		for (Actor a = actor; a != null; a = a.getParent()) if (!a.isVisible()) return false;
		return true;
	}

	protected static Stage currentStage() {
		InputProcessor processor = Gdx.input.getInputProcessor();
		if (processor instanceof Stage) return (Stage) processor;
		// The stage is either the processor itself or the first Stage inside an InputMultiplexer.
		// Any other processor type fails the cast.
		for (InputProcessor p : ((com.badlogic.gdx.InputMultiplexer) processor).getProcessors())
			if (p instanceof Stage) return (Stage) p;
		throw new AssertionError("no stage");
	}
}
