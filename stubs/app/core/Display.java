/* Stand-in for the engine's static holder (libGDX Gdx) under the name BoardView reads it by: surface = graphics. */
package app.core;

public class Display extends Gdx {
	public static Graphics surface;
}
