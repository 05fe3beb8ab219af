package game2;

/**
 * Game object that draws a monster only when it is on screen.
 */
public final class CullableItem extends GameObject {

    /** Wrapped monster. */
    public Monster menu = null;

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
        this.menu.onIdle();
    }

    /**
     * Render item.
     */
    public final void draw(GraphicsContext gc, int offsetX, int offsetY) {
        if(this.menu != null)
        {
            int x = this.menu.getScreenX();
            int width = this.menu.getWidth();
            int y = this.menu.getScreenY();
            int height = this.menu.getHeight();

            if(x + width >= offsetX &&
                x <= offsetX + this.scene.width &&
                y + height >= offsetY &&
                y <= offsetY + this.scene.height) this.menu.paint(gc, offsetX, offsetY);
        }
    }
}
