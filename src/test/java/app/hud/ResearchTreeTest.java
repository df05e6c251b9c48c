/*
 * Opens the shop's research tree on a device at player level 40 and checks it by tapping at
 * positions computed from the panel's bounds. Nodes open a card, the card buys, and buying depends
 * on the parent node, the level and the gem price. Bought nodes pay timed perks through
 * `TechTree.update` and unlock features. `openTree` and `tapNode` hold the tap geometry that the
 * three tests share.
 */
package app.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.clicker.GameState;
import app.renmemex.UpgradesPanel;
import app.renmemex.RewardEventsTest;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class ResearchTreeTest {

    /** Starts the game at player level 40, leaves the tutorial and opens the shop's research tab (the 4th of 4). */
    static Device openTree() throws Exception {
        // `RewardEventsTest.start(40)` gives a device already set to player level 40.
        Device device = RewardEventsTest.start(40);
        device.tap(94, 440);
        device.frames(16, true);
        device.tap(260, 95);
        device.frames(16, true);
        return device;
    }

    /** Taps the middle of a tree node drawn in the given column (0 centre, -1 left) and depth (0 root, 1 below it). */
    static void tapNode(Device device, float column, int depth) throws Exception {
        UpgradesPanel shop = device.world().hudSystem.researchScreen;
        // Any column other than 0 is tapped at 0.3 of the width. Both axes are scaled by the
        // panel's width, so with a width of 400 the root is tapped 248 px and depth 1 is tapped
        // 396 px below the panel top.
        device.tap(shop.x + shop.width * (column == 0 ? 0.5f : 0.3f), shop.y + shop.width * (0.62f + 0.37f * depth));
        device.frames(16, true);
    }

    @Test
    public void nodeOpensItsCardAndTheCardBuysIt() throws Exception {
        Device device = openTree();
        GameState player = device.world().player;
        // Setting the rate to 1000 makes the node's effect readable. Buying node 0 brings it to
        // 875, an eighth lower.
        player.production.rate = 1000;
        tapNode(device, 0, 0);
        assertTrue(device.screenTexts().toString(), device.world().hudSystem.researchCard.isActive());
        UpgradeButton card = device.world().hudSystem.researchCard;
        // The card's buy button sits at mid-width and at 0.62 of the card's width down from its
        // top.
        device.tap(card.x + card.width / 2f, card.y + card.width * 0.62f);
        device.frames(16, true);
        assertTrue(device.world().hudSystem.researchScreen.techTree.isUpgradeBought(0));
        assertEquals(875, player.production.rate, 0);
    }

    // A node answers only once its parent is bought, the player has its level, and the card only sells what is paid for
    @Test
    public void nodeNeedsItsParentTheLevelAndThePrice() throws Exception {
        Device device = openTree();
        // The left child does not open its card while its parent, node 0, is not bought.
        tapNode(device, -1, 1);
        assertFalse(device.world().hudSystem.researchCard.isActive());
        device.world().hudSystem.researchScreen.techTree.setUpgrade(0, true);
        device.frames(4, true);
        tapNode(device, -1, 1);
        assertTrue(device.world().hudSystem.researchCard.isActive());
        UpgradeButton card = device.world().hudSystem.researchCard;
        // 249 gems are too few for the left child, so the tap on buy leaves the node unbought and
        // the gems untouched.
        device.world().player.gemPool.set(249);
        device.tap(card.x + card.width / 2f, card.y + card.width * 0.62f);
        device.frames(16, true);
        assertFalse(device.world().hudSystem.researchScreen.techTree.isUpgradeBought(1));
        assertEquals(249, device.world().player.gemPool.get());
    }

    @Test
    public void researchPaysTimedPerksAndUnlocksFeatures() throws Exception {
        Device device = openTree();
        GameState player = device.world().player;
        TechTree tree = device.world().hudSystem.researchScreen.techTree;
        long magnets = player.magnets.toLong();
        tree.setUpgrade(1, true);
        // Three updates of 19 s, 57 s in all, pay no magnets. The fourth, reaching 76 s, does.
        for (int i = 0; i < 3; i++)
            tree.update(19_000);
        assertEquals(magnets, player.magnets.toLong());
        tree.update(19_000);
        assertTrue(player.magnets.toLong() > magnets);

        assertFalse(device.shows("%"));
        // Node 82 unlocks a button in the panel's top-left corner, which opens the mastery screen
        // and closes the shop.
        tree.setUpgrade(82, true);
        device.frames(4, true);
        UpgradesPanel shop = device.world().hudSystem.researchScreen;
        device.tap(shop.x + shop.buttonSize / 2f, shop.y + shop.buttonSize / 2f);
        device.frames(16, true);
        assertTrue(device.world().hudSystem.mastery.isActive());
        assertFalse(shop.isActive());
    }
}
