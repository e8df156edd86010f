package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Level, experience, healing and equipment rules of UnitStats, from a fresh game each test.
 */
public class UnitStatsTest {

    @Before
    public void newGame() {
        new GameBootstrap().startGame();
        UnitStats.reset();
    }

    @Test
    public void expGainLevelsUpAndKeepsTheRest() {
        int next = UnitStats.expToNext[0];
        int maxHp = UnitStats.getMaxHp(0);
        // gainExp returns -1 for exp without a level-up, 1 for a level-up and 0 when nothing is
        // taken.
        assertEquals(-1, UnitStats.gainExp(0, next - 1, true));
        assertEquals(1, UnitStats.levels[0]);
        // next - 1 plus 11 is next + 10, so 10 exp is left over after the level-up.
        assertEquals(1, UnitStats.gainExp(0, 11, true));
        assertEquals(2, UnitStats.levels[0]);
        assertEquals(10, UnitStats.exp[0]);
        assertTrue(UnitStats.expToNext[0] > next);
        assertTrue(UnitStats.getMaxHp(0) > maxHp);
    }

    @Test
    public void trialCapBlocksExpUnlessFullVersion() {
        assertEquals(1, UnitStats.level);
        // With the last argument false, exp is refused altogether.
        assertEquals(0, UnitStats.gainExp(0, 100000, false));
        assertEquals(1, UnitStats.levels[0]);
        assertEquals(0, UnitStats.exp[0]);
        assertEquals(1, UnitStats.gainExp(0, 100000, true));
        assertTrue(UnitStats.levels[0] > 1);
    }

    @Test
    public void levelStopsAtTheMaximum() {
        assertEquals(1, UnitStats.gainExp(0, 100000000, true));
        assertEquals(UnitStats.threshold, UnitStats.levels[0]);
        // At the threshold level, further exp is refused.
        assertEquals(0, UnitStats.gainExp(0, 1000, true));
        assertEquals(UnitStats.threshold, UnitStats.levels[0]);
    }

    @Test
    public void healIsClampedToMaxHp() {
        UnitStats.hp[0] = 1;
        UnitStats.heal(0, 10);
        assertEquals(11, UnitStats.hp[0]);
        UnitStats.heal(0, 100000);
        assertEquals(UnitStats.getMaxHp(0), UnitStats.hp[0]);
        UnitStats.hp[0] = 0;
        UnitStats.healPercent(0, 50);
        // Percent of max with integer division: 50 gives maxHp / 2.
        assertEquals(UnitStats.getMaxHp(0) / 2, UnitStats.hp[0]);
        UnitStats.healPercent(0, 100);
        assertEquals(UnitStats.getMaxHp(0), UnitStats.hp[0]);
    }

    @Test
    public void mpRestoreIsClampedToMaxMp() {
        UnitStats.mp[0] = 1;
        UnitStats.restoreMp(0, 10);
        assertEquals(11, UnitStats.mp[0]);
        UnitStats.restoreMp(0, 100000);
        assertEquals(UnitStats.getMaxMp(0), UnitStats.mp[0]);
        UnitStats.mp[0] = 0;
        UnitStats.restoreMpPercent(0, 50);
        assertEquals(UnitStats.getMaxMp(0) / 2, UnitStats.mp[0]);
        UnitStats.restoreMpPercent(0, 100);
        assertEquals(UnitStats.getMaxMp(0), UnitStats.mp[0]);
    }

    @Test
    public void equipmentBonusesAreAddedAndRemoved() {
        ItemTable.loadItemTable();
        SkillManager.reset();
        ItemSlots.reset();
        SkillManager.addStack("42");
        SkillManager.addStack("16");
        // Item 42 cannot be equipped at level 1; nine level-ups later it can.
        assertFalse(ItemSlots.equip(0, 1, 42));
        for (int i = 1; i < 10; i++) {
            UnitStats.levelUp(0);
        }
        int maxHp = UnitStats.getMaxHp(0);
        int maxMp = UnitStats.getMaxMp(0);
        int attack = UnitStats.getAttack(0);
        assertTrue(ItemSlots.equip(0, 1, 42));
        assertTrue(ItemSlots.equip(0, 0, 16));
        // Equipping takes both items out of the bag; unequipping gives both back.
        assertEquals(0, SkillManager.typeTwoStacks[0].size());
        // Filled to the raised maximum, so unequipping must clamp hp and mp back to the old
        // maximum.
        UnitStats.heal(0, 100000);
        UnitStats.restoreMp(0, 100000);
        // Items 42 and 16 together add 200 HP, 100 MP and 45 attack.
        assertEquals(maxHp + 200, UnitStats.getMaxHp(0));
        assertEquals(maxMp + 100, UnitStats.getMaxMp(0));
        assertEquals(attack + 45, UnitStats.getAttack(0));
        ItemSlots.unequip(0, 1);
        ItemSlots.unequip(0, 0);
        assertEquals(maxHp, UnitStats.getMaxHp(0));
        assertEquals(maxMp, UnitStats.getMaxMp(0));
        assertEquals(attack, UnitStats.getAttack(0));
        assertEquals(maxHp, UnitStats.hp[0]);
        assertEquals(maxMp, UnitStats.mp[0]);
        assertEquals(2, SkillManager.typeTwoStacks[0].size());
    }
}
