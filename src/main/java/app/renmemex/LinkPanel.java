/*
 * Presents the news data from game.game.state: activate copies the dialog's title, closeable flag
 * and size into the widget, and draw renders every item plus, when state.reserved is 0, three
 * status messages and a default button. Touches reach each DialogButton with the panel origin and
 * width. On a completed release the button's action string is split and dispatched to handleLink,
 * deactivate or the listener's share call.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.numeric.NewsParser;
import app.ui.DialogButton;
import app.ui.Element;
import fontrender.Canvas;

/**
 * Shows the entries held in state.news. Its buttons act on action strings in the form
 * parsed by onTouchUp.
 */
public class LinkPanel extends GameWidget {
    GameScreen game;

    LinkPanel(GameScreen game) {
        super("", 52, 0, false);
        this.game = game;
    }

    /**
     * Null or empty links are ignored. The two fixed "link:" tokens go to dedicated listener
     * calls, and any other text is passed to openUrl unchanged.
     */
    private void handleLink(String link) {
        if (link != null && link.length() > 0) {
            if (link.equals("link:playstore")) {
                game.listener.openPlayStore();
            } else if (link.equals("link:reddit")) {
                game.listener.openReddit();
            } else {
                game.listener.openUrl(link);
            }
        }

    }

    public void activate() {
        super.activate();
        NewsParser tracker = game.game.state.news;
        title = tracker.title;
        enabled = tracker.closeable;
        heightPercent = tracker.size;
        // A nonzero reserved value overwrites lifetimeTotal on each activation; zero leaves it
        // unchanged.
        if (game.game.state.reserved != 0) {
            game.game.state.lifetimeTotal = game.game.state.reserved;
        }
    }

    public void draw(GameScreen renderer, Canvas renderer2d) {
        // Items draw in list order, relative to the panel's x, y and width.
        for (Element btn : renderer.game.state.news.items) {
            btn.draw(renderer, renderer2d, x, y, width);
        }
        if(renderer.game.state.reserved==0){
            HudDraw.drawTextColored(width*5/100f,x,y+height*30/100,width,renderer.game.state.emptyMessage,1,0.1f,0.1f,0.1f);
            HudDraw.drawTextColored(width*5/100f,x,y+height*41/100,width,renderer.game.state.noNewItemsText,1,0.1f,0.1f,0.1f);
            HudDraw.drawTextColored(width*5/100f,x,y+height*52/100,width,renderer.game.state.pendingMessage,1,0.1f,0.1f,0.1f);
            // The default button is added only while the list is empty, so later frames see one
            // item and add no more; its offsetX is 500-175=325, which centres the 350-wide button
            // on 500.
            if(renderer.game.state.news.items.size()==0){
                DialogButton con = new DialogButton();
                con.width=350;
                con.offsetX = 500-350/2;
                con.offsetY=570;
                con.height=150;
                renderer.game.state.news.items.add(con);
            }
        }
    }

    public void onTouchDown(int pointerX, int pointerY) {
        super.onTouchDown(pointerX, pointerY);

        // Every DialogButton gets the press, not just the first one hit; other Element types are
        // skipped.
        for (Element btn : game.game.state.news.items) {
            if (btn instanceof DialogButton) {
                ((DialogButton)btn).press(pointerX, pointerY, x, y,width);
            }
        }
    }

    public void onTouchMove(int pointerX, int pointerY){
        super.onTouchMove(pointerX, pointerY);

    }
    public void onTouchUp(int pointerX, int pointerY) {
        super.onTouchUp(pointerX,pointerY);
        // The loop does not stop after a match, so every button whose release returns true runs
        // its action on the same touch.
        for (Element buton : game.game.state.news.items) {
            if (buton instanceof DialogButton) {
                DialogButton btn = (DialogButton)buton;
                if (btn.release(pointerX, pointerY, x, y,width)){

                    String actionTxt = btn.action;

                    // actions have the form "kind->argument[->argument]"
                    String[] data = actionTxt.split("->");
                    if(data[0].equals("openlink")) {
                        handleLink(data[1]);
                    }
                    else if(data[0].equals("do")){

                        if(data[1].equals("closedialog")){
                            deactivate();
                        }

                    }
                    else if(data[0].equals("share")){
                        game.listener.share(data[1],data[2]);
                    }
                }
            }
        }

    }
}
