/* Stand-in for the engine's static holder (libGDX Gdx) under the name DialogManager reads it by (Platform.graphics). */
package app.core;

public class Platform extends Gdx {
}
