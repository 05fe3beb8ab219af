/*
 * Drives a step-by-step load between screens, one tick at a time. It first unloads resources in
 * headQueue, then fetches images in midQueue, then calls onTick on the registry screens listed in
 * tailQueue. A single cursor walks through all three queues in that order, and the progress bar is
 * derived from that cursor. Once the tail is used up, drawProgress jumps to screen `stage` after
 * five more ticks. Callers fill the queues and set stage before or right after switching here, and
 * leave() empties the queues afterwards.
 */
package game2;

import java.util.Vector;

public final class LoadingScreen extends GameScreen2 {
	public int stage;
	/**
	 * Shared position across the three queues taken end to end. Phase 2 subtracts headQueue.size()
	 * to index midQueue, and phase 3 subtracts both earlier sizes to index tailQueue.
	 */
	public int cursor;
	public Vector headQueue;
	public Vector midQueue;
	public Vector tailQueue;

	// counts ticks spent after every queue has been processed
	private static int doneCount = 0;
	public static boolean isLoading = false;

	// phase: 0 = start, 1 = head, 2 = mid, 3 = tail
	public int phase;
	public ListMenu2 loadingLabel;
	public Rect progressBar = new Rect();

	public LoadingScreen(ProgressManager manager) {
		super(manager);
		// Screen id handed to goTo when loading finishes. Callers may overwrite it, as MenuScreen2
		// does with 11.
		stage = 1;
		midQueue = new Vector();
		headQueue = new Vector();
		tailQueue = new Vector();
	}

	public void addTailItem(int key) {
		tailQueue.addElement(new Integer(key));
	}
	
	public void enter() {
		// Reset before the skipNextEnter check, so the finish counter restarts even on a skipped
		// enter, while cursor and phase keep their values.
		doneCount = 0;
		if (skipNextEnter) {
			skipNextEnter = false;
			return;
		}
		super.enter();
		cursor = 0;
		phase = 0;
	}

	public void leave() {
		// A skipped leave keeps the queues, so their contents survive into the next visit.
		if (skipNextEnter) return;
		super.leave();
		// Emptying the queues means every visit starts with only what callers add after this
		// point.
		midQueue.removeAllElements();
		headQueue.removeAllElements();
		tailQueue.removeAllElements();
	}

	public void keyPressed(int code) {
	}

	public void tick(int elapsed) {
		super.tick(elapsed);
		if (paused) return;
		switch (phase) {
			case 0:
				phase = 1;
				break;
			case 1: // head: unload up to four resources per call
				// Unloads at most four entries per tick, and the inner break stops early at the
				// end of the queue. With 10 entries, ticks unload 4, 4 and 2, and the following
				// tick runs gc and moves to phase 2.
				if (cursor < headQueue.size()) {
					for (int i = 0; i < 4; i++) {
						Assets.unload(((Integer) headQueue.elementAt(cursor++)).intValue());
						if (cursor >= headQueue.size())
							break;
					}
				} else {
					System.gc();
					phase = 2;
				}
				break;
			case 2: // mid
				if (cursor - headQueue.size() < midQueue.size()) {
					// Only one image is fetched per tick. This keeps each frame short and lets the
					// bar advance visibly.
					Assets.getImage((Integer) midQueue.elementAt(cursor++ - headQueue.size()));
				} else {
					phase = 3;
				}
				break;
			case 3: // tail
				if (cursor - headQueue.size() - midQueue.size() < tailQueue.size()) {
					// The tail value is used as an index into ScreenRegistry.screens, and cursor
					// moves only after that screen's onTick returns.
					ScreenRegistry.screens[((Integer) tailQueue.elementAt(cursor - headQueue.size() - midQueue.size())).intValue()].onTick();
					cursor++;
				} else {
					// Counts idle ticks after the tail is done. The cursor no longer moves, so
					// drawProgress uses this count to decide when to leave.
					doneCount++;
				}
				break;
		}
	}

	public void onEvent(int msgId, int msgParam, Object msgObj) {
	}

	public void paint(GraphicsContext g, boolean b) {
		if (paused) return;
		if (b)
			paintContent(g, new Rect(0, 0, screenWidth, screenHeight));

		drawProgress(g);
		if (game.lastStage != -1 && game.resultsChanged) {
			game.resultsChanged = false;
			game.writeTrophies(game.lastStage);
			game.saveRecord();
			game.lastStage = -1;
		}
	}

	public void onEnter() {
		loadingLabel = new ListMenu2(this, -1);

		// Subtraction binds tighter than the shift, so x is (width - barWidth) / 2 and the bar is
		// centred. The label copies these bounds.
		progressBar.set(width - barWidth >> 1, height / 2 - 12, barWidth, 12);
		loadingLabel.copyBounds(progressBar);
		loadingLabel.setItems("LOADING...", 20);
		loadingLabel.activate();
	}

	public void paintContent(GraphicsContext g, Rect rect) {
		fillBox(g, rect, 0x1a2c08);
		loadingLabel.paint(g, true);
	}

	private void drawProgress(GraphicsContext g) {
		progressBar.set(width - barWidth >> 1, barY, barWidth, barHeight);

		// Five extra slots are reserved in the divisor for the idle ticks. With 10 head, 3 mid and
		// 2 tail entries the divisor is 20, so after all 15 entries the bar sits at 15/20 of
		// barWidth - 2 until the jump below fills it.
		progressBar.width = cursor * (barWidth - 2) / (midQueue.size() + headQueue.size() + tailQueue.size() + 5);

		if (doneCount >= 5) {
			progressBar.width = barWidth - 2;
			// Navigation to the next screen starts from painting, not from tick, once five idle
			// ticks have passed.
			goTo(stage);
		}

		drawRect(g, progressBar.x - 1, progressBar.y - 1, barWidth + 2 - 3, barHeight + 1, 0xffffff);
		drawRect(g, progressBar.x - 2, progressBar.y - 2, barWidth + 4 - 3, barHeight + 3, 0xffffff);

		fillRect(g, progressBar.x, progressBar.y, barWidth - 3, barHeight, 0);

		fillBox(g, progressBar, 0xed1c24);
		// isLoading is cleared only when the computed fill width is exactly 100.
		if (progressBar.width == 100 && isLoading)
			isLoading = false;
	}

	public void onExit() {
		loadingLabel = null;
	}
}
