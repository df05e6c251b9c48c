package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.clicker.GameWorld;
import app.game.ColorTable;
import app.game.TextCodec;
import app.hud.LanguageManager;
import app.numeric.StringDecoder;
import host.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import server.GameServerStub;

/**
 * The game's own link (SyncSession → ServerConnection → SocketClient with the session crypto)
 * against the loopback server stand-in: after the handshake, one request of each group, each
 * reply checked where its handler puts it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetProtocolTest {

    @Test
    public void oneRequestOfEachGroupReachesItsHandler() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = new Device();
            GameWorld world = device.world();
            SyncSession net = world.network;
            Credentials me = net.connection.credentials;

            // Handshake ("52:0" gives an account), then the server time ("18").
            assertTrue(device.until(() -> net.isReady() && net.hasElapsedTime(), 20000));
            assertTrue(me.hasUserId() && me.hasServerKey());
            assertTrue(Math.abs(net.getPlayTime() - System.currentTimeMillis()) < 60000L);

            // Team create ("56", "05") and view ("06" from the team panel).
            net.updateAccountInfo("Bob");
            net.start2("Barrel Crew");
            assertTrue(device.until(() -> net.team != null, 10000));
            assertEquals("Barrel Crew", net.team.getLabel());
            assertEquals(16, me.getDeviceId().length());
            world.hudSystem.teamPanel.openAsMember(net, net.team, false);
            assertTrue(device.until(() -> net.team.cards.size() == 1, 10000));
            assertEquals(me.getUserId(), net.team.cards.get(0).getName());

            // Chat ("12"); the next poll ("13") brings the line into the team log.
            net.sendOnce(TextCodec.encodeSpecialChars("hello, team!"));
            net.connection.packetLog.logDuration(0L, device.screen());
            assertTrue(device.until(() -> net.team.logEntries.stream().map(ColorTable::getBody).anyMatch("hello, team!"::equals), 10000));

            // Leaderboards ("98" when the panel is drawn): the stats sent with "20" list this player.
            net.sendStats(7L, 8L, 9L);
            world.hudSystem.leaderboard.activate();
            assertTrue(device.until(() -> device.shows("Bob"), 10000));

            // Cloud: log in ("24" 10), then upload a backup (06), answered with the account's devices and backups.
            String cloudUser = TextCodec.encodeSpecialChars("bob cloud");
            net.sendReport("10", cloudUser + ":" + TextCodec.shortHash("secret") + ":" + net.getDeviceId());
            assertTrue(device.until(() -> "bob cloud".equals(net.getCloudUserId()), 10000));
            String save = StringDecoder.encode(world, world.player.buildSaveString());
            net.sendReport("06", cloudUser + ":" + net.getDeviceId() + ":Bob:" + save);
            assertTrue(device.until(() -> device.shows(LanguageManager.translate("deviceAmount1").replace("<amount>", "1")), 10000));
            assertTrue(!device.shows(LanguageManager.translate("noBackupYet")));

            // Save export ("54"): the code goes to the share sheet; "55" turns it back into the save.
            net.connection.packetLog.logFlag54(save);
            assertTrue(device.until(() -> Shadows.shadowOf(device.activity).peekNextStartedActivity() != null, 10000));
            Intent shared = Shadows.shadowOf(device.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            String code = shared.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(code, code.length() > 0 && code.length() < 30);
            net.connection.packetLog.logFlag55(code);
            assertTrue(device.until(() -> !PacketLog.sentFlag55, 10000));
        } finally {
            server.close();
        }
    }
}
