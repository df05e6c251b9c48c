package app.challenge;

import static app.team.TeamTest.player;
import static app.team.TeamTest.send;
import static app.team.TeamTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.HealthBarRenderer;
import app.net.SyncSession;
import app.team.TeamChatTest;
import app.team.TeamTest;
import host.Device;
import host.OnlineTest;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class TeamBarTest extends OnlineTest {

    /** Taps the team bar's handle open and waits until it is all the way out. */
    static void openBar(Device device) throws Exception {
        HealthBarRenderer bar = device.world().network.sideBar;
        device.tap(bar.layout.x + bar.layout.width / 2, bar.layout.y + bar.layout.height / 2);
        assertTrue(device.until(() -> bar.getValue() >= bar.getMaxValue(), 3000));
    }

    @Test
    public void reconnectOnceTheServerIsBack() throws Exception {
        GameServerStub closed = Device.server();
        int port = closed.getPort();
        closed.close();
        device = TeamTest.start();
        openBar(device);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("No connection to the server."), 5000));
        SyncSession net = device.world().network;
        // as if the session's own retry had just failed: the next one waits 7 s or more
        java.lang.reflect.Field retried = SyncSession.class.getDeclaredField("pausedAt");
        retried.setAccessible(true);
        retried.setLong(net, System.currentTimeMillis());
        server = GameServerStub.start(port);
        device.frames(30, true);
        assertFalse(net.isReady());
        tapText(device, "Reconnect");
        assertTrue(device.until(net::isReady, 2000));
        assertTrue(device.until(() -> device.shows("Create team"), 3000));
    }

    @Test
    public void outdatedAppOpensItsStorePage() throws Exception {
        server = Device.server();
        device = TeamTest.openTeamBar();
        // the version check's reply, as the connection's worker hands it on
        device.world().network.onServerMessage("11", "1");
        tapText(device, "Update Game!");
        Intent store = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + device.activity.getPackageName(), store.getDataString());
        assertTrue(device.shows("App outdated!"));
    }

    @Test
    public void chooseAPlayerNameWhileNameless() throws Exception {
        server = Device.server();
        device = new Device();
        device.world().player.inflation.set(1L);
        device.world().player.production.purchases.set(1L);
        tapText(device, "Ok");
        SyncSession net = device.world().network;
        assertTrue(device.until(() -> !device.world().hudSystem.isAnyVisible() && net.isReady(), 10000));
        TeamBarPanel.pickedSlot = 0;
        openBar(device);
        tapText(device, "Choose a name");
        device.key("Newbie");
        tapText(device, "OK");
        assertEquals("Newbie", net.connection.credentials.getName());
        assertTrue(device.until(() -> device.shows("Create team"), 3000));
    }

    @Test
    public void lobbyShowsTheTeamLogAndWhoIsOnline() throws Exception {
        server = Device.server();
        device = TeamChatTest.inTeam();
        SyncSession net = device.world().network;
        // the founder's joining is the new team's first entry
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Tester joined the team") && !device.shows("Loading"), 5000));
        String team = net.connection.credentials.getDeviceId(), bob = player(server, "Bob");
        send(server, "03:" + team + ":" + bob + ":Bob:5");
        send(server, "12:" + team + ":" + bob + ":Bob:hi<0>all:x");
        send(server, "13:" + team + ":" + bob + ":0:false:0:1");
        net.connection.packetLog.logDuration(0L, device.screen());
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Bob:") && device.shows("hi all") && device.shows("Online: 2/"), 5000));
    }
}
