/*
 * Shows ten count slots in rows of two, three, three and two, read from the array given to
 * setStarCounts, and draws nothing until that array is set. On each frame it draws every blank
 * slot texture twice, first after fadeToHalf with a small offset and then after applyTint with no
 * offset, before writing each count on top.
 */
package app.team;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import fontrender.Canvas;

public class StarsDialog extends GameWidget {
    GameScreen context;
    private long[] starCounts;

    public StarsDialog(GameScreen context) {
        super("starsDialogTitle", 52, 65,true);
        this.context = context;
    }

    @Override
    public void draw(GameScreen context, Canvas canvas) {
        if(starCounts == null) return;

        context.fadeToHalf();
        // The offset uses integer arithmetic: width 900 gives 252/90 = 2.
        HudDraw.setOffsetFromInt(width*28/100/90);
        drawBlank(0,0);
        drawBlank(1,0);

        drawBlank(0,1);
        drawBlank(1,1);
        drawBlank(2,1);

        drawBlank(0,2);
        drawBlank(1,2);
        drawBlank(2,2);

        drawBlank(0,3);
        drawBlank(1,3);

        context.applyTint();
        HudDraw.setOffsetFromInt(0);

        drawBlank(0,0);
        drawBlank(1,0);

        drawBlank(0,1);
        drawBlank(1,1);
        drawBlank(2,1);

        drawBlank(0,2);
        drawBlank(1,2);
        drawBlank(2,2);

        drawBlank(0,3);
        drawBlank(1,3);

        drawSlot(0,0, 0);
        drawSlot(1,0, 1);

        drawSlot(0,1, 2);
        drawSlot(1,1, 3);
        drawSlot(2,1, 4);

        drawSlot(0,2, 5);
        drawSlot(1,2, 6);
        drawSlot(2,2, 7);

        drawSlot(0,3, 8);
        drawSlot(1,3, 9);
    }

    public void drawSlot(int col, int row, int i) {
        // Slots are 28% of the width, and rows step down by 19% of the height. Two-slot rows leave
        // size/9 on each side of the middle, and three-slot rows use a size/6 gap. For example,
        // width 900 gives size 252, with slots at x+30, x+324 and x+618 in rows 1 and 2, and at
        // x+170 and x+478 in rows 0 and 3.
        int size = width*28/100;
        int y1 = y+height*13/100+height*19*row/100;

        int x1 = 0;
        if(row == 0 || row == 3) {
            x1 = x + width / 2;
            if (col == 0) {
                x1 -= size/9+size; // left
            }
            else if (col == 1) { // middle
                x1 += size/9;
            }
        } else {
            x1 = x+width/2;
            if(col == 0) {
                x1 -= size/2+size+size/6; // left
            } else if(col == 1) { // middle
                x1 -= size/2;
            } else { // right
                x1 += size/2+size/6;
            }
        }

        // Index -1 draws the empty slot texture. Any other index draws the stored count plus 10,
        // so 5 shows x15, with a smaller font from 1000 up.
        if(i == -1) {
            HudDraw.drawTexture(context.assets.mainAtlas,x1,y1,size,size,768,0,256,256);
        } else {
            if(starCounts[i]+10<1000)
                HudDraw.drawTextColored(size*0.22f,x1,y1+size*0.45f, size,"x"+ (starCounts[i]+10),1, 0.1f, 0.1f, 0.1f);
            else HudDraw.drawTextColored(size*0.19f,x1,y1+size*0.46f, size,"x"+ (starCounts[i]+10),1, 0.1f, 0.1f, 0.1f);
        }
    }

    public void drawBlank(int col, int row) {
        drawSlot(col,row,-1);
    }

    public void setStarCounts(long[] starCounts) {
        activate();
        this.starCounts = starCounts;
    }
}
