/*
 * Draws dark grey text at a scaled offset within a scaled maximum width, aligned left, right or
 * centered.
 */
package app.ui;

import app.game2.GameScreen;
import app.hud.HudDraw;
import fontrender.Canvas;

public class TextLabel extends Element
{
	public int offsetX;
	public int offsetY;

	public int maxWidth = 1000;
	public int fontSize = 50;

	public String text = "";
	public String align = "center";

	@Override
	public void draw(GameScreen gs, Canvas c, int x, int y, int scale)
	{
		// alignment flags: 8 = left, 16 = right, 1 = center
		final int a;
		if (align.equals("left"))
		{
			a = 8;
		}
		else if (align.equals("right"))
		{
			a = 16;
		}
		else
		{
			// Any align value other than left or right centers the text.
			a = 1;
		}
		// For example, fontSize 50 at scale 2000 gives a text size of 100.
		HudDraw.drawTextColored(fontSize * scale / 1000f, x + offsetX * scale / 1000, y + offsetY * scale / 1000, maxWidth * scale / 1000, text, a, 0.1f, 0.1f, 0.1f);
	}
}
