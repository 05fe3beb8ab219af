package game2;

/**
 * Region.
 */
public final class Rect {
    /** Left. */
    public int x;

    /** Top. */
    public int y;

    /** Width. */
    public int width;

    /** Height. */
    public int height;

    /** Constructor. */
    public Rect() { this.set(0, 0, 0, 0); }

    /**
     * Initialize rect with values of another rect.
     */
    public final void copyFrom(Rect other)
    {
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
    }

    /**
     * Constructor.
     *
     * @param x Left.
     * @param y Top.
     * @param width Width.
     * @param height Height.
     */
    public Rect(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
    }

    /**
     * Initialize rect.
     *
     * @param x Left.
     * @param y Top.
     * @param width Width.
     * @param height Height.
     */
    public final void set(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Center-y point.
     */
    public final int centerY() { return this.y + this.height / 2; }

    /**
     * Is empty?
     * @return Rectangle has zero size.
     */
    public final boolean isEmpty() { return this.width <= 0 || this.height <= 0; }

    /**
     * Intersect with another rectangle.
     *
     * @param other Rectangle to intersect with.
     * @return Overlapping region, or an empty rectangle.
     */
    public final Rect intersect(Rect other)
    {
        Rect result = new Rect();

        if(other.x > this.x + this.width ||
                other.x + other.width < this.x ||
                other.y > this.y + this.height ||
                other.y + other.height < this.y) return result;

        if(this.x <= other.x)
        {
            result.x = other.x;
            if(other.x + other.width <= this.x + this.width) result.width = other.width;
            else result.width = this.x + this.width - other.x;
        }
        else
        {
            result.x = this.x;
            if(other.x + other.width <= this.x + this.width) result.width = other.x + other.width - this.x;
            else result.width = this.width;
        }

        if(this.y <= other.y)
        {
            result.y = other.y;
            if(other.y + other.height <= this.y + this.height) result.height = other.height;
            else result.height = this.y + this.height - other.y;
        }
        else
        {
            result.y = this.y;
            if(other.y + other.height <= this.y + this.height) result.height = other.y + other.height - this.y;
            else result.height = this.height;
        }

        return result;
    }
}
