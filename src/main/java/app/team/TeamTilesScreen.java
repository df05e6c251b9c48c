/*
 * Shows a scrollable list of tiles, one row and one button per tile, and moves the team map to a
 * chosen tile. activate asks for fresh data at most once every two seconds and sets loading, which
 * keeps draw empty until setTiles parses the reply. setTiles rebuilds the entry list and the
 * button array together. drawTiles positions rows from the scroll offset and stores button bounds
 * that onTouchUp hit-tests. draw, onTouchUp and setTiles are synchronized so the list and buttons
 * are not swapped while in use.
 */
package app.team;

import app.game.Tile;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.ScrollPhysics;
import app.ui.tools.UnitOverlayRenderer;
import graphics.Paint;
import fontrender.Canvas;

import java.util.ArrayList;

public class TeamTilesScreen extends GameWidget {
	/**
	 * Index-aligned with tileButtons: setTiles makes one button per entry, and drawTiles and
	 * onTouchUp index both with the same counter.
	 */
	private final ArrayList<Tile> entries;
	private PressableArea[] tileButtons;
	private final GameScreen game;
	private final ScrollPhysics scroller;
	/**
	 * Total scrollable height, computed at the end of drawTiles and passed to the scroller in
	 * advanceProgress.
	 */
	private int contentHeight;
	private long animTicks = 0;
	/**
	 * Starts at 0, so the first activate always sends a request.
	 */
	private long lastRefreshTime;
	private boolean loading;

	public TeamTilesScreen(GameScreen game) {
		super("teamTiles", 52, 70, true);
		
		entries = new ArrayList<Tile>();
		this.game = game;
		scroller = new ScrollPhysics();
		// Empty until setTiles runs, so touch handling before any data does nothing.
		tileButtons = new PressableArea[0];
	}
	
	private void drawTiles(GameScreen g, Canvas canvas) {
		float rectY, cardHeight, cardWidth, fontScale, half, x;
		int y;
		
		cardWidth = width*85/100f;
		cardHeight = width*16/100f;
		x = this.x + width/2f - cardWidth/2;
		HudDraw.drawRectangle(this.x, this.y + buttonSize*12/10f, width, height - buttonSize*12/10f);

		// Fade in over the first frames
		if (++animTicks > 15) animTicks = 15;
		Paint p = canvas.getColor();
		// Example: at animTicks 5 the alpha is scaled to one third, and from tick 15 on it stays
		// at full value.
		p.alpha = p.alpha * (float)animTicks / 15;
		canvas.setColor(p);
		
		y = 0;
		// Three passes over the same rows: backgrounds and buttons, then icons, then text. Each
		// recomputes rectY the same way, and the second pass reuses button bounds set in the
		// first.
		for (Tile item : entries) {
			// Row position shifted by the scroll offset
			rectY = (int) (this.y + width * 19 / 100f + cardHeight*1.15f * y
					+ (double) scroller.getOffset() * (double) width / ((double) g.getViewHeight() * (double) heightPercent / 100.0));
			half = cardHeight / 2;
			HudDraw.drawIconSprite(x, rectY + half, cardWidth, half, (byte)0, 3);
			HudDraw.drawIconSprite(x, rectY, cardWidth, half, (byte)0, 4);
			// Square button sized 0.11 of width, vertically centered in the card and inset from
			// the right edge by the same gap as above it.
			tileButtons[y].width = tileButtons[y].height = 0.11f*width;
			tileButtons[y].y = rectY + half - tileButtons[y].height/2f;
			tileButtons[y].x = x + cardWidth - tileButtons[y].width - (half - tileButtons[y].height/2f);
			
			HudDraw.drawCard(tileButtons[y]);
			
			y++;
		}
		
		y = 0;
		for (Tile item : entries) {
			rectY = (int) (this.y + width * 19 / 100f + cardHeight*1.15f * y
					+ (double) scroller.getOffset() * (double) width / ((double) g.getViewHeight() * (double) heightPercent / 100.0));
			// The unit icon is inset 14% of the card height on every side.
			float margin = cardHeight * 0.14f;
			float inner = cardHeight - margin*2;
			UnitOverlayRenderer.drawUnit(x + margin, rectY + margin, inner, inner, item);
			HudDraw.drawTextureRegion(g.assets.iconAtlas, tileButtons[y].x, tileButtons[y].y, tileButtons[y].width, tileButtons[y].height, 256, 384, 128, 128, 0, 0.65f);
			
			y++;
		}
		
		y = 0;
		for (Tile item : entries) {
			rectY = (int) (this.y + width * 19 / 100f + cardHeight*1.15f * y
					+ (double) scroller.getOffset() * (double) width / ((double) g.getViewHeight() * (double) heightPercent / 100.0));
			fontScale = cardWidth*0.05f;
			if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode))
				fontScale = cardWidth*0.0475f;
			float textX = x + cardWidth*0.2f;
			HudDraw.drawTextAligned(fontScale, textX, rectY + cardHeight*0.22f, cardWidth, item.getDescription(), 8);
			HudDraw.drawTextAligned(fontScale, textX, rectY + cardHeight*0.58f, cardWidth, item.getCoordinates(), 8);

			y++;
		}
		HudDraw.flush();
		
		// Example: 4 entries with cardHeight 80 give 4 × 92 + 30 = 398.
		contentHeight = (int) ((entries.size() * cardHeight*1.15f) + cardHeight*3/8f);
	}

	@Override
	public void activate() {
		super.activate();
		
		// While loading is set, draw shows nothing; only setTiles clears it.
		if (System.currentTimeMillis() - lastRefreshTime > 2000) {
			game.game.network.connection.packetLog.logEvent("11", "");
			lastRefreshTime = System.currentTimeMillis();
			loading = true;
		}
	}

	@Override
	public synchronized void draw(GameScreen g, Canvas canvas) {
		float fontScale, textSize, textY2;
		
		if (loading) return;
		
		drawTiles(g, canvas);
		
		if (entries.size() == 0) {
			fontScale = buttonSize*40/100f;
			textY2 = y + width * 63/100f;
			textSize = width;
			HudDraw.drawText(fontScale, x, textY2, textSize, LanguageManager.translate("noTilesFound"));
		}
	}

	@Override
	public void onTouchDown(int x, int y) {
		super.onTouchDown(x, y);
		// Dragging starts only inside the widget's width and below its header row.
		if (x >= this.x && x <= this.x + width && y > this.y + buttonSize) {
			scroller.beginDrag(y);
		}

		for (PressableArea button : tileButtons) {
			button.tryPress(x, y);
		}
	}

	@Override
	public void onTouchMove(int x, int y) {
		super.onTouchMove(x, y);
		
		scroller.trackDrag(y);
	}

	@Override
	public synchronized void onTouchUp(int ax, int ay) {
		int i;

		super.onTouchUp(ax, ay);

		// Takes the release position before ending the drag so the last movement counts.
		scroller.trackDrag(ay);
		scroller.endDrag();
		
		// The first button that reports a release wins; if i reaches the length, no tile was
		// tapped.
		for (i = 0; i < tileButtons.length; i++) {
			if (tileButtons[i].tryRelease(ax, ay)) {
				break;
			}
		}
		if (i >= tileButtons.length) return;

		game.game.hudSystem.closeAll();
		
		deactivate();
		// The same index selects the tapped tile in entries to center the map and set it as the
		// target.
		game.game.network.teamBar.teamMapTab.panel.viewport.centerOn(entries.get(i));
		game.game.network.teamBar.teamMapTab.panel.setTarget(entries.get(i));
	}

	@Override
	public void advanceProgress(long delta) {
		super.advanceProgress(delta);
		
		// Scrolling is only updated once progress is complete; the visible height excludes one and
		// a half button sizes.
		if (getNormalizedProgress() == 1)
			scroller.updateScaled(contentHeight, height - 3 * buttonSize / 2, this);
	}

	/**
	 * Tiles are separated by ';' and fields by ','. Fields 0 to 2 are required ints and field 3 is
	 * optional. Fields 4 to 7 are read when more than four fields exist, and fields 8 to 10 when
	 * more than ten. An empty string gives one empty part, whose parse throws
	 * NumberFormatException.
	 */
	public synchronized void setTiles(String data) {
		String[] tileParts;
		String[] parts;
		int type, tier, teamId, allianceId;
		String name, allianceLevel, teamPower, allianceName;
		
		entries.clear();
		// Restarts the fade and scroll position for the new list.
		animTicks = 0;

		scroller.reset();
		
		loading = false;
		
		parts = data.split(";");
		
		for (String part: parts) {
			tileParts = part.split(",");
			type = Integer.parseInt(tileParts[0]);
			tier = Integer.parseInt(tileParts[1]);
			teamId = Integer.parseInt(tileParts[2]);
			allianceId = tileParts.length > 3 ? Integer.parseInt(tileParts[3]) : 0;
			name = "N";
			allianceLevel = "N";
			teamPower = "0";
			allianceName = "0";
			if (tileParts.length > 4) {
				name = tileParts[4];
				allianceLevel = tileParts[5];
				teamPower = tileParts[6];
				allianceName = tileParts[7];
			}
			
			int x = 0, y = 0;
			if (tileParts.length > 10) {
			x = Integer.parseInt(tileParts[8]);
			y = Integer.parseInt(tileParts[9]);
			int level = Integer.parseInt(tileParts[10]);
			
			entries.add(new Tile(type, tier, teamId, allianceId, name, allianceLevel, teamPower, allianceName, x, y, level));
		
			} else {
			// Without the last three fields the tile gets 0 for x, y and level.
			entries.add(new Tile(type, tier, teamId, allianceId, name, allianceLevel, teamPower, allianceName, 0,0,0));
			}
			
		}
		
		// Rebuilt to the same count as the parts, so every entry has a fresh unpressed button.
		tileButtons = new PressableArea[parts.length];
		for (int i = 0; i < tileButtons.length; i++) {
			tileButtons[i] = new PressableArea();
		}
	}
}
