/*
 * Computes and grants a one-time reward for time spent away when the dialog is activated, then
 * shows that reward with a duration summary and an Ok button. activate measures elapsed seconds
 * from a clock reading against the saved timestamps. updateElapsed clamps that value to between
 * zero and maxOfflineSeconds and calls grantReward, which scales the board's collected states and
 * adds the result to the player's ambitions. draw reads the stored reward and elapsedSeconds to
 * build the summary, and it also recomputes the Ok button rectangle that the touch handlers test
 * against. A press must start and end inside that rectangle to close the dialog.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.numeric.BigNumber;
import fontrender.Canvas;
import fontrender.TextBounds;

public class OfflineProductionDialog extends GameWidget {

	private final GameScreen screen;
	/**
	 * Null until the first activation; while it is null, draw shows "..." as the summary.
	 */
	private BigNumber reward;
	/**
	 * Set once a reward has been computed; it gates drawing of the badge icon beside the summary.
	 */
	private boolean rewardReady;

	/**
	 * The Ok button rectangle is rewritten on every draw and read by both touch handlers, so it is
	 * all zero until the first draw.
	 */
	private int okTop;
	private int okHeight;
	private int okWidth;
	private int okLeft;
	private boolean okPressed = false;
	/**
	 * Offline time already clamped to the range 0..maxOfflineSeconds(); it feeds both the reward
	 * and the displayed duration.
	 */
	private long elapsedSeconds = 0;

	private String offlineTextLine1 = "";
	private String offlineTextLine2 = "";
	private String offlineTextSummary = "";

	public boolean showCloseHint = false;
	public boolean timeApplied = false;

	public OfflineProductionDialog(GameScreen screenIn) {
		super("offlineProduction", 52, 55, true);

		screen = screenIn;
	}

	private void grantReward() {

		// Starts from the board's collected states, and every later step scales this same object,
		// since no call's result is reassigned.
		reward = screen.game.board.collectStates();

		// The thresholds are tested from highest to lowest, so only the first match applies, and a
		// total level below 60 leaves the value without a tier multiplier.
		if (screen.game.player.upgrades.getTotalLevel() >= 270) {
			reward.multiplyLong(8);
		} else if (screen.game.player.upgrades.getTotalLevel() >= 250) {
			reward.multiplyLong(6);
		} else if (screen.game.player.upgrades.getTotalLevel() >= 230) {
			reward.multiplyLong(5);
		} else if (screen.game.player.upgrades.getTotalLevel() >= 170) {
			reward.multiplyLong(4);
		} else if (screen.game.player.upgrades.getTotalLevel() >= 130) {
			reward.multiplyLong(3);
		} else if (screen.game.player.upgrades.getTotalLevel() >= 60) {
			reward.multiplyLong(2);
		}

		// Together with the final divide by 100 this acts as a percentage: level 0 yields 10% per
		// second and each level adds one point. Example: tier factor 4, level 5 and 3600 seconds
		// give states × 4 × 15 × 3600 / 100 = states × 2160.
		reward.multiplyLong(screen.game.player.upgrades.getLevel_0_6() + 10);

		reward.multiplyLong(elapsedSeconds);

		reward.divideByLong(100);

		// The amount is added as soon as it is computed; nothing here waits for the Ok button.
		screen.game.player.ambitions.add(reward);
	}

	private void updateElapsed(long elapsed) {
		timeApplied = true;
		elapsedSeconds = elapsed;
		// Clamping must happen before grantReward because the reward is linear in elapsedSeconds;
		// a negative span becomes 0 and so yields a zero reward.
		if (elapsed >= this.maxOfflineSeconds()) {
			elapsedSeconds = maxOfflineSeconds();
		}
		if (elapsedSeconds < 0) {
			elapsedSeconds = 0;
		}

		rewardReady = true;

		grantReward();
	}

	@Override
	public void activate() {
		super.activate();
		long current = screen.listener.getTime();

		// Fall back to the system clock when the clock reads earlier than the last sync
		if (current - screen.game.player.lastSaveSeed < 0) {
			// Both branches turn milliseconds into whole seconds. This fallback measures from
			// lastSaveTime against the system clock instead.
			updateElapsed((System.currentTimeMillis() - screen.game.player.lastSaveTime) / 1000);
		} else {
			updateElapsed((screen.listener.getTime() - screen.game.player.lastSaveSeed) / 1000);
		}

		// By this point the reward has already been granted, so these checks only hide the dialog
		// when another popup or the reward system is showing.
		if (screen.game.hudSystem.popup != null && screen.game.hudSystem.popup.isActive()) {
			this.deactivate();
		}

		if (screen.game.rewardSystem.showing) {
			this.deactivate();
		}
	}

	@Override
	public void draw(GameScreen screenIn, Canvas canvas) {
		offlineTextLine1 = LanguageManager.translate("offlineProductionText1");
		offlineTextLine2 = LanguageManager.translate("offlineProductionText2");

		// Russian and Ukrainian put their own word before the duration, Turkish puts its word
		// after it, and every other language uses "in". The duration is passed as elapsedSeconds ×
		// 1000, so 90 seconds becomes 90000.
		String inText = LanguageManager.currentLanguage.equals(LanguageManager.russianCode) ? "в"
				: (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) ? "за" : "in");

		offlineTextSummary = (reward == null) ? "..."
				: (LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)
						? reward.toString() + " (" + FormatUtil.formatDuration(elapsedSeconds * 1000) + " içerisinde)"
						: reward.toString() + " (" + inText + " " + FormatUtil.formatDuration(elapsedSeconds * 1000) + ")");

		HudDraw.drawTextColored(width * 5 / 100f, x, y + width * 48 / 100f, width, offlineTextLine1, 1, 0.1f, 0.1f, 0.1f);
		HudDraw.drawTextColored(width * 5 / 100f, x, y + width * 57 / 100f, width, offlineTextLine2, 1, 0.1f, 0.1f, 0.1f);
		TextBounds summaryBounds = HudDraw.drawTextColored(width * 5 / 100f, x, y + width * 67 / 100f, width, offlineTextSummary, 1, 0.1f, 0.1f, 0.1f);

		int rewardIconSize = width * 19 / 100;
		int pawSize = width * 20 / 100;
		int groupX = x + width / 2 - pawSize * 3 / 2;
		int groupY = y + height * 18 / 100;

		// The paws and badge are drawn twice. The first pass comes after fadeToHalf, with an
		// offset scaled to the sprite size (a 100 px paw gives 100/28 = 3). The second comes after
		// applyTint, with the offset at zero.
		screenIn.fadeToHalf();
		HudDraw.setOffsetFromInt(pawSize / 28);

		float pawGroupX = groupX;
		float pawGroupY = groupY;
		float pawGroupWidth = pawSize;
		float pawGroupHeight = pawSize;

		HudDraw.drawSprite(pawGroupX, pawGroupY, pawGroupWidth, pawGroupHeight, 1f, 1);
		HudDraw.drawSprite(pawGroupX + pawSize, pawGroupY, pawGroupWidth, pawGroupHeight, 1f, 2);
		HudDraw.drawSprite(pawGroupX + pawSize * 2, pawGroupY, pawGroupWidth, pawGroupHeight, 1f, 3);

		if (rewardReady) {
			HudDraw.setOffsetFromInt(rewardIconSize / 38);
			// The horizontal position subtracts half the measured summary width, so the icon moves
			// left as the summary text gets longer.
			HudDraw.drawTexture(
					screenIn.assets.badgeIcons,
					x + width * 435 / 1000f - (int) (summaryBounds.width / 2f),
					y + width * 655 / 1000f,
					rewardIconSize * 36 / 100f,
					rewardIconSize * 36 / 100f,
					(0),
					256,
					256,
					256);
		}

		screenIn.applyTint();

		HudDraw.setOffsetFromInt(0);

		HudDraw.drawSprite(pawGroupX, pawGroupY, pawGroupWidth, pawGroupHeight, 1f, 1);
		HudDraw.drawSprite(pawGroupX + pawSize, pawGroupY, pawGroupWidth, pawGroupHeight, 1f, 2);
		HudDraw.drawSprite(pawGroupX + pawSize * 2, pawGroupY, pawGroupWidth, pawGroupHeight, 1f, 3);

		if (rewardReady) {
			HudDraw.drawTexture(
					screenIn.assets.badgeIcons,
					x + width * 435 / 1000f - (int) (summaryBounds.width / 2f),
					y + width * 655 / 1000f,
					rewardIconSize * 36 / 100f,
					rewardIconSize * 36 / 100f,
					(0),
					256,
					256,
					256);
		}

		okHeight = width * 15 / 100;
		okTop = y + width * 83 / 100;
		okWidth = width * 37 / 100;
		okLeft = x + width / 2 - okWidth / 2;

		// The pressed state swaps both sprite frames: 1 and 0 while held, 3 and 2 otherwise.
		int frame = this.okPressed ? 0 : 2;
		HudDraw.drawIconSprite(okLeft, okTop, okWidth, okHeight * 0.75f, (byte) 3, this.okPressed ? 1 : 3);
		HudDraw.drawIconSprite(okLeft, okTop + okHeight / 2f, okWidth, okHeight / 2f, (byte) 3, frame);
		HudDraw.drawTextColored(width * 0.062f, okLeft, okTop + okHeight * 0.36f, okWidth, "Ok", 1, 1f, 1f, 1f);
	}

	@Override
	public void onTouchDown(int touchX, int touchY) {
		super.onTouchDown(touchX, touchY);
		// Only records the press; closing waits for onTouchUp.
		if (touchY >= okTop && touchY <= okTop + okHeight && touchX >= okLeft && touchX <= okLeft + okWidth) {
			okPressed = true;
		}
	}

	@Override
	public void onTouchUp(int touchX, int touchY) {
		super.onTouchUp(touchX, touchY);
		// Closes only when both the press and the release fall inside the Ok rectangle. okPressed
		// is cleared after every release, so dragging out of the button cancels the press.
		if (touchY >= okTop && touchY <= okTop + okHeight && touchX >= okLeft && touchX <= okLeft + okWidth) {
			if (okPressed) {
				deactivate();
			}
		}
		okPressed = false;
	}

	/** Two hours plus half an hour per offline cap level. */
	public long maxOfflineSeconds() {

		// Example: cap level 3 gives 7200 + 3 × 1800 = 12600 seconds, three and a half hours.
		return (2 * 60 * 60 + screen.game.player.upgrades.getLevel_1_4() * 60 * 30);
	}

}
