/*
 * Base for on-screen elements: holds bounds, an id and the owning screen, plus flags that
 * subclasses read; each state change sets needsRedraw so the next paint draws again. Subclasses
 * override paint and handleKey. draw asks the owner to repaint its background under these bounds,
 * as OptionList does after finish.
 */
package game2;

public class Widget
{
    public boolean active;
    public boolean enabled;
    public boolean needsRedraw;
    public Rect bounds;
    public int fillColor;
    public int id;
    public boolean done;
    public GameScreen2 owner;
    
    /**
     * Sets only bounds and fillColor; owner stays null and enabled false, unlike the two-argument
     * form.
     */
    public Widget() {
        this.bounds = new Rect();
        this.fillColor = 0;
    }
    
    public Widget(final GameScreen2 owner, final int id) {
        this.bounds = new Rect();
        this.fillColor = 0;
        this.owner = owner;
        this.id = id;
        this.needsRedraw = true;
        this.active = false;
        this.enabled = true;
    }
    
    public void paint(final GraphicsContext graphicsContext, final boolean b) {
    }
    
    public void setBounds(final int n, final int n2, final int n3, final int n4) {
    }
    
    /**
     * Copies the fields, so a caller may reuse one Rect for several widgets, as the screens here
     * do.
     */
    public void copyBounds(final Rect rect) {
        this.bounds.x = rect.x;
        this.bounds.y = rect.y;
        this.bounds.width = rect.width;
        this.bounds.height = rect.height;
    }
    
    public void activate() {
        this.active = true;
        this.needsRedraw = true;
    }
    
    public void deactivate() {
        this.active = false;
        this.needsRedraw = true;
    }
    
    public void disable() {
        this.enabled = false;
        this.needsRedraw = true;
    }
    
    public void markDirty() {
        this.needsRedraw = true;
    }
    
    public final void finish() {
        this.done = true;
    }
    
    public boolean handleKey(final int n) {
        return true;
    }
    
    public final void draw(final GraphicsContext graphicsContext) {
        this.owner.paintContent(graphicsContext, this.bounds);
    }
}
