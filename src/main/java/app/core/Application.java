/*
 * Contract a host platform provides: the listener, graphics and platform type, three logging
 * levels, and queuing runnables through postRunnable.
 */
package app.core;

public interface Application {

	public enum ApplicationType {
		Android, Desktop, HeadlessDesktop, Applet, WebGL, iOS
	}

	public ApplicationListener getApplicationListener();

	public void log(String tag, String message);

	public void error(String tag, String message, Throwable exception);

	public void debug(String tag, String message);

	public Application.ApplicationType getType();

	public void postRunnable(Runnable runnable);

	public Graphics getGraphics();
}
