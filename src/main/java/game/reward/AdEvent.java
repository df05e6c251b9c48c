/*
 * Holds one rewarded-ad offer: a code, title, description, reward value and a duration in seconds
 * kept in a MaskedLong.
 */
package game.reward;

import app.numeric.MaskedLong;

public class AdEvent
{
    private long reward;
    private String title;
    private String description;
    private MaskedLong timer;
    private int code;

    public AdEvent(long reward, int code, String title, String description, long timer)
    {
        this.code = code;
        this.title = title;
        // Each literal "<n>" in the description becomes a line break; a null description throws
        // here.
        this.description = description.replace("<n>", "\n");

        this.timer = new MaskedLong(timer, RewardTimer.lastValue);
        this.reward = reward;
    }

    public String getDescription()
    {
        return description;
    }

    public long getRemaining()
    {
        return timer.get();
    }

    public int getCode()
    {
        return code;
    }

    public long getReward()
    {
        return reward;
    }

    public String getTitle()
    {
        return title;
    }
}
