/*
 * Draws and handles touches for a scrollable grid of barrel items, with progress markers, level
 * badges and buttons along the top edge. Each draw call rebuilds the layout values (columns, item
 * size, top offset, scroll factor) from the current width and mode, then paints in passes and ends
 * by calling updateScroll, which reads those same values. The three touch handlers share
 * selectedIndex: a press picks an unlocked item, a drag past a small distance clears it, and a
 * release on that same item opens its panel. Layout state (vertical, needsReset, atLine) is
 * changed by touch handlers and used on the next frame.
 */
package app.renmemex;

import app.clicker.IdleGame;
import app.clicker.Prestige;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.ScrollPhysics;
import app.numeric.BigNumber;
import app.paint.Paint;
import fontrender.Canvas;

public class BarrelsScreen extends GameWidget {
    /**
     * Hit areas for the help, shop, title (layout switch) and close buttons; their positions are
     * set during draw, so presses only land where the last frame put them.
     */
    private final PressableArea helpRect, shopRect, upgradeRect, closeRect;
    private final GameScreen host;
    private final ScrollPhysics scroller;
    /**
     * One-based item numbers checked by isMarked; index i matches number i + 1.
     */
    private final int[] smallIds, largeIds;
    /**
     * When true the grid uses six narrow columns instead of three wider ones.
     */
    private boolean vertical = false;
    /**
     * selectedIndex is -1 when no item is being pressed.
     */
    private int columns = 3, selectedIndex = -1;
    /**
     * Set by the close button and consumed once by updateScroll on the next frame.
     */
    private boolean needsReset = false;
    /**
     * Rebuilt on every draw; switchMode and updateScroll read the values from the last frame.
     */
    private float topOffset, itemSize, trackLength;
    // Scroll offsets are kept at the fully open size; this scales them to the drawn width.
    private float scrollFactor = 1f;
    /**
     * One value per item, all starting at 1, eased each frame toward a target.
     */
    private final float[] scales; //Visual variation of item size.

    private static final BigNumber THOUSAND = new BigNumber(1000L);
    private static final BigNumber BIG_LIMIT = new BigNumber(1L, 126L);

    public BarrelsScreen(GameScreen host) {
        super("barrels", 52, 78, true);
        smallIds = new int[] { 85, 90, 95, 104, 122, 126, 128, 134, 148, 150, 151, 154, 156, 159, 161, 167, 172, 173, 175, 176, 181, 182, 185, 186, 187, 188, 189, 190, 191, 194, 197, 202, 204, 207, 212, 215, 218, 222, 226, 228, 230, 235, 239, 240, 242, 243, 246, 249, 252, 253, 254, 263, 269, 273, 274, 278, 280, 281, 282, 284, 286 };
        largeIds = new int[] { 301, 302, 307, 321, 322, 328, 334, 344, 346, 350, 352, 360, 366, 367, 371, 375, 378, 390, 395, 401, 403, 408, 413, 420, 422, 423, 424, 434, 436, 438, 445, 456, 463, 464, 469, 473, 481, 492, 499, 505, 515, 522, 533, 541, 543, 544, 548, 550, 552, 554, 560, 564, 565, 568, 569 };
        visible = false;
        this.host = host;
        helpRect = new PressableArea();
        shopRect = new PressableArea();
        upgradeRect = new PressableArea();
        closeRect = new PressableArea();
        scroller = new ScrollPhysics();

        scales = new float[Prestige.BARRELS];
        for (int i = 0; i < scales.length; i++) scales[i] = 1f;
    }

    /**
     * Compares the zero-based index against one of two one-based tables, picked by whether i is
     * below 290, so i = 84 matches the entry 85.
     */
    private boolean isMarked(int i) {
        if (i < 290) {
            for (int index : smallIds)
                if (i == index - 1) return true;
        } else {
            for (int index : largeIds)
                if (i == index - 1) return true;
        }
        return false;
    }

    /**
     * Flips the layout and rescales the scroll offset so roughly the same part of the list stays
     * in view.
     */
    private void switchMode() {
        vertical = !vertical;
        //Near the end of the list the offset also gets corrected by the item size.
        boolean instantSwitch = scroller.getOffset() - width * 0.25f < -(trackLength - height);
        // Going to vertical divides the offset and adds 2.6 item sizes; going back multiplies by
        // the same factor and subtracts 11 item sizes, each measured with the itemSize of the
        // previous layout.
        if (instantSwitch) scroller.setOffset(vertical ? scroller.getOffset() / 2.8571f + itemSize * 2.6f : scroller.getOffset() * 2.8571f - itemSize * 11f);
        else scroller.setOffset(vertical ? scroller.getOffset() / 2.8571f : scroller.getOffset() * 2.8571f);
    }

    @Override
    public void activate() {
        super.activate();
        // Stops any leftover fling and drops a pending reset so reopening starts still.
        scroller.setVelocity(0);
        needsReset = false;
    }

    /**
     * True only on frames where the close button was drawn; onTouchUp ignores the close button
     * otherwise.
     */
    private boolean atLine;
    private boolean skipReset;
    @Override
    public void draw(GameScreen host, Canvas canvas) {
        columns = vertical ? 6 : 3;
        topOffset = height * 0.25f;
        itemSize = width * (vertical ? 0.147f : 0.21f);
        // Example: view height 2000, sizePercent 50 and width 800 give 800 / 1000 = 0.8.
        scrollFactor = width / (host.getViewHeight() * sizePercent / 100f);
        atLine = false;
        if (host.game.player.bestScore.get() > 15 && !vertical && host.game.player.bestScore.get() >= 550) {
            closeRect.x = x + width * 0.025f;
            closeRect.setUniformSize(width * 0.09f);
            closeRect.y = y + height - width * 0.035f - closeRect.height;
            // The close button shows only while the offset is above minus half the width. Alpha is
            // (offset + 0.5w) / 0.5w, so with width 1000 an offset of -250 gives 0.5 and anything
            // at or above 0 is clamped to 1.
            if (-scroller.getOffset() < width * 0.5f) {
                atLine = true;
                skipReset = false;
                float alpha = (scroller.getOffset() + width * 0.5f) / (width * 0.5f);
                if (alpha > 1) alpha = 1;
                Paint paint = canvas.getPaint();
                float opacity = paint.alpha;
                // The current alpha is multiplied rather than replaced, then restored after the
                // draw so later drawing keeps the original opacity.
                paint.alpha = alpha * opacity;
                canvas.setPaint(paint);
                HudDraw.drawTextureRegion(host.assets.barrelSheet, closeRect.x + closeRect.width, closeRect.y, -closeRect.width, closeRect.height, 0, 640, 128, 128, -90f, closeRect.updateScale());
                paint.alpha = opacity;
                canvas.setPaint(paint);
            }
        }

        if (host.game.isUnlocked(79)) {
            helpRect.x = x;
            helpRect.y = y;
            helpRect.setSize(buttonSize);
            HudDraw.drawCard(helpRect);
            HudDraw.drawTextureRegion(host.assets.barrelSheet, helpRect.x, helpRect.y, buttonSize, buttonSize, 896, 640, 128, 128, 0, 0.55f);
        }

        if (host.game.hasBonus()) {
            shopRect.x = x + buttonSize;
            shopRect.y = y;
            shopRect.setSize(buttonSize);
            HudDraw.drawBox(shopRect);
            HudDraw.drawTextureRegion(host.assets.uiSheet, shopRect.x, shopRect.y, shopRect.width, shopRect.height, 256, 1920, 128, 128, 0, 0.65f);
        }

        //Masking out parts outside scroll window.
        HudDraw.drawRectangle(x, y + buttonSize, width, height - buttonSize);

        //Rendering markers.
        int boxX = x + width * 3 / 100;
        int boxWidth = width * 13 / 100;
        int boxHeight = width * 7 / 100;
        double boxHeightD = boxHeight;
        // Side of a square whose diagonal is boxHeight, i.e. boxHeight / sqrt(2); boxHeight 70
        // gives 49.
        int diamondSize = (int) Math.sqrt(0.5 * boxHeightD * boxHeightD);
        float scaleRatio = itemSize;
        float overvalueWidth = width * 0.7f;
        int extraSpace = 0;
        if (host.game.player.prestige.stars.get() >= IdleGame.minPurchases) {
            int imageSpace = 0;
            //Scaling.
            if (vertical) {
                scaleRatio = (float) (scaleRatio * 0.5);
                boxX = x + width / 100;
                boxWidth = width * 7 / 100;
                imageSpace = width / 150;
                extraSpace = (int) (scaleRatio * 0.9);
                overvalueWidth = width * 0.84f;
            }

            //Marker lines, drawn as shadow and then normally.
            for (int i = 0; i < IdleGame.stepValues.length; i++) {
                // A marker's y uses the same formula as an item row, with the step value divided
                // by 3 standing in for the row number, and the same scaled scroll offset.
                float markerY = y + topOffset + extraSpace + (scaleRatio * 1.29f * IdleGame.stepValues[i] / 3f + scroller.getOffset() * scrollFactor);
                float lineHeight = boxHeight;
                float lineY = markerY - lineHeight * 2.25f;
                // Markers already reached by bestScore use the sprite variant at offset 4.
                int texOffset = host.game.player.bestScore.get() >= IdleGame.stepValues[i] ? 4 : 0;

                //Line
                HudDraw.setOffsetFromInt(boxHeight / 28);
                HudDraw.drawIconSprite(boxX, lineY, boxWidth, lineHeight, (byte) texOffset, 2);
                //Square turned by 45 degrees, its diagonal is boxHeight.
                float diamondX = boxX + boxWidth;
                HudDraw.drawIconSpriteAt(diamondX, lineY, diamondSize, diamondSize, (byte) texOffset, 2, 45f, 1f);
                //Text bar
                float barY = boxHeight * 44 / 100f + lineY;
                float barHeight = boxHeight * 12 / 100f;
                HudDraw.drawIconSprite(diamondX, barY, overvalueWidth, barHeight, (byte) texOffset, 2);

                HudDraw.setOffsetFromInt(0);
                HudDraw.drawIconSprite(boxX, lineY, boxWidth, lineHeight, (byte) texOffset, 3);
                HudDraw.drawIconSpriteAt(diamondX, lineY, diamondSize, diamondSize, (byte) texOffset, 3, 45f, 1f);
                HudDraw.drawIconSprite(diamondX, barY, overvalueWidth, barHeight, (byte) texOffset, 3);
            }

            float tBase = boxHeight;
            float tSize = 0.9f * tBase;
            // Icons are drawn twice as well: faded with an offset as shadow, then with the normal
            // tint.
            host.fadeToHalf();
            HudDraw.setUniformOffset(tSize / 24f);
            for (int i = 0; i < IdleGame.tierLimits.length; i++) {
                // Icon row is tierLimits[i] / columns, so a limit of 30 in the three-column layout
                // sits level with row 10.
                float markerY = y + topOffset + extraSpace + (itemSize * 1.29f * IdleGame.tierLimits[i] / columns + scroller.getOffset() * scrollFactor) - tBase * 2.25f;
                float tPad = 0.05f * tBase;
                HudDraw.drawTexture(host.assets.barrelSheet, boxX + tPad + imageSpace, markerY + tPad, tSize, tSize, 512, 0, 256, 256);
            }
            // Coin icons appear only once bestScore has reached initialTier; the check is part of
            // the loop condition, so below it the loop does not run at all.
            for (int i = 0; i < IdleGame.thresholds.length && host.game.player.bestScore.get() >= IdleGame.initialTier; i++) {
                float markerY = y + topOffset + extraSpace + (itemSize * 1.29f * IdleGame.thresholds[i] / columns + scroller.getOffset() * scrollFactor) - tBase * 2.25f;
                float tPad = tBase * 0.05f;
                HudDraw.drawTexture(host.assets.coinSheet, boxX + tPad + imageSpace, markerY + tPad, tSize, tSize, 0, 0, 256, 256);
            }
            host.applyTint();
            HudDraw.setOffsetFromInt(0);
            for (int i = 0; i < IdleGame.tierLimits.length; i++) {
                float markerY = y + topOffset + extraSpace + (itemSize * 1.29f * IdleGame.tierLimits[i] / columns + scroller.getOffset() * scrollFactor) - tBase * 2.25f;
                float tPad = tBase * 0.05f;
                HudDraw.drawTexture(host.assets.barrelSheet, boxX + tPad + imageSpace, markerY + tPad, tSize, tSize, 512, 0, 256, 256);
            }
            for (int i = 0; i < IdleGame.thresholds.length && host.game.player.bestScore.get() >= IdleGame.initialTier; i++) {
                float markerY = y + topOffset + extraSpace + (itemSize * 1.29f * IdleGame.thresholds[i] / columns + scroller.getOffset() * scrollFactor) - tBase * 2.25f;
                float tPad = tBase * 0.05f;
                HudDraw.drawTexture(host.assets.coinSheet, boxX + tPad + imageSpace, markerY + tPad, tSize, tSize, 0, 0, 256, 256);
            }
        }

        //Item shadows first, then the items with their highlight animation.
        boolean dimmed = false;
        // Pass 0 draws faded, offset shadows and pass 1 draws the items themselves, so shadows end
        // up beneath every item.
        for (int j = 0; j < 2; j++) {
            if (j == 0) {
                host.fadeToHalf();
                HudDraw.setUniformOffset(itemSize / 30f);
            } else {
                host.applyTint();
                HudDraw.setOffsetFromInt(0);
            }
            for (int i = 0; i < Prestige.BARRELS; i++) {
                int row = i / columns;
                float iyf = y + topOffset + (itemSize * 1.29f * row + scroller.getOffset() * scrollFactor);
                //Shadows only for unlocked items.
                if (j == 0 && i < host.game.player.bestScore.get() || j == 1) {
                    //Items past the unlocked ones are drawn darkened.
                    if (i >= host.game.player.bestScore.get() && !dimmed && j == 1) {
                        host.fadeToBlack();
                        dimmed = true;
                    }
                    // Skips items whose square lies entirely above or below the widget.
                    if (iyf + itemSize > y && iyf < y + height) {
                        int index = i % columns;
                        float centre = x + width / 2f;
                        float xf;
                        // Vertical: column index 0..5 becomes -3..2, so the six items span three
                        // item widths on each side of the centre. Horizontal: three items with a
                        // gap of itemSize / 3 between neighbours, the middle one centred.
                        if (vertical) {
                            index -= 3;
                            xf = centre + index * itemSize;
                        } else if (index == 0) {
                            xf = centre - (itemSize / 2f + itemSize + itemSize / 3f);
                        } else if (index == 1) {
                            xf = centre - itemSize / 2f;
                        } else {
                            xf = centre + (itemSize / 2f + itemSize / 3f);
                        }

                        // An item other than the selected one with scale above 1 loses a third of
                        // its excess per frame. Otherwise the scale moves a fifth of the way to
                        // 1.12 plus 0.01, so from 1.0 it becomes 1.034.
                        if (i != selectedIndex && scales[i] > 1) {
                            scales[i] -= (scales[i] - 1) / 3;
                        } else if (scales[i] < 1.12f) {
                            scales[i] += (1.12f - scales[i]) / 5f + 0.01f;
                        }
                        // Dimmed marked items are drawn with sprite 1 at scale 1 instead of their
                        // own sprite i + 1 and scale.
                        if (dimmed && isMarked(i))
                            HudDraw.drawSprite(xf, iyf, itemSize, itemSize, 1, 1);
                        else
                            HudDraw.drawSprite(xf, iyf, itemSize, itemSize, scales[i], i + 1);
                    }
                }
            }
        }
        // Restores the normal tint, since pass 1 may have left it on black.
        host.applyTint();

        //Level badges on the items.
        if (host.game.isUnlocked(79)) {
            for (int j = 0; j < 2; j++) {
                // Badge backgrounds get a small shadow offset in pass 0; pass 1 draws the badge
                // face with no offset.
                HudDraw.setUniformOffset(j == 0 ? itemSize / 55f : 0f);

                for (int i = 0; i < Prestige.BARRELS; i++) {
                    int row = i / columns;
                    float iyf = y + topOffset + (itemSize * 1.29f * row + scroller.getOffset() * scrollFactor);
                    if (iyf + itemSize > y && iyf < y + height) {
                        int index = i % columns;
                        int centre = x + width / 2;
                        int rectX;
                        if (vertical) {
                            index -= 3;
                            rectX = (int) (centre + index * itemSize);
                        } else if (index == 0) {
                            rectX = (int) (centre - (itemSize / 2f + itemSize + itemSize / 3f));
                        } else if (index == 1) {
                            rectX = (int) (centre - itemSize / 2f);
                        } else {
                            rectX = (int) (centre + (itemSize / 2f + itemSize / 3f));
                        }

                        if (j == 0) HudDraw.drawTexture(host.assets.barrelSheet, rectX + itemSize * 0.8f, iyf - itemSize * 0.15f, itemSize * 0.35f, itemSize * 0.35f, 896, 512, 128, 128);
                        else {
                            // The badge face uses a different texture region once the item's
                            // prestige value is above 0.
                            boolean levelled = host.game.player.prestige.valueAt(i) > 0;
                            HudDraw.drawTexture(host.assets.barrelSheet, rectX + itemSize * 0.8f, iyf - itemSize * 0.15f, itemSize * 0.35f, itemSize * 0.35f, levelled ? 768 : 640, 896, 128, 128);
                        }
                    }
                }
            }
        }

        if (host.game.isUnlocked(79)) {
            for (int i = 0; i < Prestige.BARRELS; i++) {
                int row = i / columns;
                float jyf = y + topOffset + (itemSize * 1.29f * row + scroller.getOffset() * scrollFactor);
                if (jyf + itemSize > y && jyf < y + height) {
                    int index = i % columns;
                    int centre = x + width / 2;
                    int rectX;
                    if (vertical) {
                        index -= 3;
                        rectX = (int) (centre + index * itemSize);
                    } else {
                        rectX = index == 0 ? (int) (centre - (itemSize / 2f + itemSize + itemSize / 3f))
                                : (int) (index == 1 ? centre - itemSize / 2f : centre + (itemSize / 2f + itemSize / 3f));
                    }

                    long level = host.game.player.prestige.valueAt(i);
                    if (level > 0) {
                        // Levels of two or more digits get a slightly smaller font and sit a bit
                        // lower, so they fit the same badge.
                        HudDraw.drawTextColored(itemSize * (level < 10 ? 0.15f : 0.14f), rectX + itemSize * 0.8f, jyf - (level < 10 ? 0.01f : 0f) * itemSize, itemSize * 0.35f, String.valueOf(level), 1, 0.1f, 0.1f, 0.1f);
                    }
                }
            }
        }

        // Labels are only drawn in the three-column layout, where scaleRatio still equals
        // itemSize, so they line up with the icons drawn above.
        if (host.game.player.prestige.stars.get() >= IdleGame.minPurchases && !vertical) {
            //Multiplier labels on the markers.
            for (int i = 0; i < IdleGame.tierLimits.length; i++) {
                float markerY = y + topOffset + extraSpace + (scaleRatio * 1.29f * IdleGame.tierLimits[i] / columns + scroller.getOffset() * scrollFactor);
                float lineHeight = boxHeight;
                markerY -= lineHeight * 2.25f;

                // Font size drops as the multiplier grows: below 100 uses 3% of height, 1000 and
                // above 2%, and values in between 2.4%.
                if (IdleGame.tierMultipliers[i] < 100) {
                    HudDraw.drawTextColored(height * 30 / 1000f, boxX + boxWidth * 0.8f, markerY + lineHeight * 0.28f, 0f, "x" + IdleGame.tierMultipliers[i] + " ", 1, 0.93f, 0.91f, 0.1f);
                } else if (IdleGame.tierMultipliers[i] >= 1000) {
                    HudDraw.drawTextColored(height * 20 / 1000f, boxX + boxWidth * 0.8f, markerY + lineHeight * 0.34f, 0f, "x" + IdleGame.tierMultipliers[i] + " ", 1, 0.93f, 0.91f, 0.1f);
                } else {
                    HudDraw.drawTextColored(height * 24 / 1000f, boxX + boxWidth * 0.8f, markerY + lineHeight * 0.32f, 0f, "x" + IdleGame.tierMultipliers[i] + " ", 1, 0.93f, 0.91f, 0.1f);
                }
            }
            for (int i = 0; i < IdleGame.thresholds.length; i++) {
                float markerY = y + topOffset + extraSpace + (scaleRatio * 1.29f * IdleGame.thresholds[i] / columns + scroller.getOffset() * scrollFactor);
                float lineHeight = boxHeight;
                markerY -= lineHeight * 2.25f;
                // Ratios stay hidden as "???" until bestScore reaches initialTier, matching the
                // coin icons, which are also only drawn from then on.
                if (host.game.player.bestScore.get() < IdleGame.initialTier) {
                    HudDraw.drawText(height * 0.03f, boxX + boxWidth * 0.57f, markerY + lineHeight * 0.28f, 0f, "???");
                } else if (THOUSAND.isGreaterThan(IdleGame.tierRatios[i])) {
                    HudDraw.drawTextColored(height * 0.023f, boxX + boxWidth * 0.85f, markerY + lineHeight * 0.33f, 0f, "x" + IdleGame.tierRatios[i].toSuffixString() + " ", 1, 1f, 0.75f, 0.15f);
                } else if (BIG_LIMIT.isGreaterThan(IdleGame.tierRatios[i])) {
                    HudDraw.drawTextColored(height * 0.0185f, boxX + boxWidth * 0.855f, markerY + lineHeight * 0.34f, 0f, "x" + IdleGame.tierRatios[i].toSuffixString() + " ", 1, 1f, 0.75f, 0.15f);
                } else {
                    HudDraw.drawTextColored(height * 0.0165f, boxX + boxWidth * 0.858f, markerY + lineHeight * 0.35f, 0f, "x" + IdleGame.tierRatios[i].toSuffixString() + " ", 1, 1f, 0.75f, 0.15f);
                }
            }
        }

        //Display unlocked count.
        if (y + height * 0.12f + scroller.getOffset() > y && y + scroller.getOffset() <= y + height) {
            HudDraw.drawText(buttonSize * 0.45f, x, y + height * 0.14f + scroller.getOffset() * scrollFactor, width, LanguageManager.translate("unlocked") + ": " + host.game.player.bestScore + "/570");
        }
        // Everything batched so far is flushed before the title, so the title text is drawn on
        // top.
        HudDraw.flush();

        //Title area, which also switches the layout.
        upgradeRect.x = x + buttonSize * 2;
        upgradeRect.y = y;
        upgradeRect.height = buttonSize;
        upgradeRect.width = width - buttonSize * 3;
        // Halves the press scale of the title area: an updateScale of 1.1 gives 1.05. The y
        // position is divided by the same factor.
        float scale3 = (upgradeRect.updateScale() - 1f) / 2f + 1f;
        HudDraw.drawText(buttonSize * 0.61f * scale3, x, y + buttonSize * 0.3f * (1f / scale3), width, LanguageManager.translate(title));

        // Called last because it reads topOffset, itemSize and columns, which this frame has just
        // set.
        updateScroll();
    }

    @Override
    public void onTouchDown(int xDisplay, int yDisplay) {
        super.onTouchDown(xDisplay, yDisplay);
        // Only unlocked items (index below bestScore) can be selected; the loop checks them in
        // index order and keeps the first hit.
        for (int i = 0; i < host.game.player.bestScore.get(); i++) {
            // Touches in the button row or below the widget select nothing; this test does not
            // depend on i, so it ends the loop on the first pass.
            if (yDisplay < y + buttonSize || yDisplay > y + height) break;
            int col = i % columns;
            int row = i / columns;
            int centre = x + width / 2;
            float iyf = y + topOffset + (itemSize * 1.29f * row + scroller.getOffset() * scrollFactor);
            int rectX;

            if (!vertical) {
                if (col == 0) {
                    rectX = (int) (centre - (itemSize / 2f + itemSize + itemSize / 3f));
                } else if (col == 1) {
                    rectX = (int) (centre - itemSize / 2f);
                } else {
                    rectX = (int) (centre + (itemSize / 2f + itemSize / 3f));
                }
            } else {
                col -= 3;
                rectX = (int) (centre + col * itemSize);
            }
            if (xDisplay >= rectX && xDisplay <= rectX + itemSize && yDisplay >= iyf && yDisplay <= iyf + itemSize) {
                selectedIndex = i;
                break;
            }
        }
        helpRect.tryPress(xDisplay, yDisplay);
        shopRect.tryPress(xDisplay, yDisplay);
        closeRect.tryPress(xDisplay, yDisplay);
        // The title area only registers presses once unlock 87 is held, matching the check in
        // onTouchUp.
        if (host.game.isUnlocked(87)) upgradeRect.tryPress(xDisplay, yDisplay);
        // Every press also starts a drag, so a press on an item can still turn into a scroll.
        scroller.beginDrag(yDisplay);
    }

    @Override
    public void onTouchMove(int xDisplay, int yDisplay) {
        super.onTouchMove(xDisplay, yDisplay);

        // The drag follows the finger unless the inherited touchedOutside or buttonPressed flags
        // are set.
        if (!touchedOutside && !buttonPressed) scroller.trackDrag(yDisplay);
        // Moving more than 6% of the width (60 pixels at width 1000) cancels the selection, so a
        // scroll does not open an item.
        if (scroller.distance > width * 0.06f) selectedIndex = -1;
    }

    @Override
    public void onTouchUp(int xDisplay, int yDisplay) {
        super.onTouchUp(xDisplay, yDisplay);
        scroller.endDrag();

        //Item selection
        for (int i = 0; i < host.game.player.bestScore.get(); i++) {
            if (yDisplay < y + buttonSize || yDisplay > y + height) break;
            int col = i % columns;
            int row = i / columns;
            float centre = x + width / 2f;
            float iyf = y + topOffset + (int) (itemSize * 1.29f * row + scroller.getOffset() * scrollFactor);
            float rectX;
            if (vertical) {
                col -= 3;
                rectX = centre + col * itemSize;
            } else if (col == 0) {
                rectX = centre - (itemSize / 2f + itemSize + itemSize / 3f);
            } else if (col == 1) {
                rectX = centre - itemSize / 2f;
            } else {
                rectX = centre + (itemSize / 2f + itemSize / 3f);
            }
            if (xDisplay >= rectX && xDisplay <= rectX + itemSize && yDisplay >= iyf && yDisplay <= iyf + itemSize && i == selectedIndex) {
                host.game.hudSystem.barrelPanel.open(i);
                break;
            }
        }
        if (helpRect.tryRelease(xDisplay, yDisplay)) host.game.hudSystem.barrelMastery.activate();
        if (shopRect.tryRelease(xDisplay, yDisplay)) {
            // Opens the token shop when allowed, otherwise shows an attention popup.
            if (host.game.canOpenShop()) host.game.hudSystem.adTokens.activate();
            else host.game.hudSystem.infoPopup.showAttention(1250L);
        }
        if (upgradeRect.tryRelease(xDisplay, yDisplay) && host.game.isUnlocked(87)) switchMode();
        // Honoured only if the close button was drawn on the last frame. The actual scroll change
        // is deferred to updateScroll through needsReset.
        if (closeRect.tryRelease(xDisplay, yDisplay) && atLine) {
            vertical = false;
            needsReset = true;
        }
        // Cleared on every release so the next gesture starts with no selection.
        selectedIndex = -1;
    }

    /**
     * Reopens the widget in the three-column layout at a scroll position derived from scroll.
     */
    public void resetPosition(int scroll) {
        super.activate();
        vertical = false;
        // Integer division groups scroll values in steps of 6. Scroll 61 gives (61 - 49) / 6 = 2,
        // an offset of -(2.0 + 0.56) = -2.56 view heights; 49 to 54 all give -2.0.
        scroller.setOffset((int) (-(2.0 + 0.28 * ((scroll - 49) / 6)) * host.getViewHeight()));
        scroller.setVelocity(0);
        needsReset = false;
    }

    public void resetScroll() {
        // An offset of 0 is the top of the list.
        scroller.setOffset(0f);
    }

    public void updateScroll() {
        // Row count uses integer division, so a final partial row adds no height. The extra tail
        // is a full item size on tall screens and 0.8 of one otherwise.
        trackLength = topOffset + 1.29f * itemSize * (Prestige.BARRELS / columns) + itemSize * (host.isTallScreen() ? 1f : 0.8f);
        // Scroll physics only run once the widget is fully open, so the list stays still while it
        // animates in.
        if (getNormalizedProgress() == 1.0f) scroller.updateScaled(trackLength, height - buttonSize, this);
        if (needsReset) {
            needsReset = false;
            if (skipReset) scroller.reset();
            else {
                // The offset grows with unlocked count in steps of three. bestScore 10 gives (9) /
                // 3 = 3 and -(-0.14 + 0.4224) = -0.2824 view heights; bestScore 1 gives +0.14 view
                // heights.
                scroller.setOffset((int) (-(-0.14 + 0.1408 * ((host.game.player.bestScore.get() - 1) / 3)) * host.getViewHeight()));
                scroller.setVelocity(0);
            }

            //Settle the scroll position when it lies beyond the end of the list.
            if (scroller.getOffset() < -(trackLength - (height - buttonSize)))
                for (int i = 0; i < 20; i++)
                    scroller.updateScaled(trackLength, height - buttonSize, this);
        }
    }
}
