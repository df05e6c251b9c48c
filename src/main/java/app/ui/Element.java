/*
 * Base for UI elements drawn at an origin with a per-mille scale.
 */
package app.ui;

import app.game2.GameScreen;
import fontrender.Canvas;

public abstract class Element
{
	public abstract void draw(GameScreen gs, Canvas c, int x, int y, int scale);
}
