package game2;

/**
 * Stats for unit.
 */
public final class UnitStats {
    /** Attack power. */
    public int attackPower;

    /** Armor rating. */
    public int armor;

    /** Model to use. */
    public int typeIndex;

    /** Weight. */
    public int weight;

    /** Move speed. */
    public int moveSpeed;

    /** Attack speed. */
    public int attackSpeed;

    /** Health. */
    public int health;

    /** Level. */
    public int tier;

    /** Rank. */
    public int rank;

    /** Special ability. */
    public int ability;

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
