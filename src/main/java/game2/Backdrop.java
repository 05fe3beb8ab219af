package game2;

/**
 * Sky or hills: the image tiled across the screen with its bottom at posY, scrolling
 * posZ / 2000 as fast as the camera (the ground plane, trees at posZ 2002, moves 1:1).
 */
public final class Backdrop extends ImageActor
{
    public Backdrop(final GameScreen gameScreen, final int type) {
        super(gameScreen, type);
    }

    public final void draw(final GraphicsContext graphicsContext, final int cameraX, final int cameraY) {
        if (this.image != null) {
            final int width = this.image.getWidth();
            int x = (this.posX - cameraX * this.posZ / 2000) % width;
            if (x > 0) {
                x -= width;
            }
            for (; x < this.scene.width; x += width) {
                graphicsContext.drawImageAt(this.image, x, this.posY - this.image.getHeight() - cameraY);
            }
        }
    }
}
