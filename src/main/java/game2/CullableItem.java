package game2;

/**
 * Game object that draws a monster only when it is on screen.
 */
public final class CullableItem extends GameObject {

    /** Wrapped monster. */
    public Monster unit = null;

    /**
     * Constructor.
     */
    public CullableItem(GameScreen screen, int id) {
        super(screen, id);
    }

    /**
     * Get object depth.
     */
    public final int getDepth() {
        return 1106;
    }

    /**
     * Update item.
     */
    public final void update() {
        // Unit must be assigned before the first update; only draw checks it for null.
        this.unit.onIdle();
    }

    /**
     * Render item.
     */
    public final void draw(GraphicsContext gc, int offsetX, int offsetY) {
        if(this.unit != null)
        {
            int x = this.unit.getScreenX();
            int width = this.unit.getWidth();
            int y = this.unit.getScreenY();
            int height = this.unit.getHeight();

            // Paints only when the unit's box overlaps the visible area; boxes that just touch an
            // edge still count as visible.
            if(x + width >= offsetX &&
                x <= offsetX + this.scene.width &&
                y + height >= offsetY &&
                y <= offsetY + this.scene.height) this.unit.paint(gc, offsetX, offsetY);
        }
    }
}
