/*
 * Buys one mastery upgrade with bonus points and follows its effect. With research 82 set and ten
 * points, the shop's "%" page offers the upgrade. One tap on its button, placed from the widget's
 * box, costs three points and raises it to level 1. The resulting coin bonus of 5 then shows in
 * the boost overview opened from the production counter.
 */
package app.renmemex;

import static app.renmemex.BarrelsTest.box;
import static app.team.TeamTest.tapText;
import static app.team.TeamTest.textAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.clicker.GameState;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class MasteryTest {

    @Test
    public void pointsBuyMasteryUpgradesWhoseBonusCounts() throws Exception {
        Device device = MainMenuTest.start();
        GameState player = device.world().player;
        device.world().hudSystem.researchScreen.techTree.setUpgrade(82, true);
        player.bonusPoints.set(10L);
        // the shop is the second button of the HUD row
        device.tap(device.screen().getScreenWidth() * 1.5f / 5, textAt(device, "Prestige")[1] + 4);
        tapText(device, "%");
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Stronger boost") && device.shows("Level 0/10"), 2000));
        int[] b = box(device.world().hudSystem.mastery);
        // The buy button is tapped at the widget's horizontal centre, 0.85 of the widget width
        // below its top.
        device.tap(b[0] + b[2] / 2f, b[1] + b[2] * 0.85f);
        assertEquals(7, player.bonusPoints.get());
        assertTrue(device.until(() -> device.shows("Level 1/10"), 2000));
        assertEquals(5, device.world().hudSystem.mastery.getCoinBonus());
        assertFalse(device.world().hudSystem.researchScreen.isActive());
        device.back();
        device.tap(230, 22);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Mastery boost: 0% & 5%"), 2000));
    }
}
