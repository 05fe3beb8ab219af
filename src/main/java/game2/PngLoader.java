/*
 * Loads PNG images from numbered resources and can swap in a different palette before decoding.
 * loadPalette copies the PLTE data bytes of one resource into an RgbBuffer. loadImage writes such
 * a buffer over another resource's PLTE data, recomputes that chunk's CRC-32 with the table built
 * once in the static initializer, and decodes the patched bytes. Chunks are found by a plain byte
 * scan, not by walking chunk lengths.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class PngLoader {
	
	/**
	 * Holds the resource bytes while loadImage patches and decodes them, and is set to null after
	 * a successful decode so the array can be collected; it is shared by every caller.
	 */
	public static byte[] pngData;
	
	private static int[] crcTable = new int[256];

	static {
		buildCrcTable();
	}

	private static void buildCrcTable() {
		for (int index = 0; index < 256; index ++) {
			int value = index;
			for (int bit = 8; bit > 0; bit --) {
				if ((value & 1) == 1) {
					// Reflected CRC-32 polynomial used by PNG; each entry is the CRC contribution
					// of one byte value, so crc32 needs one table lookup per byte.
					value = (value >>> 1) ^ 0xedb88320;
				} else {
					value = (value >>> 1);
				}
			}
			crcTable[index] = value;
		}
	}

	/**
	 * With no palette it defers to Assets.loadImage; any Throwable while reading, patching or
	 * decoding is printed and the unpatched image is loaded instead.
	 */
	public static Image loadImage(int resourceId, RgbBuffer newPalette) {
		try {
			if (newPalette == null) {
				return Assets.loadImage(resourceId);
			}

			pngData = Assets.readResource(resourceId);
			int pngLength = pngData.length;
			int paletteDataLength = newPalette.pixelCount * 3;
			
			if (pngLength > 0 && paletteDataLength > 0) {
				int paletteDataOffset;
				for (paletteDataOffset = 0; paletteDataOffset < pngLength - 4 && !(pngData[paletteDataOffset] == 80 && pngData[paletteDataOffset + 1] == 76 && pngData[paletteDataOffset + 2] == 84 && pngData[paletteDataOffset + 3] == 69); paletteDataOffset ++) {
					// Find PLTE chunk
				}
				// Steps past the 4-byte type name to the first palette byte, where the new RGB
				// triples are written.
				paletteDataOffset += 4;

				// The new data must be exactly as long as the existing PLTE data, because the
				// chunk's length field is left unchanged and the CRC is written right after the
				// new bytes.
				System.arraycopy(newPalette.pixels, 0, pngData, paletteDataOffset, paletteDataLength);
				
				// Update CRC for PLTE chunk
				int crc = crc32(pngData, paletteDataOffset - 4, paletteDataLength + 4);
				// The CRC covers the type bytes and the data, so it is computed from 4 bytes
				// before the data over the length plus 4, then stored big-endian in the 4 bytes
				// after the data.
				pngData[paletteDataOffset + paletteDataLength] = (byte)((crc & 0xFF000000) >> 24);
				pngData[paletteDataOffset + paletteDataLength + 1] = (byte)((crc & 0xFF0000) >> 16);
				pngData[paletteDataOffset + paletteDataLength + 2] = (byte)((crc & 0xFF00) >> 8);
				pngData[paletteDataOffset + paletteDataLength + 3] = (byte)((crc & 0xFF));
			}
			
			Image image = Image.createImage(pngData, 0, pngLength);
			pngData = null;
			return image;
		} catch (Throwable exception) {
			exception.printStackTrace();
			return Assets.loadImage(resourceId);
		}
	}

	/**
	 * Returns null for an empty resource; otherwise every 3 bytes of PLTE data become one entry,
	 * so a 48-byte chunk gives a buffer of 16.
	 */
	public static RgbBuffer loadPalette(int resourceId) {
		byte[] paletteData = Assets.readResource(resourceId);
		int paletteDataLength = paletteData.length;
		if (paletteDataLength > 0) {
			int paletteOffset = findChunk(paletteData, 0, "PLTE", paletteDataLength);
			int paletteSize = chunkDataLength(paletteData, paletteOffset);
			RgbBuffer buffer = new RgbBuffer(paletteSize / 3);

			System.arraycopy(paletteData, paletteOffset, buffer.pixels, 0, paletteSize);

			return buffer;
		}
		
		return null;
	}

	/**
	 * Returns the offset just after the 4-character type, which is where that chunk's data starts;
	 * returns 0 once the scan reaches maxSize, and a maxSize of -1 removes that bound.
	 */
	private static int findChunk(byte[] pngData, int startOffset, String chunkType, int maxSize) {
		int offset = startOffset;
		boolean notFound = true;
		char[] chars = chunkType.toCharArray();
		byte[] chunkTypeBytes = new byte[4];
		chunkTypeBytes[0] = (byte)chars[0];
		chunkTypeBytes[1] = (byte)chars[1];
		chunkTypeBytes[2] = (byte)chars[2];
		chunkTypeBytes[3] = (byte)chars[3];
		
		while (notFound) {
			if (matchesAt(chunkTypeBytes, pngData, offset)) {
				notFound = false;
			} else {
				offset++;
			}
			if (offset >= maxSize && maxSize != -1) {
				return 0;
			}
		}

		return offset + 4;
	}

	private static boolean matchesAt(byte[] chunkTypeBytes, byte[] pngData, int offset) {
		if (chunkTypeBytes[0] == pngData[offset] && chunkTypeBytes[1] == pngData[offset + 1] && chunkTypeBytes[2] == pngData[offset + 2] && chunkTypeBytes[3] == pngData[offset + 3]) {
			return true;
		}

		return false;
	}

	private static boolean matchesChunkAt(String chunkType, byte[] pngData, int offset) {
		char[] chars = chunkType.toCharArray();
		byte[] chunkTypeBytes = new byte[4];
		chunkTypeBytes[0] = (byte)chars[0];
		chunkTypeBytes[1] = (byte)chars[1];
		chunkTypeBytes[2] = (byte)chars[2];
		chunkTypeBytes[3] = (byte)chars[3];
		return matchesAt(chunkTypeBytes, pngData, offset);
	}

	/**
	 * Finds the end of this chunk's data by scanning forward to the next recognised type, then
	 * subtracts the 4-byte CRC and the next chunk's 4-byte length field. For 9 data bytes at
	 * offset d, the next type is at d+17, so the result is 17-8 = 9.
	 */
	private static int chunkDataLength(byte[] pngData, int offset) {
		boolean notFound = true;
		int tempOffset = offset;
		while (notFound) {
			if (
				matchesChunkAt("IHDR", pngData, tempOffset) || // Critical chunks
				matchesChunkAt("PLTE", pngData, tempOffset) ||
				matchesChunkAt("IDAT", pngData, tempOffset) ||
				matchesChunkAt("IEND", pngData, tempOffset) ||
				matchesChunkAt("cHRM", pngData, tempOffset) || // Ancillary chunks
				matchesChunkAt("gAMA", pngData, tempOffset) ||
				matchesChunkAt("iCCP", pngData, tempOffset) ||
				matchesChunkAt("sBIT", pngData, tempOffset) ||
				matchesChunkAt("sRGB", pngData, tempOffset) ||
				matchesChunkAt("bKGD", pngData, tempOffset) ||
				matchesChunkAt("hIST", pngData, tempOffset) ||
				matchesChunkAt("tRNS", pngData, tempOffset) ||
				matchesChunkAt("pHYs", pngData, tempOffset) ||
				matchesChunkAt("sPLT", pngData, tempOffset) ||
				matchesChunkAt("tIME", pngData, tempOffset) ||
				matchesChunkAt("iTXt", pngData, tempOffset) || // International textual data
				matchesChunkAt("tEXt", pngData, tempOffset) || // Latin1 textual data
				matchesChunkAt("zTXt", pngData, tempOffset)) { // Compressed textual data
				notFound = false;
			} else {
				tempOffset++;
			}
		}
		return tempOffset - offset - 8;
	}

	private static int crc32(byte[] pngData, int offset, int length) {
		// Starts from all ones and inverts at the end, as the PNG CRC-32 requires.
		int crc = 0xffffffff;
		int index = offset;
		while (length-- != 0) {
			// Masking with 0xff drops the sign extension of the byte before it indexes the table.
			crc = (crc >>> 8) ^ crcTable[(crc ^ pngData[index++]) & 0xff];
		}
		return (crc ^ 0xffffffff);
	}

}
