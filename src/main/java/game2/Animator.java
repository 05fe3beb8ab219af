package game2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays the frames of a FrameData for its owner.
 *
 * Per frame i, FrameData holds (tools/frames.py writes the same layout):
 *   offsetX[i], offsetY[i]  source x/y of the frame in frames.image (cells of a strip or grid)
 *   dx[i], dy[i]            anchor: the frame pixel placed at the owner's position (unmirrored)
 *   duration[i]             how long the frame shows, in ms
 *   nextFrame[i]            the frame that follows (loops go back; a frame naming itself holds)
 *   frameHeight[i]          frame height
 *   frameWidth[i]           frame width (also the axis Monster mirrors the hit parts on)
 *   partX0..partR3          hit parts in frame-local coordinates (read by Monster)
 * Unmirrored frames face left; mirrored ones are drawn flipped around the position.
 */
public final class Animator {

    /**
     * Set by the owner before the first advance or draw; every accessor below indexes its arrays
     * with frameIndex.
     */
    public FrameData frames;
    public int frameIndex;
    public boolean mirrored;
    public Monster owner;
    /** Time spent on the current frame (ms). */
    public int time;

    public Animator(int frame, Monster owner) {
        this.frameIndex = frame;
        this.owner = owner;
    }

    public final void setFrame(int frame) {
        frameIndex = frame;
        time = 0;
    }

    /** Moves on by elapsed ms; the owner hears of every frame change. */
    public final void advance(int elapsed) {
        time += elapsed;
        // A large elapsed value can pass several frames in one call, and the owner hears of each
        // step in turn.
        while (time >= frames.duration[frameIndex]) {
            int oldFrame = frameIndex;
            time -= frames.duration[oldFrame];
            // A frame that names itself as next holds: its time is cleared and the owner is not
            // told.
            if (frames.nextFrame[oldFrame] == oldFrame) {
                time = 0;
                return;
            }
            frameIndex = frames.nextFrame[oldFrame];
            // Called after frameIndex already holds the new frame, with the old one passed beside
            // it.
            owner.updateMovement(this, oldFrame, frameIndex);
        }
    }

    public final void draw(GraphicsContext g, int x, int y) {
        g.graphics.drawRegion(frames.image, frames.offsetX[frameIndex], frames.offsetY[frameIndex], getFrameWidth(), getFrameHeight(),
                mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, getDrawX(x), getDrawY(y), Graphics.TOP | Graphics.LEFT);
    }

    /** Left edge of the frame whose anchor is at x. */
    public final int getDrawX(int x) {
        // Mirrored frames measure the anchor from the right edge. Width 40, dx 10, x 100:
        // unmirrored left edge 90, mirrored left edge 70.
        return mirrored ? x - getFrameWidth() + frames.dx[frameIndex] : x - frames.dx[frameIndex];
    }

    /** Top edge of the frame whose anchor is at y. */
    public final int getDrawY(int y) {
        return y - frames.dy[frameIndex];
    }

    public final int getFrameWidth() {
        return frames.frameWidth[frameIndex];
    }

    public final int getFrameHeight() {
        return frames.frameHeight[frameIndex];
    }
}
