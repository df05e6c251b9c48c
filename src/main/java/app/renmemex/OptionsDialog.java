/*
 * Draws an options dialog with a number display mode toggle, an optional number conversion toggle,
 * save export and import, a cloud save button, privacy and ad option links and a support icon, and
 * acts on taps. draw recomputes every position from the dialog size each frame and stores it in
 * fields or PressableArea objects, which onTouchDown and onTouchUp then hit-test, so input always
 * follows the last drawn layout. The mode, export and import rows use plain boolean press flags
 * and manual bounds checks, while the other buttons use PressableArea. Actions that need the
 * network check the connection first and show a no-connection error popup otherwise.
 */
package app.renmemex;

import app.game.TextCodec;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.net.PacketLog;
import app.numeric.BigNumber;
import app.numeric.StringDecoder;
import fontrender.Canvas;
import fontrender.TextBounds;

public class OptionsDialog extends GameWidget
  {
    private final PressableArea saveButton;
    private final PressableArea adOptionsButton;
    private final PressableArea privacyButton;
    private final PressableArea supportButton;
    private final PressableArea convertButton;
    /**
     * Row layout shared between draw and the touch handlers; these stay zero until the first draw.
     */
    private int buttonX;
    private int buttonWidth;
    private int buttonHeight;
    private int modeButtonY;
    private int uploadButtonY;
    private int downloadButtonY;
    /**
     * onTouchDown sets at most one of these and onTouchUp clears all three at its end, so an
     * action needs press and release on the same row.
     */
    private boolean modePressed = false;
    private boolean uploadPressed = false;
    private boolean downloadPressed = false;
    
    private final GameScreen game;
    
    public OptionsDialog(final GameScreen game)
      {
        super("options", 52, 78, true);
        this.game = game;
        
        convertButton = new PressableArea();
        saveButton = new PressableArea();
        adOptionsButton = new PressableArea();
        privacyButton = new PressableArea();
        supportButton = new PressableArea();
      }
    
    @Override
    public void activate()
      {
        // Starts connecting as soon as the dialog opens, since export, import and cloud save each
        // refuse to act without a connection.
        if (!game.game.network.connection.isConnected())
          {
            game.game.network.connection.requestConnect();
          }
        super.activate();
      }
    
    @Override
    public void draw(final GameScreen game, final Canvas canvas)
      {
        // With width 400 the buttons are 240 by 68 at x + 80, with the mode row at y + 120,
        // convert at y + 240, export at y + 384 and import at y + 480, so the rows never overlap.
        buttonWidth = width * 60 / 100;
        buttonHeight = width * 17 / 100;
        buttonX = x + (width / 2) - buttonWidth / 2;
        modeButtonY = y + (width * 24 / 100) + width * 6 / 100;
        uploadButtonY = y + (width * 24 * 4 / 100);
        downloadButtonY = y + (width * 24 * 5 / 100);
        
        // Convert Numbers
        if (game.game.isRecipeUnlocked(68))
          {
            // The convert area is only repositioned while recipe 68 is unlocked, and its sprites
            // and labels are gated by the same check.
            convertButton.x = buttonX;
            convertButton.y = y + width * 0.6f;
            convertButton.width = buttonWidth;
            convertButton.height = buttonHeight;
          }
        
        // Mode Button
        HudDraw.drawIconSprite(buttonX,
            modeButtonY,
            buttonWidth,
            buttonHeight * 3 / 4f,
            (byte) 3,
            modePressed ? 1 : 3);
        // Each button is two stacked sprites, a three-quarter-height top overlapped by a
        // half-height bottom; pressing swaps sprite indices 3 and 2 for 1 and 0.
        HudDraw.drawIconSprite(buttonX,
            modeButtonY + buttonHeight / 2f,
            buttonWidth,
            buttonHeight / 2f,
            (byte) 3,
            modePressed ? 0 : 2);
        
        if (game.game.isRecipeUnlocked(68))
          {
            // Convert Numbers Option
            HudDraw.drawIconSprite(buttonX,
                convertButton.y,
                buttonWidth,
                buttonHeight * 3 / 4f,
                (byte) 3,
                convertButton.pressed ? 1 : 3);
            HudDraw.drawIconSprite(buttonX,
                convertButton.y + buttonHeight / 2f,
                buttonWidth,
                buttonHeight / 2f,
                (byte) 3,
                convertButton.pressed ? 0 : 2);
          }
        
        // Export Button
        HudDraw.drawIconSprite(buttonX,
            uploadButtonY,
            buttonWidth,
            buttonHeight * 3 / 4f,
            (byte) 3,
            !uploadPressed && !PacketLog.sentFlag54 ? 3 : 1);
        // Export also draws pressed while PacketLog.sentFlag54 is set, and import does the same
        // with sentFlag55; onTouchUp ignores releases on either row while its flag is set.
        HudDraw.drawIconSprite(buttonX,
            uploadButtonY + buttonHeight / 2f,
            buttonWidth,
            buttonHeight / 2f,
            (byte) 3,
            !uploadPressed && !PacketLog.sentFlag54 ? 2 : 0);
        
        // Import Button
        HudDraw.drawIconSprite(buttonX,
            downloadButtonY,
            buttonWidth,
            buttonHeight * 3 / 4f,
            (byte) 3,
            !downloadPressed && !PacketLog.sentFlag55 ? 3 : 1);
        HudDraw.drawIconSprite(buttonX,
            downloadButtonY + buttonHeight / 2f,
            buttonWidth,
            buttonHeight / 2f,
            (byte) 3,
            !downloadPressed && !PacketLog.sentFlag55 ? 2 : 0);
        
        if (game.game.isRecipeUnlocked(68))
          {
            // bonusLevel 0 is labelled activated and any other value off; onTouchUp flips it
            // between 0 and 1.
            String activated = game.game.player.bonusLevel == 0 ? "activated" : "off";
            activated = LanguageManager.translate(activated);
            // Russian and Ukrainian get smaller label text, 27 and 26 thousandths of the width,
            // against 35 for every other language.
            HudDraw.drawTextColored(LanguageManager.currentLanguage.equals(LanguageManager.russianCode) ? width * 27 / 1000f
                : LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) ? width * 26 / 1000f : width * 35 / 1000f,
                buttonX,
                convertButton.y + buttonHeight * 0.25f,
                buttonWidth, 
                LanguageManager.translate("convertOption"),
                1,
                1,
                1, 
                1);
            
            HudDraw.drawTextColored(width * 45 / 1000f,
                buttonX,
                convertButton.y + buttonHeight * 0.55f,
                buttonWidth,
                activated,
                1,
                1,
                1,
                1);
          }
        
        // Mode
        String text = game.game.player.upgradeLevel == 0
            ? "modeNormal"
            : game.game.player.upgradeLevel == 1 ? "modeAbstract" : "modeScientific";
        // upgradeLevel picks the label: 0 normal, 1 abstract, any other value scientific; the
        // example line below follows the same mapping.
        text = LanguageManager.translate(text);
        
        HudDraw.drawTextColored(width * 70 / 1000f,
            buttonX,
            modeButtonY + buttonHeight * 0.35f,
            buttonWidth,
            text,
            1,
            1,
            1,
            1);
        
        // Numbers
        HudDraw.drawTextColored(height * 4 / 100f,
            x,
            y + width * 0.2f,
            width,
            LanguageManager.translate("numbers") + ":",
            1,
            0.1f,
            0.1f,
            0.1f);
        
        String example = game.game.player.upgradeLevel == 0 ? "(1M, 1B, 1T, ...)" : (game.game.player.upgradeLevel == 1 ? "(1a, 1b, 1c, ...)" : "(1e3, 1e6, 1e9, ...)");
        HudDraw.drawTextColored(height * 27 / 1000f,
            x,
            y + width * 0.5f,
            width,
            example,
            1,
            0.1f,
            0.1f,
            0.1f);
        
        // Saving & loading
        
        TextBounds bounds = HudDraw.drawTextColored(height * 4 / 100f,
            x,
            y + width * 0.85f,
            width,
            LanguageManager.translate("saveTitle") + ":",
            1,
            0.1f,
            0.1f,
            0.1f);
        
        
        
        // Russian export and import labels are drawn at 60 thousandths of the width and slightly
        // lower, against 70 for other languages.
        if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode))
          {
            HudDraw.drawTextColored(width * 60 / 1000f,
                buttonX,
                uploadButtonY + buttonHeight * 0.36f,
                buttonWidth,
                LanguageManager.translate("saveExport"),
                1,
                1,
                1,
                1);
            
            HudDraw.drawTextColored(width * 60 / 1000f,
                buttonX,
                downloadButtonY + buttonHeight * 0.36f,
                buttonWidth,
                LanguageManager.translate("saveImport"),
                1,
                1,
                1,
                1);
          }
        else
          {
            HudDraw.drawTextColored(width * 70 / 1000f,
                buttonX,
                uploadButtonY + buttonHeight * 0.35f,
                buttonWidth,
                LanguageManager.translate("saveExport"),
                1,
                1,
                1,
                1);
            HudDraw.drawTextColored(width * 70 / 1000f,
                buttonX,
                downloadButtonY + buttonHeight * 0.35f,
                buttonWidth,
                LanguageManager.translate("saveImport"),
                1,
                1,
                1,
                1);
          }
        
        // Save Button
        saveButton.x = x + width * 0.535f + bounds.width / 2;
        // The save button sits right of the centred section title, offset by half the title's
        // measured width: with width 400 and a title 100 wide it lands at x + 264, a square 44
        // wide.
        saveButton.y = y + width * 0.815f;
        saveButton.width = width * 0.110f;
        saveButton.height = width * 0.110f;
        
        HudDraw.drawIconSprite(saveButton.x,
            saveButton.y,
            saveButton.width,
            saveButton.height * 3 / 4f,
            (byte) 3,
            saveButton.pressed ? 1 : 3);
        HudDraw.drawIconSprite(saveButton.x,
            saveButton.y + saveButton.height / 2f,
            saveButton.width,
            saveButton.height / 2f,
            (byte) 3,
            saveButton.pressed ? 0 : 2);
        // save icon
        HudDraw.drawTextureRegion(game.assets.uiTexture,
            saveButton.x,
            saveButton.y,
            saveButton.width,
            saveButton.height,
            5 * 128,
            4 * 128,
            128,
            128,
            0f,
            0.7f);
        
        float privacyX;
        float buttonTextWidth;
        // Ad options are only laid out and drawn when isCrashed is true; then the two links share
        // one row, centred at 15/40 and 25/40 of the width, and otherwise privacy alone is
        // centred.
        if (game.isCrashed())
          {
            // Ad Options
            adOptionsButton.width = width * 0.3f;
            adOptionsButton.height = width * 0.1f;
            adOptionsButton.y = y + width * 1.41f;
            adOptionsButton.x = x + (width * 25 / 40f) - adOptionsButton.width / 2f;
            
            // The returned bounds give the real text width, so the underline below matches the
            // text rather than the button area.
            TextBounds bndss = HudDraw.drawTextColored(adOptionsButton.height * 30 / 100f,
                adOptionsButton.x,
                adOptionsButton.y + adOptionsButton.height * 36 / 100f,
                adOptionsButton.width,
                "Ad Options",
                1,
                0,
                0,
                0);
            
            // The underline is a sprite 1/150 of the width high, as wide as the measured text, at
            // 60% of the button height.
            HudDraw.drawIconSprite(x + (width * 25 / 40f) - bndss.width / 2f,
                adOptionsButton.y + adOptionsButton.height * 60 / 100f,
                (int) bndss.width,
                width / 150f,
                (byte) 0,
                0);
            
            // Privacy Policy
            privacyButton.width = width * 0.3f;
            privacyButton.height = width * 0.1f;
            privacyButton.y = y + width * 1.41f;
            privacyButton.x = x + (width * 15 / 40f) - privacyButton.width / 2f;
            
            TextBounds bbs = HudDraw.drawTextColored(privacyButton.height * 30 / 100f,
                privacyButton.x,
                privacyButton.y + privacyButton.height * 36 / 100f,
                privacyButton.width,
                "Privacy Policy",
                1,
                0,
                0,
                0);
            privacyX = x + (width * 15 / 40f) - bbs.width / 2f;
            buttonTextWidth = bbs.width;
          }
        else
          {
            // Privacy Policy
            privacyButton.width = width * 0.3f;
            privacyButton.height = width * 0.1f;
            privacyButton.y = y + width * 1.41f;
            privacyButton.x = x + width / 2f - privacyButton.width / 2f;
            
            TextBounds bbs = HudDraw.drawTextColored(privacyButton.height * 30 / 100f,
                privacyButton.x,
                privacyButton.y + privacyButton.height * 36 / 100f,
                privacyButton.width,
                "Privacy Policy",
                1,
                0,
                0,
                0);
            // privacyX and buttonTextWidth carry the measured text position out of either branch,
            // so one underline call below serves both layouts.
            privacyX = x + (width - bbs.width) / 2f;
            buttonTextWidth = bbs.width;
          }
        HudDraw.drawIconSprite(privacyX,
            privacyButton.y + privacyButton.height * 60 / 100f,
            (int) buttonTextWidth,
            width / 150f,
            (byte) 0,
            0);
        
        // Support link
        if (game.game.player.production.purchases.get() > 0)
          {
            // The support icon appears only once the player has at least one purchase, at the
            // dialog's top-left corner, sized by buttonSize.
            supportButton.x = supportButton.x = x;
            supportButton.y = supportButton.y = y;
            supportButton.width = buttonSize;
            supportButton.height = buttonSize;
            HudDraw.drawTextureStretched(game.assets.iconTexture,
                supportButton.x,
                supportButton.y,
                supportButton.width,
                supportButton.height,
                3 * 128,
                14 * 128,
                128,
                128,
                0.8f * supportButton.updateScale());
          }
        
      }
    
    @Override
    public void onTouchDown(int x, int y)
      {
        super.onTouchDown(x, y);
        
        // The else chain marks only the first matching row, checked in the order mode, export,
        // import.
        if (x >= buttonX && x <= buttonX + buttonWidth)
          {
            if (y >= modeButtonY && y <= modeButtonY + buttonHeight)
              {
                modePressed = true;
              }
            else
              {
                if (y >= uploadButtonY && y <= uploadButtonY + buttonHeight)
                  {
                    uploadPressed = true;
                  }
                else
                  {
                    if (y >= downloadButtonY && y <= downloadButtonY + buttonHeight)
                      {
                        downloadPressed = true;
                      }
                  }
              }
          }
        
        // Every PressableArea is offered the touch and decides from its own bounds whether it
        // becomes pressed, including areas not drawn this frame.
        adOptionsButton.tryPress(x, y);
        privacyButton.tryPress(x, y);
        supportButton.tryPress(x, y);
        convertButton.tryPress(x, y);
        saveButton.tryPress(x, y);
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
        
        if (x >= buttonX && x <= buttonX + buttonWidth)
          {
            if (y >= modeButtonY && y <= modeButtonY + buttonHeight && modePressed)
              {
                // Cycles the display mode 0, 1, 2 and back: from 2 the increment gives 3, which is
                // wrapped to 0.
                game.game.player.upgradeLevel += 1;
                if (game.game.player.upgradeLevel == 3)
                  {
                    game.game.player.upgradeLevel = 0;
                  }
                final int mode = game.game.player.upgradeLevel;
                BigNumber.setDisplayMode(mode);
                // Resets the magnets' cache right after the global BigNumber display mode changes.
                game.game.player.magnets.invalidateCache();
              }
            else
              {
                if (y >= uploadButtonY && y <= uploadButtonY + buttonHeight && uploadPressed && !PacketLog.sentFlag54)
                  {
                    // The save string is encoded before export; without a connection nothing is
                    // logged and the player sees the no-connection error instead.
                    final String save = StringDecoder.encode(game.game,game.game.player.buildSaveString());
                    if (game.game.network.connection.isConnected())
                      {
                        game.game.network.connection.packetLog.logFlag54(save);
                      }
                    else
                      {
                        game.game.hudSystem.popup.showActionA(LanguageManager.translate("error") + "!",
                            ""
                                + LanguageManager.translate("teamsNoConnectionText1") + "\n" + LanguageManager.translate("teamsNoConnectionText2"));
                      }
                  }
                else
                  {
                    if (y >= downloadButtonY && y <= downloadButtonY + buttonHeight && downloadPressed && !PacketLog.sentFlag55)
                      {
                        if (game.game.network.connection.isConnected())
                          {
                            // Import loads nothing here; it only opens the import panel while
                            // connected.
                            game.game.hudSystem.importPanel.activate();
                          }
                        else
                          {
                            game.game.hudSystem.popup.showActionA(LanguageManager.translate("error") + "!",
                                ""
                                    + LanguageManager.translate("teamsNoConnectionText1") + "\n"
                                    + LanguageManager.translate("teamsNoConnectionText2"));
                          }
                      }
                  }
              }
          }
        
        if (convertButton.tryRelease(x, y))
          {
            // Flips bonusLevel between 0 and 1; any larger value is folded by the modulo, so 2
            // becomes 1.
            game.game.player.bonusLevel = (game.game.player.bonusLevel + 1) % 2;
          }
        
        if (saveButton.tryRelease(x, y))
          {
            if (game.game.network.connection.isConnected())
              {
                // Without a cloud user id the username prompt opens; with one, the id is sent and
                // set as the account menu's device name.
                if (game.game.network.getCloudUserId() == null)
                  {
                    game.game.hudSystem.cloudUsername.activate();
                  }
                else
                  {
                    // Message "04" carries the encoded cloud username, a colon, then this device's id,
                    // which is not encoded.
                    game.game.network.sendReport("04",
                        TextCodec.encodeSpecialChars(game.game.network.getCloudUserId()) + ":" + game.game.network.getDeviceId());
                    game.game.hudSystem.accountMenu.setDeviceName(game.game.network.getCloudUserId());
                  }
                
                // Both refreshes run on every connected save tap, whether or not an id already
                // existed.
                game.game.network.teamBar.itemListScreen.reloadIfStale();
                game.game.hudSystem.leaderboard.refreshIfStale();
              }
            else
              {
                game.game.hudSystem.popup.showActionA(LanguageManager.translate("error") + "!",
                    ""
                        + LanguageManager.translate("teamsNoConnectionText1") + "\n" + LanguageManager.translate("teamsNoConnectionText2"));
              }
          }
        
        // isCrashed is checked again because the ad options area is only laid out in that state.
        if (game.isCrashed() && adOptionsButton.tryRelease(x, y))
          {
            game.listener.openAdOptions();
          }
        
        if (privacyButton.tryRelease(x, y))
          {
            game.listener.openUrl("http://app.example/privacy-policy/");
          }
        
        if (supportButton.tryRelease(x, y))
          {
            // Opens the social links and closes this dialog so they are not stacked over it.
            game.game.hudSystem.socialLinks.activate();
            deactivate();
          }
        
        // Cleared after every release wherever it lands, so a press dragged off its row does
        // nothing.
        modePressed = false;
        uploadPressed = false;
        downloadPressed = false;
      }
  }
