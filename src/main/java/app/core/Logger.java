/*
 * Three-level logging contract with the same methods Application declares.
 */
package app.core;

public interface Logger {

	public void log(String tag, String message);

	public void error(String tag, String message, Throwable exception);

	public void debug(String tag, String message);
}
