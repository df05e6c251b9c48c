/*
 * Tests for saving and loading game state. They cover pay for time away, measured on the uptime
 * clock or the wall clock, and import of pasted save codes, both local codes and short codes
 * redeemed through the game server. They also check that the save string round-trips and that a
 * broken one is refused. Each test drives a host Device through helpers from BoardTest and
 * GameScreenTest and reads results from the GameWorld's player and board.
 */
package app.clicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import app.net.SyncSession;
import app.numeric.StringDecoder;
import host.Device;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class GameStateTest {

    /** The import button's paste box (AndroidLauncher.importSave): types the code, OK, then Yes. */
    static void paste(Device device, String code) {
        // Each step posts to the main looper, so the looper is idled after it. Otherwise
        // getLatestAlertDialog would not yet return the paste box or the confirmation that follows
        // it.
        device.screen().listener.importSave();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(box).getView()).setText(code);
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The OK press opens a second dialog. Its positive button is the Yes that applies the
        // import.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs six seconds of game time from an empty board, which must leave a level 1 barrel at cell
     * (0, 0). Callers rely on that one barrel for a known rate of production.
     */
    static Device withOneBarrel() throws Exception {
        Device device = BoardTest.startWithNothingOpen();
        BoardTest.seconds(device, 6);
        assertEquals(1, BoardTest.level(device, 0, 0));
        return device;
    }

    @Test
    public void offlineProductionIsPaidOnReturn() throws Exception {
        Device device = withOneBarrel();
        // The 100 frames let the opening state settle before the baseline scrap is read.
        device.frames(100);
        long scrap = device.world().player.ambitions.toLong();
        device.close();
        // Robolectric's clock moves one hour while no Device is running, so the new Device finds
        // the last save an hour old.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        Device back = new Device();
        assertTrue(back.until(() -> back.world().hudSystem.offlineProductionDialog.isActive(), 2000));
        back.frames(2);
        // From here device and back are the same object. Later lambdas use back and later
        // statements use device, and both refer to the restarted game.
        device = back;
        // One barrel of level 1 makes 1 scrap a second; offline pays 10 % of it: 3600 s -> 360 scrap.
        assertTrue(device.world().player.ambitions.toLong() >= scrap + 360L);
        // The screen texts are the failure message, so a missing line shows what was on screen
        // instead.
        assertTrue(device.screenTexts().toString(), back.until(() -> back.shows("your barrels produced"), 2000));
        assertTrue(device.shows("360 (in 1"));
        app.game2.GameScreenTest.tapText(device, "Ok");
        assertTrue(device.until(() -> !back.world().hudSystem.offlineProductionDialog.isActive(), 2000));

        // A pause of more than 10 s re-arms it: an hour away pays another 360 on resume.
        device.frames(110);
        long paused = device.world().player.ambitions.toLong();
        device.controller.pause();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // Shifts the recorded pause moment by 11000 ms, so the pause counts as longer than the 10
        // s threshold.
        app.game2.GameScreenTest.passTime(device, "pausedAt", 11000L);
        device.controller.resume();
        assertTrue(device.until(() -> back.world().player.ambitions.toLong() >= paused + 360L, 2000));
    }

    @Test
    public void offlineTimeIsReadOnTheUptimeClockNotTheWallClock() throws Exception {
        Device device = withOneBarrel();
        GameState player = device.world().player;
        long scrap = player.ambitions.toLong();
        // The wall clock was put an hour forward since the save; the uptime clock knows better.
        player.lastSaveSeed = device.screen().listener.getTime();
        player.lastSaveTime = System.currentTimeMillis() - 3600000L;
        // Clearing timeApplied makes the dialog work out the offline time again. The wait ends
        // when it sets the flag back.
        device.world().hudSystem.offlineProductionDialog.timeApplied = false;
        assertTrue(device.until(() -> device.world().hudSystem.offlineProductionDialog.timeApplied, 2000));
        assertTrue(player.ambitions.toLong() < scrap + 360L);
        // After a reboot the uptime clock reads less than at the save: the wall clock counts.
        player.lastSaveSeed = device.screen().listener.getTime() + 60000L;
        device.world().hudSystem.offlineProductionDialog.timeApplied = false;
        assertTrue(device.until(() -> device.world().hudSystem.offlineProductionDialog.timeApplied, 2000));
        assertTrue(player.ambitions.toLong() >= scrap + 360L);
    }

    @Test
    public void aPastedSaveIsImportedAndABrokenOneIsRefused() throws Exception {
        Device device = withOneBarrel();
        GameWorld world = device.world();
        world.player.gemPool.set(55L);
        // The encoded string carries 55 gems and the barrel. The wipe that follows shows both come
        // back only through the paste.
        String save = StringDecoder.encode(world, world.player.buildSaveString());
        world.player.gemPool.set(0L);
        world.board.reset();
        paste(device, save);
        assertEquals(55L, world.player.gemPool.get());
        assertEquals(1, BoardTest.level(device, 0, 0));
        world.player.gemPool.set(1L);
        // Half of a valid code must change nothing (gems stay 1) and must bring up the Import
        // failed dialog.
        paste(device, save.substring(0, save.length() / 2));
        assertEquals(1L, world.player.gemPool.get());
        assertEquals("Import failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anUnknownShortCodeIsRedeemedWithTheServerAndFails() throws Exception {
        // The server is closed in finally, so a failed assertion does not leave it running for the
        // next test.
        GameServerStub server = Device.server();
        try {
            Device device = new Device();
            SyncSession net = device.world().network;
            assertTrue(device.until(net::isReady, 20000));
            // The spaces around the code are part of the test. The code is expected to reach the
            // server and come back refused.
            paste(device, " NOCODE12 ");
            assertTrue(device.until(() -> device.shows("Import failed"), 10000));
        } finally {
            server.close();
        }
    }

    @Test
    public void anExportCodeBringsTheSaveBackFromTheServer() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = new Device();
            GameWorld world = device.world();
            SyncSession net = world.network;
            assertTrue(device.until(net::isReady, 20000));
            world.player.gemPool.set(66L);
            // Passing the encoded save to logFlag54 must end in a share Intent being started. Its
            // EXTRA_INTENT holds the code as EXTRA_TEXT.
            net.connection.packetLog.logFlag54(StringDecoder.encode(world, world.player.buildSaveString()));
            assertTrue(device.until(() -> shadowOf(device.activity).peekNextStartedActivity() != null, 10000));
            Intent shared = shadowOf(device.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            world.player.gemPool.set(0L);
            // Pasting that code brings back 66 gems only after the server answers, so the result
            // is polled for up to 10 s.
            paste(device, shared.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(device.until(() -> world.player.gemPool.get() == 66L, 10000));
        } finally {
            server.close();
        }
    }

    @Test
    public void saveStringRoundTripsItsFieldsAndABrokenOneChangesNothing() throws Exception {
        Device device = BoardTest.startWithNothingOpen();
        GameWorld world = device.world();
        GameState player = world.player;
        world.board.loadState("1,2,3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,25");
        player.ambitions.setValue(123456789L);
        // 123456789 times 1000000000 serializes as "123456789,9", which the assertion below checks
        // after import.
        player.ambitions.multiplyBy(1000000000L);
        player.eventTokens.set(7L);
        player.ascensionCount.set(3L);
        player.playerLevel.set(12L);
        player.upgrades.levels[1][2].set(4L);
        String save = player.buildSaveString();
        // isValidSave returns false for this well-formed save and true for the broken one below.
        // Here a true result means refusal.
        assertFalse(player.isValidSave(save.split("/")));

        world.board.reset();
        player.ambitions.clear();
        player.eventTokens.reset();
        player.ascensionCount.set(1L);
        player.playerLevel.set(1L);
        player.upgrades.levels[1][2].reset();
        player.importSave(StringDecoder.encode(world, save));
        // The board serializes each value with a trailing comma, so the loaded state gains one at
        // the end.
        assertEquals("1,2,3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,25,", world.board.serialize());
        assertEquals("123456789,9", player.ambitions.serialize());
        assertEquals(7L, player.eventTokens.get());
        assertEquals(3L, player.ascensionCount.get());
        assertEquals(12L, player.playerLevel.get());
        assertEquals(4L, player.upgrades.levels[1][2].get());

        // A field that is no number: the check refuses it and an import leaves everything as it was.
        String[] sections = save.split("/");
        // Only the leading number of section 3 becomes "x". Every other field keeps its value, so
        // the refusal comes from that one field alone.
        sections[3] = sections[3].replaceFirst("^[0-9]+;", "x;");
        String broken = String.join("/", sections);
        assertTrue(player.isValidSave(broken.split("/")));
        player.playerLevel.set(5L);
        String board = world.board.serialize();
        player.importSave(StringDecoder.encode(world, broken));
        assertEquals(5L, player.playerLevel.get());
        assertEquals(board, world.board.serialize());
        // So does a field past the tenth of section 2.
        sections = save.split("/");
        // The limit of -1 keeps trailing empty fields, so the join below rebuilds section 2 with
        // the same count of fields.
        String[] fields = sections[2].split(";", -1);
        fields[13] = "x";
        sections[2] = String.join(";", fields);
        player.importSave(StringDecoder.encode(world, String.join("/", sections)));
        assertEquals(5L, player.playerLevel.get());
    }
}
