/*
 * Launches the Android launcher activity in Robolectric and checks that after 60 frames the world,
 * the loaded assets and the board's "Level 1" and "Menu" texts are there.
 */
package app.game2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fentara.clicker.android.AndroidLauncher;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheGameAndDrawsBoardAndHud() throws Exception {
        Device device = new Device();
        assertTrue(device.activity instanceof AndroidLauncher);
        device.frames(60);
        assertNotNull(device.world().player);
        assertTrue(device.screen().assets.loaded);
        // The first argument prints every screen text if "Level 1" is missing.
        assertTrue(device.screenTexts().toString(), device.shows("Level 1"));
        assertTrue(device.shows("Menu"));
    }
}
