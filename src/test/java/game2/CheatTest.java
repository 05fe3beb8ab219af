/*
 * With CHEAT: ON added to the JAD, checks that the flag is read and that one hit on part 2 of a
 * deer sets state 7 while health stays above 0.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.GameMidlet;

import org.junit.Test;
import org.junit.runner.RunWith;

/** JAD property CHEAT=ON: any hit kills. */
@RunWith(Harness.Runner.class)
@Harness.Jad("CHEAT: ON")
public class CheatTest {

	@Test
	public void anyHitKills() {
		assertTrue(GameMidlet.cheatEnabled);
		Monster deer = RulesTest.deer();
		int[] body = deer.partRects[2];
		deer.takeHit(body[0] + body[2], body[1], 0);
		assertTrue(deer.health > 0);
		assertEquals(7, deer.state);
	}
}
