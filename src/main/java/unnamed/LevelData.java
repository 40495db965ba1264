package unnamed;

/**
 * The tables of the eight levels, indexed by level 0 to 7 unless said. Slot i of a level holds
 * enemy type firstTypes + i; slot 0 is always a walking type, and a level has at most one archer
 * type (2 or 4), whose stock arrives in bursts.
 */
public final class LevelData {

    /**
     * Each table here has eight entries, one per level.
     */
    public static final byte[] slotCount = { 1, 2, 3, 2, 4, 3, 5, 5 };
    /**
     * Level 4 has four slots, so its enemy types are 3, 4, 5 and 6.
     */
    public static final byte[] firstTypes = { 0, 1, 0, 3, 3, 5, 3, 3 };

    /**
     * Enemies of each slot, [slot][level].
     */
    public static final byte[][] slotCountTable = {
        { 10, 8, 6, 10, 6, 6, 6, 6 },
        { 0, 4, 6, 4, 4, 2, 2, 4 },
        { 0, 0, 4, 0, 6, 8, 6, 6 },
        { 0, 0, 0, 0, 1, 0, 2, 2 },
        { 0, 0, 0, 0, 0, 0, 8, 8 }
    };

    /**
     * Enemy type of each slot, [slot][level]: firstTypes + slot, 0 past the level's slots.
     */
    public static final byte[][] slotTypeTable = {
        { 0, 1, 0, 3, 3, 5, 3, 3 },
        { 0, 2, 1, 4, 4, 6, 4, 4 },
        { 0, 0, 2, 0, 5, 7, 5, 5 },
        { 0, 0, 0, 0, 6, 0, 6, 6 },
        { 0, 0, 0, 0, 0, 0, 7, 7 }
    };

    /**
     * Enemies placed at once in the first batch of a level.
     */
    public static final byte[] baseCounts = { 2, 2, 3, 3, 3, 3, 4, 4 };
    /**
     * 0 exactly where burstLimits is -1, the levels with no archers.
     */
    public static final byte[] burstSizes = { 0, 2, 2, 2, 2, 0, 2, 2 };
    /**
     * -1 where the level has no archers, so no bursts are fired.
     */
    public static final byte[] burstLimits = { -1, 0, 0, 0, 0, -1, 0, 0 };
    /**
     * Milliseconds between arrivals, shrinking from 4000 to 2500 as levels go on.
     */
    public static final int[] spawnIntervals = { 4000, 4000, 3500, 3500, 3000, 3000, 2500, 2500 };
    /**
     * Lanes per level, 15 px each: 14 lanes make 210 px, wider than the 176-px screen, so the
     * field scrolls.
     */
    public static final byte[] cellCounts = { 14, 16, 18, 18, 20, 20, 22, 24 };
    public static final byte[] obstacleCounts = { 1, 2, 2, 2, 3, 3, 3, 3 };
    public static final byte[] decorationCounts = { 4, 5, 6, 6, 7, 7, 8, 8 };
    public static final String[] imageNames = {
        "obstaculo_rocas.png", "obstaculo_rocas.png", "obstaculo_rocas.png", "obstaculo_muro.png",
        "obstaculo_muro.png", "obstaculo_muro.png", "obstaculo_templo.png", "obstaculo_templo.png"
    };

    /**
     * Position of each obstacle from level 2 on, indexed by obstacle number; below the band where
     * the first archers stand, as they come in before the obstacles.
     */
    public static final int[] xPositions = { 45, 135, 210 };
    /**
     * Three positions cover the most obstacles any level has, three.
     */
    public static final int[] yPositions = { 100, 120, 70 };
}
