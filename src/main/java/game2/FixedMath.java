package game2;

/**
 * 24.8 fixed point: a value v stands for v / 256. Products and quotients go through longs.
 */
public final class FixedMath {

    public static int toFixed(int n) {
        return n << 8;
    }

    public static int toInt(int value) {
        return value >> 8;
    }

    public static int multiply(int a, int b) {
        return (int) (((long) a * b) >> 8);
    }

    public static int divide(int a, int b) {
        return (int) (((long) a << 8) / b);
    }

    /** Square root of a fixed value, as a fixed value (0 for values at or below 0). */
    public static int sqrt(int value) {
        long n = (long) value << 8;
        long root = 0;
        for (long bit = 1L << 40; bit != 0; bit >>= 2) {
            if (n >= root + bit) {
                n -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
        }
        return (int) root;
    }
}
