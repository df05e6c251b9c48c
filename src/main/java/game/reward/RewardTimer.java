/*
 * Schedules rewarded-ad offers and runs the timed boosts they grant. Offers come from the rewards
 * table in the order given by sequence, cycled from a random start. update, called with the
 * elapsed milliseconds, counts down the running and queued boosts and sets active once canShowAd
 * holds and the current reward fits the player's level. requestAd and requestAdAt either spend an
 * ad skip and start a boost at once, or show an ad and wait for onRewardEarned or onAdUnavailable.
 * A boost queued for a slot takes over when the running one ends.
 */
package game.reward;

import app.game2.GameScreen;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.numeric.MaskedLong;
import app.numeric.TaskConfig;
import app.quest.SlotManager;

import d1.b_2;
import fontrender.e_2;
import app.core.g_2;

public class RewardTimer
{
    /**
     * sequence never selects index 0, since every entry lies in 1 to 8; codes are what matchesCode
     * compares, and the last argument is the boost length in seconds.
     */
    private final AdEvent[] rewards = new AdEvent[]{
            new AdEvent(10, 0, "title", "description", 0),
            new AdEvent(0, 100, LanguageManager.translate("adAutoMerge1"), LanguageManager.translate("adAutoMerge2"), 600),
            new AdEvent(0, 200, LanguageManager.translate("adCrazyStorm1"), LanguageManager.translate("adCrazyStorm2"), 10),
            new AdEvent(15, 300, LanguageManager.translate("adBricks1"), LanguageManager.translate("adBricks2"), 60),
            new AdEvent(0, 400, LanguageManager.translate("adMagnets1"), LanguageManager.translate("adMagnets2"), 600),
            new AdEvent(0, 500, LanguageManager.translate("adScrap1"), LanguageManager.translate("adScrap2"), 60),
            new AdEvent(0, 600, LanguageManager.translate("adBarrels1"), LanguageManager.translate("adBarrels2"), 600),
            new AdEvent(15, 700, LanguageManager.translate("adLevel1"), LanguageManager.translate("adLevel2"), 600),
            new AdEvent(125, 800, LanguageManager.translate("adFragments1"), LanguageManager.translate("adFragments2"), 300)
    };

    // Order in which the rewards above are offered, cycled from a random start.
    private final int[] sequence = new int[]{1, 7, 5, 1, 8, 4, 1, 6, 1, 2, 3, 7, 1, 8, 2, 1, 6, 1, 6, 3, 5, 1, 7, 2, 4, 1, 6};
    /**
     * canShowAd requires more than this gap since cooldownTimer, so setting cooldownTimer to now
     * minus some amount shortens the wait; e.g. now - 27000 leaves 5 s.
     */
    private final long cooldownMs = 32000;
    public int currentReward = -1;
    /**
     * Static, so shared by all instances; each AdEvent reads it when built, and adjustBoost
     * changes it.
     */
    public static long lastValue;
    /**
     * -1 means no position yet, and advanceSequence then picks a random start.
     */
    private int sequenceIndex = -1;
    private final MaskedLong cooldownTimer = new MaskedLong(-1);
    private final GameScreen game;
    private boolean pending = false;
    public boolean active = false;

    /**
     * Remaining milliseconds of the running boost and of a boost queued by requestAdAt.
     */
    public MaskedLong activeTimer = new MaskedLong(), queuedTimer = new MaskedLong();
    public boolean showing = false;
    private long startTime = 0;
    /**
     * Records which request started the ad so onRewardEarned starts the queued boost or the
     * running one.
     */
    private boolean secondaryKind = false;
    private int slot = 0, slotValue = 0;

    public RewardTimer(GameScreen game)
    {
        this.game = game;
    }

    /**
     * Raises the shared value to n1 when n1 is above 600 and above it; resets
     * it to 1 when n2 does not match it.
     */
    public static long adjustBoost(long n1, long n2)
    {
        // E.g. with lastValue 1, adjustBoost(900, 900) stores 900 and returns it, while
        // adjustBoost(900, 5) stores 900 and then falls back to 1.
        if (n1 > 600 && n1 > lastValue)
            lastValue = n1;

        if (n2 != lastValue)
            lastValue = 1;

        return lastValue;
    }

    private int currentCode()
    {
        // A stopped boost reports -1, which matches no code in the table.
        if (activeTimer.get() == 0)
            return -1;

        return rewards[currentReward].getCode();
    }

    private int queuedCode()
    {
        if (queuedTimer.get() == 0)
            return -1;

        return rewards[slot].getCode();
    }

    private void startActive()
    {
        // The cooldown runs until the boost ends plus 10666 ms, so with the 32000 ms gap the next
        // offer can come about 42.7 s after the boost ends.
        cooldownTimer.set(System.currentTimeMillis() + rewards[currentReward].getRemaining() * 1000 + 10666);

        AdEvent item = rewards[currentReward];
        activeTimer.set(item.getRemaining() * 1000);
        active = true;
        showing = false;

        // Code 200 also fires an immediate burst in the game state on top of its timer.
        if (item.getCode() == 200)
            game.game.state.triggerBurst();

        TaskConfig.markCell(game, 5, 1);
        SlotManager.notifyType(2);
    }

    private void startQueued()
    {
        AdEvent item = rewards[slot];
        // The price passed to requestAdAt is charged when the queued boost starts, whether by skip
        // or after the ad.
        game.game.state.premiumCurrency.add(-slotValue);
        queuedTimer.set(item.getRemaining() * 1000);
        active = true;
        showing = false;

        TaskConfig.markCell(game, 5, 1);
        SlotManager.notifyType(2);
    }

    private boolean canShowAd()
    {
        // All must hold: at least 40 experience, no ad in flight, an ad ready or a skip in stock,
        // and more than 32 s since cooldownTimer.
        return game.game.state.experience.get() >= 40 && !pending && (game.listener.isRewardedAdReady() || game.game.state.adSkips.get() > 0) && System.currentTimeMillis() - cooldownTimer.get() > cooldownMs;
    }

    private void advanceSequence()
    {
        if (sequenceIndex == -1)
        {
            // Because of the increment below, the first reward used is the one after the random
            // start.
            sequenceIndex = game.game.state.random.nextInt(sequence.length);
        }

        sequenceIndex++;
        // Wrapping keeps the index in range; e.g. from 26, the last of 27, the next index is 27 %
        // 27 = 0.
        int rem = sequenceIndex % sequence.length;
        currentReward = sequence[rem];

        sequenceIndex = rem;
    }

    public void onAdUnavailable()
    {
        active = false;
        pending = false;
        showing = false;
        // Backdating by 10666 ms allows the next offer after 21334 ms instead of 32 s.
        cooldownTimer.set(System.currentTimeMillis() - 10666);
    }

    public void onAdShown()
    {
        showing = false;
    }

    public void onRewardEarned()
    {
        showing = false;
        pending = false;

        if (secondaryKind)
        {
            startQueued();
        }
        else
        {
            cooldownTimer.set(System.currentTimeMillis() + rewards[currentReward].getRemaining() * 1000 + 10666);
            startActive();
        }
        game.game.state.autoSave();
    }

    public void selectIndex(int index)
    {
        // index must appear in sequence, or this loop does not end.
        while (currentReward != index)
            advanceSequence();
        updateReward();
    }

    void resetAndAdvance()
    {
        cooldownTimer.set(System.currentTimeMillis() - 10666);
        active = false;
        showing = false;
        advanceSequence();
    }

    public void drawLoading(e_2 canvas)
    {
        // The paint value is saved and restored around the sprite so the text and later drawing
        // use the original.
        b_2 p = canvas.w();
        float originalD = p.d;
        p.d = 0.8f;
        canvas.A(p);

        // On tall screens the sprite starts one viewHeight above the top; otherwise it covers the
        // screen width and view height.
        if (game.isTallScreen())
            HudDraw.drawIconSprite(0, -HudDraw.viewHeight, game.getScreenWidth(), g_2.b.getHeight(), (byte) 0, 2);
        else
            HudDraw.drawIconSprite(0, 0, game.getScreenWidth(), game.getViewHeight(), (byte) 0, 2);
        p.d = originalD;
        canvas.A(p);
        HudDraw.drawText((game.getViewHeight() * 3) / 100.0f, 0, (game.getViewHeight() * 48) / 100.0f, game.getScreenWidth(), "   " + LanguageManager.translate("loading"));
    }

    public void updateReward()
    {
        // currentReward must already be set, because -1 would index outside the table.
        game.game.hudSystem.eventOffer.setup(rewards[currentReward].getTitle(), rewards[currentReward].getDescription());
    }

    public int activeState()
    {
        // The queued boost takes precedence: 2 if one is queued, 1 if only the running one, 0 if
        // none.
        if (queuedTimer.get() > 0)
            return 2;

        if (activeTimer.get() > 0)
            return 1;

        return 0;
    }

    public String currentKey()
    {
        return sequenceIndex <= 2000 ? "23256" : "34211";
    }

    public boolean matchesCode(int code)
    {
        return code == currentCode() || code == queuedCode();
    }

    // The names GameState, Tile and Board use for the members above (world.unlocks, world.tutorial).
    public boolean isActive(int code)
    {
        return matchesCode(code);
    }

    public boolean isStepDone(int code)
    {
        return matchesCode(code);
    }

    public int getLevel()
    {
        return activeState();
    }

    public String getStep()
    {
        return currentKey();
    }

    public void refresh()
    {
        reset();
    }

    public void reset()
    {
        activeTimer.reset();
        queuedTimer.reset();
        secondaryKind = false;
        slot = 0;
        cooldownTimer.set(System.currentTimeMillis() - 10666);
        active = false;
        showing = false;
        advanceSequence();
    }

    void requestAd()
    {
        // A skip starts the boost at once, with no ad and no pending state.
        if (game.game.state.adSkips.get() > 0)
        {
            game.game.state.adSkips.add(-1);
            cooldownTimer.set(System.currentTimeMillis() + rewards[currentReward].getRemaining() * 1000 + 10666);
            startActive();
        }
        else
        {
            // startTime feeds the 3500 ms check in update.
            cooldownTimer.set(System.currentTimeMillis());
            // pending blocks further offers until onRewardEarned or onAdUnavailable clears it.
            pending = true;
            showing = true;
            startTime = System.currentTimeMillis();
            secondaryKind = false;
            game.listener.showRewardedAd();
        }
    }

    public void requestAdAt(int slotValue, int slot)
    {
        // slot and slotValue are stored before either branch because startQueued reads them,
        // either now or later from onRewardEarned.
        this.slot = slot;
        this.slotValue = slotValue;

        if (game.game.state.adSkips.get() > 0)
        {
            game.game.state.adSkips.add(-1);
            cooldownTimer.set(System.currentTimeMillis() + rewards[currentReward].getRemaining() * 1000 + 10666);
            startQueued();
        }
        else
        {
            cooldownTimer.set(System.currentTimeMillis());
            pending = true;
            showing = true;
            startTime = System.currentTimeMillis();
            secondaryKind = true;
            game.listener.showRewardedAd();
        }
    }

    public void update(long dt)
    {
        // If neither onAdShown nor onRewardEarned has cleared showing within 3.5 s, and the layout
        // is not compact, the offer dialog is shown again.
        if (showing && System.currentTimeMillis() - startTime > 3500 && !game.compactLayout)
        {
            showing = false;
            game.game.hudSystem.eventOffer.activate();
        }

        if (currentReward == -1)
        {
            advanceSequence();
            cooldownTimer.set(System.currentTimeMillis() - 27000);
        }

        // Caps a step at one second, so a long pause takes at most 1000 ms off each timer.
        if (dt > 1000)
            dt = 1000;

        if (activeTimer.get() > 0)
        {
            active = true;
            activeTimer.add(-dt);

            if (activeTimer.get() <= 0)
            {
                // A queued reward takes over once the running one ends.
                if (queuedTimer.get() > 0)
                {
                    // The queued time moves into activeTimer, and the cycle advances to slot so
                    // that currentCode reports the queued reward.
                    activeTimer.set(queuedTimer.get());
                    queuedTimer.reset();

                    while (currentReward != slot)
                        advanceSequence();
                }
                else
                {
                    activeTimer.set(0);
                    active = false;
                    advanceSequence();
                    // After a boost ends, the next offer can come 27 s later (32000 - 5000).
                    cooldownTimer.set(System.currentTimeMillis() - 5000);
                }
            }
        }

        // The queued timer counts down alongside the running one, so its leftover time is what
        // takes over.
        if (queuedTimer.get() > 0)
        {
            active = true;
            queuedTimer.add(-dt);

            if (queuedTimer.get() <= 0)
                queuedTimer.set(0);
        }

        if (canShowAd() && !game.game.hudSystem.eventOffer.isActive() && !active)
        {
            AdEvent item = rewards[currentReward];

            // Rewards with code 400 are passed over below 500 experience.
            if (game.game.state.experience.get() < 500 && item.getCode() == 400)
                advanceSequence();

            // A reward above the player's level value is passed over, and the check repeats on the
            // next update; e.g. a reward of 125 needs a level value of at least 125.
            if (rewards[currentReward].getReward() > game.game.state.level.getValue())
                advanceSequence();
            else
                active = true;
        }
    }
}
