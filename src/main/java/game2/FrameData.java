package game2;

import javax.microedition.lcdui.Image;

public final class FrameData {

    public int imageId;
    public short frameCount;
    public int[] offsetX, offsetY;
    public byte[] dx, dy;
    public int[] duration;
    public byte[] flags;
    public byte[] extra;
    public byte[] sx, sy, sw, sh;
    public byte[] hx, hy, hw, hh;
    public byte[] px, py, pw, ph;
    public byte[] ox;
    public Image image = null;
    public Image overlayImage = null;

    public FrameData(int imgId, int dataId, int useOverlay) {
        this.imageId = imgId;
        this.image = Assets.getImage(this.imageId);
        if (useOverlay != 0) {
            this.overlayImage = Assets.getImage(35);
        }
        byte[] data = Assets.readResource(dataId);
        DataReader reader = new DataReader(data);

        frameCount = reader.readShort();

        offsetX = new int[frameCount];
        offsetY = new int[frameCount];
        dx = new byte[frameCount];
        dy = new byte[frameCount];
        duration = new int[frameCount];
        flags = new byte[frameCount];
        extra = new byte[frameCount];
        sx = new byte[frameCount];
        sy = new byte[frameCount];
        sw = new byte[frameCount];
        sh = new byte[frameCount];
        hx = new byte[frameCount];
        hy = new byte[frameCount];
        hw = new byte[frameCount];
        hh = new byte[frameCount];
        px = new byte[frameCount];
        py = new byte[frameCount];
        pw = new byte[frameCount];
        ph = new byte[frameCount];
        ox = new byte[frameCount];

        for (int i = 0; i < frameCount; i++) {
            offsetX[i] = reader.readShort();
            offsetY[i] = reader.readShort();
            dx[i] = (byte) reader.readShort();
            dy[i] = (byte) reader.readShort();
            duration[i] = reader.readShort();
            flags[i] = (byte) reader.readShort();
            extra[i] = (byte) reader.readShort();
            sx[i] = (byte) reader.readShort();
            sy[i] = (byte) reader.readShort();
            sw[i] = (byte) reader.readShort();
            sh[i] = (byte) reader.readShort();
            hx[i] = (byte) reader.readShort();
            hy[i] = (byte) reader.readShort();
            hw[i] = (byte) reader.readShort();
            hh[i] = (byte) reader.readShort();
            px[i] = (byte) reader.readShort();
            py[i] = (byte) reader.readShort();
            pw[i] = (byte) reader.readShort();
            ph[i] = (byte) reader.readShort();
            ox[i] = (byte) reader.readShort();
        }
    }

    public final void refreshImage() {
        this.image = Assets.getImage(this.imageId);
    }
}
