/*
 * Collects a short text value for one of several targets chosen by mode. When the layout is not
 * compact and the listener offers native input, the request goes there and this widget stays
 * inactive. Otherwise the widget activates itself, turns on text input and takes keys through
 * typeChar(char). typeText replays a whole string through typeChar(char, int) and commits it at
 * once. draw records the current text width and width limit, which typeChar(char) then checks, so
 * that limit follows the last drawn frame.
 */
package app.team;

import app.game.TextCodec;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import fontrender.Canvas;
import fontrender.TextBounds;

/**
 * Name entry panel. It either hands off to the listener's native input or shows its own field fed
 * by typeChar. commitInput writes the trimmed text to the target picked by mode.
 */
public class NameEntryScreen extends GameWidget
{
  /**
   * These are plain int codes 0 to 8, compared by value in commitInput and isSpecialMode.
   */
  public static int MODE_SAVE_NAME = 0;
  public static int MODE_TEAM_NAME = 1;
  public static int MODE_MANAGER_NAME = 2;
  public static int MODE_PLAYER_FIRST_NAME = 3;
  public static int MODE_PLAYER_LAST_NAME = 4;
  public static int MODE_STAFF_NAME = 5;
  public static int MODE_CAPTAIN_NAME = 6;
  public static int MODE_COACH_NAME = 7;
  public static int MODE_SCOUT_NAME = 8;

  /**
   * The lookbehind split yields one string per character, 62 in all (10 digits and 52 letters).
   */
  public static final String[] ALLOWED_CHARS ="1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".split("(?<=\\G.)"); 

  private String prompt;
  private StringBuilder input;
  /**
   * The default is 10; beginNameEntry sets 20 and beginEdit sets its maxLen. Only typeChar(char)
   * enforces it.
   */
  private int maxLength;
  private boolean editing;
  private int mode;
  private int fontSize;
  private int textY;
  private int textWidth = 0;
  private int maxWidth;
  private int charCount = 0;
  private TextBounds textMeasure;
 
  private GameScreen context;
  private PressableArea okButton;

  public NameEntryScreen(GameScreen context)
  {
    super("", 50, 49, false);
    
    maxLength = 10;
    maxWidth = 0;
    textWidth = 0;
    charCount = 0;
    this.context = context;
    input = new StringBuilder();
    editing = false;
    textMeasure = new TextBounds();
    okButton = new PressableArea();
  }

  /**
   * The string is compared linearly against the single-character whitelist, then against
   * TextCodec.specialCharsExtended. A multi-character string such as "ab" can only pass through
   * the second list.
   */
  public static boolean isAllowedChar(String s)
  {
    String[] chars = ALLOWED_CHARS;

    for (String validChar : chars)
    {
      if (s.equals(validChar))
      {
        return true;
      }
    }

    String[] specials = TextCodec.specialCharsExtended;

    for (String validChar : specials)
    {
      if (s.equals(validChar))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Modes 3, 4, 6, 7 and 8 are special. They skip the width limit in typeChar(char, int) and pass
   * true to requestNativeInput.
   */
  private boolean isSpecialMode(int mode)
  {
    return mode == MODE_PLAYER_FIRST_NAME
        || mode == MODE_PLAYER_LAST_NAME
        || mode == MODE_CAPTAIN_NAME
        || mode == MODE_COACH_NAME
        || mode == MODE_SCOUT_NAME;
  }
  
  private void commitInput()
  {
    String cand = input.toString().trim();
    
    // Called on the untrimmed text for its effect on TextCodec.encodedCount, which the save-name
    // branch reads next.
    TextCodec.encodeSpecialChars(input.toString());

    if (mode == MODE_SAVE_NAME)
    {
      // A player name is stored only when encodedCount is at least 3. Otherwise the too-short
      // notice is shown without a new name.
      if (TextCodec.encodedCount >= 3)
      {        
        context.game.network.updateAccountInfo(cand);
      }
      else
      {
        context.game.hudSystem.popup.showNameTooShort();
      }
    }
    else if (mode == MODE_TEAM_NAME)
    {
      context.game.network.teamBar.teamListScreen.teamName = cand;
    }
    else if (mode == MODE_MANAGER_NAME)
    {
      context.game.hudSystem.cloudUsername.setUsername(cand);
    }
    else if (mode == MODE_PLAYER_FIRST_NAME)
    {
      context.game.hudSystem.passwordPage.setPassword(cand);
    }
    else if (mode == MODE_PLAYER_LAST_NAME)
    {
      context.game.hudSystem.passwordPage.setConfirmPassword(cand);
    }
    else if (mode == MODE_STAFF_NAME)
    {
      context.game.hudSystem.accountMenu.changeDeviceName(cand);
    }
    else if (mode == MODE_CAPTAIN_NAME)
    {
      context.game.hudSystem.passwordDialog.setOldPassword(cand);
    }
    else if (mode == MODE_COACH_NAME)
    {
      context.game.hudSystem.passwordDialog.setNewPassword(cand);
    }
    else if (mode == MODE_SCOUT_NAME)
    {
      context.game.hudSystem.passwordDialog.setConfirmPassword(cand);
    }

    // The panel closes after every commit, including the too-short case, so the user must reopen
    // it to retry.
    deactivate();
  }

  public void beginNameEntry()
  {    
    title = LanguageManager.translate("enterName");
    prompt = LanguageManager.translate("name") + ":";
    maxLength = 20;
    mode = MODE_SAVE_NAME;
    
    input = new StringBuilder();
    
    // On the native path, editing stays false and neither title nor prompt is used by draw.
    if (!context.compactLayout && context.listener.isNativeInputAvailable())
    {
      context.listener.requestNativeInput(title, prompt, "", maxLength, false, mode);
    }
    else
    {
      super.activate();      
      context.listener.setTextInput(true);
      editing = true;
    }
  }

  /**
   * mode is stored first so that commitInput routes the text correctly. A failure on one character
   * is printed and skipped, and the remaining characters are still tried.
   */
  public void typeText(String s, int mode)
  {
    this.mode = mode;
    input = new StringBuilder("");
    
    char[] c = s.toCharArray();

    for (char x : c)
    {
      try
      {
        typeChar(x, mode);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    commitInput();
  }

  @Override
  public void draw(GameScreen context, Canvas canvas)
  {
    // Layout is proportional to width. For example, width 500 gives fontSize 35, the prompt at y +
    // 110 and the text at y + 160.
    fontSize = width * 70 / 1000;
    int py = y + width * 22 / 100;
    textY = y + width * 32 / 100;
    
    boolean useScale = LanguageManager.currentLanguage.equals(LanguageManager.italianCode) ||
        LanguageManager.currentLanguage.equals(LanguageManager.spanishCode) ||
        LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode);
    
    if (useScale)
    {
      // This is 6.3% of width for these languages against 6.5% for others, so longer prompts fit.
      HudDraw.drawTextColored(width * 70 / 1000f * 90f / 100f, x, py, width, prompt, 1, 0.1f, 0.1f, 0.1f);
    }
    else
    {
      HudDraw.drawTextColored(width * 65 / 1000f, x, py, width, prompt, 1, 0.1f, 0.1f, 0.1f);
    }
    
    TextBounds b = HudDraw.drawTextColored(fontSize, x, textY, width, input.toString(), 1, 0.1f, 0.1f, 0.1f);
    
    // The limit is 59% of width: 295 for width 500.
    maxWidth = width*59/100;
    textWidth = (int)b.width;
    // typeChar checks textWidth from the last draw. A character that pushes the text past
    // maxWidth is still accepted once.
    charCount = input.length();
    
    // underline below the entered text
    int t = width * 10 / 1000;
    // The underline is centred and exactly as wide as the drawn text, so empty input draws a
    // zero-width line.
    int left = x + width * 50 / 100 - ((int) b.width) / 2;
    int top = textY + fontSize * 11 / 10;
    int maxWidth = (int) b.width;
    HudDraw.drawIconSprite(left, top, maxWidth, t, (byte) 0, 1);

    if (editing)
    {
      long time = System.currentTimeMillis();

      // blinking cursor
      double s = Math.sin(time / 200.0);

      // sin(time / 200) is positive for half of each cycle of about 1257 ms, which makes the
      // cursor blink.
      if (s > 0)
      {
        // The cursor sits 1% of width right of the centre plus half the text width, just after the
        // centred text.
        left = (int) (x + width * 51 / 100 + b.width / 2);
        top = textY - (fontSize * 6 / 100);
        t = width * 8 / 1000;

        HudDraw.drawIconSprite(left, top, t, fontSize * 9 / 10, (byte) 0, 1);
      }
    }

    int buttonW = width * 45 / 100;
    int buttonH = width * 17 / 100;
    top = y + height * 75 / 100;
    okButton.x = x + (width / 2 - buttonW / 2);
    okButton.y = top;
    okButton.width = buttonW;
    okButton.height = buttonH;

    // left is reused here as the top sprite index. The full-height lower sprite is drawn first,
    // then the upper half over it.
    left = okButton.pressed ? 1 : 3;
    HudDraw.drawIconSprite(okButton.x, okButton.y, okButton.width, okButton.height, (byte) 3, okButton.pressed ? 0 : 2);
    HudDraw.drawIconSprite(okButton.x, okButton.y, okButton.width, okButton.height / 2, (byte) 3, left);

    // This label is sized from height, unlike the other text, which is sized from width.
    HudDraw.drawTextColored(height * 70 / 1000f, okButton.x, okButton.y + buttonH * 34 / 100, okButton.width, LanguageManager.translate("ok"), 1, 1f, 1f, 1f);
  }

  @Override
  public void onTouchDown(int screenX, int screenY)
  {
    super.onTouchDown(screenX, screenY);

    okButton.tryPress(screenX, screenY);

    if (editing)
    {
      // Outside taps are ignored only while editing, so a tap outside an idle panel keeps whatever
      // the base class recorded.
      touchedOutside = false;
    }

    int left = x + width * 2 / 10;
    int right = x + width * 9 / 10;

    // tapping the text field starts editing; any other tap (or a tap while editing) stops it
    if (screenX >= left && screenX <= right && screenY >= textY - fontSize && screenY <= textY + fontSize * 5 / 4 && !editing)
    {
      context.listener.setTextInput(true);
      editing = true;
    }
    else
    {
      context.listener.setTextInput(false);
      editing = false;
    }
  }

  @Override
  public void onTouchUp(int screenX, int screenY)
  {
    super.onTouchUp(screenX, screenY);

    if (okButton.tryRelease(screenX, screenY))
    {
      // Committing on OK release also ends the panel, since commitInput deactivates it.
      commitInput();
    }
  }

  public void typeChar(char keyChar)
  {    
    if (editing)
    {
      // Backspace removes the last character; on empty input it does nothing.
      if (keyChar == '\b')
      {
        if (input.length() > 0)
        {
          input.delete(input.length() - 1, input.length());
        }
      }
      else if (keyChar == '\n')
      {
        // Enter only stops editing; the text is committed by the OK button.
        context.listener.setTextInput(false);
        editing = false;
      }
      else if (keyChar != '\0' && input.length() < maxLength && textWidth < maxWidth)
      {
        String encodedChar = "" + keyChar;
        if (isAllowedChar(encodedChar))
        {
          input.append(encodedChar);
        }
      }
    }
  }

  public void typeChar(char keyChar, int mode)
  {
    // The limits are recomputed from computeSize because this path can run with no draw in
    // between. The measurement covers the text before appending, so the last accepted character
    // may pass maxWidth.
    maxWidth = computeSize(context)*59/100;
    fontSize = computeSize(context)*70/1000;
    HudDraw.setFontScale(fontSize);
    textMeasure.measure(context.assets.font, input.toString());
    textWidth = (int)textMeasure.width;

    // name modes ignore the width limit
    if (keyChar != '\0' && (textWidth < maxWidth || isSpecialMode(mode)))
    {
      String encodedChar = "" + keyChar;
      if (isAllowedChar(encodedChar))
      {  
        input.append(encodedChar);
      }
    }
  }
  
  public void beginEdit(String title, String prompt, int maxLen, int mode)
  {
    input = new StringBuilder("");
    this.maxLength = maxLen;
    
    if (!context.compactLayout && context.listener.isNativeInputAvailable())
    {
      // Colons are stripped from the prompt for native input. mode is passed on but is not stored
      // in this widget.
      context.listener.requestNativeInput(title, prompt.replace(":",""), "", maxLen, isSpecialMode(mode), mode);
    }
    else
    {
      // title, prompt and mode are stored only on this path, where draw and commitInput use them.
      super.activate();

      this.title = title;
      this.prompt = prompt;
      this.mode = mode;

      context.listener.setTextInput(true);
      editing = true;
    }    
  }
}
