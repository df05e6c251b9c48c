/*
 * Shows a modal info card in one of seven modes, each with an icon and up to three translated text
 * lines. A show method activates the widget, stores the mode and sets the title; draw reads mode
 * every frame to choose what to render, so the last show call decides the content. Every icon is
 * drawn twice, once after fadeToHalf with a small offset, then after applyTint at zero offset. The
 * mode-zero and mode-four branches read live player state from the GameScreen at draw time rather
 * than the GameState passed to their show method.
 */
package app.renmemex;

import app.clicker.GameState;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import fontrender.Canvas;

public class StatusInfoPanel extends GameWidget {

    /**
     * Count shown in attention mode; only showAttention sets it, and it keeps its last value while
     * other modes are shown.
     */
    private long attentionCount;

    /**
     * Starts at 0, so a panel drawn before any show call renders the mode-zero content.
     */
    private int mode;
    private final int modeZero = 0;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int modeFour = 4;
    private final int modeFive = 5;
    private final int modeSix = 6;

    public StatusInfoPanel() {
        super("", 50, 41, false);
    }

    @Override
    public void draw(GameScreen game, Canvas canvas) {
        // The icon side is a quarter of the panel width and the first pass is offset by a fiftieth
        // of that: for width 400 the icon is 100 square with an offset of 2.
        int sideSize = width * 25 / 100;

        // Every branch draws the offset pass before the tinted pass so the second lands on top,
        // and resets the offset to 0 so it stays 0 after draw.
        if(mode==modeThree) {
            game.fadeToHalf();
            HudDraw.setOffsetFromInt(sideSize/50);
            HudDraw.drawTexture(game.assets.texture,  x + width/2 - sideSize/2, y + height*23/100, sideSize, sideSize, 256, 256, 256, 256);
            game.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTexture(game.assets.texture,  x + width/2 - sideSize/2, y + height*23/100, sideSize, sideSize, 256, 256, 256, 256);
        } else if(mode== modeTwo) {
            game.fadeToHalf();
            HudDraw.setOffsetFromInt(sideSize/50);
            HudDraw.drawTextureRegion(game.assets.texture,  x + width/2 - sideSize/2, y + height*23/100, sideSize, sideSize, 1024, 512, 256, 256, 0, 1.4f);
            game.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTextureRegion(game.assets.texture,  x + width/2 - sideSize/2, y + height*23/100, sideSize, sideSize, 1024, 512, 256, 256, 0, 1.4f);
        } else if(mode== modeOne) {
                game.fadeToHalf();
                HudDraw.setOffsetFromInt(sideSize/50);
                // The attention icon sits at 40% of the height instead of 23%, between the
                // unlockedAt label at 30% and the count at 53%.
                HudDraw.drawTexture(game.assets.texture,  x + width/2 - sideSize/2, y + height*40/100, sideSize, sideSize, 768, 00, 256, 256);
                game.applyTint();
                HudDraw.setOffsetFromInt(0);
                HudDraw.drawTexture(game.assets.texture,  x + width/2 - sideSize/2, y + height*40/100, sideSize, sideSize, 768, 00, 256, 256);
                // Count text: 5 draws as "5", 50 as "x50" at font factor 54, and 5000 as "x5000"
                // at the smaller factor 44; the font scales with the inherited buttonSize.
                if(attentionCount>1000) {
                    HudDraw.drawTextColored(buttonSize*44/100f, x, y + height*53/100, width, "x" + attentionCount, 1, 0.1f, 0.1f, 0.1f);
                } else if(attentionCount>10) {
                    HudDraw.drawTextColored(buttonSize*54/100f, x, y + height*53/100, width, "x" + attentionCount, 1, 0.1f, 0.1f, 0.1f);
                } else {
                    HudDraw.drawTextColored(buttonSize*54/100f, x, y + height*53/100, width, ""+attentionCount, 1, 0.1f, 0.1f, 0.1f);
                }
        } else if(mode== modeFour) {
            game.fadeToHalf();
            HudDraw.setOffsetFromInt(sideSize/50);
            HudDraw.drawTexture(game.assets.altTexture,  x + width/2 - sideSize/2, y + height*23/100, sideSize, sideSize, 0, 0, 256, 256);
            game.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTexture(game.assets.altTexture,  x + width/2 - sideSize/2, y + height*23/100, sideSize, sideSize, 0, 0, 256, 256);
        }
        else if(mode== modeFive) {
            game.fadeToHalf();
            HudDraw.setOffsetFromInt(sideSize/50);
            HudDraw.drawSprite(x + width/2 - sideSize/2, y + height*23/100, sideSize, sideSize, 1, 1);
            game.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawSprite( x + width/2 - sideSize/2, y + height*23/100, sideSize, sideSize, 1, 1);
        } else if(mode==modeSix){
            game.fadeToHalf();
            HudDraw.setOffsetFromInt(sideSize/50);
            HudDraw.drawTextureRegion(game.assets.texture,  x + width/2 - sideSize/2, y + height*23/100, sideSize, sideSize, 384, 640, 128, 128, 0, 0.9F);
            game.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTextureRegion(game.assets.texture,  x + width/2 - sideSize/2, y + height*23/100, sideSize, sideSize, 384, 640, 128, 128, 0, 0.9F);
        }
        else
        {
            // Fallback for modeZero and for any mode value not matched above; it uses the same
            // texture region as the attention icon but at the standard 23% height.
            game.fadeToHalf();
            HudDraw.setOffsetFromInt(sideSize/50);
            HudDraw.drawTexture(game.assets.texture,  x + width/2 - sideSize/2, y + height*23/100, sideSize, sideSize, 768, 00, 256, 256);
            game.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTexture(game.assets.texture,  x + width/2 - sideSize/2, y + height*23/100, sideSize, sideSize, 768, 00, 256, 256);
        }


        // Text lines sit at 63%, 73% and 83% of the height in every mode except attention, which
        // draws one label at 30%.
        if (mode == modeZero) {
            // Players below level 10 get the scrapyardInfo lines and others the V2 lines; the
            // threshold reads the live player counter, not the GameState given to showInfoV2.
            if (game.game.player.levelCounter.get()<10) {
                HudDraw.drawTextColored(buttonSize * 45 / 100f, x, y + height * 63 / 100f, width, LanguageManager.translate("scrapyardInfo1"), 1, 0.1f, 0.1f, 0.1f);
                HudDraw.drawTextColored(buttonSize * 45 / 100f, x, y + height * 73 / 100f, width, LanguageManager.translate("scrapyardInfo2"), 1, 0.1f, 0.1f, 0.1f);
                HudDraw.drawTextColored(buttonSize * 45 / 100f, x, y + height * 83 / 100f, width, LanguageManager.translate("scrapyardInfo3"), 1, 0.1f, 0.1f, 0.1f);
            }
            else{
                // Russian uses font factor 40 instead of 45 for the V2 lines; every other language
                // uses 45.
                if(LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
                   HudDraw.drawTextColored(buttonSize * 40 / 100f, x, y + height * 63 / 100f, width, LanguageManager.translate("scrapyardV2Info1"), 1, 0.1f, 0.1f, 0.1f);
                   HudDraw.drawTextColored(buttonSize * 40 / 100f, x, y + height * 73 / 100f, width, LanguageManager.translate("scrapyardV2Info2"), 1, 0.1f, 0.1f, 0.1f);
                   HudDraw.drawTextColored(buttonSize * 40 / 100f, x, y + height * 83 / 100f, width, LanguageManager.translate("scrapyardV2Info3"), 1, 0.1f, 0.1f, 0.1f);
                }
                else {
                    HudDraw.drawTextColored(buttonSize * 45 / 100f, x, y + height * 63 / 100f, width, LanguageManager.translate("scrapyardV2Info1"), 1, 0.1f, 0.1f, 0.1f);
                    HudDraw.drawTextColored(buttonSize * 45 / 100f, x, y + height * 73 / 100f, width, LanguageManager.translate("scrapyardV2Info2"), 1, 0.1f, 0.1f, 0.1f);
                    HudDraw.drawTextColored(buttonSize * 45 / 100f, x, y + height * 83 / 100f, width, LanguageManager.translate("scrapyardV2Info3"), 1, 0.1f, 0.1f, 0.1f);
                }
            }
        } else if(mode==modeTwo){
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*63/100f, width, LanguageManager.translate("fragmentsInfoText1"), 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*73/100f, width, LanguageManager.translate("fragmentsInfoText2"), 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*83/100f, width, LanguageManager.translate("fragmentsInfoText3"), 1, 0.1f, 0.1f, 0.1f);
        } else if(mode==modeThree){
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*63/100f, width, LanguageManager.translate("scrapyardV3Info1"), 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*73/100f, width, LanguageManager.translate("scrapyardV3Info2"), 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*83/100f, width, LanguageManager.translate("scrapyardV3Info3"), 1, 0.1f, 0.1f, 0.1f);
        }
        else if(mode==modeFour){
            // boost value: 1.5 plus the bonus for each 50-tick step after the first four
            long color = Math.max((game.game.player.tierLevel.get()-1L)/50L-4,0);
            long intense = color*game.game.hudSystem.mastery.getBonusTime();

            // The sum is in tenths and the float division converts it: with 2 steps and a bonus
            // time of 5, intense is 10 and the text is formatted from 25/10 = 2.5.
            String money = FormatUtil.formatDouble((15L+intense)/10f);

            // The same formatted boost replaces the <boost> placeholder in all three lines.
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*63/100f, width, LanguageManager.translate("scrapyardV4Info1").replace("<boost>", money), 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*73/100f, width, LanguageManager.translate("scrapyardV4Info2").replace("<boost>", money), 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*83/100f, width, LanguageManager.translate("scrapyardV4Info3").replace("<boost>", money), 1, 0.1f, 0.1f, 0.1f);
        }
        else if(mode==modeFive){
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*63/100f, width, LanguageManager.translate("scrapyardV5Info1"), 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*73/100f, width, LanguageManager.translate("scrapyardV5Info2"), 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*83/100f, width, LanguageManager.translate("scrapyardV5Info3"), 1, 0.1f, 0.1f, 0.1f);
        }
        else if(mode==modeSix){
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*63/100f, width, LanguageManager.translate("scrapyardV6Info1"), 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*73/100f, width, LanguageManager.translate("scrapyardV6Info2"), 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*83/100f, width, LanguageManager.translate("scrapyardV6Info3"), 1, 0.1f, 0.1f, 0.1f);
        }
        else if(mode==modeOne){
            // Only a heading is drawn here; the count itself is drawn in the icon branch.
            HudDraw.drawTextColored(buttonSize*45/100f, x, y + height*30/100f, width, LanguageManager.translate("unlockedAt")+":", 1, 0.1f, 0.1f, 0.1f);
        }
    }

    /**
     * Activates the panel in attention mode with the given count; the title is the translated
     * attention word followed by an exclamation mark.
     */
    public void showAttention(long attentionCount){
        super.activate();
        mode = modeOne;
        this.attentionCount = attentionCount;
        setTitle(LanguageManager.translate("attention")+"!");
    }

    /**
     * Info mode takes no level, so the title is just the translated info word.
     */
    public void showInfo() {
        super.activate();
        mode = modeTwo;
        setTitle(LanguageManager.translate("info"));
    }

    /**
     * Each levelled show method titles the card with the translated level word and one GameState
     * field joined by string concatenation: levelCounter here, clicksBank, stageLevel,
     * ascensionCount and tierLevel in the others.
     */
    public void showInfoV2(GameState levelResource) {
        super.activate();
        mode = modeZero;
        setTitle(LanguageManager.translate("level")+" "+levelResource.levelCounter);
    }

    public void showInfoV3(GameState levelResource) {
        super.activate();
        mode = modeThree;
        setTitle(LanguageManager.translate("level")+" "+levelResource.clicksBank);
    }

    public void showInfoV5(GameState levelResource) {
        super.activate();
        mode = modeFive;
        setTitle(LanguageManager.translate("level")+" "+levelResource.stageLevel);
    }
    public void showInfoV6(GameState levelResource) {
        super.activate();
        mode = modeSix;
        setTitle(LanguageManager.translate("level")+" "+levelResource.ascensionCount);
    }
    /**
     * Selects the mode whose boost text draw computes from live tier and mastery values, so the
     * shown boost follows those values while the panel stays open.
     */
    public void showInfoV4(GameState levelResource) {
        super.activate();
        mode = modeFour;
        setTitle(LanguageManager.translate("level")+" "+levelResource.tierLevel);
    }
}
