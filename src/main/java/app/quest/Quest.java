/*
 * Holds one quest's state and draws it in a quest slot. A factory fills the fields, and
 * `serialize`/`parse` store them as a '#'-separated string. Each frame `render` draws the icon and
 * progress bar and lays out the buttons; `renderText` draws labels inside those same button
 * rectangles, so it must run after `render`. Input goes through `onHover`, then `onClick`, which
 * starts, claims or asks to skip the quest. `claim` refills `counter`, the reward amount shown in
 * the slot.
 */
package app.quest;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.Sprite;
import app.numeric.BigNumber;

public class Quest {
    public static int REWARD_NONE=0;
    public static int REWARD_GOLD=1;
    public static int REWARD_GEMS=2;
    public static int REWARD_BOOST=3;

    /**
     * Quest kind, 1..11; 0 marks the empty placeholder that only counts down to the next quest.
     */
    public int type;
    public int difficulty;
    public long goal;
    public long duration;
    /**
     * Play time in ms when the quest was started; 0 means not started yet.
     */
    public long startTime;
    /**
     * One of the REWARD_* codes; any value other than NONE, GOLD or GEMS is drawn with the boost
     * sprite.
     */
    public long reward;
    /**
     * Reward amount shown in the slot, refilled by `claim` through `QuestFactory.grantReward`.
     */
    public BigNumber counter;
    int refreshTicks;
    public long progress;
    /**
     * Type 4 keeps the last whole day it counted here; type 8 keeps a sprite index here for its
     * icon.
     */
    public long dayCounter;
    private final PressableArea startButton;
    private final PressableArea skipButton;

    public Quest() {
        counter=new BigNumber();
        refreshTicks=0;
        startButton=new PressableArea();
        skipButton=new PressableArea();
    }

    public void onNewDay(GameScreen screen){
        // Counts whole days since `startTime`. For example, 2.5 days after the start `day` is 2;
        // if `dayCounter` is 1, progress goes up by one. Several missed days still add only one.
        long day=(screen.game.network.getPlayTime()-startTime)/(1000*60*60*24);
        if(dayCounter<day){
            addProgress(1);
            dayCounter=day;
        }
    }

    public void render(GameScreen screen,float x,float y,float width,float height,boolean isSmall){
        if(isNone()) return;

        // Every 240 render calls (4*60), `claim` is called again to refresh the shown reward.
        refreshTicks++;
        if(refreshTicks>=4*60){
            claim(screen);
            refreshTicks=0;
        }

        float iconSize=height*0.4f;
        float iconX=x+iconSize*0.2f;
        float iconY=y+(height-iconSize)*0.5f;

        // The icon is drawn twice: first faded and offset as a shadow, then tinted with no offset
        // on top.
        screen.fadeToHalf();
        HudDraw.setUniformOffset(iconSize/30f);
        QuestIcons.drawIcon(this,iconX,iconY,iconSize);
        screen.applyTint();
        HudDraw.setOffsetFromInt(0);
        QuestIcons.drawIcon(this,iconX,iconY,iconSize);

        if(!isUnstarted()){
            HudDraw.drawProgressBar(x+width*0.22f,y+width*0.13f,width*0.71f,width*0.08f,goal,progress);
        }

        // An unstarted quest gets Skip and Start side by side. A finished quest reuses
        // `startButton` as a single lower-right claim button. `onClick` and `renderText` read
        // these rectangles.
        if(isUnstarted()){
            skipButton.x=x+width*0.22f;
            skipButton.y=y+width*(0.115f);
            skipButton.width=width*0.35f;
            skipButton.height=width*(isSmall?0.117f:0.12f);
            HudDraw.drawFrame(skipButton);

            startButton.x=x+width*0.61f;
            startButton.y=skipButton.y;
            startButton.width=skipButton.width;
            startButton.height=skipButton.height;
            HudDraw.drawBox(startButton);
        }else if(isComplete()){
            startButton.x=x+width*0.58f;
            startButton.y=y+width*(isSmall?0.233f:0.235f);
            startButton.width=width*0.40f;
            startButton.height=width*(isSmall?0.117f:0.12f);
            HudDraw.drawCard(startButton);
        }
    }

    public void renderText(GameScreen screen,float x,float y,float width,float height){
        if(isNone()){
            HudDraw.drawText(height*0.12f,x,y+height*0.3f,width,LanguageManager.translate("nextQuestIn")+":");
            HudDraw.setFontScale(0.18f*height);
            HudDraw.drawLabeledIcon(x,y+height*0.53f,width,FormatUtil.formatDuration(getTimeLeft(screen)),1,Sprite.CLOCK,height*0.23f);
        }else{
            if(!isUnstarted()){
                HudDraw.drawRatioBar(x+width*0.22f,y+width*0.13f,width*0.71f,width*0.08f,goal,progress);
            }

            // These four languages get a 0.12 title font instead of 0.13; "<n>" in the translated
            // title is replaced by the formatted goal.
            if(LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)||
                    LanguageManager.currentLanguage.equals(LanguageManager.polishCode)||
                    LanguageManager.currentLanguage.equals(LanguageManager.russianCode)||
                    LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)){
                HudDraw.drawText(height*0.12f,x,y+width*0.05f,width,LanguageManager.translate("questTitle"+type).replace("<n>",FormatUtil.formatLong(goal)));
            }else{
                HudDraw.drawText(height*0.13f,x,y+width*0.05f,width,LanguageManager.translate("questTitle"+type).replace("<n>",FormatUtil.formatLong(goal)));
            }

            float lineY=y+height*0.75f;
            float iconX=x+width*0.2f;
            float scale=0.13f;
            float amountY=lineY;

            // larger reward amounts get a smaller font
            if(counter.isAtLeastLong(1000000000)) {
                HudDraw.setFontScale(scale*height);
            }else if(counter.isAtLeastLong(100000000)) {
                HudDraw.setFontScale(0.1f*height);
                amountY=y+height*0.765f;
            }else if(counter.isAtLeastLong(10000000)) {
                HudDraw.setFontScale((scale-0.01f)*height);
                amountY=y+height*0.758f;
            }else{
                HudDraw.setFontScale(scale*height);
            }
            // For billions the font keeps the base 0.13 scale, but the icon moves left from 0.2 to
            // 0.17 of the width.
            if(counter.isAtLeastLong(1000000000)) iconX=x+width*0.17f;

            HudDraw.drawLabeledIcon(iconX,amountY,width,counter.toDisplayText(),8,
                    reward==REWARD_NONE?Sprite.MERGE_REWARD:(reward==REWARD_GOLD?Sprite.GOLD:(reward==REWARD_GEMS?Sprite.GEMS:Sprite.BOOST)),
                    height*0.23f);

            // The button labels use the rectangles that `render` set this frame.
            if(isUnstarted()){
                float fontSize=width*43f/1000f;

                HudDraw.drawText(fontSize,skipButton.x,skipButton.y+skipButton.height*0.37f,skipButton.width,LanguageManager.translate("questSkip"));
                HudDraw.drawText(fontSize,startButton.x,startButton.y+startButton.height*0.37f,startButton.width,LanguageManager.translate("questStart"));

                HudDraw.setFontScale(height*0.13f);
                HudDraw.drawLabeledIcon(x+width*0.95f,lineY,width,FormatUtil.formatDuration(duration),16,Sprite.CLOCK,height*0.2f);
            }else if(isComplete()){
                if(LanguageManager.currentLanguage.equals(LanguageManager.polishCode)){
                    HudDraw.drawText(width*41f/1000f,startButton.x,startButton.y+startButton.height*0.375f,startButton.width,
                            LanguageManager.translate("questClaimReward"));
                } else{
                    HudDraw.drawText(width*43f/1000f,startButton.x,startButton.y+startButton.height*0.37f,startButton.width,
                            LanguageManager.translate("questClaimReward"));
                }
            }else{
                HudDraw.setFontScale(height*0.13f);
                HudDraw.drawLabeledIcon(x+width*0.95f,lineY,width,FormatUtil.formatDuration(getTimeLeft(screen)),16,Sprite.CLOCK,height*0.2f);
            }
        }
    }

    public long getTimeLeft(GameScreen screen){
        // Becomes negative once the quest's time has run out.
        return startTime+duration-screen.game.network.getPlayTime();
    }

    public void parse(GameScreen screen,String s) {
        // Layout:
        // type#goal#duration#startTime#reward#(unused)#progress#dayCounter#difficulty#(unused).
        // Index 5 and index 9 are not read back, and `counter` is not stored.
        String[] parts=s.split("#");
        type=Integer.parseInt(parts[0]);
        goal=Long.parseLong(parts[1]);
        duration=Long.parseLong(parts[2]);
        startTime=Long.parseLong(parts[3]);
        reward=Long.parseLong(parts[4]);
        progress=Long.parseLong(parts[6]);
        dayCounter=Long.parseLong(parts[7]);
        difficulty=Integer.parseInt(parts[8]);
    }

    public boolean isComplete(){
        return progress>=goal;
    }

    public boolean isNone(){
        return type==0;
    }

    public boolean isUnstarted(){
        return startTime==0;
    }

    public void skipSecond(){
        // Moves the start back by 1000 ms, so `getTimeLeft` drops by one second.
        startTime-=1000;
    }

    public void addProgress(int i){
        // Progress is ignored before the start and is clamped at `goal`, so `isComplete` turns
        // true exactly at the goal.
        if (isUnstarted()) return;
        progress+=i;
        if(progress>goal){
            progress=goal;
        }
    }

    public String serialize(){
        String s="";
        s+=type;
        s+="#";
        s+=goal;
        s+="#";
        s+=duration;
        s+="#";
        s+=startTime;
        s+="#";
        s+=reward;
        s+="#";
        // Fixed fillers at index 5 and index 9, which `parse` skips.
        s+="1";
        s+="#";
        s+=progress;
        s+="#";
        s+=dayCounter;
        s+="#";
        s+=difficulty;
        s+="#";
        s+="0";
        return s;
    }

    public void onHover(int x,int y){
        startButton.tryPress(x,y);
        skipButton.tryPress(x,y);
    }

    /**
     * Returns 1 after a reward was claimed, 2 when Skip is pressed on an unstarted quest, and 0
     * otherwise (a Start press also returns 0).
     */
    public int onClick(GameScreen screen,int x, int y) {
        if(isNone()) return 0;

        if(startButton.tryRelease(x,y)){
            if (isUnstarted()){
                startTime=screen.game.network.getPlayTime();

                //as at the first day it should be 0+1=1
                if(type==4){
                    // `startTime` was just set from the play time, so this is the whole days
                    // between the two reads, normally 0.
                    dayCounter=(screen.game.network.getPlayTime()-startTime)/(1000*60*60*24);
                    progress=1;
                }
            }else if(isComplete()){
                claim(screen);
                return 1;
            }
        }
        if(skipButton.tryRelease(x,y)){
            if (isUnstarted()){
                return 2;
            }
        }
        return 0;
    }

    public void claim(GameScreen screen) {
        QuestFactory.grantReward(screen, this, counter);

        // For type 4, the amount from `grantReward` is doubled.
        if(type==4){
            counter.multiplyLong(2);
        }
    }
}
