package app.challenge;

import static app.team.TeamTest.openTeamBar;
import static app.team.TeamTest.player;
import static app.team.TeamTest.search;
import static app.team.TeamTest.send;
import static app.team.TeamTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import host.OnlineTest;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class TeamListTest extends OnlineTest {

    @Test
    public void teamListShowsTeamsAndSearchNarrowsIt() throws Exception {
        server = Device.server();
        send(server, "05:Rivals:" + player(server, "Bob") + ":Bob:5");
        send(server, "05:Blue:" + player(server, "Ann") + ":Ann:5");
        Device device = openTeamBar();
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Rivals") && device.shows("Blue"), 5000));
        search(device, "Riv");
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Rivals") && !device.shows("Blue"), 5000));
    }

    @Test
    public void topTeamsListAndChangeSort() throws Exception {
        server = Device.server();
        send(server, "05:Rivals:" + player(server, "Bob") + ":Bob:5");
        Device device = openTeamBar();
        tapText(device, "Top teams");
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Rivals"), 5000));
        tapText(device, "Stars");
        assertTrue(device.until(() -> device.shows("Merged barrels") && device.shows("Rivals"), 5000));
    }

    @Test
    public void teamTabsSwitchTheScreenShown() throws Exception {
        server = Device.server();
        Device device = openTeamBar();
        tapText(device, "Top teams");
        assertEquals(1, TeamBarPanel.pickedSlot);
        assertTrue(device.until(() -> device.shows("Sort by:") && !device.shows("Create team"), 2000));
        tapText(device, "My team");
        assertEquals(0, TeamBarPanel.pickedSlot);
        assertTrue(device.until(() -> device.shows("Create team"), 2000));
    }

    @Test
    public void teamListRepliesFillOrEmptyTheList() {
        TeamListScreen list = new TeamListScreen(null, null);
        for (String empty : new String[] {"AC", "EE", ""}) {
            list.setTeamList(empty);
            assertEquals(0, list.teams.length);
        }
        list.requested = true;
        list.setTeamList("t1:Red<0>Team:3:40:7:2:Hi<5>:9;t2:Blue:1:0:0:0:0");
        assertEquals(2, list.teams.length);
        assertEquals("t1", list.teams[0].getOwnerName());
        assertEquals("Red Team", list.teams[0].getLabel());
        assertEquals("Hi!", list.teams[0].getText());
        assertEquals(3L, list.teams[0].getCount());
        assertEquals(40L, list.teams[0].getAmount());
        assertEquals(7L, list.teams[0].getLimit());
        assertEquals("Blue", list.teams[1].getLabel());
        assertEquals(false, list.requested);
    }
}
