/*
 * Draws the global challenge panel from the ChallengeTimer at game.game.network.globalChallenge,
 * choosing one of three layouts on each frame: a loading line, a countdown to the next challenge
 * while the timer is not expired, or the end countdown plus the reward breakdown once it is.
 * drawRewards lays out the labels, the title, two progress panels and the reward equation, scaling
 * every position by the panel width. The emblem and the card icons are each drawn in two passes
 * that share HudDraw's static offset and tint state, and the offset is set back to 0 before each
 * second pass.
 */
package app.renmemex;

import app.game.ChallengeTimer;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import fontrender.Canvas;
import fontrender.TextBounds;

public class ChallengePanel extends GameWidget {
    /**
     * Screen whose game.network.globalChallenge supplies all challenge data; activate also reads
     * its ready check from here.
     */
    private final GameScreen game;

    public ChallengePanel(GameScreen game) {
        super(LanguageManager.translate("globalChallenge"), 52, 80, false);
        this.game = game;
    }
     /**
      * Looks the timer up again on every call instead of caching it, so whatever object
      * globalChallenge holds at that moment is the one drawn.
      */
     private ChallengeTimer challengeData(){
        return game.game.network.globalChallenge;
     }

    /**
     * All offsets, vertical ones included, scale with width, so the layout keeps its shape at any
     * panel size; the three labels sit at 46%, 79% and 114% of width below y.
     */
    private void drawRewards(GameScreen renderer){
        HudDraw.drawTextColored(buttonSize*35/100f,x,y+width*46/100f,width, LanguageManager.translate("globalProgress"),1 ,0.1f,0.1f,0.1f);
        HudDraw.drawTextColored(buttonSize*35/100f,x,y+width*79/100f,width, LanguageManager.translate("yourProgress"),1 ,0.1f,0.1f,0.1f);
        HudDraw.drawTextColored(buttonSize*35/100f,x,y+width*114/100f,width, LanguageManager.translate("currentReward"),1 ,0.1f,0.1f,0.1f);
        // The title's measured bounds feed the next line, which stretches an icon sprite to the
        // title's width, 1% of width tall, centred on the panel middle at 40.5% of width down.
        TextBounds vb =  HudDraw.drawTextColored(buttonSize*50/100f,x,y+width*35/100f,width, challengeData().getTitle(),1 ,0.1f,0.1f,0.1f);
        HudDraw.drawIconSprite(x+width*50/100f-vb.width/2f,y+width*405/1000f,vb.width,width*10/1000f,(byte)0,1);
        // Integer maths: for width 1000, wid is 750, hei is 65, cx is x+125, and the two panels
        // sit at y+560 and y+890.
        int wid = width*75/100;
        int hei = width*65/1000;
        int cx = x+width/2-wid/2;
        int cy = y+width*56/100;
        int cy2 = y+width*89/100;
        HudDraw.drawCounterPanel(cx,cy,wid,hei,challengeData().getDuration(),challengeData().getProgressCurrent());
        HudDraw.drawStatsPanel(cx,cy2,wid,hei,challengeData().getProgressMax(),challengeData().getCurrentTime());
        float drawX1 = x+width*34/100f;
        float drawX2 = x+width*46/100f;
        TextBounds vb2;
        // With a positive rate bonus the equation gains the multiplier term and both card icons
        // move 10% of width left to make room; e.g. A=10, B=3 and multiplier 1.5 give a total of
        // 45, and the (int) cast drops any fraction.
        if(renderer.game.hudSystem.mastery.getRateBonus()>0){

            HudDraw.drawTextColored(width*70/1000f,x+width*19/100f, y+width*1232/1000f,width, FormatUtil.formatLong(challengeData().getProgressA()), 8,0.1f,0.1f,0.1f);
            vb2 = HudDraw.drawTextColored(width*70/1000f, x+width*35/100f,y+width*1232/1000f, width, "x" + challengeData().getProgressB()+" x"+renderer.game.hudSystem.mastery.getRateMultiplier()+" = "+(int)(challengeData().getProgressB() * challengeData().getProgressA()*renderer.game.hudSystem.mastery.getRateMultiplier()), 8,0.1f,0.1f,0.1f);
            drawX1 = x+width*24/100f;
            drawX2 = x+width*36/100f;
        }
        else{
            // Without a bonus the total is just B*A, e.g. A=10 and B=3 give 30.
            HudDraw.drawTextColored(width * 0.07f,x + width * 0.29f, y + width * 1.232f, width, FormatUtil.formatLong(challengeData().getProgressA()), 8, 0.1f, 0.1f, 0.1f);
            vb2 = HudDraw.drawTextColored(width * 0.07f, x + width * 0.45f, y + width * 1.232f, width, "x" + challengeData().getProgressB() + " = " + challengeData().getProgressB() * challengeData().getProgressA(), 8, 0.1f, 0.1f, 0.1f);
        }
        // The card icons are drawn twice: first faded and shifted by the width-scaled offset, then
        // tinted at offset 0; the reset matters because the offset is static HudDraw state and
        // would shift every later draw.
        renderer.fadeToHalf();

        HudDraw.setUniformOffset(width*0.003f);

        HudDraw.drawTexture(renderer.assets.cardIcon, drawX1, y+width*1215/1000f,width*80/1000f ,width*80/1000f,384,384,128,128);
        // The second icon follows the product text, placed by adding its measured width vb2.width
        // to drawX2.
        HudDraw.drawTexture(renderer.assets.cardIcon, drawX2+vb2.width, y+width*1215/1000f,width*80/1000f ,width*80/1000f,384,384,128,128);
        renderer.applyTint();
        HudDraw.setOffsetFromInt(0);
        HudDraw.drawTexture(renderer.assets.cardIcon, drawX1, y+width*1215/1000f,width*80/1000f ,width*80/1000f,384,384,128,128);
        HudDraw.drawTexture(renderer.assets.cardIcon, drawX2+vb2.width, y+width*1215/1000f,width*80/1000f ,width*80/1000f,384,384,128,128);


    }

    /**
     * The panel opens only when the game is ready, and then asks the server for the challenge
     * data. Otherwise the panel stays closed.
     */
    public void activate(){
        if(game.game.isReady()) {
            super.activate();
            // Logging and reset run only inside the ready branch, so opening while the game is not
            // ready leaves the timer untouched.
            game.game.network.connection.packetLog.logServerInfo();
            challengeData().reset();

        }
    }
    public void draw(GameScreen renderer, Canvas renderer2d){

        // Closing needs all four conditions: expired, getRemaining under 200, not loading and
        // ready false; if any one fails, the panel stays open.
        if(challengeData().isExpired() && challengeData().getRemaining()<200&&!challengeData().isLoading()&&!challengeData().ready){ // hide when expired
            deactivate();
        }

        // The emblem is 30% of width, centred horizontally at 8% of width below y; for width 1000
        // it is 300 wide at x+350, and the offset cs/55 truncates to 5.
        int cs = width*30/100;
        int cx = x+width/2-cs/2;
        int cy = y+width*8/100;
        renderer.fadeToHalf();
        HudDraw.setOffsetFromInt(cs/55);
        HudDraw.drawTextureRegion(renderer.assets.panelSheet, cx,cy,cs,cs,768,1024,256,256,0,1f);
        renderer.applyTint();
        HudDraw.setOffsetFromInt(0);
        HudDraw.drawTextureRegion(renderer.assets.panelSheet, cx,cy,cs,cs,768,1024,256,256,0,1f);

        // Exactly one of three layouts runs: loading, not expired (countdown to the next
        // challenge), or expired (end countdown plus rewards).
        if(challengeData().isLoading()){
            HudDraw.drawTextAligned(buttonSize*45/100f,x ,y+width*60/100f,width,LanguageManager.translate("loading"),1);

        }
        else if(!challengeData().isExpired()){
            int buti = 45;
            // Ukrainian text gets a 37% button-size font for this label instead of 45%.
            if(LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)){
                buti = 37;
            }
            HudDraw.drawTextColored(buttonSize*buti/100f,x,width*60/100f+y,width,LanguageManager.translate("nextChallengeIn"),1,0.1f,0.1f,0.1f);
            TextBounds vb = HudDraw.drawTextColored(buttonSize*40/100f,x,width*708/1000f+y,width,FormatUtil.formatDuration(challengeData().getOverdue()),1,0.1f,0.1f,0.1f);
            // The icon's x subtracts half the measured countdown width, so it moves with the text
            // length; for width 1000 and a 200-wide string it lands at x+300.
            HudDraw.drawTexture(renderer.assets.cardIcon, x+width*40/100f-(int)(vb.width/2),y+width*69/100f,width*76/1000f,width*76/1000f,256,256,128,128);
        }
        else{
            // getRemaining feeds the end countdown, placed at 147% of width below y, past the
            // reward rows.
            HudDraw.drawTextColored(buttonSize*0.35f,x,width*1.47f+y,width,LanguageManager.translate("endsIn")+" " +FormatUtil.formatDuration(challengeData().getRemaining()),1,0.1f,0.1f,0.1f);
            // An index of -1 replaces the reward layout with a fixed two-line message.
            if(challengeData().getIndex()==-1){
                HudDraw.drawTextColored(buttonSize*35/100f,x,width*60/100f+y,width,"You need to update Scrap Clicker 2",1,0.1f,0.1f,0.1f);
                HudDraw.drawTextColored(buttonSize*35/100f,x,width*67/100f+y,width,"to participate at this challenge!",1,0.1f,0.1f,0.1f);
            }
            else {
                drawRewards(renderer);
            }

        }




    }

}
