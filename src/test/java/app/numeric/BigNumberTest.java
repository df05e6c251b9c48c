/*
 * Checks `BigNumber`, which holds a value as nine significant digits plus a power of ten. The
 * tests cover display modes, rounding down in arithmetic, comparisons across exponents and the
 * saved forms. `shown` and `powerOf` build the test values.
 */
package app.numeric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BigNumberTest {

    static String shown(BigNumber number, int mode) {
        // Clearing the cache makes each call format anew for the given mode and the current
        // decimal separator.
        number.invalidateCache();
        return number.toFormattedString(mode);
    }

    @Test
    public void displayModesShowFourDigitsWithSuffixLetterOrExponent() {
        StringTable.init();
        BigNumber.setDecimalSeparator(".");
        BigNumber number = new BigNumber(12345678L);
        // 12345678 shows as 12.34, not 12.35, so digits past the fourth are cut, not rounded.
        assertEquals("12.34 M", shown(number, 0));
        assertEquals("12.34 a", shown(number, 1));
        assertEquals("1.234e7", shown(number, 2));
        // Trailing zeros are dropped, so 12.00 shows as "12".
        assertEquals("12 M", shown(new BigNumber(12000000L), 0));
        assertEquals("999", shown(new BigNumber(999L), 0));
        // Past the fixed table: a prefix letter, then letter codes.
        assertEquals("1 Cq", shown(new BigNumber(1000000L, 312L), 0));
        assertEquals("1 aiy", shown(new BigNumber(1000000L, 2802L), 0));
        // 2^100 is about 1.2676e30, and the exponent mode shows "1.267e30", again cut to four
        // digits.
        assertEquals("1.267e30", shown(powerOf(2L, 100L), 2));
        BigNumber.setDecimalSeparator(",");
        assertEquals("12,34 M", shown(number, 0));
        // The separator is a static setting, so it is reset for later tests.
        BigNumber.setDecimalSeparator(".");
    }

    static BigNumber powerOf(long base, long exponent) {
        BigNumber number = new BigNumber(base);
        number.pow(exponent);
        return number;
    }

    @Test
    public void arithmeticKeepsNineDigitsAndDropsWhatFallsBelowThem() {
        BigNumber number = new BigNumber(12345678901L);
        // The saved form is nine digits and a power of ten: 123456789 × 10^2 gives the 12345678900
        // that `toLong` returns.
        assertEquals("123456789,2", number.serialize());
        assertEquals(12345678900L, number.toLong());
        // 99 is below the lowest kept digit, the hundreds here, so adding it changes nothing.
        // Adding 100 raises that digit.
        number.addValue(99L);
        assertEquals(12345678900L, number.toLong());
        number.add(new BigNumber(100L));
        assertEquals(12345679000L, number.toLong());
        // A gap of nine or more digits: the smaller addend is lost.
        BigNumber huge = powerOf(10L, 30L);
        huge.add(new BigNumber(5L));
        assertEquals(huge.serialize(), powerOf(10L, 30L).serialize());

        BigNumber wallet = new BigNumber(1000L);
        // A subtraction that would go below zero returns false and leaves the value unchanged.
        assertFalse(wallet.trySubtractValue(1001L));
        assertEquals(1000L, wallet.toLong());
        assertTrue(wallet.trySubtractValue(400L));
        assertEquals(600L, wallet.toLong());

        BigNumber product = new BigNumber(3L);
        product.multiplyLong(4000000000L);
        assertEquals(12000000000L, product.toLong());
        product.divideByLong(3L);
        assertEquals(4000000000L, product.toLong());
        product.divideBy(new BigNumber(4000L));
        assertEquals(1000000L, product.toLong());
        BigNumber small = new BigNumber(5L);
        // 5 divided by 10^12 is far below 1, and `toLong` gives 0.
        small.divideBy(powerOf(10L, 12L));
        assertEquals(0L, small.toLong());
        // A divisor with the larger exponent can still leave a quotient above 1.
        BigNumber ratio = powerOf(15L, 10L);
        ratio.divideBy(powerOf(10L, 10L));
        // 15^10 = 576650390625, and divided by 10^10 that is 57.66, returned as 57.
        assertEquals(57L, ratio.toLong());

        // Values past the range of `long` are clamped to `Long.MAX_VALUE`.
        assertEquals(Long.MAX_VALUE, powerOf(10L, 25L).toLong());
        assertEquals(1L, powerOf(7L, 0L).toLong());
        assertEquals(243L, powerOf(3L, 5L).toLong());
    }

    @Test
    public void comparisonsWorkAcrossExponents() {
        BigNumber number = new BigNumber(5000000000000L);
        assertTrue(number.isGreaterThanLong(4999999999999L));
        assertFalse(number.isGreaterThanLong(5000000000000L));
        assertTrue(number.isAtLeastLong(5000000000000L));
        // 5000100000000 differs from the value in the fifth significant digit, within the nine
        // kept digits, so the comparison sees the difference.
        assertFalse(number.isAtLeastLong(5000100000000L));
        assertTrue(powerOf(10L, 40L).isGreaterThanLong(Long.MAX_VALUE));
        assertFalse(new BigNumber(3L).isGreaterThan(powerOf(10L, 20L)));
        assertTrue(powerOf(10L, 20L).isGreaterThan(new BigNumber(3L)));
    }

    @Test
    public void savedFormsLoadBack() {
        BigNumber number = powerOf(2L, 200L);
        BigNumber loaded = new BigNumber();
        loaded.parse(number.serialize());
        assertEquals(number.toString(), loaded.toString());
        // The long form: 40 chunks of nine digits, lowest first.
        StringBuilder chunks = new StringBuilder("123456789,5");
        // Two chunks are already in place, and the loop adds 38 more for 40 in all.
        for (int i = 2; i < 40; i++)
            chunks.append(",0");
        loaded.parse(chunks.toString());
        assertEquals(5123456000L, loaded.toLong());
        // Three fields fit neither saved form, and the value reads back as 0.
        loaded.parse("1,2,3");
        assertEquals(0L, loaded.toLong());
    }
}
