/*
 * Models one node of an upgrade tree laid out down a vertical channel, with up to three children
 * and a TechTree that records whether the node's index is unlocked. draw recurses from a node
 * through its subtree, placing each child one spacing step lower. At each visible node it draws
 * connector lines, a frame chosen by state, and either a lock or the node's icon, depending on
 * whether the production count reaches requiredScore. drawHint walks the same layout to print the
 * required count over locked nodes. onPress and onRelease hit-test against the position and
 * expanded flag cached by the last draw, so draw must run before input is handled.
 */
package app.hud;

import app.game2.GameScreen;
import fontrender.Canvas;

public class TreeNode {


	/**
	 * Left edge cached by the last draw or drawHint; the hit tests in onPress and onRelease read
	 * it, so a node never drawn is tested at 0,0.
	 */
	private float nodeX;
	private float nodeY;

    /**
     * Copied from parentActive on every draw; when false, the node's whole subtree ignores presses
     * and releases.
     */
    private boolean expanded = false;
    /**
     * Set by a press inside the square and cleared at the end of every onRelease; while set, draw
     * shows the pressed frame variants.
     */
    private boolean pressed = false;
    /**
     * Compared with the production count to pick lock or icon, the affordable frame, and whether
     * release opens the research card.
     */
    private final long requiredScore;
    private final int index;
    /**
     * Children fill in order first, second, third; draw picks the connector shape from which of
     * these are non-null.
     */
    private TreeNode firstChild;
    private TreeNode secondChild;
    private TreeNode thirdChild;
	long unlockTime;
	int sortOrder;
	final String label;
	/**
	 * Shared by all nodes: side length of a node's square; it defaults to 0, so it must be
	 * assigned before drawing.
	 */
	public static float cellSize = 0;
	/**
	 * Vertical step to a child in the same column when the parent has no third child.
	 */
	public static float spacing;
	public static float wideSpacing;
	private final int iconType;
	/**
	 * Thickness of connector lines and the width of their vertical strokes.
	 */
	public static float iconSize = 0;

	/**
	 * Horizontal slot; computeColumnX handles -2, -1, 0 and 1 specifically and places every other
	 * value at 31/40 of the width.
	 */
	private final int column;
	private TechTree stateStore;


	public TreeNode(int index, long requiredScore, String label, int iconType, int column, TechTree stateStore, long unlockTime, int sortOrder) {

		this.requiredScore = requiredScore;
		this.index = index;
		this.label = label;
		this.iconType = iconType;
		this.column = column;
		this.stateStore = stateStore;
		this.unlockTime = unlockTime;
		this.sortOrder = sortOrder;
	}

	// left edge of a node placed in the given column of the channel
	private float computeColumnX(float column, float channelX, float channelWidth) {
		// Fractions of the channel width are used to place the columns. With channelX 0, width 400
		// and cellSize 40, column -1 gives 400*12/40 - 20 = 100, and column 0 gives 200 - 20 =
		// 180.
		float coefficient = column == 0 ? channelWidth / 2
				: channelWidth * (column == -1 ? 12 : column == 1 ? 28 : column == -2 ? 9 : 31) / 40;
		return channelX + coefficient - cellSize / 2;
	}

	private float childSpacing(TreeNode child) {
		// Branching connectors use two half-gaps of (wideSpacing - cellSize)/2, so a child reached
		// through a branch or a column change must sit one wideSpacing lower to meet the line.
		return (thirdChild != null || this.column != child.column) ? wideSpacing : spacing;
	}

	/**
	 * With three children already set, each further call replaces thirdChild.
	 */
	public void addChild(TreeNode child) {
		if (firstChild == null) {
            this.firstChild = child;
        } else if (secondChild == null) {
            this.secondChild = child;
        } else {
            this.thirdChild = child;
        }
	}

	boolean isActive() {
		// Reads the store on every call rather than caching, so an unlock takes effect on the next
		// draw.
		return stateStore.isUpgradeUnlocked(index);
	}

	void activate() {
		stateStore.setUpgrade(index, true);
	}

	public void draw(GameScreen gameScreen, Canvas c, float channelX, float channelY, float channelWidth, float channelHeight,
					 float cellY, boolean parentActive) {
		// The root's caller decides parentActive; every other node gets its parent's isActive()
		// from the recursion below.
		expanded = parentActive;
		nodeY = cellY;
		nodeX = computeColumnX(this.column, channelX, channelWidth);
		// A node is drawn only when its top edge lies strictly inside the channel; children are
		// still positioned and recursed into below, even when this node is off screen.
		if (cellY < channelY + channelHeight && cellY > channelY) {
			if (this.firstChild != null) {
				// draw path elements
				if (this.secondChild == null) {
					// The child sits at cellY + spacing, so a line of length spacing - cellSize
					// runs from this cell's bottom to the child's top. Other single-child column
					// pairs not matched below draw no connector.
					if (this.column == this.firstChild.column) {
						// single child directly below: line spans from bottom to top of spacing
						HudDraw.drawIconSprite(computeColumnX(this.column, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
								cellY + cellSize, iconSize, spacing - cellSize, (byte) 0, 2);
					} else if (this.column == -1 && this.firstChild.column == 0) {
						// down from this node
						HudDraw.drawIconSprite(computeColumnX(this.column, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
								cellY + cellSize, iconSize, (wideSpacing - cellSize) / 2, (byte) 0, 2);
						// across to the center column
						HudDraw.drawIconSprite(computeColumnX(-1, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
								cellY + cellSize + (wideSpacing - cellSize) / 2 - iconSize * 4 / 10,
								computeColumnX(0, channelX, channelWidth) - computeColumnX(-1, channelX, channelWidth) + iconSize,
								iconSize, (byte) 0, 2);
						// down to the child
						HudDraw.drawIconSprite(computeColumnX(0, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
								cellY + cellSize + (wideSpacing - cellSize) / 2, iconSize, (wideSpacing - cellSize) / 2 + 1,
								(byte) 0, 2);
					} else if (this.column == 1 && this.firstChild.column == 0) {
						// down from this node
						HudDraw.drawIconSprite(computeColumnX(this.column, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
								cellY + cellSize, iconSize, (wideSpacing - cellSize) / 2, (byte) 0, 2);
						// across to the center column
						HudDraw.drawIconSprite(computeColumnX(0, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
								cellY + cellSize + (wideSpacing - cellSize) / 2 - iconSize * 4 / 10,
								computeColumnX(1, channelX, channelWidth) - computeColumnX(0, channelX, channelWidth) + iconSize,
								iconSize, (byte) 0, 2);
						// down to the child
						HudDraw.drawIconSprite(computeColumnX(0, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
								cellY + cellSize + (wideSpacing - cellSize) / 2, iconSize, (wideSpacing - cellSize) / 2 + 1,
								(byte) 0, 2);
					}
				}
				// --- bifurcation (second child present, no third) ---
				else if (this.thirdChild == null) {
					// down from this node
					HudDraw.drawIconSprite(computeColumnX(this.column, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
							cellY + cellSize, iconSize, (wideSpacing - cellSize) / 2, (byte) 0, 2);
					// across from the left to the right column
					HudDraw.drawIconSprite(computeColumnX(-1, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
							cellY + cellSize + (wideSpacing - cellSize) / 2 - iconSize * 4 / 10,
							computeColumnX(1, channelX, channelWidth)
									- computeColumnX(-1, channelX, channelWidth) + iconSize,
							iconSize, (byte) 0, 2);
					// down to the left child
					HudDraw.drawIconSprite(computeColumnX(-1, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
							cellY + cellSize + (wideSpacing - cellSize) / 2, iconSize, (wideSpacing - cellSize) / 2 + 1,
							(byte) 0, 2);
					// down to the right child
					HudDraw.drawIconSprite(computeColumnX(1, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
							cellY + cellSize + (wideSpacing - cellSize) / 2, iconSize, (wideSpacing - cellSize) / 2 + 1,
							(byte) 0, 2);
				}
				// --- wide bifurcation (third child present) ---
				else {
					// down from this node
					HudDraw.drawIconSprite(computeColumnX(this.column, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
							cellY + cellSize, iconSize, (wideSpacing - cellSize) / 2, (byte) 0, 2);
					// across from the outer left to the outer right column
					HudDraw.drawIconSprite(computeColumnX(-2, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
							cellY + cellSize + (wideSpacing - cellSize) / 2 - iconSize * 4 / 10,
							computeColumnX(2, channelX, channelWidth) - computeColumnX(-2, channelX, channelWidth) + iconSize, iconSize,
							(byte) 0, 2);
					// down to the left child
					HudDraw.drawIconSprite(computeColumnX(-2, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
							cellY + cellSize + (wideSpacing - cellSize) / 2, iconSize, (wideSpacing - cellSize) / 2 + 1, (byte) 0, 2);
					// down to the center child
					HudDraw.drawIconSprite(computeColumnX(0, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
							cellY + cellSize + (wideSpacing - cellSize) / 2, iconSize, (wideSpacing - cellSize) / 2 + 1, (byte) 0, 2);
					// down to the right child
					HudDraw.drawIconSprite(computeColumnX(2, channelX, channelWidth) + cellSize / 2 - iconSize / 2,
							cellY + cellSize + (wideSpacing - cellSize) / 2, iconSize, (wideSpacing - cellSize) / 2 + 1, (byte) 0, 2);
				}
			}
			// Frame priority: active and not pressed, then active and pressed, then affordable
			// under an active parent and not pressed, then the default locked look.
			if (isActive() && !pressed) {
				HudDraw.drawIconSprite(nodeX, cellY, cellSize, cellSize, (byte) 3, 2);
				HudDraw.drawIconSprite(nodeX, cellY, cellSize, cellSize / 2, (byte) 3, 3);
			} else if (isActive()) {
				HudDraw.drawIconSprite(nodeX, cellY, cellSize, cellSize, (byte) 3, 0);
				HudDraw.drawIconSprite(nodeX, cellY, cellSize, cellSize / 2, (byte) 3, 1);
			} else if (parentActive && gameScreen.game.state.production.getCount() >= requiredScore && !pressed) {
				HudDraw.drawIconSprite(nodeX, cellY, cellSize, cellSize, (byte) 0, 3);
				HudDraw.drawIconSprite(nodeX, cellY, cellSize, cellSize / 2, (byte) 0, 4);
			} else {
				HudDraw.drawIconSprite(nodeX, cellY, cellSize, cellSize, (byte) 0, 1);
				HudDraw.drawIconSprite(nodeX, cellY, cellSize, cellSize / 2, (byte) 0, 2);
			}
			// The lock is drawn twice from the same region. The first draw is faded and shifted by
			// an offset derived from the width, and the second is tinted at zero offset. The
			// offset is then left at 0 so later draws are not shifted.
			if (gameScreen.game.state.production.getCount() < requiredScore) {
				float lockSize = 8 * cellSize / 10;
				float lockY = cellSize / 10;
				float lockX = cellSize / 10;
					gameScreen.fadeToHalf();
				// Integer division: width 400 gives (int)112 / 90 = 1, and any width below about
				// 322 gives 0.
				HudDraw.setOffsetFromInt((int) (28f * channelWidth / 100) / 90);
			HudDraw.drawTexture(gameScreen.assets.mainSheet, nodeX + lockX,
						lockY + cellY, lockSize, lockSize, 768, 0, 256, 256);
				gameScreen.applyTint();
			HudDraw.setOffsetFromInt(0);
			HudDraw.drawTexture(gameScreen.assets.mainSheet, nodeX + lockX,
						lockY + cellY, lockSize, lockSize, 768, 0, 256, 256);
			} else {
				// iconType picks a sheet region, rotation and scale; a value outside 0 to 17 draws
				// no icon.
				switch (iconType) {
				case 0:
					HudDraw.drawTextureRegion(gameScreen.assets.mainSheet, nodeX, cellY, cellSize, cellSize, 256, 640,
							128, 128, 0, 0.65f);
					break;
				case 1:
					HudDraw.drawTextureRegion(gameScreen.assets.mainSheet, nodeX, cellY, cellSize, cellSize, 256, 512,
							128, 128, 0, 0.65f);
					break;
				case 2:
					HudDraw.drawTextureRegion(gameScreen.assets.mainSheet, nodeX, cellY, cellSize, cellSize, 768, 768,
							128, 128, 0, 0.65f);
					break;
				case 3:
					HudDraw.drawTextureRegion(gameScreen.assets.mainSheet, nodeX, cellY, cellSize, cellSize, 640, 512,
							128, 128, 0, 0.65f);
					break;
				case 4:
					HudDraw.drawTextureRegion(gameScreen.assets.secondSheet, nodeX, cellY, cellSize, cellSize, 768, 0,
							256, 256, 0, 0.65f);
					break;
				case 5:
					HudDraw.drawTextureRegion(gameScreen.assets.extraSheet, nodeX, cellY, cellSize, cellSize, -1, 771,
							250, 250, 0, 0.65f);
					break;
				case 6:
					HudDraw.drawTextureRegion(gameScreen.assets.mainSheet, nodeX, cellY, cellSize, cellSize, 128, 512,
							128, 128, 0, 0.65f);
					break;
				case 7:
					HudDraw.drawTextureRegion(gameScreen.assets.mainSheet, nodeX, cellY, cellSize, cellSize, 512, 512,
							128, 128, 0, 0.65f);
					break;
				case 8:
					HudDraw.drawTextureRegion(gameScreen.assets.mainSheet, nodeX, cellY, cellSize, cellSize, 0, 256,
							256, 256, 0, 0.65f);
					break;
				case 9:
					HudDraw.drawTextureRegion(gameScreen.assets.ringSheet, nodeX, cellY, cellSize, cellSize, 512, 0,
							256, 256, 0, 0.65f);
					break;
				case 10:
					HudDraw.drawTextureRegion(gameScreen.assets.secondSheet, nodeX, cellY, cellSize, cellSize, 768, 768,
							256, 256, 0, 0.65f);
					break;
				case 11:
					HudDraw.drawTextureRegion(gameScreen.assets.mainSheet, nodeX, cellY, cellSize, cellSize, 1024, 512,
							256, 256, 0, 0.78000003f);
					break;
				case 12:
					HudDraw.drawTextureRegion(gameScreen.assets.secondSheet, nodeX, cellY, cellSize, cellSize, 768, 512,
							256, 256, 15, 0.715f);
					break;
				case 13:
					HudDraw.drawTextureRegion(gameScreen.assets.cardSheet, nodeX, cellY, cellSize, cellSize, 256, 1024,
							256, 256, 15, 0.715f);
					break;
				case 14:
					HudDraw.drawTextureRegion(gameScreen.assets.secondSheet, nodeX, cellY, cellSize, cellSize, 512, 384,
							128, 128, 0, 0.61749995f);
					break;
				case 15:
					HudDraw.drawTextureRegion(gameScreen.assets.mainSheet, nodeX, cellY, cellSize, cellSize, 768, 896,
							128, 128, 0, 0.61749995f);
					break;
				case 16:
					HudDraw.drawTextureRegion(gameScreen.assets.mainSheet, nodeX, cellY, cellSize, cellSize, 384, 640,
							128, 128, 0, 0.65f);
					break;
				case 17:
					HudDraw.drawIcon(Sprite.SPRITE_W, nodeX, cellY, cellSize, cellSize, 0.715f);
					break;
				}
			}
		}
		// Each child receives this node's unlocked state as parentActive, so a child becomes
		// expanded only once its parent is unlocked.
		if (thirdChild != null) {
			firstChild.draw(gameScreen, c, channelX, channelY, channelWidth, channelHeight,
					cellY + childSpacing(firstChild), isActive());
			secondChild.draw(gameScreen, c, channelX, channelY, channelWidth, channelHeight,
					cellY + childSpacing(secondChild), isActive());
			thirdChild.draw(gameScreen, c, channelX, channelY, channelWidth, channelHeight,
					cellY + childSpacing(thirdChild), isActive());
		} else if (secondChild != null) {
			firstChild.draw(gameScreen, c, channelX, channelY, channelWidth, channelHeight,
					cellY + childSpacing(firstChild), isActive());
			secondChild.draw(gameScreen, c, channelX, channelY, channelWidth, channelHeight,
					cellY + childSpacing(secondChild), isActive());
		} else if (firstChild != null) {
				firstChild.draw(gameScreen, c, channelX, channelY, channelWidth, channelHeight,
						cellY + childSpacing(firstChild), isActive());
		}
	}

	/**
	 * Repeats draw's layout walk, so a node and its hint land on the same spot; it refreshes the
	 * cached position but not expanded.
	 */
	public void drawHint(GameScreen gameScreen, Canvas c, float channelX, float channelY, float channelWidth, float channelHeight,
			float cellY) {

		nodeY = cellY;
		nodeX = computeColumnX(this.column, channelX, channelWidth);

		// Hints appear only on visible nodes that are still locked by score, matching where draw
		// shows the lock.
		if (cellY < channelY + channelHeight && cellY > channelY
				&& gameScreen.game.state.production.getCount() < requiredScore) {
			// With cellSize 40: hintSize 32, text size 7.04, and the text baseline at cellY + 4 +
			// 14.4.
			float hintSize = cellSize * 8 / 10;
			float textSize = hintSize * 22 / 100;
			float hintY = cellSize / 10 + cellY + hintSize * 45 / 100;

			// Shows the required count prefixed with x, for example x500 for a requiredScore of
			// 500.
			HudDraw.drawTextColored(textSize, nodeX + cellSize / 10, hintY, hintSize, "x" + requiredScore, 1
					, 0.1f, 0.1f, 0.1f);
		}

		if (thirdChild != null) {
			firstChild.drawHint(gameScreen, c, channelX, channelY, channelWidth, channelHeight,
					cellY + childSpacing(firstChild));
			secondChild.drawHint(gameScreen, c, channelX, channelY, channelWidth, channelHeight,
					cellY + childSpacing(secondChild));
			thirdChild.drawHint(gameScreen, c, channelX, channelY, channelWidth, channelHeight,
					cellY + childSpacing(thirdChild));
		} else if (secondChild != null) {
			firstChild.drawHint(gameScreen, c, channelX, channelY, channelWidth, channelHeight,
					cellY + childSpacing(firstChild));
			secondChild.drawHint(gameScreen, c, channelX, channelY, channelWidth, channelHeight,
					cellY + childSpacing(secondChild));
		} else if (firstChild != null) {
			firstChild.drawHint(gameScreen, c, channelX, channelY, channelWidth, channelHeight,
					cellY + childSpacing(firstChild));
		}

	}

	public void onPress(int x, int y) {
		// Returning before the recursion skips every descendant, since a collapsed node's children
		// cannot be expanded either.
		if (!expanded) {
			return;
		}

		// Bounds are inclusive on all sides. A miss does not clear pressed; only onRelease does.
		if (x >= nodeX && x <= nodeX + cellSize && y >= nodeY && y <= nodeY + cellSize) {
			pressed = true;
		}

		if (firstChild != null) {
			firstChild.onPress(x, y);
		}
		if (secondChild != null) {
			secondChild.onPress(x, y);
		}
		if (thirdChild != null) {
			thirdChild.onPress(x, y);
		}

	}

	public void onRelease(GameScreen gameScreen, int x, int y) {

		// A collapsed node neither hit-tests nor recurses, but still falls through to clear its
		// own pressed flag.
		if (!expanded) {
		} else {
			if (x >= nodeX && x <= nodeX + cellSize && y >= nodeY && y <= nodeY + cellSize) {
				// The research card opens only when both press and release land inside the square
				// and the count is reached. This also happens for a node that is already active.
				if (pressed && gameScreen.game.state.production.getCount() >= requiredScore) {

					gameScreen.game.hudSystem.researchCard.setItem(this);
				}
			}
			if (firstChild != null) {
				firstChild.onRelease(gameScreen, x, y);
			}
			if (secondChild != null) {
				secondChild.onRelease(gameScreen, x, y);
			}
			if (thirdChild != null) {
				thirdChild.onRelease(gameScreen, x, y);
			}
		}
		// Cleared after the children are handled, so every release ends the press whether or not
		// it hit.
		pressed = false;

	}
}
