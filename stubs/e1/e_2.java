/* Stand-in for the engine's sprite batch (libGDX SpriteBatch) under its obfuscated name (the one GameScreen
 * creates); one type with fontrender.e_2. */
package e1;

public class e_2 extends fontrender.Canvas {
}
