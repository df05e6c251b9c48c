/*
 * Global static slots for platform services; each stays null until some code assigns it.
 */
package app.core;

import graphics.GL20;
import graphics.GL30;

public class Gdx {

	public static Application app;
	public static Audio audio;
	public static Input input;
	public static Files files;
	public static Net net;
	public static GL20 gl;
	public static GL20 gl20;
	public static GL30 gl30;
	public static Graphics graphics;

}
