/*
 * Holds three fixed int id constants and has no behaviour.
 */
package app.res2;

public final class ResourceIds {
	public static final int idFirst = 0x7F04002C;
	public static final int idSecond = 0x7F040031;
	public static final int idThird = 0x7F040036;
}
