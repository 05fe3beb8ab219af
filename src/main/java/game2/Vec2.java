/*
 * Mutable 2D vector whose components hold raw FixedMath values, with getX and getY converting them
 * through FixedMath.toInt. Every operation changes this instance in place.
 */
package game2;

public final class Vec2 {
	public int x = 0;
	public int y = 0;

	public final int getX() {
		return FixedMath.toInt(x);
	}

	public final int getY() {
		return FixedMath.toInt(y);
	}

	public final void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void copyFrom(Vec2 value) {
		x = value.x;
		y = value.y;
	}

	public final void add(Vec2 other) {
		x += other.x;
		y += other.y;
	}

	public final void subtract(Vec2 other) {
		x -= other.x;
		y -= other.y;
	}

	public final void scale(int factor) {
		x = FixedMath.multiply(x, factor);
		y = FixedMath.multiply(y, factor);
	}

	/**
	 * Dividing by zero sets both components to Integer.MAX_VALUE instead of throwing.
	 */
	public final void divide(int divisor) {
		if (divisor == 0) {
			x = Integer.MAX_VALUE;
			y = Integer.MAX_VALUE;
			return;
		}
		x = FixedMath.divide(x, divisor);
		y = FixedMath.divide(y, divisor);
	}

	public final int length() {
		int len = FixedMath.sqrt(FixedMath.multiply(x, x) + FixedMath.multiply(y, y));
		// A negative result from FixedMath.sqrt is flipped so callers get a magnitude.
		if (len < 0) {
			len = -len;
		}
		return len;
	}

	public final void normalize() {
		int len = length();
		// A zero vector is left unchanged rather than divided by zero.
		if (len == 0) {
			return;
		}
		x = FixedMath.divide(x, len);
		y = FixedMath.divide(y, len);
	}
}
