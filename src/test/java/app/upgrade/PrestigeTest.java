/*
 * Robolectric tests of the prestige screen and its tabs: restart, star restart, star upgrades, the
 * brick upgrade, the scrapyard and quests. Each test opens the screen from the HUD and sets player
 * values directly. It then taps either texts found in the screen's "x,y text" lines or buttons
 * found by reading PressableArea fields, and checks the resulting values and texts. Every helper
 * tap is followed by sixteen frames so the next lookup sees a settled screen. Tech-tree bits are
 * set by hand to unlock features. The quests test also resets the static quest slots and needs a
 * running game server.
 */
package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.clicker.GameState;
import app.numeric.BigNumber;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class PrestigeTest {

    /** Starts the game, leaves the two tutorial pages and opens the prestige screen from the HUD row. */
    static Device openPrestige() throws Exception {
        Device device = new Device();
        device.frames(16, true);
        // The two OKs close the tutorial pages before the HUD's Prestige text can be tapped.
        tapText(device, "OK");
        tapText(device, "OK");
        tapText(device, "Prestige");
        return device;
    }

    public static void tapText(Device device, String text) throws Exception {
        tapText(device, text, 4);
    }

    /** Taps the topmost text (not a widget's title) of the last frame, dy pixels below its top, and lets the screen settle. */
    public static void tapText(Device device, String text, int dy) throws Exception {
        List<String> lines = device.screenTexts();
        // Scanning from the last line finds the last-drawn match, which sits on top of anything
        // drawn earlier. A line counts as a widget title when the line just before it is an "X"
        // drawn at the same y.
        for (int i = lines.size() - 1; i >= 0; i--) {
            String[] parts = lines.get(i).split(" ", 2);
            String[] at = parts[0].split(",");
            boolean title = i > 0 && lines.get(i - 1).endsWith("," + at[1] + " X");
            // The trimmed text must equal the searched text exactly; lines that only contain it
            // are skipped.
            if (parts[1].trim().equals(text) && !title) {
                // Taps 3 px right of the drawn position and dy px below it, so "40,120 OK" with
                // the default dy of 4 taps (43, 124).
                device.tap(Integer.parseInt(at[0]) + 3, Integer.parseInt(at[1]) + dy);
                device.frames(16, true);
                return;
            }
        }
        throw new AssertionError(text + " not on screen: " + lines);
    }

    /** Taps the middle of a button (a PressableArea field) where its owner's last draw placed it. */
    public static void tapArea(Device device, Object owner, String field) throws Exception {
        // getDeclaredField looks only at the owner's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        app.hud.PressableArea area = (app.hud.PressableArea) f.get(owner);
        device.tap(area.x + area.width / 2, area.y + area.height / 2);
        device.frames(16, true);
    }

    /** Taps the prestige screen's tab strip in the given column of the given count. */
    static void tapTab(Device device, int column, int columns) throws Exception {
        // The strip spans 244 px from x = 38, split into equal columns with integer arithmetic.
        // Column 1 of 2 lands at 38 + 122 + 61 = 221, and column 3 of 4 at 38 + 183 + 30 = 251.
        device.tap(38 + 244 * column / columns + 244 / columns / 2, 100);
        device.frames(16, true);
    }

    @Test
    public void hudButtonOpensPrestigeAndTabsSwitch() throws Exception {
        Device device = openPrestige();
        assertTrue(device.screenTexts().toString(), device.shows("Golden scrap"));
        tapTab(device, 1, 2);
        assertTrue(device.shows("Unlocked at"));
        assertFalse(device.shows("Golden scrap"));
    }

    @Test
    public void restartTurnsPendingIntoGoldenScrapAndInfoShowsDetails() throws Exception {
        Device device = openPrestige();
        GameState player = device.world().player;
        player.prestige.pendingGoldenScrap.set(50);
        player.ambitions.setValue(777777L);
        // Sets bit 54 of the unlocked bits, which is element 54/8 = 6, bit 54%8 = 6; the frames
        // that follow draw the screen with it set.
        device.world().hudSystem.researchScreen.techTree.unlockedBits[54 / 8] |= 1L << (54 % 8);
        device.frames(16, true);
        assertTrue(device.shows("777,777"));
        tapText(device, "i");
        assertTrue(device.shows("Restart gain: x32"));
        tapText(device, "OK");
        tapText(device, "Prestige");
        tapText(device, "Restart game");
        assertTrue(device.shows("Your barrels and scrap are reset."));
        tapText(device, "Yes");
        // Pending 50 at the shown gain of 32 becomes 50 × 32 = 1,600 golden scrap, and pending
        // drops to 0.
        assertEquals(50 * 32, player.prestige.goldenScrap.get());
        assertEquals(0, player.prestige.pendingGoldenScrap.get());
        assertFalse(device.screenTexts().toString(), device.shows("777,777"));
    }

    @Test
    public void starCostsGoldenScrapAndRestartsTheRun() throws Exception {
        Device device = openPrestige();
        GameState player = device.world().player;
        player.prestige.goldenScrap.set(1000);
        player.playerLevel.set(30);
        player.ambitions.setValue(500000L);
        tapTab(device, 1, 2);
        tapText(device, "Completely restart game");
        assertTrue(device.shows("Everything except stars is reset.") && device.shows("500,000"));
        tapText(device, "Yes");
        // The star restart takes all 1,000 golden scrap and sets the player level back to 1.
        assertEquals(1, player.prestige.stars.get());
        assertEquals(0, player.prestige.goldenScrap.get());
        assertEquals(1, player.playerLevel.get());
        assertFalse(device.shows("500,000"));
    }

    @Test
    public void tenStarsBuyOneStarUpgradeThenAllTen() throws Exception {
        Device device = openPrestige();
        GameState player = device.world().player;
        player.prestige.stars.set(10);
        player.prestige.goldenScrap.set(10000000);
        player.inventory.add(new BigNumber(1000000000L));
        player.production.rate = 1e9;
        device.frames(2);
        tapTab(device, 1, 3);
        tapText(device, "Upgrade");
        // The Upgrade, x0, Upgrade sequence raises building 9 to level 1 for 250,000 golden scrap,
        // after which the count reads x1.
        tapText(device, "x0");
        tapText(device, "Upgrade");
        assertEquals(1, player.production.buildingLevel(9));
        assertEquals(10000000 - 250000, player.prestige.goldenScrap.get());
        assertTrue(device.shows("x1"));
        // Sets bit 84 (element 10, bit 4) and closes the dialog. The reopened dialog then offers
        // "Upgrade all", whose one pass raises building 9 to 2 and building 0 to 1.
        device.world().hudSystem.researchScreen.techTree.unlockedBits[84 / 8] |= 1L << (84 % 8);
        device.world().hudSystem.starUpgradeDialog.deactivate();
        device.frames(16, true);
        tapText(device, "Upgrade");
        tapText(device, "Upgrade all");
        tapText(device, "Upgrade");
        assertEquals(2, player.production.buildingLevel(9));
        assertEquals(1, player.production.buildingLevel(0));
    }

    @Test
    public void brickUpgradeCostsPlayerLevels() throws Exception {
        Device device = openPrestige();
        GameState player = device.world().player;
        player.prestige.stars.set(10);
        player.production.buildings[0].set(5);
        player.playerLevel.set(30);
        device.frames(2);
        // Fourth of four tabs. Two Upgrade taps buy the brick upgrade at levels[2][6], paid in
        // player levels, so level 30 falls to 1.
        tapTab(device, 3, 4);
        tapText(device, "Upgrade");
        tapText(device, "Upgrade");
        assertEquals(1, player.upgrades.levels[2][6].get());
        assertEquals(1, player.playerLevel.get());
    }

    @Test
    public void scrapyardLevelsUpAfterTenTapsAndSwitchesVersion() throws Exception {
        Device device = openScrapyard();
        // Ten taps on the box raise the level counter to 2.
        for (int i = 0; i < 10; i++)
            device.tap(160, 271);
        assertEquals(2, device.world().player.levelCounter.get());
        assertTrue(device.shows("Level 2"));
        // While the second version waits to unlock, the box is hidden and takes no taps.
        GameState player = device.world().player;
        player.production.level = 10;
        device.frames(2);
        for (int i = 0; i < 10; i++)
            device.tap(160, 271);
        assertEquals(2, player.levelCounter.get());
        player.production.level = 0;
        device.frames(2);
        // Bit 25 is element 3, bit 1. With it set and production.level back at 0, the panel's
        // increaseButton brings up "Boost" with "<" on screen.
        device.world().hudSystem.researchScreen.techTree.unlockedBits[25 / 8] |= 1L << (25 % 8);
        device.frames(2);
        tapArea(device, device.world().hudSystem.prestigeTab.scrapyardPanel, "increaseButton");
        assertTrue(device.shows("Boost"));
        assertTrue(device.shows("<"));
    }

    @Test
    public void scrapyardInfoButtonOpensItsInfo() throws Exception {
        Device device = openScrapyard();
        tapText(device, "i");
        assertTrue(device.shows("Each scrapyard level"));
    }

    @Test
    public void questsStartSkipAndClaim() throws Exception {
        // The quest slots are static: a new process starts them empty, as an earlier test in this JVM may not have left them.
        app.quest.SlotManager.reset();
        server.GameServerStub server = Device.server();
        try {
            Device device = new Device();
            // Waits up to 10 s for the network to report elapsed time before touching the screen.
            assertTrue(device.until(() -> device.world().network.hasElapsedTime(), 10000));
            device.frames(16, true);
            tapText(device, "OK");
            tapText(device, "OK");
            tapText(device, "Prestige");
            GameState player = device.world().player;
            player.prestige.stars.set(10);
            player.production.buildings[0].set(5);
            player.playerLevel.set(70);
            device.frames(2);
            tapTab(device, 4, 5);
            // slots is a private static field, so it is read with get(null) after setAccessible.
            // Keeping the array lets the test see which quest object fills each slot.
            java.lang.reflect.Field field = app.quest.SlotManager.class.getDeclaredField("slots");
            field.setAccessible(true);
            app.quest.Quest[] slots = (app.quest.Quest[]) field.get(null);
            app.quest.Quest first = slots[0], last = slots[2];
            tapArea(device, first, "skipButton");
            // Skipping replaces the first quest object and starts a countdown to the next quest.
            assertTrue(slots[0] != first && device.shows("Next quest in"));
            tapArea(device, last, "startButton");
            assertFalse(last.isUnstarted());
            // With progress forced to the goal, the next start-button tap claims the quest. The
            // sum of gems, event tokens, tokens and magnets must rise, whichever of them the quest
            // pays.
            last.progress = last.goal;
            device.frames(2);
            long before = player.gemPool.get() + player.eventTokens.get() + player.tokenPool.get() + player.magnets.getValue();
            tapArea(device, last, "startButton");
            assertTrue(slots[2] != last);
            assertTrue(player.gemPool.get() + player.eventTokens.get() + player.tokenPool.get() + player.magnets.getValue() > before);
            // Barrels near the highest level still leave a level for a barrel quest (a rare draw) to ask for.
            device.world().board.loadState(String.join(",", java.util.Collections.nCopies(20, "565")));
            for (int seed = 0; seed < 20000; seed++) {
                app.quest.QuestFactory.generate(device.screen(), seed);
            }
        } finally {
            // Closes the server even when an assertion fails.
            server.close();
        }
    }

    // Rules of the restarts: a restart needs pending golden scrap, a star its cost; a star restart keeps only the
    // stars, drops the pending golden scrap and the scrap upgrades, and the next star costs more.
    @Test
    public void restartsNeedTheirCurrencyAndResetTheRun() throws Exception {
        Device device = openPrestige();
        GameState player = device.world().player;
        tapText(device, "Restart game");
        // With no pending golden scrap, the restart button opens no dialog.
        assertFalse(device.world().hudSystem.restartDialog.isActive());
        player.prestige.goldenScrap.set(999);
        tapTab(device, 1, 2);
        tapText(device, "Completely restart game");
        // 999 golden scrap is one short of the star price, so no dialog opens; with 1,000 below it
        // does.
        assertFalse(device.world().hudSystem.restartDialog.isActive());
        player.prestige.goldenScrap.set(1000);
        player.prestige.pendingGoldenScrap.set(7);
        player.playerLevel.set(30);
        player.upgrades.levels[0][0].set(3);
        tapText(device, "Completely restart game");
        tapText(device, "Yes");
        assertEquals(1, player.prestige.stars.get());
        assertEquals(0, player.prestige.goldenScrap.get());
        assertEquals(0, player.prestige.pendingGoldenScrap.get());
        assertEquals(1, player.playerLevel.get());
        // The scrap upgrade at levels[0][0] goes from 3 to 0, and the next star's price reads
        // 2,000, double the first.
        assertEquals(0, player.upgrades.levels[0][0].get());
        assertTrue(device.shows("2,000"));
    }

    /** The prestige screen with golden scrap and stars enough to show the scrapyard tab, opened on it. */
    static Device openScrapyard() throws Exception {
        Device device = openPrestige();
        GameState player = device.world().player;
        // 10,000 golden scrap and 4 stars bring up the scrapyard tab, the third of three, which
        // tapTab hits at x = 38 + 162 + 40 = 240.
        player.prestige.goldenScrap.set(10000);
        player.prestige.stars.set(4);
        player.ambitions.add(new BigNumber(1000000000L));
        device.frames(2);
        tapTab(device, 2, 3);
        return device;
    }
}
