/*
 * Shows a detail card for one barrel chosen by index: its localized description, sprite, number,
 * base and current production values and, once game flag 79 is set, a mastery level with progress
 * toward the next level. open(i) is called for each showing; it stores the index, sets the card
 * height, computes both values as BigNumbers and loads the description tables on first use. draw
 * then reads only that state plus live player data and the current language, which picks
 * per-language font sizes and offsets. Releasing a touch anywhere on the card closes it.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.numeric.BigNumber;
import fontrender.Canvas;

public class BarrelPanel extends GameWidget {

    /**
     * Starting value for the selected barrel, built in open and drawn beside the base-production
     * label; null until the first open call.
     */
    private BigNumber baseCost;
    /**
     * baseCost scaled by every player bonus in open; draw calls toString on it without a check, so
     * draw must not run before open has set it.
     */
    private BigNumber totalCost;
    /**
     * Default description table, one entry per barrel index; it stays null until open first loads
     * it, and that null check is what makes loading happen once.
     */
    private String[] strings;
    /**
     * Per-language tables consulted before the default one; a missing or empty entry in them falls
     * back to strings.
     */
    private String[] russianStrings;
    private String[] italianStrings;
    private String[] ukrainianStrings;
    /**
     * Zero-based barrel index; the sprite number and the "#" label both use index + 1, so index 0
     * shows as #1.
     */
    private int index = 0;

    /**
     * Screen whose game state open reads for the flag check and the player bonuses.
     */
    private final GameScreen game;

    /**
     * For Russian, Italian or Ukrainian, returns that table's entry only when it exists and is
     * non-empty; otherwise, and for every other language, it uses the default table, which accepts
     * an empty entry, and returns "" when the index has no entry at all.
     */
    private String localizedText() {
        if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
            if (russianStrings != null && index < russianStrings.length && russianStrings[index] != null && russianStrings[index].length() > 0) {
                return russianStrings[index];
            }
        }
        if (LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
            if (italianStrings != null && index < italianStrings.length && italianStrings[index] != null && italianStrings[index].length() > 0) {
                return italianStrings[index];
            }
        }
        if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
            if (ukrainianStrings != null && index < ukrainianStrings.length && ukrainianStrings[index] != null && ukrainianStrings[index].length() > 0) {
                return ukrainianStrings[index];
            }
        }
        if (strings != null && index < strings.length && strings[index] != null) return strings[index];
        return "";
    }

    /**
     * Allocates 580 slots per table and fills each from its own .lang path; the four tables share
     * indexes, so entry n in each file describes the same barrel.
     */
    private void loadStrings() {
        strings = new String[580];
        russianStrings = new String[580];
        italianStrings = new String[580];
        ukrainianStrings = new String[580];
        loadStringFile("strings/barrels.lang", strings);
        loadStringFile("strings/barrels_ru.lang", russianStrings);
        loadStringFile("strings/barrels_it.lang", italianStrings);
        loadStringFile("strings/barrels_uk.lang", ukrainianStrings);
    }

    /**
     * Fills target in order from lines holding exactly one unescaped colon: the text after it is
     * trimmed and stored in the next free slot, so the part before the colon never picks the slot,
     * and lines with no colon or extra colons are skipped without using one. More valid lines than
     * target has slots throw, which open's catch absorbs.
     */
    private void loadStringFile(String path, String[] target) {
        String text = y0.g_2.e.a(path).y("UTF-8");
        String[] lines = text.split("\n");
        int i = 0;
        for (String line : lines) {
            // Stripping carriage returns lets files with \r\n line endings parse the same as files
            // with plain newlines.
            line = line.replace("\r", "");
            // "%:" stands for a literal colon inside a value
            line = line.replace("%:", "<%>");
            // Example: "title: Oak%:Large" becomes "title: Oak<%>Large", splits into two parts and
            // stores "Oak:Large" after trimming and restoring the colon; an unescaped second colon
            // gives three parts and the line is dropped.
            String[] entries = line.split(":");
            if (entries.length == 2) {
                String value = entries[1];
                target[i] = value.trim();
                target[i] = target[i].replace("<%>", ":");
                i++;
            }
        }
    }

    /**
     * The 38 passed here matches the height percent open uses when flag 79 is off.
     */
    public BarrelPanel(GameScreen game) {
        super("barrel", 49, 38, true);
        this.game = game;
    }

    @Override
    public void draw(GameScreen screen, Canvas canvas) {
        // Every placement scales with width, so the card keeps its layout at any size; texSize is
        // a quarter of width in integer math, e.g. width 402 gives 100.
        int texSize = 25 * width / 100;
        // The sprite is drawn twice at the same spot: first faded to half with an offset of
        // texSize / 33, then tinted with no offset on top of it.
        screen.fadeToHalf();
        HudDraw.setOffsetFromInt(texSize / 33);
        HudDraw.drawSprite(x + width / 2.0f - texSize / 2.0f, y + 28 * width / 100.0f, texSize, texSize, 1.0f, index + 1);
        screen.applyTint();
        HudDraw.setOffsetFromInt(0);
        HudDraw.drawSprite(x + width / 2.0f - texSize / 2.0f, y + 28 * width / 100.0f, texSize, texSize, 1.0f, index + 1);
        // Two identical small icons from cardSheet sit beside the two value rows, at 59% and 66%
        // of width down.
        HudDraw.drawTexture(screen.assets.cardSheet, x + 59 * width / 100.0f, y + 59 * width / 100.0f, 63 * width / 1000.0f, 63 * width / 1000.0f, 256, 384, 128, 128);
        HudDraw.drawTexture(screen.assets.cardSheet, x + 59 * width / 100.0f, y + 66 * width / 100.0f, 63 * width / 1000.0f, 63 * width / 1000.0f, 256, 384, 128, 128);
        // The mastery block appears only when flag 79 is set, the same check open uses to grow the
        // card to 48 percent height so it has room.
        if (screen.game.hasFlag(79)) {
            screen.fadeToHalf();
            HudDraw.setOffsetFromInt(width / 225);
            // The badge is layered like the sprite, faded with an offset of width / 225 and then
            // tinted; the sheet region depends on whether the level at index is above zero.
            if (screen.game.player.prestige.valueAt(index) > 0) {
                HudDraw.drawTexture(screen.assets.barrelSheet, x + 21 * width / 100.0f, y + 85 * width / 100.0f, 10 * width / 100.0f, 10 * width / 100.0f, 768, 896, 128, 128);
            } else {
                HudDraw.drawTexture(screen.assets.barrelSheet, x + 21 * width / 100.0f, y + 85 * width / 100.0f, 10 * width / 100.0f, 10 * width / 100.0f, 640, 896, 128, 128);
            }
            screen.applyTint();
            HudDraw.setOffsetFromInt(0);
            long level = screen.game.player.prestige.valueAt(index);
            if (level > 0) {
                HudDraw.drawTexture(screen.assets.barrelSheet, x + 21 * width / 100.0f, y + 85 * width / 100.0f, 10 * width / 100.0f, 10 * width / 100.0f, 768, 896, 128, 128);
                // Single-digit levels get a slightly larger font and position than levels of 10 or
                // more, so wider numbers still fit the badge.
                if (level < 10) {
                    HudDraw.drawTextColored(46 * width / 1000.0f, x + 21 * width / 100.0f, y + 889 * width / 1000.0f, 10 * width / 100.0f, Long.toString(level), 1, 0.1f, 0.1f, 0.1f);
                } else {
                    HudDraw.drawTextColored(44 * width / 1000.0f, x + 21 * width / 100.0f, y + 892 * width / 1000.0f, 10 * width / 100.0f, Long.toString(level), 1, 0.1f, 0.1f, 0.1f);
                }
            } else {
                HudDraw.drawTexture(screen.assets.barrelSheet, x + 21 * width / 100.0f, y + 85 * width / 100.0f, 10 * width / 100.0f, 10 * width / 100.0f, 640, 896, 128, 128);
            }
            // Only font size and x offset change between languages here; the mastery label gets a
            // trailing colon and the next-level label sits at half width.
            if (LanguageManager.currentLanguage.equals(LanguageManager.polishCode)) {
                HudDraw.drawTextColored(40 * buttonSize / 100.0f, x + 9 * width / 100.0f, y + 80 * width / 100.0f, width, LanguageManager.translate("barrelMastery") + ":", 8, 0.1f, 0.1f, 0.1f);
                HudDraw.drawTextColored(40 * buttonSize / 100.0f, x + 50 * width / 100.0f, y + 80 * width / 100.0f, width / 2.0f, LanguageManager.translate("nextLevel"), 1, 0.1f, 0.1f, 0.1f);
            } else if (LanguageManager.currentLanguage.equals(LanguageManager.spanishCode) || LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode) || LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)) {
                HudDraw.drawTextColored(38 * buttonSize / 100.0f, x + 9 * width / 100.0f, y + 80 * width / 100.0f, width, LanguageManager.translate("barrelMastery") + ":", 8, 0.1f, 0.1f, 0.1f);
                HudDraw.drawTextColored(38 * buttonSize / 100.0f, x + 50 * width / 100.0f, y + 80 * width / 100.0f, width / 2.0f, LanguageManager.translate("nextLevel"), 1, 0.1f, 0.1f, 0.1f);
            } else if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
                HudDraw.drawTextColored(33 * buttonSize / 100.0f, x + 8 * width / 100.0f, y + 80 * width / 100.0f, width, LanguageManager.translate("barrelMastery") + ":", 8, 0.1f, 0.1f, 0.1f);
                HudDraw.drawTextColored(33 * buttonSize / 100.0f, x + 49 * width / 100.0f, y + 80 * width / 100.0f, width / 2.0f, LanguageManager.translate("nextLevel"), 1, 0.1f, 0.1f, 0.1f);
            } else if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
                HudDraw.drawTextColored(32 * buttonSize / 100.0f, x + 7 * width / 100.0f, y + 80 * width / 100.0f, width, LanguageManager.translate("barrelMastery") + ":", 8, 0.1f, 0.1f, 0.1f);
                HudDraw.drawTextColored(32 * buttonSize / 100.0f, x + 49 * width / 100.0f, y + 80 * width / 100.0f, width / 2.0f, LanguageManager.translate("nextLevel"), 1, 0.1f, 0.1f, 0.1f);
            } else {
                HudDraw.drawTextColored(42 * buttonSize / 100.0f, x + 54 * width / 1000.0f, y + 80 * width / 100.0f, width, LanguageManager.translate("barrelMastery") + ":", 8, 0.1f, 0.1f, 0.1f);
                HudDraw.drawTextColored(42 * buttonSize / 100.0f, x + 50 * width / 100.0f, y + 80 * width / 100.0f, width / 2.0f, LanguageManager.translate("nextLevel"), 1, 0.1f, 0.1f, 0.1f);
            }
            // The progress text reads value/cap; from a cap of 1,000,000 up it drops from a 0.45
            // to a 0.4 font and shifts slightly to fit the longer formatted numbers.
            long toNext = screen.game.player.prestige.getCap(index);
            boolean longText = toNext >= 1000000L;
            HudDraw.drawTextColored(buttonSize * (longText ? 0.4f : 0.45f), x + width * (longText ? 0.49f : 0.5f), y + width * (longText ? 0.89f : 0.885f), width / 2.0f, FormatUtil.formatLong(screen.game.player.prestige.getValue(index)) + "/" + FormatUtil.formatLong(toNext), 1, 0.1f, 0.1f, 0.1f);
        }
        // Russian gets a smaller font and, like Italian and Ukrainian, sits lower at 18.5% of
        // width instead of 17.5%.
        if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
            HudDraw.drawTextColored(buttonSize * 0.45f, x, y + width * 0.185f, width, localizedText(), 1, 0.1f, 0.1f, 0.1f);
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.italianCode) || LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
            HudDraw.drawTextColored(buttonSize * 0.5f, x, y + width * 0.185f, width, localizedText(), 1, 0.1f, 0.1f, 0.1f);
        } else {
            HudDraw.drawTextColored(buttonSize * 0.5f, x, y + width * 0.175f, width, localizedText(), 1, 0.1f, 0.1f, 0.1f);
        }
        // Grey "#n" label just below the button row, 2% of width in from the left.
        HudDraw.drawTextColored(36 * width / 1000.0f, x + 2 * width / 100.0f, y + buttonSize + 2 * width / 100.0f, width, "#" + (index + 1), 8, 0.4f, 0.4f, 0.4f);
        // These branches only move and resize the two row labels; the Italian, Turkish and Spanish
        // branch differs from the default only in the second label's x offset, 6% instead of 5.4%
        // of width.
        if (LanguageManager.currentLanguage.equals(LanguageManager.polishCode)) {
            HudDraw.drawTextColored(37 * buttonSize / 100.0f, x + 45 * width / 1000.0f, y + 605 * width / 1000.0f, width, LanguageManager.translate("baseProduction"), 8, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(37 * buttonSize / 100.0f, x + 52 * width / 1000.0f, y + 675 * width / 1000.0f, width, LanguageManager.translate("currentProductionB"), 8, 0.1f, 0.1f, 0.1f);
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.germanCode)) {
            HudDraw.drawTextColored(40 * buttonSize / 100.0f, x + 49 * width / 1000.0f, y + 60 * width / 100.0f, width, LanguageManager.translate("baseProduction"), 8, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(40 * buttonSize / 100.0f, x + 51 * width / 1000.0f, y + 67 * width / 100.0f, width, LanguageManager.translate("currentProductionB"), 8, 0.1f, 0.1f, 0.1f);
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
            HudDraw.drawTextColored(35 * buttonSize / 100.0f, x + 43 * width / 1000.0f, y + 604 * width / 1000.0f, width, LanguageManager.translate("baseProduction"), 8, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(35 * buttonSize / 100.0f, x + 43 * width / 1000.0f, y + 674 * width / 1000.0f, width, LanguageManager.translate("currentProductionB"), 8, 0.1f, 0.1f, 0.1f);
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
            HudDraw.drawTextColored(42 * buttonSize / 100.0f, x + 54 * width / 1000.0f, y + 60 * width / 100.0f, width, LanguageManager.translate("baseProduction"), 8, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(42 * buttonSize / 100.0f, x + 54 * width / 1000.0f, y + 67 * width / 100.0f, width, LanguageManager.translate("currentProductionB"), 8, 0.1f, 0.1f, 0.1f);
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.italianCode) || LanguageManager.currentLanguage.equals(LanguageManager.turkishCode) || LanguageManager.currentLanguage.equals(LanguageManager.spanishCode)) {
            HudDraw.drawTextColored(42 * buttonSize / 100.0f, x + 6 * width / 100.0f, y + 60 * width / 100.0f, width, LanguageManager.translate("baseProduction"), 8, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(42 * buttonSize / 100.0f, x + 6 * width / 100.0f, y + 67 * width / 100.0f, width, LanguageManager.translate("currentProductionB"), 8, 0.1f, 0.1f, 0.1f);
        } else {
            HudDraw.drawTextColored(42 * buttonSize / 100.0f, x + 6 * width / 100.0f, y + 60 * width / 100.0f, width, LanguageManager.translate("baseProduction"), 8, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(42 * buttonSize / 100.0f, x + 54 * width / 1000.0f, y + 67 * width / 100.0f, width, LanguageManager.translate("currentProductionB"), 8, 0.1f, 0.1f, 0.1f);
        }
        // Values sit at 65% of width, base on the upper row and the fully scaled value on the
        // lower.
        String costText = totalCost.toString();
        HudDraw.drawTextColored(42 * buttonSize / 100.0f, x + 65 * width / 100.0f, y + 60 * width / 100.0f, width, baseCost.toString(), 8, 0.1f, 0.1f, 0.1f);
        HudDraw.drawTextColored(42 * buttonSize / 100.0f, x + 65 * width / 100.0f, y + 67 * width / 100.0f, width, costText, 8, 0.1f, 0.1f, 0.1f);
    }

    @Override
    public void onTouchUp(int x, int y) {
        // The base handling runs first, then the panel closes on any release, wherever it lands.
        super.onTouchUp(x, y);
        deactivate();
    }

    /**
     * Builds baseCost from 3 passed through pow(i) and scales a copy by each bonus; each
     * percentage bonus p becomes a multiply by p + 100 then a divide by 100, so a multiplier of 50
     * scales by 150 / 100 = 1.5.
     */
    public void open(int i) {
        super.activate();
        index = i;
        heightPercent = game.game.hasFlag(79) ? 48 : 38;
        try {
            baseCost = new BigNumber(3L);
            baseCost.pow(i);
            totalCost = new BigNumber(baseCost);
            // One extra factor per ambition, indexes 0 up to ambitions.get() - 1; a count of zero
            // leaves the value unchanged.
            for (int a = 0; a < game.game.player.production.ambitions.get(); a++)
                totalCost.multiplyLong(game.game.player.production.getAmbitionFactor(a));
            totalCost.multiplyLong(game.game.player.getEffectiveMultiplier() + 100);
            totalCost.divideByLong(100);
            totalCost.multiplyLong(game.game.player.getEnergyLevel() + 100);
            totalCost.divideByLong(100);
            totalCost.multiplyLong(game.game.player.getCoinsTotal() + 100);
            totalCost.divideByLong(100);
            totalCost.multiplyLong(game.game.player.getMutationCount() + 100);
            totalCost.divideByLong(100);
            // The thresholds stack: a production total of 250 passes the first two checks and
            // doubles twice, a factor of 4, while 300 or more gives 8.
            if (game.game.player.production.getTotal() >= 100) {
                totalCost.multiplyLong(2);
            }
            if (game.game.player.production.getTotal() >= 200) {
                totalCost.multiplyLong(2);
            }
            if (game.game.player.production.getTotal() >= 300) {
                totalCost.multiplyLong(2);
            }
            // Description tables load on the first pass that gets this far; since this sits after
            // the cost steps inside the try, an exception there skips loading until the next open.
            if (strings == null) {
                loadStrings();
            }

        } catch (Exception e) {
            // On any exception both values are replaced by default BigNumbers and the trace is
            // printed, so draw still has non-null values to show.
            baseCost = new BigNumber();
            totalCost = new BigNumber();
            e.printStackTrace();
        }
    }

}
