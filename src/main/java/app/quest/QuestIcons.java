/*
 * Draws a quest's icon, picked by its type. Types 1 and 3 use fixed sprite indexes, and type 8
 * uses the index stored in `dayCounter`. The other types use named sprites with a per-type scale;
 * type 0 and unknown types draw nothing.
 */
package app.quest;

import app.hud.HudDraw;
import app.hud.Sprite;

public class QuestIcons {
    public static void drawIcon(Quest quest,float x,float y,float size) {
        int type=quest.type;

        if(type==1){
            HudDraw.drawSprite(x,y,size,size,1.1f,1);
        }else if(type==2){
            HudDraw.drawIcon(Sprite.QUEST_TYPE_2_ICON,x,y,size,size,1.0f);
        }else if(type==3){
            HudDraw.drawSprite(x,y,size,size,1.1f,287);
        }else if(type==4){
            HudDraw.drawIcon(Sprite.QUEST_TYPE_4_ICON,x,y,size,size,1.0f);
        }else if(type==5){
            HudDraw.drawIcon(Sprite.QUEST_TYPE_5_ICON,x,y,size,size,1.2f);
        }else if(type==6){
            HudDraw.drawIcon(Sprite.QUEST_TYPE_6_ICON,x,y,size,size,0.9f);
        }else if(type==7){
            HudDraw.drawIcon(Sprite.QUEST_TYPE_7_ICON,x,y,size,size,1.0f);
        }else if(type==8){
            // Type 8 keeps its icon index in `dayCounter`, chosen by `QuestFactory.generate`.
            HudDraw.drawSprite(x,y,size,size,1.1f,(int)quest.dayCounter);
        }else if(type==9){
            HudDraw.drawIcon(Sprite.GOLD,x,y,size,size,0.9f);
        }else if(type==10){
            HudDraw.drawIcon(Sprite.QUEST_TYPE_10_ICON,x,y,size,size,0.95f);
        }else if(type==11){
            HudDraw.drawIcon(Sprite.QUEST_TYPE_11_ICON,x,y,size,size,0.95f);
        }
    }
}
