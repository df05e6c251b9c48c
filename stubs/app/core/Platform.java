package app.core;

/** Stand-in for the engine's static holder (libGDX Gdx) under the name DialogManager reads it by (Platform.graphics). */
public class Platform extends Gdx {
}
