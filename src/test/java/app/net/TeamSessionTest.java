/*
 * Checks the team side bar and team polling against the server stub, using helpers from
 * `TeamTest`. The bar opens and shuts by drags that are computed from its layout. A joined team is
 * polled for chat and kicks, and a server notice is shown and then fades. The first two tests
 * assign `server`, a field declared in `OnlineTest`, and the third calls the message handler
 * directly without a server.
 */
package app.net;

import static app.team.TeamTest.openTeamBar;
import static app.team.TeamTest.player;
import static app.team.TeamTest.search;
import static app.team.TeamTest.send;
import static app.team.TeamTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import host.OnlineTest;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class TeamSessionTest extends OnlineTest {

    @Test
    public void sideBarOpensOnATapAndDragsOpenAndShut() throws Exception {
        server = Device.server();
        Device device = openTeamBar();
        HealthBarRenderer bar = device.world().network.sideBar;
        assertTrue(device.until(() -> bar.getValue() == bar.getMaxValue(), 2000));
        // Dragging along the bar's vertical middle keeps the touch on its handle.
        float y = bar.layout.y + bar.layout.height / 2;
        // Dragging to 2 px from the screen's right edge shuts the bar, and its value falls to 0.
        device.drag(bar.layout.x + bar.layout.width / 2, y, device.screen().getScreenWidth() - 2, y);
        assertTrue(device.until(() -> bar.getValue() == 0, 2000));
        assertFalse(device.shows("My team"));
        // Dragging left of the bar by half its maximum value opens it again.
        device.drag(bar.layout.x + bar.layout.width / 2, y, bar.layout.x - bar.getMaxValue() / 2, y);
        assertTrue(device.until(() -> bar.getValue() == bar.getMaxValue(), 2000));
        assertTrue(device.shows("My team"));
    }

    @Test
    public void joinedTeamIsPolledUntilTheLeaderKicks() throws Exception {
        server = Device.server();
        String bob = player(server, "Bob");
        // The team is created straight on the server, and its id is the first ";" field of the
        // reply.
        String teamId = send(server, "05:Rivals:" + bob + ":Bob:5").split(";")[0];
        Device device = openTeamBar();
        search(device, "Riv");
        tapText(device, "Rivals");
        tapText(device, "Join");
        SyncSession session = device.world().network;
        // After joining, `getDeviceId` returns the joined team's id, which the test waits for.
        assertTrue(device.until(() -> teamId.equals(session.connection.credentials.getDeviceId()), 5000));
        // "<0>" in the chat text shows as a space, so "Hello<0>team" shows up on screen as "Hello
        // team".
        send(server, "12:" + teamId + ":" + bob + ":Bob:Hello<0>team:key");
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Hello team"), 8000));
        // After the leader's kick the stored team id is cleared and `session.team` is set to null.
        send(server, "15:" + teamId + ":" + session.connection.credentials.getUserId() + ":" + bob + ":0");
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Kicked!"), 8000));
        assertFalse(session.connection.credentials.hasDeviceId());
        assertNull(session.team);
    }

    @Test
    public void serverNoticeFloatsAndFadesAway() throws Exception {
        Device device = new Device();
        device.frames(5);
        // The message is given to the handler directly, so no server is needed.
        device.world().network.onServerMessage("13", "AH:Maintenance<0>at<0>noon");
        device.frames(2);
        assertTrue(device.shows("Maintenance at noon"));
        // The notice has to disappear within 8 s without any input.
        assertTrue(device.until(() -> !device.shows("Maintenance at noon"), 8000));
    }
}
