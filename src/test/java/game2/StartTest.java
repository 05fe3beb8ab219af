/*
 * Starting the game and answering its prompts must lead to the main menu (screen 1) with the game
 * still running and no "Exception" in its error output.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Harness.Runner.class)
public class StartTest {

	@Test
	public void promptsLeadToMainMenu() {
		Harness.toMainMenu(false);
		assertEquals(1, Harness.screenId());
		assertTrue(Harness.running());
		assertFalse(Harness.errors(), Harness.errors().contains("Exception"));
	}
}
