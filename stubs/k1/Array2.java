/* Stand-in for the engine's growable array (libGDX Array) under the name FontCache uses; one type with k1.a_2. */
package k1;

public class Array2<T> extends a_2<T> {
}
