package app.core;

/**
 * The listener that Application.getApplicationListener returns.
 */
public interface ApplicationListener {

	public void create();

	public void pause();

	public void resume();

	public void resize(int width, int height);

	public void render();

	public void dispose();
}
