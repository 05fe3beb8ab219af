package game2;

/**
 * Accumulates elapsed time and reports when a threshold is reached.
 */
public final class ThresholdCounter {

    /** Time elapsed. */
    private int elapsed = 0;

    /** Threshold time. */
    private int threshold = 0;

    public ThresholdCounter(int threshold)
    {
        this.threshold = threshold;
    }

    /**
     * Increase elapsed times.
     * @param delta How much time elapsed.
     * @return Whether the threshold is reached.
     */
    public final boolean advance(int delta)
    {
        this.elapsed += delta;
        // Elapsed is never reset, so once reached this returns true on every later call. A
        // threshold of 0 or less is reached on the first call.
        if(this.elapsed >= this.threshold) return true;
        return false;
    }
}
