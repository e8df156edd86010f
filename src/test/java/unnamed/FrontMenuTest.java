package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Each test starts the MIDlet afresh on the main menu (state 0); the numbers asserted on
 * menu.state are the other menu states.
 */
public class FrontMenuTest {

    /**
     * Ends the canvas loop and the MIDlet so the next test starts alone.
     */
    @After
    public void end() {
        Phone.stop();
    }

    @Test
    public void startsThroughLogosAndMusicPromptToTheMainMenu() {
        GameScreen menu = Phone.toMainMenu();
        // Answering the music prompt with 否 leaves the volume at 0.
        assertEquals(0, Phone.midlet.volumeLevel);
    }

    @Test
    public void helpPagesAndAboutOpenAndReturn() {
        GameScreen menu = Phone.toMainMenu();
        Phone.press(DeviceConfig.keyDown); // 游戏帮助 (读取进度 is skipped without a save)
        Phone.press(DeviceConfig.keyFire);
        assertEquals("help list", 3, menu.state);
        Phone.press(DeviceConfig.keyDown);
        Phone.press(DeviceConfig.keyFire);
        assertEquals("help page", -3, menu.state);
        Phone.press(DeviceConfig.keyFire);
        assertEquals("back to the list", 3, menu.state);
        Phone.press(DeviceConfig.keySoftRight);
        assertEquals(0, menu.state);
        Phone.press(DeviceConfig.keyDown);
        Phone.press(DeviceConfig.keyDown); // 游戏关于
        Phone.press(DeviceConfig.keyFire);
        assertEquals("about", 5, menu.state);
        Phone.press(DeviceConfig.keySoftRight);
        assertEquals(0, menu.state);
    }

    @Test
    public void volumeStaysWithinZeroToThreeAndApplies() {
        GameScreen menu = Phone.toMainMenu();
        Phone.press(DeviceConfig.keyDown);
        Phone.press(DeviceConfig.keyDown); // 游戏设置
        Phone.press(DeviceConfig.keyFire);
        assertEquals(4, menu.state);
        // At 0 a further left press keeps the volume at 0, the lower bound.
        Phone.press(DeviceConfig.keyLeft);
        assertEquals(0, Phone.midlet.volumeLevel);
        // Four presses from 0 go one past the top, so the fourth must hold the volume at 3.
        for (int i = 0; i < 4; i++) {
            Phone.press(DeviceConfig.keyRight);
        }
        assertEquals(3, Phone.midlet.volumeLevel);
        assertEquals("music plays", Player.STARTED, Phone.midlet.player.getState());
        // keyNum4 lowers the volume as keyLeft does; three presses take it from 3 to 0.
        for (int i = 0; i < 3; i++) {
            Phone.press(DeviceConfig.keyNum4);
        }
        assertEquals(0, Phone.midlet.volumeLevel);
        // At 0 the player is stopped, which leaves it PREFETCHED rather than STARTED.
        assertEquals("music stops", Player.PREFETCHED, Phone.midlet.player.getState());
        Phone.press(DeviceConfig.keySoftRight);
        assertEquals(0, menu.state);
    }

    @Test
    public void hiddenMenuPausesAndAKeyResumesWhereItWas() {
        GameScreen menu = Phone.toMainMenu();
        Phone.press(DeviceConfig.keyDown);
        Phone.press(DeviceConfig.keyDown); // 游戏设置
        Phone.press(DeviceConfig.keyFire);
        Phone.press(DeviceConfig.keyRight);
        // Called directly, as the phone would call it when the MIDlet is hidden.
        menu.hideNotify(); // the phone hides the MIDlet (a call comes in)
        assertEquals("the pause panel", 11, menu.state);
        assertEquals("music stopped", Player.PREFETCHED, Phone.midlet.player.getState());
        Phone.press(DeviceConfig.keyNum5);
        assertEquals("back in the volume setting", 4, menu.state);
        assertEquals("music again", Player.STARTED, Phone.midlet.player.getState());
    }

    @Test
    public void exitAsksForConfirmationThenEndsTheMidlet() {
        GameScreen menu = Phone.toMainMenu();
        // Up from the first item wraps round to the last.
        Phone.press(DeviceConfig.keyUp); // 退出游戏, the last item
        Phone.press(DeviceConfig.keyFire);
        assertEquals("asks", 6, menu.state);
        Phone.press(DeviceConfig.keySoftLeft);
        assertEquals("返回 keeps the game", 0, menu.state);
        Phone.press(DeviceConfig.keyFire);
        Phone.press(DeviceConfig.keySoftRight);
        assertEquals("the push page before leaving", 8, menu.state);
        Phone.press(DeviceConfig.keySoftRight);
        // The MIDlet's context is gone only once it has ended.
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(Phone.midlet) == null);
        Phone.midlet = null; // ended: nothing left for Phone.stop
    }
}
