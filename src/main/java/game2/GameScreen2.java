/*
 * Base for the game's screens: it holds layout constants shared by all screens, per-screen flags,
 * a link to the shared ProgressManager, and the drawing and sound helpers that subclasses call.
 * enter() creates an EventBus with this screen registered before calling the onEnter hook, and
 * leave() calls onExit before discarding the bus. As a result, timers advanced by tick and events
 * passed to onEvent only reach listeners between those two calls. pause() and resume() stop and
 * restart the bus and the shared static SoundPlayer, and the image helpers change the clip for a
 * single draw and then restore the caller's clip.
 */
package game2;

import game.GameMidlet;

import javax.microedition.lcdui.Image;

public class GameScreen2 implements Constants {

	public static int screenWidth = 208;
	public static int screenHeight = 208;
	public static int tabY = 103;

	public static int tabMargin = 8;
	public static int midY;

	public static int panelWidth;
	public static int panelHeight;
	public static int panelX;
	public static int panelTextX;

	public static int altPanelWidth;
	public static int altPanelHeight;
	public static int altPanelX;
	public static int altPanelTextX;

	public ProgressManager game;

    public EventBus eventBus;

    public Assets loader;

    public static SoundPlayer soundManager;

    public int width;

        public int height;

	public boolean dirty;

	public boolean blocked;

	public int tabFrom;

	public int tabTo;

    public boolean skipNextEnter;

        public boolean paused = false;

	public int contentTop;

	static {
		// With a 208-pixel screen this gives midY 106, panelX 19 and panelTextX 90. The alternate
		// panel values come out the same because both widths are 170.
		midY = (screenHeight / 2) + 2;
		panelWidth = 170;
		panelHeight = 70;
		panelX = (screenWidth - panelWidth) / 2;
		panelTextX = (screenWidth / 2) - 14;
		altPanelWidth = 170;
		altPanelHeight = 70;
		altPanelX = (screenWidth - panelWidth) / 2;
		altPanelTextX = (screenWidth / 2) - 14;
	}

	public GameScreen2(ProgressManager game) {
		this.game = null;
                loader = null;
                eventBus = null;
                height = screenHeight;
                this.width = screenWidth;
		this.game = game;
		// Each construction overwrites the static soundManager with ProgressManager.audio, and
		// pause, resume and the sound helpers rely on it having been set.
		this.soundManager = ProgressManager.audio;
		// Tab index 6 means no tab: drawSides skips it, and the tab image has rows 0 to 5.
		this.tabFrom = 6;
		this.tabTo = 6;
                this.skipNextEnter = false;
		this.blocked = false;
	}

	public static void quitGame() {
		GameMidlet.instance.quit();
	}

	public final void goTo(int screenId) {
		ProgressManager.registry.showScreen(screenId);
	}
	public final void markDirty() {
		dirty = true;
	}

        public void paintContent(GraphicsContext gc, Rect bounds) {

	}

        /**
         * An existing bus is reused. blocked is cleared before onEnter, so subclass setup sees an
         * unblocked screen.
         */
        public void enter() {
            if (eventBus == null) {
                eventBus = new EventBus();
                eventBus.addScreen(this);
            }
            blocked = false;
            onEnter();
}

        public void leave() {
            // onExit runs while the bus still exists; after this, the next enter() builds a fresh
            // bus.
            onExit();
		if (eventBus != null) {
			eventBus.clearScreens();
			eventBus = null;
		}
}

        public void onEnter() {
	}

	
	public void onExit() {
	}

	public void tick(int elapsed) {
            if (eventBus != null) {
                    eventBus.tickTimers(elapsed);
            }
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased() {
	}

	public void pause() {
		paused = true;
                // soundManager must be non-null here. The bus is only paused, not dropped, so
                // resume can restart it.
                soundManager.stop();
                if (eventBus != null) {
                    eventBus.pause();
                }
		
	}

	public void resume() {
		paused = false;
                try {
			// Blocks the calling thread for 1200 ms before the bus and the sound restart.
			Thread.sleep(1200);
		} catch (Exception e) {
		}
                if (eventBus != null) {
                    eventBus.resume();
                }
                if (game.soundOn) {
			soundManager.replay();
		}
	}

    /**
     * With no bus, either before enter or after leave, the event is dropped.
     */
    public void onEvent(int sender, int type, Object data) {
        if (eventBus != null) {
                eventBus.notifyScreens(sender, type, data);
        }
	}

	public static void clearScreen(GraphicsContext gc) {
		gc.setColor(0x000000);
		gc.fillBackground();
	}

	public final void drawImage(GraphicsContext gc, Image image, int x, int y) {
		if (image != null) {
			drawImageAt(gc, image, x, y, 20);
		}
	}

	public final void drawImageAt(GraphicsContext gc, Image image, int x, int y, int flags) {
		drawFullImage(gc, image, x, y, flags, 0);
	}

	/**
	 * The clip is opened to the whole surface for this draw and the saved clip is then restored,
	 * so an earlier narrow clip neither cuts the image nor is lost.
	 */
	private static void drawFullImage(GraphicsContext gc, Image image, int x, int y, int flags, int reserved) {
		gc.saveClip();
		gc.setClip(0, 0, gc.width, gc.height);
		gc.drawImageSafe(image, x, y, flags);
		gc.restoreClip();
	}

	public final void drawImageRegion(GraphicsContext gc, Image image, int x, int y, 
			int srcX, int srcY, int width, int height) {
		drawImageRegionAt(gc, image, x, y, srcX, srcY, width, height, 20, 0);
	}

	/**
	 * Draws only the source rectangle by setting the clip to the destination and offsetting the
	 * whole image by srcX and srcY. For example, srcY 16 with height 8 shows image rows 16 to 23
	 * at y.
	 */
	public static void drawImageRegionAt(GraphicsContext gc, Image image, int x, int y, 
			int srcX, int srcY, int width, int height,int flags, int reserved) {
		gc.saveClip();
		gc.setClip(x, y, width, height);
		gc.drawImageSafe(image, x - srcX, y - srcY, flags);
		gc.restoreClip();
	}

	public static void fillRect(GraphicsContext gc, int x, int y, int width, int height, int color) {
		gc.setColor(color);
		gc.fillRect(x, y, width, height);
	}

	public static void drawRect(GraphicsContext gc, int x, int y, int width, int height, int color) {
		gc.setColor(color);
		gc.drawRect(x, y, width, height);
	}

	public static void fillBox(GraphicsContext gc, Rect rect, int color) {
		gc.setColor(color);
		gc.fillRect(rect.x, rect.y, rect.width, rect.height);
	}

	public static Image loadImage(int resourceId) {
		return Assets.getImage(resourceId);
	}

	public void onTick() {
	}

	/**
	 * Sound is requested only when the game's soundOn is set, and the second argument is the
	 * inverse of playOnceOnly.
	 */
	public final void playSound(int soundId, boolean playOnceOnly) {
		if (game.soundOn) {
                    soundManager.setEnabled(true);
                    soundManager.request(soundId, !playOnceOnly);
		}
		
	}

	public static void setSoundEnabled(boolean enabled) {
		soundManager.setEnabled(enabled);
		soundManager.setMuted(!enabled);
	}

	public static boolean hasSound() {
		if (soundManager == null) {
			return false;
		}
		return true;
	}	public final void showCommands(int fromTab, int toTab) {
		tabFrom = fromTab;
		tabTo = toTab;
	}

	/**
	 * The tab image is six equal rows: row tabFrom goes at the bottom-left, and row tabTo at the
	 * bottom-right, right-aligned by its tabWidths entry. With a 48-pixel image each row is 8
	 * pixels, so tabFrom 2 reads rows 16 to 23 and draws them at y 200.
	 */
	public final void drawSides(GraphicsContext gc, boolean useFullImages) {
		Image tabImg = loadImage(67);
		tabImg.getWidth();
		int tabHeight = tabImg.getHeight() / 6;
		if (tabFrom != 6) {
			drawImageRegion(gc, tabImg, 0, screenHeight - tabHeight, 0, tabFrom * tabHeight, tabWidths[tabFrom], tabHeight);
		}
		if (tabTo != 6) {
			drawImageRegion(gc, tabImg, screenWidth - tabWidths[tabTo], screenHeight - tabHeight, 0, tabTo * tabHeight, tabWidths[tabTo], tabHeight);
		}
	}

	public void paint(GraphicsContext gc, boolean flag) {
	}

	/**
	 * Fills the rounded header box from y 2 with height contentTop, inset 5 pixels on each side;
	 * subclasses set contentTop before painting.
	 */
	public final void drawHeader(GraphicsContext gc) {
		gc.setColor(0x563d1e);
		gc.fillRoundRect(5, 2, width - 10, contentTop, 4, 4);
	}

}
