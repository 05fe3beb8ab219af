/*
 * Wraps a MIDP Graphics in one shared context so drawing code can track the clip rectangle and the
 * total translation it has applied. attach swaps in the Graphics to draw on and returns the same
 * static instance, so all callers share its clip fields, translation sums and state stack. Clips
 * saved with saveClip come back in reverse order through restoreClip.
 */
package game2;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsContext
{
    public Graphics graphics;
    public int width;
    public int height;
    public int clipX;
    public int clipY;
    public int clipHeight;
    public int clipWidth;
    public Stack stateStack;
    public int translateX;
    public int translateY;
    private static GraphicsContext instance;
    
    static {
        GraphicsContext.instance = new GraphicsContext();
    }
    
    public GraphicsContext() {
        this.stateStack = new Stack();
        this.translateX = 0;
        this.translateY = 0;
    }
    
    public static GraphicsContext getInstance() {
        return GraphicsContext.instance;
    }
    
    public static GraphicsContext attach(final Graphics graphics) {
        GraphicsContext.instance.graphics = graphics;
        return GraphicsContext.instance;
    }
    
    /**
     * Fills from the origin to width by height with the current color; Graphics applies the
     * current translation, so after translate the filled area moves with it.
     */
    public final void fillBackground() {
        this.graphics.fillRect(0, 0, this.width, this.height);
    }
    
    public final void drawImageAt(final Image image, final int n, final int n2) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the point given is the image's top-left
        // corner.
        this.graphics.drawImage(image, n, n2, 20);
    }
    
    public final void drawImage(final Image image, final int n, final int n2, final int n3) {
        if (image != null) {
            this.graphics.drawImage(image, n, n2, n3);
        }
    }
    
    public final void drawImageSafe(final Image image, final int n, final int n2, final int n3) {
        try {
            int n4 = n3;
            // An anchor of RIGHT alone has no vertical part, which drawImage rejects; 24 adds TOP.
            // Any exception from the draw is printed and the image is skipped.
            if (n3 == 8) {
                n4 = 24;
            }
            this.graphics.drawImage(image, n, n2, n4);
        }
        catch (Exception es) {
            es.printStackTrace();
        }
    }
    
    public final void drawRect(final int n, final int n2, final int n3, final int n4) {
        this.graphics.drawRect(n, n2, n3, n4);
    }
    
    public final void fillRect(final int n, final int n2, final int n3, final int n4) {
        this.graphics.fillRect(n, n2, n3, n4);
    }
    
    public final void fillRoundRect(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        this.graphics.fillRoundRect(n, n2, n3, n4, n5, n6);
    }
    
    public final void setClip(final int x, final int y, final int width, final int height) {
        // Recorded so saveClip can push the clip; a clip set directly on graphics is not seen by
        // these fields.
        this.clipX = x;
        this.clipY = y;
        this.clipHeight = height;
        this.clipWidth = width;
        this.graphics.setClip(x, y, width, height);
    }
    
    public final void setColor(final int n) {
        this.graphics.setColor(n);
    }
    
    public final void saveClip() {
        this.stateStack.push(new Integer(this.clipX));
        this.stateStack.push(new Integer(this.clipY));
        this.stateStack.push(new Integer(this.clipWidth));
        this.stateStack.push(new Integer(this.clipHeight));
    }
    
    public final void restoreClip() {
        // Pops in the reverse of saveClip's push order, so each call must pair with an earlier
        // saveClip; popping an empty Stack throws.
        this.clipHeight = (Integer) this.stateStack.pop();
        this.clipWidth = (Integer) this.stateStack.pop();
        this.clipY = (Integer) this.stateStack.pop();
        this.clipX = (Integer) this.stateStack.pop();
        this.graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
    }
    
    public final void translate(final int n, final int n2) {
        // The sums let callers undo a shift by translating by the negative values.
        this.translateX += n;
        this.translateY += n2;
        this.graphics.translate(n, n2);
    }
}
