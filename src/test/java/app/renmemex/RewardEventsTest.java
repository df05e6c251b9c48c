/*
 * Drives the reward-event screens: the HUD offer, event tokens, the puzzle event, combining a
 * running event with another, and the global challenge reached from the main menu. start leaves
 * the tutorial by tapping its OK position twice and sets the player level. openOffer waits for the
 * reward timer to go active and taps the HUD reward button, so most tests begin from the open
 * offer. Taps use fixed screen coordinates, and the puzzle and combine screens' fields are read by
 * reflection through field and tapped at their centres through tapArea.
 */
package app.renmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.clicker.GameState;
import app.hud.PressableArea;
import app.numeric.MaskedLong;
import game.reward.RewardTimer;
import host.Device;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class RewardEventsTest {

    /** Starts the game at the given player level and leaves the tutorial. */
    /** Starts the game, leaves the two tutorial pages and sets the player level. */
    public static Device start(long level) throws Exception {
        Device device = new Device();
        device.frames(16, true);
        // 161,323 is the tutorial's OK position; sixteen frames around each tap let the pages
        // change.
        device.tap(161, 323);
        device.frames(16, true);
        device.tap(161, 323);
        device.frames(16, true);
        device.world().player.playerLevel.set(level);
        return device;
    }

    /** Waits for the first offer and taps the HUD reward button. */
    public static void openOffer(Device device) throws Exception {
        // The reward timer has up to 8 s to become active, and 30 more frames pass before the HUD
        // reward button at 305,15 is tapped.
        assertTrue(device.until(() -> device.world().rewardSystem.active, 8000));
        device.frames(30, true);
        device.tap(305, 15);
        assertTrue(device.until(() -> device.world().hudSystem.eventOffer.isActive(), 3000));
        device.frames(16, true);
    }

    @Test
    public void eventTokenStartsTheChosenEvent() throws Exception {
        Device device = start(200);
        GameState player = device.world().player;
        RewardTimer rewards = device.world().rewardSystem;
        player.eventTokens.set(2);
        openOffer(device);
        // With event tokens held, a tap at 261,155 is expected to bring up the event choice.
        device.tap(261, 155);
        device.frames(16, true);
        assertTrue(device.screenTexts().toString(), device.shows("Choose event"));
        // The other one of events 1 and 2 is picked at 232,155, so a change of the current reward
        // shows the choice took effect. The pick costs one token.
        int chosen = rewards.currentReward == 1 ? 2 : 1;
        device.tap(232, 155);
        device.frames(16, true);
        assertEquals(1, player.eventTokens.get());
        assertEquals(chosen, rewards.currentReward);
        assertTrue(device.world().hudSystem.eventOffer.isActive());
        // an ad-skip pays for the chosen event instead of an ad
        player.tokenPool.set(1);
        device.tap(215, 322);
        device.frames(16, true);
        assertEquals(0, player.tokenPool.get());
        // matchesCode is expected to accept the chosen event's number times 100.
        assertTrue(rewards.matchesCode(chosen * 100));
    }

    @Test
    public void offerIconOpensTheSpecialOffer() throws Exception {
        Device device = start(200);
        device.world().network.connection.credentials.setName("Tester");
        openOffer(device);
        device.tap(261, 155);
        assertTrue(device.until(() -> device.world().hudSystem.specialOffer.isActive(), 2000));
        assertTrue(device.until(() -> device.shows("Special Offer"), 2000));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static void tapArea(Device device, PressableArea area) throws Exception {
        device.tap(area.x + area.width / 2, area.y + area.height / 2);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void solvedPuzzlePaysItsRewardAndAWrongPickReshuffles() throws Exception {
        Device device = start(200);
        GameState player = device.world().player;
        RenmeMexEvent puzzle = device.world().hudSystem.renmeMexEvent;
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // EEA consent
        openOffer(device);
        device.tap(261, 155);
        device.frames(16, true);
        assertTrue(device.screenTexts().toString(), puzzle.isActive());
        assertTrue(device.screenTexts().toString(), device.shows("Pick every barrel like this one:"));
        PressableArea confirm = field(puzzle, "confirmButton");
        PressableArea[][] cells = field(puzzle, "cellButtons");
        MaskedLong[] shown = field(puzzle, "cellTimers");
        // Confirming with no cell picked counts as a wrong pick and leaves the puzzle open. The
        // timers array is held by reference, so the values checked in the loop below are the ones
        // read after this confirm.
        tapArea(device, confirm);
        assertTrue(puzzle.isActive());
        int target = field(puzzle, "targetValue");
        long magnets = player.magnets.toLong();
        // The nine cells are stored row by row: index i sits at row i/3, column i%3, so index 5 is
        // row 1, column 2.
        for (int i = 0; i < 9; i++)
            if (shown[i].get() == target)
                tapArea(device, cells[i / 3][i % 3]);
        tapArea(device, confirm);
        assertFalse(puzzle.isActive());
        // The check asks for at least 250 more magnets, which leaves room for other income on top
        // of the reward.
        assertTrue(player.magnets.toLong() >= magnets + 250);
    }

    @Test
    public void runningEventCombinesWithAnotherForTokens() throws Exception {
        Device device = start(200);
        GameState player = device.world().player;
        RewardTimer rewards = device.world().rewardSystem;
        openOffer(device);
        // Index 1 is selected and started with the tap at 215,322. Then the tokens are emptied, so
        // the next combine attempt has nothing to pay with.
        rewards.selectIndex(1);
        device.tap(215, 322);
        device.frames(16, true);
        player.tokenPool.set(0);
        device.tap(305, 15);
        device.frames(16, true);
        CombineEventScreen combine = device.world().hudSystem.combineEvent;
        assertTrue(device.screenTexts().toString(), combine.isActive());
        PressableArea[] slots = field(combine, "slots");
        // Without tokens the first slot only reaches state 1. With 30 tokens the same slot reaches
        // state 2, closes the screen and spends tokens.
        tapArea(device, slots[0]);
        assertEquals(1, rewards.activeState());
        player.tokenPool.set(30);
        device.frames(4, true);
        tapArea(device, slots[0]);
        assertEquals(2, rewards.activeState());
        assertFalse(combine.isActive());
        assertTrue(player.tokenPool.get() < 30);
    }

    @Test
    public void claimInTheMainMenuOpensTheGlobalChallenge() throws Exception {
        Device device = start(200);
        // 31,440 opens the main menu, and 45,105 is its claim button.
        device.tap(31, 440);
        device.frames(16, true);
        device.tap(45, 105);
        device.frames(16, true);
        assertTrue(device.world().hudSystem.globalChallenge.isActive());
        assertFalse(device.world().hudSystem.mainMenu.isActive());
    }

    @Test
    public void globalChallengeShowsTheServersChallenge() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = start(200);
            device.tap(31, 440);
            device.frames(16, true);
            device.tap(45, 105);
            assertTrue(device.until(() -> device.shows("Ends in"), 5000));
            assertTrue(device.screenTexts().toString(), device.shows("Global progress"));
            // The device is closed inside try, and the stub server in finally, even when an
            // assertion fails.
            device.close();
        } finally {
            server.close();
        }
    }
}
