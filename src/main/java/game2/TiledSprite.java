/*
 * Draws an actor's image repeated every Assets.worldWidth pixels, centred on posX with its bottom
 * at posY, so it recurs as the camera scrolls. update also asks Assets to load a second image
 * index.
 */
package game2;

import javax.microedition.lcdui.Image;

public class TiledSprite extends ImageActor
{
    public int imageIndex2;

    public TiledSprite() {
    }

    public TiledSprite(final GameScreen gameScreen, final int type) {
        super(gameScreen, type);
    }

    public int getDepth() {
        return 1102;
    }

    public final void draw(final GraphicsContext graphicsContext, final int cameraX, final int cameraY) {
        if (this.image != null) {
            final int width = this.image.getWidth();
            final int height = this.image.getHeight();
            final int left = this.posX - (width >> 1);
            final int top = this.posY - height;
            final int offset;
            int tileX;
            // snap to the last repeat position at or left of the camera
            if ((offset = cameraX - left) >= 0) {
                // With worldWidth 960 and left 100, a camera at 1500 gives offset 1400 and tileX
                // 100 + 960 = 1060.
                tileX = left + offset / Assets.worldWidth * Assets.worldWidth;
            }
            else {
                // Floor division by hand for negative offsets: a camera at 50 gives offset -50 and
                // tileX 100 - 960 = -860.
                tileX = left - (-offset / Assets.worldWidth + 1) * Assets.worldWidth;
            }
            // Skipped when this copy ends left of the view and the next starts past its right
            // edge; otherwise both copies are drawn, since the view can straddle them.
            if (tileX + width < cameraX && tileX + Assets.worldWidth > cameraX + this.scene.width) {
                return;
            }
            graphicsContext.drawImageAt(this.image, tileX - cameraX, top - cameraY);
            graphicsContext.drawImageAt(this.image, tileX - cameraX + Assets.worldWidth, top - cameraY);
        }
    }

    public final void setImages(final Image image, final int index, final Image altImage, final int imageIndex2) {
        super.setImage(image, index);
        this.imageIndex2 = imageIndex2;
    }
    public final void update() {
        super.update();
        Assets.getImage(this.imageIndex2);
    }
    public final boolean collidesWith(final Rect rect) {
        return super.collidesWith(rect);
    }
    /**
     * Uses the same centring as draw, but relative to the camera without the repeat.
     */
    public final int getScreenX() {
        return this.posX - ((GameScreen)this.scene).cameraX - (this.image.getWidth() >> 1);
    }
    public final int getScreenY() {
        return this.posY - ((GameScreen)this.scene).cameraY - this.image.getHeight();
    }
}
