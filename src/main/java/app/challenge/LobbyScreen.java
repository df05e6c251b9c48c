/*
 * Draws the team log as a scrolling list of entries from session.team.logEntries. A header above
 * it holds the team title, an online count and a send button, and a message bar sits at the
 * bottom. The touch handlers feed a ScrollPhysics instance and keep a press point, which draw
 * later resolves into a tap or double tap on a log entry. draw sets listOffset and the positions
 * of the buttons and bar, and the touch handlers and getScrollLimit read these, so they use values
 * from the last frame. scrollBy only schedules work; the next draw ends by calling
 * updateContentHeight.
 */
package app.challenge;

import app.core.Gdx;
import app.game.ColorTable;
import app.game.InfoPrompt;
import app.game2.GameScreen;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.ScrollPhysics;
import app.net.SyncSession;
import fontrender.Canvas;
import fontrender.TextBounds;

import static app.hud.HudDraw.*;

/**
 * Main team view that shows the team log and the message input.
 */
public class LobbyScreen extends TeamBarPanel {
    public long lastRefreshTime;
    public long totalScrolled;
    /**
     * While true, the message bar draws as pressed, ignores presses and does not open the info
     * prompt on release.
     */
    public boolean inputHidden = false;

    /**
     * Static, so one setting applies to every instance; it gates tap selection of type 0 entries.
     */
    private static boolean selectionEnabled;

    /**
     * Set when a press starts inside the list; cleared on touch up or once the drag passes its
     * threshold.
     */
    private boolean dragging = false;
    /**
     * Set by scrollBy for positive deltas and consumed after layout at the end of the next draw,
     * so updateContentHeight sees that frame's listOffset.
     */
    private boolean pendingScroll;
    /**
     * Sum of entry heights plus spacing, rebuilt by draw when the log has entries and by
     * updateContentHeight; updateScrollBounds hands it to the scroller.
     */
    private int contentHeight = 0;
    /**
     * 120% of the panel row height, set at the start of draw; onTouchMove and getScrollLimit read
     * the value from the last frame.
     */
    private int listOffset;

    /**
     * Pending press point inside the list; -1 marks none.
     */
    private int pressX;
    private int pressY;
    /**
     * Timestamp of the entry tapped first and the time of that tap, used to detect a second tap.
     */
    private long clickedId;
    private long clickTime;
    /**
     * Last delta given to scrollBy, of any sign; updateContentHeight compares the log size against
     * it plus 3.
     */
    private int lastScrollDelta = 0;

    private final PressableArea inputArea = new PressableArea();
    private final PressableArea sendButton = new PressableArea();
    private final ScrollPhysics scroller = new ScrollPhysics();

    public static void setSelectionEnabled(boolean value) {
        LobbyScreen.selectionEnabled = value;
    }

    public LobbyScreen(GameScreen context, SyncSession session) {
        super(context, session);
    }

    @Override
    public void draw(Canvas canvas) {
        this.listOffset = rowHeight * 120 / 100;
        // Only in compact layout with a positive scrollY; it pairs with the flush after the list,
        // and exceptions from either are printed so the frame still draws.
        if (scrollY > 0 && context.compactLayout) {
            try {
                drawRectangle(originX, scrollY, viewWidth, Gdx.graphics.getHeight());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Gap between entries, 4% of viewWidth; 500 gives 20.
        int spacing = viewWidth * 4 / 100;
        if (session.team != null && session.team.logEntries != null && session.team.logEntries.size() > 0) {
            // Pass 0 draws visible entries with drawSimple and pass 1 draws them again with
            // drawFull; contentHeight and the stack state reset on each pass, so both passes
            // compute positions the same way.
            for (int pass = 0; pass < 2; pass++) {
                contentHeight = 0;
                int stackEnd = 0;
                int stackTotal = 0;
                int index = 0;
                while (session.team != null && session.team.logEntries != null && index < session.team.logEntries.size()) {
                    if (session.team.logEntries == null) {
                        break;
                    }
                    ColorTable table = session.team.logEntries.get(index);
                    if (table == null) {
                        index++;
                        continue;
                    }
                    // This local shadows the panel row height, which is written
                    // TeamBarPanel.rowHeight below.
                    int rowHeight = table.measureHeight(context);
                    // Entry top: the list top below the header (listOffset plus one and a third
                    // panel rows), plus the heights above, plus the scroll offset, shifted by
                    // -viewHeight.
                    float drawY = listOffset + TeamBarPanel.rowHeight + TeamBarPanel.rowHeight / 3 + contentHeight + scroller.getOffset() - viewHeight;
                    int rowWidth;
                    int drawX;
                    boolean selected = false;
                    // Types 0 and 7 are 70% wide at 10% in, or at 20% in when the current user
                    // owns them; a viewWidth of 1000 gives x = originX + 100 or + 200. Other types
                    // are 80% wide and centered, which also gives + 100.
                    if (table.getType() == 0 || table.getType() == 7) {
                        rowWidth = viewWidth * 70 / 100;
                        drawX = originX + viewWidth * 10 / 100;
                        if (table.isOwnedBy(session.connection.credentials.getUserId())) {
                            drawX = originX + (viewWidth * 20 / 100);
                        }
                        if (table.getType() == 0 && selectionEnabled) {
                            // The press must lie inside the entry and between the list top and the
                            // message bar, so presses over the header or bar select nothing.
                            if (pressX >= drawX && pressX <= drawX + rowWidth && pressY >= drawY && pressY <= drawY + rowHeight
                                    && pressY > TeamBarPanel.rowHeight - viewHeight + listOffset && pressY < inputArea.y) {
                                selected = true;
                            }
                            // Selection waits until dragging is cleared, so the retained press is
                            // handled on the first draw after touch up. A second tap on the same
                            // timestamp within 1000 ms opens the popup that confirms deleting the
                            // entry. The press is cleared either way, so it fires once.
                            if (selected && !dragging) {
                                if (System.currentTimeMillis() - clickTime < 1000L && clickedId == table.getTimestamp()) {
                                    pressX = -1;
                                    pressY = -1;
                                    clickTime = 0;
                                    context.game.hudSystem.popup.showDeleteTeam(table);

                                } else {
                                    pressX = -1;
                                    pressY = -1;
                                    clickedId = table.getTimestamp();
                                    clickTime = System.currentTimeMillis();
                                }
                            }
                        }
                    } else {
                        rowWidth = viewWidth * 8 / 10;
                        drawX = originX + viewWidth / 2 - rowWidth / 2;
                    }
                    long editTime = 0L;
                    int stackCount;
                    // At a stack start, a type 4 entry scans the entries right after it, stopping
                    // at the first that fails. Each one joins if it has the same key, a timestamp
                    // less than 600 past the first entry's, and a larger value than the first's.
                    // stackEnd ends at index plus the joined count, editTime holds the last joined
                    // value, and entries before stackEnd get stackCount 1.
                    if (index >= stackEnd) {
                        if (table.getType() == 4) {
                            // collect following type 4 entries with the same key into one stack
                            stackCount = 0;
                            while (true) {
                                stackEnd = index + stackCount;
                                if (stackEnd + 1 >= session.team.logEntries.size()) {
                                    break;
                                }
                                ColorTable candidate = session.team.logEntries.get(stackEnd + 1);
                                if (candidate == null || (!candidate.getKey().equals(table.getKey())) || candidate.getTimestamp() - table.getTimestamp() >= 600 || candidate.getValue() <= table.getValue()) {
                                    break;
                                }
                                editTime = candidate.getValue();
                                stackCount++;
                            }
                        } else {
                            stackCount = 0;
                        }
                    } else {
                        stackCount = 1;
                    }
                    // An entry is drawn only when it overlaps the band between the header row and
                    // the last row, unless highlighted forces it; hidden entries still add height
                    // below.
                    if (drawY + rowHeight > TeamBarPanel.rowHeight - viewHeight && drawY < Gdx.graphics.getHeight() - TeamBarPanel.rowHeight || table.highlighted) {
                        if (pass == 0) {
                            table.drawSimple(context, drawX, drawY, rowWidth, rowHeight, stackTotal == 0, spacing);
                        } else {
                            table.drawFull(canvas, context, drawX, drawY, rowWidth, rowHeight, editTime, stackTotal == 0, stackCount, selected);
                        }
                    }
                    contentHeight += table.measureHeight(context) + spacing;
                    // The next entry receives true for stackTotal == 0 when this entry's
                    // stackCount was 0.
                    stackTotal = stackCount;
                    index++;
                }
            }
        } else {
            HudDraw.drawText(context.getViewHeight() * 30 / 1000f, originX, context.getViewHeight() * 48 / 100f, viewWidth, LanguageManager.translate("loading"));
        }
        if (scrollY > 0 && context.compactLayout) {
            try {
                HudDraw.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        super.draw(canvas);


        // Without a team, the header falls back to the loading text, "?" for the count and "1" for
        // the state, shown as "online: state/count".
        String title = session.team == null ? LanguageManager.translate("loading") : session.team.getLabel();
        String onlineText = session.team == null ? "?" : session.team.getCount() + "";
        String buttonText = session.team == null ? "1" : session.team.state + "";

        drawIconSprite(originX, rowHeight - viewHeight, viewWidth, listOffset, (byte) 0, 3);
        drawIconSprite(originX, rowHeight - viewHeight, viewWidth, listOffset / 2f, (byte) 0, 4);

        TextBounds bounds = drawText(rowHeight * 40 / 100f, originX, rowHeight + rowHeight * 37 / 100f - viewHeight, viewWidth, title);
        sendButton.width = viewWidth * .11f;
        sendButton.height = viewWidth * .11f;
        // The send button is a square 11% of viewWidth, right of the title; a viewWidth of 1000
        // and a title 300 wide give x = originX + 550 + 150.
        sendButton.x = originX + viewWidth * .55f + (int) bounds.width / 2f;
        sendButton.y = rowHeight + rowHeight / 2f - sendButton.height / 2f - viewHeight;
        drawIconSprite(sendButton.x, sendButton.y, sendButton.width, (sendButton.height * 3f / 4f), (byte) 3, (sendButton.pressed ? 1 : 3));
        drawIconSprite(sendButton.x, sendButton.y + sendButton.height / 2f, sendButton.width, (sendButton.height / 2f), (byte) 3, (sendButton.pressed ? 0 : 2));
        drawTexture(context.assets.hudSheet, originX, rowHeight + listOffset - viewHeight, viewWidth, rowHeight / 6f, 0, 0, 128, 32);
        drawTexture(context.assets.hudSheet, originX, Gdx.graphics.getHeight() - rowHeight - (rowHeight / 6f) - viewHeight - scrollY, viewWidth, rowHeight / 6f, 0, 32, 128, 32);
        inputArea.width = viewWidth;
        inputArea.height = rowHeight;
        inputArea.x = originX;
        inputArea.y = Gdx.graphics.getHeight() - rowHeight - viewHeight - scrollY;
        drawIconSprite(inputArea.x, inputArea.y, inputArea.width, (inputArea.height * 3f / 4f), (byte) 3, ((inputArea.pressed || inputHidden) ? 1 : 3));
        drawIconSprite(inputArea.x, inputArea.y + inputArea.height / 2f, inputArea.width, (inputArea.height / 2f) + 1, (byte) 3, ((inputArea.pressed || inputHidden) ? 0 : 2));
        drawTextColored(5f * sendButton.height / 10f, sendButton.x, sendButton.y + sendButton.height * 3f / 10f, sendButton.width, "i", 1, 1, 1, 1);
        drawText(context.getViewHeight() * 30 / 1000f, inputArea.x, inputArea.y + inputArea.height * 35f / 100f, inputArea.width, LanguageManager.translate("writeMessage"));

        drawTextAligned(rowHeight * 26 / 100f, originX + viewWidth * 5 / 100f, rowHeight + rowHeight * 83 / 100f - viewHeight, viewWidth, LanguageManager.translate("online") + ": " + buttonText + "/" + onlineText, 8);
        if (pendingScroll) {
            pendingScroll = false;
            updateContentHeight();
        }
    }

    @Override
    public void onTouchMove(int x, int y) {
        super.onTouchMove(x, y);
        sendButton.tryPress(x, y);
        if (!inputHidden) {
            inputArea.tryPress(x, y);
        }
        // Inside the band between the header and the message bar the scroller starts a drag; the
        // press point is kept only when x is right of originX.
        if (y > rowHeight + listOffset - viewHeight && hudStyle + y < Gdx.graphics.getHeight() - rowHeight - viewHeight) {
            scroller.beginDrag(y);
            if (x > originX) {
                this.pressX = x;
                this.pressY = y;
                dragging = true;
            }
        }
    }

    @Override
    public void onTouchDown(int x, int y) {
        // A drag of at least a fortieth of the view height, 20 on an 800 high view, drops the
        // press so scrolling selects nothing; shorter drags move the press point.
        if (scroller.distance >= context.getViewHeight() / 40) {
            pressX = -1;
            pressY = -1;
            dragging = false;
        } else if (dragging) {
            pressX = x;
            pressY = y;
        }
        scroller.trackDrag(y);
    }

    @Override
    public void onTouchUp(int x, int y) {
        super.onTouchUp(x, y);
        if (sendButton.tryRelease(x, y)) {
            context.game.hudSystem.teamPanel.openAsMember(session, session.team, false);
        }
        // Opening the info prompt also drops the press, so the next draw selects no entry under
        // it.
        if (inputArea.tryRelease(x, y) && !inputHidden) {
            InfoPrompt.showInfo(context);
            pressX = -1;
            pressY = -1;
        }
        scroller.endDrag();
        dragging = false;
    }

    public void updateContentHeight() {
        int spacing = viewWidth * 4 / 100;
        contentHeight = 0;
        // Nothing is measured while the match or its log list is null, and null entries add no
        // height.
        if (session.team == null || session.team.logEntries == null) {
            return;
        }
        for (int index = 0; index < session.team.logEntries.size(); index++) {
            ColorTable table = session.team.logEntries.get(index);
            if (table != null) {
                contentHeight += table.measureHeight(context) + spacing;
            }
        }
        // Snaps only when contentHeight is at least the limit, and one more condition holds: the
        // offset plus the content is under 130% of the view height, the sidebar value is under
        // viewWidth, or the log has at most lastScrollDelta + 3 entries. A limit of 600, content
        // of 1000, rowHeight of 100 and scrollY of 0 give an offset of -410.
        if ((scroller.getOffset() + contentHeight < (context.getViewHeight() * 130 / 100) || (context.game.network.sideBar.getValue() < viewWidth) || session.team.logEntries.size() <= (lastScrollDelta + 3)) && contentHeight >= getScrollLimit()) {
            scroller.setOffset((getScrollLimit() - contentHeight) - rowHeight / 10 - scrollY);
        }
    }

    public int getScrollLimit() {
        // A height of 1000, rowHeight of 100 and listOffset of 120 give 1000 - 200 - 120 - 33 =
        // 647.
        return Gdx.graphics.getHeight() - rowHeight * 2 - listOffset - rowHeight / 3;
    }

    public void scrollBy(int delta) {
        lastScrollDelta = delta;
        if (delta > 0) {
            totalScrolled += delta;
            pendingScroll = true;
        }
    }

    public void updateScrollBounds() {
        scroller.update(contentHeight, getScrollLimit() - hudStyle);
    }
}
