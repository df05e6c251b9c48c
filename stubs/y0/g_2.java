/* Stand-in for the engine's static holder (libGDX Gdx) under its second obfuscated name: the fields of app.core.g_2. */
package y0;

public class g_2 extends app.core.g_2 {
}
