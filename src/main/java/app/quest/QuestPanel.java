/*
 * Draws the quest list and sends ticks, hover and clicks to `SlotManager`, but only once
 * `isLocked` is false. While locked it draws an "x60" badge and an unlock caption instead. Once
 * unlocked it shows a loading text until slots are available. More than three slots switch to a
 * compact layout with no title and tighter spacing.
 */
package app.quest;

import app.game2.GameScreen;
import app.hud.HudDraw;
import app.hud.LanguageManager;

public class QuestPanel
{
	private final GameScreen screen;

	public QuestPanel(GameScreen screen)
	{
		this.screen=screen;
	}

	private boolean isLocked()
	{
		// The panel stays locked until the player level reaches 60, matching the "x60" label.
		return !screen.game.hasReached60();
	}

	public void tick()
	{
		if(isLocked()) return;
		SlotManager.updateSlots();
	}

	public void render(int x,int y,int width,int fullHeight)
	{
		if(isLocked())
		{
			int slotWidth=width*25/100;
			int slotY=width*155/400+y;
			int slotX=width/2+x-slotWidth/2;

			screen.fadeToHalf();
			// The badge is drawn twice, as an offset faded shadow and then tinted on top, the same
			// way `Quest.render` draws its icons.
			HudDraw.setOffsetFromInt(width*28/100/90);

			HudDraw.drawTexture(screen.assets.iconAtlas,slotX,slotY,slotWidth,slotWidth,768,0,256,256);

			screen.applyTint();
			HudDraw.setOffsetFromInt(0);
			HudDraw.drawTexture(screen.assets.iconAtlas,slotX,slotY,slotWidth,slotWidth,768,0,256,256);

			float fontSize=slotWidth*0.22f;
			HudDraw.drawTextColored(fontSize,slotX,slotY+slotWidth*0.45f,slotWidth,"x60",1,0.1f,0.1f,0.1f);
			HudDraw.drawTextColored(fullHeight*0.048f,x,y+width*0.3f,width,LanguageManager.translate("unlockedAt")+":",1,0.1f,0.1f,0.1f);
			return;
		}

		if(SlotManager.isUnavailable())
		{
			HudDraw.drawText(width*5/100f,x,y+width*49/100f,width,LanguageManager.translate("loading"));
			return;
		}

		// More than three slots use the compact layout: slots 98% wide and 95.2% tall, spaced
		// 1.055 slot heights apart instead of 1.157.
		boolean isHalf=SlotManager.slotCount>3;

		if(!isHalf)
		HudDraw.drawTextColored(fullHeight*0.048f,x,y+width*0.045f,width,LanguageManager.translate("quests"),1,0.1f,0.1f,0.1f);

		float slotWidth=width*0.8f;
		float slotHeight=width*0.3f;
		if(isHalf){
			slotWidth*=0.98f;
			slotHeight*=0.952f;
		}
		float slotX=x+(width-slotWidth)*0.5f;
		SlotManager.refreshSlots();

		for(int i=0;i<SlotManager.slotCount;i++)
		{
			// With width 1000 and the normal layout, slots are 800x300 at x+100, and slot i starts
			// at y+145+i*347.1.
			float slotY=y+(isHalf?0.0232f:0.145f)*width+i*((isHalf?1.055f:1.157f)*slotHeight);
			HudDraw.drawIconSprite(slotX,slotY,slotWidth,slotHeight,(byte)0,4);
			SlotManager.touchSlot(screen,i,slotX,slotY,slotWidth,slotHeight,isHalf);
		}
		// This second pass runs after every slot background is drawn, so nothing `dragSlot` draws
		// is covered by a later slot.
		for(int i=0;i<SlotManager.slotCount;i++)
		{
			float slotY=y+(isHalf?0.0232f:0.145f)*width+i*((isHalf?1.055f:1.157f)*slotHeight);
			SlotManager.dragSlot(screen,i,slotX,slotY,slotWidth,slotHeight);
		}

	}

	public void onHover(int mX,int mY)
	{
		if(isLocked()) return;
		SlotManager.forwardInput(mX,mY);
	}

	public void onClick(int mX,int mY)
	{
		if(isLocked()) return;
		SlotManager.handleInteraction(screen,mX,mY);
	}

}
