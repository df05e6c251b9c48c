/*
 * Draws a scrolling tile grid centred on a camera-controlled origin and turns touches into cursor
 * selection, movement commands and panel requests. Each frame, render derives the cell size,
 * origin and visible extent from the camera, then draws the visible cells in layered passes and
 * finishes with the gauge. The touch handlers rely on the hit rectangles that render and drawGauge
 * positioned in the previous frame. onTouchUp only records selectedTile and pendingTile; release
 * later hands them to HUD panels, so release must run after touch handling for those actions to
 * happen.
 */
package app.ui.tools;

import app.core.Display;
import app.game.MapSync;
import app.game.Tile;
import app.game.TouchCamera;
import app.game2.GameScreen;
import app.hud.HudDraw;
import app.hud.PressableArea;
import fontrender.Canvas;
import render.Paint;

public class BoardView
{
	private final PressableArea gaugeRect;
	private final PressableArea gaugeBarRect;

	/**
	 * Starts at 0 and is stepped by 20 only while below 100 or above 0, so it stays within 0 to
	 * 100.
	 */
	private int pulseTicks;
	private boolean targetSet = false;
	/**
	 * Starting at Integer.MAX_VALUE keeps any drawn cell from matching the cursor in practice
	 * until a tile is chosen.
	 */
	private int cursorX = Integer.MAX_VALUE;
	private int cursorY = Integer.MAX_VALUE;

	private int width;
	private int originX;
	private int originY;
	private int columns;
	private int rows;
	private float cellSize;

	/**
	 * Set in render to twice top minus the HUD view height; taps above it never select a tile.
	 */
	private int topLimit;

	/**
	 * Filled by onTouchUp and consumed then cleared by release.
	 */
	private Tile selectedTile = null;

	private Tile pendingTile = null;

	private final PressableArea upButtonRect;
	private final PressableArea rightButtonRect;
	private final PressableArea downButtonRect;
	private final PressableArea leftButtonRect;

	/**
	 * Lets the camera jump to the player once, on the first frame where the player is not at
	 * (0,0).
	 */
	private boolean seeded;


	public TouchCamera viewport;

	private final GameScreen context;

	public BoardView(GameScreen context)
	{
		this.context = context;
		viewport = new TouchCamera();
		MapSync.init(context);
		gaugeRect = new PressableArea();
		gaugeBarRect = new PressableArea();
		upButtonRect = new PressableArea();
		rightButtonRect = new PressableArea();
		downButtonRect = new PressableArea();
		leftButtonRect = new PressableArea();
	}

	/**
	 * Scans columns and rows from the largest index down and stops at the first cell whose
	 * top-left corner is at or left of and above the touch, which is the cell containing it. For
	 * example, with cellSize 100, originX 500 and offset 0, tileX is 450 + gx*100, so sx 620 stops
	 * at gx 1. Only types other than -1 and 0 become the cursor, but any hit still ends the
	 * search.
	 */
	private void selectTileAt(int sx, int sy)
	{
		for (int gx = columns / 2 + 2; gx >= -columns / 2 - 2; gx--)
		{
			for (int gy = rows / 2 + 4; gy >= -rows / 2 - 4; gy--)
			{
				// Uses the same formula as render: offset % cellSize is the sub-cell scroll and
				// offset / cellSize is the whole-cell shift. For example, offset 250 and cellSize
				// 100 give a 50 px shift and col = gx - 2.
				float tileX = originX - cellSize / 2.0f + gx * cellSize + viewport.getOffsetX() % cellSize;
				float tileY = originY - cellSize / 2.0f + gy * cellSize + viewport.getOffsetY() % cellSize;
				int col = gx - (int) (viewport.getOffsetX() / cellSize);
				int row = gy - (int) (viewport.getOffsetY() / cellSize);

				if (sx >= tileX && sy >= tileY)
				{
					Tile t = MapSync.getTile(col, row);
					if (t.getType() != -1 && t.getType() != 0)
					{
						cursorX = col;
						cursorY = row;
						targetSet = true;
					}
					return;
				}
			}
		}
	}

	/**
	 * True only while the cursor sits on the player's cell; this gates the direction buttons and
	 * setCursor.
	 */
	private boolean isAtTarget()
	{
		return isTargetSet() && cursorX == MapSync.getPlayerX() && cursorY == MapSync.getPlayerY();
	}

	/**
	 * Positions the four hit rectangles one cell above, right, below and left of the player's
	 * cell, then draws the region at 256,512 rotated 0, 180, 90 or 270 when that side is
	 * reachable, otherwise the region at 256,640 when it is open. The upper button checks the
	 * south neighbour and the lower button the north neighbour, matching what onTouchUp sends for
	 * them.
	 */
	private void drawDirectionButtons(float tileX, float tileY)
	{
		upButtonRect.setUniformSize(cellSize);
		rightButtonRect.setUniformSize(cellSize);
		downButtonRect.setUniformSize(cellSize);
		leftButtonRect.setUniformSize(cellSize);

		upButtonRect.x = tileX;
		upButtonRect.y = tileY - (int) cellSize;
		rightButtonRect.x = (int) cellSize + tileX;
		rightButtonRect.y = tileY;
		downButtonRect.x = tileX;
		downButtonRect.y = (int) cellSize + tileY;
		leftButtonRect.x = tileX - (int) cellSize;
		leftButtonRect.y = tileY;

		if (MapSync.Neighbours.isSouthReachable())
		{
			HudDraw.drawTextureRegion(context.assets.texture, upButtonRect.x, upButtonRect.y, cellSize, cellSize, 256, 512, 128, 128, 0, upButtonRect.updateScale() * 0.5f);
		}
		else if (MapSync.Neighbours.isSouthOpen())
		{
			HudDraw.drawTextureRegion(context.assets.texture, upButtonRect.x, upButtonRect.y, cellSize, cellSize, 256, 640, 128, 128, 0, upButtonRect.updateScale() * 0.5f);
		}

		if (MapSync.Neighbours.isNorthReachable())
		{
			HudDraw.drawTextureRegion(context.assets.texture, downButtonRect.x, tileY + cellSize, cellSize, cellSize, 256, 512, 128, 128, 180, downButtonRect.updateScale() * 0.5f);
		}
		else if (MapSync.Neighbours.isNorthOpen())
		{
			HudDraw.drawTextureRegion(context.assets.texture, downButtonRect.x, tileY + cellSize, cellSize, cellSize, 256, 640, 128, 128, 0, downButtonRect.updateScale() * 0.5f);
		}

		if (MapSync.Neighbours.isEastReachable())
		{
			HudDraw.drawTextureRegion(context.assets.texture, tileX + cellSize, tileY, cellSize, cellSize, 256, 512, 128, 128, 90f, rightButtonRect.updateScale() * 0.5f);
		}
		else if (MapSync.Neighbours.isEastOpen())
		{
			HudDraw.drawTextureRegion(context.assets.texture, tileX + cellSize, tileY, cellSize, cellSize, 256, 640, 128, 128, 0, rightButtonRect.updateScale() * 0.5f);
		}
		
		if (MapSync.Neighbours.isWestReachable())
		{
			HudDraw.drawTextureRegion(context.assets.texture, tileX - cellSize, tileY, cellSize, cellSize, 256, 512, 128, 128, 270f, leftButtonRect.updateScale() * 0.5f);
		}
		else if (MapSync.Neighbours.isWestOpen())
		{
			HudDraw.drawTextureRegion(context.assets.texture, tileX - cellSize, tileY, cellSize, cellSize, 256, 640, 128, 128, 0, leftButtonRect.updateScale() * 0.5f);
		}
	}

	/**
	 * Maps 0 to 100 ticks onto a quarter sine wave: 0 gives 0, 100 gives 1, and 60 gives about
	 * 0.81.
	 */
	private float getPulse()
	{
		return (float) Math.sin(pulseTicks * Math.PI / 2.0 / 100.0);
	}

	private boolean isTargetSet()
	{
		return targetSet;
	}

	/**
	 * render passes the area's left edge and width as the two arguments, so x positions are
	 * relative to the horizontal centre of the board. pulseTicks moves 20 per call, so the gauge
	 * slides in over five frames after a target is set and out again after it clears.
	 */
	private void drawGauge(int totalWidth, int totalHeight)
	{
		if (isTargetSet() && pulseTicks < 100)
		{
			pulseTicks += 20;
		}
		if (!isTargetSet() && pulseTicks > 0)
		{
			pulseTicks -= 20;
		}
		if (isTargetSet() || pulseTicks > 0)
		{
			gaugeRect.setSize(totalHeight * 16 / 100);
			gaugeBarRect.setSize(totalHeight * 16 / 100);
			// At full pulse percent is 125, which lifts the card 1.25 card widths above the bottom
			// margin of 1.5 HUD view heights.
			int percent = (int) (getPulse() * 125.0f);
			gaugeRect.y = gaugeBarRect.y = (Display.surface.getHeight() - gaugeRect.width * percent / 100.0f - HudDraw.viewHeight * 15 / 10.0f);
			if (isCursorFlagged())
			{
				// The two cards span from 1.15 to 0.15 widths left of centre and from 0.15 to 1.15
				// widths right of it, leaving a 0.3-width gap that is centred.
				gaugeRect.x = totalWidth + totalHeight / 2.0f - gaugeRect.width * 1.15f;
				gaugeBarRect.x = totalWidth + totalHeight / 2.0f + gaugeRect.width * 0.15f;
				HudDraw.drawCard(gaugeRect);
				HudDraw.drawCard(gaugeBarRect);
				HudDraw.drawTextureRegion(context.assets.texture, gaugeBarRect.x, gaugeBarRect.y, gaugeBarRect.width, gaugeBarRect.height, 256, 1792, 128, 128, 0.0f, 0.5f);
				HudDraw.drawTextColored(gaugeRect.height * 5.0f / 10.0f, gaugeRect.x, gaugeRect.y + gaugeRect.height * 0.3f, gaugeRect.width, "i", 1, 1.0f, 1.0f, 1.0f);
			}
			else
			{
				gaugeRect.x = totalWidth + (totalHeight - gaugeRect.width) / 2.0f;
				HudDraw.drawCard(gaugeRect);
				HudDraw.drawTextColored(gaugeRect.height * 0.5f, gaugeRect.x, gaugeRect.y + gaugeRect.height * 0.3f, gaugeRect.width, "i", 1, 1.0f, 1.0f, 1.0f);
			}
		}
	}

	/**
	 * True when a target is set and the cursor tile belongs to this session and is not disabled;
	 * it picks the two-card gauge and enables the bar press.
	 */
	private boolean isCursorFlagged()
	{
		Tile t = MapSync.getTile(cursorX, cursorY);
		return isTargetSet() && t.getOwnerKey().equals(MapSync.getSessionToken()) && !t.isDisabled();
	}

	private void clearTarget()
	{
		targetSet = false;
	}

	/**
	 * Acts only while the cursor is on the player's cell and ignores the player's own cell. After
	 * a move, isAtTarget turns false, so later calls are ignored until the cursor returns to the
	 * player.
	 */
	public void setCursor(int gridX, int gridY)
	{
		if (!isAtTarget())
		{
			return;
		}
		if (gridX == MapSync.getPlayerX() && gridY == MapSync.getPlayerY())
		{
			return;
		}
		cursorX = gridX;
		cursorY = gridY;
		viewport.moveTo(gridX, gridY);
	}

	public void render(Canvas canvas, int left, int areaWidth, int top)
	{
		cellSize = viewport.computeDragDistance(areaWidth);

		if (!seeded && (MapSync.getPlayerX() != 0 || MapSync.getPlayerY() != 0))
		{
			seeded = true;
			viewport.setOffset(MapSync.getPlayerX(), MapSync.getPlayerY());
		}

		UnitOverlayRenderer.setScale(viewport.getScale());
		topLimit = top - HudDraw.viewHeight + top;
		width = areaWidth;

		int height = Display.surface.getHeight();

		this.originX = width / 2 + left;
		// The grid origin sits horizontally centred in the area and 45% of the surface height
		// below top.
		this.originY = top + height * 45 / 100;

		// These are the whole cells that fit. The loops add extra columns and rows on each side so
		// that partly visible edge cells are drawn too.
		columns = width / (int) cellSize;
		rows = height / (int) cellSize;

		int cx = (int) (viewport.getOffsetX() / cellSize);
		int cy = (int) (viewport.getOffsetY() / cellSize);

		MapSync.maybeRefresh();

		HudDraw.drawTexture(context.assets.texture, left, top - HudDraw.viewHeight, width, height + HudDraw.viewHeight, 258, 2, 124, 124);

		// Five passes: units, cursor and owners, player rings, labels, health and effects
		for (int y = 0; y < 5; y++)
		{
			// Each pass covers every cell before the next begins, so a later layer draws over
			// earlier layers of neighbouring cells as well.
			for (int x = -columns / 2 - 2; x < columns / 2 + 2; x++)
			{
				for (int r = -rows / 2 - 1; r < rows / 2 + 3; r++)
				{
					float tileX = this.originX - cellSize / 2.0f + x * cellSize + viewport.getOffsetX() % cellSize;
					float tileY = this.originY - cellSize / 2.0f + r * cellSize + viewport.getOffsetY() % cellSize;
					int offsetX = x - cx;
					int offsetY = r - cy;

					Tile t = MapSync.getTile(offsetX, offsetY);

					if (y == 0)
					{
						if (t.isNonDefault())
						{
							UnitOverlayRenderer.drawUnit(tileX, tileY, cellSize, cellSize, t);
						}
					}
					else if (y == 1)
					{
						Paint paint = canvas.getPaint();
						float alpha = paint.alpha;

						// Alpha is set to the pulse so the selection, rings and direction buttons
						// fade with the gauge. It is restored before the owner markers, which stay
						// opaque.
						paint.alpha = getPulse();
						canvas.setPaint(paint);

						if (offsetX == cursorX && offsetY == cursorY)
						{
							UnitOverlayRenderer.drawSelection(tileX, tileY, cellSize, cellSize);
						}
						UnitOverlayRenderer.drawEnemyRings(tileX, tileY, cellSize, cellSize, t);
						if (offsetX == MapSync.getPlayerX() && offsetY == MapSync.getPlayerY() && isAtTarget())
						{
							drawDirectionButtons(tileX, tileY);
						}

						paint.alpha = alpha;
						canvas.setPaint(paint);

						// Tiles labelled "N" get no marker. Other owners' tiles get the 0,256
						// marker, while the player's own tiles are marked only on the player's
						// cell.
						if (!t.getOwnerLabel().equals("N"))
						{
							if (!t.getOwnerLabel().equals(context.game.network.connection.credentials.getName()))
							{
								HudDraw.drawTextureRegion(context.assets.texture, tileX, tileY, cellSize, cellSize, 0, 256, 256, 256, 0.0f, 0.65f);
							}
							else
							{
								if (offsetX == MapSync.getPlayerX() && offsetY == MapSync.getPlayerY())
								{
									HudDraw.drawTextureRegion(context.assets.texture, tileX, tileY, cellSize, cellSize, 0, 1280, 256, 256, 0.0f, 0.65f);
								}
							}
						}
					}
					else if (y == 2)
					{
						UnitOverlayRenderer.drawPlayerRings(tileX, tileY, cellSize, cellSize, t);
					}
					else if (y == 3)
					{
						if (!t.getOwnerLabel().equals("N"))
						{
							// Info text appears on other owners' tiles and on the player's cell,
							// but not on the player's other tiles.
							if (!t.getOwnerLabel().equals(context.game.network.connection.credentials.getName()) || (offsetX == MapSync.getPlayerX() && offsetY == MapSync.getPlayerY()))
							{
								HudDraw.drawText(cellSize * 0.13f, tileX, tileY, cellSize, t.getInfoText());
							}
						}
					}
					else
					{
						UnitOverlayRenderer.drawHealthBar(tileX, tileY, cellSize, cellSize, t);
						UnitOverlayRenderer.drawTileEffect(tileX, tileY, cellSize, cellSize, t, offsetX, offsetY);
					}
				}
			}
		}
		drawGauge(left, areaWidth);
	}


	public void setTarget(Tile target)
	{
		cursorX = target.getGridX();
		cursorY = target.getGridY();
		targetSet = true;
	}

	public void onTouchDown(int screenX, int screenY, int pointer)
	{
		// The non-short-circuit | lets both gauge rectangles see the press. The camera gets the
		// touch only when neither rectangle is hit.
		if (!(gaugeRect.tryPress(screenX, screenY) | gaugeBarRect.tryPress(screenX, screenY)))
		{
			viewport.onTouchDown(screenX, screenY, pointer);
		}
		if (pointer == 0)
		{
			if (isAtTarget())
			{
				upButtonRect.tryPress(screenX, screenY);
				rightButtonRect.tryPress(screenX, screenY);
				downButtonRect.tryPress(screenX, screenY);
				leftButtonRect.tryPress(screenX, screenY);
			}
		}
	}

	public void onTouchDrag(int screenX, int screenY, int pointer)
	{
		viewport.onTouchMove(screenX, screenY, pointer);
	}

	public void onTouchUp(int screenX, int screenY, int pointer)
	{
		if (pointer == 0)
		{	
			// Branches are tried in order: gauge, then bar, then a tap. A tap counts only if the
			// camera moved less than width/20 (40 px for an 800 px area) and no HUD panel is
			// visible.
			if (gaugeRect.tryRelease(screenX, screenY) && isTargetSet())
			{
				selectedTile = MapSync.getTile(cursorX, cursorY);
			}
			else if (gaugeBarRect.tryRelease(screenX, screenY) && isCursorFlagged())
			{
				pendingTile = MapSync.getTile(cursorX, cursorY);
			}			
			else if (viewport.getTotalMovement() < width / 20 && !context.game.hudSystem.isAnyVisible())
			{
				if (upButtonRect.tryRelease(screenX, screenY) && isAtTarget())
				{
					if (MapSync.Neighbours.isSouthReachable())
					{
						// Each direction sends "00" with a code (01 upper, 02 right, 03 lower, 00
						// left) and shifts the cursor the same way. An open but unreachable side
						// opens the team action panel with that code, and otherwise the target is
						// cleared.
						MapSync.sendCommand("00", "01");
						cursorY--;
					}
					else if (MapSync.Neighbours.isSouthOpen())
					{	
						context.game.hudSystem.teamActionPanel.openAction("01", MapSync.Neighbours.getSouthTile());
					}
					else
					{
						clearTarget();
					}
				}
				else if (rightButtonRect.tryRelease(screenX, screenY) && isAtTarget())
				{
					if (MapSync.Neighbours.isEastReachable())
					{
						MapSync.sendCommand("00", "02");
						cursorX++;
					}
					else if (MapSync.Neighbours.isEastOpen())
					{						
						context.game.hudSystem.teamActionPanel.openAction("02", MapSync.Neighbours.getEastTile());
					}
					else
					{
						clearTarget();
					}
				}
				else if (downButtonRect.tryRelease(screenX, screenY) && isAtTarget())
				{
					if (MapSync.Neighbours.isNorthReachable())
					{
						MapSync.sendCommand("00", "03");
						cursorY++;
					}
					else if (MapSync.Neighbours.isNorthOpen())
					{						
						context.game.hudSystem.teamActionPanel.openAction("03", MapSync.Neighbours.getNorthTile());
					}
					else
					{
						clearTarget();
					}
				}
				else if (leftButtonRect.tryRelease(screenX, screenY) && isAtTarget())
				{
					if (MapSync.Neighbours.isWestReachable())
					{
						MapSync.sendCommand("00", "00");
						cursorX--;
					}
					else if (MapSync.Neighbours.isWestOpen())
					{						
						context.game.hudSystem.teamActionPanel.openAction("00", MapSync.Neighbours.getWestTile());
					}
					else
					{		
						clearTarget();
					}
				}
				else if (isTargetSet())
				{
					if (viewport.isNearScale())
					{
						clearTarget();
					}
				}
				else if (screenY >= topLimit && viewport.isNearScale())
				{
					selectTileAt(screenX, screenY);
				}
			}
			// Every button gets its release here, even when an earlier branch consumed the touch.
			upButtonRect.tryRelease(screenX, screenY);
			rightButtonRect.tryRelease(screenX, screenY);
			downButtonRect.tryRelease(screenX, screenY);
			leftButtonRect.tryRelease(screenX, screenY);
		}
		// The camera receives every pointer's release, including those handled above.
		viewport.onTouchUp(screenX, screenY, pointer);
	}

	/**
	 * Updates the camera, then delivers each deferred tile once to its panel and nulls it so it is
	 * not delivered again on the next call.
	 */
	public void release()
	{
		viewport.update();
		if (selectedTile != null)
		{
			context.game.hudSystem.tilePanel.selectTile(selectedTile);
			selectedTile = null;
		}
		if (pendingTile != null)
		{
			context.game.hudSystem.buildingPanel.bindTile(pendingTile, MapSync.rankLevel);
			pendingTile = null;
		}
	}
}
