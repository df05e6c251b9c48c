package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.challenge.TeamBarPanel;
import app.game.PlayerCard;
import app.game.ScheduledItem;
import app.net.HealthBarRenderer;
import app.net.SyncSession;
import app.renmemex.LeaderboardTest;
import host.Device;
import host.OnlineTest;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class TeamTest extends OnlineTest {

    /** Starts the game as a named player who has merged (no first tutorial) and converted a barrel (so the team bar shows); closes the offline production note. */
    public static Device start() throws Exception {
        Device device = new Device();
        device.world().player.inflation.set(1L);
        device.world().player.production.purchases.set(1L);
        device.world().network.connection.credentials.setName("Tester");
        tapText(device, "Ok");
        assertTrue(device.screenTexts().toString(), device.until(() -> !device.world().hudSystem.isAnyVisible(), 2000));
        // The bar's tab is static: an earlier test in this JVM may have left another one picked.
        TeamBarPanel.pickedSlot = 0;
        return device;
    }

    /** Starts as above, once the game is connected to the server. */
    public static Device startOnline() throws Exception {
        Device device = start();
        // Ready once the server has given the account its user id (a team made before that is lost).
        assertTrue(device.until(() -> device.world().network.isReady() && device.world().network.connection.credentials.hasUserId(), 10000));
        return device;
    }

    /** Starts online and taps the team bar's handle open. */
    public static Device openTeamBar() throws Exception {
        Device device = startOnline();
        HealthBarRenderer bar = device.world().network.sideBar;
        device.tap(bar.layout.x + bar.layout.width / 2, bar.layout.y + bar.layout.height / 2);
        device.frames(20);
        return device;
    }

    /** Waits until a line of the screen reads the text and stays put for a frame (widgets slide in); returns where it is drawn. */
    public static int[] textAt(Device device, String text) throws Exception {
        String[] last = {""};
        assertTrue(text + " not in " + device.screenTexts(), device.until(() -> {
            String line = device.screenTexts().stream().filter(l -> l.endsWith(" " + text)).reduce((x, y) -> y).orElse("");
            boolean still = !line.isEmpty() && line.equals(last[0]);
            last[0] = line;
            return still;
        }, 5000));
        String[] at = last[0].substring(0, last[0].indexOf(' ')).split(",");
        return new int[] {Integer.parseInt(at[0]), Integer.parseInt(at[1])};
    }

    /** Taps on a text of the screen. */
    public static void tapText(Device device, String text) throws Exception {
        int[] at = textAt(device, text);
        device.tap(at[0] + 3, at[1] + 4);
    }

    /** A line that another player sends to the server stand-in. */
    public static String send(GameServerStub server, String line) throws Exception {
        Method handle = GameServerStub.class.getDeclaredMethod("handle", String.class, String[].class);
        handle.setAccessible(true);
        synchronized (server) {
            return (String) handle.invoke(server, line, new String[1]);
        }
    }

    /** Another player with a name on the server; returns its user id. */
    public static String player(GameServerStub server, String name) throws Exception {
        String[] account = send(server, "52").split(":");
        send(server, "20" + account[0] + ":" + name + ":12;0;0:" + account[1]);
        return account[0];
    }

    /** Creates the player's own team through the team list's create bar, at level 20 with the 10000 it costs. */
    public static void createTeam(Device device, String name) throws Exception {
        device.world().player.playerLevel.set(20L);
        device.world().player.gemPool.set(10000L);
        tapText(device, "Create team");
        device.key(name);
        tapText(device, "10,000");
        assertTrue(device.screenTexts().toString(), device.until(() -> device.world().network.connection.credentials.hasDeviceId(), 5000));
        assertTrue(device.until(() -> !device.world().hudSystem.isAnyVisible(), 3000));
    }

    /** Searches the team list for a name with the search field and the search button beside it. */
    public static void search(Device device, String text) throws Exception {
        float y = device.screen().getViewHeight() * .09f + TeamBarPanel.viewWidth * .07f;
        device.tap(TeamBarPanel.originX + TeamBarPanel.viewWidth * .4f, y);
        device.key(text);
        tapText(device, "OK");
        device.tap(TeamBarPanel.originX + TeamBarPanel.viewWidth * .85f, y);
    }

    /** Another player's team "Rivals", led by Bob, found and opened from the team list; returns the team id. */
    static String openRivals(GameServerStub server, Device device) throws Exception {
        String teamId = send(server, "05:Rivals:" + player(server, "Bob") + ":Bob:5").split(";")[0];
        search(device, "Riv");
        tapText(device, "Rivals");
        return teamId;
    }

    @Test
    public void teamCardOpensTheTeamWithItsMembers() throws Exception {
        server = Device.server();
        Device device = openTeamBar();
        openRivals(server, device);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Bob") && device.shows("Leader") && device.shows("Join"), 5000));
        assertTrue(device.world().hudSystem.teamPanel.isActive());
    }

    @Test
    public void joinTeamThenLeaveAfterConfirming() throws Exception {
        server = Device.server();
        Device device = openTeamBar();
        String teamId = openRivals(server, device);
        tapText(device, "Join");
        SyncSession session = device.world().network;
        assertTrue(device.until(() -> teamId.equals(session.connection.credentials.getDeviceId()), 5000));
        tapText(device, "i");
        tapText(device, "Leave");
        tapText(device, "Yes");
        assertTrue(device.until(() -> !session.connection.credentials.hasDeviceId(), 5000));
        assertNull(session.team);
        assertFalse(send(server, "06:" + teamId + ":x:y").contains(session.connection.credentials.getUserId()));
    }

    /** The player's own team Alpha, which Bob joins; opens its member list from the lobby's "i" button and returns Bob's id. */
    static String ownTeamWithBob(GameServerStub server, Device device) throws Exception {
        createTeam(device, "Alpha");
        String bob = player(server, "Bob");
        send(server, "03:" + device.world().network.connection.credentials.getDeviceId() + ":" + bob + ":Bob:5");
        tapText(device, "i");
        return bob;
    }

    @Test
    public void memberRowOpensTheMembersProfile() throws Exception {
        server = Device.server();
        Device device = openTeamBar();
        String bob = ownTeamWithBob(server, device);
        tapText(device, "Bob");
        PlayerProfileDialog profile = device.world().hudSystem.playerProfile;
        assertTrue(device.until(() -> profile.isActive() && profile.player.isLoaded(), 3000));
        assertEquals(bob, profile.player.getName());
        device.frames(2);
        assertTrue(device.screenTexts().toString(), device.shows("Kick") && device.shows("Promote"));
    }

    @Test
    public void leaderBansAMemberFor24Hours() throws Exception {
        server = Device.server();
        Device device = openTeamBar();
        String bob = ownTeamWithBob(server, device);
        tapText(device, "Bob");
        tapText(device, "Kick");
        tapText(device, "Kick");
        assertTrue(device.until(() -> device.shows("Ban for 24h"), 2000));
        tapText(device, "Yes");
        SyncSession session = device.world().network;
        assertTrue(device.until(() -> session.team.findCard(bob) == null, 5000));
        assertTrue(send(server, "03:" + session.connection.credentials.getDeviceId() + ":" + bob + ":Bob:5").startsWith("AI:"));
    }

    @Test
    public void profileInfoButtonShowsTheTenStarCounts() throws Exception {
        server = Device.server();
        String bob = player(server, "Bob");
        send(server, "05:Rivals:" + bob + ":Bob:12");
        Device device = startOnline();
        LeaderboardTest.openLeaderboards(device);
        tapText(device, "Bob");
        PlayerProfileDialog profile = device.world().hudSystem.playerProfile;
        assertTrue(device.until(() -> profile.team != null, 5000));
        tapText(device, "i");
        // No client message carries the ten counts, so the stand-in sends zeros: ten times "x10".
        assertTrue(device.screenTexts().toString(), device.until(() -> device.screenTexts().stream().filter(l -> l.endsWith(" x10")).count() == 10, 3000));
        assertTrue(device.world().hudSystem.starsDialog.isActive());
    }

    @Test
    public void createTeamFromTheTeamList() throws Exception {
        server = Device.server();
        Device device = openTeamBar();
        createTeam(device, "Alpha");
        assertEquals(0L, device.world().player.gemPool.get());
        assertTrue(device.until(() -> device.shows("Alpha"), 3000));
    }

    /** Own team TEAM1 as the given rank with one other member of the other rank; opens that member's profile. */
    static ScheduledItem profileOf(Device device, int myRank, int theirRank) throws Exception {
        device.world().network.connection.credentials.setUserId("mine1");
        device.world().network.connection.credentials.setDeviceId("TEAM1");
        PlayerCard team = new PlayerCard("TEAM1:Alpha:2:0:0:0:0");
        team.addCard(new ScheduledItem("mine1:Me:" + myRank + ":20:0:0:1"));
        ScheduledItem bob = new ScheduledItem("b:Bob:" + theirRank + ":5:0:0:1");
        team.addCard(bob);
        device.world().hudSystem.playerProfile.showTeamPlayer(team, bob);
        device.frames(20);
        return bob;
    }

    @Test
    public void ranksDecideTheKickChooserAndRepliesApplyIt() throws Exception {
        Device device = start();
        TeamPopup popup = device.world().hudSystem.popup;
        PlayerProfileDialog profile = device.world().hudSystem.playerProfile;
        // The leader gets the ban chooser; a cooldown reply keeps the member, an ok removes it.
        profileOf(device, 3, 0);
        tapText(device, "Kick");
        assertTrue(device.until(() -> device.shows("Options:"), 2000));
        tapText(device, "No");
        device.world().network.onServerMessage("15", "AI:60000");
        assertTrue(device.until(() -> device.shows("Please wait"), 2000));
        assertTrue(profile.team.findCard("b") != null);
        popup.deactivate();
        device.world().network.onServerMessage("15", "AA");
        assertTrue(profile.team.findCard("b") == null);
        assertFalse(profile.isActive());
        // A coleader gets the plain kick for a member, and may promote it.
        profileOf(device, 2, 0);
        tapText(device, "Kick");
        assertTrue(device.until(() -> popup.isActive() && device.shows("Kick?"), 2000));
        assertFalse(device.shows("Options:"));
        assertTrue(device.shows("Promote"));
        tapText(device, "No");
        // Equal ranks cannot act on each other.
        profileOf(device, 2, 2);
        assertTrue(device.until(() -> !device.shows("Kick") && !device.shows("Promote") && !device.shows("Demote"), 2000));
        // The leader demotes a coleader one rank; promoting one to leader warns first.
        ScheduledItem coleader = profileOf(device, 3, 2);
        tapText(device, "Promote");
        assertTrue(device.until(() -> device.shows("Attention!"), 2000));
        tapText(device, "No");
        assertTrue(device.shows("Demote"));
        device.world().network.onServerMessage("15", "AA");
        assertEquals(1L, coleader.getCount());
    }

    @Test
    public void teamReplyParsesMembersOrClosesThePanel() throws Exception {
        Device device = start();
        SyncSession session = device.world().network;
        session.connection.credentials.setUserId("mine1");
        session.connection.credentials.setDeviceId("TEAM1");
        PlayerCard team = new PlayerCard("TEAM1:Loading...:0:0:0:0:0");
        TeamPanel panel = device.world().hudSystem.teamPanel;
        panel.openAsMember(session, team, false);
        session.onServerMessage("06", "TEAM1:Red<0>Team:2:40:7:1:Hi<5>#mine1:Me:3:20:9:4:1;b:Bob<5>:0:35:2:8:0#b");
        assertEquals("Red Team", team.getLabel());
        assertEquals(2, team.cards.size());
        ScheduledItem bob = team.findCard("b");
        assertEquals("Bob!", bob.getLabel());
        assertEquals(0L, bob.getCount());
        assertEquals(35L, bob.getLimit());
        assertFalse(bob.isEnabled());
        // The level list puts the higher level first.
        assertEquals("b", team.getCardList(0).get(0).getName());
        // A reply without members keeps the list; "AC" closes the panel and forgets the team list.
        session.onServerMessage("06", "TEAM1:Red<0>Team:2:40:7:1:Hi");
        assertEquals(2, team.cards.size());
        session.teamBar.teamListScreen.teams = new PlayerCard[0];
        session.onServerMessage("06", "AC");
        assertFalse(panel.isActive());
        assertNull(session.teamBar.teamListScreen.teams);
        // A profile line needs all ten star counts.
        try {
            bob.load("b:Bob:0:35:1:1,2,3:0:0");
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }
}
