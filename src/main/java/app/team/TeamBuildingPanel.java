/*
 * Runs a HUD panel for one map tile that shows either a build picker (tile type 1) or a management
 * view (any other type). bindTile must be called first: it stores the tile and the mode, and it
 * copies the tile's upgradeLevel and capacity into savedX and savedY, which the arrow buttons then
 * edit locally. draw sets every button rectangle from the widget's x, y and width each frame, and
 * the touch handlers test those same rectangles. Actions leave the panel as packet-log events:
 * "09" when a built tile opens, "15" to build, "16" for a report, and "17" to push edited
 * savedX/savedY. "17" is sent on deactivate and again from advanceProgress, which also reloads the
 * tile from MapSync by grid position.
 */
package app.team;

import app.game.MapSync;
import app.game.Tile;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.ui.tools.UnitOverlayRenderer;
import fontrender.Canvas;
import fontrender.TextBounds;

public class TeamBuildingPanel extends GameWidget {

    /**
     * Gives access to the game's HUD popups, the category panel and the network packet log.
     */
    private final GameScreen screen;
    /**
     * Only allocates the press areas; their size and position stay unset until draw runs, and tile
     * stays null until bindTile, which every other method depends on.
     */
    public TeamBuildingPanel(GameScreen screen){
        super("manageTile", 52, 70, true);
        this.screen = screen;
        infoButton = new PressableArea();
        slotOneButton = new PressableArea();
        slotTwoButton = new PressableArea();
        actionButton = new PressableArea();
        increaseXButton = new PressableArea();
        decreaseXButton = new PressableArea();
        increaseYButton = new PressableArea();
        decreaseYButton = new PressableArea();
    }

    /**
     * Counts advanceProgress calls between tile reloads.
     */
    private int refreshTicks;
    /**
     * Local edited copies of tile.upgradeLevel (X) and tile.capacity (Y); they differ from the
     * tile only while the user has changes that are unsent or not yet reflected in a reload.
     */
    private int savedX,savedY;
    /**
     * Time of the last arrow tap or the last periodic "17" send; advanceProgress waits 15 seconds
     * past it before sending again.
     */
    private long lastChangeTime = System.currentTimeMillis();
    private Tile tile;
    /**
     * Scratch tile whose type is overwritten twice per draw to render the two slot icons; it is
     * never looked up on the map.
     */
    private final Tile overlay = new Tile();
    /**
     * mode picks the category, whose two building types are 6+2*mode and 7+2*mode; selectedSlot is
     * 0 or 1 and indexes both Tile.thresholds and that pair.
     */
    private int mode = -1,selectedSlot = 0;

    /**
     * The per-slot amount from Tile.thresholds, shown as the build cost in the picker and with a
     * plus sign in the management view.
     */
    private long currentAmount(){
        return Tile.thresholds[selectedSlot];
    }

    /**
     * Equal counts as ready, so a cooldown value exactly at the threshold already allows building.
     */
    private boolean isReady(){
        return MapSync.getCooldownA() >= currentAmount();
    }

    /**
     * Type 1 selects the build picker everywhere in this class; any other type selects the
     * management view.
     */
    public boolean isTeamBuilding(){
        return tile.getType() == 1;
    }

    /**
     * Limits the "09" event sent by bindTile to once per 2 seconds.
     */
    private long lastNoticeTime;

    /**
     * Besides the popup, "NP" drops the local edits by copying the tile's values back, so
     * deactivate and advanceProgress then see no difference and send no "17". Other codes are
     * ignored.
     */
    public void handleRankNotice(String code){
        if(code.equals("NP")){
            screen.game.hudSystem.popup.showActionA(LanguageManager.translate("info"),LanguageManager.translate("higherRankNeeded"));
            savedX = tile.upgradeLevel;
            savedY = tile.capacity;
        }
    }

    /**
     * Maps reply codes to info popups; "AA" closes the panel first, and that deactivate may still
     * send a pending "17", then asks MapSync for a refresh. Unknown codes do nothing.
     */
    public void handleCommand(String code){
        if(code.equals("E1")) screen.game.hudSystem.popup.showActionA(LanguageManager.translate("info"),LanguageManager.translate("tileTooFarAway"));
        else if(code.equals("NP")) screen.game.hudSystem.popup.showActionA(LanguageManager.translate("info"),LanguageManager.translate("higherRankNeeded"));
        else if(code.equals("E3")) screen.game.hudSystem.popup.showActionA(LanguageManager.translate("info"),LanguageManager.translate("notEnoughTeamTokens"));
        else if(code.equals("AA")){
            deactivate();
            MapSync.sendRefresh();
        }
    }
    /**
     * Mode -1 hands the tile to the category panel without activating this one. Otherwise a built
     * tile gets its slot from its type: type 9 gives (9-6)%2 = 1 and type 10 gives 0, which
     * matches bNum = 2*mode+6+slot in draw.
     */
    public void bindTile(Tile tile,int mode){
        this.tile = tile;
        this.savedX = tile.upgradeLevel;
        this.savedY = tile.capacity;
        this.mode = mode;
        if(mode==-1) screen.game.hudSystem.categoryPanel.openCategories(tile,mode);
        else {
            activate();
            selectedSlot = 0;
            if (!isTeamBuilding()) {
                selectedSlot = (tile.getType() - 6) % 2;
                if (System.currentTimeMillis() - lastNoticeTime > 2000L) {
                    screen.game.network.connection.packetLog.logEvent("09", tile.getGridX() + ":" + tile.getGridY());
                    lastNoticeTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * After the base deactivation, sends x:y:savedX:savedY as "17" only when either value differs
     * from the tile, so closing without edits sends nothing.
     */
    @Override
    public void deactivate() {
        super.deactivate();
        if(tile.upgradeLevel != savedX || tile.capacity != savedY){
            screen.game.network.connection.packetLog.logEvent("17",tile.getGridX() + ":" +tile.getGridY() + ":" + savedX + ":" + savedY);
        }
    }

    public void sendTileReport(){
        screen.game.network.connection.packetLog.logEvent("16",tile.getGridX() + ":" +tile.getGridY());
    }

    private final PressableArea infoButton,actionButton, increaseXButton, decreaseXButton, increaseYButton, decreaseYButton,slotOneButton,slotTwoButton;


    /**
     * Vertical positions are fractions of width, so the whole layout scales with the widget; the
     * action button always sits 1.15 widths below y, centred and 60% wide.
     */
    @Override
    public void draw(GameScreen gameScreen, Canvas renderer) {
        infoButton.width = infoButton.height = buttonSize;
        infoButton.x = x;
        infoButton.y = y;
        HudDraw.drawCard(infoButton);
        float r=1,g=1,b=1;
        String cooldown;
            if(isTeamBuilding()) {

                HudDraw.drawIconSprite(x + (width - width * 0.75f) / 2f, y + width * 0.55f, width * 0.75f, width * 0.12f, (byte) 0, 2);

                actionButton.width = width*0.6f;
                actionButton.height = width*0.14f;
                actionButton.y = y+width*1.15f;
                actionButton.x = x+(width-actionButton.width)/2f;

                // The button is drawn flagged while the cooldown has not reached the selected
                // slot's amount.
                HudDraw.drawCardFlagged(actionButton,!isReady());

                slotOneButton.setUniformSize(width*0.22f);
                slotTwoButton.setUniformSize(slotOneButton.width);
                slotTwoButton.y = slotOneButton.y = y+width*0.27f;
                slotOneButton.x = x+width*0.34f-slotOneButton.width*0.5f;
                slotTwoButton.x = x+width*0.66f-slotTwoButton.width*0.5f;

                // The same scratch tile is retyped before each icon, so the order of setType and
                // drawUnit calls matters.
                overlay.setType(6 + 2 * mode);
                UnitOverlayRenderer.drawUnit(slotOneButton.x, slotOneButton.y, slotOneButton.width, slotOneButton.height, overlay);
                overlay.setType(7 + 2 * mode);
                UnitOverlayRenderer.drawUnit(slotTwoButton.x, slotTwoButton.y, slotTwoButton.width, slotTwoButton.height, overlay);

                // The selection frame takes the rectangle of whichever slot selectedSlot names.
                UnitOverlayRenderer.drawSelection(selectedSlot==0 ? slotOneButton.x : slotTwoButton.x, selectedSlot==0 ? slotOneButton.y : slotTwoButton.y, selectedSlot==0 ? slotOneButton.width : slotTwoButton.width, selectedSlot==0 ? slotOneButton.height : slotTwoButton.height);

                // building type: 6, plus two per category, plus the chosen slot
                int bNum = 2 * mode + 6 + selectedSlot;

                String catName = LanguageManager.translate("category"+(1+mode));

                // Polish text gets a smaller scale (0.05 of width instead of 0.055), presumably so
                // the longer category line still fits.
                HudDraw.setFontScale(width*(LanguageManager.currentLanguage.equals(LanguageManager.polishCode) ? 0.05f : 0.055f));
                gameScreen.assets.textRenderer.setColor(0.1f,0.1f,0.1f,renderer.getState().alpha);
                gameScreen.assets.textRenderer.drawString(renderer,LanguageManager.translate("teamCategory") + ": " + catName, x+width*0.025f,y+width*0.17f,width*0.95f,1,true);

                // Ukrainian building names use a smaller scale and sit slightly lower than in the
                // other languages.
                if(LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)){
                    HudDraw.drawText(width*0.05f,x,y+width*0.59f,width,LanguageManager.translate("building"+bNum));
                } else HudDraw.drawText(width*0.06f,x,y+width*0.585f,width,LanguageManager.translate("building"+bNum));
                HudDraw.drawText(width*0.06f,x,y+width*0.72f,width,LanguageManager.translate("buildingRequires"));
                HudDraw.drawText(width*0.06f,x,y+width*0.92f,width,LanguageManager.translate("buildingProduces"));
                HudDraw.drawTextColored(width*0.045f,x,y+width*0.785f,width,LanguageManager.translate("requiresTeamMerges").replace("<n>",String.valueOf(5000)),1,0.1f,0.1f,0.1f);
                String s = "";
                // Inputs per building type; type 6 matches no case, so s stays empty and an empty
                // line is drawn.
                if(bNum == 7) s+= "1 "+LanguageManager.translate("resourceWood");
                else if(bNum == 8) s+= "1 "+LanguageManager.translate("resourceEnergy")+", 1 "+LanguageManager.translate("resourceWood");
                else if(bNum == 9) s+= "1 "+LanguageManager.translate("resourceEnergy")+", 1 "+LanguageManager.translate("resourceStone");
                else if(bNum == 10) s+= "1 "+LanguageManager.translate("resourcePlank");
                else if(bNum == 11) s+= "1 "+LanguageManager.translate("resourcePowderedStone")+", 1 "+LanguageManager.translate("resourceGold");
                HudDraw.drawTextColored(width*0.045f,x,y+width*0.835f,width,s,1,0.1f,0.1f,0.1f);

                // s is reused for the outputs and must be cleared first, or the inputs would be
                // repeated.
                s = "";
                if(bNum == 6) s+= "1 "+LanguageManager.translate("resourceEnergy");
                else if(bNum == 7) s+= "2 "+LanguageManager.translate("resourceEnergy");
                else if(bNum == 8) s+= "1 "+LanguageManager.translate("resourcePlank");
                else if(bNum == 9) s+= "1 "+LanguageManager.translate("resourcePowderedStone");
                else if(bNum == 10) s+= "1 "+LanguageManager.translate("resourceChair");
                else if(bNum == 11) s+= "1 "+LanguageManager.translate("resourceJewelry");
                HudDraw.drawTextColored(width*0.045f,x,y+width*0.985f,width,s,1,0.1f,0.1f,0.1f);

                HudDraw.drawText(infoButton.height*0.5f,infoButton.x,infoButton.y+infoButton.height*0.3f,infoButton.width,"i");

                HudDraw.drawText(width*0.054f,actionButton.x,actionButton.y+actionButton.height*0.12f,actionButton.width,LanguageManager.translate("build"));

                // The amount turns dark red while not ready; otherwise it keeps the white set
                // above.
                if(!isReady()){
                    r = 0.7f; g = b = 0;
                }

                // The leading spaces leave room for the icon drawn just left of the text after
                // this branch.
                cooldown = "  " + currentAmount();
            }else{

                actionButton.width = width*0.6f;
                actionButton.height = width*0.14f;
                actionButton.y = y+width*1.15f;
                actionButton.x = x+(width-actionButton.width)/2f;
                HudDraw.drawCard(actionButton);

                // The arrow buttons are squares 12% of width wide; decrease buttons centre at 15%
                // and increase buttons at 85% across, with the X row at 0.65 and the Y row at
                // 0.925 of width down.
                float arrowWidth = width*0.12f;

                decreaseXButton.setUniformSize(arrowWidth);
                decreaseYButton.setUniformSize(decreaseXButton.width);
                increaseXButton.setUniformSize(decreaseXButton.width);
                increaseYButton.setUniformSize(decreaseXButton.width);

                decreaseYButton.x = decreaseXButton.x = x+width*0.15f - decreaseXButton.width/2f;
                increaseYButton.x = increaseXButton.x = x+width*0.85f - increaseXButton.width/2f;

                decreaseXButton.y = increaseXButton.y = y + width*0.65f;
                decreaseYButton.y = increaseYButton.y = y + width*0.925f;

                // Mode 0 has no X row on screen, so the Y row moves up to 0.7875 to close the gap.
                if(mode==0){
                    increaseYButton.y = decreaseYButton.y = y + width*0.7875f;
                }

                if(mode>0) {
                    HudDraw.drawCard(decreaseXButton);
                    HudDraw.drawCard(increaseXButton);
                }

                HudDraw.drawCard(decreaseYButton);
                HudDraw.drawCard(increaseYButton);

                if(mode>0) {
                    HudDraw.drawText(width*0.08f,decreaseXButton.x,decreaseXButton.y+decreaseXButton.height*0.25f,decreaseXButton.width,"-");
                    HudDraw.drawText(width*0.08f,increaseXButton.x,increaseXButton.y+increaseXButton.height*0.25f,increaseXButton.width,"+");
                }

                HudDraw.drawText(width*0.08f,decreaseYButton.x,decreaseYButton.y+decreaseYButton.height*0.25f,decreaseYButton.width,"-");
                HudDraw.drawText(width*0.08f,increaseYButton.x,increaseYButton.y+increaseYButton.height*0.25f,increaseYButton.width,"+");

                float barWidth = width*0.85f;
                float barX = x + (width - barWidth)/2f;

                // Production progress is shown against 5000 and the storage bar shows tile.health
                // against 10.
                HudDraw.drawLabeledBar(barX,y + width*0.23f,barWidth,width*0.0625f,5000L,MapSync.getProductionProgress(),false);

                HudDraw.drawLabeledBar(barX,y+width*0.43f,barWidth,width*0.0625f,10L,tile.health,true);

                HudDraw.drawTextColored(width*0.055f,x,y+width*0.17f,width,LanguageManager.translate("nextProduction"),1,0.1f,0.1f,0.1f);
                HudDraw.drawTextColored(width*0.055f,x,y+width*0.37f,width,LanguageManager.translate("buildingStorage"),1,0.1f,0.1f,0.1f);
                if(mode>0){
                    HudDraw.drawText(width*0.055f,x,y+width*0.57f,width,LanguageManager.translate(mode==1 ? "buyEnergyFor" : "buyProductFor"));
                    HudDraw.drawTextColored(width*0.055f,x,y+width*0.685f,width,savedX + " " +LanguageManager.translate("ttPerUnit"),1,0.1f,0.1f,0.1f);
                }

                // The sell label and its value are placed relative to increaseYButton.y, so they
                // follow the mode 0 shift.
                HudDraw.drawText(width*0.055f,x,increaseYButton.y-width*0.08f,width,LanguageManager.translate(mode==0 ? "sellEnergyFor" : "sellProductFor"));
                HudDraw.drawTextColored(width*0.055f,x,increaseYButton.y+width*0.035f,width,savedY + " " +LanguageManager.translate("ttPerUnit"),1,0.1f,0.1f,0.1f);

                HudDraw.drawText(infoButton.height*0.5f,infoButton.x,infoButton.y+infoButton.height*0.3f,infoButton.width,"i");

                HudDraw.drawText(width*0.054f,actionButton.x,actionButton.y+actionButton.height*0.12f,actionButton.width,LanguageManager.translate("sellBuilding"));

                // In the management view the amount is always green.
                g = 0.7f; r = b = 0;

                cooldown = "  +" + currentAmount();
            }

        // The returned bounds centre the icon: it is placed at 46% of the button width minus half
        // the text width and sized to a third of the button height, taken from a 256 by 256 region
        // of the atlas.
        TextBounds bounds = HudDraw.drawTextColored(width*0.055f,actionButton.x,actionButton.y+actionButton.height*0.58f,actionButton.width,cooldown,1,r,g,b);
        HudDraw.drawTextureRegion(gameScreen.assets.texture,actionButton.x+actionButton.width*0.46f-bounds.width/2f,actionButton.y+0.56f*actionButton.height,actionButton.height*0.33f,actionButton.height*0.33f,0,3*256,256,256,0f,1.2f);

    }

    @Override
    public void advanceProgress(long ms) {
        super.advanceProgress(ms);
        // While edits differ from the tile, "17" is resent every 15 seconds; each send and each
        // arrow tap resets the timer, so the first send comes 15 seconds after the last tap.
        if((tile.upgradeLevel!=savedX || tile.capacity != savedY) && System.currentTimeMillis() - lastChangeTime > 15000L) {
            lastChangeTime = System.currentTimeMillis();
            screen.game.network.connection.packetLog.logEvent("17",tile.getGridX() + ":" +tile.getGridY() + ":" + savedX + ":" + savedY);
        }
        // The counter passes 30 on the 31st call, so the tile is re-fetched once every 31 calls.
        // savedX and savedY are not reset here, so once the tile shows the sent values the
        // difference disappears and the resends stop.
        refreshTicks++;
        if(refreshTicks > 30){
            refreshTicks = 0;
            tile = MapSync.getTile(tile.getGridX(),tile.getGridY());
        }
    }

    @Override
    public void onTouchUp(int x, int y) {
        super.onTouchUp(x,y);
        // In the picker, a tap while not ready does nothing; when ready it sends "15" with
        // x:y:type, so mode 1 with slot 1 sends type 9. In the management view it opens the sell
        // confirmation.
        if(actionButton.tryRelease(x,y)) {
            if (isTeamBuilding()) {
                if (isReady()) {
                    screen.game.network.connection.packetLog.logEvent("15",tile.getGridX() + ":" +tile.getGridY() + ":" + (6 + 2*mode + selectedSlot));
                }
            } else {
                screen.game.hudSystem.popup.showSellBuilding();
            }
        }
        // Steps are 2 at 22 and above and 1 below, with a floor of 1: 22 goes to 20, 21 to 20, 2
        // to 1, and 1 stays. The timer is reset even when nothing changed.
        if(decreaseXButton.tryRelease(x,y)) {
            if(savedX >= 22) {
                savedX -= 2;
            } else if(savedX > 1) {
                savedX--;
            }
            lastChangeTime = System.currentTimeMillis();
        }
        // This mirrors the decrease rule: steps of 1 up to 20, then 2, so 48 becomes 50 while 49
        // and 50 stay put. The values reachable from below are 1 to 20, then even numbers up to
        // 50.
        if(increaseXButton.tryRelease(x,y)) {
            if(savedX <= 48){
                if(savedX >= 20) savedX+=2;
                else savedX++;
                lastChangeTime = System.currentTimeMillis();
            }
        }
        if(decreaseYButton.tryRelease(x,y)) {
            if(savedY >= 22) {
                savedY -= 2;
            } else if(savedY > 1) {
                savedY--;
            }
            lastChangeTime = System.currentTimeMillis();
        }
        if(increaseYButton.tryRelease(x,y)) {
            // Mode 0 caps Y at 10, so 9 becomes 10 and 10 stays. Other modes follow the X rule up
            // to 50.
            if((mode>0 && savedY <= 48) || savedY < 10){
                if(savedY >= 20) savedY+=2;
                else savedY++;
                lastChangeTime = System.currentTimeMillis();
            }
        }
        // In the picker, info reopens the category chooser. In the management view it fills the
        // help text, turning <n> into newlines and filling in the two MapSync tier values.
        if(infoButton.tryRelease(x,y)) {
            if(isTeamBuilding()) {
                screen.game.hudSystem.categoryPanel.openCategories(tile, mode);
            }
            else screen.game.hudSystem.popup.showActionB(LanguageManager.translate("info"),LanguageManager.translate("teamBuildingsInfoText").replace("<n>","\n").replace("<p1>",String.valueOf(MapSync.tierCount)).replace("<p2>",String.valueOf(MapSync.tierLimit)));
        }
    }

    /**
     * Slot choice takes effect on press, not on release. Arrow presses register only in the
     * management view, while the action and info buttons are pressed in both views.
     */
    @Override
    public void onTouchDown(int x, int y) {
        super.onTouchDown(x, y);
        if(isTeamBuilding()) {
            if(slotOneButton.tryPress(x,y)) selectedSlot = 0;
            if(slotTwoButton.tryPress(x,y)) selectedSlot = 1;
        } else {
            decreaseXButton.tryPress(x, y);
            increaseXButton.tryPress(x, y);
            decreaseYButton.tryPress(x, y);
            increaseYButton.tryPress(x, y);
        }
        actionButton.tryPress(x, y);
        infoButton.tryPress(x,y);
    }
}
