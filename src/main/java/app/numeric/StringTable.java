/*
 * Turns a non-negative index into a short label string. Indexes below 900 read a 100-entry table,
 * and each block of 100 after the first adds one leading letter. From 900 up, the label is a run
 * of one to four lowercase letters counted through the alphabet. init must run first for any index
 * below 900, since it builds the table.
 */
package app.numeric;

public class StringTable {

    /**
     * Its 26 letters set the base for labels from 900 up; a different alphabet length would shift
     * every such label.
     */
    private static char[] alphabet = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    /**
     * Null until init runs, so a lookup below 900 before then throws NullPointerException.
     */
    private static String[] strings;

    /**
     * Each block of 100 reuses the table behind its own prefix letter. For example, 345 falls
     * below 400 and returns "T" + strings[45], giving "TqQU". A negative index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String lookup(int i) {
        if (i < 100) {
            return strings[i];
        }
        if (i < 200) {
            return "C" + strings[i - 100];
        }
        if (i < 300) {
            return "B" + strings[i - 200];
        }
        if (i < 400) {
            return "T" + strings[i - 300];
        }
        if (i < 500) {
            return "Q" + strings[i - 400];
        }
        if (i < 600) {
            return "q" + strings[i - 500];
        }
        if (i < 700) {
            return "S" + strings[i - 600];
        }
        if (i < 800) {
            return "s" + strings[i - 700];
        }
        if (i < 900) {
            return "O" + strings[i - 800];
        }
        // Past the table, the suffix is spelled with up to four letters.
        int index = i - 1;
        int length = alphabet.length;
        // Each digit first subtracts the counts of all shorter labels, so labels of different
        // lengths never collide. For i = 900, index 899 gives digit0 = 899 % 26 = 15 ('p'), digit1
        // = (873 / 26) % 26 = 7 ('h') and digit2 = 197 / 676 = 0 ('a'), so the result is "ahp".
        int digit0 = index % length;
        int digit1 = ((index - length) / length) % length;
        int square = length * length;
        int digit2 = ((index - square) - length) / square % length;
        int cube = square * length;
        int digit3 = (((index - cube) - square) - length) / cube % length;
        String str = "";
        // Length grows at fixed thresholds. An index below 26 spells one letter, below 702 two
        // letters, below 18278 three, and four otherwise. Higher digits wrap modulo 26, so no
        // label exceeds four letters.
        if (index >= cube + square + length) {
            str = "" + alphabet[digit3];
        }
        if (index >= square + length) {
            str = str + alphabet[digit2];
        }
        if (index >= length) {
            str = str + alphabet[digit1];
        }
        return (str + alphabet[digit0]).trim();
    }

    public static void init() {
        strings = new String[100];
        populateStrings();
    }

    /**
     * Each entry from 11 to 99 that is not a multiple of ten begins with a letter for its last
     * digit: U, D, T, Q, q, S, s, O or N for 1 to 9. That letter is followed by a suffix shared
     * across its decade.
     */
    private static void populateStrings() {
        strings[0] = "t";
        strings[1] = "M";
        strings[2] = "B";
        strings[3] = "T";
        strings[4] = "Q";
        strings[5] = "q";
        strings[6] = "S";
        strings[7] = "s";
        strings[8] = "O";
        strings[9] = "N";
        strings[10] = "D";
        strings[11] = "UD";
        strings[12] = "DD";
        strings[13] = "TD";
        strings[14] = "QD";
        strings[15] = "qD";
        strings[16] = "SD";
        strings[17] = "sD";
        strings[18] = "OD";
        strings[19] = "ND";
        strings[20] = "V";
        strings[21] = "UV";
        strings[22] = "DV";
        strings[23] = "TV";
        strings[24] = "QV";
        strings[25] = "qV";
        strings[26] = "SV";
        strings[27] = "sV";
        strings[28] = "OV";
        strings[29] = "NV";
        strings[30] = "Tr";
        strings[31] = "UTR";
        strings[32] = "DTR";
        strings[33] = "TTR";
        strings[34] = "QTR";
        strings[35] = "qTR";
        strings[36] = "STR";
        strings[37] = "sTR";
        strings[38] = "OTR";
        strings[39] = "NTR";
        strings[40] = "QU";
        strings[41] = "UQU";
        strings[42] = "DQU";
        strings[43] = "TQU";
        strings[44] = "QQU";
        strings[45] = "qQU";
        strings[46] = "SQU";
        strings[47] = "sQU";
        strings[48] = "OQU";
        strings[49] = "NQU";
        strings[50] = "qu";
        strings[51] = "Uqu";
        strings[52] = "Dqu";
        strings[53] = "Tqu";
        strings[54] = "Qqu";
        strings[55] = "qqu";
        strings[56] = "Squ";
        strings[57] = "squ";
        strings[58] = "Oqu";
        strings[59] = "Nqu";
        strings[60] = "Se";
        strings[61] = "USe";
        strings[62] = "DSe";
        strings[63] = "TSe";
        strings[64] = "QSe";
        strings[65] = "qSe";
        strings[66] = "SSe";
        strings[67] = "sSe";
        strings[68] = "OSe";
        strings[69] = "NSe";
        strings[70] = "Sp";
        strings[71] = "USp";
        strings[72] = "DSp";
        strings[73] = "TSp";
        strings[74] = "QSp";
        strings[75] = "qSp";
        strings[76] = "SSp";
        strings[77] = "sSp";
        strings[78] = "OSp";
        strings[79] = "NSp";
        strings[80] = "Oc";
        strings[81] = "UOc";
        strings[82] = "DOc";
        strings[83] = "TOc";
        strings[84] = "QOc";
        strings[85] = "qOc";
        strings[86] = "SOc";
        strings[87] = "sOc";
        strings[88] = "OOc";
        strings[89] = "NOc";
        strings[90] = "No";
        strings[91] = "UNo";
        strings[92] = "DNo";
        strings[93] = "TNo";
        strings[94] = "QNo";
        strings[95] = "qNo";
        strings[96] = "SNo";
        strings[97] = "sNo";
        strings[98] = "ONo";
        strings[99] = "NNo";
    }
}
