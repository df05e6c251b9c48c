/*
 * Holds a clicker game's counters and turns frame ticks, clicks, purchases and idle moments into
 * progress and rewards. tick is fed elapsed milliseconds and advances a cooldown that schedules
 * batches of bonus events through pendingClicks, plus a goal counter whose crossing it reports as
 * its boolean result. onClick, buyBuilding and onIdle raise counters and roll random drops whose
 * size goes through applyBonus or applyMultipliers. buildSaveString joins fields into
 * slash-separated sections of semicolon-separated values, and loadSave reads the same positions
 * back; isValidSave test-parses them first so imports can be refused. The BigNumber returned by
 * computeRewardBuffer is a reused field, so each call overwrites the value a caller got from the
 * previous one.
 */
package app.clicker;

import java.util.Random;

import app.core.Gdx;
import app.game2.GameScreen;
import app.numeric.BigNumber;
import app.numeric.MaskedLong;
import app.numeric.NewsParser;
import app.numeric.StringDecoder;
import app.numeric.TaskConfig;
import app.quest.SlotManager;
import app.ui.upgrades.UpgradeTable;
import storage.SaveFile;

public class GameState
{

	public long timestamp;

	/**
	 * Both are refreshed by autoSave and restored from section 3 fields 13 and 16, where
	 * buildSaveString writes the wall clock and the listener time current at save time.
	 */
	public long lastSaveTime = 0L;
	public long lastSaveSeed = 0L;
	/**
	 * Compared with thresholds 118, 143, 168 and 193 in computeRewardBuffer and getDistribution;
	 * saved as section 2 field 11.
	 */
	public MaskedLong level = new MaskedLong();
	/**
	 * Saved in two parts: the mantissa at section 2 field 3 and the negated exponent at section 3
	 * field 2; buildSummary packs both into one number.
	 */
	public BigNumber magnets = new BigNumber();
	public MaskedLong requestCount = new MaskedLong();
	public MaskedLong bonusPoints = new MaskedLong();
	/**
	 * Set at the end of loadSave to the text of upgrades.levels[0][0].
	 */
	public String displayText = "0";
	/**
	 * Cache for getPendingCounter; cachedCounterKey is the exponent input it was built from, and a
	 * changed key forces a rebuild.
	 */
	private BigNumber cachedCounter;
	private long cachedCounterKey;
	/**
	 * Working buffers kept as fields so the hot paths reuse objects; resultBuffer is the object
	 * computeRewardBuffer returns and the others hold its intermediate factors.
	 */
	private final BigNumber scratchBuffer = new BigNumber();
	private final BigNumber resultBuffer = new BigNumber();
	private final BigNumber bonusBuffer = new BigNumber();
	private final BigNumber comboBuffer = new BigNumber();
	private final BigNumber pendingBuffer = new BigNumber();
	private final BigNumber chainBuffer = new BigNumber();
	private final BigNumber streakBuffer = new BigNumber();
	private final BigNumber slotBuffer = new BigNumber();
	/**
	 * Milliseconds added by tick; onIdle and importSave set it back to zero, and tick compares it
	 * with getGoalValue.
	 */
	MaskedLong goalCounter = new MaskedLong(0L);
	/**
	 * Makes the tutorial activate at most once per instance, on the first tick of a player with
	 * zero clicks.
	 */
	private boolean initialized = false;
	/**
	 * getSpecialBuffer turns this count into 2 to its power.
	 */
	private MaskedLong specialTokens = new MaskedLong();
	public BigNumber lotteryCounter = new BigNumber();
	/**
	 * Number of pickups still to release; tick releases one whenever more than 200 ms have passed
	 * since the last.
	 */
	public MaskedLong tapCooldown = new MaskedLong();
	private long lastTapTime = 0L;
	/**
	 * Raised by one per onClick. Zero marks a player who has never clicked, which tick uses for
	 * the tutorial and the offline dialog.
	 */
	public MaskedLong inflation = new MaskedLong();
	public MaskedLong unlockFlag = new MaskedLong();
	/**
	 * Raised by one per onIdle; tick checks it alongside inflation.
	 */
	private MaskedLong requestCount2 = new MaskedLong();
	public MaskedLong bestScore = new MaskedLong();
	public MaskedLong bestCombo = new MaskedLong();
	public long lifetimeTotal = 0L;
	public boolean needsSave = false;
	public long reserved = 0L;
	public String emptyMessage = "There is nothing";
	public String noNewItemsText = "new at the moment :/";
	public String pendingMessage = "";
	public int upgradeLevel = 0;
	public int bonusLevel = 0;
	/**
	 * Accumulates the money yield of clicks; onClick spends getCostOf(playerLevel) from it to
	 * raise playerLevel.
	 */
	public MaskedLong prestigeLevel = new MaskedLong();
	public MaskedLong playerLevel = new MaskedLong(1L);
	public MaskedLong experience = playerLevel; // the player level, as RewardTimer names it
	/**
	 * Milliseconds counted toward getTimeLimit while no bonus batch is pending.
	 */
	public MaskedLong cooldownTimer = new MaskedLong();
	/**
	 * While a batch is pending, tick adds elapsed time here and starts one bonus event each time
	 * it reaches cooldownLimitValue, which is then rerolled.
	 */
	private final MaskedLong cooldownLimit = new MaskedLong();
	private long cooldownLimitValue = 260L;
	/**
	 * Bonus events left in the current batch; tick lowers it by one per event.
	 */
	public MaskedLong pendingClicks = new MaskedLong();
	/**
	 * Picks the event kind: 0 normal, 1 short, 2 rush, 3 fixed, matching the bonus start calls in
	 * tick.
	 */
	public long pendingMode = 0L;
	/**
	 * Filled by applyLuck and spawned and cleared on the next tick; a second applyLuck before that
	 * tick replaces the first value.
	 */
	private long pendingBonus = 0L;
	/**
	 * Counter pairs: ten steps of pendingTier, comboStreak, missCounter, rewardCounter or
	 * sparkCounter raise levelCounter, clicksBank, tierLevel, stageLevel or ascensionCount by one.
	 * The raised counters start at 1, and loadSave turns a stored 0 back into 1.
	 */
	public MaskedLong levelCounter = new MaskedLong(1L);
	public MaskedLong pendingTier = new MaskedLong();
	public MaskedLong clicksBank = new MaskedLong(1L);
	public MaskedLong comboStreak = new MaskedLong();
	public MaskedLong tierLevel = new MaskedLong(1L);
	public MaskedLong missCounter = new MaskedLong();
	public MaskedLong stageLevel = new MaskedLong(1L);
	public MaskedLong rewardCounter = new MaskedLong();
	public MaskedLong ascensionCount = new MaskedLong(1L);
	public MaskedLong sparkCounter = new MaskedLong();
	/**
	 * Countdown that onClick lowers by two per click; reaching zero or below can trigger a bubble
	 * burst.
	 */
	private final MaskedLong luckCounter = new MaskedLong();
	/**
	 * Set only at the end of loadSave; autoSave and backupSave do nothing until it is true.
	 */
	public boolean ready = false;
	public boolean autoSaveEnabled = true;
	/**
	 * Appended to the subject line that reportError sends.
	 */
	public String errorSuffix = "0";
	public MaskedLong tokenPool = new MaskedLong();
	public MaskedLong adSkips = tokenPool, premiumCurrency = tokenPool; // the ad-token names RewardTimer and RewardScreen use
	public MaskedLong gemPool = new MaskedLong();
	public MaskedLong eventTokens = new MaskedLong();
	public MaskedLong comboCounter = new MaskedLong();
	public MaskedLong goldPool = new MaskedLong();
	public MaskedLong xpPool = new MaskedLong();
	/**
	 * Token amounts matching purchase indexes 0, 1 and 2 in onAdReward.
	 */
	public final String[] purchaseTiers = {"40", "225", "500"};
	public String price1 = "0.99$";
	public String price2 = "4.99$";
	public String price3 = "9.99$";
	/** The local price text, as setPrices gets it; GameWorld.hasEuropeanCurrency reads it. */
	public String currency = "$";
	public UpgradeTracker upgrades;
	public IdleGame production;
	public Prestige prestige;
	public BigNumber ambitions;
	public BigNumber inventory;
	public Random random;
	public NewsParser news;
	/**
	 * 1 or -1, flipped by toggleSpeed; loadSave accepts any int and isSpeedForward treats zero and
	 * above as forward.
	 */
	private int speedDirection = 1;
	private final GameScreen context;

	/**
	 * prestige is given the production instance, so production has to be built before it; context
	 * is kept for reaching the game world, HUD and listener throughout.
	 */
	public GameState(GameScreen context) {
		this.context = context;
		upgrades = new UpgradeTracker(context);
		production = new IdleGame(context);
		prestige = new Prestige(context, production);
		ambitions = new BigNumber();
		inventory = new BigNumber();
		random = new Random();
		news = new NewsParser(context);
	}


	/**
	 * Base size is stage*5 scaled by the level reward bonus as a percentage over 50 percent steps,
	 * using integer division. Example: stage 10 with bonus level 5 gives 10*5*110/100 = 55 before
	 * applyMultipliers.
	 */
	private BigNumber createBatch(long stage){
		BigNumber result = new BigNumber(stage * 5L * (upgrades.getLevelRewardBonus() * 2L + 100L) / 100L);
		applyMultipliers(result);
		return result;
	}
	/**
	 * clicksBank starts at 1, so the bonus percentage is clicksBank - 1; a bank below 1 yields 0.
	 */
	private long getClickBonus()
	{
		return clicksBank.get() < 1L ? 0L : clicksBank.get() - 1L;
	}
	private long getLuckValue()
	{
		return context.game.hudSystem.mastery.getCoinBonus();
	}
	private long getPrestigeBonus(){
		return context.game.hudSystem.barrelMastery.getSlot1Bonus();
	}
	/**
	 * Six minutes in milliseconds, less six seconds per cooldown-reduction level. Example: level
	 * 10 gives 360000 - 60000 = 300000.
	 */
	private long getTimeLimit()
	{
		long limit = 360000L - upgrades.getCooldownReduction() * 6L * 1000L;
		return limit;
	}
	/**
	 * Goal is 6000 less 100 per reduction level, divided by 5 at unlock level 2 and by 10 at any
	 * other level while unlock 600 is active. Example: reduction 10 gives 5000, or 1000 at level
	 * 2, or 500 otherwise.
	 */
	private long getGoalValue()
	{
		if (context.game.unlocks.isActive(600))
			{
			if (context.game.unlocks.getLevel() == 2) {
				return (6000L - upgrades.getGoalReduction() * 100) / 5L;
			}
			else
			{
				return (6000L - upgrades.getGoalReduction() * 100) / 10L;
			}
		}
		else{
			return (6000L - upgrades.getGoalReduction() * 100);
		}
	}
	/**
	 * Clearing the pending count ends any bonus batch, so tick falls back to counting the
	 * cooldown.
	 */
	private void resetTimer(){
		pendingClicks.reset();
	}
	private int getRandomBase()
	{
		return (int) upgrades.getEventBonus() + 20;
	}

	/**
	 * inflation / 100000 is long division, so the rate moves only every 100000 clicks. Example:
	 * 250000 clicks give 1.01^2 = 1.0201.
	 */
	public float getInflationRate()
	{
		float i = (float) Math.pow(1.01, inflation.get() / 100000);
		return i;
	}
	public float getProgressRatio()
	{
		// A negative timer is reset here as a side effect, so the ratio never starts below zero.
		if (cooldownTimer.get() < 0L) {
			cooldownTimer.reset();
		}

		return (cooldownTimer.get() / (float)getTimeLimit());
	}

	/**
	 * Cost grows by 30 per stage (less a quarter of the cost reduction) on top of 40, takes a 4
	 * percent cut per reduction level, then is divided by a stage-level factor and a range-bonus
	 * factor with truncation after each. Example: stage 5, reduction 8, stageLevel 101, range
	 * bonus 0 gives (4*28+40)*68/100 = 103, then 103/2 = 51, then 51. Results below 1 become 1.
	 */
	public long getCostOf(long stage){
		long cost = (long)((long) (((stage - 1) * (30L - upgrades.getCostReduction() / 4L) + 40L) * (100L - upgrades.getCostReduction() * 4L) / 100L / ((stageLevel.get() - 1) / 100.0F + 1.0F)) / ((float) context.game.hudSystem.mastery.getRangeBonus() / 100.0F + 1.0F));
		return cost > 0L ? cost : 1;
	}

	public String buildSaveString()
	{
		StringBuilder saveData = new StringBuilder();
        // Section 0 is "1" or "1a" depending on whether the upgrade table has any levels; loadSave
        // only takes its first field and does not act on it.
        saveData.append(UpgradeTable.getTotalLevels() == 0L ? "1;" : "1a;");
		saveData.append("/");
        saveData.append(context.game.board.serialize());
        saveData.append("/");
		saveData.append(ambitions.serialize());
		saveData.append(";");
        saveData.append("#");
        saveData.append(SlotManager.serialize());
        saveData.append(";");
        // Section 2 fields 2 and 4 are always written as "0" and skipped by loadSave.
        saveData.append("0");
        saveData.append(";");
        saveData.append(magnets.getMantissa());
        saveData.append(";");
        saveData.append("0");
		saveData.append(";");
		// loadSave parses these MaskedLong fields with Long.parseLong, so the text each appends
		// must be a plain decimal number.
		saveData.append(playerLevel);
		saveData.append(";");
		saveData.append(prestigeLevel);
		saveData.append(";");
		saveData.append(cooldownTimer);
        saveData.append(";");
		saveData.append(levelCounter);
        saveData.append(";");
		saveData.append(pendingTier);
		saveData.append(";");
		saveData.append(inventory.serialize());
		saveData.append(";");
		// Section 2 index 11; the indexes here must match loadSave and isValidSave exactly.
		saveData.append(level);
		saveData.append(";");
        saveData.append(requestCount);
		saveData.append(";");
        saveData.append(tokenPool);
		saveData.append(";");
        saveData.append(gemPool);
		saveData.append(";");
		saveData.append(clicksBank);
		saveData.append(";");
		saveData.append(comboStreak);
		saveData.append(";");
		saveData.append(comboCounter);
		saveData.append(";");
		saveData.append(goldPool);
		saveData.append(";");
		saveData.append(xpPool);
		saveData.append(";");
		saveData.append(tierLevel);
		saveData.append(";");
		saveData.append(missCounter);
		saveData.append(";");
        saveData.append(specialTokens);
        saveData.append(";");
        // The semicolon above leaves an empty last field in section 2, which String.split drops,
        // so section 2 ends at index 22.
        saveData.append("/");
		saveData.append(inflation);
		saveData.append(";");
		saveData.append(requestCount2);
		saveData.append(";");
		// Stored negated; loadSave only restores it when the field lies between -49 and -1.
		saveData.append(-magnets.getExponent());
		saveData.append(";");
		saveData.append(bestScore);
		saveData.append(";");
		saveData.append(prestige.serialize());
		saveData.append(";");
		// eventTokens and ascensionCount are written negated and loadSave negates them back,
		// clamping negative results.
		saveData.append(-eventTokens.get());
		saveData.append(";");
		saveData.append(speedDirection);
		saveData.append(";");
		saveData.append(bestCombo);
		saveData.append(";");
		saveData.append(sparkCounter.get());
		saveData.append(";");
        saveData.append(-ascensionCount.get());
        saveData.append(";");
		saveData.append(rewardCounter);
		saveData.append(";");
		saveData.append(lifetimeTotal);
		saveData.append(";");
		saveData.append(stageLevel);
        saveData.append(";");
		// These time values are what loadSave puts into lastSaveTime and lastSaveSeed.
		saveData.append(System.currentTimeMillis());
		saveData.append(";");
		saveData.append(bonusLevel);
		saveData.append(";");
		saveData.append(upgradeLevel);
        saveData.append(";");
		saveData.append(context.listener.getTime());
		saveData.append(";");
		saveData.append(luckCounter);
		saveData.append(";");
		saveData.append(lotteryCounter.serialize());
        saveData.append(";");
		saveData.append(bonusPoints);
		saveData.append(";");
		// The network status goes after field 19 of section 3; applyAccountData and verifyChecksum
		// receive the whole field array to read it back.
		context.game.network.appendStatus(saveData);
		saveData.append("/");
        saveData.append(upgrades.serialize());
        saveData.append("/");
        saveData.append(production.serialize());
        saveData.append("/");
        saveData.append(UpgradeTable.save());
		return saveData.toString();
	}
	/**
	 * Returns 4^(key-1) with key = levelCounter - tier reduction - ascension bonus, floored at 1.
	 * Example: levelCounter 25, reduction 3, ascensionCount 2 gives key 12 and 4^11. The cached
	 * object itself is returned, so callers must not modify it.
	 */
	public BigNumber getPendingCounter()
	{
        if (cachedCounter == null || cachedCounterKey != levelCounter.get() - upgrades.getTierReduction() - getAscensionBonus())
		{
            cachedCounterKey = (levelCounter.get() - upgrades.getTierReduction()) - getAscensionBonus();
            if (cachedCounterKey < 1L) {
                cachedCounterKey = 1L;
            }
			cachedCounter = new BigNumber(4L);
			cachedCounter.pow(cachedCounterKey - 1L);
		}
		return cachedCounter;
    }
	/**
	 * After the first ascension, a bank over 100 is scaled by 250/(income level + 250). Example:
	 * bank 200 at income level 250 gives 100. A result of 0 falls back to the raw bank.
	 */
	public long getIncomeRate(){
		if (ascensionCount.get() > 1L && clicksBank.get() > 100L)
		{
            long incomeRate = (clicksBank.get() * 250L) / (upgrades.getIncomeLevel() + 250L);
            if (incomeRate > 0L) {
                return incomeRate;
            }
		}

		return clicksBank.get();
	}
	public long getRemainingTime()
	{
		return getTimeLimit() - cooldownTimer.get();
	}

	public float getGoalProgress()
	{
		return (float)goalCounter.get() / (float)getGoalValue();
	}
	/**
	 * The stage-level curve is piecewise linear and continuous: 750 at level 30, 2100 at 60, 6900
	 * at 120, 18900 at 240, 86100 at 480. The exponent also adds 2500 and subtracts getCoinsTotal.
	 * Example: stageLevel 40 with ascensionCount 1 gives 1200 and 2^3700.
	 */
	public BigNumber getWaitingReward(){
		BigNumber candles = new BigNumber(2L);
		long level = stageLevel.get();
		long reward = 0L;
		if (level < 30L) {
			reward = level * 25L;
        }
        else if (level < 60L) {
            reward = 750L + (level - 30L) * 45L;
        }
		else if (level < 120L) {
			reward = 2100L + (level - 60L) * 80L;
        } else if (level < 240L) {
            reward = 6900L + (level - 120L) * 100L;
        }
		else if (level < 480L) {
			reward = 18900L + (level - 240L) * 280L;
        } else {
            reward = 86100L + (level - 480L) * 700L;
		}
		candles.pow(reward + 2500L - (getCoinsTotal()));
		return candles;
	}
	/**
	 * Ten per ascension after the first; getPendingCounter subtracts it from its exponent.
	 */
	public long getAscensionBonus()
	{
		return (ascensionCount.get() - 1L) * 10L;
	}
	/**
	 * One per ascension up to 50, then 1.5 per ascension. Example: 61 ascensions give 60, and
	 * (60-50)*3/2 + 50 = 65.
	 */
	public long getLevelBonus(){
		long converted = ascensionCount.get() - 1L;
		return converted > 50L ? (converted - 50) * 3L / 2L + 50L : converted;
	}
	public double getLevelMultiplier()
	{
		return Math.pow(0.985, ascensionCount.get() - 1L);
	}

	/**
	 * 560 per ascension for the first 50, 1120 each up to 100, then 4200 each; the pieces meet at
	 * 28000 and 84000.
	 */
	public long getCoinsTotal()
	{
		long converted = ascensionCount.get() - 1L;
		if (converted < 50L) return converted * 560L;
		if (converted < 100L) return 28000L + (converted - 50) * 1120L;
		return 84000L + (converted - 100) * 4200L;
	}
	/**
	 * tierLevel*1000 grows by 1.4 for every full 25 tiers. Example: tierLevel 50 at one ascension
	 * gives 50000*1.96 = 98000.
	 */
	public long getPrestigeCost()
	{
		double prestigeCost = tierLevel.get() * 1000L;
		double levelMultiplier = getLevelMultiplier();
		// the level multiplier never drops below 0.0001
		return (long) (prestigeCost * (Math.pow(1.4D, tierLevel.get() / 25L) * (levelMultiplier < 0.0001 ? 0.0001 : levelMultiplier)));
	}
	public void importSave(String code)
	{
		// All whitespace is stripped, so codes that were wrapped or padded when copied still
		// decode.
		String cleanCode = code.trim().replace("\n", "").replace("\t", "").replace("\r", "").replace(" ", "");
		if (cleanCode.length() < 30)
		{
			// Inputs shorter than 30 characters go to logFlag55 and are never loaded as a save.
			context.game.network.connection.packetLog.logFlag55(cleanCode);
		}
		else
		{
			String[] importSections = StringDecoder.decode(context.game, cleanCode).split("/");
			// Validation happens before any reset, so a rejected import leaves the current game
			// intact. loadSave repeats the decode and check.
			if ((importSections.length < 6) || isValidSave(importSections))
			{
				context.listener.showLoadError();
				return;
			}
			// Board and challenge state are cleared before loading, and unlocks, bonus, bubbles
			// and barrel counts are refreshed after it, so they reflect the imported values.
			goalCounter.set(0L);
			context.game.board.reset();
			context.game.network.globalChallenge.reset();
			context.game.board.refresh();
			this.loadSave(cleanCode, true);
			resetTimer();
			context.game.unlocks.refresh();
			context.game.bonus.reset();
			context.game.bubbles.reset();
			context.game.hudSystem.barrelMastery.refreshCounts();
		}
	}

	public boolean tick(long delta)
	{
		// Elapsed time is capped at one second per call, so a long pause advances every timer by
		// at most 1000 ms.
		long capped = delta > 1000L ? 1000L : delta;
		// A player with no clicks and no idle events gets the offline dialog marked as handled, so
		// it never opens for a fresh game.
		if (inflation.get() == 0L && requestCount2.get() == 0L)
		{
			context.game.hudSystem.offlineProductionDialog.timeApplied = true;
			context.game.hudSystem.offlineProductionDialog.showCloseHint = true;

		}
		if (!initialized && inflation.get() == 0L)
		{
			context.game.hudSystem.tutorial.activate();
			initialized = true;
		}

		// On the first tick with a listener the offline dialog opens once; the flag set next stops
		// it reopening.
		if ((!context.game.hudSystem.offlineProductionDialog.timeApplied) && (context.listener != null))
		{
			context.game.hudSystem.offlineProductionDialog.activate();
			context.game.hudSystem.offlineProductionDialog.timeApplied = true;
		}

		if (pendingBonus > 0L)
		{
			context.game.bubbles.spawnBonus(pendingBonus);
			pendingBonus = 0L;
		}

		if (tapCooldown.get() > 0L && System.currentTimeMillis() - lastTapTime > 200L)
		{
			context.game.bubbles.addPickup(getSpecialBuffer());

			tapCooldown.add(-1L);
			lastTapTime = System.currentTimeMillis();
		}

		// Upgrade levels[0][0] is held to at most 40 and levels[1][0] to at most 20 on every tick.
		if (upgrades.levels[0][0].get() > 40)
		{
			upgrades.levels[0][0].set(40);
		}


		if (upgrades.levels[1][0].get() > 20)
		{
			upgrades.levels[1][0].set(20);
		}

		if (pendingClicks.get() > 0L)
		{
			cooldownLimit.add(capped);
			// Each event waits until cooldownLimit reaches cooldownLimitValue; in rush mode with
			// flag 92 half that wait is enough.
			if ((this.cooldownLimit.get() >= this.cooldownLimitValue) || ((this.pendingMode == 2L) && (this.context.game.hasFlag(92)) && (this.cooldownLimit.get() >= cooldownLimitValue / 2))) {
				cooldownLimit.reset();
				pendingClicks.add(-1L);

				if (pendingMode == 0L)
				{
					context.game.bonus.startNormal();
				}

				else if (pendingMode == 1L)
				{
					context.game.bonus.startShort();
				}

				else if (pendingMode == 2L)
				{
					context.game.bonus.startRush();
				}

				else if (pendingMode == 3L)
				{
					context.game.bonus.startFixed();
				}

				// Next spacing in ms: rush 100-149, a queued batch 40-64, otherwise 200-399.
				cooldownLimitValue = pendingMode == 2L ? random.nextInt(50) + 100 : context.game.bonus.queued ? random.nextInt(25) + 40 : random.nextInt(200) + 200;
			}
		}
		else
		{
			cooldownTimer.add(capped);
			// While a bonus runs, the timer is held one millisecond under the limit, so a new
			// batch cannot start until it ends.
			if (context.game.bonus.isRunning() && (cooldownTimer.get()) >= getTimeLimit())
			{
				cooldownTimer.set(getTimeLimit() - 1L);
			}

			if (cooldownTimer.get() >= getTimeLimit())
			{
				cooldownTimer.reset();

				if (context.game.bonus.queued)
				{
					// A queued batch gets the base size, halved when recipe 3 is unlocked.
					pendingClicks.set(context.game.isRecipeUnlocked(3) ? getRandomBase() / 2 : getRandomBase());
					context.game.bonus.queued = false;
				}
				else
				{
					// One of five kinds is picked, then its upgrade chance is rolled out of 200.
					// Example: a short-event chance of 20 gives 1/5 * 20/200 = 2 percent per
					// cooldown. A failed roll falls through to a normal batch, except that a burst
					// attempt that fails also tries nothing else. The burst branch adds pickups
					// and leaves pendingClicks and pendingMode unchanged.
					int rewardType = random.nextInt(5);
					if ((rewardType == 1) && (upgrades.getBurstChance() > random.nextInt(200)))
					{
						tapCooldown.add(20L);
					}
					else
					{
						if ((rewardType == 2) && (upgrades.getShortEventChance() > random.nextInt(200)))
						{
							pendingClicks.set(getRandomBase() / 2);
							context.game.bonus.queued = false;
							pendingMode = 1L;
						}
						else
						{
							if ((rewardType == 3) && (upgrades.getRushEventChance() > random.nextInt(200)))
							{
								// Rush batches are 30/21 of the base size. Example: base 20 gives
								// 600/21 = 28 events.
								pendingClicks.set(getRandomBase() * 30 / 21);
								context.game.bonus.queued = false;
								pendingMode = 2L;
							}
							else if ((rewardType == 4) && (upgrades.getFixedEventChance() > random.nextInt(200)))
							{
								pendingClicks.set(20L);
								context.game.bonus.queued = false;
								pendingMode = 3L;
							}
							else
							{
								pendingClicks.set(context.game.isRecipeUnlocked(3) ? getRandomBase() / 2 : getRandomBase());
								context.game.bonus.queued = false;
								pendingMode = 0L;
							}
						}
					}
				}
			}

		}

		goalCounter.add(capped);
		// True once the accumulated goal time reaches getGoalValue; tick does not reset the
		// counter itself.
		return goalCounter.get() >= getGoalValue();
	}

	public void triggerClick()
	{
		addClickBonus(1);
	}
	public void addClickBonus(int amount)
	{
		// Combo counting starts at production level 100; past 3100 the promo opens once, guarded
		// by its active check.
		if (production.getLevel() < 100L) return;
        comboCounter.add((long)amount);
		if (comboCounter.get() > 3100L && !context.game.hudSystem.betaPromo.isActive()) {
			context.game.hudSystem.betaPromo.activate();
        }
	}

	public boolean hasPurchases(){
		return production.purchases.get() >= 1L;
	}

	public void loadSave(String rawData, boolean isImport)
	{
		// A null save only returns early for imports; other loads pass it straight to the decoder.
		if ((rawData == null) && (isImport)){
			return;
		}

		String decoded = StringDecoder.decode(context.game, rawData);
		String[] sections = decoded.split("/");
		if (isImport)
		{
			// Only imports are checked with isValidSave here; on other loads a malformed number
			// surfaces as the parse exception.
			if ((sections.length < 6) || isValidSave(sections))
			{
				context.listener.showLoadError();
				return;
			}
			context.game.hudSystem.importPanel.deactivate();
			context.game.hudSystem.saveOptions.deactivate();
		}
		String v1Field = sections[0].split(";")[0];
		// Sections are read in the same order buildSaveString writes them, and each index must
		// match its writer.
		context.game.board.loadState(sections[1]);
		String[] v2Fields = sections[2].split(";");
		ambitions.parse(v2Fields[0]);

		SlotManager.reset();
		// Slot data is stored with a leading "#"; without it SlotManager stays reset.
		if (v2Fields[1].startsWith("#")) {
			SlotManager.load(v2Fields[1].substring(1));
		}

		// Clearing first means an exponent outside the accepted range below leaves magnets with
		// only the mantissa.
		magnets.clear();
		magnets.setMantissa(Long.parseLong(v2Fields[3]));
		playerLevel.set(Long.parseLong(v2Fields[5]));
		prestigeLevel.set(Long.parseLong(v2Fields[6]));
		cooldownTimer.set(Long.parseLong(v2Fields[7]));
		levelCounter.set(Long.parseLong(v2Fields[8]));
		if (levelCounter.get() == 0L) {
			levelCounter.set(1L);
        }
		pendingTier.set(Long.parseLong(v2Fields[9]));

		// "0" marks an empty inventory; a parse failure clears it instead of aborting the load.
		if (!v2Fields[10].equals("0"))
		{
			try {
				inventory.parse(v2Fields[10]);
			} catch (Exception e) {
			e.printStackTrace();
			inventory.clear();
			}
		}
		else
		{
			inventory.clear();
		}

		level.set(Long.parseLong(v2Fields[11]));
		requestCount.set(Long.parseLong(v2Fields[12]));
		tokenPool.set(Long.parseLong(v2Fields[13]));
		gemPool.set(Long.parseLong(v2Fields[14]));
		clicksBank.set(Long.parseLong(v2Fields[15]));
		if (clicksBank.get() == 0L) {
			clicksBank.set(1L);
        }
		comboStreak.set(Long.parseLong(v2Fields[16]));
		comboCounter.set(Long.parseLong(v2Fields[17]));
		goldPool.set(Long.parseLong(v2Fields[18]));
		xpPool.set(Long.parseLong(v2Fields[19]));
		tierLevel.set(Long.parseLong(v2Fields[20]));
		if (tierLevel.get() == 0L) {
			tierLevel.set(1L);
        }
		missCounter.set(Long.parseLong(v2Fields[21]));
		specialTokens.set(Long.parseLong(v2Fields[22]));
		String[] v3Fields = sections[3].split(";");
		inflation.set(Long.parseLong(v3Fields[0]));
		requestCount2.set(Long.parseLong(v3Fields[1]));
		long v3Value3 = Long.parseLong(v3Fields[2]);

		// magnets was cleared above, so any other value leaves the low part at zero.
		if ((v3Value3 < 0L) && (v3Value3 > -50L)) {
			magnets.setExponent(-v3Value3);
        }
		bestScore.set(Long.parseLong(v3Fields[3]));
		prestige.load(v3Fields[4]);
		// Stored negated; a negative result after negation resets to zero.
		eventTokens.set(-Long.parseLong(v3Fields[5]));
		if (eventTokens.get() < 0L) {
			eventTokens.reset();
        }
		speedDirection = Integer.parseInt(v3Fields[6]);
		bestCombo.set(Long.parseLong(v3Fields[7]));
		sparkCounter.set(Long.parseLong(v3Fields[8]));
		// These counters only count up to 10 before rolling over, so larger stored values reset to
		// zero.
		if (sparkCounter.get() > 10L) {
			sparkCounter.reset();
        }
		// Stored negated; a negative result becomes 0 and then 1, the minimum ascension count.
		ascensionCount.set(-Long.parseLong(v3Fields[9]));
		if (ascensionCount.get() < 0L) {
			ascensionCount.reset();
        }
		if (ascensionCount.get() == 0L) {
			ascensionCount.set(1L);
        }
		rewardCounter.set(Long.parseLong(v3Fields[10]));
		if (rewardCounter.get() > 10L) {
			rewardCounter.reset();
        }
		lifetimeTotal = Long.parseLong(v3Fields[11]);
		stageLevel.set(Long.parseLong(v3Fields[12]));
		if (stageLevel.get() == 0L) {
			stageLevel.set(1L);
        }
		lastSaveTime = Long.parseLong(v3Fields[13]);
		bonusLevel = Integer.parseInt(v3Fields[14]);
		upgradeLevel = Integer.parseInt(v3Fields[15]);
		lastSaveSeed = Long.parseLong(v3Fields[16]);
		luckCounter.set(Long.parseLong(v3Fields[17]));

		if (!v3Fields[18].equals("0"))
		{
			try {
				lotteryCounter.parse(v3Fields[18]);
			} catch (Exception e) {
			e.printStackTrace();
			lotteryCounter.clear();
			}
		}
		else
		{
			lotteryCounter.clear();
		}

		bonusPoints.set(Long.parseLong(v3Fields[19]));

		// Number display mode follows the restored upgradeLevel.
		BigNumber.setDisplayMode(upgradeLevel);
		try
		{
			// Account data errors are printed and ignored, so the rest of the save still loads.
			context.game.network.applyAccountData(v3Fields);
		}
		catch (Exception e)
		{e.printStackTrace();}

		// Upgrades load before production and the production level check below, and the upgrade
		// table loads last; section 6 is optional.
		upgrades.load(sections[4]);
		production.load(sections[5]);

		// Only the magnets state restored above is discarded, when the production level is
		// below 1000 and the low part is over 20.
		if ((production.getLevel() < 1000) && (magnets.getExponent() > 20L)) {
			magnets.clear();
        }
		UpgradeTable.reset();
		if (sections.length > 6) {
			UpgradeTable.load(sections[6]);
		}

		context.game.hudSystem.barrelMastery.refreshCounts();

		// Any real progress flags the game as needing a save; this method never clears the flag.
		if ((ambitions.isGreaterThanLong(0L)) || (production.purchases.get() > 0L) || (prestige.goldenScrap.get() > 0L)) {
			needsSave = true;
		}
		ready = true;

		displayText = ("" + upgrades.levels[0][0]);
	}
	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}
	 /**
	  * Indexes 0, 1 and 2 grant 40, 225 and 500 tokens; any other index grants 0 but still shows
	  * the popup and saves.
	  */
	 public void onAdReward(int purchaseIndex, String purchaseId){
	 	context.game.network.connection.packetLog.logPathCount(purchaseId, purchaseIndex);
        int reward = 0;
        if (purchaseIndex == 0) reward = 40;
        else if (purchaseIndex == 1) reward = 225;
        else if (purchaseIndex == 2) reward = 500;
	 	tokenPool.add(reward);
	 	context.game.hudSystem.popup.showActionA("Ad Tokens", "You got " + reward + " Ad Tokens!");
         autoSave();
    }
	public void resetCombo()
	{
		this.comboCounter.reset();
	}
	/**
	 * computeRewardBuffer returns the shared resultBuffer, so multiplying it in place is fine
	 * because the next call recomputes it from scratch.
	 */
	void autoCollect() {
        if (this.production.getLevel() < 15L) {
            return;
        }
        BigNumber buffer = this.computeRewardBuffer();
        buffer.multiplyBy(this.production.getMultiplier());
        this.inventory.add(buffer);
    }
	public void resetProgress()
	{
		playerLevel.set(1L);
		prestigeLevel.set(0L);
		context.game.worldRenderer.panel = new app.hud.LevelUpEffect();
	}
	/**
	 * Returns base unchanged with no click bonus or past production level 10000. If base*bonus/100
	 * is at least 1, click, luck and prestige percentages and inflation apply: base 200, bonus 50,
	 * luck 20, prestige 0, rate 1 gives 300, 360, 360, 360. Otherwise bonus*base out of 100 is the
	 * chance of one extra: base 1, bonus 30 returns 2 thirty percent of the time.
	 */
	public long applyBonus(long base){
		if (getClickBonus() == 0) {
			return base;
        }
		if (production.getLevel() > 10000L) {
			return base;
        }

		long bonusAmount = base * getClickBonus() / 100L;

        long clickMult = getClickBonus();
		if (bonusAmount > 0L){
			return  (long)(((base * (clickMult + 100L)) / 100L * (getLuckValue() + 100L) / 100L * (getPrestigeBonus() + 100L) / 100L) * getInflationRate());
		}
		if (clickMult * base > random.nextInt(100)) {
			return base + 1L;
        }
		return base;
	}

	public void autoSave(){
		// Saving waits until loadSave has finished and assets are loaded; the save times update
		// even when the built string is empty.
		if ((autoSaveEnabled) && (ready) && (context.assets.loaded))
		{
			String saveData = buildSaveString();
			if ((saveData != null) && (saveData.length() > 0))
			{
				SaveFile saveFile = Gdx.files.local("save.game");
				saveFile.writeString(StringDecoder.encode(context.game, saveData), false);
			}

			lastSaveTime = System.currentTimeMillis();
			lastSaveSeed = context.listener.getTime();
		}

	}
	/**
	 * BigNumber form of applyBonus: three (x+100) factors are multiplied in and divided out by
	 * 10^6, then inflation is applied as fixed point times 100000. Example: 1000 with bonus 50 and
	 * other bonuses 0 at rate 1 gives 1000*150*100*100 / 10^6 = 1500, unchanged by the inflation
	 * step. The threshold check uses longValue of the target.
	 */
	public void applyMultipliers(BigNumber target)
	{
		if (getClickBonus() == 0) {
			return;
        }
		if (target.longValue() * getClickBonus() / 100L > 0L) {

			target.multiplyBy(getClickBonus() + 100L);
			target.multiplyBy(getLuckValue() + 100L);
			target.multiplyBy(getPrestigeBonus() + 100L);

			target.divideBy(1000L);
			target.divideBy(1000L);

			target.multiplyBy((long)(getInflationRate() * 1000.0F * 100.0F));
			target.divideBy(1000L);
			target.divideBy(100L);
		}
	}
	public void backupSave(){
		if ((autoSaveEnabled) && (ready) && (context.assets.loaded))
		{
			String saveData = buildSaveString();
			if ((saveData != null) && (saveData.length() > 0))
			{
				// The backup is written under a temporary name and only then moved to save_b.game;
				// unlike autoSave it leaves the save times alone.
				SaveFile saveFile = Gdx.files.local("save_b.game.tmp");
				saveFile.writeString(StringDecoder.encode(context.game, saveData), false);
				saveFile.moveTo(Gdx.files.local("save_b.game"));
			}
		}
	}
	public void addProduction(long amount)
	{
		// Unlock 400 doubles the amount, and addScaledProduction doubles BigNumber amounts the
		// same way by adding twice.
		long calcProduction = (context.game.unlocks.isActive(400)) ? amount * 2L : amount;
		magnets.addValue(calcProduction);
	}

	public void advanceTier()
	{
		pendingTier.add(1L);
		if (pendingTier.get() >= 10L) {
			SlotManager.record(10);
			levelCounter.add(1L);
			pendingTier.reset();
		}
	}
	public void addScaledProduction(BigNumber amount)
	{
		if (context.game.unlocks.isActive(400)) {
			magnets.add(amount);
        }
		magnets.add(amount);
	}

	public void advanceReward(){
		comboStreak.add(1L);
		if (comboStreak.get() >= 10L) {
			SlotManager.record(10);
			clicksBank.add(1L);
			comboStreak.reset();
		}
	}
	public void addProductionValue(BigNumber amount){
		magnets.add(amount);
	}

	public void advanceAscension(){
		missCounter.add(1L);
		if (missCounter.get() >= 10L) {
			SlotManager.record(10);
			tierLevel.add(1L);
			missCounter.reset();
		}
	}
	public void applyWork(BigNumber work)
	{
		ambitions.add(work);
		production.add(work);
	}

	public void advanceSpark(){
		rewardCounter.add(1L);
		if (rewardCounter.get() >= 10L) {
			SlotManager.record(10);
			stageLevel.add(1L);
			rewardCounter.reset();
		}
	}

	/**
	 * The amount is copied into scratchBuffer so the caller's value is not changed; unlock 500
	 * adds a further factor of 100.
	 */
	public void applyBuffer(BigNumber amount, int multiplier)
	{
		scratchBuffer.copyFrom(amount);
		scratchBuffer.multiplyBy(multiplier);

		if (context.game.unlocks.isActive(500)) {
			scratchBuffer.multiplyBy(100L);
        }

		applyWork(scratchBuffer);
	}

	public void advanceLuck(){
		sparkCounter.add(1L);
		if (sparkCounter.get() >= 10L) {
			SlotManager.record(10);
			ascensionCount.add(1L);
			sparkCounter.reset();
		}
	}

	public void onClick(int type, boolean silent, int x, int y){
		// Every click counts toward inflation and unlockFlag and is recorded by prestige, the task
		// grid and the slot manager before any reward.
		inflation.add(1L);
		unlockFlag.add(1L);
		prestige.recordClick(type);
		TaskConfig.markCell(context, 1, 1);
		SlotManager.recordClick(type);
		// Money yield depends on the clicked position; unlock 700 triples it.
		long prestigeAmount = UpgradeTable.rollMoneyYield(x, y);
		if (context.game.unlocks.isActive(700)) {
			prestigeAmount = prestigeAmount * 3L;
			prestigeLevel.add(prestigeAmount);
		} else {
			prestigeLevel.add(prestigeAmount);
		}
		int multiplier = UpgradeTable.rollLimitMultiplier(x, y);
		if (multiplier > 0) {
			for (int i = 0; i < multiplier; i++) {
				production.addPoint();
            }
		}

		// At most one player level is gained per click, because this is an if and not a loop; the
		// leftover money carries over.
		if (prestigeLevel.get() >= getCostOf(playerLevel.get()))
		{
			prestigeLevel.add(-getCostOf(playerLevel.get()));
			playerLevel.add(1L);
			SlotManager.record(11);
			BigNumber levelCounterValue = createBatch(playerLevel.get());
			addScaledProduction(levelCounterValue);
			// The doubling here only affects the value shown by the panel, matching the double add
			// in addScaledProduction.
			if (context.game.unlocks.isActive(400)) {
				levelCounterValue.multiplyBy(2L);
			}
			context.game.worldRenderer.panel.start(levelCounterValue);
		}

		int techFactor = (context.game.isRecipeUnlocked(23)) ? 5 : 1;
		if (upgrades.getClickDropChance() * techFactor > random.nextInt(1000)) {
			addProduction(applyBonus(1L));
        }
		// The countdown is reseeded to 1-1000 when empty, then lowered by 2. With recipe 9,
		// reaching zero or below spawns a 50-bubble burst and restarts at 1000.
		if (luckCounter.get() <= 0L) {
			luckCounter.set(1 + random.nextInt(1000));
        }
		luckCounter.add(-2L);
		if (context.game.isRecipeUnlocked(9) && (luckCounter.get() <= 0L))
		{
			GameWorld game = context.game;
			BubbleField effects = game.bubbles;
			int unlockID = 1;
			// The burst kind comes from the highest unlocked recipe in this chain, checked from 98
			// downward; with none of them it stays 1.
			if(game.isRecipeUnlocked(98)) {
				unlockID = 1280;
			} else if(context.game.isRecipeUnlocked(89)) {
				unlockID = 256;
			} else if(context.game.isRecipeUnlocked(81)) {
				unlockID = 128;
			} else if(context.game.isRecipeUnlocked(78)) {
				unlockID = 64;
			} else if(context.game.isRecipeUnlocked(66)) {
				unlockID = 32;
			} else if(context.game.isRecipeUnlocked(46)) {
				unlockID = 16;
			} else if(context.game.isRecipeUnlocked(35)) {
				unlockID = 8;
			} else if(context.game.isRecipeUnlocked(22)) {
				unlockID = 4;
			} else if(context.game.isRecipeUnlocked(14)) {
				unlockID = 2;
			}
			effects.spawnBurst(50, unlockID);

			luckCounter.set(1000L);
		}

		// Starting from 1000 and stepping by 2, the countdown passes exactly 500 once; setting 499
		// makes it odd, so the ring spawns only once per cycle.
		if ((context.game.isRecipeUnlocked(86)) && (luckCounter.get() == 500L))
		{
			luckCounter.set(499L);
            context.game.bubbles.spawnRing();
		}

      if (!silent){
        triggerClick();
      }

		// Gold per click is xpPool/10 + 1, raised by the gold bonus percentage, then multiplied by
		// 250, 100 or 10 depending on the tile. Example: xpPool 90 and bonus 50 give 10, then 15,
		// then 1500 on a tier-100 tile. Recipe 41 grows xpPool by one per click.
		if (context.game.isRecipeUnlocked(40))
		{
			long xp = context.game.hudSystem.mastery.getGoldBonus();
			long pool = xpPool.get() / 10L + 1L;
			if (xp > 0L) {
				pool = (long)(pool * ((float)xp / 100.0F + 1.0F));
            }
			if (UpgradeTable.canUnlockTier200(x, y)) {
				pool *= 250L; }
            else if (UpgradeTable.canUnlockTier100(x, y)) {
				pool *= 100L;
            } else if (UpgradeTable.hasTier1(x, y)) {
				pool *= 10L;
            }
			goldPool.add(pool);
		}
		if (context.game.isRecipeUnlocked(41)) {
			xpPool.add(1L);
        }
	}

	public boolean isSpeedForward()
	{
		return speedDirection >= 0;
    }

	/**
	 * Idle resets the goal timer and rolls a drop with chance out of 50.
	 */
	public void onIdle(){
		goalCounter.set(0L);
        requestCount2.add(1L);
		if (upgrades.getIdleDropChance() > random.nextInt(50)) {
			addProduction(applyBonus(1L));
		}
	}
	/**
	 * Double chance above 100 gives a second roll: chance 150 always doubles once and doubles
	 * again half the time. The damage and slot-2 percentages then scale the amount before it waits
	 * in pendingBonus.
	 */
	public void applyLuck(int amount)
	{
		if (upgrades.getDoubleChance() > random.nextInt(100)) {
			amount *= 2;
        }
		if (upgrades.getDoubleChance() - 100L > random.nextInt(100)) {
			amount *= 2;
        }
		if (context.game.hudSystem.mastery.getDamageBonus() > 0) {
			amount = amount * (context.game.hudSystem.mastery.getDamageBonus() + 100) / 100;
        }
		pendingBonus = context.game.hudSystem.barrelMastery.getSlot2Bonus() > 0 ? amount * (context.game.hudSystem.barrelMastery.getSlot2Bonus() + 100) / 100 : amount;
	}

	/**
	 * Parses the same positions that loadSave reads. It returns true on the first failure and
	 * false when every check passes. Field 10 of section 2 and fields 4 and 18 of section 3 are
	 * not parsed here.
	 */
	public boolean isValidSave(String[] sections){

		// Any exception, including an index out of range from a short section, counts as a
		// failure; the network, upgrade and production checks are expected to throw on bad data.
		try {
			String[] v1Fields = sections[0].split(";");
			context.game.board.parseValues(sections[1]);
			String[] v2Fields = sections[2].split(";");
			new BigNumber().parse(v2Fields[0]);
			Long.parseLong(v2Fields[3]);
			Long.parseLong(v2Fields[4]);
			Long.parseLong(v2Fields[5]);
			Long.parseLong(v2Fields[6]);
			Long.parseLong(v2Fields[7]);
			Long.parseLong(v2Fields[8]);
			Long.parseLong(v2Fields[9]);
			Long.parseLong(v2Fields[11]);
			Long.parseLong(v2Fields[12]);
			Long.parseLong(v2Fields[13]);
			Long.parseLong(v2Fields[14]);
			Long.parseLong(v2Fields[15]);
			Long.parseLong(v2Fields[16]);
			Long.parseLong(v2Fields[17]);
			Long.parseLong(v2Fields[18]);
			Long.parseLong(v2Fields[19]);
			Long.parseLong(v2Fields[20]);
			Long.parseLong(v2Fields[21]);
			Long.parseLong(v2Fields[22]);
			String[] v3Fields = sections[3].split(";");
			Long.parseLong(v3Fields[0]);
			Long.parseLong(v3Fields[1]);
			Long.parseLong(v3Fields[2]);
			Long.parseLong(v3Fields[3]);
			Long.parseLong(v3Fields[5]);
			Long.parseLong(v3Fields[6]);
			Long.parseLong(v3Fields[7]);
			Long.parseLong(v3Fields[8]);
			Long.parseLong(v3Fields[9]);
			Long.parseLong(v3Fields[10]);
			Long.parseLong(v3Fields[11]);
			Long.parseLong(v3Fields[12]);
			Long.parseLong(v3Fields[13]);
			Integer.parseInt(v3Fields[14]);
			Integer.parseInt(v3Fields[15]);
			Long.parseLong(v3Fields[16]);
			Long.parseLong(v3Fields[17]);
			Long.parseLong(v3Fields[19]);
			context.game.network.verifyChecksum(v3Fields);
			upgrades.check(sections[4]);
			production.check(sections[5]);
			return false;
		} catch (Exception e) {
			return true;
		}
	}
	/**
	 * Wraps to zero once past 1000 pending pickups.
	 */
	public void advanceTapCooldown(){
		tapCooldown.add(1L);
		if (tapCooldown.get() > 1000L) {
			tapCooldown.reset();
        }
	}
	public void buyBuilding(Tile bp){
		// spent accumulates whatever buy returns; the tile is reset only after the drop roll, the
		// click and the task records.
		production.spent += production.buy(bp);
		if (upgrades.getBuyDropChance() > random.nextInt(100))
		{
			addProduction(applyBonus(1L));
		}
		triggerClick();
		TaskConfig.markCell(context, 0, 1);
		SlotManager.record(5);
		bp.reset();
		
	}
	/**
	 * Sets a batch of 250 events, or 125 with recipe 3; while queued stays true, tick spaces them
	 * 40-64 ms apart.
	 */
	public void triggerBurst(){
		pendingClicks.set(context.game.isRecipeUnlocked(3) ? 125L : 250L);
		context.game.bonus.queued = true;
		pendingMode = 0L;	
	}

	/**
	 * Both save files are read separately, and a failed read is replaced by placeholder text, so
	 * the report is always sent.
	 */
	public void reportError()
	{
		String autoSaveData;
		try {
			SaveFile saveFile = Gdx.files.local("save.game");
			autoSaveData = saveFile.readString();
		} catch (Exception e) {
			e.printStackTrace();
			autoSaveData = "<Data failed to load>";
		}
		String backupSaveData;
		try {
			SaveFile backupFile = Gdx.files.local("save_b.game");
			backupSaveData = backupFile.readString();
		} catch (Exception e) {
			e.printStackTrace();
			backupSaveData = "<Backup-Data failed to load>";
		}
		context.listener.sendEmail("Scrap Clicker 2 - Error " + errorSuffix, "The developer will check what's the problem.\nDon't edit this email.\n\nsave:\n" + autoSaveData + "\n\nsave_b:\n" + backupSaveData);
	}
	/**
	 * The same value feeds both records, each kept only if higher.
	 */
	public void updateBest(int value)
	{
		long delta = value;
		if (delta > bestScore.get()) {
			bestScore.set(delta);
        }

		if (delta > bestCombo.get()) {
			bestCombo.set(delta);
        }
	}
	/**
	 * The lottery amount is computed from the token count before any new tokens are added. Heal
	 * bonus adds extra tokens: at 250 the first extra roll is 50 percent and the other two always
	 * succeed, for up to four tokens.
	 */
	public void rewardLottery(){
		lotteryCounter.add(getSpecialBuffer());

		if (context.game.bonus.isRunning())
		{
			TaskConfig.markCell(context, 6, 1);
			SlotManager.record(7);
		}

		if (upgrades.getTokenChance() > random.nextInt(100))
		{
			specialTokens.add(1L);
            if (context.game.hudSystem.mastery.getHealBonus() - 200 > random.nextInt(100)) {
				specialTokens.add(1L);
            }
            if (context.game.hudSystem.mastery.getHealBonus() - 100 > random.nextInt(100)) {
				specialTokens.add(1L);
            }
            if (context.game.hudSystem.mastery.getHealBonus() > random.nextInt(100)) {
				specialTokens.add(1L);
			}
		}
	}
	/**
	 * Works out to goldenScrap*(multiplier level + 1): divided by 100 and multiplied back, with
	 * the +1.0-1.0 cancelling. Example: 1000 scrap at level 2 gives 3000. Scrap is capped at
	 * 8*10^16 and passed through float, so large values lose low digits.
	 */
	public long getEffectiveMultiplier()
	{
		double money = (float)(prestige.goldenScrap.get() * (upgrades.getMultiplierLevel() + 1L));
		money = money / 100.0 + 1.0 - 1.0;
		if (prestige.goldenScrap.get() > 80000000000000000L)
		{
			money = (float)((upgrades.getMultiplierLevel() + 1L) * 80000000000000000L);
			money = money / 100.0 + 1.0 - 1.0;
		}

		return (long)(money * 100.0);
	}
	public void toggleSpeed()
	{
		speedDirection = speedDirection >= 0 ? -1 : 1;
	}
	public long getEnergyLevel()
	{
		return context.game.hudSystem.researchScreen.techTree.getWrenchBonus();
	}
	public void setPrices(String price1, String price2, String price3)
	{
		this.price1 = price1;
		this.price2 = price2;
		this.price3 = price3;
		// currency takes the whole first price text, which callers read to tell which currency is
		// in use.
		this.currency = price1;
	}
	public long getCostCounterValue()
	{
		return context.game.hudSystem.mastery.getRegenBonus();
	}
	public long getMutationCount()
	{
		return context.game.hudSystem.barrelMastery.getSlot3Bonus();
	}
	/**
	 * Returns 10^(900 + n*sqrt(n+1)*3) for n ascensions after the first. Example: ascensionCount 4
	 * gives n=3, 3*2*3 = 18, so 10^918.
	 */
	public BigNumber getNextBonus(){
		BigNumber helpInfo = new BigNumber(10L);
        long bonusScale = ascensionCount.get() - 1L;
		helpInfo.pow(900L + (long)((double)bonusScale * Math.sqrt(bonusScale + 1L) * 3.0));
		return helpInfo;
	}

	/**
	 * Doubles the shared reward buffer, then multiplies by 8, 32 or 128 when the matching flag and
	 * level threshold hold. Example: flag 73 at level 150 gives 2*8 = 16 times the reward. The
	 * caller gets resultBuffer itself.
	 */
	public BigNumber getDistribution()
	{
		BigNumber base = computeRewardBuffer();

		long multiplier = 2L;
		base.multiplyBy(2L);
		if ((context.game.hasFlag(94)) && (this.level.get() >= 193L)) {
			multiplier = 128L;
		} else if ((context.game.hasFlag(80)) && (this.level.get() >= 168L)) {
			multiplier = 32L;
		} else if ((context.game.hasFlag(73)) && (this.level.get() >= 143L)) {
			multiplier = 8L;
		} else if ((!context.game.hasFlag(64)) || (this.level.get() < 118L)) {
			return base;
		}
		base.multiplyBy(multiplier);
		return base;
	}


	public BigNumber computeRewardBuffer()
	{
		long productionVal = production.getLevel();
		BigNumber buffer = resultBuffer;
		// Below production level 15 the reward is zero.
		if (productionVal < 15L)
		{
			buffer.setValue(0L);
		}
		else
		{
			// Reward = 4^(production-15) * 2^L * 5^p / 4^p * chain / 10^(tier-1), then unlock and
			// research multipliers. L equals the level up to 118, then grows 2, 4, 6 or 8 per
			// level after 118, 143, 168 and 193; the pieces meet at 168, 268 and 418.
			buffer.setValue(4L);
			resultBuffer.pow(production.getLevel() - 15L);
			bonusBuffer.setValue(2L);
			if ((context.game.hasFlag(94)) && (this.level.get() >= 193L))
			{
				bonusBuffer.pow(418L + (level.get() - 118L - 75L) * 8L);
			}
			else if ((context.game.hasFlag(80)) && (this.level.get() >= 168L))
			{
				bonusBuffer.pow(268L + (level.get() - 118L - 50L) * 6L);
			}
			else if ((context.game.hasFlag(73)) && (this.level.get() >= 143L))
			{
				bonusBuffer.pow(168L + (level.get() - 118L - 25L) * 4L);
			}
			else if ((context.game.hasFlag(64)) && (this.level.get() >= 118L))
			{
				bonusBuffer.pow(118L + (level.get() - 118L) * 2L);
			}
			else
			{
				bonusBuffer.pow(level.get());
			}

			comboBuffer.setValue(5L);
			comboBuffer.pow(upgrades.getRewardPower());
			pendingBuffer.setValue(4L);
			pendingBuffer.pow(upgrades.getRewardPower());

			long adjustedCounter = tierLevel.get() - 1L;
			long slotValue = context.game.hudSystem.mastery.getBonusTime();
			// With no mastery bonus each tier multiplies by 15; streakBuffer divides out 10, so
			// each tier nets 1.5.
			if (slotValue == 0L)
			{
				chainBuffer.setValue(15L);
				chainBuffer.pow(adjustedCounter);
			}
			else
			{
				chainBuffer.setValue(1L);
				// every block of 50 tiers uses its own base
				for (int i = 0; i <= adjustedCounter / 50L; i++)
				{
					// Blocks 0-4 use base 15 and later blocks add the mastery value per block.
					// Example: 260 tiers with value 2 give 15^250 for five blocks and 17^10 for
					// the sixth.
					slotBuffer.setValue(Math.max((i - 4) * slotValue, 0L) + 15L);
					slotBuffer.pow(Math.max(Math.min(adjustedCounter - i * 50L, 50L), 0L));
					chainBuffer.multiply(slotBuffer);
				}
			}
			streakBuffer.setValue(10L);
			streakBuffer.pow(adjustedCounter);

			resultBuffer.multiply(bonusBuffer);
			resultBuffer.multiply(comboBuffer);
			resultBuffer.multiply(chainBuffer);
			resultBuffer.divideBy(pendingBuffer);
			resultBuffer.divideBy(streakBuffer);
			if (context.game.unlocks.isActive(300)) {
				resultBuffer.multiplyBy(100L);
            }
            resultBuffer.multiplyBy(context.game.hudSystem.researchScreen.techTree.getBrickMultiplier());
            resultBuffer.multiplyBy(context.game.hudSystem.researchScreen.techTree.getPrestigeMultiplier());
            resultBuffer.multiplyBy(context.game.hudSystem.researchScreen.techTree.getBigMultiplier());
            resultBuffer.multiplyBy(context.game.hudSystem.researchScreen.techTree.getHugeMultiplier());
		}
		return resultBuffer;
	}
	public String buildSummary()
	{
		// magnets is packed as -(high * 10^9 + low).
		return prestige.stars.get() + "#" + prestige.goldenScrap.get() + "#" + -(magnets.getMantissa() * 1000000000L + magnets.getExponent()) + "#" + 0;
	}

	/**
	 * A new object each call, unlike computeRewardBuffer.
	 */
	public BigNumber getSpecialBuffer()
	{
		BigNumber helpInfo = new BigNumber(2L);
		helpInfo.pow(specialTokens.get());
		return helpInfo;
	}
	public float getRatio()
	{
        // Fraction of the next player level's cost already earned.
        return prestigeLevel.get() / (float) this.getCostOf(playerLevel.get());
	}
}
