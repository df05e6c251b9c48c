/*
 * Shows an end-of-challenge message with the reward passed to setReward, plus an OK button that
 * closes the dialog. The reward icon is drawn twice, once after fadeToHalf with a small offset and
 * once after applyTint without one. It sits just right of the centred reward text, positioned
 * using half of the text's measured width.
 */
package app.team;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import fontrender.Canvas;
import fontrender.TextBounds;

public class TeamChallengeDialog extends GameWidget {
    private GameScreen context;
    private PressableArea okButton;
    private long reward;

    public TeamChallengeDialog(GameScreen context) {
        super( "teamChallenge",52,67,true);
        this.context = context;
        okButton = new PressableArea();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Clears any press left over at close, so the button is not drawn pressed when the dialog
        // reopens.
        okButton.pressed = false;
    }

    @Override
    public void draw(GameScreen context, Canvas canvas) {

        HudDraw.drawTextColored(width*5/100f,x,y+width*20/100f,width, LanguageManager.translate("challengeEnded"),1,0.1f,0.1f,0.1f);
        HudDraw.drawTextColored(width*45/1000f,x,y+width*30/100f,width, LanguageManager.translate("youGot")+":",1,0.1f,0.1f,0.1f);

        // The two trailing spaces widen the measured text, which pushes the icon further right.
        TextBounds textBounds = HudDraw.drawTextColored(width*85/1000f,x,y+width*432/1000f,width, FormatUtil.formatLong(reward)+ "  ",1,0.1f,0.1f,0.1f);
        context.fadeToHalf();
        HudDraw.setOffsetFromInt(width*3/1000);
        HudDraw.drawTexture(context.assets.extraAtlas, x+width*487/1000+(int) (textBounds.width/2), y+width*410/1000f, width*100/1000f, width*100/1000f,512,384, 128, 128);
        context.applyTint();
        HudDraw.setOffset(0,0);
        HudDraw.drawTexture(context.assets.extraAtlas, x+width*487/1000+(int) (textBounds.width/2), y+width*410/1000f, width*100/1000f, width*100/1000f,512,384, 128, 128);

        okButton.width = width*37/100;
        okButton.height = width*15/100;
        okButton.y = y+width*73/100;
        okButton.x = x+width/2 - okButton.width/2.0f;

        // The button is two stacked sprites whose styles switch while it is pressed.
        HudDraw.drawIconSprite(okButton.x,okButton.y,okButton.width,3*okButton.height/4.0f, (byte) 3,okButton.pressed?1:3);
        HudDraw.drawIconSprite(okButton.x,okButton.y+okButton.height/2.0f,okButton.width,okButton.height/2.0f, (byte) 3,okButton.pressed?0:2);

        HudDraw.drawTextColored(width*60/1000f,okButton.x,okButton.y+okButton.height*36/100.0f,okButton.width, LanguageManager.translate("ok"),1,1,1,1);
    }

    @Override
    public void onTouchDown(int x, int y) {
        super.onTouchDown(x,y);
        // Clears touchedOutside after the base handler has run for this touch.
        this.touchedOutside = false;
        okButton.tryPress(x, y);
    }

    @Override
    public void onTouchUp(int x, int y) {
        super.onTouchUp(x,y);
        if(okButton.tryRelease(x, y)) {
            deactivate();
        }
    }

    public void setReward(long reward) {
        this.reward = reward;
        // The height percent is set before activate, so it is already in place when the dialog
        // opens.
        this.heightPercent = 50;
        activate();
    }
}
