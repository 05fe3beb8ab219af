/*
 * Shows a two-entry wrapping menu under a header, with two arrow sprites and a one-row footer that
 * cycles through two info labels. onEnter builds every widget; enter only reactivates the header
 * and menu. Raw key codes go straight to the menu and the footer. onEvent handles the menu's event
 * 800. Choosing 801 or 800 pushes this screen's registry id 2 and marks it to skip its next enter,
 * then opens the result screen (11) in final mode or screen 6. Value -1 goes to screen 1 and
 * blocks further events.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class OptionsScreen extends GameScreen2 {

    public ListMenu2 header;
    public OptionList mainPanel;
    public ImageSprite leftButton;
    public ImageSprite rightButton;
    public OptionList footerPanel;

    public OptionsScreen(ProgressManager context) {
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
        if (this.header != null) {
            this.header.paint(gc, true);
        }

        if (this.mainPanel != null) {
            this.mainPanel.paint(gc, true);
        }
        if (this.leftButton != null) {
            this.leftButton.paint(gc, true);
        }
        if (this.rightButton != null) {
            this.rightButton.paint(gc, true);
        }
        if (this.footerPanel != null) {
            this.footerPanel.paint(gc, true);
        }
        drawSides(gc, true);
    }

    public final void enter() {
        if (!this.skipNextEnter) {
            super.enter();
            this.header.activate();
            this.mainPanel.activate();
            showCommands(2, 3);
        } else {
            this.skipNextEnter = false;
        }
    }

    public final void leave() {
        if (!this.skipNextEnter) {
            super.leave();
        }
    }

    public final void keyPressed(int key) {
        // Keys are not remapped here; the menu and the footer each receive the raw code.
        if (this.mainPanel != null) {
            this.mainPanel.handleKey(key);
        }

        if (this.footerPanel != null) {
            this.footerPanel.handleKey(key);
        }
    }

    /**
     * Empty override, so key releases have no effect on this screen.
     */
    public final void keyReleased() {
    }

    public final void onEvent(int id, int value, Object data) {
        if (this.skipNextEnter || this.blocked) {
            return;
        }
        switch (id) {
            case 800:
                // 800 and 801 are the ids given to the two toggles in onEnter, 800 + i.
                if (value == 801) {
                    // Setting skipNextEnter before leaving keeps this screen's widgets, so the
                    // next enter only clears the flag.
                    this.skipNextEnter = true;
                    game.pushItem(2);
                    ((ResultScreen) ScreenRegistry.screens[11]).isFinal = true;
                    this.goTo(11);
                } else if (value == 800) {
                    this.skipNextEnter = true;
                    game.pushItem(2);
                    this.goTo(6);
                } else if (value == -1) {
                    this.goTo(1);
                    this.blocked = true;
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
        this.leftButton = new ImageSprite(this);
        this.leftButton.setImages(img, img, img);
        rect.set(Constants.leftX, 23, 13, 7);
        this.leftButton.copyBounds(rect);
        this.leftButton.activate();
        img = Assets.getImage(65);
        this.rightButton = new ImageSprite(this);
        this.rightButton.setImages(img, img, img);
        rect.set(Constants.rightX, 50, 13, 7);
        this.rightButton.copyBounds(rect);
        this.rightButton.activate();
        this.mainPanel = new OptionList(this, 800, 3);
        rect.set(Constants.mainX, 32, 160, 16);
        this.mainPanel.copyBounds(rect);
        this.mainPanel.setVisibleCount(2);
        // Wrapping lets the two-entry menu cycle from the last entry back to the first.
        this.mainPanel.wrap = true;

        // All toggles share one 160 by 8 rectangle; the list lays them out itself.
        rect.set(0, 0, 160, 8);
        Object unused = null;
        for (int i = 0; i < 2; i++) {
            ToggleLabel toggle = new ToggleLabel(this, 800 + i, Constants.footerTexts[i + 1], 1);
            toggle.copyBounds(rect);
            toggle.setFonts(
                    ProgressManager.findHandle(16777215),
                    ProgressManager.findHandle(6710886),
                    ProgressManager.findHandle(15539236));

            this.mainPanel.add(toggle);
        }
        this.mainPanel.activate();

        this.header = new ListMenu2(this, -1);
        rect.set(5, 0, width - (5 + 5), height);
        this.header.copyBounds(rect);
        this.header.layoutItems(Constants.footerTexts[0], 1, false, -1, 0);
        this.header.bounds.height = this.header.contentHeight + 2;
        // The header is shrunk to its text height plus 2, and content starts 2 pixels below it.
        contentTop = this.header.bounds.height + 2;
        this.header.bounds.y = 5;
        this.header.activate();

        this.footerPanel = new OptionList(this);
        // The footer is 3 × 20 = 60 pixels tall but shows one label at a time. The two labels
        // share this rectangle and wrap around.
        rect.set(Constants.footerX, 68, 160, 3 * 20);
        this.footerPanel.copyBounds(rect);
        this.footerPanel.setVisibleCount(1);
        this.footerPanel.wrap = true;
        this.footerPanel.orientation = 1;
        for (int i = 0; i < 2; i++) {
            ListMenu2 label = new ListMenu2(this, -1);
            label.copyBounds(rect);
            label.setFonts(
                    ProgressManager.findHandle(16777215),
                    ProgressManager.findHandle(16777215));
            label.layoutItems(Constants.infoTexts[i], 1, false, -1, -1);
            this.footerPanel.add(label);
        }
        this.footerPanel.activate();
    }

    public final void onExit() {
        this.header = null;
        this.mainPanel = null;
        this.leftButton = null;
        this.rightButton = null;
        this.footerPanel = null;
    }
}
