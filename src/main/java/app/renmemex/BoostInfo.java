/*
 * Computes the player's individual reward multipliers and draws them as five icon-and-text rows,
 * then a total that multiplies them together. Icons are drawn in two passes, a faded and offset
 * shadow pass followed by the normal pass, and all text is drawn after that. The Turkish layout
 * puts the percent sign before the number and the "x" after it; other languages put them the other
 * way round.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import fontrender.Canvas;
import fontrender.TextBounds;

public class BoostInfo extends GameWidget {
	/**
	 * The screen argument is not stored; `draw` receives it on each call.
	 */
	public BoostInfo(GameScreen state) {
		super("boostInfo", 52, 60, true);
	}

	@Override
	public void draw(GameScreen state, Canvas c) {
		int size = width;
		float boostSize = (size * 10 / 100f);
		float boostYGap = (size * 14 / 100f);
		// The first two values subtract 1, so a stored 1 shows as a 0% bonus.
		long v3pb = state.game.player.clicksBank.get() - 1L;
		long v5pb = state.game.player.stageLevel.get() - 1L;
		long lubpb = state.game.player.upgrades.levels[2][3].get() * 2L;
		float mergepb = state.game.player.getInflationRate();
		long masterypb = state.game.hudSystem.barrelMastery.getSlot1Bonus();
		// Each percentage p becomes a factor (100+p)/100, while mergepb is used as a raw factor.
		// Example: v3pb 20, mergepb 1.5, v5pb 10, lubpb 4, mastery 0 and coin bonus 0 give
		// 1.2×1.5×1.1×1.04 = 2.0592. The coin bonus always enters the total, even though its label
		// appears only when it is positive.
		float total = (100 + v3pb) / 100f
				* mergepb
				* ((100 + v5pb) / 100f)
				* ((100 + lubpb) / 100f)
				* ((100 + masterypb) / 100f)
				* ((100 + state.game.hudSystem.mastery.getCoinBonus()) / 100f);
		// first pass draws the shadows, second pass the icons themselves
		for(int i = 0; i < 2; i++) {
			// The shadow pass halves the tint and offsets by width/300. The second pass restores
			// the tint and sets the offset to 0, so the later text draws with neither.
			if(i == 0) {
				state.fadeToHalf();
				HudDraw.setOffsetFromInt(width / 300);
			}  else {
				state.applyTint();
				HudDraw.setOffsetFromInt(0);
			}
			HudDraw.drawTexture(state.assets.iconAtlas, x + size * 5 / 100f, y + buttonSize + size * 6 / 100f,
					boostSize, boostSize, 256 * 3, 0, 256, 256);
			HudDraw.drawTexture(state.assets.itemAtlas, x + size * 5 / 100f, y + buttonSize + size * 6 / 100f + boostYGap,
					boostSize, boostSize, 256, 256 * 4, 256, 256);
			// brick level-up boost
			HudDraw.drawTexture(state.assets.iconAtlas, x + size * 5 / 100f, y + buttonSize + size * 6 / 100f + 2 * boostYGap,
					boostSize, boostSize, 0, 0, 256, 256);
			// The fourth row's icon uses the plain sprite call rather than an atlas region.
			HudDraw.drawSprite(x + size * 5 / 100f, y + buttonSize + size * 6 / 100f + 3 * boostYGap,
					boostSize, boostSize, 1f, 1);
			// mastery
			HudDraw.drawTexture(state.assets.masteryAtlas, x + size * 5 / 100f, y + buttonSize + size * 6 / 100f + 4 * boostYGap,
					boostSize, boostSize, 128 * 7, 128 * 7, 128, 128);
		}
		String lang = LanguageManager.currentLanguage;
		String masteryBoost;
		if(lang.equals(LanguageManager.turkishCode)) {
			HudDraw.drawTextColored(height * 35 / 1000f, x + size * 18 / 100f,
					y + buttonSize + size * 10 / 100f, size,
					"\u00c7\u00f6pl\u00fck 3-G\u00fcc\u00fc: %" + FormatUtil.formatLong(v3pb), 8,
					.1f, .1f, .1f);
			HudDraw.drawTextColored(height * 35 / 1000f, x + size * 18 / 100f,
					y + buttonSize + size * 10 / 100f + boostYGap, size,
					"\u00c7\u00f6pl\u00fck 5-G\u00fcc\u00fc: %" + FormatUtil.formatLong(v5pb), 8,
					.1f, .1f, .1f);
			HudDraw.drawTextColored(height * 35 / 1000f, x + size * 18 / 100f,
					y + buttonSize + size * 10 / 100f + 2 * boostYGap, size,
					LanguageManager.translate("brickLevelUpBoost") + ": " + "%" + FormatUtil.formatLong(lubpb), 8,
					.1f, .1f, .1f);
			HudDraw.drawTextColored(height * 35 / 1000f, x + size * 18 / 100f,
					y + buttonSize + size * 10 / 100f + 3 * boostYGap, size,
					LanguageManager.translate("mergeBoost") + ": " + FormatUtil.formatDouble(mergepb) + "x", 8,
					.1f, .1f, .1f);
			masteryBoost = LanguageManager.translate("masteryBoost") + ": " + "%" + FormatUtil.formatLong(masterypb);
			// The coin bonus is appended to the mastery line only when it is above zero.
			if(state.game.hudSystem.mastery.getCoinBonus() > 0) {
				masteryBoost = LanguageManager.translate("masteryBoost") + ": " + "%" + FormatUtil.formatLong(masterypb) +
					" & " + "%" + state.game.hudSystem.mastery.getCoinBonus();
			}
			HudDraw.drawTextColored(height * 35 / 1000f, x + size * 18 / 100f,
					y + buttonSize + size * 10 / 100f + 4 * boostYGap, size,
					masteryBoost, 8,
					.1f, .1f, .1f);
		} else {
			HudDraw.drawTextColored(height * 35 / 1000f, x + size * 18 / 100f,
					y + buttonSize + size * 10 / 100f, size,
					LanguageManager.translate("scrapyardV3") + "-" + LanguageManager.translate("boost") + " : "
							+ FormatUtil.formatLong(v3pb) + "%", 8,
					.1f, .1f, .1f);
			HudDraw.drawTextColored(height * 35 / 1000f, x + size * 18 / 100f,
					y + buttonSize + size * 10 / 100f + boostYGap, size,
					LanguageManager.translate("scrapyardV5") + "-" + LanguageManager.translate("boost") + " : "
							+ FormatUtil.formatLong(v5pb) + "%", 8,
					.1f, .1f, .1f);
			HudDraw.drawTextColored(height * 35 / 1000f, x + size * 18 / 100f,
					y + buttonSize + size * 10 / 100f + 2 * boostYGap, size,
					LanguageManager.translate("brickLevelUpBoost") + ": " + FormatUtil.formatLong(lubpb) + "%", 8,
					.1f, .1f, .1f);
			HudDraw.drawTextColored(height * 35 / 1000f, x + size * 18 / 100f,
					y + buttonSize + size * 10 / 100f + 3 * boostYGap, size,
					LanguageManager.translate("mergeBoost") + ": x" + FormatUtil.formatDouble(mergepb), 8,
					.1f, .1f, .1f);
			masteryBoost = LanguageManager.translate("masteryBoost") + ": " + FormatUtil.formatLong(masterypb) +
					"%";
			if(state.game.hudSystem.mastery.getCoinBonus() > 0) {
				masteryBoost = LanguageManager.translate("masteryBoost") + ": " + FormatUtil.formatLong(masterypb) +
						"% & " + state.game.hudSystem.mastery.getCoinBonus() + "%";
			}
			HudDraw.drawTextColored(height * 35 / 1000f, x + size * 18 / 100f,
					y + buttonSize + size * 10 / 100f + 4 * boostYGap, size,
					masteryBoost, 8,
					.1f, .1f, .1f);
		}
		// The returned bounds give the label's width, which sizes the underline centred at half
		// the panel width.
		TextBounds bds = HudDraw.drawTextColored(height * 55 / 1000f, x,
				y + buttonSize + size * 10 / 100f + 5.1f * boostYGap, size,
				LanguageManager.translate("totalBoost") + ":", 1,
				.1f, .1f, .1f);
		HudDraw.drawIconSprite(x + size * 50 / 100f - bds.width / 2,
				y + buttonSize + size * 15 / 100f + 5.1f * boostYGap,
				bds.width, size * 8 / 1000f, (byte) 0, 1);
		// The total uses the same ordering as the rows: the number then "x" for Turkish, otherwise
		// "x" then the number.
		if(lang.equals(LanguageManager.turkishCode)) {
			HudDraw.drawTextColored(height * 50 / 1000f, x,
					y + buttonSize + size * 10 / 100f + 5.9f * boostYGap, size,
					FormatUtil.formatDouble(total) + "x", 1,
					.1f, .1f, .1f);
		} else {
			HudDraw.drawTextColored(height * 50 / 1000f, x,
					y + buttonSize + size * 10 / 100f + 5.9f * boostYGap, size,
					"x" + FormatUtil.formatDouble(total), 1,
					.1f, .1f, .1f);
		}
	}
}
