/*
 * Shows a menu of icon cards in a two-column grid whose positions are recomputed from the dialog
 * width on every draw. While a bonus is available, a bonus card is added in the top-left corner.
 * On touch down each card may record a press, and on touch up each card whose release succeeds
 * opens its matching dialog. Because the card areas are set in draw, a draw must run before
 * touches line up with the current layout. isWideLayout selects a taller layout with a middle row
 * for quests and a second card; because it returns false, only the four main cards and the bonus
 * card take part.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import fontrender.Canvas;

public class TabbedMenuDialog extends GameWidget {

	private final GameScreen screen;

	/**
	 * Placed and sized only when a bonus is available, and its release acts only if the bonus is
	 * still available at that moment.
	 */
	private final PressableArea claimButton;
	private final PressableArea optionsButton;
	private final PressableArea statsButton;
	private final PressableArea newsButton;
	private final PressableArea titleButton;
	private final PressableArea questsButton;
	private final PressableArea comingSoonButton;

	public TabbedMenuDialog(GameScreen screenIn) {
		super("dialog4Title", 52, 60, true);
		this.screen = screenIn;

		claimButton = new PressableArea();
		optionsButton = new PressableArea();
		statsButton = new PressableArea();
		newsButton = new PressableArea();
		titleButton = new PressableArea();
		questsButton = new PressableArea();
		comingSoonButton = new PressableArea();
	}

	/** Layout with an extra row for quests; currently always off. */
	private boolean isWideLayout() {
		// Every wide-layout branch in draw and the touch handlers depends on this value, and
		// activate also uses it to set the dialog height.
		return false;
	}

	@Override
	public void activate() {
		super.activate();
		// The height is set at activation, so a different isWideLayout result would only change
		// the height on the next activation.
		heightPercent = isWideLayout() ? 70 : 60;
	}

	@Override
	public void draw(GameScreen screenIn, Canvas canvas) {
		// Each card is a square a quarter of the dialog width wide; the column math below assumes
		// all cards share optionsButton's width.
		optionsButton.setUniformSize(1 * width * 0.25f);
		statsButton.setUniformSize(1 * width * 0.25f);
		newsButton.setUniformSize(1 * width * 0.25f);
		titleButton.setUniformSize(1 * width * 0.25f);
		questsButton.setUniformSize(1 * width * 0.25f);
		comingSoonButton.setUniformSize(1 * width * 0.25f);

		int dialogLeft = x;
		int baseWidth = width;

		// Column centres sit at 120/400 and 280/400 of the width, minus half a card. Example: a
		// width of 400 gives cards of 100, a left column at x + 70, a right column at x + 230, row
		// 1 at y + 96 and row 2 at y + 272.
		float leftColumnX = dialogLeft + (baseWidth * 120) / 400f - optionsButton.width / 2f;
		float rightColumnX = dialogLeft + (baseWidth * 280) / 400f - optionsButton.width / 2f;

		float row1Y = y + baseWidth * 0.24f;
		float row2Y = y + baseWidth * 0.68f;

		optionsButton.x = leftColumnX;
		statsButton.x = rightColumnX;
		newsButton.x = leftColumnX;
		titleButton.x = rightColumnX;
		questsButton.x = leftColumnX;
		comingSoonButton.x = rightColumnX;

		// The wide layout moves the first row up (0.20 instead of 0.24 of the width) and the
		// second row down (0.93 instead of 0.68) to make room for the middle row at 0.565.
		if (isWideLayout()) {
			questsButton.y = y + width * 565 / 1000f;
			comingSoonButton.y = y + width * 565 / 1000f;

			row1Y = y + width * 200 / 1000f;
			row2Y = y + width * 930 / 1000f;
		}

		optionsButton.y = row1Y;
		statsButton.y = row1Y;
		newsButton.y = row2Y;
		titleButton.y = row2Y;

		if (isWideLayout()) {

			HudDraw.drawCard(questsButton);
			HudDraw.drawTextureRegion(screenIn.assets.questIcons, questsButton.x, questsButton.y, questsButton.width,
					questsButton.height, (0), 2048, 256, 256, 0, 0.7f);

			HudDraw.drawCard(comingSoonButton);
			HudDraw.drawTextureRegion(screenIn.assets.dialogIcons, comingSoonButton.x, comingSoonButton.y,
					comingSoonButton.width, comingSoonButton.height, (0), 250 * 3 + 21, 250, 250, 0, 0.6f);
		}

		HudDraw.drawCard(optionsButton);
		HudDraw.drawTextureRegion(screenIn.assets.menuIcons, optionsButton.x, optionsButton.y, optionsButton.width,
				optionsButton.height, (256 * 2), 256 * 3, 256, 256, 0, 1.0f);

		HudDraw.drawCard(statsButton);
		HudDraw.drawTextureRegion(screenIn.assets.menuIcons, statsButton.x, statsButton.y, statsButton.width, statsButton.height,
				(0), 256 * 3, 256, 256, 0, 0.7f);

		HudDraw.drawCard(newsButton);
		HudDraw.drawTextureRegion(screenIn.assets.menuIcons, newsButton.x, newsButton.y, newsButton.width, newsButton.height,
				(256), 256 * 3, 256, 256, 0, 0.6f);

		HudDraw.drawCard(titleButton);
		HudDraw.drawTextureRegion(screenIn.assets.dialogIcons, titleButton.x, titleButton.y, titleButton.width, titleButton.height,
				(0), 250 * 3 + 21, 250, 250, 0, 0.6f);

		// The badge over the news card appears only when reserved exceeds lifetimeTotal and a save
		// is pending. It is anchored 85% of the card height to the right of the card's left edge
		// and 15% above its top, and sized at 30% of the card height.
		if (screenIn.game.player.reserved > screenIn.game.player.lifetimeTotal && screenIn.game.player.needsSave) {
			HudDraw.drawTextureRegion(screenIn.assets.badgeIcons,
					newsButton.x + (85 * newsButton.height / 100),
					row2Y - (15 * newsButton.height / 100),
					30 * newsButton.height / 100,
					30 * newsButton.height / 100,
					(256 * 2), 256, 128, 128, 0, 1);
		}

		// The bonus card takes its size from the inherited buttonSize and sits at the dialog's own
		// top-left corner.
		if (screenIn.game.isBonusAvailable()) {
			claimButton.x = x;
			claimButton.y = y;
			claimButton.setSize(buttonSize);

			HudDraw.drawCard(claimButton);

			HudDraw.drawTextureRegion(screenIn.assets.bonusIcons, x + buttonSize / 100f,
					y, buttonSize,
					buttonSize, (256 * 3), 256 * 4, 256, 256, 0, 1.25f);

		}

		// Labels sit under each card, starting 115% of the card height below its top, or 111% in
		// the tighter wide layout. "Quests" is the only label passed without translation.
		if (isWideLayout()) {

			HudDraw.drawTextColored(1f * width * 40 / 1000f, leftColumnX,
					optionsButton.y + optionsButton.height * 111f / 100f, optionsButton.width,
					LanguageManager.translate("options"), 1, 0.1f, 0.1f, 0.1f);
			HudDraw.drawTextColored(1f * width * 40 / 1000f, rightColumnX,
					statsButton.y + statsButton.height * 111f / 100f, statsButton.width,
					LanguageManager.translate("stats"), 1, 0.1f, 0.1f, 0.1f);
			HudDraw.drawTextColored(1f * width * 40 / 1000f, leftColumnX,
					newsButton.y + newsButton.height * 111f / 100f, newsButton.width,
					LanguageManager.translate("news"), 1, 0.1f, 0.1f, 0.1f);
			HudDraw.drawTextColored(1f * width * 40 / 1000f, rightColumnX,
					titleButton.y + titleButton.height * 111f / 100f, titleButton.width,
					LanguageManager.translate("dialog4Title"), 1, 0.1f, 0.1f, 0.1f);
			HudDraw.drawTextColored(1f * width * 40 / 1000f, leftColumnX,
					questsButton.y + questsButton.height * 111f / 100f, questsButton.width, "Quests", 1, 0.1f, 0.1f,
					0.1f);
			HudDraw.drawTextColored(1f * width * 40 / 1000f, rightColumnX,
					comingSoonButton.y + comingSoonButton.height * 111f / 100f, comingSoonButton.width,
					LanguageManager.translate("comingSoon"), 1, 0.1f, 0.1f, 0.1f);

		} else {

			HudDraw.drawTextColored(1f * width * 40 / 1000f, leftColumnX,
					optionsButton.y + optionsButton.height * 115f / 100f, optionsButton.width,
					LanguageManager.translate("options"), 1, 0.1f, 0.1f, 0.1f);
			HudDraw.drawTextColored(1f * width * 40 / 1000f, rightColumnX,
					statsButton.y + statsButton.height * 115f / 100f, statsButton.width,
					LanguageManager.translate("stats"), 1, 0.1f, 0.1f, 0.1f);
			HudDraw.drawTextColored(1f * width * 40 / 1000f, leftColumnX,
					newsButton.y + newsButton.height * 115f / 100f, newsButton.width,
					LanguageManager.translate("news"), 1, 0.1f, 0.1f, 0.1f);
			HudDraw.drawTextColored(1f * width * 40 / 1000f, rightColumnX,
					titleButton.y + titleButton.height * 115f / 100f, titleButton.width,
					LanguageManager.translate("dialog4Title"), 1, 0.1f, 0.1f, 0.1f);
		}
	}

	@Override
	public void onTouchDown(int touchX, int touchY) {
		super.onTouchDown(touchX, touchY);
		// Each card is offered the same touch point, and the bonus card is offered it whether or
		// not it is currently drawn.
		optionsButton.tryPress(touchX, touchY);
		statsButton.tryPress(touchX, touchY);
		newsButton.tryPress(touchX, touchY);
		titleButton.tryPress(touchX, touchY);

		if (isWideLayout()) {
			questsButton.tryPress(touchX, touchY);
			comingSoonButton.tryPress(touchX, touchY);
		}

		claimButton.tryPress(touchX, touchY);
	}

	@Override
	public void onTouchMove(int touchX, int touchY) {
		super.onTouchMove(touchX, touchY);
	}

	@Override
	public void onTouchUp(int touchX, int touchY) {
		super.onTouchUp(touchX, touchY);

		// Releases are checked in order and none returns early, so each card whose tryRelease
		// succeeds opens its own dialog.
		if (optionsButton.tryRelease(touchX, touchY)) {
			screen.game.hudSystem.saveOptions.activate();
		}

		if (statsButton.tryRelease(touchX, touchY)) {

			// A zero inflation value shows an attention popup instead of the leaderboard.
			// Otherwise progress is updated first, then the leaderboard is activated and asked to
			// refresh.
			if (screen.game.player.inflation.get() == 0) {

				screen.game.hudSystem.infoPopup.showAttention(1);
			} else {

				screen.updateProgress();
				screen.game.hudSystem.leaderboard.activate();
				screen.game.hudSystem.leaderboard.refreshIfStale();
			}
		}

		if (newsButton.tryRelease(touchX, touchY)) {
			screen.game.hudSystem.newsPanel.activate();
		}

		if (titleButton.tryRelease(touchX, touchY)) {
			screen.game.hudSystem.languageScreen.activate();
		}

		if (isWideLayout()) {
			questsButton.tryRelease(touchX, touchY);
			comingSoonButton.tryRelease(touchX, touchY);
		}

		// Availability is checked again on release because the card's area is only repositioned
		// while the bonus is drawn. On success the challenge dialog opens before this menu closes.
		if (claimButton.tryRelease(touchX, touchY) && screen.game.isBonusAvailable()) {
			screen.game.hudSystem.globalChallenge.activate();
			this.deactivate();
		}
	}

}
