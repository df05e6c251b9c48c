/*
 * Draws a tabbed prestige widget and handles its input. A strip of two to five columns picks the
 * page on show, and the number of columns grows with the player's star count, star multiplier and
 * quest unlock. Each frame, draw recomputes the column count and row height, paints the strip and
 * its badges, then paints the selected page. The golden scrap, stars and bricks pages also store
 * the main button's rectangle, and the golden scrap page stores the info button's rectangle; the
 * touch handlers hit-test against these stored values. Touches work as press then release:
 * onTouchDown records the column and arms a button, and onTouchUp acts only if the release lands
 * on the same column or on the armed button, then clears all pressed state. The scrapyard and
 * unlock-list pages pass both drawing and touches to their own panels.
 */
package app.upgrade;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.quest.QuestPanel;
import app.quest.SlotManager;
import fontrender.Canvas;
import fontrender.TextBounds;

/**
 * The layout frame comes from the inherited x, y, width, height and buttonSize. Every position
 * below is a fraction of width or height, offset from x and y, so the whole page scales with the
 * widget.
 */
public class PrestigeTab extends GameWidget {

    /**
     * Main button rectangle. It is rewritten by whichever of the golden scrap, stars or bricks
     * pages last drew its button. onTouchDown and onTouchUp test touches against these values, so
     * hit testing always uses the layout from the latest frame.
     */
    private int buttonX, buttonY, buttonWidth, buttonHeight;
    /**
     * Info button rectangle. It is set only when the golden scrap page draws a gain multiplier
     * other than 1; otherwise it keeps its last values, or zero before the first such draw.
     */
    private int secondButtonX, secondButtonY, secondButtonWidth, secondButtonHeight;
    /**
     * Set by a touch-down inside the info button while the golden scrap page is selected.
     * onTouchUp opens the popup only while this is still set, and clears it after every release.
     */
    private boolean secondButtonArmed;

    private final int tab0 = 0; // Golden scrap
    private final int tab1 = 1; // Stars
    /**
     * Scrapyard panel; scrapyardPanel draws it and receives its input.
     */
    private final int tab2 = 2;
    private final int tab3 = 3; // Bricks
    /**
     * Unlock-list column. It can be reached only when columnCount is 5, which needs unlocked
     * quests and a star multiplier of at least 14.
     */
    private final int tab4 = 4;
    /**
     * Height of the tab strip, and also the side of each column icon. This starting value is
     * replaced on every draw by width * 55 / 400; a widget 440 pixels wide gives 60.
     */
    private int rowHeight = width * 110 / 100 / 8;
    /**
     * Number of visible columns, from 2 to 5, chosen at the top of draw. The touch handlers divide
     * width by it to turn an x position into a column index.
     */
    private int columnCount = 2;

    /**
     * Index of the page on show. draw resets it to 0 whenever it is at or beyond columnCount, so a
     * column that disappears cannot stay selected.
     */
    private int selectedTab = 0;
    /**
     * Column under the current press, or -1 for none. onTouchDown sets it; onTouchUp compares it
     * with the release column and then clears it.
     */
    private int hoveredTab = -1;

    /**
     * Armed by a touch-down inside the main button, and required by onTouchUp before the button's
     * action fires. While it is set, the button is drawn with its pressed sprite pair.
     */
    private boolean buttonArmed = false;

    /**
     * Screen given to the constructor. The touch handlers read player and dialog state through it,
     * while draw uses the screen it is passed.
     */
    private final GameScreen game;

    /**
     * Both sub-panels are created once in the constructor and kept for the widget's life. draw and
     * the touch handlers forward to them only while their column is selected.
     */
    public UpgradePanel scrapyardPanel;
    public QuestPanel unlockList;

    /**
     * Stores the screen and creates the two sub-panels once, so their state lasts while the widget
     * is shown and hidden.
     */
    public PrestigeTab(GameScreen game) {
        super("prestige", 52, 78, true);
        this.game = game;
        scrapyardPanel = new UpgradePanel(game);
        unlockList = new QuestPanel(game);
    }

    /**
     * Draws one icon per visible column, centred in that column at the top of the strip. Column
     * i's left edge is x + width*i/columnCount; the icon adds half a column and subtracts half its
     * own size. Columns 0 to 2 take 256-pixel cells from the icons sheet at x = 512 + 256*i (512,
     * 768, 1024). Column 3 takes cell 0 of icons2, and column 4 takes a region of icons3 at (0,
     * 2048). The caller sets offset and tint before each call, which gives the strip its two
     * passes.
     */
    private void drawColumnIcons() {
        for (int i = 0; i < columnCount; i++) {
            int iconSize = rowHeight;
            int iconPosY = y + buttonSize;
            int iconPosX = x + width * i / columnCount + width / columnCount / 2 - iconSize / 2;

            int sourceX = (i * 256) + 512;
            if (i == 3) {
                sourceX = 0;
            }

            if (i == 4) {
                HudDraw.drawTextureRegion(game.assets.icons3, iconPosX, iconPosY, iconSize, iconSize, 0, 2048, 256, 256, 0, 0.9f);
            } else {
                HudDraw.drawTexture(i == 3 ? game.assets.icons2 : game.assets.icons, iconPosX, iconPosY, iconSize, iconSize, sourceX, 0, 256, 256);
            }
        }
    }

    /**
     * Runs each time the widget is shown. It clears scrapyardPanel' effects and ticks unlockList, so
     * both start from current state.
     */
    @Override
    public void activate() {
        super.activate();

        scrapyardPanel.clearEffects();

        unlockList.tick();
    }

    /**
     * Builds every frame from scratch: column count, row height and button rectangles are all
     * recomputed here, so a size change shows on the next frame. Draw order decides layering:
     * strip background, then selection and hover highlights, then icons and badges, then the page
     * content on top.
     */
    @Override
    public void draw(GameScreen currentGame, Canvas graphics) {

        // Column thresholds: below 4 stars only golden scrap and stars are shown. From 4 stars the
        // scrapyard joins. A star multiplier of 14 or more adds bricks, and unlocked quests add
        // the unlock list. For example, 5 stars with multiplier 10 gives 3 columns.
        if (currentGame.game.player.prestige.stars.getValue() < 4) {
            columnCount = 2;
        } else if (currentGame.game.player.prestige.getStarMultiplier() < 14) {
            columnCount = 3;
        } else {
            if (!currentGame.game.isQuestsUnlocked()) {
                columnCount = 4;
            } else {
                columnCount = 5;
            }
        }
        // This must follow the column count update and come before any use of selectedTab, because
        // a selection past the last column would place its highlight outside the strip.
        if (selectedTab >= columnCount) {
            selectedTab = 0;
        }

        // Row height scales with width; a width of 400 gives 22000 / 400 = 55.
        rowHeight = width * 55 / 400;

        // The first call fills the whole strip and the second covers its upper half. The same
        // full-plus-half pair is then drawn over the selected column, and again over the hovered
        // one.
        HudDraw.drawIconSprite(x, y + buttonSize, width, rowHeight, (byte) 0, 1);

        HudDraw.drawIconSprite(x, y + buttonSize, width, rowHeight / 2f, (byte) 0, 2);

        // The +1 on the column width covers the pixel lost when width / columnCount rounds down.
        // For example, 400 / 3 = 133 while the column edges sit at 0, 133 and 266.
        HudDraw.drawIconSprite(x+width*selectedTab/columnCount, y + buttonSize, width/columnCount+1, rowHeight, (byte) 0, 3);

        HudDraw.drawIconSprite(x+width*selectedTab/columnCount, y + buttonSize, width/columnCount+1, rowHeight/2, (byte) 0, 4);

        // The hover highlight is drawn after the selection, so it sits on top, and it exists only
        // between a press on the strip and its release.
        if (hoveredTab != -1) {
            HudDraw.drawIconSprite(x+width*hoveredTab/columnCount, y + buttonSize, width/columnCount+1, rowHeight, (byte) 0, 3);
            HudDraw.drawIconSprite(x+width*hoveredTab/columnCount, y + buttonSize, width/columnCount+1, rowHeight/2, (byte) 0, 4);
        }

        // Icons are drawn twice. The first pass follows fadeToHalf and is shifted by rowHeight/40
        // (1 pixel at rowHeight 60). The second follows applyTint, with the offset reset to 0, at
        // the exact place, so the shifted copy shows only at its edge. The reset also keeps later
        // draws from being shifted.
        currentGame.fadeToHalf();
        HudDraw.setOffsetFromInt(rowHeight/40);
        drawColumnIcons();
        currentGame.applyTint();
        HudDraw.setOffsetFromInt(0);
        drawColumnIcons();

        // Badge with "1" over column 3's icon while a brick upgrade can be afforded.
        if (currentGame.game.hudSystem.brickUpgradeDialog.canAfford()) {
            // The badge starts at column 3's centre minus 0.4 icon, and the disc is then moved
            // 0.65 icon right and 0.04 icon down, so it sits at the icon's upper-right corner.
            int iconSize = rowHeight;
            int iconPosY = y + buttonSize;
            int iconPosX = x + width * 3 / columnCount + width / columnCount / 2 - (iconSize * 4) / 10;
            HudDraw.drawTextureRegion(currentGame.assets.icons, iconPosX + iconSize * 0.65f, iconPosY + iconSize * 0.04f, iconSize * 0.36f, iconSize * 0.36f, 512, 384, 128, 128, 0, 1f);

            HudDraw.drawText(iconSize * 0.252f, iconPosX + iconSize * 0.63f, iconPosY + iconSize * 0.04f + iconSize * 0.085f, iconSize * 0.36f, "1");
        }


        // Whenever any slot is active, its count is drawn as a badge over column 4's icon. For
        // counts other than 1, the text moves right from 0.63 to 0.65 of the icon.
        int activeSlots = SlotManager.countActive();
        if (activeSlots > 0) {
            int iconSize = rowHeight;
            int iconPosY = y + buttonSize;
            int iconPosX = x + width * 4 / columnCount + width / columnCount / 2 - iconSize / 2;
            HudDraw.drawTextureRegion(currentGame.assets.icons, iconPosX + iconSize * 0.65f, iconPosY + iconSize * 0.04f, iconSize * 0.36f, iconSize * 0.36f, 512, 384, 128, 128, 0, 1f);

            HudDraw.drawText(iconSize * 0.252f, iconPosX + iconSize * (activeSlots == 1 ? 0.63f : 0.65f), iconPosY + iconSize * 0.04f + iconSize * 0.085f, iconSize * 0.36f, "" + activeSlots);
        }

        // Draw golden scrap prestige
        if (selectedTab == tab0) {
            // The golden scrap card is 80% of the width wide and a third of that tall. At width
            // 450 that is 360 by 120, with a 60-pixel icon.
            int width2 = width * 80 / 100;
            int width3 = width * 80 / 100;
            int height3 = width2 / 3;
            float iconSize = height3 * 0.5f;

            int textPosX = x + width / 2 - width3 / 2;
            int textPosY = y + buttonSize + rowHeight + rowHeight / 3;

            HudDraw.drawIconSprite(textPosX, textPosY, width3, height3, (byte) 0, 2);

            currentGame.fadeToHalf();
            // Same two-pass icon drawing as the strip, with the first copy shifted by iconSize/30.
            HudDraw.setUniformOffset(iconSize / 30f);
            HudDraw.drawTexture(currentGame.assets.icons, textPosX + width3 / 20f, textPosY + height3 / 2f - iconSize * 0.33f, iconSize, iconSize, 512, 0, 256, 256);
            currentGame.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTexture(currentGame.assets.icons, textPosX + width3 / 20f, textPosY + height3 / 2f - iconSize * 0.33f, iconSize, iconSize, 512, 0, 256, 256);

            HudDraw.drawTextColored(height * 0.03f, textPosX, textPosY + height3 / 7f, width3, LanguageManager.translate("goldenScrap"), 1, 1, 1, 1);


            // The font shrinks as the balance grows: 6% of height below a billion, 5% from a
            // billion, 4.2% from a trillion. The baseline moves down from 45% to 51% of the card
            // height as the text shrinks.
            if (currentGame.game.player.prestige.goldenScrap.getValue() >= 1000000000000L) {
                HudDraw.drawTextAligned(height * 42 / 1000f, textPosX + width3 * 23 / 100f, textPosY + height3 * 51 / 100f, width3, FormatUtil.formatLong(currentGame.game.player.prestige.goldenScrap.getValue()), 8);
            } else if (currentGame.game.player.prestige.goldenScrap.getValue() >= 1000000000L) {
                HudDraw.drawTextAligned(height * 5 / 100f, textPosX + width3 * 23 / 100f, textPosY + height3 * 48 / 100f, width3, FormatUtil.formatLong(currentGame.game.player.prestige.goldenScrap.getValue()), 8);
            } else {
                HudDraw.drawTextAligned(height * 6 / 100f, textPosX + width3 * 23 / 100f, textPosY + height3 * 45 / 100f, width3, FormatUtil.formatLong(currentGame.game.player.prestige.goldenScrap.getValue()), 8);
            }

            HudDraw.drawTextColored(height * 3 / 100f, x, y + height * 42 / 100f, width, LanguageManager.translate("afterPrestige") + ":", 1, 0.1f, 0.1f, 0.1f);

            // The pending golden scrap; the gain multiplier is shown beside it, as restart() applies it.
            long gain = currentGame.game.player.prestige.pendingGoldenScrap.getValue();

            // animOffset is a shift in percent of width, applied together to the gain text, its
            // icon and the info button. It is -12 from 1,000,000; from 100,000 it is +5 with
            // multiplier 1 and -5 otherwise; below that it is +15 or 0. For example, gain 50,000
            // with multiplier 1 puts the text at 37% of the width and the icon at 40.5%.
            int animOffset = 0;
            if (gain >= 1000000) {
                animOffset = -12;
            } else if (gain >= 100000) {
                if (currentGame.game.player.prestige.getGainMultiplier() == 1) {
                    animOffset = 5;
                } else {
                    animOffset = -5;
                }
            } else {
                if (currentGame.game.player.prestige.getGainMultiplier() == 1) {
                    animOffset = 15;
                } else {
                    animOffset = 0;
                }
            }
            // With multiplier 1 only the gain is printed. Otherwise " xN" is appended and the info
            // button is drawn. The spaces after "+" leave room for the scrap icon drawn at itemX.
            if (currentGame.game.player.prestige.getGainMultiplier() == 1) {
                HudDraw.drawTextColored(height * 5 / 100f, x + width * (animOffset + 22) / 100f, y + height * 47 / 100f, width, "+    " + FormatUtil.formatLong(gain), 8, 0.2f, 0.2f, 0.2f);
            } else {
                TextBounds bounds = HudDraw.drawTextColored(height * 5 / 100f, x + width * (animOffset + 22) / 100f, y + height * 47 / 100f, width, "+    " + FormatUtil.formatLong(gain) + " x" + currentGame.game.player.prestige.getGainMultiplier(), 8, 0.2f, 0.2f, 0.2f);
                // The info button is a square 11% of the width on each side. Its left edge is 3%
                // of the width past where the text starts, plus the measured text width, so it
                // follows the end of the text whatever its length.
                secondButtonWidth = secondButtonHeight = width * 11 / 100;
                secondButtonX = x + width * (animOffset + 25) / 100 + (int) bounds.width;
                secondButtonY = y + height * 453 / 1000;
                HudDraw.drawIconSprite(secondButtonX, secondButtonY, secondButtonWidth, secondButtonHeight * 0.75f, (byte) 3, secondButtonArmed ? 1 : 3);
                HudDraw.drawIconSprite(secondButtonX, secondButtonY + secondButtonHeight / 2.f, secondButtonWidth, secondButtonHeight / 2f, (byte) 3, secondButtonArmed ? 0 : 2);
                HudDraw.drawTextColored(secondButtonHeight * 5 / 10f, secondButtonX, secondButtonY + (secondButtonHeight) * 0.3f, secondButtonWidth, "i", 1, 1, 1, 1);
            }

            // Scrap icon drawn beside the gain, using the same shadow-then-tint pair of passes.
            float textSize = width * 0.09f;
            float itemX = x + width * (0.255f + animOffset / 100f);
            float itemY = y + height * 0.46f;

            currentGame.fadeToHalf();
            HudDraw.setUniformOffset(textSize / 24f);
            HudDraw.drawTexture(currentGame.assets.icons, itemX, itemY, textSize, textSize, 512, 0, 256, 256);
            currentGame.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTexture(currentGame.assets.icons, itemX, itemY, textSize, textSize, 512, 0, 256, 256);

            // The boost box is 80% of the width wide and 38% of that tall. Two inner panels, each
            // 41% of the box width, start at 6% and 52% across.
            int sizeCur = width * 80 / 100;
            int sizeCur2 = sizeCur * 38 / 100;

            int sizeCurX = x + width / 2 - sizeCur / 2;
            int sizeCurY = y + height * 59 / 100;
            HudDraw.drawIconSprite(sizeCurX, sizeCurY, sizeCur, sizeCur2, (byte) 0, 4);
            HudDraw.drawIconSprite(sizeCurX + 0.06f * sizeCur, sizeCurY + 0.35f * sizeCur2, 0.41f * sizeCur, 0.5f * sizeCur2, (byte) 0, 3);
            HudDraw.drawIconSprite(sizeCurX + 0.52f * sizeCur, sizeCurY + 0.35f * sizeCur2, 0.41f * sizeCur, 0.5f * sizeCur2, (byte) 0, 3);

            // The language branches change only font sizes and the padding spaces that push the
            // two labels over the two inner panels; the Turkish line puts % before the number. The
            // final branch serves every other language.
            if (LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
                HudDraw.drawTextColored(height * 25 / 1000f, sizeCurX, sizeCurY + sizeCur2 * 0.1f, sizeCur, LanguageManager.translate("boostPerGoldenScrap") + ": " + (currentGame.game.player.upgrades.getMultiplierLevel() + 1) + "%", 1, 1, 1, 1);
                HudDraw.drawTextColored(height * 18 / 1000f, sizeCurX, sizeCurY + sizeCur2 * 0.4f, sizeCur, "               " + LanguageManager.translate("currentBoost") + ":                " + LanguageManager.translate("boostAfterRestart") + ":        ", 1, 0.8f, 0.8f, 0.8f);
            } else if(LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
                HudDraw.drawTextColored(height * 25 / 1000f, sizeCurX, sizeCurY + sizeCur2 * 0.1f, sizeCur, LanguageManager.translate("boostPerGoldenScrap") + ": " + (currentGame.game.player.upgrades.getMultiplierLevel() + 1) + "%", 1, 1, 1, 1);
                HudDraw.drawTextColored(height * 18 / 1000f, sizeCurX, sizeCurY + sizeCur2 * 0.4f, sizeCur, "   " + LanguageManager.translate("currentBoost") + ":               " + LanguageManager.translate("boostAfterRestart") + ":        ", 1, 0.8f, 0.8f, 0.8f);
            } else if(LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
                HudDraw.drawTextColored(height * 26 / 1000f, sizeCurX, sizeCurY + sizeCur2 * 0.1f, sizeCur, LanguageManager.translate("boostPerGoldenScrap") + ": " + (currentGame.game.player.upgrades.getMultiplierLevel() + 1) + "%", 1, 1, 1, 1);
                HudDraw.drawTextColored(height * 19 / 1000f, sizeCurX, sizeCurY + sizeCur2 * 0.4f, sizeCur, LanguageManager.translate("currentBoost") + ":        " + LanguageManager.translate("boostAfterRestart") + ": ", 1, 0.8f, 0.8f, 0.8f);
            } else if(LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)) {
                HudDraw.drawTextColored(height * 3 / 100f, sizeCurX, sizeCurY + sizeCur2 * 0.1f, sizeCur, LanguageManager.translate("boostPerGoldenScrap") + ": %" + (currentGame.game.player.upgrades.getMultiplierLevel() + 1), 1, 1, 1, 1);
                HudDraw.drawTextColored(height * 20 / 1000f, sizeCurX, sizeCurY + sizeCur2 * 0.4f, sizeCur, "   " + LanguageManager.translate("currentBoost") + ":               " + LanguageManager.translate("boostAfterRestart") + ":", 1, 0.8f, 0.8f, 0.8f);
            }  else if(LanguageManager.currentLanguage.equals(LanguageManager.germanCode)) {
                HudDraw.drawTextColored(height * 3 / 100f, sizeCurX, sizeCurY + sizeCur2 * 0.1f, sizeCur, LanguageManager.translate("boostPerGoldenScrap") + ": " + (currentGame.game.player.upgrades.getMultiplierLevel() + 1) + "%", 1, 1, 1, 1);
                HudDraw.drawTextColored(height * 20 / 1000f, sizeCurX, sizeCurY + sizeCur2 * 0.4f, sizeCur, "    " + LanguageManager.translate("currentBoost") + ":           " + LanguageManager.translate("boostAfterRestart") + ":", 1, 0.8f, 0.8f, 0.8f);
            } else {
                HudDraw.drawTextColored(height * 3 / 100f, sizeCurX, sizeCurY + sizeCur2 * 0.1f, sizeCur, LanguageManager.translate("boostPerGoldenScrap") + ": " + (currentGame.game.player.upgrades.getMultiplierLevel() + 1) + "%", 1, 1, 1, 1);
                HudDraw.drawTextColored(height * 20 / 1000f, sizeCurX, sizeCurY + sizeCur2 * 0.4f, sizeCur, "   " + LanguageManager.translate("currentBoost") + ":               " + LanguageManager.translate("boostAfterRestart") + ":", 1, 0.8f, 0.8f, 0.8f);
            }

            // currentBoost is scrap times (multiplier level + 1) percent, while afterBoost first
            // adds pending scrap scaled by the gain multiplier. For example, 200 scrap at level 4
            // with 50 pending and gain multiplier 2 gives 200×5 = 1000% now and (200+100)×5 =
            // 1500% after restart.
            long currentBoost = currentGame.game.player.prestige.goldenScrap.getValue() * (currentGame.game.player.upgrades.getMultiplierLevel() + 1);
            long afterBoost = (currentGame.game.player.prestige.goldenScrap.getValue() + currentGame.game.player.prestige.pendingGoldenScrap.getValue() *
                    currentGame.game.player.prestige.getGainMultiplier()) * (currentGame.game.player.upgrades.getMultiplierLevel() + 1);

            // Both figures share one font size, chosen from afterBoost: 3.3% of height below 100
            // million, 3% from that, 2.5% from a billion, 2% from a trillion.
            if (afterBoost >= 1000000000000L) {
                HudDraw.drawTextColored(height * 20 / 1000f, sizeCurX, sizeCurY + sizeCur2 * 0.65f, sizeCur * 0.55f, FormatUtil.formatLong(currentBoost) + "%", 1, 1, 1, 1);
                HudDraw.drawTextColored(height * 20 / 1000f, sizeCurX + sizeCur / 2f, sizeCurY + sizeCur2 * 0.65f, sizeCur * 0.46f, FormatUtil.formatLong(afterBoost) + "%", 1, 1, 1, 1);
            } else if(afterBoost >= 1000000000L){
                HudDraw.drawTextColored(height * 25 / 1000f, sizeCurX, sizeCurY + sizeCur2 * 0.65f, sizeCur * 0.55f, FormatUtil.formatLong(currentBoost) + "%", 1, 1, 1, 1);
                HudDraw.drawTextColored(height * 25 / 1000f, sizeCurX + sizeCur / 2f, sizeCurY + sizeCur2 * 0.65f, sizeCur * 0.46f, FormatUtil.formatLong(afterBoost) + "%", 1, 1, 1, 1);
            } else if ( afterBoost >= 100000000L ){
                HudDraw.drawTextColored(height * 30 / 1000f, sizeCurX, sizeCurY + sizeCur2 * 0.65f, sizeCur * 0.55f, FormatUtil.formatLong(currentBoost) + "%", 1, 1, 1, 1);
                HudDraw.drawTextColored(height * 30 / 1000f, sizeCurX + sizeCur / 2f, sizeCurY + sizeCur2 * 0.65f, sizeCur * 0.46f, FormatUtil.formatLong(afterBoost) + "%", 1, 1, 1, 1);
            } else {
                HudDraw.drawTextColored(height * 33 / 1000f, sizeCurX, sizeCurY + sizeCur2 * 0.65f, sizeCur * 0.55f, FormatUtil.formatLong(currentBoost) + "%", 1, 1, 1, 1);
                HudDraw.drawTextColored(height * 33 / 1000f, sizeCurX + sizeCur / 2f, sizeCurY + sizeCur2 * 0.65f, sizeCur * 0.46f, FormatUtil.formatLong(afterBoost) + "%", 1, 1, 1, 1);
            }

            // The restart button is 60% of the width wide, 17% of the width tall, with its top at
            // 84% of the height. These fields are what the touch handlers test.
            buttonWidth = width * 60 / 100;
            buttonHeight = width * 17 / 100;
            buttonX = x + width / 2 - buttonWidth / 2;
            buttonY = y + height * 84 / 100;

            // True only when the button is not pressed and prestige is possible. In every other
            // case the 1/0 sprite pair is used, shared by the pressed and unavailable states.
            boolean canRestart = (!buttonArmed && currentGame.game.player.prestige.canPrestige() ? 3 : 1) == 3;

            HudDraw.drawIconSprite(buttonX, buttonY, buttonWidth, buttonHeight, (byte) 3, canRestart ? 3 : 1);
            HudDraw.drawIconSprite(buttonX, buttonY + buttonHeight / 2.f, buttonWidth, buttonHeight / 2f, (byte) 3, canRestart ? 2 : 0);

            // Russian, Ukrainian and Italian get a smaller label set lower on the button. In every
            // language the label turns grey (0.6) when prestige is not possible.
            if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode) || LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) || LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
                if (!currentGame.game.player.prestige.canPrestige()) {
                    HudDraw.drawTextColored(height * 0.035f, buttonX, buttonY + buttonHeight * 0.4f, buttonWidth, LanguageManager.translate("restartGame"), 1, 0.6f, 0.6f, 0.6f);
                } else {
                    HudDraw.drawTextColored(height * 0.035f, buttonX, buttonY + buttonHeight * 0.4f, buttonWidth, LanguageManager.translate("restartGame"), 1, 1, 1, 1);
                }
            } else {
                if (!currentGame.game.player.prestige.canPrestige()) {
                    HudDraw.drawTextColored(height * 0.0475f, buttonX, buttonY + buttonHeight * 0.34f, buttonWidth, LanguageManager.translate("restartGame"), 1, 0.6f, 0.6f, 0.6f);
                } else {
                    HudDraw.drawTextColored(height * 0.0475f, buttonX, buttonY + buttonHeight * 0.34f, buttonWidth, LanguageManager.translate("restartGame"), 1, 1, 1, 1);
                }
            }
        } else if (selectedTab == tab1) {
            /* Draw stars upgrade */
            if (!currentGame.game.player.prestige.isStarsUnlocked()) {
                // While stars are locked, the page shows an "unlocked at" line, the number 100 at
                // 46.5% of the width and a golden scrap icon just left of it at 37%.
                HudDraw.drawTextColored(height * 0.04f, x, y + buttonSize + width * 0.53f, width, LanguageManager.translate("unlockedAt") + ":", 1, 0.1f, 0.1f, 0.1f);
                HudDraw.drawTextColored(height * 0.05f, x + width * 0.465f, y + height * 0.51f, width, "100", 8, 0.1f, 0.1f, 0.1f);

                float textSize2 = width * 0.09f;
                float itemY2 = y + height * 0.5f;
                float itemX2 = x + width * 0.37f;

                currentGame.fadeToHalf();
                HudDraw.setUniformOffset(textSize2 * 0.04f);
                HudDraw.drawTexture(currentGame.assets.icons, itemX2, itemY2, textSize2, textSize2, 512, 0, 256, 256);
                currentGame.applyTint();
                HudDraw.setOffsetFromInt(0);
                HudDraw.drawTexture(currentGame.assets.icons, itemX2, itemY2, textSize2, textSize2, 512, 0, 256, 256);
            } else {
                // Draw Stars Upgrade

                int iconSize = width * 70 / 100;
                // The stars card is 70% of the width wide and 37% of that tall, and its icon is
                // 70% of the card height. At width 400 that is 280 by 103 with a 72-pixel icon.
                int width2 = width * 70 / 100;
                int height2 = iconSize * 37 / 100;
                int iconSize2 = height2 * 70 / 100;
                int width4 = iconSize * 7 / 100;

                int textPosX = x + width / 2 - width2 / 2;
                int textPosY = y + buttonSize + rowHeight + rowHeight * 95 / 100;

                HudDraw.drawIconSprite(textPosX, textPosY, width2, height2, (byte) 0, 2);


                currentGame.fadeToHalf();
                HudDraw.setOffsetFromInt(iconSize2 / 40);
                HudDraw.drawTexture(currentGame.assets.icons, textPosX + width4, textPosY + height2 / 2 - iconSize2 * 50 / 100, iconSize2, iconSize2, 768, 0, 256, 256);
                currentGame.applyTint();
                HudDraw.setOffsetFromInt(0);
                HudDraw.drawTexture(currentGame.assets.icons, textPosX + width4, textPosY + height2 / 2 - iconSize2 * 50 / 100, iconSize2, iconSize2, 768, 0, 256, 256);
                HudDraw.drawTextColored(height * 4 / 100f, textPosX, y + buttonSize + rowHeight + width * 0.05f, width2, LanguageManager.translate("stars"), 1, 0.1f, 0.1f, 0.1f);
                // The header shows "xN" only when all 10 stars are held and the multiplier is
                // above 10. Otherwise it prints stars/10, using the stars object's string form.
                if (currentGame.game.player.prestige.stars.getValue() == 10 && currentGame.game.player.prestige.getStarMultiplier() > 10) {
                    HudDraw.drawTextColored(height * 0.06f, textPosX + width2 * 0.35f, textPosY + height2 * 0.4f, width2, "x" + FormatUtil.formatLong(currentGame.game.player.prestige.getStarMultiplier()), 8, 1f, 1f, 1f);
                } else {
                    HudDraw.drawTextColored(height * 0.06f, textPosX, textPosY + height2 * 0.4f, width2, currentGame.game.player.prestige.stars + "/10", 1, 1f, 1f, 1f);
                }


                // Below 10 stars the boost is 10 to the power of stars, computed as a double and
                // cast to long; 3 stars gives x1000. At 10 stars the value comes from the prestige
                // object instead.
                if (currentGame.game.player.prestige.stars.getValue() < 10) {

                    if (LanguageManager.currentLanguage.equals(LanguageManager.polishCode) || LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
                        HudDraw.drawTextColored(height * 26 / 1000f, x, y + height * 0.51f, width, LanguageManager.translate("eachStarX10Boost"), 1, 0.1f, 0.1f, 0.1f);
                    } else {
                        HudDraw.drawTextColored(height * 3 / 100f, x, y + height * 0.5f, width, LanguageManager.translate("eachStarX10Boost"), 1, 0.1f, 0.1f, 0.1f);
                    }
                    if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode) || LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
                        HudDraw.drawTextColored(height * 35 / 1000f, x, y + height * 0.58f, width, LanguageManager.translate("currentBoost") + ": x" + FormatUtil.formatLong((long) Math.pow(10, currentGame.game.player.prestige.stars.getValue())), 1, 0.1f, 0.1f, 0.1f);
                    } else {
                        HudDraw.drawTextColored(height * 4 / 100f, x, y + height * 0.58f, width, LanguageManager.translate("currentBoost") + ": x" + FormatUtil.formatLong((long) Math.pow(10, currentGame.game.player.prestige.stars.getValue())), 1, 0.1f, 0.1f, 0.1f);
                    }
                } else {
                    HudDraw.drawTextColored(height * 45 / 1000f, x, y + height * 0.53f, width, LanguageManager.translate("currentBoost").trim() + ":", 1, 0.1f, 0.1f, 0.1f);
                    // Exponents above 170 print the big-number boost as a string; smaller ones
                    // print the long boost through FormatUtil.
                    if (currentGame.game.player.prestige.getBoostExponent() > 170) {
                        HudDraw.drawTextColored(height * 42 / 1000f, x, y + height * 0.61f, width, "x" + currentGame.game.player.prestige.getBigBoost().toString(), 1, 0.1f, 0.1f, 0.1f);
                    } else {
                        HudDraw.drawTextColored(height * 36 / 1000f, x, y + height * 0.61f, width, "x" + FormatUtil.formatLong(currentGame.game.player.prestige.getBoost()), 1, 0.1f, 0.1f, 0.1f);
                    }
                }
                // At 10 stars this is true regardless of cost, because the button then opens the
                // star upgrade dialog instead of buying a star.
                boolean canUpgrade = currentGame.game.player.prestige.stars.getValue() == 10 || currentGame.game.player.prestige.canAffordStar();

                // The stars button is 70% of the width wide and 22% of the width tall, with its
                // top at 77% of the height. It reuses the same rectangle fields as the restart
                // button.
                buttonWidth = width * 70 / 100;
                buttonHeight = width * 22 / 100;
                buttonX = x + width / 2 - buttonWidth / 2;
                buttonY = y + height * 77 / 100;

                HudDraw.drawIconSprite(buttonX, buttonY, buttonWidth, buttonHeight * 0.75f, (byte) 3, ((!buttonArmed && canUpgrade) ? 3 : 1));
                HudDraw.drawIconSprite(buttonX, buttonY + buttonHeight / 2.f, buttonWidth, buttonHeight / 2f, (byte) 3, ((!buttonArmed && canUpgrade) ? 2 : 0));

                if (currentGame.game.player.prestige.stars.getValue() < 10) {

                    // When no star can be bought, the label is dimmed to 0.6 grey.
                    float temp = canUpgrade ? 1f : 0.6f;

                    if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
                        HudDraw.drawTextColored(height * 0.025f, buttonX, buttonY + buttonHeight * 0.22f, buttonWidth, LanguageManager.translate("completelyRestartGame"), 1, temp, temp, temp);
                    } else if (LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode)) {
                        HudDraw.drawTextColored(height * 0.028f, buttonX, buttonY + buttonHeight * 0.22f, buttonWidth, LanguageManager.translate("completelyRestartGame"), 1, temp, temp, temp);
                    } else {
                        HudDraw.drawTextColored(height * 0.03f, buttonX, buttonY + buttonHeight * 0.22f, buttonWidth, LanguageManager.translate("completelyRestartGame"), 1, temp, temp, temp);
                    }
                    // The cost text stays dark red until a star is affordable, then turns white.
                    float rA = 0.7f, gA = 0.1f, bA = 0.1f;
                    if (currentGame.game.player.prestige.canAffordStar()) {
                        rA = gA = bA = 1.0f;
                    }
                    TextBounds tb = HudDraw.drawTextColored(height * 0.045f, buttonX, buttonY + buttonHeight * 0.57f, buttonWidth, FormatUtil.formatLong(currentGame.game.player.prestige.getStarCost()), 1, rA, gA, bA);
                    // textPosX equals buttonX here, because the card and the button are both 70%
                    // wide and centred. The icon goes at 39% of the button width minus half the
                    // text width, so its right edge falls about where the centred cost text
                    // begins.
                    HudDraw.drawTexture(currentGame.assets.icons, textPosX + (buttonWidth * 0.39f) - tb.width / 2f, buttonY + (buttonHeight * 0.51f), buttonHeight * 0.36f, buttonHeight * 0.36f, 512, 0, 256, 256);
                } else {
                    // At 10 stars the button shows a two-line upgrade label instead of a cost.
                    HudDraw.drawText(height * 0.045f, buttonX, buttonY + buttonHeight * 0.22f, buttonWidth, LanguageManager.translate("upgradeStars1"));
                    HudDraw.drawText(height * 0.05f, buttonX, buttonY + buttonHeight * 0.57f, buttonWidth, LanguageManager.translate("upgradeStars2"));
                }
            }
        } else if (selectedTab == tab2) {
            // This tab's content and layout belong entirely to scrapyardPanel.
            scrapyardPanel.render(graphics, x, y, width, height, buttonSize, rowHeight);
        } else if (selectedTab == tab4) {
            // The unlock list gets the whole area below the strip: its height is the widget height
            // minus buttonSize and the strip.
            unlockList.render(x, y + buttonSize + rowHeight, width, height - buttonSize - rowHeight);
        } else if (selectedTab == tab3) {
            /* Draw Bricks Upgrade */
            if (currentGame.game.player.prestige.getStarMultiplier() <= 14) {
                int width2 = width * 25 / 100;
                int height2 = width2;
                // This value is the shadow offset, not a size: width*28/100/90, so width 450 gives
                // 126/90 = 1 pixel.
                int iconSize = width * 28 / 100 / 90;

                int textPosX = x + width / 2 - width2 / 2;
                int textPosY = y + width * 65 / 100;

                currentGame.fadeToHalf();
                HudDraw.setOffsetFromInt(iconSize);
                HudDraw.drawTexture(currentGame.assets.icons, textPosX, textPosY, width2, height2, 768, 0, 256, 256);
                currentGame.applyTint();
                HudDraw.setOffsetFromInt(0);
                HudDraw.drawTexture(currentGame.assets.icons, textPosX, textPosY, width2, height2, 768, 0, 256, 256);

                HudDraw.drawTextColored(width2 * 0.22f, textPosX, textPosY + width2 * 0.45f, width2, "x15", 1, 0.1f, 0.1f, 0.1f);

                HudDraw.drawTextColored(height * 4 / 100f, x, y + buttonSize + rowHeight + width * 0.3f, width, LanguageManager.translate("unlockedAt") + ":", 1, 0.1f, 0.1f, 0.1f);
            } else {
                // Draw Bricks Upgrade
                int width2 = width * 75 / 100;
                // The bricks card is 75% of the width wide, 30% of that tall, and holds an icon
                // 70% of its height, inset 7% of the card width.
                int height2 = width2 * 30 / 100;
                int iconSize2 = height2 * 70 / 100;
                int width4 = width2 * 7 / 100;

                int textPosX = x + width / 2 - width2 / 2;
                int textPosY = y + buttonSize + rowHeight + rowHeight * 93 / 100;

                HudDraw.drawIconSprite(textPosX, textPosY, width2, height2, (byte) 0, 2);
                currentGame.fadeToHalf();
                HudDraw.setOffsetFromInt(iconSize2 / 40);
                HudDraw.drawTexture(currentGame.assets.icons2, textPosX + width4, textPosY + height2 / 2 - iconSize2 * 50 / 100, iconSize2, iconSize2, 0, 0, 256, 256);
                currentGame.applyTint();
                HudDraw.setOffsetFromInt(0);
                HudDraw.drawTexture(currentGame.assets.icons2, textPosX + width4, textPosY + height2 / 2 - iconSize2 * 50 / 100, iconSize2, iconSize2, 0, 0, 256, 256);

                HudDraw.drawTextColored(height * 0.04f, textPosX, y + buttonSize + rowHeight + width * 0.04f, width2, LanguageManager.translate("bricks"), 1, 0.1f, 0.1f, 0.1f);

                // Both flags need upgradeLevel 2 and only move the count: from 1000 bricks it
                // shifts from 34% to 32% of the card; from 9000 it shifts to 31%, with a smaller
                // font and its baseline at 38% instead of 37%.
                boolean colorize = currentGame.game.player.inventory.toLong() >= 1000 && currentGame.game.player.upgradeLevel == 2;
                boolean colorize2 = currentGame.game.player.inventory.toLong() >= 9000 && currentGame.game.player.upgradeLevel == 2;
                // A wall-clock sine mapped to 0..1, with a period of about 1.26 s (2π × 200 ms).
                // During the tutorial step, green runs 0.5..1 and blue 0.1..1.
                float sineValue = (float) ((Math.sin(System.currentTimeMillis() / 200.0) + 1.0) / 2.0);
                // The count is white unless pulsing. Red stays at 1 throughout, so the pulse moves
                // between white and a warm tint.
                float g = 1;
                float b = 1;
                // Pulse the brick count while this tutorial step is active
                if(currentGame.game.rewardSystem.matchesCode(300)) {
                    g = sineValue * 0.5f + 0.5f;
                    b = sineValue * 0.9f + 0.1f;
                }
                HudDraw.drawTextColored(height * (colorize2 ? 0.05f : 0.056f), textPosX + width2 * (colorize2 ? 0.31f : colorize ? 0.32f : 0.34f), textPosY + height2 * (colorize2 ? 0.38f : 0.37f), width2, currentGame.game.player.inventory.toString(), 8, 1, g, b);

                HudDraw.drawTextColored(height * 35 / 1000f, x, y + buttonSize + rowHeight + width * 0.44f, width, LanguageManager.translate("currentProduction") + ":", 1, 0.1f, 0.1f, 0.1f);
                // When the multiplier formats as " x1", the suffix is dropped, so a neutral
                // multiplier shows nothing after the production figure.
                String amount = " x" + FormatUtil.formatLong(currentGame.game.hudSystem.researchScreen.techTree.getBrickMultiplier());
                if (amount.equals(" x1")) {
                    amount = "";
                }
                HudDraw.drawTextColored(height * 5 / 100f, x, y + width * 0.78f, width, currentGame.game.player.computeRewardBuffer() + amount + " " + LanguageManager.translate("bricksPerSec"), 1, 0.1f, 0.1f, 0.1f);

                if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
                    HudDraw.drawTextColored(height * 23 / 1000f, x, y + buttonSize + rowHeight + width * 77 / 100f, width, LanguageManager.translate("reachStarsBricks"), 1, 0.1f, 0.1f, 0.1f);
                } else if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
                    HudDraw.drawTextColored(height * 27 / 1000f, x, y + buttonSize + rowHeight + width * 76 / 100f, width, LanguageManager.translate("reachStarsBricks"), 1, 0.1f, 0.1f, 0.1f);
                } else {
                    HudDraw.drawTextColored(height * 30 / 1000f, x, y + buttonSize + rowHeight + width * 76 / 100f, width, LanguageManager.translate("reachStarsBricks"), 1, 0.1f, 0.1f, 0.1f);
                }
                HudDraw.drawTextColored(height * 40 / 1000f, x, y + buttonSize + rowHeight + width * 87 / 100f, width, LanguageManager.translate("or"), 1, 0.1f, 0.1f, 0.1f);

                // Draw upgrade bricks button

                buttonWidth = width * 60 / 100;
                buttonHeight = width * 17 / 100;
                buttonX = x + width / 2 - buttonWidth / 2;
                buttonY = y + width * 124 / 100;

                HudDraw.drawIconSprite(buttonX, buttonY, buttonWidth, buttonHeight * 0.75f, (byte) 3, (!buttonArmed ? 3 : 1));
                HudDraw.drawIconSprite(buttonX, buttonY + buttonHeight / 2.f, buttonWidth, buttonHeight / 2f, (byte) 3, (!buttonArmed ? 2 : 0));

                // Star icon drawn in line with the "or" text, at a horizontal position that
                // changes by language in width per mille. The default is 32.5%, and Turkish moves
                // it to 70%.
                int iconValue = width * 15 / 100;
                int posY = y + width * 955 / 1000;
                int posX = x + width * 325 / 1000;

                if(LanguageManager.currentLanguage.equals(LanguageManager.germanCode)) {
                    posX = x + width * 250 / 1000;
                } else if(LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)) {
                    posX = x + width * 263 / 1000;
                } else if(LanguageManager.currentLanguage.equals(LanguageManager.spanishCode)) {
                    posX = x + width * 200 / 1000;
                } else if(LanguageManager.currentLanguage.equals(LanguageManager.polishCode)) {
                    posX = x + width * 248 / 1000;
                } else if(LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode)) {
                    posX = x + width * 277 / 1000;
                }  else if(LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
                    posX = x + width * 227 / 1000;
                }  else if(LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
                    posX = x + width * 259 / 1000;
                } else if(LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
                    posX = x + width * 296 / 1000;
                } else if(LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)) {
                    posX = x + width * 700 / 1000;
                }

                currentGame.fadeToHalf();
                HudDraw.setOffsetFromInt(width * 28 / 100 / 90);
                HudDraw.drawTexture(currentGame.assets.icons, posX, posY, iconValue, iconValue, 768, 0, 256, 256);
                currentGame.applyTint();
                HudDraw.setOffsetFromInt(0);
                HudDraw.drawTexture(currentGame.assets.icons, posX, posY, iconValue, iconValue, 768, 0, 256, 256);

                // Badge with "1" over the upgrade button while a brick upgrade can be afforded.
                if (currentGame.game.hudSystem.brickUpgradeDialog.canAfford()) {
                    // This badge is larger (1.4 row heights) and anchored to the button's
                    // upper-right instead of a strip column.
                    int iconSize = rowHeight * 14 / 10;
                    int iconPosY = buttonY - rowHeight * 28 / 100;
                    int iconPosX = buttonX + buttonWidth * 73 / 100;
                    HudDraw.drawTextureRegion(currentGame.assets.icons, iconPosX + iconSize * 0.65f, iconPosY + iconSize * 0.04f, iconSize * 0.36f, iconSize * 0.36f, 512, 384, 128, 128, 0, 1f);
                    HudDraw.drawText(iconSize * 0.252f, iconPosX + iconSize * 0.63f, iconPosY + iconSize * 0.04f + iconSize * 0.085f, iconSize * 0.36f, "1");
                }

                // The caption on the star icon is the star multiplier plus one; a multiplier of 15
                // gives x16.
                HudDraw.drawTextColored(iconValue * 22 / 100f, posX, posY + iconValue * 45 / 100f, iconValue, "x" + (currentGame.game.player.prestige.getStarMultiplier() + 1), 1, 0.1f, 0.1f, 0.1f);

                if(LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
                    HudDraw.drawTextColored(height * 41 / 1000f, buttonX, buttonY + buttonHeight * 36 / 100f, buttonWidth, LanguageManager.translate("upgrade"), 1, 1, 1, 1);
                } else {
                    HudDraw.drawTextColored(height * 50 / 1000f, buttonX, buttonY + buttonHeight * 32 / 100f, buttonWidth, LanguageManager.translate("upgrade"), 1, 1, 1, 1);
                }
            }
        }
    }

    /**
     * Records the press: which column is under it, and whether the main or info button is armed.
     * Nothing fires here; onTouchUp does the acting.
     */
    @Override
    public void onTouchDown(int offsetX, int offsetY) {
        super.onTouchDown(offsetX, offsetY);

        // Column under the press. At width 400 with 4 columns, each column is 100 wide, so a press
        // at x+250 gives column 2. A press at exactly x+400 gives 4, which is rejected as -1.
        if (offsetY >= y + buttonSize && offsetY <= y + buttonSize + rowHeight) {
            hoveredTab = (offsetX - x) / (width / columnCount);
            if (hoveredTab >= columnCount) {
                hoveredTab = -1;
            }
        }

        // The scrapyard page gets onPress and the unlock list gets onHover; the other pages test
        // the main button. On the golden scrap page, arming also needs canPrestige, so a press
        // while prestige is unavailable never fires. The stars and bricks pages arm without
        // conditions and check again on release.
        if (selectedTab == tab2) {
            scrapyardPanel.onPress(offsetX, offsetY);
        } else if(selectedTab == tab4) {
            unlockList.onHover(offsetX, offsetY);
        } else {
            if (offsetX >= buttonX && offsetX <= buttonX + buttonWidth && offsetY >= buttonY && offsetY <= buttonY + buttonHeight) {
                if (game.game.player.prestige.canPrestige() || selectedTab != tab0) {
                    buttonArmed = true;
                }
            }
        }

        // The info button is tested only on the golden scrap page, against the rectangle from the
        // last frame that drew it.
        if (selectedTab == tab0) {
            if (offsetX >= secondButtonX && offsetX <= secondButtonX + secondButtonWidth && offsetY >= secondButtonY && offsetY <= secondButtonY + secondButtonHeight) {
                secondButtonArmed = true;
            }
        }
    }

    /**
     * Completes a press: it selects a column, forwards to the page's panel or fires the armed
     * button's action, then clears all pressed state.
     */
    @Override
    public void onTouchUp(int offsetX, int offsetY) {
        super.onTouchUp(offsetX, offsetY);

        if (offsetY >= y + buttonSize && offsetY <= y + buttonSize + rowHeight) {
            // A column is selected only when the release falls in the same column the press
            // recorded. A press that started off the strip leaves hoveredTab at -1, which no
            // release column matches.
            if (hoveredTab == (offsetX - x) / (width / columnCount)) {
                selectedTab = (offsetX - x) / (width / columnCount);
            }
        }

        if (selectedTab == tab2) {
            scrapyardPanel.onClick(offsetX, offsetY);
        } else if(selectedTab == tab4) {
            unlockList.onClick(offsetX, offsetY);
        } else {
            // Actions: golden scrap sets restartDialog to mode 0. Stars opens the star upgrade
            // dialog at 10 stars, or sets restartDialog to mode 2 when a star is affordable.
            // Bricks opens the brick upgrade dialog once the multiplier is above 14. When these
            // conditions fail, the release does nothing even though the button was armed.
            if (offsetX >= buttonX && offsetX <= buttonX + buttonWidth && offsetY >= buttonY && offsetY <= buttonY + buttonHeight && buttonArmed) {
                if (selectedTab == tab0) {
                    game.game.hudSystem.restartDialog.setMode(0);
                } else if (selectedTab == tab1) {
                    if (game.game.player.prestige.isStarsUnlocked()) {
                        if (game.game.player.prestige.stars.getValue() == 10) {
                            game.game.hudSystem.starUpgradeDialog.activate();
                        } else if (game.game.player.prestige.canAffordStar()) {
                            game.game.hudSystem.restartDialog.setMode(2);
                        }
                    }
                } else if (selectedTab == tab3) {
                    if (game.game.player.prestige.getStarMultiplier() > 14) {
                        game.game.hudSystem.brickUpgradeDialog.activate();
                    }
                }
            }
        }

        // The info button hides this widget with deactivate, then shows a popup listing the
        // multiplier details.
        if (selectedTab == tab0) {
            if (offsetX >= secondButtonX && offsetX <= secondButtonX + secondButtonWidth && offsetY >= secondButtonY && offsetY <= secondButtonY + secondButtonHeight && secondButtonArmed) {
                deactivate();
                game.game.hudSystem.popup.showActionB(LanguageManager.translate("info"), game.game.player.prestige.getMultiplierDetails());
            }
        }

        // Pressed state is cleared after every release, whether or not anything fired, so each
        // press starts fresh.
        hoveredTab = -1;
        buttonArmed = false;
        secondButtonArmed = false;
    }

    /**
     * After the superclass tick, forwards elapsed time to the scrapyard panel; in the shown code
     * the unlock list is ticked only in activate.
     */
    @Override
    public void advanceProgress(long tDeltaMS) {
        super.advanceProgress(tDeltaMS);
        // scrapyardPanel advances on every tick. The flag tells it whether its tab is the one on
        // screen.
        scrapyardPanel.update(tDeltaMS, selectedTab == tab2);
    }

}
