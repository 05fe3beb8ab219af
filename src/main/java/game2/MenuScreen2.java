/*
 * Builds a two-button menu screen whose behaviour depends on `variant`. Key presses reach only
 * exitButton, which reports back through onEvent with id 500. A parameter of -1 goes back to the
 * screen popped from the game's stack. A parameter of -5 either quits the game or, for variant 8,
 * fills the loading screen at registry index 18 with images to unload and sends the game there.
 * blocked and skipNextEnter stop further events once a navigation has begun.
 */
package game2;

import java.util.Vector;

public final class MenuScreen2 extends GameScreen2 {
    /**
     * 8 is the only value the code checks; any other value gives the default labels and the quit
     * behaviour.
     */
    public int variant; // Use to create different versions of MenuScreen2
    public ListMenu2 playButton;
    public ListMenu2 exitButton;

    public MenuScreen2(ProgressManager cc, int arg) {
        super(cc);
        variant = arg;
    }

    public void enter() {
        if (!skipNextEnter) {
            super.enter();
            showCommands(5, 4);
        } else {
            skipNextEnter = false;
        }
    }

    public void leave() {
        if (!skipNextEnter) super.leave();
    }

    public void keyPressed(int code) {
        super.keyPressed(code);
        // Soft key -6 is remapped to 100 and soft key -7 to -5, so -7 acts as the confirm that
        // onEvent treats as exit or cleanup.
        if (code == -6) {
            code = 100;
        } else if (code == -7) {
            code = -5;
        }
        exitButton.handleKey(code);
    }

    public void tick(int elapsed) {
        super.tick(elapsed);
        if (paused) return;
    }

    public void onEvent(int msgId, int msgParam, Object msgObj) {
        // blocked is set as soon as a navigation starts, so repeated events from the same button
        // are dropped.
        if (blocked || skipNextEnter) return;
        switch (msgId) {
            case 500:
                if (msgParam == -1) {
                    int last;

                    // Goes back only when popItem returns a screen id other than -1.
                    if ((last = game.popItem()) != -1) {
                        goTo(last);
                        blocked = true;
                    }
                } else if (msgParam == -5) {
                    if (variant == 8) {
                        // Free assets
                        blocked = true;

                        // Gathers the index of every image slot that currently holds an image, in
                        // ascending order.
                        Vector resNum = new Vector();
                        for (int i = 0; i < Assets.imageCount; i++) {
                            if (Assets.images[i] != null) {
                                resNum.addElement(new Integer(i));
                            }
                        }
                        // Removes positions 3i and 3i-1 from the highest i down, so earlier
                        // positions stay valid, and keeps positions 0, 1, 4, 7 and so on. With
                        // seven entries, positions 6, 5, 3 and 2 go and positions 0, 1 and 4
                        // remain. With zero or one entry the loop does not run.
                        for (int i = (resNum.size() - 1) / 3; i > 0; i--) {
                            resNum.removeElementAt(i * 3);
                            resNum.removeElementAt(i * 3 - 1);
                        }
                        ((LoadingScreen) ScreenRegistry.screens[18]).headQueue = resNum;
                        ((LoadingScreen) ScreenRegistry.screens[18]).addTailItem(16);
                        System.out.println("exit game");
                        // The loading screen unloads the kept images, then runs onTick of registry
                        // screen 16. The stage assignment that follows makes it finish on screen
                        // 11.
                        goTo(18);
                        ((LoadingScreen) ScreenRegistry.screens[18]).stage = 11;
                        return;
                    } else {
                        // Exit
                        ProgressManager.audio.save();
                        // The audio state is saved first and sound is turned off before quitting.
                        setSoundEnabled(false);
                        quitGame();
                        return;
                    }
                }
                break;
        }
    }

    public void paintContent(GraphicsContext g, Rect rect) {
        // Fill with black background
        g.setColor(0);
        g.fillBackground();
    }

    public void paint(GraphicsContext g, boolean b) {
        if (paused) return;
        paintContent(g, new Rect(0, 0, screenWidth, screenHeight));
        drawHeader(g);
        playButton.paint(g, true);
        exitButton.paint(g, true);

        drawSides(g, true);
    }

    public void onEnter() {
        Rect rect = new Rect();

        playButton = new ListMenu2(this, 600);

        // playButton works as a header. Its height is fitted to the laid-out text plus 2, and
        // contentTop sits 2 below that. For example, a content height of 18 gives a height of 20
        // and contentTop 22.
        rect.set(0, 4, width, height);
        playButton.copyBounds(rect);
        if (variant == 8) {
            playButton.layoutItems(Constants.headerTexts[6], 1, true, -1, 0);
        } else {
            playButton.layoutItems(Constants.headerTexts[4], 1, true, -1, 0);
        }

        playButton.bounds.height = playButton.contentHeight + 2;
        contentTop = playButton.bounds.height + 2;
        playButton.bounds.y = 5;

        exitButton = new ListMenu2(this, 500);
        // The button is placed 120 by 40 at a fixed x from Constants, starting at the vertical
        // middle of the screen.
        rect.set(Constants.buttonX, screenHeight >> 1, 120, 40);
        exitButton.copyBounds(rect);
        if (variant == 8) {
            exitButton.setItems(Constants.buttonLabels[1], 1);
        } else {
            exitButton.setItems(Constants.buttonLabels[0], 1);
        }
        exitButton.activate();
    }

    public void onExit() {
        exitButton = null;
        playButton = null;
    }

    public void onTick() {
        // Only variant 8 acts here. It flushes pending registry work and pushes screen 6 or 1 onto
        // the game's stack, depending on isReady, so a later back press returns there.
        if (variant == 8) {
            ProgressManager.registry.flushPending();
            if (ProgressManager.isReady()) {
                game.pushItem(6);
            } else {
                game.pushItem(1);
            }
        }
    }
}
