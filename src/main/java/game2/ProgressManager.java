/*
 * Holds the game's progress state and its persistence: fifty per-slot sample buffers, a trophy
 * board with a ranked selection of at most three, a small cache of font handles, six effect slots,
 * a ten-entry item stack and tuning tables. The constructor must run first, because it assigns the
 * static registry, audio and storage objects and resets the handle cache. A 25-byte flags record
 * lives in the record store "pref"; loadRecord creates it with defaults when absent, saveRecord
 * rewrites it and resetProgress restores the defaults. Trophies are saved and loaded by the board
 * under the name "trophy". String helpers split text on '$' or wrap it into fixed-width lines.
 */
package game2;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class ProgressManager {

    public static ScreenRegistry registry;
    public static SoundPlayer audio;
    public boolean soundOn = false;
    public static RecordStorage storage;
    /**
     * Seed for nextRandom, shared by all instances.
     */
    private static int randomSeed = 0;
    
    public int lastStage = -1;
    public boolean resultsChanged = false;
    /**
     * Static count shared across instances.
     */
    public static int pendingCount = 0;
    /**
     * Paired two-row tuning tables; each is filled by the constructor, and the first index selects
     * one of two rows.
     */
    public short[][] offsetsA = new short[2][4];
    public short[][] offsetsB = new short[2][4];
    public short[] thresholds = new short[2];
    public short[][] bonusValues = new short[2][4];
    public byte[] maxLevels = new byte[2];
    public byte[][] percentages = new byte[2][2];
    public short[] unlockCounts = new short[2];
    public short[] costs = new short[2];
    public short[] timeLimits = new short[2];
    /**
     * Only columns 0 to 2 are set by the constructor, so column 3 of each row stays 0.
     */
    public short[][] deltaTable = new short[2][4];
    public short[] limits = new short[2];
    
    
    public boolean initialized;
    public int weapon;
    public int tick;
    public UnitStats pendingTrophy;
    public StringBuffer logBuffer = new StringBuffer();
    /**
     * Starts as slot 0 of slots.
     */
    public ShortBuffer currentSlot;
    /**
     * Fifty ShortBuffer entries, each with count equal to its index.
     */
    public Vector slots = new Vector();
    
    public TileGrid board;  
    public Vector selection = new Vector();
    
    public boolean[] enabledFlags = new boolean[2];  
    /**
     * Static, so achievement state is shared by all instances; bytes 2 to 23 of the "pref" record
     * mirror it.
     */
    public static boolean[] achievementFlags = new boolean[22];  
    public boolean[] extraFlags = new boolean[1];
    
    /**
     * Number of live entries in stack; entries at stackSize and beyond are stale.
     */
    public byte stackSize;
    public short[] stack = new short[10];

    /**
     * Initial sizes are replaced by the constructor with 5 ids and 6 fonts; only the first
     * handleCount entries are valid.
     */
    public static int[] handleIds = new int[10];
    public static BitmapFont[] handles = new BitmapFont[10];
    public static int handleCount;
    
    /**
     * For indices 2 to 5, createEffect stores the same FrameData in both arrays; index 0 uses only
     * activeEffects.
     */
    public FrameData[] activeEffects = new FrameData[6];
    public FrameData[] effectSlots = new FrameData[6];
    
    public static final int[][] defaultTimes = {
        { 10000, 6000 },
        { 10000, 6000 },
        { 10000, 6000 },
        { 10000, 6000 }
    };
    public static final int[][] tierRanges = {
        { 15000,  25 },
        {  9000,  50 },
        {  3000, 100 }
    };
    public static final int[][] scaleRanges = {
        { 12000, 18000 },
        { 18000, 27000 },
        { 18000, 24000 },
        { 21000, 27000 }
    };
    public static final int[][] sizeRanges = {
        { 125, 278 },
        { 110, 770 },
        { 376, 999 },
        { 594,1320 }
    };
    public static final int[][] speedRanges = {
        { 60, 100 },
        { 50, 100 },
        { 40,  60 },
        { 50, 100 }
    };

    public static Vector pendingEvents   = null;
    /**
     * These four tables hold 50 entries each, the same count as slots.
     */
    public static final byte[] hillIndex = { 0,1,2,0,0,1,0,0,0,0,3,0,0,0,0,0,0,0,0,0,0,1,1,
            0,0,0,0,2,0,0,2,0,0,0,0,2,0,0,0,0,0,0,2,2,1,0,0,0,1,0 };
    public static final byte[] variantIndex = { 2,3,3,0,3,3,0,1,0,0,3,2,2,0,1,1,2,0,2,
            0,0,0,0,0,2,3,1,3,0,0,3,0,2,0,0,2,3,0,1,2,3,3,2,2,0,2,3,3,0,3 };
    public static final byte[] layoutIndex = { 0,1,2,0,0,2,0,1,0,0,2,0,0,1,1,1,0,0,
            0,0,1,0,0,0,0,0,1,1,0,0,1,0,0,0,0,1,1,0,1,1,1,2,0,1,0,0,2,2,0,0 };
    public static final byte[] skyIndex = { 0,1,1,0,1,1,0,1,2,0,1,1,0,0,1,1,1,
            2,0,2,0,0,0,2,1,1,1,1,0,2,1,0,1,0,0,1,0,0,1,1,1,0,1,1,1,0,0,0,1,1 };

    /**
     * Multiplies the seed by the current time, adds 12345, takes the absolute value, then keeps
     * bits 16 to 30 of the result, giving 0 to 32767.
     */
    private static int nextRandom() {
        randomSeed  = (int) (randomSeed * System.currentTimeMillis());
        randomSeed += 12345;
        randomSeed  = Math.abs(randomSeed);
        return randomSeed / 65536 % 32768;
    }
    /**
     * n must be nonzero, or the modulo throws ArithmeticException; for positive n the result lies
     * in 0 to n-1.
     */
    public static int randomBelow(int n) {
        return nextRandom() % n;
    }
    /**
     * Sets the statics shared by every instance, so a second construction replaces the audio,
     * storage and handle cache of the first.
     */
    public ProgressManager(ScreenRegistry registry) {
        ProgressManager.registry = registry;
        audio    = new SoundPlayer();
        storage  = new RecordStorage();
        initialized = true;
        int i;
        // Builds the fifty slot buffers before currentSlot reads element 0.
        for (i = 0 ; i < 50 ; i++) {
            ShortBuffer buf = new ShortBuffer();
            buf.count = i;
            slots.addElement(buf);
        }
        currentSlot = (ShortBuffer) slots.elementAt(0);
        board    = new TileGrid();
        pendingTrophy = null;
        for (i = 0 ; i < 6 ; i++) {
            activeEffects[i] = null;
            effectSlots[i]   = null;
        }
        stackSize = 0;
        offsetsA[0][0] = 0;
        offsetsA[0][1] = 2;
        offsetsA[0][2] = 0;
        offsetsA[0][3] = 2;
        offsetsA[1][0] = 2;
        offsetsA[1][1] = 4;
        offsetsA[1][2] = 2;
        offsetsA[1][3] = 4;
        offsetsB[0][0] = 0;
        offsetsB[0][1] = 1;
        offsetsB[0][2] = 0;
        offsetsB[0][3] = 1;
        offsetsB[1][0] = 0;
        offsetsB[1][1] = 1;
        offsetsB[1][2] = 0;
        offsetsB[1][3] = 1;
        thresholds[0] = 200;
        thresholds[1] = 150;
        bonusValues[0][0] =   3;
        bonusValues[0][1] =   5;
        bonusValues[0][2] = -15;
        bonusValues[0][3] = -10;
        bonusValues[1][0] =   5;
        bonusValues[1][1] =  15;
        bonusValues[1][2] = -40;
        bonusValues[1][3] = -30;
        maxLevels[0] = 100;
        maxLevels[1] = 70;
        percentages[0][0] = 90;
        percentages[0][1] = 100;
        percentages[1][0] = 85;
        percentages[1][1] = 100;
        unlockCounts[0] = 1;
        unlockCounts[1] = 1;
        costs[0] = 20;
        costs[1] = 10;
        timeLimits[0] = 1500;
        timeLimits[1] = 1800;
        deltaTable[0][0] = 25;
        deltaTable[0][1] = 25;
        deltaTable[0][2] = 25;
        deltaTable[1][0] = 25;
        deltaTable[1][1] = 10;
        deltaTable[1][2] = -10;
        limits[0] = 7;
        limits[1] = 7;
        // The cache is reset here, so handles added before construction are dropped.
        handleIds = new int[5];
        handles   = new BitmapFont[6];
        for (i = 0 ; i < 5 ; i++) {
            handles[i]   = null;
            handleIds[i] = -1;
        }
        handleCount = 0;
        // Registers id 16777215 as the first cached handle, so it occupies slot 0.
        getOrCreateHandle(16777215);
    }

    /**
     * Index 1 creates nothing, and indices outside 0 to 5 have no case. The first FrameData
     * argument matches the event code that queueEffectEvent queues for the same index.
     */
    public final void createEffect(int idx) {
        switch (idx) {
            case 0:
                activeEffects[idx] = new FrameData(38, 1, 1);
                return;
            case 2:
                effectSlots[idx]   = new FrameData(62, 7, 0);
                activeEffects[idx] = effectSlots[idx];
                return;
            case 3:
                effectSlots[idx]   = new FrameData(63, 12, 0);
                activeEffects[idx] = effectSlots[idx];
                return;
            case 4:
                effectSlots[idx]   = new FrameData(63, 12, 0);
                activeEffects[idx] = effectSlots[idx];
                return;
            case 5:
                effectSlots[idx]   = new FrameData(64, 2, 0);
                activeEffects[idx] = effectSlots[idx];
                break;
            case 1:
        }
    }

    /**
     * For indices 2 to 5 both arrays hold the same object, so refreshImage runs on it twice per
     * call.
     */
    public final void updateEffects() {
        for (int i = 0 ; i < 6 ; i++) {
            if (effectSlots[i] != null)
                effectSlots[i].refreshImage();
            if (activeEffects[i] != null)
                activeEffects[i].refreshImage();
        }
    }
    /**
     * Both branches null effectSlots, so every index in 0 to 5 ends with both entries cleared;
     * other indices throw ArrayIndexOutOfBoundsException.
     */
    public final void clearEffect(int idx) {
        activeEffects[idx] = null;
        if (idx != 5) {
            effectSlots[idx] = null;
            return;
        }
        effectSlots[idx] = null;
    }
    public static BitmapFont findHandle(int id) {
        return getOrCreateHandle(id);
    }

    /**
     * Searches the cached entries linearly by id and adds a new BitmapFont on a miss. It returns
     * null once five handles exist and the id is not among them.
     */
    public static BitmapFont getOrCreateHandle(int id) {
        for (int i = 0 ; i < handleCount ; i++) {
            if (handles[i] != null && handleIds[i] == id)
                return handles[i];
        }
        if (addHandle(id))
            return handles[handleCount - 1];
        return null;
    }

    private static boolean addHandle(int id) {
        // Caps the cache at five even though handles has room for six.
        if (handleCount < 5) {
            handles[handleCount]   = new BitmapFont(24, 4, id);
            handleIds[handleCount] = id;
            handleCount++;
            return true;
        }
        return false;
    }
    /**
     * Pushes id only when it is not already present and fewer than ten entries exist, so a full
     * stack or a duplicate is ignored silently. The id is narrowed to a short.
     */
    public final void pushItem(int id) {
        if (stackSize < 10) {
            for (int i = 0 ; i < stackSize ; i++) {
                if (stack[i] == id) return;
            }
            stack[stackSize++] = (short) id;
        }
    }
    /**
     * Returns entries last-in first-out, or -1 when empty.
     */
    public final int popItem() {
        if (stackSize > 0)
            return stack[--stackSize];
        return -1;
    }
    /**
     * Keeps board and selection in step: every trophy added here is also ranked by sortTrophies.
     */
    public final void addTrophy(UnitStats trophy) {
        board.add(trophy);
        selection.addElement(new Integer(trophy.id));
    }
    public final int lastTrophyId() {
        if (board.getCount() == 0)
            return -1;
        return board.get(board.getCount() - 1).id;
    }
    /**
     * Orders selection best first, swapping whenever the earlier unit compares as -1 against a
     * later one. Then it drops every id past the third from both selection and board. Each id in
     * selection must still be present on the board.
     */
    public final void sortTrophies() {
        for (int i = 0 ; i < selection.size() - 1 ; i++) {
            for (int j = i + 1 ; j < selection.size() ; j++) {
                UnitStats a = board.findById(((Integer) selection.elementAt(i)).intValue());
                UnitStats b = board.findById(((Integer) selection.elementAt(j)).intValue());
                if (a.compareWeight(b) == -1) {
                    Integer tmp = (Integer) selection.elementAt(i);
                    selection.setElementAt(selection.elementAt(j), i);
                    selection.setElementAt(tmp, j);
                }
            }
        }
        while (3 < selection.size()) {
            board.removeById(((Integer) selection.elementAt(3)).intValue());
            selection.removeElementAt(3);
        }
    }
    /**
     * Keeps the three heaviest trophies, reindexes, saves, and then empties selection. The result
     * is whether the save succeeded.
     */
    public final boolean resetTrophies() {
        trimTrophies();
        board.reindex();
        boolean result = saveTrophies();
        selection.removeAllElements();
        return result;
    }
    public final void loadTrophies() {
        board.load("trophy");
    }
    private boolean saveTrophies() {
        return board.save("trophy");
    }
    /**
     * idx is not used; all trophy records are written.
     */
    public final boolean writeTrophies(int idx) {
        return board.writeRecords("trophy");
    }
    /**
     * A slot counts as empty when both of its board cells in row idx are zero.
     */
    private boolean isSlotEmpty(int idx) {
        for (int i = 0 ; i < 2 ; i++) {
            if (board.getCell(idx, i) != 0)
                return false;
        }
        return true;
    }
    /**
     * The loop runs once, checking samples[0] only. The slot is complete when its board cells are
     * empty or its first sample is -1.
     */
    public final boolean isSlotComplete(int idx) {
        ShortBuffer buf = (ShortBuffer) slots.elementAt(idx);
        for (int i = 0 ; i < 1 ; i++) {
            if (!isSlotEmpty(idx) && buf.samples[i] != -1)
                return false;
        }
        return true;
    }
    /**
     * Scans all fifty slots, so the result ranges from 0 to 50 and fits in a byte.
     */
    public final byte countCompleted() {
        byte count = 0;
        for (int i = 0 ; i < 50 ; i++) {
            if (isSlotComplete(i))
                count++;
        }
        return count;
    }
    public static boolean isAvailable() { return true; }

    public static boolean isReady() { return true; }

    // Record layout: 2 enabled flags, 22 achievement flags, 1 extra flag.
    public final boolean saveRecord() {
        if (!initialized) return false;
        RecordStore store;
        byte[] buf = new byte[25];
        try {
            store = RecordStore.openRecordStore("pref", true, 1, true);
            try {
                store.getRecord(1, buf, 0);
            } catch (Exception e) {}
            int pos = 0;
            for (int i = 0 ; i < 2 ; i++) {
                if (enabledFlags[i]) buf[pos] = 1;
                else                 buf[pos] = 0;
                pos++;
            }
            for (int i = 0 ; i < 22 ; i++) {
                if (achievementFlags[i]) buf[pos] = 1;
                else                     buf[pos] = 0;
                pos++;
            }
            for (int i = 0 ; i < 1 ; i++) {
                if (extraFlags[i]) buf[pos] = 1;
                else               buf[pos] = 0;
                pos++;
            }
            try {
                store.setRecord(1, buf, 0, 25);
                return true;
            } catch (Exception e2) {
                return false;
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e3) {
            return false;
        }
    }
    /**
     * Before reading, it sets samples[0] to 3 in every slot, whether or not the record exists. A
     * missing record 1 is created with defaults: two enabled flags on, the others off. This path
     * returns true even if addRecord fails. When the record exists, any nonzero byte decodes to
     * true. Only a failure opening or closing the store returns false.
     */
    public final boolean loadRecord() {
        System.gc();
        RecordStore store;
        boolean found = false;
        byte[] buf = new byte[25];
        int pos = 0;
        for (int i = 0 ; i < 50 ; i++) {
            ShortBuffer sb = (ShortBuffer) slots.elementAt(i);
            sb.samples[0]  = 3;
        }
        try {
            store = RecordStore.openRecordStore("pref", true, 1, true);
            try {
                store.getRecord(1, buf, 0);
                found = true;
            } catch (Exception e) {
                found = false;
            }
            if (!found) {
                for (int i = 0 ; i < 2 ; i++) {
                    buf[pos++]          = 1;
                    enabledFlags[i]     = true;
                }
                for (int i = 0 ; i < 22 ; i++) {
                    buf[pos++]           = 0;
                    achievementFlags[i]  = false;
                }
                for (int i = 0 ; i < 1 ; i++) {
                    buf[pos++]       = 0;
                    extraFlags[i]    = false;
                }
                try {
                    store.addRecord(buf, 0, 25);
                } catch (Exception e2) {}
                store.closeRecordStore();
                return true;
            }
            int p = 0;
            for (int i = 0 ; i < 2 ; i++) {
                if (buf[p] == 0) enabledFlags[i] = false;
                else             enabledFlags[i] = true;
                p++;
            }
            for (int i = 0 ; i < 22 ; i++) {
                if (buf[p] == 0) achievementFlags[i] = false;
                else             achievementFlags[i] = true;
                p++;
            }
            for (int i = 0 ; i < 1 ; i++) {
                if (buf[p] == 0) extraFlags[i] = false;
                else             extraFlags[i] = true;
                p++;
            }
            store.closeRecordStore();
        } catch (Exception e3) {
            return false;
        }
        return true;
    }
    /**
     * Writes the default flags over record 1, ignoring a setRecord failure. It then removes every
     * trophy and sets every grid entry to -1. It returns false only if opening or closing the
     * store fails; otherwise it returns the result of saving the empty board.
     */
    public final boolean resetProgress() {
        GameScreen.stageCompleteKnown = false;
        RecordStore store;
        byte[] buf = new byte[25];
        int pos = 0;
        try {
            store = RecordStore.openRecordStore("pref", true, 1, true);
            for (int i = 0 ; i < 2 ; i++) {
                buf[pos++]          = 1;
                enabledFlags[i]     = true;
            }
            for (int i = 0 ; i < 22 ; i++) {
                buf[pos++]           = 0;
                achievementFlags[i]  = false;
            }
            for (int i = 0 ; i < 1 ; i++) {
                buf[pos++]       = 0;
                extraFlags[i]    = false;
            }
            try {
                store.setRecord(1, buf, 0, 25);
            } catch (Exception e) {}
            store.closeRecordStore();
        } catch (Exception e2) {
            return false;
        }
        selection.removeAllElements();
        while (0 < board.getCount()) {
            UnitStats t = board.get(0);
            board.removeById(t.id);
        }
        for (int i = 0 ; i < board.grid.length ; i++)
            board.grid[i] = -1;
        return saveTrophies();
    }

    public static boolean checkToken(String token, int id) {
        new RecordStorage();
        boolean result = RecordStorage.resetStore(token, id);
        return result;
    }

    /**
     * Splits on every sep, keeping empty fields. For example, "a$$b" yields "a", "", "b", a
     * trailing sep adds a final "" and an empty string yields one "". nextSep can be 0 only while
     * lastStart is 0, so that branch handles a leading separator.
     */
    private static Vector splitByChar(String str, char sep) {
        Vector result = new Vector();
        int lastStart = 0;
        int nextSep;
        do {
            String token;
            if ((nextSep = str.indexOf(sep, lastStart)) >= 0) {
                if (nextSep == 0) {
                    token = new String("");
                } else {
                    token = str.substring(lastStart, nextSep);
                    if (token == null)
                        token = new String("");
                }
                lastStart = nextSep + 1;
            } else {
                token = str.substring(lastStart);
            }
            result.addElement(token);
        } while (nextSep >= 0);
        return result;
    }
    public final Vector splitByDollar(String s) {return splitByChar(s, '$');
    }
    public final Vector splitFixed(String s, int n) {
        return splitFixedWithSep(s, n, '$');
    }

    /**
     * Wraps s into lines of at most n chars: a '$' forces a break, and otherwise the cut moves
     * back to the last space. Trace for "ab cd ef" with n 4: the first chunk "ab c" backs up to
     * "ab" and resumes at index 3; "cd e" becomes "cd" and resumes at 6; "ef" is the rest. An
     * empty s returns an empty vector.
     */
    private static Vector splitFixedWithSep(String s, int n, char delimiter) {
        int lastEnd      = 0;
        Vector buffer    = new Vector();
        int remaining    = s.length();
        char[] data      = new char[remaining];
        if (s.length() < 1)
            return buffer;
        s.getChars(0, s.length(), data, 0);
        while (lastEnd < remaining) {
            String sub;
            if (remaining < lastEnd + n)
                sub = s.substring(lastEnd);
            else
                sub = s.substring(lastEnd, lastEnd + n);
            if (sub == null || sub.length() <= 0) break;
            int index;
            // The delimiter is consumed, so the next line starts just after it.
            if ((index = sub.indexOf(delimiter, 0)) >= 0) {
                if (index == 0) {
                    sub = new String("");
                } else {
                    sub = sub.substring(0, index);
                    if (sub == null)
                        sub = new String("");
                }
                lastEnd = lastEnd + index + 1;
            } else if ((lastEnd += n) >= remaining) {
                lastEnd = remaining;
            } else if (data[lastEnd] == ' ') {
                lastEnd++;
            } else if (sub.lastIndexOf(' ') > 0) {
                // back up to the previous space so words are not split
                while (data[lastEnd] != ' ') {
                    lastEnd--;
                    sub = sub.substring(0, sub.length() - 1);
                }
                // Skips the space found by the backup loop.
                lastEnd++;
            }
            buffer.addElement(sub);
        }
        return buffer;
    }
    /**
     * Removes the unit with the lowest weight until three remain, taking the first one found on
     * ties. This is what gives resetTrophies its top three.
     */
    private void trimTrophies() {
        while (board.getCount() > 3) {
            int minWeight = 99999;
            int removeId  = 0;
            for (int i = 0 ; i < board.getCount() ; i++) {
                UnitStats t = (UnitStats) board.objects.elementAt(i);
                if (t.weight < minWeight) {
                    minWeight = t.weight;
                    removeId  = t.id;
                }
            }
            board.removeById(removeId);
        }
    }

    /**
     * For each rank from 1 to count, the first unseen unit with typeIndex equal to partnerId fills
     * that rank. Any later unit that compares as 1 against it replaces it. Ids chosen for earlier
     * ranks are skipped, so the result lists up to count distinct ids, best first.
     */
    public final Vector topTrophies(int count, int partnerId) {
        Vector result = new Vector();
        int selected = 0;
        for (int rank = 1 ; rank <= count ; rank++) {
            for (int i = 0 ; i < board.getCount() ; i++) {
                UnitStats t = (UnitStats) board.objects.elementAt(i);
                if (t.typeIndex == partnerId && result.indexOf(new Integer(t.id)) == -1) {
                    if (selected < rank) {
                        selected++;
                        result.addElement(new Integer(t.id));
                    } else {
                        if (t.compareWeight(board.findById(((Integer) result.elementAt(rank - 1)).intValue())) == 1) {
                            result.setElementAt(new Integer(t.id), rank - 1);
                        }
                    }
                }
            }
        }
        return result;
    }
    public final void clearTrophyList() {
        board.objects.removeAllElements();
    }
    public final void rebuildBoard() {
        board.reindex();
    }
    /**
     * Only kind 0 is handled; other kinds give 0. Level is mapped linearly from 125 to 278 onto 7
     * to 20 with integer division. For example, level 200 gives 7 + 13*75/153 = 7 + 6 = 13.
     */
    public static int computeSize(int kind, int level) {
        int size = 0;
        if (kind == 0) {
            int lo = sizeRanges[0][0];
            int hi = sizeRanges[0][1];
            size   = 7 + 13 * (level - lo) / (hi - lo);
        }
        return size;
    }
    /**
     * pendingEvents starts as null, so calling this before it is assigned a Vector throws
     * NullPointerException.
     */
    public static void queueEvent(int event) {
        pendingEvents.addElement(new Integer(event));
    }
    /**
     * Queues the same codes createEffect passes to FrameData: 0 gives 38, 2 gives 62, 3 and 4 give
     * 63, and 5 gives 64. Kind 1 queues nothing.
     */
    public final void queueEffectEvent(int kind) {
        switch (kind) {
            case 0: queueEvent(38); return;
            case 2: queueEvent(62); return;
            case 3: queueEvent(63); return;
            case 4: queueEvent(63); return;
            case 5: queueEvent(64); break;
            case 1:
        }
    }
    /**
     * True only when all fifty slots pass isSlotComplete.
     */
    public final boolean isAllCompleted() {
        if (countCompleted() == 50) return true;
        return false;
    }
}
