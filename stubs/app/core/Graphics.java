/* Stand-in for the engine's Graphics (libGDX Graphics): the size of the game's view. */
package app.core;

public interface Graphics {

	int getWidth();

	int getHeight();
}
