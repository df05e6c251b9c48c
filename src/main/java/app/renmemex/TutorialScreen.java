/*
 * Two-page tutorial overlay drawn inside the widget bounds, with step choosing the page. Each page
 * draws two translated text lines, a shadowed tutorial image and an OK button. draw recomputes the
 * button rectangle, and the touch handlers test against the last drawn layout. A press and a
 * release both inside the button advance step, and on the last page they deactivate the widget.
 * activate resets step to the first page.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import fontrender.Canvas;
import fontrender.Texture;

public class TutorialScreen extends GameWidget {
  
  /**
   * Button rectangle in screen pixels, set by draw and read by onTouchDown and onTouchUp; all four
   * are 0 until the first draw.
   */
  private int buttonX, buttonWidth, buttonHeight, buttonY;
  /**
   * Set by a touch down inside the button and cleared on every touch up, so a release counts only
   * after a press inside.
   */
  private boolean buttonPressed2 = false;
  
  private int step = 0;
  /**
   * These finals are constant variables, which lets firstPage serve as a case label.
   */
  private final int firstPage = 0, lastPage = 1;
  GameScreen game;
  
  public TutorialScreen(GameScreen game) {
    super("tutorial", 52, 55, true);
    this.game = game;
  }
  
  @Override
  public void activate() {
    super.activate();
    // Reopening the widget always starts again at the first page.
    step = 0;
  }
  
  @Override
  public void draw(GameScreen speedRacer, Canvas r) {
    Texture t;
    float sw, sh;
    float tx, ty;
    int width2a, dshadow;
    
    switch(step) {
      case firstPage:
        // Russian text uses 40% of buttonSize and other languages use 45%. Both lines stay the same
        // size.
        if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
          HudDraw.drawTextColored(buttonSize * 40 / 100, x, y + height * 19/100, width, LanguageManager.translate("tutorialText1"), 1, 0.1f, 0.1f, 0.1f);
          HudDraw.drawTextColored(buttonSize * 40 / 100, x, y + height * 26/100, width, LanguageManager.translate("tutorialText2"), 1, 0.1f, 0.1f, 0.1f);
        } else {
          HudDraw.drawTextColored(buttonSize * 45 / 100, x, y + height * 19/100, width, LanguageManager.translate("tutorialText1"), 1, 0.1f, 0.1f, 0.1f);
          HudDraw.drawTextColored(buttonSize * 45 / 100, x, y + height * 26/100, width, LanguageManager.translate("tutorialText2"), 1, 0.1f, 0.1f, 0.1f);
        }
        
        // The image is 55% of the widget width and half as tall, matching the 512x256 source
        // region. For width 700: width2a 385, dshadow 5, sh 192 by integer division.
        width2a = width * 55 / 100;
        dshadow = width2a / 70;
        
        // shadowed copy first, then the image on top
        speedRacer.fadeToHalf();
        HudDraw.setOffsetFromInt(dshadow);
        t = speedRacer.assets.tutorialImage;
        sw = width2a;
        sh = width2a / 2;
        tx = x + width / 2;
        ty = y + height * 41/100;
        HudDraw.drawTexture(t, tx - width2a / 2, ty, sw, sh, 0, 0, 256*2, 128*2);
        
        speedRacer.applyTint();
        // The offset goes back to 0 so the top image sits at the unshifted position above its
        // shadow.
        HudDraw.setOffsetFromInt(0);
        HudDraw.drawTexture(speedRacer.assets.tutorialImage, x + width / 2 - width2a / 2, y + height * 41/100, sw, sh, 0, 0, 256*2, 128*2);
        
        break;
      // The second page uses 45% for every language, including Russian.
      case 1:
        HudDraw.drawTextColored(buttonSize * 45 / 100, x, y + height * 19/100, width, LanguageManager.translate("tutorialText3"), 1, 0.1f, 0.1f, 0.1f);
        HudDraw.drawTextColored(buttonSize * 45 / 100, x, y + height * 26/100, width, LanguageManager.translate("tutorialText4"), 1, 0.1f, 0.1f, 0.1f);
        
        width2a = width * 55 / 100;
        dshadow = width2a / 70;
        
        // shadowed copy first, then the image on top
        speedRacer.fadeToHalf();
        HudDraw.setOffsetFromInt(dshadow);
        t = speedRacer.assets.tutorialImage;
        tx = x + width / 2;
        ty = y + height * 41/100;
        sw = width2a;
        sh = width2a / 2;
        HudDraw.drawTexture(t, tx - width2a / 2, ty, sw, sh, 0, 0, 256*2, 128*2);
        
        speedRacer.applyTint();
        HudDraw.setOffsetFromInt(0);
        HudDraw.drawTexture(speedRacer.assets.tutorialImage, x + width / 2 - width2a / 2, y + height * 41/100, sw, sh, 0, 0, 256*2, 128*2);
        
        break;
    }
    
    // For width 600 at x=0, y=0: button 210x90, buttonX 195, buttonY 498. The top is placed by
    // width, not height.
    buttonWidth = width * 35/100;
    buttonHeight = width * 15/100;
    buttonX = x + width / 2 - buttonWidth / 2;
    
    buttonY = y + width * 83/100;
    // The pressed state picks the sprite indices: 1 and 0 when pressed, 3 and 2 otherwise.
    int texIndex = buttonPressed2 ? 0 : 2;
    byte type = (byte) 3;
    HudDraw.drawIconSprite(buttonX, buttonY, buttonWidth, buttonHeight, type, buttonPressed2 ? 1 : 3);
    // The second sprite covers only the lower half of the button.
    HudDraw.drawIconSprite(buttonX, buttonY + buttonHeight/2, buttonWidth, buttonHeight / 2, type, texIndex);
    // The label size is 7% of the widget width, placed 35% down the button.
    HudDraw.drawText(width*70/1000f, buttonX, buttonY + buttonHeight * 35/100, buttonWidth, LanguageManager.translate("ok"));
  }
  
  @Override
  public void onTouchDown(int touchX, int touchY) {
    super.onTouchDown(touchX, touchY);
    
    // Cleared on every touch down, even one that misses the button.
    touchedOutside = false;
    // Both edges count, so a touch at exactly buttonX + buttonWidth is inside.
    if (touchX >= buttonX && touchX <= buttonX + buttonWidth) {
      if (touchY >= buttonY && touchY <= buttonY + buttonHeight) {
        buttonPressed2 = true;
      }
    }
  }
  
  @Override
  public void onTouchMove(int touchX, int touchY) {
    // Dragging does not clear buttonPressed2, so pressing, dragging out and releasing back inside
    // still counts.
    super.onTouchMove(touchX, touchY);
  }
  
  @Override
  public void onTouchUp(int touchX, int touchY) {
    super.onTouchUp(touchX, touchY);
    
    if (touchX >= buttonX && touchX <= buttonX + buttonWidth) {
      if (touchY >= buttonY && touchY <= buttonY + buttonHeight) {
        // OK counts only when both the press and the release land inside the button. It turns to
        // the next page, and closes the widget on the last one.
        if (buttonPressed2) {
          if (step < lastPage) {
            step++;
          } else {
            deactivate();
          }
        }
      }
    }
    // Reset wherever the release lands, so an old press never carries over to a later release.
    buttonPressed2 = false;
  }
}
