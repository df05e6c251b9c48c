package app.numeric;

import game.reward.RewardTimer;

import java.util.Random;

// Holds a long scrambled with a random multiplier and offset so it is not stored as-is in memory.
public class MaskedLong {
    private static final Random random = new Random();
    private long value = 0;
    private long multiplier = 1;
    private long offset = 0;

    public MaskedLong() {
        set(0);
    }

    public MaskedLong(long l) {
        set(l);
    }

    public MaskedLong(long l, long l1) {
        set(l);
        RewardTimer.adjustBoost(l, l1);
    }

    public void add(long l) {
        long l1 = get();
        set(l1 + l);
    }

    public void reset() {
        set(0);
    }

    public void set(long l) {
        int i = random.nextInt(100);
        // Each set draws a new multiplier (2 to 101) and offset (20 to 119). From 10^15 up the
        // multiplier is 1, so the stored product cannot overflow.
        multiplier = l < 1000000000000000L ? i + 2 : 1;
        offset = i+20;
        value = l * multiplier + offset;
    }

    public long get() {
        return (value - offset) / multiplier;
    }

    public int getInt() {
        return (int) get();
    }

    @Override
    public String toString() {
        return String.valueOf(get());
    }

    // The names callers use for get() and add().
    public long getValue() {
        return get();
    }

    public long getAmount() {
        return get();
    }

    public void addValue(long l) {
        add(l);
    }
}
