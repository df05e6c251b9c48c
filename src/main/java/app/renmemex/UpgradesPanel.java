/*
 * Draws and runs a tabbed upgrades panel. It has a header of tabs whose count grows with the
 * production level, rows of buyable upgrades for the selected tab, locked placeholders for tabs
 * not yet reached, and a tech-tree view on tab 3. draw recomputes the layout sizes from the widget
 * width every frame, rewrites several localized row strings to match live values, then calls
 * drawRows, which also records each price label's width for the next frame's icon placement. Touch
 * down records the pressed tab and row, and touch up commits a tab switch or a purchase only if it
 * lands on that same tab or row. advanceProgress repeats purchases while a buy button stays held,
 * and every purchase goes through purchaseSelected, which spends the tab's own balance before
 * raising the level.
 */
package app.renmemex;

import app.clicker.UpgradeTracker;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.TechTree;
import app.numeric.BigNumber;
import fontrender.Canvas;
import fontrender.TextBounds;
import fontrender.Texture;

/**
 * The x, y, width, height, buttonSize and sizePercent values used throughout are inherited from
 * GameWidget and position every element drawn here.
 */
public class UpgradesPanel extends GameWidget {
    /**
     * Header, row and buy-button sizes are recomputed from width at the start of every draw; they
     * stay 0 until the first draw, which is why both touch handlers force rowHeight to at least 1.
     */
    private int headerHeight;
    private int rowHeight;
    private int buttonWidth;
    /**
     * For each tab and row, the pixel width of the last drawn price label, used to place the price
     * icon left of the label; allocated as 5 by 20 on the first draw.
     */
    private int[][] labelWidths;
    /**
     * selectedTab is the tab whose rows are shown; hoverTab is the header tab under the current
     * press, or -1, and stays highlighted until release.
     */
    private int selectedTab = 0;
    private int hoverTab = -1;
    private final int kindZero = 0, kindOne = 1, kindTwo = 2, kindThree = 3, kindFour = 4;
    /**
     * Row index of the buy button under the current press, or -1 when none; any other value also
     * arms the hold-to-repeat timer in advanceProgress.
     */
    private int selectedRow = -1;
    /**
     * Multiplier currently written into the tab 2 row 1 strings; draw replaces this exact old
     * number, so it must always match the text.
     */
    private long lastMultiplier = 3;
    /**
     * Whether the tab 0 row 2 strings currently show the 0.5 figure instead of 0.1, so each switch
     * is applied only once.
     */
    private boolean boostActive = false;
    /**
     * Hold-repeat state: repeatCount counts purchases made during the current hold, and holdTime
     * holds the milliseconds since the last one; release resets both.
     */
    private int repeatCount = 0;
    private int holdTime = 0;
    private final int minLevel = 40;
    private final int maxLevel = 130;
    private final GameScreen context;
    public TechTree techTree;
    private final PressableArea closeButton;

    /**
     * Keeps the screen that supplies game state, atlases and tint control; the tech tree is built
     * against the same screen.
     */
    public UpgradesPanel(GameScreen context) {
        super("upgrades", 52, 78, true);
        this.context = context;
        // The tech tree is also queried by id in this panel: upgrade 33 lifts the seven-row cap on
        // tab 2, and upgrade 23 switches the tab 0 row 2 wording.
        techTree = new TechTree(context);
        // Its bounds are set during draw, and only while recipe 82 is unlocked.
        closeButton = new PressableArea();
    }

    /**
     * Number of header tabs shown, chosen from the production level: below 14 only tabs 0 and 1,
     * below 39 three, below 129 four, otherwise all five. For example, level 20 gives 3, so each
     * tab is width / 3 wide.
     */
    private int tierCount() {
        if (context.game.player.production.getLevel() < 14L) return 2;
        if (context.game.player.production.getLevel() < 39L) return 3;
        if (context.game.player.production.getLevel() < 129L) return 4;
        return 5;
    }

    /**
     * Shared by tap and hold-repeat. A level is added only after the spend succeeds, and never at
     * or above the row's limit. Tab 3 has no purchase path here.
     */
    private void purchaseSelected() {
        app.clicker.GameWorld game = context.game;
        int rows = game.player.upgrades.levels[selectedTab].length;
        // Until tech-tree upgrade 33 is bought, only the first seven rows of tab 2 can be bought,
        // even if a later row was pressed.
        if (selectedTab == 2 && !techTree.isUpgradeBought(33)) rows = 7;
        // selectedRow cannot be negative here, because both callers only get a row from a touch
        // below the header. The row must exist on this tab and be below its limit; a maxed row
        // does nothing.
        if (selectedRow < rows && context.game.player.upgrades.levels[selectedTab][selectedRow].get()
                < context.game.player.upgrades.limits[selectedTab][selectedRow]) {
            if (selectedTab == 0) {
                // Each tab spends a different balance: tab 0 ambitions, tab 1 magnets, tab 2
                // inventory and tab 4 lotteryCounter. If the spend fails, the method returns
                // before the level changes.
                if (!context.game.player.ambitions.trySubtract(context.game.player.upgrades.createTier(selectedRow))) return;
                context.game.player.upgrades.levels[0][selectedRow].add(1L);
            } else if (selectedTab == 1) {
                if (!context.game.player.magnets.trySubtractValue(context.game.player.upgrades.getIncomeAt(selectedRow))) return;
                context.game.player.upgrades.levels[1][selectedRow].add(1L);
                // Rows 2 and 3 of tab 1 feed derived game state, so production is recalculated, or
                // the board refreshed, right after the level rises.
                if (selectedRow == 2) context.game.player.production.recalculate();
                else if (selectedRow == 3) context.game.board.refresh();
            } else if (selectedTab == 2) {
                if (!context.game.player.inventory.trySubtract(context.game.player.upgrades.buildPrimaryRate(selectedRow))) return;
                context.game.player.upgrades.levels[2][selectedRow].add(1L);
            } else if (selectedTab == 4) {
                if (!context.game.player.lotteryCounter.trySubtract(context.game.player.upgrades.buildCostBundle(selectedRow))) return;
                context.game.player.upgrades.levels[4][selectedRow].add(1L);
            }
        }
    }

    private void drawRows() {
        if (selectedTab < 0) selectedTab = 0;
        app.clicker.GameWorld game = context.game;
        int rows = game.player.upgrades.levels[selectedTab].length;
        // Same seven-row cap as in purchaseSelected, so the rows drawn and the rows buyable match.
        if (selectedTab == 2 && !techTree.isUpgradeBought(33)) rows = 7;

        for (int i = 0; i < rows; i++) {
            if (i % 2 == 0) {
                // Rows alternate between two background styles from sprite sheet 6: ids 0 and 1 on
                // even rows, 2 and 3 on odd rows. The second call draws a rowHeight square at the
                // left edge, where the row icon sits.
                HudDraw.drawIconSprite(x, y + buttonSize + headerHeight + rowHeight * i, width, rowHeight, (byte) 6, 0);
                HudDraw.drawIconSprite(x, y + buttonSize + headerHeight + rowHeight * i, rowHeight, rowHeight, (byte) 6, 1);
            } else {
                HudDraw.drawIconSprite(x, y + buttonSize + headerHeight + rowHeight * i, width, rowHeight, (byte) 6, 2);
                HudDraw.drawIconSprite(x, y + buttonSize + headerHeight + rowHeight * i, rowHeight, rowHeight, (byte) 6, 3);
            }

            // Tab 4 takes icon regions row by row from three atlases. Other tabs read a 128-pixel
            // grid in primaryAtlas at column i and row band 512 + tab * 128, so tab 1 row 3 reads
            // (384, 640).
            if (selectedTab == 4) {
                Texture texture = null;
                int ux = 0, uy = 0, uw = 0, uh = 0;
                float a = 0;
                // Icons are raised by 13% of the row height, so each starts above its row's top
                // edge.
                float iconY = y + buttonSize + headerHeight + rowHeight * i - rowHeight * ((float) 0.13);
                if (i == 0) { texture = context.assets.primaryAtlas; ux = 384; uy = 640; uw = 128; uh = 128; a = (float) 0.65; }
                else if (i == 1) { texture = context.assets.tertiaryAtlas; ux = 256; uy = 1024; uw = 256; uh = 256; a = (float) 0.65; }
                else if (i == 2) { texture = context.assets.primaryAtlas; ux = 256; uy = 640; uw = 128; uh = 128; a = (float) 0.55; }
                else if (i == 3) { texture = context.assets.secondaryAtlas; ux = 768; uy = 512; uw = 256; uh = 256; a = (float) 0.55; }
                else if (i == 4) { texture = context.assets.secondaryAtlas; ux = 768; uy = 0; uw = 256; uh = 256; a = (float) 0.55; }
                // only the first five rows of this tab have an icon
                if (i <= 4) HudDraw.drawTextureRegion(texture, x, iconY, rowHeight, rowHeight, ux, uy, uw, uh, 0, a);
            } else {
                HudDraw.drawTextureRegion(context.assets.primaryAtlas, x,
                        y + buttonSize + headerHeight + rowHeight * i - rowHeight * ((float) 0.13),
                        rowHeight, rowHeight, i * 128, 512 + selectedTab * 128, 128, 128, 0, (float) 0.55);
            }

            // Only tabs 0, 1, 2 and 4 have a buy button; any other tab skips the rest of this row.
            if (selectedTab != 0 && selectedTab != 1 && selectedTab != 2 && selectedTab != 4) continue;

            // buy button: maxed, unaffordable, or affordable (pressed look while selected)
            UpgradeTracker upgrades = context.game.player.upgrades;
            // The default sprite pair is used both for a maxed row and for an affordable,
            // unpressed one. Unaffordable rows switch to sheet 0 ids 3 and 4, and the pressed
            // affordable row uses ids 0 and 1.
            int barKind = 2, barId = 2, halfId = 3;
            if (upgrades.levels[selectedTab][i].get() < upgrades.limits[selectedTab][i]) {
                boolean affordable;
                // Affordability mirrors the spend in purchaseSelected: the price must not exceed
                // the balance, and tab 1 compares the magnets against a long.
                if (selectedTab == 0) affordable = !upgrades.createTier(i).isGreaterThan(context.game.player.ambitions);
                else if (selectedTab == 1) affordable = context.game.player.magnets.isAtLeastLong(upgrades.getIncomeAt(i));
                else if (selectedTab == 2) affordable = !upgrades.buildPrimaryRate(i).isGreaterThan(context.game.player.inventory);
                else affordable = !upgrades.buildCostBundle(i).isGreaterThan(context.game.player.lotteryCounter);
                if (!affordable) {
                    barKind = 0;
                    barId = 3;
                    halfId = 4;
                } else if (selectedRow == i) {
                    barId = 0;
                    halfId = 1;
                }
            }

            // The button sits flush with the right edge and is buttonWidth wide; the second call
            // overlays its top half.
            HudDraw.drawIconSprite(x + width - buttonWidth,
                    y + buttonSize + headerHeight + rowHeight * i, buttonWidth, rowHeight, (byte) barKind, barId);
            HudDraw.drawIconSprite(x + width - buttonWidth,
                    y + buttonSize + headerHeight + rowHeight * i, buttonWidth, rowHeight / 2.0F, (byte) barKind, halfId);
        }

        // shadow pass of the price icons
        context.fadeToHalf();
        // Shadow copy of each price icon, drawn faded and shifted by rowHeight / 50 pixels before
        // the normal copy; for example, rowHeight 120 gives an offset of 2.
        HudDraw.setOffsetFromInt(rowHeight / 50);
        for (int i = 0; i < rows; i++) {
            // Maxed rows show MAX and get no price icon.
            if (context.game.player.upgrades.levels[selectedTab][i].get() >= context.game.player.upgrades.limits[selectedTab][i]) continue;
            Texture texture;
            float px;
            int ux, uy;
            if (selectedTab == 0) {
                texture = context.assets.primaryAtlas;
                // px is measured in from the panel's right edge by buttonWidth * 0.62 (0.64 on the
                // other tabs) plus half the label width recorded by the previous draw. With
                // buttonWidth 240 and a 100-pixel label, px = x + width - 148.8 - 50.
                px = x + width - buttonWidth * (float) 0.62 - labelWidths[selectedTab][i] / 2.0F;
                ux = 0; uy = 256;
            } else if (selectedTab == 1) {
                texture = context.assets.primaryAtlas;
                px = x + width - buttonWidth * (float) 0.64 - labelWidths[selectedTab][i] / 2.0F;
                ux = 256; uy = 256;
            } else if (selectedTab == 2) {
                texture = context.assets.secondaryAtlas;
                px = x + width - buttonWidth * (float) 0.64 - labelWidths[selectedTab][i] / 2.0F;
                ux = 0; uy = 0;
            } else if (selectedTab == 4) {
                texture = context.assets.tertiaryAtlas;
                px = x + width - buttonWidth * (float) 0.64 - labelWidths[selectedTab][i] / 2.0F;
                ux = 256; uy = 1024;
            } else continue;
            // The icon is 36% of the row height square and starts 32% down the row.
            float py = y + buttonSize + headerHeight + rowHeight * i + rowHeight * (float) 0.32;
            float s = rowHeight * (float) 0.36;
            HudDraw.drawTexture(texture, px, py, s, s, ux, uy, 256, 256);
        }
        // Restores normal tinting after the faded pass; the next loop redraws the same icons with
        // no offset.
        context.applyTint();

        HudDraw.setOffsetFromInt(0);
        // This pass repeats the shadow pass's choices exactly, so any change to icon placement has
        // to be made in both loops.
        for (int i = 0; i < rows; i++) {
            if (context.game.player.upgrades.levels[selectedTab][i].get() >= context.game.player.upgrades.limits[selectedTab][i]) continue;
            Texture texture;
            float px;
            int ux, uy;
            if (selectedTab == 0) {
                texture = context.assets.primaryAtlas;
                px = x + width - buttonWidth * (float) 0.62 - labelWidths[selectedTab][i] / 2.0F;
                ux = 0; uy = 256;
            } else if (selectedTab == 1) {
                texture = context.assets.primaryAtlas;
                px = x + width - buttonWidth * (float) 0.64 - labelWidths[selectedTab][i] / 2.0F;
                ux = 256; uy = 256;
            } else if (selectedTab == 2) {
                texture = context.assets.secondaryAtlas;
                px = x + width - buttonWidth * (float) 0.64 - labelWidths[selectedTab][i] / 2.0F;
                ux = 0; uy = 0;
            } else if (selectedTab == 4) {
                texture = context.assets.tertiaryAtlas;
                px = x + width - buttonWidth * (float) 0.64 - labelWidths[selectedTab][i] / 2.0F;
                ux = 256; uy = 1024;
            } else continue;
            float py = y + buttonSize + headerHeight + rowHeight * i + rowHeight * (float) 0.32;
            float s = rowHeight * (float) 0.36;
            HudDraw.drawTexture(texture, px, py, s, s, ux, uy, 256, 256);
        }

        for (int i = 0; i < rows; i++) {
            float s = rowHeight * 25 / 100.0F;
            String text;

            // Tab 2 shows "/100" while a row's level is below 100, or at exactly 100 with a limit
            // of 100. Past that, rows 4 and 7 show their real limit and the other rows an endless
            // cap, so level 150 on row 2 reads 150/∞.
            if (selectedTab != 2) {
                text = String.valueOf(context.game.player.upgrades.levels[selectedTab][i]) + "/" + context.game.player.upgrades.limits[selectedTab][i];
            } else if (context.game.player.upgrades.levels[2][i].get() < 100L
                    || (context.game.player.upgrades.levels[2][i].get() == 100L && context.game.player.upgrades.limits[2][i] == 100)) {
                text = String.valueOf(context.game.player.upgrades.levels[2][i]) + "/100";
            } else if (i == 4 || i == 7) {
                text = String.valueOf(context.game.player.upgrades.levels[2][i]) + "/" + context.game.player.upgrades.limits[2][i];
            } else {
                // Levels of five digits or more get a slightly smaller font.
                if (context.game.player.upgrades.levels[2][i].get() >= 10000L) s = rowHeight * 23 / 100.0F;
                text = String.valueOf(context.game.player.upgrades.levels[2][i]) + "/∞";
            }

            HudDraw.drawTextColored(s, x, y + buttonSize + headerHeight + rowHeight * i + rowHeight * (float) 0.77, rowHeight, text, 1,
                    (float) 0.1, (float) 0.1, (float) 0.1);

            // The name font is 27% of the row height, 26% for French and Polish, and 24% for
            // Russian and Ukrainian.
            s = (!LanguageManager.currentLanguage.equals(LanguageManager.frenchCode) && !LanguageManager.currentLanguage.equals(LanguageManager.polishCode)) ? rowHeight * 27 / 100.0F
                    : rowHeight * 26 / 100.0F;
            if ((LanguageManager.currentLanguage.equals(LanguageManager.russianCode) || LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode))
                    && !LanguageManager.currentLanguage.equals(LanguageManager.frenchCode) && !LanguageManager.currentLanguage.equals(LanguageManager.polishCode))
                s = rowHeight * 24 / 100.0F;
            // Name, description and suffix lines sit 10%, 45% and 70% down the row, starting 110%
            // of a row height in from the left, past the icon.
            HudDraw.drawTextColored(s, x + rowHeight * 110 / 100, y + buttonSize + headerHeight + rowHeight * i + rowHeight * 10 / 100,
                    width, LanguageManager.upgradeNames[selectedTab][i], 8, (float) 0.1, (float) 0.1, (float) 0.1);

            // The description and suffix fonts drop from 23% to 22% of the row height for Polish,
            // French, Spanish, Russian, Ukrainian, Italian and Turkish.
            s = (!LanguageManager.currentLanguage.equals(LanguageManager.polishCode) && !LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)
                    && !LanguageManager.currentLanguage.equals(LanguageManager.spanishCode) && !LanguageManager.currentLanguage.equals(LanguageManager.russianCode)
                    && !LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) && !LanguageManager.currentLanguage.equals(LanguageManager.italianCode)
                    && !LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)) ? rowHeight * 23 / 100.0F
                    : rowHeight * 22 / 100.0F;
            HudDraw.drawTextColored(s, x + rowHeight * 110 / 100, y + buttonSize + headerHeight + rowHeight * i + rowHeight * 45 / 100,
                    width, LanguageManager.upgradeDescriptions[selectedTab][i], 8, (float) 0.3, (float) 0.3, (float) 0.3);

            s = (!LanguageManager.currentLanguage.equals(LanguageManager.polishCode) && !LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)
                    && !LanguageManager.currentLanguage.equals(LanguageManager.spanishCode) && !LanguageManager.currentLanguage.equals(LanguageManager.russianCode)
                    && !LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) && !LanguageManager.currentLanguage.equals(LanguageManager.italianCode)
                    && !LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)) ? rowHeight * 23 / 100.0F
                    : rowHeight * 22 / 100.0F;
            HudDraw.drawTextColored(s, x + rowHeight * 110 / 100, y + buttonSize + headerHeight + rowHeight * i + rowHeight * 70 / 100,
                    width, LanguageManager.upgradeSuffixes[selectedTab][i], 8, (float) 0.3, (float) 0.3, (float) 0.3);

            if (selectedTab == 0) {
                if (context.game.player.upgrades.levels[selectedTab][i].get() < context.game.player.upgrades.limits[selectedTab][i]) {
                    float dim = context.game.player.upgrades.createTier(i).isGreaterThan(context.game.player.ambitions) ? (float) 0.45 : 1;
                    // The price label is drawn with colour arguments (1, dim, dim): all ones when
                    // affordable, 0.45 on the last two when not. Its measured width is stored for
                    // the next frame's icon placement.
                    TextBounds bounds = HudDraw.drawTextColored(rowHeight * 27 / 100.0F,
                            x + width - buttonWidth, y + buttonSize + headerHeight + rowHeight * i + rowHeight * 40 / 100,
                            buttonWidth, "  " + context.game.player.upgrades.createTier(i).toString(), 1, 1, dim, dim);
                    labelWidths[selectedTab][i] = (int) bounds.width;
                } else
                    HudDraw.drawTextColored(rowHeight * 27 / 100.0F, x + width - buttonWidth, y + buttonSize + headerHeight + rowHeight * i + rowHeight * 40 / 100, buttonWidth, "MAX", 1, 1, 1, 1);
            } else if (selectedTab == 1) {
                if (context.game.player.upgrades.levels[selectedTab][i].get() < context.game.player.upgrades.limits[selectedTab][i]) {
                    // Tab 1 has the opposite test from the other tabs: the balance must be at
                    // least the price for full brightness.
                    float dim = context.game.player.magnets.isAtLeastLong(context.game.player.upgrades.getIncomeAt(i)) ? 1 : (float) 0.45;
                    TextBounds bounds = HudDraw.drawTextColored(rowHeight * 27 / 100.0F,
                            x + width - buttonWidth, y + buttonSize + headerHeight + rowHeight * i + rowHeight * 40 / 100,
                            buttonWidth, "  " + FormatUtil.formatLong(context.game.player.upgrades.getIncomeAt(i)), 1, 1, dim, dim);
                    labelWidths[selectedTab][i] = (int) bounds.width;
                } else
                    HudDraw.drawTextColored(rowHeight * 27 / 100.0F, x + width - buttonWidth, y + buttonSize + headerHeight + rowHeight * i + rowHeight * 40 / 100, buttonWidth, "MAX", 1, 1, 1, 1);
            } else if (selectedTab == 2) {
                if (context.game.player.upgrades.levels[selectedTab][i].get() < context.game.player.upgrades.limits[selectedTab][i]) {
                    BigNumber cost = context.game.player.upgrades.buildPrimaryRate(i);
                    float dim = cost.isGreaterThan(context.game.player.inventory) ? (float) 0.45 : 1;
                    // Default font is 27% of the row height at 40% down the row. The branch below
                    // switches to 23% at 40.6% when upgradeLevel is 2 and the price is at least
                    // 990, or upgradeLevel is 0 and the price is at least 380.
                    float fontScale = rowHeight * (float) 0.27;
                    float py = rowHeight * (float) 0.4;
                    // long prices get a smaller font
                    if ((context.game.player.upgradeLevel == 2 && cost.toLong() >= 990L) || (context.game.player.upgradeLevel == 0 && cost.toLong() >= 380L)) {
                        fontScale = rowHeight * (float) 0.23;
                        py = rowHeight * (float) 0.406;
                    }
                    TextBounds bounds = HudDraw.drawTextColored(fontScale,
                            x + width - buttonWidth, py + (y + buttonSize + headerHeight + rowHeight * i), buttonWidth, "  " + cost, 1, 1, dim, dim);
                    labelWidths[selectedTab][i] = (int) bounds.width;
                } else
                    HudDraw.drawTextColored(rowHeight * 27 / 100.0F, x + width - buttonWidth, y + buttonSize + headerHeight + rowHeight * i + rowHeight * 40 / 100, buttonWidth, "MAX", 1, 1, 1, 1);
            } else if (selectedTab == 4) {
                if (context.game.player.upgrades.levels[selectedTab][i].get() < context.game.player.upgrades.limits[selectedTab][i]) {
                    float dim = context.game.player.upgrades.buildCostBundle(i).isGreaterThan(context.game.player.lotteryCounter) ? (float) 0.45 : 1;
                    // Tab 4 uses a 25% font for every row after the first, and for row 0 once its
                    // level passes 50; otherwise 27%.
                    float fontScale = (i > 0 || context.game.player.upgrades.levels[4][i].get() > 50L) ? rowHeight * (float) 0.25 : rowHeight * (float) 0.27;
                    TextBounds bounds = HudDraw.drawTextColored(fontScale,
                            x + width - buttonWidth, y + buttonSize + headerHeight + rowHeight * i + rowHeight * (float) 0.4,
                            buttonWidth, "  " + context.game.player.upgrades.buildCostBundle(i), 1, 1, dim, dim);
                    labelWidths[selectedTab][i] = (int) bounds.width;
                } else
                    HudDraw.drawTextColored(rowHeight * 27 / 100.0F, x + width - buttonWidth, y + buttonSize + headerHeight + rowHeight * i + rowHeight * 40 / 100, buttonWidth, "MAX", 1, 1, 1, 1);
            }
        }
    }

    @Override
    public void draw(GameScreen context, Canvas canvas) {
        if (selectedTab < 0) selectedTab = 0;
        // Layout scales with width using integer arithmetic: for width 800, headerHeight = 110,
        // rowHeight = 120 and buttonWidth = 240, which is two row heights.
        headerHeight = width * 110 / 100 / 8;
        rowHeight = width * 120 / 100 / 8;
        buttonWidth = width * 120 * 2 / 100 / 8;
        // Allocated once. Tabs 0 to 2 start with a default label width so the first frame's price
        // icons have a position, while tabs 3 and 4 start at 0; sizePercent 800 gives 800 * 240 /
        // 100 / 8 * 6 / 10 = 144.
        if (labelWidths == null) {
            labelWidths = new int[5][20];
            for (int i = 0; i < 3; i++)
                for (int j = 0; j < 20; j++)
                    labelWidths[i][j] = sizePercent * 120 * 2 / 100 / 8 * 6 / 10;
        }

        HudDraw.drawIconSprite(x, y + buttonSize, width, headerHeight, (byte) 0, 1);
        HudDraw.drawIconSprite(x, y + buttonSize, width, headerHeight / 2, (byte) 0, 2);
        // The selected tab's highlight starts at width * selectedTab / tierCount() and is one
        // pixel wider than a tab. With width 800 and 3 tabs, tab 1 starts at x + 266 and is 267
        // wide.
        HudDraw.drawIconSprite(x + width * selectedTab / tierCount(), y + buttonSize, width / tierCount() + 1, headerHeight, (byte) 0, 3);
        HudDraw.drawIconSprite(x + width * selectedTab / tierCount(), y + buttonSize, width / tierCount() + 1, headerHeight / 2, (byte) 0, 4);

        // While a press is on a header tab, that tab is highlighted as well, before the release
        // decides whether to switch.
        if (hoverTab != -1) {
            HudDraw.drawIconSprite(x + width * hoverTab / tierCount(), y + buttonSize, width / tierCount() + 1, headerHeight, (byte) 0, 3);
            HudDraw.drawIconSprite(x + width * hoverTab / tierCount(), y + buttonSize, width / tierCount() + 1, headerHeight / 2, (byte) 0, 4);
        }

        for (int i = 0; i < tierCount(); i++) {
            // Each tab icon is a headerHeight square centred in its tab: with width 800, 3 tabs
            // and headerHeight 110, tab 0's icon starts at x + 0 + 133 - 55 = x + 78.
            float px = x + width * i / tierCount() + width / tierCount() / 2 - headerHeight / 2;
            float py = y + buttonSize;
            float s = headerHeight;
            // Tabs 0 and 1 read primaryAtlas at (0, 256) and (256, 256), tabs 2 and 3 read
            // secondaryAtlas, and tab 4 reads tertiaryAtlas.
            int ux = i * 256, uy = 256;
            if (i == 2) { ux = 0; uy = 0; }
            if (i == 3) { ux = 512; uy = 0; }
            if (i == 4) { ux = 256; uy = 1024; }

            // Every tab icon is drawn twice: a faded copy offset by headerHeight / 40, then a
            // normal copy with no offset after the branch.
            context.fadeToHalf();
            Texture texture;
            if (i == 4) {
                HudDraw.setOffsetFromInt(headerHeight / 40);
                texture = context.assets.tertiaryAtlas;
                HudDraw.drawTexture(texture, px, py, s, s, ux, uy, 256, 256);
                context.applyTint();
                HudDraw.setOffsetFromInt(0);
                texture = context.assets.tertiaryAtlas;
            } else {
                HudDraw.setOffsetFromInt(headerHeight / 40);
                texture = (i == 2 || i == 3) ? context.assets.secondaryAtlas : context.assets.primaryAtlas;
                HudDraw.drawTexture(texture, px, py, s, s, ux, uy, 256, 256);
                context.applyTint();
                HudDraw.setOffsetFromInt(0);
                texture = (i == 2 || i == 3) ? context.assets.secondaryAtlas : context.assets.primaryAtlas;
            }
            HudDraw.drawTexture(texture, px, py, s, s, ux, uy, 256, 256);
        }

        // Tab 3 shows the tech tree from production level 40; the last argument tells it whether
        // this panel's normalized progress has reached 1.
        if (selectedTab == 3) {
            if (context.game.player.production.getLevel() >= 40L) {
                techTree.render(canvas, x, y, width, height, sizePercent, getNormalizedProgress() == 1);
            } else {
                // Below the unlock level, a chest placeholder is drawn instead, labelled with the
                // unlock level and an "unlockedAt" caption. The chest is a quarter of the width,
                // centred horizontally, and placed 65% of the width below y; the same layout
                // repeats for tabs 2 and 4.
                int chestSize = width * 25 / 100;
                int chestY = y + width * 65 / 100;
                int chestX = x + width / 2 - chestSize / 2;
                context.fadeToHalf();
                HudDraw.setOffsetFromInt(width * 28 / 100 / 90);
                HudDraw.drawTexture(context.assets.primaryAtlas, chestX, chestY, chestSize, chestSize, 768, 0, 256, 256);
                context.applyTint();
                HudDraw.setOffsetFromInt(0);
                HudDraw.drawTexture(context.assets.primaryAtlas, chestX, chestY, chestSize, chestSize, 768, 0, 256, 256);
                HudDraw.drawTextColored(chestSize * (float) 0.22, chestX, chestY + chestSize * (float) 0.45, chestSize, "x40", 1, (float) 0.1, (float) 0.1, (float) 0.1);
                HudDraw.drawTextColored(height * 4 / 100.0F, x, y + buttonSize + headerHeight + width * (float) 0.3, width, LanguageManager.translate("unlockedAt") + ":", 1, (float) 0.1, (float) 0.1, (float) 0.1);
            }
        } else if (selectedTab == 2 && context.game.player.production.getLevel() <= 14L) {
            // Tab 2 stays locked while the production level is 14 or less.
            int chestSize = width * 25 / 100;
            int chestY = y + width * 65 / 100;
            int chestX = x + width / 2 - chestSize / 2;
            context.fadeToHalf();
            HudDraw.setOffsetFromInt(width * 28 / 100 / 90);
            HudDraw.drawTexture(context.assets.primaryAtlas, chestX, chestY, chestSize, chestSize, 768, 0, 256, 256);
            context.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTexture(context.assets.primaryAtlas, chestX, chestY, chestSize, chestSize, 768, 0, 256, 256);
            HudDraw.drawTextColored(chestSize * (float) 0.22, chestX, chestY + chestSize * (float) 0.45, chestSize, "x15", 1, (float) 0.1, (float) 0.1, (float) 0.1);
            HudDraw.drawTextColored(height * 4 / 100.0F, x, y + buttonSize + headerHeight + width * (float) 0.3, width, LanguageManager.translate("unlockedAt") + ":", 1, (float) 0.1, (float) 0.1, (float) 0.1);
        } else if (selectedTab == 4 && context.game.player.production.getLevel() < 130) {
            // Tab 4 stays locked below production level 130.
            int chestSize = width * 25 / 100;
            int chestY = y + width * 65 / 100;
            int chestX = x + width / 2 - chestSize / 2;
            context.fadeToHalf();
            HudDraw.setOffsetFromInt(width * 28 / 100 / 90);
            HudDraw.drawTexture(context.assets.primaryAtlas, chestX, chestY, chestSize, chestSize, 768, 0, 256, 256);
            context.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTexture(context.assets.primaryAtlas, chestX, chestY, chestSize, chestSize, 768, 0, 256, 256);
            HudDraw.drawTextColored(chestSize * (float) 0.22, chestX, chestY + chestSize * (float) 0.45, chestSize, "x130", 1, (float) 0.1, (float) 0.1, (float) 0.1);
            HudDraw.drawTextColored(height * (float) 0.04, x, y + buttonSize + headerHeight + width * (float) 0.3, width, LanguageManager.translate("unlockedAt") + ":", 1, (float) 0.1, (float) 0.1, (float) 0.1);
        } else {
            // Before the rows are drawn, a few localized strings are rewritten in
            // LanguageManager's static arrays to reflect live values, every frame. Row 4 of tab 1
            // shows the offline limit, multiplied by 1000 before formatting.
            LanguageManager.upgradeSuffixes[1][4] = LanguageManager.translate("currently") + ": " + FormatUtil.formatDuration(context.game.hudSystem.offlineProductionDialog.maxOfflineSeconds() * 1000L);
            // Row 6 of tab 0 shows getLevel_0_6() plus 10 as a percentage, so level 5 reads 15%.
            LanguageManager.upgradeSuffixes[0][6] = LanguageManager.translate("currently") + ": " + (context.game.player.upgrades.getLevel_0_6() + 10L) + "%";

            // Integer division steps the multiplier every 100 levels: levels 0 to 99 give 3, 100
            // to 199 give 6, and 250 gives 9.
            long multiplier = 3 * ((context.game.player.upgrades.levels[2][1].get() + 100) / 100);
            // The old number is searched as a token, " 3x" in Turkish and "x3 " elsewhere, and
            // lastMultiplier is updated only after both strings are rewritten.
            if (lastMultiplier != multiplier) {
                if (LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)) {
                    LanguageManager.upgradeSuffixes[2][1] = LanguageManager.upgradeSuffixes[2][1].replace(" " + lastMultiplier + "x", " " + multiplier + "x");
                    LanguageManager.upgradeDescriptions[2][1] = LanguageManager.upgradeDescriptions[2][1].replace(" " + lastMultiplier + "x", " " + multiplier + "x");
                } else {
                    LanguageManager.upgradeSuffixes[2][1] = LanguageManager.upgradeSuffixes[2][1].replace("x" + lastMultiplier + " ", "x" + multiplier + " ");
                    LanguageManager.upgradeDescriptions[2][1] = LanguageManager.upgradeDescriptions[2][1].replace("x" + lastMultiplier + " ", "x" + multiplier + " ");
                }
                lastMultiplier = multiplier;
            }

            // These swaps are one-way and run every frame; replace rewrites every "x2", so later
            // frames find nothing left to change. Row 4 goes from x2 to x4 at level 100 when its
            // limit exceeds 100, then from x4 to x8 from level 200.
            if (context.game.player.upgrades.getLevel_2_4() >= 100 && context.game.player.upgrades.limits[2][4] > 100) {
                LanguageManager.upgradeSuffixes[2][4] = LanguageManager.upgradeSuffixes[2][4].replace("x2", "x4");
                LanguageManager.upgradeDescriptions[2][4] = LanguageManager.upgradeDescriptions[2][4].replace("x2", "x4");
                LanguageManager.upgradeDescriptions[2][4] = LanguageManager.upgradeDescriptions[2][4].replace("2x", "4x");
            }
            if (context.game.player.upgrades.getLevel_2_4() >= 200) {
                LanguageManager.upgradeSuffixes[2][4] = LanguageManager.upgradeSuffixes[2][4].replace("x4", "x8");
                LanguageManager.upgradeDescriptions[2][4] = LanguageManager.upgradeDescriptions[2][4].replace("x4", "x8");
                LanguageManager.upgradeDescriptions[2][4] = LanguageManager.upgradeDescriptions[2][4].replace("4x", "8x");
            }
            // Row 7 switches only once its level is strictly above 100 and its limit exceeds 100,
            // and it never goes past x4.
            if (context.game.player.upgrades.getLevel_2_7() > 100 && context.game.player.upgrades.limits[2][7] > 100) {
                LanguageManager.upgradeSuffixes[2][7] = LanguageManager.upgradeSuffixes[2][7].replace("x2", "x4");
                LanguageManager.upgradeDescriptions[2][7] = LanguageManager.upgradeDescriptions[2][7].replace("x2", "x4");
                LanguageManager.upgradeDescriptions[2][7] = LanguageManager.upgradeDescriptions[2][7].replace("2x", "4x");
            }

            // Tech-tree upgrade 23 swaps 0.1 for 0.5 in tab 0 row 2, in both decimal-point and
            // decimal-comma forms. boostActive makes each direction run once per change, and the
            // else branch reverts the text when the upgrade reads as not bought.
            if (techTree.isUpgradeBought(23)) {
                if (!boostActive) {
                    boostActive = true;
                    LanguageManager.upgradeDescriptions[0][2] = LanguageManager.upgradeDescriptions[0][2].replace("0.1", "0.5");
                    LanguageManager.upgradeDescriptions[0][2] = LanguageManager.upgradeDescriptions[0][2].replace("0,1", "0,5");
                    LanguageManager.upgradeSuffixes[0][2] = LanguageManager.upgradeSuffixes[0][2].replace("0.1", "0.5");
                    LanguageManager.upgradeSuffixes[0][2] = LanguageManager.upgradeSuffixes[0][2].replace("0,1", "0,5");
                }
            } else {
                if (boostActive) {
                    boostActive = false;
                    LanguageManager.upgradeDescriptions[0][2] = LanguageManager.upgradeDescriptions[0][2].replace("0.5", "0.1");
                    LanguageManager.upgradeDescriptions[0][2] = LanguageManager.upgradeDescriptions[0][2].replace("0,5", "0,1");
                    LanguageManager.upgradeSuffixes[0][2] = LanguageManager.upgradeSuffixes[0][2].replace("0.5", "0.1");
                    LanguageManager.upgradeSuffixes[0][2] = LanguageManager.upgradeSuffixes[0][2].replace("0,5", "0,1");
                }
            }

            // Rows are drawn after the string updates, so the same frame already shows the new
            // text.
            drawRows();

            if (selectedTab == 4) {
                // Tab 4 also shows the lotteryCounter balance in a bar below the rows. s is a
                // fifth of the width, and the bar is 2.4 s wide and 0.48 s tall, placed 1.35
                // widths below y.
                float s = width * (float) 0.2;
                float barHeight = (float) 0.48 * s;
                float barY = y + width * (float) 1.35;
                float barWidth = (float) 2.4 * s;
                // With upgradeLevel 2, the bar widens to 2.6 s from a balance of 1000 and to 2.8 s
                // from 10000; barX keeps it centred.
                if (context.game.player.lotteryCounter.toLong() >= 10000 && context.game.player.upgradeLevel == 2) barWidth = (float) 2.8 * s;
                else if (context.game.player.lotteryCounter.toLong() >= 1000 && context.game.player.upgradeLevel == 2) barWidth = (float) 2.6 * s;
                float barX = x + (width - barWidth) / 2;
                float iconSize = barHeight * (float) 1.4;
                HudDraw.drawIconSprite(barX, barY, barWidth, barHeight, (byte) 0, 2);
                // The currency icon is 1.4 bar heights tall, vertically centred on the bar and
                // shifted left by 32% of its size, so it overhangs the bar's left end.
                HudDraw.drawTexture(context.assets.tertiaryAtlas, barX - (float) 0.32 * iconSize, barY + (barHeight - iconSize) / 2, iconSize, iconSize, 256, 1024, 256, 256);
                HudDraw.drawTextColored(width * (float) 0.065, barX, barY + s * (float) 0.12, barWidth * (float) 0.91, context.game.player.lotteryCounter.toString(), 16, 1, 1, 1);
            }
        }

        // The corner button appears only once recipe 82 is unlocked; its press area is set here
        // each frame to the buttonSize square at the panel's top-left.
        if (context.game.isRecipeUnlocked(82)) {
            closeButton.x = x;
            closeButton.y = y;
            closeButton.width = buttonSize;
            closeButton.height = buttonSize;
            HudDraw.drawCard(closeButton);
            HudDraw.drawText(buttonSize * (float) 0.5, x, y + buttonSize * (float) 0.32, buttonSize, "%");
        }
    }

    @Override
    public void onTouchDown(int touchX, int touchY) {
        super.onTouchDown(touchX, touchY);
        closeButton.tryPress(touchX, touchY);
        // rowHeight is 0 until the first draw; forcing it to 1 avoids a division by zero in the
        // row calculation below.
        if (rowHeight == 0) rowHeight = 1;
        if (touchY >= y + buttonSize && touchY <= y + buttonSize + headerHeight) {
            // A header press maps x to a tab by integer division: with width 800 and 3 tabs,
            // touchX - x = 500 gives 500 / 266 = 1. The few pixels of rounding remainder past the
            // last tab give -1.
            hoverTab = (touchX - x) / (width / tierCount());
            if (hoverTab >= tierCount()) hoverTab = -1;
        }
        // On tab 3 the press goes to the tech tree once it is unlocked, and no row is selected.
        if (selectedTab == 3) {
            if (context.game.player.production.getLevel() >= 40L) techTree.handleClick(touchX, touchY);
        } else {
            if (touchY < y + buttonSize + headerHeight) return;
            // Only presses in the buy-button column select a row: with rowHeight 120, a touch 300
            // pixels below the header gives row 2.
            if (touchX < x + width - buttonWidth || touchX > x + width) return;
            selectedRow = (touchY - y - buttonSize - headerHeight) / rowHeight;
        }
    }

    @Override
    public void onTouchMove(int touchX, int touchY) {
        super.onTouchMove(touchX, touchY);
        // Drag movement scrolls the tech tree only while tab 3 is shown and unlocked.
        if (selectedTab == 3 && context.game.player.production.getLevel() >= 40L) techTree.handleScroll(touchY);
    }

    @Override
    public void onTouchUp(int touchX, int touchY) {
        super.onTouchUp(touchX, touchY);
        // Releasing on the corner button, while recipe 82 is unlocked, activates the mastery view
        // and deactivates this panel.
        if (closeButton.tryRelease(touchX, touchY) && context.game.isRecipeUnlocked(82)) {
            context.game.hudSystem.mastery.activate();
            deactivate();
        }
        if (rowHeight == 0) rowHeight = 1;
        // A tab switch needs the release to land on the same tab as the press recorded in
        // hoverTab. It is applied before the branch below, so a release that switches to tab 3 is
        // then passed to the tech tree as well.
        if (touchY >= y + buttonSize && touchY <= y + buttonSize + headerHeight
                && hoverTab == (touchX - x) / (width / tierCount())) selectedTab = (touchX - x) / (width / tierCount());

        if (selectedTab == 3) {
            if (context.game.player.production.getLevel() >= 40L) techTree.handleDrag(touchX, touchY);
        } else if (touchY >= y + buttonSize + headerHeight
                && touchX >= x + width - buttonWidth && touchX <= x + width
                && selectedRow == (touchY - y - buttonSize - headerHeight) / rowHeight) {
            // A purchase happens only if the release is in the buy-button column on the same row
            // as the press; this also fires once at the end of a hold that already repeated
            // purchases.
            purchaseSelected();
        }

        // Every release clears the press and hold state, which stops the repeat timer.
        repeatCount = 0;
        holdTime = 0;
        hoverTab = -1;
        selectedRow = -1;
    }

    @Override
    public void advanceProgress(long milliseconds) {
        super.advanceProgress(milliseconds);
        // Hold time accumulates only while a buy button is pressed.
        if (selectedRow == -1) return;
        // Hold time builds from frame deltas and resets to 0 after each repeat, so any leftover
        // time in a long frame is dropped.
        holdTime = (int) (holdTime + milliseconds);
        // holding a buy button repeats the purchase, faster the longer it is held
        if ((repeatCount == 0 && holdTime >= 600)
                || (repeatCount > 0 && holdTime >= 100)
                || (repeatCount > 7 && holdTime >= 50)
                || (repeatCount > 50 && holdTime >= 25)) {
            // The first repeat needs 600 ms of holding and the next ones 100 ms; after 8 repeats
            // the gap drops to 50 ms, and after 51 to 25 ms. With 16 ms frames, a 50 ms gap fires
            // on the fourth frame, at 64 ms.
            repeatCount++;
            holdTime = 0;
            // Each repeat goes through the same checks as a tap, so buying stops once the row is
            // maxed or unaffordable, while the timer keeps running until release.
            purchaseSelected();
        }
    }
}
