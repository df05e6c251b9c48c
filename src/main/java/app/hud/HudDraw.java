/*
 * Draws every HUD element through one shared sprite batch: solid bars and panels filled from a
 * single texel of an icon sheet, sheet sprites picked by numeric id, and scaled, coloured text.
 * All state is static. setAssets and setIconSheetAndFont must run before any draw, since every
 * draw method dereferences the game, batch, icon sheet or font they set. Most image draws end in
 * drawTextureRegion, which adds the x/y offset and scrollY and halves source coordinates in
 * high-res mode. Text is drawn with scrollY added but without the x/y offset.
 */
package app.hud;

import d1.m_2;
import fontrender.b_2;
import fontrender.d_2;
import fontrender.e_2;
import fontrender.g_2;
import g1.f_2;
import j1.a_2;
import game.reward.RewardTimer;
import app.game2.GameScreen;

public class HudDraw {

  /**
   * When true, drawTextureRegion and drawIconSpriteAt halve every source coordinate and size, so
   * callers always pass full-size sheet coordinates.
   */
  private static boolean   highRes = false;
  /**
   * Offset added to the position of every image draw in drawTextureRegion, drawIconSpriteAt and
   * the sprite ids from 485 up, but not to text.
   */
  private static int       x       = 0;
  private static int       y       = 0;

  public static int        viewWidth;
  public static int        viewHeight;
  /**
   * Added to the y of every image and text draw in this class, after the x/y offset.
   */
  public static int        scrollY;

  public static int        hudStyle;

  private static e_2               spriteBatch;
  private static GameScreen        game;
  private static g_2               iconSheet;
  private static b_2               font;

  /**
   * Incremented once per setFrameTime call; drawSpriteScaled turns it into a sine phase (count /
   * 100) for the bobbing layers of sprites 150 and 522.
   */
  private static int       count   = 0;
  /**
   * Copied from RewardTimer.lastValue on every setFrameTime call, not from that method's argument.
   */
  public static long      maxValue;
  public static long      currentValue;

  public static void flush() {
    spriteBatch.v();
    a_2.d();
  }

  public static void drawFrame(PressableArea frame) {
    drawFrameFlagged(frame, false);
  }

  public static void drawFrameFlagged(PressableArea frame, boolean flagged) {
    // Rows 1 and 0 are used when the area is pressed or flagged, and rows 3 and 2 otherwise.
    // frame, card and box all share this choice and differ only in icon column (1, 3, 2).
    int topFrame = 1;
    int bottomFrame = 0;
    if (!frame.pressed && !flagged) {
      topFrame = 3;
      bottomFrame = 2;
    }
    // The top strip is 3/4 of the height and the bottom strip starts at 1/2, so they overlap by a
    // quarter and the bottom one, drawn second, covers the overlap.
    drawIconSprite(frame.x, frame.y, frame.width, frame.height * 3 / 4, (byte) 1, topFrame); // Top
    drawIconSprite(frame.x, frame.y + frame.height / 2, frame.width, frame.height / 2, (byte) 1, bottomFrame); // Bottom
  }

  public static void drawRectangle(float x, float y, float width, float height) {
    // Makes the same spriteBatch.v() call as flush() before handing the camera, spriteBatch.x()
    // and the given rectangle to a_2.b, then passes the filled-in old rectangle to a_2.e.
    spriteBatch.v();
    f_2 old = new f_2();
    f_2 scissor = new f_2(x, y, width, height);
    a_2.b(game.camera, spriteBatch.x(), scissor, old);
    a_2.e(old);
  }

  public static void setHighRes(boolean highRes) {
    HudDraw.highRes = highRes;
  }

  public static void setFontScale(float width) {
    // Text size is relative to a 150-unit base width: width 30 gives scale 0.2. Zero or negative
    // widths are clamped to 0.0001 so the scale never reaches zero or goes negative.
    float scale = width / 150f;
    if (scale <= 0) {
      scale = 0.0001f;
    }
    font.t().j(scale, scale);
  }

  public static void drawScorePanel(int x, int y, int width, int height, long maxScore, long currentScore) {
    drawIconSprite(x, y, width, height, (byte) 0, 1);

    // Integer padding: width 150 gives 2. Any width under 75 gives 0, so the inner fill and the
    // ticks lose their margin and collapse.
    int padding = width / 75;
    // Float division, clamped to at most 1. With maxScore 0 and a positive score, Infinity clamps
    // to 1. With both at 0 the result is NaN, which Math.min passes through.
    float ratio = Math.min((float) currentScore / (float) maxScore, 1);

    float smallSize = width / 15f;
    drawIconSprite(x + padding, y + padding, width - padding * 2, height - padding * 2, (byte) 0, 2);

    drawIconSprite(x + padding, y + padding, (width - padding * 2) * ratio, height - padding * 2, (byte) 3, 3);

    drawIconSprite(x + padding + (float) (width - padding * 2) / 2, y + padding - padding * 4, padding, padding * 4, (byte) 0, 1);
    drawIconSprite(x + padding + (width - padding * 2), y + padding - padding * 4, padding, padding * 4, (byte) 0, 1);
    drawIconSprite(x + padding + (width - padding * 2) * 2 / 5f, y + padding + height - padding * 2, padding, padding * 4, (byte) 0, 1);

    float coinSize = (height - padding * 2) * 1.3f;
    // Five milestone ticks and coins at 1/5 .. 5/5 of the inner width. For the inner width 146 and
    // x + padding = 2, s = 2 sits at 2 + 58.4 = 60.4.
    for (int s = 1; s <= 5; s++) {
      float pos = (width - padding * 2) * s / 5f + (x + padding);
      drawIconSprite(pos, y + padding + height - padding * 2, padding, padding * 4, (byte) 0, 1);
      drawIconSprite(pos - coinSize / 2 + padding / 2f, y + padding + height - padding * 2 + padding * 4, coinSize, coinSize, (byte) 0, 1);
      // Milestones use long integer division: maxScore 12 gives targets 2, 4, 7, 9, 12.
      long target = maxScore * s / 5;
      // A reached milestone shows the coin cell in column 4 of the counter sheet and an unreached
      // one shows column 5, both from the 128-pixel row at y 384.
      int coin = currentScore >= target ? 4 : 5;
      drawTextureRegion(game.assets.counterSheet, pos - coinSize / 2 + padding / 2f, y + padding + height - padding * 2 + padding * 4, coinSize, coinSize, 128 * coin, 384, 128, 128, 0f, 0.8f);
    }

    // The bonus label is truncated toward zero. For example, s = 2 with mult 3 shows " +6"; no
    // game state holds a further reward factor, so upgrade stays 1.
    int mult = game.game.isEnabled(74) ? 3 : 2;
    float upgrade = 1f;
    // Each milestone label is dark (0.117) when reached and lighter grey (0.317) when not. It is
    // positioned half the inner width left of the tick, because drawTextColored centres it over
    // that width with align 1.
    for (int s = 1; s <= 5; s++) {
      long target = maxScore * s / 5;
      float pos = x + padding + (width - padding * 2) * s / 5f;
      if (currentScore >= target) {
        HudDraw.drawTextColored(smallSize, pos - (float) (height - padding * 2) / 2 + padding / 2f - (float) (width - padding * 2) / 2, y + padding + (float) (height - padding * 2) * 33 / 10, width - padding * 2, " +" + (int) (s * mult * upgrade), 1, 0.117f, 0.117f, 0.117f);
      } else {
        HudDraw.drawTextColored(smallSize, pos - (float) (height - padding * 2) / 2 + padding / 2f - (float) (width - padding * 2) / 2, y + padding + (float) (height - padding * 2) * 33 / 10, width - padding * 2, " +" + (int) (s * mult * upgrade), 1, 0.317f, 0.317f, 0.317f);
      }
    }

    // Labels for the full and half maximum are placed above the bar. maxScore / 2 truncates, so 7
    // shows "3".
    HudDraw.drawTextColored(smallSize, x + padding + (width - padding * 2) - (float) (width - padding * 2) / 2, y + padding - (float) (height - padding * 2) * 16 / 10, width - padding * 2, Long.toString(maxScore), 1, 0.117f, 0.117f, 0.117f);
    HudDraw.drawTextColored(smallSize, x + padding + (float) (width - padding * 2) / 2 - (float) (width - padding * 2) / 2, y + padding - (float) (height - padding * 2) * 16 / 10, width - padding * 2, Long.toString(maxScore / 2), 1, 0.117f, 0.117f, 0.117f);
    // The current score uses a larger font than the milestone labels: inner width / 18 instead of
    // width / 15.
    HudDraw.drawText((width - padding * 2) / 18f, x + padding, y + padding + (float) (height - padding * 2) * 19 / 100, width - padding * 2, Long.toString(currentScore));
  }

  public static void drawProgressBar(float x, float y, float width, float height, long max, long current) {
    drawIconSprite(x, y, width, height, (byte) 0, 1);
    // Unlike the int panels, padding here stays fractional: width 100 gives 1.25.
    float padding = width / 80;

    float ratio = Math.min((float) current / (float) max, 1);
    drawIconSprite(x + padding, y + padding, width - 2 * padding, height - 2 * padding, (byte) 0, 2);
    drawIconSprite(x + padding, y + padding, (width - 2 * padding) * ratio, height - 2 * padding, (byte) 2, 3);
  }

  public static void drawRatioBar(float x, float y, float width, float height, long max, long current) {
    float padding = width / 80;

    // Draws only the "current/max" text, with no bar, so it is meant to sit on top of a bar drawn
    // separately.
    float fontSize = (width - 2 * padding) / 15;
    drawText(fontSize, x + padding, y + padding + (height - 2 * padding) * 175 / 1000, width - 2 * padding, FormatUtil.formatLong(current) + "/" + FormatUtil.formatLong(max));
  }

  public static void drawLabeledBar(float x, float y, float width, float height, long max, long current, boolean flagged) {
    drawIconSprite(x, y, width, height, (byte) 0, 1);
    float padding = width / 120;

    float ratio = Math.min((float) current / (float) max, 1);
    drawIconSprite(x + padding, y + padding, width - 2 * padding, height - 2 * padding, (byte) 0, 2);
    // A flagged bar fills from icon column 2, row 3, and an unflagged one from column 5, row 0.
    if (flagged) {
      drawIconSprite(x + padding, y + padding, (width - 2 * padding) * ratio, height - 2 * padding, (byte) 2, 3);
    } else {
      drawIconSprite(x + padding, y + padding, (width - 2 * padding) * ratio, height - 2 * padding, (byte) 5, 0);
    }

    float fontSize = (width - 2 * padding) / 22;
    drawText(fontSize, x + padding, y + padding + (height - 2 * padding) * 175 / 1000, width - 2 * padding, FormatUtil.formatLong(current) + "/" + FormatUtil.formatLong(max));
  }

  public static void drawMeter(final int x, final int y, final int width, final int height, long max, long current) {
    // No outer frame and no padding: the background and fill span the full rectangle.
    float ratio = Math.min((float) current / (float) max, 1);
    drawIconSprite(x, y, width, height, (byte) 0, 2);
    drawIconSprite(x, y, width * ratio, height, (byte) 3, 3);
  }

  public static void setUniformOffset(final float value) {
    // Casting truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
    final int offset = (int) value;
    HudDraw.x = offset;
    HudDraw.y = offset;
  }

  public static void setOffset(final float x, final float y) {
    HudDraw.x = (int) x;
    HudDraw.y = (int) y;
  }

  public static void setOffsetFromInt(final int offset) {
    HudDraw.x = offset;
    HudDraw.y = offset;
  }

  public static void setScrollY(final int scrollY) {
    HudDraw.scrollY = scrollY;
  }

  public static void setViewSize(int width, int height) {
    HudDraw.viewWidth = width;
    HudDraw.viewHeight = height;
  }

  public static void setHudStyle(final int hudStyle) {
    HudDraw.hudStyle = hudStyle;
  }

  public static void setFrameTime(long value) {
    maxValue = RewardTimer.lastValue;
    HudDraw.currentValue = value;
    // A zero value also resets the draw offset to (0, 0).
    if (value == 0) {
      setOffset(0, 0);
    }
    count++;
  }

  public static long getMaxValue() {
    return maxValue;
  }

  public static long getCurrentValue() {
    return currentValue;
  }

  public static void drawSprite(final float x, final float y, final float width, final float height, final float alpha, final int sprite) {
    drawSpriteScaled(x, y, width, height, alpha, sprite, 0f);
  }

  // Sprite ids are grouped into ranges, each range taken from its own sheet
  public static void drawSpriteScaled(float x, float y, float width, float height, float alpha, final int sprite, float angle) {
    g_2 texture = null;
    int areaX = 0;
    int areaY = 0;
    int sizeX = 0;
    int sizeY = 0;

    // Ids below 150 come from the card sheet, ten frames per 256-pixel row, so page picks the row
    // and sprite % 10 the cell. Sprite 23 gives row 2 (areaY 512) and frame 3.
    int page = sprite / 10;
    if (sprite < 150) {
      int frame = sprite % 10;
      areaY = page * 256;
      // Narrow cells are narrower than 256 source pixels, so the destination is shrunk to match.
      // For frame 0 at width 256, x moves right 45 and width drops to 171.
      if (frame == 0) {
        sizeX = 176;
        sizeY = 256;
        x += width * 45 / 256;
        width -= width * 85 / 256;
      } else if (frame == 1) {
        areaX = 171;
        sizeX = 176;
        sizeY = 256;
        x += width * 40 / 256;
        width -= width * 80 / 256;
      } else if (frame == 2) {
        areaX = 347;
        sizeX = 186;
        sizeY = 256;
        x += width * 40 / 256;
        width -= width * 70 / 256;
      } else if (frame == 3) {
        areaX = 533;
        sizeX = 176;
        sizeY = 256;
        x += width * 40 / 256;
        width -= width * 80 / 256;
      } else if (frame == 4 || frame == 5) {
        sizeX = 256;
        sizeY = 256;
        areaX = 709 + 256 * (frame - 4);
        texture = game.assets.cardSheet;
      } else if (frame == 6 || frame == 7 || frame == 8) {
        sizeX = 176;
        sizeY = 256;
        x += width * 40 / 256;
        width -= width * 80 / 256;
        areaX = 1221 + 176 * (frame - 6);
      } else if (frame == 9) {
        // Here alpha acts as a scale factor rather than transparency, and the draw itself uses
        // opacity 1. At alpha 0.5 the region is drawn half-size, shifted right by half of 58% of
        // the inner width and down by a quarter of the height.
        float innerWidth = width - width * 40 / 256;
        float shift = 58 * innerWidth / 100;
        float halfHeight = height / 2;
        drawTextureRegion(game.assets.cardSheet, x + shift - shift * alpha, y + halfHeight - halfHeight * alpha, innerWidth * alpha, height * alpha, 1749, areaY, 216, 256, angle, 1f);
        return;
      } else {
        return;
      }
      // Frames 0–3 and 6–8 leave texture unset, so they fall back to the card sheet.
      if (texture == null) {
        texture = game.assets.cardSheet;
      }

    } else if (sprite < 165) {
      int frame = sprite - 150;
      areaY = frame * 256;
      sizeX = 212;
      x += width * 22 / 256;
      width -= width * 44 / 256;
      texture = game.assets.statsSheet;
      // Sprite 150 is drawn as two 128-pixel halves. The top half is drawn here, offset by a sine
      // bob, and the bottom half falls through to the final draw at y2 with the halved height.
      if (sprite == 150) {
        sizeY = 128;
        float y1 = y + height / 4 - height * alpha / 4;
        float y2 = y + height / 4 + height * alpha / 4;
        // The bob amplitude is height / 40 of the full height, computed before the height is
        // halved, so a height of 80 bobs by at most 2, truncated to an int.
        int lift = (int) (Math.sin(count / 100d) * height / 40d);
        height /= 2;
        angle = 0f;
        drawTextureRegion(texture, x, lift + y1, width, height, 0, areaY, sizeX, sizeY, 0f, alpha);
        texture = game.assets.statsSheet;
        areaY += 128;
        y = y2;
      } else {
        sizeY = 256;
      }

    } else if (sprite < 171) {
      int frame = sprite - 165;
      // Tile ids form a 3-column grid: sprite 169 is frame 4, so column 1 and row 1 (areaX 256,
      // areaY 256).
      areaX = frame % 3 * 256;
      areaY = frame / 3 * 256;
      texture = game.assets.tileSheet;
      sizeX = 256;
      sizeY = 256;

    } else if (sprite < 186) {
      int frame = sprite - 171;
      areaY = frame * 256;
      sizeX = 186;
      x += width * 35 / 256;
      width -= width * 70 / 256;
      texture = game.assets.frameSheet;
      sizeY = 256;

    } else if (sprite < 201) {
      int frame = sprite - 186;
      areaY = frame * 256;
      sizeX = 216;
      x += width * 20 / 256;
      width -= width * 40 / 256;
      texture = game.assets.boxSheet;
      sizeY = 256;

    } else if (sprite < 212) {
      int frame = sprite - 201;
      areaX = frame * 256;
      sizeX = 256;
      sizeY = 250;
      // The vertical trim is taken from the width, not the height: a width of 256 moves y down 3
      // and shortens the height by 6.
      y += width * 3 / 256;
      height -= width * 6 / 256;
      texture = game.assets.barSheet;
      areaY = 0;

    } else if (sprite < 227) {
      int frame = sprite - 212;
      areaY = frame * 256;
      sizeX = 222;
      x += width * 17 / 256;
      width -= width * 34 / 256;
      texture = game.assets.buttonSheet;
      sizeY = 256;

    } else if (sprite < 247) {
      int frame = sprite - 227;
      areaX = frame % 5 * 256;
      areaY = frame / 5 * 256;
      texture = game.assets.panelSheet;
      sizeX = 256;
      sizeY = 256;

    } else if (sprite < 485) {
      int frame = sprite - 247;
      // Each chip-sheet row holds 17 cells. Cells 0–5 are 192 wide, cell 6 is 256 wide at 1152,
      // and later cells resume at 192 width after it.
      int xFrame = frame % 17;
      int yFrame = frame / 17;
      areaY = yFrame * 256;
      if (xFrame <= 5) {
        areaX = 192 * xFrame;
        sizeX = 192;
        x += width * 32 / 256;
        width -= width * 64 / 256;
        texture = game.assets.chipSheet;
        sizeY = 256;
      } else if (xFrame == 6) {
        areaX = 192 * xFrame;
        sizeX = 256;
        sizeY = 256;
        texture = game.assets.chipSheet;
      } else {
        // For xFrame 7, areaX = 256 + 1152 = 1408, which is right after the wide cell that ends at
        // 1408.
        areaX = 256 + 192 * (xFrame - 1);
        sizeX = 192;
        x += width * 32 / 256;
        width -= width * 64 / 256;
        texture = game.assets.chipSheet;
        sizeY = 256;
      }
    } else {
      int frame = sprite - 485;
      areaX = frame % 8 * 236;
      areaY = frame / 8 * 256;
      // Ids from 485 up bypass drawTextureRegion. They add the offset and scroll themselves and
      // never halve source coordinates in high-res mode.
      m_2 sheet = game.assets.drawBatch;
      sizeX = 236;
      sizeY = 256;
      float drawX = x + width * 10 / 256 + HudDraw.x;
      width -= width * 20 / 256;
      float drawY = y + (HudDraw.y + HudDraw.scrollY);
      spriteBatch.s(sheet, drawX, drawY, width / 2, height / 2, width, height, alpha, alpha, angle, areaX, areaY, sizeX, sizeY, false, true);
      // Sprite 522 (frame 37, column 5, row 4) gets two extra layers from row 10: column 7 bobbing
      // by up to height / 8, then column 6 static on top.
      if (sprite == 522) {
        areaX = 236 * 7;
        areaY = sizeY * 10;
        double phase = (count / 100d);
        spriteBatch.s(sheet, drawX, drawY + (float) (Math.sin(phase) * height / 8d), width / 2, height / 2, width, height, alpha, alpha, angle, areaX, areaY, sizeX, sizeY, false, true);
        areaX = 236 * 6;
        areaY = sizeY * 10;
        spriteBatch.s(sheet, drawX, drawY, width / 2, height / 2, width, height, alpha, alpha, angle, areaX, areaY, sizeX, sizeY, false, true);
      }
      return;
    }

    // Every range except the 485+ range, the frame-9 cards and out-of-range card frames reaches
    // this single draw with its adjusted rectangle.
    drawTextureRegion(texture, x, y, width, height, areaX, areaY, sizeX, sizeY, angle, alpha);
  }

  public static void drawCard(PressableArea card) {
    drawCardFlagged(card, false);
  }

  public static void drawCardFlagged(PressableArea card, boolean flagged) {
    int topFrame = 1;
    int bottomFrame = 0;
    if (!card.pressed && !flagged) {
      topFrame = 3;
      bottomFrame = 2;
    }

    drawIconSprite(card.x, card.y, card.width, card.height * 3 / 4, (byte) 3, topFrame);
    drawIconSprite(card.x, card.y + card.height / 2, card.width, card.height / 2, (byte) 3, bottomFrame);
  }

  public static void drawCounterPanel(int x, int y, int width, int height, long maxScore, long currentScore) {
    drawIconSprite(x, y, width, height, (byte) 0, 1);

    int padding = width / 75;
    float ratio = Math.min((float) currentScore / (float) maxScore, 1);
    drawIconSprite(x + padding, y + padding, width - padding * 2, height - padding * 2, (byte) 0, 2);

    drawIconSprite(x + padding, y + padding, (width - padding * 2) * ratio, height - padding * 2, (byte) 2, 3);

    drawIconSprite(x + padding + (width - padding * 2), y + padding - padding * 4, padding, padding * 4, (byte) 0, 1);
    drawIconSprite(x + padding + (width - padding * 2) * 2 / 5f, y + padding + height - padding * 2, padding, padding * 4, (byte) 0, 1);

    float coinSize = (height - padding * 2) * 1.3f;
    for (int s = 1; s <= 5; s++) {
      float pos = (width - padding * 2) * s / 5f + (x + padding);
      drawIconSprite(pos, y + padding + height - padding * 2, padding, padding * 4, (byte) 0, 1);
      drawIconSprite(pos - coinSize / 2 + padding / 2f, y + padding + height - padding * 2 + padding * 4, coinSize, coinSize, (byte) 0, 1);

      long target = maxScore * s / 5;
      // Every coin is drawn from counter-sheet column 3. Milestones not yet reached get the same
      // coin drawn again between game.fadeToHalf() and game.applyTint().
      drawTextureRegion(game.assets.counterSheet, pos - coinSize / 2 + padding / 2f, y + padding + height - padding * 2 + padding * 4, coinSize, coinSize, 128 * 3, 384, 128, 128, 0f, 0.8f);
      if (currentScore < target) {
        game.fadeToHalf();
        drawTextureRegion(game.assets.counterSheet, pos - coinSize / 2 + padding / 2f, y + padding + height - padding * 2 + padding * 4, coinSize, coinSize, 128 * 3, 384, 128, 128, 0f, 0.8f);
        game.applyTint();
      }
    }

    float smallSize = (width - padding * 2) / 18f;
    // Maxima of one million or more show whole millions truncated: 2,500,000 shows "2 M".
    if (maxScore >= 1000000) {
      HudDraw.drawTextColored(smallSize, x + padding + (float) (width - padding * 2) / 2, y + padding - (float) (height - padding * 2) * 16 / 10, width - padding * 2, (maxScore / 1000000) + " M", 1, 0.117f, 0.117f, 0.117f);
    } else {
      HudDraw.drawTextColored(smallSize, x + padding + (float) (width - padding * 2) / 2, y + padding - (float) (height - padding * 2) * 16 / 10, width - padding * 2, FormatUtil.formatLong(maxScore), 1, 0.117f, 0.117f, 0.117f);
    }
    HudDraw.drawText(smallSize, x + padding, y + padding + (float) (height - padding * 2) * 19 / 100, width - padding * 2, FormatUtil.formatLong(currentScore));
  }

  /**
   * width sets the font scale through setFontScale. The text is drawn in white with align 1, and y
   * gets scrollY but not the x/y offset.
   */
  public static d_2 drawText(float width, float x, float y, float wrapWidth, String text) {
    setFontScale(width);
    // The fourth colour argument is taken from spriteBatch.w().d, so text keeps that component
    // from the batch while r, g and b are set here.
    font.x(1, 1, 1, spriteBatch.w().d);
    return font.q(spriteBatch, text, x, y + scrollY, wrapWidth, 1, false);
  }

  public static d_2 drawTextAligned(float width, float x, float y, float wrapWidth, String text, int align) {
    setFontScale(width);
    font.x(1, 1, 1, spriteBatch.w().d);
    return font.q(spriteBatch, text, x, y + scrollY, wrapWidth, align, false);
  }

  public static d_2 drawTextColored(float width, float x, float y, float wrapWidth, String text, int align, float r, float g, float b) {
    setFontScale(width);
    font.x(r, g, b, spriteBatch.w().d);
    return font.q(spriteBatch, text, x, y + scrollY, wrapWidth, align, false);
  }

  public static void drawLabeledIcon(final float x, final float y, final float width, final String label, final int align, final Sprite sprite, float size) {
    font.x(1, 1, 1, spriteBatch.w().d);

    // The leading space puts a gap between the icon and the text. The font is not rescaled here,
    // so it uses whatever scale the last draw set.
    final d_2 bounds = new d_2(font, " " + label);

    float dx = x;
    float dy = y + (bounds.c - size) * 0.5f;
    // Align 8 puts the icon at x with the text after it. Align 16 ends the text at x with the icon
    // before it. Any other value centres icon plus text inside width. bounds.b is used as the
    // text's horizontal extent, and bounds.c centres the icon vertically.
    if (align == 8) {
      drawIcon(sprite, x, dy, size, size, 1f);
      // The text goes through font.r with the raw y, so unlike the icon it gets neither scrollY
      // nor the x/y offset.
      font.r(spriteBatch, bounds, dx + size, y);

    } else {
      if (align == 16) {
        dx = x - bounds.b;
        drawIcon(sprite, x - bounds.b - size, dy, size, size, 1f);
        font.r(spriteBatch, bounds, dx, y);

      } else { // Center
        dx = (width + size - bounds.b) * 0.5f + x;
        drawIcon(sprite, x + (width - size - bounds.b) * 0.5f, dy, size, size, 1f);
        font.r(spriteBatch, bounds, dx, y);
      }
    }

  }

  public static e_2 getBatch() {
    return spriteBatch;
  }

  public static void drawStatsPanel(int x, int y, int width, int height, long bonus, long current) {
    drawIconSprite(x, y, width, height, (byte) 0, 1);

    int padding = width / 75;
    // bonus is the maximum here, and the fill uses icon column 5, row 0, as in drawVerticalBar.
    float ratio = Math.min((float) current / (float) bonus, 1);
    drawIconSprite(x + padding, y + padding, width - padding * 2, height - padding * 2, (byte) 0, 2);

    drawIconSprite(x + padding, y + padding, (width - padding * 2) * ratio, height - padding * 2, (byte) 5, 0);

    drawIconSprite(x + padding + (width - padding * 2), y + padding - padding * 4, padding, padding * 4, (byte) 0, 1);
    drawIconSprite(x + padding + (width - padding * 2) * 2 / 5f, y + padding + height - padding * 2, padding, padding * 4, (byte) 0, 1);

    float coinSize = (height - padding * 2) * 1.3f;
    for (int s = 1; s <= 5; s++) {
      float pos = (width - padding * 2) * s / 5f + (x + padding);
      drawIconSprite(pos, y + padding + height - padding * 2, padding, padding * 4, (byte) 0, 1);
      drawIconSprite(pos - coinSize / 2 + padding / 2f, y + padding + height - padding * 2 + padding * 4, coinSize, coinSize, (byte) 0, 1);
    }

    float fontSize = (width - padding * 2) / 18f;
    // Multiplier labels "x1".."x5" are white once current reaches that fifth of bonus and grey
    // (0.65) before.
    for (int s = 1; s <= 5; s++) {
      long target = bonus * s / 5;
      float px = (width - padding * 2) * s / 5f + (x + padding) - (float) (height - padding * 2) / 2 + 2.8f * padding - (float) (width - padding * 2) / 2;
      float py = y + padding + (float) (height - padding * 2) * 216 / 100;
      if (current >= target) {
        HudDraw.drawTextColored(fontSize, px, py, width - padding * 2, "x" + s, 1, 1f, 1f, 1f);
      } else {
        HudDraw.drawTextColored(fontSize, px, py, width - padding * 2, "x" + s, 1, 0.65f, 0.65f, 0.65f);
      }
    }

    HudDraw.drawTextColored(fontSize, x + padding + (float) (width - padding * 2) / 2, y + padding - (float) (height - padding * 2) * 16 / 10, width - padding * 2, FormatUtil.formatLong(bonus), 1, 0.117f, 0.117f, 0.117f);
    HudDraw.drawText(fontSize, x + padding, y + padding + (float) (height - padding * 2) * 19 / 100, width - padding * 2, FormatUtil.formatLong(current));
  }

  public static void drawBox(PressableArea box) {
    drawBoxFlagged(box, false);
  }

  public static void drawBoxFlagged(PressableArea box, boolean flagged) {
    int topFrame = 1;
    int bottomFrame = 0;
    if (!box.pressed && !flagged) {
      topFrame = 3;
      bottomFrame = 2;
    }

    drawIconSprite(box.x, box.y, box.width, box.height * 3 / 4, (byte) 2, topFrame);
    drawIconSprite(box.x, box.y + box.height / 2, box.width, box.height / 2, (byte) 2, bottomFrame);
  }

  public static void drawIcon(final Sprite icon, final float x, final float y, final float width, final float height, final float alpha) {
    // The sprite's own texture and u, v, width and height are the source region, at the given
    // alpha and without rotation.
    drawTextureRegion(icon.texture, x, y, width, height, icon.u, icon.v, icon.width, icon.height, 0f, alpha);
  }

  public static void drawTextureScaled(final g_2 texture, final float x, final float y, float width, float height) {
    // High-res mode doubles the texture size here because drawTextureRegion halves it again, so
    // both modes draw the whole texture.
    if (highRes) {
      drawTexture(texture, x, y, width, height, 0, 0, texture.c() * 2, texture.b() * 2);
    } else {
      drawTexture(texture, x, y, width, height, 0, 0, texture.c(), texture.b());
    }
  }

  public static void drawTexture(final g_2 texture, final float x, final float y, final float width, final float height, final int sx, final int sy, final int sw, final int sh) {
    drawTextureRegion(texture, x, y, width, height, sx, sy, sw, sh, 0f, 1f);
  }

  public static void drawTextureRegion(final g_2 texture, float x, final float y, final float width, final float height, final int sx, final int sy, final int sw, final int sh, final float angle, final float alpha) {
    // Both offsets and scrollY apply to the destination only, not to the source region.
    float drawX = x + HudDraw.x;
    float drawY = y + (HudDraw.y + HudDraw.scrollY);
    int srcX = 0;
    int srcY = 0;
    int srcW = 0;
    int srcH = 0;
    m_2 batch = null;
    // Source coordinates are halved in this mode
    if (highRes) {
      batch = texture.f();
      srcX = texture.d() + sx / 2;
      srcY = texture.e() + sy / 2;
      srcW = sw / 2;
      srcH = sh / 2;
    } else {
      batch = texture.f();
      srcX = texture.d() + sx;
      srcY = texture.e() + sy;
      srcW = sw;
      srcH = sh;
    }
    // The origin is half the size, so angle rotates about the centre. The same alpha value is
    // passed in both slots after the angle's neighbours.
    spriteBatch.s(batch, drawX, drawY, width / 2, height / 2, width, height, alpha, alpha, angle, srcX, srcY, srcW, srcH, false, true);
  }

  // Draws the left cap, the stretched middle and the right cap
  public static void drawTextureStretched(final g_2 texture, final float x, final float y, final float width, final float height, final int sx, final int sy, final int sw, final int sh, final float alpha) {
    int srcX = sx;
    int srcY = sy;
    int srcW = sw;
    int srcH = sh;
    float drawX = x;
    float drawY = y;
    // Each end cap is height / 2 wide, so the two caps plus the middle of width - height fill
    // exactly width.
    float drawW = height / 2;
    float drawH = height;

    if (drawW * 2 < drawH) {
      drawW++;
    }

    // A square area is drawn as one height-by-height piece from the full source width.
    if (width == height) {
      drawW = drawH;

    } else {
      // For width 100, height 20 and sw 32, the left cap takes source 0–16 at 10 wide, the middle
      // takes 8–24 stretched to 80, and the right cap takes 16–32 at x + 90.
      srcW = sw / 2;
      drawTextureRegion(texture, drawX, y, drawW, drawH, srcX, srcY, srcW, srcH, 0f, alpha);
      drawTextureRegion(texture, drawX + drawW, y, width - drawH, drawH, srcX + sw / 4, srcY, srcW, srcH, 0f, alpha);

      drawX = drawX + width - height / 2;
      srcX += srcW;
    }

    drawTextureRegion(texture, drawX, drawY, drawW, drawH, srcX, srcY, srcW, srcH, 0f, alpha);
  }

  public static void setAssets(GameScreen game, e_2 spriteBatch) {
    // Must be called before any draw; every draw reaches the batch, and several read the game's
    // assets or camera.
    HudDraw.game = game;
    HudDraw.spriteBatch = spriteBatch;
  }

  public static void setIconSheetAndFont(g_2 texture, b_2 font) {
    iconSheet = texture;
    HudDraw.font = font;
  }

  public static void drawVerticalBar(float x, float y, float width, float height, long max, long current) {
    drawIconSprite(x, y, width, height, (byte) 0, 1);
    float padding = width * 0.01f;

    float ratio = Math.min((float) current / (float) max, 1f);
    // Adds a padding-wide strip at the right edge, twice the inner height, before the background
    // and fill.
    drawIconSprite(x + padding + (width - 2 * padding), y + padding, padding, (height - 2 * padding) * 2, (byte) 0, 1);
    drawIconSprite(x + padding, y + padding, width - 2 * padding, height - 2 * padding, (byte) 0, 2);
    drawIconSprite(x + padding, y + padding, (width - 2 * padding) * ratio, height - 2 * padding, (byte) 5, 0);

  }

  public static void drawRatioPanel(final int x, final int y, final int width, final int height, final int maxScore, final int currentScore) {
    drawIconSprite(x, y, width, height, (byte) 0, 1);

    int padding = width / 75;
    drawIconSprite(x + padding, y + padding, width - padding * 2, height - padding * 2, (byte) 0, 2);

    float ratio = Math.min((float) currentScore / (float) maxScore, 1);
    drawIconSprite(x + padding, y + padding, (width - padding * 2) * ratio, height - padding * 2, (byte) 3, 3);
    int fontHeight = height - padding * 2;
    int fontWidth = width - padding * 2;
    // The text is the raw ints without FormatUtil: "7/12".
    drawText(fontWidth / 12f, x + padding, y + padding + fontHeight * 19 / 100f, width - padding * 2, currentScore + "/" + maxScore);
  }

  public static void drawIconSprite(final float x, final float y, final float width, final float height, final byte column, final int row) {
    // Draws one texel at (3 + 9·column, 3 + 9·row) stretched over the rectangle. Column 2, row 3
    // gives source (21, 30), which high-res mode halves to (10, 15) at size 1.
    drawTexture(iconSheet, x, y, width, height, 3 + column * 9, 3 + row * 9, highRes ? 2 : 1, highRes ? 2 : 1);
  }

  public static void drawIconSpriteAt(final float x, final float y, final float width, final float height, final byte column, final int row, final float angle, final float alpha) {
    // Unlike drawTextureRegion, the origin here is (0, 0), so angle rotates about the top-left
    // corner.
    float drawX = x + HudDraw.x;
    float drawY = y + (HudDraw.y + HudDraw.scrollY);
    m_2 batch;
    int srcX;
    int srcY;
    int srcW;
    int srcH;
    if (highRes) {
      batch = iconSheet.f();
      // The halving matches drawTextureRegion: column 1 gives (3 + 9) / 2 = 6, and the source is
      // always 1×1.
      srcX = iconSheet.d() + (3 + column * 9) / 2;
      srcY = iconSheet.e() + (3 + row * 9) / 2;
      srcW = 1;
      srcH = 1;
    } else {
      batch = iconSheet.f();
      srcX = iconSheet.d() + 3 + column * 9;
      srcY = iconSheet.e() + 3 + row * 9;
      srcW = 1;
      srcH = 1;
    }
    spriteBatch.s(batch, drawX, drawY, 0, 0, width, height, alpha, alpha, angle, srcX, srcY, srcW, srcH, false, true);
  }
}
