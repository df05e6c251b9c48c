package host;

import org.junit.After;

import server.GameServerStub;

/** A test class whose tests run the game against the server stand-in: after each test the game is left (its session
 *  stops, so it cannot reach a later test's server) and the server is stopped. */
public abstract class OnlineTest {
    protected GameServerStub server;
    protected Device device;

    @After
    public void end() throws Exception {
        if (device != null)
            device.close();
        if (server != null)
            server.close();
    }
}
