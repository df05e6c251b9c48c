/* Stand-in for the engine's static holder (libGDX Gdx) under the name LanguageManager reads it by (Engine.files). */
package app.core;

public class Engine extends Gdx {
}
