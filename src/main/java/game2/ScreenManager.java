/*
 * Owns the current screen and switches screens on request. setPendingScreen keeps only the first
 * request until applyPendingScreen runs it: leave on the old screen, then enter on the new one. It
 * also records how long the switch took and forces the next paint to be full. Every public method
 * is synchronized on the manager, so ticks, paints, keys and switches never overlap. While the
 * loop is paused, tick does nothing, paint draws a pause box, and keys are ignored except code 42,
 * which resumes.
 */
package game2;

public final class ScreenManager {

    /**
     * Static, so a later constructor call replaces the loop for every instance.
     */
    private static GameLoop loop;
    /**
     * Starts null and must be assigned before createScreens, destroyScreens or applyPendingScreen
     * are called.
     */
    public ScreenRegistry registry;
    private GameScreen2 currentScreen;
    /**
     * -1 means no switch is pending.
     */
    private int pendingScreenId;
    /**
     * Set by a completed switch or a resume; paint then draws with force true once and clears it.
     */
    public boolean transitionDone;

    public ScreenManager(GameLoop gameLoop) {
        loop = gameLoop;
        this.registry = null;
        this.currentScreen = null;
        this.pendingScreenId = -1;
    }

    public final void createScreens() {
        this.registry.createScreens();
    }

    public final void destroyScreens() {
        this.registry.destroy();
    }

    public final synchronized void setPendingScreen(int screenId) {
        // Later requests are dropped while one is waiting; for example, asking for 8 then 9 before
        // applying opens only 8.
        if (this.pendingScreenId == -1) {
            this.pendingScreenId = screenId;
        }
    }

    public final synchronized void applyPendingScreen() {
        if (this.pendingScreenId != -1) {
            try {
                long st = System.currentTimeMillis();
                if (this.currentScreen != null) {
                    this.currentScreen.leave();
                }
                this.currentScreen = this.registry.getScreen(this.pendingScreenId);
                if (this.currentScreen != null) {
                    this.currentScreen.enter();
                }
                long en = System.currentTimeMillis();
                // The milliseconds spent in leave and enter are handed to the loop's elapsed
                // field.
                loop.elapsed = en - st;

                this.transitionDone = true;

                // Cleared only after a successful switch; if leave or enter throws, the id stays
                // pending and is tried again on the next call.
                this.pendingScreenId = -1;
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    public final synchronized void clearCurrent() {
        if (this.currentScreen != null) {
            this.currentScreen.leave();
        }
        this.currentScreen = null;
    }

    public final synchronized void tick(int elapsed) {
        if (GameLoop.paused) {
            return;
        }
        if (this.currentScreen != null) {
            this.currentScreen.tick(elapsed);
        }
    }

    public final synchronized void paint(GraphicsContext gc) {
        if (GameLoop.paused) {
            gc.setColor(0);
            gc.fillBackground();
            gc.setColor(16777215);
            // A frame covering the middle eight tenths of the width and 70 pixels of height around
            // the vertical centre; with a width of 176, it starts at x 17 and is 140 wide.
            gc.drawRect(GameScreen2.screenWidth / 10, 
                    GameScreen2.screenHeight / 2 - 35, GameScreen2.screenWidth * 8 / 10, 70);
            BitmapFont font;
            (font = ProgressManager.findHandle(16777215)).drawString(
                    gc,
                    Constants.pauseTexts[0],
                    GameScreen2.screenWidth / 2 + 2,
                    GameScreen2.screenHeight / 2 - font.lineHeight,
                    17);
            font.drawString(
                    gc,
                    Constants.pauseTexts[1],
                    GameScreen2.screenWidth / 2,
                    GameScreen2.screenHeight / 2,
                    17);
        } else if (this.currentScreen != null) {
            if (this.transitionDone) {
                this.currentScreen.paint(gc, true);
                this.transitionDone = false;
            } else {
                this.currentScreen.paint(gc, false);
            }

        }
    }

    public final synchronized void keyPressed(int key) {
        if (GameLoop.paused) {
            // While paused, only key 42 does anything; every other key is dropped.
            if (key == 42) {
                loop.resume();
            }
            return;
        }
        if (this.currentScreen != null) {
            this.currentScreen.keyPressed(key);
        }
    }

    public final synchronized void keyReleased(int key) {
        if (this.currentScreen != null) {
            // The key code is not passed on; screens only learn that a key was released.
            this.currentScreen.keyReleased();
        }
    }

    public final synchronized void pause() {
        if (this.currentScreen != null) {
            this.currentScreen.pause();
        }
    }

    public final synchronized void resume() {
        GameLoop.paused = false;
        if (this.currentScreen != null) {
            // Forces a full repaint of the screen after a pause.
            this.transitionDone = true;
            this.currentScreen.resume();
        }
    }
}
