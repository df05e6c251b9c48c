/*
 * Builds quests. `generate` seeds a shared `Random` with the given value, so the same seed and
 * game state give the same quest. It then draws the difficulty, auto flag, type, reward and, for
 * type 8, a sprite index, in that order. `goalFor` and `durationFor` turn type and difficulty into
 * a target and a time limit. `grantReward` fills a quest's displayed reward amount. Reordering any
 * random draw changes every quest produced for a given seed.
 */
package app.quest;

import app.game2.GameScreen;
import app.numeric.BigNumber;
import app.team.TeamLeaguesScreen;

import java.util.Random;

public class QuestFactory {
    private static final Random random=new Random();

    public static Quest generate(GameScreen screen,int deterministic) {
        random.setSeed(deterministic);

        int maxRow = (int) screen.game.player.production.getTotal();

        int difficulty = random.nextInt(3);//random difficulty
        boolean isAuto = random.nextBoolean();
        // The type is in 1..11. While `SlotManager.hasType` reports it, it is redrawn, at most
        // five times; the fifth redraw is kept as it is.
        int type=random.nextInt(11)+1;

        //task randomly
        if(SlotManager.hasType(type)){
            type=random.nextInt(11)+1;
        }
        if(SlotManager.hasType(type)){
            type=random.nextInt(11)+1;
        }
        if(SlotManager.hasType(type)){
            type=random.nextInt(11)+1;
        }
        if(SlotManager.hasType(type)){
            type=random.nextInt(11)+1;
        }
        if(SlotManager.hasType(type)){
            type=random.nextInt(11)+1;
        }

        Quest quest = new Quest();
        quest.type=type;
        quest.difficulty = difficulty;
        quest.goal = goalFor(quest.type, difficulty, isAuto);
        // `durationFor` returns minutes; for example type 4 at difficulty 1 gives 24*60*5 = 7200
        // min, or 432,000,000 ms.
        quest.duration = durationFor(quest.type, difficulty, isAuto)*60*1000;
        // Boost rewards may be picked only when total production exceeds 500; the gem pool value
        // limits gold rewards.
        quest.reward = pickRewardType(maxRow>500,screen.game.player.gemPool.get());

        if(quest.type==9){
            quest.reward=Quest.REWARD_NONE;
        }

        if (quest.type == 8) {
            // For type 8, `dayCounter` holds a sprite index `pos`..`pos`+9 that stays below 570-8.
            // For example, ticks 100 give pos 102, available 460 and an index of 102..111. If
            // available drops to 0 or below, the index is `pos` itself.
            int pos=screen.game.board.tiles[0][1].getTicks()+2;
            int available=570-pos-8;
            if(available<=0) available=1;
            quest.dayCounter =pos+random.nextInt(available>10?10:available);
        }

        // `claim` fills `counter` so the slot shows the reward before the quest starts.
        quest.claim(screen);//compute the displayed reward

        return quest;
    }

    public static Quest createDefault(GameScreen screen){
        Quest quest=new Quest();
        quest.type=0;
        // Type 0 with a start of now and 3 hours gives the "next quest in" countdown drawn by
        // `renderText`.
        quest.goal=1;
        quest.startTime = screen.game.network.getPlayTime();
        quest.duration = 1000*60*60*3;
        return quest;
    }

    public static void grantReward(GameScreen screen,Quest quest,BigNumber counter){
        // Difficulty 0/1/2 gives a factor of 2/3/5; any other difficulty keeps 1.
        int bonus = 1;
        if(quest.difficulty==0){
            bonus=2;
        }else if(quest.difficulty==1){
            bonus=3;
        }else if(quest.difficulty==2) {
            bonus = 5;
        }
        if(quest.reward==Quest.REWARD_NONE){
            TeamLeaguesScreen.fillMergeReward(screen,counter);
            // The merge reward is scaled by a production-tier percentage, multiplied and then
            // divided by 100. For example, total 500 gives 320/100 = 3.2x, and difficulty 1 then
            // triples that.
            if(screen.game.player.production.getTotal()>=1400) counter.multiplyLong(650);
            else if(screen.game.player.production.getTotal()>=1200) counter.multiplyLong(600);
            else if(screen.game.player.production.getTotal()>=900) counter.multiplyLong(520);
            else if(screen.game.player.production.getTotal()>=600) counter.multiplyLong(400);
            else if(screen.game.player.production.getTotal()>=450) counter.multiplyLong(320);
            else if(screen.game.player.production.getTotal()>=250) counter.multiplyLong(260);
            else if(screen.game.player.production.getTotal()>=200) counter.multiplyLong(230);
            else if(screen.game.player.production.getTotal()>=150) counter.multiplyLong(160);
            else if(screen.game.player.production.getTotal()>=120) counter.multiplyLong(130);
            else counter.multiplyLong(100);

            counter.divideByLong(100);
            counter.multiplyLong(bonus);
        }else if(quest.reward==Quest.REWARD_BOOST){
            long d=0;
            if(quest.difficulty==0){
                d=1;
            }else if(quest.difficulty==1){
                d=2;
            }else if(quest.difficulty==2){
                d=3;
            }else{
                // For a boost, any difficulty outside 0..2 leaves `counter` unchanged.
                return;
            }
            counter.setMantissaResetExponent(d);
        }else{
            // Gold and gems get 2*bonus: 4, 6 or 10 by difficulty.
            counter.setMantissaResetExponent(2*bonus);
        }
    }

    private static long pickRewardType(boolean allowBoost,long goldLevel) {
        long chosen=Quest.REWARD_NONE;
        // Picks 0..6, or 0..7 when boost is allowed: 0-1 gold, 2-3 gems, 7 boost, and 4-6 no
        // reward (merge reward).
        int pick=random.nextInt(allowBoost?8:7);
        if(pick==0||pick==1){
            chosen=Quest.REWARD_GOLD;
            // A gold pick above level 300 is redrawn with a 2/3 chance, and above 900 a further
            // 9/10 chance applies. A redraw passes level 0, so it is never redrawn again and may
            // still be gold.
            if(goldLevel>300&&random.nextInt(3)!=0) return pickRewardType(allowBoost,0);
            if(goldLevel>900&&random.nextInt(10)!=0) return pickRewardType(allowBoost,0);
        } else if(pick==2||pick==3){
            chosen=Quest.REWARD_GEMS;
        } else if(pick==7){
            chosen=Quest.REWARD_BOOST;
        }
        return chosen;
    }

    private static long goalFor(long type, int difficulty, boolean isAuto) {
        if(type==1){
            long pts=0;
            if(difficulty==0) pts=400;
            else if(difficulty==1) pts=400*2;
            else if(difficulty==2) pts=400*4;
            if(isAuto) return pts;
            // Type 1 targets 400/800/1600 when auto, and five times that otherwise; difficulty 2
            // manual is 8000.
            return pts*5;
        }else if(type==2){
            if(difficulty==0) return 3;
            if(difficulty==1) return 5;
            if(difficulty==2) return 7;
        }else if(type==3){
            if(difficulty==0) return 10;
            if(difficulty==1) return 20;
            if(difficulty==2) return 30;
        }else if(type==4){
            if(difficulty==0) return 3;
            if(difficulty==1) return 5;
            if(difficulty==2) return 7;
        } else if (type == 5) {
            long pts=0;
            if(difficulty==0) pts=100;
            else if(difficulty==1) pts=100*2;
            else if(difficulty==2) pts=100*4;
            // Type 5 halves its target when auto: 50/100/200.
            if(isAuto) return pts/2;
            return pts;
        } else if (type == 6) {
            if(difficulty==0) return 300;
            if(difficulty==1) return 500;
            if(difficulty==2) return 1000;
        } else if (type == 7) {
            if(difficulty==0) return 100;
            if(difficulty==1) return 200;
            if(difficulty==2) return 500;
        } else if (type == 8){
            if(difficulty==0) return 400;
            if(difficulty==1) return 800;
            if(difficulty==2) return 1500;
        } else if (type == 9) {
            if(difficulty==0) return 4;
            if(difficulty==1) return 6;
            if(difficulty==2) return 10;
        } else if (type == 10) {
            if(difficulty==0) return 10;
            if(difficulty==1) return 25;
            if(difficulty==2) return 50;
        } else if (type == 11) {
            if(difficulty==0) return 20;
            if(difficulty==1) return 40;
            if(difficulty==2) return 60;
        }

        // Reached by a type outside 1..11, or by types 2-4 and 6-11 with a difficulty outside
        // 0..2.
        return Integer.MAX_VALUE;
    }

    private static long durationFor(long type, int difficulty, boolean isAuto) {
        if(type==1){
            if(isAuto) return 10;
            return 1440;
        }else if(type==5){
            if(isAuto) return 5;
            return 1440;
        }else if(type==4){
            // Type 4 gets one day of minutes per required day: difficulty 2 gives 7 days.
            return 24*60*goalFor(type,difficulty,isAuto);//one day per required day
        }else if(type==10){
            return 1440;
        }else if(type==8){
            return 1440;
        }

        return 1440;//24h
    }
}
