/* Stand-in for the engine's Net (libGDX Net): the game opens its own sockets, so it has no members. */
package app.core;

public interface Net {
}
