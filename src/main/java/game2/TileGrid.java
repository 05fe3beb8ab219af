/*
 * Keeps a list of UnitStats records and a 100-cell grid holding the lowest prize seen for each
 * stage and weapon, and saves or loads both through RecordStorage. add updates the grid as records
 * arrive. load restores the grid directly and appends the stored records, rebuilding each snapshot
 * as a TileGroup of ImageSprite items.
 */
package game2;

import java.util.Vector;

public final class TileGrid {
	public Vector objects;
	/**
	 * The cell index is stage + weapon * 50, so stages 0 to 49 with weapon 0 or 1 fill the 100
	 * cells. A value of -1 marks a cell with no prize.
	 */
	public int[] grid;

	public TileGrid() {
		this.objects = new Vector();
		this.grid = new int[100];
		for (int i = 0; i < this.grid.length; ++i) {
			this.grid[i] = -1;
		}
	}

	public final int getCount() {
		return this.objects.size();
	}

	/**
	 * An out-of-range index returns null instead of throwing.
	 */
	public final UnitStats get(final int n) {
		if (0 <= n && n < this.objects.size()) {
			return (UnitStats) this.objects.elementAt(n);
		}
		return null;
	}

	/**
	 * Linear scan that returns the first record with that id, or null.
	 */
	public final UnitStats findById(final int n) {
		UnitStats unitStats = null;
		for (int size = this.objects.size(), i = 0; i < size; ++i) {
			unitStats = (UnitStats) this.objects.elementAt(i);
			if (unitStats.id == n) {
				return unitStats;
			}
		}
		return null;
	}

	public final void add(final UnitStats unitStats) {
		this.objects.addElement(unitStats);
		// A prize of -1 is never recorded. Example: cell -1 and prize 300 sets 300, then 200
		// lowers it to 200, and a later 400 leaves 200.
		if (unitStats.prize != -1
				&& (this.grid[unitStats.stage + unitStats.weapon * 50] > unitStats.prize || this.grid[unitStats.stage + unitStats.weapon * 50] == -1)) {
			this.grid[unitStats.stage + unitStats.weapon * 50] = unitStats.prize;
		}
	}

	/**
	 * n is the stage and n2 the weapon, matching the layout used in add.
	 */
	public final int getCell(final int n, final int n2) {
		return this.grid[n + n2 * 50];
	}

	/**
	 * Null entries are skipped and an empty list gives null. A record replaces the current best
	 * only when compareWeight returns 1, so ties keep the earlier record.
	 */
	public final UnitStats findBest() {
		int n = -1;
		UnitStats unitStats = null;
		for (int size = this.objects.size(), i = 0; i < size; ++i) {
			final UnitStats unitStats2 = (UnitStats) this.objects.elementAt(i);
			if (unitStats2 != null) {
				if (n == -1) {
					n = i;
					unitStats = unitStats2;
				} else if (unitStats2.compareWeight(unitStats) == 1) {
					n = i;
					unitStats = unitStats2;
				}
			}
		}
		return unitStats;
	}

	public final UnitStats firstObject() {
		for (int size = this.objects.size(), i = 0; i < size; ++i) {
			this.objects.elementAt(i);
		}
		return null;
	}

	/**
	 * Removes only the first record with that id. No match, or an empty list, changes nothing.
	 */
	public final void removeById(final int n) {
		UnitStats unitStats = null;
		int i = 0;
		for (int size = this.objects.size(), n2 = 0; n2 < size; ++n2) {
			i = n2;
			unitStats = (UnitStats) this.objects.elementAt(n2);
			if (unitStats.id == n) {
				break;
			}
		}
		if (unitStats != null && unitStats.id == n) {
			this.objects.removeElementAt(i);
		}
	}

	public final boolean save(final String s) {
		return this.writeRecords(s);
	}

	/**
	 * Layout: 100 grid ints, then the record count, then per record ten ints and an item count,
	 * then four ints per item (image id, x, y, extra). load must read the data in exactly this
	 * order.
	 */
	public final boolean writeRecords(final String s) {
		final ByteWriter byteWriter = new ByteWriter();
		byteWriter.reset();
		new Vector();
		for (int i = 0; i < this.grid.length; ++i) {
			byteWriter.writeInt(this.grid[i]);
		}
		final int size = this.objects.size();
		byteWriter.writeInt(size);
		for (int j = 0; j < size; ++j) {
			final UnitStats unitStats = (UnitStats) this.objects.elementAt(j);
			byteWriter.writeInt(unitStats.id);
			byteWriter.writeInt(unitStats.prize);
			byteWriter.writeInt(unitStats.stage);
			byteWriter.writeInt(unitStats.typeIndex);
			byteWriter.writeInt(unitStats.group);
			byteWriter.writeInt(unitStats.weapon);
			byteWriter.writeInt(unitStats.hitCount);
			byteWriter.writeInt(unitStats.weight);
			byteWriter.writeInt(unitStats.firstHit);
			byteWriter.writeInt(unitStats.rank);
			final int size2 = unitStats.snapshot.items.size();
			byteWriter.writeInt(size2);
			for (int k = 0; k < size2; ++k) {
				// imageIds, items and extras are read in parallel at index k, with the count taken
				// from items.
				byteWriter.writeInt(((Integer) unitStats.snapshot.imageIds.elementAt(k)).intValue());
				byteWriter.writeInt(((ImageSprite) unitStats.snapshot.items.elementAt(k)).bounds.x);
				byteWriter.writeInt(((ImageSprite) unitStats.snapshot.items.elementAt(k)).bounds.y);
				byteWriter.writeInt(((Integer) unitStats.snapshot.extras.elementAt(k)).intValue());
			}
		}
		return RecordStorage.saveRecord(s, byteWriter);
	}

	public final void load(final String s) {
		int count = -1;
		final RecordStorage recordStorage = ProgressManager.storage;
		final DataReader dataReader = recordStorage.loadRecord(s);
		// Fewer than 4 bytes counts as no data and leaves the grid untouched.
		if (dataReader != null && dataReader.available() >= 4) {
			for (int i = 0; i < this.grid.length; ++i) {
				this.grid[i] = dataReader.readInt();
			}
			count = dataReader.readInt();
			// Records are appended to any already held, and the list is not cleared first.
			for (int j = 0; j < count; ++j) {
				final UnitStats unitStats = new UnitStats();
				unitStats.id = dataReader.readInt();
				unitStats.prize = dataReader.readInt();
				unitStats.stage = dataReader.readInt();
				unitStats.typeIndex = dataReader.readInt();
				unitStats.group = dataReader.readInt();
				unitStats.weapon = dataReader.readInt();
				unitStats.hitCount = dataReader.readInt();
				unitStats.weight = dataReader.readInt();
				unitStats.firstHit = dataReader.readInt();
				unitStats.rank = dataReader.readInt();
				final TileGroup owner = new TileGroup();
				final Rect rect = new Rect();
				final int itemCount = dataReader.readInt();
				for (int k = 0; k < itemCount; ++k) {
					final int imageId = dataReader.readInt();
					owner.imageIds.addElement(new Integer(imageId));
					// Items are rebuilt with only their x and y, and their width and height are
					// restored as 0.
					final Widget sprite = new ImageSprite(null, 20);
					rect.set(dataReader.readInt(), dataReader.readInt(), 0, 0);
					sprite.copyBounds(rect);
					owner.items.addElement(sprite);
					final int extra = dataReader.readInt();
					owner.extras.addElement(new Integer(extra));
				}
				// Items are laid out once, after all of them have been added.
				owner.layoutAll();
				unitStats.snapshot = owner;
				this.objects.addElement(unitStats);
			}
		}
		// When data is missing or too short, the current state is written under the fixed name
		// trophy, whatever name was passed in.
		if (dataReader == null || count == -1) {
			this.save("trophy");
		}
	}

	public final void reindex() {
		// Ids become list positions, so after removals they run from 0 to count-1 again.
		for (int i = 0; i < this.getCount(); ++i) {
			final UnitStats attribute = this.get(i);
			attribute.id = i;
		}
	}
}
