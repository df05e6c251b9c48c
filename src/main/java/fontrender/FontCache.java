/*
 * Caches laid-out text as textured quads, keeping one float array per font texture page, and draws
 * each page with a single Drawer call. layoutText and layoutTextRange get a pooled TextBounds and
 * lay it out; addLayout shifts it down by the font ascent; fillLayout reserves space through
 * prepareCapacity and ensureCapacity and then writes 20 floats per glyph with addGlyph. reset
 * empties the counts and frees pooled layouts but keeps the arrays for reuse, and draw sends each
 * non-empty page's floats to the Drawer.
 */
package fontrender;

import d1.Paint;
import k1.Advances;
import k1.Array2;
import k1.FloatArray;
import k1.Pools;

public class FontCache {
    private static final Paint whiteTint = new Paint(1f, 1f, 1f, 1f);

    /**
     * Every layout added, pooled or passed in by the caller; reset clears it.
     */
    private final Array2<TextBounds> cachedLayouts = new Array2();
    /**
     * Only the layouts taken from Pools by layoutTextRange; reset returns these to the pool.
     */
    private final Array2<TextBounds> layoutPool = new Array2();
    private final TextRenderer font;
    private boolean integerPositions;
    private float packedColor;
    /**
     * Indexed by glyph page; an entry stays null until ensureCapacity allocates it.
     */
    private float[][] vertices;
    /**
     * Number of floats in use per page, 20 per glyph, not a count of vertices.
     */
    private int[] vertexCounts;
    private final Paint color = new Paint(1f, 1f, 1f, 1f);
    private int vertexIndex;
    private float cursorX;
    private float cursorY;
    /**
     * Stays null for a one-page font; otherwise records, for each page, the running glyph ordinal
     * of each glyph written there.
     */
    private FloatArray[] pageBuffers;
    /**
     * Scratch per-page glyph totals, refilled by prepareCapacity on each layout.
     */
    private int[] pageGlyphCounts;

    /** Creates a new cache to draw text for the specified font.
     * @param integer Whether to align the rendered glyphs to integer pixels. */
    public FontCache (TextRenderer font, boolean integer) {
        this.font = font;
        integerPositions = integer;

        // The page count fixes the sizes of the per-page arrays; fillLayout grows them if the font
        // later has more pages.
        int pageCount = font.pages.size;
        if (pageCount == 0)
            throw new IllegalArgumentException("The specified font must contain at least one texture page.");

        vertices = new float[pageCount][];
        vertexCounts = new int[pageCount];
        if (pageCount>1) {
            pageBuffers = new FloatArray[pageCount];
            for (int i = 0; i < pageBuffers.length; i++)
                pageBuffers[i] = new FloatArray();
        }
        pageGlyphCounts = new int[pageCount];
    }

    /**
     * Writes one quad of four vertices (x, y, packed color, u, v) at this page's current count.
     * ensureCapacity must already have reserved room, or the writes run past the array.
     */
    private void addGlyph (TextRenderer.Glyph glyph, float x, float y, float color) {
        TextRenderer.FontData data = font.data;
        float scaleX = data.scaleX, scaleY = data.scaleY;
        x += glyph.offsetX * scaleX;
        y += glyph.offsetY * scaleY;
        float width = glyph.width * scaleX, height = glyph.height * scaleY;
        float u = glyph.u, v = glyph.v;
        float u2 = glyph.u2, v2 = glyph.v2;

        // E.g. offsetX 2 at scaleX 1.5 from x 10 gives x 13, and width 7 × 1.5 = 10.5 rounds to
        // 11.
        if (integerPositions) {
            x = Math.round(x);
            y = Math.round(y);
            width = Math.round(width);
            height = Math.round(height);
        }

        float x2 = x + width;
        float y2 = y + height;
        int idx = glyph.page;
        float[] vertices = this.vertices[idx];
        int vertexCount = this.vertexCounts[idx];
        // The count is advanced first while the local copy keeps the start position for the writes
        // below.
        this.vertexCounts[idx] += 20;

        if(pageBuffers!=null)
            pageBuffers[idx].add(vertexIndex++);

        // Corners go (x,y), (x,y2), (x2,y2), (x2,y), paired with (u,v), (u,v2), (u2,v2), (u2,v).
        vertices[vertexCount++] = x;
        vertices[vertexCount++] = y;
        vertices[vertexCount++] = color;
        vertices[vertexCount++] = u;
        vertices[vertexCount++] = v;

        vertices[vertexCount++] = x;
        vertices[vertexCount++] = y2;
        vertices[vertexCount++] = color;
        vertices[vertexCount++] = u;
        vertices[vertexCount++] = v2;

        vertices[vertexCount++] = x2;
        vertices[vertexCount++] = y2;
        vertices[vertexCount++] = color;
        vertices[vertexCount++] = u2;
        vertices[vertexCount++] = v2;

        vertices[vertexCount++] = x2;
        vertices[vertexCount++] = y;
        vertices[vertexCount++] = color;
        vertices[vertexCount++] = u2;
        vertices[vertexCount++] = v;
    }

    /**
     * y is expected to already include the ascent, as addLayout supplies it.
     */
    private void fillLayout (TextBounds layout, float x, float y) {
        int pageCount = this.font.pages.size;

        // Existing pages keep their arrays and counts; new page arrays start null, and the page
        // buffers are created because the font now has more than one page.
        if (this.vertices.length < pageCount) {
            float[][] pageVertices = new float[pageCount][];
            System.arraycopy(this.vertices, 0, pageVertices, 0, this.vertices.length);
            this.vertices = pageVertices;

            int[] pageVerticeCounts = new int[pageCount];
            System.arraycopy(this.vertexCounts, 0, pageVerticeCounts, 0, this.vertexCounts.length);
            this.vertexCounts = pageVerticeCounts;


            FloatArray[] floatArrays = new FloatArray[pageCount];
            int initialCount = 0;
            if (this.pageBuffers!=null) {
                initialCount = this.pageBuffers.length;
                System.arraycopy(this.pageBuffers, 0, floatArrays, 0, this.pageBuffers.length);
            }

            for (int i = initialCount; i < pageCount; i++)
                floatArrays[i] = new FloatArray();
            this.pageBuffers = floatArrays;

            // Recreated rather than copied, because it only holds scratch counts.
            this.pageGlyphCounts = new int[pageCount];
        }
        this.cachedLayouts.add(layout);
        prepareCapacity(layout);
        int i = 0, n = layout.runs.size;
        while (i < n) {
            TextBounds.GlyphRun run = layout.runs.get(i);
            Array2<TextRenderer.Glyph> glyphs = run.glyphs;
            Advances xAdvances = run.advances;
            float color = run.tint.toFloatBits();
            // The run offset is relative to the layout origin; the advance at index ii is added
            // before glyph ii is placed.
            float runX = run.x + x;
            float runY = run.y + y;
            int ii = 0, nn = glyphs.size;
            while (ii < nn) {
                TextRenderer.Glyph glyph = glyphs.get(ii);
                runX += xAdvances.getAdvance(ii);
                addGlyph(glyph, runX, runY, color);
                ii++;
            }
            i++;
        }
        this.packedColor = Paint.WHITE;
    }

    /**
     * With one page the glyphs of all runs are totalled for page 0; otherwise each page is counted
     * from glyph.page and reserved separately.
     */
    private void prepareCapacity (TextBounds layout) {
        if (this.vertices.length == 1) {
            int glyphCount = 0;
            for (int ii = 0, nn = layout.runs.size; ii < nn; ii++)
                glyphCount += layout.runs.get(ii).glyphs.size;
            ensureCapacity(0, glyphCount);
            return;
        }

        // Zeroed first because the array is reused across layouts.
        int[] glyphCounts = this.pageGlyphCounts;
        for (int ii = 0, nn = glyphCounts.length; ii < nn; ii++)
            glyphCounts[ii] = 0;
        for (int ii = 0, nn = layout.runs.size; ii < nn; ii++) {
            Array2<TextRenderer.Glyph> glyphs = layout.runs.get(ii).glyphs;
            for (int iii = 0, nnn = glyphs.size; iii < nnn; iii++)
                glyphCounts[glyphs.get(iii).page]++;
        }
        for (int ii = 0, nn = glyphCounts.length; ii < nn; ii++)
            ensureCapacity(ii, glyphCounts[ii]);
    }

    /**
     * Space needed is the floats already used plus 20 per new glyph, e.g. 40 used and 3 more
     * glyphs need 100; only the used part is copied into a larger array.
     */
    private void ensureCapacity (int page, int glyphCount) {
        // Page buffers exist only for fonts with several pages.
        if(this.pageBuffers!=null && glyphCount > pageBuffers[page].items.length)
            pageBuffers[page].grow(glyphCount - pageBuffers[page].size);

        int vertexCount = this.vertexCounts[page] + glyphCount * 20;
        float[][] vertices = this.vertices;
        if (vertices[page] == null)
            vertices[page] = new float[vertexCount];
        else if (vertices[page].length < vertexCount) {
            float[] newVertices = new float[vertexCount];
            System.arraycopy(vertices[page], 0, newVertices, 0, this.vertexCounts[page]);
            this.vertices[page] = newVertices;
        }
    }

    /** Sets the position and text to draw at the specified position.
     * @param halign Horizontal alignment of the text. */
    public TextBounds layoutText (CharSequence str, float x, float y, float targetWidth, int halign, boolean wrap) {
        // Lays out the whole string with no truncation text.
        return layoutTextRange(str, x, y, 0, str.length(), targetWidth, halign, wrap, null);
    }

    /** Sets the position and text to draw at the specified position.
     * @param halign Horizontal alignment of the text. */
    public TextBounds layoutTextRange (CharSequence str, float x, float y, int start, int end, float targetWidth, int halign,
                                       boolean wrap, String truncate) {
        // The layout stays owned by this cache and is freed by reset, so callers should not hold
        // the returned object past that.
        TextBounds layout = Pools.obtain(TextBounds.class);
        this.layoutPool.add(layout);
        layout.layout(this.font, str, start, end, this.color, targetWidth, halign, wrap, truncate);
        addLayout(layout, x, y);
        return layout;
    }

    /** Adds the glyphs of the layout to this cache at the specified position. */
    public void addLayout (TextBounds layout, float x, float y) {
        // Layouts added here are cached but not pooled, so reset does not free them.
        fillLayout(layout, x, y + this.font.data.ascent);
    }

    /** Removes all rendered text. */
    public void reset () {
        this.cursorX = 0;
        this.cursorY = 0;
        Pools.freeAll(layoutPool, true);
        layoutPool.clear();
        this.cachedLayouts.clear();
        // Arrays are kept and only the counts are zeroed, so later layouts reuse the allocated
        // memory.
        for (int i = 0, n = this.vertexCounts.length; i < n; i++) {
            if (this.pageBuffers!=null)
                this.pageBuffers[i].clear();
            this.vertexCounts[i] = 0;
        }
    }

    /** Draws this cache. */
    public void draw (Drawer drawer) {
        // Pages with no floats are skipped; each other page is sent whole, from offset 0 up to its
        // float count.
        Array2<Texture> pages = this.font.getPages();
        int i = 0, n = this.vertices.length;
        while (i < n) {
            if (this.vertexCounts[i] > 0)
                drawer.drawVertices(pages.get(i).getRegion(), this.vertices[i], 0, this.vertexCounts[i]);
            i++;
        }
    }

    /** Returns the color used for new layouts. */
    public Paint getColor () {
        // The same object is returned, so changing it affects the color of every layout built
        // afterwards.
        return this.color;
    }

}
