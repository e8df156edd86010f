package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Cutscene checks from a new game; CurrentState.current holds the number of the scene reached.
 */
public class StoryTest {

    @After
    public void end() {
        SmsSender.paid = false;
        Phone.stop();
    }

    @Test
    public void openingScenePlaysItsLinesAndLeavesThePartyFreeOnStageOne() {
        GameScreen2 game = Phone.newGame();
        waitForScene(game, 1);
        StoryScene2 opening = game.scene.dialog.script;
        // Counted before playing, since the finished scene's script is no longer reachable from
        // game.scene.
        int lines = opening.dialogLines.length;
        int shown = playScene(game);
        // The highest lineIndex seen must equal the number of lines.
        assertEquals("every line of /talk/0.txt", lines, shown);
        assertEquals("the story advanced", 2, CurrentState.current);
        assertEquals(1, game.scene.spawnX);
        assertEquals(0, game.currentState);
        // Measured against the map offset, so scrolling of the map still shows as movement.
        int y = game.party.firstUnit.y - game.scene.map.offsetY;
        Phone.hold(DeviceConfig.keyDown, 10);
        assertTrue("the party walks", game.party.firstUnit.y - game.scene.map.offsetY > y);
    }

    @Test
    public void eventMarkerPlaysItsSceneAndStartsItsBattle() {
        GameScreen2 game = Phone.newGame();
        playScene(game);
        walkTo(game, 121, 175); // stage 1's story marker (StageController.checkPhase1)
        assertNotNull("scene 3 plays", game.scene.dialog);
        assertEquals(3, CurrentState.current);
        // Each fire moves scene 3 along until the battle opens (state 3).
        Phone.waitFor("the battle", () -> {
            fire(game);
            return game.currentState == 3;
        });
        assertNotNull(game.fight);
        assertEquals("the battle of state 4", 4, CurrentState.current);
    }

    @Test
    public void sceneThirtyNineHoldsTheStoryUntilPaid() {
        GameScreen2 game = Phone.newGame();
        playScene(game);
        // Jumps the story to 38; entering stage 8 at spawn 1 starts scene 39.
        CurrentState.current = 38;
        game.scene.goToSpawn(8, 1);
        waitForScene(game, 39);
        playScene(game);
        // playScene sends at the SMS offer, the send fails unpaid, and the story is set back to 38
        // on stage 7.
        Phone.waitFor("back at 38", () -> CurrentState.current == 38 && game.scene != null && game.scene.dialog == null);
        assertFalse(game.fullVersion);
        assertEquals("sent back to stage 7", 7, game.scene.spawnX);

        SmsSender.paid = true;
        game.scene.goToSpawn(8, 1);
        waitForScene(game, 39);
        playScene(game);
        assertTrue(game.fullVersion);
        waitForScene(game, 41); // the story goes on, on stage 7
        assertEquals(7, game.scene.spawnX);
    }

    @Test
    public void sceneOneNineteenWalksItsNpcOffTheTopBeforeHidingIt() {
        GameScreen2 game = Phone.newGame();
        playScene(game);
        CurrentState.current = 118;
        game.scene.goToSpawn(12, 1);
        waitForScene(game, 119);
        // The sprite is held before the scene moves it.
        Sprite npc = game.scene.conversation.sprites[0];
        Phone.waitFor("the NPC hidden", () -> {
            fire(game);
            return !npc.visible;
        });
        // It is hidden only after walking past the top edge, not in place.
        assertTrue("above the screen", npc.y < -20);
        playScene(game);
    }

    @Test
    public void lastSceneEndsTheGameAndReturnsToTheTitle() {
        GameScreen2 game = Phone.newGame();
        playScene(game);
        CurrentState.current = 146;
        game.scene.goToSpawn(4, 1);
        waitForScene(game, 147);
        // The last scene takes the game off the screen, so keys go straight to its canvas; bounded
        // so a stuck scene cannot hang the test.
        for (int i = 0; i < 1000 && Phone.screen() == game; i++) {
            fire(game);
        }
        Phone.waitFor("the title", () -> Phone.screen() instanceof AboutScreen);
    }

    // fire until the running cutscene ends; SMS offers (state 12) are answered by sending; returns the lines shown
    private static int playScene(GameScreen2 game) {
        Phone.waitFor("the scene's script", () -> game.scene.dialog.script != null);
        StoryScene2 scene = game.scene.dialog.script;
        int shown = 0;
        // Bounded to 1000 steps; the assert after it reports a scene that never ends.
        for (int i = 0; i < 1000 && !over(game, scene); i++) {
            if (game.currentState == 12) {
                Phone.press(DeviceConfig.keySoftLeft);
                Object sms = Phone.field(game, "sms");
                // Waits until the sms state is neither -9 nor -11 before leaving the offer.
                Phone.waitFor("the send's answer", () -> (Integer) Phone.field(sms, "state") != -9
                        && (Integer) Phone.field(sms, "state") != -11);
                Phone.press(DeviceConfig.keySoftRight);
                Phone.press(DeviceConfig.keySoftRight);
            } else {
                // Read before each fire, so the line on screen at that moment counts.
                shown = Math.max(shown, scene.lineIndex);
                fire(game);
            }
        }
        assertTrue("the scene ended", over(game, scene));
        return shown;
    }

    private static boolean over(GameScreen2 game, StoryScene2 scene) {
        Scene map = game.scene;
        // A next scene starting at once still ends this one, since only the script's identity is
        // compared.
        return game.currentState == 0 && map != null && (map.dialog == null || map.dialog.script != scene);
    }

    // Phone.press on the game's own canvas, which the last scene takes off the screen
    private static void fire(GameScreen2 game) {
        game.keyPressed(DeviceConfig.keyFire);
        Phone.taken(game, "pressedKey");
        game.keyReleased(DeviceConfig.keyFire);
        Phone.taken(game, "releasedKey");
        // Two frames let the press and release take effect before the next check.
        Phone.loopFrames(game, 2);
    }

    private static void waitForScene(GameScreen2 game, int scene) {
        Phone.waitFor("scene " + scene, () -> game.currentState == 0 && game.scene != null && game.scene.dialog != null
                && game.scene.dialog.script != null);
        assertEquals(scene, CurrentState.current);
    }

    // walks the leader (feet, map coordinates) to a point, a few steps at a time
    private static void walkTo(GameScreen2 game, int x, int y) {
        // Walks y first, then x, to within 4 pixels; stops once a dialog starts or after 200
        // rounds.
        for (int i = 0; i < 200 && game.scene.dialog == null; i++) {
            int dx = x - (game.party.firstUnit.x - game.scene.map.offsetX);
            int dy = y - (game.party.firstUnit.y - game.scene.map.offsetY);
            if (Math.abs(dy) > 4) {
                Phone.hold(dy > 0 ? DeviceConfig.keyDown : DeviceConfig.keyUp, 1);
            } else if (Math.abs(dx) > 4) {
                Phone.hold(dx > 0 ? DeviceConfig.keyRight : DeviceConfig.keyLeft, 1);
            } else {
                Phone.waitFor("the marker's scene", () -> game.scene.dialog != null);
            }
        }
    }
}
