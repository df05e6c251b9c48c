/*
 * Shows one task's frame, title, description and difficulty with a Choose button, and logs the
 * choice when that button is released. setTask opens the screen and stores the task id and cost.
 * draw derives everything from taskCost, using taskCost / 3 for the frame, title and description,
 * and the full value for the score and the number put in place of <n>. A completed tap passes both
 * stored values to packetLog.logCounter and closes the screen.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.numeric.TaskConfig;

public class TaskScreen extends GameWidget {

    /**
     * The game
     */
    private final GameScreen game;

    private final PressableArea button;

    /**
     * Raw value from setTask; draw casts it to int and then divides by 3 for the task index, so 7
     * gives 2.
     */
    private long taskCost;

    private int taskId;

    public TaskScreen(GameScreen game) {
        super("task", 52, 50, true);
        this.game = game;
        this.button = new PressableArea();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Clears the press so the button is not drawn pressed when the screen is shown again.
        button.pressed = false;
    }

    @Override
    public void draw(GameScreen game, fontrender.Canvas c) {

        // The tile is 30% of panel width and centred horizontally.
        final int tileWidth = width * 30 / 100;


        // The frame is drawn twice, first faded and offset by width/150 as a shadow, then tinted
        // at the true spot.
        game.fadeToHalf();

        HudDraw.setOffsetFromInt(width / 150);

        TaskConfig.drawFrame(game, x + ((width - tileWidth) / 2f),
                (y + width * 0.24f),
                tileWidth,
                tileWidth,
                (int) taskCost / 3,
                0.65f);

        game.applyTint();

        // Resetting the offset to 0 keeps later sprites from being shifted.
        HudDraw.setOffsetFromInt(0);

        TaskConfig.drawFrame(game, x + ((width - tileWidth) / 2f),
                (y + width * 0.24f),
                tileWidth,
                tileWidth,
                (int) taskCost / 3,
                0.65f);


        // The icon moves 1% of width to the right when the score is 100 or more.
        if (TaskConfig.getScore((int) taskCost) < 100) {
            HudDraw.drawTextureRegion(game.assets.uiTexture, x + width * 0.52f, y + width * 0.64f, (width * 0.07f), (width * 0.07f), 512, 896, 128, 128, 0, 1f);
        } else {
            HudDraw.drawTextureRegion(game.assets.uiTexture, x + width * 0.53f, y + width * 0.64f, (width * 0.07f), (width * 0.07f), 512, 896, 128, 128, 0, 1f);
        }

        //Choose Button
        button.width = width * 0.4f;
        button.height = width * 0.15f;
        button.y = y + width * 0.75f;
        // The button is 40% by 15% of panel width, centred, 75% of width below the top.
        button.x = x + ((width - button.width) / 2f);

        byte skin;
        int subskin;

        if (button.pressed) {
            skin = 3;
            subskin = 1;
        } else {
            skin = 3;
            subskin = 3;
        }

        HudDraw.drawIconSprite(button.x, button.y, button.width, button.height * 3f / 4f, skin, subskin);

        if (button.pressed) {
            subskin = 0;
            skin = 3;
        } else {
            subskin = 2;
            skin = 3;
        }

        HudDraw.drawIconSprite(button.x, button.y + button.height / 2, button.width, button.height / 2, skin, subskin);


        // The label size scales with panel height, while other text here scales with width.
        HudDraw.drawTextColored(
                this.height * 65 / 1000f,
                button.x,
                button.y + (button.height * 36f / 100f),
                button.width, LanguageManager.translate("choose"),
                1,
                1,
                1,
                1
        );


        //Difficulty
        HudDraw.drawTextColored(
                width * 45 / 1000f,
                x,
                y + (width * 0.66f),
                width,
                TaskConfig.getScore((int) taskCost) + "  ",
                1,
                0.1f,
                0.1f,
                0.1f
        );


        //task header
        HudDraw.drawTextColored(
                width * 7 / 100f,
                x,
                y + (width * 18 / 100f),
                width,
                TaskConfig.getTaskTitle((int) taskCost / 3),
                1,
                0.1f,
                0.1f,
                0.1f
        );


        //task text
        float textX;
        // Russian description text uses a 4.5% font instead of 5%.
        if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
            textX = width * 45 / 1000f;
        } else {
            textX = width * 5 / 100f;
        }

        HudDraw.drawTextColored(
                textX,
                x,
                y + (width * 55 / 100f),
                width,
                TaskConfig.getTaskDescription(game, (int) taskCost / 3).replace("<n>", Long.toString(TaskConfig.getCost((int) taskCost))),
                1,
                0.1f,
                0.1f,
                0.1f
        );
    }

    @Override
    public void onTouchDown(int x, int y) {
        super.onTouchDown(x, y);
        button.tryPress(x, y);
    }

    @Override
    public void onTouchMove(int x, int y) {
        super.onTouchMove(x, y);
    }

    @Override
    public void onTouchUp(int x, int y) {
        super.onTouchUp(x, y);

        if (button.tryRelease(x, y)) {
            // Logs the stored id and cost before closing; deactivate also clears the press.
            game.game.network.connection.packetLog.logCounter(taskId, taskCost);
            deactivate();
        }
    }

    /*
     * Show the screen for the given task
     */
    public void setTask(int taskId, long taskCost) {
        // Opens the screen through the base activate, then stores the values the next draw reads.
        super.activate();
        this.taskId = taskId;
        this.taskCost = taskCost;
    }
}
