package app.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.MapSync;
import app.game.TouchCamera;
import app.hud.PressableArea;
import app.team.TeamChatTest;
import app.team.TeamMapTest;
import app.ui.tools.BoardView;
import host.Device;
import host.OnlineTest;

@RunWith(RobolectricTestRunner.class)
public class TeamMapTabTest extends OnlineTest {

    static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** In the team "Alpha" at a level that shows the map tab, taps that tab and waits for the tiles beside the player. */
    static Device onMap() throws Exception {
        Device device = TeamChatTest.inTeam();
        device.world().player.playerLevel.set(1240L);
        device.frames(2);
        int slot = TeamBarPanel.viewWidth * 42 / 100, cell = (TeamBarPanel.viewWidth - slot) / 3;
        TeamChallengeTest.tapTab(device, TeamBarPanel.originX + slot + cell * 2 + cell / 2, 3);
        assertTrue(device.until(() -> MapSync.getTile(MapSync.getPlayerX() + 1, MapSync.getPlayerY()).getType() >= 0, 5000));
        return device;
    }

    static BoardView board(Device device) {
        return device.world().network.teamBar.teamMapTab.panel;
    }

    /** A touch event with two fingers (pointer ids 0 and 1). */
    static void twoFingers(Device device, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        device.activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Notches of a mouse wheel over the given point (negative: zoom out). */
    static void wheel(Device device, float x, float y, float notches) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords()};
        at[0].x = x;
        at[0].y = y;
        at[0].setAxisValue(MotionEvent.AXIS_VSCROLL, notches);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
        ((ViewGroup) device.activity.findViewById(android.R.id.content)).getChildAt(0).dispatchGenericMotionEvent(event);
        event.recycle();
    }

    @Test
    public void mapTabShowsTokensTimerBarsAndItsButtonsWork() throws Exception {
        server = Device.server();
        device = onMap();
        TeamMapTest.tokens(server)[0] = 1234;
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("1,234") && device.shows("10/10"), 5000));
        BoardView board = board(device);
        device.drag(200, 300, 120, 300);
        device.frames(30);
        assertTrue(board.viewport.getOffsetX() < -MapSync.getPlayerX() * (Float) field(board, "cellSize") - 40);
        float button = TeamBarPanel.viewWidth * 11 / 100f, header = TeamBarPanel.rowHeight * 110 / 100f;
        device.tap(TeamBarPanel.originX + button * 7 / 10, TeamBarPanel.rowHeight + header / 2);
        device.frames(60, true);
        // back on the player's tile (within half a tile: the camera eases towards it)
        float cell = (Float) field(board, "cellSize");
        assertEquals(-MapSync.getPlayerX() * cell, board.viewport.getOffsetX(), cell / 2);
        TeamChatTest.tap(device, "i");
        assertTrue(device.until(() -> device.world().hudSystem.teamResources.isActive() && device.shows("Team tokens"), 3000));
    }

    @Test
    public void tapThePlayerThenStepEast() throws Exception {
        server = Device.server();
        device = onMap();
        BoardView board = board(device);
        int x = MapSync.getPlayerX(), y = MapSync.getPlayerY();
        assertTrue(MapSync.Neighbours.isEastReachable());
        device.tap((Integer) field(board, "originX"), (Integer) field(board, "originY"));
        device.frames(5);
        PressableArea east = (PressableArea) field(board, "rightButtonRect");
        device.tap(east.x + east.width / 2, east.y + east.height / 2);
        assertTrue(device.until(() -> MapSync.getPlayerX() == x + 1, 5000));
        assertEquals(y, MapSync.getPlayerY());
        // the cursor stepped along: the east button now acts on a free resource tile there
        TeamMapTest.setTile(server, x + 2, y, 4, false);
        assertTrue(device.until(MapSync.Neighbours::isEastOpen, 5000));
        device.frames(2);
        device.tap(east.x + east.width / 2, east.y + east.height / 2);
        assertTrue(device.until(() -> device.shows("Collect from this tile?"), 3000));
    }

    @Test
    public void panWheelZoomAndPinch() throws Exception {
        server = Device.server();
        device = onMap();
        TouchCamera camera = board(device).viewport;
        float y = camera.getOffsetY();
        device.drag(210, 250, 210, 330);
        assertTrue(camera.getOffsetY() > y + 60);
        wheel(device, 210, 250, -1);
        device.frames(30, true);
        float zoomedOut = camera.getScale();
        assertTrue(zoomedOut < .9f);
        device.touch(MotionEvent.ACTION_DOWN, 200, 250);
        twoFingers(device, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 250, 220, 250);
        for (int i = 1; i <= 5; i++)
            twoFingers(device, MotionEvent.ACTION_MOVE, 200 - 10 * i, 250, 220 + 10 * i, 250);
        twoFingers(device, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250, 270, 250);
        device.touch(MotionEvent.ACTION_UP, 150, 250);
        assertTrue(camera.getScale() > zoomedOut * 1.5f);
    }

    @Test
    public void otherPlayersChangesReachTheMap() throws Exception {
        server = Device.server();
        device = onMap();
        int x = MapSync.getPlayerX() + 2, y = MapSync.getPlayerY() + 1;
        TeamMapTest.setTile(server, x, y, 6, true);
        assertTrue(device.until(() -> MapSync.getTile(x, y).getType() == 6, 5000));
        TeamMapTest.tokens(server)[0] = 77;
        assertTrue(device.until(() -> MapSync.getCooldownA() == 77, 5000));
    }

    @Test
    public void mapRepliesParseStatusTileListsAndBlocks() throws Exception {
        server = Device.server();
        device = new Device();
        // connected (a failed connect empties the tile cache), in no team: the map sends nothing itself
        assertTrue(device.until(device.world().network::isReady, 10000));
        BoardView board = board(device);
        MapSync.resetState();
        String status = "3:4:" + Integer.MAX_VALUE + ":" + Integer.MAX_VALUE + ":1:0:60000:5:0:0:0:" + Integer.MAX_VALUE + "," + Integer.MAX_VALUE + ":0:10:7";
        MapSync.onServerMessage("01", status + ":5,4,6,1,T,Team,2,1", board);
        assertEquals(3, MapSync.getPlayerX());
        assertEquals(4, MapSync.getPlayerY());
        assertEquals(5L, MapSync.getCooldownA());
        assertFalse(MapSync.isZoneReady());
        assertEquals(6, MapSync.getTile(5, 4).getType());
        // a later status where C and D rose reports C (B before C before D), for 5 s
        MapSync.onServerMessage("01", status.replace(":5:0:0:0:", ":5:0:2:9:"), board);
        assertTrue(MapSync.isRecentlyChanged());
        assertEquals(1, MapSync.getChangeKind());
        // a block nobody asked for is dropped; an asked-for one fills 400 tiles, "#n" repeating the last entry
        MapSync.onServerMessage("00", "8:150:2;#399", board);
        assertEquals(-1, MapSync.getTile(45, 45).getType());
        MapSync.onServerMessage("00", "8:150:2;#398;4", board);
        assertEquals(2, MapSync.getTile(40, 40).getType());
        assertEquals(2, MapSync.getTile(59, 58).getType());
        assertEquals(4, MapSync.getTile(59, 59).getType());
    }

    @Test
    public void cameraZoomStaysInItsLimitsAndAPinchLocksPanning() {
        TouchCamera camera = new TouchCamera();
        for (int i = 0; i < 20; i++)
            camera.zoomBy(-1);
        assertEquals(1.2f, camera.getScale(), 1e-6f);
        for (int i = 0; i < 40; i++)
            camera.zoomBy(1);
        assertEquals(.25f, camera.getScale(), 1e-6f);
        camera = new TouchCamera();
        camera.onTouchDown(100, 100, 0);
        camera.onTouchDown(120, 100, 1);
        // the first two-finger move only sets the distance it compares with
        camera.onTouchMove(130, 100, 1);
        assertEquals(1f, camera.getScale(), 1e-6f);
        camera.onTouchMove(160, 100, 1);
        assertTrue(camera.getScale() > 1.1f);
        camera.onTouchUp(160, 100, 1);
        float x = camera.getOffsetX();
        camera.onTouchMove(50, 100, 0);
        assertEquals(x, camera.getOffsetX(), 1e-6f);
        camera.onTouchUp(50, 100, 0);
        camera.onTouchDown(50, 100, 0);
        camera.onTouchMove(80, 100, 0);
        assertEquals(x + 30, camera.getOffsetX(), 1e-6f);
    }
}
