package app.clicker;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;

/**
 * The world's HUD input system: the row of menu buttons below the board, drawn between the scene
 * and the HUD texts, and the tap on the production counter that WorldRenderer draws. Each button
 * opens the panel that nothing else opens. GameWorld routes touches here only while no panel is
 * visible.
 */
public class SecureDecoder {
    private final GameScreen game;
    private final PressableArea[] buttons;
    private final PressableArea counter;
    private final String[] titles = {"dialog4Title", "upgrades", "barrels", "prestige", "upgrades"};

    public SecureDecoder(GameScreen game) {
        this.game = game;
        buttons = new PressableArea[titles.length];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new PressableArea();
        }
        counter = new PressableArea();
    }

    private GameWidget panel(int i) {
        switch (i) {
            case 0: return game.game.hudSystem.mainMenu;
            case 1: return game.game.hudSystem.researchScreen;
            case 2: return game.game.hudSystem.barrelsScreen;
            case 3: return game.game.hudSystem.prestigeTab;
            default: return game.game.hudSystem.gridUpgrades;
        }
    }

    /**
     * Lays out and draws the button row. It runs after renderScene, which has placed the
     * production counter read here.
     */
    public void flush() {
        int unit = game.game.uiUnit;
        float width = game.getScreenWidth() / (float) buttons.length;
        for (int i = 0; i < buttons.length; i++) {
            PressableArea b = buttons[i];
            b.x = i * width + unit / 10f;
            b.y = game.getViewHeight() - unit * 1.5f;
            b.width = width - unit / 5f;
            b.height = unit * 1.3f;
            HudDraw.drawCard(b);
            HudDraw.drawText(unit * 0.25f, b.x, b.y + b.height * 0.4f, b.width, LanguageManager.translate(titles[i]));
        }
        WorldRenderer hud = game.game.worldRenderer;
        counter.x = hud.buttonX;
        counter.y = hud.barY;
        counter.width = hud.buttonSize;
        counter.height = hud.barSize;
    }

    public void onTouchDown(int x, int y) {
        for (PressableArea b : buttons) {
            b.tryPress(x, y);
        }
        counter.tryPress(x, y);
    }

    public void onTouchUp(int x, int y) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].tryRelease(x, y)) {
                panel(i).activate();
            }
        }
        if (counter.tryRelease(x, y)) {
            game.game.hudSystem.boostInfo.activate();
        }
    }
}
