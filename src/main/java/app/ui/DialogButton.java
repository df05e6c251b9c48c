/*
 * Draws a dialog button as two overlapping sprite pieces with centered white text, with all sizes
 * scaled per mille. press arms the button when a touch lands inside its box. release reports a
 * click only if the touch is still inside and the button was armed, and it disarms the button
 * either way.
 */
package app.ui;

import app.game2.GameScreen;
import app.hud.HudDraw;
import fontrender.Canvas;

public class DialogButton extends Element
{
	public int width = 380;
	public int height = 150;

	public int offsetX;
	public int offsetY;

	public String color = "blue";
	public String text = "Ok";
	public String action = "do->closedialog";

	private boolean pressed = false;

	@Override
	public void draw(GameScreen gs, Canvas c, int x, int y, int scale)
	{
		// The top and bottom pieces use sprite frames 3 and 2 normally and 1 and 0 while pressed.
		final int fr = pressed ? 1 : 3;
		final int br = pressed ? 0 : 2;

		final int bi;
		// Any color other than green or red, including the default blue, uses sprite index 3.
		if (color.equals("green"))
		{
			bi = 2;
		}
		else if (color.equals("red"))
		{
			bi = 1;
		}
		else
		{
			bi = 3;
		}

		// With scale 500, width 380 becomes 190 and height 150 becomes 75, so this top piece is
		// 75*3/4 = 56 pixels high.
		HudDraw.drawIconSprite(x + offsetX * scale / 1000, y + offsetY * scale / 1000, width * scale / 1000, height * scale / 1000 * 3 / 4, (byte) bi, fr);

		// The bottom half starts at the midpoint, 37 pixels down in the example, so it overlaps
		// the top piece.
		HudDraw.drawIconSprite(x + offsetX * scale / 1000, y + offsetY * scale / 1000 + height * scale / 1000 / 2, width * scale / 1000, height * scale / 1000 / 2, (byte) bi, br);

		// alignment 1 = centered
		HudDraw.drawTextColored(height * scale / 1000f * 375f / 1000f, x + offsetX * scale / 1000, y + offsetY * scale / 1000 + height * scale / 1000 * 35 / 100, width * scale / 1000, text, 1, 1f, 1f, 1f);
	}

	public void press(int x, int y, int ox, int oy, int scale)
	{
		// The hit box edges are inclusive and use the same per-mille scaling as draw, shifted by
		// the origin ox, oy.
		if (x >= offsetX * scale / 1000 + ox && y >= offsetY * scale / 1000 + oy && x <= ox + offsetX * scale / 1000 + width * scale / 1000 && y <= oy + offsetY * scale / 1000 + height * scale / 1000)
		{
			pressed = true;
		}
	}

	public boolean release(int x, int y, int ox, int oy, int scale)
	{
		if (x >= offsetX * scale / 1000 + ox && y >= offsetY * scale / 1000 + oy && x <= ox + offsetX * scale / 1000 + width * scale / 1000 && y <= oy + offsetY * scale / 1000 + height * scale / 1000 && pressed)
		{
			pressed = false;
			return true;
		}
		else
		{
			pressed = false;
			return false;
		}
	}
}
