package game2;

/**
 * Stats for unit.
 */
public final class UnitStats {
    /** Id of the kept kill. */
    public int id;

    /** Prize 0..2, -1 none. */
    public int score;

    /** Model to use. */
    public int typeIndex;

    /** Weight. */
    public int weight;

    /** Place 0..49. */
    public int x;

    /** Weapon 0..1. */
    public int y;

    /** Unit type. */
    public int group;

    /** Hit count. */
    public int color;

    /** Rank. */
    public int rank;

    /** First hit part. */
    public int flags;

    /** Owning group. */
    public TileGroup owner = null;

    /**
     * Compare weight.
     */
    public final int compareWeight(UnitStats other)
    {
        int ownRatio;
        int otherRatio;

        ownRatio = this.weight * 1000 / (9 * ProgressManager.sizeRanges[this.typeIndex][1]);
        otherRatio = other.weight * 1000 / (9 * ProgressManager.sizeRanges[other.typeIndex][1]);

        if(ownRatio > otherRatio) return 1;
        else if(ownRatio < otherRatio) return -1;
        return 0;
    }
}
