/*
 * Tests the team's management screens against GameServerStub: description and minimum stars,
 * renaming, leagues and the season end, a challenge reward, the own online status and rank
 * permissions. teamPanel and options chain from TeamChatTest.inTeam. Buttons are pressed by field
 * name through TeamResourcesTest.press, and results are read from the server's private Team fields
 * through TeamMapTest's reflection helpers. permissionLevelsCycle runs without a device and tests
 * PlayerProgress alone.
 */
package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.TextCodec;
import host.Device;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class TeamOptionsTest {

    /** In the team, taps the lobby's "i": the own team's panel, loaded. */
    static Device teamPanel() throws Exception {
        Device device = TeamChatTest.inTeam();
        TeamChatTest.tap(device, "i");
        // "Leader" appears once the team panel's data has loaded.
        assertTrue(device.until(() -> device.shows("Leader"), 5000));
        device.frames(30, true);
        return device;
    }

    /** The team panel's manage button: the team options. */
    static TeamOptionsScreen options(Device device) throws Exception {
        // The panel's manageButton opens the options screen, which is waited for and then given 30
        // frames.
        TeamResourcesTest.press(device, device.world().hudSystem.teamPanel, "manageButton");
        TeamOptionsScreen options = device.world().hudSystem.teamOptions;
        assertTrue(device.until(options::isActive, 3000));
        device.frames(30, true);
        return options;
    }

    @Test
    public void editTheDescriptionAndMinimumStars() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = teamPanel();
            TeamOptionsScreen options = options(device);
            // boxX and boxY are private floats read through reflection; tapping inside that box
            // opens the chat screen as the description editor.
            float x = TeamMapTest.field(options, "boxX").getFloat(options), y = TeamMapTest.field(options, "boxY").getFloat(options);
            device.tap(x + 5, y + 5);
            ChatScreen editor = device.world().hudSystem.chatScreen;
            assertTrue(device.until(editor::isActive, 3000));
            device.frames(30, true);
            device.key("We merge");
            TeamChatTest.tap(device, "OK");
            assertTrue(device.until(() -> !editor.isVisible(), 3000));
            TeamResourcesTest.press(device, options, "plusButton");
            TeamResourcesTest.press(device, options, "saveButton");
            Object team = TeamMapTest.team(server);
            // After one press of the plus button and a save, the server's minStars reads 5.
            assertTrue(device.until(() -> TeamMapTest.longField(team, "minStars") == 5, 5000));
            // The server stores the text encoded, and decoding it must give back the typed words.
            assertEquals("We merge", TextCodec.decodeSpecialChars((String) TeamMapTest.value(team, "encText")));
        } finally {
            TeamChatTest.close(server);
        }
    }

    @Test
    public void renameTheTeam() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = teamPanel();
            // The rename costs 100, so 500 becomes 400.
            TeamMapTest.tokens(server)[0] = 500;
            TeamOptionsScreen options = options(device);
            TeamResourcesTest.press(device, options, "infoButton");
            TeamNamePanel rename = device.world().hudSystem.teamNameEntry;
            assertTrue(device.until(rename::isActive, 5000));
            device.frames(30, true);
            // Five DELs clear "Alpha", which has five characters, before "Omega" is typed.
            for (int i = 0; i < 5; i++)
                device.key("DEL");
            device.key("Omega");
            TeamResourcesTest.press(device, rename, "confirmButton");
            TeamChatTest.tap(device, "Yes");
            Object team = TeamMapTest.team(server);
            assertTrue(device.until(() -> "Omega".equals(TextCodec.decodeSpecialChars((String) TeamMapTest.value(team, "encName"))), 5000));
            assertEquals(400, TeamMapTest.tokens(server)[0]);
        } finally {
            TeamChatTest.close(server);
        }
    }

    @Test
    public void teamLeaguesAndTheSeasonEnd() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = TeamChatTest.inTeam();
            device.world().player.playerLevel.set(8L);
            TeamChatTest.tap(device, "i");
            assertTrue(device.until(() -> device.shows("Leader"), 5000));
            device.frames(30, true);
            TeamResourcesTest.press(device, device.world().hudSystem.teamPanel, "actionButton");
            // the season end comes with "17"; the countdown replaces "Loading..."
            assertTrue(device.until(() -> device.shows("Season ends in") && !device.shows("Loading..."), 5000));
            // The next league's unlock reads STAR_THRESHOLDS[1], formatted with
            // FormatUtil.formatLong.
            assertTrue(device.shows("Unlocked at: " + app.hud.FormatUtil.formatLong(TeamLeaguesScreen.STAR_THRESHOLDS[1])));
            // the poll reply names the league reward once the season is over (field 3 item, 8 its level)
            app.numeric.BigNumber before = new app.numeric.BigNumber(device.world().player.inventory);
            device.world().network.onServerMessage("13", "0;1;0;2;0;0;0;0;5");
            assertTrue(device.until(() -> device.shows("Season ended"), 3000));
            assertTrue(device.world().player.inventory.isGreaterThan(before));
            // past the last level the next level's stars stay the last ones
            device.world().player.prestige.stars.set(10_000_000L);
            assertTrue(device.until(() -> device.shows("x10000000"), 3000));
        } finally {
            TeamChatTest.close(server);
        }
    }

    @Test
    public void teamChallengeReward() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = app.challenge.TeamChallengeTest.onChallenge(server);
            // "Take 2 rewards" (slot 4, 50 points), taken twice as the reward timer counts them
            app.challenge.TeamChallengeTest.tapSlot(device, 4);
            TeamChatTest.tap(device, "Choose");
            // Choosing slot 4 sets the challenge panel's currentTask to 15.
            assertTrue(device.until(() -> device.world().network.teamBar.teamChallengePanel.currentTask.get() == 15, 5000));
            app.numeric.TaskConfig.markCell(device.screen(), 5, 1);
            app.numeric.TaskConfig.markCell(device.screen(), 5, 1);
            // the stats reply "points:stars:02" reports the finished task
            assertTrue(device.until(() -> device.shows("Task finished!"), 5000));
            TeamChatTest.tap(device, "OK");
            // once the week's challenge has ended, the chat tab's poll brings the team's points in field 5
            long before = device.world().player.bonusPoints.get();
            // Moves the server's clock one day past TeamChallengeTest.SUNDAY, the moment the
            // week's challenge is treated as ended.
            server.setTime(app.challenge.TeamChallengeTest.SUNDAY + 24 * 3600 * 1000L);
            // Taps the first tab of the team bar, which is the chat tab whose poll brings the
            // points.
            app.challenge.TeamChallengeTest.tapTab(device, app.challenge.TeamBarPanel.originX + app.challenge.TeamBarPanel.rowHeight / 2, 0);
            assertTrue(device.until(() -> device.shows("Challenge ended"), 5000));
            // The bonus points rise by at least the task's 50 points.
            assertTrue(device.world().player.bonusPoints.get() >= before + 50);
        } finally {
            TeamChatTest.close(server);
        }
    }

    // Opened from the own profile's badge button.
    @Test
    public void toggleOwnOnlineStatus() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = teamPanel();
            // Tapping the own name "Tester" in the team panel opens the own profile.
            TeamChatTest.tap(device, "Tester");
            PlayerProfileDialog profile = device.world().hudSystem.playerProfile;
            assertTrue(device.until(profile::isActive, 3000));
            device.frames(30, true);
            TeamResourcesTest.press(device, profile, "badgeButton");
            OptionsScreen status = device.world().hudSystem.onlineStatusToggle;
            // The status starts at "Activated", and one press of toggleButton turns it to "Off".
            assertTrue(device.until(() -> status.isActive() && device.shows("Activated"), 3000));
            device.frames(30, true);
            TeamResourcesTest.press(device, status, "toggleButton");
            assertTrue(device.until(() -> device.shows("Off"), 3000));
        } finally {
            TeamChatTest.close(server);
        }
    }

    // The panel has no opener in the code; its own activate asks for the levels, as an opener would call it.
    @Test
    public void editRankPermissions() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = TeamChatTest.inTeam();
            PermissionsPanel permissions = device.world().hudSystem.permissionsPanel;
            permissions.activate();
            assertTrue(device.until(() -> device.shows("Save"), 5000));
            device.frames(30, true);
            // Two presses on option 0 and one on option 4 show up on the server as levels 2 and 1,
            // while untouched option 1 stays 0.
            TeamResourcesTest.press(device, permissions, "optionButtons", 0);
            TeamResourcesTest.press(device, permissions, "optionButtons", 0);
            TeamResourcesTest.press(device, permissions, "optionButtons", 4);
            TeamResourcesTest.press(device, permissions, "saveButton");
            Object team = TeamMapTest.team(server);
            long[] levels = (long[]) TeamMapTest.value(team, "permissions");
            assertTrue(device.until(() -> levels[0] == 2, 5000));
            assertEquals(1, levels[4]);
            assertEquals(0, levels[1]);
            assertTrue(device.until(() -> !permissions.isActive(), 3000));
        } finally {
            TeamChatTest.close(server);
        }
    }

    // Each level wraps 0 → 1 → 2 → 0 on its own, indexes out of range change nothing, and the list reads back as sent
    @Test
    public void permissionLevelsCycle() {
        // Seven levels are parsed from a comma-separated list.
        app.game.PlayerProgress levels = new app.game.PlayerProgress("0,1,2,0,1,2,0");
        // i runs from -1 to 7, so -1 and 7 fall outside the seven entries and change nothing. Each
        // of 0 to 6 steps once: 0,1,2,0,1,2,0 becomes 1,2,0,1,2,0,1.
        for (int i = -1; i <= 7; i++)
            levels.cycleLevel(i);
        assertEquals("1,2,0,1,2,0,1", levels.toString());
        // Reading toString back into a new PlayerProgress gives the same text.
        assertEquals(levels.toString(), new app.game.PlayerProgress(levels.toString()).toString());
        // Text that does not parse, such as "none", gives the levels 0,0,0,2,2,2,2.
        assertEquals("0,0,0,2,2,2,2", new app.game.PlayerProgress("none").toString());
    }
}
