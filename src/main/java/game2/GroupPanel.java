/*
 * Holds an ordered list of child widgets and treats them as one unit. Painting, activation,
 * deactivation, disabling and dirty marking run on the panel through the superclass first, then on
 * each child in insertion order. Child bounds stay relative to the panel and become clipped
 * absolute rectangles only while that child paints.
 */
package game2;

import java.util.Vector;

/**
 * Group widgets together.
 */
public class GroupPanel extends Widget {

    /** Internal storage. */
    public Vector children = new Vector();

    /**
     * Add child widget.
     */
    public final void add(Widget child)
    {
        // A child without an owner takes this panel's owner, and one that already has an owner
        // keeps it.
        if(child.owner == null) child.owner = this.owner;
        this.children.addElement(child);
    }

    /**
     * Constructor.
     */
    public GroupPanel() {}

    /**
     * Constructor.
     */
    public GroupPanel(GameScreen2 p) { super(p, -1); }

    /**
     * Constructor.
     */
    public GroupPanel(GameScreen2 p, int id) { super(p, id); }

    /**
     * Paint widget.
     */
    public void paint(GraphicsContext gc, boolean forced)
    {
        // A forced paint overrides the dirty flag; otherwise a clean panel returns at once and
        // none of its children are painted.
        if(forced) this.needsRedraw = true;
        if(!this.needsRedraw) return;
        // The panel's own drawing runs only while done is set, and done is cleared at the end of
        // any pass that gets this far.
        if(this.done) this.draw(gc);

        Rect clipped = new Rect();
        Rect saved = new Rect();

        for(int index = 0; index < this.children.size(); ++index)
        {
            clipped.copyFrom(((Widget)this.children.elementAt(index)).bounds);
            saved.copyFrom(clipped);
            // Clips the child to the panel's size measured from the child's relative origin, then
            // shifts it to absolute coordinates; for example, a panel at (10,20) that is 100 wide,
            // holding a child at x=80 with width 40, gives width 20 at x=90.
            if(clipped.width > this.bounds.width - clipped.x) clipped.width = this.bounds.width - clipped.x;
            if(clipped.height > this.bounds.height - clipped.y) clipped.height = this.bounds.height - clipped.y;
            clipped.x += this.bounds.x;
            clipped.y += this.bounds.y;
            ((Widget)this.children.elementAt(index)).setBounds(this.bounds.x, this.bounds.y, clipped.x + clipped.width - this.bounds.x, clipped.y + clipped.height - this.bounds.y);
            ((Widget)this.children.elementAt(index)).copyBounds(clipped);
            if(((Widget)this.children.elementAt(index)).owner == null) ((Widget)this.children.elementAt(index)).owner = this.owner;
            ((Widget)this.children.elementAt(index)).paint(gc, forced);
            ((Widget)this.children.elementAt(index)).copyBounds(saved);
        }

        this.needsRedraw = false;
        this.done = false;
    }

    /**
     * Handle keypress.
     */
    public boolean handleKey(int key)
    {
        // Any key dirties the panel and all its children and is always reported as handled.
        this.markDirty();
        return true;
    }

    /**
     * Activate.
     */
    public void activate()
    {
        super.activate();
        for(int index = 0; index < this.children.size(); ++index) ((Widget)this.children.elementAt(index)).activate();
    }

    /**
     * Deactivate.
     */
    public void deactivate()
    {
        super.deactivate();
        for(int index = 0; index < this.children.size(); ++index) ((Widget)this.children.elementAt(index)).deactivate();
    }

    /**
     * Disable.
     */
    public final void disable()
    {
        super.disable();
        for(int index = 0; index < this.children.size(); ++index) ((Widget)this.children.elementAt(index)).disable();
    }

    /**
     * Mark dirty.
     */
    public final void markDirty()
    {
        super.markDirty();
        for(int index = 0; index < this.children.size(); ++index) ((Widget)this.children.elementAt(index)).markDirty();
    }
}
