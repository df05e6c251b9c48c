package app.renmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.clicker.GameState;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class UpgradeShopTest {

    /** Starts the game at the given player level, leaves the two tutorial pages and opens the shop from the HUD row. */
    static Device openShop(long level) throws Exception {
        Device device = RewardEventsTest.start(level);
        device.tap(94, 440);
        device.frames(16, true);
        return device;
    }

    @Test
    public void tapThenHoldBuysFasterBarrels() throws Exception {
        Device device = openShop(1);
        GameState player = device.world().player;
        player.ambitions.setValue(100_000);
        device.tap(250, 130);
        assertEquals(1, player.upgrades.levels[0][0].get());
        device.frames(4, true);
        assertTrue(device.shows("2,000"));
        // held: repeats after 600 ms buy levels 2..6 (2,000 + 4,000 + 8,000 + 16,000 + 32,000), then 64,000 is out of reach
        device.touch(MotionEvent.ACTION_DOWN, 250, 130);
        device.frames(100, true);
        device.touch(MotionEvent.ACTION_UP, 250, 130);
        device.frames(2);
        assertEquals(6, player.upgrades.levels[0][0].get());
        assertTrue(player.ambitions.toLong() < 64_000);
    }

    // Each tab pays in its own currency at its own price, and a row stops at its limit
    @Test
    public void purchaseNeedsTheTabCurrencyAndStopsAtTheLimit() throws Exception {
        Device device = openShop(40);
        GameState player = device.world().player;
        player.ambitions.setValue(999);
        device.tap(250, 130);
        assertEquals(0, player.upgrades.levels[0][0].get());
        player.upgrades.levels[0][0].set(40);
        player.ambitions.setValue(1_000_000_000_000L);
        device.tap(250, 130);
        assertEquals(40, player.upgrades.levels[0][0].get());

        player.magnets.setValue(50);
        device.tap(110, 95);
        device.tap(250, 130);
        assertEquals(1, player.upgrades.levels[1][0].get());
        assertEquals(30, player.magnets.toLong());
        device.frames(4, true);
        assertTrue(device.shows("  40"));
        device.tap(250, 130);
        assertEquals(1, player.upgrades.levels[1][0].get());
        assertEquals(30, player.magnets.toLong());
    }
}
