package y0;

/** Stand-in for the engine's static holder (libGDX Gdx) under its second obfuscated name: the fields of app.core.g_2. */
public class g_2 extends app.core.g_2 {
}
