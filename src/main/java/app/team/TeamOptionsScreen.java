/*
 * Lets the user edit a team card's rank limit and text in a popup widget, then sends the change.
 * setTeam activates the widget and builds a separate display card, keeping the passed card as the
 * one that saving writes to. Each draw lays out the star, the plus, minus, save and info buttons
 * and the text box, and stores their bounds. The touch handlers hit-test against those stored
 * bounds, so they only line up after a draw has run. handleRenameResult and setTeamName take the
 * replies of the rename flow and refresh the display card.
 */
package app.team;

import app.game.PlayerCard;
import app.game.ScheduledItem;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import graphics.Paint;
import fontrender.Canvas;
import fontrender.TextBounds;

public class TeamOptionsScreen extends GameWidget {
	/**
	 * Used to reach the network connection's packet log, the user credentials and the HUD popups.
	 */
	private final GameScreen game;
	/**
	 * Display copy shown and tapped in this widget; originalTeam is the card passed to setTeam,
	 * and save and info act on it.
	 */
	private PlayerCard team;
	private PlayerCard originalTeam;
	private PressableArea saveButton;
	private PressableArea plusButton;
	private PressableArea minusButton;
	private PressableArea infoButton;
	/**
	 * Edited rank value, starting at the original card's rank; the plus and minus buttons clamp it
	 * to 0..20000.
	 */
	private long limit;
	/**
	 * Bounds of the team text area, written by draw and read by both touch handlers; all zero
	 * until the first draw.
	 */
	private float boxX, boxY, boxWidth, boxHeight;
	private String teamName;
	/**
	 * Set when a touch starts inside the text box, so the chat opens only when both down and up
	 * land in the box.
	 */
	private boolean pressed = false;
	
	public TeamOptionsScreen(GameScreen game) {
		super("teamOptions", 52, 70, true);
		this.game = game;
		saveButton = new PressableArea();
		minusButton = new PressableArea();
		plusButton = new PressableArea();
		infoButton = new PressableArea();
	}

	@Override
	public void deactivate() {
		super.deactivate();
		
		// Clears the save button's press so it does not carry over into the next activation.
		saveButton.pressed = false;
	}

	@Override
	public void draw(GameScreen g, Canvas canvas) {
		int mainHeight;
		TextBounds s;
		int leftMetric, metric, starSize, starX;
		long inGameLimit;
		float labelScale, labelOffset, fontScale;
		String labelName;
		
		// A limit of 0 is shown as 1
		inGameLimit = limit;
		if (inGameLimit == 0) inGameLimit = 1;

		// The returned bounds of the centered label are used below to place the info button just
		// past its right edge.
		s = HudDraw.drawTextColored(width * 72 / 1000f, this.x, width * 62 / 1000f + (this.y + buttonSize), width, team.getLabel(), 1, 0.1f, 0.1f, 0.1f);

		infoButton.width = infoButton.height = width * 0.1f;
		// The label is centered on width/2, so adding half its width reaches its right end, and
		// the extra 0.03 of width leaves a gap.
		infoButton.x = this.x + width * 0.53f + s.width / 2;
		infoButton.y = this.y + buttonSize + width * 0.037f;
		HudDraw.drawTextureStretched(g.assets.mainAtlas, infoButton.x, infoButton.y, infoButton.width, infoButton.height, 256, 896, 128, 128, infoButton.updateScale());
		
		// Example: with width 500, starSize is 150 and starX is x + 175, which centers the star.
		starSize = width * 30 / 100;
		mainHeight = this.y + width * 44 / 100;
		starX = this.x + width / 2 - starSize / 2;
		// Star with shadow
		g.fadeToHalf();
		HudDraw.setOffset(width * 0.004f, width * 0.004f);
		HudDraw.drawTexture(g.assets.mainAtlas, starX, mainHeight, starSize, starSize, 768, 0, 256, 256);
		g.applyTint();
		HudDraw.setOffset(0, 0);
		HudDraw.drawTexture(g.assets.mainAtlas, starX, mainHeight, starSize, starSize, 768, 0, 256, 256);
		
		// Buttons for limit
		plusButton.width = minusButton.width = minusButton.height = plusButton.height = width * 0.12f;
		plusButton.y = minusButton.y = this.y + width * 54 / 100f;
		// The plus button is centered at three quarters of the width and the minus button at one
		// quarter.
		plusButton.x = this.x + width / 2f + width / 4f - plusButton.width / 2;
		minusButton.x = this.x + width / 4f - minusButton.width / 2;
		
		HudDraw.drawCard(minusButton);
		HudDraw.drawCard(plusButton);
		
		// Save
		saveButton.width = width * 0.37f;
		saveButton.height = width * 0.15f;
		saveButton.y = this.y + width * 1.14f;
		saveButton.x = this.x + (width - saveButton.width)/2;
		
		HudDraw.drawCard(saveButton);
		
		// Team name box
		leftMetric = width * 285/1000;
		metric = width * 25/1000;
		float offset = width * 0.013f;
		// Example with width 1000: leftMetric 285, metric 25 and offset 13 give boxWidth 1000 - 75
		// - 285 - 26 = 614. The box is centered and sits inside the 640-wide sprite drawn below.
		boxY = this.y + buttonSize + width * 80 / 100f + offset;
		boxWidth = width - metric*3 - leftMetric - offset*2;
		boxHeight = width * 0.13f;
		boxX = this.x + width / 2f - boxWidth / 2;
		// The outer sprite is larger by offset on each axis and frames the inner one.
		HudDraw.drawIconSprite(this.x + width / 2f - (width - metric*3 - leftMetric) / 2f - offset/2,
			this.y + buttonSize + width * 80 / 100f - offset/2,
			width - metric*3 - leftMetric + offset, width * 13/100f + offset, (byte)0, 2);
		HudDraw.drawIconSprite(this.x + width / 2f - (width - metric*3 - leftMetric) / 2f,
			this.y + buttonSize + width * 80 / 100f,
			width - metric*3 - leftMetric, width * 0.13f, (byte)0, 3);

		// Limit shown on the star
		if (inGameLimit <= 10) {
			fontScale = starSize * 0.33f;
			labelOffset = starSize * 0.425f;
			labelScale = starSize * 0.99f;
			labelName = "" + inGameLimit;
		} else {
			fontScale = starSize * 0.24f;
			labelOffset = starSize * 0.44f;
			labelScale = starSize;
			labelName = "x" + inGameLimit;
		}
		HudDraw.drawTextColored(fontScale, starX, mainHeight + labelOffset, labelScale, labelName, 1, 0.1f, 0.1f, 0.1f);
		HudDraw.drawTextColored(width * 50 / 1000f, this.x, this.y + width * 83/100f, width, LanguageManager.translate("description") + ":", 1, 0.1f, 0.1f, 0.1f);

		HudDraw.setFontScale(width * 30 / 1000f);
		Paint col = team.getColor();
		// Team text uses the card's color with the canvas's current alpha, so it fades along with
		// the widget.
		g.assets.textRenderer.setColor(col.red, col.green, col.blue, canvas.getColor().alpha);
		HudDraw.drawRectangle(boxX, boxY - offset, boxWidth, boxHeight);
		g.assets.textRenderer.drawTextBox(canvas, team.getDisplayText(), boxX, boxY, boxWidth, 12, true);

		// Sends the queued cards and box before the button labels below are drawn over them.
		HudDraw.flush();

		HudDraw.drawTextColored(width * 50 / 1000f, this.x, this.y + width * 37/100f, width, LanguageManager.translate("minStarsText"), 1, 0.1f, 0.1f, 0.1f);
		HudDraw.drawTextColored(width * 80 / 1000f, minusButton.x,
							(minusButton.y + minusButton.height*25/100f),
							minusButton.width,
							"-", 1, 1f, 1f, 1f);
		HudDraw.drawTextColored(width * 80 / 1000f, plusButton.x,
				(plusButton.y + plusButton.height*25/100f),
				plusButton.width,
				"+", 1, 1f, 1f, 1f);
		HudDraw.drawTextColored(width * 55/1000f, saveButton.x,
						(saveButton.y + saveButton.height*36/100f),
						saveButton.width,
						LanguageManager.translate("save"), 1, 1f, 1f, 1f);
	}

	@Override
	public void onTouchDown(int x, int y) {
		super.onTouchDown(x, y);
		
		// Each area tests the point on its own, so a press can land on any button.
		saveButton.tryPress(x, y);
		minusButton.tryPress(x, y);
		plusButton.tryPress(x, y);
		infoButton.tryPress(x, y);
		
		if (x >= boxX && y >= boxY && x <= boxX + boxWidth && y <= boxY + boxHeight) {
			pressed = true;
		}
	}

	@Override
	public void onTouchMove(int x, int y) {
		super.onTouchMove(x, y);
	}

	@Override
	public void onTouchUp(int x, int y) {
		super.onTouchUp(x, y);

		// Save closes the widget first and logs the card only if the limit or name changed.
		// Example: rank 100 with limit 100 and the same text sends nothing.
		if (saveButton.tryRelease(x, y)) {
			deactivate();

			if (originalTeam.getRank() != limit || !originalTeam.getText().equals(teamName)) {
				originalTeam.setRank(limit);
				originalTeam.setText(teamName);
				game.game.network.connection.packetLog.logItem(originalTeam);
			}
		}
		
		if (infoButton.tryRelease(x, y)) {
			// Logs a record summary only when the current user's card on this team has count 3. A
			// missing card or any other count shows the warning popup.
			ScheduledItem ef = originalTeam.findCard(game.game.network.connection.credentials.getUserId());
			if (ef != null && ef.getCount() == 3) {
				game.game.network.connection.packetLog.logRecordSummary(originalTeam);
			} else {
				game.game.hudSystem.popup.showActionA(
						LanguageManager.translate("info"),
						LanguageManager.translate("teamNameLeaderWarning"));
			}
		}
		
		// Step size grows with the current limit
		if (minusButton.tryRelease(x, y)) {
			// Example: 1200 → 700, 1000 → 900, 3 → -2, which the clamp turns into 0. The
			// thresholds are strict here but inclusive on plus, so 900 + 100 and 1000 - 100 undo
			// each other.
			limit = limit > 5000 ? limit - 1000 :
				limit > 1000 ? limit - 500 :
					limit > 300 ? limit - 100 : limit > 100 ? limit - 50 :
						limit > 25 ? limit - 25 : limit - 5;
			if (limit < 0) limit = 0;
		}
		
		if (plusButton.tryRelease(x, y)) {
			limit = limit >= 5000 ? limit + 1000 :
				limit >= 1000 ? limit + 500 :
					limit >= 300 ? limit + 100 : limit >= 100 ? limit + 50 :
						limit >= 25 ? limit + 25 : limit + 5;
			// Example: 5000 → 6000, 19500 → 20000, 20000 → 21000, which is clamped back to 20000.
			if (limit > 20000) limit = 20000;
		}
		
		if (x >= boxX && y >= boxY && x <= boxX + boxWidth && y <= boxY + boxHeight && pressed) {
			game.game.hudSystem.chatScreen.open(team.getDisplayText(), team.getColorName());
		}
		
		// Reset on every release, so a drag that started in the box and ends elsewhere leaves no
		// pending press.
		pressed = false;
	}

	/**
	 * Reads fields 0, 1 and 3 of a colon-separated reply as longs; a missing or non-numeric field
	 * throws. Example: if field 0 equals field 1 and field 3 is 0, name entry starts with infinite
	 * set to true.
	 */
	public void handleRenameResult(String result) {
		long maxRenames, curRenames, millisWait;
		String[] parts;
		boolean infinite = false;
		
		parts = result.split(":");
        curRenames = Long.parseLong(parts[0]);
		maxRenames = Long.parseLong(parts[1]);
		millisWait = Long.parseLong(parts[3]);
		if (curRenames >= maxRenames) {
			infinite = true;
		}

		if (millisWait <= 0) {
			game.game.hudSystem.teamNameEntry.startChangeName(originalTeam, maxRenames, infinite);
		} else {
			// A positive wait is formatted and put in place of the "<time>" placeholder in the
			// translated text.
			String waitTime = FormatUtil.formatShortDuration(millisWait);
			game.game.hudSystem.popup.showActionA(LanguageManager.translate("info"),
					LanguageManager.translate("changeTeamNameLimit") + "\n\n" +
							LanguageManager.translate("changeNameWaitInfo").replace("<time>", waitTime));
		}
	}

	public void setTeam(PlayerCard team) {
		super.activate();
		
		originalTeam = team;
		// Only text and label are copied from the given card; every other field of the display
		// card comes from the fixed template string.
		this.team = new PlayerCard("id:name:1:10:100:1:<0>");
		this.team.setText(team.getText());
		this.team.setLabel(team.getLabel());
		limit = team.getRank();
		teamName = team.getText();
	}

	void setTeamName(String name) {
		teamName = name;
		// Replaces the display card; the new text and the original label are copied onto it.
		team = new PlayerCard("id:name:1:10:100:1:<0>");
		team.setText(teamName);
		team.setLabel(originalTeam.getLabel());
	}
}
