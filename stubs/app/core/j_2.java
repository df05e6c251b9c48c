/* Stand-in for the engine's input processor (libGDX InputProcessor) under its obfuscated name: the same type as
 * app.core.InputProcessor, whose methods carry the obfuscated letters. */
package app.core;

public interface j_2 extends InputProcessor {
}
