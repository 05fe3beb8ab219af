/*
 * Keeps game objects in insertion order and updates, draws and depth-sorts them as a group.
 * Drawing passes the same offset to each object, and sort reorders the vector in place, so later
 * draw calls paint objects in sorted order.
 */
package game2;

import java.util.Vector;

/**
 * Manages list of items.
 */
public final class ItemList {
    /** Internal storage. */
    public Vector items = new Vector();

    /**
     * Add game object to list.
     */
    public final void add(GameObject o) {
        this.items.addElement(o);
    }

    /**
     * Get game object from list.
     */
    public final GameObject get(int i) {
        return (GameObject)this.items.elementAt(i);
    }

    /**
     * Get size.
     */
    public final int size() {
        return this.items.size();
    }

    /**
     * Paint list.
     */
    public final void paint(GraphicsContext gc, int offsetX, int offsetY) {
        this.items.size();

        for(int index = 0; index < this.items.size(); ++index) {
            ((GameObject)this.items.elementAt(index)).draw(gc, offsetX, offsetY);
        }
    }

    /**
     * Update list.
     */
    public final void update() {
        for(int index = 0; index < this.items.size(); ++index) {
            ((GameObject)this.items.elementAt(index)).update();
        }
    }

    /**
     * Sort list.
     */
    public final void sort() {
        int count = this.items.size();

        // Exchange sort: each pass compares the slot at first with every later slot and swaps
        // whenever the later object should come earlier, costing O(n²) comparisons; with fewer
        // than two items nothing happens.
        for(int first = 0; first < count - 1; ++first)
        {
            for(int second = first + 1; second < count; ++second)
            {
                GameObject later;
                GameObject earlier = (GameObject)this.items.elementAt(first);
                int order = compareItems(later = (GameObject)this.items.elementAt(second), earlier);

                // A result of -1 means the later object's depth category ranks ahead of the
                // earlier one, so the two swap.
                if(order == -1) {
                    this.items.setElementAt(later, first);
                    this.items.setElementAt(earlier, second);
                }
                else if(order == 0)
                {
                    // Equal-ranked categories fall back to ascending posZ, then ascending posY;
                    // with equal posZ, an object at posY 3 moves ahead of one at posY 5.
                    if(later.posZ < earlier.posZ)
                    {
                        this.items.setElementAt(later, first);
                        this.items.setElementAt(earlier, second);
                    }
                    else if(later.posZ == earlier.posZ && later.posY < earlier.posY)
                    {
                        this.items.setElementAt(later, first);
                        this.items.setElementAt(earlier, second);
                    }
                }
            }
        }
    }

    /**
     * Compare two items by their depth category.
     */
    private static int compareItems(GameObject left, GameObject right) {
        // Returns -1 when left goes before right, 0 when neither category takes precedence, and 1
        // otherwise, which is also the result for any depth not listed below.
        int result = 1;
        int leftDepth = left.getDepth();
        int rightDepth = right.getDepth();

        // Example: left depth 1107 against any different depth gives -1, while 1101 against 1105
        // and 1105 against 1101 both give 0, so those pairs are ordered by position.
        if(leftDepth == rightDepth) result = 0;
        else if(leftDepth == 1107) result = -1;
        else if(leftDepth == 1101 && rightDepth == 1105) result = 0;
        else if(leftDepth == 1101) result = -1;
        else if(leftDepth == 1105 && rightDepth == 1101) result = 0;
        else if(leftDepth == 1105) result = -1;
        else if(leftDepth == 1104 && (rightDepth == 1101 || rightDepth == 1105)) result = 1;
        else if(leftDepth == 1104) result = -1;
        else if(leftDepth == 1102 && (rightDepth == 1101 || rightDepth == 1105 || rightDepth == 1104)) result = 1;
        else if(leftDepth == 1102) result = 0;
        else if(leftDepth == 1103 && (rightDepth == 1101 || rightDepth == 1105 || rightDepth == 1104)) result = 1;
        else if(leftDepth == 1103) result = 0;
        else if(leftDepth == 1106 && (rightDepth == 1101 || rightDepth == 1105 || rightDepth == 1104)) result = 1;
        else if(leftDepth == 1106) result = 0;

        return result;
    }
}
