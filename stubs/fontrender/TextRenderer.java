/* Stand-in for the engine's bitmap font (libGDX BitmapFont) under its readable name. It reads the glyph sizes of a
 * text .fnt file; measuring uses them (a character the font lacks counts half a line height). Drawing puts nothing on
 * a screen: each text line drawn is recorded with its place on the screen for the frame, and lastFrame() gives the
 * texts of the last finished frame. fontrender.b_2 and e1.b_2 are the same type; x = setColor, q and r = draw,
 * t = getData. */
package fontrender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import c1.a_2;
import d1.b_2;
import k1.Array2;

public class TextRenderer {
	/** The font's metrics (libGDX BitmapFontData); j = setScale. */
	public static class FontData {
		public float scaleX = 1f, scaleY = 1f;
		public float lineHeight, capHeight, ascent;
		public boolean flipped;
		final Map<Integer, e1.b_2.b_3> glyphs = new HashMap<>();

		/** setScale */
		public void j(float scaleX, float scaleY) {
			this.scaleX = scaleX;
			this.scaleY = scaleY;
		}
	}

	/** One glyph of the font (libGDX BitmapFont.Glyph); e1.b_2.b_3 is the same type. */
	public static class Glyph {
		public int page;
		public float offsetX, offsetY, width, height;
		public float u, v, u2, v2;
		public int advance;
	}

	private static List<String> frame = new ArrayList<>();
	private static List<String> lastFrame = Collections.emptyList();

	public final FontData data = new FontData();
	public final Array2<Texture> pages = new Array2<>();
	public final b_2 color = new b_2(1f, 1f, 1f, 1f);

	public TextRenderer(a_2 fontFile, a_2 imageFile, boolean flip, boolean integer) {
		data.flipped = flip;
		for (String line : fontFile.readString().split("\r?\n")) {
			Map<String, String> v = new HashMap<>();
			for (String part : line.trim().split("\\s+")) {
				int eq = part.indexOf('=');
				if (eq > 0)
					v.put(part.substring(0, eq), part.substring(eq + 1));
			}
			if (line.startsWith("common ")) {
				data.lineHeight = num(v, "lineHeight");
				data.capHeight = num(v, "base");
			} else if (line.startsWith("char ")) {
				e1.b_2.b_3 glyph = new e1.b_2.b_3();
				glyph.a = (int) num(v, "id");
				glyph.width = num(v, "width");
				glyph.height = num(v, "height");
				glyph.offsetX = num(v, "xoffset");
				glyph.offsetY = num(v, "yoffset");
				glyph.l = glyph.advance = (int) num(v, "xadvance");
				glyph.page = (int) num(v, "page");
				data.glyphs.put(glyph.a, glyph);
			}
		}
		data.ascent = data.capHeight;
		if (imageFile.exists()) {
			d1.m_2 page = new d1.m_2(imageFile);
			pages.add(new Texture(page, 0, 0, page.width, page.height));
		}
	}

	private static float num(Map<String, String> values, String key) {
		String value = values.get(key);
		return value == null ? 0f : Float.parseFloat(value);
	}

	/** A glyph for the character: the font's own, or one half a line height wide. */
	e1.b_2.b_3 glyph(char ch) {
		e1.b_2.b_3 glyph = data.glyphs.get((int) ch);
		if (glyph == null) {
			glyph = new e1.b_2.b_3();
			glyph.a = ch;
			glyph.l = glyph.advance = Math.round(data.lineHeight / 2);
			if (ch != ' ' && ch != '\n')
				data.glyphs.put((int) ch, glyph);
		}
		return glyph;
	}

	/** The texts drawn in the last finished frame, each as "x,y text", x and y the screen pixels (y down) of the
	 * line's top left corner. */
	public static synchronized List<String> lastFrame() {
		return lastFrame;
	}

	/** Ends the frame: its texts become lastFrame(). */
	public static synchronized void finishFrame() {
		lastFrame = Collections.unmodifiableList(frame);
		frame = new ArrayList<>();
	}

	private static synchronized void record(String text, float x, float y) {
		frame.add(Math.round(x) + "," + Math.round(y) + " " + text);
	}

	/** getData */
	public FontData t() {
		return data;
	}

	public Array2<Texture> getPages() {
		return pages;
	}

	/** setColor */
	public void x(float r, float g, float b, float a) {
		color.set(r, g, b, a);
	}

	public void setColor(float r, float g, float b, float a) {
		color.set(r, g, b, a);
	}

	/** draw: lays out the text and draws it; returns the layout. */
	public d_2 q(e_2 batch, CharSequence text, float x, float y, float targetWidth, int halign, boolean wrap) {
		d_2 layout = new d_2();
		layout.layout(this, text, 0, text.length(), color, targetWidth, halign, wrap, null);
		r(batch, layout, x, y);
		return layout;
	}

	public d_2 draw(e_2 batch, CharSequence text, float x, float y, float targetWidth, int halign, boolean wrap) {
		return q(batch, text, x, y, targetWidth, halign, wrap);
	}

	public d_2 drawWrapped(e_2 batch, CharSequence text, float x, float y, float targetWidth, int halign, boolean wrap) {
		return q(batch, text, x, y, targetWidth, halign, wrap);
	}

	public d_2 drawText(e_2 batch, CharSequence text, float x, float y, float targetWidth, int halign, boolean wrap) {
		return q(batch, text, x, y, targetWidth, halign, wrap);
	}

	public d_2 drawTextBox(e_2 batch, CharSequence text, float x, float y, float targetWidth, int halign, boolean wrap) {
		return q(batch, text, x, y, targetWidth, halign, wrap);
	}

	public d_2 drawString(e_2 batch, CharSequence text, float x, float y, float targetWidth, int halign, boolean wrap) {
		return q(batch, text, x, y, targetWidth, halign, wrap);
	}

	public d_2 drawWrappedText(e_2 batch, CharSequence text, float x, float y, float targetWidth, int halign, boolean wrap) {
		return q(batch, text, x, y, targetWidth, halign, wrap);
	}

	/** draw: draws a layout, recording each of its lines that shows. */
	public void r(e_2 batch, TextBounds layout, float x, float y) {
		if (layout.tint.alpha <= 0f)
			return;
		for (TextBounds.GlyphRun run : layout.runs) {
			StringBuilder line = new StringBuilder();
			for (Glyph glyph : run.glyphs)
				line.append((char) ((e1.b_2.b_3) glyph).a);
			if (line.toString().trim().length() > 0) {
				float[] at = batch.toScreen(x + run.x, y + run.y);
				record(line.toString(), at[0], at[1]);
			}
		}
	}

	/** dispose */
	public void a() {
		for (Texture page : pages)
			page.f().a();
	}
}
