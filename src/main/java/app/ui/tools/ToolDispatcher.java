/*
 * Chooses which of several challenge screens receives drawing and input, by a fixed priority. The
 * outdated screen wins once flagged, then name entry while no name is set, then the connection
 * screen until the session is ready. After that come the screens for TeamBarPanel.pickedSlot 1, 2
 * or 3, and otherwise the team list while there is no device id, or the lobby once there is.
 * render, the three mouse handlers and onHover each repeat this chain, so a change to the order
 * must be made in all five. State is shared through TeamBarPanel's static fields, which render
 * fills in and reset clears.
 */
package app.ui.tools;

import app.challenge.ChooseNameScreen;
import app.challenge.ConnectionScreen;
import app.challenge.GameScreen;
import app.challenge.ItemListScreen;
import app.challenge.LobbyScreen;
import app.challenge.OutdatedScreen;
import app.challenge.TeamBarPanel;
import app.challenge.TeamChallengePanel;
import app.challenge.TeamListScreen;
import app.hud.HudDraw;
import app.net.SyncSession;
import fontrender.Canvas;

public class ToolDispatcher {

	private ChooseNameScreen chooseNameScreen;
	private ConnectionScreen connectionScreen;
	private OutdatedScreen outdatedScreen;
	public TeamListScreen teamListScreen;
	public ItemListScreen itemListScreen;
	public LobbyScreen lobbyScreen;
	public TeamChallengePanel teamChallengePanel;
	public GameScreen teamMapTab;
	/**
	 * This is fully qualified because the imported GameScreen here is the one from app.challenge,
	 * used for the slot 3 tab.
	 */
	private app.game2.GameScreen context;
	private SyncSession session;

	private boolean outdated = false;

	public ToolDispatcher(app.game2.GameScreen gameScreen, SyncSession syncSession) {
		this.context = gameScreen;
		this.session = syncSession;
		this.chooseNameScreen = new ChooseNameScreen(gameScreen, syncSession);
		this.connectionScreen = new ConnectionScreen(gameScreen, syncSession);
		this.teamListScreen = new TeamListScreen(gameScreen, syncSession);
		this.itemListScreen = new ItemListScreen(gameScreen, syncSession);
		this.lobbyScreen = new LobbyScreen(gameScreen, syncSession);
		this.outdatedScreen = new OutdatedScreen(gameScreen, syncSession);
		this.teamChallengePanel = new TeamChallengePanel(gameScreen, syncSession);
		this.teamMapTab = new GameScreen(gameScreen, syncSession);
	}

	public void render(Canvas canvas, int originX, int width) {
		// These are stored in TeamBarPanel's static fields before any screen draws; row height is
		// 7% of the view height, so 70 for 1000.
		TeamBarPanel.originX = originX;
		TeamBarPanel.viewWidth = width;
		TeamBarPanel.rowHeight = (this.context.getViewHeight() * 7) / 100;
		HudDraw.drawIconSprite(originX, -HudDraw.viewHeight, width, y0.g_2.b.getHeight(), (byte) 0, 5);
		if (this.outdated) {
			this.outdatedScreen.draw(canvas);
		} else if (!this.session.connection.credentials.hasName()) {
			this.chooseNameScreen.draw(canvas);
		} else if (!this.session.isReady()) {
			this.connectionScreen.draw(canvas);
		} else if (TeamBarPanel.pickedSlot == 1) {
			this.itemListScreen.draw(canvas);
		} else if (TeamBarPanel.pickedSlot == 2) {
			this.teamChallengePanel.draw(canvas);
		} else if (TeamBarPanel.pickedSlot == 3) {
			this.teamMapTab.draw(canvas);
		} else if (!this.session.connection.credentials.hasDeviceId()) {
			this.teamListScreen.draw(canvas);
		} else {
			this.lobbyScreen.draw(canvas);
		}
	}

	public void reset() {
		// Clearing pickedSlot sends the next render past slots 1 to 3 to the team list or lobby,
		// once the earlier checks pass.
		this.teamChallengePanel.reset();
		TeamBarPanel.pickedSlot = 0;
	}

	/**
	 * Nothing here clears outdated, so once set the outdated screen takes every draw and event.
	 */
	public void showOutdated() {
		this.outdated = true;
	}

	public void onMouseDown(int x, int y, int button) {
		// Only the primary button is handled, except in slot 3 which takes every button
		if (button == 0 || TeamBarPanel.pickedSlot == 3) {
			// Mouse down goes to each screen's onTouchMove, drag to onTouchDown and up to
			// onTouchUp; only the slot 3 tab receives the button.
			if (this.outdated) {
				this.outdatedScreen.onTouchMove(x, y);
			} else if (!this.session.connection.credentials.hasName()) {
				this.chooseNameScreen.onTouchMove(x, y);
			} else if (!this.session.isReady()) {
				this.connectionScreen.onTouchMove(x, y);
			} else if (TeamBarPanel.pickedSlot == 1) {
				this.itemListScreen.onTouchMove(x, y);
			} else if (TeamBarPanel.pickedSlot == 2) {
				this.teamChallengePanel.onTouchMove(x, y);
			} else if (TeamBarPanel.pickedSlot == 3) {
				this.teamMapTab.onPress(x, y, button);
			} else if (!this.session.connection.credentials.hasDeviceId()) {
				this.teamListScreen.onTouchMove(x, y);
			} else {
				this.lobbyScreen.onTouchMove(x, y);
			}
		}
	}

	public void onMouseDrag(int x, int y, int button) {
		if (button == 0 || TeamBarPanel.pickedSlot == 3) {
			if (this.outdated) {
				this.outdatedScreen.onTouchDown(x, y);
			} else if (!this.session.connection.credentials.hasName()) {
				this.chooseNameScreen.onTouchDown(x, y);
			} else if (!this.session.isReady()) {
				this.connectionScreen.onTouchDown(x, y);
			} else if (TeamBarPanel.pickedSlot == 1) {
				this.itemListScreen.onTouchDown(x, y);
			} else if (TeamBarPanel.pickedSlot == 2) {
				this.teamChallengePanel.onTouchDown(x, y);
			} else if (TeamBarPanel.pickedSlot == 3) {
				this.teamMapTab.onDrag(x, y, button);
			} else if (!this.session.connection.credentials.hasDeviceId()) {
				this.teamListScreen.onTouchDown(x, y);
			} else {
				this.lobbyScreen.onTouchDown(x, y);
			}
		}
	}

	public void onMouseUp(int x, int y, int button) {
		if (button == 0 || TeamBarPanel.pickedSlot == 3) {
			if (this.outdated) {
				this.outdatedScreen.onTouchUp(x, y);
			} else if (!this.session.connection.credentials.hasName()) {
				this.chooseNameScreen.onTouchUp(x, y);
			} else if (!this.session.isReady()) {
				this.connectionScreen.onTouchUp(x, y);
			} else if (TeamBarPanel.pickedSlot == 1) {
				this.itemListScreen.onTouchUp(x, y);
			} else if (TeamBarPanel.pickedSlot == 2) {
				this.teamChallengePanel.onTouchUp(x, y);
			} else if (TeamBarPanel.pickedSlot == 3) {
				this.teamMapTab.onRelease(x, y, button);
			} else if (!this.session.connection.credentials.hasDeviceId()) {
				this.teamListScreen.onTouchUp(x, y);
			} else {
				this.lobbyScreen.onTouchUp(x, y);
			}
		}
	}

	/**
	 * Runs one open or refresh call on whichever screen the chain selects: the item list clamps
	 * its scroll, and the team list and lobby update their scroll bounds.
	 */
	public void onHover() {
		if (this.outdated) {
			this.outdatedScreen.onResume();
		} else if (!this.session.connection.credentials.hasName()) {
			this.chooseNameScreen.onOpen();
		} else if (!this.session.isReady()) {
			this.connectionScreen.onOpen();
		} else if (TeamBarPanel.pickedSlot == 1) {
			this.itemListScreen.clampScroll();
		} else if (TeamBarPanel.pickedSlot == 2) {
			this.teamChallengePanel.onOpen();
		} else if (TeamBarPanel.pickedSlot == 3) {
			this.teamMapTab.refresh();
		} else if (!this.session.connection.credentials.hasDeviceId()) {
			this.teamListScreen.updateScrollBounds();
		} else {
			this.lobbyScreen.updateScrollBounds();
		}
	}

	/**
	 * Scrolling only zooms the slot 3 tab's viewport and does nothing in every other state.
	 */
	public void scrollTo(int amount) {
		if (TeamBarPanel.pickedSlot == 3) {
			this.teamMapTab.panel.viewport.zoomBy(amount);
		}
	}
}
