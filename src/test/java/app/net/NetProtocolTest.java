package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.game.MapSync;
import app.game.PlayerCard;
import app.game.ScheduledItem;
import app.game.TextCodec;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import server.GameServerStub;

/**
 * The client's link (ServerConnection, SocketClient, PacketLog, the session crypto) against the
 * loopback server stand-in: the handshake, then one request of each group and the reply its
 * handler parses.
 */
public class NetProtocolTest {
    private static GameServerStub server;

    /** Collects (code, reply) pairs the worker hands to the listener. */
    static class Replies implements ServerMessageListener {
        final BlockingQueue<String[]> queue = new LinkedBlockingQueue<>();

        @Override
        public void onServerMessage(String code, String reply) {
            this.queue.add(new String[]{code, reply});
        }

        String next(String code) throws InterruptedException {
            String[] r = this.queue.poll(20, TimeUnit.SECONDS);
            assertNotNull("no reply to " + code, r);
            assertEquals(code, r[0]);
            return r[1];
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The game builds the team map (MapSync) before the link, whose connect resets it.
        MapSync.init(null);
        server = GameServerStub.start(0);
        System.setProperty("game.server.port", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
        System.clearProperty("game.server.port");
    }

    @Test
    public void handshakeThenOneRequestOfEachGroup() throws Exception {
        Replies replies = new Replies();
        ServerConnection link = new ServerConnection(replies, null);
        PacketLog log = link.packetLog;
        Credentials me = link.credentials;

        // Handshake (key exchange, then "52:0" gives an account), then the queued time request.
        link.requestConnect();
        long serverTime = Long.parseLong(replies.next("18"));
        assertTrue(link.isConnected());
        assertTrue(me.hasUserId() && me.hasServerKey());
        assertTrue(Math.abs(serverTime - System.currentTimeMillis()) < 60000L);

        // Team create ("05", the line logSubject builds) and team view ("06").
        me.setName("Bob");
        log.messages.add("05:" + TextCodec.encodeSpecialChars("Barrel Crew") + ":" + me.getUserId() + ":Bob:12");
        String[] created = replies.next("05").split(";");
        me.setDeviceId(created[0]);
        PlayerCard team = new PlayerCard(created[0] + ":x:1:0:0:0:<0>:0");
        team.load(created[1]);
        assertEquals("Barrel Crew", TextCodec.decodeSpecialChars(created[1].split(":")[1]));
        log.logTag(created[0]);
        String[] view = replies.next("06").split("#");
        ScheduledItem leader = new ScheduledItem(view[1]);
        assertEquals(me.getUserId(), leader.getName());
        assertEquals(3L, leader.getCount());

        // Chat: the line sent comes back in the next poll of the team log.
        log.logTarget(TextCodec.encodeSpecialChars("hello, team!"));
        new PlayerCard(created[0] + ":x:1:0:0:0:<0>:0").load(replies.next("12"));
        log.messages.add("13:" + me.getDeviceId() + ":" + me.getUserId() + ":0:false:0:1");
        String[] poll = replies.next("13").split(";");
        String[] last = poll[0].split("#")[poll[0].split("#").length - 1].split(",");
        assertEquals("hello, team!", TextCodec.decodeSpecialChars(last[4]));
        assertEquals(Integer.parseInt(poll[2]), poll[0].split("#").length);

        // Leaderboards ("98"): four sections of name,team,score after a stats line ("20").
        log.logTiming(7L, 8L, 9L);
        replies.next("20");
        log.logClear();
        String[] boards = replies.next("98").split(":");
        assertEquals(4, boards.length);
        assertEquals("Bob,Barrel<0>Crew,9", boards[0]);

        // Team map ("60"): a 20x20 block of tiles, then the status line of 17 fields.
        log.logEvent("00", "0:0");
        assertTrue(replies.next("60").startsWith("00"));
        log.logEvent("01", "-1");
        assertEquals(17, replies.next("60").substring(2).split(":", -1).length);

        // Cloud: log in (create), upload a backup, list devices and backups.
        String user = TextCodec.encodeSpecialChars("bob cloud");
        log.logPair("10", user + ":h4sh:dev0000000000001");
        assertEquals("10AAbob cloud", replies.next("24"));
        log.logPair("06", user + ":dev0000000000001:3#4#5:SAVEDATA0123456789");
        String upload = replies.next("24");
        assertTrue(upload.startsWith("06AA"));
        log.logPair("04", user + ":dev0000000000001");
        String[] account = replies.next("24").substring(2).split(":");
        assertEquals("dev0000000000001,dev0000000000001", account[0]);
        String backupId = account[1].split(",")[3];
        log.logPair("07", user + ":dev0000000000001:" + backupId);
        assertEquals("07SAVEDATA0123456789", replies.next("24"));

        // Save export ("54") gives a code that "55" turns back into the save.
        String save = "vDhUEj" + "0123456789abcdef0123456789abcdef";
        log.logFlag54(save);
        String code = replies.next("54");
        log.logFlag55(code);
        assertEquals(save, replies.next("55"));

        link.shutdown();
    }
}
