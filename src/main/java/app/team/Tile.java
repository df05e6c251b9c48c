/*
 * Drives a HUD panel for one selected map tile. It shows the tile's position, owner and storage
 * details, a sell or buy button and a move button. Touches and selections send short event codes
 * through the packet log: "09" requests details, "10" buys, "14" sells and "08" moves. Server
 * replies come back through applyServerState, handleBuyResponse, handleSellResponse and
 * showPathError. selectTile must run before draw or any touch handler, because those methods
 * dereference selectedTile. The move button runs an A* path search on a background thread before
 * sending its event.
 */
package app.team;

import app.game.MapSync;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.ui.tools.UnitOverlayRenderer;
import fontrender.Canvas;
import fontrender.TextBounds;
import java.util.Comparator;
import java.util.PriorityQueue;

public class Tile extends GameWidget {
    private final GameScreen context;
    private final PressableArea actionButton;
    private final PressableArea moveButton;
    private final PressableArea infoButton;
    /**
     * Counts draw calls so that the tile is re-fetched from MapSync every 61st frame.
     */
    private int renderTicks;
    /**
     * The tile whose details are shown and acted on; it is replaced by selectTile and by the
     * periodic refresh in draw.
     */
    private app.game.Tile selectedTile;
    /**
     * Time in milliseconds of the last "09" details request, used to throttle repeats for the same
     * tile.
     */
    private long lastNoticeTime;
    /**
     * Starts at 0 and is set to -1 while a details request is pending, so onTouchDown's price > 0
     * check blocks buying until applyServerState supplies a real price.
     */
    private long price = 0;
    /**
     * A positive value enables the storage lines in draw and the info button.
     */
    private long storageLevel = 0;

    public Tile(GameScreen context) {
        super("tile", 52, 50, true);
        this.context = context;
        this.actionButton = new PressableArea();
        this.moveButton = new PressableArea();
        this.infoButton = new PressableArea();
    }

    private boolean hasStorage() {
        return this.storageLevel > 0;
    }

    private long getPrice() {
        return this.price;
    }

    private boolean canAfford() {
        // Compares the value from MapSync.getCooldownA() with the current price; it is true at
        // equal values.
        return MapSync.getCooldownA() >= getPrice();
    }

    private boolean canSell() {
        // Sell needs the caller's session token as the owner key and state 0, with no type check;
        // isOwnedAndSellable adds type 1.
        return this.selectedTile.getOwnerKey().equals(MapSync.getSessionToken())
                && this.selectedTile.getState() == 0;
    }

    private boolean canMove() {
        return this.selectedTile.isRemovable() && !MapSync.hasZone();
    }

    private boolean canBuy() {
        // Buy needs an unowned tile of type 1 whose owner label is either "N" or the caller's own
        // session token.
        return !this.selectedTile.hasOwner() && this.selectedTile.getType() == 1
                && (this.selectedTile.getOwnerLabel().equals("N")
                || this.selectedTile.getOwnerLabel().equals(MapSync.getSessionToken()));
    }

    private boolean isOwnedAndSellable() {
        return this.selectedTile.getOwnerKey().equals(MapSync.getSessionToken())
                && this.selectedTile.getType() == 1 && this.selectedTile.getState() == 0;
    }

    // A* search over the four grid neighbours with a Manhattan heuristic; gives up
    // (and still reports success) after 500000 expanded tiles.
    public boolean findPath(app.game.Tile source, final app.game.Tile target) {
        // currentTime is captured once and stamped into lastTurn on each expanded tile, so stamps
        // left by earlier searches never equal it and do not count as closed.
        app.game.Tile.currentTurn = System.nanoTime();
        long currentTime = System.nanoTime();
        // Orders the open list by the column field, which the search uses to hold each tile's
        // f-score; row holds the g-score (steps from source) and neighbor holds the parent link.
        Comparator<app.game.Tile> comparator = new Comparator<app.game.Tile>() {
            @Override
            public int compare(app.game.Tile a, app.game.Tile b) {
                return a.column - b.column;
            }
        };
        PriorityQueue<app.game.Tile> openList = new PriorityQueue<app.game.Tile>(100, comparator);
        openList.add(source);
        int cycleCount = 0;

        while (!openList.isEmpty()) {
            app.game.Tile current = openList.poll();
            cycleCount++;

            // dir 0..3 map to (dx,dy) = (-1,0), (1,0), (0,-1), (0,1).
            for (int dir = 0; dir < 4; dir++) {
                int dx = dir == 0 ? -1 : (dir == 1 ? 1 : 0);
                int dy = dir == 2 ? -1 : (dir == 3 ? 1 : 0);
                app.game.Tile neighbor = MapSync.getTile(current.getGridX() + dx, current.getGridY() + dy);

                // Neighbours that are not removable are treated as blocked and never enter the
                // open list.
                if (!neighbor.isRemovable()) continue;

                if ((neighbor.getGridX() == target.getGridX() && neighbor.getGridY() == target.getGridY())
                        || cycleCount > 500000) {
                    // Links the matched neighbour back to current, then walks the parent links
                    // from target, resetting each tile until source is reached or a link is null.
                    neighbor.neighbor = current;
                    for (app.game.Tile step = target; step != null; step = step.neighbor) {
                        step.reset();
                        if (step == source) break;
                    }
                    app.game.Tile.turnStamp = app.game.Tile.currentTurn;
                    return true;
                } else {
                    // Worked example: neighbour (3,4), target (6,2) gives heuristic 3+2 = 5; with
                    // current.row = 2 the score is 3 and fScore is 8.
                    int heuristic = Math.abs(neighbor.getGridX() - target.getGridX())
                            + Math.abs(neighbor.getGridY() - target.getGridY());
                    int score = current.row + 1;
                    int fScore = heuristic + score;
                    // A tile already open or already expanded in this search is only revisited if
                    // the new fScore is strictly lower than the one it holds.
                    if ((openList.contains(neighbor) || neighbor.lastTurn == currentTime)
                            && fScore >= neighbor.column) {
                        continue;
                    }
                    neighbor.neighbor = current;
                    neighbor.row = score;
                    neighbor.column = fScore;
                    // PriorityQueue does not reorder an element whose fields change, so the tile
                    // is removed and re-added to sit at its new f-score position.
                    openList.remove(neighbor);
                    openList.add(neighbor);
                }
            }
            current.lastTurn = currentTime;
        }

        // Reached only when the open list runs dry without meeting the target or the cycle limit.
        this.context.game.hudSystem.popup.showActionA(
                LanguageManager.translate("info"),
                LanguageManager.translate("noPathFound"));
        app.game.Tile.turnStamp = app.game.Tile.currentTurn;
        return false;
    }

    public void showPathError(String code) {
        // Only "NP" and "EE" produce a popup; any other code is ignored.
        if (code.equals("NP")) {
            this.context.game.hudSystem.popup.showActionA(
                    LanguageManager.translate("info"),
                    LanguageManager.translate("higherRankNeeded"));
        } else if (code.equals("EE")) {
            this.context.game.hudSystem.popup.showActionA(
                    LanguageManager.translate("info"),
                    LanguageManager.translate("noPathFound"));
        }
    }

    public void selectTile(app.game.Tile tile) {
        super.activate();
        app.game.Tile previous = this.selectedTile;
        this.selectedTile = tile;
        // Sends a new details request when 2000 ms have passed or the coordinates differ, so
        // re-tapping the same tile within 2 s sends nothing and keeps the current price.
        if (System.currentTimeMillis() - this.lastNoticeTime > 2000L
                || previous.getGridX() != tile.getGridX()
                || previous.getGridY() != tile.getGridY()) {
            this.context.game.network.connection.packetLog.logEvent("09", tile.getGridX() + ":" + tile.getGridY());
            this.price = -1L;
            this.lastNoticeTime = System.currentTimeMillis();
        }
    }

    public void handleSellResponse(String code) {
        // "AA" means success: the panel closes and MapSync is asked to refresh; any code other
        // than "NP" shows the generic cannot-sell message.
        if (code.equals("NP")) {
            this.context.game.hudSystem.popup.showActionA(
                    LanguageManager.translate("info"),
                    LanguageManager.translate("higherRankNeeded"));
        } else if (code.equals("AA")) {
            deactivate();
            MapSync.sendRefresh();
        } else {
            this.context.game.hudSystem.popup.showActionA(
                    LanguageManager.translate("info"),
                    LanguageManager.translate("cannotSellTileAtTheMoment"));
        }
    }

    // Colon-separated: price, storage level, (unused), tier count, tier limit.
    public void applyServerState(String data) {
        // Example: "120:3:x:2:5" sets price 120, storage 3, tierCount 2 and tierLimit 5. Fewer
        // than five parts or a non-numeric field at index 0, 1, 3 or 4 throws.
        String[] parts = data.split(":");
        this.price = Long.parseLong(parts[0]);
        this.storageLevel = Long.parseLong(parts[1]);
        MapSync.tierCount = Integer.parseInt(parts[3]);
        MapSync.tierLimit = Integer.parseInt(parts[4]);
    }

    @Override
    public void draw(GameScreen context, Canvas canvas) {
        this.renderTicks++;
        // The counter runs from 1 to 61 and then resets, so the selected tile is reloaded by its
        // coordinates about once every 61 frames.
        if (this.renderTicks > 60) {
            this.renderTicks = 0;
            this.selectedTile = MapSync.getTile(this.selectedTile.getGridX(), this.selectedTile.getGridY());
        }

        // The icon is drawn as a square 20% of the panel width, and the text lines are stacked
        // below it at fixed fractions of the width.
        float img = this.width * 0.2f;
        UnitOverlayRenderer.drawUnit(this.x + this.width * 0.05f, this.y + this.buttonSize + this.width * 0.05f, img, img, this.selectedTile);

        HudDraw.drawTextColored(this.width * 0.05f,
                this.x + this.width * 0.3f,
                this.y + this.buttonSize + this.width * 0.05f,
                this.width,
                LanguageManager.translate("position") + ": [" + this.selectedTile.getGridX() + "/" + this.selectedTile.getGridY() + "]",
                8, 0.1f, 0.1f, 0.1f);

        HudDraw.drawTextColored(this.width * 0.05f,
                this.x + this.width * 0.3f,
                this.y + this.buttonSize + this.width * 0.12f,
                this.width,
                LanguageManager.translate("owner") + ": " + this.selectedTile.getDisplayName(),
                8, 0.1f, 0.1f, 0.1f);

        if (hasStorage()) {
            HudDraw.drawTextColored(this.width * 0.05f,
                    this.x + this.width * 0.3f,
                    this.y + this.buttonSize + this.width * 0.21f,
                    this.width,
                    LanguageManager.translate("buildingStorage") + ": " + this.selectedTile.health + "/10",
                    8, 0.1f, 0.1f, 0.1f);

            // Types 8 and 9 show both buy and sell unit prices, types 10 and up show only the buy
            // price, and types 7 and below show only the sell price.
            if (this.selectedTile.getType() > 7) {
                if (this.selectedTile.getType() < 10) {
                    HudDraw.drawTextColored(this.width * 0.05f,
                            this.x + this.width * 0.3f,
                            this.y + this.buttonSize + this.width * 0.28f,
                            this.width,
                            LanguageManager.translate("buyingPriceForUnit") + ": " + this.selectedTile.upgradeLevel + " TT",
                            8, 0.1f, 0.1f, 0.1f);

                    HudDraw.drawTextColored(this.width * 0.05f,
                            this.x + this.width * 0.3f,
                            this.y + this.buttonSize + this.width * 0.35f,
                            this.width,
                            LanguageManager.translate("sellingPriceForUnit") + ": " + this.selectedTile.capacity + " TT",
                            8, 0.1f, 0.1f, 0.1f);
                } else {
                    HudDraw.drawTextColored(this.width * 0.05f,
                            this.x + this.width * 0.3f,
                            this.y + this.buttonSize + this.width * 0.28f,
                            this.width,
                            LanguageManager.translate("buyingPriceForUnit") + ": " + this.selectedTile.upgradeLevel + " TT",
                            8, 0.1f, 0.1f, 0.1f);
                }
            } else {
                HudDraw.drawTextColored(this.width * 0.05f,
                        this.x + this.width * 0.3f,
                        this.y + this.buttonSize + this.width * 0.28f,
                        this.width,
                        LanguageManager.translate("sellingPriceForUnit") + ": " + this.selectedTile.capacity + " TT",
                        8, 0.1f, 0.1f, 0.1f);
            }
        }

        // The action button is 60% of the width wide and centred; for a width of 500 it is 300
        // wide and starts at x + 100.
        this.actionButton.width = this.width * 0.60f;
        this.actionButton.height = this.width * 0.14f;
        this.actionButton.y = this.y + this.width * 0.57f;
        this.actionButton.x = this.x + (this.width - this.actionButton.width) / 2;

        float red, green, blue;
        // The sell branch is checked first, so a tile passing both canSell and canBuy shows as
        // sellable; it is drawn flagged when the tile is not also of type 1.
        if (canSell()) {
            HudDraw.drawCardFlagged(this.actionButton, !isOwnedAndSellable());

            HudDraw.drawText(this.width * 54 / 1000f,
                    this.actionButton.x,
                    this.actionButton.y + this.actionButton.height * 12 / 100f,
                    this.actionButton.width,
                    LanguageManager.translate("sellTile"));

            red = 0.0f;
            green = 0.7f;
            blue = 0.0f;
            // The price text returns its bounds, and the currency icon is then placed just left of
            // the centred text using half that width.
            TextBounds bounds = HudDraw.drawTextColored(this.width * 55 / 1000f,
                    this.actionButton.x,
                    this.actionButton.y + this.actionButton.height * 58 / 100f,
                    this.actionButton.width,
                    "  +" + getPrice(),
                    1, red, green, blue);
            HudDraw.drawTextureRegion(context.assets.iconAtlas,
                    this.actionButton.x + this.actionButton.width * 46 / 100f - bounds.width / 2,
                    this.actionButton.y + this.actionButton.height * 56 / 100f,
                    this.actionButton.height * 33 / 100f,
                    this.actionButton.height * 33 / 100f,
                    0, 768, 256, 256, 0f, 1.2f);
        } else if (canBuy()) {
            // The card is flagged and the price turns red when the price is higher than the
            // available amount.
            HudDraw.drawCardFlagged(this.actionButton, !canAfford());

            HudDraw.drawText(this.width * 54 / 1000f,
                    this.actionButton.x,
                    this.actionButton.y + this.actionButton.height * 12 / 100f,
                    this.actionButton.width,
                    LanguageManager.translate("buyTile"));

            if (!canAfford()) {
                red = 0.7f;
                green = 0f;
                blue = 0f;
            } else {
                red = 1.0f;
                green = 1.0f;
                blue = 1.0f;
            }
            TextBounds bounds = HudDraw.drawTextColored(this.width * 55 / 1000f,
                    this.actionButton.x,
                    this.actionButton.y + this.actionButton.height * 58 / 100f,
                    this.actionButton.width,
                    "  " + getPrice(),
                    1, red, green, blue);
            HudDraw.drawTextureRegion(context.assets.iconAtlas,
                    this.actionButton.x + this.actionButton.width * 46 / 100f - bounds.width / 2,
                    this.actionButton.y + this.actionButton.height * 56 / 100f,
                    this.actionButton.height * 33 / 100f,
                    this.actionButton.height * 33 / 100f,
                    0, 768, 256, 256, 0f, 1.2f);
        } else {
            // With neither sell nor buy available, a flagged buy card with a centred label and no
            // price is shown.
            HudDraw.drawCardFlagged(this.actionButton, true);
            HudDraw.drawText(this.width * 58 / 1000f,
                    this.actionButton.x,
                    this.actionButton.y + this.actionButton.height * 36 / 100f,
                    this.actionButton.width,
                    LanguageManager.translate("buyTile"));
        }

        if (hasStorage()) {
            // The info button is a square of buttonSize at the panel's top-left corner, shown only
            // when storage is present.
            this.infoButton.x = this.x;
            this.infoButton.y = this.y;
            this.infoButton.width = this.buttonSize;
            this.infoButton.height = this.buttonSize;
            HudDraw.drawCard(this.infoButton);
            HudDraw.drawTextColored(this.infoButton.height * 5 / 10f,
                    this.infoButton.x,
                    this.infoButton.y + this.infoButton.height * 3 / 10f,
                    this.infoButton.width,
                    "i",
                    1, 1.0f, 1.0f, 1.0f);
        }

        // The move button matches the action button's size and sits below it at 75% of the width.
        this.moveButton.width = this.width * 0.6f;
        this.moveButton.height = this.width * 0.14f;
        this.moveButton.y = this.y + this.width * 0.75f;
        this.moveButton.x = this.x + (this.width - this.moveButton.width) * 0.5f;
        HudDraw.drawCardFlagged(this.moveButton, !canMove());

        // Longer translations get a smaller font so the label fits the button.
        if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)
                || LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
            HudDraw.drawTextColored(this.width * 39 / 1000f,
                    this.moveButton.x,
                    this.moveButton.y + this.moveButton.height * 38 / 100f,
                    this.moveButton.width,
                    LanguageManager.translate("moveCarHere"),
                    1, 1.0f, 1.0f, 1.0f);
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.italianCode)
                || LanguageManager.currentLanguage.equals(LanguageManager.polishCode)
                || LanguageManager.currentLanguage.equals(LanguageManager.spanishCode)) {
            HudDraw.drawTextColored(this.width * 45 / 1000f,
                    this.moveButton.x,
                    this.moveButton.y + this.moveButton.height * 37 / 100f,
                    this.moveButton.width,
                    LanguageManager.translate("moveCarHere"),
                    1, 1.0f, 1.0f, 1.0f);
        } else {
            HudDraw.drawTextColored(this.width * 58 / 1000f,
                    this.moveButton.x,
                    this.moveButton.y + this.moveButton.height * 36 / 100f,
                    this.moveButton.width,
                    LanguageManager.translate("moveCarHere"),
                    1, 1.0f, 1.0f, 1.0f);
        }
    }

    @Override
    public void onTouchDown(int posX, int posY) {
        super.onTouchDown(posX, posY);
        if (hasStorage()) {
            this.infoButton.tryPress(posX, posY);
        }
        // The action button is only armed when a buy is possible with a known positive price or
        // the tile is sellable, so touches on a disabled card are ignored.
        if ((canBuy() && canAfford() && this.price > 0) || isOwnedAndSellable()) {
            this.actionButton.tryPress(posX, posY);
        }
        if (canMove()) {
            this.moveButton.tryPress(posX, posY);
        }
    }

    @Override
    public void onTouchUp(int posX, int posY) {
        super.onTouchUp(posX, posY);
        // The info popup swaps the <n>, <p1> and <p2> placeholders for a newline and the tier
        // count and limit stored by applyServerState.
        if (this.infoButton.tryRelease(posX, posY) && hasStorage()) {
            this.context.game.hudSystem.popup.showActionB(LanguageManager.translate("info"), LanguageManager.translate("teamBuildingsInfoText").replace("<n>", "\n").replace("<p1>", String.valueOf(MapSync.tierCount)).replace("<p2>", String.valueOf(MapSync.tierLimit)));
        }
        if (this.actionButton.tryRelease(posX, posY)) {
            // Conditions are checked again on release because the periodic refresh in draw may
            // have replaced the tile between press and release.
            if (isOwnedAndSellable()) {
                this.context.game.network.connection.packetLog.logEvent("14", this.selectedTile.getGridX() + ":" + this.selectedTile.getGridY());
            } else if (canBuy() && canAfford()) {
                this.context.game.network.connection.packetLog.logEvent("10", this.selectedTile.getGridX() + ":" + this.selectedTile.getGridY());
            }
        }
        if (this.moveButton.tryRelease(posX, posY) && canMove()) {
            // The search runs off the UI thread and starts from the tile at the player's position;
            // it reads selectedTile when the thread runs, not when the button is released.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Searches write shared tile links and static stamps, so only one runs at a time.
                    synchronized (app.game.Tile.class) {
                        if (findPath(MapSync.getTile(MapSync.getPlayerX(), MapSync.getPlayerY()), selectedTile)) {
                            context.game.network.connection.packetLog.logEvent("08", selectedTile.getGridX() + ":" + selectedTile.getGridY());
                        }
                    }
                }
            };
            new Thread(task).start();
            // The panel closes right away, without waiting for the search result.
            deactivate();
        }
    }

    public void handleBuyResponse(String code) {
        if (code.equals("NP")) {
            this.context.game.hudSystem.popup.showActionA(
                    LanguageManager.translate("info"),
                    LanguageManager.translate("higherRankNeeded"));
        } else if (code.equals("E1")) {
            this.context.game.hudSystem.popup.showActionA(
                    LanguageManager.translate("info"),
                    LanguageManager.translate("tileTooFarAway"));
        } else if (code.startsWith("E2")) {
            // The digits after "E2" are parsed as the limit and shown as both numbers, so "E25"
            // displays "(5/5 tiles)"; a non-numeric suffix throws.
            long limit = Long.parseLong(code.substring(2));
            this.context.game.hudSystem.popup.showActionA(
                    LanguageManager.translate("info"),
                    LanguageManager.translate("tileLimitReached") + "\n(" + limit + "/" + limit + " " + LanguageManager.translate("tiles") + ")");
        } else if (code.equals("E3")) {
            this.context.game.hudSystem.popup.showActionA(
                    LanguageManager.translate("info"),
                    LanguageManager.translate("notEnoughTeamTokens"));
        } else if (code.equals("CS")) {
            this.context.game.hudSystem.popup.showActionA(
                    LanguageManager.translate("info"),
                    LanguageManager.translate("comingSoon"));
        } else if (code.equals("AA")) {
            // "AA" means the purchase succeeded: the panel closes and MapSync is refreshed;
            // unknown codes fall through to the generic cannot-buy message.
            deactivate();
            MapSync.sendRefresh();
        } else {
            this.context.game.hudSystem.popup.showActionA(
                    LanguageManager.translate("info"),
                    LanguageManager.translate("cannotBuyThisTile"));
        }
    }
}
