/*
 * Reads per-id numeric attributes from DataTables.rawStrings, where each row is an id and columns
 * are parsed with Integer.parseInt on demand. Every value method branches on the type in column 0.
 * Type 1 supplies every attribute; types 2 and 4 supply power, and type 2 also an effect id. Other
 * types give -1 for power and 0 elsewhere. The static rolls compare DrawUtil.randomRange(1, 100)
 * against a percentage, and pickRandomUnit chooses a living ally of the FightScene passed to the
 * constructor.
 */
package unnamed;

import java.util.Vector;

public final class ItemData {
    /**
     * Column positions in each row; the formulas below use them by number regardless of their
     * names.
     */
    private static final int TYPE_COL = 0;
    private static final int NAME_COL = 1;
    private static final int BASE_COL = 2;
    private static final int COST_COL = 3;
    private static final int OFF_X1_COL = 4;
    private static final int OFF_Y1_COL = 5;
    private static final int OFF_X2_COL = 6;
    private static final int OFF_Y2_COL = 7;
    private static final int DAMAGE_COL = 8;
    private static final int SPEED_COL = 9;
    private static final int RANGE_COL = 10;
    private static final int DELAY_COL = 11;

    private static final int TYPE_DAMAGE = 1;
    private static final int TYPE_PROJECTILE = 2;
    private static final int TYPE_MISC = 4;

    public FightScene battle;

    public ItemData(FightScene battle) {
        this.battle = battle;
    }

    public static int getType(int id) {
        return Integer.parseInt(DataTables.rawStrings[id][TYPE_COL]);
    }

    public static String getName(int id) {
        return DataTables.rawStrings[id][NAME_COL];
    }

    private static int getBase(int id) {
        return Integer.parseInt(DataTables.rawStrings[id][BASE_COL]);
    }

    public static int getCost(int id) {
        return Integer.parseInt(DataTables.rawStrings[id][COST_COL]);
    }

    /**
     * Type 1 gives column 2 times column 6 plus column 4; types 2 and 4 use column 5 in place of
     * 6. For example, 3 times 5 plus 10 gives 25. Unknown types give -1.
     */
    public final int getPower(int id) {
        switch (getType(id)) {
            case TYPE_DAMAGE:
                return getBase(id) * Integer.parseInt(DataTables.rawStrings[id][OFF_X2_COL])
                        + Integer.parseInt(DataTables.rawStrings[id][OFF_X1_COL]);
            case TYPE_PROJECTILE:
                return getBase(id) * Integer.parseInt(DataTables.rawStrings[id][OFF_Y1_COL])
                        + Integer.parseInt(DataTables.rawStrings[id][OFF_X1_COL]);
            case TYPE_MISC:
                return getBase(id) * Integer.parseInt(DataTables.rawStrings[id][OFF_Y1_COL])
                        + Integer.parseInt(DataTables.rawStrings[id][OFF_X1_COL]);
            default:
                return -1;
        }
    }

    /**
     * Type 1 only: column 2 times column 7 plus column 5, so 2 times 4 plus 60 gives 68; other
     * types give 0.
     */
    public final int getHitChance(int id) {
        int result = 0;
        switch (getType(id)) {
            case TYPE_DAMAGE:
                result = getBase(id) * Integer.parseInt(DataTables.rawStrings[id][OFF_Y2_COL])
                        + Integer.parseInt(DataTables.rawStrings[id][OFF_Y1_COL]);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Type 1 reads column 8 here, column 10 in getDrawOffset and column 9 in getQueueCount; other
     * types give 0.
     */
    public final int getCommand(int id) {
        int result = 0;
        switch (getType(id)) {
            case TYPE_DAMAGE:
                result = Integer.parseInt(DataTables.rawStrings[id][DAMAGE_COL]);
                break;
            default:
                break;
        }
        return result;
    }

    public final int getDrawOffset(int id) {
        int result = 0;
        switch (getType(id)) {
            case TYPE_DAMAGE:
                result = Integer.parseInt(DataTables.rawStrings[id][RANGE_COL]);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Type 1 reads column 11 and type 2 column 6; type 4 and other types give 0.
     */
    public final int getEffectId(int id) {
        int result = 0;
        switch (getType(id)) {
            case TYPE_DAMAGE:
                result = Integer.parseInt(DataTables.rawStrings[id][DELAY_COL]);
                break;
            case TYPE_PROJECTILE:
                result = Integer.parseInt(DataTables.rawStrings[id][OFF_X2_COL]);
                break;
            default:
                break;
        }
        return result;
    }

    public final int getQueueCount(int id) {
        int result = 0;
        switch (getType(id)) {
            case TYPE_DAMAGE:
                result = Integer.parseInt(DataTables.rawStrings[id][SPEED_COL]);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * True when the roll is at most chance, the same test as rollHit, so a larger chance makes
     * true more likely.
     */
    public static boolean isResisted(int chance) {
        boolean hit = false;
        if (DrawUtil.randomRange(1, 100) <= chance) hit = true;
        return hit;
    }

    // inverse roll: true when the roll lands above the chance
    public static boolean rollMiss(int chance) {
        // With chance 30, a roll of 30 or lower gives false and a higher roll gives true.
        boolean hit = true;
        if (DrawUtil.randomRange(1, 100) <= chance) hit = false;
        return hit;
    }

    public static boolean rollHit(int chance) {
        boolean hit = false;
        if (DrawUtil.randomRange(1, 100) <= chance) hit = true;
        return hit;
    }

    /**
     * Collects the indices of allies whose dead flag is false as strings, then parses back the one
     * at a random position. At least one ally must be alive, since elementAt on an empty Vector
     * throws.
     */
    public final int pickRandomUnit() {
        Vector free = new Vector();
        for (int index = 0; index < battle.allies.length; ++index)
            if (!battle.allies[index].dead) free.addElement(new StringBuffer(String.valueOf(index)).toString());
        return Integer.parseInt(free.elementAt(DrawUtil.randomRange(0, free.size())).toString());
    }
}
