package game2;

/**
 * Buffer short samples.
 */
public final class ShortBuffer {
    /** Sample data. */
    public short[] samples;

    /** Sample count. */
    public int count = 0;

    /**
     * Constructor.
     */
    public ShortBuffer() { this.samples = new short[1]; }
}
