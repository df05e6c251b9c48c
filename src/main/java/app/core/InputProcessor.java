package app.core;

/**
 * Returning false reports the event as not processed. The pointer index on touch methods keeps
 * simultaneous touches apart. The methods carry the engine's obfuscated names (app.core.j_2 is this type).
 */
public interface InputProcessor {
	/** Called when a key was released
	 * @return whether the input was processed */
	public boolean l (int keycode);

	/** Called when a key was pressed
	 * @return whether the input was processed */
	public boolean m (int keycode);

	/** Called when a key was typed
	 * @param character The character
	 * @return whether the input was processed */
	public boolean g (char character);

	/** Called when the screen was touched or a mouse button was pressed.
	 * @param screenX The x coordinate
	 * @param screenY The y coordinate
	 * @param pointer the pointer for the event.
	 * @param button the button
	 * @return whether the input was processed */
	public boolean d (int screenX, int screenY, int pointer, int button);

	/** Called when a finger was lifted or a mouse button was released.
	 * @param pointer the pointer for the event.
	 * @param button the button
	 * @return whether the input was processed */
	public boolean f (int screenX, int screenY, int pointer, int button);

	/** Called when a finger or the mouse was dragged.
	 * @param pointer the pointer for the event.
	 * @return whether the input was processed */
	public boolean k (int screenX, int screenY, int pointer);

	/** Called when the mouse was moved.
	 * @return whether the input was processed */
	public boolean e (int screenX, int screenY);

	public boolean i(float x, float y);
}
