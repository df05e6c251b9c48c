package app.core;

/** Stand-in for the engine's Graphics (libGDX Graphics): the size of the game's view. */
public interface Graphics {

	int getWidth();

	int getHeight();
}
