/*
 * Shows a one-off promotion dialog with an image, two lines of text and a Download button.
 * activate decides whether it appears at all, draw lays the button out each frame, and the touch
 * handlers hit-test that last layout, opening the download through the screen's listener.
 */
package app.renmemex;

import app.core.Gdx;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.PressableArea;
import files.SaveFile;
import fontrender.Canvas;
import java.util.Random;

public class BetaPromoDialog extends GameWidget
  {
    private GameScreen game;
    private PressableArea downloadButton;

    public BetaPromoDialog(final GameScreen game)
      {
        super("Scrap TD", 52, 44, false);

        this.game = game;

        downloadButton = new PressableArea();
      }

    @Override
    public void deactivate()
      {
        super.deactivate();
        // Clears the press so the button is not drawn pressed if the dialog is shown again.
        downloadButton.pressed = false;
      }

    @Override
    public void activate()
      {
        // The dialog only shows when the marker file is missing, and then only on an even coin
        // flip.
        SaveFile save = Gdx.files.open("tddialog.data");
        if (!save.exists())
          {
            Random random = new Random();
            if (random.nextBoolean())
              {
                super.activate();
              }
            // The file is written whether or not the dialog was shown, so losing the flip also
            // suppresses it on later calls.
            save.write("1", false);
          }
      }
    
    @Override
    public void draw(final GameScreen game, final Canvas canvas)
      {
        // Promo image
        int displaySize = width * 25 / 100;
        // The image is a square a quarter of the dialog width, centred: with width 400 it is 100
        // wide at x + 150.
        HudDraw.drawTexture(game.assets.backdrop,
            x + width / 2 - displaySize / 2,
            y + width * 15 / 100,
            displaySize,
            displaySize,
            0,
            1024,
            256,
            256);

        HudDraw.drawTextColored(width * 5 / 100f, x, y + width * 46 / 100, width, "Our new game Scrap TD is now",
            1, 0.1f, 0.1f, 0.1f);
        HudDraw.drawTextColored(width * 5 / 100f, x, y + width * 54 / 100, width, "available as Beta Version!",
            1, 0.1f, 0.1f, 0.1f);
        
        // The button is laid out again every frame, and the touch handlers test against these
        // values.
        downloadButton.width = width * 40 / 100;
        downloadButton.height = width * 15 / 100;
        downloadButton.y = y + height * 75 / 100;
        downloadButton.x = x + width / 2 - downloadButton.width / 2;
        HudDraw.drawIconSprite(downloadButton.x,
            downloadButton.y,
            downloadButton.width,
            downloadButton.height * 3 / 4f,
            (byte) 3,
            downloadButton.pressed ? 1 : 3);
        HudDraw.drawIconSprite(downloadButton.x,
            downloadButton.y + downloadButton.height / 2f,
            downloadButton.width,
            downloadButton.height / 2f,
            (byte) 3,
            downloadButton.pressed ? 0 : 2);

        HudDraw.drawTextColored(height * 70 / 1000f,
            downloadButton.x,
            downloadButton.y + downloadButton.height * 36 / 100f,
            downloadButton.width,
            "Download",
            1,1, 1, 1);
      }
    
    @Override
    public void onTouchDown(int x, int y)
      {
        super.onTouchDown(x, y);

        downloadButton.tryPress(x, y);
      }
    
    @Override
    public void onTouchMove(int x, int y)
      {
        super.onTouchMove(x, y);
      }
    
    @Override
    public void onTouchUp(int x, int y)
      {
        super.onTouchUp(x, y);

        if (downloadButton.tryRelease(x, y))
          {
            game.listener.openDownload();
          }
      }
  }
