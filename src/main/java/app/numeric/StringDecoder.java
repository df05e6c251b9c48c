/*
 * Converts between plain text and a text form where each character becomes a two-letter code drawn
 * from fixed per-character tables. encode writes a code for each character, walking the text from
 * its last character to its first. decode reads code pairs from the end back to the start, so a
 * round trip restores the original character order. After translating, decode may pass the result
 * through SecureDecoder or CipherKeys, depending on a prefix on the input. Only the translation
 * tables are shared between the two directions; they are rebuilt on every call rather than kept in
 * fields.
 */
package app.numeric;

import app.clicker.GameWorld;

public class StringDecoder {
	
	static {
		// Runs once when the class loads, so the CipherKeys key is set before any decode call can
		// reach CipherKeys.decrypt.
		CipherKeys.setKey("YOUR_CIPHER_KEY");
	}
	
	/**
	 * The text is not null-checked; a null text fails on the first startsWith call.
	 */
	public static String decode(GameWorld screen, String text) {
		String trimmed = text;
		boolean secondary = true;
		// A text with this prefix is only translated; the prefix is not stripped, so its pairs are
		// translated along with the rest of the text.
		if (text.startsWith("vDhUEj")) {
			secondary = false;
		}
		boolean encoded = false;
		// This prefix is removed before translating, and it sends the translated result to
		// SecureDecoder. The check is independent of the one above, so both flags can change for
		// the same input.
		if (text.startsWith("vDpP")) {
			encoded = true;
			trimmed = text.substring(4);
		}
		StringBuilder sb = new StringBuilder();
        // These must stay identical to the tables in encode. arrayOf1 and arrayOf2 have 25 codes
        // each, for ';' and '0'; every other table has 10 codes for one character.
        String[] arrayOf1 = {"vD", "Ej", "4h", "bI", "ec", "Ka", "rE", "Od", "lF", "pG", "O9", "ui", "sD", "zN", "iU", "gH", 
      "tZ", "Qr", "gf", "nM", "gG", "tH", "qW", "zT", "Kj" };
	    String[] arrayOf2 = {"hU", "oi", "Ed", "wV", "HD", "jF", "uZ", "rZ", "h0", "qF", "As", "Rt", "zU", "iK", "Vc", "Mn", 
      "hj", "dD", "bV", "aR", "Bv", "rT", "zi", "Qn", "aE" };
	    String[] arrayOf3 = {"o0", "h4", "sd", "GD", "Ft", "Kd", "oO", "zZ", "fG", "vQ" };
	    String[] arrayOf4 = {"wJ", "bt", "FB", "7f", "j2", "Pd", "Oo", "oR", "sA", "NK" };
	    String[] arrayOf5 = {"kl", "DS", "jA", "o4", "Th", "Uo", "Lk", "Zt", "Lb", "Xz" };
	    String[] arrayOf6 = {"DH", "er", "3d", "tG", "0k", "dR", "Pn", "iP", "wS", "WB" };
	    String[] arrayOf7 = {"aB", "uo", "i5", "pO", "Zi", "oC", "Tz", "Nm", "Sf", "Np" };
	    String[] arrayOf8 = {"mB", "oP", "mn", "DF", "7H", "gh", "wQ", "0b", "cR", "wn" };
	    String[] arrayOf9 = {"kS", "Ui", "RC", "bE", "nm", "eR", "qB", "wt", "mE", "cO" };
	    String[] arrayOf10 = {"yg", "jK", "l6", "rV", "IK", "JK", "bN", "vB", "Io", "Qx" };
	    String[] arrayOf11 = {"xi", "vW", "fH", "ZG", "8u", "Xt", "Nb", "Ua", "aG", "jB" };
	    String[] arrayOf12 = {"gO", "hT", "jP", "lO", "pR", "hA", "hg", "aa", "mm", "Ln" };
	    String[] arrayOf13 = {"ik", "zu", "kj", "uu", "Er", "zO", "Pl", "aW", "gJ", "Rb" };
	    String[] arrayOf14 = {"hJ", "jH", "4z", "ol", "kG", "oI", "gA", "RT", "ZU", "FV" };
	    String[] arrayOf15 = {"lo", "gF", "pY", "QB", "jt", "wr", "yx", "uz", "Tk", "aY" };
	    String[] arrayOf16 = {"OR", "tz", "Jk", "lP", "qD", "Jq", "Az", "Rk", "nw", "hz" };
	    String[] arrayOf17 = {"oK", "aX", "ww", "vv", "KK", "Zp", "mW", "EZ", "pK", "nT" };
	    String[] arrayOf18 = {"MJ", "nv", "AL", "QL", "gK", "ya", "Bg", "eM", "Lu", "LN" };
	    String[] arrayOf19 = {"uI", "tj", "bG", "kL", "AA", "gg", "sH", "fg", "Df", "Lm" };
	    String[] arrayOf20 = {"mK", "tO", "zI", "5Z", "bm", "Gk", "Tj", "qw", "jk", "dl" };
	    String[] arrayOf21 = {"nB", "kW", "rR", "gE", "pP", "jO", "Af", "eT", "lJ", "vG" };
	    String[] arrayOf22 = {"6Z", "Zo", "qI", "qQ", "uH", "kP", "GH", "wE", "bR", "hG" };
	    String[] arrayOf23 = {"1I", "Yo", "Ef", "eO", "MF", "zB", "jZ", "sU", "tR", "sm" };
	    String[] arrayOf24 = {"9P", "U0", "Vg", "Eo", "JP", "kD", "aF", "TT", "RG", "uD" };
	    
	    // Read two-character codes from the end towards the start
	    int i;
	    // The loop steps back two characters at a time while i > 0. For an odd-length input, the
	    // first character is never read. An empty input gives an empty result. Example: "wJh4"
	    // reads "h4" and appends "1", then reads "wJ" and appends "2", giving "12".
	    for(i = trimmed.length() - 1; i > 0; i-=2) {
	    	String substring = trimmed.substring(i-1, i+1);
	    	// Every position j of each 10-code table is compared, so a character is recognised
	    	// whichever rotating slot encode used. A pair that matches no table appends nothing
	    	// and is silently dropped.
	    	for(int j = 0; j < 10; j++) {
	    		if (substring.equals(arrayOf3[j])) {
	    			sb.append("1");
	    		} else if (substring.equals(arrayOf4[j])) {
	    			sb.append("2");
	    		} else if (substring.equals(arrayOf5[j])) {
	    			sb.append("3");
	    		} else if (substring.equals(arrayOf6[j])) {
	    			sb.append("4");
	    		} else if (substring.equals(arrayOf7[j])) {
	    			sb.append("5");
	    		} else if (substring.equals(arrayOf8[j])) {
	    			sb.append("6");
	    		} else if (substring.equals(arrayOf9[j])) {
	    			sb.append("7");
	    		} else if (substring.equals(arrayOf10[j])) {
	    			sb.append("8");
	    		} else if (substring.equals(arrayOf11[j])) {
	    			sb.append("9");
	    		} else if (substring.equals(arrayOf12[j])) {
	    			sb.append(".");
	    		} else if (substring.equals(arrayOf13[j])) {
	    			sb.append("#");
	    		} else if (substring.equals(arrayOf14[j])) {
	    			sb.append(",");
	    		} else if (substring.equals(arrayOf15[j])) {
	    			sb.append("-");
	    		} else if (substring.equals(arrayOf16[j])) {
	    			sb.append("/");
	    		} else if (substring.equals(arrayOf17[j])) {
	    			sb.append("(");
	    		} else if (substring.equals(arrayOf18[j])) {
	    			sb.append(")");
	    		} else if (substring.equals(arrayOf19[j])) {
	    			sb.append("a");
	    		} else if (substring.equals(arrayOf20[j])) {
	    			sb.append("b");
	    		} else if (substring.equals(arrayOf21[j])) {
	    			sb.append("c");
	    		} else if (substring.equals(arrayOf22[j])) {
	    			sb.append("d");
	    		} else if (substring.equals(arrayOf23[j])) {
	    			sb.append("e");
	    		} else if (substring.equals(arrayOf24[j])) {
	    			sb.append("f");
	    		} 
	    	}
	    	// ';' and '0' use their own 25-code tables, so they are scanned with a separate bound.
	    	for(int j = 0; j < 25; j++) {
    			if (substring.equals(arrayOf1[j])) {
	    			sb.append(";");
	    		} else if (substring.equals(arrayOf2[j])) {
	    			sb.append("0");
	    		} 
	    	}
	    }
	    // Encrypted input takes precedence. If the prefix above matched, the CipherKeys branch is
	    // skipped even though secondary is still true.
	    if (encoded) {
	    	try {
				return SecureDecoder.decrypt(screen, sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
	    } else if (secondary) {
	    	try {
				return CipherKeys.decrypt(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    // This is reached when neither decryption step applies, or when one of them threw. In
	    // either case the caller gets the plain translated text, and the exception is only
	    // printed.
	    return sb.toString();
	}
	
	/**
	 * The screen argument is unused here. The output has no prefix and no encryption, so decode
	 * treats it as secondary and passes it to CipherKeys.decrypt.
	 */
	public static String encode(GameWorld screen, String text) {
		StringBuilder sb = new StringBuilder();
		String[] encoded1 = {"vD", "Ej", "4h", "bI", "ec", "Ka", "rE", "Od", "lF", "pG", "O9", "ui", "sD", "zN", "iU", "gH", 
      "tZ", "Qr", "gf", "nM", "gG", "tH", "qW", "zT", "Kj" };
	    String[] encoded2 = {"hU", "oi", "Ed", "wV", "HD", "jF", "uZ", "rZ", "h0", "qF", "As", "Rt", "zU", "iK", "Vc", "Mn", 
      "hj", "dD", "bV", "aR", "Bv", "rT", "zi", "Qn", "aE" };
	    String[] encoded3 = {"o0", "h4", "sd", "GD", "Ft", "Kd", "oO", "zZ", "fG", "vQ" };
	    String[] encoded4 = {"wJ", "bt", "FB", "7f", "j2", "Pd", "Oo", "oR", "sA", "NK" };
	    String[] encoded5 = {"kl", "DS", "jA", "o4", "Th", "Uo", "Lk", "Zt", "Lb", "Xz" };
	    String[] encoded6 = {"DH", "er", "3d", "tG", "0k", "dR", "Pn", "iP", "wS", "WB" };
	    String[] encoded7 = {"aB", "uo", "i5", "pO", "Zi", "oC", "Tz", "Nm", "Sf", "Np" };
	    String[] encoded8 = {"mB", "oP", "mn", "DF", "7H", "gh", "wQ", "0b", "cR", "wn" };
	    String[] encoded9 = {"kS", "Ui", "RC", "bE", "nm", "eR", "qB", "wt", "mE", "cO" };
	    String[] encoded10 = {"yg", "jK", "l6", "rV", "IK", "JK", "bN", "vB", "Io", "Qx" };
	    String[] encoded11 = {"xi", "vW", "fH", "ZG", "8u", "Xt", "Nb", "Ua", "aG", "jB" };
	    String[] encoded12 = {"gO", "hT", "jP", "lO", "pR", "hA", "hg", "aa", "mm", "Ln" };
	    String[] encoded13 = {"ik", "zu", "kj", "uu", "Er", "zO", "Pl", "aW", "gJ", "Rb" };
	    String[] encoded14 = {"hJ", "jH", "4z", "ol", "kG", "oI", "gA", "RT", "ZU", "FV" };
	    String[] encoded15 = {"lo", "gF", "pY", "QB", "jt", "wr", "yx", "uz", "Tk", "aY" };
	    String[] encoded16 = {"OR", "tz", "Jk", "lP", "qD", "Jq", "Az", "Rk", "nw", "hz" };
	    String[] encoded17 = {"oK", "aX", "ww", "vv", "KK", "Zp", "mW", "EZ", "pK", "nT" };
	    String[] encoded18 = {"MJ", "nv", "AL", "QL", "gK", "ya", "Bg", "eM", "Lu", "LN" };
	    String[] encoded19 = {"uI", "tj", "bG", "kL", "AA", "gg", "sH", "fg", "Df", "Lm" };
	    String[] encoded20 = {"mK", "tO", "zI", "5Z", "bm", "Gk", "Tj", "qw", "jk", "dl" };
	    String[] encoded21 = {"nB", "kW", "rR", "gE", "pP", "jO", "Af", "eT", "lJ", "vG" };
	    String[] encoded22 = {"6Z", "Zo", "qI", "qQ", "uH", "kP", "GH", "wE", "bR", "hG" };
	    String[] encoded23 = {"1I", "Yo", "Ef", "eO", "MF", "zB", "jZ", "sU", "tR", "sm" };
	    String[] encoded24 = {"9P", "U0", "Vg", "Eo", "JP", "kD", "aF", "TT", "RG", "uD" };

	    // There are three independent rotating slot counters: one for the 10-code tables, and one
	    // each for ';' and '0'. Repeated characters therefore get different codes. Example: "11"
	    // encodes to "o0h4".
	    byte symbolIndex = 0;
	    byte semicolonIndex = 0;
	    byte zeroIndex = 0;
	    
		// The walk goes from the end back to the start; decode also reads from the end, which
		// undoes this reversal.
		for(int i = text.length() - 1; i >= 0; i--) {
			char c = text.charAt(i);
			if (c == ';') {
				sb.append(encoded1[semicolonIndex]);
				semicolonIndex++;
				if (semicolonIndex >= 25) {
					semicolonIndex = 0;
				}
			} else if (c == '0') {
				sb.append(encoded2[zeroIndex]);
				zeroIndex++;
				if (zeroIndex >= 25) {
					zeroIndex = 0;
				}
			} else {
				// A character with no table, such as 'g' or a space, leaves str empty. Nothing is
				// appended, but the slot counter still advances.
				String str = "";
				if (c == '1') {
			    	str = encoded3[symbolIndex];
			    } else if (c == '2') {
			    	str = encoded4[symbolIndex];
			    }else if (c == '3') {
			    	str = encoded5[symbolIndex];
			    }else if (c == '4') {
			    	str = encoded6[symbolIndex];
			    }else if (c == '5') {
			    	str = encoded7[symbolIndex];
			    }else if (c == '6') {
			    	str = encoded8[symbolIndex];
			    }else if (c == '7') {
			    	str = encoded9[symbolIndex];
			    }else if (c == '8') {
			    	str = encoded10[symbolIndex];
			    }else if (c == '9') {
			    	str = encoded11[symbolIndex];
			    }else if (c == '.') {
			    	str = encoded12[symbolIndex];
			    }else if (c == '#') {
			    	str = encoded13[symbolIndex];
			    }else if (c == ',') {
			    	str = encoded14[symbolIndex];
			    }else if (c == '-') {
			    	str = encoded15[symbolIndex];
			    }else if (c == '/') {
			    	str = encoded16[symbolIndex];
			    }else if (c == '(') {
			    	str = encoded17[symbolIndex];
			    }else if (c == ')') {
			    	str = encoded18[symbolIndex];
			    }else if (c == 'a') {
			    	str = encoded19[symbolIndex];
			    }else if (c == 'b') {
			    	str = encoded20[symbolIndex];
			    }else if (c == 'c') {
			    	str = encoded21[symbolIndex];
			    }else if (c == 'd') {
			    	str = encoded22[symbolIndex];
			    }else if (c == 'e') {
			    	str = encoded23[symbolIndex];
			    }else if (c == 'f') {
			    	str = encoded24[symbolIndex];
			    }
				
				sb.append(str);
				symbolIndex++;
				// The counters wrap before reaching their table length, so a byte never overflows
				// and an index never leaves its array.
				if (symbolIndex >= 10) {
					symbolIndex = 0;
				}
			}
		}
		return sb.toString();
	}
}
