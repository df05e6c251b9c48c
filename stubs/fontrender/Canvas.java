/* Stand-in for the engine's sprite batch (libGDX SpriteBatch) under the readable name most widgets use; one type
 * with fontrender.e_2. */
package fontrender;

public class Canvas extends e_2 {
}
