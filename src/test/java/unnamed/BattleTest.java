package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * End-to-end battles run on the Phone harness, waiting on game states between inputs.
 */
public class BattleTest {

    private GameScreen2 game;
    private FightScreen fight;

    @After
    public void end() {
        // Stopped after each test, so every test starts from a new game.
        Phone.stop();
    }

    // a new game, then stage 2, the first area where wanderers roam
    private void toWildArea() {
        game = Phone.newGame();
        final Scene stage1 = game.scene;
        stage1.goToSpawn(2, 1);
        // Waits for a new scene object, since stage 1's scene lives until the switch.
        Phone.waitFor("stage 2", () -> game.currentState == 0 && game.scene != null && game.scene != stage1);
    }

    // a wanderer's touch: the map flashes into the battle (state 3)
    private void meetWanderer() {
        // Sets the encounter flag directly instead of walking into a wanderer.
        game.scene.transition = true;
        Phone.waitFor("the battle", () -> game.currentState == 3 && game.fight != null);
        fight = game.fight;
    }

    // the command bar of the hero's turn, or the end of the battle
    private void waitForTurn() {
        // stageStep 6 or more means the battle is over.
        Phone.waitFor("the hero's turn", () -> game.currentState != 3 || fight.stageStep >= 6
                || fight.stageStep == 1 && fight.headImage != null && fight.slideOffset == 0);
    }

    // command bar entry: 0 shop, 1 skills, 2 attack, 3 items; then fire on the list and the target it opens
    private void command(int entry) {
        waitForTurn();
        while (fight.menuIndex != entry) {
            Phone.press(DeviceConfig.keyRight);
        }
        Phone.press(DeviceConfig.keyFire);
        // Attack opens no list, so it takes two fires; the other entries take three.
        if (entry != 2) {
            Phone.press(DeviceConfig.keyFire);
        }
        Phone.press(DeviceConfig.keyFire);
    }

    private void attackUntilWon() {
        while (fight.stageStep != 6) {
            command(2);
            waitForTurn();
        }
    }

    @Test
    public void victoryOverAWandererAddsExpSoulAndSilverAndGoesBackToTheMap() {
        toWildArea();
        game.fullVersion = true;
        // The hero wins in few turns and loses little HP.
        UnitStats.attackBonus[0] = 1000;
        UnitStats.defenseBonus[0] = 1000;
        meetWanderer();
        int exp = 0;
        for (int i = 0; i < fight.enemies.length; i++) {
            exp += fight.enemies[i].rewardLevel;
        }
        attackUntilWon();
        assertEquals(exp, fight.rewardLevel);
        Phone.press(DeviceConfig.keyFire);
        Phone.waitFor("the map", () -> game.currentState == 0 && game.scene != null);
        assertEquals(2, game.scene.spawnX);
        assertEquals(0, game.party.firstType);
        assertTrue(UnitStats.exp[0] > 0 || UnitStats.levels[0] > 1);
        assertTrue(fight.rewardGold > 0 && fight.rewardExp > 0);
        assertEquals(fight.rewardGold, UnitStats.money[0]);
        // The battle's rewardExp is expected in UnitStats.currentUnit.
        assertEquals(fight.rewardExp, UnitStats.currentUnit);
    }

    @Test
    public void hitsFollowAttackAndDefenceAnItemHealsAndASkillCostsMp() {
        toWildArea();
        DeckStore.addEntry(0, 0);
        SkillManager.addStack("0");
        UnitStats.maxHp[0] = 1000;
        // Luck and crit chance become 5 + (−5) = 0, so every hit is plain attack minus defence.
        UnitStats.luckBonus[0] = -5;
        UnitStats.critBonus[0] = -5;
        int hp = UnitStats.hp[0];
        meetWanderer();
        // plain attacks, and an enemy defence to subtract; the enemies act first, each once
        for (int i = 0; i < fight.enemies.length; i++) {
            fight.enemies[i].skillIds = null;
            fight.enemies[i].defense = 10;
            // At level 1 the hero's defence is 50+10 = 60.
            hp -= fight.enemies[i].attack - UnitStats.getDefense(0);
        }
        waitForTurn();
        assertEquals(hp, UnitStats.hp[0]);

        final Monster target = fight.enemies[0];
        while (target.hp == target.maxHp) {
            command(2);
            waitForTurn();
        }
        // At level 1 the hero's attack is 120+30 = 150, so each hit takes 140.
        assertEquals(target.maxHp - (UnitStats.getAttack(0) - 10), target.hp);

        final int hurt = UnitStats.hp[0];
        command(3);
        Phone.waitFor("the potion used", () -> SkillManager.typeOneStacks[0].size() == 0);
        // The potion heals exactly 500.
        assertEquals(hurt + 500, UnitStats.hp[0]);

        final int mp = UnitStats.mp[0];
        command(1);
        Phone.waitFor("the skill cast", () -> UnitStats.mp[0] != mp);
        assertEquals(mp - DeckStore.getHpAt(0, 0, 0), UnitStats.mp[0]);
    }

    @Test
    public void enemiesUnderFiftyHpCanBeTargeted() {
        toWildArea();
        meetWanderer();
        for (int i = 0; i < fight.enemies.length; i++) {
            fight.enemies[i].maxHp = 40; // their HP bars are drawn while a target is chosen
            fight.enemies[i].hp = 40;
        }
        attackUntilWon();
    }

    @Test
    public void aZeroInASkillsTextKeepsItsNumbersInOrder() {
        // The 0 between slashes must stay its own number.
        DataTables.load(new String[][] {{"2", "test", "/3/0/50/", "20", "10", "1"}});
        assertEquals(3, DataTables.itemValues[0][0]);
        assertEquals(0, DataTables.itemValues[0][1]);
        assertEquals(50, DataTables.itemValues[0][2]);
    }

    @Test
    public void eachSkillEffectRowPlaysItsOwnEffect() {
        new SkillDataLoader().loadTables();
        for (int i = 0; i < DataTables.rawInts.length; i++) {
            // Row i must name effect i.
            assertEquals("/xg/" + i + ".sprite", i, DataTables.rawInts[i][0]);
        }
    }

    @Test
    public void defeatOffersTheReviveThenGoesBackToTheTitle() {
        toWildArea();
        // With 1 HP the first enemy turn loses the battle.
        UnitStats.hp[0] = 1;
        meetWanderer();
        Phone.waitFor("the revive offer", () -> game.currentState == 12);
        assertEquals(8, fight.stageStep);
        Phone.press(DeviceConfig.keySoftRight);
        Phone.waitFor("the title", () -> Phone.screen() instanceof AboutScreen);
        assertEquals(0, UnitStats.hp[0]);
    }

    @Test
    public void trialCapHoldsTheExpWhileUnpaidAndOffersTheFullStory() {
        toWildArea();
        UnitStats.attackBonus[0] = 1000;
        UnitStats.defenseBonus[0] = 1000;
        meetWanderer();
        // Without the full version there is no reward level, and the unit stays at level 1 with 0
        // EXP.
        assertEquals(0, fight.rewardLevel);
        attackUntilWon();
        Phone.press(DeviceConfig.keyFire);
        Phone.waitFor("the full-story offer", () -> game.currentState == 12);
        assertEquals(0, UnitStats.exp[0]);
        assertEquals(1, UnitStats.levels[0]);
        assertEquals(fight.rewardGold, UnitStats.money[0]);
        Phone.press(DeviceConfig.keySoftRight);
        Phone.waitFor("the map", () -> game.currentState == 0 && game.scene != null);
    }
}
