/*
 * Holds upgrade levels for 5 types × 4 rows × 5 columns in static state, plus each type's cost,
 * affordability check and purchase. purchase checks canAfford, takes the cost from that type's
 * resource, raises the level and recounts the total that getMultiplier uses. The roll and chance
 * methods turn a level, scaled by its type weight, into percent chances tested against one shared
 * Random. save and load use a semicolon list: three base integers, then every level in type, row,
 * column order; a load that fails partway resets the levels.
 */
package app.ui.upgrades;

import java.util.Random;

import app.game2.GameScreen;
import app.numeric.BigNumber;

public class UpgradeTable
{
	/**
	 * Sum of all levels, refreshed only by recountLevels and reset.
	 */
	static private int totalLevels;
	
	// indexed by [type][row][column]
	private static final int levels[][][] = new int[5][4][5];
	
	/**
	 * Each entry scales a level into percent points for the type at that index, so type 3 gains 10
	 * points per level and type 4 gains 2.
	 */
	public static final float weights[] = new float[]{1,1,1,10,2};
	/**
	 * getCostCounter overwrites and returns this one instance, so a caller holding the result sees
	 * it change on the next call.
	 */
	private static final BigNumber costAccumulator = new BigNumber();
	
	/**
	 * Within this class these are only read by load and written by save.
	 */
	private static int baseYield,baseRate,baseLimit;
	
	private static final Random random = new Random();
	
	/**
	 * Level 0 gives 0; otherwise 8 wins with (2·level−200)%, then 2 with (2·level−100)%, then 1
	 * with (2·level)%. At level 75 the first chance is negative, 2 wins half the time, and 1.5
	 * always beats the next float, so 1 is the result otherwise.
	 */
	public static int rollLimitMultiplier(int row,int column)
	{
		final int level = levels[4][row][column];
		if(level == 0)return 0;
		
		final float value = (weights[4] * level - 200) * 0.01f;
		
		if(value > random.nextFloat())return 8;
		
		if((weights[4] * level - 100) * 0.01f > random.nextFloat())return 2;
		
		if(level * weights[4] * 0.01f > random.nextFloat())return 1;
		else return 0;
	}
	
	/**
	 * bonus is 1 plus one per full 100 of getLevel_0_4, plus one more with chance remainder/100,
	 * capped at 10; 250 gives 3 and a 50% chance of 4.
	 */
	private static void applyBonusLevels(GameScreen screen)
	{
		int passiveRemainder = (int) screen.game.player.upgrades.getLevel_0_4();
		int bonus = 1;
		for(; passiveRemainder >= 100 ; passiveRemainder -= 100)bonus++;
		if(passiveRemainder > 0 && passiveRemainder > screen.game.state.random.nextInt(100))bonus++;
		if(bonus > 10)bonus = 10;
		screen.game.player.prestigeLevel.add(bonus);
	}
	
	/**
	 * An unaffordable call changes nothing.
	 */
	public static void purchase(GameScreen screen,int type,int row,int column)
	{
		
		if(!canAfford(screen, type, row, column))return;
		
		if(type == 0)
		{
			screen.game.state.production.coins.add(-getCost(type,row,column));
		}
		else if(type == 1)
		{
			screen.game.state.production.rate -= getCost(type,row,column);
		}
		else if(type == 2)
		{
			screen.game.state.gemPool.add(-getCost(type,row,column));
		}
		else if(type == 3)
		{
			screen.game.state.lotteryCounter.trySubtract(getCostCounter(row, column));
		}
		else if(type == 4)
		{
			screen.game.state.tokenPool.add(-getCost(type,row,column));
		}
		
		// This recount runs before the increment, and updateAfterPurchase recounts after it, so
		// totalLevels includes the new level once this returns.
		recountLevels();

		levels[type][row][column]++;
		
		updateAfterPurchase(screen);
	}
	
	public static long getTotalLevels()
	{
		return totalLevels;
	}
	
	/**
	 * Only type is range-checked; a row outside 0–3 or a column outside 0–4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getLevel(int type,int row,int column)
	{
		if(type < 0 || type >= 5)return 0;
		
		return levels[type][row][column];
	}
	
	/**
	 * The factor falls as levels add up: 10,000 total levels give about 0.37, and around 46,000 it
	 * reaches the 0.01 floor.
	 */
	public static double getMultiplier()
	{
		final double total = Math.pow(0.9998999834060669, totalLevels);
		return total < 0.01 ? 0.01 : total;
	}
	
	/**
	 * Boost is 1 + level/10 for weight 10, so level 5 gives 1.5; it is capped at 1000, which is
	 * reached at level 9990.
	 */
	public static float getBoostMultiplier(int row,int column)
	{
		final int level = levels[3][row][column];
		
		if(level == 0)return 1;
		
		final float temp = weights[3] * level * 0.01f + 1;
		return temp < 1 ? 1 : temp > 1000 ? 1000 : temp;
	}
	
	/**
	 * Level 0 gives 1; otherwise 6 wins with (level−200)%, then 4 with (level−100)%, then 2 with
	 * level%. At level 150 the result is 4 or 2 with even odds.
	 */
	public static long rollMoneyYield(int row,int column)
	{
		final int level = levels[0][row][column];
		if(level == 0)return 1;
		
		final float value = (weights[0] * level - 200) * 0.01f;
		
		if(value > random.nextFloat())return 6;
		
		if((weights[0] * level - 100) * 0.01f > random.nextFloat())return 4;
		
		if(level * weights[0] * 0.01f > random.nextFloat())return 2;
		else return 1;
	}
	
	/** upgrade cost in money **/
	public static  long getCost(int type,int row,int column)
	{
		final int level = getLevel(type, row, column);
		
		// equity is used by type 1 only: tier 0 gives 1, tier 1 gives 2, then 2^((tier+1)/2),
		// times 1.5 on even tiers, so tiers 2 to 5 give 3, 4, 6 and 8.
		final int tier = level/10;
		long equity;
		if(tier == 0)
		{
			equity = 1;
		}
		else if(tier == 1)
		{
			equity = 2;
		}
		else
		{
			equity = 1L << ((tier+1)/2);
			if(tier%2 == 0)equity = equity * 15 / 10;
		}
		
		// Type 0 at level 4 costs 5,000,000,000; type 1 at level 25 is tier 2, so 26·10000·3 =
		// 780,000.
		if(type == 0)return (1+(long)level)*1_000_000_000L;
		if(type == 1)return (1+(long)level)*10000*equity;
		if(type == 2)return (1+level);
		// canAfford and purchase price type 3 through getCostCounter instead of this value.
		if(type == 3)return 9223372036854775807L;
		if(type == 4)
		{
			if(level == 0)
			{
				return 1_000_000_000;	
			}
			else if(level == 1)
			{
				return 2_500_000_000l;
			}
			else if(level == 2)
			{
				return 3_500_000_000l;
			}
			else if(level == 3)
			{
				return 5_500_000_000L;
			}
			else 
			{
				// From level 4 on the cost is (level+1)·1e9·1.075^level, about 6.68e9 at level 4;
				// casting a double beyond the long range yields Long.MAX_VALUE.
				final double multi = Math.pow(1.075, level);
				final long costl = (long) ((1+(long)level)*1_000_000_000L * multi);
				
				if(costl < 0)return Long.MAX_VALUE;
				 
				return costl;
				
			}
		}
		
		
		// Any other type costs 1.
		return 1;
	}
	
	/**
	 * Levels 1 to 3 cost 5M, 10M and 15M. Level 0 and levels 4 to 99 cost
	 * (level+1)·2.5M·1.15^level, so level 0 costs 2.5M and level 10 about 111M. From level 100 the
	 * cost is built inside the BigNumber so it can grow past the long range.
	 */
	public static BigNumber getCostCounter(int row,int column)
	{
		final int level = getLevel(3, row, column);
		
		if(level == 1)
		{
			costAccumulator.setMantissaResetExponent(5_000_000L);
		}
		else if(level == 2)
		{
			costAccumulator.setMantissaResetExponent(10_000_000L);
		}
		else if(level == 3)
		{
			costAccumulator.setMantissaResetExponent(15_000_000L);
		}
		else if(level >= 100)
		{
			costAccumulator.setMantissaResetExponent(((1+(long)level))*2_500_000L);
			
			int levelUp = level;
			
			// Taking 200 off while 250 or more remain leaves an exponent under 250, so each 1.15^n
			// factor stays inside a long before multiplyLong; level 300 multiplies by 1.15^200,
			// then 1.15^100.
			while(levelUp >= 250)
			{
				costAccumulator.multiplyLong((long) Math.pow(1.15,200));
				levelUp -= 200;
			}
			
			costAccumulator.multiplyLong((long) Math.pow(1.15,levelUp));
		}
		else 
		{
			
			double multi = Math.pow(1.15, level);
			
			costAccumulator.setMantissaResetExponent((long) (((1+(long)level))*2_500_000L * multi));
		}
		
		return costAccumulator;
	}
	
	/**
	 * From level 100 the chance is (level−100) percent points.
	 */
	public static boolean canUnlockTier100(int row,int column)
	{
		final int levelNow = levels[1][row][column];
		if(levelNow >= 100)
		{
			return (levelNow - 100) * weights[1] * 0.01f > random.nextFloat();
		}
		else return false;
	}
	
	/**
	 * Any nonzero level gives a level% chance; level 0 always returns false.
	 */
	public static boolean hasTier1(int row,int column)
	{
		final int levelNow = levels[1][row][column];
		if(levelNow != 0)
		{
			return (levelNow * weights[1]) * 0.01f > random.nextFloat();
		}
		else return false;
	}
	
	/**
	 * From level 200 the chance is (level−200) percent points.
	 */
	public static boolean canUnlockTier200(int row,int column)
	{
		final int levelNow = levels[1][row][column];
		if(levelNow >= 200)
		{
			return (levelNow - 200) * weights[1] * 0.01f > random.nextFloat();
		}
		else return false;
	}
	
	/**
	 * Type 3 is affordable when its BigNumber cost is not greater than the counter; an unknown
	 * type is never affordable.
	 */
	public static boolean canAfford(GameScreen screen,int type,int row,int column)
	{
		if(type == 0)
		{
			return screen.game.state.production.coins.get() >= getCost(type,row,column);
		}
		else if(type == 1)
		{
			return screen.game.state.production.rate >= getCost(type,row,column);
		}
		else if(type == 2)
		{
			return screen.game.state.gemPool.get() >= getCost(type,row,column);
		}
		else if(type == 3)
		{
			return !getCostCounter(row, column).isGreaterThan(screen.game.state.lotteryCounter);
		}
		else if(type == 4)
		{
			return screen.game.state.tokenPool.get() >= getCost(type,row,column);
		}
		return false;
	}
	
	public static void load(String in)
	{
		// load reads 103 fields, so the final "0;" that save writes is ignored.
		final String[] sl = in.split(";");
		
		int index = 0;

		try
		{
			baseYield = Integer.parseInt(sl[index++]);
			baseRate = Integer.parseInt(sl[index++]);
			baseLimit = Integer.parseInt(sl[index++]);
			
			for(int type = 0 ; type < 5 ; type++)
				for(int row = 0 ; row < 4 ; row++)
					for(int column = 0 ; column < 5 ; column++)
					{
						levels[type][row][column] = Integer.parseInt(sl[index++]);
					}

			recountLevels();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any missing or non-numeric field clears all levels and the total; base values
			// already parsed before the failure keep their new values.
			reset();
		}
	}
	
	public static void updateAfterPurchase(GameScreen screen)
	{
		final double previousMultiplier = getMultiplier();
		// Recounting here makes getMultiplier reflect the level just bought.
		recountLevels();
		final double currentMultiplier = getMultiplier();

	}
	
	private static void recountLevels()
	{
		totalLevels = 0;
		
		for(int type = 0 ; type < 5 ; type++)
			for(int row = 0 ; row < 4 ; row++)
				for(int column = 0 ; column < 5 ; column++)
				{
					totalLevels += (long)levels[type][row][column];
				}
	}
	
	public static void reset()
	{
		for(int type = 0 ; type < 5 ; type++)
			for(int row = 0 ; row < 4 ; row++)
				for(int column = 0 ; column < 5 ; column++)
				{
					levels[type][row][column] = 0;
				}
		
		totalLevels = 0;
	}
	
	public static String save()
	{
		final StringBuilder builder = new StringBuilder();

		builder.append(baseYield);builder.append(";");
		builder.append(baseRate);builder.append(";");
		builder.append(baseLimit);builder.append(";");
		
		for(int type = 0 ; type < 5 ; type++)
			for(int row = 0 ; row < 4 ; row++)
				for(int column = 0 ; column < 5 ; column++)
				{
					builder.append(levels[type][row][column]);builder.append(";");
				}
		
		// A trailing zero field follows the levels, making 104 fields in all.
		builder.append("0;");
		
		return builder.toString();
	}
	
	/**
	 * Level 0 does nothing; otherwise applyBonusLevels runs with a level% chance and again,
	 * independently, with a (level−100)% chance, so level 150 gets one bonus for sure and a second
	 * half the time.
	 */
	public static void applyPassiveYield(GameScreen screen,int row,int column)
	{
		int levelUpgrade = levels[2][row][column];
		if(levelUpgrade == 0)return;
		
		if(weights[2] * levelUpgrade * 0.01f > random.nextFloat())applyBonusLevels(screen);
		
		if((levelUpgrade * weights[2] - 100) * 0.01f > random.nextFloat())applyBonusLevels(screen);
	}
}
