/*
 * Shows a ranked list of PlayerCard entries in one of three tabs. The tab index selects a slot in
 * tabItems: draw requests a missing slot by logging the tab number on the session's packet log and
 * setting loading, and setItems fills the slot recorded in requestedTab when the reply string
 * arrives. Touches flow through onTouchMove (press the button, start a scroll drag, press
 * entries), onTouchDown (track the drag, cancel entry presses once it moves far) and onTouchUp
 * (switch tab, release entries). clampScroll limits scrolling using the contentHeight set by the
 * last draw.
 */
package app.challenge;

import app.game.PlayerCard;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.ScrollPhysics;
import app.clicker.GameWorld;
import app.game2.GameScreen;
import app.net.SyncSession;
import fontrender.Canvas;

/**
 * Ranking list with three tabs (merged barrels, stars, team tokens).
 * The entries of a tab are requested from the server when needed.
 */
public class ItemListScreen extends TeamBarPanel {
    /**
     * Total height of the list rows from the last draw, used by clampScroll as the scroll range.
     */
    private int contentHeight;

    /** Current viewed tab.*/
    private int tab;
    /** Flag to indicate that currently waiting to download new data.*/
    private boolean loading;
    /**
     * setItems stores the reply in this slot, so a reply still reaches the tab it was asked for
     * after the user switches tabs.
     */
    private int requestedTab;
    /** Fade-in animation timer (ticks since tab content loaded).*/
    private long animTicks;

    /** Button that switches to the next tab.*/
    private final PressableArea sortRect;

	/**
	 * One array per tab, null until the first reply; an empty array means an empty or refused
	 * list.
	 */
	private final PlayerCard[][] tabItems;
    /**
     * Reply arrival times in milliseconds, read by reloadIfStale.
     */
    private final long[] tabLoadTime;

    /** Scrolling of the list when the area below the header is dragged.*/
    private final ScrollPhysics listView;

    public ItemListScreen(GameScreen context, SyncSession s) {
        super(context, s);
        tab = 1;
        loading = false;
        animTicks = 0;
        sortRect = new PressableArea();
        tabItems = new PlayerCard[3][];
        tabLoadTime = new long[3];
        this.listView = new ScrollPhysics();
    }

    /**
     * Renders the sort button and the list of the current tab.
     */
    @Override
    public void draw(Canvas g) {
        super.draw(g);

        sortRect.x = originX + viewWidth * 0.47f;
        sortRect.y = rowHeight + viewWidth * 0.055f- HudDraw.viewHeight;
        sortRect.width = viewWidth * 0.47f;
        sortRect.height = viewWidth * 0.12f;
        HudDraw.drawCard(sortRect);
		// Tab 0 shows mergedBarrels, 1 stars and 2 teamTokens; Turkish uses a fixed string for tab
		// 1, and labels of 15 or more characters get smaller text.
		String sort = LanguageManager.translate(tab==2?"teamTokens":tab==0?"mergedBarrels":"stars");
		if(tab==1&&LanguageManager.currentLanguage.equals(LanguageManager.turkishCode))
			HudDraw.drawText( viewWidth * 0.0475f, sortRect.x, sortRect.y + sortRect.height * 0.355f, sortRect.width, "Yıldıza Göre");
        else if (sort.length()>=15)
            HudDraw.drawText( viewWidth * 0.04f, sortRect.x, sortRect.y + sortRect.height * 0.37f, sortRect.width, sort);
        else HudDraw.drawText( viewWidth * 0.0475f, sortRect.x, sortRect.y + sortRect.height * 0.355f, sortRect.width, sort);

        // The size and width of the "sortBy" label are set per language.
        if(LanguageManager.currentLanguage.equals(LanguageManager.russianCode))
        HudDraw.drawTextColored( viewWidth * 0.045f, originX, sortRect.y + sortRect.height * 0.32f, viewWidth * 0.53f, LanguageManager.translate("sortBy")+":   ",1, 0.1f,0.1f, 0.1f);
        else if(LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode))
            HudDraw.drawTextColored( viewWidth * 0.05f, originX, sortRect.y + sortRect.height * 0.31f, viewWidth * 0.53f, LanguageManager.translate("sortBy")+":   ",1, 0.1f,0.1f, 0.1f);
        else if(LanguageManager.currentLanguage.equals(LanguageManager.spanishCode)||LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode)||LanguageManager.currentLanguage.equals(LanguageManager.italianCode))
            HudDraw.drawTextColored( viewWidth * 0.055f, originX, sortRect.y + sortRect.height * 0.3f, viewWidth * 0.5f, LanguageManager.translate("sortBy")+":",1, 0.1f,0.1f, 0.1f);
       else
        HudDraw.drawTextColored( viewWidth * 0.065f, originX, sortRect.y + sortRect.height * 0.26f, viewWidth * 0.525f, LanguageManager.translate("sortBy")+":",1, 0.1f,0.1f, 0.1f);

        // The loading flag makes sure that a missing tab is requested once, not on every frame.
        if(this.tabItems[tab]==null&&!loading){
            session.connection.packetLog.logNumber(tab);
            requestedTab = tab;
            loading = true;
        }
        if (loading){
            HudDraw.drawText(30 * context.getScreenWidth()  / 1000f, originX, context.getScreenWidth() * 0.46f, viewWidth, LanguageManager.translate("loading"));
        }
        else {
            HudDraw.drawRectangle(originX, context.getScreenWidth() * 19 / 100f- HudDraw.viewHeight+ HudDraw.scrollY, viewWidth, y0.g_2.b.getHeight());


            // The fade-in runs over 15 frames and then holds at 1; on frame 5 anim is 5/15 ≈ 0.33.
            animTicks++;
            if (animTicks > 15)
                animTicks = 15;
            float anim = animTicks / 15.0f;
            d1.b_2 pt = g.w();
            // The earlier value is saved here and restored after the three loops, so only the list
            // rows are drawn with anim.
            float fa = pt.d;
            pt.d = anim;
            g.A(pt);

            // Rows are 80% of the width wide, 20% high and spaced 1.2 row heights apart; for
            // viewWidth 1000, index 2 starts 480 below 21% of the screen width, plus the scroll
            // offset.
            int partW = viewWidth * 80 / 100;
            int partH = viewWidth * 20 / 100;
            int partX = originX + viewWidth / 2 - partW / 2;
            int index = 0;

            for (PlayerCard it : this.tabItems[tab]) {
                float partY = context.getScreenWidth() * 0.21f + (int) (partH * index * 1.20f) + listView.getOffset() - HudDraw.viewHeight;
                // Ranks are counted from 1, and the last argument is true for the entry whose
                // owner name equals this device's id.
                if (it != null)
                    it.drawDetailed(context, partX, partY, partW, partH, index+1, session.connection.credentials.getDeviceId().equals(it.getOwnerName()));
                index++;
            }
            // Icons and stats are drawn in separate passes after all rows, so each layer covers
            // every row before the next starts.
            for (PlayerCard it : this.tabItems[tab]) {
                if (it != null) it.drawIcon(context, tab);
            }

            index = 0;
            for (PlayerCard it : this.tabItems[tab]) {
                if (it != null) it.drawStats(context, index+1, tab);
                index++;
            }
            pt.d = fa;
            g.A(pt);

            HudDraw.flush();
            // For 10 entries and partH 200 this is 2400.
            this.contentHeight = (int) (partH * this.tabItems[tab].length * 1.20f);
        }
    }

    /** Handles touch movement: sort button press state, starting a drag scroll
     * below the header, and press state of the list entries.*/
    @Override
    public void onTouchMove(int x, int y){
		super.onTouchMove(x, y);
		sortRect.tryPress(x, y);

        // A scroll starts only right of originX and below twice rowHeight.
        if(x>originX&& y>rowHeight*4/2)
			this.listView.beginDrag(y);
        if(this.tabItems[tab]!=null)
			for (PlayerCard it : this.tabItems[tab]) {
				// Touches above 20% of the screen width hit the header, so they are kept away from
				// the entries.
				if (y < context.getScreenWidth() * 20 / 100-HudDraw.viewHeight) continue;
				if (it != null)
					it.onPress(x,y);

			}

    }

    @Override
    public void onTouchDown(int x, int y){
        // Once the drag has moved at least a twentieth of the screen width (54 for a 1080-wide
        // screen), every entry is released at (-1, -1) so the scroll does not count as a tap.
        if(this.tabItems!=null&& this.tabItems[tab]!=null&&this.listView.distance>=context.getScreenWidth() /20)
            for (PlayerCard it : this.tabItems[tab]) {
                if (it != null){
                    it.onRelease(context, -1, -1, true);}
            }
        this.listView.trackDrag(y);
    }
    @Override
    public void onTouchUp(int x, int y){
        super.onTouchUp(x, y);
        this.listView.endDrag();
        if(sortRect.tryRelease(x, y)){
            // Tabs cycle 0 to 2 to 1 to 0, and tab 2 is skipped (0 goes to 1) while the level is
            // below teamUnlockLevel.
            if(tab==0){
                if(context.game.player.production.getLevel()>= GameWorld.teamUnlockLevel.get())
                    this.tab = 2;
                else this.tab = 1;
            }
            else if(tab==1){
                this.tab = 0;
            }
            else if(tab==2){
				this.tab = 1;
            }
            reloadIfStale();
        }
        if(this.tabItems[tab]!=null)
        for (PlayerCard it : this.tabItems[tab]) {
            if (y < context.getScreenWidth() * 20 / 100-HudDraw.viewHeight) continue;
            if (it != null)
                it.onRelease(context, x,y, true);
        }
    }

    /** Requests the current tab again if it is missing or older than ten seconds. */
    public void reloadIfStale(){
        // A tab is requested again when its slot is empty or older than 10,000 ms; while a request
        // is pending, nothing new is sent.
        if((this.tabItems[tab]==null||System.currentTimeMillis()-this.tabLoadTime[tab]>1000*10)&&!loading){
            session.connection.packetLog.logNumber(tab);
            requestedTab = tab;
            loading = true;
        }

    }

    /** Updates item list for the requested tab from server response. */
    public void setItems(String s) {
        // Any reply resets the scroll and clears loading, and its arrival time is recorded even
        // when it is empty.
        listView.reset();
        loading = false;
        tabLoadTime[requestedTab] = System.currentTimeMillis();
        // These three replies give an empty list and leave animTicks as it was, so no fade
        // restarts.
        if (s.equals("AC") ||s.equals("EE")||s.equals("")) {
           this. tabItems[requestedTab] = new PlayerCard[0];
        } else {
            animTicks = 0;
            // Entries are separated by ";" and each piece is parsed by the PlayerCard constructor.
            String[] lvls = s.split(";");
            tabItems[requestedTab] = new PlayerCard[lvls.length];
            for (int i = 0; i < lvls.length; i++) {
                tabItems[requestedTab][i] = new PlayerCard(lvls[i]);
            }
        }
    }

    /**
     * The visible height is the area height minus three row heights and HudDraw.hudStyle.
     */
    public void clampScroll(){
        listView.update(contentHeight, y0.g_2.b.getHeight()-rowHeight * 6 / 2- HudDraw.hudStyle);
    }
}
