package app.clicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game2.GameScreenTest;
import host.Device;

/**
 * The board on the default 320x470 screen: cells of 60 px from x 40, rows 75 px apart from y 62
 * (Board.drawBoard), so cell (c, r) has its centre at (70 + 60c, 92 + 75r).
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    static Device startWithNothingOpen() throws Exception {
        Device device = new Device();
        device.frames(60);
        device.world().hudSystem.closeAll();
        // closed panels fade out by the time on the wall clock, and take touches until they are gone
        device.until(() -> !device.world().hudSystem.isAnyVisible(), 3000);
        return device;
    }

    static void drag(Device device, int c1, int r1, int c2, int r2) throws InterruptedException {
        device.drag(70 + 60 * c1, 92 + 75 * r1, 70 + 60 * c2, 92 + 75 * r2);
        device.frames(2);
    }

    static int level(Device device, int c, int r) {
        return device.world().board.tiles[c][r].getTicks();
    }

    /** The frame loop's update with one second passed each time. */
    static void seconds(Device device, int n) {
        for (int i = 0; i < n; i++)
            device.world().update(1000L);
    }

    @Test
    public void dragMergesEqualBarrelsAndMovesToAnEmptyCell() throws Exception {
        Device device = startWithNothingOpen();
        seconds(device, 12);
        assertEquals(1, level(device, 0, 0));
        assertEquals(1, level(device, 1, 0));
        drag(device, 0, 0, 1, 0);
        assertEquals(0, level(device, 0, 0));
        assertEquals(2, level(device, 1, 0));
        assertEquals(1L, device.world().player.inflation.get());
        drag(device, 1, 0, 2, 3);
        assertEquals(0, level(device, 1, 0));
        assertEquals(2, level(device, 2, 3));
    }

    @Test
    public void doubleTapConvertsABarrelAfterConfirm() throws Exception {
        Device device = startWithNothingOpen();
        device.world().player.playerLevel.set(15L);
        seconds(device, 6);
        assertEquals(1, level(device, 0, 0));
        doubleTap(device, 70, 92);
        device.frames(30);
        assertTrue(device.screenTexts().toString(), device.shows("Convert barrel?"));
        GameScreenTest.tapText(device, "Yes");
        assertEquals(0, level(device, 0, 0));
        assertEquals(1L, device.world().player.production.purchases.get());
        // With research 68 and the option on, a double tap converts at once.
        device.world().hudSystem.researchScreen.techTree.setUpgrade(68, true);
        device.frames(30);
        seconds(device, 6);
        assertEquals(1, level(device, 0, 0));
        doubleTap(device, 70, 92);
        assertEquals(0, level(device, 0, 0));
        assertEquals(2L, device.world().player.production.purchases.get());
    }

    /** Both presses go in without a frame between them: the game's double tap is 300 ms of the wall clock, which a busy machine's frames can outlast. */
    private static void doubleTap(Device device, float x, float y) throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            device.touch(MotionEvent.ACTION_DOWN, x, y);
            device.touch(MotionEvent.ACTION_UP, x, y);
        }
        device.frames(2);
    }

    @Test
    public void barrelsSpawnAndPayEverySecond() throws Exception {
        Device device = startWithNothingOpen();
        seconds(device, 5);
        assertEquals(0, level(device, 0, 0));
        assertEquals(0L, device.world().player.ambitions.toLong());
        seconds(device, 1);
        assertEquals(1, level(device, 0, 0));
        seconds(device, 2);
        assertTrue(device.world().player.ambitions.toLong() >= 2L);
    }

    @Test
    public void unequalDropStaysAndLevelsKeepToTheMinimumRange() throws Exception {
        Device device = startWithNothingOpen();
        Board board = device.world().board;
        board.loadState("1,2,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,30");
        drag(device, 0, 0, 1, 0);
        assertEquals(1, level(device, 0, 0));
        assertEquals(2, level(device, 1, 0));
        assertEquals(0L, device.world().player.inflation.get());
        // Above min + 25 a barrel is cleared; below min + 1 it is raised.
        device.world().player.upgrades.levels[0][1].set(1L);
        board.update(1L);
        assertEquals(0, level(device, 3, 4));
        assertEquals(2, level(device, 0, 0));
        // A full board spawns nothing.
        board.loadState("2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2");
        assertFalse(board.spawnRandom());
    }

    @Test
    public void luckMultipliesThePayoutAndDoubleSpawnFillsTwoCells() throws Exception {
        Device device = startWithNothingOpen();
        Board board = device.world().board;
        GameState player = device.world().player;
        board.loadState("1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
        player.upgrades.levels[2][4].set(300L);
        board.update(1000L);
        assertEquals(8L, player.ambitions.toLong());
        player.upgrades.levels[2][4].set(150L);
        board.update(1000L);
        long paid = player.ambitions.toLong() - 8L;
        assertTrue(paid == 2L || paid == 4L);
        player.upgrades.levels[0][3].set(100L);
        assertTrue(board.spawnRandom());
        assertEquals(1, level(device, 1, 0));
        assertEquals(1, level(device, 2, 0));
        assertEquals(0, level(device, 3, 0));
    }
}
