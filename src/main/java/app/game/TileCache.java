/*
 * Stores tiles by signed grid coordinate. Coordinates within gridRadius of the origin go in a
 * square array offset by gridRadius, and all others go in a map keyed by "x,y". get returns
 * OUT_OF_RANGE beyond the Euclidean range.
 */
package app.game;

import java.util.HashMap;

public class TileCache {
    private final int gridRadius;

    private int range = 150;
    private Tile[][] grid;
    private final HashMap<String, Tile> overflow = new HashMap<>();

    public static final Tile EMPTY = new Tile(0, 0, -1, 0, "N", "N", "", "", 0, 0, 0);
    public static final Tile OUT_OF_RANGE = new Tile(0, 0, 0, 0, "N", "N", "", "", 0, 0, 0);

    TileCache() {
        // gridRadius is fixed here from the initial range of 150, so a later setRange changes only
        // the distance cutoff in get.
        gridRadius = range;
        this.grid = new Tile[gridRadius * 2][gridRadius * 2];
    }

    public void clear() {
        overflow.clear();
        this.grid = new Tile[gridRadius * 2][gridRadius * 2];
    }

    public synchronized Tile get(int x, int y) {
        // Doubles keep the squares from overflowing int for large coordinates.
        double distance = Math.sqrt(((double) x * x + (double) y * y));
        if (distance > range)
            return OUT_OF_RANGE;

        // For example, x=-150 maps to index 0 and x=149 to index 299, while x=150 falls through to
        // the map. An unfilled slot or missing key yields null, not EMPTY.
        if (x < gridRadius && x >= -gridRadius && y < gridRadius && y >= -gridRadius)
            return grid[gridRadius + x][gridRadius + y];

        return overflow.get(x + "," + y);
    }

    public synchronized void put(Tile tile) {
        if (tile.getGridX() < gridRadius && tile.getGridX() >= -gridRadius && tile.getGridY() < gridRadius && tile.getGridY() >= -gridRadius) {
            grid[gridRadius + tile.getGridX()][gridRadius + tile.getGridY()] = tile;
            return;
        }
        overflow.remove(tile.getGridX() + "," + tile.getGridY());
        overflow.put(tile.getGridX() + "," + tile.getGridY(), tile);
    }

    public void setRange(int range) {
        this.range = range;
    }
}
