/*
 * Drives a headless `Device` running the game screen and checks what frames, taps, the back key
 * and typed keys do, by reading the texts the screen reports. Two static helpers are shared with
 * other tests: `tapText` finds a text on screen and taps it, and `passTime` moves a private time
 * stamp on the screen back through reflection. Because of `passTime`, a timed check fires on the
 * next frame without waiting. Tests that need the network start the `GameServerStub` before the
 * `Device` and close it in `finally`.
 */
package app.game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.clicker.GameWorld;
import app.core.Gdx;
import app.net.SyncSession;
import app.quest.SlotManager;
import host.Device;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /** Taps the middle of the first line of the last frame that reads exactly the given text. */
    public static void tapText(Device device, String text) throws InterruptedException {
        for (String line : device.screenTexts()) {
            // Each screen line is "x,y text". The limit of 2 keeps any spaces inside the text, so
            // "10,20 Hi all" gives "10,20" and "Hi all". A line without a space leaves no second
            // part and the indexing throws.
            String[] xyText = line.split(" ", 2);
            if (xyText[1].equals(text)) {
                String[] xy = xyText[0].split(",");
                // The tap lands 4 px right of and below the line's corner, so with the line at
                // 10,20 it goes to 14,24.
                device.tap(Integer.parseInt(xy[0]) + 4, Integer.parseInt(xy[1]) + 4);
                return;
            }
        }
        // The message lists every line on screen, which shows what was drawn in place of the text
        // that was looked for.
        throw new AssertionError("not shown: " + text + " in " + device.screenTexts());
    }

    /** Moves one of the screen's wall-clock stamps back, as if that much time had passed. */
    public static void passTime(Device device, String stamp, long ms) throws Exception {
        // `getDeclaredField` only finds fields declared on `GameScreen` itself, and `setLong`
        // needs the field to be a `long`.
        Field field = GameScreen.class.getDeclaredField(stamp);
        field.setAccessible(true);
        // Subtracting makes the stamp older. A stamp of 100000 with `ms` 31000 becomes 69000, so
        // the next frame sees 31 s more than have passed.
        field.setLong(device.screen(), field.getLong(device.screen()) - ms);
    }

    @Test
    public void framesUpdateTheWorldAndATouchGoesToTheTopPanel() throws Exception {
        Device device = new Device();
        device.frames(60);
        GameWorld world = device.world();
        assertTrue(device.shows("Drag a barrel onto an equal"));
        long cooldown = world.player.cooldownTimer.get();
        // The sleep lets wall-clock time pass between frames, so the cooldown timer has to grow on
        // the next two frames.
        Thread.sleep(50);
        device.frames(2);
        assertTrue(world.player.cooldownTimer.get() > cooldown);
        // Tapping "OK" moves the tutorial from its first page to the next one.
        tapText(device, "OK");
        device.frames(30);
        assertFalse(device.shows("Drag a barrel onto an equal"));
        assertTrue(device.shows("Merged barrels produce"));
    }

    @Test
    public void statsGoUpAndQuestsCountDaysEveryThirtySecondsAndTimeEveryMinute() throws Exception {
        // The server stub has to be running before the `Device` is built so the game can connect
        // at start.
        GameServerStub server = Device.server();
        try {
            Device device = new Device();
            SyncSession net = device.world().network;
            // The timed checks below read the play time, so the handshake and the server time have
            // to arrive first.
            assertTrue(device.until(() -> net.isReady() && net.hasElapsedTime(), 20000));
            net.connection.credentials.setName("Ann");
            device.world().player.inflation.set(4321L);
            // A started "be online" quest (type 3) and a daily quest (type 4) begun two days ago.
            long now = net.getPlayTime(), day = 24L * 3600000L;
            SlotManager.reset();
            // Three comma-separated slots are loaded, and the last one is empty.
            SlotManager.load("1,3#10#" + 9 * day + "#" + now + "#5#1#0#0#1#0,4#7#" + 9 * day + "#" + (now - 2 * day) + "#5#1#1#1#1#0,0,0");
            // Moving `lastCheckTime` back 31 s triggers the check that runs every thirty seconds.
            // The asserted string shows the daily entry's fields after "5#1" going from 1#1 to
            // 2#2.
            passTime(device, "lastCheckTime", 31000L);
            device.frames(2);
            assertTrue(SlotManager.serialize().contains("4#7#" + 9 * day + "#" + (now - 2 * day) + "#5#1#2#2#"));
            // Moving `lastProfileTime` back 61 s triggers the check that runs every minute. The
            // online entry's field after "5#1" goes from 0 to 1.
            passTime(device, "lastProfileTime", 61000L);
            device.frames(2);
            assertTrue(SlotManager.serialize().contains("3#10#" + 9 * day + "#" + now + "#5#1#1#"));
            device.world().hudSystem.leaderboard.activate();
            // The leaderboard only shows "Ann" once the name set above has reached the server and
            // come back in a reply.
            assertTrue(device.until(() -> device.shows("Ann"), 10000));
        } finally {
            server.close();
        }
    }

    @Test
    public void backClosesTheTopDialog() throws Exception {
        Device device = new Device();
        device.frames(60);
        assertTrue(device.world().hudSystem.tutorial.isActive());
        device.back();
        assertFalse(device.world().hudSystem.tutorial.isActive());
        // With a converted barrel the side bar shows; its handle sits at the right edge, mid-height.
        SyncSession net = device.world().network;
        device.world().player.production.purchases.set(1L);
        device.frames(30);
        // The tap lands at the side bar's handle, at the right edge and mid-height of the screen.
        device.tap(311, 235);
        // The bar's value reaching its maximum means the bar has slid fully open.
        assertTrue(device.until(() -> net.sideBar.getValue() == net.sideBar.getMaxValue(), 3000));
        // With the bar open, back has to close the bar and not act on the empty screen.
        device.back();
        assertTrue(device.until(() -> net.sideBar.getValue() == 0, 3000));
        // The back press was used by the bar, so the restart dialog stays shut.
        assertFalse(device.world().hudSystem.restartDialog.isActive());
    }

    @Test
    public void backWithNothingOpenAsksAndYesQuits() throws Exception {
        Device device = new Device();
        device.frames(60);
        // Back only asks to quit when no panel is left open.
        device.world().hudSystem.closeAll();
        device.frames(30);
        device.back();
        device.frames(30);
        assertTrue(device.shows("to close the game?"));
        tapText(device, "Yes");
        assertTrue(device.activity.isFinishing());
    }

    @Test
    public void keysTypeIntoTheOpenTextField() throws Exception {
        Device device = new Device();
        device.frames(60);
        device.world().hudSystem.nameEntry.beginNameEntry();
        device.frames(10);
        device.key("Abc");
        // "DEL" removes the last character, so "Abc" becomes "Ab" and the "x" gives "Abx".
        device.key("DEL");
        device.key("x");
        // panels grow in with the wall clock's time between frames
        assertTrue(device.screenTexts().toString(), device.until(() -> device.screenTexts().stream().anyMatch(line -> line.endsWith(" Abx")), 2000));
        device.world().hudSystem.closeAll();
        device.world().hudSystem.teamNameEntry.startCreate(20);
        device.frames(10);
        device.key("Crew");
        assertTrue(device.screenTexts().toString(), device.until(() -> device.screenTexts().stream().anyMatch(line -> line.endsWith(" Crew")), 2000));
        device.world().hudSystem.closeAll();
        device.world().hudSystem.chatScreen.activate();
        device.frames(10);
        device.key("Hi all");
        assertTrue(device.screenTexts().toString(), device.until(() -> device.screenTexts().stream().anyMatch(line -> line.endsWith(" Hi all")), 2000));
    }

    @Test
    public void pauseSavesAndEveryNinetySecondsMainAndBackupAlternate() throws Exception {
        Device device = new Device();
        device.frames(120);
        // After 120 frames no backup has been written yet.
        assertFalse(Gdx.files.local("save_b.game").exists());
        // The first 91 s swap writes the backup file, and at that point the main file does not
        // exist.
        passTime(device, "lastSwapTime", 91000L);
        device.frames(1);
        assertTrue(Gdx.files.local("save_b.game").exists());
        assertFalse(Gdx.files.local("save.game").exists());
        // The next swap writes the main file again, so the two names alternate.
        passTime(device, "lastSwapTime", 91000L);
        device.frames(1);
        assertTrue(Gdx.files.local("save.game").exists());
        // Deleting the main file before closing shows that closing the device writes it once more.
        Gdx.files.local("save.game").delete();
        device.close();
        assertTrue(Gdx.files.local("save.game").exists());
    }

    @Test
    public void brokenSaveLoadsTheBackupAndBothBrokenShowTheErrorScreen() throws Exception {
        Device device = new Device();
        device.frames(120);
        device.world().player.gemPool.set(77L);
        // The swap writes the backup holding the 77 gems, and closing writes the main save.
        passTime(device, "lastSwapTime", 91000L);
        device.frames(1);
        device.close();

        // Only the main save is broken here, so loading has to fall back to the backup.
        Gdx.files.local("save.game").writeString("broken", false);
        device = new Device();
        device.frames(60);
        // The gem count comes from the backup, and the screen reports the damaged file.
        assertEquals(77L, device.world().player.gemPool.get());
        assertTrue(device.shows("Your save file was corrupted."));
        device.close();

        Gdx.files.local("save.game").writeString("broken", false);
        Gdx.files.local("save_b.game").writeString("broken too", false);
        device = new Device();
        device.frames(60);
        assertTrue(device.shows("A critical error occurred during loading!"));
        tapText(device, "Contact Developer");
        // The started activity wraps the mail intent in `EXTRA_INTENT`, the way a chooser does.
        // The mail body includes the broken backup's contents under "save_b:".
        Intent mail = Shadows.shadowOf(device.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("save_b:\nbroken too"));
    }
}
