/*
 * Monster subclass that sets up an enemy from its numeric type by calling loadSprite with a
 * resource key, a name, a number and an int array, and scales its base stats by its level. init
 * takes one of two paths. In a story battle, spawnByStage matches a fixed set of types, some of
 * them also keyed on CurrentState.current. Otherwise every tier method runs in turn, and the one
 * whose switch covers the type loads the sprite. setBounds turns base figures into level-scaled
 * stats with optional reward overrides, and initStats hands the monster to
 * BattleAction.applyLevelStats.
 */
package unnamed;

public final class EnemySpawner extends Monster {

    public EnemySpawner(FightScene game, int type, int x, int y) {
        super(game, type, x, y);
    }

    /**
     * Attack and hp each grow per level by a fifth of their base, using integer division: attack
     * 12 at level 3 becomes 12 + 3 * (12 / 5) = 18, and a base under 5 does not grow at all.
     * Defense gains a flat 2 per level. Evade and double-damage chances are stored unscaled.
     * Passing -1 for any of the three reward arguments keeps the value the monster already has.
     */
    public final void setBounds(int attack, int hp, int defense, int evadeChance, int doubleDamageChance, int rewardLevel, int rewardGold,
                                int rewardExp) {
        this.attack = (attack + level * (attack / 5));
        this.hp = (hp + level * (hp / 5));
        this.defense = (defense + level * 2);
        this.evadeChance = evadeChance;
        this.doubleDamageChance = doubleDamageChance;
        if (rewardLevel != -1) {
            this.rewardLevel = rewardLevel;
        }
        if (rewardGold != -1) {
            this.rewardGold = rewardGold;
        }
        if (rewardExp != -1) {
            this.rewardExp = rewardExp;
        }
    }


    /**
     * Delegates level-based stat setup to a new BattleAction built around this monster; the action
     * object is not kept afterwards.
     */
    public final void initStats() {
        (new BattleAction(this)).applyLevelStats();
    }


    /**
     * Story battles use only the stage table and return early, so the tier methods never run for
     * them.
     */
    public final void init() {
        if (game.storyBattle) {
            spawnByStage();
            return;
        }

        // The tier switches cover disjoint types (21–23, 24–27, 28–30, 31–33, 34–36, 40–41 and 43,
        // 37–39), so at most one of these calls loads a sprite and their order does not matter. A
        // type covered by none of them, such as 42, loads nothing.
        spawnTier21();
        spawnTier24();
        spawnTier28();
        spawnTier31();
        spawnTier34();
        spawnTier40();
        spawnTier37();
    }

    private void spawnTier21() {
        switch (type) {
            case 21:
                loadSprite("2", "强盗", 3, null, true);
                break;
            case 22:
                loadSprite("1", "刀匪", 1, new int[]{1}, true);
                break;
            case 23:
                // new int[1] is a one-element array holding 0, the same as new int[]{0}.
                loadSprite("5", "猛虎", 2, new int[1], true);
                break;
        }
    }

    private void spawnTier24() {
        switch (type) {
            case 24:
                loadSprite("1", "江湖混混", 4, new int[]{1}, true);
                break;
            case 25:
                loadSprite("8", "雇佣刀客", 5, new int[]{3, 1}, true);
                break;
            case 26:
                loadSprite("16", "浪迹剑客", 6, new int[]{3, 2}, true);
                break;
            case 27:
                loadSprite("14", "凶残府卫", 7, new int[]{4}, true);
                break;
        }
    }

    private void spawnTier28() {
        switch (type) {
            case 28:
                loadSprite("16", "客卿剑士", 9, new int[]{3, 2}, true);
                break;
            case 29:
                loadSprite("14", "铁燕统领", 10, new int[]{4}, true);
                break;
            case 30:
                loadSprite("5", "豢养猛虎", 8, new int[1], true);
                break;
        }
    }

    private void spawnTier31() {
        switch (type) {
            case 31:
                loadSprite("2", "铁燕密探", 12, new int[]{5}, true);
                break;
            case 32:
                loadSprite("11", "断尾恶犬", 11, new int[]{6, 0}, true);
                break;
            case 33:
                loadSprite("13", "守山枪卫", 13, new int[]{7, 8}, true);
                break;
        }
    }

    private void spawnTier34() {
        switch (type) {
            case 34:
                loadSprite("11", "嗜血狂犬", 14, new int[]{6, 0}, true);
                break;
            case 35:
                loadSprite("13", "酷刑狱吏", 15, new int[]{7, 8}, true);
                break;
            case 36:
                loadSprite("8", "牢狱守卫", 16, new int[]{9, 10}, true);
                break;
        }
    }

    private void spawnTier37() {
        switch (type) {
            case 37:
                loadSprite("2", "剑塚密卫", 17, new int[]{11}, true);
                break;
            case 38:
                loadSprite("5", "啸天虎", 18, new int[]{6}, true);
                break;
            case 39:
                loadSprite("12", "绝情刀客", 19, new int[]{10, 12}, true);
                break;
        }
    }

    private void spawnTier40() {
        switch (type) {
            case 40:
                loadSprite("14", "霸元锤匪", 21, new int[]{4, 13}, true);
                break;
            case 41:
                loadSprite("11", "食魂恶犬", 20, new int[]{6, 0}, true);
                break;
            case 43:
                loadSprite("12", "界狱霸主", 22, new int[]{10, 14}, true);
                break;
        }
    }

    /**
     * Story-mode table: every entry passes 0 as the third loadSprite argument, whereas each tier
     * entry passes its own nonzero number. Types with no case here, such as 7, leave the sprite
     * unloaded.
     */
    private void spawnByStage() {
        switch (type) {
            case 1:
                loadSprite("1", "混混", 0, new int[]{1}, true);
                break;
            case 2:
                loadSprite("2", "蒙面人头领", 0, new int[]{3}, true);
                break;
            case 3:
                loadSprite("2", "蒙面人", 0, new int[]{1}, true);
                break;
            case 4:
                // The type-4 enemy depends on CurrentState.current. The values 14, 92 and 130 give
                // arrays of one, two and three entries respectively. Any other value reaches the
                // break without loading a sprite.
                if (CurrentState.current == 14) {
                    loadSprite("4", "百里摘星", 0, new int[]{15}, true);
                    break;
                }
                if (CurrentState.current == 92) {
                    loadSprite("4", "百里摘星", 0, new int[]{15, 16}, true);
                    break;
                }
                if (CurrentState.current == 130) {
                    loadSprite("4", "百里摘星", 0, new int[]{15, 16, 17}, true);
                }
                break;
            case 5:
                loadSprite("5", "猛虎", 0, new int[1], true);
                break;
            case 6:
                loadSprite("2", "黑衣人", 0, new int[]{5, 3}, true);
                break;
            case 8:
                loadSprite("8", "捕快", 0, new int[]{9, 3}, true);
                break;
            case 9:
                loadSprite("8", "捕快", 0, new int[]{9, 3, 11}, true);
                break;
            case 10:
                loadSprite("14", "镖师", 0, new int[]{4, 14}, true);
                break;
            case 11:
                loadSprite("11", "地狱恶犬", 0, new int[]{6, 0}, true);
                break;
            case 12:
                // When CurrentState.current is 90, types 12 and 13 load with their array shortened
                // by its last element; any other value gets the full array.
                if (CurrentState.current == 90) {
                    loadSprite("12", "大虎", 0, new int[]{10}, true);
                    break;
                }
                loadSprite("12", "大虎", 0, new int[]{10, 12}, true);
                break;
            case 13:
                if (CurrentState.current == 90) {
                    loadSprite("13", "二虎", 0, new int[]{7, 8}, true);
                    break;
                }
                loadSprite("13", "二虎", 0, new int[]{7, 8, 18}, true);
                break;
            case 14:
                loadSprite("14", "守山队头领", 0, new int[]{4, 13}, true);
                break;
            case 15:
                loadSprite("1", "铁雁弟子", 0, new int[]{3}, true);
                break;
            case 16:
                loadSprite("16", "杨箫", 0, new int[]{19, 20}, true);
                break;
            case 17:
                loadSprite("8", "白柳湖弟子", 0, new int[]{10}, true);
                break;
            case 18:
                loadSprite("18", "炉鬼", 0, new int[]{21, 22}, true);
                break;
            case 19:
                loadSprite("19", "何铮", 0, new int[]{23, 24, 22}, true);
                break;
            case 20:
                loadSprite("20", "百里摘星", 0, new int[]{15, 16, 25}, true);
                break;
            case 90:
                loadSprite("2", "孤独求败", 0, new int[]{26}, true);
                break;
        }
    }
}
