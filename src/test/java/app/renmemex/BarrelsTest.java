/*
 * Drives the barrel collection on a simulated device. Each test opens it with a chosen best
 * barrel, taps cells whose positions come from the screen widget's last laid-out box, and checks
 * the barrel card, the mastery pages, the shop button and the mastery bonuses that merges build
 * up. openBarrels builds on the main-menu start helper, box reads the widget's layout fields by
 * reflection, and tapBarrel turns a column and row into screen coordinates from that box. Merges
 * call the player's click handler directly, so no dragging on the board takes place.
 */
package app.renmemex;

import static app.team.TeamTest.tapText;
import static app.team.TeamTest.textAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.hud.GameWidget;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class BarrelsTest {

    /** Where a widget lies on the screen as its last frame laid it out: x, y, width, height, buttonSize. */
    static int[] box(GameWidget widget) throws Exception {
        // Indices follow the names array: 0 x, 1 y, 2 width, 3 height, 4 buttonSize, so callers
        // read b[2] as the width and so on. The fields are looked up on GameWidget, so a subclass
        // such as the barrels screen is read through its base class.
        int[] box = new int[5];
        String[] names = {"x", "y", "width", "height", "buttonSize"};
        for (int i = 0; i < names.length; i++) {
            Field field = GameWidget.class.getDeclaredField(names[i]);
            // setAccessible lets reflection read the fields whatever their access.
            // getDeclaredField throws NoSuchFieldException if a name is absent, and getInt fails
            // if a field is not an int.
            field.setAccessible(true);
            box[i] = field.getInt(widget);
        }
        return box;
    }

    /** Starts the game with the given best barrel, reads the tutorial and opens the collection from the HUD row. */
    static Device openBarrels(long best) throws Exception {
        Device device = MainMenuTest.start();
        // The best score is set before the Barrels button is tapped, so the collection opens with
        // that many unlocked. The expected header then reads, for example, "Unlocked: 10/570".
        device.world().player.bestScore.set(best);
        tapText(device, "Barrels");
        textAt(device, "Unlocked: " + best + "/570");
        return device;
    }

    /** Taps the barrel in the given column and row of the collection at its top, laid out in 3 or 6 columns. */
    static void tapBarrel(Device device, int columns, int column, int row) throws Exception {
        int[] b = box(device.world().hudSystem.barrelsScreen);
        // Cell size is a fraction of the widget width: 0.147 of it in six columns and 0.21 in
        // three. For a 300-wide widget that gives 44.1 or 63.
        float item = b[2] * (columns == 6 ? 0.147f : 0.21f);
        float centre = b[0] + b[2] / 2f;
        // Six columns sit edge to edge around the centre, so column 0 starts three cells left of
        // it. Three columns are centred on column 1, with a third of a cell between neighbours.
        // With x 0 and width 300, column 0 starts at 150 - 132.3 = 17.7 in six columns and at 150
        // - 31.5 - 84 = 34.5 in three.
        float left = columns == 6 ? centre + (column - 3) * item : centre - item / 2f + (column - 1) * (item + item / 3f);
        // The tap lands at the cell's centre. Rows start a quarter of the widget height down and
        // repeat every 1.29 cells, so with three columns and width 300, row 1 lies at y + height/4
        // + 81.27 + 31.5.
        device.tap(left + item / 2, b[1] + b[3] * 0.25f + item * 1.29f * row + item / 2);
    }

    /** Merges barrels of one level as the board does, the given number of times. */
    static void merge(Device device, int barrel, int times) {
        // Each call passes the barrel index to the player's click handler with true; the tests
        // count every call as one merge of that barrel.
        for (int i = 0; i < times; i++)
            device.world().player.onClick(barrel, true, 0, 0);
    }

    @Test
    public void collectionSwitchesColumnsAndJumpsToTheLastRow() throws Exception {
        Device device = openBarrels(560);
        // With three columns the cell at row 1, column 0 is expected to open Barrel 4.
        tapBarrel(device, 3, 0, 1);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Barrel 4"), 2000));
        device.back();
        // With research 87 set, the collection is expected to reopen in six columns, so the same
        // cell position now opens Barrel 7.
        device.world().hudSystem.researchScreen.techTree.setUpgrade(87, true);
        tapText(device, "Barrels");
        // These frames let the widget lay out again before box is read for the new column count.
        device.frames(4);
        tapBarrel(device, 6, 0, 1);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Barrel 7"), 2000));
        device.back();
        tapText(device, "Barrels");
        device.frames(4);
        // the arrow in the bottom left corner jumps to the row of the best barrel
        int[] b = box(device.world().hudSystem.barrelsScreen);
        // The arrow is tapped 7% of the widget width in from the left edge and 8% of the width up
        // from the bottom.
        device.tap(b[0] + b[2] * 0.07f, b[1] + b[3] - b[2] * 0.08f);
        device.frames(4);
        // After the jump the header line is no longer on screen, and row 1, column 0 of the
        // three-column grid is expected to open Barrel 5.
        assertFalse(device.screenTexts().toString(), device.shows("Unlocked: 560/570"));
        tapBarrel(device, 3, 0, 1);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Barrel 5"), 2000));
    }

    @Test
    public void barrelCardShowsNameProductionAndMastery() throws Exception {
        Device device = openBarrels(10);
        device.world().hudSystem.researchScreen.techTree.setUpgrade(79, true);
        // Two merges of barrel 3 give the card's mastery line the " 2/3" that the assertion below
        // looks for.
        merge(device, 3, 2);
        tapBarrel(device, 3, 0, 1);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Barrel 4") && device.shows("Base production")
                && device.shows("Current production") && device.shows("Barrel mastery:") && device.shows(" 2/3"), 2000));
        // A tap near the top left corner, outside the card, is expected to close the barrel panel.
        device.tap(5, 5);
        assertFalse(device.world().hudSystem.barrelPanel.isActive());
    }

    @Test
    public void shopOpensFromLevel1250AndTellsItBefore() throws Exception {
        Device device = openBarrels(10);
        device.world().player.playerLevel.set(30L);
        device.frames(2);
        int[] b = box(device.world().hudSystem.barrelsScreen);
        // Squares of buttonSize line the widget's top edge, and this taps the centre of the second
        // one: 1.5 buttons in and half a button down. Below level 1250 the tap brings up a note
        // naming 1250; at 1250 the same tap opens the ad-token shop.
        device.tap(b[0] + b[4] * 1.5f, b[1] + b[4] / 2f);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Attention!") && device.shows("1250"), 2000));
        device.back();
        device.world().player.playerLevel.set(1250L);
        device.tap(b[0] + b[4] * 1.5f, b[1] + b[4] / 2f);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Ad tokens"), 2000));
        assertTrue(device.world().hudSystem.adTokens.isActive());
    }

    @Test
    public void masteryLevelsPageByPage() throws Exception {
        Device device = openBarrels(10);
        device.world().hudSystem.researchScreen.techTree.setUpgrade(79, true);
        // 127 merges of barrel 0 reach mastery level 7 on the 1, 3, 7, ... ladder, which fills all
        // three pages.
        merge(device, 0, 127);
        device.frames(2);
        int[] b = box(device.world().hudSystem.barrelsScreen);
        // Tapping the centre of the first button square at the widget's top left opens the mastery
        // pages. The pages are expected to start at levels 1, 4 and 7, and "<" goes back one page.
        device.tap(b[0] + b[4] / 2f, b[1] + b[4] / 2f);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Mastery level 1") && device.shows("1/3"), 2000));
        tapText(device, ">");
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Mastery level 4") && device.shows("2/3"), 2000));
        tapText(device, ">");
        assertTrue(device.until(() -> device.shows("Mastery level 7") && device.shows("3/3"), 2000));
        tapText(device, "<");
        assertTrue(device.until(() -> device.shows("2/3"), 2000));
    }

    @Test
    public void masteryBonusFollowsMergesInPlay() throws Exception {
        Device device = openBarrels(10);
        device.back();
        device.world().player.playerLevel.set(600L);
        // Level 600 and ten different barrels merged once each give slot 1 its first step of 40.
        for (int barrel = 0; barrel < 10; barrel++)
            merge(device, barrel, 1);
        assertEquals(40, device.world().hudSystem.barrelMastery.getSlot1Bonus());
        // The production counter in the HUD sits at 230,22; tapping it opens the boost overview,
        // which lists the mastery boost.
        device.tap(230, 22);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Mastery boost: 40%"), 2000));
    }

    // A barrel's mastery level rises at 1, 3, 7, ... merges; each bonus grows by its step for
    // every ten barrels at or above its level, and only from player level 600
    @Test
    public void masteryBonusSteps() throws Exception {
        Device device = new Device();
        app.clicker.Prestige prestige = device.world().player.prestige;
        BarrelMasteryHud mastery = device.world().hudSystem.barrelMastery;
        merge(device, 0, 2);
        // Two merges give mastery level 1, with the next threshold at 3. Five more, seven in all,
        // give level 3.
        assertEquals(1, prestige.valueAt(0));
        assertEquals(3, prestige.getCap(0));
        merge(device, 0, 5);
        assertEquals(3, prestige.valueAt(0));
        for (int barrel = 1; barrel < 9; barrel++)
            merge(device, barrel, 3);
        // Barrels 0 to 8 now have merges, only nine barrels, and the player is below level 600.
        // Either fact alone keeps slot 1 at 0.
        assertEquals(0, mastery.getSlot1Bonus());
        device.world().player.playerLevel.set(600L);
        assertEquals(0, mastery.getSlot1Bonus());
        // Barrel 9's first merge makes ten barrels at level 1 or above, one step of 40. Its two
        // further merges lift it to level 2. Together with barrels 1 to 8 (three merges each) and
        // barrel 0 (level 3), that makes ten barrels at level 2, for slot 2's step of 5. Only
        // barrel 0 is at level 3, so slot 3 stays at 0.
        merge(device, 9, 1);
        assertEquals(40, mastery.getSlot1Bonus());
        assertEquals(0, mastery.getSlot2Bonus());
        merge(device, 9, 2);
        assertEquals(5, mastery.getSlot2Bonus());
        assertEquals(0, mastery.getSlot3Bonus());
        // 127 merges lift each of barrels 10 to 19 to level 7, so twenty barrels are at level 1 or
        // above and slot 1 doubles to 80.
        for (int barrel = 10; barrel < 20; barrel++)
            merge(device, barrel, 127);
        assertEquals(80, mastery.getSlot1Bonus());
        assertEquals(50, mastery.getStormBonus());
        assertEquals(15, mastery.getBrickBonus());
        // The level gate applies when the bonus is read: dropping to 599 takes the brick bonus
        // back to 0 without any new merge.
        device.world().player.playerLevel.set(599L);
        assertEquals(0, mastery.getBrickBonus());
    }
}
