/*
 * Tests the leaderboard dialog against the game server stub and through its score parser. The
 * online tests start a stub server, register players on it, start the game connected and open the
 * board from the menu. The parser test feeds score text straight into the dialog. The checks cover
 * the cycle of tabs, a refresh once the board has aged, opening a player's profile from an entry,
 * and how the player's own score is ranked into a tab.
 */
package app.renmemex;

import static app.team.TeamTest.player;
import static app.team.TeamTest.send;
import static app.team.TeamTest.startOnline;
import static app.team.TeamTest.tapText;
import static app.team.TeamTest.textAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import host.OnlineTest;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest extends OnlineTest {

    /** Opens the leaderboards from the menu's stats button, which sits above its label. */
    public static void openLeaderboards(Device device) throws Exception {
        tapText(device, "Menu");
        int[] at = textAt(device, "Stats");
        // The stats tile's icon is tapped 8 pixels right of its label's text position and 20 above
        // it.
        device.tap(at[0] + 8, at[1] - 20);
    }

    @Test
    public void leaderboardsShowPlayersAndCycleTheirTabs() throws Exception {
        server = Device.server();
        // Bob is registered on the stub before the game connects, so the first load already lists
        // him.
        player(server, "Bob");
        Device device = startOnline();
        openLeaderboards(device);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Bob") && device.shows("Stars"), 5000));
        // The tab button shows the current tab's name and moves to the next tab when tapped:
        // Stars, Golden scrap, Max. Barrel, then Stars again.
        tapText(device, "Stars");
        assertTrue(device.until(() -> device.shows("Golden scrap"), 2000));
        tapText(device, "Golden scrap");
        assertTrue(device.until(() -> device.shows("Max. Barrel"), 2000));
        tapText(device, "Max. Barrel");
        assertTrue(device.until(() -> device.shows("Stars"), 2000));
    }

    @Test
    public void leaderboardsRefreshFromTheServerWhenStale() throws Exception {
        server = Device.server();
        player(server, "Bob");
        Device device = startOnline();
        // From 20 merges the game uploads the player's stars and golden scrap, the values of their own row.
        device.world().player.inflation.set(25L);
        device.world().player.prestige.stars.set(3L);
        device.world().player.prestige.goldenScrap.set(500L);
        openLeaderboards(device);
        // The player's own row, named Tester, is expected to end with the 3 stars that were
        // uploaded.
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Tester") && device.screenTexts().stream().anyMatch(l -> l.endsWith(" 3")), 5000));
        // Cara joins and golden scrap rises to 700 only after the first load, so the board can
        // show them only if it fetches again.
        player(server, "Cara");
        device.world().player.prestige.goldenScrap.set(700L);
        device.back();
        // The test waits just over five seconds before reopening and expects the aged board to be
        // requested from the server again.
        Thread.sleep(5100);
        openLeaderboards(device);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Cara") && device.shows("Bob"), 5000));
        tapText(device, "Stars");
        // On the golden scrap tab the own row is expected to carry the new 700.
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Golden scrap") && device.screenTexts().stream().anyMatch(l -> l.endsWith(" 700")), 2000));
    }

    @Test
    public void entryOpensThePlayersProfile() throws Exception {
        server = Device.server();
        String bob = player(server, "Bob");
        // A raw message to the stub that, judging by the assertions below, puts Bob in a team
        // labelled Rivals.
        send(server, "05:Rivals:" + bob + ":Bob:5");
        Device device = startOnline();
        openLeaderboards(device);
        tapText(device, "Bob");
        app.team.PlayerProfileDialog profile = device.world().hudSystem.playerProfile;
        // The profile fills in over the connection, so the test waits for both the dialog and its
        // team.
        assertTrue(device.until(() -> profile.isActive() && profile.team != null, 5000));
        assertEquals(bob, profile.player.getName());
        assertEquals("Rivals", profile.team.getLabel());
        // Bob's 12 stars, as his leaderboard entry and the server's profile give them.
        device.frames(2);
        assertTrue(device.screenTexts().toString(), device.shows("Bob") && device.shows("x12"));
    }

    @Test
    public void scoresSplitIntoTabsWithTheOwnScoreRankedIn() throws Exception {
        Device device = app.team.TeamTest.start();
        // No parsed id equals mine1, so the player's own row, with its 10 stars, is ranked in
        // among the parsed entries.
        device.world().network.connection.credentials.setUserId("mine1");
        device.world().player.prestige.stars.set(10L);
        DialogManager board = device.world().hudSystem.leaderboard;
        board.activate();
        // Tab 0 stars, 1 golden scrap, 2 max barrel (capped at 570); a section of ten characters or fewer is empty.
        board.parseScores("u1,Ann,50;u2,Bob,5:short:u3,Cyrus,999");
        assertTrue(device.until(() -> device.shows("Ann") && device.shows("Tester"), 3000));
        assertTrue(device.screenTexts().stream().noneMatch(l -> l.endsWith(" Bob")));
        tapText(device, "Stars");
        // The second section, "short", has only five characters, so the golden scrap tab is empty
        // and Ann no longer shows.
        assertTrue(device.until(() -> device.shows("Golden scrap") && !device.shows("Ann"), 2000));
        tapText(device, "Golden scrap");
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Cyrus") && device.screenTexts().stream().anyMatch(l -> l.endsWith(" 570")), 2000));
        // "EE" empties every tab: the no-connection text.
        board.parseScores("EE");
        assertTrue(device.until(() -> !device.shows("Cyrus"), 2000));
    }
}
