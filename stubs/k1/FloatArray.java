/* Stand-in for the engine's float array (libGDX FloatArray) under its readable name; one type with k1.d_2. */
package k1;

public class FloatArray extends d_2 {
}
