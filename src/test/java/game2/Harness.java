package game2;

import static org.junit.Assert.fail;

import game.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test-side view of game.GameMidlet running under MicroEmulator's Headless launcher in the test JVM
 * (no display, in-memory RMS). Use {@code @RunWith(Harness.Runner.class)} on a test class: the
 * runner starts the game as the emulator does (its MIDlet class loader, which also serves
 * /res/data.pak) and loads the test class so that it sees the running game's classes and static
 * fields. Only public members of the game are reachable from tests (another class loader). Keys go
 * through the emulator's event thread to GameCanvas as on a phone. Surefire forks one JVM per test
 * class, so each class gets one fresh game and empty RMS.
 */
public final class Harness {

	/**
	 * MIDP game-key codes as GameCanvas receives them; STAR and ZERO are the key codes of '*' and
	 * '0' (42 and 48).
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
			RIGHT_SOFT = -7, STAR = 42, ZERO = 48;

	/** Longest wait, in ms, of {@link #waitFor}. */
	public static long timeout = 30000;

	/** Extra JAD lines for the test class's game, e.g. {@code @Harness.Jad("CHEAT: ON")}. */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Jad {
		String[] value();
	}

	/** Starts the game as the JAD src/jad/Program.jad (+ @Jad lines), then runs the test class beside it. */
	public static class Runner extends BlockJUnit4ClassRunner {
		public Runner(Class<?> test) throws Exception {
			super(load(test));
		}

		private static Class<?> load(Class<?> test) throws Exception {
			// Must be set before any AWT class loads.
			System.setProperty("java.awt.headless", "true");
			final ByteArrayOutputStream errors = new ByteArrayOutputStream();
			// Kept in the system properties, which the whole JVM shares, so errors() sees the same
			// buffer from the test class's loader.
			System.getProperties().put("harness.errors", errors);
			final PrintStream err = System.err;
			// Everything still reaches the real System.err as well as the buffer.
			System.setErr(new PrintStream(new OutputStream() {
				public void write(int b) {
					err.write(b);
					synchronized (errors) {
						errors.write(b);
					}
				}
			}, true));
			// A relative path, so tests must run from the project root.
			StringBuilder jad = new StringBuilder(new String(Files.readAllBytes(Paths.get("src/jad/Program.jad")), "UTF-8"));
			if (test.getAnnotation(Jad.class) != null)
				for (String line : test.getAnnotation(Jad.class).value())
					jad.append(line).append('\n');
			Path file = Files.createTempFile("program", ".jad");
			file.toFile().deleteOnExit();
			Files.write(file, jad.toString().getBytes("UTF-8"));
			// Memory RMS starts empty in each JVM; 208x208 matches Constants.SCREEN_W and
			// SCREEN_H.
			Headless.main(new String[] { "--rms", "memory", "--logCallLocation", "false", "--resizableDevice", "208", "208",
					"game.GameMidlet", "--propertiesjad", file.toString() });
			// Polls every 20 ms until the emulator's current MIDlet is the game, failing after
			// timeout ms.
			for (long end = System.currentTimeMillis() + timeout; !(MIDletBridge.getCurrentMIDlet() != null
					&& MIDletBridge.getCurrentMIDlet().getClass().getName().equals("game.GameMidlet")); Thread.sleep(20))
				if (System.currentTimeMillis() > end)
					throw new IllegalStateException("game.GameMidlet did not start");
			// the game's own classes come from the MIDlet's loader, test classes from here, the rest (JUnit) from ours
			final ClassLoader game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
			final ClassLoader system = Runner.class.getClassLoader();
			// URL prefix of where the game's classes lie on the test classpath.
			final String main = system.getResource("game/GameMidlet.class").toString().replace("game/GameMidlet.class", "");
			URL tests = test.getProtectionDomain().getCodeSource().getLocation();
			return new URLClassLoader(new URL[] { tests }, system) {
				// Order: classes already loaded here, then the game's classes from the MIDlet's
				// loader, then test classes defined here, then the parent. Test classes defined
				// here resolve game names through the MIDlet's loader and so share the running
				// game's statics.
				protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
					Class<?> loaded = findLoadedClass(name);
					if (loaded != null)
						return loaded;
					URL url = system.getResource(name.replace('.', '/') + ".class");
					if (url != null && url.toString().startsWith(main))
						return game.loadClass(name);
					try {
						return findClass(name);
					} catch (ClassNotFoundException e) {
						return system.loadClass(name);
					}
				}
			}.loadClass(test.getName());
		}
	}

	/** Whether the game is the emulator's current MIDlet (false once it called notifyDestroyed). */
	public static boolean running() {
		// Compares with the emulator's current MIDlet, so it turns false once the game quits or is
		// replaced.
		return GameMidlet.instance != null && MIDletBridge.getCurrentMIDlet() == GameMidlet.instance;
	}

	/**
	 * Quits the game (as its exit does) and starts it again in the same emulator, RMS stores kept. The
	 * new game has a new class loader: afterwards only keys, {@link #screenId()} and {@link #waitScreen}
	 * see it (and RecordStore.openRecordStore); the test's typed game classes still are the old game's.
	 */
	public static void restart() {
		final MIDlet old = MIDletBridge.getCurrentMIDlet();
		// Quit is sent only to a running game.
		if (running())
			GameMidlet.instance.quit();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		// Waits for a different MIDlet whose first screen is 0.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != old && screenId() == 0, "restart");
	}

	/** Presses and releases each key in turn; returns when the game has handled them. */
	public static void press(int... keys) {
		for (int key : keys) {
			display().keyPressed(key);
			display().keyReleased(key);
		}
		settle();
	}

	/** Holds a key down (GameCanvas.keyPressed) until {@link #release}. */
	public static void hold(int key) {
		display().keyPressed(key);
		settle();
	}

	public static void release(int key) {
		display().keyReleased(key);
		settle();
	}

	/** The emulator's side of the current MIDlet's Display (key events queue to its event thread). */
	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
	}

	/** Waits until the emulator's event thread has handled all events queued so far (or the game quit). */
	public static void settle() {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events already queued, so the latch opens once they are
		// handled.
		Display.getDisplay(midlet).callSerially(done::countDown);
		long end = System.currentTimeMillis() + timeout;
		try {
			// Also stops waiting when the MIDlet changes, so a key that quits the game does not
			// fail here.
			while (!done.await(50, TimeUnit.MILLISECONDS) && MIDletBridge.getCurrentMIDlet() == midlet)
				if (System.currentTimeMillis() > end)
					fail("event thread stuck");
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the game loop run for ms milliseconds. */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static ScreenManager manager() {
		return GameLoop.getScheduler(GameMidlet.engine);
	}

	/** ScreenManager's current screen (null before the first one). */
	public static GameScreen2 screen() {
		return (GameScreen2) current();
	}

	/** The screen with the given id (index in ScreenRegistry.screens), cast to its class. */
	@SuppressWarnings("unchecked")
	public static <T extends GameScreen2> T screen(int id) {
		return (T) ScreenRegistry.screens[id];
	}

	/** The game's ProgressManager (the screens' `game`). */
	public static ProgressManager progress() {
		return ScreenRegistry.screens[0].game;
	}

	/** The current game's screen id (its index in ScreenRegistry.screens), -1 for none; also after {@link #restart}. */
	public static int screenId() {
		Object current = current();
		// Read by reflection through the current MIDlet's loader, so it still works after restart,
		// unlike the typed ScreenRegistry.
		Object[] screens = (Object[]) field(null, "game2.ScreenRegistry", "screens");
		for (int i = 0; current != null && i < screens.length; i++)
			if (screens[i] == current)
				return i;
		return -1;
	}

	/** ScreenManager.currentScreen of the current MIDlet's game, read through its class loader. */
	private static Object current() {
		// Null before the game's engine and scheduler exist, which screenId reports as -1.
		Object loop = MIDletBridge.getCurrentMIDlet() == null ? null : field(null, "game.GameMidlet", "engine");
		Object manager = loop == null ? null : field(loop, "game2.GameLoop", "scheduler");
		if (manager == null)
			return null;
		synchronized (manager) {
			return field(manager, "game2.ScreenManager", "currentScreen");
		}
	}

	public static Object field(Object target, String className, String name) {
		try {
			MIDlet midlet = MIDletBridge.getCurrentMIDlet();
			// Looked up in the current MIDlet's loader; setAccessible also reaches non-public
			// fields such as scheduler and currentScreen.
			Field field = Class.forName(className, true, midlet.getClass().getClassLoader()).getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static void waitScreen(int id) {
		waitFor(() -> screenId() == id, "screen " + id);
	}

	/** Polls the condition every 20 ms; fails after {@link #timeout} ms naming what and the current screen. */
	public static void waitFor(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + timeout;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what + "; current screen " + screenId());
			sleep(20);
		}
	}

	/** From screen 0 answers the storage prompt (fire) and the sound prompt (fire = on, left soft = off); waits for screen 1. */
	public static void toMainMenu(boolean sound) {
		waitFor(() -> {
			// Runs on every 20 ms poll and answers whichever prompt shows, until screen 1 appears.
			if (screenId() == 0 && screen() instanceof StageScreen) {
				StageScreen stage = (StageScreen) screen();
				if (stage.phase == 0)
					press(FIRE);
				else if (stage.phase == 1)
					press(sound ? FIRE : LEFT_SOFT);
			}
			return screenId() == 1;
		}, "main menu");
	}

	/** Everything written to System.err since start (the game loop prints its caught exceptions there). */
	public static String errors() {
		Object errors = System.getProperties().get("harness.errors");
		synchronized (errors) {
			return errors.toString();
		}
	}
}
