/*
 * Keeps six equipment slots per unit, each holding an item id or -1 for empty, and adds or
 * subtracts an item's stat bonuses as it is equipped or unequipped. Equipping removes the item
 * from the type-two stacks by its id as text. Unequipping hands the id back through addStack, so
 * slots and stacks change together. Bonus kinds come from ItemTable2.names and amounts from
 * ItemTable2.parsedNumbers, read at the same indices in both switches so each change can be
 * undone. reset must run first because slotItems starts null.
 */
package unnamed;

public final class ItemSlots {
    /* Item slots */
    public static int[][] slotItems;

    /**
     * Earlier slot contents are dropped directly, without unequip, so UnitStats is not changed
     * here.
     */
    public static void reset() {
        if (slotItems != null) {
            for (int i = 0; i < slotItems.length; i++) {
                slotItems[i] = null;
            }
            slotItems = null;
        }
        // One row per DeviceConfig.tableLabels entry, each with six slots set to -1, meaning
        // empty.
        slotItems = new int[DeviceConfig.tableLabels.length][6];
        for (int i = 0; i < slotItems.length; i++) {
            slotItems[i][0] = -1;
            slotItems[i][1] = -1;
            slotItems[i][2] = -1;
            slotItems[i][3] = -1;
            slotItems[i][4] = -1;
            slotItems[i][5] = -1;
        }
    }

    /**
     * u is the unit index, i the slot index and j the item id. Returns true only when the unit's
     * level meets the requirement in parsedNumbers[j][0].
     */
    public static boolean equip(int u, int i, int j) {
        boolean equipped = false;
        int found = j;
        // A unit at level 3 cannot equip an item whose requirement is 5; then nothing changes and
        // false is returned.
        if (UnitStats.getLevel(u) >= ItemTable2.parsedNumbers[found][0]) {

            if (ItemSlots.slotItems[u][i] == -1) {
                // empty slot
                ItemSlots.slotItems[u][i] = j;
                // The id is passed as its decimal string, the same form unequip uses when it
                // returns an item to the stacks.
                SkillManager.removeFromStacks(SkillManager.typeTwoStacks,
                        new StringBuffer(String.valueOf(j)).toString(), false);
            }
            else {
                // unequip first; non empty slot
                unequip(u, i);
                ItemSlots.slotItems[u][i] = j;
                SkillManager.removeFromStacks(SkillManager.typeTwoStacks,
                        new StringBuffer(String.valueOf(j)).toString(), false);
            }

            equipped = true;
            // add bonuses
            int ammount = ItemTable2.names[found].length - 5;

            for (int k = 0; k < ammount; k++) {
                // Kinds 0 and 1 go through raiseMaxHp and raiseMaxMp, kinds 2 to 13 add straight
                // into the matching UnitStats array, and any other kind is ignored.
                switch (Integer.parseInt(ItemTable2.names[found][k + 5])) {
                case 0: {
                    UnitStats.raiseMaxHp(u, ItemTable2.parsedNumbers[found][k + 1]);
                    break;
                }
                case 1:
                    UnitStats.raiseMaxMp(u, ItemTable2.parsedNumbers[found][k + 1]);
                    break;
                case 2: {
                    UnitStats.attackBonus[u] += ItemTable2.parsedNumbers[found][k + 1];
                    break;
                }
                case 3:
                    UnitStats.defenseBonus[u] += ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 4: {
                    UnitStats.bonus4[u] += ItemTable2.parsedNumbers[found][k + 1];
                    break;
                }
                case 5:
                    UnitStats.luckBonus[u] += ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 6:
                    UnitStats.critBonus[u] += ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 7: {
                    UnitStats.bonus7[u] += ItemTable2.parsedNumbers[found][k + 1];
                    break;
                }
                case 8:
                    UnitStats.bonus8[u] += ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 9:
                    UnitStats.bonus9[u] += ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 10:
                    UnitStats.speed[u] += ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 11:
                    UnitStats.bonus11[u] += ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 12:
                    UnitStats.bonus12[u] += ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 13:
                    UnitStats.bonus13[u] += ItemTable2.parsedNumbers[found][k + 1];
                    break;
                }
            }

        }
        return equipped;
    }

    /**
     * Returns false after removing an item and true when the slot was already empty.
     */
    public static boolean unequip(int u, int i) {
        boolean un = false;
        if (ItemSlots.slotItems[u][i] != -1) {
            int found = ItemSlots.slotItems[u][i];

            // remove bonuses
            int ammount = ItemTable2.names[found].length - 5;

            for (int k = 0; k < ammount; k++) {
                // Mirrors equip's switch with subtraction, so each amount equip added is taken
                // back in full.
                switch (Integer.parseInt(ItemTable2.names[found][k + 5])) {
                case 0: {
                    UnitStats.lowerMaxHp(u, ItemTable2.parsedNumbers[found][k + 1]);
                    break;
                }
                case 1:
                    UnitStats.lowerMaxMp(u, ItemTable2.parsedNumbers[found][k + 1]);
                    break;
                case 2:
                    UnitStats.attackBonus[u] -= ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 3:
                    UnitStats.defenseBonus[u] -= ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 4: {
                    UnitStats.bonus4[u] -= ItemTable2.parsedNumbers[found][k + 1];
                    break;
                }
                case 5:
                    UnitStats.luckBonus[u] -= ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 6:
                    UnitStats.critBonus[u] -= ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 7: {
                    UnitStats.bonus7[u] -= ItemTable2.parsedNumbers[found][k + 1];
                    break;
                }
                case 8:
                    UnitStats.bonus8[u] -= ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 9:
                    UnitStats.bonus9[u] -= ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 10:
                    UnitStats.speed[u] -= ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 11:
                    UnitStats.bonus11[u] -= ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 12:
                    UnitStats.bonus12[u] -= ItemTable2.parsedNumbers[found][k + 1];
                    break;
                case 13:
                    UnitStats.bonus13[u] -= ItemTable2.parsedNumbers[found][k + 1];
                    break;
                }
            }

            // Both lowering calls run with an amount of zero even when the item had no HP or MP
            // bonus.
            UnitStats.lowerMaxHp(u, 0);
            UnitStats.lowerMaxMp(u, 0);

            // return the item to the stack
            SkillManager.addStack(new StringBuffer(String.valueOf(ItemSlots.slotItems[u][i])).toString());
            ItemSlots.slotItems[u][i] = -1;
        }
        else {
            un = true;
        }

        return un;
    }

}
