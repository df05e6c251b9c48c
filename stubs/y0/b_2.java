/* Stand-in for the engine's application adapter (libGDX ApplicationAdapter) under its obfuscated name. */
package y0;

import app.core.ApplicationAdapter;

public abstract class b_2 extends ApplicationAdapter {
}
