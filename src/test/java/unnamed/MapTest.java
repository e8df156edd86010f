package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue 5: the maps. The party walks, leaves through exits, opens boxes, talks to NPCs, meets monsters. */
public class MapTest {

    /**
     * Reused by every test; setUp replaces it with a new game.
     */
    private GameScreen2 game;
    /**
     * Anything thrown and not caught on any thread, such as the canvas loop, which JUnit would not
     * see otherwise.
     */
    private Throwable crash;

    @Before
    public void setUp() {
        // Installed before the game starts so a crash in the loop's thread is recorded;
        // everyStageLoads expects none.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
        game = Phone.newGame();
    }

    @After
    public void tearDown() {
        Phone.stop();
    }

    @Test
    public void partyWalksScrollsAndStopsAtTheWalls() {
        toStage(1, 1);
        // A second unit, so the test can check that it follows the lead.
        game.party.setUnit(2, 1);
        Phone.hold(DeviceConfig.keyDown, 130);
        Sprite lead = game.party.firstUnit;
        // At the end of its scroll the map's offset is screenHeight - pixelHeight, negative when
        // the map is higher than the screen.
        assertEquals("the map scrolled to its end", DeviceConfig.screenHeight - game.scene.map.pixelHeight,
                game.scene.map.offsetY);
        assertEquals("the follower walks behind", lead.x, game.party.secondUnit.x);
        // The follower trails above the lead, by at most DeviceConfig.sceneId + 4 pixels.
        assertTrue(game.party.secondUnit.y < lead.y && game.party.secondUnit.y >= lead.y - DeviceConfig.sceneId - 4);
        int y = lead.y;
        Phone.hold(DeviceConfig.keyDown, 10);
        assertEquals("the bottom wall stops the party", y, lead.y);
        assertTrue("before the screen's edge", y < DeviceConfig.screenHeight - 8);
        Phone.hold(DeviceConfig.keyLeft, 50);
        int x = lead.x;
        Phone.hold(DeviceConfig.keyLeft, 10);
        assertEquals("the left wall stops the party", x, lead.x);
        // Stopped inside the first 32 pixels, not at x 0.
        assertTrue("the wall is the collision grid's border", x > 0 && x < 32);
    }

    @Test
    public void exitsLeadToTheNextStageAndToTheWorldMap() {
        toStage(1, 1);
        Scene stage1 = game.scene;
        Phone.hold(DeviceConfig.keyUp, 30);
        // A new scene counts as built only once its cursor is set.
        Phone.waitFor("stage 2", () -> game.scene != stage1 && game.scene != null && game.scene.cursor != null);
        assertEquals(2, game.scene.spawnX);
        assertEquals("at its lower entry", 2, game.scene.spawnY);
        assertEquals(-640, game.scene.map.offsetY);
        assertEquals(136, game.party.firstUnit.x);
        assertEquals(282, game.party.firstUnit.y);

        toStage(3, 1);
        // Stunned, so no battle starts on the way to the exit.
        calmMonsters();
        Phone.hold(DeviceConfig.keyUp, 20);
        Phone.waitFor("the world map", () -> game.currentState == 1);
        assertEquals(6, game.screen.id);
    }

    @Test
    public void scrollingSeveralTilesInOneFrameDrawsAllTheUncoveredOnes() {
        toStage(4, 1); // 新安城, wider and higher than the screen
        // The map's own layers, reached by reflection because they are private.
        ObjectList layers = (ObjectList) Phone.field(Phone.field(game.scene.map, "bufferedView"), "layers");
        // A separate buffer with the first layer only, so its pixels can be marked and sampled
        // without the game drawing over them.
        TileBuffer view = new TileBuffer(game.scene.map.tileWidth, game.scene.map.tileHeight);
        view.addLayer((TileMap2) layers.get(0));
        int w = view.tileWidth;
        int h = view.tileHeight;
        view.moveTo(0, 0);
        mark(view);
        // Three tile widths in one call: all three uncovered columns must be drawn, not only one
        // of them.
        view.scrollBy(-3 * w, 0);
        for (int column = view.columns - 3; column < view.columns; column++) {
            assertTrue("column " + column, drawn(view, column * w, 0));
        }
        mark(view);
        // Both axes in one call; the rows are checked here.
        view.scrollBy(-3 * w, -3 * h);
        for (int row = view.rows - 3; row < view.rows; row++) {
            assertTrue("row " + row, drawn(view, 0, row * h));
        }
    }

    /**
     * Fills the whole buffer with the mark colour; the clip is reset first so an earlier clip
     * cannot leave part of it unmarked.
     */
    private static void mark(TileBuffer view) {
        view.bufferGraphics.setClip(0, 0, view.buffer.getWidth(), view.buffer.getHeight());
        view.bufferGraphics.setColor(0xFF00FF);
        view.bufferGraphics.fillRect(0, 0, view.buffer.getWidth(), view.buffer.getHeight());
    }

    /**
     * Samples the centre pixel of the tile at (x, y); the alpha byte is masked off, so only RGB is
     * compared with the mark.
     */
    private static boolean drawn(TileBuffer view, int x, int y) {
        int[] pixel = new int[1];
        view.buffer.getRGB(pixel, 0, 1, x + view.tileWidth / 2, y + view.tileHeight / 2, 1, 1);
        return (pixel[0] & 0xFFFFFF) != 0xFF00FF;
    }

    @Test
    public void storyMarkerStartsItsScene() {
        toStage(1, 1);
        // Just below stage 1's story marker; walking up for 10 frames steps onto it.
        game.party.firstUnit.setPosition(121, 220);
        Phone.hold(DeviceConfig.keyUp, 10);
        assertNotNull("the story scene runs", game.scene.dialog);
        assertEquals(3, CurrentState.current);
    }

    @Test
    public void treasureBoxGivesItsItemOnceAndStaysOpen() {
        toStage(2, 1);
        LocationMenu boxes = openBox();
        // The box is flagged as picked up, and the bag holds exactly one of its item.
        assertTrue(game.pickedUp[boxes.items[0].index]);
        assertEquals(1, count(boxes.items[0].size[1]));

        openBox();
        assertEquals("nothing more from an open box", 1, count(boxes.items[0].size[1]));

        // Building the stage again must still show the box open, from game.pickedUp.
        toStage(2, 1);
        assertTrue("still open after the map is built again", game.scene.battleLayer.items[0].unlocked);
        openBox();
        assertEquals(1, count(game.scene.battleLayer.items[0].size[1]));
    }

    @Test
    public void unpaidQiankunBoxStaysLocked() {
        toStage(17, 1);
        RouteMenu boxes = game.scene.dialogLayer;
        // From the entry, down and then left until the party stands at box 1.
        Phone.hold(DeviceConfig.keyDown, 3);
        Phone.hold(DeviceConfig.keyLeft, 20);
        assertTrue(boxes.selected[1]);
        Phone.press(DeviceConfig.keyFire);
        assertEquals("the purchase is offered", 12, game.currentState);
        // Declining the purchase must leave the box closed and the item count at 0.
        Phone.press(DeviceConfig.keySoftRight);
        Phone.waitFor("the map", () -> game.currentState == 0);
        assertFalse(game.pickedUp[boxes.items[1].index]);
        assertEquals(0, count(boxes.items[1].size[1]));
        assertFalse("not opening", game.scene.dialogStarted);
    }

    @Test
    public void npcTalkShowsItsDialogAndShopNpcOpensTheShop() {
        toStage(4, 3);
        Enemy npc = game.scene.effectLayer.npcs[2];
        // 30 pixels below the NPC; walking up for 8 frames brings the party to it.
        game.party.firstUnit.setPosition(npc.sprite.x, npc.sprite.y + 30);
        Phone.hold(DeviceConfig.keyUp, 8);
        assertEquals(2, game.scene.index);
        Phone.press(DeviceConfig.keyFire);
        assertTrue("the dialog shows", game.scene.waitingTarget);
        assertEquals("美女", game.scene.target.lines[0][1]);
        Phone.press(DeviceConfig.keyFire);
        assertFalse("and ends", game.scene.waitingTarget);
        assertFalse(game.party.disabled);

        toStage(4, 2);
        npc = game.scene.effectLayer.npcs[0];
        game.party.firstUnit.setPosition(npc.sprite.x, npc.sprite.y + 30);
        Phone.hold(DeviceConfig.keyUp, 8);
        Phone.press(DeviceConfig.keyFire);
        // The second fire ends the talk; a shop NPC then asks buy / sell / back.
        Phone.press(DeviceConfig.keyFire);
        assertTrue("buy / sell / back", game.scene.promptPending);
        Phone.press(DeviceConfig.keyFire);
        assertEquals("购买 opens the shop", game.shopScreen, game.currentState);
        assertEquals(9, game.pendingSelection);
    }

    @Test
    public void wanderingMonsterStartsABattle() {
        toStage(2, 1);
        // Three frames right and six down from stage 2's entry reach a monster.
        Phone.hold(DeviceConfig.keyRight, 3);
        Phone.hold(DeviceConfig.keyDown, 6);
        Phone.waitFor("the battle", () -> game.currentState == 3);
        assertNotNull(game.fight);
        assertEquals(2, game.stageId);
    }

    @Test
    public void savePointOpensItsScreen() {
        toStage(3, 1);
        calmMonsters();
        // Stage 3's save point lies to the right of its entry.
        Phone.hold(DeviceConfig.keyRight, 20);
        Phone.press(DeviceConfig.keyFire);
        assertTrue(game.scene.battleWaiting);
        assertTrue(game.scene.inBattleView);
        Phone.press(DeviceConfig.keySoftRight);
        assertFalse(game.scene.inBattleView);
        assertFalse(game.party.disabled);
    }

    @Test
    public void areaMapOnKey7AndUnpaidWingOnKey9() {
        toStage(1, 1);
        Phone.press(DeviceConfig.keyNum7);
        assertEquals(21, game.currentState);
        Phone.press(DeviceConfig.keyNum7);
        assertEquals(0, game.currentState);

        // Set directly, so that key 9 is taken without playing up to that point in the story.
        game.menuEnabled = true;
        CurrentState.current = DeviceConfig.valueV + 1;
        Phone.press(DeviceConfig.keyNum9);
        assertTrue("asks for the purchase", game.scene.showLabelA);
        assertFalse(game.party.active);
        Phone.press(DeviceConfig.keyFire);
        Phone.waitFor("the note closes", () -> !game.scene.showLabelA);
    }

    @Test
    public void everyStageLoads() {
        // {stage, its entries}; 21 last: its entry lies in a monster's reach, a battle may follow at once
        int[][] stages = {{1, 1}, {2, 2}, {3, 2}, {4, 4}, {5, 2}, {6, 1}, {7, 2}, {8, 1}, {9, 1}, {10, 3}, {11, 1},
            {12, 2}, {13, 1}, {14, 2}, {15, 2}, {16, 1}, {17, 2}, {18, 2}, {19, 1}, {20, 2}, {22, 2}, {23, 1},
            {24, 1}, {25, 2}, {21, 1}};
        // Every entry from 1 to the stage's count.
        for (int i = 0; i < stages.length; i++) {
            int stage = stages[i][0];
            for (int entry = 1; entry <= stages[i][1]; entry++) {
                toStage(stage, entry);
                // spawnX holds the stage number.
                assertEquals(stage, game.scene.spawnX);
                // A few frames on each map, so an exception in update or drawing reaches the
                // handler.
                Phone.loopFrames(game, 3);
                assertNull("stage " + stage + "/" + entry, crash);
            }
        }
    }

    // to story state 2 (the opening has played); a story cut short by leaving the map counts as played
    private void toStage(int stage, int entry) {
        // Kept so the wait can tell the new scene from this one.
        Scene old = game.scene;
        // goToSpawn is called only once the current map is built.
        Phone.waitFor("the map built", () -> old.cursor != null);
        CurrentState.current = old.dialog != null ? 1 : 2;
        old.goToSpawn(stage, entry);
        Phone.waitFor("stage " + stage, () -> game.currentState == 0 && game.scene != old && game.scene != null
                && game.scene.cursor != null);
    }

    /**
     * Stuns every sprite of the text layer; the tests call it before walking where a battle could
     * otherwise begin.
     */
    private void calmMonsters() {
        for (int i = 0; i < game.scene.textLayer.sprites.length; i++) {
            game.scene.textLayer.sprites[i].stunned = true;
        }
    }

    // stage 2's box at (188, 91): from the entry, down to its front row, then right into it
    private LocationMenu openBox() {
        LocationMenu boxes = game.scene.battleLayer;
        calmMonsters();
        // On the box's front row, to its left; 15 frames to the right reach it.
        game.party.firstUnit.setPosition(150, 118);
        Phone.hold(DeviceConfig.keyRight, 15);
        assertTrue(boxes.selected[0]);
        Phone.press(DeviceConfig.keyFire);
        // battleStarted stays true while the box's message shows; the next fire closes it.
        assertTrue("the box speaks", game.scene.battleStarted);
        Phone.press(DeviceConfig.keyFire);
        assertFalse(game.scene.battleStarted);
        return boxes;
    }

    /**
     * Looks the item up in the three stacks: [0] holds ids as strings, and [1] holds the count at
     * the same index. Returns 0 when the item is absent.
     */
    private static int count(int item) {
        Vector[][] all = {SkillManager.typeOneStacks, SkillManager.typeTwoStacks, SkillManager.typeThreeStacks};
        for (int k = 0; k < all.length; k++) {
            for (int i = 0; i < all[k][0].size(); i++) {
                if (all[k][0].elementAt(i).toString().equals(String.valueOf(item))) {
                    return Integer.parseInt(all[k][1].elementAt(i).toString());
                }
            }
        }
        return 0;
    }
}
