/*
 * Holds static lookup tables for scenery, layouts and spawns, and serves images by index from one
 * packed resource, caching each decoded image and its mirrored copy. getImage checks the cache and
 * otherwise calls loadImage, which decodes the bytes readResource pulls out of the pack; flipped
 * builds on getImage. advance is a step-by-step loading driver that does one piece of start-up
 * work per call on a shared ProgressManager and reports when all steps are done. The caches and
 * the stage counter are static, so every caller shares them.
 */
package game2;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Assets
{
    /**
     * Sets the size of both image caches; the 288 bytes readResource treats as the pack's header
     * equal this count times four bytes per table slot.
     */
    public static int imageCount = 72;
    public static final int[] ammoIcons = { 25, 26 };
    public static final int[] weaponImages = { 36, 37 };
    public static final int[][] layouts =
    {
        { 53, 53, 53, 53, 68 }
    };
    public static final int[] sideFrames = { 30, 31 };
    public static final int[] leftFrames = { 54 }, rightFrames =
    {
        54
    },
    prizeIcons =
    {
        59, 60, 58
    };
    /**
     * Number of 44-pixel columns across the screen plus two spare, e.g. a 240-pixel screen gives
     * 240 / 44 = 5, plus 2 = 7.
     */
    public static final int tileCount = (GameScreen2.screenWidth / 44) + 2;
    /**
     * worldWidth is four screens and is the period at which TiledSprite repeats its image;
     * halfRepeatWidth is two screens.
     */
    public static final int worldWidth = GameScreen2.screenWidth * 4, halfRepeatWidth = GameScreen2.screenWidth * 2;
    public static int[] skyOffsets =
    {
        75, 75, 75, 75
    };
    /**
     * The -1 entries are not valid image indices; passed to getImage they give null rather than an
     * image.
     */
    public static int[][] hillImages =
    {
        { -1, 14, 13, -1
        },
        { -1, 14, 13, -1
        },
        { 15, 14, 13, 15
        },
        { 15, 14, 13, 15
        }
    }, skyImages =
    {
        { 18, 21, 20, 18
        },
        { 22, 21, 20, 22
        },
        { 19, 21, 20, 19
        }
    };
    /**
     * Colours are packed 0xRRGGBB integers.
     */
    public static int[][] groundColors =
    {
        { 0x8A9F6D, 0xD9E9E7, 0xDB9166, 0x8A9F6D
        },
        { 0x8A9F6D, 0xD9E9E7, 0xDB9166, 0x8A9F6D
        },
        { 0x8A9F6D, 0xD9E9E7, 0xDB9166, 0x8A9F6D
        }
    };
    public static int[][][] bushLayout =
    {
        {
            { 0, 43, 43, 0, -1, -1, 18, 43, 43
            },
            { 8, 42, 42, 0, 43, 43, 0, 16, 16
            },
            { 0, 41, 41, 0, 43, 43, 0, 17, 17
            },
            { 0, 43, 43, 0, -1, -1, 18, 43, 43
            }
        },
        {
            { 6, 43, 43, 6, 43, 43, 6, 17, 17
            },
            { 8, 42, 42, 0, 43, 43, 0, 16, 16
            },
            { 0, 41, 41, 0, 43, 43, 0, 17, 17
            },
            { 6, 43, 43, 0, 43, 43, 6, 17, 17
            }
        },
        {
            { 0, 43, 43, 0, 40, 40, 6, 43, 43
            },
            { 8, 42, 42, 0, 43, 43, 0, 16, 16
            },
            { 0, 41, 41, 0, 40, 40, 0, 43, 43
            },
            { 0, 43, 43, 0, 40, 40, 6, 43, 43
            }
        }
    }, frontLayout =
    {
        {
            { 0, 43, 43, 0, -1, -1, 12, 43, 43
            },
            { 16, 42, 42, 0, 43, 43, 0, 16, 16
            },
            { 0, 41, 41, 0, 43, 43, 0, 17, 17
            },
            { 0, 43, 43, 0, -1, -1, 12, 43, 43
            }
        },
        {
            { 0, 43, 43, 12, 43, 43, 12, 17, 17
            },
            { 16, 42, 42, 0, 43, 43, 0, 16, 16
            },
            { 0, 41, 41, 0, 43, 43, 0, 17, 17
            },
            { 0, 43, 43, 12, 43, 43, 12, 17, 17
            }
        },
        {
            { 0, 43, 43, 0, 40, 40, 12, 43, 43
            },
            { 0, 40, 40, 0, 40, 40, 0, 16, 16
            },
            { 0, 41, 41, 0, 40, 40, 0, 40, 40
            },
            { 0, 43, 43, 18, 40, 40, 12, 43, 43
            }
        }
    }, treeLayout =
    {
        {
            { 2, 6, 51, 51, 5, 51, 51
            },
            { 2, 6, 49, 49, 5, 50, 50
            },
            { 2, 6, 47, 47, 6, 46, 46
            },
            { 2, 6, 51, 51, 5, 51, 51
            }
        },
        {
            { 2, 6, 44, 44, 5, 45, 45
            },
            { 2, 6, 49, 49, 5, 50, 50
            },
            { 2, 6, 47, 47, 6, 46, 46
            },
            { 2, 6, 44, 44, 5, 45, 45
            }
        },
        {
            { 2, 6, 44, 44, 5, 45, 45
            },
            { 2, 6, 49, 49, 5, 50, 50
            },
            { 2, 6, 47, 47, 6, 46, 46
            },
            { 2, 6, 44, 44, 5, 45, 45
            }
        }
    }, rockLayout =
    {
        {
            { 2, 5, 51, 51, 4, 51, 51
            },
            { 2, 5, 49, 49, 5, 50, 50
            },
            { 2, 6, 48, 48, 6, 46, 46
            },
            { 2, 5, 51, 51, 4, 51, 51
            }
        },
        {
            { 2, 5, 44, 44, 5, 45, 45
            },
            { 2, 5, 49, 49, 5, 50, 50
            },
            { 2, 6, 48, 48, 6, 46, 46
            },
            { 2, 5, 44, 44, 5, 45, 45
            }
        },
        {
            { 2, 5, 45, 45, 5, 44, 44
            },
            { 2, 5, 49, 49, 5, 50, 50
            },
            { 2, 6, 48, 48, 6, 46, 46
            },
            { 2, 5, 45, 45, 5, 44, 44
            }
        }
    };
    public static int[] unitSpawn =
    {
        0, -1, 120, 95, 1, 0, 1, 120, 98, 1, 0, 2, 230, 125, 1, 0, -1, 130, 200, 1
    };

    // images cache
    public static Image[] images = new Image[imageCount];
    // mirrored copies made by flipped()
    public static Image[] flippedImages = new Image[imageCount];

    /**
     * Loading step counter driven by advance(); it starts at 0 and is held at 19 once loading is
     * done.
     */
    public static int stage = 0;
    /**
     * Scratch field for readResource; each call allocates a new array here, so arrays returned by
     * earlier calls are not overwritten.
     */
    private static byte[] resourceBuffer = null;

    public static int[][] shotSounds = new int[][]
    {
        { 8, 8, 8, 0, -1 }, { 9, 9, 9, 0, -1 }
    };

    static {
        // frame tables that are built but never referenced
        final int[][][] frameSetA =
        {
            {
                { 0, 43, 43, 15, 43, 43, 0, -1, -1
                },
                { 4, 42, 42, 0, 43, 43, 0, 16, 16
                },
                { 0, 41, 41, 0, 43, 43, 0, 17, 17
                },
                { 0, 43, 43, 15, 43, 43, 0, -1, -1
                }
            },
            {
                { 6, 43, 43, 0, 43, 43, 6, 17, 17
                },
                { 8, 42, 42, 0, 43, 43, 0, 16, 16
                },
                { 0, 41, 41, 0, 43, 43, 0, 17, 17
                },
                { 6, 43, 43, 0, 43, 43, 6, 17, 17
                }
            },
            {
                { 0, 43, 43, 0, 40, 40, 6, 43, 43
                },
                { 8, 42, 42, 0, 43, 43, 0, 16, 16
                },
                { 0, 41, 41, 0, 40, 40, 0, 43, 43
                },
                { 0, 43, 43, 0, 40, 40, 6, 43, 43
                }
            }
        };
        final int[][][] frameSetE =
        {
            {
                { 2, 4, 51, 51, 3, 51, 51
                },
                { 2, 4, 49, 49, 5, 50, 50
                },
                { 2, 6, 48, 48, 6, 46, 46
                },
                { 2, 4, 51, 51, 3, 51, 51
                }
            },
            {
                { 2, 4, 44, 44, 5, 45, 45
                },
                { 2, 4, 49, 49, 5, 50, 50
                },
                { 2, 6, 48, 48, 6, 46, 46
                },
                { 2, 4, 44, 44, 5, 45, 45
                }
            },
            {
                { 2, 6, 45, 45, 5, 44, 44
                },
                { 2, 4, 49, 49, 5, 50, 50
                },
                { 2, 6, 48, 48, 6, 46, 46
                },
                { 2, 6, 45, 45, 5, 44, 44
                }
            }
        };
    }

    /**
     * Does the work for the current stage, then moves to the next and returns true; once stage has
     * reached 19 it pins it there and returns false, so a caller starting from 0 gets 19 true
     * results before the first false. Most stages only advance the counter.
     */
    public static boolean advance(final ProgressManager progress) {
        if (stage >= 19) {
            stage = 19;
            return false;
        }
        if (stage < 1 && stage >= 1) {
            final int imageOffset = stage - 1 + 17;
            getImage(imageOffset - 1 + 53);
        }
        if (stage != 0) {
            // Stage 4 looks up a handle, stage 6 clears the trophy list before reloading it, stage
            // 17 rebuilds the board and stage 18 loads the record.
            if (stage == 4) {
                ProgressManager.findHandle(15539236);
            }
            else if (stage >= 6 && stage < 18) {
                if (stage == 6) {
                    progress.clearTrophyList();
                    progress.loadTrophies();
                }
                else if (stage == 17) {
                    progress.rebuildBoard();
                }
            }
            else if (stage == 18) {
                progress.loadRecord();
            }
        }
        ++stage;
        return true;
    }
    public static int getStage() {
        return stage;
    }
    /**
     * Indices 59 through 68 stay resident and are ignored here; any other entry is dropped from
     * the cache and a collection is requested, so the next getImage reloads it from the pack. The
     * mirrored copy in flippedImages is left in place.
     */
    public static void unload(final int index) {
        if (index >= 59 && index <= 68) {
            return;
        }
        images[index] = null;
        System.gc();
    }
    /**
     * Returns null for indices outside 0 to imageCount - 1; otherwise loads on first request and
     * serves the cached image afterwards.
     */
    public static Image getImage(final int index) {
        if (index < 0 || index >= Assets.imageCount) {
            return null;
        }
        if (images[index] != null) {
            return images[index];
        }
        return images[index] = loadImage(index);
    }
    /**
     * Builds the mirrored copy with Sprite.TRANS_MIRROR on first use and keeps it; since it starts
     * from getImage, asking for a flipped image also loads and caches the normal one.
     */
    public static Image flipped(final int index) {
        if (flippedImages[index] == null) {
            final Image image = getImage(index);
            flippedImages[index] = Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR);
        }
        return flippedImages[index];
    }
    public static Image loadImage(final int index) {
        final byte[] readResource;
        return Image.createImage(readResource = readResource(index), 0, readResource.length);
    }
    /**
     * Each call opens the pack afresh and reads forward from its start; the data area begins 288
     * bytes in, and the start and end offsets are counted from there.
     */
    public static byte[] readResource(int index) {
        try {
            final int entry = index;
            int skipped = 0;
            int end = 0;
            final DataInputStream dataInputStream = new DataInputStream("/res/data.pak".getClass().getResourceAsStream("/res/data.pak"));
            // the pack starts with a table of end offsets; index now holds the entry's start offset
            if (entry == 0) {
                // Entry 0 has no previous slot, so it starts at offset 0 and only its end is read.
                index = 0;
                end = dataInputStream.readInt();
            }
            else {
                // For entry 3 this skips 8 bytes, reads slot 2 as the start and slot 3 as the end,
                // leaving the stream 16 bytes in.
                dataInputStream.skipBytes((entry - 1) * 4);
                index = dataInputStream.readInt();
                end = dataInputStream.readInt();
            }
            Assets.resourceBuffer = null;
            Assets.resourceBuffer = new byte[end - index];
            // Moves from the slots just read to the entry's data: for entry 3 the stream sits at
            // 16, so skipping 288 - 16 + start lands on 288 + start.
            dataInputStream.skipBytes(288 - (entry + 1) * 4 + index);
            final int from = 0;
            final int length = Assets.resourceBuffer.length;
            dataInputStream.readFully(Assets.resourceBuffer, from, length);
            dataInputStream.close();
            return Assets.resourceBuffer;
        }
        catch (Exception ex) {
            // Any read failure is printed and yields null instead of bytes.
            ex.printStackTrace();
            return null;
        }
    }
}
