/*
 * Checks that grants the server holds for a user are paid when the game next connects. A first
 * device gets a user id and closes, two grants are queued for that id, and a second device has to
 * show the grant text and hold 60 tokens.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class ServerGrantTest {

    @Test
    public void grantWaitingOnTheServerIsPaidAtTheNextConnect() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = new Device();
            Credentials user = device.world().network.connection.credentials;
            assertTrue(device.until(user::hasUserId, 5000));
            // The frames before closing give the game the time to save the account, so the second
            // device reconnects as the same user.
            device.frames(110, true);
            device.close();
            // a grant without text asks for the next one, so both are paid
            server.grant(user.getUserId(), "1:5:true:30:");
            server.grant(user.getUserId(), "1:5:true:30:Thanks for playing");
            Device again = new Device();
            assertTrue(again.until(() -> again.shows("Thanks for playing"), 5000));
            // 60 tokens means both queued grants were paid, not only the one that has a text.
            assertEquals(60, again.world().player.tokenPool.get());
            again.close();
        } finally {
            server.close();
        }
    }
}
