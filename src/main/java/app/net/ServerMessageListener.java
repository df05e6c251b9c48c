package app.net;

/**
 * Receives each reply line with the two-character code of the request it answers.
 */
public interface ServerMessageListener {
    void onServerMessage(String code, String reply);
}
