/*
 * Builds one row of a selection screen: an icon at the left and, to its right, a horizontal
 * OptionList of two slots. The slots show the prize icons stored in the game board's row, or an
 * empty-slot image where a cell holds -1. Only rows built as interactive forward keys to that
 * list. Confirming keys report the focused slot to the owning screen as event -102 or -101,
 * together with the list's selected id. Activating a row also writes its index into the game's
 * tick field.
 */
package game2;

/**
 * Row with an image and two item slots.
 */
public final class OptionsMenu extends GroupPanel {

    /** Cursor. */
    public int cursor;

    /** Index of this row. */
    public int index;

    /** Accepts key input. */
    public boolean interactive;

    /**
     * Constructor.
     */
    public OptionsMenu(GameScreen2 screen, int row, int index, boolean interactive)
    {
        super(screen, index);
        this.index = index;
        this.interactive = interactive;
        Rect area = new Rect();
        if(this.owner == null) this.owner = null;

        try
        {
            ImageSprite icon = new ImageSprite(this.owner, 20);
            int imageId;
            // Both frame tables are indexed by this row's index.
            if(interactive) imageId = Assets.rightFrames[index];
            else imageId = Assets.leftFrames[index];
            int width = GameScreen2.loadImage(imageId).getWidth();
            int height = GameScreen2.loadImage(imageId).getHeight();
            icon.setImages(
                GameScreen2.loadImage(imageId),
                GameScreen2.loadImage(imageId),
                GameScreen2.loadImage(imageId));
            // The icon sits 4 px from the left and is given 2 px of extra height below the image.
            area.set(4, 0, width, height + 2);
            icon.copyBounds(area);
            icon.activate();
            this.add(icon);

            int totalWidth = 0;

            // Size of the empty slot image.
            int w = GameScreen2.loadImage(57).getWidth();
            int h = GameScreen2.loadImage(57).getHeight();

            OptionList slots;
            (slots = new OptionList(this.owner)).orientation = 0;
            slots.wrap = false;
            // The list starts 20 px right of the icon and spans 4 slots, each as wide as the empty
            // image plus 3; for example, an icon 30 wide puts the list at x 54.
            area.set(4 + width + 20, -3 + height / 2, (w + 3) * 4, h);
            slots.copyBounds(area);
            slots.setVisibleCount(4);
            for(int slot = 0; slot < 2; ++slot)
            {
                ImageSprite item = new ImageSprite(this.owner, 20);
                int itemId;
                // A cell value of -1 means empty; any other value indexes Assets.prizeIcons.
                if((itemId = this.owner.game.board.getCell(row, slot)) != -1)
                {
                    item.setImages(
                        GameScreen2.loadImage(Assets.prizeIcons[itemId]),
                        GameScreen2.loadImage(Assets.prizeIcons[itemId]),
                        GameScreen2.loadImage(Assets.prizeIcons[itemId]));
                }
                else
                {
                    item.setImages(
                        GameScreen2.loadImage(57),
                        GameScreen2.loadImage(57),
                        GameScreen2.loadImage(57));
                }

                slots.add(item);
            }

            slots.activate();
            // cursor is the index the list gets in children, read just before add; handleKey,
            // activate and deactivate fetch the list through it.
            this.cursor = this.children.size();
            this.add(slots);
        }
        catch(Exception exception)
        {
            Exception cause = exception;
            // On failure the row keeps whatever children were added before the exception.
            exception.printStackTrace();
        }
    }

    /**
     * Handle keypress.
     */
    public final boolean handleKey(int key)
    {
        if(!this.active) return false;

        if(this.interactive)
        {
            // Keys -5 and -7 confirm: focus on the first slot sends -102, any other focus sends
            // -101.
            if(key == -5 || key == -7)
            {
                if(((OptionList)this.children.elementAt(this.cursor)).getFocusIndex() == 0) this.id = -102;
                else this.id = -101;
            }

            if(key == -5 || key == -7) this.owner.onEvent(this.id, ((OptionList)this.children.elementAt(this.cursor)).getSelectedId(), null);
            else ((OptionList)this.children.elementAt(this.cursor)).handleKey(key);
        }
        // Any key reaching an active row counts as handled, even on non-interactive rows.
        return true;
    }

    /**
     * Activate.
     */
    public final void activate()
    {
        super.activate();
        if(this.interactive)
        {
            ((OptionList)this.children.elementAt(this.cursor)).activate();
            this.markDirty();
        }
        this.owner.game.tick = this.index;
    }

    /**
     * Deactivate.
     */
    public final void deactivate()
    {
        if(this.interactive)
        {
            ((OptionList)this.children.elementAt(this.cursor)).deactivate();
            // Focus goes back to the first slot, so the next activation starts there.
            this.markDirty();
            ((OptionList)this.children.elementAt(this.cursor)).setFocusIndex(0);
        }
    }

    /**
     * Paint widget.
     */
    public final void paint(GraphicsContext gc, boolean forced)
    {
        // A forced paint overrides a clean state; otherwise an unchanged row skips drawing.
        if(forced) this.needsRedraw = true;
        if(!this.needsRedraw) return;

        if(this.done) this.draw(gc);
        super.paint(gc, forced);
    }
}
