package app.game;

import app.challenge.TeamBarPanel;
import app.game2.GameScreen;
import app.graphics.Paint;
import app.hud.HudDraw;
import fontrender.Canvas;
import fontrender.TextBounds;

/**
 * One line of a team's log, "time,type,key,name,body[,value]" as the server sends it (time in
 * seconds; type 0 is a chat message, 7 a merged chat message, 4 a counter that stacks with the
 * following entries of the same key; name and body are encoded with TextCodec). The statics are
 * the named chat colours that a "#color:name text" message uses.
 */
public class ColorTable {

    /**
     * No name is a prefix of a later one, since PlayerCard stops at the first name that is a
     * prefix of the text.
     */
    public static final String[] colorNames = {"red", "orange", "yellow", "green", "blue", "black", "purple", "pink", "cyan", "brown", "grey", "white"};
    public static final Paint[] colorValues = {new Paint(1f, 0.2f, 0.2f, 1f), new Paint(1f, 0.6f, 0.1f, 1f), new Paint(1f, 0.95f, 0.2f, 1f), new Paint(0.3f, 0.9f, 0.3f, 1f), new Paint(0.3f, 0.5f, 1f, 1f), new Paint(0.05f, 0.05f, 0.05f, 1f), new Paint(0.7f, 0.35f, 1f, 1f), new Paint(1f, 0.55f, 0.8f, 1f), new Paint(0.3f, 0.95f, 0.95f, 1f), new Paint(0.6f, 0.4f, 0.2f, 1f), new Paint(0.6f, 0.6f, 0.6f, 1f), new Paint(1f, 1f, 1f, 1f)};
    /** The colour picker's swatches, one per name. */
    public static final Paint[] paints = colorValues;

    private final String source;
    private final long time;
    private final int type;
    private final String key;
    private final String name;
    private final String body;
    private final long value;
    public boolean highlighted;

    public ColorTable(String source, PlayerCard team) {
        this.source = source;
        String[] parts = source.split(",");
        this.time = Long.parseLong(parts[0]);
        this.type = Integer.parseInt(parts[1]);
        this.key = parts[2];
        this.name = TextCodec.decodeSpecialChars(parts[3]);
        this.body = parts.length > 4 ? TextCodec.decodeSpecialChars(parts[4]) : "";
        this.value = parts.length > 5 ? Long.parseLong(parts[5]) : 0L;
    }

    public String getSource() {
        return source;
    }

    public long getTime() {
        return time;
    }

    public long getTimestamp() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public long getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /** The entry is named by its time; with the author's key it is what a delete request sends. */
    public String getId() {
        return String.valueOf(time);
    }

    public boolean isOwnedBy(String userId) {
        return key.equals(userId);
    }

    private boolean isChat() {
        return type == 0 || type == 7;
    }

    /** The body without a leading "#color:name" or "#color:rainbow", and the colour that name gives (white if none). */
    private String text() {
        return colorIndex() >= 0 ? body.substring("#color:".length() + colorNames[colorIndex()].length()).trim() : body.startsWith("#color:rainbow") ? body.substring("#color:rainbow".length()).trim() : body;
    }

    private int colorIndex() {
        if (body.startsWith("#color:")) {
            for (int i = 0; i < colorNames.length; i++) {
                if (body.startsWith(colorNames[i], "#color:".length())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private float textSize() {
        return TeamBarPanel.viewWidth * 4.5f / 100;
    }

    /** Height of the row: the name line and the wrapped text, at the width LobbyScreen gives the row. */
    public int measureHeight(GameScreen context) {
        float width = TeamBarPanel.viewWidth * (isChat() ? 70 : 80) / 100f;
        HudDraw.setFontScale(textSize());
        TextBounds bounds = new TextBounds();
        bounds.layout(context.assets.font, text(), 0, text().length(), context.assets.font.color, width * 0.9f, 8, true, null);
        return (int) (bounds.height + textSize() * (isChat() ? 0.9f : 0.5f) + TeamBarPanel.viewWidth * 2 / 100f);
    }

    /** The row's box; rows inside a stack (first false) are not drawn. */
    public void drawSimple(GameScreen context, int x, float y, int width, int height, boolean first, int spacing) {
        if (!first) {
            return;
        }
        boolean own = isOwnedBy(context.game.network.connection.credentials.getUserId());
        HudDraw.drawIconSprite(x, y, width, height, (byte) 0, highlighted ? 1 : own ? 2 : isChat() ? 3 : 4);
    }

    /**
     * The name and text. A stacked counter shows the last value of its stack (editTime); a
     * selected chat row is drawn highlighted.
     */
    public void drawFull(Canvas canvas, GameScreen context, int x, float y, int width, int height, long editTime, boolean first, int stackCount, boolean selected) {
        if (!first) {
            return;
        }
        highlighted = selected;
        float size = textSize();
        float pad = width * 0.05f;
        if (isChat()) {
            HudDraw.drawTextAligned(size * 0.8f, x + pad, y + size * 0.2f, width - 2 * pad, name + ":", 8);
            Paint color = colorIndex() >= 0 ? colorValues[colorIndex()] : body.startsWith("#color:rainbow") ? (Paint) new Paint(1f, 1f, 1f, 1f).setHsv(System.currentTimeMillis() / 5 % 360, 1f, 1f) : colorValues[colorNames.length - 1];
            HudDraw.setFontScale(size);
            context.assets.font.setColor(color.red, color.green, color.blue, canvas.getPaint().alpha);
            // Shifted by scrollY like the HudDraw texts above it.
            context.assets.font.drawWrapped(canvas, text(), x + pad, y + size * 1.1f + HudDraw.scrollY, width - 2 * pad, 8, true);
        } else {
            long shown = stackCount > 0 && editTime > value ? editTime : value;
            HudDraw.drawTextColored(size, x, y + size * 0.3f, width, name + " " + text() + (shown > 0 ? " " + shown : ""), 1, 0.1f, 0.1f, 0.1f);
        }
    }
}
