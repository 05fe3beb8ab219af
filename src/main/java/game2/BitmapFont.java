/*
 * Draws text from a single glyph-strip image, using per-character advance widths and horizontal
 * strip offsets read from a binary info resource. The constructor recolours palette entry 2, loads
 * the strip, and fills two 256-entry tables in which -1 marks a character with no glyph. getWidth
 * sums advances. drawPlain and drawAligned shift the start point by the anchor bits using that
 * width, then draw each glyph by clipping to its advance-wide cell and placing the whole strip so
 * that the glyph's offset lands at the pen position. Both drawing methods reset the clip to the
 * full surface when they finish.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class BitmapFont extends Renderable {

        /**
         * Pen advance in pixels for each character code, indexed by char value; -1 where no glyph
         * was loaded.
         */
        private short[] advances;
	public int lineHeight;
	private Image glyphImage;
        public int maxChar;
	/**
	 * X position of each glyph inside the strip image. A value of -1 marks a missing glyph, and
	 * the measuring and drawing methods test this table to decide whether to draw.
	 */
	private short[] offsets;

	public final void drawString(GraphicsContext gc, String text, int x, int y, int anchor) {
		drawPlain(gc, text, x, y, anchor);
	}

	/**
	 * Returns the raw table entry, so a character without a glyph yields -1, and a char above 255
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public final int getAdvance(char ch) {
		return advances[ch];
	}

	public BitmapFont(int imageResource, int infoResource, int colorIndex) {

		// Palette entry 2 is overwritten before the image is decoded, so one strip resource can
		// yield fonts in different colours.
		RgbBuffer palette = PngLoader.loadPalette(imageResource);
		palette.setPixel(2, colorIndex);
		glyphImage = PngLoader.loadImage(imageResource, palette);
		// The strip holds one row of glyphs, so its full height is the line height.
		lineHeight = glyphImage.getHeight();

		DataReader reader = new DataReader(Assets.readResource(infoResource));
		// The first byte of the info data is skipped.
		reader.readByte();
		// The tables cover codes 0 to 255 and start as -1; only the codes read below get real
		// values.
		maxChar = 255;
		advances = new short[maxChar + 1];
		offsets = new short[maxChar + 1];
		for (int i = 0; i < maxChar + 1; i ++) {
			advances[i] = -1;
			offsets[i] = -1;
		}
		// Codes 33 through 96 come first in the info data, each as a one-byte advance followed by
		// a short offset. Codes below 33 read nothing.
		for (int i = 0; i <= 96; i ++) {
			if (i < 33) {
				advances[i] = -1;
				offsets[i] = -1;
				continue;
			}
			advances[i] = (short)reader.readByte();
			if (i == 34) {
				// The stored advance for code 34 is reduced by one, and the byte cast keeps the
				// result in the signed byte range.
				advances[i] = (short)((byte)(advances[i] - 1));
			}
			offsets[i] = reader.readShort();
		}
		// The remaining entries follow in exactly this order, ending with code 161, so the read
		// order must match the resource layout. Codes 97 to 160 and every code not listed here
		// stay -1.
		advances[191] = (short)reader.readByte();
		offsets[191] = reader.readShort();
		advances[192] = (short)reader.readByte();
		offsets[192] = reader.readShort();
		advances[193] = (short)reader.readByte();
		offsets[193] = reader.readShort();
		advances[194] = (short)reader.readByte();
		offsets[194] = reader.readShort();
		advances[196] = (short)reader.readByte();
		offsets[196] = reader.readShort();
		advances[199] = (short)reader.readByte();
		offsets[199] = reader.readShort();
		advances[201] = (short)reader.readByte();
		offsets[201] = reader.readShort();
		advances[205] = (short)reader.readByte();
		offsets[205] = reader.readShort();
		advances[210] = (short)reader.readByte();
		offsets[210] = reader.readShort();
		advances[211] = (short)reader.readByte();
		offsets[211] = reader.readShort();
		advances[212] = (short)reader.readByte();
		offsets[212] = reader.readShort();
		advances[217] = (short)reader.readByte();
		offsets[217] = reader.readShort();
		advances[218] = (short)reader.readByte();
		offsets[218] = reader.readShort();
		advances[219] = (short)reader.readByte();
		offsets[219] = reader.readShort();
		advances[220] = (short)reader.readByte();
		offsets[220] = reader.readShort();
		advances[223] = (short)reader.readByte();
		offsets[223] = reader.readShort();
		advances[224] = (short)reader.readByte();
		offsets[224] = reader.readShort();
		advances[225] = (short)reader.readByte();
		offsets[225] = reader.readShort();
		advances[226] = (short)reader.readByte();
		offsets[226] = reader.readShort();
		advances[227] = (short)reader.readByte();
		offsets[227] = reader.readShort();
		advances[228] = (short)reader.readByte();
		offsets[228] = reader.readShort();
		advances[232] = (short)reader.readByte();
		offsets[232] = reader.readShort();
		advances[233] = (short)reader.readByte();
		offsets[233] = reader.readShort();
		advances[234] = (short)reader.readByte();
		offsets[234] = reader.readShort();
		advances[236] = (short)reader.readByte();
		offsets[236] = reader.readShort();
		advances[237] = (short)reader.readByte();
		offsets[237] = reader.readShort();
		advances[238] = (short)reader.readByte();
		offsets[238] = reader.readShort();
		advances[241] = (short)reader.readByte();
		offsets[241] = reader.readShort();
		advances[242] = (short)reader.readByte();
		offsets[242] = reader.readShort();
		advances[243] = (short)reader.readByte();
		offsets[243] = reader.readShort();
		advances[244] = (short)reader.readByte();
		offsets[244] = reader.readShort();
		advances[246] = (short)reader.readByte();
		offsets[246] = reader.readShort();
		advances[249] = (short)reader.readByte();
		offsets[249] = reader.readShort();
		advances[250] = (short)reader.readByte();
		offsets[250] = reader.readShort();
		advances[251] = (short)reader.readByte();
		offsets[251] = reader.readShort();
		advances[252] = (short)reader.readByte();
		offsets[252] = reader.readShort();
		advances[161] = (short)reader.readByte();
		offsets[161] = reader.readShort();
	}

	/**
	 * Chars of 255 or above add nothing, and a missing glyph counts as advances[34] minus 3. For
	 * example, with advances[34] at 6, one glyph of advance 8 followed by one missing character
	 * gives 8 + 3 = 11.
	 */
	public final int getWidth(String text) {
		if (text == null) {
			return 0;
		}

		int width = 0;
		int length = text.length();
		char[] chars = text.toCharArray();

		for (int i = 0; i < length; i ++) {
			if (chars[i] < 255) {
				if (offsets[chars[i]] != -1) {
					width = width + advances[chars[i]];
				} else {
					width = width + advances[34] - 3;
				}
			}
		}
		return width;
	}

	/**
	 * Unlike getWidth, this method throws on a null text when it calls toCharArray. glyphSpacing
	 * is added after every drawn character, and the anchor shifts include it between characters.
	 * For anchor 1 with width 40, five characters and spacing 2, textX moves left by 20 + 4 = 24.
	 */
	public final void drawAligned(GraphicsContext gc, String text, int textX, int textY, int glyphSpacing, int anchor) {
		int height = glyphImage.getHeight();
		char[] chars = text.toCharArray();

		textY = textY - 2;

		if (anchor != 0) {
			if ((anchor & 1) != 0) {
				textX = textX - (getWidth(text) >> 1) - glyphSpacing * (chars.length - 1) / 2;
			} else if ((anchor & 8) != 0) {
				textX = textX - getWidth(text) - glyphSpacing * (chars.length - 1);
			}
			if ((anchor & 2) != 0) {
				textY = textY - (height >> 1);
			} else if ((anchor & 32) != 0) {
				textY = textY - height;
			}
		}

		int textIndex = 0;
		int length = text.length();
		// Characters with no glyph advance by half the advance of code 65 rather than by the
		// getWidth fallback.
		int advance = this.advances[65] >> 1;
		while (length > 0) {
			if (chars[textIndex] < 255 && chars[textIndex] != '~') {
				if (offsets[chars[textIndex]] != -1) {
					// The clip limits the draw to one advance-wide cell, and the strip is shifted
					// left by the glyph's offset so only that glyph shows. Glyphs here are drawn
					// one pixel above textY.
					gc.setClip(textX, textY - 1, advances[chars[textIndex]], height);
					gc.drawImageAt(glyphImage, textX - offsets[chars[textIndex]], textY - 1);
					textX = textX + advances[chars[textIndex]] + glyphSpacing;
				} else {
					textX = textX + advance + glyphSpacing;
				}
			} else if (chars[textIndex] == '~') {
				// '~' is drawn from the strip using glyph 34's offset, with a cell widened by 3
				// pixels and a clip 3 pixels taller.
				int width = advances[34] + 3;
				gc.setClip(textX + 1, textY - 1, width, height + 3);
				gc.drawImageAt(glyphImage, textX - offsets[34] - width + 1, textY - 1);
				textX = textX + width + glyphSpacing;
			}
			textIndex ++;
			length --;
		}
		// Restores a full-surface clip, because each glyph left the clip set to its own cell.
		gc.setClip(0, 0, gc.width, gc.height);
	}

	/**
	 * Same layout as drawAligned but without spacing or '~' handling, and drawn at textY minus 2
	 * rather than minus 3. Missing glyphs advance by the same advances[34] minus 3 that getWidth
	 * counts, so centred and right-anchored text matches its measured width.
	 */
	public final void drawPlain(GraphicsContext gc, String text, int textX, int textY, int anchor) {
		textY = textY - 2;
		int height = glyphImage.getHeight();
		char[] chars = text.toCharArray();

		if (anchor != 0) {
			// Bit 1 centres horizontally and bit 8 right-aligns. Bit 2 centres vertically and bit
			// 32 bottom-aligns, both against the strip height.
			if ((anchor & 1) != 0) {
				textX = textX - (getWidth(text) >> 1);
			} else if ((anchor & 8) != 0) {
				textX = textX - getWidth(text);
			}
			if ((anchor & 2) != 0) {
				textY = textY - (height >> 1);
			} else if ((anchor & 32) != 0) {
				textY = textY - height;
			}
		}

		int textIndex = 0;
		int length = text.length();
		while (length > 0) {
			if (chars[textIndex] < 255) {
				if (offsets[chars[textIndex]] != -1) {
					gc.setClip(textX, textY, advances[chars[textIndex]], height);
					gc.drawImageAt(glyphImage, textX - offsets[chars[textIndex]], textY);
					textX = textX + advances[chars[textIndex]];
				} else {
					textX = textX + advances[34] - 3;
				}
			}
			textIndex ++;
			length --;
		}
		gc.setClip(0, 0, gc.width, gc.height);
	}

}
