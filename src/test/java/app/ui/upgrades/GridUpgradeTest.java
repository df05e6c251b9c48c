/*
 * Robolectric tests of the grid upgrades that drive the game by fixed screen coordinates and frame
 * counts. They read the HUD's texts to check prices, totals and the storm timer, and call the
 * static UpgradeTable directly to load save sections and compute costs. Because UpgradeTable is
 * static, reset and load put it in a known state before it is checked.
 */
package app.ui.upgrades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.clicker.GameState;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class GridUpgradeTest {

    /** Starts the game and leaves the two tutorial pages. */
    static Device start() throws Exception {
        Device device = new Device();
        // Each tap is followed by sixteen frames so the next page is drawn before the next tap
        // lands at the same spot.
        device.frames(16, true);
        device.tap(161, 323);
        device.frames(16, true);
        device.tap(161, 323);
        device.frames(16, true);
        return device;
    }

    /** Opens the grid upgrades from the HUD row, taps the cell in the 2nd column of the 2nd row and its price. */
    static void buyCell(Device device) throws Exception {
        device.tap(286, 440);
        device.frames(16, true);
        device.tap(131, 200);
        device.frames(16, true);
        device.tap(160, 305);
        device.frames(16, true);
    }

    @Test
    public void cellPriceBuysAndInfoShowsTheTotals() throws Exception {
        Device device = start();
        GameState player = device.world().player;
        long total = UpgradeTable.getTotalLevels();
        player.production.coins.set(5_000_000_000L);
        buyCell(device);
        // With 5,000,000,000 coins the purchase leaves 4,000,000,000, so this cell costs
        // 1,000,000,000 here and adds one level to the grid total.
        assertEquals(4_000_000_000L, player.production.coins.get());
        assertEquals(total + 1, UpgradeTable.getTotalLevels());
        device.tap(55, 50);
        device.frames(16, true);
        assertTrue(device.screenTexts().toString(), device.shows("Total upgrades"));
        // The info line shows the per-level factor raised to the new total, formatted to four
        // decimals.
        assertTrue(device.shows(" x" + app.hud.FormatUtil.formatFourDecimals(Math.pow(0.9998999834060669, total + 1))));
    }

    /** Seconds until the next storm, as the HUD shows them. */
    static int nextStorm(Device device) {
        for (String line : device.screenTexts()) {
            // Matches a trailing minutes:seconds on a line containing "storm", so "storm 2:05"
            // gives 2*60+5 = 125. Without such a line the method fails, listing the screen texts.
            Matcher m = Pattern.compile("(\\d+):(\\d+)$").matcher(line);
            if (line.contains("storm") && m.find())
                return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
        }
        throw new AssertionError(device.screenTexts().toString());
    }

    @Test
    public void upgradesActInPlayAndStayInTheSave() throws Exception {
        Device device = start();
        GameState player = device.world().player;
        player.magnets.setValue(400);
        device.tap(94, 440);
        device.frames(16, true);
        device.tap(220, 95);
        device.frames(4, true);
        int before = nextStorm(device);
        device.tap(250, 310);
        device.frames(4, true);
        assertEquals(1, player.upgrades.levels[1][5].get());
        // Only four frames pass, so a drop of five seconds or more comes from the new level at
        // levels[1][5] rather than from the clock.
        assertTrue(nextStorm(device) <= before - 5);
        device.back();
        device.frames(16, true);
        long total = UpgradeTable.getTotalLevels();
        player.production.coins.set(10_000_000_000L);
        buyCell(device);
        assertEquals(total + 1, UpgradeTable.getTotalLevels());
        device.close();

        // Clearing the static table makes the restarted device rebuild it, so the levels checked
        // next must come from the save.
        UpgradeTable.reset();
        device = start();
        assertEquals(1, device.world().player.upgrades.levels[1][5].get());
        assertEquals(total + 1, UpgradeTable.getTotalLevels());
        device.close();
    }

    // Grid prices grow by tiers of ten levels, and a broken save section resets the whole grid
    @Test
    public void gridPricesGrowByTierAndABrokenSectionResetsTheGrid() {
        StringBuilder section = new StringBuilder("0;0;0;");
        // 100 levels in type, row, column order: type 1 row 0 columns 0 and 1, type 3 row 0 column 0
        for (int i = 0; i < 100; i++)
            section.append(i == 20 ? 25 : i == 21 ? 45 : i == 60 ? 1 : 0).append(';');
        UpgradeTable.load(section.toString());
        assertEquals(71, UpgradeTable.getTotalLevels());
        // Level 25 gives 26 × 10,000 × 3 = 780,000, and level 45 in column 1 gives 46 × 10,000 × 6
        // = 2,760,000: the next level times 10,000 times each cell's multiplier.
        assertEquals(26 * 10_000L * 3, UpgradeTable.getCost(1, 0, 0));
        assertEquals(46 * 10_000L * 6, UpgradeTable.getCost(1, 0, 1));
        assertEquals(5_000_000L, UpgradeTable.getCostCounter(0, 0).toLong());
        // The non-numeric entry rejects the whole section, so even the 1 before it is dropped and
        // every level reads zero.
        UpgradeTable.load("0;0;0;1;x");
        assertEquals(0, UpgradeTable.getTotalLevels());
        assertEquals(0, UpgradeTable.getLevel(0, 0, 0));
    }
}
