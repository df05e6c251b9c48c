package app.game;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TextCodec {

	private static char[] abc = "0123456789abcdef".toCharArray();
	/**
	 * The regex splits a string into one-character elements.
	 */
	public static String[] specialCharsBasic = " .?()!,;:*&/_-@%+=#'|\"[]{}<>^äöüÄÖÜß$€~§\\".split("(?<=\\G.)");
	/**
	 * encodeSpecialChars writes positions in this table, so reordering it changes how stored text
	 * decodes.
	 */
	public static String[] specialCharsExtended = " .?()!,;:*&/_-@%+=#'|\"[]{}<>^äöüÄÖÜß$€~§\\“´`абвгдеёжзийклмнопрстуфхцчшщъыьэюяАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯÇáéíóúÓąćĘęŁłŃńŚśŹźżĆÁÍÚÑÀÈÌÒÙñàèіІЄєЇїҐґİışçğù°čŞĞãÃõâôÔê".split("(?<=\\G.)");
	/**
	 * Shared static result of the last encodeSpecialChars call.
	 */
	public static int encodedCount = 0;

	/**
	 * Table characters become their index in brackets; for example, "a!" becomes "a<5>" and encodedCount is
	 * 2.
	 */
	public static String encodeSpecialChars(String string) {
		String[] split = string.split("(?<=\\G.)");
		String a0 = "";
		encodedCount = 0;
		for (String s : split) {
			boolean ok = false;
			int i = 0;
			for (; i < specialCharsExtended.length; i++) {
				if (s.equals(specialCharsExtended[i])) {
					ok = true;
					break;
				}
			}
			if (!ok) {
				i = -1;
				// Character not in the table is kept as is; blanks are not counted
				a0 += s;
				if (s.equals(" ") || s.equals(""))
					continue;
			} else {
				// Table character is written as its index in angle brackets
				a0 += "<" + i + ">";
				// Index 0 is the space and is not counted
				if (i == 0)
					continue;
			}
			encodedCount++;
		}
		return a0;
	}

	public static String decodeSpecialChars(String string) {
		String[] split = string.split("(?<=\\G.)");
		String a0 = "";
		String a1 = "";
		int mode = 0;
		for (String s : split) {
			if (mode == 0) {
				// A '<' with no closing '>' drops the rest of the input.
				if (s.equals("<"))
					mode = 1;
				else
					a0 += s;
			} else if (mode == 1) {
				if (s.equals(">")) {
					mode = 0;
					// Bracket contents must parse as an int, or parseInt throws; indices past the
					// table become '?'.
					int idx = Integer.parseInt(a1);
					if (idx < specialCharsExtended.length) {
						a0 += specialCharsExtended[idx];
					} else {
						a0 += "?";
					}
					a1 = "";
				} else
					a1 += s;
			}
		}

		return a0;
	}

	private static String hashSha256(String toHash) throws NoSuchAlgorithmException {
		MessageDigest factory = MessageDigest.getInstance("SHA-256");
		byte[] bytes = factory.digest(toHash.getBytes());
		StringBuilder result = new StringBuilder();
		byte b;
		for (byte aByte : bytes) {
			b = aByte;
			// High nibble first, giving 64 lowercase hex digits.
			result.append(abc[(byte) (b >> 4 & 0xF)]);
			result.append(abc[(byte) (b & 0xF)]);
		}
		return result.toString();
	}

	private static char[] hashtable = "01234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0".toCharArray();

	public static String shortHash(String input) throws NoSuchAlgorithmException {
		String hash = hashSha256(input);
		char[] a2 = hash.substring(0, 32).toCharArray();
		int[] ha = new int[a2.length];
		for (int i = 0; i < a2.length; i++) {
			// Hex digit to value: 'a' to 'f' give 10 to 15, and digits give 0 to 9.
			ha[i] = (a2[i] >= 97) ? a2[i] - 87 : a2[i] - 48;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < a2.length / 2; i++) {
			// Adds 16 times the top two bits of digit i+16 to digit i; for example, 5 and 13 give
			// 53. The range is 0 to 63, and 16 chars result.
			int i0 = ha[i] + (ha[a2.length / 2 + i] / 4) * 16;
			builder.append(hashtable[i0]);
		}
		return builder.toString();
	}

}
