/*
 * Draws a tab bar along the top of the HUD and turns touches on it into a selected tab. When the
 * game uses the four-tab layout and the credentials have a device id, the bar has one wide slot
 * plus three equal icon cells. Otherwise it has two text halves, plus a square icon slot on the
 * right in the three-tab layout with a device id. The layout values live in static fields that
 * draw recomputes and the touch handlers reuse, so touches are measured against the widths from
 * the last draw. onTouchMove sets hoverSlot, and onTouchUp commits it to pickedSlot only if the
 * release lands on that same slot.
 */
package app.challenge;

import app.game2.GameScreen;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.net.SyncSession;
import fontrender.Canvas;

public abstract class TeamBarPanel {
	protected GameScreen context;
	protected SyncSession session;

	/**
	 * Static, so every instance shares one bar geometry and one selection state; draw writes
	 * slotWidth, and the touch handlers read all of these.
	 */
	public static int originX;
	public static int viewWidth;
	public static int rowHeight;
	public static int slotWidth;
	public static int pickedSlot;

	/**
	 * -1 means no slot is under the finger; onTouchUp resets it to this after every release.
	 */
	public static int hoverSlot = -1;

	/**
	 * Set only in the team layout branch of draw, and used by the touch handlers as the width of
	 * slots 1 to 3.
	 */
	private int cellWidth;
	private int firstX;
	private int secondX;
	private int thirdX;

	public TeamBarPanel(GameScreen context, SyncSession session) {
		this.context = context;
		this.session = session;
	}

	private boolean isTeamLayout() {
		return context.game.isFourTabLayout() && session.connection.credentials.hasDeviceId();
	}

	/**
	 * The bar spans y from -HudDraw.viewHeight down to rowHeight below it, which is the same band
	 * the touch handlers test with touchY <= rowHeight - HudDraw.viewHeight.
	 */
	public void draw(Canvas canvas) {
		// A negative pickedSlot would put the highlight left of the bar, so it falls back to the
		// first slot.
		if (pickedSlot < 0) {
			pickedSlot = 0;
		}

		HudDraw.drawIconSprite(originX, -HudDraw.viewHeight, viewWidth, rowHeight, (byte) 0, 1);
		HudDraw.drawIconSprite(originX, -HudDraw.viewHeight, viewWidth, ((float) rowHeight / 2), (byte) 0, 2);
		HudDraw.drawTexture(context.assets.tabBarTexture, originX, -HudDraw.viewHeight + rowHeight, viewWidth,
				(float) rowHeight / 6, 0, 0, 128, 32);

		if (isTeamLayout()) {
			// Example: viewWidth 1000 gives slotWidth 420 and cellWidth 580 / 3 = 193, so three
			// cells cover 579 pixels and integer division drops 1 pixel at the right edge.
			slotWidth = viewWidth * 42 / 100;
			cellWidth = (viewWidth - slotWidth) / 3;
			// firstX, secondX and thirdX are the left edges of rowHeight-wide icons centred in
			// each cell. Touch handling uses the cell edges as slot boundaries.
			firstX = originX + slotWidth + cellWidth / 2 - rowHeight / 2;
			secondX = originX + slotWidth + cellWidth + cellWidth / 2 - rowHeight / 2;
			thirdX = originX + slotWidth + cellWidth * 2 + cellWidth / 2 - rowHeight / 2;

			// The selected slot and the hovered slot get the same two-part highlight; either may
			// be drawn alone, or both on one slot.
			if (pickedSlot == 0) {
				HudDraw.drawIconSprite(originX, -HudDraw.viewHeight, slotWidth, rowHeight, (byte) 0, 3);
				HudDraw.drawIconSprite(originX, -HudDraw.viewHeight, slotWidth, ((float) rowHeight / 2), (byte) 0, 4);
			} else if (pickedSlot > 0) {
				HudDraw.drawIconSprite(originX + slotWidth + (pickedSlot - 1) * cellWidth,
						-HudDraw.viewHeight, cellWidth, rowHeight, (byte) 0, 3);
				HudDraw.drawIconSprite(originX + slotWidth + (pickedSlot - 1) * cellWidth,
						-HudDraw.viewHeight, cellWidth, (float) rowHeight / 2, (byte) 0, 4);
			}

			if (hoverSlot == 0) {
				HudDraw.drawIconSprite(originX, -HudDraw.viewHeight, slotWidth, rowHeight, (byte) 0, 3);
				HudDraw.drawIconSprite(originX, -HudDraw.viewHeight, slotWidth, ((float) rowHeight / 2), (byte) 0, 4);
			} else if (hoverSlot > 0) {
				HudDraw.drawIconSprite(originX + slotWidth + (hoverSlot - 1) * cellWidth, -HudDraw.viewHeight,
						(cellWidth + 1), rowHeight, (byte) 0, 3);
				HudDraw.drawIconSprite(originX + slotWidth + (hoverSlot - 1) * cellWidth, -HudDraw.viewHeight,
						(cellWidth + 1), ((float) rowHeight / 2), (byte) 0, 4);
			}

			// Font size and vertical offset are fractions of rowHeight chosen per language: 35% at
			// 37% for French, Russian and Ukrainian, 32% at 38% for Spanish, and 40% at 35%
			// otherwise.
			if (LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)
					|| LanguageManager.currentLanguage.equals(LanguageManager.russianCode)
					|| LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
				HudDraw.drawText((float) rowHeight * 35 / 100, originX, -HudDraw.viewHeight + (float) rowHeight * 37 / 100,
						slotWidth, LanguageManager.translate("myTeam"));
			} else if (LanguageManager.currentLanguage.equals(LanguageManager.spanishCode)) {
				HudDraw.drawText((float) rowHeight * 32 / 100, originX, -HudDraw.viewHeight + (float) rowHeight * 38 / 100,
						slotWidth, LanguageManager.translate("myTeam"));
			} else {
				HudDraw.drawText((float) rowHeight * 40 / 100, originX, -HudDraw.viewHeight + (float) rowHeight * 35 / 100,
						slotWidth, LanguageManager.translate("myTeam"));
			}

			HudDraw.drawTextureRegion(context.assets.iconTexture, firstX, -HudDraw.viewHeight - rowHeight / 25, rowHeight,
					rowHeight, 0, 768, 256, 256, 0, 0.75f);
			HudDraw.drawTextureRegion(context.assets.iconTexture, secondX, -HudDraw.viewHeight, rowHeight, rowHeight, 640,
					256, 128, 128, 0, 0.75f);
			HudDraw.drawTextureRegion(context.assets.tabIconTexture, thirdX, -HudDraw.viewHeight, rowHeight, rowHeight,
					768, 1024, 256, 256, 0, 1.2f);
		} else {
			// Without a three-tab layout with a device id only slots 0 and 1 exist, so a stale
			// selection from a wider layout is capped at 1.
			slotWidth = viewWidth / 2;
			if (!context.game.isThreeTabLayout() || !session.connection.credentials.hasDeviceId()) {
				if (pickedSlot > 1) {
					pickedSlot = 1;
				}
			} else {
				// Keeps a rowHeight-wide square at the right for the icon; with viewWidth 1000 and
				// rowHeight 100 each half is 450 and the square starts at 900.
				slotWidth = (viewWidth - rowHeight) / 2;
			}

			HudDraw.drawIconSprite(originX + pickedSlot * slotWidth, -HudDraw.viewHeight, slotWidth, rowHeight, (byte) 0,
					3);
			HudDraw.drawIconSprite(originX + pickedSlot * slotWidth, -HudDraw.viewHeight, slotWidth,
					(float) rowHeight / 2, (byte) 0, 4);

			if (hoverSlot != -1) {
				HudDraw.drawIconSprite(originX + hoverSlot * slotWidth, -HudDraw.viewHeight, slotWidth, rowHeight,
						(byte) 0, 3);
				HudDraw.drawIconSprite(originX + hoverSlot * slotWidth, -HudDraw.viewHeight, slotWidth,
						(float) rowHeight / 2, (byte) 0, 4);
			}

			if (context.game.isThreeTabLayout() && session.connection.credentials.hasDeviceId()) {
				HudDraw.drawTextureRegion(context.assets.iconTexture, originX + viewWidth - rowHeight,
						-HudDraw.viewHeight, rowHeight, rowHeight, 640, 256, 128, 128, 0, 0.75f);
			}

			if (LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)
					|| LanguageManager.currentLanguage.equals(LanguageManager.russianCode)
					|| LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)
					|| LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)) {
				HudDraw.drawText((float) rowHeight * 35 / 100, originX, -HudDraw.viewHeight + (float) rowHeight * 37 / 100,
						slotWidth, LanguageManager.translate("myTeam"));
				HudDraw.drawText((float) rowHeight * 35 / 100, originX + slotWidth,
						-HudDraw.viewHeight + (float) rowHeight * 37 / 100, slotWidth, LanguageManager.translate("topTeams"));
			} else if (LanguageManager.currentLanguage.equals(LanguageManager.spanishCode)) {
				HudDraw.drawText((float) rowHeight * 32 / 100, originX, -HudDraw.viewHeight + (float) rowHeight * 38 / 100,
						slotWidth, LanguageManager.translate("myTeam"));
				HudDraw.drawText((float) rowHeight * 32 / 100, originX + slotWidth,
						-HudDraw.viewHeight + (float) rowHeight * 38 / 100, slotWidth, LanguageManager.translate("topTeams"));
			} else {
				HudDraw.drawText((float) rowHeight * 40 / 100, originX, -HudDraw.viewHeight + (float) rowHeight * 35 / 100,
						slotWidth, LanguageManager.translate("myTeam"));
				HudDraw.drawText((float) rowHeight * 40 / 100, originX + slotWidth,
						-HudDraw.viewHeight + (float) rowHeight * 35 / 100, slotWidth, LanguageManager.translate("topTeams"));
			}
		}
	}

	public void onTouchDown(int x, int y) {
	}

	/**
	 * A slotWidth of 0 before the first draw would make the division below throw, so it is raised
	 * to 1.
	 */
	public void onTouchUp(int touchX, int touchY) {
		if (slotWidth == 0) {
			slotWidth = 1;
		}

		int tappedSlot;
		if (isTeamLayout()) {
			// Anything left of the first cell's left edge counts as slot 0. Touches past the last
			// cell give -1.
			if (touchX < originX + slotWidth) {
				tappedSlot = 0;
			} else if (touchX < originX + slotWidth + cellWidth) {
				tappedSlot = 1;
			} else if (touchX < originX + slotWidth + cellWidth * 2) {
				tappedSlot = 2;
			} else if (touchX < originX + slotWidth + cellWidth * 3) {
				tappedSlot = 3;
			} else {
				tappedSlot = -1;
			}
		} else {
			// Integer division picks the slot: with originX 0 and slotWidth 450, touchX 950 gives
			// slot 2, the square icon slot.
			tappedSlot = (touchX - originX) / slotWidth;
		}

		// A slot is picked only if the release is inside the bar band, a width has been set, and
		// the finger ends on the slot that onTouchMove last marked.
		if (viewWidth > 0 && touchY <= rowHeight - HudDraw.viewHeight && hoverSlot == tappedSlot) {
			pickedSlot = hoverSlot;

			// The two caps run in order, so without a three-tab layout with a device id the lower
			// cap of 1 wins even after the cap of 2.
			if (!context.game.isFourTabLayout() || !session.connection.credentials.hasDeviceId()) {
				if (pickedSlot > 2) {
					pickedSlot = 2;
				}
			}

			if (!context.game.isThreeTabLayout() || !session.connection.credentials.hasDeviceId()) {
				if (pickedSlot > 1) {
					pickedSlot = 1;
				}
			}

			// Switching to slot 1 asks the item list to reload if stale, and switching to slot 2
			// finishes the team challenge panel.
			if (pickedSlot == 1) {
				session.teamBar.itemListScreen.reloadIfStale();
			}

			if (pickedSlot == 2) {
				session.teamBar.teamChallengePanel.finish();
			}
		}

		hoverSlot = -1;
	}

	public void onTouchMove(int touchX, int touchY) {
		// Moves outside the bar band leave hoverSlot as it was, so hovering stays on the last slot
		// under the finger.
		if (touchY <= rowHeight - HudDraw.viewHeight) {
			if (slotWidth == 0) {
				slotWidth = 1;
			}

			if (isTeamLayout()) {
				if (touchX < originX + slotWidth) {
					hoverSlot = 0;
				} else if (touchX < originX + slotWidth + cellWidth) {
					hoverSlot = 1;
				} else if (touchX < originX + slotWidth + cellWidth * 2) {
					hoverSlot = 2;
				} else if (touchX < originX + slotWidth + cellWidth * 3) {
					// Unlike onTouchUp, there is no -1 case here; a move past the last cell keeps
					// the previous hoverSlot.
					hoverSlot = 3;
				}
			} else {
				hoverSlot = (touchX - originX) / slotWidth;
			}
		}
	}
}
