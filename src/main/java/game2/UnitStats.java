package game2;

/**
 * A kept kill (trophy).
 */
public final class UnitStats {
    /** Id of the kept kill. */
    public int id;

    /** Prize 0..2, -1 none. */
    public int prize;

    /** Model to use. */
    public int typeIndex;

    /** Weight. */
    public int weight;

    /** Place (stage) 0..49. */
    public int stage;

    /** Weapon 0..1. */
    public int weapon;

    /** Unit type. */
    public int group;

    /** Hit count. */
    public int hitCount;

    /** Rank. */
    public int rank;

    /** First hit part. */
    public int firstHit;

    /** The kill's snapshot. */
    public TileGroup snapshot = null;

    /**
     * Compare weight.
     */
    public final int compareWeight(UnitStats other)
    {
        int ownRatio;
        int otherRatio;

        // Weight is scaled to thousandths of 9 times the type's size bound. For example, weight 45
        // with bound 10 gives 45 * 1000 / 90 = 500. Integer division can make close weights equal,
        // and a bound of 0 throws ArithmeticException.
        ownRatio = this.weight * 1000 / (9 * ProgressManager.sizeRanges[this.typeIndex][1]);
        otherRatio = other.weight * 1000 / (9 * ProgressManager.sizeRanges[other.typeIndex][1]);

        if(ownRatio > otherRatio) return 1;
        else if(ownRatio < otherRatio) return -1;
        return 0;
    }
}
