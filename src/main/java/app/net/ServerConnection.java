/*
 * Owns the socket client, credentials and packet log for one server link, and starts a worker
 * thread that runs the loop below. Other threads only set request flags or queue lines. The worker
 * handles at most one action per 20 ms tick, in priority order: a pending connect, then a pending
 * disconnect, then the head of the queue. Each sent line is followed by one blocking readLine,
 * whose reply goes to the listener together with the line's two-character code, so the exchange is
 * strictly request then response.
 */
package app.net;

import app.clicker.GameWorld;
import app.game2.GameScreen;

public class ServerConnection implements Runnable {
    public SocketClient socketClient;
    private ServerMessageListener owner;
    private GameWorld clientState;
    private boolean running;
    private boolean stopped;
    private boolean connectRequested;
    private boolean disconnectRequested;
    public PacketLog packetLog;
    public Credentials credentials;
    private long lastTickTime;
    private Thread worker;

    /**
     * The thread is started last, so every field is assigned before run can read it.
     */
    ServerConnection(ServerMessageListener serverMessageListener, GameWorld gameClient) {
        this.running = true;
        this.stopped = false;
        this.connectRequested = false;
        this.disconnectRequested = false;
        this.owner = serverMessageListener;
        this.clientState = gameClient;
        this.socketClient = new SocketClient();
        this.credentials = new Credentials();
        this.packetLog = new PacketLog(this);
        this.worker = new Thread(this);
        this.worker.setName("ServerConnection");
        this.worker.start();
    }

    public void requestConnect() {
        this.connectRequested = true;
        // "18" joins the back of the queue, but the connect is handled first because the loop
        // checks connectRequested before the queue.
        this.packetLog.messages.add("18");
    }

    public void requestDisconnect() {
        this.disconnectRequested = true;
    }

    /**
     * stopped skips sending while the loop still removes the head, so lines queued after shutdown
     * are dropped one per tick.
     */
    public void shutdown() {
        requestDisconnect();
        this.stopped = true;
    }

    public boolean isConnected() {
        return this.socketClient.isConnected();
    }

    public void disconnect(GameScreen gameScreen) {
        // Stats are queued ahead of the "disconnect" marker, so they go out before the socket is
        // closed.
        if (gameScreen.game.state.unlockFlag.getAmount() > 0) {
            this.packetLog.logStats(gameScreen);
        }
        // The worker closes the socket when this marker reaches the head instead of sending it,
        // then removes it like any other entry.
        this.packetLog.messages.add("disconnect");
    }

    @Override // java.lang.Runnable
    public void run() {
        while (true) {
            try {
                if (this.running) {
                    if (this.connectRequested && this.socketClient != null && this.credentials != null) {
                        this.connectRequested = false;
                        this.packetLog.resetHash(this.lastTickTime);
                        // An open or opening socket is not replaced, yet the hash is still reset
                        // and the "07" pairing line still queued.
                        if (!this.socketClient.isConnected() && !this.socketClient.isConnecting()) {
                            this.socketClient.connect(this.credentials, this.clientState);
                        }
                        if (this.credentials.hasDeviceId()) {
                            this.packetLog.logPairBoth(this.credentials.getDeviceId(), this.credentials.getUserId());
                        }
                        this.lastTickTime = System.currentTimeMillis();
                    } else if (this.disconnectRequested && this.socketClient != null) {
                        this.disconnectRequested = false;
                        this.socketClient.close();
                        this.packetLog.resetHash(this.lastTickTime);
                    } else if (this.packetLog.messages.size() > 0 && this.socketClient != null && this.owner != null) {
                        if (!this.stopped) {
                            this.lastTickTime = System.currentTimeMillis();
                            if (this.packetLog.messages.get(0) == null) {
                                this.packetLog.messages.remove(0);
                            } else if (this.packetLog.messages.get(0).equals("disconnect")) {
                                this.socketClient.close();
                            } else {
                                // With no open socket, send does nothing and readLine returns
                                // null, and that null is passed to the listener as the reply.
                                this.socketClient.send(this.packetLog.messages.get(0));
                                String message = this.packetLog.messages.get(0);
                                try {
                                    // The reply type is the first two characters of the queued
                                    // line; "08:..." yields "08".
                                    this.owner.onServerMessage(message.substring(0, 2), this.socketClient.readLine());
                                } catch (Exception e) {
                                    // A reply the owner cannot handle is dropped with its entry,
                                    // so the request is not sent again.
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The head is removed only after its reply is handled, which is why
                        // logUpdate never replaces the line in flight.
                        this.packetLog.messages.remove(0);
                    }
                    try {
                        // The 20 ms pause per tick caps the queue at about 50 lines a second.
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // running is never cleared in this class, so the loop runs for the life of
                    // the app.
                    return;
                }
            } catch (Exception e) {
                // Any other exception is printed and the loop resumes after the same pause, so
                // errors do not end the worker.
                e.printStackTrace();
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
    }
}
