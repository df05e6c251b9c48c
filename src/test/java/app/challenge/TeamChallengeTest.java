package app.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.SyncSession;
import app.team.TeamChatTest;
import host.Device;
import host.OnlineTest;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class TeamChallengeTest extends OnlineTest {

    /** The tasks the stand-in offers in the tests: one of each open group (4 and 7 stay locked below levels 50/40). */
    static final int[] TASKS = {0, 4, 8, 9, 15, 18};

    /** A field of the stand-in's only team ("tasks", "taskTaken"). */
    static Field teamField(GameServerStub server, String name, Object[] team) throws ReflectiveOperationException {
        Field teams = GameServerStub.class.getDeclaredField("teams");
        teams.setAccessible(true);
        team[0] = ((Map<?, ?>) teams.get(server)).values().iterator().next();
        Field f = team[0].getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A Sunday 00:00 UTC, for the stand-in's clock: the week's challenge (ending Monday, as the global one) has a day left. */
    public static final long SUNDAY = java.time.Instant.parse("2024-01-07T00:00:00Z").toEpochMilli();

    /** In the team "Alpha" at level 20 with the challenge running (a day left), opens the challenge tab of the team bar. */
    public static Device onChallenge(GameServerStub server) throws Exception {
        server.setTime(SUNDAY);
        Device device = TeamChatTest.inTeam();
        Object[] team = new Object[1];
        teamField(server, "tasks", team).set(team[0], TASKS.clone());
        device.world().player.playerLevel.set(20L);
        device.frames(2);
        tapTab(device, TeamBarPanel.originX + TeamBarPanel.viewWidth - TeamBarPanel.rowHeight / 2, 2);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Available tasks"), 5000));
        return device;
    }

    /** Taps the team bar's tab at x; the tab picked is then the given slot. */
    public static void tapTab(Device device, int x, int slot) throws Exception {
        device.tap(x, TeamBarPanel.rowHeight / 2);
        assertEquals(device.screenTexts().toString(), slot, TeamBarPanel.pickedSlot);
    }

    /** Taps task slot i (3 columns, 2 rows, as drawAvailableTasks lays them out). */
    public static void tapSlot(Device device, int i) throws Exception {
        int h = TeamBarPanel.viewWidth * 35 / 100;
        int[] column = {22, 50, 78};
        device.tap(TeamBarPanel.originX + TeamBarPanel.viewWidth * column[i % 3] / 100, TeamBarPanel.viewWidth * (i < 3 ? 52 : 90) / 100 + h / 2);
    }

    @Test
    public void challengeTabShowsSixTasksFromLevel20() throws Exception {
        server = Device.server();
        device = onChallenge(server);
        for (String title : new String[] {"Convert barrels", "Merge barrels", "Scrapyard", "Bricks", "Rewards", "Storms"})
            assertTrue(title + " in " + device.screenTexts(), device.shows(title));
        assertTrue(device.shows("Ends in 23h"));
        device.world().player.playerLevel.set(19L);
        assertTrue(device.until(() -> device.shows("x20") && !device.shows("Available tasks"), 2000));
    }

    @Test
    public void chooseATaskSendsItAndShowsIt() throws Exception {
        server = Device.server();
        device = onChallenge(server);
        tapSlot(device, 3);
        TeamChatTest.tap(device, "Choose");
        TeamChallengePanel panel = device.world().network.teamBar.teamChallengePanel;
        assertTrue(device.until(() -> panel.currentTask.get() == 9, 5000));
        assertTrue(device.until(() -> device.shows("Your task") && device.shows("Collect bricks 15 times"), 3000));
        assertEquals(0L, panel.progress.get());
    }

    @Test
    public void taskDialogShowsDifficultyAndTextThenATakenSlotIsRefused() throws Exception {
        server = Device.server();
        device = onChallenge(server);
        Object[] team = new Object[1];
        ((long[]) teamField(server, "taskTaken", team).get(team[0]))[2] = SUNDAY + 3600 * 1000L;
        tapSlot(device, 2);
        assertTrue(device.world().hudSystem.taskDialog.isActive());
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Level up the scrapyard 20 times") && device.shows("300"), 3000));
        TeamChatTest.tap(device, "Choose");
        assertTrue(device.until(() -> device.shows("Task already taken"), 5000));
        assertEquals(-1L, device.world().network.teamBar.teamChallengePanel.currentTask.get());
    }

    @Test
    public void cancelTheCurrentTask() throws Exception {
        server = Device.server();
        device = onChallenge(server);
        tapSlot(device, 0);
        TeamChatTest.tap(device, "Choose");
        TeamChallengePanel panel = device.world().network.teamBar.teamChallengePanel;
        assertTrue(device.until(() -> panel.currentTask.get() == 0, 5000));
        TeamChatTest.tap(device, "Cancel");
        assertTrue(device.until(() -> panel.currentTask.get() == -1 && device.shows("Available tasks"), 5000));
    }

    @Test
    public void infoButtonAndPlayerActivity() throws Exception {
        server = Device.server();
        device = onChallenge(server);
        TeamChatTest.tap(device, "?");
        assertTrue(device.until(() -> device.shows("Complete tasks with your team"), 3000));
        TeamChatTest.tap(device, "OK");
        assertTrue(device.until(() -> !device.world().hudSystem.popup.isActive(), 3000));
        TeamChatTest.tap(device, "Player activity");
        assertTrue(device.until(() -> device.world().hudSystem.teamPanel.isActive(), 3000));
        assertTrue(device.until(() -> device.shows("Tester"), 3000));
    }

    @Test
    public void mergingBarrelsEarnsMergeTaskProgress() throws Exception {
        server = Device.server();
        device = onChallenge(server);
        tapSlot(device, 1);
        TeamChatTest.tap(device, "Choose");
        SyncSession net = device.world().network;
        TeamChallengePanel panel = net.teamBar.teamChallengePanel;
        assertTrue(device.until(() -> panel.currentTask.get() == 4, 5000));
        // close the team bar and merge two barrels on the board
        device.tap(net.sideBar.layout.x + net.sideBar.layout.width / 2, net.sideBar.layout.y + net.sideBar.layout.height / 2);
        assertTrue(device.until(() -> net.sideBar.getValue() <= 0, 3000));
        for (int i = 0; i < 12; i++)
            device.world().update(1000L);
        device.drag(70, 92, 130, 92);
        assertEquals(1L, panel.progress.get());
    }

    @Test
    public void challengeRepliesTimingAndProgressRules() throws Exception {
        server = Device.server();
        device = new Device();
        SyncSession net = device.world().network;
        assertTrue(device.until(net::isReady, 10000));
        assertTrue(device.until(() -> net.getPlayTime() > 0, 5000));
        TeamChallengePanel panel = new TeamChallengePanel(device.screen(), net);
        long now = net.getPlayTime(), day = 24 * 3600 * 1000L;
        // before any data, play counts for nothing
        panel.currentTask.set(4);
        panel.addProgress(1, 5);
        assertEquals(-1L, panel.progress.get());
        // more than one challenge length (5 days) left: the next challenge has not begun
        panel.load((now + 6 * day) + ":0:0,3,6,9,15,18:-1:-1:1");
        assertFalse(panel.hasTimeLeft());
        assertEquals(0L, panel.progress.get());
        panel.load((now + day) + ":0:0,3,6,9,15,18:4:7:0");
        assertTrue(panel.hasTimeLeft());
        assertEquals(0, panel.state);
        // progress counts for the task's own group (id 4 = group 1) and stops at its cost (2000)
        panel.addProgress(0, 5);
        assertEquals(0L, panel.progress.get());
        panel.addProgress(1, 1500);
        panel.addProgress(1, 1500);
        assertEquals(2000L, panel.progress.get());
        // later replies keep what was counted here; markers and broken lines keep the task
        panel.load((now + day) + ":0:0,3,6,9,15,18:4:9:0");
        panel.load("AC");
        panel.load((now + day) + ":0:0,3:5:0:0");
        assertEquals(2000L, panel.progress.get());
        assertEquals(4L, panel.currentTask.get());
        assertEquals(55L, panel.getTaskDuration());
        // an id past the task groups is dropped
        panel.currentTask.set(24);
        assertEquals(100000L, panel.getTaskDuration());
        assertEquals(-1L, panel.currentTask.get());
    }
}
