/*
 * Leaves the tutorial with two OK taps, then taps the production counter at 230,22 in the HUD. It
 * checks that the boost overview opens with a merge boost of x1 and a total line, running sixteen
 * frames before the first tap and after the counter tap.
 */
package app.renmemex;

import static org.junit.Assert.assertTrue;
import static app.upgrade.PrestigeTest.tapText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class BoostInfoTest {

    @Test
    public void productionCounterOpensTheBoosts() throws Exception {
        Device device = new Device();
        device.frames(16, true);
        tapText(device, "OK");
        tapText(device, "OK");
        device.tap(230, 22);
        device.frames(16, true);
        assertTrue(device.screenTexts().toString(), device.shows("Merge boost: x1"));
        assertTrue(device.shows("Total boost"));
    }
}
