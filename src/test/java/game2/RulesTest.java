/*
 * Checks single game rules on objects built directly, not through menus: hit scoring, prizes,
 * trophy storage and sorting, completion, text splitting, drawing helpers, widgets, sway, timers
 * and fixed-point math. The tests have no fixed order, but they use the started game's
 * ProgressManager, hunt screen and record stores, so the trophies added to that ProgressManager
 * stay for later tests.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The game's rules, run in the started game (its pack, RMS and ProgressManager). */
@RunWith(Harness.Runner.class)
public class RulesTest {

	/**
	 * A Monster is bound to the hunt screen (8) and given frame data, so its part rectangles and
	 * hit handling work without a running hunt.
	 */
	static Monster deer() {
		Monster deer = new Monster(0, 1, 0, null);
		deer.view = Harness.screen(8);
		deer.setFrameData(new FrameData(38, 1, 1));
		return deer;
	}

	@Test
	public void hitPartsScoreByDistanceAndDecideKillOrWound() {
		Monster deer = deer();
		int[] heart = deer.partRects[0];
		// A hit at the heart rectangle's origin gives the top of speedRanges[0]; at x plus width
		// it falls inside the range, and one pixel further scores 0.
		assertEquals(ProgressManager.speedRanges[0][1], deer.partHitScore(heart[0], heart[1], 0));
		int edge = deer.partHitScore(heart[0] + heart[2], heart[1], 0);
		assertTrue(edge >= ProgressManager.speedRanges[0][0] && edge < ProgressManager.speedRanges[0][1]);
		assertEquals(0, deer.partHitScore(heart[0] + heart[2] + 1, heart[1] + heart[2], 0));
		// A heart hit kills: state 7, health at or below 0, and part 0 recorded.
		deer.takeHit(heart[0], heart[1], 0);
		assertEquals(7, deer.state);
		assertTrue(deer.health <= 0);
		assertEquals(new Integer(0), deer.hitParts.elementAt(0));

		Monster wounded = deer();
		wounded.requestState(1);
		int[] body = wounded.partRects[2];
		// A hit on the right edge of part 2 only wounds, so the deer reaches state 6 with health
		// between 0 and 100.
		wounded.takeHit(body[0] + body[2], body[1], 0);
		assertEquals(6, wounded.state);
		assertTrue(wounded.health > 0 && wounded.health < 100);

		Monster missed = deer();
		missed.requestState(1);
		// A hit far outside every part leaves health at 100 and no parts, and puts the deer in
		// state 3 or 4.
		missed.takeHit(-50, -50, 0);
		assertEquals(100, missed.health);
		assertTrue(missed.hitParts.isEmpty());
		assertTrue(missed.state == 3 || missed.state == 4);
	}

	@Test
	public void killScoreBandsGivePrizes() {
		// Lower ranks earn better prizes: with lo 10 and hi 20, rank 30 gives prize 2, 31 gives 1,
		// and 46 gives 0.
		int lo = ProgressManager.sizeRanges[0][0], hi = ProgressManager.sizeRanges[0][1];
		assertEquals(0, Monster.prizeFor(3 * (lo + hi) / 2 + 1, 0));
		assertEquals(1, Monster.prizeFor(lo + hi + 1, 0));
		assertEquals(2, Monster.prizeFor(lo + hi, 0));
		Monster deer = deer();
		deer.takeHit(deer.partRects[0][0], deer.partRects[0][1], 0);
		// A heart kill sets rank to three times the weight.
		assertEquals(deer.weight * 3, deer.rank);
	}

	@Test
	public void trophyRecordRoundTripKeepsBestPrizePerPlaceAndWeapon() {
		TileGrid grid = new TileGrid();
		// Two kills share stage 4 and weapon 1 with prizes 2 and 1, so cell (4, 1) keeps the lower
		// value 1.
		for (int i = 0; i < 2; i++) {
			UnitStats kill = new UnitStats();
			kill.id = i;
			kill.prize = 2 - i;
			kill.stage = 4;
			kill.weapon = 1;
			kill.typeIndex = 0;
			kill.weight = 200 + i;
			kill.rank = 900 + i;
			kill.hitCount = 1;
			kill.firstHit = 3;
			kill.group = 0;
			kill.snapshot = new TileGroup();
			kill.snapshot.imageIds.addElement(new Integer(53));
			kill.snapshot.extras.addElement(new Integer(0));
			ImageSprite sprite = new ImageSprite(null, 20);
			sprite.bounds.set(14, 1 + i, 0, 0);
			kill.snapshot.items.addElement(sprite);
			grid.add(kill);
		}
		assertEquals(1, grid.getCell(4, 1));
		assertTrue(grid.writeRecords("rules"));
		TileGrid kept = new TileGrid();
		// Reloading from the "rules" store must give both kills, keep cell (4, 0) empty as -1, and
		// restore every field, down to the sprite's y of 1 + i = 2.
		kept.load("rules");
		assertEquals(2, kept.getCount());
		assertEquals(1, kept.getCell(4, 1));
		assertEquals(-1, kept.getCell(4, 0));
		UnitStats second = kept.findById(1);
		assertEquals(1, second.prize);
		assertEquals(4, second.stage);
		assertEquals(1, second.weapon);
		assertEquals(201, second.weight);
		assertEquals(901, second.rank);
		assertEquals(3, second.firstHit);
		assertEquals(new Integer(53), second.snapshot.imageIds.elementAt(0));
		assertEquals(2, ((Widget) second.snapshot.items.elementAt(0)).bounds.y);
	}

	@Test
	public void huntResultsKeepTheHeaviestThree() {
		ProgressManager progress = Harness.progress();
		// Kills 10 to 13 weigh 150, 260, 130 and 200, so the three heaviest are 11, 13 and 10, and
		// 12 (130) is removed from the board.
		for (int i = 0; i < 4; i++) {
			UnitStats kill = new UnitStats();
			kill.id = 10 + i;
			kill.weight = new int[] { 150, 260, 130, 200 }[i];
			kill.snapshot = new TileGroup();
			progress.addTrophy(kill);
		}
		progress.sortTrophies();
		assertEquals(3, progress.selection.size());
		assertEquals(new Integer(11), progress.selection.elementAt(0));
		assertEquals(new Integer(13), progress.selection.elementAt(1));
		assertEquals(null, progress.board.findById(12));
	}

	@Test
	public void placeIsCompleteWithTheBestPrizeForBothWeapons() {
		ProgressManager progress = Harness.progress();
		// Place 7's entries for the two weapons lie 50 apart in the grid; only when both hold
		// prize 0 is the place complete.
		progress.board.grid[7] = 0;
		assertFalse(progress.isSlotComplete(7));
		progress.board.grid[7 + 50] = 0;
		assertTrue(progress.isSlotComplete(7));
		assertEquals(1, progress.countCompleted());
		assertFalse(progress.isAllCompleted());
	}

	@Test
	public void textSplitsAtWordsAndDollars() {
		ProgressManager progress = Harness.progress();
		// splitFixed breaks at the last space that fits 10 characters, and always breaks at '$'.
		Vector lines = progress.splitFixed("THE QUICK BROWN FOX", 10);
		assertEquals(2, lines.size());
		assertEquals("THE QUICK", lines.elementAt(0));
		assertEquals("BROWN FOX", lines.elementAt(1));
		lines = progress.splitFixed("AB$CD", 10);
		assertEquals("AB", lines.elementAt(0));
		assertEquals("CD", lines.elementAt(1));
		// "A$$B" gives three pieces, the middle one empty.
		assertEquals(3, progress.splitByDollar("A$$B").size());
		lines = progress.splitFixed("ABCD EFGHIJ", 10);
		assertEquals("ABCD", lines.elementAt(0));
		assertEquals("EFGHIJ", lines.elementAt(1));
		// A word longer than the width is cut hard after 10 characters.
		lines = progress.splitFixed("ABCDEFGHIJKL", 10);
		assertEquals("ABCDEFGHIJ", lines.elementAt(0));
		assertEquals("KL", lines.elementAt(1));
	}

	@Test
	public void fillHelperFillsAndOutlineHelperOutlines() {
		Image image = Image.createImage(10, 10);
		GraphicsContext gc = new GraphicsContext();
		gc.graphics = image.getGraphics();
		int[] pixel = new int[1];
		GameScreen2.fillRect(gc, 0, 0, 10, 10, 0xff0000);
		image.getRGB(pixel, 0, 1, 5, 5, 1, 1);
		// The mask drops the alpha byte before the colour is compared.
		assertEquals(0xff0000, pixel[0] & 0xffffff);
		// drawRect draws only the outline, so the centre stays red while the edge pixel (0, 5)
		// turns blue.
		GameScreen2.drawRect(gc, 0, 0, 9, 9, 0x0000ff);
		image.getRGB(pixel, 0, 1, 5, 5, 1, 1);
		assertEquals(0xff0000, pixel[0] & 0xffffff);
		image.getRGB(pixel, 0, 1, 0, 5, 1, 1);
		assertEquals(0x0000ff, pixel[0] & 0xffffff);
	}

	@Test
	public void widgetsReportTheirActionsAndRowsActivateTheirSlots() {
		final int[] sent = { 0 };
		// The anonymous screen records the sender id, so pressing FIRE on the active sprite must
		// report its id 6.
		ImageSprite button = new ImageSprite(new GameScreen2(Harness.progress()) {
			public void onEvent(int sender, int type, Object data) {
				sent[0] = sender;
			}
		}, 6);
		button.activate();
		button.handleKey(Harness.FIRE);
		assertEquals(6, sent[0]);
		// Activating the row activates the child at its cursor.
		OptionsMenu row = new OptionsMenu(Harness.screen(6), 0, 0, true);
		row.activate();
		assertTrue(((Widget) row.children.elementAt(row.cursor)).active);
	}

	@Test
	public void aimingSwayFollowsTheWeaponsMassAndTimersWaitForTheirThreshold() {
		Pendulum heavy = new Pendulum((byte) 80, (byte) 50, (byte) 100, (byte) 80);
		Pendulum light = new Pendulum((byte) 80, (byte) 50, (byte) 70, (byte) 80);
		// A smaller third byte (70 against 100) gives a longer minimum length.
		assertTrue(light.minLength > heavy.minLength);
		// The counter adds up its steps: 60 stays below 100, and 40 more reaches it.
		ThresholdCounter timer = new ThresholdCounter(100);
		assertFalse(timer.advance(60));
		assertTrue(timer.advance(40));
	}

	@Test
	public void fixedPointAndAngles() {
		// Each result is compared in fixed point: sqrt 16 = 4, 6 / 2 = 3, -2 * 3 = -6, and Trig
		// takes degrees, so sin 90 = 1, cos 180 = -1 and sin 0 = 0.
		assertEquals(FixedMath.toFixed(4), FixedMath.sqrt(FixedMath.toFixed(16)));
		assertEquals(FixedMath.toFixed(3), FixedMath.divide(FixedMath.toFixed(6), FixedMath.toFixed(2)));
		assertEquals(-FixedMath.toFixed(6), FixedMath.multiply(FixedMath.toFixed(-2), FixedMath.toFixed(3)));
		assertEquals(FixedMath.toFixed(1), Trig.sin(90));
		assertEquals(-FixedMath.toFixed(1), Trig.cos(180));
		assertEquals(0, Trig.sin(0));
	}
}
