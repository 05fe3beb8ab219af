/*
 * Loads animation data for one sprite sheet into parallel arrays indexed by frame. The constructor
 * fetches the sheet image, plus image 35 as an overlay when useOverlay is non-zero. It then reads
 * a frame count and, for each frame, twenty shorts in a fixed order. refreshImage loads the sheet
 * image again from the stored id.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class FrameData {

    public int imageId;
    public short frameCount;
    public int[] offsetX, offsetY;
    public byte[] dx, dy;
    public int[] duration;
    public byte[] nextFrame;
    public byte[] frameHeight;
    public byte[] partX0, partY0, partR0, partX1;
    public byte[] partY1, partR1, partX2, partY2;
    public byte[] partR2, partX3, partY3, partR3;
    public byte[] frameWidth;
    /**
     * Set from imageId in the constructor and again by refreshImage.
     */
    public Image image = null;
    /**
     * Stays null unless the constructor is given a non-zero useOverlay.
     */
    public Image overlayImage = null;

    public FrameData(int imgId, int dataId, int useOverlay) {
        this.imageId = imgId;
        this.image = Assets.getImage(this.imageId);
        if (useOverlay != 0) {
            this.overlayImage = Assets.getImage(35);
        }
        byte[] data = Assets.readResource(dataId);
        DataReader reader = new DataReader(data);

        // Read first because it sizes every per-frame array below; each array has exactly
        // frameCount entries.
        frameCount = reader.readShort();

        offsetX = new int[frameCount];
        offsetY = new int[frameCount];
        dx = new byte[frameCount];
        dy = new byte[frameCount];
        duration = new int[frameCount];
        nextFrame = new byte[frameCount];
        frameHeight = new byte[frameCount];
        partX0 = new byte[frameCount];
        partY0 = new byte[frameCount];
        partR0 = new byte[frameCount];
        partX1 = new byte[frameCount];
        partY1 = new byte[frameCount];
        partR1 = new byte[frameCount];
        partX2 = new byte[frameCount];
        partY2 = new byte[frameCount];
        partR2 = new byte[frameCount];
        partX3 = new byte[frameCount];
        partY3 = new byte[frameCount];
        partR3 = new byte[frameCount];
        frameWidth = new byte[frameCount];

        // The order of reads must match the resource layout exactly, since the records have no
        // field tags. Reordering a line would shift every later value.
        for (int i = 0; i < frameCount; i++) {
            offsetX[i] = reader.readShort();
            offsetY[i] = reader.readShort();
            // Narrowing to byte keeps only the low 8 bits, so a stored 200 becomes -56; only the
            // offsets and duration keep the full short value.
            dx[i] = (byte) reader.readShort();
            dy[i] = (byte) reader.readShort();
            duration[i] = reader.readShort();
            nextFrame[i] = (byte) reader.readShort();
            frameHeight[i] = (byte) reader.readShort();
            partX0[i] = (byte) reader.readShort();
            partY0[i] = (byte) reader.readShort();
            partR0[i] = (byte) reader.readShort();
            partX1[i] = (byte) reader.readShort();
            partY1[i] = (byte) reader.readShort();
            partR1[i] = (byte) reader.readShort();
            partX2[i] = (byte) reader.readShort();
            partY2[i] = (byte) reader.readShort();
            partR2[i] = (byte) reader.readShort();
            partX3[i] = (byte) reader.readShort();
            partY3[i] = (byte) reader.readShort();
            partR3[i] = (byte) reader.readShort();
            frameWidth[i] = (byte) reader.readShort();
        }
    }

    public final void refreshImage() {
        this.image = Assets.getImage(this.imageId);
    }
}
