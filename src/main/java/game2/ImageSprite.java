/*
 * Widget drawn as one of three images, chosen by its active and enabled state and optionally cut
 * to a sub-rectangle. When fillColor reaches a threshold it is drawn as a solid fill instead. Keys
 * reach the owner screen through onEvent with this widget's id.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class ImageSprite extends Widget {

  public Image disabledImage = null;
  public Image normalImage = null;
  public Image activeImage = null;
  /**
   * Optional sub-rectangle. When set, it limits the image region drawn and clips the fill.
   */
  public Rect rect = null;

  public ImageSprite(GameScreen2 screen, int priority, int action) {
    super(screen, action);
  }

  public ImageSprite(GameScreen2 screen) {
    super(screen, -1);
  }

  public ImageSprite(GameScreen2 screen, int action) {
    super(screen, action);
  }

  /**
   * Returns false when inactive. Codes -7 to -1 are forwarded unchanged and 100 is forwarded as
   * -1. Any other key is ignored and returns false.
   */
  public final boolean handleKey(int key) {
    boolean action = false;
    if (!active) {
      return false;
    }
    switch (key) {
      case -7:
      case -6:
      case -5:
      case -4:
      case -3:
      case -2:
      case -1:
        owner.onEvent(id, key, null);
        action = true;
        break;
      case 100:
        owner.onEvent(id, -1, null);
        action = true;
        break;
    }
    return action;
  }

  public final void paint(GraphicsContext g, boolean forceFull) {
    // Nothing is drawn unless forceFull is true or an earlier change left needsRedraw set.
    if (forceFull) {
      needsRedraw = true;
    }
    if (!needsRedraw) {
      return;
    }
    if (done) {
      draw(g);
    }
    if (fillColor >= 9084781) {
      if (rect != null) {
        g.setColor(fillColor);
        g.setClip(rect.x, rect.y, rect.width, rect.height);
        g.fillRect(bounds.x, bounds.y, 88, 255);
      } else {
        g.setColor(fillColor);
        g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
        g.fillRect(bounds.x, bounds.y, 88, 255);
      }
      // This path returns before needsRedraw is cleared.
      return;
    }
    Image img = null;
    // Active takes precedence over enabled. A null image for the chosen state draws nothing.
    if (active) {
      img = activeImage;
    } else {
      if (enabled) {
        img = normalImage;
      } else {
        img = disabledImage;
      }
    }
    if (img != null) {
      if (rect != null) {
        // The source offset is rect relative to bounds, so the region lines up with where the full
        // image would sit.
        owner.drawImageRegion(g, img, rect.x, rect.y, rect.x - bounds.x,
            rect.y - bounds.y, rect.width, rect.height);
      } else {
        owner.drawImageRegion(g, img, bounds.x, bounds.y, 0, 0, bounds.width,
            bounds.height);
      }
    }
    needsRedraw = false;
  }

  public final void setImages(Image disabled, Image normal, Image active) {
    disabledImage = disabled;
    normalImage = normal;
    activeImage = active;
  }

  public final void setBounds(int x, int y, int w, int h) {
    // Reuses the existing Rect instead of allocating a new one.
    if (rect != null) {
      rect.x = x;
      rect.y = y;
      rect.width = w;
      rect.height = h;
    } else {
      rect = new Rect(x, y, w, h);
    }
  }
}
