package app.clicker;

import app.game2.GameScreen;
import app.numeric.BigNumber;
import app.numeric.MaskedLong;

/**
 * Golden scrap, stars and barrel mastery. Golden scrap and stars are the production's (IdleGame)
 * coins and prestige, and its ten buildings are the star upgrades, so every view shares one counter.
 * Merges and taps earn pending golden scrap (the upgrade "MORE GOLDEN SCRAP", row 1 index 2, makes
 * it 5% easier per level); a restart turns it into golden scrap, times the tech tree's prestige
 * multiplier. A restart for a star is the production's prestigeReset. Each barrel level counts its
 * merges; its mastery level rises at 1, 3, 7, 15, ... merges. The rest is saved as one
 * comma-separated field of GameState's save.
 */
public class Prestige {
    public static final int BARRELS = 570;
    public final MaskedLong goldenScrap;
    public MaskedLong pendingGoldenScrap = new MaskedLong();
    public final MaskedLong stars;
    private final IdleGame production;
    private final MaskedLong merges = new MaskedLong();
    private final long[] barrelMerges = new long[BARRELS];
    private final GameScreen game;

    public Prestige(GameScreen game, IdleGame production) {
        this.game = game;
        this.production = production;
        goldenScrap = production.coins;
        stars = production.prestige;
    }

    /** Counts one merge of a barrel of the given level; every mergesPerScrap merges earn one. */
    public void recordClick(int type) {
        if (type >= 0 && type < BARRELS) {
            barrelMerges[type]++;
            // 1, 3, 7, 15, ... merges: a new mastery level, so the mastery bonuses are counted again
            if ((barrelMerges[type] & (barrelMerges[type] + 1)) == 0) {
                game.game.hudSystem.barrelMastery.refreshCounts();
            }
        }
        merges.add(1L);
        if (merges.get() >= mergesPerScrap()) {
            merges.reset();
            pendingGoldenScrap.add(1L);
        }
    }

    private long mergesPerScrap() {
        return 100L * 100L / (100L + game.game.state.upgrades.getLevel_1_2() * 5L);
    }

    public boolean canPrestige() {
        return pendingGoldenScrap.get() > 0L;
    }

    public long getGainMultiplier() {
        return game.game.hudSystem.researchScreen.techTree.getPrestigeMultiplier();
    }

    public long getStarCost() {
        return production.requiredRevenue();
    }

    public boolean canAffordStar() {
        return stars.get() < 10L && production.canAffordNext();
    }

    public boolean isStarsUnlocked() {
        return production.hasProgress();
    }

    /** Stars, plus the star upgrades (the production's building levels). */
    public long getStarMultiplier() {
        return stars.get() + production.totalLevels();
    }

    /** The boost is 1.25 to this power; past 170 it no longer fits a long. */
    public long getBoostExponent() {
        return getStarMultiplier() * 10L;
    }

    public long getBoost() {
        return (long) Math.pow(1.25, getBoostExponent());
    }

    public BigNumber getBigBoost() {
        BigNumber boost = new BigNumber(5L);
        boost.pow(getBoostExponent());
        BigNumber quarter = new BigNumber(4L);
        quarter.pow(getBoostExponent());
        boost.divideBy(quarter);
        return boost;
    }

    public BigNumber getBrickMultiplier() {
        return new BigNumber(game.game.hudSystem.researchScreen.techTree.getBrickMultiplier());
    }

    public String getMultiplierDetails() {
        return "Golden Scrap: " + goldenScrap + " (+" + (game.game.state.upgrades.getMultiplierLevel() + 1) + "% each)\n"
                + "Stars: " + stars + "/10, x" + getStarMultiplier() + "\n"
                + "Restart gain: x" + getGainMultiplier();
    }

    /** Turns pending golden scrap into golden scrap and starts the run over. */
    public void restart() {
        goldenScrap.add(pendingGoldenScrap.get() * getGainMultiplier());
        pendingGoldenScrap.reset();
        startOver();
    }

    /** Spends the golden scrap for a star and starts over; pending golden scrap is lost. */
    public void restartForStar() {
        if (!canAffordStar()) {
            return;
        }
        production.prestigeReset();
        pendingGoldenScrap.reset();
        startOver();
    }

    private void startOver() {
        GameState state = game.game.state;
        state.resetProgress();
        state.upgrades.tickBasics();
        state.ambitions.clear();
        game.game.board.reset();
        state.autoSave();
    }

    /** Merges counted for barrel level i. */
    public long getValue(int i) {
        return barrelMerges[i];
    }

    /** Mastery level of barrel level i. */
    public long valueAt(int i) {
        return 63 - Long.numberOfLeadingZeros(barrelMerges[i] + 1);
    }

    /** Merges barrel level i needs for its next mastery level. */
    public long getCap(int i) {
        return (2L << valueAt(i)) - 1;
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        sb.append(pendingGoldenScrap).append(",").append(merges);
        for (long count : barrelMerges) {
            sb.append(",").append(count);
        }
        return sb.toString();
    }

    public void load(String data) {
        String[] parts = data.split(",");
        pendingGoldenScrap.set(Long.parseLong(parts[0]));
        merges.set(parts.length > 1 ? Long.parseLong(parts[1]) : 0L);
        for (int i = 0; i < BARRELS; i++) {
            barrelMerges[i] = parts.length > 2 + i ? Long.parseLong(parts[2 + i]) : 0L;
        }
    }
}
