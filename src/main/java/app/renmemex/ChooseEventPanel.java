/*
 * Lists events the player can pick by spending one event token, with the current token balance
 * shown in a badge at the top. `activate` decides whether six or seven rows are shown, and `draw`
 * and the touch handlers all loop over that count. Row i does not show event i+1: the event
 * matching `rewardSystem.currentReward` is skipped. The same skip appears in both `draw` and
 * `onTouchUp`, so each button selects the name drawn beside it. Releasing a button selects that
 * event, takes one token and closes the panel.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.quest.SlotManager;
import fontrender.Canvas;

public class ChooseEventPanel extends GameWidget {
	private final GameScreen state;
	private final PressableArea[] eventSlots;
	/**
	 * Stays 0 until `activate` runs, so before then `draw` and touch handling cover no rows.
	 */
	private int eventCount;
	/**
	 * Filled once when the class loads, so the names stay in the language active at that point.
	 * Its eight entries are read as eventNames[o-1] for o from 1 to 8.
	 */
	public static String[] eventNames = {
		LanguageManager.translate("adAutoMerge1"), LanguageManager.translate("adCrazyStorm1"),
		LanguageManager.translate("adBricks1"), LanguageManager.translate("adMagnets1"), LanguageManager.translate("adScrap1"),
				LanguageManager.translate("adBarrels1"), LanguageManager.translate("adLevel1"),
				LanguageManager.translate("adFragments1")
	};
	public ChooseEventPanel(GameScreen state) {
		super("chooseEvent", 52, 75, true);
		this.state = state;
		// Seven slots, the largest row count `activate` can set.
		eventSlots = new PressableArea[7];
		for(int i = 0; i < eventSlots.length; i++) {
			eventSlots[i] = new PressableArea();
		}
	}

	@Override
	public void deactivate() {
		super.deactivate();
	}

	@Override
	public void activate() {
		super.activate();
		// the seventh event is only offered once unlock 53 is set
		if(state.game.isRecipeUnlocked(53)) {
			// The taller panel makes room for the seventh row.
			heightPercent = 84;
			eventCount = 7;
		} else {
			heightPercent = 75;
			eventCount = 6;
		}
	}

	@Override
	public void draw(GameScreen state, Canvas c) {
		int size = width;
		int iconSize = (size * 20 / 100);
		int iconSize2 = (iconSize * 48 / 100);
		int iconOffY = y + buttonSize + size * 5 / 100;
		int iconSize3 = (iconSize * 20 / 10);
		int iconOffX = x + size * 50 / 100 - iconSize3 / 2;
		int tokenSize = iconSize2 * 14 / 10;
		HudDraw.drawIconSprite(iconOffX + iconSize2 / 7f, iconOffY, iconSize3, iconSize2, (byte) 0, 2);
		HudDraw.drawTexture(state.assets.iconAtlas, iconOffX - tokenSize * 32 / 100f, iconOffY + (iconSize2 - tokenSize) / 2f, tokenSize, tokenSize,
				512, 256 + 128, 128, 128);
		HudDraw.drawTextColored(size * 65 / 1000f, iconOffX,
				iconOffY + iconSize * 12 / 100f, iconSize3 * 90 / 100f, FormatUtil.formatLong(state.game.player.eventTokens.get()),
				16,1f, 1f, 1f);
		int adContainerPanelWidth = size * 90 / 100;
		int adContainerPanelHeight = size * 16 / 100;
		int adContainerPanelOffX = x + size / 2 - adContainerPanelWidth / 2;
		for(int i = 0; i < eventCount; i++) {
			// Rows step by 115% of the panel height. For width 500, a panel 80 high gives a step
			// of 92, so row 2 starts at y+buttonSize+100+184.
			int adContainerPanelOffY = y + buttonSize + size * 20 / 100 + i * adContainerPanelHeight * 115 / 100;
			// event panels
			HudDraw.drawIconSprite(adContainerPanelOffX, adContainerPanelOffY, adContainerPanelWidth, adContainerPanelHeight,
					(byte) 0, 3);
			// draw slots for events
			float slotSize = adContainerPanelHeight * 1.8f;
			float slotButtonHeight = adContainerPanelHeight * .8f;
			eventSlots[i].width = slotSize;
			eventSlots[i].height = slotButtonHeight;
			eventSlots[i].y = adContainerPanelOffY + (adContainerPanelHeight - eventSlots[i].height) / 2f;
			eventSlots[i].x = adContainerPanelOffX + adContainerPanelWidth - adContainerPanelHeight * 1.9f;
			// slot visuals
			int sliceOffY = eventSlots[i].pressed ? 0 : 2;
			int textureOffX = eventSlots[i].pressed ? 1 : 3;
			HudDraw.drawIconSprite(eventSlots[i].x, eventSlots[i].y, eventSlots[i].width, eventSlots[i].height * 3 / 4f,
					(byte) 3, textureOffX);
			HudDraw.drawIconSprite(eventSlots[i].x, eventSlots[i].y + eventSlots[i].height / 2f,
					eventSlots[i].width, eventSlots[i].height / 2f, (byte) 3, sliceOffY);
		}
		// The token icons get a faded, offset shadow pass and then a normal pass. The offset uses
		// slot 0's height, which the loop above always sets because there are at least six rows.
		state.fadeToHalf();
		HudDraw.setUniformOffset(eventSlots[0].height / 50f);
		for(int i = 0; i < eventCount; i++) {
			HudDraw.drawTextureRegion(state.assets.iconAtlas,
					eventSlots[i].x + eventSlots[i].width * 25 / 100f, eventSlots[i].y + eventSlots[i].height * 28 / 100f,
					eventSlots[i].height * 44 / 100f, eventSlots[i].height * 44 / 100f, 512, 256 + 128, 128, 128,
					0f, 1.2f);
		}
		state.applyTint();
		HudDraw.setOffsetFromInt(0);
		for(int i = 0; i < eventCount; i++) {
			HudDraw.drawTextureRegion(state.assets.iconAtlas,
					eventSlots[i].x + eventSlots[i].width * 25 / 100f, eventSlots[i].y + eventSlots[i].height * 28 / 100f,
					eventSlots[i].height * 44 / 100f, eventSlots[i].height * 44 / 100f, 512, 256 + 128, 128, 128,
					0f, 1.2f);
		}
		// the currently active event is skipped in the list
		for(int i = 0, o = 1; i < eventCount; i++, o++) {
			int adContainerPanelOffY = y + buttonSize + size * 20 / 100 + i * adContainerPanelHeight * 115 / 100;
			// Example: currentReward 3 with seven rows gives o = 1,2,4,5,6,7,8, so the names are
			// entries 0,1,3,4,5,6,7.
			if(o == state.game.rewardSystem.currentReward) o++;
			// Russian uses a smaller text scale and a slightly lower baseline.
			if(LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
				HudDraw.drawTextAligned(size * 43 / 1000f,
						adContainerPanelOffX + adContainerPanelWidth * 4 / 100f,
						adContainerPanelOffY + adContainerPanelHeight * 39 / 100f,
						adContainerPanelWidth,
						eventNames[o-1], 8);
			} else {
				HudDraw.drawTextAligned(size * 50 / 1000f,
						adContainerPanelOffX + adContainerPanelWidth * 4 / 100f,
					adContainerPanelOffY + adContainerPanelHeight * 38 / 100f,
					adContainerPanelWidth,
					eventNames[o-1], 8);
			}
			HudDraw.drawTextColored(size * 65 / 1000f,
					eventSlots[i].x,
					eventSlots[i].y + eventSlots[i].height * 33 / 100f,
					eventSlots[i].width,
					"  1", 1,1f, 1f, 1f);
		}
	}

	@Override
	public void onTouchDown(int x, int y) {
		super.onTouchDown(x, y);
		for(int i = 0; i < eventCount; i++) {
			eventSlots[i].tryPress(x, y);
		}
	}

	@Override
	public void onTouchMove(int x, int y) {
		super.onTouchMove(x, y);
	}

	@Override
	public void onTouchUp(int x, int y) {
		super.onTouchUp(x, y);
		for(int i = 0, o = 1; i < eventCount; i++, o++) {
			// This must stay identical to the mapping in `draw`, or a button would select an event
			// other than the one named on its row.
			if(o == state.game.rewardSystem.currentReward) o++;
			if(eventSlots[i].tryRelease(x, y)) {
				// Offers event o, spends one token (the "1" drawn on the button) and closes the
				// panel.
				SlotManager.notifyType(9);
				// `deactivate` does not stop the loop, so later rows are still checked in this
				// same touch event.
				state.game.rewardSystem.selectIndex(o);
				state.game.player.eventTokens.add(-1);
				deactivate();
			}
		}
	}
}
