package app.game;

import app.game2.GameScreen;
import app.hud.LanguageManager;

// Game information prompt display utility
public class InfoPrompt {

    private static boolean loaded;
    private static boolean seen;

    // Show the info prompt until it has been marked as seen
    public static void showInfo(GameScreen screen) {
        // The stored flag is read only once, and later calls use the cached value.
        if (!loaded) {
            seen = y0.g_2.e.c("infoseen.data").j();
            loaded = true;
        }
        if (seen) {
            screen.game.hudSystem.chatScreen.activate();
        } else {
            screen.game.hudSystem.popup.showConfirm(
                    LanguageManager.translate("info"),
                    LanguageManager.translate("writeMessageInfoText")
            );
        }
    }

    // Mark the info as seen (store on disk)
    public static void markInfoSeen(GameScreen screen) {
        screen.game.hudSystem.chatScreen.activate();
        // Writes the flag that showInfo reads. seen is set as well because that flag is only read
        // once.
        y0.g_2.e.c("infoseen.data").C("1", false);
        seen = true;
    }
}
