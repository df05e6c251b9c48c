/*
 * Tests the costs computed by UpgradeTracker. A tracker built with null sets levels in its arrays,
 * and its results are compared with BigNumber values built by hand. expected builds a value as a
 * base raised to a power, times a factor, doubled a set number of times, for each band of levels.
 * A further test checks that createTier keeps a cost object until its level changes.
 */
package app.clicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import app.numeric.BigNumber;

public class UpgradeTrackerTest {

    /**
     * Sets the level of an upgrade in row 0, then asks createTier for that upgrade's cost as a
     * serialized BigNumber.
     */
    static String cost(UpgradeTracker upgrades, int index, long level) {
        upgrades.levels[0][index].set(level);
        return upgrades.createTier(index).serialize();
    }

    /**
     * Adding a number to a copy of itself doubles it. For example, (4, 30, 250000, 2) gives 4^30 ×
     * 250000 × 4.
     */
    static String expected(long base, long exponent, long factor, int doublings) {
        BigNumber number = new BigNumber(base);
        number.pow(exponent);
        number.multiplyLong(factor);
        for (int i = 0; i < doublings; i++)
            number.add(new BigNumber(number));
        return number.serialize();
    }

    @Test
    public void scrapUpgradeCostsFollowTheirLevelBands() {
        UpgradeTracker upgrades = new UpgradeTracker(null);
        // Upgrade 0 at level 3 costs exactly 8000.
        assertEquals(new BigNumber(8000L).serialize(), cost(upgrades, 0, 3));
        assertEquals(expected(4, 14, 20000, 0), cost(upgrades, 1, 14));
        assertEquals(expected(4, 15, 40000, 0), cost(upgrades, 1, 15));
        assertEquals(expected(4, 20, 80000, 0), cost(upgrades, 1, 20));
        assertEquals(expected(4, 23, 150000, 0), cost(upgrades, 1, 23));
        assertEquals(expected(4, 25, 250000, 0), cost(upgrades, 1, 25));
        // From level 30 the factor stays at 250000 and the growth shows as doublings, 2 at level
        // 30 and 13 at level 55.
        assertEquals(expected(4, 30, 250000, 2), cost(upgrades, 1, 30));
        assertEquals(expected(4, 55, 250000, 13), cost(upgrades, 1, 55));
        // From level 90 the exponent is lowered: 14 by level 140, then 2 per five levels.
        assertEquals(expected(4, 132, 250000, 26 + 23 + 21), cost(upgrades, 1, 150));
        assertEquals(expected(10, 2, 1000000, 0), cost(upgrades, 6, 2));

        // The cost is kept until the level moves.
        BigNumber first = upgrades.createTier(6);
        assertSame(first, upgrades.createTier(6));
        upgrades.levels[0][6].set(3L);
        // Moving the level to 3 gives a new cost object.
        assertNotSame(first, upgrades.createTier(6));
    }

    @Test
    public void magnetAndBrickUpgradeCosts() {
        UpgradeTracker upgrades = new UpgradeTracker(null);
        upgrades.levels[1][4].set(11L);
        // Upgrade 4 of row 1 pays 800 at level 11 and 1350 at level 14.
        assertEquals(800L, upgrades.getIncomeAt(4));
        upgrades.levels[1][4].set(14L);
        assertEquals(1350L, upgrades.getIncomeAt(4));
        upgrades.levels[2][2].set(3L);
        assertEquals(64000000L, upgrades.buildPrimaryRate(2).toLong());
        upgrades.levels[2][7].set(100L);
        BigNumber brick = new BigNumber(10L);
        brick.pow(86L);
        BigNumber rate = new BigNumber(8L);
        rate.pow(1000L);
        brick.multiply(rate);
        // At level 100 upgrade 7 of row 2 is worth 10^86 × 8^1000, far beyond a long, so the check
        // compares serialized forms.
        assertEquals(brick.serialize(), upgrades.buildPrimaryRate(7).serialize());
    }
}
