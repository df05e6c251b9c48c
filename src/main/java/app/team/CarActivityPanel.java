/*
 * Shows a scrollable list of the team's recent activity, drawn as rows with an icon, a detail
 * line, a title line and a time-since label. activate sends event "03" at most once every 4
 * seconds and marks the panel as waiting. The reply string later goes to setActivities, which
 * rebuilds the entry list and clears that flag. draw and setActivities are both synchronized on
 * the panel, so the list is never rebuilt halfway through a frame. contentHeight, worked out while
 * drawing, bounds the scroller in advanceProgress, and the touch handlers feed drag positions to
 * it.
 */
package app.team;

import app.game.TextCodec;
import app.game.Tile;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.ScrollPhysics;
import app.ui.tools.UnitOverlayRenderer;
import graphics.Paint;
import fontrender.Canvas;

import java.util.ArrayList;

/**
 * Panel displaying team car activity.
 * Supports drag-scrolling and displays player activity entries.
 */
public class CarActivityPanel extends GameWidget {
	private final GameScreen session;
	private final ScrollPhysics scroller;
	private final PressableArea backButton;
	/**
	 * True from a sent request until setActivities runs; while it is true draw shows only the back
	 * button.
	 */
	private boolean requested;
	/**
	 * Total height of all rows plus a bottom margin, set at the end of drawEntries and read by
	 * advanceProgress; it keeps its last value while a request is pending.
	 */
	private int contentHeight;
	/**
	 * Wall-clock time of the last "03" request, used for the 4-second throttle in activate.
	 */
	private long lastRequestTime;
	/**
	 * One shared tile whose type is reset before each icon is drawn, so no per-entry tile is kept.
	 */
	private final Tile iconSprite = new Tile();
	/**
	 * Newest first, because setActivities inserts every parsed entry at index 0.
	 */
	private final ArrayList<ActivityEntry> entries = new ArrayList<>();
	
	/**
	 * Counts draws since the last setActivities, capped at 15, and drives the fade-in.
	 */
	private long fadeFrames = 0;
	
	/**
	 * Which fields hold data depends on the constructor the entry's type code picks in
	 * setActivities; fields a constructor does not set stay 0 or null.
	 */
	class ActivityEntry {
		private long timestamp;
		private final String playerName;
		private final String message;
		private String type;
		private int count;
		private int current;
		private int total;
		private int extra;
		public String teamName;
		private long level;
		private long reward;
		private long penalty;
		private long tokens;
		
		ActivityEntry(long timestamp, String playerName, String message, String type, int count) {
			this.timestamp = timestamp;
			this.playerName = playerName;
			this.message = message;
			this.type = type;
			this.count = count;
		}
		
		ActivityEntry(long timestamp, String playerName, String message, String type, int current, int total, int extra) {
			this.timestamp = timestamp;
			this.playerName = playerName;
			this.message = message;
			this.type = type;
			this.current = current;
			this.total = total;
			this.extra = extra;
		}
		
		public ActivityEntry(long timestamp, String playerName, String message, String type, int current, int total, int extra, String teamName, int count) {
			this.timestamp = timestamp;
			this.playerName = playerName;
			this.message = message;
			this.type = type;
			this.current = current;
			this.total = total;
			this.extra = extra;
			this.teamName = teamName;
			this.count = count;
		}
		
		ActivityEntry(long timestamp, String playerName, String message, String type, int level, long reward, long penalty, long tokens) {
			this.timestamp = timestamp;
			this.playerName = playerName;
			this.message = message;
			this.type = type;
			this.level = level;
			this.reward = reward;
			this.penalty = penalty;
			this.tokens = tokens;
		}

		/**
		 * Only type "SA" builds a translated title, putting count into "<amount>"; every other
		 * type shows the decoded message from the server.
		 */
		public String getTitle() {
			if (this.type.equals("SA")) {
				return LanguageManager.translate("teamBoughtUnit2").replace("<amount>", String.valueOf(this.count));
			} else {
				return message;
			}
		}
		
		/**
		 * Builds the translated detail line from the type code, adding count, current/total or
		 * tokens where the type carries them; an unknown type gives an empty string.
		 */
		public String getDetail() {
			if (this.type.equals("00")) {
				return LanguageManager.translate("carMoved") + " (x"+ this.count + ")";
			} else if (this.type.equals("01")) {
				return LanguageManager.translate("tileSelected") + " [" + this.current + "/" + this.total + "]";
			} else if (this.type.equals("05")) {
				return LanguageManager.translate("upgradeBought");
			} else if (this.type.equals("07")) {
				return LanguageManager.translate("offerSelected") + " (+" + this.tokens + " TT)";
			} else if (this.type.equals("SA")) {
				return LanguageManager.translate("teamBoughtUnit1").replace("<team>", this.teamName);
			} else if (this.type.equals("08")) {
				return LanguageManager.translate("navigationTo") + " [" + this.current + "/" + this.total + "]";
			} else if (this.type.equals("13")) {
				return LanguageManager.translate("permissionsChanged");
			} else if (this.type.equals("10")) {
				return LanguageManager.translate("tileBought");
			} else if (this.type.equals("14")) {
				return LanguageManager.translate("tileSold");
			} else if (this.type.equals("15")) {
				return LanguageManager.translate("buildingBuilt");
			} else if (this.type.equals("16")) {
				return LanguageManager.translate("buildingSold");
			} else if (this.type.equals("17")) {
				return LanguageManager.translate("buildingManaged");
			}
			return "";
		}
		
		/**
		 * The timestamp is compared with the network play time, so both are in milliseconds. The
		 * result is rounded down to whole minutes, e.g. 150000 ms becomes 120000 before
		 * formatting, and anything under one minute shows nothing.
		 */
		public String getElapsed() {
			long elapsedMillis = session.game.network.getPlayTime() - timestamp;
			if (elapsedMillis < 60000) {
				return "";
			} else {
				return FormatUtil.formatShortDuration(elapsedMillis / 60000 * 60000);
			}
		}
	}
	
	public CarActivityPanel(GameScreen session) {
		super("carActivity", 52, 70, true);
		this.session = session;
		this.scroller = new ScrollPhysics();
		this.backButton = new PressableArea();
	}
	
	@Override
	public void activate() {
		super.activate();
		// Reopening the panel within 4 seconds of the last request sends nothing and leaves
		// requested as it was, so the current list stays on screen.
		if (System.currentTimeMillis() - lastRequestTime > 4000) {
			session.game.network.connection.packetLog.logEvent("03", "");
			lastRequestTime = System.currentTimeMillis();
			requested = true;
		}
	}

	@Override
	public synchronized void draw(GameScreen gr, Canvas c) {
		// The list, and the empty-list message, appear only after a reply has arrived; the back
		// button below is drawn in every case.
		if (!requested) {
			drawEntries(gr, c);
			if (entries.size() == 0) {
				//team has taken no action screen
				HudDraw.drawText(buttonSize * 40 / 100f, x, y + width * 63 / 100f, width, LanguageManager.translate("noRecentActivity"));
			}
		}
		
		// The back button fills 80% of the top-left buttonSize square and is centred in it, so it
		// moves with the panel.
		backButton.width = buttonSize * 0.8f;
		backButton.height = buttonSize * 0.8f;
		backButton.x = x + (buttonSize - backButton.width) / 2f;
		backButton.y = y + (buttonSize - backButton.height) / 2f;
		HudDraw.drawTextureStretched(gr.assets.menuTexture, backButton.x, backButton.y, backButton.width, backButton.height, 512, 768, 256, 256, backButton.updateScale());
	}
	
	/**
	 * Draws in three passes over the same rows: backgrounds, then icons, then text. Each layer is
	 * drawn over the one before for every visible row.
	 */
	private void drawEntries(GameScreen gr, Canvas c) {
		HudDraw.drawRectangle(x, y + buttonSize * 12 / 10f, width, height - buttonSize * 12 / 10f);
		
		//fade in after the activity list has been loaded
		fadeFrames++;
		if (fadeFrames > 15) {
			fadeFrames = 15;
		}
		
		Paint p = c.getPaint();
		// Scales the canvas alpha by fadeFrames/15, e.g. the third draw after a reload uses 3/15
		// of the current alpha, and the fifteenth draw onwards uses the full alpha.
		p.alpha = (p.alpha * fadeFrames) / 15f;
		c.setPaint(p);
		
		// Rows are 85% of the panel width and centred. Each row is 16% of the width tall, e.g. 80
		// px for a 500 px panel.
		float entryWidth = width * 85 / 100f;
		float entryHeight = width * 16 / 100f;
		float entryOffsetX = x + width / 2f - entryWidth / 2f;
		
		int entryIndex = 0;
		for (ActivityEntry e : entries) {
			// Rows start 19% of the width below the panel top and step by 1.15 row heights (92 px
			// in the example). The scroller offset is converted into pixels with the panel width,
			// view height and sizePercent; the same formula is repeated in all three passes so the
			// layers stay aligned.
			int entryOffsetY = (int)(y + width * 19 / 100f + entryHeight * 1.15f * entryIndex + scroller.getOffset() * width / (gr.getViewHeight() * this.sizePercent / 100.0));
			
			// Skips rows that lie wholly above the panel or start below its bottom edge.
			if (entryOffsetY + entryHeight > y && entryOffsetY <= y + this.height) {
				String entryType = e.type;
				// Rows whose player name matches the logged-in player's name get a different pair
				// of half-height background sprites than other players' rows.
				if (e.playerName.equals(gr.game.network.connection.credentials.getName())) {
					HudDraw.drawIconSprite(entryOffsetX, entryOffsetY + entryHeight / 2f, entryWidth, entryHeight / 2f, (byte) 9, 0);
					HudDraw.drawIconSprite(entryOffsetX, entryOffsetY, entryWidth, entryHeight / 2f, (byte) 9, 1);
				} else {
					HudDraw.drawIconSprite(entryOffsetX, entryOffsetY + entryHeight / 2f, entryWidth, entryHeight / 2f, (byte) 0, 3);
					HudDraw.drawIconSprite(entryOffsetX, entryOffsetY, entryWidth, entryHeight / 2f, (byte) 0, 4);
				}
				
				if (entryType.equals("05")) {
					//upgrade activity
					HudDraw.drawTextureRegion(gr.assets.upgradeTexture, entryOffsetX, entryOffsetY, entryHeight, entryHeight, 128, 512, 128, 128, 0, 0.7f);
				} else if (entryType.equals("13")) {
					//permissions changed activity
					HudDraw.drawTextureRegion(gr.assets.menuTexture, entryOffsetX, entryOffsetY, entryHeight, entryHeight, 512, 768, 256, 256, 0, 0.8f);
				}
			}
			entryIndex++;
		}
		// Second pass: icons go over the backgrounds drawn above.
		entryIndex = 0;
		for (ActivityEntry e : entries) {
			int entryOffsetY = (int)(y + width * 19 / 100f + entryHeight * 1.15f * entryIndex + scroller.getOffset() * width / (gr.getViewHeight() * this.sizePercent / 100.0));
			
			if (entryOffsetY + entryHeight > y && entryOffsetY <= y + this.height) {
				// Tile icons are inset by 14% of the row height on every side, so they sit inside
				// the square icon slot.
				float iconOffset = 14f * entryHeight / 100f;

				if (e.type.equals("00")) {
					HudDraw.drawTextureRegion(gr.assets.iconTexture, entryOffsetX, entryOffsetY, entryHeight, entryHeight, 0, 256, 256, 256, 0, 0.7f);
				} else if (e.type.equals("01") || e.type.equals("15") || e.type.equals("16") || e.type.equals("17")) {
					//tile selection or building activity
					iconSprite.setType(e.extra);
					UnitOverlayRenderer.drawUnit(entryOffsetX + iconOffset, entryOffsetY + iconOffset, entryHeight - iconOffset * 2f, entryHeight - iconOffset * 2f, iconSprite);
				} else if (e.type.equals("07") || e.type.equals("SA")) {
					//offer acceptance or bought team car activity
					HudDraw.drawTextureRegion(gr.assets.iconTexture, entryOffsetX, entryOffsetY, entryHeight, entryHeight, 0, 768, 256, 256, 0, 0.7f);
				} else if (e.type.equals("08")) {
					//navigation activity
					HudDraw.drawTextureRegion(gr.assets.iconTexture, entryOffsetX, entryOffsetY, entryHeight, entryHeight, 256, 256, 128, 128, 0, 0.65f);
					HudDraw.drawTextureRegion(gr.assets.iconTexture, entryOffsetX, entryOffsetY, entryHeight, entryHeight, 256, 256, 128, 128, 0, 0.7f);
				} else if (e.type.equals("10")) {
					//tile bought activity
					iconSprite.setType(e.extra);
					UnitOverlayRenderer.drawUnit(entryOffsetX + iconOffset, entryOffsetY + iconOffset, entryHeight - iconOffset * 2f, entryHeight - iconOffset * 2f, iconSprite);
					UnitOverlayRenderer.drawPlayerAura(entryOffsetX + iconOffset, entryOffsetY + iconOffset, entryHeight - iconOffset * 2f, entryHeight - iconOffset * 2f);
				} else if (e.type.equals("14")) {
					//tile sold activity
					iconSprite.setType(e.extra);
					UnitOverlayRenderer.drawUnit(entryOffsetX + iconOffset, entryOffsetY + iconOffset, entryHeight - iconOffset * 2f, entryHeight - iconOffset * 2f, iconSprite);
					UnitOverlayRenderer.drawEnemyAura(entryOffsetX + iconOffset, entryOffsetY + iconOffset, entryHeight - iconOffset * 2f, entryHeight - iconOffset * 2f);
				}
			}
			entryIndex++;
		}
		// Third pass: text goes over the icons.
		entryIndex = 0;
		for (ActivityEntry e : entries) {
			int entryOffsetY = (int)(y + width * 19 / 100f + entryHeight * 1.15f * entryIndex + scroller.getOffset() * width / (gr.getViewHeight() * this.sizePercent / 100.0));
			
			if (entryOffsetY + entryHeight > y && entryOffsetY <= y + this.height) {
				float textOffset;
				float textCenterX;
				
				// German type "13" rows only get a slightly smaller text size and x offset, then
				// fall through to the common drawing after the if-chain.
				if (LanguageManager.currentLanguage.equals(LanguageManager.germanCode) && e.type.equals("13")) {
					textOffset = 47f * entryWidth / 1000f;
					textCenterX = entryOffsetX + 19f * entryWidth / 100f;
				} else if (LanguageManager.currentLanguage.equals(LanguageManager.germanCode) || LanguageManager.currentLanguage.equals(LanguageManager.frenchCode) ||
				    LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
					textOffset = 48f * entryWidth / 1000f;
					textCenterX = entryOffsetX + 20f * entryWidth / 100f;
					
					HudDraw.drawTextAligned(textOffset, textCenterX, entryOffsetY + 22f * entryHeight / 100f, entryWidth, e.getDetail(), 8);
					HudDraw.drawTextAligned(textOffset, textCenterX, entryOffsetY + 58f * entryHeight / 100f, entryWidth, e.getTitle(), 8);
					HudDraw.drawTextAligned(textOffset, entryOffsetX, entryOffsetY + 22f * entryHeight / 100f, entryWidth - entryWidth * 3f / 100f, e.getElapsed(), 16);
					
					// This branch draws its own text and skips the shared code below, so it must
					// advance entryIndex before continue, or every later row would be placed one
					// slot too high.
					entryIndex++;
					continue;
				} else if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) || LanguageManager.currentLanguage.equals(LanguageManager.russianCode) ||
					LanguageManager.currentLanguage.equals(LanguageManager.spanishCode) || LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode)) 
				{
					textOffset = 44f * entryWidth / 1000f;
					textCenterX = entryOffsetX + 19f * entryWidth / 100f;
				} else {
					textOffset = 50f * entryWidth / 1000f;
					textCenterX = entryOffsetX + 20f * entryWidth / 100f;
				}
				
				HudDraw.drawTextAligned(textOffset, textCenterX, entryOffsetY + 22f * entryHeight / 100f, entryWidth, e.getDetail(), 8);
				HudDraw.drawTextAligned(textOffset, textCenterX, entryOffsetY + 58f * entryHeight / 100f, entryWidth, e.getTitle(), 8);
				HudDraw.drawTextAligned(textOffset, entryOffsetX, entryOffsetY + 22f * entryHeight / 100f, entryWidth - entryWidth * 3f / 100f, e.getElapsed(), 16);
			}
			entryIndex++;
		}
		
		// Flushes the queued HUD draws after all three passes.
		HudDraw.flush();

		// E.g. 10 rows of height 80 give 10·80·1.15 + 80·3/8 = 920 + 30 = 950.
		contentHeight = (int)(entries.size() * entryHeight * 1.15f + entryHeight * 3f / 8f);
	}
	
	@Override
	public void advanceProgress(long deltaMillis) {
		super.advanceProgress(deltaMillis);
		// The scroller only moves once the open animation is complete. Its visible height is the
		// panel height minus 1.5 buttonSize.
		if (getNormalizedProgress() == 1f) {
			scroller.updateScaled(contentHeight, height - buttonSize * 3 / 2, this);
		}
	}
	
	@Override
	public void onTouchDown(int x, int y) {
		super.onTouchDown(x, y);
		this.backButton.tryPress(x, y);
		// A drag starts only inside the panel's width and below the top buttonSize band, so
		// pressing the back button does not scroll the list.
		if (x >= this.x && x <= this.x + width && y > this.y + buttonSize) {
			scroller.beginDrag(y);
		}
	}
	
	@Override
	public void onTouchMove(int x, int y) {
		super.onTouchMove(x, y);
		// Tracks every move; the call is made even when no drag was started in onTouchDown.
		scroller.trackDrag(y);
	}
	
	@Override
	public void onTouchUp(int x, int y) {
		super.onTouchUp(x, y);
		if (this.backButton.tryRelease(x, y)) {
			// Releasing on the back button switches to the team resources panel.
			session.game.hudSystem.teamResources.activate();
		}
		// Records the release position before ending the drag, so the last movement counts toward
		// the scroll.
		scroller.trackDrag(y);
		scroller.endDrag();
	}
	
	/**
	 * Records are separated by ';' and fields by ','. The fields are play-time timestamp, player
	 * name, encoded message and type code, followed by fields that depend on the type.
	 */
	public synchronized void setActivities(String encoded) {
		entries.clear();
		// Resetting the fade, scroll and pending flag here makes the new list fade in from the
		// top.
		fadeFrames = 0;
		scroller.reset();
		requested = false;
		
		// The literal "null" means no activity and leaves the list empty. An empty string does not
		// take this path: it fails when parsing the timestamp.
		if (encoded.equals("null")) {
			return;
		}
		
		String[] entryStrings = encoded.split(";");
		for (String entryStr : entryStrings) {
			String[] entryParts = entryStr.split(",");
			
			// A non-numeric or missing field throws out of this method, leaving only the entries
			// parsed before it.
			long entryTime = Long.parseLong(entryParts[0]);
			String playerName = entryParts[1];
			// The message field, and the team name for "SA", go through
			// TextCodec.decodeSpecialChars before display.
			String messageText = TextCodec.decodeSpecialChars(entryParts[2]);
			String type = entryParts[3];
			
			if (type.equals("00")) {
				//car moved activity
				int tileIndex = Integer.parseInt(entryParts[4]);
				// Field 4 becomes count, shown as "(xN)" in the detail line. Inserting at 0
				// reverses the server order, e.g. records A;B;C are listed C, B, A.
				entries.add(0, new ActivityEntry(entryTime, playerName, messageText, type, tileIndex));
			} else if (type.equals("01") || type.equals("10") || type.equals("14") ||
				    type.equals("15") || type.equals("16") || type.equals("17")) 
			{
				//tile and building activity
				int selected = Integer.parseInt(entryParts[4]);
				int capacity = Integer.parseInt(entryParts[5]);
				int tileType = Integer.parseInt(entryParts[6]);
				// Fields 4–6 become current, total and extra; extra sets the tile icon type while
				// drawing.
				entries.add(0, new ActivityEntry(entryTime, playerName, messageText, type, selected, capacity, tileType));
			} else if (type.equals("07")) {
				//offer selected activity
				int level = Integer.parseInt(entryParts[4]);
				long reward = Long.parseLong(entryParts[5]);
				long penalty = Long.parseLong(entryParts[6]);
				long tokens = Long.parseLong(entryParts[7]);
				// Fields 4–7 are parsed, but only tokens appears in the detail line.
				entries.add(0, new ActivityEntry(entryTime, playerName, messageText, type, level, reward, penalty, tokens));
			} else if (type.equals("05")) {
				int current = Integer.parseInt(entryParts[4]);
				int total = Integer.parseInt(entryParts[5]);
				int upgradeType = Integer.parseInt(entryParts[6]);
				// Uses the same three-field layout as the tile types.
				entries.add(0, new ActivityEntry(entryTime, playerName, messageText, type, current, total, upgradeType));
			} else if (type.equals("08")) {
				//navigation selection activity
				int currentIndex = Integer.parseInt(entryParts[4]);
				int totalCount = Integer.parseInt(entryParts[5]);
				// Navigation rows carry only a current/total pair, so extra is set to 0.
				entries.add(0, new ActivityEntry(entryTime, playerName, messageText, type, currentIndex, totalCount, 0));
			} else if (type.equals("13")) {
				//permissions changed activity
				entries.add(0, new ActivityEntry(entryTime, playerName, messageText, type, 0));
			} else if (type.equals("SA")) {
				//teamcar bought activity
				int level = Integer.parseInt(entryParts[4]);
				int power = Integer.parseInt(entryParts[5]);
				int speed = Integer.parseInt(entryParts[6]);
				String carTeamName = TextCodec.decodeSpecialChars(entryParts[7]);
				int teamProgress = Integer.parseInt(entryParts[8]);
				
				// Field 8 ends up in count, which the title prints as the amount. The decoded team
				// name fills the detail line.
				entries.add(0, new ActivityEntry(entryTime, playerName, messageText, type, level, power, speed, carTeamName, teamProgress));
			}
		}
	}
}
