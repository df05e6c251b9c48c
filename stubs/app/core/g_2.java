/* Stand-in for the engine's static holder (libGDX Gdx) under its obfuscated name: a = app, b = graphics, c = audio,
 * d = input, e = files, f = net, g = gl. a1.a_2 fills it together with Gdx. */
package app.core;

import a1.AndroidFiles;
import graphics.GL20;

public class g_2 extends Gdx {
	public static Application a;
	public static Graphics b;
	public static Audio c;
	public static Input d;
	public static AndroidFiles e;
	public static Net f;
	public static GL20 g;
}
