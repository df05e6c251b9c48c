/*
 * Asks the player to confirm a team command and sends it when the button is released. openAction
 * stores the team id and a tile to show, activates the widget and sets the mode string to 01,
 * which draw shows as a collect request with the tile in the middle. Mode 00 shows a move request
 * instead. draw lays out the confirm button on each call and the touch handlers test that
 * rectangle. On release the panel closes and MapSync.sendCommand receives the mode and the team
 * id.
 */
package app.team;

import app.game.MapSync;
import app.game.Tile;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.ui.tools.UnitOverlayRenderer;
import fontrender.Canvas;

public class TeamActionPanel extends GameWidget {

    private final GameScreen game;

    /**
     * Command code sent to MapSync and read by draw; openAction has to set it before draw runs.
     */
    private String mode;
    private String teamId;
    private Tile actionIcon;
    private final PressableArea button;

    public TeamActionPanel(GameScreen game) {
        super("teamAction", 52, 50, true);
        this.game = game;
        button = new PressableArea();
    }

    @Override
    public void draw(GameScreen s, Canvas c) {
        int iconSize = width * 12 / 100;
        int paddingX = width * 2 / 100;
        int paddingY = width * 2 / 100;
        int iconX = x + paddingX;
        int iconY = y + buttonSize + paddingY;
        // The two modes pick different 128 by 128 regions of the UI texture, at 512 and 640 down,
        // for the corner icon.
        if (mode.equals("00")) {
            HudDraw.drawTexture(s.assets.uiTexture, iconX, iconY, iconSize, iconSize, 256, 512, 128, 128);
            HudDraw.drawTextColored((float) width * 6 / 100, x, y + buttonSize + (float) width * 52 / 1000, (float) width, LanguageManager.translate("teamActionMove"), 1, 0.1f, 0.1f, 0.1f);
        } else {
            HudDraw.drawTexture(s.assets.uiTexture, iconX, iconY, iconSize, iconSize, 256, 640, 128, 128);
            float tileSize = width * 0.22f;
            float buildingX = x + (width - tileSize) / 2;
            float buildingY = y + buttonSize + width * 0.23f;
            UnitOverlayRenderer.drawUnit(buildingX, buildingY, tileSize, tileSize, actionIcon);
            HudDraw.drawTextColored((float) width * 6 / 100, x, y + buttonSize + (float) width * 52 / 1000, (float) width, LanguageManager.translate("teamActionCollect"), 1, 0.1f, 0.1f, 0.1f);
        }

        // For width 100 the button is 37 by 15, centred at x+31.5 and 75 below the panel top.
        button.width = width * 0.37f;
        button.height = width * 0.15f;
        button.y = y + width * 0.75f;
        button.x = x + (width - button.width) * 0.5f;

        HudDraw.drawCard(button);
        HudDraw.drawTextColored((float) width * 60 / 1000, button.x, button.y + button.height * 36 / 100, button.width,
                LanguageManager.translate("yes"), 1, 1f, 1f, 1f);
    }

    @Override
    public void onTouchDown(int ix, int iy) {
        super.onTouchDown(ix, iy);
        button.tryPress(ix, iy);
    }

    @Override
    public void onTouchUp(int ix, int iy) {
        super.onTouchUp(ix, iy);

        if (button.tryRelease(ix, iy)) {
            // The panel is deactivated before the command is sent.
            deactivate();
            MapSync.sendCommand(mode, teamId);
        }
    }

    public void openAction(String id, Tile b) {
        actionIcon = b;
        super.activate();
        mode = "01";
        teamId = id;
    }
}
