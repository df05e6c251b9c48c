/*
 * Draws a token-offer panel and turns taps on its three offer buttons into level choices. The
 * panel shows the player's token balance in a badge at the top and three offer cards side by side.
 * Each card has a header strip with a price, an icon, and a button labelled with a purchase tier.
 * `draw` recomputes the three button rectangles every frame from the widget width, so the touch
 * handlers hit-test against the last drawn layout. A press goes down in `onTouchDown`; a release
 * over the same button in `onTouchUp` calls `state.listener.setLevel` with 0, 1 or 2 for the left,
 * middle or right card.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import fontrender.Canvas;

public class AdTokensPanel extends GameWidget {
	/**
	 * Kept from the constructor for the touch handlers, which get no screen argument; `draw` uses
	 * its own parameter of the same name instead.
	 */
	private final GameScreen state;
	/**
	 * Each button's position and size are written only in `draw`, so they hold no useful geometry
	 * until the panel has been drawn once.
	 */
	private final PressableArea tokenLeft, tokenMiddle, tokenRight;
	public AdTokensPanel(GameScreen gameScreen) {
		super("adTokens", 52, 57, true);
		state = gameScreen;
		tokenLeft = new PressableArea();
		tokenMiddle = new PressableArea();
		tokenRight = new PressableArea();
	}

	@Override
	public void activate() {
		super.activate();
	}

	@Override
	public void draw(GameScreen state, Canvas c) {
		// Every measure scales from the widget width with integer division, which truncates. For
		// width 500: iconSize 100, iconSize2 48, iconSize3 200, tokenSize 67 (672/10), and
		// iconOffX = x+150, which centres the 200-wide badge.
		int size = width;
		int iconSize = size * 20 / 100;
		int iconSize2 = iconSize * 48 / 100;
		int iconOffY = y + size * 40 / 100;
		int iconSize3 = iconSize * 20 / 10;
		int iconOffX = x + size * 50 / 100 - iconSize3 / 2;
		int tokenSize = iconSize2 * 14 / 10;
		// The badge is shifted right by a seventh of its height, and the token icon on the next
		// line starts 0.32 of its own size left of iconOffX. The icon therefore overlaps the
		// badge's left end, vertically centred on it.
		HudDraw.drawIconSprite(iconOffX + iconSize2 / 7f, iconOffY, iconSize3, iconSize2, (byte) 0, 2);
		HudDraw.drawTexture(state.assets.iconAtlas, iconOffX - tokenSize * .32f, iconOffY + (iconSize2 - tokenSize) / 2f, tokenSize, tokenSize,
				256 * 3, 256, 256, 256);
		// For width 500: card 150×230, padding 2. OffX1 = x+2+85 = x+87 is the left card's centre,
		// while OffX2 = x+3+165+82-75 = x+175 and OffX3 = x+2+330+82-75 = x+339 are left edges.
		// That is why every use of OffX1 subtracts half the card width.
		int adContainerPanelWidth = size * 30 / 100;
		int adContainerPanelHeight = size * 46 / 100;
		int adContainerPanelOffY = y + buttonSize + size * 45 / 100;
		int padding = size / 200;
		int adContainerPanelOffX1 = x + padding + size * 34 / 100 / 2;
		int adContainerPanelOffX2 = x
				+ (padding * 3 / 2)
				+ size * 33 / 100 + size * 33 / 100 / 2
				- adContainerPanelWidth / 2;
		int adContainerPanelOffX3 = x + padding
				+ size * 66 / 100 + size * 33 / 100 / 2
				- adContainerPanelWidth / 2;
		// offer panels
		HudDraw.drawIconSprite(adContainerPanelOffX1 - adContainerPanelWidth / 2, adContainerPanelOffY,
				adContainerPanelWidth, adContainerPanelHeight, (byte) 0, 3);
		HudDraw.drawIconSprite(adContainerPanelOffX2, adContainerPanelOffY,
				adContainerPanelWidth, adContainerPanelHeight, (byte) 0, 3);
		HudDraw.drawIconSprite(adContainerPanelOffX3, adContainerPanelOffY,
				adContainerPanelWidth, adContainerPanelHeight, (byte) 0, 3);
		// panel header strips
		float cliffsHeight = adContainerPanelHeight * .19f;
		HudDraw.drawIconSprite(adContainerPanelOffX1 - adContainerPanelWidth / 2, adContainerPanelOffY,
				adContainerPanelWidth, cliffsHeight, (byte) 0, 2);
		HudDraw.drawIconSprite(adContainerPanelOffX2, adContainerPanelOffY,
				adContainerPanelWidth, cliffsHeight, (byte) 0, 2);
		HudDraw.drawIconSprite(adContainerPanelOffX3, adContainerPanelOffY,
				adContainerPanelWidth, cliffsHeight, (byte) 0, 2);
		// offer icons
		HudDraw.drawTextureRegion(state.assets.iconAtlas,
				adContainerPanelOffX1 - adContainerPanelWidth / 2, adContainerPanelOffY + .17f * adContainerPanelWidth,
				adContainerPanelWidth, adContainerPanelWidth, 3 * 256, 256, 256, 256, 0, .4f);
		HudDraw.drawTextureRegion(state.assets.iconAtlas,
				adContainerPanelOffX2, adContainerPanelOffY + .17f * adContainerPanelWidth,
				adContainerPanelWidth, adContainerPanelWidth, 256, 2 * 256, 256, 256, 0, .7f);
		HudDraw.drawTextureRegion(state.assets.iconAtlas,
				adContainerPanelOffX3, adContainerPanelOffY + .17f * adContainerPanelWidth,
				adContainerPanelWidth, adContainerPanelWidth, 512, 2 * 256, 256, 256, 0, .7f);
		// buttons
		float buttonHeight = adContainerPanelWidth * .4f;
		float buttonWidth = adContainerPanelWidth * .9f;
		tokenRight.width = tokenMiddle.width = tokenLeft.width = buttonWidth;
		tokenRight.height = tokenMiddle.height = tokenLeft.height = buttonHeight;
		tokenRight.y = tokenMiddle.y = tokenLeft.y = adContainerPanelOffY + 1.08f * adContainerPanelWidth;
		tokenLeft.x = adContainerPanelOffX1 - adContainerPanelWidth / 2 + (adContainerPanelWidth - buttonWidth) / 2f;
		tokenMiddle.x = adContainerPanelOffX2 + (adContainerPanelWidth - buttonWidth) / 2f;
		tokenRight.x = adContainerPanelOffX3 + (adContainerPanelWidth - buttonWidth) / 2f;
		// draw buttons
		int textureOffX;
		// The pressed state picks different sprite slices. Each button is built from an upper
		// piece covering three quarters of its height and a lower piece from the middle down, so
		// the two overlap by a quarter.
		int sliceOffY = tokenLeft.pressed ? 0 : 2;
		textureOffX = tokenLeft.pressed ? 1 : 3;
		HudDraw.drawIconSprite(tokenLeft.x, tokenLeft.y, tokenLeft.width, tokenLeft.height * 3 / 4f, (byte) 3, textureOffX);
		HudDraw.drawIconSprite(tokenLeft.x, tokenLeft.y + tokenLeft.height / 2f, tokenLeft.width, tokenLeft.height / 2f,
				(byte) 3, sliceOffY);
		sliceOffY = tokenMiddle.pressed ? 0 : 2;
		textureOffX = tokenMiddle.pressed ? 1 : 3;
		HudDraw.drawIconSprite(tokenMiddle.x, tokenMiddle.y, tokenMiddle.width, tokenMiddle.height * 3 / 4f, (byte) 3, textureOffX);
		HudDraw.drawIconSprite(tokenMiddle.x, tokenMiddle.y + tokenMiddle.height / 2f, tokenMiddle.width, tokenMiddle.height / 2f,
				(byte) 3, sliceOffY);
		sliceOffY = tokenRight.pressed ? 0 : 2;
		textureOffX = tokenRight.pressed ? 1 : 3;
		HudDraw.drawIconSprite(tokenRight.x, tokenRight.y, tokenRight.width, tokenRight.height * 3 / 4f, (byte) 3, textureOffX);
		HudDraw.drawIconSprite(tokenRight.x, tokenRight.y + tokenRight.height / 2f, tokenRight.width, tokenRight.height / 2f,
				(byte) 3, sliceOffY);
		// draw text
		if(LanguageManager.currentLanguage.equals(LanguageManager.polishCode)
			|| LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)
			|| LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
			HudDraw.setFontScale(size * .043f);
			// Alpha comes from the canvas colour, so the text fades along with whatever alpha the
			// canvas currently has.
			state.assets.font.setColor(.1f, .1f, .1f, c.getColor().alpha);
			state.assets.font.draw(c, LanguageManager.translate("adTokensText"),
					x + size * .015f, y + buttonSize + size * .06f, size * .97f, 1, true);
		} else {
			HudDraw.setFontScale(size * .05f);
			state.assets.font.setColor(.1f, .1f, .1f, c.getColor().alpha);
			state.assets.font.draw(c, LanguageManager.translate("adTokensText"),
					x + size * .02f, y + buttonSize + size * .07f, size * .96f, 1, true);
		}
		HudDraw.drawTextColored(size * .065f, iconOffX,
				iconOffY + iconSize * .12f, iconSize3 * .9f, FormatUtil.formatLong(state.game.player.tokenPool.get()),
				16,1f, 1f, 1f);
		// Tier labels sit a third of the way down each button; the prices below are drawn into the
		// header strips, at card width/11 from the card top.
		HudDraw.drawTextColored(size * .055f, tokenLeft.x,
				tokenLeft.y + tokenLeft.height * .33f, tokenLeft.width, state.game.player.purchaseTiers[0],
				1,1f, 1f, 1f);
		HudDraw.drawTextColored(size * .055f, tokenMiddle.x,
				tokenMiddle.y + tokenMiddle.height * .33f, tokenMiddle.width, state.game.player.purchaseTiers[1],
				1,1f, 1f, 1f);
		HudDraw.drawTextColored(size * .055f, tokenRight.x,
				tokenRight.y + tokenRight.height * .33f, tokenRight.width, state.game.player.purchaseTiers[2],
				1,1f, 1f, 1f);
		HudDraw.drawTextColored(size * .055f, tokenLeft.x,
				adContainerPanelOffY + adContainerPanelWidth / 11f, tokenLeft.width,
				state.game.player.price1,
				1,1f, 1f, 1f);
		HudDraw.drawTextColored(size * .055f, tokenMiddle.x,
				adContainerPanelOffY + adContainerPanelWidth / 11f, tokenMiddle.width,
				state.game.player.price2,
				1,1f, 1f, 1f);
		HudDraw.drawTextColored(size * .055f, tokenRight.x,
				adContainerPanelOffY + adContainerPanelWidth / 11f, tokenRight.width,
				state.game.player.price3,
				1,1f, 1f, 1f);
	}

	@Override
	public void onTouchDown(int x, int y) {
		// All three buttons are tested with no early exit; only one can contain the point if the
		// cards don't overlap.
		super.onTouchDown(x, y);
		tokenLeft.tryPress(x, y);
		tokenMiddle.tryPress(x, y);
		tokenRight.tryPress(x, y);
	}

	@Override
	public void onTouchUp(int x, int y) {
		super.onTouchUp(x, y);
		// Each release is checked independently; the index passed to `setLevel` follows the
		// left-to-right card order.
		if(tokenLeft.tryRelease(x, y)) {
			state.listener.setLevel(0);
		}
		if(tokenMiddle.tryRelease(x, y)) {
			state.listener.setLevel(1);
		}
		if(tokenRight.tryRelease(x, y)) {
			state.listener.setLevel(2);
		}
	}
}
