/*
 * Manages one line-based TCP connection. connect runs a fixed handshake and fills in a missing
 * user id or server key in the given Credentials from the server's replies. send and readLine then
 * exchange newline-terminated text, encoded by a MessageCodec once the server returns a wrapped
 * key. Any I/O failure closes the streams quietly and shows up as -1 or null rather than an
 * exception, so callers must check return values. connecting is true only while connect runs.
 */
package app.net;

import app.clicker.GameWorld;
import crypto.KeyStore;
import crypto.MessageCodec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.Socket;

public class SocketClient {
    // The setting game.server.host points both hosts at one machine (tests and runs use 127.0.0.1).
    private final String host = System.getProperty("game.server.host");
    /**
     * The port comes from game.server.port and falls back to 20673 when that property is unset or
     * not an integer.
     */
    private final int port = Integer.getInteger("game.server.port", 20673);
    private Socket socket;
    private BufferedWriter writer;
    private BufferedReader reader;
    private MessageCodec codec;
    private KeyStore keyStore;
    private boolean connecting;

    public SocketClient() {
        this.connecting = false;
        try {
            // A key store failure is only printed here.
            this.keyStore = new KeyStore();
            this.keyStore.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeStreams(boolean quiet) {
        try {
            try {
                if (!quiet) {
                    // A normal close first sends "stop" on the open socket. Quiet closes, used
                    // after I/O errors, skip this so a broken stream is not written to again.
                    send("stop");
                }
                if (this.writer != null) {
                    this.writer.close();
                }
                if (this.reader != null) {
                    this.reader.close();
                }
                if (this.socket != null) {
                    this.socket.close();
                }
                // Nulling the socket makes isConnected false; writer and reader keep their closed
                // objects until the next connect.
                this.socket = null;
            } catch (Exception e) {
                // If closing a stream throws, the socket is still closed and nulled.
                Socket s = this.socket;
                this.socket = null;
                if (s != null) {
                    s.close();
                }
            }
        } catch (IOException e) {
        } catch (Throwable th) {
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException ignored) {
                }
            }
            throw th;
        }
    }

    public void connect(Credentials credentials, GameWorld gameClient) {
        try {
            this.connecting = true;
            try {
                // The host property is used when set, otherwise a built-in address. A refused
                // connection retries once with a second built-in host, and other failures fall
                // through to the outer catch.
                this.socket = new Socket(this.host != null ? this.host : "203.0.113.10", this.port);
            } catch (ConnectException e) {
                e.printStackTrace();
                // Fallback host when the primary address refuses the connection.
                this.socket = new Socket(this.host != null ? this.host : "game-server.example", this.port);
            }
            // The codec is cleared so the handshake starts in plain text, even after an earlier
            // encoded session.
            this.codec = null;
            this.writer = new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream()));
            this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
            // The handshake sends the version line, the local encoded key and then "NV3", reading
            // one reply after each. The reply to the key is unwrapped into the session key, and
            // every later line is encoded; a null reply leaves the session plain.
            send("v3:true");
            readLine();
            send(this.keyStore.encodedKey());
            String line = readLine();
            if (line != null) {
                this.codec = new MessageCodec();
                this.codec.setKey(this.keyStore.unwrapKey(line));
            }
            send("NV3");
            readLine();
            // Without a user id, "52:0" asks the server for one, and an "id:key" reply fills both
            // fields. "EE" ends connect with the socket left open, while a null reply throws and
            // the catch closes the socket quietly.
            if (!credentials.hasUserId()) {
                send("52:0");
                String reply = readLine();
                if (!reply.equals("EE")) {
                    String[] parts = reply.split(":");
                    credentials.setUserId(parts[0]);
                    credentials.setServerKey(parts[1]);
                } else {
                    return;
                }
            }
            // With a user id but no server key, "53:<id>" asks for the key; an "EE" reply sets
            // GameWorld.accountErrorPending instead.
            if (!credentials.hasServerKey() && credentials.hasUserId()) {
                send("53:" + credentials.getUserId());
                String reply = readLine();
                if (!reply.equals("EE")) {
                    credentials.setServerKey(reply);
                } else {
                    GameWorld.accountErrorPending = true;
                }
            }
        } catch (Exception e) {
            closeStreams(true);
        } finally {
            this.connecting = false;
        }
    }

    public void close() {
        closeStreams(false);
    }

    public boolean isConnected() {
        // Socket.isConnected stays true after the peer closes, so a dropped link shows only when a
        // read or write fails.
        return this.socket != null && this.socket.isConnected();
    }

    public boolean isConnecting() {
        return this.connecting;
    }

    public String readLine() {
        if (!isConnected()) {
            return null;
        }
        try {
            String line = this.reader.readLine();
            return this.codec == null ? line : this.codec.decode(line);
        } catch (Exception e) {
            closeStreams(true);
            return null;
        }
    }

    public int send(String text) {
        if (!isConnected()) {
            return -1;
        }
        try {
            if (this.codec != null) {
                text = this.codec.encode(text);
            }
            this.writer.write(text);
            this.writer.newLine();
            this.writer.flush();
            // Returns 0 on success and -1 when not connected or when writing fails, which also
            // closes the socket.
            return 0;
        } catch (Exception e) {
            closeStreams(true);
            return -1;
        }
    }
}
