/*
 * Collects ints as four-byte big-endian values in an in-memory buffer that callers read back,
 * measure or clear, with every failure swallowed.
 */
package game2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class ByteWriter {

    private DataOutputStream out;
    private ByteArrayOutputStream buffer;

    public ByteWriter() {
        this.buffer = new ByteArrayOutputStream();
        this.out = new DataOutputStream(this.buffer);
    }

    /**
     * Each call adds four bytes, so two writes give size() of 8.
     */
    public final void writeInt(int value) {
        try {
            this.out.writeInt(value);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Flushes first so the copy holds every written int; returns null on failure.
     */
    public final byte[] toByteArray() {
        try {
            this.out.flush();
            return this.buffer.toByteArray();
        } catch (Throwable throwable) {
            return null;
        }
    }

    public final int size() {
        try {
            this.out.flush();
            return this.buffer.size();
        } catch (Throwable throwable) {
            return 0;
        }
    }

    /**
     * Later writes start again at byte zero.
     */
    public final void reset() {
        try {
            this.out.flush();
            this.buffer.reset();
        } catch (Throwable throwable) {
        }
    }
}
