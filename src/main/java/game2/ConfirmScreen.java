/*
 * Shows a confirmation prompt on a black background: a message panel on top, then either a
 * scrollable question list with up and down indicator sprites (state 1) or a one-entry option list
 * (state 0). onEnter builds the widgets and onExit drops them. enter resets the item count and
 * state. keyPressed remaps the two soft keys and passes keys only to the widget of the current
 * state. onEvent handles event 401: value -1 pops a screen id from the game's stack and moves
 * there, and value 401 switches to the question list.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class ConfirmScreen extends GameScreen2 {

    public ListMenu2 questionLabel;
    public ImageSprite yesButton;
    public ImageSprite noButton;
    public ListMenu2 messagePanel;
    public OptionList listPanel;
    /**
     * Chooses which widget paint draws and keyPressed feeds: 0 is listPanel and 1 is
     * questionLabel; any other value gets neither.
     */
    public int state;
    /**
     * Number of rows in listPanel; onEnter sizes that list at 20 pixels per row.
     */
    public int itemCount;

    public ConfirmScreen(ProgressManager context) {
        super(context);
    }

    public final void tick(int elapsed) {
        super.tick(elapsed);
        if (paused) {
            return;
        }
    }

    public final void paint(GraphicsContext gc, boolean force) {
        if (paused) {
            return;
        }
        paintContent(gc, new Rect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight));
        this.drawHeader(gc);
        this.messagePanel.paint(gc, true);
        if (this.state == 1) {
            this.questionLabel.paint(gc, true);
            // The up indicator appears only when rows are scrolled off the top, that is when
            // firstVisible is not 0.
            if (this.yesButton != null && this.questionLabel.firstVisible != 0) {
                this.yesButton.paint(gc, true);
            }
            // The down indicator appears only when rows remain below the visible window; for
            // example, with 5 rows, firstVisible 2 and visibleRows 2, 5 - 2 = 3 > 2, so it is
            // drawn.
            if (this.noButton != null && this.questionLabel.getCount() - this.questionLabel.firstVisible > this.questionLabel.visibleRows) {
                this.noButton.paint(gc, true);
            }
        } else if (this.state == 0) {
            this.listPanel.paint(gc, true);
        }
        drawSides(gc, true);
    }

    public final void enter() {
        if (!this.skipNextEnter) {
            // Assigned before super.enter() runs; onEnter uses it for the list height, so 2 rows
            // give 40 pixels.
            this.itemCount = 2;
            super.enter();
            showCommands(2, 6);
            // The last assignment wins, so after entering the state is 1 and the question list is
            // what is painted and scrolled.
            this.state = 0;
            this.state = 1;
        } else {
            // A screen marked to skip its next enter keeps its widgets and state; the flag is only
            // cleared here.
            this.skipNextEnter = false;
        }
    }

    public final void leave() {
        // While skipNextEnter is set, the base leave is not run, so the screen stays set up for
        // its return.
        if (!this.skipNextEnter) {
            super.leave();
        }
    }

    public final void keyPressed(int key) {
        // The base class sees the original key code; only the local copy is remapped below.
        super.keyPressed(key);
        switch (key) {
            // The left soft key becomes 100 and the right soft key becomes -5 before routing.
            case -6:
                key = 100;
                break;

            case -7:
                key = -5;
                break;

            default:
                break;
        }
        switch (this.state) {
            case 0:
                this.listPanel.handleKey(key);
                break;

            case 1:
                this.questionLabel.handleKey(key);
                break;
        }
        // A repaint is requested after every key, whether or not the widget used it.
        markDirty();
    }

    public final void onEvent(int id, int value, Object data) {
        // blocked is set once a move away has been started, so later events cannot start a second
        // move.
        if (this.blocked || this.skipNextEnter) {
            return;
        }
        switch (id) {
            case 401:
                if (value == -1) {
                    int dest;
                    // popItem returns -1 when there is nowhere to go back to; the screen then
                    // stays and is not blocked.
                    if ((dest = game.popItem()) != -1) {
                        this.goTo(dest);
                        this.blocked = true;
                    }
                } else if (value == 401) {
                    this.state = 1;
                    showCommands(2, 6);
                }
                break;
        }
    }

    public final void paintContent(GraphicsContext gc, Rect region) {
        gc.setColor(0);
        gc.fillBackground();
    }

    public final void onEnter() {
        Rect rect = new Rect();
        Image img = GameScreen2.loadImage(66);
        this.yesButton = new ImageSprite(this);
        this.yesButton.setImages(img, img, img);
        // The shift applies after the subtraction, which centres the 13-pixel sprite; with a width
        // of 176, (176 - 13) >> 1 = 81.
        rect.set(GameScreen2.screenWidth - 13 >> 1, 25, 13, 7);
        this.yesButton.copyBounds(rect);
        this.yesButton.activate();
        img = Assets.getImage(65);
        this.noButton = new ImageSprite(this);
        this.noButton.setImages(img, img, img);
        // Placed below the question label, which starts at y 37 and is rowHeight tall, with a
        // 2-pixel gap.
        rect.set(GameScreen2.screenWidth - 13 >> 1, 37 + Constants.rowHeight + 2, 13, 7);
        this.noButton.copyBounds(rect);
        this.noButton.activate();
        this.messagePanel = new ListMenu2(this, 600);
        rect.set(5, 0, width - (5 + 5), height);
        this.messagePanel.copyBounds(rect);
        this.messagePanel.layoutItems(Constants.messageTexts[2], 1, true, -1, 0);
        // Shrinks the panel to its laid-out text plus 2 pixels, then reserves the space below it
        // through contentTop.
        this.messagePanel.bounds.height = this.messagePanel.contentHeight + 2;
        contentTop = this.messagePanel.bounds.height + 2;
        this.messagePanel.bounds.y = 5;
        this.questionLabel = new ListMenu2(this, 401);
        rect.set(Constants.firstColumnX, 37, Constants.columnWidth, Constants.rowHeight);
        this.questionLabel.copyBounds(rect);
        this.questionLabel.layoutItems(Constants.questionTexts[0], 1, false, -2, -1);
        this.questionLabel.activate();
        this.listPanel = new OptionList(this, 400, 0);
        int listH = this.itemCount * 20;
        // Centres the list vertically; for example, a screen height of 208 and listH 40 give y =
        // 84.
        rect.set(55, GameScreen2.screenHeight - listH >> 1, width - 55, listH);
        this.listPanel.copyBounds(rect);
        this.listPanel.wrap = false;
        this.listPanel.setItemCount(this.itemCount);
        this.listPanel.orientation = 1;
        ToggleLabel toggle;
        (toggle = new ToggleLabel(this, 401, Constants.listTexts[0], 4)).copyBounds(rect);
        toggle.setFonts(
                ProgressManager.findHandle(16777215),
                ProgressManager.findHandle(16777215),
                ProgressManager.findHandle(15539236));

        this.listPanel.add(toggle);
        this.listPanel.activate();
    }

    public final void onExit() {
        this.questionLabel = null;
        this.yesButton = null;
        this.noButton = null;
        this.messagePanel = null;
        this.listPanel = null;
    }
}
