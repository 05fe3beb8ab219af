/*
 * Tests the main menu and each screen it opens, in name order: most tests start and end on the
 * main menu (screen 1). open moves the selection one step at a time, and f shows that steps wrap
 * after 5 entries, so entries run 0 to 4. c writes to the shared "trophy" store and
 * ProgressManager, and g quits the game and checks what it saved.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The main menu and what it opens: options, help, about, exit; pause. */
@RunWith(Harness.Runner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	/** From the main menu, moves to the entry and opens it. */
	static void open(int entry, int screen) {
		Harness.waitScreen(1);
		Harness.sleep(300);
		OptionMenuScreen menu = Harness.screen(1);
		// DOWN is pressed until the selection equals entry, so an entry outside 0..4 never ends
		// the loop.
		while (menu.selection != entry)
			Harness.press(Harness.DOWN);
		HuntTest.go(Harness.FIRE, screen);
	}

	@Test
	public void a_mainMenuOpensEachEntry() {
		Harness.toMainMenu(false);
		open(0, 2);
		HuntTest.go(Harness.LEFT_SOFT, 1);
		// Entries 1 to 3 open screens 12 to 14, each reached as 11 + entry.
		for (int entry = 1; entry <= 3; entry++) {
			open(entry, 11 + entry);
			HuntTest.go(Harness.LEFT_SOFT, 1);
		}
	}

	@Test
	public void b_optionsTurnSoundOnAndOff() {
		open(1, 12);
		// Sound starts off, and each FIRE on the first option row flips it.
		assertFalse(Harness.progress().soundOn);
		Harness.press(Harness.FIRE);
		assertTrue(Harness.progress().soundOn);
		Harness.sleep(600);
		Harness.press(Harness.FIRE);
		assertFalse(Harness.progress().soundOn);
		Harness.sleep(600);
		HuntTest.go(Harness.LEFT_SOFT, 1);
	}

	@Test
	public void c_eraseAsksOnceMoreThenErases() throws Exception {
		ProgressManager progress = Harness.progress();
		// A made-up kill at stage 3 with prize 1 is stored and written so that erasing has
		// something to remove from both the board and the store.
		UnitStats kill = new UnitStats();
		kill.id = 7;
		kill.prize = 1;
		kill.stage = 3;
		kill.snapshot = new TileGroup();
		progress.addTrophy(kill);
		assertTrue(progress.board.writeRecords("trophy"));
		open(1, 12);
		MenuScreen options = Harness.screen(12);
		Harness.sleep(600);
		Harness.press(Harness.DOWN);
		Harness.sleep(600);
		Harness.press(Harness.FIRE);
		// The first FIRE on the erase row only sets isTrash; the kill is still there until the
		// second FIRE.
		assertTrue(options.isTrash);
		assertEquals(1, progress.board.getCount());
		Harness.sleep(600);
		Harness.press(Harness.FIRE);
		// The erase passes through screen 18 before returning to options, then both the board and
		// a freshly loaded "trophy" grid are empty.
		Harness.waitScreen(18);
		Harness.waitScreen(12);
		assertEquals(0, progress.board.getCount());
		assertEquals(-1, progress.board.getCell(3, 0));
		TileGrid kept = new TileGrid();
		kept.load("trophy");
		assertEquals(0, kept.getCount());
		Harness.sleep(600);
		HuntTest.go(Harness.LEFT_SOFT, 1);
	}

	@Test
	public void d_helpScrollsWithTheKeys() {
		open(2, 13);
		ConfirmScreen help = Harness.screen(13);
		assertEquals(0, help.questionLabel.firstVisible);
		Harness.press(Harness.DOWN);
		assertEquals(1, help.questionLabel.firstVisible);
		Harness.press(Harness.UP);
		assertEquals(0, help.questionLabel.firstVisible);
		HuntTest.go(Harness.LEFT_SOFT, 1);
	}

	@Test
	public void e_aboutScrollsAndShowsTheVersion() {
		open(3, 14);
		TitleScreen about = Harness.screen(14);
		assertTrue(about.versionText, about.versionText.indexOf("1.0.0") >= 0);
		int first = about.titleBar.firstVisible;
		// No key is pressed: the about text must scroll on its own past its starting line.
		Harness.waitFor(() -> about.titleBar.firstVisible > first, "the text to scroll");
		HuntTest.go(Harness.LEFT_SOFT, 1);
	}

	@Test
	public void f_hidingPausesAndStarResumes() {
		// Pausing through the emulator sets GameLoop.paused, and DOWN then leaves the selection
		// unchanged until STAR resumes.
		MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).pauseApp();
		assertTrue(GameLoop.paused);
		OptionMenuScreen menu = Harness.screen(1);
		int selection = menu.selection;
		Harness.press(Harness.DOWN);
		assertEquals(selection, menu.selection);
		Harness.press(Harness.STAR);
		assertFalse(GameLoop.paused);
		Harness.press(Harness.DOWN);
		// After resuming, DOWN moves one entry, wrapping from 4 to 0.
		assertEquals((selection + 1) % 5, menu.selection);
	}

	@Test
	public void g_exitAsksThenSavesAndQuits() throws Exception {
		open(4, 15);
		// The first exit prompt is cancelled with LEFT_SOFT; the second is confirmed by a direct
		// key event on the display.
		HuntTest.go(Harness.LEFT_SOFT, 1);
		open(4, 15);
		Harness.display().keyPressed(Harness.FIRE);
		Harness.waitFor(() -> !Harness.running(), "the game to quit");
		// The stores are opened only after no thread runs code of a GameLoop inner class, so the
		// quit has finished.
		Harness.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith("game2.GameLoop$"))), "the game loop to end");
		// openRecordStore with false throws if the store does not exist, so both stores must have
		// been saved.
		RecordStore sound = RecordStore.openRecordStore("sound", false);
		assertEquals(1, sound.getNumRecords());
		sound.closeRecordStore();
		assertNotNull(RecordStore.openRecordStore("pref", false));
	}
}
