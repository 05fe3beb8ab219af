/*
 * Holds item widgets in the order they were added, a cursor index into them and the first visible
 * index, so that the cursor stays inside a window of visibleCount rows; adding, selecting or
 * resizing marks the list for redraw.
 */
package game2;

import java.util.Vector;

/**
 * List of item widgets with a cursor and a scrolled window of visible items.
 */
public class ListMenu extends Widget
{
    public Vector items;
    public int cursor;
    public int scrollOffset;
    public int visibleCount;
    public int itemCount;
    public int flags;

    public ListMenu(final GameScreen2 owner, final int id, final int flags) {
        super(owner, id);
        this.items = new Vector();
        this.visibleCount = 1;
        this.itemCount = 0;
        this.flags = flags;
    }

    public final void add(final Widget item) {
        if (item.owner == null) {
            item.owner = this.owner;
        }
        this.items.addElement(item);
        this.itemCount = this.items.size();
        this.needsRedraw = true;
    }

    public final Widget getItem(final int n) {
        return (Widget) this.items.elementAt(n);
    }

    public final int getSelectedId() {
        return this.getItem(this.cursor).id;
    }

    /**
     * The first item with a matching id wins; if no item matches, the cursor and the window stay
     * as they are.
     */
    public final void selectById(final int id) {
        for (int i = 0; i < this.itemCount; ++i) {
            if (this.getItem(i).id == id) {
                this.cursor = i;
                this.scrollTo(i);
                return;
            }
        }
    }

    /**
     * Moves the window only as far as needed: with visibleCount 3 and offset 0, n = 5 gives offset
     * 3, so rows 3..5 show; an n below the offset becomes the new offset.
     */
    public final void scrollTo(final int n) {
        if (n < this.scrollOffset) {
            this.scrollOffset = n;
        }
        else if (n >= this.scrollOffset + this.visibleCount) {
            this.scrollOffset = n - this.visibleCount + 1;
        }
        this.needsRedraw = true;
    }

    public final void setVisibleCount(final int n) {
        this.visibleCount = n;
        this.scrollTo(this.cursor);
    }

    /** Rows shown, as ConfirmScreen sizes its list by its row count. */
    public final void setItemCount(final int n) {
        this.setVisibleCount(n);
    }
}
