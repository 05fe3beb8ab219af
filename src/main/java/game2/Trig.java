package game2;

/**
 * Sine and cosine of whole degrees in FixedMath's 24.8 fixed point.
 */
public final class Trig {

    public static int sin(int degrees) {
        return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * FixedMath.toFixed(1) + 0.5);
    }

    public static int cos(int degrees) {
        return sin(degrees + 90);
    }
}
