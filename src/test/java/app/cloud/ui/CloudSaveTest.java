/*
 * Tests the cloud save screens: username, password, account, devices, backups, password change and
 * account deletion. Each test runs a Device against a GameServerStub held in the inherited server
 * field. The helpers build up the common path: open the save icon, create and log in an account,
 * open the account screen, back up. send lets a test act as a second device by calling the
 * server's private handle method, and replies from that call check what the server holds after
 * each UI action.
 */
package app.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.upgrade.PrestigeTest.tapArea;
import static app.upgrade.PrestigeTest.tapText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.renmemex.MenuController;
import host.Device;
import host.OnlineTest;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest extends OnlineTest {

    /** Taps a text field, types the text and confirms it with OK. */
    static void type(Device device, Object widget, String field, String text) throws Exception {
        // The field name is passed to tapArea, which finds the area to tap on the widget.
        tapArea(device, widget, field);
        device.key(text);
        tapText(device, "OK");
    }

    /** Starts the game on the server, leaves the tutorial and opens Menu, Options and the cloud save icon. */
    static Device openCloudSave() throws Exception {
        // Each test needs the network ready before it can use the cloud. The 16 frames let the
        // opening screens draw before their OK buttons are tapped.
        Device device = new Device();
        assertTrue(device.until(() -> device.world().network.isReady(), 10000));
        device.frames(16, true);
        tapText(device, "OK");
        tapText(device, "OK");
        tapText(device, "Menu");
        tapText(device, "Options", -20);
        tapArea(device, device.world().hudSystem.saveOptions, "saveButton");
        return device;
    }

    /** Picks a username and creates its account with a password; returns with the options open. */
    static Device createAccount(String user, String password) throws Exception {
        Device device = openCloudSave();
        MenuController hud = device.world().hudSystem;
        type(device, hud.cloudUsername, "usernameBox", user);
        tapText(device, "Next");
        // The password page opens only after the server answers the username check, so the test
        // waits for it. The frames after it let the page lay out before its boxes are tapped.
        assertTrue(device.until(() -> hud.passwordPage.isActive(), 5000));
        device.frames(16, true);
        type(device, hud.passwordPage, "passwordBox", password);
        type(device, hud.passwordPage, "confirmBox", password);
        tapArea(device, hud.passwordPage, "submitBox");
        // Creation has worked once the network reports this username as its cloud user, which can
        // take up to 5 s.
        assertTrue(device.until(() -> user.equals(device.world().network.getCloudUserId()), 5000));
        device.frames(16, true);
        return device;
    }

    /** Opens the account screen of the logged-in user from the cloud save icon. */
    static void openAccount(Device device) throws Exception {
        MenuController hud = device.world().hudSystem;
        tapArea(device, hud.saveOptions, "saveButton");
        // The account menu appears once the logged-in state is known, so the test waits and then
        // draws frames before tapping inside it.
        assertTrue(device.until(() -> hud.accountMenu.isActive(), 5000));
        device.frames(16, true);
    }

    /** A line that another device sends to the server stand-in. */
    static String send(GameServerStub server, String line) throws Exception {
        // handle is private, so it is looked up and opened through reflection on each call.
        java.lang.reflect.Method handle = GameServerStub.class.getDeclaredMethod("handle", String.class, String[].class);
        handle.setAccessible(true);
        // Holding the server's lock serializes this call with any other code that locks the same
        // object.
        synchronized (server) {
            return (String) handle.invoke(server, line, new String[1]);
        }
    }

    static String hash(String password) throws Exception {
        // Must match what the client sends for a typed password. Otherwise an account made through
        // send could not be logged into from the UI.
        return app.game.TextCodec.shortHash(app.game.TextCodec.encodeSpecialChars(password));
    }

    @Test
    public void saveIconAsksForAUsernameFirst() throws Exception {
        // Stored in the inherited field so OnlineTest can reach the server this test started.
        server = Device.server();
        Device device = openCloudSave();
        MenuController hud = device.world().hudSystem;
        assertTrue(device.shows("Username:"));
        type(device, hud.cloudUsername, "usernameBox", "alice1");
        tapText(device, "Next");
        assertTrue(device.until(() -> device.shows("Create account"), 5000));
    }

    @Test
    public void existingUsernameLogsIn() throws Exception {
        server = Device.server();
        // Makes alice1 an existing account with secret1 from another device, so the UI must offer
        // Log in instead of Create account.
        send(server, "2410alice1:" + hash("secret1") + ":otherDevice00001");
        Device device = openCloudSave();
        MenuController hud = device.world().hudSystem;
        type(device, hud.cloudUsername, "usernameBox", "alice1");
        tapText(device, "Next");
        assertTrue(device.until(() -> device.shows("Log in"), 5000));
        type(device, hud.passwordPage, "passwordBox", "secret1");
        tapArea(device, hud.passwordPage, "submitBox");
        assertTrue(device.until(() -> "alice1".equals(device.world().network.getCloudUserId()), 5000));
        // After the UI login, the server's reply to this device's query must begin with the other
        // device's id.
        assertTrue(send(server, "2404alice1:" + device.world().network.getDeviceId()).startsWith("04otherDevice00001,"));
    }

    @Test
    public void accountShowsDeviceAndBackups() throws Exception {
        server = Device.server();
        Device device = createAccount("alice1", "secret1");
        openAccount(device);
        assertTrue(device.shows("alice1"));
        assertTrue(device.shows(device.world().network.getDeviceId()));
        assertTrue(device.shows("No backup yet"));
    }

    @Test
    public void renameThisDevice() throws Exception {
        server = Device.server();
        Device device = createAccount("alice1", "secret1");
        openAccount(device);
        type(device, device.world().hudSystem.accountMenu, "deviceNameBounds", "phone");
        assertTrue(device.shows("phone"));
        // The rename reaches the server after it shows on screen, so the server is polled. The
        // lambda cannot throw checked exceptions, so they are wrapped in RuntimeException.
        assertTrue(device.until(() -> {
            try {
                return send(server, "2404alice1:" + device.world().network.getDeviceId()).contains(",phone");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 5000));
    }

    @Test
    public void logOut() throws Exception {
        server = Device.server();
        Device device = createAccount("alice1", "secret1");
        openAccount(device);
        tapArea(device, device.world().hudSystem.accountMenu, "logOutBounds");
        assertTrue(device.until(() -> !device.world().hudSystem.accountMenu.isActive(), 5000));
        // Log out clears the cloud user, not just the menu.
        assertEquals(null, device.world().network.getCloudUserId());
    }

    @Test
    public void devicesListLogsOutAnotherDevice() throws Exception {
        server = Device.server();
        Device device = createAccount("alice1", "secret1");
        // Adds a second device to alice1, so the devices list has another entry to log out.
        send(server, "2411alice1:" + hash("secret1") + ":otherDevice00001");
        openAccount(device);
        MenuController hud = device.world().hudSystem;
        tapArea(device, hud.accountMenu, "devicesBounds");
        assertTrue(device.shows("otherDevice00001"));
        tapText(device, "otherDevice00001");
        assertTrue(device.until(() -> {
            try {
                // Once the other device is logged out, its query for the account must be answered
                // with exactly "04AD".
                return send(server, "2404alice1:otherDevice00001").equals("04AD");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 5000));
    }

    /** Opens the backups list from the account screen and backs up now; returns the new row's list. */
    static void backUp(Device device) throws Exception {
        MenuController hud = device.world().hudSystem;
        tapArea(device, hud.accountMenu, "backupsBounds");
        tapArea(device, hud.backupMenu, "backupNowBounds");
        // The backup is done once "Last backup" shows. The frames let the new row draw.
        assertTrue(device.until(() -> device.shows("Last backup"), 5000));
        device.frames(16, true);
    }

    @Test
    public void backUpNow() throws Exception {
        server = Device.server();
        Device device = createAccount("alice1", "secret1");
        device.world().player.prestige.goldenScrap.set(777);
        device.world().player.prestige.stars.set(3);
        openAccount(device);
        backUp(device);
        // The row shows the golden scrap set above, 777.
        assertTrue(device.screenTexts().toString(), device.shows(" 777"));
        // With fewer stars than the last backup, Backup now first warns.
        device.world().player.prestige.stars.set(2);
        tapArea(device, device.world().hudSystem.backupMenu, "backupNowBounds");
        assertTrue(device.screenTexts().toString(), device.shows("You have 2 stars,"));
    }

    @Test
    public void loadBackupRestoresTheSave() throws Exception {
        server = Device.server();
        Device device = createAccount("alice1", "secret1");
        device.world().player.prestige.goldenScrap.set(777);
        openAccount(device);
        backUp(device);
        device.world().player.prestige.goldenScrap.set(5);
        // A backup row reads as a name, a space, then an age such as "3s ago". The tap uses the
        // age part, the text after the first space.
        String row = device.screenTexts().stream().filter(l -> l.matches("\\S+ \\d+s ago")).findFirst().get();
        tapText(device, row.substring(row.indexOf(' ') + 1));
        // Yes confirms the load. Golden scrap then goes back from 5 to the 777 saved.
        tapText(device, "Yes");
        assertTrue(device.until(() -> device.world().player.prestige.goldenScrap.get() == 777, 5000));
    }

    @Test
    public void deleteBackup() throws Exception {
        server = Device.server();
        Device device = createAccount("alice1", "secret1");
        openAccount(device);
        backUp(device);
        // backups is private in BackupsScreen, so its first row is read through reflection and its
        // bounds tapped.
        java.lang.reflect.Field list = BackupsScreen.class.getDeclaredField("backups");
        list.setAccessible(true);
        tapArea(device, ((java.util.List<?>) list.get(device.world().hudSystem.backupMenu)).get(0), "bounds");
        tapText(device, "Yes");
        assertTrue(device.until(() -> !device.shows("s ago"), 5000));
        // With the only backup deleted, the server's reply for this device must end with a colon.
        assertTrue(send(server, "2404alice1:" + device.world().network.getDeviceId()).endsWith(":"));
    }

    @Test
    public void changePassword() throws Exception {
        server = Device.server();
        Device device = createAccount("alice1", "secret1");
        openAccount(device);
        MenuController hud = device.world().hudSystem;
        tapArea(device, hud.accountMenu, "optionsBounds");
        tapText(device, "Change password");
        type(device, hud.passwordDialog, "oldPasswordBox", "secret1");
        type(device, hud.passwordDialog, "newPasswordBox", "better2");
        type(device, hud.passwordDialog, "confirmPasswordBox", "better2");
        tapArea(device, hud.passwordDialog, "submitButton");
        assertTrue(device.until(() -> device.shows("Password has been changed"), 5000));
        // Logging in with the new password's hash must now succeed on the server, with a reply
        // starting "11AA".
        assertTrue(send(server, "2411alice1:" + hash("better2") + ":otherDevice00001").startsWith("11AA"));
    }

    @Test
    public void deleteAccount() throws Exception {
        server = Device.server();
        Device device = createAccount("alice1", "secret1");
        openAccount(device);
        MenuController hud = device.world().hudSystem;
        tapArea(device, hud.accountMenu, "optionsBounds");
        tapText(device, "Delete account");
        type(device, hud.passwordPage, "passwordBox", "secret1");
        tapArea(device, hud.passwordPage, "submitBox");
        assertTrue(device.until(() -> device.shows("Account deleted"), 5000));
        assertEquals(null, device.world().network.getCloudUserId());
        // The account no longer exists on the server after deletion.
        assertEquals("00AA", send(server, "2400alice1"));
    }
    // The cloud's refusals: a short username, passwords that differ, a wrong password at log in ("11EE"),
    // at a password change ("12EE") and at account deletion ("14EE"), and "04LG" once the account is gone.
    @Test
    public void cloudRepliesShowTheirErrors() throws Exception {
        server = Device.server();
        Device device = openCloudSave();
        MenuController hud = device.world().hudSystem;
        // "al" is short enough to be refused on the device, before any server call.
        type(device, hud.cloudUsername, "usernameBox", "al");
        tapText(device, "Next");
        assertTrue(device.shows("Too short!"));
        tapText(device, "OK");
        type(device, hud.cloudUsername, "usernameBox", "alice1");
        tapText(device, "Next");
        assertTrue(device.until(() -> hud.passwordPage.isActive(), 5000));
        device.frames(16, true);
        type(device, hud.passwordPage, "passwordBox", "secret1");
        type(device, hud.passwordPage, "confirmBox", "secret2");
        tapArea(device, hud.passwordPage, "submitBox");
        assertTrue(device.shows("Passwords do not match!"));
        tapText(device, "OK");
        send(server, "2410alice1:" + hash("secret1") + ":otherDevice00001");
        // alice1 was created by the line above while the page was in create mode, so it is
        // switched to log in directly.
        hud.passwordPage.switchToLogIn();
        device.frames(16, true);
        type(device, hud.passwordPage, "passwordBox", "wrong99");
        tapArea(device, hud.passwordPage, "submitBox");
        assertTrue(device.until(() -> device.shows("Login failed!"), 5000));
        assertEquals(null, device.world().network.getCloudUserId());
        tapText(device, "OK");
        type(device, hud.passwordPage, "passwordBox", "secret1");
        tapArea(device, hud.passwordPage, "submitBox");
        assertTrue(device.until(() -> "alice1".equals(device.world().network.getCloudUserId()), 5000));
        device.frames(16, true);
        openAccount(device);
        tapArea(device, hud.accountMenu, "optionsBounds");
        tapText(device, "Change password");
        type(device, hud.passwordDialog, "oldPasswordBox", "wrong99");
        type(device, hud.passwordDialog, "newPasswordBox", "better2");
        type(device, hud.passwordDialog, "confirmPasswordBox", "better2");
        tapArea(device, hud.passwordDialog, "submitButton");
        assertTrue(device.until(() -> device.shows("Wrong password entered!"), 5000));
        tapText(device, "OK");
        // The dialogs are closed directly instead of through their buttons, so the next step
        // starts from the account menu.
        hud.passwordDialog.deactivate();
        tapArea(device, hud.accountMenu, "optionsBounds");
        tapText(device, "Delete account");
        type(device, hud.passwordPage, "passwordBox", "wrong99");
        tapArea(device, hud.passwordPage, "submitBox");
        assertTrue(device.until(() -> device.shows("Wrong password entered!"), 5000));
        assertEquals("alice1", device.world().network.getCloudUserId());
        tapText(device, "OK");
        hud.passwordPage.deactivate();
        hud.accountMenu.deactivate();
        device.frames(16, true);
        // Deletes alice1 with the right password as the other device. The next tap on the save
        // icon must then fail to log in and clear the cloud user.
        send(server, "2414alice1:" + hash("secret1") + ":otherDevice00001");
        tapArea(device, hud.saveOptions, "saveButton");
        assertTrue(device.until(() -> device.shows("Log in failed"), 5000));
        assertEquals(null, device.world().network.getCloudUserId());
    }
}
