/* Stand-in for the engine's Audio (libGDX Audio): the game plays no sound, so it has no members. */
package app.core;

public interface Audio {
}
