package app.core;

/**
 * The listener that Application.getApplicationListener returns. Its methods carry the engine's obfuscated names:
 * j create, c pause, b resume, h resize, n render, a dispose.
 */
public interface ApplicationListener {

	public void j();

	public void c();

	public void b();

	public void h(int width, int height);

	public void n();

	public void a();
}
