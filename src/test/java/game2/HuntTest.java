/*
 * Tests one full hunt by driving the running game through Harness with key presses and screen
 * waits. NAME_ASCENDING makes the tests run a to i, and each starts on the screen the one before
 * it left, so they share the game, its ProgressManager and its record stores. A test run alone or
 * in another order starts on the wrong screen. go moves between screens, while hunt, deer and
 * shoot find the hunt screen, pick a target and fire at it, which d and g need.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/** One hunt from the main menu: menus, the hunt, its menu, its end and the results. */
@RunWith(Harness.Runner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HuntTest {

	/**
	 * Presses the key and waits until the given screen id is current, then waits 300 ms more
	 * before the caller's next key.
	 */
	static void go(int key, int screen) {
		Harness.press(key);
		Harness.waitScreen(screen);
		Harness.sleep(300);
	}

	static GameScreen hunt() {
		return Harness.screen(8);
	}

	/** A standing deer of the hunt, or null. */
	static Monster deer() {
		// The first unit whose state lies in 1..4 inclusive is returned; null entries are skipped,
		// and every unit must be a Monster or the cast fails.
		GameScreen g = hunt();
		for (int i = 0; i < g.units.size(); i++) {
			Monster unit = (Monster) g.units.elementAt(i);
			if (unit != null && unit.state >= 1 && unit.state <= 4)
				return unit;
		}
		return null;
	}

	/** Locks on a deer, aims and shoots at the given part of it (-1 above it: a miss). */
	static Monster shoot(int part) {
		GameScreen g = hunt();
		// Either a message screen (17) interrupts the hunt, or the hunt is in state 0 with a
		// standing deer ready.
		Harness.waitFor(() -> Harness.screenId() == 17 || g.state == 0 && deer() != null, "a deer to hunt");
		if (Harness.screenId() == 17) {
			// The message is dismissed back to the hunt and the whole attempt starts again.
			go(Harness.FIRE, 8);
			return shoot(part);
		}
		Harness.sleep(300);
		Monster deer = deer();
		// The deer can leave its standing states during the 300 ms pause, so the search is
		// retried.
		if (deer == null)
			return shoot(part);
		// The camera is set from the deer's position less the cursor offsets, so the first FIRE
		// lands on the deer and starts the aim.
		g.cameraX = deer.posX - Constants.cursorOffsetX;
		g.cameraY = deer.posY - Constants.cursorOffsetY;
		Harness.press(Harness.FIRE);
		Harness.waitFor(() -> g.state == 2, "the aim");
		Harness.sleep(500);
		Harness.waitFor(() -> g.state == 2, "the lock");
		// The camera is set relative to the player's screen position so the shot lands on the
		// part's rectangle; part -1 keeps the heart's x but goes 40 px above the deer, e.g. deer y
		// 100 and player y 60 give cameraY 100 - 40 - 60 = 0.
		g.cameraX = deer.getScreenX() + (part < 0 ? deer.partRects[0][0] : deer.partRects[part][0]) - g.player.getScreenX();
		g.cameraY = deer.getScreenY() + (part < 0 ? -40 : deer.partRects[part][1]) - g.player.getScreenY();
		Harness.press(Harness.FIRE);
		return deer;
	}

	@Test
	public void a_huntMenuLeadsToTrophyRoomAndPlaces() {
		// Main menu, FIRE to screen 2, then the second entry opens the results screen in its final
		// mode; back on 2, the first entry opens screen 6, where test b starts.
		Harness.toMainMenu(false);
		go(Harness.FIRE, 2);
		Harness.press(Harness.DOWN);
		go(Harness.FIRE, 11);
		assertTrue(((ResultScreen) Harness.screen(11)).isFinal);
		go(Harness.LEFT_SOFT, 2);
		Harness.press(Harness.UP);
		go(Harness.FIRE, 6);
	}

	@Test
	public void b_placeChoiceOpensWeaponsOfThatPlace() {
		Harness.press(Harness.DOWN);
		// The second place is chosen, so currentSlot.count is 1 and the title shows slotNames[1].
		go(Harness.FIRE, 7);
		assertEquals(1, Harness.progress().currentSlot.count);
		assertEquals(Constants.slotNames[1], ((GameplayScreen) Harness.screen(7)).titleLabel.items.elementAt(0));
	}

	@Test
	public void c_weaponChoiceStartsTheHunt() {
		// FIRE takes the first weapon (0); once the hunt reaches state 0 its sprites hold two
		// entities.
		Harness.press(Harness.FIRE);
		Harness.waitScreen(8);
		assertEquals(0, Harness.progress().weapon);
		Harness.waitFor(() -> hunt().state == 0, "the hunt");
		assertEquals(2, hunt().sprites.entities.size());
	}

	@Test
	public void d_missScaresAndHeartShotKills() {
		GameScreen g = hunt();
		// The shot above the deer counts as a shot (7 left) but adds nothing to the board.
		shoot(-1);
		Harness.waitFor(() -> g.state == 3, "the shot");
		assertEquals(7, g.player.shots);
		assertEquals(0, Harness.progress().board.getCount());
		// The heart shot kills: the deer reaches state 7 and one kill is stored with stage 1, the
		// place from test b, and its weight and prize.
		Monster deer = shoot(0);
		Harness.waitFor(() -> g.state == 15, "the banner");
		assertEquals(7, deer.state);
		assertEquals(1, Harness.progress().board.getCount());
		UnitStats kill = Harness.progress().board.get(0);
		assertEquals(1, kill.stage);
		assertEquals(deer.weight, kill.weight);
		assertEquals(Monster.prizeFor(deer.rank, deer.kind), kill.prize);
		assertTrue(kill.snapshot.items.size() >= 3);
		Harness.waitFor(() -> g.state == 14, "the report");
		// The report text must hold reportLabels[1] followed directly by the kill's rank.
		assertTrue(g.reportText.indexOf(Constants.reportLabels[1] + kill.rank) >= 0);
		Harness.press(Harness.FIRE);
		Harness.waitFor(() -> g.state == 0 && Harness.screenId() == 8, "the next round");
	}

	@Test
	public void e_huntMenuResumesAndQuits() {
		GameScreen g = hunt();
		// Pausing into the hunt menu (10) and resuming must keep the same unit object, so the hunt
		// is not rebuilt.
		Object deer = g.units.elementAt(1);
		go(Harness.RIGHT_SOFT, 10);
		go(Harness.FIRE, 8);
		assertSame(deer, g.units.elementAt(1));
		go(Harness.RIGHT_SOFT, 10);
		// The second hunt menu entry opens screen 16; LEFT_SOFT backs out to 10, and a second try
		// plus FIRE ends the hunt on the results screen with the player cleared.
		Harness.press(Harness.DOWN);
		go(Harness.FIRE, 16);
		go(Harness.LEFT_SOFT, 10);
		go(Harness.FIRE, 16);
		Harness.press(Harness.FIRE);
		Harness.waitScreen(11);
		assertEquals(null, g.player);
	}

	@Test
	public void f_resultsOpenTheKillsDetail() {
		ResultScreen results = Harness.screen(11);
		// One option stands for the single kill of test d; opening it sets pendingTrophy to that
		// very board entry with its snapshot loaded.
		assertEquals(1, results.options.itemCount);
		Harness.sleep(300);
		go(Harness.FIRE, 9);
		assertSame(Harness.progress().board.get(0), Harness.progress().pendingTrophy);
		assertTrue(Harness.progress().pendingTrophy.snapshot.loaded);
		go(Harness.LEFT_SOFT, 11);
	}

	@Test
	public void g_outOfAmmoEndsTheHunt() {
		go(Harness.LEFT_SOFT, 6);
		go(Harness.FIRE, 7);
		Harness.press(Harness.FIRE);
		Harness.waitScreen(8);
		GameScreen g = hunt();
		Harness.waitFor(() -> g.state == 0, "the hunt");
		// With one shot left, the miss uses the last shot, which brings up the out-of-ammo message
		// (17).
		g.player.shots = 1;
		shoot(-1);
		Harness.waitScreen(17);
		// The expected text is messages[2] up to its first '$', so that message must contain '$';
		// otherwise substring(0, -1) throws.
		String line = Constants.messages[2].substring(0, Constants.messages[2].indexOf('$'));
		assertTrue(((MessageScreen) Harness.screen(17)).menu.items.contains(line));
		go(Harness.FIRE, 8);
		// After FIRE the game returns to the hunt and then moves to the results screen without any
		// key.
		Harness.waitScreen(11);
		assertTrue(Harness.errors(), !Harness.errors().contains("Exception"));
	}

	@Test
	public void h_keptKillShowsInPlaceChoiceAndTrophyRoom() {
		UnitStats kill = Harness.progress().board.get(0);
		go(Harness.LEFT_SOFT, 6);
		// A fresh grid loaded from the "trophy" store must match the live board: one kill, with
		// its prize in cell (1, 0), stage 1 and weapon 0.
		TileGrid kept = new TileGrid();
		kept.load("trophy");
		assertEquals(1, kept.getCount());
		assertEquals(kill.prize, kept.getCell(1, 0));
		assertEquals(kill.prize, Harness.progress().board.getCell(1, 0));
		go(Harness.LEFT_SOFT, 2);
		Harness.press(Harness.DOWN);
		go(Harness.FIRE, 11);
		ResultScreen room = Harness.screen(11);
		assertTrue(room.isFinal);
		assertEquals(1, room.options.itemCount);
		// The trophy room lists the kill on page 0; RIGHT moves to page 1, which is empty.
		Harness.press(Harness.RIGHT);
		assertEquals(1, room.page);
		assertEquals(0, room.options.itemCount);
	}

	@Test
	public void i_killIsReadAgainAfterRestart() {
		Harness.restart();
		// After restart any screen-0 prompt is dismissed with LEFT_SOFT until the main menu shows.
		Harness.waitFor(() -> {
			if (Harness.screenId() == 0)
				Harness.press(Harness.LEFT_SOFT);
			return Harness.screenId() == 1;
		}, "main menu");
		// Reflection follows the first registered screen to its game's board, so the count of 1
		// proves the kill was read back from storage at startup.
		Object start = ((Object[]) Harness.field(null, "game2.ScreenRegistry", "screens"))[0];
		Object board = Harness.field(Harness.field(start, "game2.GameScreen2", "game"), "game2.ProgressManager", "board");
		assertEquals(1, ((java.util.Vector) Harness.field(board, "game2.TileGrid", "objects")).size());
	}
}
