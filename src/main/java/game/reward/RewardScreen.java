/*
 * Draws the event offer dialog and turns taps on it into reward-system actions. setup stores the
 * caption and subtitle and activates the widget. draw recomputes every button and icon rectangle
 * from the widget width each frame, so the hit areas tested by onTouchDown and onTouchUp follow
 * the last drawn layout. Up to three corner icons appear depending on the game's offer,
 * event-token and special-offer state, and each accepts presses only while shown. The second
 * bottom button requests an ad, the first resets and moves on, and the icons open other HUD
 * widgets.
 */
package game.reward;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;

import fontrender.d_2;
import fontrender.e_2;

public class RewardScreen extends GameWidget
{
    private final GameScreen game;
    /**
     * These rectangles are assigned only in draw, and touch handling reuses them as last drawn.
     */
    private final PressableArea primaryButton, secondaryButton;
    private final PressableArea firstIcon, secondIcon, thirdIcon;
    private String caption, subtitle;

    public RewardScreen(GameScreen game)
    {
        super(LanguageManager.translate("event") + "!", 52, 53, false);
        this.game = game;
        primaryButton = new PressableArea();
        secondaryButton = new PressableArea();
        firstIcon = new PressableArea();
        secondIcon = new PressableArea();
        thirdIcon = new PressableArea();
    }

    @Override
    public void deactivate()
    {
        super.deactivate();
        // Clearing the pressed flags keeps a press begun before the dialog closed from firing on a
        // later release.
        primaryButton.pressed = false;
        secondaryButton.pressed = false;
        firstIcon.pressed = false;
    }

    @Override
    public void activate()
    {
        super.activate();
    }

    @Override
    public void draw(GameScreen screen, fontrender.Canvas canvas)
    {
        // lower is 28% of the width and sizes the square event image; e.g. width 500 gives 140,
        // centred horizontally, 70 below the top, with a shadow offset of 140 / 60 = 2 by integer
        // division.
        int lower = (width * 28) / 100;

        // Each image is drawn twice: first faded and offset as a shadow, then tinted with no
        // offset on top.
        screen.fadeToHalf();
        HudDraw.setOffsetFromInt(lower / 60);
        HudDraw.drawTexture(screen.assets.eventAtlas, this.x + width / 2.0f - lower / 2.0f,
                this.y + (width * 14) / 100.0f, lower, lower, 1024, 768, 256, 256);

        screen.applyTint();
        HudDraw.setOffsetFromInt(0);
        HudDraw.drawTexture(screen.assets.eventAtlas, this.x + width / 2.0f - lower / 2.0f,
                this.y + (width * 14) / 100.0f, lower, lower, 1024, 768, 256, 256);

        primaryButton.width = width * 0.37f;
        primaryButton.height = width * 0.15f;
        primaryButton.y = this.y + width * 0.8f;
        // Both buttons are 37% of the width; the first is centred on the quarter mark and nudged
        // right by a twelfth of its width, the second centred on the three-quarter mark and nudged
        // left, bringing the pair closer. E.g. width 600: button width 222, first x = x + 150 -
        // 111 + 18.5 = x + 57.5.
        primaryButton.x = this.x + width * 0.25f - primaryButton.width / 2 + primaryButton.width / 12;
        HudDraw.drawFrame(primaryButton);

        secondaryButton.width = width * 0.37f;
        secondaryButton.height = width * 0.15f;
        secondaryButton.y = this.y + width * 0.8f;
        secondaryButton.x = this.x + width * 0.75f - secondaryButton.width / 2 - secondaryButton.width / 12;
        HudDraw.drawBox(secondaryButton);

        if (screen.game.hasOffer())
        {
            firstIcon.width = width * 0.13f;
            firstIcon.height = width * 0.13f;
            // Icons are squares 13% of the width, placed buttonSize plus an eighth of their size
            // below the top.
            firstIcon.y = this.y + buttonSize + firstIcon.width / 8.0f;
            // The first icon takes the rightmost slot, its right edge a sixth of its width inside
            // the widget.
            firstIcon.x = this.x + width - firstIcon.width - firstIcon.width / 6.0f;

            screen.fadeToHalf();
            HudDraw.setUniformOffset((firstIcon.width / 40.0f));
            HudDraw.drawTextureRegion(screen.assets.iconAtlas, firstIcon.x, firstIcon.y, firstIcon.width, firstIcon.height,
                    512, 256, 128, 128, 0, firstIcon.updateScale());

            screen.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTextureRegion(screen.assets.iconAtlas, firstIcon.x, firstIcon.y, firstIcon.width, firstIcon.height,
                    512, 256, 128, 128, 0, firstIcon.updateScale());

        }

        if (screen.game.state.eventTokens.get() > 0)
        {
            secondIcon.width = width * 0.13f;
            secondIcon.height = width * 0.13f;
            secondIcon.y = this.y + buttonSize + secondIcon.width / 8.0f;
            // By default the second icon takes the next slot left: two widths plus a third of a
            // width in from the right edge.
            secondIcon.x = this.x + width - secondIcon.width * 2.0f - secondIcon.width * 2.0f / 6.0f;

            // Without the first icon this one takes the rightmost slot.
            if (!screen.game.hasOffer())
                secondIcon.x = this.x + width - secondIcon.width - secondIcon.width / 6.0f;

            screen.fadeToHalf();
            HudDraw.setUniformOffset((secondIcon.width / 40.0f));
            HudDraw.drawTextureRegion(screen.assets.iconAtlas, secondIcon.x, secondIcon.y, secondIcon.width, secondIcon.height,
                    512, 384, 128, 128, 0, secondIcon.updateScale());

            screen.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTextureRegion(screen.assets.iconAtlas, secondIcon.x, secondIcon.y, secondIcon.width, secondIcon.height,
                    512, 384, 128, 128, 0, secondIcon.updateScale());
        }

        if (screen.game.hasSpecialOffer())
        {
            thirdIcon.width = width * 0.13f;
            thirdIcon.height = width * 0.13f;
            thirdIcon.y = this.y + buttonSize + thirdIcon.width / 8.0f;
            thirdIcon.x = this.x + width - thirdIcon.width * 2.0f - thirdIcon.width * 2.0f / 6.0f;

            // With an offer shown, the third icon moves to the left edge; with no offer and no
            // tokens it takes the rightmost slot; with tokens and no offer it keeps the second
            // slot, since the second icon has moved to the rightmost one.
            if (screen.game.hasOffer())
                thirdIcon.x = this.x + secondIcon.width / 6.0f;
            else if (screen.game.state.eventTokens.get() == 0)
                thirdIcon.x = this.x + width - thirdIcon.width - thirdIcon.width / 6.0f;

            screen.fadeToHalf();
            HudDraw.setUniformOffset((thirdIcon.width / 40.0f));
            HudDraw.drawTextureRegion(screen.assets.iconAtlas, thirdIcon.x, thirdIcon.y, thirdIcon.width, thirdIcon.height,
                    384, 384, 128, 128, 0, thirdIcon.updateScale());

            screen.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTextureRegion(screen.assets.iconAtlas, thirdIcon.x, thirdIcon.y, thirdIcon.width, thirdIcon.height,
                    384, 384, 128, 128, 0, thirdIcon.updateScale());
        }

        // The caption sits 45% of the width below the top, with slightly smaller text for Russian
        // (7.8% instead of 8% of the width).
        HudDraw.drawTextColored(LanguageManager.currentLanguage.equals(LanguageManager.russianCode) ? width * 0.078f : width * 0.08f, this.x, this.y + width * 0.45f, width, caption, 1, 0.1f, 0.1f, 0.1f);

        HudDraw.setFontScale(width * 0.044f);
        screen.assets.font.x(0.1f, 0.1f, 0.1f, canvas.w().d);

        // English subtitles span the full width; other languages are inset 9% on each side,
        // leaving 82%.
        if (LanguageManager.currentLanguage.equals(LanguageManager.englishCode))
            screen.assets.font.q(canvas, subtitle, this.x, this.y + width * 0.55f, width, 1, true);
        else
            screen.assets.font.q(canvas, subtitle, this.x + width * 0.09f, this.y + width * 0.55f, width * 0.82f, 1, true);

        HudDraw.drawTextColored(width * 0.071f, primaryButton.x, primaryButton.y + primaryButton.height * 0.35f, primaryButton.width, LanguageManager.translate("no"), 1, 1, 1, 1);

        // With ad skips in stock, the second button shows the label "  1" with an icon in place of
        // "yes!".
        if (screen.game.state.adSkips.get() > 0)
        {
            d_2 coords = HudDraw.drawTextColored(width * 0.065f, secondaryButton.x, secondaryButton.y + secondaryButton.height * 0.35f, secondaryButton.width, "  1", 1, 1, 1, 1);
            // First pass draws the shadow, second the tinted icon.
            for (int u = 0; u < 2; u++)
            {
                if (u == 0)
                {
                    screen.fadeToHalf();
                    HudDraw.setUniformOffset((secondaryButton.height / 50.0f));
                }
                else
                {
                    screen.applyTint();
                    HudDraw.setOffsetFromInt(0);
                }

                HudDraw.drawTextureRegion(screen.assets.iconAtlas, secondaryButton.x + secondaryButton.width * 0.35f - (coords.b / 2), secondaryButton.y + secondaryButton.height * 0.29f, secondaryButton.height * 0.44f, secondaryButton.height * 0.44f, 768, 256, 256, 256, 0, 1.2f);
            }
        }
        else
            HudDraw.drawTextColored(width * 0.071f, secondaryButton.x, secondaryButton.y + secondaryButton.height * 0.35f, secondaryButton.width, LanguageManager.translate("yes") + "!", 1, 1, 1, 1);
    }

    @Override
    public void onTouchDown(int x, int y)
    {
        super.onTouchDown(x, y);
        primaryButton.tryPress(x, y);
        secondaryButton.tryPress(x, y);
        // Icons take presses under the same conditions that make draw show them, so hidden icons
        // cannot be pressed.
        if (game.game.hasOffer())
            firstIcon.tryPress(x, y);

        if (game.game.state.eventTokens.get() > 0)
            secondIcon.tryPress(x, y);

        if (game.game.hasSpecialOffer())
            thirdIcon.tryPress(x, y);
    }

    @Override
    public void onTouchMove(int x, int y)
    {
        super.onTouchMove(x, y);
    }

    @Override
    public void onTouchUp(int x, int y)
    {
        super.onTouchUp(x, y);
        // Every area is checked, with no early return; icon releases open another widget without
        // deactivating this one.
        if (secondaryButton.tryRelease(x, y))
        {
            deactivate();
            game.game.rewardSystem.requestAd();
        }

        if (primaryButton.tryRelease(x, y))
        {
            deactivate();
            game.game.rewardSystem.resetAndAdvance();
        }

        if (firstIcon.tryRelease(x, y))
        {
            game.game.hudSystem.specialOffer.activate();
        }

        if (secondIcon.tryRelease(x, y))
        {
            game.game.hudSystem.chooseEvent.activate();
        }

        if (thirdIcon.tryRelease(x, y))
        {
            game.game.hudSystem.renmeMexEvent.activate();
        }
    }

    public void setup(String caption, String subtitle)
    {
        // The title is translated again on each setup, so a language change after construction
        // shows on the next offer.
        super.activate();
        setTitle(LanguageManager.translate("event") + "!");

        this.caption = caption;
        this.subtitle = subtitle;
    }
}
