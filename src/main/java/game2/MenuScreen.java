/*
 * Runs the options menu: a two-entry OptionList with a sound toggle (id 201) and an erase-progress
 * entry (id 203), plus a label showing the sound state. The list reports to onEvent under id 200.
 * The erase entry needs two presses; the first sets isTrash, which changes the commands, limits
 * which keys reach the list and makes paint show a blinking help panel. Confirming sends the game
 * to the registered loading screen and sets skipNextEnter so the following enter and leave skip
 * their normal work.
 */
package game2;

public final class MenuScreen extends GameScreen2
{
    public ListMenu2 title;
    public OptionList options;
    public ListMenu2 soundLabel;
    public ListMenu2 helpText;
    /**
     * True while the erase entry waits for its confirming press.
     */
    public boolean isTrash;
    public long lastKeyTime;
    /**
     * After onEnter this holds the erase entry, since the second ToggleLabel replaces the first
     * reference.
     */
    public ToggleLabel optionItem;
    
    public MenuScreen(final ProgressManager manager) {
        super(manager);
        this.lastKeyTime = 0L;
        this.optionItem = null;
    }
    
    public final void tick(final int n) {
        super.tick(n);
        if (this.paused) {
            return;
        }
    }
    
    public final void paint(final GraphicsContext graphicsContext, final boolean b) {
        if (this.paused) {
            return;
        }
        this.paintContent(graphicsContext, new Rect(0, 0, GameScreen2.SCREEN_W, GameScreen2.SCREEN_H));
        this.drawHeader(graphicsContext);
        this.title.paint(graphicsContext, true);
        this.options.paint(graphicsContext, true);
        this.soundLabel.paint(graphicsContext, true);
        if (this.isTrash) {
            this.drawBlinkingText(graphicsContext);
        }
        this.drawSides(graphicsContext, true);
    }
    
    public final void enter() {
        // skipNextEnter is used once: set when leaving for the loading screen, then cleared here
        // instead of rebuilding the commands.
        if (!this.skipNextEnter) {
            super.enter();
            this.showCommands(2, 3);
            this.isTrash = false;
        }
        else {
            this.skipNextEnter = false;
        }
    }
    
    public final void leave() {
        if (!this.skipNextEnter) {
            super.leave();
        }
    }
    
    public final void keyPressed(final int n) {
        // Ignore keys arriving within 500 ms of the previous one
        if (this.lastKeyTime != 0L && System.currentTimeMillis() - this.lastKeyTime < 500L) {
            return;
        }
        super.keyPressed(n);
        if (!this.isTrash) {
            this.options.handleKey(n);
        }
        else if (n == -6 || n == -7 || n == 100 || n == -5) {
            this.options.handleKey(n);
        }
        this.markDirty();
        // Only handled keys update the time: with keys at 1000, 1300 and 1500 ms the second is
        // dropped and the third is accepted.
        this.lastKeyTime = System.currentTimeMillis();
    }
    
    public final void onEvent(final int n, final int n2, final Object o) {
        if (this.blocked || this.skipNextEnter) {
            return;
        }
        switch (n) {
            case 200: {
                switch (n2) {
                    case -6:
                    // -1 is what OptionList.handleKey sends for keys 100 and -6; in confirm mode
                    // it cancels the confirmation, otherwise it pops a stored screen id and goes
                    // there.
                    case -1: {
                        if (this.isTrash) {
                            this.isTrash = false;
                            this.showCommands(2, 3);
                            return;
                        }
                        final int popItem = this.game.popItem();
                        if (popItem != -1) {
                            this.goTo(popItem);
                            this.blocked = true;
                            return;
                        }
                        break;
                    }
                    case 201: {
                        // Turning sound on plays sound 6; turning it off calls
                        // setSoundEnabled(false). The label text follows the new state.
                        this.game.soundOn = !this.game.soundOn;
                        if (this.game.soundOn) {
                            this.playSound(6, false);
                        }
                        else {
                            GameScreen2.setSoundEnabled(false);
                        }
                        this.soundLabel.setItems(this.game.soundOn ? Constants.menuTexts[2] : Constants.menuTexts[3], 8);
                        return;
                    }
                    case 203: {
                        // First press asks for confirmation, the second one erases
                        if (!this.isTrash) {
                            this.showCommands(5, 4);
                            this.isTrash = true;
                            this.markDirty();
                            return;
                        }
                        this.showCommands(2, 3);
                        // The loading screen gets stage 12 and tail item 12; the erase entry is
                        // then disabled and the cursor goes back to the first entry.
                        this.skipNextEnter = true;
                        this.goTo(18);
                        ((LoadingScreen)ScreenRegistry.screens[18]).stage = 12;
                        ((LoadingScreen)ScreenRegistry.screens[18]).addTailItem(12);
                        this.isTrash = false;
                        this.optionItem.disable();
                        this.options.cursor = 0;
                        break;
                    }
                }
            }
        }
    }
    
    public final void onTick() {
        this.game.resetProgress();
    }
    
    public final void paintContent(final GraphicsContext graphicsContext, final Rect rect) {
        graphicsContext.setColor(0);
        graphicsContext.fillBackground();
    }
    
    public final void onEnter() {
        final Rect rect = new Rect();
        this.title = new ListMenu2(this, 600);
        rect.set(5, 0, this.width - 10, this.height);
        this.title.copyBounds(rect);
        this.title.layoutItems(Constants.screenTitles[1], 1, true, -1, 0);
        this.title.bounds.height = this.title.contentHeight + 2;
        this.contentTop = this.title.bounds.height + 2;
        this.title.bounds.y = 5;
        this.options = new OptionList(this, 200, 3);
        // Subtraction binds before the shift, so this centres the 100 px list; on a 176 px wide
        // screen x is 38. With two visible rows, OptionList.paint gives each a 20 px band at y 45
        // and 65.
        rect.set(this.width - 100 >> 1, 45, 100, 40);
        this.options.copyBounds(rect);
        this.options.setVisibleCount(2);
        this.options.wrap = true;
        rect.set(0, 0, 100, 20);
        (this.optionItem = new ToggleLabel(this, 201, Constants.menuTexts[0], 6)).copyBounds(rect);
        this.optionItem.setFonts(ProgressManager.findHandle(16777215), ProgressManager.findHandle(6710886), ProgressManager.findHandle(15539236));
        this.options.add(this.optionItem);
        this.soundLabel = new ListMenu2(this, -1);
        rect.set(this.width - 100 >> 1, 50, 100, 20);
        this.soundLabel.copyBounds(rect);
        this.soundLabel.setFonts(ProgressManager.findHandle(15539236), ProgressManager.findHandle(15539236));
        this.soundLabel.setItemsAligned(this.game.soundOn ? Constants.menuTexts[2] : Constants.menuTexts[3], 8, 0, 0);
        (this.optionItem = new ToggleLabel(this, 203, Constants.menuTexts[4], 6)).copyBounds(rect);
        this.optionItem.setFonts(ProgressManager.findHandle(16777215), ProgressManager.findHandle(6710886), ProgressManager.findHandle(15539236));
        // The erase entry stays enabled only when the game is initialized and the board or the
        // selection holds something.
        if (!this.game.initialized || (this.game.board.getCount() == 0 && this.game.selection.size() == 0)) {
            this.optionItem.disable();
        }
        this.options.add(this.optionItem);
        this.options.activate();
        this.helpText = new ListMenu2(this, 400);
        rect.set(Constants.helpX, 70, 102, 100);
        this.helpText.copyBounds(rect);
        this.helpText.layoutItems(Constants.menuTexts[5], 1, false, -1, -1);
        this.helpText.activate();
    }
    
    public final void onExit() {
        this.options = null;
        this.helpText = null;
        this.soundLabel = null;
        this.title = null;
    }
    
    private void drawBlinkingText(final GraphicsContext graphicsContext) {
        // The color switches every 300 ms: at 1200 ms the quotient 4 is even and picks the first
        // color, at 1500 ms the quotient 5 picks the second.
        final int n = (System.currentTimeMillis() / 300L % 2L == 0L) ? 9715728 : 16766913;
        fillRect(graphicsContext, Constants.helpX - 5, 65, 112, this.helpText.contentHeight + 10, n);
        // The inner box is inset 3 px on each side of the blinking one, leaving a colored border
        // around the help text.
        fillRect(graphicsContext, Constants.helpX - 2, 68, 106, this.helpText.contentHeight + 4, 1256242);
        this.helpText.paint(graphicsContext, true);
    }
}
