/*
 * Draws the clicker's top strip each frame and turns taps on it into actions. renderScene lays out
 * the background, a goal progress line, two counter boxes, a two-part gauge panel and, while the
 * reward system is active, a timed reward button. It writes positions, scrollOffset, panelHeight
 * and level into fields that renderHud and the touch handlers read, so renderScene has to run
 * before them. onTouchDown and onTouchUp share the pressed flag and the highlight area.
 * updateTimers advances panel, and renderHud draws it last.
 */
package app.clicker;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.LevelUpEffect;
import app.hud.PressableArea;
import app.hud.SmoothValue;

public class WorldRenderer {
    /**
     * barSize, barY, barWidth, barX, buttonSize and buttonX are written by renderScene and read by
     * renderHud to place the counter text, so they are 0 until the first frame.
     */
    float barSize;
    float barY;
    float barWidth;
    float barX;
    float buttonSize;
    float buttonX;
    private final GameScreen game;
    private boolean pressed = false;
    LevelUpEffect panel;
    /**
     * Vertical shift added to every element of the strip: 0 on normal screens and negative on tall
     * ones. It is recomputed on each renderScene call.
     */
    float scrollOffset;
    long level;
    /**
     * levelGauge fills the left half of the gauge panel and stormGauge fills the right half. Each
     * approaches its target ratio over frames instead of jumping to it.
     */
    private final SmoothValue levelGauge;
    private final SmoothValue stormGauge;
    /**
     * Its bounds are only set while the reward button is drawn, so presses are tested against the
     * bounds from the last frame that drew it.
     */
    private final PressableArea highlight;
    /**
     * Set in renderScene and used by both touch handlers, so the tap band has zero height before
     * the first frame.
     */
    private int panelHeight;
    /**
     * Stays within 0..15. It drives the sideways slide of the boxes and whether the reward button
     * is shown.
     */
    private int animationStep;

    public WorldRenderer(GameScreen game) {
        this.game = game;
        panel = new LevelUpEffect();
        levelGauge = new SmoothValue();
        stormGauge = new SmoothValue();
        highlight = new PressableArea();
    }

    public void renderScene(e1.e_2 glRenderer) {
        if (game.game.rewardSystem.active) {
            // Counts up one step per frame while the reward is active and down otherwise, so each
            // slide takes 15 frames.
            if (animationStep < 15) {
                animationStep++;
            }
        } else if (animationStep > 0) {
            animationStep--;
        }
        double step = animationStep;
        // Maps steps 0..15 onto 0..π/2, giving an easing curve. At step 15 on a 1000 px screen,
        // barShift is 20 and buttonShift is 80.
        double sin = Math.sin(step * Math.PI / 2.0d / 15.0d);
        double screenWidth = game.getScreenWidth();
        int barShift = (int) (sin * screenWidth * 0.02d);
        double step2 = animationStep;
        double sin2 = Math.sin(step2 * Math.PI / 2.0d / 15.0d);
        double screenWidth2 = game.getScreenWidth();
        int buttonShift = (int) (sin2 * screenWidth2 * 0.08d);
        int unit = game.game.uiUnit;
        // Example with uiUnit 200: panelHeight is 70 and padding is 9, because 9000/1000 uses
        // integer division.
        panelHeight = unit * 35 / 100;
        int padding = unit * 45 / 1000;
        scrollOffset = 0.0f;
        // Tall screens shift the whole top bar upwards
        if (game.isTallScreen()) {
            // Example with uiUnit 200 and compact layout: the offset is -150. onTouchDown and
            // onTouchUp rebuild the same shift in integer arithmetic.
            scrollOffset = -game.game.uiUnit * (game.compactLayout ? 0.75f : 0.85f);
        }

        float screenWidth3 = game.getScreenWidth();
        float unitF = game.game.uiUnit;
        float offset = scrollOffset;

        HudDraw.drawIconSprite(0.0f, 0.0f, screenWidth3, unitF + offset, (byte) 7, 0);
        e1.g_2 resource = game.assets.backgroundTexture;
        float panelBottom = game.game.uiUnit + panelHeight;
        // A strip uiUnit/7 tall is drawn just below the gauge panel from the 128x32 source region
        // at the texture origin.
        HudDraw.drawTexture(resource, 0.0f, scrollOffset + panelBottom, game.getScreenWidth(), game.game.uiUnit / 7.0f, 0, 0, 128, 32);

        if (game.isTallScreen()) {
            // On tall screens the backgrounds extend upward to -viewHeight, which fills the area
            // above the shifted strip.
            HudDraw.drawIconSprite(0.0f, -HudDraw.viewHeight, game.getScreenWidth(), HudDraw.viewHeight, (byte) 7, 0);
            float stripHeight = game.game.uiUnit / 7.0f + scrollOffset;
            int viewHeight = HudDraw.viewHeight;
            float fullHeight = stripHeight + viewHeight;
            HudDraw.drawIconSprite(0.0f, -viewHeight, game.getScreenWidth(), fullHeight, (byte) 7, 1);
            HudDraw.drawIconSprite(0.0f, -HudDraw.viewHeight, game.getScreenWidth() * game.game.ctx.getGoalProgress(), fullHeight, (byte) 7, 2);
        } else {
            HudDraw.drawIconSprite(0.0f, 0.0f, game.getScreenWidth(), game.game.uiUnit / 7.0f, (byte) 7, 1);
            // Width is the screen width times goal progress, truncated. Progress 0.5 on a 1000 px
            // screen draws 500 px.
            HudDraw.drawIconSprite(0.0f, 0.0f, (int) (game.getScreenWidth() * game.game.ctx.getGoalProgress()), game.game.uiUnit / 7.0f, (byte) 7, 2);
        }
        barSize = game.game.uiUnit * 0.48f;
        // Example with uiUnit 200: barSize is 96 and barY is 100 - 33.6 = 66.4 plus scrollOffset.
        barY = game.game.uiUnit * 0.5f - barSize * 0.35f + scrollOffset;
        barWidth = game.game.uiUnit * 2.3f;
        float width = barWidth;
        // The left box is centred at 27% of the width and slides left by barShift. With a 1000 px
        // screen and uiUnit 200, barX is 270 - 230 - barShift.
        barX = (game.getScreenWidth() * 0.27f) - (width / 2.0f) - barShift;
        HudDraw.drawIconSprite(barX, barY, width, barSize, (byte) 7, 1);
        float size = barSize;
        // The icon is 1.4 times the box height, centred vertically and straddling the box's left
        // edge.
        float iconSize = 14.0f * size / 10.0f;
        HudDraw.drawTexture(game.assets.iconTexture, barX - (iconSize / 2.0f), barY + ((size - iconSize) / 2.0f), iconSize, iconSize, 0, 256, 256, 256);
        buttonSize = game.game.uiUnit * 2.3f;
        float buttonWidth = buttonSize;
        // The right box is centred at 74% of the width and slides left by buttonShift, four times
        // as far as the left box.
        buttonX = (game.getScreenWidth() * 0.74f) - (buttonWidth / 2.0f) - buttonShift;
        HudDraw.drawIconSprite(buttonX, barY, buttonWidth, barSize, (byte) 7, 1);
        HudDraw.drawTexture(game.assets.iconTexture, buttonX - (iconSize * 0.32f), barY + ((barSize - iconSize) / 2.0f), iconSize, iconSize, 256, 256, 256, 256);
        HudDraw.drawIconSprite(0.0f, game.game.uiUnit + scrollOffset, game.getScreenWidth(), panelHeight, (byte) 7, 3);
        // level is stored for renderHud. It is one lower on any frame where levelGauge.approach
        // returns true.
        level = game.game.ctx.playerLevel.get();
        if (levelGauge.approach(game.game.ctx.getRatio())) {
            level--;
        }
        stormGauge.approach(game.game.ctx.getProgressRatio());
        float pad = padding;
        // The left fill spans from padding up to the middle minus padding. Example with width
        // 1000, padding 9 and value 0.5: (500 - 18) * 0.5 = 241 px.
        HudDraw.drawIconSprite(pad, game.game.uiUnit + scrollOffset, (int) (((game.getScreenWidth() / 2) - (padding * 2)) * levelGauge.getValue()), panelHeight, (byte) 3, 5);
        HudDraw.drawIconSprite(game.getScreenWidth() / 2.0f, game.game.uiUnit + scrollOffset, (int) (((game.getScreenWidth() / 2) - padding) * stormGauge.getValue()), panelHeight, (byte) 4, 3);
        // The divider, side edges and top and bottom borders, each padding thick, come after the
        // fills so they cover the fill ends.
        HudDraw.drawIconSprite((game.getScreenWidth() / 2.0f) - pad, scrollOffset + game.game.uiUnit, pad, panelHeight, (byte) 7, 4);
        HudDraw.drawIconSprite(0.0f, scrollOffset + game.game.uiUnit, pad, panelHeight, (byte) 7, 4);
        HudDraw.drawIconSprite(game.getScreenWidth() - padding, scrollOffset + game.game.uiUnit, pad, panelHeight, (byte) 7, 4);
        HudDraw.drawIconSprite(0.0f, game.game.uiUnit + scrollOffset, game.getScreenWidth(), pad, (byte) 7, 4);
        HudDraw.drawIconSprite(0.0f, (game.game.uiUnit + panelHeight) - padding + scrollOffset, game.getScreenWidth(), pad, (byte) 7, 4);
        int highlightUnit = game.game.uiUnit;
        // The button shows only once the slide has run at least 5 frames.
        if (game.game.rewardSystem.active && animationStep >= 5) {
            // A square of side uiUnit*6/7, flush with the right edge and just below the uiUnit/7
            // strip. With uiUnit 200 the side is about 171.4.
            highlight.height = highlightUnit - (highlightUnit / 7.0f);
            highlight.width = highlight.height;
            highlight.x = game.getScreenWidth() - highlight.width;
            highlight.y = (game.game.uiUnit / 7.0f) + scrollOffset;
            // A pressed button swaps sprite indices 2/3 for 0/1. The second sprite covers only the
            // top half.
            int topIndex = highlight.pressed ? 0 : 2;
            int bottomIndex = highlight.pressed ? 1 : 3;
            HudDraw.drawIconSprite(highlight.x, highlight.y, highlight.width, highlight.height, (byte) 3, topIndex);
            HudDraw.drawIconSprite(highlight.x, highlight.y, highlight.width, highlight.height / 2.0f, (byte) 3, bottomIndex);
            if (game.game.rewardSystem.activeState() > 0) {
                d1.b_2 paint = glRenderer.w();
                // paint.d is saved, set to a value swinging between 0 and 0.275 with a period of
                // about 1.9 s (2π·300 ms) for one sprite, then restored so later drawing is
                // unchanged.
                float opacity = paint.d;
                double now = System.currentTimeMillis();
                paint.d = ((float) Math.sin(now / 300.0d) + 1.0f) * 0.25f * 0.55f;
                glRenderer.A(paint);
                HudDraw.drawIconSprite(highlight.x, highlight.y, highlight.width, highlight.height, (byte) 0, 9);
                paint.d = opacity;
                glRenderer.A(paint);
                String formatClock = FormatUtil.formatClock(game.game.rewardSystem.activeTimer.get());
                // State 2 shows two clocks: the active timer in white near the top and the queued
                // timer tinted below it. Other states show one larger centred clock.
                if (game.game.rewardSystem.activeState() == 2) {
                    HudDraw.drawTextColored(highlight.height * 29.0f / 100.0f, highlight.x, (highlight.height * 20.0f) / 100.0f + highlight.y, highlight.width, formatClock, 1, 1.0f, 1.0f, 1.0f);
                    HudDraw.drawTextColored(29.0f * highlight.height / 100.0f, highlight.x, (highlight.height * 60.0f) / 100.0f + highlight.y, highlight.width, FormatUtil.formatClock(game.game.rewardSystem.queuedTimer.get()), 1, 1.0f, 0.8f, 0.08f);
                } else {
                    float height = (32.0f * highlight.height) / 100.0f;
                    float textX = highlight.x;
                    float textY = (highlight.height * 39.0f) / 100.0f + highlight.y;
                    float textWidth = highlight.width;

                    HudDraw.drawTextColored(height, textX, textY, textWidth, formatClock, 1, 1.0f, 1.0f, 1.0f);
                }
            } else {
                e1.g_2 resource2 = game.assets.cardTexture;
                float cardX = highlight.x;
                float cardY = highlight.y;
                float cardWidth = highlight.width;
                float cardHeight = highlight.height;
                double now = System.currentTimeMillis();
                // The first layer's last argument pulses between about 0.782 and 0.92. The overlay
                // region uses a fixed 0.75.
                HudDraw.drawTextureRegion(resource2, cardX, cardY, cardWidth, cardHeight, 256, 0, 256, 256, 0.0f, (float) (Math.sin(now / 300.0d) * 0.075d + 0.925d) * 0.92f);
                e1.g_2 resource3 = game.assets.cardTexture;
                float cardX2 = highlight.x;
                float cardY2 = highlight.y;
                float cardWidth2 = highlight.width;
                float cardHeight2 = highlight.height;
                HudDraw.drawTextureRegion(resource3, cardX2, cardY2, cardWidth2, cardHeight2, 0, 256, 256, 256, 0.0f, 0.75f);
            }
        }
    }

    public void renderHud() {
        float green;
        float blue;
        // Under code 400 the counter text flashes: blue runs 0.1..1, green 0.5..1 and red stays 1,
        // with a period of about 1.26 s.
        if (game.game.rewardSystem.matchesCode(400)) {
            double now = System.currentTimeMillis();
            float sin = (float) ((Math.sin(now / 200.0d) + 1.0d) / 2.0d);
            blue = 0.1f + (0.9f * sin);
            green = (sin * 0.5f) + 0.5f;
        } else {
            green = 1.0f;
            blue = 1.0f;
        }
        String formatLong;
        float productionFontSize;
        float productionXOffset;
        float productionYOffset;
        // Values of at least 1e9 use the magnets' own toString. Smaller values use formatLong,
        // with the font shrinking to /43 from 1e8 and /41 from 1e7, otherwise /37.
        if (game.game.ctx.magnets.atLeast(1000000000L)) {
            formatLong = game.game.ctx.magnets.toString();
            productionFontSize = game.getViewHeight() / 37.0f;
            productionXOffset = 0.24f;
            productionYOffset = 0.46f;
        } else {
            long value = game.game.ctx.magnets.getValue();
            formatLong = FormatUtil.formatLong(value);
            if (game.game.ctx.magnets.atLeast(100000000L)) {
                productionFontSize = game.getViewHeight() / 43.0f;
                productionXOffset = 0.23f;
                productionYOffset = 0.48f;
            } else if (game.game.ctx.magnets.atLeast(10000000L)) {
                productionFontSize = game.getViewHeight() / 41.0f;
                productionXOffset = 0.24f;
                productionYOffset = 0.47f;
            } else {
                productionFontSize = game.getViewHeight() / 37.0f;
                productionXOffset = 0.24f;
                productionYOffset = 0.46f;
            }
        }
        // Uses buttonX and buttonSize stored by renderScene, so stale values appear if renderScene
        // did not run this frame.
        HudDraw.drawTextColored(productionFontSize, buttonX + (productionXOffset * buttonSize), (game.game.uiUnit * productionYOffset) + scrollOffset, buttonSize, formatLong, 8, 1.0f, green, blue);
        // Code 500 applies the same flash to the ambitions text in the left box.
        if (game.game.rewardSystem.matchesCode(500)) {
            double now = System.currentTimeMillis();
            float sin2 = (float) ((Math.sin(now / 200.0d) + 1.0d) / 2.0d);
            blue = 0.1f + (0.9f * sin2);
            green = (sin2 * 0.5f) + 0.5f;
        } else {
            blue = 1.0f;
            green = 1.0f;
        }
        HudDraw.drawTextColored(game.getViewHeight() / 37.0f, barX + (0.16667f * barWidth), (game.game.uiUnit * 0.46f) + scrollOffset, barWidth, game.game.ctx.ambitions.toString(), 8, 1.0f, green, blue);
        // Russian and Ukrainian get a smaller font (/53 rather than /50) and a slightly lower
        // baseline.
        if (!LanguageManager.currentLanguage.equals(LanguageManager.russianCode) && !LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
            // Shows the level field from renderScene, which may be one below the stored player
            // level.
            HudDraw.drawText(game.getViewHeight() / 50.0f, 0.0f, game.game.uiUnit * 1.09f + scrollOffset, game.getScreenWidth() / 2.0f, LanguageManager.translate("level") + " " + level);
            // While a storm runs (items pending), the countdown shows a fixed "00:00".
            if (game.game.ctx.pendingClicks.get() > 0L) {
                HudDraw.drawText(game.getViewHeight() / 50.0f, game.getScreenWidth() / 2.0f, game.game.uiUnit * 1.09f + scrollOffset, game.getScreenWidth() / 2.0f, LanguageManager.translate("nextStorm") + ": 00:00");
            } else {
                HudDraw.drawText(game.getViewHeight() / 50.0f, game.getScreenWidth() / 2.0f, game.game.uiUnit * 1.09f + scrollOffset, game.getScreenWidth() / 2.0f, LanguageManager.translate("nextStorm") + ": " + FormatUtil.formatClock(game.game.ctx.getRemainingTime()));
            }
        } else {
            HudDraw.drawText(game.getViewHeight() / 53.0f, 0.0f, game.game.uiUnit * 1095 / 1000.0f + scrollOffset, game.getScreenWidth() / 2.0f, LanguageManager.translate("level") + " " + level);
            if (game.game.ctx.pendingClicks.get() > 0L) {
                HudDraw.drawText(game.getViewHeight() / 53.0f, game.getScreenWidth() / 2.0f, game.game.uiUnit * 1.095f + scrollOffset, game.getScreenWidth() / 2.0f, LanguageManager.translate("nextStorm") + ": 00:00");
            } else {
                HudDraw.drawText(game.getViewHeight() / 53.0f, game.getScreenWidth() / 2.0f, game.game.uiUnit * 1.095f + scrollOffset, game.getScreenWidth() / 2.0f, LanguageManager.translate("nextStorm") + ": " + FormatUtil.formatClock(game.game.ctx.getRemainingTime()));
            }
        }
        // Drawn after all strip text so it appears on top.
        panel.draw(game);
    }

    public void resetCounters() {
        levelGauge.reset();
        stormGauge.reset();
    }

    public void onTouchDown(int x, int y) {
        int shift = 0;
        if (game.isTallScreen()) {
            // Integer form of renderScene's offset. With uiUnit 200, non-compact gives -17000/100
            // = -170, matching -170.0f, but truncation can differ by a fraction of a pixel for
            // other units.
            shift = (game.compactLayout ? -game.game.uiUnit * 75 : -game.game.uiUnit * 85) / 100;
        }
        // A press counts only inside the left half of the gauge band. onTouchUp then requires the
        // release there too.
        if (y >= game.game.uiUnit + shift && y <= game.game.uiUnit + shift + panelHeight && x >= 0 && x <= game.getScreenWidth() / 2) {
            pressed = true;
        }
        // The reward button takes presses only while active and either its timer is zero or
        // hasReached30 holds with state 1.
        if (game.game.rewardSystem.active && (game.game.rewardSystem.activeTimer.get() == 0 || (game.game.hasReached30() && game.game.rewardSystem.activeState() == 1))) {
            highlight.tryPress(x, y);
        }
    }

    public void onTouchUp(int x, int y) {
        int shift = 0;
        if (game.isTallScreen()) {
            shift = (game.compactLayout ? -game.game.uiUnit * 75 : -game.game.uiUnit * 85) / 100;
        }
        if (y >= game.game.uiUnit + shift && y <= game.game.uiUnit + shift + panelHeight && x >= 0 && x <= game.getScreenWidth() / 2 && pressed) {
            game.game.hudSystem.levelInfoPanel.open(game.game.ctx);
        }
        // Cleared on every release, so a press that began outside the band never opens the panel.
        pressed = false;
        // A completed tap with the timer at zero updates the reward. Otherwise it activates
        // combineEvent.
        if (highlight.tryRelease(x, y)) {
            if (game.game.rewardSystem.activeTimer.get() == 0) {
                game.game.rewardSystem.updateReward();
            } else {
                game.game.hudSystem.combineEvent.activate();
            }
        }
    }

    public void updateTimers(long delta) {
        // delta goes to panel unchanged. Nothing else here depends on elapsed time.
        panel.advance(delta);
    }


}
