/*
 * Shows a team-upgrade panel that asks the server for the team's upgrade levels, shows a loading
 * label until they arrive, then fades in a layout with the team CD, two upgrade descriptions and
 * two purchase buttons. activate calls startLoading, which sends event "04" and sets loading;
 * applyLevels later parses the reply, clears loading and stores the levels that draw, upgradeCost,
 * canAfford and isMaxed read. draw also places the button bounds each frame, and onTouchDown and
 * onTouchUp test touches against them. A released button sends event "05" with "10" or "20", then
 * "04", but only if that upgrade is affordable and not maxed.
 */
package app.team;

import app.game.MapSync;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.render.Paint;
import fontrender.Canvas;

public class TeamUpgradePanel extends GameWidget
{
    // Current upgrade levels received from the server.
    public long upgrade1Level;

    /**
     * Like upgrade1Level, these hold 0 until applyLevels sets them from the reply.
     */
    private long upgrade2Level;
    private long upgrade3Level;
    /**
     * Stays 0 until the first reply. While it is 0, isMaxed is true for any level of 0 or more, so
     * canAfford is false for every index.
     */
    private long maxLevel;

    // Timestamp of the last refresh request sent to the server.
    private long lastRefreshTime;
    // Animation frame counter used for the fade-in once levels are shown.
    private long animFrame = 0;
    // true while waiting for a level response from the server.
    private boolean loading;

    /**
     * The screen whose network connection carries the request and purchase events.
     */
    private final GameScreen gameContext;

    // Bounding areas for the upgrade buttons, used for hit testing.
    private final PressableArea button1Bounds;
    /**
     * button3Bounds is positioned in draw, but only the first two bounds are drawn and tested for
     * touches.
     */
    private final PressableArea button2Bounds;
    private final PressableArea button3Bounds;

    // Constructs the team upgrade panel bound to the given game screen.
    public TeamUpgradePanel(GameScreen gameContext)
    {
        // The title string comes from the language table once, at construction.
        super(LanguageManager.translate("teamUpgrades"), 52, 65, false);
        this.gameContext = gameContext;
        this.button1Bounds = new PressableArea();
        this.button2Bounds = new PressableArea();
        this.button3Bounds = new PressableArea();
    }

    // Returns the CD cost of upgrading the skill at the given index (0, 1 or 2): 2^currentLevel.
    private long upgradeCost(int upgradeIndex)
    {
        // Any index other than 0, 1 or 2 skips the shift and returns 1000000.
        long level;
        if (upgradeIndex == 0) level = upgrade1Level;
        else if (upgradeIndex == 1) level = upgrade2Level;
        else if (upgradeIndex == 2) level = upgrade3Level;
        else return 1000000;

        // The shift is done in int arithmetic and then widened to long; for example, level 3 gives
        // 1 << 3 = 8 CD, and level 0 gives 1.
        return 1 << (int) level;
    }

    // Returns true if the team has enough CD to afford the upgrade and it is not already at max level.
    private boolean canAfford(int upgradeIndex)
    {
        // This is checked first, so a maxed upgrade is never affordable whatever the CD balance.
        if (isMaxed(upgradeIndex))
            return false;

        // Compares the team CD from MapSync against the current cost. With a balance of 10, a cost
        // of 8 passes and a cost of 16 fails.
        return MapSync.getCooldownA() >= upgradeCost(upgradeIndex);
    }

    // Returns true if the upgrade at the given index has reached its maximum level.
    private boolean isMaxed(int upgradeIndex)
    {
        // An upgrade counts as maxed once its level equals or passes maxLevel.
        if (upgradeIndex == 0)
            return upgrade1Level >= maxLevel;
        else if (upgradeIndex == 1)
            return upgrade2Level >= maxLevel;
        else if (upgradeIndex == 2)
            return upgrade3Level >= maxLevel;

        // Unknown indices count as maxed, which also makes canAfford false for them.
        return true;
    }

    // Deactivates the panel.
    @Override
    public void deactivate()
    {
        super.deactivate();
    }

    // Activates the panel and requests the current upgrade levels.
    @Override
    public void activate()
    {
        super.activate();
        // Refreshing here means each reopen asks for fresh levels, subject to the two-second limit
        // in startLoading.
        startLoading();
    }

    // Renders all upgrade panel visuals including the fade-in, title, descriptions,
    // current levels, CD cost, and the two purchase buttons.
    @Override
    public synchronized void draw(GameScreen screen, Canvas canvas)
    {
        // Until applyLevels clears loading, only the loading label is drawn and all button layout
        // is skipped.
        if (loading)
        {
            HudDraw.drawText(40f * buttonSize / 100f, x, y + 50f * width / 100f, width, LanguageManager.translate("loading"));
        }
        else
        {
            // animFrame counts draw calls after loading and stops at 15. The paint alpha is scaled
            // by animFrame/15, so frame 5 draws at one third of the alpha and frame 15 at full
            // alpha.
            if (++animFrame > 15) animFrame = 15;
            Paint paint = canvas.getPaint();
            paint.alpha = paint.alpha * animFrame / 15;
            canvas.setPaint(paint);

            // Sizes follow the panel width. For width 500: size = 200 * 0.24 = 48, mageSize = 225
            // and glowSize = 67.2.
            float size = (40 * width / 100f) * 24f / 100f;
            float mageSize = width * 0.45F;
            float glowSize = 14f * size / 10f;
            float mageX = x + (width / 2f) - (mageSize / 2f);
            float mageY = y + (20 * width / 100f);

            HudDraw.drawIconSprite(mageX, mageY, mageSize, size, (byte) 0, 2);

            // These use int division, so fractions are dropped. For width 500 the box is 350 by
            // 175.
            int panelWidth = (70 * width / 100);
            int panelHeight = (35 * width / 100);
            int panelX = x + (width / 2) - (panelWidth / 2);
            int panelY = y + buttonSize + (30 * width / 100);

            HudDraw.drawIconSprite(panelX, panelY, panelWidth, panelHeight, (byte) 0, 2);

            float teamCdSize = mageSize * 0.9F;
            HudDraw.drawTextColored(0.065f * width, mageX, mageY + 54f * mageSize / 1000f, teamCdSize, MapSync.formatCooldownA(), 16, 1.0f, 1.0f, 1.0f);

            float titleSize = 40f * buttonSize / 100f;
            float titleX = x;
            float titleY = panelY + (10 * width / 100f);

            // The width returned by the title draw is used to center the thin sprite drawn just
            // below the title.
            int titleWidth = (int) HudDraw.drawText(titleSize, titleX, titleY, width, LanguageManager.translate("upgrades")).width;

            titleX = x + (width - titleWidth) / 2f;
            titleY = panelY + (14 * width / 100f);

            // This local width shadows the field for the rest of the block, so every later layout
            // line must write this.width to mean the panel width.
            float width = titleWidth;
            HudDraw.drawIconSprite(titleX, titleY, width, 0.008f * this.width, (byte) 0, 9);

            float desc1Size = 33f * buttonSize / 100f;
            float desc1X = panelX + (4 * this.width / 100f);
            float desc1Y = panelY + (19 * this.width / 100f);

            // Portuguese text gets a smaller size, 31% of buttonSize instead of 33%, for both
            // description lines.
            if (LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode))
                desc1Size = 31f * buttonSize / 100f;

            // The placeholder <n> is replaced by three times the first upgrade level, for example
            // 12 at level 4. The second description uses the raw level.
            HudDraw.drawTextAligned(desc1Size, desc1X, desc1Y, this.width, LanguageManager.translate("teamUpgrade1Info").replace("<n>", String.valueOf(upgrade1Level * 3)), 0x8);

            float desc2Y = desc1Y + (7 * this.width / 100f);

            HudDraw.drawTextAligned(desc1Size, desc1X, desc2Y, this.width, LanguageManager.translate("teamUpgrade2Info").replace("<n>", String.valueOf(upgrade2Level)), 0x8);

            // The button rows take 90% of the panel width and 16% of it in height. For width 500
            // that is 450 by 80.
            int buttonsWidth = (90 * this.width / 100);
            int buttonsHeight = (16 * this.width / 100);
            int buttonsX = x + (this.width / 2) - (buttonsWidth / 2);
            int buttonsY = y + buttonSize + (74 * this.width / 100);

            // Each row is 114% of the row height below the one before it; with height 80 the step
            // is 91 after int division.
            int upgrade2Y = buttonsY + (buttonsHeight * 114 / 100);
            int upgrade3Y = upgrade2Y + (buttonsHeight * 114 / 100);

            HudDraw.drawIconSprite(buttonsX, buttonsY, buttonsWidth, buttonsHeight, (byte) 0, 3);

            HudDraw.drawIconSprite(buttonsX, upgrade2Y, buttonsWidth, buttonsHeight, (byte) 0, 3);

            // Each button is 1.8 row heights wide and 80% of a row tall, centered vertically in
            // its row. With a row height of 80 this gives 144 by 64, starting 8 below the row top.
            float buttonWidth = buttonsHeight * 1.8F;
            button1Bounds.width = buttonWidth;
            float buttonLeftY = buttonsY + (buttonsHeight / 2f) - (0.8F * buttonsHeight / 2f);
            button1Bounds.height = 0.8F * buttonsHeight;
            button1Bounds.y = buttonLeftY;

            button2Bounds.width = buttonWidth;
            buttonLeftY = upgrade2Y + (buttonsHeight / 2f) - (0.8F * buttonsHeight / 2f);
            button2Bounds.height = 0.8F * buttonsHeight;
            button2Bounds.y = buttonLeftY;

            button3Bounds.width = buttonWidth;
            buttonLeftY = upgrade3Y + (buttonsHeight / 2f) - (0.8F * buttonsHeight / 2f);
            button3Bounds.height = 0.8F * buttonsHeight;
            button3Bounds.y = buttonLeftY;

            // The buttons sit 1.9 row heights left of the row's right edge, so 0.1 row height is
            // left as a right margin.
            float button1X = buttonsX + buttonsWidth - (buttonsHeight * 1.9F);

            button1Bounds.x = button1X;
            button2Bounds.x = button1X;
            button3Bounds.x = button1X;

            // Each button card is flagged when its upgrade cannot be bought, whether for lack of
            // CD or because it is maxed.
            HudDraw.drawCardFlagged(button1Bounds, !canAfford(0));
            HudDraw.drawCardFlagged(button2Bounds, !canAfford(1));

            float textSize;

            // Each language branch draws the same four strings, two lines per row. Only the
            // first-line size and left inset change: Ukrainian uses 31/1000 of the width and a 3%
            // inset, Polish, Portuguese and Italian use 43/1000, and all other languages use
            // 45/1000. The second line is always 40/1000.
            if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode))
            {
                textSize = 31f * this.width / 1000f;
                desc1X = buttonsX + 3f * buttonsWidth / 100f;
                desc1Y = buttonsY + 27f * buttonsHeight / 100f;
                HudDraw.drawTextAligned(textSize, desc1X, desc1Y, buttonsWidth, LanguageManager.translate("teamUpgrade1_1"), 8);
                textSize = 40f * this.width / 1000f;
                desc1Y = buttonsY + 57f * buttonsHeight / 100f;
                HudDraw.drawTextAligned(textSize, desc1X, desc1Y, buttonsWidth, LanguageManager.translate("teamUpgrade1_2"), 8);
                textSize = 31f * this.width / 1000f;
                desc1Y = upgrade2Y + 27f * buttonsHeight / 100f;
                HudDraw.drawTextAligned(textSize, desc1X, desc1Y, buttonsWidth, LanguageManager.translate("teamUpgrade2_1"), 8);
                textSize = 40f * this.width / 1000f;
                desc1Y = upgrade2Y + 57f * buttonsHeight / 100f;
                HudDraw.drawTextAligned(textSize, desc1X, desc1Y, buttonsWidth, LanguageManager.translate("teamUpgrade2_2"), 8);
            }
            else if (LanguageManager.currentLanguage.equals(LanguageManager.polishCode) || LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode) || LanguageManager.currentLanguage.equals(LanguageManager.italianCode))
            {
                textSize = 43f * this.width / 1000f;
                desc1X = buttonsX + 4f * buttonsWidth / 100f;
                desc1Y = buttonsY + 27f * buttonsHeight / 100f;
                HudDraw.drawTextAligned(textSize, desc1X, desc1Y, buttonsWidth, LanguageManager.translate("teamUpgrade1_1"), 8);
                textSize = 40f * this.width / 1000f;
                desc1Y = buttonsY + 57f * buttonsHeight / 100f;
                HudDraw.drawTextAligned(textSize, desc1X, desc1Y, buttonsWidth, LanguageManager.translate("teamUpgrade1_2"), 8);
                textSize = 43f * this.width / 1000f;
                desc1Y = upgrade2Y + 27f * buttonsHeight / 100f;
                HudDraw.drawTextAligned(textSize, desc1X, desc1Y, buttonsWidth, LanguageManager.translate("teamUpgrade2_1"), 8);
                textSize = 40f * this.width / 1000f;
                desc1Y = upgrade2Y + 57f * buttonsHeight / 100f;
                HudDraw.drawTextAligned(textSize, desc1X, desc1Y, buttonsWidth, LanguageManager.translate("teamUpgrade2_2"), 8);
            }
            else
            {
                textSize = 45f * this.width / 1000f;
                desc1X = buttonsX + 4f * buttonsWidth / 100f;
                desc1Y = buttonsY + 27f * buttonsHeight / 100f;
                HudDraw.drawTextAligned(textSize, desc1X, desc1Y, buttonsWidth, LanguageManager.translate("teamUpgrade1_1"), 8);
                textSize = 40f * this.width / 1000f;
                desc1Y = buttonsY + 57f * buttonsHeight / 100f;
                HudDraw.drawTextAligned(textSize, desc1X, desc1Y, buttonsWidth, LanguageManager.translate("teamUpgrade1_2"), 8);
                textSize = 45f * this.width / 1000f;
                desc1Y = upgrade2Y + 27f * buttonsHeight / 100f;
                HudDraw.drawTextAligned(textSize, desc1X, desc1Y, buttonsWidth, LanguageManager.translate("teamUpgrade2_1"), 8);
                textSize = 40f * this.width / 1000f;
                desc1Y = upgrade2Y + 57f * buttonsHeight / 100f;
                HudDraw.drawTextAligned(textSize, desc1X, desc1Y, buttonsWidth, LanguageManager.translate("teamUpgrade2_2"), 8);
            }

            // The glow texture is drawn after the text, so it lies over what was drawn earlier in
            // this frame.
            HudDraw.drawTexture(screen.assets.atlas, mageX - (32 * glowSize / 100f), mageY + (48 * size / 100f) - (glowSize / 2f), glowSize, glowSize, 0, 768, 256, 256);

            int artifactSize = (25 * this.width / 100);
            int artifactX = x + (this.width / 2) - (artifactSize / 2);
            int artifactY = panelY - (12 * this.width / 100);

            HudDraw.drawTextureRegion(screen.assets.atlas, artifactX, artifactY, (float) artifactSize, (float) artifactSize, 256, 896, 128, 128, -2.0F, 1.0F);

            // The cost icons are drawn twice. The first pass comes after fadeToHalf with a uniform
            // offset scaled to the button height, and the second comes after applyTint with the
            // offset reset to zero.
            screen.fadeToHalf();
            HudDraw.setUniformOffset(button1Bounds.height / 50f);

            if (!isMaxed(0))
            {
                // A cost of 100 or more has at least three digits, so the icon moves left from 21%
                // to 15% of the button width to leave room for the number.
                if (upgradeCost(0) >= 100)
                    HudDraw.drawTextureRegion(screen.assets.atlas, button1Bounds.x + (button1Bounds.width * 15f / 100f), button1Bounds.y + (button1Bounds.height * 28f / 100f), button1Bounds.height * 44f / 100f, button1Bounds.height * 44f / 100f, 0, 768, 256, 256, 0.0F, 1.2F);
                else
                    HudDraw.drawTextureRegion(screen.assets.atlas, button1Bounds.x + (button1Bounds.width * 21f / 100f), button1Bounds.y + (button1Bounds.height * 28f / 100f), button1Bounds.height * 44f / 100f, button1Bounds.height * 44f / 100f, 0, 768, 256, 256, 0.0F, 1.2F);
            }

            if (!isMaxed(1))
            {
                if (upgradeCost(1) >= 100)
                    HudDraw.drawTextureRegion(screen.assets.atlas, button2Bounds.x + (button2Bounds.width * 15f / 100f), button2Bounds.y + (button2Bounds.height * 28f / 100f), button2Bounds.height * 44f / 100f, button2Bounds.height * 44f / 100f, 0, 768, 256, 256, 0.0F, 1.2F);
                else
                    HudDraw.drawTextureRegion(screen.assets.atlas, button2Bounds.x + (button2Bounds.width * 21f / 100f), button2Bounds.y + (button2Bounds.height * 28f / 100f), button2Bounds.height * 44f / 100f, button2Bounds.height * 44f / 100f, 0, 768, 256, 256, 0.0F, 1.2F);
            }

            screen.applyTint();

            HudDraw.setOffsetFromInt(0);

            if (!isMaxed(0))
            {
                if (upgradeCost(0) >= 100)
                    HudDraw.drawTextureRegion(screen.assets.atlas, button1Bounds.x + (button1Bounds.width * 15f / 100f), button1Bounds.y + (button1Bounds.height * 28f / 100f), button1Bounds.height * 44f / 100f, button1Bounds.height * 44f / 100f, 0, 768, 256, 256, 0.0F, 1.2F);
                else
                    HudDraw.drawTextureRegion(screen.assets.atlas, button1Bounds.x + (button1Bounds.width * 21f / 100f), button1Bounds.y + (button1Bounds.height * 28f / 100f), button1Bounds.height * 44f / 100f, button1Bounds.height * 44f / 100f, 0, 768, 256, 256, 0.0F, 1.2F);
            }

            if (!isMaxed(1))
            {
                if (upgradeCost(1) >= 100)
                    HudDraw.drawTextureRegion(screen.assets.atlas, button2Bounds.x + (button2Bounds.width * 15f / 100f), button2Bounds.y + (button2Bounds.height * 28f / 100f), button2Bounds.height * 44f / 100f, button2Bounds.height * 44f / 100f, 0, 768, 256, 256, 0.0F, 1.2F);
                else
                    HudDraw.drawTextureRegion(screen.assets.atlas, button2Bounds.x + (button2Bounds.width * 21f / 100f), button2Bounds.y + (button2Bounds.height * 28f / 100f), button2Bounds.height * 44f / 100f, button2Bounds.height * 44f / 100f, 0, 768, 256, 256, 0.0F, 1.2F);
            }

            // A maxed upgrade shows "MAX" in white at a smaller size in place of its cost.
            if (isMaxed(0))
            {
                textSize = 50f * this.width / 1000f;
                HudDraw.drawTextColored(textSize, button1Bounds.x, button1Bounds.y + (button1Bounds.height * 35f / 100f), button1Bounds.width, "MAX", 1, 1.0F, 1.0F, 1.0F);
            }
            else
            {
                float costR;
                float costG;
                float costB;
                // Costs the team cannot afford are drawn in dark red, and affordable costs in
                // white.
                if (!canAfford(0))
                {
                    costR = 0.7f;
                    costG = 0.0f;
                    costB = 0.0f;
                }
                else
                {
                    costB = costG = costR = 1.0f;
                }

                textSize = 65f * this.width / 1000f;
                // The two leading spaces push the number right, past the icon drawn at the left of
                // the button.
                HudDraw.drawTextColored(textSize, button1Bounds.x, button1Bounds.y + (button1Bounds.height * 33f / 100f), button1Bounds.width, "  " + upgradeCost(0), 1, costR, costG, costB);
            }

            if (isMaxed(1))
            {
                textSize = 50f * this.width / 1000f;
                HudDraw.drawTextColored(textSize, button2Bounds.x, button2Bounds.y + (button2Bounds.height * 35f / 100f), button2Bounds.width, "MAX", 1, 1.0F, 1.0F, 1.0F);
            }
            else
            {
                float costR;
                float costG;
                float costB;
                if (!canAfford(1))
                {
                    costR = 0.7f;
                    costG = 0.0f;
                    costB = 0.0f;
                }
                else
                {
                    costB = costG = costR = 1.0f;
                }

                textSize = 65f * this.width / 1000f;
                HudDraw.drawTextColored(textSize, button2Bounds.x, button2Bounds.y + (button2Bounds.height * 33f / 100f), button2Bounds.width, "  " + upgradeCost(1), 1, costR, costG, costB);
            }
        }
    }

    // Routes a touch-down to the base widget and to the two upgrade buttons.
    @Override
    public void onTouchDown(int x, int y)
    {
        super.onTouchDown(x, y);

        // Presses are ignored while a level request is pending, so purchases use only levels that
        // have been loaded.
        if (!loading)
        {
            button1Bounds.tryPress(x, y);
            button2Bounds.tryPress(x, y);
        }
    }

    // Routes a touch-move event to the base widget.
    @Override
    public void onTouchMove(int x, int y)
    {
        super.onTouchMove(x, y);
    }

    // Handles touch release, dispatching upgrade purchase requests when the corresponding button is released.
    @Override
    public void onTouchUp(int x, int y)
    {
        super.onTouchUp(x, y);

        // tryRelease is checked before canAfford, so it runs on every release. Affordability only
        // decides whether events are sent. The "04" that follows is the same event startLoading
        // sends, but here loading and lastRefreshTime stay unchanged.
        if (button1Bounds.tryRelease(x, y) && canAfford(0))
        {
            gameContext.game.network.connection.packetLog.logEvent("05", "10");
            gameContext.game.network.connection.packetLog.logEvent("04", "");
        }
        // A separate if, not else-if, so both buttons are checked on each release.
        if (button2Bounds.tryRelease(x, y) && canAfford(1))
        {
            gameContext.game.network.connection.packetLog.logEvent("05", "20");
            gameContext.game.network.connection.packetLog.logEvent("04", "");
        }
    }

    // Passes the elapsed time to the base widget.
    @Override
    public void advanceProgress(long elapsed)
    {
        super.advanceProgress(elapsed);
    }

    // Requests the team upgrade levels from the server if the minimum refresh interval (2 seconds) has elapsed.
    public void startLoading()
    {
        // lastRefreshTime starts at 0, so the first call always sends. Calls within 2000 ms of the
        // last request change nothing, and loading keeps its current value.
        if (System.currentTimeMillis() - lastRefreshTime > 2000)
        {
            gameContext.game.network.connection.packetLog.logEvent("04", "");
            lastRefreshTime = System.currentTimeMillis();
            // Set after the send, so draw shows the loading label until applyLevels runs.
            loading = true;
        }
    }

    // Parses the server response string and stores the three upgrade levels and the max level.
    public synchronized void applyLevels(String response)
    {
        // maxLevel is 0 only before the first reply, so the fade-in restarts just once. Later
        // replies leave animFrame at 15 and the panel stays fully opaque.
        if (this.maxLevel == 0)
            animFrame = 0;

        // Cleared before parsing, so a reply that fails to parse still ends the loading state.
        loading = false;

        // The reply needs at least 13 colon-separated fields. Field 1 is the max level and fields
        // 10 to 12 are the three levels. With fewer fields, or a non-numeric value, an exception
        // is thrown partway through the assignments.
        String[] parts = response.split(":");

        maxLevel = Long.parseLong(parts[1]);
        upgrade1Level = Long.parseLong(parts[10]);
        upgrade2Level = Long.parseLong(parts[11]);
        upgrade3Level = Long.parseLong(parts[12]);
    }
}
