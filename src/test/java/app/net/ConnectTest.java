/*
 * Starts the server stub, builds a device and waits up to 10 s for its network session to report
 * ready, then closes the stub in any case.
 */
package app.net;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Test
    public void gameConnectsToTheServerAtStart() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = new Device();
            assertTrue(device.until(() -> device.world().network.isReady(), 10000));
        } finally {
            server.close();
        }
    }
}
