/*
 * Tests the team map tab against GameServerStub, reading and editing the server's private team
 * state through reflection. onMap builds on TeamChatTest.inTeam, raises the player level, taps the
 * map tab and waits for tiles to load. team, tokens and setTile reach into the server's teams map
 * and its nested Team objects, with field, value and longField as generic reflection helpers that
 * TeamOptionsTest also uses. Server-side edits reach the client only after MapSync.sendRefresh, so
 * most tests refresh and then wait on MapSync's statics. The last test feeds raw "01" and "10"
 * replies to MapSync.onServerMessage without any server.
 */
package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.challenge.TeamBarPanel;
import app.game.MapSync;
import host.Device;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class TeamMapTest {

    /** In the team "Alpha" at a level that shows the map tab, taps that tab and waits for the player's tile. */
    public static Device onMap() throws Exception {
        Device device = TeamChatTest.inTeam();
        device.world().player.playerLevel.set(1240L);
        device.frames(10, true);
        // The bar's first 42% of viewWidth is one slot, and the rest splits into three cells. With
        // viewWidth 1000, slot is 420 and cell is 193, so the tap lands at originX + 420 + 386 +
        // 96 = originX + 902, half a row down.
        int slot = TeamBarPanel.viewWidth * 42 / 100, cell = (TeamBarPanel.viewWidth - slot) / 3;
        device.tap(TeamBarPanel.originX + slot + cell * 2 + cell / 2, TeamBarPanel.rowHeight / 2);
        assertEquals(3, TeamBarPanel.pickedSlot);
        // The tile east of the player having a type of 0 or more is taken as the sign that the map
        // has arrived.
        assertTrue(device.until(() -> MapSync.getTile(MapSync.getPlayerX() + 1, MapSync.getPlayerY()).getType() >= 0, 5000));
        return device;
    }

    /** The stand-in's (only) team. */
    public static Object team(GameServerStub server) throws ReflectiveOperationException {
        Field teams = GameServerStub.class.getDeclaredField("teams");
        teams.setAccessible(true);
        // Takes the first value of the server's teams map, which is the single team that inTeam
        // created; an empty map makes next() throw NoSuchElementException.
        return ((Map<?, ?>) teams.get(server)).values().iterator().next();
    }

    /** The stand-in's token balances A–D of the team. */
    public static long[] tokens(GameServerStub server) throws ReflectiveOperationException {
        Object team = team(server);
        // Returns the server's own array, so writes such as tokens(server)[0] = 1000 change the
        // server's balance directly.
        return (long[]) field(team, "tokens").get(team);
    }

    /** Sets a tile of the team map on the stand-in (as other players' actions would), owned by the team or by nobody. */
    public static Object setTile(GameServerStub server, int x, int y, int type, boolean owned) throws Exception {
        Object team = team(server);
        Class<?> teamClass = Class.forName("server.GameServerStub$Team");
        java.lang.reflect.Method tile = GameServerStub.class.getDeclaredMethod("tile", teamClass, int.class, int.class);
        // The tile type is taken from tile's return type, so changed is looked up without naming
        // the private tile class.
        java.lang.reflect.Method changed = GameServerStub.class.getDeclaredMethod("changed", teamClass, tile.getReturnType());
        tile.setAccessible(true);
        changed.setAccessible(true);
        // as a request would, under the server's lock, so that no reply sees the tile half changed
        synchronized (server) {
            Object t = tile.invoke(server, team, x, y);
            field(t, "type").set(t, type);
            // A tile that nobody owns gets "N" both as its owner and as its encoded name.
            field(t, "owner").set(t, owned ? field(team, "id").get(team) : "N");
            field(t, "encName").set(t, owned ? field(team, "encName").get(team) : "N");
            // The edited tile is passed to the server's changed method, as a request handler would
            // do after its edit.
            changed.invoke(server, team, t);
            return t;
        }
    }

    /**
     * getDeclaredField searches only the object's own class and not its superclasses. A missing
     * field fails the test with an AssertionError rather than a checked exception.
     */
    static Field field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    static Object value(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static long longField(Object o, String name) {
        // Accepts any Number, so an int field such as "type" compares as a long.
        return ((Number) value(o, name)).longValue();
    }

    @Test
    public void selectATileAndBuyIt() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = onMap();
            tokens(server)[0] = 1000;
            MapSync.sendRefresh();
            // The client's getCooldownA reaching 1000 shows that the refresh carried the new token
            // A balance.
            assertTrue(device.until(() -> MapSync.getCooldownA() == 1000, 5000));
            app.game.Tile tile = MapSync.getTile(MapSync.getPlayerX() + 1, MapSync.getPlayerY());
            device.world().hudSystem.tilePanel.selectTile(tile);
            assertTrue(device.until(() -> device.shows("Owner"), 3000));
            assertTrue(device.shows("Owner: None"));
            TeamChatTest.tap(device, "Buy tile");
            long[] tokens = tokens(server);
            // The purchase costs 100 of token A (1000 to 900), and selling later brings it back to
            // 1000.
            assertTrue(device.until(() -> tokens[0] == 900, 5000));
            // the bought tile reads the team as its owner and sells for the price shown
            assertTrue(device.until(() -> MapSync.getTile(tile.getGridX(), tile.getGridY()).hasOwner() && !device.world().hudSystem.tilePanel.isVisible(), 5000));
            device.world().hudSystem.tilePanel.selectTile(MapSync.getTile(tile.getGridX(), tile.getGridY()));
            assertTrue(device.until(() -> device.shows("Owner: Alpha") && device.shows("+100"), 3000));
            TeamChatTest.tap(device, "Sell tile");
            assertTrue(device.until(() -> tokens[0] == 1000, 5000));
            // a tile two rows away: the car drives there
            int x = MapSync.getPlayerX(), y = MapSync.getPlayerY() + 2;
            assertTrue(device.until(() -> !device.world().hudSystem.tilePanel.isVisible(), 3000));
            device.world().hudSystem.tilePanel.selectTile(MapSync.getTile(x, y));
            TeamChatTest.tap(device, "Move car here");
            assertTrue(device.until(() -> MapSync.getPlayerX() == x && MapSync.getPlayerY() == y, 5000));
        } finally {
            TeamChatTest.close(server);
        }
    }

    // Each production cycle of the stand-in (5 s) adds one unit to a building's storage, up to 10; the tile then shows its storage, unit prices and "i"
    @Test
    public void aBuildingShowsItsStorageOnceItHasProduced() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = onMap();
            int x = MapSync.getPlayerX() + 1, y = MapSync.getPlayerY();
            // Type 8 is owned by the team; this is the building whose storage the test watches.
            Object tile = setTile(server, x, y, 8, true);
            // under the server's lock, as setTile changes a tile
            synchronized (server) {
                field(tile, "buy").set(tile, 3);
                field(tile, "sell").set(tile, 4);
            }
            // 11 s ahead is at least two 5 s cycles, hence a health of at least 2.
            server.setTime(System.currentTimeMillis() + 11000);
            MapSync.sendRefresh();
            assertTrue(device.until(() -> MapSync.getTile(x, y).health >= 2, 5000));
            // delayMs must lie strictly between 0 and one 5 s cycle.
            assertTrue(device.until(() -> MapSync.delayMs > 0 && MapSync.delayMs < 5000, 5000));
            device.world().hudSystem.tilePanel.selectTile(MapSync.getTile(x, y));
            assertTrue(device.until(() -> device.shows("Building storage: ") && device.shows("Buying price for unit: 3 TT") && device.shows("Selling price for unit: 4 TT"), 3000));
            TeamChatTest.tap(device, "i");
            assertTrue(device.until(() -> device.shows("every 5 seconds") && device.shows("Your team owns 1 of 10 tiles"), 3000));
            // a long time later the storage is full
            server.setTime(System.currentTimeMillis() + 100000);
            MapSync.sendRefresh();
            assertTrue(device.until(() -> MapSync.getTile(x, y).health == 10, 5000));
        } finally {
            TeamChatTest.close(server);
        }
    }

    @Test
    public void collectFromANeighbouringTile() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = onMap();
            // the map from the start: a resource tile (kind 5, token D) west of the car
            assertTrue(device.until(MapSync.Neighbours::isWestOpen, 5000));
            assertEquals(5, MapSync.Neighbours.getWestTile().getType());
            // BoardView's left-hand direction button on an open neighbour
            device.world().hudSystem.teamActionPanel.openAction("00", MapSync.Neighbours.getWestTile());
            assertTrue(device.until(() -> device.shows("Collect from this tile?"), 3000));
            long[] tokens = tokens(server);
            // Index 3 of the tokens array is token D, which the collection raises by exactly 1.
            long before = tokens[3];
            TeamChatTest.tap(device, "Yes");
            assertTrue(device.until(() -> tokens[3] == before + 1 && device.shows("+1 "), 5000));
        } finally {
            TeamChatTest.close(server);
        }
    }

    @Test
    public void buildABuildingSetItsPricesAndSellIt() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = onMap();
            tokens(server)[0] = 1000;
            int x = MapSync.getPlayerX() + 1, y = MapSync.getPlayerY();
            // A type 1 tile owned by the team, with 1000 of token A, sets up the build.
            Object tile = setTile(server, x, y, 1, true);
            MapSync.sendRefresh();
            assertTrue(device.until(() -> MapSync.getTile(x, y).hasOwner() && MapSync.getCooldownA() == 1000, 5000));
            // BoardView.release for the gauge bar of the own tile
            TeamBuildingPanel panel = device.world().hudSystem.buildingPanel;
            panel.bindTile(MapSync.getTile(x, y), MapSync.rankLevel);
            TeamChatTest.tap(device, "Energy");
            TeamChatTest.tap(device, "Build");
            // Building "Energy" turns type 1 into type 6, costs 50 (1000 to 950) and leaves
            // MapSync.rankLevel at 0.
            assertTrue(device.until(() -> longField(tile, "type") == 6 && MapSync.rankLevel == 0, 5000));
            assertEquals(950, tokens(server)[0]);
            device.frames(30, true);
            panel.bindTile(MapSync.getTile(x, y), MapSync.rankLevel);
            assertTrue(device.until(() -> device.shows("Sell building") && device.shows("+50"), 3000));
            // The plus button is read through reflection and tapped at its centre. With the panel
            // closed afterwards, the server's buy price for the tile becomes 1.
            app.hud.PressableArea plus = (app.hud.PressableArea) field(panel, "increaseXButton").get(panel);
            device.tap(plus.x + plus.width / 2, plus.y + plus.height / 2);
            panel.deactivate();
            assertTrue(device.until(() -> longField(tile, "buy") == 1, 5000));
            device.frames(30, true);
            panel.bindTile(MapSync.getTile(x, y), MapSync.rankLevel);
            TeamChatTest.tap(device, "Sell building");
            TeamChatTest.tap(device, "Yes");
            // Selling the building returns the tile to type 1.
            assertTrue(device.until(() -> longField(tile, "type") == 1, 5000));
            assertEquals(1000, tokens(server)[0]);
        } finally {
            TeamChatTest.close(server);
        }
    }

    // The list has no opener in the code; its own activate sends "11", as an opener would call it.
    @Test
    public void listTheTeamsTilesAndJumpToOne() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = onMap();
            int x = MapSync.getPlayerX() + 3, y = MapSync.getPlayerY();
            setTile(server, x, y, 6, true);
            TeamTilesScreen tiles = device.world().hudSystem.teamTiles;
            tiles.activate();
            assertTrue(device.until(() -> device.shows("[" + x + "/" + y + "]"), 3000));
            // The first tile button is the entry for the only owned tile; tapping it must move the
            // board's cursorX to x and close the list.
            app.hud.PressableArea jump = ((app.hud.PressableArea[]) field(tiles, "tileButtons").get(tiles))[0];
            device.tap(jump.x + jump.width / 2, jump.y + jump.height / 2);
            Object board = device.world().network.teamBar.teamMapTab.panel;
            assertEquals(x, longField(board, "cursorX"));
            assertTrue(!tiles.isActive());
        } finally {
            TeamChatTest.close(server);
        }
    }

    // The map's "60" replies: a status line with a changed tile, and each answer to a buy
    @Test
    public void mapRepliesReachTheirHandlers() throws Exception {
        // No server is started here; the device still goes into the shared TeamChatTest.device
        // field and is closed directly in finally.
        Device device = TeamChatTest.device = new Device();
        try {
            app.ui.tools.BoardView board = device.world().network.teamBar.teamMapTab.panel;
            // Integer.MAX_VALUE fills the status fields that this test does not check.
            int none = Integer.MAX_VALUE;
            // Traced through the asserts: fields 3 and 4 set the player's position, -1 sets
            // rankLevel, and 11 to 14 are cooldowns A to D. The record
            // "3,5,6,0,T1,Alpha,N,N,2,7,9" describes tile (3,5): type 6, owner key T1, health 2,
            // upgradeLevel 7 and capacity 9.
            MapSync.onServerMessage("01", "3:4:" + none + ":" + none + ":-1:0:0:11:12:13:14:" + none + "," + none + ":0:10:5:3,5,6,0,T1,Alpha,N,N,2,7,9:0", board);
            assertEquals(3, MapSync.getPlayerX());
            assertEquals(4, MapSync.getPlayerY());
            assertEquals(-1, MapSync.rankLevel);
            assertEquals(11, MapSync.getCooldownA());
            assertEquals(14, MapSync.getCooldownD());
            app.game.Tile tile = MapSync.getTile(3, 5);
            assertEquals(6, tile.getType());
            assertEquals("T1", tile.getOwnerKey());
            assertEquals(2, tile.health);
            assertEquals(7, tile.upgradeLevel);
            assertEquals(9, tile.capacity);
            // Each answer code to a buy must show its text in a popup.
            String[][] answers = {{"E1", "Tile too far away"}, {"E27", "(7/7 Tiles)"}, {"E3", "Not enough team tokens"}, {"NP", "Higher rank needed"}, {"XX", "Cannot buy this tile"}};
            for (String[] answer : answers) {
                MapSync.onServerMessage("10", answer[0], board);
                assertTrue(answer[0], device.until(() -> device.shows(answer[1]), 2000));
                // The popup is closed and its closing awaited, so the next code's text is shown in
                // a fresh popup.
                device.world().hudSystem.popup.deactivate();
                assertTrue(device.until(() -> !device.world().hudSystem.popup.isVisible(), 2000));
            }
        } finally {
            TeamChatTest.device.close();
            TeamChatTest.device = null;
        }
    }
}
