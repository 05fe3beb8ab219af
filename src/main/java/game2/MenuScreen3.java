/*
 * In-hunt menu of two rows, drawn by paint with the row at selection highlighted. Up and down wrap
 * between the rows. Left soft, or fire or right soft on row 0, goes to the screen id popped from
 * the game's stack. Fire or right soft on row 1 pushes 10 and goes to screen 16. skipNextEnter,
 * set on that second path, makes leave and the next enter skip the base class's work, so coming
 * back keeps the selection.
 */
package game2;

/**
 * In-hunt menu: resume the hunt (back to screen 8) or quit it (confirm, screen 16).
 */
public final class MenuScreen3 extends GameScreen2 {
    public int selection;
    public ListMenu2 titleLabel;

    public MenuScreen3(ProgressManager cc) {
        super(cc);
        selection = 0;
    }

    public void enter() {
        if (!skipNextEnter) {
            super.enter();
            showCommands(2, 3);
            selection = 0;
        } else {
            skipNextEnter = false;
        }
    }

    public void leave() {
        if (!skipNextEnter) super.leave();
    }

    public void onEnter() {
        Rect rect = new Rect();
        titleLabel = new ListMenu2(this, 900);
        rect.set(0, 4, width, height);
        titleLabel.copyBounds(rect);
        titleLabel.layoutItems(Constants.huntMenuTexts[0], 1, true, -1, 0);
        titleLabel.bounds.height = titleLabel.contentHeight + 2;
        contentTop = titleLabel.bounds.height + 2;
        titleLabel.bounds.y = 5;
        loadImage(55);
    }

    public void onExit() {
        titleLabel = null;
    }

    public void tick(int elapsed) {
        super.tick(elapsed);
        if (paused) return;
    }

    public void keyPressed(int code) {
        super.keyPressed(code);
        // blocked is set once resume has gone out, so keys before the switch do nothing; while
        // skipNextEnter is set, keys are likewise ignored.
        if (blocked || skipNextEnter) return;
        if (code == -1) {
            selection--;
            if (selection < 0) selection = 1;
        } else if (code == -2) {
            selection++;
            if (selection > 1) selection = 0;
        } else if (code == -6 || ((code == -5 || code == -7) && selection == 0)) {
            // Resume: back to the hunt that opened this menu
            int last;
            // When popItem gives -1, nothing happens and the menu stays open.
            if ((last = game.popItem()) != -1) {
                goTo(last);
                blocked = true;
            }
        } else if (code == -5 || code == -7) {
            game.pushItem(10);
            skipNextEnter = true;
            goTo(16);
        }
        markDirty();
    }

    public void paintContent(GraphicsContext g, Rect rect) {
        g.setColor(0);
        g.fillBackground();
    }

    public void paint(GraphicsContext g, boolean b) {
        if (paused) return;
        paintContent(g, new Rect(0, 0, screenWidth, screenHeight));
        drawHeader(g);
        titleLabel.paint(g, true);
        BitmapFont font;
        for (int i = 0; i < 2; i++) {
            font = ProgressManager.findHandle(i == selection ? 15539236 : 16777215);
            font.drawPlain(g, Constants.huntMenuTexts[i + 1], Constants.optionX, Constants.huntMenuY + 14 * i, 20);
        }
        // The marker sits 15 left of the text and 1 below the selected row, so row 1 puts it at x
        // 65, y 90 + 14 + 1 = 105.
        drawImageAt(g, loadImage(55), Constants.optionX - 15, Constants.huntMenuY + 14 * selection + 1, 20);
        drawSides(g, true);
    }
}
