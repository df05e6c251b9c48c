package app.core;

/** Stand-in for the engine's static holder (libGDX Gdx) under the name LanguageManager reads it by (Engine.files). */
public class Engine extends Gdx {
}
