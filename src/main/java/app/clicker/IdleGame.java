/*
 * Runs an idle income loop. add() feeds elapsed time into cycle, and each full timer's worth
 * raises revenue by one and moves progress toward a level-up, which doubles timer. collect() banks
 * revenue into coins, scaled by the tier multiplier and bonus percentages, then restarts the run.
 * prestigeReset() banks, wipes coins and raises prestige. Building levels feed cachedMult through
 * updateCooldown(), and the player's bestScore picks tiers from descending tables. timer and
 * cachedMult are not saved, so load() and recalculate() rebuild them after the stored fields
 * change.
 */
package app.clicker;

import app.game2.GameScreen;
import app.numeric.BigNumber;
import app.numeric.MaskedLong;
import app.numeric.TaskConfig;
import app.quest.SlotManager;
import app.ui.upgrades.UpgradeTable;

public class IdleGame {
    /**
     * prestige count below which currentMultiplier() returns 1 no matter the tier.
     */
    public static int minPurchases = 5;
    public static int initialTier = 14;

    /**
     * Holds the 78 thresholds entries followed by the nine tierLimits entries, all stepping down
     * by 6.
     */
    public static int[] stepValues = new int[]{
        565, 559, 553, 547, 541, 535, 529, 523, 517, 511, 
        505, 499, 493, 487, 481, 475, 469, 463, 457, 451, 
        445, 439, 433, 427, 421, 415, 409, 403, 397, 391, 
        385, 379, 373, 367, 361, 355, 349, 343, 337, 331,
        325, 319, 313, 307, 301, 295, 289, 283, 277, 271,
        265, 259, 253, 247, 241, 235, 229, 223, 217, 211, 
        205, 199, 193, 187, 181, 175, 169, 163, 157, 151,
        145, 139, 133, 127, 121, 115, 109, 103, 97, 91, 
        85, 79, 73, 67, 61, 55, 49};

    /**
     * Descending, so tierIndex() picks the highest limit bestScore reaches. For example, bestScore
     * 80 fails 97, 91 and 85, then matches 79 at index 3, which gives multiplier 48.
     */
    public static final int[] tierLimits = new int[]{97, 91, 85, 79, 73, 67, 61, 55, 49};
    /**
     * Read at the same index tierIndex() returns. Index 0 (1024) is also used directly under
     * feature 104.
     */
    public static final int[] tierMultipliers = new int[]{1024, 320, 96, 48, 16, 12, 8, 4, 2};

    /**
     * The 78 entries are paired by index with tierRatios, which also has 78 entries.
     * thresholdIndex() returns the first entry bestScore reaches, and nextUpgrade() reads the
     * ratio at that index.
     */
    public static final int[] thresholds = new int[]{
        565, 559, 553, 547, 541, 535, 529, 523, 517, 511, 
        505, 499, 493, 487, 481, 475, 469, 463, 457, 451,
        445, 439, 433, 427, 421, 415, 409, 403, 397, 391,
        385, 379, 373, 367, 361, 355, 349, 343, 337, 331,
        325, 319, 313, 307, 301, 295, 289, 283, 277, 271, 
        265, 259, 253, 247, 241, 235, 229, 223, 217, 211,
        205, 199, 193, 187, 181, 175, 169, 163, 157, 151,
        145, 139, 133, 127, 121, 115, 109, 103};

    public static final app.numeric.BigNumber[] tierRatios = new app.numeric.BigNumber[]{
        new app.numeric.BigNumber(1, 171), new app.numeric.BigNumber(1, 168), new app.numeric.BigNumber(1, 165), new app.numeric.BigNumber(1, 162), new app.numeric.BigNumber(1, 159), 
        new app.numeric.BigNumber(1, 156), new app.numeric.BigNumber(1, 153), new app.numeric.BigNumber(1, 150), new app.numeric.BigNumber(1, 147), new app.numeric.BigNumber(1, 144), 
        new app.numeric.BigNumber(1, 141), new app.numeric.BigNumber(1, 138), new app.numeric.BigNumber(1, 135), new app.numeric.BigNumber(1, 132), new app.numeric.BigNumber(1, 129), 
        new app.numeric.BigNumber(1, 126), new app.numeric.BigNumber(1, 123), new app.numeric.BigNumber(1, 120), new app.numeric.BigNumber(1, 117), new app.numeric.BigNumber(1, 114), 
        new app.numeric.BigNumber(1, 111), new app.numeric.BigNumber(1, 108), new app.numeric.BigNumber(1, 105), new app.numeric.BigNumber(1, 102), new app.numeric.BigNumber(1, 99), 
        new app.numeric.BigNumber(1, 96), new app.numeric.BigNumber(1, 93), new app.numeric.BigNumber(1, 90), new app.numeric.BigNumber(1, 87), new app.numeric.BigNumber(1, 84), 
        new app.numeric.BigNumber(1, 81), new app.numeric.BigNumber(1, 78), new app.numeric.BigNumber(1, 75), new app.numeric.BigNumber(1, 72), new app.numeric.BigNumber(1, 69), 
        new app.numeric.BigNumber(1, 66), new app.numeric.BigNumber(1, 63), new app.numeric.BigNumber(1, 60), new app.numeric.BigNumber(1, 57), new app.numeric.BigNumber(1, 54), 
        new app.numeric.BigNumber(1, 51), new app.numeric.BigNumber(1, 48), new app.numeric.BigNumber(1, 45), new app.numeric.BigNumber(1, 42), new app.numeric.BigNumber(1, 39), 
        new app.numeric.BigNumber(4, 36), new app.numeric.BigNumber(32, 33), new app.numeric.BigNumber(256, 30), new app.numeric.BigNumber(2, 30), new app.numeric.BigNumber(64, 27), 
        new app.numeric.BigNumber(4, 27), new app.numeric.BigNumber(256, 24), new app.numeric.BigNumber(16, 24), new app.numeric.BigNumber(1, 24), new app.numeric.BigNumber(64, 21), 
        new app.numeric.BigNumber(4, 21), new app.numeric.BigNumber(256, 18), new app.numeric.BigNumber(16, 18), new app.numeric.BigNumber(1, 18), new app.numeric.BigNumber(64, 15), 
        new app.numeric.BigNumber(8, 15), new app.numeric.BigNumber(1, 15), new app.numeric.BigNumber(128, 12), new app.numeric.BigNumber(16, 12), new app.numeric.BigNumber(2, 12), 
        new app.numeric.BigNumber(256, 9), new app.numeric.BigNumber(32, 9), new app.numeric.BigNumber(4, 9), new app.numeric.BigNumber(512, 6), new app.numeric.BigNumber(64, 6), 
        new app.numeric.BigNumber(8, 6), new app.numeric.BigNumber(1, 6), new app.numeric.BigNumber(128, 3), new app.numeric.BigNumber(16, 3), new app.numeric.BigNumber(2048, 0), 
        new app.numeric.BigNumber(256, 0), new app.numeric.BigNumber(32, 0), new app.numeric.BigNumber(4, 0)
    };

    /**
     * Returned by nextUpgrade() when bestScore is below 103, the last threshold.
     */
    private static final app.numeric.BigNumber defaultRatio = new app.numeric.BigNumber(1);

    public MaskedLong coins = new MaskedLong();
    public MaskedLong revenue = new MaskedLong();
    /**
     * load() forces this back to -11000 whatever the save holds.
     */
    public long offset = -11000L;
    public MaskedLong peakRevenue = new MaskedLong();
    public int progress = 0;
    public int level = 0;
    /**
     * Base of timer, which is goal times 2^level, scaled down by the level_1_0 upgrade.
     */
    public long goal = 10000000L;
    public MaskedLong prestige = new MaskedLong();
    public MaskedLong[] buildings = new MaskedLong[10];
    public double rate = 0.0D;
    /**
     * canPrestige() returns true once coins reach this, even when every building is at 0.
     */
    public int capacity = 4000000;
    /**
     * Indexed by prestige in requiredRevenue(), so valid prestige values are 0 to 12.
     */
    private long[] stageCosts = new long[]{1000L, 2000L, 3000L, 5000L, 25000L, 75000L, 200000L, 500000L, 1000000L, 2000000L, 5000000L, 20000000L, 100000000L};
    /**
     * Derived only by updateCooldown() and never serialized.
     */
    private long cachedMult = 0L;
    private final GameScreen game;
    public BigNumber cycle;
    public BigNumber timer;
    /** Converted barrels, kept in the save. */
    public MaskedLong purchases = new MaskedLong();
    public MaskedLong ambitions = new MaskedLong();
    public long spent;

    /**
     * The first timer is goal times 2^0 without the upgrade scaling; resetTimer() applies the
     * scaling later. Every building slot is filled so later get() calls never see null.
     */
    public IdleGame(GameScreen game) {
        this.game = game;
        this.cycle = new BigNumber();
        this.timer = new BigNumber(2L);
        this.timer.pow(this.level);
        this.timer.multiplyLong(this.goal);

        for (int idx = 0; idx < this.buildings.length; idx++) {
            this.buildings[idx] = new MaskedLong();
        }
    }

    private int tickInterval() {
        // add() adds 10 progress per revenue tick, so with upgrade level 0 a level-up takes 10
        // ticks; at level 2 the interval is 110, so the 11th tick levels up.
        return (int) game.game.state.upgrades.getLevel_1_0() * 5 + 100;
    }

    private long baseIncome() {
        // Under feature 104 the best banked revenue counts even after collect() has zeroed
        // revenue.
        if (game.game.hasFeature(104)) {
            return Math.max(this.peakRevenue.get(), this.revenue.get());
        }
        return this.revenue.get();
    }

    private long multiplier() {
        return game.game.hasFeature(104) ? (long) tierMultipliers[0] : (long) this.currentMultiplier();
    }

    public boolean hasRevenue() {
        return this.revenue.get() > 0L;
    }

    public void resetTimer() {
        this.timer = new BigNumber(2L);
        this.timer.pow(this.level);
        // Example with level 2 and upgrade level 4: 10,000,000*100/120 = 8,333,333 by integer
        // division, times 4 = 33,333,332.
        this.timer.multiplyLong(this.goal * 100L / (game.game.state.upgrades.getLevel_1_0() * 5L + 100L));
    }

    public void updateCooldown() {
        // lowest starts at 1,000,000, so if every building is at or above that, cachedMult becomes
        // 1,000,010.
        long lowest = 1000000L;
        MaskedLong[] levelsArray;
        int levelCount = (levelsArray = this.buildings).length;

        for (int k = 0; k < levelCount; k++) {
            MaskedLong level = levelsArray[k];
            if (level.get() < lowest) {
                lowest = level.get();
            }
        }

        // Once every building has at least one level, cachedMult is the weakest level plus 10 (all
        // at 3 gives 13). If any building is at 0, it falls back to the prestige count.
        if (lowest > 0L) {
            this.cachedMult = lowest + 10L;
        } else {
            this.cachedMult = this.prestige.get();
        }
    }

    public void prestigeReset() {
        // Banks the current revenue into coins first; the next line then clears coins, so that
        // revenue is lost.
        this.collect();
        this.coins.reset();
        this.prestige.add(1L);
        this.updateCooldown();
        game.game.state.playerLevel.set(1L);
        game.game.state.stageLevel.set(1L);
        game.game.state.prestigeLevel.reset();

        // Fires only when this reset took prestige from 0 to 1.
        if (this.prestige.get() == 1L) {
            SlotManager.notifyType(9);
        }

    }

    /**
     * The save holds 20 ';'-separated fields in the order load reads them. The exponent 'E' in
     * rate is lowered to 'e', which Double.parseDouble also accepts.
     */
    public String serialize() {
        // split(";") drops the trailing empty string left by the final ';', so load() sees exactly
        // 20 parts.
        String data = this.coins + ";";
        data = data + this.revenue + ";";
        data = data + this.cycle.toPairString() + ";";
        data = data + this.level + ";";
        data = data + this.progress + ";";
        data = data + this.offset + ";";
        data = data + this.prestige + ";";
        data = data + this.buildings[0] + ";";
        data = data + this.buildings[1] + ";";
        data = data + this.buildings[2] + ";";
        data = data + this.buildings[3] + ";";
        data = data + this.buildings[4] + ";";
        data = data + this.buildings[5] + ";";
        data = data + this.buildings[6] + ";";
        data = data + this.buildings[7] + ";";
        data = data + this.buildings[8] + ";";
        data = data + this.buildings[9] + ";";
        data = data + String.valueOf(this.rate).replace("E", "e") + ";";
        data = data + this.peakRevenue + ";";
        data = data + this.purchases + ";";
        return data;
    }

    public boolean canPrestige() {
        // Clamps prestige to 10 as a side effect, so from here on prestige is never above 10.
        if (this.prestige.get() > 10L) {
            this.prestige.set(10L);
        }

        if (this.prestige.get() < 10L) {
            return false;
        } else if (this.coins.get() >= this.capacity) {
            return true;
        } else {
            for (int idx = 0; idx < 10; idx++) {
                if (this.buildings[idx].get() > 0L) {
                    return true;
                }
            }

            return false;
        }
    }

    public boolean hasProgress() {
        return this.prestige.get() > 0L || this.coins.get() >= 100L;
    }

    public boolean isReady() {
        return this.prestige.get() >= 8L;
    }

    public void accrueIncome() {
        // Evaluated left to right with integer division after each percentage. For example, base
        // 50, no code 400, tech bonus 20 and barrel bonus 10: 50*120/100 = 60, then 60*110/100 =
        // 66. Unlike collect(), no tier multiplier is applied.
        this.coins.add(this.baseIncome() * (game.game.rewardSystem.matchesCode(400) ? 2L : 1L) * (long) (game.game.hudSystem.researchScreen.techTree.getBrickBonus() + 100) / 100L * (long) (game.game.hudSystem.barrelMastery.getBrickBonus() + 100) / 100L);
    }

    public void add(BigNumber elapsed) {
        this.cycle.add(elapsed);

        // One elapsed value can cover several ticks, and timer may grow inside the loop, so later
        // ticks in the same call cost more.
        while (this.cycle.trySubtract(this.timer)) {
            this.revenue.add(1L);
            this.progress += 10;
            if (this.progress >= this.tickInterval()) {
                // The remainder over the interval carries into the next level instead of being
                // dropped.
                this.progress -= this.tickInterval();
                ++this.level;
                this.resetTimer();
            }
        }

    }

    // Parses every field of a save string; throws if any field is malformed
    public void check(String data) {
        // Only fields 0 to 17 are parsed, so a save without peakRevenue or purchases still passes,
        // as load() allows. Fields parsed as long here (0, 1, 3) differ from load(), which reads
        // field 3 as an int.
        String[] parts = data.split(";");
        Long.parseLong(parts[0]);
        Long.parseLong(parts[1]);
        this.cycle.parseTwoParts(parts[2]);
        Long.parseLong(parts[3]);
        Integer.parseInt(parts[4]);
        Integer.parseInt(parts[5]);
        Integer.parseInt(parts[6]);
        Integer.parseInt(parts[7]);
        Integer.parseInt(parts[8]);
        Integer.parseInt(parts[9]);
        Integer.parseInt(parts[10]);
        Integer.parseInt(parts[11]);
        Integer.parseInt(parts[12]);
        Integer.parseInt(parts[13]);
        Integer.parseInt(parts[14]);
        Integer.parseInt(parts[15]);
        Integer.parseInt(parts[16]);
        Double.parseDouble(parts[17]);
    }



    public void collect() {
        // Notifications and refreshes run before revenue is read, so they see the pre-collect
        // state.
        SlotManager.notifyType(1);
        game.game.state.upgrades.refresh();
        game.game.board.refresh();
        game.game.state.addClickBonus(40);

        // Revenue above 300,000 is discarded rather than banked.
        if (this.revenue.get() > 300000L) {
            this.revenue.set(0L);
        }
        
        if (this.revenue.get() > 600000L) {
            this.revenue.set(0L);
            this.coins.set(0L);
        }

        // Same ordering as accrueIncome() but with currentMultiplier() applied to revenue first.
        // For example, revenue 100, multiplier 48, no bonuses: 4800 coins.
        this.coins.add(this.revenue.get() * (long) this.currentMultiplier() * (game.game.rewardSystem.matchesCode(400) ? 2L : 1L) * (long) (game.game.hudSystem.researchScreen.techTree.getBrickBonus() + 100) / 100L * (long) (game.game.hudSystem.barrelMastery.getBrickBonus() + 100) / 100L);
        if (game.game.hasFeature(104) && this.revenue.get() > this.peakRevenue.get()) {
            this.peakRevenue.set(this.revenue.get());
        }

        // Resetting level and cycle, then calling resetTimer(), puts timer back at goal scaled by
        // the upgrade, so the next run starts from the cheapest tick.
        this.revenue.reset();
        this.level = 0;
        this.progress = 0;
        this.cycle.clear();
        this.resetTimer();
        game.game.board.particles.clear();
        // goalCounter restarts at 3000 once recipe 15 is unlocked, otherwise at 0.
        if (game.game.isRecipeUnlocked(15)) {
            game.game.state.goalCounter.set(3000L);
        } else {
            game.game.state.goalCounter.set(0L);
        }

        game.game.state.resetCombo();
        // Under feature 69, collect() leaves cachedMult as it was.
        if (!game.game.hasFeature(69)) {
            this.updateCooldown();
        }

        game.game.state.upgrades.refresh();
        TaskConfig.markCell(this.game, 3, 1);
    }

    public int tierLimit() {
        // Returns 0 when bestScore is below 49. tierIndex() runs twice, so both calls must see the
        // same bestScore.
        return this.tierIndex() == -1 ? 0 : tierLimits[this.tierIndex()];
    }

    public int thresholdIndex() {
        for (int idx = 0; idx < thresholds.length; idx++) {
            if (game.game.state.bestScore.get() >= thresholds[idx]) {
                return idx;
            }
        }

        return -1;
    }

    public int tierIndex() {
        for (int idx = 0; idx < tierLimits.length; idx++) {
            if (game.game.state.bestScore.get() >= tierLimits[idx]) {
                return idx;
            }
        }

        return -1;
    }

    public long buildingCost(int idx) {
        // A building at level 0 still contributes 10, so the products below never reach 0.
        return this.buildings[idx].get() + 10L;
    }

    public app.numeric.BigNumber nextUpgrade() {
        int tier = this.thresholdIndex();
        return tier != -1 ? tierRatios[tier] : defaultRatio;
    }

    public long projectedIncome() {
        return this.baseIncome() * this.multiplier() * (long) (game.game.hudSystem.researchScreen.techTree.getBrickBonus() + 100) / 100L * (long) (game.game.hudSystem.barrelMastery.getBrickBonus() + 100) / 100L;
    }

    public long cumulativeProduct() {
        // Clamps prestige to 10 as a side effect, as canPrestige() does.
        if (this.prestige.get() > 10L) {
            this.prestige.set(10L);
        }

        long product = 1L;

        // With every building at 0 the product is 10^10. Larger levels can exceed the long range;
        // totalRatio() computes the same product as a BigNumber.
        for (int i = 0; i < 10; i++) {
            product *= this.buildingCost(i);
        }

        return product;
    }

    public app.numeric.BigNumber totalRatio() {
        app.numeric.BigNumber ratio = new app.numeric.BigNumber(1);

        for (int i = 0; i < 10; i++) {
            ratio.multiplyLong(this.buildingCost(i));
        }

        return ratio;
    }

    public int currentMultiplier() {
        // Below 5 prestiges the tier is ignored. Afterward bestScore 80 gives 48, and bestScore
        // below 49 gives 1.
        if (this.prestige.get() < (long) minPurchases) {
            return 1;
        } else {
            int idx = this.tierIndex();
            return idx != -1 ? tierMultipliers[idx] : 1;
        }
    }

    public long getCachedMult() {
        return this.cachedMult;
    }

    public long requiredRevenue() {
        // The cast indexes stageCosts by prestige. Example: prestige 2 and stageLevel 5 give
        // 300,000 / 104 = 2884.6, truncated to 2884.
        double base = this.stageCosts[(int) this.prestige.get()] * 100L;
        double adjusted = game.game.state.stageLevel.get() - 1L;
        return (long) (base / (100.0D + adjusted));
    }

    public double computeYield(Tile producer) {
    	// Example: 2000 ticks with level_2_4 at 4 gives 2.0 * 1.2 = 2.4; with recipe 38 it doubles
    	// to 4.8. Each later bonus multiplies in only when it is positive or active, and the
    	// tile's col and row pick the final boost.
    	double value = producer.getTicks();
        value /= 1000.0D;
        double growth = (double)game.game.state.upgrades.getLevel_2_4() * 0.05D;
        value *= 1.0D + growth;

        if (game.game.isRecipeUnlocked(38)) {
            value *= 2.0D;
        }

        if (game.game.rewardSystem.matchesCode(800)) {
            value *= 5.0D;
        }

        if (game.game.hudSystem.mastery.getScoreBonus() > 0) {
            value *= (double)(game.game.hudSystem.mastery.getScoreBonus() + 100) / 100.0D;
        }

        if (game.game.hudSystem.barrelMastery.getSlot4Bonus() > 0) {
            value *= (double)(game.game.hudSystem.barrelMastery.getSlot4Bonus() + 100) / 100.0D;
        }

        double multiplier = UpgradeTable.getBoostMultiplier(producer.col, producer.row);
        return value *= multiplier;
    }

    public long buildingLevel(int idx) {
        return this.buildings[idx].get();
    }

    public String listLevels() {
        String result = "";

        for (int i = 0; i < this.buildings.length; i++) {
            // Relies on MaskedLong's string form, which serialize() also writes, for a
            // comma-joined list.
            result = result + this.buildings[i];
            if (i != this.buildings.length - 1) {
                result = result + ",";
            }
        }

        return result;
    }

    public int totalLevels() {
        int sum = 0;

        for (int i = 0; i < this.buildings.length; i++) {
            // Accumulates in int, so the sum is truncated to 32 bits.
            sum = (int) (sum + this.buildings[i].get());
        }

        return sum;
    }

    public void upgradeBuilding(int idx) {
        this.buildings[idx].add(1L);
        this.updateCooldown();
        TaskConfig.markCell(this.game, 2, 1);
        // With all buildings above 0, this equals 600 when the weakest building reaches level 590.
        // If any building is at 0, it matches when prestige is 600.
        if (this.getCachedMult() == 600L) {
            SlotManager.notifyType(2);
        }

    }

    public void load(String data) {
        String[] parts = data.split(";");
        this.coins.set(Long.parseLong(parts[0]));
        this.revenue.set(Long.parseLong(parts[1]));
        this.cycle.setFromList(parts[2]);
        this.level = Integer.parseInt(parts[3]);
        this.progress = Integer.parseInt(parts[4]);
        // Read as an int, then overwritten with the fixed -11000 just below.
        this.offset = Integer.parseInt(parts[5]);
        this.prestige.set(Integer.parseInt(parts[6]));
        if (this.offset != -11000L) {
            this.offset = -11000L;
        }

        // Building fields must parse as int, so saved levels above the int range make load()
        // throw.
        this.buildings[0].set(Integer.parseInt(parts[7]));
        this.buildings[1].set(Integer.parseInt(parts[8]));
        this.buildings[2].set(Integer.parseInt(parts[9]));
        this.buildings[3].set(Integer.parseInt(parts[10]));
        this.buildings[4].set(Integer.parseInt(parts[11]));
        this.buildings[5].set(Integer.parseInt(parts[12]));
        this.buildings[6].set(Integer.parseInt(parts[13]));
        this.buildings[7].set(Integer.parseInt(parts[14]));
        this.buildings[8].set(Integer.parseInt(parts[15]));
        this.buildings[9].set(Integer.parseInt(parts[16]));

        // A bad or missing rate field is printed and skipped, leaving the previous rate in place.
        try {
            this.rate = Double.parseDouble(parts[17]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Older saves with only 18 fields fail here on the index, and the catch keeps peakRevenue
        // unchanged.
        try {
            this.peakRevenue.set(Long.parseLong(parts[18]));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // purchases is read only from saves that carry the 20th field.
        if (parts.length > 19) {
            this.purchases.set(Long.parseLong(parts[19]));
        }

        // timer and cachedMult are not in the save, so they are rebuilt from the loaded level and
        // building values.
        this.resetTimer();
        this.updateCooldown();
    }

    public void claimBonus() {
        // The timer is rebuilt at the current level before revenue grows.
        this.resetTimer();
        // The percentage shrinks as level_1_0 rises. With revenue 100: below 10 it gains 5; from
        // 10 to 19 it gains 3 (100/30); from 20 up it gains 2 (100/40).
        if (game.game.state.upgrades.getLevel_1_0() < 10L) {
            this.revenue.add(this.revenue.get() / 20L);
        } else {
            long rate = game.game.state.upgrades.getLevel_1_0();
            this.revenue.add(this.revenue.get() / (rate < 20L ? 30L : 40L));
        }

    }

    public boolean canAffordNext() {
        // Compares banked coins, not revenue, against the stage cost from requiredRevenue().
        return this.coins.get() >= this.requiredRevenue();
    }

    // The player's level (GameState.playerLevel), which the unlock thresholds and the stats read.
    public long getLevel() {
        return game.game.state.playerLevel.get();
    }

    public long getCount() {
        // Returns the same player level as getLevel(), as getTotal() below does.
        return getLevel();
    }

    public long getTotal() {
        return getLevel();
    }

    /** Taps so far; stats are uploaded once there are 20. */
    public long getElapsedTime() {
        return game.game.state.inflation.get();
    }

    public long getMultiplier() {
        // Widens currentMultiplier()'s int without changing the value.
        return this.currentMultiplier();
    }

    /** A tap's point goes to the golden scrap the next restart gives. */
    public void addPoint() {
        game.game.state.prestige.pendingGoldenScrap.add(1L);
    }

    public long getAmbitionFactor(int idx) {
        // A building at level 0 gives a factor of 1.
        return this.buildings[idx].get() + 1L;
    }

    /** Double-tapping a barrel converts it from level 15 on, where bricks start too. */
    public boolean isQuickActionEnabled() {
        return getLevel() >= 15L;
    }

    /** The amount a converted barrel shows: what buy gives for it. */
    public double getTileLabel(Tile tile) {
        return tile.getTicks();
    }

    /** Converts a barrel: counts the purchase and returns the barrel level it was worth. */
    public long buy(Tile tile) {
        this.purchases.add(1L);
        return tile.getTicks();
    }

    public void recalculate() {
        // Runs the same two rebuild steps load() ends with, for use after upgrades or buildings
        // change.
        this.resetTimer();
        this.updateCooldown();
    }
}
