package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test starts on stage 1 with the opening story done and the party free.
 */
public class MenuTest {

    private GameScreen2 game;

    @Before
    public void toTheMap() {
        game = Phone.toFreeMap();
    }

    @After
    public void end() {
        Phone.stop();
    }

    // the left soft key opens the menu bar over the map; fire opens the panel-th icon
    private void openPanel(int panel) {
        Phone.press(DeviceConfig.keySoftLeft);
        Phone.waitFor("the menu", () -> game.currentState == 5);
        MenuScreen menu = (MenuScreen) Phone.field(game, "menu");
        // Keys are pressed only once the menu bar has slid fully in.
        Phone.waitFor("the menu bar in place", () -> menu.slideOffset == 0);
        for (int i = 0; i < panel; i++) {
            // Each press moves one icon to the right.
            Phone.press(DeviceConfig.keyNum6);
        }
        Phone.press(DeviceConfig.keyFire);
    }

    private void press(int... keys) {
        for (int key : keys) {
            Phone.press(key);
        }
    }

    @Test
    public void statusPanelEquipsAnItemAndRaisesTheAttack() {
        // Item "16" into the bag; the two fire presses equip it, which adds 45 to the attack and
        // empties the type-two stack.
        SkillManager.addStack("16");
        int attack = UnitStats.getAttack(0);
        openPanel(0);
        press(DeviceConfig.keyFire, DeviceConfig.keyFire);
        Phone.waitFor("the sword equipped", () -> ItemSlots.slotItems[0][0] == 16);
        assertEquals(attack + 45, UnitStats.getAttack(0));
        assertEquals(0, SkillManager.typeTwoStacks[0].size());
    }

    @Test
    public void statusBarsShowTheShareOfTheMaximum() {
        // With half the maximum MP, the 63-pixel bar fills 63 / 2 = 31 pixels.
        UnitStats.mp[0] = UnitStats.getMaxMp(0) / 2;
        openPanel(0);
        MenuScreen menu = (MenuScreen) Phone.field(game, "menu");
        Phone.waitFor("the status panel", () -> menu.cityPanel != null);
        Image screen = Image.createImage(DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        menu.cityPanel.paint(screen.getGraphics(), 0, 0);
        int[] mpBar = new int[63];
        // One pixel row of the MP bar: y 159, x 57 to 119.
        screen.getRGB(mpBar, 0, 63, 57, 159, 63, 1);
        int filled = 0;
        for (int i = 0; i < mpBar.length; i++) {
            // The bar's first pixel is taken as the fill colour.
            if (mpBar[i] == mpBar[0]) {
                filled++;
            }
        }
        assertEquals("half of the 63-pixel bar", 31, filled);
    }

    @Test
    public void skillPanelTrainsASkillForSoulPower() {
        // money[0] is what the skill panel spends.
        UnitStats.money[0] = 5000;
        openPanel(1);
        press(DeviceConfig.keyFire, DeviceConfig.keyFire);
        Phone.waitFor("soul power spent", () -> UnitStats.money[0] < 5000);
    }

    @Test
    public void itemPanelUsesAPotionAndRaisesHp() {
        SkillManager.addStack("0");
        UnitStats.hp[0] = 1;
        openPanel(2);
        press(DeviceConfig.keyFire, DeviceConfig.keyFire, DeviceConfig.keyFire, DeviceConfig.keyFire);
        Phone.waitFor("HP raised", () -> UnitStats.hp[0] > 1);
        assertEquals(0, SkillManager.typeOneStacks[0].size());
    }

    @Test
    public void starPanelBuysAStarWithSoulPower() {
        UnitStats.money[0] = 5000;
        int attack = UnitStats.getAttack(0);
        openPanel(3);
        press(DeviceConfig.keyFire, DeviceConfig.keyFire);
        Phone.waitFor("the first star", () -> FlagGrids.first[0][0]);
        // 5000 - 3000: the first star costs 2000 and adds 60 to the attack.
        assertEquals(3000, UnitStats.money[0]);
        assertEquals(attack + 60, UnitStats.getAttack(0));
    }

    @Test
    public void systemPanelSavesAndLoadsBack() {
        // A marker value: saved, then overwritten with 99, and expected back after loading.
        UnitStats.currentUnit = 1234;
        openPanel(4);
        // Two keyNum8 presses go down to 保存进度; fire selects it and the left soft key confirms.
        press(DeviceConfig.keyNum8, DeviceConfig.keyNum8, DeviceConfig.keyFire, DeviceConfig.keySoftLeft);
        Phone.waitFor("a save", () -> GameSaveStore.hasGameSave());
        press(DeviceConfig.keyFire);
        UnitStats.currentUnit = 99;
        press(DeviceConfig.keyNum8, DeviceConfig.keyFire, DeviceConfig.keySoftLeft);
        Phone.waitFor("the loaded map", () -> game.currentState == 0 && game.scene != null);
        assertEquals(1234, UnitStats.currentUnit);
    }

    @Test
    public void aFailedSaveIsNotReportedAsSavedAndClosesTheStore() throws Exception {
        // A store the save cannot write: two records, then record 1 deleted.
        RecordStore store = RecordStore.openRecordStore(DeviceConfig.primaryText, true);
        store.addRecord(new byte[1], 0, 1);
        store.addRecord(new byte[1], 0, 1);
        store.deleteRecord(1); // the save rewrites record 1, which is gone
        store.closeRecordStore();
        try {
            openPanel(4);
            press(DeviceConfig.keyNum8, DeviceConfig.keyNum8, DeviceConfig.keyFire, DeviceConfig.keySoftLeft);
            BattlePanel panel = ((MenuScreen) Phone.field(game, "menu")).battlePanel;
            Phone.waitFor("the save's message", () -> panel.state == -3);
            assertFalse("保存失败, not 保存成功", (Boolean) Phone.field(panel, "saved"));
            // MicroEmulator's record store table, read by reflection to see that the store was
            // closed after the failure.
            Object stores = Phone.field(MIDletBridge.getRecordStoreManager(), "recordStores");
            assertFalse("closed", (Boolean) Phone.field(((Hashtable<?, ?>) stores).get(DeviceConfig.primaryText), "open"));
        } finally {
            // Deleted whatever the outcome, because the memory RMS lasts as long as this JVM and
            // later tests would see the store.
            RecordStore.deleteRecordStore(DeviceConfig.primaryText);
        }
    }
}
