/*
 * Draws a wall whose main image is bottom-centred on posX/posY. It is drawn in two copies one
 * Assets.worldWidth apart so that it wraps horizontally, with body images stacked above it toward
 * the view top. update reloads the body image from Assets by its stored id. getScreenX and
 * getScreenY use the same bottom-centre anchor against the camera.
 */
package game2;

import javax.microedition.lcdui.Image;

/**
 * Draw a wall tile.
 */
public final class WallTile extends ImageActor {

    /** Top id. */
    public int topId;

    /** Body image. */
    public Image bodyImage;

    /** Body id. */
    public int bodyId;

    /** Base id. */
    public int baseId;

    /**
     * Constructor.
     */
    public WallTile(GameScreen screen, int id) { super(screen, id); }

    /**
     * Get object depth.
     */
    public final int getDepth() {
        return 1103;
    }

    /**
     * Render object.
     */
    public final void draw(GraphicsContext gc, int offsetX, int offsetY)
    {
        if(this.image != null) {
            int imageWidth = this.image.getWidth();
            int imageHeight = this.image.getHeight();
            int x = this.posX - (imageWidth >> 1);
            int y = this.posY - imageHeight;
            int steps;

            // x is moved by whole world widths so it lands at or left of offsetX, at most one
            // width away; for example, offsetX lying 2.5 widths right of x moves x right by two
            // widths.
            if((steps = offsetX - x) >= 0)
            {
                steps /= Assets.worldWidth;
                x += steps * Assets.worldWidth;
            }
            else
            {
                steps = -steps;
                steps = steps / Assets.worldWidth + 1;
                x -= steps * Assets.worldWidth;
            }

            // Drawing is skipped only when the first copy ends left of the view and the second
            // copy starts right of it, so neither copy is visible.
            if(x + imageWidth < offsetX && x + Assets.worldWidth > offsetX + this.scene.width) return;

            int bodyHeight = this.bodyImage.getHeight();

            this.scene.drawImage(gc, this.image, x - offsetX, y - offsetY);
            // The second copy, one world width to the right, covers the part of the view past the
            // first copy.
            this.scene.drawImage(gc, this.image, x - offsetX + Assets.worldWidth, y - offsetY);

            // The row count is (posY - offsetY) / bodyHeight + 1; 100 px from the view top with 30
            // px bodies gives 4 rows, enough to reach past the top edge.
            for(int row = 1; row <= (this.posY - offsetY) / bodyHeight + 1; ++row)
            {
                y -= bodyHeight;
                this.scene.drawImage(gc, this.bodyImage, x - offsetX, y - offsetY);
                this.scene.drawImage(gc, this.bodyImage, x - offsetX + Assets.worldWidth, y - offsetY);
            }
        }
    }

    /**
     * Set images.
     */
    public final void setImages(Image topImage, int imageId, Image unusedImage, int topId, Image bodyImage, int bodyId, Image baseImage, int baseId)
    {
        super.setImage(topImage, imageId);
        this.topId = topId;
        this.bodyImage = bodyImage;
        this.bodyId = bodyId;
        this.baseId = baseId;
    }

    /**
     * Refresh images.
     */
    public final void update() {
        super.update();

        Assets.getImage(this.topId);
        // Only the body image result is kept; draw reads this field for the stacked rows.
        this.bodyImage = Assets.getImage(this.bodyId);
        Assets.getImage(this.baseId);
    }

    /**
     * Collision detection.
     */
    public final boolean collidesWith(Rect r1) { return super.collidesWith(r1); }

    /**
     * Get x screen position.
     */
    public final int getScreenX() { return this.posX - ((GameScreen)this.scene).cameraX - (this.image.getWidth() >> 1); }

    /**
     * Get y screen position.
     */
    public final int getScreenY() { return this.posY - ((GameScreen)this.scene).cameraY - this.image.getHeight(); }
}
