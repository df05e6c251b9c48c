/*
 * Represents a large number as mantissa × 10^exponent, with both parts held in MaskedLong, so
 * values far beyond the long range can be added, subtracted, scaled, compared and printed. Most
 * mutators end in normalize(), which keeps the mantissa near 1e6..1e9 and clears the cached
 * display text; methods that write the fields directly clear that cache themselves. Arithmetic
 * first aligns the two exponents, and when they differ by nine or more the smaller operand is
 * dropped, so results keep about nine significant digits. Text comes from toFormattedString, which
 * reads the shared static separator and display mode, while toPairString and setFromList give a
 * "mantissa,exponent" round trip.
 */
package app.numeric;

import app.hud.FormatUtil;

public class BigNumber {

    /**
     * After normalize() this is at most 1_000_000_000, and it is below 1_000_000 only when the
     * exponent is 0.
     */
    private final MaskedLong mantissa;
    /**
     * normalize() folds any negative exponent back into the mantissa by division, so after it this
     * is zero or above.
     */
    private final MaskedLong exponent;

    /**
     * Holds the output of toFormattedString; null whenever the value has changed since it was last
     * built.
     */
    private String cachedText;
    /**
     * Shared by every instance; changing it does not clear text already cached in any instance.
     */
    public static String decimalSeparator = ".";


    /**
     * Indexed by exponent differences that callers keep within -9..9, so the index never passes 9.
     */
    private static final long[] powersOf10 = new long[] { 1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L, 10000000L, 100000000L, 1000000000L };
    private static final char[] letters = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    /**
     * Mode used by toString(): 0 gives StringTable names, 1 gives letter suffixes, and any other
     * value gives e-notation.
     */
    private static int displayMode = 0;

    public BigNumber() {
        mantissa = new MaskedLong();
        exponent = new MaskedLong();
    }

    /**
     * A value above 1_000_000_000 is cut to fit: 12_345_678_901 becomes 123_456_789 with exponent
     * 2, dropping the last two digits.
     */
    public BigNumber(long value) {
        this.mantissa = new MaskedLong(value);
        this.exponent = new MaskedLong();
        normalize();
    }

    /**
     * Not normalized, so the pair is kept exactly as given.
     */
    public BigNumber(long mantissa, long exponent) {
        this.mantissa = new MaskedLong(mantissa);
        this.exponent = new MaskedLong(exponent);
    }

    /**
     * Copies only the value; the new instance starts with no cached text.
     */
    public BigNumber(BigNumber other) {
        this.mantissa = new MaskedLong(other.mantissa.get());
        this.exponent = new MaskedLong(other.exponent.get());
    }

    // Keeps the mantissa between 1e6 and 1e9 as far as the exponent allows.
    private void normalize() {
        // Clearing the cache here invalidates the text even when the loops below leave the fields
        // as they are.
        cachedText = null;
        long m = mantissa.get();
        long e = exponent.get();
        // Zero always gets exponent 0, so every zero compares and prints the same way.
        if (m == 0) {
            exponent.set(0L);
            return;
        }

        // Negative exponents are removed by dividing the mantissa, which loses digits: 1234 with
        // exponent -2 becomes 12 with exponent 0. The fields are stored on each pass because the
        // early return below skips the final store.
        while (e < 0L) {
            m /= 10L;
            e += 1L;
            mantissa.set(m);
            exponent.set(e);
        }
        // In range (or small with exponent 0) returns as is; small with a positive exponent is
        // scaled up until the exponent runs out, so 5 e3 becomes 5000 e0; too large is scaled
        // down, dropping low digits.
        if (m <= 1_000_000_000L) {
            if (m < 1_000_000L && e > 0L) {
                do {
                    m *= 10L;
                    e -= 1L;
                } while (m < 1_000_000L && e > 0L);
            } else {
                return;
            }
        } else {
            do {
                m /= 10L;
                e += 1L;
            } while (m > 1_000_000_000L);
        }
        mantissa.set(m);
        exponent.set(e);
    }


    // Turns a 1-based index into a letter suffix: a..z, aa..zz, aaa and so on.
    private static String toLetterSuffix(int value) {
        // Works like bijective base 26, where each shorter length band is subtracted before
        // dividing: 1 gives "a", 26 gives "z", 27 gives "aa" and 703 gives "aaa". At most five
        // letters are produced, and value must be 1 or more.
        int v = value - 1;
        char[] letters = BigNumber.letters;
        int len = letters.length;
        int part0 = v % len;
        int part1 = (v - len) / len % len;
        int len2 = len * len;
        int part2 = (v - len2 - len) / len2 % len;
        int len3 = len2 * len;
        int part3 = (v - len3 - len2 - len) / len3 % len;
        int len4 = len3 * len;
        int part4 = (v - len4 - len3 - len2 - len) / len4 % len;

        String result = "";
        if (v >= len4 + len3 + len2 + len) {
            result = "" + letters[part4];
        }
        if (v >= len3 + len2 + len) {
            result += letters[part3];
        }
        if (v >= len2 + len) {
            result += letters[part2];
        }
        if (v >= len) {
            result += letters[part1];
        }
        result += letters[part0];
        return result.trim();
    }

    /**
     * Applies to every instance; cached strings keep the old separator until their value changes
     * or invalidateCache() is called.
     */
    public static void setDecimalSeparator(String separator) {
        decimalSeparator = separator;
    }

    public static void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public boolean trySubtractValue(long value) {
        return trySubtract(new BigNumber(value));
    }

    /**
     * Subtracts only when the result stays non-negative and reports whether it did. Other's
     * mantissa is rescaled to this exponent, so 5_000_000 e3 minus 2_000_000 e1 gives diff 2, temp
     * 20_000 and a mantissa of 4_980_000. A diff of nine or more treats other as negligible and
     * succeeds without change, while minus nine or less fails without change.
     */
    public boolean trySubtract(BigNumber other) {



        int diff = (int) (exponent.get() - other.exponent.get());

        if (diff >= 9) return true;
        if (diff <= -9) return false;

        long temp = other.mantissa.get();
        if(diff>0){   temp /= powersOf10[diff];          }
        else if(diff<0){   temp *= powersOf10[-diff];      }

        if (mantissa.get() >= temp) {
            mantissa.add(-temp);
            normalize();
            return true;
        }
        // The failing path still normalizes, which clears the cached text even though the value is
        // unchanged.
        normalize();
        return false;

    }

    /**
     * Builds the text from the first four digits: 123_456_789 e5 gives "1234", five dropped digits
     * and a total exponent of 10. The loop moves the point two places to reach 12, so modes 0 and
     * 1 show 12.34 with suffix index 3 ("c" in mode 1), and mode 2 shows 1.234e13. Once built, the
     * text is returned for any mode argument until the value changes.
     */
    public String toFormattedString(int displayMode) {
        if (cachedText == null) {
            String result;
            // Small mantissas are printed whole with no suffix; after normalize() this happens
            // only with exponent 0.
            if (mantissa.get() < 1_000_000L) {
                result = FormatUtil.formatLong(mantissa.get());
            } else {
                String mantissaStr = mantissa.toString();
                int extraDigits = 0;
                if (mantissaStr.length() > 4) {
                    extraDigits = mantissaStr.length() - 4;
                    mantissaStr = mantissaStr.substring(0, 4);
                }

                int totalExponent = (int) exponent.get() + extraDigits;
                int decimalPlaces = 0;

                if (displayMode != 2) {
                    // At least one place is always moved, so the integer part keeps 1 to 3 digits
                    // and the exponent lands on a multiple of three.
                    while (totalExponent % 3 != 0 || decimalPlaces == 0) {
                        decimalPlaces++;
                        totalExponent++;
                    }
                } else {
                    // E-notation always keeps exactly one integer digit.
                    totalExponent += 3;
                    decimalPlaces = 3;
                }

                mantissaStr = mantissaStr.substring(0, 4 - decimalPlaces)+(decimalSeparator)+ mantissaStr.substring(4 - decimalPlaces, 4);

                // Trailing zeros after the separator are dropped, then a bare separator is dropped
                // too, so "12.00" becomes "12".
                while (mantissaStr.contains(decimalSeparator) && mantissaStr.length() >= 2 && mantissaStr.endsWith("0")) {
                    mantissaStr = mantissaStr.substring(0, mantissaStr.length() - 1);
                }

                if (mantissaStr.substring(mantissaStr.length() - 1).equals(decimalSeparator)) {
                    mantissaStr = mantissaStr.substring(0, mantissaStr.length() - 1);
                }

                String output;
                if (displayMode == 1) {
                    // The index counts thousands groups minus one, so a total exponent of 6
                    // (millions) maps to index 1.
                    output = mantissaStr + " " + toLetterSuffix(totalExponent / 3 - 1);
                } else if (displayMode == 0) {
                    output = mantissaStr + " " + StringTable.lookup(totalExponent / 3 - 1);
                } else {
                    output = mantissaStr + "e" + FormatUtil.formatLong(totalExponent);
                }
                result = output;
            }
            cachedText = result;
        }
        return cachedText;

    }



    /**
     * Prints the raw mantissa with a suffix chosen from the exponent alone, without the rounding
     * done by toFormattedString. Exponent 3 gives "k" and other exponents a StringTable name for
     * exponent/3 - 1, so exponents not divisible by three share the name of the group below.
     */
    public String toSuffixString() {
        if (exponent.get() == 0) {
            return mantissa.toString();
        } else if (exponent.get() == 3) {
            return mantissa.get() + "k";
        } else {
            return mantissa + "" + StringTable.lookup((int) exponent.get() / 3 - 1);
        }
    }



    /**
     * Values of 1_000_000_000 or more use the suffix formatting of toString(); smaller ones go
     * through toLong() and are printed whole.
     */
    public String toDisplayText() {

        if (isAtLeastLong(1_000_000_000L)) {
            return toString();

        }
        return FormatUtil.formatLong(toLong());
    }

    /**
     * Adds a positive long, and zero or negatives are ignored. The long is first cut to at most
     * 1_000_000_000, with size counting the dropped digits, and is then aligned with this value
     * the same way add(BigNumber) does.
     */
    public void addValue(long value) {
        if (value <= 0L) return;
        int size = 0;
        while (value > 1_000_000_000L) {
            size++;
            value /= 10L;
        }



        int d = (int) (exponent.get() - size);
        // The addend is nine or more orders of magnitude smaller, so it is dropped.
        if (d >= 9) return;

        // This value is nine or more orders of magnitude smaller, so the addend replaces it.
        if (d <= -9) {
            mantissa.set(value);
            exponent.set(size);
            normalize();
            return;
        }

        if (d == 0) {
            mantissa.add(value);
        } else if (d > 0) {
            mantissa.add(value / powersOf10[d]);
        } else {
            // Aligns on the addend's scale and drops this mantissa's low digits: 5_000_000 e0 plus
            // 3_000_000_000 (size 1, value 300_000_000) gives d = -1 and a mantissa of 500_000 +
            // 300_000_000 = 300_500_000 with exponent 1.
            mantissa.set(mantissa.get() / powersOf10[-d] + value);
            exponent.set(size);
        }

        normalize();
    }

    /**
     * Adds another number in place and only reads other. The mantissa with the smaller exponent is
     * divided by 10^d, so digits below the larger exponent's scale are lost. The sum of two
     * mantissas of at most 1_000_000_000 fits a long before normalize() rescales it.
     */
    public void add(BigNumber other) {
        int d = (int) (exponent.get() - other.exponent.get());
        if (d >= 9) return;

        if (d <= -9) {
            mantissa.set(other.mantissa.get());
            exponent.set(other.exponent.get());
            normalize();
            return;
        }

        if (d == 0) {
            mantissa.add(other.mantissa.get());
        } else if (d > 0) {
            mantissa.add(other.mantissa.get() / powersOf10[d]);
        } else {
            mantissa.set(mantissa.get() / powersOf10[-d] + other.mantissa.get());
            exponent.set(other.exponent.get());
        }

        normalize();
    }


    public void parseTwoParts(String asistring){

        String[] parts = asistring.split(",");
        long part0 = Long.parseLong(parts[0]);
        long part1 = Long.parseLong(parts[1]);

    }

    /**
     * Division by 100 or 1000 only lowers the exponent when it stays non-negative. Otherwise the
     * mantissa is multiplied by 1e9 before the integer division to keep nine extra digits, so
     * 5_000_000 e0 / 3 gives 1_666_666_666_666_666 e-9, which normalize() turns into 1_666_666 e0.
     * A value of zero throws ArithmeticException.
     */
    public void divideByLong(long value) {

        if (value == 100L && exponent.get() > 1L) {
            exponent.add(-2L);
            cachedText = null;
        } else if (value == 1000L && exponent.get() > 2L) {
            exponent.add(-3L);
            cachedText = null;
        } else {
            mantissa.set(mantissa.get() * 1_000_000_000L / value);
            exponent.add(-9L);
            normalize();
        }
    }

    /**
     * Subtracts exponents and divides mantissas with the same nine-digit scaling as divideByLong,
     * but an exponent difference below -9 sets the quotient to zero. A zero mantissa in other
     * throws ArithmeticException.
     */
    public void divideBy(BigNumber other) {
        exponent.add(-other.exponent.get());
        if (exponent.get() < -9L) {
            exponent.set(0L);
            mantissa.set(0L);
        } else {
            mantissa.set(mantissa.get() * 1_000_000_000L / other.mantissa.get());
            exponent.add(-9L);
        }
        normalize();
    }

    public long getExponent() {
        return exponent.get();
    }

    /**
     * Expands mantissa × 10^exponent and saturates at Long.MAX_VALUE. The check against
     * Long.MAX_VALUE / 10 stops a multiply before it could overflow, and exponents of 20 or more
     * saturate at once.
     */
    public long toLong() {
        long m = mantissa.get();
        long e = exponent.get();
        if (e >= 20L) return Long.MAX_VALUE;
        while (e > 0L) {
            if (m >= 922_337_203_685_477_580L) return Long.MAX_VALUE;
            m *= 10L;
            e -= 1L;
        }
        return m;
    }

    public long getMantissa() {
        return mantissa.get();
    }

    /**
     * Brings the long into the same form by dividing it by 100 while it exceeds 1_000_000_000,
     * then compares with the exponents aligned. 5_000_000_000_000 becomes 500_000_000 with size 4,
     * so this value wins outright when its exponent exceeds 13 and loses when it is below -5. The
     * division truncates, so the low digits of large longs are ignored.
     */
    public boolean isGreaterThanLong(long value) {
        int size = 0;

        while (value > 1_000_000_000L) {
            size += 2;
            value /= 100L;
        }

        int d = exponent.getInt() - size;
        if (d > 9) return true;
        if (d < -9) return false;

        long m = mantissa.get();
        return d >= 0 ? m * powersOf10[d] > value : m > value * powersOf10[-d];
    }

    /**
     * A difference beyond nine is decided by the exponents alone, which needs both sides
     * normalized. Inside that range one mantissa is scaled by at most 10^9, which keeps the
     * product near 1e18, below the long limit.
     */
    public boolean isGreaterThan(BigNumber other) {
        int d = (int) (exponent.get() - other.exponent.get());
        if (d > 9) return true;
        if (d < -9) return false;

        long m = mantissa.get();
        return d >= 0 ? m * powersOf10[d] > other.mantissa.get() : m > other.mantissa.get() * powersOf10[-d];
    }

    /**
     * Uses the same steps as isGreaterThanLong but compares with >=, so equal values count.
     */
    public boolean isAtLeastLong(long value) {
        int size = 0;
        while (value > 1_000_000_000L) {
            size += 2;
            value /= 100L;
        }

        int d = exponent.getInt() - size;
        if (d > 9) return true;
        if (d < -9) return false;

        long m = mantissa.get();
        return d >= 0 ? m * powersOf10[d] >= value : m >= value * powersOf10[-d];
    }

    /**
     * Reads a "mantissa,exponent" pair as toPairString() writes it, without normalizing; a missing
     * second part throws ArrayIndexOutOfBoundsException.
     */
    public void setFromString(String value) {
        String[] parts = value.split(",");
        mantissa.set(Long.parseLong(parts[0]));
        exponent.set(Long.parseLong(parts[1]));
        cachedText = null;
    }

    public void setExponent(long value) {
        exponent.set(value);
        normalize();
    }

    /**
     * Accepts either the two-part form of toPairString() or 40 chunks. Any other count leaves the
     * value at zero, and a non-numeric part throws NumberFormatException.
     */
    public void setFromList(String data) {
        String[] parts = data.split(",");
        int len = parts.length;

        if (len == 2) {
            mantissa.set(Long.parseLong(parts[0]));
            exponent.set(Long.parseLong(parts[1]));
        } else {
            len = parts.length;
            clear();

            // 40 chunks of 9 decimal digits each, lowest chunk first
            if (len == 40) {
                BigNumber num = new BigNumber();
                for (int i = 0; i < parts.length; i++) {
                    num.mantissa.set(Long.parseLong(parts[i]));
                    // Chunk i stands for parts[i] × 10^(9i), and each chunk is normalized before
                    // add() so the alignment works on an in-range mantissa.
                    num.exponent.set(9L * i);
                    num.normalize();
                    add(num);
                }
            }
        }
        cachedText = null;
    }

    public void setMantissa(long value) {
        mantissa.set(value);
        normalize();
    }

    /**
     * Large factors are cut by 1e8 per step while the exponent rises by 8, so 30_000_000_000
     * becomes 300 with exponent +8. The factor then stays below 1e9, and its product with a
     * mantissa of at most 1e9 fits a long.
     */
    public void multiplyLong(long value) {
        while (value >= 1_000_000_000L) {
            exponent.add(8L);
            value /= 100_000_000L;
        }

        mantissa.set(mantissa.get() * value);
        normalize();
    }

    /**
     * Exponents add and mantissas multiply; two normalized mantissas give at most 1e18, which fits
     * before normalize() drops low digits.
     */
    public void multiply(BigNumber other) {
        exponent.add(other.exponent.get());
        mantissa.set(mantissa.get() * other.mantissa.get());
        normalize();
    }

    public void pow(long exp) {
        if (exp == 1L) return;

        if (exp == 0L) {
            mantissa.set(1L);
            exponent.set(0L);
        } else if (mantissa.get() == 10L) {
            exponent.add(exp - 1L);
        } else {
            // Uses (m·10^e)^exp = m^exp·10^(e·exp). m^exp comes from logarithms, and whole powers
            // above eight move to the exponent so the rounded mantissa stays under about 1e9:
            // 2_000_000^3 gives temp 18.90, exponent +10 and a mantissa of about 800_000_000.
            exponent.set(exponent.get() * exp);
            double temp = exp * Math.log10(mantissa.get());
            int intPart = (int) temp;
            if (intPart - 8 > 0) {
                temp -= intPart - 8;
                exponent.add(intPart - 8);
            }
            mantissa.set(Math.round(Math.pow(10.0, temp)));
        }
        normalize();
    }

    public void clear() {
        mantissa.reset();
        exponent.reset();
        cachedText = null;
    }

    @Override
    public String toString() {
        return toFormattedString(displayMode);
    }

    public void invalidateCache() {
        cachedText = null;
    }

    /**
     * Written as "mantissa,exponent", the form that setFromString() and setFromList() read back.
     */
    public String toPairString() {
        return mantissa + "," + exponent;
    }

    /**
     * Replaces the value with a plain long, cut by normalize() the same way the long constructor
     * cuts it.
     */
    public void setMantissaResetExponent(long value) {
        mantissa.set(value);
        exponent.reset();
        normalize();
    }

    /**
     * Copies the raw fields without normalizing, so an unnormalized source stays unnormalized
     * here.
     */
    public void copyFrom(BigNumber other) {
        mantissa.set(other.mantissa.get());
        exponent.set(other.exponent.get());
        cachedText = null;
    }

    // The names callers use for the members above.
    public long getValue() {
        return toLong();
    }

    public long longValue() {
        return toLong();
    }

    public void setValue(long value) {
        setMantissaResetExponent(value);
    }

    public void multiplyBy(long value) {
        multiplyLong(value);
    }

    public void divideBy(long value) {
        divideByLong(value);
    }

    public boolean atLeast(long value) {
        return isAtLeastLong(value);
    }

    /**
     * serialize() writes only the pair form, while parse() accepts that form as well as the
     * 40-chunk form.
     */
    public String serialize() {
        return toPairString();
    }

    public void parse(String data) {
        setFromList(data);
    }
}
