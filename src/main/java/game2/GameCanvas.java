/*
 * Full-screen MIDP canvas that hands painting and key input to a ScreenManager, and pauses or
 * resumes the GameLoop when the platform hides or shows it. paint wraps the Graphics in a
 * GraphicsContext sized to the game screen. The key handlers turn directional and fire input into
 * codes -1 to -5 before forwarding it.
 */
package game2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {

  private GameLoop loop;
  private ScreenManager controller;
  /**
   * While false, key events are dropped. hideNotify and showNotify toggle it together with the
   * loop's pause state.
   */
  private boolean active;

  public GameCanvas(GameLoop loop, ScreenManager ctrl) {
    this.loop = loop;
    controller = ctrl;
    active = true;
    setFullScreenMode(true);
  }

  public final void paint(Graphics g) {
    GraphicsContext context = GraphicsContext.attach(g);
    context.height = GameScreen2.screenHeight;
    context.width = GameScreen2.screenWidth;
    controller.paint(context);
  }

  public final void keyPressed(int key) {
    if (!active) {
      return;
    }
    // Codes -6 and -7 pass through untouched. For any other key the game action picks the code: UP
    // gives -1, DOWN -2, LEFT -3, RIGHT -4 and FIRE -5. A key with none of these actions keeps its
    // raw code.
    if (key != -6 && key != -7) {
      if (getGameAction(key) == 1) {
        key = -1;
      } else {
        if (getGameAction(key) == 6) {
          key = -2;
        } else {
          if (getGameAction(key) == 2) {
            key = -3;
          } else {
            if (getGameAction(key) == 5) {
              key = -4;
            } else {
              if (getGameAction(key) == 8) {
                key = -5;
              }
            }
          }
        }
      }
      // Digit keys 2, 8, 4, 6 and 5 map to the same codes, so a raw 50 becomes -1 when the device
      // reports no game action for it.
      if (key == 50) {
        key = -1;
      }
      if (key == 56) {
        key = -2;
      }
      if (key == 54) {
        key = -4;
      }
      if (key == 52) {
        key = -3;
      }
      if (key == 53) {
        key = -5;
      }
    }
    controller.keyPressed(key);
  }

  public final void keyReleased(int key) {
    if (!active) {
      return;
    }
    // Release uses the same mapping as keyPressed, so release codes match press codes.
    if (key != -6 && key != -7) {
      if (getGameAction(key) == 1) {
        key = -1;
      } else {
        if (getGameAction(key) == 6) {
          key = -2;
        } else {
          if (getGameAction(key) == 2) {
            key = -3;
          } else {
            if (getGameAction(key) == 5) {
              key = -4;
            } else {
              if (getGameAction(key) == 8) {
                key = -5;
              }
            }
          }
        }
      }
      if (key == 50) {
        key = -1;
      }
      if (key == 56) {
        key = -2;
      }
      if (key == 54) {
        key = -4;
      }
      if (key == 52) {
        key = -3;
      }
      if (key == 53) {
        key = -5;
      }
    }
    controller.keyReleased(key);
  }

  public final void hideNotify() {
    // The flag guard makes repeated hide or show notifications call pause or resume only once.
    if (active) {
      active = false;
      loop.pause();
    }
  }

  public final void showNotify() {
    if (!active) {
      active = true;
      loop.resume();
    }
  }
}
