/*
 * Holds two three-entry arrays of fixed int ids plus two index constants, 0 and 1.
 */
package app.res2;

public final class AnimIds {
	public static final int indexFirst = 0;
	public static final int indexSecond = 1;
	public static final int[] idsPrimary = new int[] {
			0x7F02004A,
			0x7F02008F,
			0x7F020090
	};
	public static final int[] idsSecondary = new int[] {
			0x7F020043,
			0x7F020059,
			0x7F0200CA
	};
}
