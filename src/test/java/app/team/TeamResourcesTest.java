/*
 * Robolectric tests of the team resources hub, which opens from the team map's merge button. Each
 * test starts a game server and seeds team tokens A–D on it through resources. It then taps hub
 * buttons found by reading their PressableArea fields and checks both the screen texts and the
 * server's token array. The press helpers draw frames first because button bounds come from the
 * widget's last draw. Every test closes the server in finally, even when an assertion fails.
 */
package app.team;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.MapSync;
import app.hud.PressableArea;
import host.Device;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class TeamResourcesTest {

    /** Taps the centre of a widget's button, as laid out by its last draw. */
    static void press(Device device, Object widget, String button) throws Exception {
        // The area is only as current as the widget's last draw, so ten frames are drawn before
        // reading it to keep the tap on the button as it is laid out now.
        device.frames(10, true);
        // The button is read by field name through reflection, so the string must match the
        // widget's field exactly.
        PressableArea area = (PressableArea) TeamMapTest.field(widget, button).get(widget);
        device.tap(area.x + area.width / 2, area.y + area.height / 2);
    }

    /** The same for one button of an array. */
    static void press(Device device, Object widget, String buttons, int index) throws Exception {
        device.frames(10, true);
        // Same as above but indexes the widget's PressableArea array; an index past its length
        // throws.
        PressableArea area = ((PressableArea[]) TeamMapTest.field(widget, buttons).get(widget))[index];
        device.tap(area.x + area.width / 2, area.y + area.height / 2);
    }

    /** On the map with the given team tokens A–D, taps the map's merge button: the team resources hub. */
    static Device resources(GameServerStub server, long... tokens) throws Exception {
        Device device = TeamMapTest.onMap();
        // Writes the tokens in place into the array TeamMapTest.tokens returns, starting at A.
        // Fewer than four values leave the remaining entries as they were, and more values than
        // the array holds throw.
        System.arraycopy(tokens, 0, TeamMapTest.tokens(server), 0, tokens.length);
        MapSync.sendRefresh();
        // The refresh counts as arrived once the client's cooldown A equals the first token. At
        // least one token must therefore be given, since tokens[0] is read here.
        assertTrue(device.until(() -> MapSync.getCooldownA() == tokens[0], 5000));
        press(device, device.world().network.teamBar.teamMapTab, "mergeButton");
        // The hub counts as open when its "Team tokens" heading shows. The thirty extra frames let
        // its buttons reach their final bounds before tests press them.
        assertTrue(device.until(() -> device.shows("Team tokens"), 3000));
        device.frames(30, true);
        return device;
    }

    @Test
    public void openTheTeamResourcesHub() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = resources(server, 1234, 5, 6, 7);
            assertTrue(device.world().hudSystem.teamResources.isActive());
            // The first token is shown with a thousands separator, so 1234 reads as 1,234.
            assertTrue(device.shows("1,234"));
            assertTrue(device.shows("Bank of merges"));
        } finally {
            TeamChatTest.close(server);
        }
    }

    @Test
    public void buyTheTwelveHourTokenOffer() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = resources(server, 0, 1000, 1000, 1000);
            press(device, device.world().hudSystem.teamResources, "plusButton");
            TeamChatTest.tap(device, "Buy");
            long[] tokens = TeamMapTest.tokens(server);
            // Buying moves tokens from B, C and D to A. From 0, 1000, 1000, 1000 it expects A
            // +100, B −50, C −100 and D −150, giving 100, 950, 900, 850. Waiting on A first lets
            // the server finish before the whole array is compared.
            assertTrue(device.until(() -> tokens[0] == 100, 5000));
            assertArrayEquals(new long[] {100, 950, 900, 850}, tokens);
            assertTrue(device.until(() -> !device.world().hudSystem.tokenOffer.isActive(), 3000));
            // the next offer comes 12 hours after this one ended (the panel asks again after 2 s)
            Thread.sleep(2100);
            press(device, device.world().hudSystem.teamResources, "plusButton");
            // Just after the purchase fewer than twelve full hours remain, so the countdown reads
            // 11.
            assertTrue(device.until(() -> device.shows("Currently no offer") && device.shows("Next offer in 11"), 3000));
            device.world().hudSystem.tokenOffer.deactivate();
            // The offer panel is closed, then the server clock moves twelve hours (43,200,000 ms)
            // ahead. After the 2 s re-ask, the plus button brings up a buyable offer again.
            server.setTime(System.currentTimeMillis() + 12 * 3600 * 1000L);
            Thread.sleep(2100);
            press(device, device.world().hudSystem.teamResources, "plusButton");
            assertTrue(device.until(() -> device.shows("Buy"), 3000));
        } finally {
            TeamChatTest.close(server);
        }
    }

    @Test
    public void upgradeAMergeBank() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = resources(server, 10);
            press(device, device.world().hudSystem.teamResources, "bankButton");
            MergeBankScreen bank = device.world().hudSystem.mergeBank;
            assertTrue(device.until(() -> device.shows("Bank of merges") && bank.isActive(), 3000));
            device.frames(30, true);
            press(device, bank, "button0");
            // Pressing the first bank's button spends one token from A, taking it from 10 to 9.
            // The bank's bank0Merges field, read by reflection, must reach 10.
            assertTrue(device.until(() -> TeamMapTest.longField(bank, "bank0Merges") == 10, 5000));
            assertEquals(9, TeamMapTest.tokens(server)[0]);
        } finally {
            TeamChatTest.close(server);
        }
    }

    @Test
    public void buyATeamUpgrade() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = resources(server, 10);
            press(device, device.world().hudSystem.teamResources, "upgradesButton");
            TeamUpgradePanel upgrades = device.world().hudSystem.teamUpgrades;
            device.frames(30, true);
            press(device, upgrades, "button1Bounds");
            // A team upgrade also costs one token: A goes from 10 to 9 once upgrade1Level reaches
            // 1.
            assertTrue(device.until(() -> upgrades.upgrade1Level == 1, 5000));
            assertEquals(9, TeamMapTest.tokens(server)[0]);
        } finally {
            TeamChatTest.close(server);
        }
    }

    // Opened from the hub's info box.
    @Test
    public void readTheTeamActivityLog() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = resources(server, 1000);
            // Sets the tile right of the player on the server and logs an event with that tile's
            // "x:y" coordinate. The server then charges A 100 tokens (1000 to 900), and the log
            // lists the tile purchase alongside car activity.
            TeamMapTest.setTile(server, MapSync.getPlayerX() + 1, MapSync.getPlayerY(), 1, false);
            device.world().network.connection.packetLog.logEvent("10", (MapSync.getPlayerX() + 1) + ":" + MapSync.getPlayerY());
            long[] tokens = TeamMapTest.tokens(server);
            assertTrue(device.until(() -> tokens[0] == 900, 5000));
            press(device, device.world().hudSystem.teamResources, "infoIconBox");
            assertTrue(device.until(() -> device.shows("Tile bought") && device.shows("Car activity"), 3000));
        } finally {
            TeamChatTest.close(server);
        }
    }
}
