/*
 * Lays out and paints a scrolling window of child widgets and moves a cursor over them, stepping
 * past disabled entries. paint gives each visible item its bounds, either an equal share of the
 * list's bounds (layout 0) or its own bounds offset by the list's origin (layout 1), and activates
 * only the cursor item of an active list. handleKey moves the cursor along the axis set by
 * orientation, wrapping or stopping at the ends, and reports choices to the owner's onEvent under
 * the list's id. Every key not rejected early is also passed to the item under the cursor.
 */
package game2;

public final class OptionList extends ListMenu
{
    /**
     * When true the cursor jumps from one end to the other; otherwise it stays on the end item.
     */
    public boolean wrap;
    /**
     * 0 lets keys -3 and -4 move the cursor and splits the width; 1 uses keys -1 and -2 and splits
     * the height.
     */
    public int orientation;
    public int layout;
    
    public OptionList(final GameScreen2 owner) {
        super(owner, -1, 0);
        this.wrap = true;
        this.orientation = 1;
        this.layout = 0;
        this.cursor = 0;
        this.scrollOffset = 0;
    }
    
    public OptionList(final GameScreen2 owner, final int n, final int n2) {
        super(owner, n, n2);
        this.wrap = true;
        this.orientation = 1;
        this.layout = 0;
        this.cursor = 0;
        this.scrollOffset = 0;
    }
    
    public final void paint(final GraphicsContext graphicsContext, final boolean b) {
        // Passing true forces a repaint; otherwise nothing is drawn unless something marked the
        // list dirty.
        if (b) {
            this.needsRedraw = true;
        }
        if (!this.needsRedraw) {
            return;
        }
        // After finish, the owner's background is repainted over the list bounds before the items.
        if (this.done) {
            this.draw(graphicsContext);
        }
        final Rect rect = new Rect();
        final Rect rect2 = new Rect();
        int i = this.scrollOffset;
        while (i < this.scrollOffset + this.visibleCount) {
            final int n = i;
            if (i >= this.items.size()) {
                break;
            }
            if (this.active && n == this.cursor && this.getItem(n).enabled) {
                this.getItem(n).activate();
            }
            else {
                this.getItem(n).deactivate();
            }
            // Layout 0 splits the list bounds evenly; layout 1 offsets each item's own bounds
            if (this.orientation == 0) {
                if (this.layout == 0) {
                    rect.copyFrom(this.bounds);
                    rect.x = this.bounds.x + (i - this.scrollOffset) * this.bounds.width / this.visibleCount;
                    rect.width = this.bounds.width / this.visibleCount;
                }
            }
            else if (this.layout == 0) {
                rect.copyFrom(this.bounds);
                // Multiplying before dividing keeps rows evenly spaced; e.g. y 35, height 81 and
                // three rows give y 35, 62 and 89, each 27 tall.
                rect.y = this.bounds.y + (i - this.scrollOffset) * this.bounds.height / this.visibleCount;
                rect.height = this.bounds.height / this.visibleCount;
            }
            if (this.layout == 1) {
                rect.copyFrom(this.getItem(n).bounds);
                // The item's own bounds are kept in rect2 and restored after painting, so the list
                // offset is not added again on the next paint.
                rect2.copyFrom(rect);
                rect.x += this.bounds.x;
                rect.y += this.bounds.y;
            }
            this.getItem(n).copyBounds(rect);
            this.getItem(n).paint(graphicsContext, b);
            if (this.layout == 1) {
                this.getItem(n).copyBounds(rect2);
            }
            ++i;
        }
        this.needsRedraw = false;
        this.done = false;
    }
    
    public final boolean handleKey(final int n) {
        if (!this.active) {
            return false;
        }
        boolean b = false;
        int n2 = 0;
        switch (n) {
            case -6: {
                // Without flag bit 0 this key sends no event, but it still reaches the cursor item
                // below.
                if (0 == (this.flags & 0x1)) {
                    break;
                }
            }
            case 100: {
                if (this.itemCount == 0) {
                    return false;
                }
                // This path sends -1 with the selected id as a string.
                this.owner.onEvent(this.id, -1, Integer.toString(this.getSelectedId()));
                b = true;
                break;
            }
            case -7: {
                if ((this.flags & 0x2) == 0x0) {
                    break;
                }
            }
            case -5: {
                if (this.itemCount == 0) {
                    return false;
                }
                // A disabled item under the cursor sends no event.
                if (this.getItem(this.cursor).enabled) {
                    this.owner.onEvent(this.id, this.getSelectedId(), this.getItem(this.cursor));
                    b = true;
                    break;
                }
                break;
            }
            case -4: {
                if (this.itemCount == 0) {
                    return false;
                }
                final int cursor = this.cursor;
                if (this.orientation == 0) {
                    // Steps until an enabled item; n2 caps the loop at itemCount + 1 steps, so a
                    // list with every item disabled still ends. E.g. three items, cursor 0, item 1
                    // disabled, wrap on: item 1 is skipped and the cursor lands on 2. Without wrap
                    // the cursor stays pinned at the last index.
                    do {
                        ++n2;
                        ++this.cursor;
                        if (this.cursor >= this.itemCount) {
                            if (this.wrap) {
                                this.cursor = 0;
                            }
                            else {
                                this.cursor = this.itemCount - 1;
                            }
                        }
                    } while (!this.getItem(this.cursor).enabled && n2 <= this.itemCount);
                    // If the search ended on a disabled item, the old cursor is restored.
                    if (!this.getItem(this.cursor).enabled) {
                        this.cursor = cursor;
                    }
                    this.scrollTo(this.cursor);
                }
                // True is returned even when the orientation did not allow the move.
                b = true;
                break;
            }
            case -3: {
                if (this.orientation == 0) {
                    if (this.itemCount == 0) {
                        return false;
                    }
                    final int cursor2 = this.cursor;
                    do {
                        ++n2;
                        --this.cursor;
                        if (this.cursor < 0) {
                            if (this.wrap) {
                                this.cursor = this.itemCount - 1;
                            }
                            else {
                                this.cursor = 0;
                            }
                        }
                    } while (!this.getItem(this.cursor).enabled && n2 <= this.itemCount);
                    if (!this.getItem(this.cursor).enabled) {
                        this.cursor = cursor2;
                    }
                    this.scrollTo(this.cursor);
                }
                b = true;
                break;
            }
            case -2: {
                if (this.itemCount == 0) {
                    return false;
                }
                final int cursor3 = this.cursor;
                if (this.orientation == 1) {
                    do {
                        ++n2;
                        ++this.cursor;
                        if (this.cursor >= this.itemCount) {
                            if (this.wrap) {
                                this.cursor = 0;
                            }
                            else {
                                this.cursor = this.itemCount - 1;
                            }
                        }
                    } while (!this.getItem(this.cursor).enabled && n2 <= this.itemCount);
                    if (!this.getItem(this.cursor).enabled) {
                        this.cursor = cursor3;
                    }
                    this.scrollTo(this.cursor);
                }
                b = true;
                break;
            }
            case -1: {
                if (this.itemCount == 0) {
                    return false;
                }
                final int cursor4 = this.cursor;
                if (this.orientation == 1) {
                    do {
                        ++n2;
                        --this.cursor;
                        if (this.cursor < 0) {
                            if (this.wrap) {
                                this.cursor = this.itemCount - 1;
                            }
                            else {
                                this.cursor = 0;
                            }
                        }
                    } while (!this.getItem(this.cursor).enabled && n2 <= this.itemCount);
                    if (!this.getItem(this.cursor).enabled) {
                        this.cursor = cursor4;
                    }
                    this.scrollTo(this.cursor);
                }
                b = true;
                break;
            }
        }
        // Reached by every key not rejected earlier, including keys that match no case.
        this.getItem(this.cursor).handleKey(n);
        this.markDirty();
        return b;
    }
    
    public final int getFocusIndex() {
        return this.cursor;
    }
    
    /**
     * Expects an index within the items; scrollTo is then called with it, as after the cursor
     * moves.
     */
    public final void setFocusIndex(final int n) {
        this.cursor = n;
        this.scrollTo(this.cursor);
    }
}
