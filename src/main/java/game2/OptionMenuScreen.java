/*
 * Builds an options screen with five rows. Up and down keys (-1 and -2) move the selection and
 * wrap from one end to the other, and keys -5 or -7 open the selected row. Row 0 goes to screen 2.
 * Rows 1 to 4 push screen 1 for back navigation, set skipNextEnter and go to screens 12 to 15.
 * Painting draws image 61 at the top, the five labels and image 55 as a cursor beside the current
 * row. skipNextEnter makes the next enter skip super.enter and the command setup, and makes leave
 * skip super.leave.
 */
package game2;

public final class OptionMenuScreen extends GameScreen2 {
    public int selection;

    public OptionMenuScreen(ProgressManager cc) {
        super(cc);
        skipNextEnter = false;
        selection = 0;
    }

    public void onEnter() {
        // Preload the cursor image
        loadImage(55);
    }

    public void paintContent(GraphicsContext g, Rect rect) {
        // Fill with black background
        g.setColor(0);
        g.fillBackground();
        g.setColor(0xffffff);
        drawImageAt(g, loadImage(61), screenWidth / 2, 0, 17);
        BitmapFont lt = ProgressManager.findHandle(0xffffff);

        lt.drawPlain(g, Constants.optionLabels[0], Constants.optionX, Constants.optionY0, 20);
        lt.drawPlain(g, Constants.optionLabels[1], Constants.optionX, Constants.optionY1, 20);
        lt.drawPlain(g, Constants.optionLabels[2], Constants.optionX, Constants.optionY2, 20);
        lt.drawPlain(g, Constants.optionLabels[3], Constants.optionX, Constants.optionY3, 20);
        lt.drawPlain(g, Constants.optionLabels[4], Constants.optionX, Constants.optionY4, 20);

        // The cursor sits 15 pixels left of the labels and moves 14 pixels per row. Selection 2,
        // for example, draws it at optionY0 + 29.
        drawImageAt(g, loadImage(55), Constants.optionX - 15, Constants.optionY0 + 14 * selection + 1, 20);
    }

    public void onExit() {
    }

    public void enter() {
        if (!skipNextEnter) {
            super.enter();
            showCommands(6, 3);
        } else {
            skipNextEnter = false;
        }
        // The sound plays on every enter, including skipped ones.
        playSound(6, false);
    }

    public void leave() {
        if (!skipNextEnter) super.leave();
        // Image 61 is unloaded on every leave, skipped or not, and paintContent asks for it again
        // through loadImage.
        Assets.unload(61);
    }

    public void onEvent(int msgId, int msgParam, Object msgObj) {
        if (!skipNextEnter && !blocked) return;
    }

    public void tick(int elapsed) {
        super.tick(elapsed);
        if (paused) return;
    }

    public void keyPressed(int code) {
        super.keyPressed(code);
        // Both directions wrap: up from row 0 goes to row 4, and down from row 4 goes to row 0.
        if (code == -1) {
            selection--;
            if (selection < 0) selection = 4;
        } else if (code == -2) {
            selection++;
            if (selection > 4) selection = 0;
        } else if (code == -5 || code == -7) {
            // Selected!

            switch (selection) {
                case 0:
                    openNewGame();
                    break;
                case 1:
                    game.pushItem(1);
                    // Set before goTo, so that this screen's own leave, and its enter on the way
                    // back, skip the base-class transition.
                    skipNextEnter = true;
                    goTo(12);
                    break;
                case 2:
                    game.pushItem(1);
                    skipNextEnter = true;
                    goTo(13);
                    break;
                case 3:
                    game.pushItem(1);
                    skipNextEnter = true;
                    goTo(14);
                    break;
                case 4:
                    game.pushItem(1);
                    skipNextEnter = true;
                    goTo(15);
                    break;
            }
        }
        // Every key press, including keys this screen ignores, marks the screen for repainting.
        markDirty();
    }

    public void keyReleased() {
    }

    public void paint(GraphicsContext g, boolean b) {
        if (paused) return;
        paintContent(g, new Rect(0, 0, screenWidth, screenHeight));

        drawSides(g, true);
    }

    private void openNewGame() {

        goTo(2);
    }

    public void pause() {
        super.pause();
    }

    public void resume() {
        super.resume();
    }
}
