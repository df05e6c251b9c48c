package y0;

import app.core.ApplicationAdapter;

/** Stand-in for the engine's application adapter (libGDX ApplicationAdapter) under its obfuscated name. */
public abstract class b_2 extends ApplicationAdapter {
}
