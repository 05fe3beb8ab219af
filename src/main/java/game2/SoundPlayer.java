package game2;

import javax.microedition.media.Manager;

/**
 * The game's sound: tunes and effects played note by note through MMAPI tones.
 */
public final class SoundPlayer {

    /** Each sound by id: pairs of MIDI note and length in ms. */
    private static final int[][] sounds = {
        { 72, 80 },
        { 67, 200, 64, 200, 60, 200, 55, 400 },
        { 60, 60 },
        { 64, 60 },
        { 67, 60 },
        { 48, 90 },
        { 72, 70, 76, 70, 79, 140 },
        { 55, 200, 60, 200 },
        { 40, 60, 36, 120 },
        { 45, 50, 40, 90 }
    };

    private int[] tune;
    private int note;
    private long noteEnd;
    private boolean loop;
    private int current = -1;
    private int requested = -1;
    private boolean requestedLoop;
    private boolean enabled = true;
    private boolean muted;

    public SoundPlayer() {
        DataReader reader = new RecordStorage().loadRecord("sound");
        if (reader != null) {
            // Save writes 0 for muted. With no record, sound stays on.
            muted = reader.readInt() == 0;
        }
    }

    /**
     * Ask for a sound; the game loop starts it.
     */
    public final synchronized void request(int id, boolean repeat) {
        // Requests made while disabled or muted are dropped, not kept for later.
        if (!enabled || muted) {
            return;
        }
        requested = id;
        requestedLoop = repeat;
    }

    /**
     * Called each tick: start what was asked for, play the next note when the last one is over.
     */
    public final synchronized void update() {
        // Only the last request before an update plays, and it replaces whatever tune is running.
        if (requested != -1) {
            tune = sounds[requested];
            current = requested;
            loop = requestedLoop;
            requested = -1;
            note = 0;
            // A noteEnd of 0 lets the first note start in this same update.
            noteEnd = 0;
        }
        if (tune == null || System.currentTimeMillis() < noteEnd) {
            return;
        }
        if (note >= tune.length) {
            if (!loop) {
                tune = null;
                return;
            }
            // A looping tune starts again from its first note.
            note = 0;
        }
        try {
            // MMAPI tone: MIDI note, duration in ms and volume 80 out of 100. Any failure drops
            // the tune.
            Manager.playTone(tune[note], tune[note + 1], 80);
        } catch (Throwable t) {
            tune = null;
            return;
        }
        noteEnd = System.currentTimeMillis() + tune[note + 1];
        note += 2;
    }

    public final synchronized void stop() {
        // current and loop are kept, so replay can start the same sound again from its start.
        tune = null;
        requested = -1;
    }

    /**
     * Play again what played last (after a pause).
     */
    public final void replay() {
        if (current != -1) {
            request(current, loop);
        }
    }

    public final void setEnabled(boolean on) {
        enabled = on;
        if (on) {
            // Turning sound on also clears muted; turning it off stops what plays.
            muted = false;
        } else {
            stop();
        }
    }

    public final void setMuted(boolean mute) {
        muted = mute;
        if (mute) {
            stop();
        }
    }

    public final boolean isOn() {
        return tune != null;
    }

    /**
     * Keep the on/off setting.
     */
    public final void save() {
        ByteWriter writer = new ByteWriter();
        writer.writeInt(muted ? 0 : 1);
        RecordStorage.saveRecord("sound", writer);
    }
}
