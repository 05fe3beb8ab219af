/*
 * Game object that draws one image anchored at its bottom edge. The image is fetched from Assets
 * by index when it was not set directly, and it is wrapped horizontally across a world
 * Assets.worldWidth wide so that it appears near the current scroll position.
 */
package game2;

import javax.microedition.lcdui.Image;

public class ImageActor extends GameObject {

  public Image image;
  public int imageIndex;

  public ImageActor() {
  }

  public ImageActor(GameScreen scene, int layer) {
    super(scene, layer);
    image = null;
  }

  public int getDepth() {
    // Every image actor has this same fixed depth.
    return 1101;
  }

  public final void setImage(Image image, int id) {
    this.image = image;
    imageIndex = id;
  }

  public void draw(GraphicsContext g, int scroll, int verticalOffset) {
    if (image == null) {
      image = Assets.getImage(imageIndex);
    }
    if (image != null) {
      int w = image.getWidth();
      int h = image.getHeight();
      int x = posX;
      int y = posY - h;
      // Shifts x by whole world widths toward the scroll position. Example with worldWidth 1000,
      // screen width 240, image width 60, x 1500 and scroll 100: dx is 1400, (1400+240+60)/1000 is
      // 1, so x becomes 500.
      int dx = x - scroll;
      if (dx > 0) {
        x = x
            - (dx + GameScreen2.screenWidth + w) / Assets.worldWidth
            * Assets.worldWidth;
      } else {
        x = x + (-dx + GameScreen2.screenWidth) / Assets.worldWidth
            * Assets.worldWidth;
      }
      // Skips drawing when the image ends left of the view and its next copy starts past the right
      // edge.
      if (x + w < scroll && x + Assets.worldWidth > scroll + scene.width) {
        return;
      }
      g.drawImageAt(image, x - scroll, y - verticalOffset);
    }
  }

  public boolean collidesWith(Rect bounds) {
    if (image != null) {
      Rect imgBounds = new Rect(getScreenX(), getScreenY(), image.getWidth(),
          image.getHeight());
      imgBounds = imgBounds.intersect(bounds);
      if (!imgBounds.isEmpty()) {
        return true;
      }
    }
    return false;
  }

  public int getScreenY() {
    if (image != null) {
      // As in draw, posY is the bottom edge, so the top lies one image height above it.
      return posY - ((GameScreen)scene).cameraY - image.getHeight();
    } else {
      return super.getScreenY();
    }
  }

  public void update() {
    image = Assets.getImage(imageIndex);
  }
}
