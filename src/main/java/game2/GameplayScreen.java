/*
 * Shows the screen for the current save slot. onEnter builds a header, a slot title, a score image
 * picked by game.tick, blinking left and right arrows, a horizontal panel of option widgets and a
 * matching panel of labels. tick cycles a 600-unit timer so the arrows show only in its first
 * half. Back keys pop to the previous screen. Events -102 and -101 move on to loading and to the
 * detail screen. Before moving, the screen pushes its own registry id 7 and sets skipNextEnter, so
 * it is kept rather than rebuilt on return.
 */
package game2;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class GameplayScreen extends GameScreen2 {

    public ListMenu2 titleLabel = null;
    public ListMenu2 backButton = null;
    public OptionList playerPanel = null;
    public OptionList enemyPanel = null;
    public ImageSprite scoreBar = null;
    public ImageSprite leftArrow;
    public ImageSprite rightArrow;
    /**
     * Blink timer for the arrows; tick wraps it back to 0 once it passes 600.
     */
    public int elapsedTicks;

    public GameplayScreen(ProgressManager context) {
        super(context);
    }

    public final void onEnter() {
        Rect rect = new Rect();
        backButton = new ListMenu2(this);
        rect.set(0, 0, width - 10 + 2 + 10, height);
        backButton.copyBounds(rect);
        backButton.layoutItems(Constants.labels[0], 1, false, -1, 0);
        // Shrinks the header to its text height plus 2 and puts the content area 2 pixels below
        // it.
        backButton.bounds.height = backButton.contentHeight + 2;
        contentTop = backButton.bounds.height + 2;
        backButton.bounds.y = 5;
        backButton.activate();
        ShortBuffer data = game.currentSlot;
        Image arrowImage = GameScreen2.loadImage(23);
        this.rightArrow = new ImageSprite(this);
        this.rightArrow.setImages(arrowImage, arrowImage, arrowImage);
        rect.set(
                OptionsScreen2.panelX + OptionsScreen2.contentX + OptionsScreen2.panelHeight + 4,
                OptionsScreen2.panelY + OptionsScreen2.contentTop + OptionsScreen2.columnGap,
                7, 13);
        this.rightArrow.copyBounds(rect);
        this.rightArrow.activate();
        arrowImage = Assets.getImage(11);
        this.leftArrow = new ImageSprite(this);
        this.leftArrow.setImages(arrowImage, arrowImage, arrowImage);
        rect.set(
                OptionsScreen2.panelX + OptionsScreen2.contentX - 7 - 4,
                OptionsScreen2.panelY + OptionsScreen2.contentTop + OptionsScreen2.columnGap,
                7, 13);
        this.leftArrow.copyBounds(rect);
        this.leftArrow.activate();
        this.titleLabel = new ListMenu2(this, -1);
        rect.set(Constants.titleX, 55, 120, 20);
        this.titleLabel.copyBounds(rect);
        this.titleLabel.setItems(Constants.slotNames[data.count], 1);
        this.titleLabel.activate();
        this.scoreBar = new ImageSprite(this, 20);
        // The score image is chosen from rightFrames by the game's current tick value.
        int frameId = Assets.rightFrames[game.tick];
        this.scoreBar.setImages(null, null, GameScreen2.loadImage(frameId));
        rect.set(Constants.scoreX, 27, 31, 59);
        this.scoreBar.copyBounds(rect);
        this.scoreBar.activate();
        this.playerPanel = new OptionList(this);
        rect.set(
                OptionsScreen2.panelX,
                OptionsScreen2.panelY,
                OptionsScreen2.panelWidth,
                OptionsScreen2.defaultSetting * OptionsScreen2.rowHeight);
        this.playerPanel.copyBounds(rect);
        // The visible count is taken from OptionsScreen2.rowHeight, the same value used for the
        // panel height.
        this.playerPanel.setVisibleCount(OptionsScreen2.rowHeight);
        this.playerPanel.wrap = false;
        this.playerPanel.orientation = 0;
        this.enemyPanel = new OptionList(this);
        rect.set(Constants.weaponX, 100, 90, 20);
        this.enemyPanel.copyBounds(rect);
        this.enemyPanel.setVisibleCount(1);
        this.enemyPanel.wrap = false;
        this.enemyPanel.orientation = 0;
        this.enemyPanel.activate();

        int value = 0;
        // When ProgressManager is not ready, only the first option and its label are built.
        // Otherwise both are considered.
        if (!ProgressManager.isReady()) {
            Object unused = null;
            OptionsScreen2 firstOption = new OptionsScreen2(this, data.count, 0, true, 0);
            this.playerPanel.add(firstOption);
            ListMenu2 optionLabel = new ListMenu2(this, 0);
            rect.set(Constants.weaponX, 100, 90, 20);
            optionLabel.copyBounds(rect);
            optionLabel.setItems(Constants.optionTexts[0], 1);
            this.enemyPanel.add(optionLabel);

        } else {
            for (int i = 0; i < 2; i++) {
                Widget widget
                        = new OptionsScreen2(
                                this,
                                data.count,
                                i, true, i);
                this.playerPanel.add(widget);
                // A label is added only for an enabled option, so enemyPanel can hold fewer
                // entries than playerPanel.
                if (widget.enabled) {
                    ListMenu2 optionLabel = new ListMenu2(this, i);
                    rect.set(Constants.weaponX, 100, 90, 20);
                    optionLabel.copyBounds(rect);
                    optionLabel.setItems(Constants.optionTexts[i], 1);
                    this.enemyPanel.add(optionLabel);
                }
            }

        }
        this.playerPanel.activate();
    }

    public final void onExit() {
        this.titleLabel = null;
        this.backButton = null;
        this.playerPanel = null;
        this.enemyPanel = null;
        this.scoreBar = null;
        this.leftArrow = null;
        this.rightArrow = null;
    }

    public final void enter() {
        if (!skipNextEnter) {
            super.enter();
            this.backButton.activate();
            showCommands(2, 3);
            // Restarts the blink so the arrows are visible right after entering.
            this.elapsedTicks = 0;
        } else {
            skipNextEnter = false;
        }
    }

    public final void leave() {
        if (!skipNextEnter) {
            super.leave();
        }
    }

    public final void tick(int elapsed) {
        super.tick(elapsed);
        if (paused) {
            return;
        }
        this.elapsedTicks += elapsed;
        // Above 600 the timer resets and one repaint is requested. Between 300 and 600 a repaint
        // is requested each tick, and below 300 none is. For example, with 50 per tick, repaints
        // are asked from 350 on, and at 650 the timer returns to 0.
        if (this.elapsedTicks > 600) {
            this.elapsedTicks = 0;
            markDirty();
        } else if (this.elapsedTicks > 300) {
            markDirty();
        }
    }

    public final void paintContent(GraphicsContext gc, Rect region) {
        gc.setColor(0);
        gc.fillBackground();
    }

    public final void paint(GraphicsContext gc, boolean force) {
        if (paused) {
            return;
        }
        paintContent(gc, new Rect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight));
        if (this.playerPanel != null) {
            this.playerPanel.paint(gc, true);
        }
        // The arrows are drawn only in the first half of the blink cycle, and only toward sides
        // that have more items. The left one is hidden on the first item and the right one on the
        // last.
        if (this.elapsedTicks < 300 && this.playerPanel != null) {
            if (this.playerPanel.getFocusIndex() != 0) {
                this.leftArrow.paint(gc, true);
            }
            if (this.playerPanel.getFocusIndex() != this.playerPanel.itemCount - 1) {
                this.rightArrow.paint(gc, true);
            }
        }
        drawHeader(gc);
        if (this.backButton != null) {
            this.backButton.paint(gc, true);
        }
        if (this.enemyPanel != null) {
            this.enemyPanel.paint(gc, true);
        }
        if (this.scoreBar != null) {
            this.scoreBar.paint(gc, true);
        }
        if (this.titleLabel != null) {
            this.titleLabel.paint(gc, true);
        }
        drawSides(gc, true);
    }

    public final void keyPressed(int key) {
        if (this.blocked || this.skipNextEnter) {
            return;
        }
        switch (key) {
            case -7:
                key = -5;
                break;

            // Both the left soft key and code 100 act as back. popItem yields the previous screen
            // id, or -1 when the stack is empty. The key is consumed either way and never reaches
            // the panels.
            case -6:
            case 100:
                int dest;
                if ((dest = game.popItem()) != -1) {
                    goTo(dest);
                    this.blocked = true;
                }
                return;

            default:
                break;
        }
        // Both panels get the same key, so scrolling moves them together.
        if (this.playerPanel != null) {
            this.playerPanel.handleKey(key);
        }
        if (this.enemyPanel != null) {
            this.enemyPanel.handleKey(key);
        }
    }

    public final void onEvent(int id, int value, Object data) {
        if (this.skipNextEnter || this.blocked) {
            return;
        }
        switch (id) {
            case -102:
                if (ProgressManager.isAvailable()) {
                    // The chosen value is stored as the weapon. Stacked screens are then released
                    // by flushPending before the loading screen is set up.
                    game.weapon = value;
                    ProgressManager.registry.flushPending();
                    ((GameScreen) ScreenRegistry.screens[8]).prepareResources();
                    ((LoadingScreen) ScreenRegistry.screens[18]).midQueue = ProgressManager.pendingEvents;
                    Vector v = new Vector();
                    // Queues the index of every image that is currently loaded as the loading
                    // screen's head queue.
                    for (int i = 0; i < Assets.imageCount; i++) {
                        if (Assets.images[i] != null) {
                            v.addElement(new Integer(i));
                        }
                    }
                    ((LoadingScreen) ScreenRegistry.screens[18]).headQueue = v;
                    goTo(18);
                    ((LoadingScreen) ScreenRegistry.screens[18]).stage = 8;
                } else {
                    // When progress is not available, this screen stays on the stack and screen 17
                    // shows the message from labels[3].
                    this.skipNextEnter = true;
                    game.pushItem(7);
                    ((MessageScreen) ScreenRegistry.screens[17]).setMessage(Constants.labels[3]);
                    goTo(17);
                }
                return;

            case -101:
                // The board entry picked by value is stored for the detail screen (id 9); this
                // screen is pushed so back returns here.
                game.pendingTrophy = game.board.get(value);
                game.pushItem(7);
                this.skipNextEnter = true;
                goTo(9);
                break;
        }
    }
}
