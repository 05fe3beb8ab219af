/*
 * Draws an image repeated left to right in 44 px steps, with its bottom at posY, starting from a
 * tile aligned to the strip's own x. The strip is skipped while posY is above the view top.
 */
package game2;

/**
 * Repeats image horizontally.
 */
public final class TileStrip extends ImageActor {

    /**
     * Constructor.
     */
    public TileStrip(GameScreen screen, int id) { super(screen, id); }

    /**
     * Draw.
     */
    public final void draw(GraphicsContext gc, int offsetX, int offsetY)
    {
        if(this.posY < offsetY) return;

        if(this.image != null) {
            this.image.getWidth();
            int imageHeight = this.image.getHeight();
            int x = this.posX;
            // The image bottom sits on posY, converted to screen coordinates.
            int y = this.posY - imageHeight - offsetY;
            int startX;
            int distance = x - offsetX;

            // For distance <= 0, a distance of -100 gives startX = x + 88, that is screenX -12, so
            // the first tile starts just left of the view.
            if(distance > 0) startX = x - (distance / 44 + (distance % Assets.worldWidth != 0?1:0)) * 44;
            else startX = x + -distance / 44 * 44;

            int screenX = startX - offsetX;

            for(int tile = 0; tile < Assets.tileCount; ++tile)
            {
                gc.drawImageAt(this.image, screenX + tile * 44, y);
            }
        }
    }
}
