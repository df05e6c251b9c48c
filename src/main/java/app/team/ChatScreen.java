/*
 * Runs a text-entry popup with two modes: a chat message of up to 300 characters handed to the
 * network, or a team description of up to 100 characters handed to the team options. Each draw
 * lays out the current text, draws the box, send and close buttons and caret, then resolves any
 * pending tap through updateSelection and locateCursor. Touch handlers record where and when a tap
 * landed, so that draw can choose after 250 ms between placing the cursor and showing the
 * copy/paste bar. Typed and pasted characters both pass through insertChar, which enforces the
 * allowed characters and the length limit.
 */
package app.team;

import app.game.ColorTable;
import app.game.LineRenderer;
import app.game.TextCodec;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PasteButton;
import app.hud.PressableArea;
import app.hud.ScrollPhysics;
import app.ui.tools.CopyPasteButton;

public class ChatScreen extends GameWidget implements CopyPasteButton.CopyPasteListener, PasteButton.Callback {

    /**
     * Copies each segment of one source line into a new list and keeps its three float measures
     * and style as plain fields.
     */
    public static class LineSnapshot {
        public k1.a_2<e1.b_2.b_3> segments;
        public float spacing, width, height;
        public k1.d_2 style;

        public LineSnapshot(e1.d_2.a_2 source) {
            segments = new k1.a_2<>(source.a.e);
            for (e1.b_2.b_3 g : source.a) {
                segments.h(g);
            }
            this.width = source.d;
            this.height = source.e;
            this.spacing = source.c;
            this.style = source.b;
        }
    }

    /**
     * Builds a LineSnapshot for every line of a layout; draw rebuilds it each frame, and
     * onTouchDown reads its height to tell whether a tap lies below the text.
     */
    public static class LayoutSnapshot {
        public k1.a_2<LineSnapshot> lines;
        public float width, height;

        public LayoutSnapshot(e1.d_2 source) {
            lines = new k1.a_2<>(source.a.e);
            for (e1.d_2.a_2 run : source.a)
                lines.h(new LineSnapshot(run));
            this.width = source.b;
            this.height = source.c;
        }
    }

    /**
     * Stays null unless applyColorName ran; only a non-null name adds a colour prefix when the
     * text is sent.
     */
    private String colorName = null;
    private d1.b_2 textColor = new d1.b_2(1.0F, 1.0F, 1.0F, 1.0F);
    private boolean rainbow = false;
    private boolean teamMode = false;
    /**
     * Hue in degrees, advanced by 0.8 each frame while rainbow is on and reset to 0 once above
     * 360.
     */
    private float hue = 0f;
    public boolean focused = false;
    /**
     * Time of the last touch down; a tap on a focused box within 1000 ms of it requests text input
     * again.
     */
    private long lastMoveTime = 0;

    public GameScreen game;
    public boolean typing = false;
    private PressableArea sendButton;
    /**
     * Text offset under the finger at touch down, compared with the offset at release or after the
     * 250 ms hold.
     */
    private int pressIndex = 0;
    /**
     * Set by a touch down inside the text box and cleared on release or once updateSelection has
     * handled it.
     */
    private boolean pendingClick = false;

    public e1.d_2 layout;
    public LayoutSnapshot layoutSnapshot;

    public k1.t_2 inputText;
    public int textX, textY;
    public float lineHeight;
    public int textWidth, textHeight;

    public int cursorPos = 0;
    /**
     * selStart and selEnd are -1 when nothing is selected; hasSelection also needs selEnd greater
     * than selStart.
     */
    public int selStart = -1;
    public int selEnd = -1;

    /**
     * Set to 100 by open and 300 by activate; insertChar drops characters once the text reaches
     * it.
     */
    private int maxLength;

    public CopyPasteButton copyPasteBar;

    /**
     * The \G lookbehind splits after every single character, so "12ab" becomes "1", "2", "a", "b".
     */
    private String[] alphabet = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".split("(?<=\\G.)");

    private long lastClickTime;
    private int lastMouseX, lastMouseY;
    /**
     * Screen positions of the selection ends and the row below them, filled by locateCursor and
     * used to place the copy/paste bar.
     */
    private int selStartX, selEndX, selY;
    public PasteButton pasteButton;

    private PressableArea closeButton;
    public ScrollPhysics scrollBar;

    public ChatScreen(GameScreen game) {
        super(LanguageManager.translate("message"), 52, 65, false);
        this.game = game;
        this.sendButton = new PressableArea();
        this.compact = true;
        this.copyPasteBar = new CopyPasteButton(game, this);
        this.pasteButton = new PasteButton(game, this);
        this.closeButton = new PressableArea();
        this.scrollBar = new ScrollPhysics();
        this.scrollBar.enabled = true;
    }

    /**
     * With hue at 359.5, one call gives 360.3, which is above 360 and resets to 0; the colour is
     * then rebuilt from the new hue.
     */
    private void updateRainbow() {
        hue += 0.8f;
        if (hue > 360)
            hue = 0;

        textColor = new d1.b_2(1.0F, 0.4f, 1.0f, 1.0F);
        textColor.b(hue, 1.0f, 1.0f);
    }

    /**
     * Gives the scroll bar the text height plus 5% of width as margin. A pending tap is handled
     * only after 250 ms and while the scroll distance stays within width / 20 (50 at width 1000).
     * If the finger is still within 2 characters of the press offset, or the text is empty, the
     * press selects a word, opens the copy/paste bar centred over the selection 2.5 line heights
     * higher, and ends the scroll drag.
     */
    private void updateSelection() {
        float totalHeight = (int) layout.c + this.width * 0.05F;
        scrollBar.update(totalHeight, textHeight);

        if (pendingClick && System.currentTimeMillis() - lastClickTime > 250 && scrollBar.distance <= width / 20) {
            int offset = LineRenderer.findSelectedOffset(this, lastMouseX, lastMouseY);
            if (Math.abs(pressIndex - offset) <= 2 || inputText.e == 0) {
                locateCursor(offset);
                copyPasteBar.activate((selStartX + selEndX) / 2.0F,
                        selY - lineHeight * 2.5F + scrollBar.getOffset(), hasSelection());
                scrollBar.endDrag();
            }
            pendingClick = false;
        }
    }

    /**
     * Walks the glyphs, counting characters and summing widths, and stops only at spaces (or at
     * every glyph when targetIndex is 0). A space before the target moves selStart to it; the
     * first space well past the target sets selEnd and returns. For "ab cd ef" with target 4, the
     * space at count 3 sets selStart 3, and the space at count 6 sets selEnd 5, covering "cd".
     */
    private void locateCursor(int targetIndex) {
        int charCount = 0;
        float postWidth = 0;
        int lineIndex = 0;

        selStart = 0;
        selStartX = textX;
        selY = textY;

        for (e1.d_2.a_2 run : layout.a) {
            // Spreads the surplus of layout.c over the summed line heights across the gaps: 3 runs
            // at lineHeight 20 with layout.c 70 add (70 - 60) / 2 = 5 each; fewer than 2 runs add
            // nothing and avoid a division by zero.
            float adjustedLineSpacing = layout.a.e >= 2 ? (layout.c - lineHeight * layout.a.e) / (layout.a.e - 1) : 0;
            float lineHeight = this.lineHeight + adjustedLineSpacing;
            postWidth = 0;

            for (int charIdx = 0; charIdx < run.a.e; charIdx++) {
                e1.b_2.b_3 currentGlyph = run.a.get(charIdx);
                // Scales the glyph's l value by lineHeight / 150; l 75 at lineHeight 60 gives 30.
                float charWidth = currentGlyph.l * this.lineHeight / 150.0F;

                // Counted before the checks, so the first glyph gives 1 and a space at count n
                // sits at text index n - 1.
                charCount++;

                // only whitespace, the end of the text or index 0 can stop the search
                boolean isWhitespace = (currentGlyph.a == 32);
                boolean isAtEndOfString = (targetIndex == inputText.e) && (charCount == (inputText.e - 1));

                if (isWhitespace || isAtEndOfString || targetIndex == 0) {
                    if (charCount == targetIndex || isAtEndOfString || targetIndex == 0 || charCount == targetIndex + 1) {
                        // Cursor position found on the glyph
                        selStart = targetIndex;
                        selEnd = targetIndex;
                        cursorPos = targetIndex;

                        selStartX = selEndX = textX + (int) postWidth;
                        // A space that ends a run puts the cursor on the next row, one adjusted
                        // line height lower.
                        selY = (charIdx == run.a.e - 1) ?
                                (int) (textY + (lineIndex + 1) * lineHeight) :
                                (int) (textY + lineIndex * lineHeight);
                        return;
                    } else if (charCount < targetIndex) {
                        selStart = charCount;
                        cursorPos = charCount;

                        selStartX = (textX + (int) postWidth);
                        selY = (charIdx == run.a.e - 1) ?
                                (int) (textY + (lineIndex + 1) * lineHeight) :
                                (int) (textY + lineIndex * lineHeight);
                    } else {
                        // word ends after the target index
                        selEnd = charCount - 1;
                        selEndX = textX + (int) postWidth;
                        return;
                    }
                }

                // Added after the checks, so at a stop postWidth is the x offset where the current
                // glyph begins.
                postWidth += charWidth;
            }
            lineIndex++;
        }

        // Reached only when no space follows the target, so the selection runs to the end of the
        // text.
        selEndX = textX + (int) postWidth;
        selEnd = charCount;
    }

    private void clearSelection() {
        selStart = -1;
        selEnd = -1;
    }

    /**
     * Clears colour, rainbow, cursor and scroll and starts with an empty buffer; open and activate
     * call it before setting their own mode.
     */
    private void resetText() {
        game.listener.setTextInput(true);
        focused = true;
        colorName = null;
        textColor = new d1.b_2(1.0F, 1.0F, 1.0F, 1.0F);
        rainbow = false;
        cursorPos = 0;
        scrollBar.reset();
        inputText = new k1.t_2("");
    }

    /**
     * Accepts a one-character string only if it is an ASCII digit or letter from alphabet or is
     * listed in TextCodec.specialCharsExtended.
     */
    private boolean isAllowedChar(String text) {
        for (String s : alphabet) {
            if (text.equals(s))
                return true;
        }
        for (String s : TextCodec.specialCharsExtended) {
            if (text.equals(s))
                return true;
        }

        return false;
    }

    private boolean hasSelection() {
        return isSelectionSet() && (selEnd - selStart) > 0;
    }

    private boolean isSelectionSet() {
        return selStart != -1 && selEnd != -1;
    }

    /**
     * Key 21 moves the cursor back and key 22 forward, kept within 0 and inputText.e.
     */
    public void moveCursorByKey(int key) {
        if (key == 21 && cursorPos > 0)
            cursorPos--;
        if (key == 22 && cursorPos < inputText.e)
            cursorPos++;
    }

    /**
     * deselect set to true lets pasted characters in while the box is unfocused. Cursor and
     * selection bounds are clamped before any edit.
     */
    public void insertChar(char ch, boolean deselect) {
        if (!focused && !deselect) {
            return;
        }

        if (cursorPos > inputText.e) {
            cursorPos = inputText.e;
        }

		if (cursorPos < 0) {
            cursorPos = 0;
		}

        if (selStart < 0) {
            selStart = 0;
        }

        if (selEnd > inputText.e) {
            selEnd = inputText.e;
        }

        copyPasteBar.deactivate();
        String key = "" + ch;
        boolean deleted = false;
        // Typing an allowed character or backspace over a selection removes it first; deleted then
        // stops backspace from removing a second character.
        if (hasSelection() && (isAllowedChar(key) || ch == '\b')) {
            inputText.o(selStart, selEnd);
            cursorPos = selStart;
            deleted = true;
            clearSelection();
        }

        typing = true;

        if (ch == '\b') {
            if (inputText.length() > 0 && !deleted) {
                // At position 0 there is nothing before the cursor, so backspace does nothing.
                if (cursorPos == 0) {
                    return;
                }
                // Removes the single character before the cursor.
                inputText.o(cursorPos - 1, cursorPos);
                cursorPos--;
                clearSelection();
            }
            return;
        }

        // Newline is never inserted; it drops focus and hides text input.
        if (ch == '\n') {
            game.listener.setTextInput(false);
            focused = false;
            return;
        }

        // Zero and disallowed characters are ignored, and at maxLength input is dropped silently,
        // such as the 101st character in team mode.
        if (ch != 0 && inputText.length() < maxLength && isAllowedChar(key)) {
            inputText.r(cursorPos, key);
            cursorPos++;
        }
    }

    public void onCharTyped(char ch) {
        insertChar(ch, false);
    }

    public void unfocus() {
        copyPasteBar.deactivate();
        game.listener.setTextInput(false);
        focused = false;
    }

    /**
     * Team-description mode with a 100-character limit; the trimmed role name is prefilled with
     * the cursor after it, and any colour name other than "white" goes to applyColorName.
     */
    public void open(String roleName, String colorName) {
        super.activate();
        this.teamMode = true;
        setTitle(LanguageManager.translate("description"));
        maxLength = 100;

        resetText();
        this.inputText.i(roleName.trim());
        cursorPos = inputText.e;

        if (!colorName.equals("white"))
            applyColorName(colorName);
    }

    public void closePopup() {
        copyPasteBar.deactivate();
    }

    /**
     * "rainbow" turns on hue cycling instead of a fixed colour. Other names are matched by
     * position in ColorTable.colorNames; an unknown name keeps white but still sets colorName.
     */
    void applyColorName(String colorName) {
        this.colorName = colorName;
        this.textColor = new d1.b_2(1.0F, 1.0F, 1.0F, 1.0F);
        this.rainbow = false;
        if (colorName.equals("rainbow")) {
            rainbow = true;
            return;
        }

        for (int i = 0; i < ColorTable.colorNames.length; i++) {
            if (colorName.equals(ColorTable.colorNames[i])) {
                textColor = ColorTable.colorValues[i];
                return;
            }
        }

    }

    public int getBoxSize() {
        return width;
    }

    @Override
    public void onEvent(String text) {
        // Uses the same inputText.i call that open uses to prefill the role name.
        inputText.i(text);
    }

    @Override
    public void onCopy() {
        // Bounds are clamped before copying, so a stale selEnd past the text cannot go out of
        // range.
        if (hasSelection()) {
            if (selStart < 0) {
                selStart = 0;
            }
            if (selEnd > inputText.e) {
                selEnd = inputText.e;
            }
            game.listener.setClipboard(inputText.v(selStart, selEnd));
        }
    }

    @Override
    public void onPaste() {
        // Line breaks are stripped, because a newline through insertChar would drop focus partway
        // through the paste.
        char[] clipboard = game.listener.getClipboard().replace("\r", "").replace("\n", "").toCharArray();
        for (char word : clipboard) {
            insertChar(word, true);
        }
    }

    /**
     * Chat-message mode with a 300-character limit and an empty buffer.
     */
    @Override
    public void activate() {
        super.activate();
        this.teamMode = false;
        setTitle(LanguageManager.translate("message"));
        maxLength = 300;

        resetText();
    }

    // Draw the chat window
    @Override
    public void draw(GameScreen screen, fontrender.Canvas canvas) {
        // Line height is 6% of the width; at width 500 it is 30, and the text area then starts 15%
        // in (75) and spans 70% (350).
        this.lineHeight = width * 60 / 1000.0f;

        // draw title and text box
        HudDraw.drawTextColored(this.lineHeight, this.x, this.y + width * 20 / 100, width, (teamMode ? LanguageManager.translate("teamDescription") : LanguageManager.translate("writeMessage")) + ":", 1, 0.1f, 0.1f, 0.1f);

        this.textX = this.x + width * 15 / 100;
        this.textY = this.y + width * 35 / 100;
        this.textWidth = width * 70 / 100;
        this.textHeight = width * 50 / 100;

        HudDraw.drawIconSprite(this.textX - width * 5 / 100, this.textY - width * 5 / 100, this.textWidth + width * 10 / 100,
                this.textHeight, (byte) 0, 3);

        // draw send button
        int buttonSize = width * 40 / 100;
        int buttonPressDepth = width * 15 / 100;
        int buttonX = x + width / 2 - buttonSize / 2;
        int buttonY = y + height * 78 / 100;

        this.sendButton.x = buttonX;
        this.sendButton.y = buttonY;
        this.sendButton.width = buttonSize;
        this.sendButton.height = buttonPressDepth;

        int bodyState = this.sendButton.pressed ? 1 : 3;
        int bodyIcon = this.sendButton.pressed ? 0 : 2;

        HudDraw.drawIconSprite(this.sendButton.x, this.sendButton.y, this.sendButton.width, this.sendButton.height, (byte) 3,
                bodyIcon);
        HudDraw.drawIconSprite(this.sendButton.x, this.sendButton.y, this.sendButton.width, this.sendButton.height / 2.0F, (byte) 3,
                bodyState);
        HudDraw.drawTextColored(height * 50 / 1000.0F, this.sendButton.x,
                (this.sendButton.y + this.sendButton.height * 0.34f), this.sendButton.width,
                LanguageManager.translate("ok"), 1, 1.0f, 1.0f, 1.0f);

        // The close button takes 80% of buttonSize, centred in the top-left buttonSize square;
        // releasing on it opens the colour picker.
        closeButton.width = this.buttonSize * 0.8f;
        closeButton.height = this.buttonSize * 0.8f;
        closeButton.x = x + (this.buttonSize - closeButton.width) / 2.0F;
        closeButton.y = y + (this.buttonSize - closeButton.height) / 2.0F;
        HudDraw.drawTextureRegion(screen.assets.iconTexture, closeButton.x, closeButton.y, closeButton.width, closeButton.height, 1024, 1024, 256, 256, 0.0F, closeButton.updateScale() * 0.9F);

        HudDraw.drawRectangle(this.x, this.textY - width * 5 / 100.0F, width, this.textHeight);

        HudDraw.setFontScale(this.lineHeight);

        if (rainbow)
            updateRainbow();

        // The text colour is set from textColor here and reset to zeros near the end of draw.
        screen.assets.textRenderer.x(textColor.a, textColor.b, textColor.c,
                canvas.w().d);
        this.layout = screen.assets.textRenderer.q(canvas, inputText.toString(),
                this.textX, this.textY + scrollBar.getOffset(), this.textWidth,
                12, true);
        LineRenderer.drawColumns(this, canvas);
        screen.assets.textRenderer.q(canvas, inputText.toString(), this.textX,
                this.textY + scrollBar.getOffset(), this.textWidth,
                12, true);

        // The caret blinks while sin(t / 200) is positive, about half of each 1257 ms cycle, and
        // is hidden while a selection exists.
        if (focused && !hasSelection() && Math.sin(System.currentTimeMillis() / 200.0) > 0.0) {
            LineRenderer.drawWrappedLines(this, canvas);
        }

        HudDraw.flush();

        // Runs after this frame's layout, so locateCursor walks the text as just drawn.
        updateSelection();
        pasteButton.draw(canvas, this.x, width * 10 / 100);
        copyPasteBar.draw(canvas, this.x, width / 10);
        screen.assets.textRenderer.x(0, 0, 0, 0);

        // The last layout pass feeds layoutSnapshot, whose height onTouchDown reads on the next
        // tap.
        this.layout = screen.assets.textRenderer.q(canvas, inputText.toString(),
                this.textX, this.textY + scrollBar.getOffset(), this.textWidth,
                12, true);

        this.layoutSnapshot = new LayoutSnapshot(this.layout);
    }

    @Override
    public void onTouchDown(int x, int y) {
        super.onTouchDown(x, y);

        // An open copy/paste bar or paste button is closed by any tap and consumes it when the tap
        // lands on it.
        if (copyPasteBar.isActive()) {
            copyPasteBar.deactivate();
            if (copyPasteBar.handleClick(x, y)) {
                return;
            }
        }

        if (pasteButton.isPressed()) {
            pasteButton.release();
            if (pasteButton.handleClick(x, y)) {
                return;
            }
        }

        this.sendButton.tryPress(x, y);
        this.closeButton.tryPress(x, y);
        boolean focus = focused;
        if (focus)
            touchedOutside = false;

        // The hit box pads the text area by 5% of the width on the left and top and by 10% on the
        // right and bottom.
        if (x < this.textX - width * 5 / 100 || x > this.textX + this.textWidth + width * 10 / 100
                || y < this.textY - width * 5 / 100
                || y > this.textY + this.textHeight + width * 10 / 100) {
            if (focus) {
                game.listener.setTextInput(false);
                focused = false;
            }
        } else {
            if (focus) {
                // A focused tap inside the box but more than one line below the laid-out text
                // drops focus.
                if (y > this.textY + this.layoutSnapshot.height + this.lineHeight) {
                    game.listener.setTextInput(false);
                    focused = false;
                } else if (System.currentTimeMillis() - lastMoveTime < 1000) {
                    game.listener.setTextInput(true);
                    focused = true;
                }
            } else {
                game.listener.setTextInput(true);
                focused = true;
            }
            scrollBar.beginDrag(y);
        }

        if (x >= this.textX - width * 5 / 100 && x <= this.textX + this.textWidth + width * 10 / 100
                && y >= this.textY - width * 5 / 100
                && y <= this.textY + this.textHeight + width * 10 / 100) {
            int selectionIndex = LineRenderer.findSelectedOffset(this, x, y);
            if (selectionIndex != -1) {
                pressIndex = selectionIndex;
                lastClickTime = System.currentTimeMillis();
                pendingClick = true;
            }
            // Empty text still arms a pending click at offset 0, so a hold can bring up the
            // copy/paste bar.
            if (inputText.e == 0) {
                pressIndex = 0;
                lastClickTime = System.currentTimeMillis();
                pendingClick = true;
            }
        }

        lastMouseX = x;
        lastMouseY = y;
        lastMoveTime = System.currentTimeMillis();
    }

    @Override
    public void onTouchMove(int x, int y) {
        lastMouseX = x;
        lastMouseY = y;
        scrollBar.trackDrag(y);
        // Dragging marks the user as no longer typing.
        typing = false;
    }

    @Override
    public void onTouchUp(int x, int y) {
        super.onTouchUp(x, y);

        scrollBar.endDrag();

        // The colour prefix is added only when colorName is set and TextCodec.encodedCount is
        // positive; team mode decodes the result into the team name, chat mode sends it only when
        // encodedCount is positive, and both close the widget.
        if (this.sendButton.tryRelease(x, y)) {
            String text = TextCodec.encodeSpecialChars(inputText.toString());
            if (colorName != null && TextCodec.encodedCount > 0)
                text = TextCodec.encodeSpecialChars("#color:" + colorName) + text;
            if (teamMode)
                game.game.hudSystem.teamOptions.setTeamName(TextCodec.decodeSpecialChars(text));
            else if (TextCodec.encodedCount > 0)
                game.game.network.sendOnce(text);
            deactivate();
        }

        if (this.closeButton.tryRelease(x, y))
            game.game.hudSystem.colorPicker.activate();

        if (x >= this.textX - width * 5 / 100 && x <= this.textX + this.textWidth + width * 10 / 100
                && y >= this.textY - width * 5 / 100
                && y <= this.textY + this.textHeight + width * 10 / 100) {
            int offset = LineRenderer.findSelectedOffset(this, x, y);
            // A release at the press offset is a short tap: it moves the cursor there and clears
            // any selection.
            if (pendingClick && pressIndex == offset) {
                cursorPos = offset;
                clearSelection();
            }
        }

        pendingClick = false;

    }

}
