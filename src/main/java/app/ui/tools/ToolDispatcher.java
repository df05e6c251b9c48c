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

/**
 * Routes drawing and pointer input to exactly one screen, in a fixed priority: copy mode, missing
 * name, session not ready, picked slot 1 to 3, missing team, else the lobby. render, the three
 * mouse handlers and onHover repeat this order, so change them together or input reaches a screen
 * other than the one drawn.
 */
public class ToolDispatcher {

	private ChooseNameScreen defaultTool;
	private ConnectionScreen lockedTool;
	private OutdatedScreen copyModeTool;
	public TeamListScreen buttonTool;
	public ItemListScreen brushTool;
	public LobbyScreen cursorTool;
	public TeamChallengePanel stampTool;
	public GameScreen eraseTool;
	private app.game2.GameScreen context;
	private SyncSession view;

	private boolean copyMode = false;

	public ToolDispatcher(app.game2.GameScreen gameScreen, SyncSession syncSession) {
		this.context = gameScreen;
		this.view = syncSession;
		this.defaultTool = new ChooseNameScreen(gameScreen, syncSession);
		this.lockedTool = new ConnectionScreen(gameScreen, syncSession);
		this.buttonTool = new TeamListScreen(gameScreen, syncSession);
		this.brushTool = new ItemListScreen(gameScreen, syncSession);
		this.cursorTool = new LobbyScreen(gameScreen, syncSession);
		this.copyModeTool = new OutdatedScreen(gameScreen, syncSession);
		this.stampTool = new TeamChallengePanel(gameScreen, syncSession);
		this.eraseTool = new GameScreen(gameScreen, syncSession);
	}

	public void render(Canvas canvas, int originX, int width) {
		// The TeamBarPanel layout statics are written before any screen draws, so panels read this
		// frame's values.
		TeamBarPanel.originX = originX;
		TeamBarPanel.viewWidth = width;
		// Row height is 7% of the view height with integer division, e.g. 1000 gives 70.
		TeamBarPanel.rowHeight = (this.context.getViewHeight() * 7) / 100;
		HudDraw.drawIconSprite(originX, -HudDraw.viewHeight, width, y0.g_2.b.getHeight(), (byte) 0, 5);
		if (this.copyMode) {
			this.copyModeTool.draw(canvas);
		} else if (!this.view.account.credentials.hasName()) {
			this.defaultTool.draw(canvas);
		} else if (!this.view.isReady()) {
			this.lockedTool.draw(canvas);
		} else if (TeamBarPanel.pickedSlot == 1) {
			this.brushTool.draw(canvas);
		} else if (TeamBarPanel.pickedSlot == 2) {
			this.stampTool.draw(canvas);
		} else if (TeamBarPanel.pickedSlot == 3) {
			this.eraseTool.draw(canvas);
		} else if (!this.view.account.credentials.hasDeviceId()) {
			this.buttonTool.draw(canvas);
		} else {
			this.cursorTool.draw(canvas);
		}
	}

	/**
	 * Slot 0 matches no slot branch, so dispatch falls back to the team or lobby screen.
	 */
	public void reset() {
		this.stampTool.reset();
		TeamBarPanel.pickedSlot = 0;
	}

	/**
	 * Nothing here clears copyMode, so once set the copy mode screen takes every draw and event.
	 */
	public void enableCopyMode() {
		this.copyMode = true;
	}

	public void onMouseDown(int x, int y, int button) {
		// Only the primary button is handled, except in slot 3 which takes every button
		if (button == 0 || TeamBarPanel.pickedSlot == 3) {
			if (this.copyMode) {
				this.copyModeTool.onTouchMove(x, y);
			} else if (!this.view.account.credentials.hasName()) {
				this.defaultTool.onTouchMove(x, y);
			} else if (!this.view.isReady()) {
				this.lockedTool.onTouchMove(x, y);
			} else if (TeamBarPanel.pickedSlot == 1) {
				this.brushTool.onTouchMove(x, y);
			} else if (TeamBarPanel.pickedSlot == 2) {
				this.stampTool.onTouchMove(x, y);
			} else if (TeamBarPanel.pickedSlot == 3) {
				// Slot 3 alone receives the button and gets its own press, drag and release calls.
				this.eraseTool.onPress(x, y, button);
			} else if (!this.view.account.credentials.hasDeviceId()) {
				this.buttonTool.onTouchMove(x, y);
			} else {
				this.cursorTool.onTouchMove(x, y);
			}
		}
	}

	public void onMouseDrag(int x, int y, int button) {
		if (button == 0 || TeamBarPanel.pickedSlot == 3) {
			if (this.copyMode) {
				this.copyModeTool.onTouchDown(x, y);
			} else if (!this.view.account.credentials.hasName()) {
				this.defaultTool.onTouchDown(x, y);
			} else if (!this.view.isReady()) {
				this.lockedTool.onTouchDown(x, y);
			} else if (TeamBarPanel.pickedSlot == 1) {
				this.brushTool.onTouchDown(x, y);
			} else if (TeamBarPanel.pickedSlot == 2) {
				this.stampTool.onTouchDown(x, y);
			} else if (TeamBarPanel.pickedSlot == 3) {
				this.eraseTool.onDrag(x, y, button);
			} else if (!this.view.account.credentials.hasDeviceId()) {
				this.buttonTool.onTouchDown(x, y);
			} else {
				this.cursorTool.onTouchDown(x, y);
			}
		}
	}

	public void onMouseUp(int x, int y, int button) {
		if (button == 0 || TeamBarPanel.pickedSlot == 3) {
			if (this.copyMode) {
				this.copyModeTool.onTouchUp(x, y);
			} else if (!this.view.account.credentials.hasName()) {
				this.defaultTool.onTouchUp(x, y);
			} else if (!this.view.isReady()) {
				this.lockedTool.onTouchUp(x, y);
			} else if (TeamBarPanel.pickedSlot == 1) {
				this.brushTool.onTouchUp(x, y);
			} else if (TeamBarPanel.pickedSlot == 2) {
				this.stampTool.onTouchUp(x, y);
			} else if (TeamBarPanel.pickedSlot == 3) {
				this.eraseTool.onRelease(x, y, button);
			} else if (!this.view.account.credentials.hasDeviceId()) {
				this.buttonTool.onTouchUp(x, y);
			} else {
				this.cursorTool.onTouchUp(x, y);
			}
		}
	}

	public void onHover() {
		if (this.copyMode) {
			this.copyModeTool.onResume();
		} else if (!this.view.account.credentials.hasName()) {
			this.defaultTool.onOpen();
		} else if (!this.view.isReady()) {
			this.lockedTool.onOpen();
		} else if (TeamBarPanel.pickedSlot == 1) {
			this.brushTool.clampScroll();
		} else if (TeamBarPanel.pickedSlot == 2) {
			this.stampTool.onOpen();
		} else if (TeamBarPanel.pickedSlot == 3) {
			this.eraseTool.refresh();
		} else if (!this.view.account.credentials.hasDeviceId()) {
			this.buttonTool.updateScrollBounds();
		} else {
			this.cursorTool.updateScrollBounds();
		}
	}

	/**
	 * Only slot 3 scrolls, and without the copy-mode, name and ready checks the other handlers
	 * apply.
	 */
	public void scrollTo(int amount) {
		if (TeamBarPanel.pickedSlot == 3) {
			this.eraseTool.panel.viewport.zoomBy(amount);
		}
	}
}
