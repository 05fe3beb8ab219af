/*
 * Shows a text popup with a blinking border over the screen at the top of the game's stack, and on
 * OK pops the stack and returns there. enter saves that screen's tabFrom and tabTo and switches
 * its commands to 6, 6; keyPressed restores the saved pair on the screen it goes to. setMessage
 * must be called before onEnter, which lays the text out and then clears it.
 */
package game2;

public final class MessageScreen extends GameScreen2
{
    public ListMenu2 menu;
    public String message;

    public MessageScreen(final ProgressManager progressManager) {
        super(progressManager);
    }
    public final void tick(int elapsed) {
        if (this.paused) {
            return;
        }
        super.tick(elapsed);
    }
    public final void keyPressed(final int key) {
        if (this.blocked || this.skipNextEnter) {
            return;
        }
        // Nothing happens if the pop yields -1; otherwise blocked is set, so later presses are
        // ignored by this screen.
        if (key == 100 || key == -5) {
            final int popItem;
            if ((popItem = this.game.popItem()) != -1) {
                ScreenRegistry.screens[popItem].showCommands(this.tabFrom, this.tabTo);
                this.goTo(popItem);
                this.blocked = true;
            }
        }
    }
    public final void paint(final GraphicsContext graphicsContext, final boolean withBackground) {
        if (this.paused) {
            return;
        }
        if (withBackground) {
            this.paintContent(graphicsContext, new Rect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight));
        }
        // the border blinks between two colours
        GameScreen2.fillRect(graphicsContext, Constants.centerX - 3, 32, 103, this.menu.contentHeight + 6, (System.currentTimeMillis() / 300L % 2L == 0L) ? 9715728 : 16766913);
        // The panel sits one pixel inside the border: the border spans centerX - 3 with width 103,
        // the panel centerX - 2 with width 101, and the menu starts at centerX with width 97.
        GameScreen2.fillRect(graphicsContext, Constants.centerX - 2, 33, 101, this.menu.contentHeight + 4, 1256242);
        this.menu.paint(graphicsContext, true);
    }
    /**
     * When skipNextEnter is set the entry is consumed and the flag cleared without touching the
     * commands of the screen below.
     */
    public final void enter() {
        if (!this.skipNextEnter) {
            super.enter();
            this.tabFrom = ScreenRegistry.screens[this.game.stack[this.game.stackSize - 1]].tabFrom;
            this.tabTo = ScreenRegistry.screens[this.game.stack[this.game.stackSize - 1]].tabTo;
            ScreenRegistry.screens[this.game.stack[this.game.stackSize - 1]].showCommands(6, 6);
            return;
        }
        this.skipNextEnter = false;
    }
    public final void leave() {
        if (!this.skipNextEnter) {
            super.leave();
        }
    }
    public final void keyReleased() {
    }
    public final void onEvent(final int type, final int arg, final Object data) {
    }
    public final void paintContent(final GraphicsContext graphicsContext, final Rect rect) {
        ScreenRegistry.screens[this.game.stack[this.game.stackSize - 1]].paint(graphicsContext, true);
    }
    public final void onEnter() {
        final Rect bounds = new Rect();
        this.menu = new ListMenu2(this, 400);
        bounds.set(Constants.centerX, 35, 97, 90);
        this.menu.copyBounds(bounds);
        this.menu.layoutItems(this.message, 1, false, -2, -1);
        // The text is kept only until layout, so each later onEnter needs a fresh setMessage.
        this.message = null;
        this.menu.activate();
    }
    public final void onExit() {
        this.menu = null;
        this.message = null;
    }
    public final void setMessage(final String text) {
        this.message = null;
        this.message = new StringBuffer().append(text).append("$PRESS OK TO$CONTINUE ! ").toString();
    }
}
