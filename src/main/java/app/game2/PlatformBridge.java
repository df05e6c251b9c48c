package app.game2;

/**
 * GameScreen holds this as listener and calls only flush, from requestExit.
 */
public interface PlatformBridge {
    boolean isRunning();

    void startSession();

    void stop();

    void flush();

    void recordEvent(String name, String data);

    void finish2();

    void pause();

    void resume();

    void setProperty(String key, String value);

    void reset();

    void setLevel(int level);

    void setLanguage(String language);

    void sendEvent(String event, String params);

    void sync();

    String getToken();

    boolean isReady();

    void setUserId(String userId);

    void submitScore(String key, String player, String value, int category, boolean override, int tag);

    long getScore();

    void setMuted(boolean muted);

    void saveState();

    long getPlayTime();
}
