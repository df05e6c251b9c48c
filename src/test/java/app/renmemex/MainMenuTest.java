/*
 * Exercises the main menu and the Options dialog on a simulated device. The helpers start the game
 * past its two tutorial pages, open the menu and the options, tap tiles by the positions of label
 * texts, and read the view intents the activity starts. The tests cover tile targets and the news
 * badge, the stats note, the number display mode, the instant convert toggle, outside links, the
 * language screen, the tutorial and the export error. The number display mode and the language are
 * static settings, so the tests that change them set them back at their end.
 */
package app.renmemex;

import static app.team.TeamTest.tapText;
import static app.team.TeamTest.textAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.clicker.GameState;
import app.hud.LanguageManager;
import app.numeric.BigNumber;
import host.Device;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /** Starts the game and reads both tutorial pages. */
    static Device start() throws Exception {
        Device device = new Device();
        tapText(device, "OK");
        // The second tutorial page is recognised by a phrase from its text before its OK is
        // tapped.
        textAt(device, "more scrap per second.");
        tapText(device, "OK");
        assertTrue(device.until(() -> !device.shows("Tutorial"), 2000));
        return device;
    }

    /** Starts the game and opens the main menu from the HUD row. */
    static Device openMenu() throws Exception {
        Device device = start();
        tapText(device, "Menu");
        textAt(device, "News");
        return device;
    }

    /** Taps the menu tile that stands above the label in the given column and row. */
    static void tile(Device device, String column, String row) throws Exception {
        // The column label gives x and the row label gives y, so ("Stats", "News") taps the tile
        // in the Stats column and the News row. The icon is tapped 8 pixels right of that point
        // and 20 above it.
        device.tap(textAt(device, column)[0] + 8, textAt(device, row)[1] - 20);
    }

    /** Opens Options from the main menu. */
    static Device openOptions() throws Exception {
        Device device = openMenu();
        tile(device, "Options", "Options");
        textAt(device, "Numbers:");
        return device;
    }

    /** The address of the last view intent that the game started. */
    static String opened(Device device) {
        // getNextStartedActivity takes the next intent from the activity's queue, so each started
        // intent is reported once. With no intent left the helper returns null; an intent without
        // data gives the string "null".
        Intent intent = shadowOf(device.activity).getNextStartedActivity();
        return intent == null ? null : String.valueOf(intent.getData());
    }

    @Test
    public void menuTilesOpenOptionsNewsAndLanguage() throws Exception {
        GameServerStub server = Device.server();
        // The stub server is closed in finally, so a failed assertion does not leave it running
        // for later tests.
        try {
            Device device = openMenu();
            GameState player = device.world().player;
            // the server's news are newer than the ones seen: the News tile has its badge
            assertTrue(device.until(() -> player.reserved > player.lifetimeTotal, 10000));
            assertTrue(device.shows("Options") && device.shows("Stats"));
            tile(device, "Options", "Options");
            assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Numbers:"), 2000));
            device.back();
            tile(device, "Options", "News");
            assertTrue(device.until(() -> device.shows("Golden barrels have arrived!"), 2000));
            // Opening News brings lifetimeTotal up to reserved, which clears the badge condition
            // waited for above.
            assertEquals(player.reserved, player.lifetimeTotal);
            device.back();
            tile(device, "Stats", "News");
            // The language screen lists each language name in its own spelling.
            assertTrue(device.until(() -> device.shows("Deutsch") && device.shows("Türkçe"), 2000));
        } finally {
            server.close();
        }
    }

    @Test
    public void statsShowTheLeaderboardsOrANoteWithoutStats() throws Exception {
        Device device = openMenu();
        tile(device, "Stats", "Stats");
        // With no inflation recorded, the stats tile shows a note instead of opening the
        // leaderboard.
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Attention!"), 2000));
        assertFalse(device.world().hudSystem.leaderboard.isActive());
        device.back();
        // A single unit of inflation is enough for the same tile to open the leaderboard.
        device.world().player.inflation.set(1L);
        tile(device, "Stats", "Stats");
        assertTrue(device.world().hudSystem.leaderboard.isActive());
    }

    @Test
    public void numberModeCyclesNormalAbstractScientific() throws Exception {
        Device device = openOptions();
        tapText(device, "Normal");
        // Each tap steps Normal, Abstract, Scientific and back to Normal. The mode is stored in
        // upgradeLevel: 1 for Abstract, 0 for Normal.
        assertTrue(device.until(() -> device.shows("Abstract") && device.shows("(1a, 1b, 1c, ...)"), 2000));
        assertEquals(1, device.world().player.upgradeLevel);
        tapText(device, "Abstract");
        assertTrue(device.until(() -> device.shows("Scientific") && device.shows("(1e3, 1e6, 1e9, ...)"), 2000));
        tapText(device, "Scientific");
        assertTrue(device.until(() -> device.shows("Normal"), 2000));
        assertEquals(0, device.world().player.upgradeLevel);
        // The display mode is static, so it is reset for the tests that follow.
        BigNumber.setDisplayMode(0);
    }

    @Test
    public void convertToggleAppearsWithResearch68() throws Exception {
        Device device = openOptions();
        assertFalse(device.shows("Instant convert"));
        // Research 68 makes the toggle appear. It starts Activated, and each tap flips it, with
        // bonusLevel 1 for Off and 0 for Activated.
        device.world().hudSystem.researchScreen.techTree.setUpgrade(68, true);
        tapText(device, "Activated");
        assertTrue(device.until(() -> device.shows("Off"), 2000));
        assertEquals(1, device.world().player.bonusLevel);
        tapText(device, "Off");
        assertTrue(device.until(() -> device.shows("Activated"), 2000));
        assertEquals(0, device.world().player.bonusLevel);
    }

    @Test
    public void privacyPolicySupportAndCommunityLinks() throws Exception {
        Device device = openOptions();
        tapText(device, "Privacy Policy");
        assertEquals("http://app.example/privacy-policy/", opened(device));
        // With one purchase recorded, the support icon is expected in the dialog.
        device.world().player.production.purchases.set(1L);
        device.frames(2);
        // the support icon sits in the dialog's top left corner, across from its X
        int[] close = textAt(device, "X");
        // Mirroring the X's x position across the screen width gives the opposite top corner; the
        // tap lands 4 pixels below the X's text position.
        device.tap(device.screen().getScreenWidth() - close[0], close[1] + 4);
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Community") && device.shows("Discord"), 2000));
        tapText(device, "Discord");
        assertEquals("https://discord.com/invite/EXAMPLE", opened(device));
        tapText(device, "Reddit");
        assertEquals("https://community.example/forum", opened(device));
    }

    @Test
    public void languageScreenChangesTheTexts() throws Exception {
        Device device = openMenu();
        try {
            tile(device, "Stats", "News");
            tapText(device, "Deutsch");
            assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Optionen"), 2000));
            // The choice is kept both in the static current language and in the local file
            // language.data.
            assertEquals("DE", LanguageManager.currentLanguage);
            assertEquals("DE", app.core.Gdx.files.local("language.data").readString());
        } finally {
            // The language is static and saved to a file, so English is restored even when an
            // assertion fails.
            LanguageManager.setLanguage("EN");
        }
    }

    @Test
    public void tutorialShowsTwoPagesThenCloses() throws Exception {
        Device device = new Device();
        assertTrue(device.until(() -> device.shows("Drag a barrel onto an equal"), 2000));
        tapText(device, "OK");
        assertTrue(device.until(() -> device.shows("Merged barrels produce"), 2000));
        tapText(device, "OK");
        assertTrue(device.until(() -> !device.shows("Tutorial"), 2000));
        // After both tutorial pages, no HUD dialog stays visible.
        assertFalse(device.world().hudSystem.isAnyVisible());
    }

    @Test
    public void exportWithoutConnectionShowsAnErrorPopup() throws Exception {
        Device device = openOptions();
        tapText(device, "Save export");
        // Without a server connection the export brings up an error popup, and tapping OK
        // dismisses it.
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Error!") && device.shows("No connection to the server."), 2000));
        tapText(device, "OK");
        assertTrue(device.until(() -> !device.shows("Error!"), 2000));
    }
}
