/*
 * Holds two fixed hexadecimal view id constants for other code.
 */
package app.res;

/** View ids. */
public final class ViewIds {


	public static final int VIEW_A = 0x7f0b0004;
	public static final int VIEW_B = 0x7f0b0103;
}
