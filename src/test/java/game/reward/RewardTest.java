/*
 * Exercises the reward offer that the HUD shows at player level 200, using RewardEventsTest to
 * start the game and open the offer, then tapping fixed screen points such as Yes! at 215,322 and
 * No at 110,322 and reading RewardTimer state. The tests read activeState 0 as nothing running, 1
 * as an event running, and 2 after a second event is bought while one runs, and they match reward
 * codes as the offer index times 100.
 */
package game.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.renmemex.RewardEventsTest;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    /** Starts the game at player level 200, leaves the tutorial, waits for the first offer and taps the HUD reward button. */
    static Device openOffer() throws Exception {
        Device device = RewardEventsTest.start(200);
        RewardEventsTest.openOffer(device);
        return device;
    }

    @Test
    public void yesWatchesTheAdAndStartsTheOfferedEvent() throws Exception {
        Device device = openOffer();
        RewardTimer rewards = device.world().rewardSystem;
        assertTrue(device.screenTexts().toString(), device.shows("Yes!") && device.shows("No"));
        int offered = rewards.currentReward;
        // Taps where Yes! is drawn.
        device.tap(215, 322);
        device.frames(16, true);
        assertFalse(device.world().hudSystem.eventOffer.isActive());
        assertEquals(1, rewards.activeState());
        // Reward codes are the offer index times 100, so offer 3 gives 300.
        assertTrue(rewards.matchesCode(offered * 100));
    }

    // No closes the offer, starts nothing and moves the sequence on to another event
    @Test
    public void noMovesOnWithoutStartingAnything() throws Exception {
        Device device = openOffer();
        RewardTimer rewards = device.world().rewardSystem;
        int offered = rewards.currentReward;
        device.tap(110, 322);
        device.frames(16, true);
        assertFalse(device.world().hudSystem.eventOffer.isActive());
        assertEquals(0, rewards.activeState());
        assertFalse(rewards.active);
        // Answering No moves the sequence to another offer.
        assertNotEquals(offered, rewards.currentReward);
    }

    @Test
    public void forcedOfferRunsAndAQueuedEventTakesOverWhenItEnds() throws Exception {
        Device device = openOffer();
        RewardTimer rewards = device.world().rewardSystem;
        // Forces offer 1, which is drawn as Auto Merge.
        rewards.selectIndex(1);
        device.frames(4, true);
        assertTrue(device.shows("Auto Merge"));
        device.tap(215, 322);
        device.frames(16, true);
        // Offer 1 gives code 1 × 100 = 100.
        assertTrue(rewards.matchesCode(100));
        // Gives 30 tokens to pay for the second event, which the next two taps buy.
        device.world().player.tokenPool.set(30);
        device.tap(305, 15);
        device.frames(16, true);
        device.tap(230, 177);
        device.frames(4, true);
        // State 2: one event running with another queued.
        assertEquals(2, rewards.activeState());
        long queued = rewards.queuedTimer.get();
        // With 20 left on the active timer, it runs out within the next 16 frames.
        rewards.activeTimer.set(20);
        device.frames(16, true);
        assertEquals(1, rewards.activeState());
        assertNotEquals(1, rewards.currentReward);
        // The queued event takes over with about its queued time; 2000 of slack allows for the
        // frames that have passed.
        assertTrue(rewards.activeTimer.get() > queued - 2000);
    }
}
