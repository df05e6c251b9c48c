/*
 * Holds the levels of five rows of upgrades, one MaskedLong per slot, and turns them into costs
 * and rates for the rest of the game. createTier, buildPrimaryRate, getIncomeAt and
 * buildCostBundle each compute a value from one row's level at a given index; createTier caches
 * its results per index, and buildPrimaryRate reuses two shared scratch numbers. load and
 * serialize move the row levels, plus the mastery levels and tech-tree unlockedBits reached
 * through the GameScreen, to and from text made of ';'-separated sections of ','-separated
 * numbers. applyUpgradeLimits rewrites some caps in limits from tech-tree unlocks, and refresh
 * calls it before clamping or resetting any level above its cap.
 */
package app.clicker;

import app.game2.GameScreen;
import app.numeric.BigNumber;
import app.numeric.MaskedLong;

/**
 * levels and limits are public mutable arrays, so any code can replace a row; a replacement with a
 * different length breaks the row-by-row pairing that refresh depends on.
 */
public class UpgradeTracker {
    /**
     * Public and mutated by applyUpgradeLimits; entries read by refresh must exist for every
     * level.
     */
    public int[][] limits;
    /**
     * Scratch value that buildPrimaryRate overwrites and then returns, so a caller holding an
     * earlier result sees it change on the next call.
     */
    private final BigNumber primary;
    private final BigNumber secondary; // reused on every call of buildPrimaryRate
    public final int groupSize;
    /**
     * Route to the mastery levels and the tech tree: load and serialize read and write through
     * context.game.hudSystem, and applyUpgradeLimits queries its techTree, so those objects must
     * exist before any of these methods runs.
     */
    private final GameScreen context;
    public MaskedLong[][] levels;
    private final BigNumber[] costs;      // cached costs per upgrade index
    private final long[] costSnapshots;   // last levels[0][i] value used for costs[i]

    /**
     * Builds limits, the level rows and the cost cache; the GameScreen is only stored here and is
     * first used by load, serialize or applyUpgradeLimits.
     */
    public UpgradeTracker(GameScreen gameScreen) {
        // highest level allowed per row and index; levels above it are reset
        limits = new int[][]{
                {40, 555, 175, 50, 75, 50, 40},
                {20, 20, 40, 50, 20, 10},
                {90000, 90000, 90000, 90000, 100, 100, 90000, 100},
                new int[]{},
                {100, 200, 200, 200, 200}
        };
        primary = new BigNumber();
        secondary = new BigNumber();
        groupSize = 2;
        this.context = gameScreen;
        // Row lengths 7, 6, 8, 0 and 5 must match the rows of limits, since refresh reads
        // limits[row][index] for every level. Row 3 is empty, so it is never read or written.
        levels = new MaskedLong[5][];
        levels[0] = new MaskedLong[7];
        levels[1] = new MaskedLong[6];
        levels[2] = new MaskedLong[8];
        levels[3] = new MaskedLong[0];
        levels[4] = new MaskedLong[5];
        // Every slot gets its own MaskedLong, so later get, set and reset calls never meet a null
        // entry.
        for (int i = 0; i < levels.length; i++) {
            for (int j = 0; j < levels[i].length; j++) {
                levels[i][j] = new MaskedLong();
            }
        }
        // Only row 0 has cached costs, so both arrays hold seven entries; costs starts out null,
        // so the first createTier call for an index computes a value even if the snapshot's
        // initial 0 matches the level.
        costs = new BigNumber[levels[0].length];
        costSnapshots = new long[levels[0].length];
    }

    private long getSavedTime() {
        return levels[0][6].get();
    }

    public long getLevel_4_4() {
        return levels[4][4].get();
    }

    public long getLevel_4_1() {
        return levels[4][1].get();
    }

    // cost of the row 0 upgrade at index, recomputed only when its level changed
    public BigNumber createTier(int index) {
        // The cache is keyed on the level value itself, so a change made anywhere (load, refresh,
        // tickBasics or a direct write to levels) is noticed on the next call without explicit
        // invalidation; until the level changes, later calls return the same object.
        if (costs[index] == null || costSnapshots[index] != levels[0][index].get()) {
            costSnapshots[index] = levels[0][index].get();
            // Index 0 is 2 to the level times 1000; level 5 gives 32 * 1000 = 32000.
            if (index == 0) {
                costs[index] = new BigNumber(2);
                costs[index].pow(levels[0][index].get());
                costs[index].multiplyLong(1 * 1000);
            } else if (index == 1) {
                // Index 1 uses base 4 with a multiplier that rises in steps: 20000 below level 15,
                // 40000 for 15 to 19, 80000 for 20 and 21, and a reduced exponent from 25 up,
                // while 22, 23 and 24 fall through to the final else with 150000. For example,
                // level 16 gives 4^16 * 40000.
                if (levels[0][index].get() < 15) {
                    costs[index] = new BigNumber(4);
                    costs[index].pow(levels[0][index].get());
                    costs[index].multiplyLong(5 * 4000);
                } else if (levels[0][index].get() < 20) {
                    costs[index] = new BigNumber(4);
                    costs[index].pow(levels[0][index].get());
                    costs[index].multiplyLong(10 * 4000);
                } else if (levels[0][index].get() < 22) {
                    costs[index] = new BigNumber(4);
                    costs[index].pow(levels[0][index].get());
                    costs[index].multiplyLong(20 * 4000);
                } else if (levels[0][index].get() >= 25) {
                    // The exponent starts at the level and drops at thresholds from 90 to 140, by
                    // 14 in total once level 140 is reached; level 100 passes only the 90 and 95
                    // checks, so its exponent is 98.
                    int value = levels[0][index].getInt();
                    if (levels[0][index].get() >= 90) {
                        value -= 1;
                    }
                    if (levels[0][index].get() >= 95) {
                        value -= 1;
                    }
                    if (levels[0][index].get() >= 105) {
                        value -= 1;
                    }
                    if (levels[0][index].get() >= 110) {
                        value -= 1;
                    }
                    if (levels[0][index].get() >= 115) {
                        value -= 1;
                    }
                    if (levels[0][index].get() >= 120) {
                        value -= 2;
                    }
                    if (levels[0][index].get() >= 125) {
                        value -= 1;
                    }
                    if (levels[0][index].get() >= 130) {
                        value -= 2;
                    }
                    if (levels[0][index].get() >= 135) {
                        value -= 2;
                    }
                    if (levels[0][index].get() >= 140) {
                        value -= 2;
                    }

                    // Java integer division truncates toward zero, so below level 145 this is zero
                    // or negative and the guard skips it; from 145 on, the exponent loses 2 more
                    // for every full 5 levels. Level 150 gives 150 - 14 - 2*2 = 132.
                    long remove = (levels[0][index].get() - 140) / 5;
                    if (remove > 0) {
                        value -= (remove * 2);
                    }

                    costs[index] = new BigNumber(4);
                    costs[index].pow(value);
                    costs[index].multiplyLong(250 * 1000);
                    // Three loops then add the cost to itself, with pass counts that grow by one
                    // every 5 levels. Level 100 runs (100-20)/5 = 16, (100-35)/5 = 13 and
                    // (100-45)/5 = 11 passes, 40 in all; level 25 runs none and stays at 4^25 *
                    // 250000.
                    if (levels[0][index].get() > 25) {
                        for (int x = 0; x < (levels[0][index].get() - 20) / 5; x++) {
                            costs[index].add(costs[index]);
                        }
                    }

                    if (levels[0][index].get() > 40) {
                        for (int x = 0; x < (levels[0][index].get() - 35) / 5; x++) {
                            costs[index].add(costs[index]);
                        }
                    }
                    if (levels[0][index].get() > 50) {
                        for (int x = 0; x < (levels[0][index].get() - 45) / 5; x++) {
                            costs[index].add(costs[index]);
                        }
                    }
                } else {
                    costs[index] = new BigNumber(4);
                    costs[index].pow(levels[0][index].get());
                    costs[index].multiplyLong(150 * 1000);
                }
            } else if (index == 2) {
                // Indexes 2 to 6 share one shape, a fixed base to the level times a fixed
                // multiplier; index 3 at level 4 is 2^4 * 800000 = 12800000.
                costs[index] = new BigNumber(2);
                costs[index].pow(levels[0][index].get());
                costs[index].multiplyLong(250 * 1000);
            } else if (index == 3) {
                costs[index] = new BigNumber(2);
                costs[index].pow(levels[0][index].get());
                costs[index].multiplyLong(800 * 1000);
            } else if (index == 4) {
                costs[index] = new BigNumber(3);
                costs[index].pow(levels[0][index].get());
                costs[index].multiplyLong(1250 * 1000);
            } else if (index == 5) {
                costs[index] = new BigNumber(4);
                costs[index].pow(levels[0][index].get());
                costs[index].multiplyLong(2250 * 1000);
            } else if (index == 6) {
                costs[index] = new BigNumber(10);
                costs[index].pow(levels[0][index].get());
                costs[index].multiplyLong(1000 * 1000);
            } else {
                costs[index] = new BigNumber();
            }
        }
        return costs[index];
    }

    // value for the row 2 upgrade at index; the returned object is reused by later calls
    public BigNumber buildPrimaryRate(int index) {
        // Index 7 multiplies a fixed 10 to the 86 by 8 to its level, and from level 100 that level
        // is first multiplied by 10, so the value jumps sharply: level 99 uses 8^99, level 100
        // uses 8^1000 and level 120 uses 8^1200.
        if (index == 7) {
            primary.setMantissaResetExponent(10);
            primary.pow(86);
            long level7 = levels[2][index].get();
            if (level7 >= 100) {
                level7 *= 10;
            }
            secondary.setMantissaResetExponent(8);
            secondary.pow(level7);
        } else {
            // Other indexes scale with position: the first factor is 10 to 2*(index+1), so index 2
            // gives 10^6, and the second is 4 to that slot's level.
            primary.setMantissaResetExponent(10);
            primary.pow(((long) (index + 1)) * 2 * 1);
            secondary.setMantissaResetExponent(4);
            secondary.pow(levels[2][index].get());
        }
        // The product lands in primary, the shared field, so the caller receives the scratch
        // object rather than a fresh one.
        primary.multiply(secondary);
        return primary;
    }

    // value for the row 1 upgrade at index, linear in its level
    public long getIncomeAt(int index) {
        if (index == 0) {
            return (long) 20 + levels[1][index].get() * 20;
        } else if (index == 1) {
            return (long) 30 + levels[1][index].get() * 20;
        } else if (index == 2) {
            return (long) 50 + levels[1][index].get() * 25;
        } else if (index == 3) {
            return (long) 300 + levels[1][index].get() * 50;
        } else if (index == 4) {
            // Index 4 changes slope at level 12: level 11 gives 250 + 550 = 800, level 12 jumps to
            // 850, and each later level adds 250, so level 14 gives 1350.
            long value = (long) 250 + levels[1][index].get() * 50;
            if (levels[1][index].get() >= 12) {
                value = (long) 850 + (levels[1][index].get() - 12) * 250;
            }
            return value;
        } else if (index == 5) {
            return (long) 400 + levels[1][index].get() * 100;
        }
        // An index outside 0 to 5 yields 0 rather than an exception.
        return 0;
    }

    // value for the row 4 upgrade at index, growing faster past each level threshold
    public BigNumber buildCostBundle(int index) {
        if (index == 0) {
            // Index 0 stays at 1 up to level 9 and then starts from level - 9, so level 10 gives 1
            // and level 30 gives 21 before any multipliers.
            if (levels[4][index].get() < 10) {
                return new BigNumber(1);
            } else {
                BigNumber bundle = new BigNumber(new BigNumber(levels[4][index].get() - 9));
                // Above level 25 the value is multiplied by 4 to the levels past 25, and above 75
                // also by 64 to the levels past 75; level 80 gives 71 * 4^55 * 64^5.
                if (levels[4][index].get() > 25) {
                    BigNumber mult1 = new BigNumber(4);
                    mult1.pow(levels[4][index].get() - 25);
                    bundle.multiply(mult1);
                }
                if (levels[4][index].get() > 75) {
                    BigNumber mult1 = new BigNumber(64);
                    mult1.pow(levels[4][index].get() - 75);
                    bundle.multiply(mult1);
                }
                return bundle;
            }
        } else {
            // For the other indexes p is index + 1, so the base value is 10^p * p^level; index 1
            // at level 3 gives 100 * 8 = 800.
            BigNumber bundle = new BigNumber(10);
            int p = 2 + index - 1;
            bundle.pow(p);

            BigNumber x = new BigNumber(p);
            x.pow(levels[4][index].get());
            bundle.multiply(x);

            // Each threshold block builds one factor from the levels past its threshold and
            // applies it a number of times set by the index. Past 100 the factor 16^(level-100) is
            // applied once for index 1 or 2, 4 times for index 3 and 7 times for index 4.
            if (levels[4][index].get() > 100) {
                BigNumber mult = new BigNumber(16);
                mult.pow(levels[4][index].get() - 100);
                bundle.multiply(mult);
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
            }

            // Past 125 the factor 64^(level-125) is applied 1, 5 or 9 times, using the same index
            // grouping.
            if (levels[4][index].get() > 125) {
                BigNumber mult = new BigNumber(64);
                mult.pow(levels[4][index].get() - 125);
                bundle.multiply(mult);
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
            }

            // Past 150 the factor 256^(level-150) is applied 1, 4 or 7 times.
            if (levels[4][index].get() > 150) {
                BigNumber mult = new BigNumber(256);
                mult.pow(levels[4][index].get() - 150);
                bundle.multiply(mult);
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
            }

            // Past 175 the factor 16384^(level-175) is applied 1, 6 or 11 times.
            if (levels[4][index].get() > 175) {
                BigNumber mult = new BigNumber(16384);
                mult.pow(levels[4][index].get() - 175);
                bundle.multiply(mult);
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
            }

            // Past 190 the base is 2048*1024 = 2097152 and its exponent is twice the levels past
            // 190. It is applied 1, 8 or 15 times, so level 192 at index 4 multiplies by 2097152^4
            // fifteen times; refresh resets row 4 levels above their constructor caps of 100 or
            // 200.
            if (levels[4][index].get() > 190) {
                BigNumber mult = new BigNumber(2048 * 1024);
                mult.pow((levels[4][index].get() - 190) * 2);
                bundle.multiply(mult);
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 2) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
                if (index > 3) {
                    bundle.multiply(mult);
                }
            }
            return bundle;
        }
    }

    public long getLevel_4_3() {
        return levels[4][3].get();
    }

    public long getLevel_4_0() {
        return levels[4][0].get();
    }

    public void load(String s) {
        // Fields are positional. Section 0 holds the seven row-0 levels and then five row-4
        // levels, section 1 the six row-1 levels and then mastery levels 0 to 8, section 2 the
        // eight row-2 levels and then mastery levels 9 to 15, and section 3 fourteen tech-tree
        // words; the padding that serialize adds is ignored.
        String[] categories = s.split(";");
        String[] directory = categories[0].split(",");
        // Values are written one at a time with no rollback, so a missing field
        // (ArrayIndexOutOfBoundsException) or a non-int number (NumberFormatException) stops part
        // way and leaves earlier fields changed. Levels are not checked against limits here;
        // refresh does that.
        levels[0][0].set(Integer.parseInt(directory[0]));
        levels[0][1].set(Integer.parseInt(directory[1]));
        levels[0][2].set(Integer.parseInt(directory[2]));
        levels[0][3].set(Integer.parseInt(directory[3]));
        levels[0][4].set(Integer.parseInt(directory[4]));
        levels[0][5].set(Integer.parseInt(directory[5]));
        levels[0][6].set(Integer.parseInt(directory[6]));
        levels[4][0].set(Integer.parseInt(directory[7]));
        levels[4][1].set(Integer.parseInt(directory[8]));
        levels[4][2].set(Integer.parseInt(directory[9]));
        levels[4][3].set(Integer.parseInt(directory[10]));
        levels[4][4].set(Integer.parseInt(directory[11]));
        directory = categories[1].split(",");
        levels[1][0].set(Integer.parseInt(directory[0]));
        levels[1][1].set(Integer.parseInt(directory[1]));
        levels[1][2].set(Integer.parseInt(directory[2]));
        levels[1][3].set(Integer.parseInt(directory[3]));
        levels[1][4].set(Integer.parseInt(directory[4]));
        levels[1][5].set(Integer.parseInt(directory[5]));
        context.game.hudSystem.mastery.levels[0].set(Integer.parseInt(directory[6]));
        context.game.hudSystem.mastery.levels[1].set(Integer.parseInt(directory[7]));
        context.game.hudSystem.mastery.levels[2].set(Integer.parseInt(directory[8]));
        context.game.hudSystem.mastery.levels[3].set(Integer.parseInt(directory[9]));
        context.game.hudSystem.mastery.levels[4].set(Integer.parseInt(directory[10]));
        context.game.hudSystem.mastery.levels[5].set(Integer.parseInt(directory[11]));
        context.game.hudSystem.mastery.levels[6].set(Integer.parseInt(directory[12]));
        context.game.hudSystem.mastery.levels[7].set(Integer.parseInt(directory[13]));
        context.game.hudSystem.mastery.levels[8].set(Integer.parseInt(directory[14]));
        directory = categories[2].split(",");
        levels[2][0].set(Integer.parseInt(directory[0]));
        levels[2][1].set(Integer.parseInt(directory[1]));
        levels[2][2].set(Integer.parseInt(directory[2]));
        levels[2][3].set(Integer.parseInt(directory[3]));
        levels[2][4].set(Integer.parseInt(directory[4]));
        levels[2][5].set(Integer.parseInt(directory[5]));
        levels[2][6].set(Integer.parseInt(directory[6]));
        levels[2][7].set(Integer.parseInt(directory[7]));
        context.game.hudSystem.mastery.levels[9].set(Integer.parseInt(directory[8]));
        context.game.hudSystem.mastery.levels[10].set(Integer.parseInt(directory[9]));
        context.game.hudSystem.mastery.levels[11].set(Integer.parseInt(directory[10]));
        // Mastery levels 12 to 15 are read only when section 2 has more than 14 fields; serialize
        // writes 19 fields there, so its own output qualifies, while a shorter string leaves those
        // four levels untouched.
        if (directory.length > 14) {
            context.game.hudSystem.mastery.levels[12].set(Integer.parseInt(directory[11]));
            context.game.hudSystem.mastery.levels[13].set(Integer.parseInt(directory[12]));
            context.game.hudSystem.mastery.levels[14].set(Integer.parseInt(directory[13]));
            context.game.hudSystem.mastery.levels[15].set(Integer.parseInt(directory[14]));
        }

        directory = categories[3].split(",");
        // Parsed with parseLong, because each entry is stored whole into the long array
        // unlockedBits.
        context.game.hudSystem.researchScreen.techTree.unlockedBits[0] = Long.parseLong(directory[0]);
        context.game.hudSystem.researchScreen.techTree.unlockedBits[1] = Long.parseLong(directory[1]);
        context.game.hudSystem.researchScreen.techTree.unlockedBits[2] = Long.parseLong(directory[2]);
        context.game.hudSystem.researchScreen.techTree.unlockedBits[3] = Long.parseLong(directory[3]);
        context.game.hudSystem.researchScreen.techTree.unlockedBits[4] = Long.parseLong(directory[4]);
        context.game.hudSystem.researchScreen.techTree.unlockedBits[5] = Long.parseLong(directory[5]);
        context.game.hudSystem.researchScreen.techTree.unlockedBits[6] = Long.parseLong(directory[6]);
        context.game.hudSystem.researchScreen.techTree.unlockedBits[7] = Long.parseLong(directory[7]);
        context.game.hudSystem.researchScreen.techTree.unlockedBits[8] = Long.parseLong(directory[8]);
        context.game.hudSystem.researchScreen.techTree.unlockedBits[9] = Long.parseLong(directory[9]);
        context.game.hudSystem.researchScreen.techTree.unlockedBits[10] = Long.parseLong(directory[10]);
        context.game.hudSystem.researchScreen.techTree.unlockedBits[11] = Long.parseLong(directory[11]);
        context.game.hudSystem.researchScreen.techTree.unlockedBits[12] = Long.parseLong(directory[12]);
        context.game.hudSystem.researchScreen.techTree.unlockedBits[13] = Long.parseLong(directory[13]);
    }

    /**
     * Field order must match load exactly. Each value is written by string concatenation and
     * read back with parseInt, so it must print as a plain integer. The closing ';' leaves an
     * empty trailing piece that split drops.
     */
    public String serialize() {
        // Section 0 ends with three padding zeros, section 2 with four and section 3 with one, and
        // load reads none of them, so the sections hold 15, 15, 19 and 15 fields.
        return levels[0][0] + "," + levels[0][1] + "," + levels[0][2] + "," + levels[0][3] + "," + levels[0][4] + "," + levels[0][5] + "," + levels[0][6] + "," +
                levels[4][0] + "," + levels[4][1] + "," + levels[4][2] + "," + levels[4][3] + "," + levels[4][4] + ",0,0,0" + ";" +
                levels[1][0] + "," + levels[1][1] + "," + levels[1][2] + "," + levels[1][3] + "," + levels[1][4] + "," + levels[1][5] + "," +
                context.game.hudSystem.mastery.levels[0] + "," + context.game.hudSystem.mastery.levels[1] + "," + context.game.hudSystem.mastery.levels[2] + "," + context.game.hudSystem.mastery.levels[3] + "," +
                context.game.hudSystem.mastery.levels[4] + "," + context.game.hudSystem.mastery.levels[5] + "," + context.game.hudSystem.mastery.levels[6] + "," + context.game.hudSystem.mastery.levels[7] + "," + context.game.hudSystem.mastery.levels[8] + ";" +
                levels[2][0] + "," + levels[2][1] + "," + levels[2][2] + "," + levels[2][3] + "," + levels[2][4] + "," + levels[2][5] + "," + levels[2][6] + "," +
                levels[2][7] + "," + context.game.hudSystem.mastery.levels[9] + "," + context.game.hudSystem.mastery.levels[10] + "," + context.game.hudSystem.mastery.levels[11] + "," +
                context.game.hudSystem.mastery.levels[12] + "," + context.game.hudSystem.mastery.levels[13] + "," + context.game.hudSystem.mastery.levels[14] + "," + context.game.hudSystem.mastery.levels[15] + ",0,0,0,0" + ";" +
                context.game.hudSystem.researchScreen.techTree.unlockedBits[0] + "," + context.game.hudSystem.researchScreen.techTree.unlockedBits[1] + "," + context.game.hudSystem.researchScreen.techTree.unlockedBits[2] + "," + context.game.hudSystem.researchScreen.techTree.unlockedBits[3] + "," +
                context.game.hudSystem.researchScreen.techTree.unlockedBits[4] + "," + context.game.hudSystem.researchScreen.techTree.unlockedBits[5] + "," + context.game.hudSystem.researchScreen.techTree.unlockedBits[6] + "," + context.game.hudSystem.researchScreen.techTree.unlockedBits[7] + "," +
                context.game.hudSystem.researchScreen.techTree.unlockedBits[8] + "," + context.game.hudSystem.researchScreen.techTree.unlockedBits[9] + "," + context.game.hudSystem.researchScreen.techTree.unlockedBits[10] + "," + context.game.hudSystem.researchScreen.techTree.unlockedBits[11] + "," +
                context.game.hudSystem.researchScreen.techTree.unlockedBits[12] + "," + context.game.hudSystem.researchScreen.techTree.unlockedBits[13] + ",0;";
    }

    public void applyUpgradeLimits() {
        // Every branch assigns its entry, so a cap drops back if its unlock is no longer bought;
        // entries of limits not named here are left as they are.
        if (context.game.hudSystem.researchScreen.techTree.isUpgradeBought(16)) {
            limits[0][4] = 100;
        } else {
            limits[0][4] = 75;
        }

        // The higher unlock is tested first, so 61 wins over 29 and gives 90; with neither bought
        // the cap returns to the constructor's 40.
        if (context.game.hudSystem.researchScreen.techTree.isUpgradeBought(61)) {
            limits[0][6] = 90;
        } else if (context.game.hudSystem.researchScreen.techTree.isUpgradeBought(29)) {
            limits[0][6] = 60;
        } else {
            limits[0][6] = 40;
        }

        if (context.game.hudSystem.researchScreen.techTree.isUpgradeBought(37)) {
            limits[2][4] = 300;
        } else {
            limits[2][4] = 100;
        }

        if (context.game.hudSystem.researchScreen.techTree.isUpgradeBought(43)) {
            limits[1][3] = 99;
        } else {
            limits[1][3] = 50;
        }

        // As above, 97 takes precedence over 88, and with neither bought the cap is 50.
        if (context.game.hudSystem.researchScreen.techTree.isUpgradeBought(97)) {
            limits[0][3] = 100;
        } else if (context.game.hudSystem.researchScreen.techTree.isUpgradeBought(88)) {
            limits[0][3] = 75;
        } else {
            limits[0][3] = 50;
        }

        if (context.game.hudSystem.researchScreen.techTree.isUpgradeBought(96)) {
            limits[2][7] = 200;
        } else {
            limits[2][7] = 100;
        }
    }

    // parses the first two sections only; throws if they are malformed
    public void check(String s) {
        // Only checks that the first seven and six fields parse, not their range. Row 4, sections
        // 2 and 3, and the extra upgrades are not checked, so load can still fail after this
        // passes.
        String[] categories = s.split(";");
        // Changes no state, so it can run on a string before load; it throws NumberFormatException
        // on a non-number and ArrayIndexOutOfBoundsException on a missing section or field.
        String[] directory = categories[0].split(",");
        Integer.parseInt(directory[0]);
        Integer.parseInt(directory[1]);
        Integer.parseInt(directory[2]);
        Integer.parseInt(directory[3]);
        Integer.parseInt(directory[4]);
        Integer.parseInt(directory[5]);
        Integer.parseInt(directory[6]);

        directory = categories[1].split(",");
        Integer.parseInt(directory[0]);
        Integer.parseInt(directory[1]);
        Integer.parseInt(directory[2]);
        Integer.parseInt(directory[3]);
        Integer.parseInt(directory[4]);
        Integer.parseInt(directory[5]);
    }

    public void refresh() {
        // Caps must be up to date before any level is compared, so applyUpgradeLimits runs first.
        applyUpgradeLimits();
        long savedTime = getSavedTime();
        // Row 0 index 6 is lowered to its cap rather than reset, so it keeps its progress; 70 with
        // only unlock 29 becomes 60. After this it no longer exceeds its cap, so the loop below
        // leaves it alone.
        if (savedTime != 0) {
            levels[0][6].set(Math.min(savedTime, limits[0][6]));
        }
        for (int row = 0; row < levels.length; row++) {
            for (int index = 0; index < levels[row].length; index++) {
                // Because of this skip, a row 1 index 3 level above its cap of 50 or 99 survives
                // refresh unchanged.
                if (row == 1 && index == 3) {
                    // levels[1][3] is never reset here
                } else if (levels[row][index].get() > limits[row][index]) {
                    levels[row][index].reset();
                }
            }
        }
    }

    public void tickBasics() {
        for (int i = 0; i < levels[0].length; i++) {
            // Resets all seven row-0 levels; createTier compares its snapshots with the current
            // levels, so costs for changed indexes are recomputed on their next call.
            levels[0][i].reset();
        }
    }

    public long getLevel_0_4() {
        return levels[0][4].get();
    }

    /**
     * Narrows the long with a cast, while getMinLevel reads the same slot through getInt.
     */
    public int getLevel_0_1() {
        return (int) levels[0][1].get();
    }

    public long getLevel_0_5() {
        return levels[0][5].get();
    }

    public long getLevel_2_2() {
        return levels[2][2].get();
    }

    public long getLevel_0_3() {
        return levels[0][3].get();
    }

    public long getLevel_2_4() {
        return levels[2][4].get();
    }

    public long getLevel_2_7() {
        return levels[2][7].get();
    }

    public long getLevel_0_0() {
        return levels[0][0].get();
    }

    public long getLevel_1_0() {
        return levels[1][0].get();
    }

    public long getLevel_1_3() {
        return levels[1][3].get();
    }

    public long getLevel_4_2() {
        return levels[4][2].get();
    }

    public long getLevel_2_6() {
        return levels[2][6].get();
    }

    public long getLevel_2_0() {
        return levels[2][0].get();
    }

    public long getLevel_1_2() {
        return levels[1][2].get();
    }

    public long getLevel_2_1() {
        return levels[2][1].get();
    }

    public long getLevel_2_3() {
        return levels[2][3].get();
    }

    public long getLevel_2_5() {
        return levels[2][5].get();
    }

    public long getLevel_0_2() {
        return levels[0][2].get();
    }

    public long getLevel_1_1() {
        return levels[1][1].get();
    }

    public long getLevel_1_5() {
        return levels[1][5].get();
    }

    public long getLevel_0_6() {
        return levels[0][6].get();
    }

    public long getLevel_1_4() {
        return levels[1][4].get();
    }

    // Named levels, by the upgrade each row and index is (LanguageManager.upgradeNames).

    /** FASTER BARRELS: barrels spawn 0.1 s faster per level. */
    public long getGoalReduction() {
        return levels[0][0].get();
    }

    /** BETTER BARRELS: barrels spawn one tier higher per level. */
    public int getMinLevel() {
        return levels[0][1].getInt();
    }

    /** MORE MAGNETS: +0.1% chance per level to get a magnet by merging. */
    public long getClickDropChance() {
        return levels[0][2].get();
    }

    /** DOUBLED BARREL: +1% chance per level that two barrels spawn at once. */
    public long getDoubleSpawnChance() {
        return levels[0][3].get();
    }

    /** BETTER STORMS: more magnets per storm. */
    public long getEventBonus() {
        return levels[0][5].get();
    }

    /** FASTER LEVEL UP. */
    public long getCostReduction() {
        return levels[1][0].get();
    }

    /** MORE MAGNETS: +2% chance per level to get a magnet when a barrel spawns. */
    public long getIdleDropChance() {
        return levels[1][1].get();
    }

    /** MORE GOLDEN SCRAP: golden scrap 5% easier per level. */
    public long getIncomeLevel() {
        return levels[1][2].get();
    }

    /** BETTER BOOST: +1% boost per golden scrap and level. */
    public long getMultiplierLevel() {
        return levels[1][3].get();
    }

    /** MORE STORMS: the time between storms is 6 s shorter per level. */
    public long getCooldownReduction() {
        return levels[1][5].get();
    }

    /** CHEAPER SCRAPYARD. */
    public long getTierReduction() {
        return levels[2][2].get();
    }

    /** MORE MAGNETS II: +2% more magnets from level ups per level. */
    public long getLevelRewardBonus() {
        return levels[2][3].get();
    }

    /** MORE SCRAP: +1% chance per level to get x2 scrap from a barrel. */
    public long getLuckChance() {
        return levels[2][4].get();
    }

    /** MORE MAGNETS III: +1% chance per level to get a magnet while converting a barrel. */
    public long getBuyDropChance() {
        return levels[2][5].get();
    }

    /** MORE BRICKS: bricks x1.25 faster per level. */
    public long getRewardPower() {
        return levels[2][6].get();
    }

    /** MORE STEEL BEAMS: +1% chance per level to get x2 steel beams. */
    public long getDoubleChance() {
        return levels[2][7].get();
    }

    /** MORE TIRES: +1% chance per level to double the tire value for good. */
    public long getTokenChance() {
        return levels[4][0].get();
    }

    /** TIRE STORM: +0.1% chance per level. */
    public long getBurstChance() {
        return levels[4][1].get();
    }

    /** GOLDEN STORM: +0.1% chance per level. */
    public long getShortEventChance() {
        return levels[4][2].get();
    }

    /** WRENCH STORM: +0.1% chance per level. */
    public long getRushEventChance() {
        return levels[4][3].get();
    }

    /** STEEL BEAM STORM: +0.1% chance per level. */
    public long getFixedEventChance() {
        return levels[4][4].get();
    }

    public long getTotalLevel() {
        // Adds up every level in every row, where row 3 has none and adds nothing; mastery levels
        // and tech-tree bits are not included.
        long total = 0;
        for (MaskedLong[] row : levels) {
            for (MaskedLong level : row) {
                total += level.get();
            }
        }
        return total;
    }

    /** Caps follow the tech-tree unlocks as soon as they change. */
    public void update() {
        // Unlike refresh, this only recomputes caps, so levels already above a lowered cap stay
        // until refresh runs.
        applyUpgradeLimits();
    }
}
