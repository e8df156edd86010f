package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Each test plays from the front menu through the MIDlet's own screens.
 */
public class NewGameTest {

    @After
    public void end() {
        Phone.stop();
    }

    @Test
    public void newGameReachesStageOneWithItsOpeningStory() {
        GameScreen2 game = Phone.newGame();
        // spawnX is the stage number; stage 1 is 秣马林.
        assertEquals("秣马林", 1, game.scene.spawnX);
        assertEquals("the first story scene", 1, CurrentState.current);
        assertNotNull("its cutscene runs", game.scene.dialog.script);
        assertEquals(1, game.party.countUnits());
    }

    @Test
    public void gameSavedOnAMapIsContinuedThereWithTheSamePartySilverAndStory() {
        GameScreen2 game = Phone.newGame();
        // The story must end before the party can walk.
        endStory(game);
        game.party.setUnit(2, 1);
        UnitStats.currentUnit = 1234;
        SkillManager.typeOneStacks[0].addElement("3"); // a bag item
        SkillManager.typeOneStacks[1].addElement("2");
        ItemSlots.slotItems[0][0] = 5; // worn
        DeckStore.addEntry(0, 7); // a skill
        game.pickedUp[4] = true; // an opened box
        game.doubleReward = true; // a purchase, kept in dssms
        // The settings record is written apart from the game save, and the continued game must
        // read it back.
        new GameSaveStore(game).saveSettings();
        // Walks away from the entry, so the saved position and camera differ from the spawn's.
        Phone.hold(DeviceConfig.keyDown, 40);
        Phone.hold(DeviceConfig.keyRight, 8);
        int x = game.party.firstUnit.x;
        int y = game.party.firstUnit.y;
        int camera = game.scene.map.offsetY;
        int story = CurrentState.current;
        save(game);
        backToTitle(game);
        // Reset, so that the story state asserted later can only come from the save.
        CurrentState.current = 0;

        game = continueSavedGame();
        assertEquals(0, game.currentState);
        assertEquals(1, game.scene.spawnX);
        assertEquals(2, game.party.countUnits());
        assertEquals(1, game.party.secondType);
        assertEquals(x, game.party.firstUnit.x);
        assertEquals(y, game.party.firstUnit.y);
        assertEquals(camera, game.scene.map.offsetY);
        assertEquals(1234, UnitStats.currentUnit);
        assertEquals(story, CurrentState.current);
        assertEquals("3", SkillManager.typeOneStacks[0].elementAt(0));
        assertEquals("2", SkillManager.typeOneStacks[1].elementAt(0));
        assertEquals(5, ItemSlots.slotItems[0][0]);
        assertEquals("7", DeckStore.slots[0][0].elementAt(0));
        assertTrue(game.pickedUp[4]);
        assertTrue(game.doubleReward);
        // Continuing on a map starts no story scene.
        assertNull("no story replayed", game.scene.dialog);
    }

    @Test
    public void worldMapIsSavedAndContinuedThereAndTakesThePartyToTheChosenPlace() {
        GameScreen2 game = Phone.newGame();
        endStory(game);
        // Exits stage 1 directly to the world map, where game.scene is null.
        game.scene.goToScene(6); // 饮马溪's exit
        Phone.waitFor("the world map", () -> game.currentState == 1);
        assertNull(game.scene);
        assertEquals(6, game.screen.id);
        // Moves the world map's choice from 6 to 5; the save must keep 5.
        Phone.press(DeviceConfig.keyUp); // 新安城
        save(game);
        backToTitle(game);

        GameScreen2 loaded = continueSavedGame();
        assertEquals("on the world map", 1, loaded.currentState);
        assertEquals(5, loaded.screen.id);
        Phone.press(DeviceConfig.keyFire);
        Phone.waitFor("新安城", () -> loaded.currentState == 0 && loaded.scene != null);
        // 新安城 is stage 4, reached here at its entry 4.
        assertEquals(4, loaded.scene.spawnX);
        assertEquals(4, loaded.scene.spawnY);
        assertEquals(1, loaded.party.countUnits());
    }

    // the opening cutscene, line by line
    private static void endStory(GameScreen2 game) {
        // Presses fire once per poll until the dialog is gone, within waitFor's 30 seconds.
        Phone.waitFor("the end of the opening story", () -> {
            Phone.press(DeviceConfig.keyFire);
            return game.scene.dialog == null;
        });
    }

    // 菜单 -> 系统 -> 保存进度 -> 确认
    private static void save(GameScreen2 game) {
        Phone.press(DeviceConfig.keySoftLeft);
        Phone.waitFor("the in-game menu", () -> game.currentState == 5);
        MenuScreen menu = (MenuScreen) Phone.field(game, "menu");
        Phone.waitFor("the menu bar in place", () -> menu.slideOffset == 0);
        // From the first icon, four presses to the fifth, 系统 (index 4).
        for (int i = 0; i < 4; i++) {
            Phone.press(DeviceConfig.keyRight);
        }
        Phone.waitFor("系统", () -> menu.selectedIndex == 4);
        Phone.press(DeviceConfig.keyFire);
        Phone.waitFor("the system panel", () -> menu.battlePanel != null);
        BattlePanel panel = menu.battlePanel;
        // Two presses down reach index 2, 保存进度.
        Phone.press(DeviceConfig.keyDown);
        Phone.press(DeviceConfig.keyDown);
        Phone.waitFor("保存进度", () -> panel.mainMenu.getSelectedIndex() == 2);
        Phone.press(DeviceConfig.keyFire);
        Phone.waitFor("the confirm", () -> panel.state == 3);
        Phone.press(DeviceConfig.keySoftLeft);
        // Either state shows the save is over; it may already have closed by itself.
        Phone.waitFor("the record written", () -> panel.state == -3 || panel.state == 0);
        assertTrue("saved", GameSaveStore.hasGameSave());
        Phone.waitFor("保存成功 closed", () -> panel.state == 0); // it closes by itself
    }

    // 系统 -> 回主选单 -> 确认: the front menu again
    private static void backToTitle(GameScreen2 game) {
        BattlePanel panel = ((MenuScreen) Phone.field(game, "menu")).battlePanel;
        // From 保存进度 (index 2), four presses down reach index 6.
        for (int i = 0; i < 4; i++) {
            Phone.press(DeviceConfig.keyDown);
        }
        Phone.waitFor("回主选单", () -> panel.mainMenu.getSelectedIndex() == 6);
        Phone.press(DeviceConfig.keyFire);
        Phone.waitFor("the confirm", () -> panel.state == 7);
        // This confirm is answered with the right soft key, unlike the save's, which takes the
        // left.
        Phone.press(DeviceConfig.keySoftRight);
        Phone.waitFor("the front menu", () -> Phone.screen() instanceof GameScreen);
        GameScreen menu = (GameScreen) Phone.screen();
        assertEquals(0, menu.state);
    }

    // 读取进度 (the selected item when a save exists)
    private static GameScreen2 continueSavedGame() {
        Phone.press(DeviceConfig.keyFire);
        Phone.waitFor("the continued game", () -> Phone.screen() instanceof GameScreen2);
        return (GameScreen2) Phone.screen();
    }
}
