/*
 * Tests for taps on falling pickups and the timed bonus, the level strip and the level-up banner,
 * all run on a Device that starts with nothing open. The positions and sizes of pickups and
 * bonuses live in private fields, so read pulls them out through reflection and the taps aim at
 * their centres.
 */
package app.clicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class HudTest {

    /**
     * Reads a numeric field by name from the object's own class, whatever its declared type, as a
     * float. A missing or inaccessible field turns into an AssertionError, so the test fails
     * instead of erroring out.
     */
    static float read(Object pickup, String name) {
        try {
            Field field = pickup.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return ((Number) field.get(pickup)).floatValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tappingAFallingPickupOrBonusPays() throws Exception {
        Device device = BoardTest.startWithNothingOpen();
        GameState player = device.world().player;
        player.tapCooldown.set(1L);
        // Waits for the list of pickups to hold exactly one, then takes that one.
        assertTrue(device.until(() -> device.world().bubbles.pickups.size() == 1, 2000));
        Object pickup = device.world().bubbles.pickups.get(0);
        // Before it is placed on screen, a pickup's x and y are not both above zero. Tapping
        // earlier would miss it.
        assertTrue(device.until(() -> read(pickup, "x") > 0 && read(pickup, "y") > 0, 5000));
        float half = read(pickup, "size") / 2;
        // x and y are the pickup's corner, so adding half the size taps its centre.
        device.tap(read(pickup, "x") + half, read(pickup, "y") + half);
        assertEquals(1L, player.lotteryCounter.toLong());

        // Research 4 drops a timed bonus every minute; tapping it pays bonus points.
        device.world().hudSystem.researchScreen.techTree.setUpgrade(4, true);
        // 61 seconds passes the first full minute after the research is turned on.
        BoardTest.seconds(device, 61);
        // The bonus is a private field of BubbleField, read directly from the world's bubbles.
        Field field = BubbleField.class.getDeclaredField("bonus");
        field.setAccessible(true);
        Object bonus = field.get(device.world().bubbles);
        assertTrue(device.until(() -> read(bonus, "y") > 0, 5000));
        float size = read(bonus, "size");
        device.tap(read(bonus, "x") + size / 2, read(bonus, "y") + size / 2);
        assertEquals(1L, player.bonusPoints.get());
    }

    @Test
    public void barsShowAndTheLevelStripTellsThePointsToTheNextLevel() throws Exception {
        Device device = BoardTest.startWithNothingOpen();
        assertTrue(device.shows("Level 1"));
        assertTrue(device.shows("Next storm: "));
        device.tap(80, 48);
        device.frames(30);
        // The screen texts are the failure message, for when the strip does not show the points
        // needed.
        assertTrue(device.screenTexts().toString(), device.shows("You need 40 "));
    }

    @Test
    public void reachingTheNextLevelShowsTheBanner() throws Exception {
        Device device = BoardTest.startWithNothingOpen();
        // Starting at 39, the merge made by the drag below must be enough to reach level 2.
        device.world().player.prestigeLevel.set(39L);
        BoardTest.seconds(device, 12);
        // Merges cell (0, 0) into (1, 0) after 12 seconds of play.
        BoardTest.drag(device, 0, 0, 1, 0);
        device.frames(10);
        assertEquals(2L, device.world().player.playerLevel.get());
        assertTrue(device.screenTexts().toString(), device.shows("LEVEL UP!"));
        assertTrue(device.until(() -> device.shows("Level 2"), 3000));
    }
}
