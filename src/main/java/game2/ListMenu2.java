/*
 * Text-list widget: layoutItems splits a string into lines and works out how many rows fit the
 * bounds. paint draws the window of rows beginning at firstVisible, and handleKey scrolls that
 * window or passes keys to the owning screen's onEvent. Lines starting with '%' are drawn in
 * highlightFont with the marker removed, and all others in normalFont.
 */
package game2;

import java.util.Vector;

public final class ListMenu2 extends Widget {

    public Vector items = new Vector();

    public BitmapFont normalFont;

    public BitmapFont highlightFont;

    public int firstVisible;

	public int visibleRows;
	public int itemSpacing;
	public int lineSpacing;
	public int alignFlags;

    public int contentHeight;

	public ListMenu2(GameScreen2 owner) {
		this(owner, -1);
	}

	public ListMenu2(GameScreen2 owner, int id) {
		super(owner, id);
                this.firstVisible = 0;
		this.visibleRows = 1000;

                this.normalFont = ProgressManager.findHandle(16777215);
                this.highlightFont = ProgressManager.findHandle(15539236);
                this.alignFlags = 20;
                this.contentHeight = 0;
	}

	public final void clear() {
		items.removeAllElements();
	}

	public final void setItems(String items, int defaultAnchor) {
		layoutItems(items, defaultAnchor, false, 0, 0);
	}

	public final void setItemsAligned(String items, int anchor, int itemSpacing, int lineSpacing) {
		layoutItems(items, anchor, false, itemSpacing, lineSpacing);
	}

	/**
	 * Bounds must be set first, because both line length and row count come from them. With bounds
	 * width 200, an 'A' advance of 8 and lineSpacing 0, each line holds 25 characters. Rows fit as
	 * (height + itemSpacing) / (lineHeight + itemSpacing), since the last row needs no gap: height
	 * 40, line height 10 and spacing 2 give 42 / 12 = 3.
	 */
	public final void layoutItems(String text, int anchor, boolean splitLines, int itemSpacing, int lineSpacing) {
		this.itemSpacing = itemSpacing;
		this.lineSpacing = lineSpacing;
		// Keeps only bits 1, 4 and 8, so drawAligned never shifts rows vertically.
		this.alignFlags = anchor & 13;
		if (splitLines) {
			items = owner.game.splitByDollar(text);
		} else {
			int maxCharsPerLine = bounds.width / (normalFont.getAdvance('A') + lineSpacing);
			items = owner.game.splitFixed(text, maxCharsPerLine);
		}
		int itemHeight = normalFont.lineHeight + itemSpacing;
		visibleRows = (bounds.height + itemSpacing) / itemHeight;
		firstVisible = 0;
		needsRedraw = true;
		// contentHeight covers only the rows that are shown.
		if (items.size() > visibleRows) {
                    this.contentHeight = ((normalFont.lineHeight + this.itemSpacing)) * visibleRows;

		} else {
                    this.contentHeight = ((normalFont.lineHeight + this.itemSpacing)) * items.size(); 
		}
	}

	/**
	 * Marks the owner dirty before the base deactivation runs.
	 */
	public final void deactivate() {
		owner.markDirty();
		super.deactivate();
	}

	public final void paint(GraphicsContext gc, boolean force) {
		if (force) {
			needsRedraw = true;
		}
		if (!needsRedraw) {
			return;
		}
		if (done) {
			draw(gc);
		}

		int itemHeight = normalFont.lineHeight + itemSpacing;
		int startX = bounds.x;
		// Bit 1 anchors rows on the centre of the bounds and bit 8 on the right edge; otherwise
		// rows start at the left edge.
		if ((alignFlags & 1) != 0) {
			startX = bounds.x + (bounds.width / 2);
		} else if ((alignFlags & 8) != 0) {
			startX = bounds.x + bounds.width;
		}

		int currentY = bounds.y;
		int totalItems = items.size();
		int itemIndex = firstVisible;
		while (itemIndex < firstVisible + visibleRows && itemIndex < totalItems) {
			String item = (String)items.elementAt(itemIndex);
			if (item.length() > 0 && item.charAt(0) == '%') {
				highlightFont.drawAligned(gc, item.substring(1), startX, currentY, lineSpacing, alignFlags);
			} else {
				normalFont.drawAligned(gc, item, startX, currentY, lineSpacing, alignFlags);
			}
			currentY += itemHeight;
			itemIndex++;
		}

                needsRedraw = false;
	}

	public final int getCount() {
		return items.size();
	}

	/**
	 * Scrolls down only while rows remain below the window, and up only while firstVisible is
	 * above 0. A redraw is flagged even when nothing moves.
	 */
	private void scrollBy(int direction) {
		if (direction > 0) {
			if (items.size() - firstVisible > visibleRows) {
				firstVisible++;
			}
		} else if (direction < 0 && firstVisible > 0) {
			firstVisible--;
		}
		needsRedraw = true;
	}

	public final boolean handleKey(int keyCode) {
		// An inactive list reports the key as unhandled.
		if (!active) {
			return false;
		}
		switch (keyCode) {
			// Codes -3 to -7 reach the owner as the event type, with this list's id as the sender.
			case -7:
			case -6:
			case -5:
			case -4:
			case -3:
				owner.onEvent(id, keyCode, null);
				return true;
			case -2:
				scrollBy(1);
				return true;
			case -1:
				scrollBy(-1);
				return true;
			// Key code 100 reaches the owner as event -1.
			case 100:
				owner.onEvent(id, -1, null);
				return true;
			default:
				return false;
		}
	}

	public final void setFonts(BitmapFont normalFont, BitmapFont highlightFont) {
		this.normalFont = normalFont;
		this.highlightFont = highlightFont;
	}

}
