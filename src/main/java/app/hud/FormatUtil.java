/*
 * Turns numbers and millisecond durations into display text, and converts strings to and from
 * comma-separated indices into a fixed character table. The number formatters depend on three
 * locale flags that only detectSeparators sets, so it should run before they are used. The
 * duration formatters call initialize first, which picks localized unit suffixes once from
 * LanguageManager.currentLanguage. updateFrameAverage keeps a smoothed frame time that
 * averageOverMinute scales.
 */
package app.hud;

import app.numeric.BigNumber;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class FormatUtil {
    /**
     * These flags start false and are only ever set to true by detectSeparators; until it runs,
     * formatDouble and formatLong return the plain default-locale text.
     */
    private static boolean groupNbsp;
    private static boolean groupNnbsp;
    private static boolean englishDigits;

    /**
     * A single shared buffer that formatWithBuffer overwrites on each call.
     */
    private static final BigNumber numberBuffer = new BigNumber();
    /**
     * Public, so setting it back to false makes the next duration call read the current language
     * again.
     */
    public static boolean initialized = false;
    private static String dayUnit = "d";
    private static String hourUnit = "h";
    private static String minUnit = "min";
    private static String secUnit = "s";
    /**
     * The split regex cuts the table into one-character strings, so each element's array index is
     * the code used by encodeIndices and decodeIndices.
     */
    public static String[] chars = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ.?()!+, ;:*&/_-@%=#'|\"[]{}<>^äöüÄÖÜß$€~§\\“´`абвгдеёжзийклмнопрстуфхцчшщъыьэюяАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯÇáéíóúÓąćĘęŁłŃńŚśŹźżĆÁÍÚÑÀÈÌÒÙñàèіІЄєЇїҐґİışçğù°čŞĞ".split("(?<=\\G.)");

    /**
     * Holds the smoothed frame time in the unit produced by updateFrameAverage, not the raw
     * argument; 0 means no sample has been seen yet.
     */
    private static float averageFrameMs;
    /**
     * True after a sample at or above ten times the average was skipped, so a second spike in a
     * row is blended in.
     */
    private static boolean spiking;

    /**
     * Each comma-separated token is parsed as an index into chars. A non-numeric or out-of-range
     * token is caught, its stack trace printed, and the characters decoded before it are returned.
     */
    public static String decodeIndices(String input) {
        String result = "";
        if (input.equals("")) {
            return "";
        }
        if (input.length() == 0) {
            return input;
        }
        try {
            for (String index : input.split(",")) {
                result += chars[Integer.parseInt(index)];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Characters missing from chars are dropped, so decoding the result gives back name without
     * them.
     */
    public static String encodeIndices(String name) {
        String result = "";
        if (name == null || name.equals("")) {
            return "";
        }
        // The \G lookbehind splits after every character, giving one-character strings that match
        // the elements of chars.
        String[] characters = name.split("(?<=\\G.)");
        int index = 0;
        for (String character : characters) {
            int charIdx = -1;
            for (int k = 0; k < chars.length; k++) {
                if (character.equals(chars[k])) {
                    charIdx = k;
                    break;
                }
            }
            if (charIdx != -1) {
                result += "" + charIdx;
                // The test uses the character's position in name, not how many were emitted, so an
                // unmatched last character leaves a trailing comma; String.split discards the
                // trailing empty token, so decodeIndices still reads it.
                if (index < name.length() - 1) {
                    result += ",";
                }
            }
            index++;
        }
        return result;
    }

    /**
     * If the locale groups with a no-break space, it becomes '.'; e.g. "1 234 567" with U+00A0
     * gaps becomes "1.234.567". A narrow no-break space becomes an ordinary space.
     */
    public static String formatDouble(double val) {
        String result;
        if (englishDigits) {
            result = NumberFormat.getInstance(Locale.ENGLISH).format(val);
        } else {
            result = NumberFormat.getInstance().format(val);
            if (groupNbsp) {
                result = result.replace('\u00A0', '.');
            }
            if (groupNnbsp) {
                result = result.replace('\u202F', ' ');
            }
        }
        return result;
    }

    /**
     * Same flag handling as formatDouble, applied to an integer.
     */
    public static String formatLong(long val) {
        String result;
        if (englishDigits) {
            result = NumberFormat.getInstance(Locale.ENGLISH).format(val);
        } else {
            result = NumberFormat.getInstance().format(val);
            if (groupNbsp) {
                result = result.replace('\u00A0', '.');
            }
            if (groupNnbsp) {
                result = result.replace('\u202F', ' ');
            }
        }
        return result;
    }

    /**
     * The pattern drops grouping and keeps at most four fraction digits without trailing zeros,
     * e.g. 3.14159 gives "3.1416" and 2.5 gives "2.5"; the decimal symbol still comes from the
     * chosen locale.
     */
    public static String formatFourDecimals(double val) {
        NumberFormat numberFormat;
        if (englishDigits) {
            numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        } else {
            numberFormat = NumberFormat.getNumberInstance();
        }
        // This cast requires the locale's number instance to be a DecimalFormat.
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        decimalFormat.applyPattern("#.####");
        String result = numberFormat.format(val);
        return result;
    }

    /**
     * The text is whatever BigNumber.toString produces after the shared buffer is loaded with
     * value.
     */
    public static String formatWithBuffer(long value) {
        numberBuffer.setMantissaResetExponent(value);
        String result = numberBuffer.toString();
        return result;
    }

    /**
     * Digits are truncated, not rounded: 1999 gives "1" + separator + "9 k", and 25999 gives "25
     * k". Values from 10^12 up always get one decimal with " T". Negative values fall into the
     * first branch and print unchanged.
     */
    public static String formatCompact(long value) {
        String result = "";
        if (value < 1000) {
            result += "" + value;
        } else if (value < 10000) {
            //   1.7k
            long key1 = value / 1000; // 1
            long key2 = value % 1000; // 700
            long key3 = key2 / 100; //7
            result += "" + key1 + BigNumber.decimalSeparator + key3 + " k";
        } else if (value < 1000000) {
            result += "" + value / 1000 + " k";
        } else if (value < 10000000) {
            long key1 = value / 1000000;
            long key2 = value % 1000000;
            long key3 = key2 / 100000;
            result += "" + key1 + BigNumber.decimalSeparator + key3 + " M";
        } else if (value < 1000000000) {
            result += "" + value / 1000000 + " M";
        } else if (value < 10000000000L) {
            long key1 = value / 1000000000;
            long key2 = value % 1000000000;
            long key3 = key2 / 100000000;
            result += "" + key1 + BigNumber.decimalSeparator + key3 + " B";
        } else if (value < 1000000000000L) {
            result += "" + value / 1000000000 + " B";
        } else {
            // E.g. 12,345,000,000,000 gives key1 12, key2 345,000,000,000 and key3 3, so "12.3 T"
            // with the separator.
            long key1 = value / 1000000000000L;
            long key2 = value % 1000000000000L;
            long key3 = key2 / 100000000000L;
            result += "" + key1 + BigNumber.decimalSeparator + key3 + " T";
        }
        return result;
    }

    /**
     * Multiplies the smoothed per-frame value by 60.
     */
    public static float averageOverMinute() {
        return averageFrameMs * 60.0f;
    }

    /**
     * Returns "MM:SS", with hours prepended unpadded only when nonzero: 3,725,000 ms is 3725 s, so
     * 62 min 5 s, so 1 h 2 min, giving "1:02:05".
     */
    public static String formatClock(long val) {
        long seconds = val / 1000;
        int unit1 = 0;
        int unit2 = 0;
        while (seconds >= 60) {
            seconds -= 60;
            unit2++;
        }
        while (unit2 >= 60) {
            unit2 -= 60;
            unit1++;
        }
        // unit2Str ends up holding the padded seconds and unit3Str the padded minutes.
        String unit1Str = "" + unit1;
        String unit2Str;
        if (seconds < 10) {
            unit2Str = "0" + seconds;
        } else {
            unit2Str = "" + seconds;
        }
        String unit3Str;
        if (unit2 < 10) {
            unit3Str = "0" + unit2;
        } else {
            unit3Str = "" + unit2;
        }
        String result = "";
        if (unit1 > 0) {
            result += unit1Str + ":";
        }
        result += unit3Str + ":" + unit2Str;
        return result;
    }

    /**
     * Shows at most the two largest units, with suffixes from initialize: 90,061,000 ms is 1 d 1 h
     * 1 min 1 s and gives "1d 1h" in English; with days > 0 and hours 0, the minutes are dropped
     * even when nonzero.
     */
    public static String formatDuration(long val) {
        initialize();
        long seconds = val / 1000;
        int days = 0;
        int hours = 0;
        int mins = 0;
        int secs = 0;
        while (seconds >= 86400) {
            seconds -= 86400;
            days++;
        }
        while (seconds >= 3600) {
            seconds -= 3600;
            hours++;
        }
        while (seconds >= 60) {
            seconds -= 60;
            mins++;
        }
        secs = (int) seconds;
        while (mins >= 60) {
            mins -= 60;
            hours++;
        }
        while (hours >= 24) {
            hours -= 24;
            days++;
        }
        String result;
        // Branches are tried from the largest unit down, so the first unit that is nonzero decides
        // the shape of the text.
        if (days > 0 && hours == 0) {
            result = "" + days + dayUnit;
        } else if (days > 0) {
            result = "" + days + dayUnit + " " + hours + hourUnit;
        } else if (hours > 0 && mins == 0) {
            result = "" + hours + hourUnit;
        } else if (hours > 0) {
            result = "" + hours + hourUnit + " " + mins + minUnit;
        } else if (mins > 0 && secs == 0) {
            result = "" + mins + minUnit;
        } else if (mins > 0) {
            result = "" + mins + minUnit + " " + secs + secUnit;
        } else {
            result = "" + secs + secUnit;
        }
        return result;
    }

    /**
     * Keeps only the largest nonzero unit, truncated; 5,400,000 ms (90 min) gives "1h", and
     * anything under a second gives "0s".
     */
    public static String formatShortDuration(long val) {
        initialize();
        long seconds = val / 1000;
        int days = 0;
        int hours = 0;
        int mins = 0;
        int secs = 0;
        while (seconds >= 86400) {
            seconds -= 86400;
            days++;
        }
        while (seconds >= 3600) {
            seconds -= 3600;
            hours++;
        }
        while (seconds >= 60) {
            seconds -= 60;
            mins++;
        }
        secs = (int)seconds;
        while (mins >= 60) {
            mins -= 60;
            hours++;
        }
        while (hours >= 24) {
            hours -= 24;
            days++;
        }
        String result;
        if (days > 0) {
            result = "" + days + dayUnit;
        } else if (hours > 0) {
            result = "" + hours + hourUnit;
        } else if (mins > 0) {
            result = "" + mins + minUnit;
        } else {
            result = "" + secs + secUnit;
        }
        return result;
    }

    /**
     * Matches formatDuration down to hours; below an hour only whole minutes are shown, e.g.
     * 125,000 ms gives "2min", and seconds appear only when there is no full minute.
     */
    public static String formatDurationDetailed(long val) {
        initialize();
        long seconds = val / 1000;
        int days = 0;
        int hours = 0;
        int mins = 0;
        int secs = 0;
        while (seconds >= 86400) {
            seconds -= 86400;
            days++;
        }
        while (seconds >= 3600) {
            seconds -= 3600;
            hours++;
        }
        while (seconds >= 60) {
            seconds -= 60;
            mins++;
        }
        secs = (int)seconds;
        while (mins >= 60) {
            mins -= 60;
            hours++;
        }
        while (hours >= 24) {
            hours -= 24;
            days++;
        }
        String result;
        if (days > 0 && hours == 0) {
            result = "" + days + dayUnit;
        } else if (days > 0) {
            result = "" + days + dayUnit + " " + hours + hourUnit;
        } else if (hours > 0 && mins == 0) {
            result = "" + hours + hourUnit;
        } else if (hours > 0) {
            result = "" + hours + hourUnit + " " + mins + minUnit;
        } else if (mins > 0 && secs == 0) {
            result = "" + mins + minUnit;
        } else if (mins > 0) {
            result = "" + mins + minUnit;
        } else {
            result = "" + secs + secUnit;
        }
        return result;
    }

    /**
     * Reads the default locale once and only sets flags to true, so a later locale change will not
     * clear one that is already set.
     */
    public static void detectSeparators() {
        DecimalFormatSymbols symbols = ((DecimalFormat)NumberFormat.getNumberInstance()).getDecimalFormatSymbols();
        // The local variable is named decimalSeparator, but it holds the grouping separator.
        char decimalSeparator = symbols.getGroupingSeparator();
        if (decimalSeparator == '\u00A0') {
            groupNbsp = true;
        }
        if (decimalSeparator == '\u202F') {
            groupNnbsp = true;
        }
        NumberFormat format = NumberFormat.getInstance();
        String test = format.format(1L);
        // When the locale writes 1 as the single character '١', the formatters switch to
        // Locale.ENGLISH.
        if (test.length() == 1 && test.charAt(0) == '١') {
            englishDigits = true;
        }
    }

    /**
     * Runs its body once; later calls keep the first units chosen until initialized is set to
     * false again.
     */
    private static void initialize() {
        if (!initialized) {
            String lang = LanguageManager.currentLanguage;
            if (lang.equals(LanguageManager.russianCode)) {
                // Русский
                dayUnit = "д";
                hourUnit = "ч";
                minUnit = "мин";
                secUnit = "c";
            } else if (lang.equals(LanguageManager.ukrainianCode)) {
                // Украинский
                dayUnit = "дн";
                hourUnit = "год";
                minUnit = "хв";
                secUnit = "сек";
            } else if (lang.equals(LanguageManager.turkishCode)) {
                // Турецкий
                dayUnit = "g";
                hourUnit = "sa";
                minUnit = "dk";
                secUnit = "s";
            } else {
                // Английский
                dayUnit = "d";
                hourUnit = "h";
                minUnit = "min";
                secUnit = "s";
            }
            initialized = true;

        }
    }

    /**
     * frameTime is divided by 1,000,000 and then by 1000, so 16,000,000 becomes 0.016.
     */
    public static void updateFrameAverage(long frameTime) {
        float newVal = frameTime / 1000000.0f;
        newVal /= 1000.0f;
        // The first sample seeds the average, so the blend below leaves it unchanged.
        if (averageFrameMs == 0.0f) {
            averageFrameMs = newVal;
        }
        // With an average of 0.016, a sample of 0.2 is at least 0.16, so the first such sample is
        // skipped. A second one in a row is blended to 0.0152 + 0.01 = 0.0252.
        if (newVal < averageFrameMs * 10.0f) {
            spiking = false;
        } else {
            if (!spiking) {
                spiking = true;
                return;
            }
        }
        averageFrameMs = averageFrameMs * 0.95f + newVal * 0.05f;
    }

}
