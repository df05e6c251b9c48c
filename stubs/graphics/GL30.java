/* Stand-in for the engine's OpenGL ES 3.0 binding (libGDX GL30); never set, the game asks for GL20 only. */
package graphics;

public class GL30 extends GL20 {
}
