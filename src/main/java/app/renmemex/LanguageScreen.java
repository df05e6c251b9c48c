/*
 * Lets the player pick the interface language from ten buttons, each matched by index to
 * LanguageManager's name and code arrays. activate marks the current language, and draw lays out
 * and draws the buttons each frame. A completed tap on a button sets that language and closes the
 * screen.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;

public class LanguageScreen extends GameWidget {

    /**
     * GameScreen reference
     */
    private GameScreen game;
    /**
     * Hit-boxes for each button; index = language index
     */
    private PressableArea[] buttons;
    /**
     * Selected Index
     */
    private int selectedIndex;

    LanguageScreen(GameScreen game) {
        // Screen constructor
        super("language", 50, 75, true);

        // Set important values
        this.game = game;
        // Fixed at ten, so draw and onTouchUp index languageNames and languageCodes up to 9.
        this.buttons = new PressableArea[10];
        for(int i = 0; i < buttons.length; i++) {
            this.buttons[i] = new PressableArea();
        }
    }

    private String languageName(int i) {
        return LanguageManager.languageNames[i];
    }

    private boolean isSelected(int i) {
        return (i == selectedIndex);
    }

    @Override
    public void activate() {
        super.activate();

        // Update the selected index
        for(int i = 0; i < LanguageManager.languageCodes.length; i++) {
            // Finds the index whose code equals the current language; if none matches,
            // selectedIndex keeps its last value, 0 on first use.
            if(LanguageManager.languageCodes[i].equals(LanguageManager.currentLanguage)) {
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public void draw(GameScreen game, fontrender.Canvas c) {

        // Declare constants
        final float BUTTON_HEIGHT_P = super.width * 113 / 1000f;
        final float BUTTON_WIDTH_P = super.width * 80 / 100f;
        final float BUTTON_DISTANCE_P = super.width * 131 / 1000f;
        final float BUTTON_TEXT_OFFSET = super.width * 37 / 1000f;
        final float BUTTON_TEXT_SIZE = super.width * 50 / 1000f;
        final float BUTTON_TEXT_OFFSET2 = super.width * 39 / 1000f;

        // Render buttons
        float buttonX = super.x + super.width / 2f - BUTTON_WIDTH_P / 2f;
        for(int i = 0; i < buttons.length; i++) {

            // Render branch buttons
            float buttonY = super.y + buttonSize + BUTTON_TEXT_OFFSET + i * BUTTON_DISTANCE_P;

            // Configure button
            buttons[i].width = BUTTON_WIDTH_P;
            buttons[i].height = BUTTON_HEIGHT_P;
            buttons[i].x = buttonX;
            buttons[i].y = buttonY;

            // Render button
            byte skin = (byte) 0;
            int subSkin = 1;
            // Selection wins over press state: the selected button uses skin 9 subskins 1 and 0, a
            // pressed one skin 9 subskins 3 and 2, others skin 0 subskins 4 and 3, each drawn as a
            // top 3/4 and a bottom half.
            if(isSelected(i)) {
                skin = 9;
                subSkin = 1;
                HudDraw.drawIconSprite(buttonX, buttonY, BUTTON_WIDTH_P, (int) BUTTON_HEIGHT_P * 3f / 4f, skin, subSkin);
                HudDraw.drawIconSprite(buttonX, buttonY + BUTTON_HEIGHT_P / 2f, BUTTON_WIDTH_P, (int) BUTTON_HEIGHT_P / 2f, (byte) 9, 0);
            } else if(buttons[i].pressed) {
                skin = 9;
                subSkin = 3;
                HudDraw.drawIconSprite(buttonX, buttonY, BUTTON_WIDTH_P, (int) BUTTON_HEIGHT_P * 3f / 4f, skin, subSkin);
                HudDraw.drawIconSprite(buttonX, buttonY + BUTTON_HEIGHT_P / 2f, BUTTON_WIDTH_P, (int) BUTTON_HEIGHT_P / 2f, (byte) 9, 2);
            } else {
                skin = 0;
                subSkin = 4;
                HudDraw.drawIconSprite(buttonX, buttonY, BUTTON_WIDTH_P, (int) BUTTON_HEIGHT_P * 3f / 4f, skin, subSkin);
                HudDraw.drawIconSprite(buttonX, buttonY + BUTTON_HEIGHT_P / 2f, BUTTON_WIDTH_P, (int) BUTTON_HEIGHT_P / 2f, (byte) 0, 3);
            }

        }
        // Render Text
        for(int i = 0; i < buttons.length; i++) {
            // Labels are drawn in a second pass so no later button sprite covers them.
            HudDraw.drawText(BUTTON_TEXT_SIZE, buttons[i].x, buttons[i].y + BUTTON_TEXT_OFFSET2, buttons[i].width, languageName(i));
        }
    }


    @Override
    public void onTouchDown(int x, int y) {
        super.onTouchDown(x, y);

        // Check for button
        for(PressableArea b : buttons) {
            // Each button runs its own hit test.
            b.tryPress(x, y);
        }
    }

    @Override
    public void onTouchMove(int x, int y) {
        super.onTouchMove(x, y);
    }

    @Override
    public void onTouchUp(int x, int y) {
        super.onTouchUp(x, y);

        // Check for button press
        for(int i = 0; i < buttons.length; i++) {

            // A release over a pressed button applies that language at once and closes the screen;
            // selectedIndex is updated so a later draw highlights it.
            if(buttons[i].tryRelease(x, y)) {
                selectedIndex = i;
                LanguageManager.setLanguage(LanguageManager.languageCodes[i]);
                deactivate(); // deactivate screen
            }

        }

    }
}
