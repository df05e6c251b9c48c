/*
 * Shows three fixed instruction lines and an Import button; a touch that goes down and comes back
 * up on the button calls game.listener.importSave and then closes the panel.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.PressableArea;
import fontrender.Canvas;

public class ImportSavePanel extends GameWidget{
	private GameScreen game;
	/**
	 * Its geometry is rewritten on every draw, so hit tests in the touch handlers use the layout
	 * of the most recent frame.
	 */
	private PressableArea importBox;

    /**
     * Clearing pressed here makes the button reopen unpressed, including after a successful
     * import, which calls this method.
     */
    public void deactivate(){
        super.deactivate();
        importBox.pressed = false;
    }

	public ImportSavePanel(GameScreen game){
		super("Import Save", 52, 44, false);
		this.game = game;
		this.importBox = new PressableArea();
	}
	public void draw(GameScreen renderer, Canvas renderer2d){
		HudDraw.drawTextColored(width*45/1000f,x+width*5/100,y+height*28/100,width,"1. Select your exported save code",8,0.1f,0.1f,0.1f);
		HudDraw.drawTextColored(width*45/1000f,x+width*5/100,y+height*37/100,width,"2. Press copy and go back to Scrap Clicker",8,0.1f,0.1f,0.1f);
		HudDraw.drawTextColored(width*45/1000f,x+width*5/100,y+height*46/100,width,"3. Press the Import-Button",8,0.1f,0.1f,0.1f);
		
		// For width 1000 the box is 600 by 180, centred at x+200, with its top at 65% of the panel
		// height.
		importBox.width = width*60/100;
		importBox.height = width*18/100;
		importBox.y = y+height*65/100;
		importBox.x = x+width/2-importBox.width/2f;
		// Pressed and released states select different sprite frames for both halves of the
		// button.
		int yoff = importBox.pressed?0:2;
		
		HudDraw.drawIconSprite((importBox.x),importBox.y,importBox.width,importBox.height*3/4f,(byte)3, importBox.pressed?1:3);
		HudDraw.drawIconSprite((importBox.x),importBox.y+importBox.height/2f,importBox.width,importBox.height/2f,(byte)3,yoff);

		HudDraw.drawTextColored(height*85/1000f,importBox.x,importBox.y+importBox.height*36f/100f,importBox.width,"Import",1,1f,1f,1f);
	}
	public void onTouchDown(int pointerX, int pointerY) {
		super.onTouchDown(pointerX,pointerY);
		importBox.tryPress(pointerX,pointerY);

	}
    public void onTouchMove(int pointerX, int pointerY){
		super.onTouchMove(pointerX, pointerY);
		
    }
	 public void onTouchUp(int pointerX, int pointerY) {
		 super.onTouchUp(pointerX,pointerY);
		 // Only a release that tryRelease accepts triggers the import; super still receives every
		 // touch first.
		 if(importBox.tryRelease(pointerX,pointerY)){
             game.listener.importSave();
            deactivate();
		}
    }
	
}
