package app.core;

/** Stand-in for the engine's Net (libGDX Net): the game opens its own sockets, so it has no members. */
public interface Net {
}
