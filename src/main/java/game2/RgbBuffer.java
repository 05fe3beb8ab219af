/*
 * Stores 24-bit colors in a flat byte array, three bytes per pixel in red, green, blue order.
 */
package game2;

public final class RgbBuffer {

  public byte[] pixels;
  public int pixelCount;

  public RgbBuffer(int pixelCount) {
    pixels = new byte[pixelCount * 3];
    this.pixelCount = pixelCount;
  }

  public final void setPixel(int index, int color) {
    // Pixel 2 starts at byte 6, and any color bits above 0xFFFFFF are dropped.
    int offset = index * 3;
    pixels[offset++] = (byte) ((color & 0xFF0000) >> 16);
    pixels[offset++] = (byte) ((color & 0xFF00) >> 8);
    pixels[offset] = (byte) (color & 0xFF);
  }
}
