/*
 * Shows results in two modes chosen by isFinal. In normal mode onEnter titles the screen with the
 * current slot, sets up animation and weapon images and lists up to three stage entries from the
 * game's selection, or a message when it is empty. Final mode shows a completion percentage and a
 * paged list of top trophies, three per page, which rebuildList rebuilds when the page changes.
 * Back actions pop a stored screen id: in normal mode it becomes the loading screen's stage, in
 * final mode the direct target. Choosing an entry pushes 11 and goes to screen 9.
 */
package game2;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResultScreen extends GameScreen2
{
    /**
     * Centre of the screen; the 22 px wide header sprite starts 11 px left of it.
     */
    public static final int CENTER_X = SCREEN_W / 2;
    public static final int HEADER_X = CENTER_X - 11;
    /**
     * X that centres a 120 px box, e.g. 28 on a 176 px wide screen.
     */
    public static final int MESSAGE_X = (SCREEN_W - 120) / 2;
    public static final int STATUS_X = (SCREEN_W - 120) / 2;
    public static final int NOTICE_X = (SCREEN_W - 120) / 2;
    public ListMenu2 title = null;
    public OptionList options = null;
    public ImageSprite header;
    public ImageSprite bottomDeco;
    public ListMenu2 messageText = null;
    public ListMenu2 noticeText;
    public ListMenu2 statusText;
    public ListMenu2 footerText;
    public ListMenu2 pageLabel;
    public ImageSprite prevArrow;
    public ImageSprite nextArrow;
    /**
     * Selects final mode; leave clears it, so it has to be set again for each final visit.
     */
    public boolean isFinal;
    /**
     * Page of the final-mode trophy list; this class only ever sets 0 or 1.
     */
    public int page;
    /**
     * Time summed by tick, reset once past 600.
     */
    public int elapsed;

    public ResultScreen(final ProgressManager manager) {
        super(manager);
        this.skipNextEnter = false;
        this.isFinal = false;
    }

    public final void onEnter() {
        this.page = 0;
        final Rect rect = new Rect();
        final ShortBuffer currentSlot = this.game.currentSlot;
        this.title = new ListMenu2(this, -1);
        rect.set(5, 0, this.width - 10, this.height);
        this.title.copyBounds(rect);
        if (!this.isFinal) {
            this.title.layoutItems(Constants.slotNames[currentSlot.count], 1, false, -1, 0);
        }
        else {
            this.title.layoutItems(Constants.resultTexts[2], 1, false, -1, 0);
        }
        this.title.bounds.height = this.title.contentHeight + 2;
        this.contentTop = this.title.bounds.height + 2;
        this.title.bounds.y = 5;
        this.header = new ImageSprite(this, 20);
        // Wraps game.tick back to 0 once it reaches the frame table length, so it can index
        // leftFrames.
        if (this.game.tick == Assets.leftFrames.length) {
            this.game.tick = 0;
        }
        final int n = Assets.leftFrames[this.game.tick];
        if (!this.isFinal) {
            this.header.setImages(null, GameScreen2.loadImage(n), null);
            rect.set(HEADER_X, 25, 22, 40);
            this.header.copyBounds(rect);
        }
        this.bottomDeco = new ImageSprite(this, 20);
        final int n2 = Assets.sideFrames[this.game.weapon];
        if (!this.isFinal) {
            this.bottomDeco.setImages(null, GameScreen2.loadImage(n2), null);
            // Subtraction binds before the shift, so this is (width - image width) / 2, centring
            // the image; e.g. 176 and 62 give 57.
            rect.set(this.width - GameScreen2.loadImage(n2).getWidth() >> 1, 55, 62, 18);
            this.bottomDeco.copyBounds(rect);
        }
        this.noticeText = new ListMenu2(this);
        this.statusText = null;
        this.messageText = null;
        this.options = null;
        this.pageLabel = null;
        this.prevArrow = null;
        this.nextArrow = null;
        if (!this.isFinal) {
            this.statusText = new ListMenu2(this);
            // messageText and options exist in both branches even when one stays empty, since
            // paint calls both unconditionally; in final mode rebuildList creates them.
            this.messageText = new ListMenu2(this, 801);
            this.options = new OptionList(this, 800, 3);
            if (this.game.selection.size() != 0) {
                rect.set(Constants.listX, 35, 123, 81);
                this.options.copyBounds(rect);
                this.options.wrap = false;
                this.options.orientation = 1;
                // Compares object references: the notice shows only when the first selected id
                // finds the same entry that findBest returns.
                if (this.game.board.findById(((Integer) this.game.selection.elementAt(0)).intValue()) == this.game.board.findBest()) {
                    rect.set(NOTICE_X, 22, 125, 80);
                    this.noticeText.copyBounds(rect);
                    this.noticeText.layoutItems(Constants.resultTexts[1], 1, false, 0, -2);
                    this.noticeText.activate();
                }
                // At most three entries are added even for a longer selection, and visibleCount
                // matches; e.g. five selected give three rows of 27 px in the 81 px box.
                for (int i = 0; i < this.game.selection.size() && i != 3; ++i) {
                    final StageItem stageItem = new StageItem(this, (Integer) this.game.selection.elementAt(i), true);
                    this.options.add(stageItem);
                }
                this.options.setVisibleCount((3 < this.game.selection.size()) ? 3 : this.game.selection.size());
                this.options.activate();
            }
            else {
                rect.set(MESSAGE_X, 56, 120, 60);
                this.messageText.copyBounds(rect);
                this.messageText.setItems(Constants.resultTexts[0], 1);
                this.messageText.setFonts(ProgressManager.getOrCreateHandle(16777215), ProgressManager.getOrCreateHandle(15539236));
                this.showCommands(2, 6);
                this.messageText.activate();
            }
        }
        else {
            rect.set(STATUS_X, 18, 120, 22);
            this.statusText = new ListMenu2(this);
            this.statusText.copyBounds(rect);
            this.game.logBuffer.setLength(0);
            this.game.logBuffer.append(Constants.resultTexts[3]);
            this.game.logBuffer.append('$');
            this.game.logBuffer.append('%');
            // Multiplying first keeps precision under integer division: 7 completed of 50 gives
            // 14, whereas 7 / 50 * 100 would give 0.
            this.game.logBuffer.append(100 * this.game.countCompleted() / 50);
            this.game.logBuffer.append(Constants.resultTexts[4]);
            this.statusText.layoutItems(this.game.logBuffer.toString(), 1, true, 0, -1);
            this.statusText.activate();
            // This has to run before the arrows below, which are positioned from the pageLabel it
            // creates.
            this.rebuildList();
            final Image image = Assets.getImage(23);
            (this.nextArrow = new ImageSprite(this)).setImages(image, image, image);
            // The next arrow sits 2 px right of the 60 px page label centred on the screen and the
            // previous arrow 2 px left of it, both 7x13 and starting 7 px above the label's top.
            rect.set((GameScreen2.SCREEN_W + 60 >> 1) + 2, this.pageLabel.bounds.y - 7, 7, 13);
            this.nextArrow.copyBounds(rect);
            this.nextArrow.activate();
            final Image image2 = Assets.getImage(11);
            (this.prevArrow = new ImageSprite(this)).setImages(image2, image2, image2);
            rect.set((GameScreen2.SCREEN_W - 60 >> 1) - 2 - 7, this.pageLabel.bounds.y - 7, 7, 13);
            this.prevArrow.copyBounds(rect);
            this.prevArrow.activate();
        }
    }
    
    public final void onExit() {
        this.title = null;
        this.options = null;
        this.header = null;
        this.bottomDeco = null;
        this.messageText = null;
        this.noticeText = null;
        this.statusText = null;
        this.footerText = null;
        this.pageLabel = null;
        this.prevArrow = null;
        this.nextArrow = null;
    }
    
    public final void enter() {
        if (!this.skipNextEnter) {
            this.showCommands(2, 3);
            // Trophies are sorted before super.enter on every visit that is not skipped.
            this.game.sortTrophies();
            super.enter();
        }
        else {
            // skipNextEnter is set when leaving for screen 9; the return clears it here and keeps
            // the screen as it was, and leave did not reset isFinal meanwhile.
            this.skipNextEnter = false;
        }
    }
    
    public final void leave() {
        if (!this.skipNextEnter) {
            super.leave();
            this.isFinal = false;
        }
    }
    
    public final void tick(final int elapsed) {
        super.tick(elapsed);
        if (this.paused) {
            return;
        }
        // Redraw once the accumulated value passes 300 and restart the count after 600
        this.elapsed += elapsed;
        // With steps of 100, totals of 400, 500 and 600 each mark the screen dirty, and 700 resets
        // the total to 0 while marking dirty once more.
        if (this.elapsed > 600) {
            this.elapsed = 0;
            this.markDirty();
        }
        else if (this.elapsed > 300) {
            this.markDirty();
        }
    }
    
    public final void paintContent(final GraphicsContext graphicsContext, final Rect rect) {
    }
    
    public final void paint(final GraphicsContext graphicsContext, final boolean b) {
        if (this.paused) {
            return;
        }
        graphicsContext.setColor(0);
        graphicsContext.fillBackground();
        this.paintContent(graphicsContext, new Rect(0, 0, GameScreen2.SCREEN_W, GameScreen2.SCREEN_H));
        this.drawHeader(graphicsContext);
        this.title.paint(graphicsContext, true);
        if (this.isFinal) {
            if (this.header != null) {
                this.header.paint(graphicsContext, true);
            }
            if (this.bottomDeco != null) {
                this.bottomDeco.paint(graphicsContext, true);
            }
            if (this.footerText != null) {
                this.footerText.paint(graphicsContext, true);
            }
            // pageLabel and the arrows exist only in final mode, where onEnter builds them through
            // rebuildList.
            this.pageLabel.paint(graphicsContext, true);
            this.prevArrow.paint(graphicsContext, true);
            this.nextArrow.paint(graphicsContext, true);
        }
        this.options.paint(graphicsContext, true);
        this.messageText.paint(graphicsContext, true);
        this.noticeText.paint(graphicsContext, true);
        if (this.statusText != null) {
            this.statusText.paint(graphicsContext, true);
        }
        this.drawSides(graphicsContext, true);
    }
    
    public final void keyPressed(final int n) {
        // In normal mode key -4 is dropped before anything else, so it never reaches the list.
        if (n == -4 && !this.isFinal) {
            return;
        }
        if (this.blocked || this.skipNextEnter) {
            return;
        }
        if (n == -3) {
            // With only pages 0 and 1, -3 returns to page 0 and does nothing on page 0, while -4
            // toggles between them.
            if (this.isFinal && this.page > 0) {
                if (this.page == 1) {
                    this.page = 0;
                }
                else {
                    this.page = 1;
                }
                this.rebuildList();
            }
        }
        else if (n == -4) {
            if (this.isFinal) {
                if (this.page == 0) {
                    this.page = 1;
                }
                else {
                    this.page = 0;
                }
                this.rebuildList();
            }
        }
        else if (this.options != null && this.options.active) {
            this.options.handleKey(n);
        }
        else if (n == 100 || n == -6) {
            if (!this.isFinal) {
                final int popItem = this.game.popItem();
                if (popItem != -1) {
                    this.goTo(18);
                    this.blocked = true;
                    ((LoadingScreen)ScreenRegistry.screens[18]).stage = popItem;
                    ((LoadingScreen)ScreenRegistry.screens[18]).addTailItem(11);
                }
            }
            else {
                final int popItem = this.game.popItem();
                if (popItem != -1) {
                    this.goTo(popItem);
                    this.blocked = true;
                }
            }
        }
        this.markDirty();
    }
    
    public final void onEvent(final int n, final int n2, final Object o) {
        if (this.blocked || this.skipNextEnter) {
            return;
        }
        switch (n) {
            case 800: {
                // -1 is what OptionList sends for keys 100 and -6; any other value comes from
                // choosing an entry.
                if (n2 == -1 || n2 == -1) {
                    if (!this.isFinal) {
                        final int popItem = this.game.popItem();
                        if (popItem != -1) {
                            this.goTo(18);
                            this.blocked = true;
                            ((LoadingScreen)ScreenRegistry.screens[18]).stage = popItem;
                            ((LoadingScreen)ScreenRegistry.screens[18]).addTailItem(11);
                        }
                        break;
                    }
                    final int popItem2 = this.game.popItem();
                    if (popItem2 != -1) {
                        this.goTo(popItem2);
                        this.blocked = true;
                        break;
                    }
                    break;
                }
                else {
                    this.game.pushItem(11);
                    // skipNextEnter makes the next enter and leave skip their work, keeping this
                    // screen's state while screen 9 is shown.
                    this.skipNextEnter = true;
                    this.goTo(9);
                    break;
                }
            }
        }
    }
    
    public final void onTick() {
        this.game.resetTrophies();
    }
    
    private void rebuildList() {
        this.messageText = null;
        this.options = null;
        this.pageLabel = null;
        this.messageText = new ListMenu2(this, 801);
        this.options = new OptionList(this, 800, 3);
        this.pageLabel = new ListMenu2(this);
        final Rect rect = new Rect();
        rect.set(GameScreen2.SCREEN_W - 60 >> 1, 42, 60, 15);
        this.pageLabel.copyBounds(rect);
        this.pageLabel.layoutItems("DEER", 1, false, 0, -1);
        // topTrophies is asked for three entries on the current page; an empty result shows a
        // message and leaves the new list empty and inactive.
        final Vector topTrophies = this.game.topTrophies(3, this.page);
        if (topTrophies.size() == 0) {
            rect.set(MESSAGE_X, 56, 120, 60);
            this.messageText.copyBounds(rect);
            this.messageText.setFonts(ProgressManager.getOrCreateHandle(16777215), ProgressManager.getOrCreateHandle(15539236));
            this.game.logBuffer.setLength(0);
            this.game.logBuffer.append(Constants.resultTexts[5]);
            this.messageText.layoutItems(this.game.logBuffer.toString(), 1, false, 0, -1);
            this.showCommands(2, 6);
            this.messageText.activate();
            return;
        }
        // The box is 27 px per entry and visibleCount equals the count, so each row gets exactly
        // 27 px; e.g. two trophies give a 54 px box.
        rect.set(Constants.listX, 56, 123, 27 * topTrophies.size());
        this.options.copyBounds(rect);
        this.options.wrap = false;
        this.options.orientation = 1;
        for (int i = 0; i < topTrophies.size(); ++i) {
            final StageItem stageItem = new StageItem(this, (Integer) topTrophies.elementAt(i), true);
            this.options.add(stageItem);
        }
        this.options.setVisibleCount(topTrophies.size());
        this.options.activate();
        this.showCommands(2, 3);
    }
}
