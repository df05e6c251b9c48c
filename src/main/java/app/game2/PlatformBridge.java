/*
 * Declares the calls the game code makes outward: stores, links, sharing, clipboard, email, ads,
 * native text input, save import and time queries. In GameScreen, requestExit reaches it through
 * flush.
 */
package app.game2;

/**
 * The game's calls into the Android side (AndroidLauncher). GameScreen holds it as listener.
 */
public interface PlatformBridge {
    boolean isNativeInputAvailable();

    void showLoadError();

    void stop();

    void flush();

    void shareText(String title, String text);

    void openPlayStore();

    void openAdOptions();

    void openDownload();

    void share(String title, String text);

    void openReddit();

    void setLevel(int level);

    void setClipboard(String text);

    void sendEmail(String subject, String body);

    void importSave();

    String getClipboard();

    boolean isRewardedAdReady();

    void openUrl(String url);

    /**
     * Takes a title, a hint and a starting text, plus a length limit, a password flag and an int
     * mode.
     */
    void requestNativeInput(String title, String hint, String text, int maxLength, boolean password, int mode);

    long getTime();

    void setTextInput(boolean active);

    void showRewardedAd();

    long getPlayTime();
}
