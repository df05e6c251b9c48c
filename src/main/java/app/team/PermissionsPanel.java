/*
 * Edits six permission levels for the team, kept in a PlayerProgress. activate asks the server for
 * the current levels with event "12" (at most once per second), and the reply arrives through
 * setSelections. Tapping an option calls cycleLevel for that index. Save sends event "13" with
 * selections.toString(), and the reply goes to setResult. While loading is true, draw shows only a
 * loading message and onTouchDown ignores presses.
 */
package app.team;

import app.game.PlayerProgress;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import graphics.Paint;
import fontrender.Canvas;

public class PermissionsPanel extends GameWidget {
	private final GameScreen session;
	private final PressableArea saveButton;
	/**
	 * Index i of this array is permission index i in selections.
	 */
	private final PressableArea[] optionButtons;
	
	private long lastRequestTime;
	/**
	 * True while a request or save is waiting for the server.
	 */
	private boolean loading;
	
	private PlayerProgress selections = new PlayerProgress();
	/**
	 * Fade-in counter, capped at 15. This class never sets it back to 0.
	 */
	private long animFrames = 0;
	
	public PermissionsPanel(GameScreen session) {
		super("permissions", 52, 77, true);
		this.session = session;
		
		saveButton = new PressableArea();
		optionButtons = new PressableArea[6];
		for (int i = 0; i < optionButtons.length; i++) {
			optionButtons[i] = new PressableArea();
		}
	}
	
	@Override
	public void activate() {
		super.activate();
		// Reopening within one second sends no new request and keeps the levels on screen.
		if (System.currentTimeMillis() - lastRequestTime > 1000) {
			session.game.network.connection.packetLog.logEvent("12", "");
			lastRequestTime = System.currentTimeMillis();
			loading = true;
		}
	}

	@Override
	public synchronized void draw(GameScreen gr, Canvas c) {
		if (loading) {
			HudDraw.drawText(buttonSize * 0.4f, x, y + width * 0.63f, width, LanguageManager.translate("loading"));
		} else {
			animFrames++;
			if (animFrames > 15) {
				animFrames = 15;
			}
			
			Paint p = c.getPaint();
			// Alpha is scaled by animFrames/15, as in the activity panel's fade.
			p.alpha = (p.alpha * animFrames) / 15f;
			c.setPaint(p);
			
			float sectionWidth = width * 0.90f;
			float sectionHeight = width * 0.15f;
			float sectionOffsetX = x + (width - sectionWidth) / 2f;
			
			for (int i = 0; i < optionButtons.length; i++) {
				// Rows start buttonSize plus 15% of the width below the top and step by 1.12 row
				// heights, e.g. rows 60 px tall on a 400 px panel are 67.2 px apart.
				float sectionOffsetY = y + buttonSize + width * 0.15f + i * sectionHeight * 1.12f;
				HudDraw.drawIconSprite(sectionOffsetX, sectionOffsetY, sectionWidth, sectionHeight, (byte) 0, 3);
				
				// Each option button is three row heights wide and 80% of a row tall, centred
				// vertically and right-aligned with a margin of 0.1 row height.
				optionButtons[i].width = sectionHeight * 3f;
				optionButtons[i].height = sectionHeight * 0.8f;
				optionButtons[i].y = sectionOffsetY + sectionHeight * 0.5f - optionButtons[i].height / 2f;
				optionButtons[i].x = sectionOffsetX + sectionWidth - sectionHeight * 0.1f - optionButtons[i].width;
				
				// Level 0 draws a box, level 1 a card, and any other level a frame.
				long permissionLevel = selections.getLevel(i);
				if (permissionLevel == 0) {
					HudDraw.drawBox(optionButtons[i]);
				} else if (permissionLevel == 1) {
					HudDraw.drawCard(optionButtons[i]);
				} else {
					HudDraw.drawFrame(optionButtons[i]);
				}
			}
			
			saveButton.width = width * 0.5f;
			saveButton.height = width * 0.14f;
			// The save button sits at a fixed 1.295 panel widths below the top, below the six
			// rows.
			saveButton.y = y + width * 1.295f;
			saveButton.x = x + (width - saveButton.width) * 0.5f;
			HudDraw.drawCard(saveButton);
			
			// Second pass: labels are drawn over the row backgrounds and buttons laid out above.
			for (int i = 0; i < optionButtons.length; i++) {
				float sectionOffsetY = y + buttonSize + width * 0.15f + i * sectionHeight * 1.12f;
				float textOffsetX;
				float textCenterX;
				float textCenterY;
				String permissionName;
				
				// The language only changes label size and position; every branch gets the same
				// permission name.
				if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) || LanguageManager.currentLanguage.equals(LanguageManager.spanishCode) ||
					LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode)) 
				{
					textOffsetX = width * 0.033f;
					textCenterX = sectionOffsetX + sectionWidth * 0.014f;
					textCenterY = sectionOffsetY + sectionHeight * 0.4f;
					permissionName = selections.getPermissionName(i);
				} else if (LanguageManager.currentLanguage.equals(LanguageManager.italianCode) || LanguageManager.currentLanguage.equals(LanguageManager.russianCode) ||
					LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)) 
				{
					textOffsetX = width * 0.035f;
					textCenterX = sectionOffsetX + sectionWidth * 0.03f;
					textCenterY = sectionOffsetY + sectionHeight * 0.41f;
					permissionName = selections.getPermissionName(i);
				} else {
					textOffsetX = width * 0.043f;
					textCenterX = sectionOffsetX + sectionWidth * 0.04f;
					textCenterY = sectionOffsetY + sectionHeight * 0.39f;
					permissionName = selections.getPermissionName(i);
				}
				
				HudDraw.drawTextAligned(textOffsetX, textCenterX, textCenterY, sectionWidth, permissionName, 8);
				
				float permTextOffsetX;
				float permTextOffsetY;
				float permTextOffsetX2;
				float permTextWidth;
				String rankName;
				
				if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
					permTextOffsetX = width * 0.045f;
					// The rank label is centred over the option button: its x and width come from
					// the button, and its y is 37–37.4% down the button.
					permTextOffsetY = optionButtons[i].x;
					permTextOffsetX2 = optionButtons[i].y + optionButtons[i].height * 0.374f;
					permTextWidth = optionButtons[i].width;
					rankName = selections.getRankName(selections.getLevel(i));
				} else {
					permTextOffsetX = width * 0.05f;
					permTextOffsetY = optionButtons[i].x;
					permTextOffsetX2 = optionButtons[i].y + optionButtons[i].height * 0.37f;
					permTextWidth = optionButtons[i].width;
					rankName = selections.getRankName(selections.getLevel(i));
				}
				
				HudDraw.drawText(permTextOffsetX, permTextOffsetY, permTextOffsetX2, permTextWidth, rankName);
			}
			
			HudDraw.drawText(width * 0.058f, saveButton.x, saveButton.y + saveButton.height * 0.36f, saveButton.width, LanguageManager.translate("save"));
			HudDraw.drawText(buttonSize * 0.320f, x, y + width * 0.18f, width, LanguageManager.translate("higherRanksIncluded"));
		}
	}
	
	@Override
	public void onTouchDown(int x, int y) {
		super.onTouchDown(x, y);
		
		// Presses are ignored while loading, so nothing can be changed or saved while waiting for
		// the server.
		if (!loading) {
			saveButton.tryPress(x, y);
			for (PressableArea btn : optionButtons) {
				btn.tryPress(x, y);
			}
		}
	}
	
	@Override
	public void onTouchUp(int x, int y) {
		super.onTouchUp(x, y);
		if (saveButton.tryRelease(x, y)) {
			// The current selections are sent as text, and the panel goes back to loading until
			// setResult is called.
			session.game.network.connection.packetLog.logEvent("13", selections.toString());
			loading = true;
		}
		
		for (int i = 0; i < optionButtons.length; i++) {
			if (optionButtons[i].tryRelease(x, y)) {
				// Cycles only the tapped option's level, on the client, and redraws it on the next
				// frame; nothing is sent until Save.
				selections.cycleLevel(i);
			}
		}
	}
	
	/**
	 * Replaces the selections with a PlayerProgress built from the server's string and ends
	 * loading.
	 */
	public synchronized void setSelections(String encoded) {
		loading = false;
		selections = new PlayerProgress(encoded);
	}
	
	public synchronized void setResult(String result) {
		loading = false;
		// "EE" keeps the panel open and shows a popup that a higher rank is needed; any other
		// reply closes the panel.
		if (result.equals("EE")) {
			session.game.hudSystem.popup.showActionA(LanguageManager.translate("info"), LanguageManager.translate("higherRankNeeded"));
		} else {
			deactivate();
		}
	}
}
