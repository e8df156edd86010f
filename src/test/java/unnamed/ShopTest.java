package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Shop, save point and SMS service checks, all driven by key presses from the free map and read
 * back from static game state.
 */
public class ShopTest {

    private GameScreen2 game;

    @Before
    public void toTheMap() {
        game = Phone.toFreeMap();
    }

    /**
     * SmsSender.paid is static, so a paid test would otherwise leak into the next one.
     */
    @After
    public void end() {
        SmsSender.paid = false;
        Phone.stop();
    }

    private void press(int... keys) {
        for (int key : keys) {
            Phone.press(key);
        }
    }

    // 系统 -> 随身商店 -> 购买 or 出售, from the menu bar over the map
    private void openPortableShop(int choice) {
        Phone.press(DeviceConfig.keySoftLeft);
        Phone.waitFor("the menu", () -> game.currentState == 5);
        MenuScreen menu = (MenuScreen) Phone.field(game, "menu");
        // Keys are sent only once the menu bar has settled at offset 0.
        Phone.waitFor("the menu bar in place", () -> menu.slideOffset == 0);
        press(DeviceConfig.keyNum4, DeviceConfig.keyFire, DeviceConfig.keyNum8, DeviceConfig.keyFire);
        // Choice 1 steps one entry down to 出售; 0 stays on 购买.
        if (choice == 1) {
            Phone.press(DeviceConfig.keyNum8);
        }
        Phone.press(DeviceConfig.keyFire);
    }

    // 购买 -> **药品**: the shop of potions 0..9
    private void openPotionShop() {
        openPortableShop(0);
        // 药品 is six entries below the first one of the 购买 list.
        for (int i = 0; i < 6; i++) {
            Phone.press(DeviceConfig.keyNum8);
        }
        Phone.press(DeviceConfig.keyFire);
        Phone.waitFor("the shop", () -> game.currentState == game.shopScreen);
    }

    // stage 4 (新安城) from its second entry; down and right to the 药品商, talk, 购买
    private void buyFromTheDrugSeller() {
        game.scene.goToSpawn(4, 2);
        // Right after goToSpawn the old scene can still be current, so this waits for stage 4 with
        // its effect layer built before walking.
        Phone.waitFor("stage 4", () -> game.scene != null && game.scene.spawnX == 4 && game.scene.effectLayer != null);
        // Each poll holds the key again, so the party keeps walking until the condition holds or
        // waitFor gives up.
        Phone.waitFor("below the entry", () -> {
            Phone.hold(DeviceConfig.keyDown, 3);
            return game.party.firstUnit.y >= 178;
        });
        Phone.waitFor("above the seller", () -> {
            Phone.hold(DeviceConfig.keyRight, 2);
            return game.party.firstUnit.x >= 104;
        });
        // Steps down and talks until the seller's prompt is pending; the fire after it accepts 购买.
        Phone.waitFor("the seller's offer", () -> {
            Phone.hold(DeviceConfig.keyDown, 3);
            Phone.press(DeviceConfig.keyFire);
            return game.scene.promptPending;
        });
        Phone.press(DeviceConfig.keyFire);
        Phone.waitFor("the shop", () -> game.currentState == game.shopScreen);
    }

    @Test
    public void buyingFromAnNpcTakesSilverAndAddsTheItem() {
        UnitStats.currentUnit = 1000;
        buyFromTheDrugSeller();
        // The shop's first buy gives potion "1" for 50 silver, so 1000 becomes 950.
        press(DeviceConfig.keyNum6, DeviceConfig.keyFire, DeviceConfig.keyFire);
        Phone.waitFor("the potion bought", () -> SkillManager.typeOneStacks[0].size() == 1);
        assertEquals(1000 - 50, UnitStats.currentUnit);
        // The stack holds item ids as strings.
        assertEquals("1", SkillManager.typeOneStacks[0].elementAt(0));
    }

    @Test
    public void buyingWithoutEnoughSilverIsRefused() {
        // 10 silver is below a potion's price.
        UnitStats.currentUnit = 10;
        openPotionShop();
        press(DeviceConfig.keyFire, DeviceConfig.keyFire, DeviceConfig.keyFire);
        // State 12 is the SMS offer shown instead of a purchase; silver and stack stay as they
        // were.
        Phone.waitFor("the silver offer", () -> game.currentState == 12);
        assertEquals(10, UnitStats.currentUnit);
        assertEquals(0, SkillManager.typeOneStacks[0].size());
    }

    @Test
    public void sellingTakesTheItemAndAddsSilver() {
        // Selling the one item "0" from 0 silver must give exactly 12, so the wait also checks the
        // price.
        UnitStats.currentUnit = 0;
        SkillManager.addStack("0");
        openPortableShop(1);
        Phone.waitFor("the sell shop", () -> game.currentState == game.sellScreen);
        press(DeviceConfig.keyFire, DeviceConfig.keyFire, DeviceConfig.keyFire);
        Phone.waitFor("the silver", () -> UnitStats.currentUnit == 12);
        assertEquals(0, SkillManager.typeOneStacks[0].size());
    }

    // stage 3, as its exit takes the party there; then a step right, against the 酷乐手机
    private void toTheSavePoint() {
        game.scene.goToSpawn(3, 1);
        Phone.waitFor("stage 3", () -> game.scene != null && game.scene.spawnX == 3 && game.scene.menuLayer != null);
        // Steps right until menuLayer.selected[0] is set, i.e. the party stands against the save
        // point.
        Phone.waitFor("the save point", () -> {
            Phone.hold(DeviceConfig.keyRight, 3);
            return game.scene.menuLayer.selected[0];
        });
        Phone.press(DeviceConfig.keyFire);
    }

    @Test
    public void theSavePointHealsAllFreeBelowLevelTenElseForSilver() {
        // At level 1 the heal is free.
        UnitStats.hp[0] = 1;
        toTheSavePoint();
        Phone.press(DeviceConfig.keyFire);
        Phone.waitFor("HP full", () -> UnitStats.hp[0] == UnitStats.getMaxHp(0));
        // Nineteen level-ups take unit 0 to level 20.
        for (int i = 1; i < 20; i++) {
            UnitStats.levelUp(0);
        }
        UnitStats.currentUnit = 5000;
        UnitStats.hp[0] = 1;
        // The party must be free again before the save point can be used a second time.
        Phone.waitFor("the map", () -> !game.party.disabled);
        press(DeviceConfig.keyFire, DeviceConfig.keyFire, DeviceConfig.keyFire, DeviceConfig.keyFire);
        Phone.waitFor("HP full", () -> UnitStats.hp[0] == UnitStats.getMaxHp(0));
        // Integer division: 20 / 10 gives 2, so level 20 pays 2 × scaleA, as would any level up to
        // 29.
        assertEquals(5000 - 20 / 10 * DeviceConfig.scaleA, UnitStats.currentUnit);
    }

    @Test
    public void theSavePointSellsNoLevelPastTheTrialCap() {
        UnitStats.currentUnit = 1000;
        toTheSavePoint();
        press(DeviceConfig.keyNum8, DeviceConfig.keyNum8, DeviceConfig.keyFire, DeviceConfig.keyFire);
        // In the trial, buying a level ends on the full-version SMS offer, with level and silver
        // unchanged.
        Phone.waitFor("the full-version offer", () -> game.currentState == 12);
        assertEquals(1, UnitStats.getLevel(0));
        assertEquals(1000, UnitStats.currentUnit);
        Phone.press(DeviceConfig.keySoftRight);
        Phone.waitFor("the map", () -> game.currentState == 0 && !game.party.disabled);
        // Set directly instead of paying by SMS.
        game.fullVersion = true;
        press(DeviceConfig.keyFire, DeviceConfig.keyNum8, DeviceConfig.keyNum8, DeviceConfig.keyFire, DeviceConfig.keyFire);
        Phone.waitFor("the price", () -> game.scene.menuLayer.state == 11);
        Phone.press(DeviceConfig.keyFire);
        Phone.waitFor("a level bought", () -> UnitStats.getLevel(0) == 2);
        // One level costs scaleC silver.
        assertEquals(1000 - DeviceConfig.scaleC, UnitStats.currentUnit);
    }

    // 服务 -> 双倍经验 -> send
    private void sendServiceSms() {
        Phone.press(DeviceConfig.keySoftRight);
        Phone.waitFor("the service menu", () -> game.currentState == 14);
        Phone.press(DeviceConfig.keyFire);
        Phone.waitFor("the SMS screen", () -> game.currentState == 12);
        // Soft left sends; the result is whatever SmsSender.send returns, i.e. SmsSender.paid.
        Phone.press(DeviceConfig.keySoftLeft);
    }

    @Test
    public void anUnpaidServiceGrantsNothing() {
        sendServiceSms();
        // After a failed send, two soft-right presses lead back to the service menu; after a paid
        // one, one press is enough.
        press(DeviceConfig.keySoftRight, DeviceConfig.keySoftRight);
        Phone.waitFor("back to the service menu", () -> game.currentState == 14);
        assertFalse(game.doubleReward);
        assertFalse(game.unlocked);
    }

    @Test
    public void aPaidServiceGrantsIt() {
        SmsSender.paid = true;
        sendServiceSms();
        Phone.press(DeviceConfig.keySoftRight);
        Phone.waitFor("back to the service menu", () -> game.currentState == 14);
        assertTrue(game.doubleReward);
        assertTrue(game.unlocked);
    }
}
