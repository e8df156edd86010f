package unnamed;

/**
 * Per-unit stats in arrays indexed by unit. reset must run before any getter. Totals come from
 * level plus the bonus arrays.
 */
public final class UnitStats {
    public static int       level;

    public static int       threshold;

    public static int       currentUnit;

    public static int[]     levels;

    public static int[]     exp;

    public static int[]     expToNext;

    public static int[]     hp;

    public static int[]     mp;

    public static int[]     maxHp;

    public static int[]     maxMp;

    public static int[]     money;

    public static int[]     speed;

    public static int[]     attackBonus;

    public static int[]     defenseBonus;

    public static int[]     bonus4;

    public static int[]     luckBonus;

    public static int[]     critBonus;

    public static int[]     bonus7;

    public static int[]     bonus8;

    public static int[]     bonus9;

    public static int[]     bonus11;

    public static int[]     bonus12;

    public static int[]     bonus13;

    public static boolean[] excluded;

    public static boolean[] chainEnabled;

    public static boolean[] counterEnabled;

    public static boolean[] specialEnabled;

    public static boolean[] blockEnabled;

    /**
     * All bonuses start at 0. A level 1 unit therefore gets max HP 1250+150 = 1400, MP 160+40 =
     * 200 and 300 EXP to its next level. The arrays must exist before getMaxHp is used.
     */
    public static void reset() {
        int n = DeviceConfig.tableLabels.length;
        levels = new int[n];
        exp = new int[n];
        expToNext = new int[n];
        hp = new int[n];
        mp = new int[n];
        maxHp = new int[n];
        maxMp = new int[n];
        money = new int[n];
        speed = new int[n];
        attackBonus = new int[n];
        defenseBonus = new int[n];
        bonus4 = new int[n];
        luckBonus = new int[n];
        critBonus = new int[n];
        bonus7 = new int[n];
        bonus8 = new int[n];
        bonus9 = new int[n];
        bonus11 = new int[n];
        bonus12 = new int[n];
        bonus13 = new int[n];
        excluded = new boolean[n];
        chainEnabled = new boolean[n];
        counterEnabled = new boolean[n];
        specialEnabled = new boolean[n];
        blockEnabled = new boolean[n];
        currentUnit = 0;
        for (int i = 0; i < n; i++) {
            levels[i] = 1;
            expToNext[i] = nextExp(1);
            speed[i] = 10;
            hp[i] = getMaxHp(i);
            mp[i] = getMaxMp(i);
        }
    }

    /**
     * Level 1 needs 300 and level 2 needs 500.
     */
    private static int nextExp(int lv) {
        return 200 * lv + 100;
    }

    public static int getLevel(int u) {
        return levels[u];
    }

    public static int getMaxHp(int u) {
        return 1250 + 150 * levels[u] + maxHp[u];
    }

    public static int getMaxMp(int u) {
        return 160 + 40 * levels[u] + maxMp[u];
    }

    public static int getAttack(int u) {
        return 120 + 30 * levels[u] + attackBonus[u];
    }

    public static int getDefense(int u) {
        return 50 + 10 * levels[u] + defenseBonus[u];
    }

    public static int getCritChance(int u) {
        return 5 + critBonus[u];
    }

    public static int getLuck(int u) {
        return 5 + luckBonus[u];
    }

    public static int getHitChance(int u) {
        return 76;
    }

    public static int getChainChance(int u) {
        return 20;
    }

    public static int getSkillChance(int u) {
        return 20;
    }

    /**
     * The cap is threshold in the full version and level otherwise. Returns 0 at the cap with
     * nothing added, 1 after a level-up, else -1. Example: level 1 with 0 EXP gains 900. 900−300
     * gives 600 at level 2, and 600−500 gives 100 at level 3, which needs 700.
     */
    public static int gainExp(int u, int n, boolean fullVersion) {
        int cap = threshold;
        if (!fullVersion) {
            cap = level;
        }
        if (levels[u] >= cap) {
            return 0;
        }
        int result = -1;
        exp[u] += n;
        while (levels[u] < cap && exp[u] >= expToNext[u]) {
            exp[u] -= expToNext[u];
            levelUp(u);
            result = 1;
        }
        // At the cap leftover EXP is dropped.
        if (levels[u] >= cap) {
            exp[u] = 0;
        }
        return result;
    }

    public static void levelUp(int u) {
        levels[u]++;
        expToNext[u] = nextExp(levels[u]);
        speed[u]++;
    }

    public static void heal(int u, int n) {
        hp[u] += n;
        if (hp[u] > getMaxHp(u)) {
            hp[u] = getMaxHp(u);
        }
    }

    public static void healPercent(int u, int n) {
        // Integer percent rounds down: 1400 × 15 / 100 = 210.
        heal(u, getMaxHp(u) * n / 100);
    }

    public static void restoreMp(int u, int n) {
        mp[u] += n;
        if (mp[u] > getMaxMp(u)) {
            mp[u] = getMaxMp(u);
        }
    }

    public static void restoreMpPercent(int u, int n) {
        restoreMp(u, getMaxMp(u) * n / 100);
    }

    public static void raiseMaxHp(int u, int n) {
        maxHp[u] += n;
    }

    /**
     * Lowering clamps current HP to the new max; raising never lifts current HP.
     */
    public static void lowerMaxHp(int u, int n) {
        maxHp[u] -= n;
        if (hp[u] > getMaxHp(u)) {
            hp[u] = getMaxHp(u);
        }
    }

    public static void raiseMaxMp(int u, int n) {
        maxMp[u] += n;
    }

    public static void lowerMaxMp(int u, int n) {
        maxMp[u] -= n;
        if (mp[u] > getMaxMp(u)) {
            mp[u] = getMaxMp(u);
        }
    }
}
