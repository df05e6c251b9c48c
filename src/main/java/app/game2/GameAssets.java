/*
 * Loads the game's graphics and font and publishes them as public fields for drawing code.
 * showLoadingScreen runs first and prepares the language, string table and loading image.
 * loadAtlas later reads the atlas file and pulls seventeen named regions into fields. It then
 * points each alias field at one of the already loaded objects, hands colors and the font to
 * HudDraw, initialises sprites and finally sets loaded. disposeResources releases what was loaded
 * and does nothing for objects that were never created.
 */
package app.game2;

import d1.m_2;

import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.Sprite;
import app.numeric.StringTable;

import fontrender.f_2;
import e1.g_2;

import java.util.Iterator;

public class GameAssets {
    /**
     * Each region field holds what the atlas's q returns for its quoted name; tonne1 comes from
     * "tonne", not "tonne1".
     */
    public g_2 tonne1;
    public g_2 tonne2;
    public g_2 tonne3;
    public g_2 tonne4;
    public g_2 tonne5;
    public g_2 tonne6;
    public g_2 tonne7;
    public g_2 tonne8;
    public g_2 tonne9;
    public g_2 colors;
    public g_2 button;
    public g_2 icons;
    public g_2 icons2;
    public g_2 icons3;
    public g_2 clouds;
    public g_2 shadow;
    public g_2 leagues;
    public m_2 barrelTexture;
    public m_2 loadingTexture;
    public e1.b_2 font;
    /**
     * GameScreen reads this to decide whether pointer input and game drawing reach the world; it
     * stays false until the last step of loadAtlas.
     */
    public boolean loaded = false;
    // The names other files draw these regions under; loadAtlas points each at one region.
    public g_2 mainSheet, uiTexture, atlas, primaryAtlas, altTexture, iconSheet, timeIcon, tutorialImage, backdrop,
            background, backgroundTexture, cardIcon, mainAtlas, mainTexture, hudTexture, menuTexture, menuAtlas, itemSheet; // icons
    public g_2 iconTexture, iconAtlas, iconsTexture, secondaryAtlas, secondSheet, counterSheet, costTexture, coinTexture,
            coinSheet, portraitTexture, upgradeTexture, rowAtlas, eventAtlas, tabIconTexture, tabBarTexture; // icons2
    public g_2 texture, tertiaryAtlas, extraAtlas, itemAtlas, masteryAtlas, bigTexture, cardTexture, barrelSheet, uiSheet,
            menuIcons, dialogIcons, questIcons, badgeIcons, bonusIcons, stripAtlas, ringSheet, barrels; // icons3
    public g_2 cardSheet, statsSheet, tileSheet, frameSheet, boxSheet, barSheet, buttonSheet, panelSheet, chipSheet; // tonne1..9
    public g_2 extraSheet, buttonAtlas, buttonTexture; // button
    public g_2 bigBubbleTexture, smallBubbleTexture, ringTexture; // clouds
    public g_2 shadowStrip, shadowTexture, dividerTexture, hudSheet; // shadow
    public g_2 leagueTexture; // leagues
    public m_2 drawBatch; // barrelTexture
    public e1.b_2 textRenderer, text; // font

    private void loadFont() {
        // Called only from loadAtlas, so font stays null until the atlas is loaded and
        // disposeResources skips it before then.
        this.font = new e1.b_2(y0.g_2.e.a("font/font.fnt"), y0.g_2.e.a("font/font.png"), true, false);
    }

    /**
     * The null checks make this a no-op before loadAtlas. tonne1.f(), the font, the barrel
     * texture and the loading texture are released.
     */
    public void disposeResources() {
        if (this.tonne1 != null && this.tonne1.f() != null) {
            this.tonne1.f().a();
        }

        if (this.font != null) {
            this.font.a();
        }

        if (this.barrelTexture != null) {
            this.barrelTexture.a();
        }

        if (this.loadingTexture != null) {
            this.loadingTexture.a();
        }
    }

    /**
     * When true, hiResTextures selects the atlas_small file; it is also handed to
     * HudDraw.setHighRes before any region is read.
     */
    void loadAtlas(boolean hiResTextures) {
        this.loadFont();
        HudDraw.setHighRes(hiResTextures);
        String atlasPath = "drawable/atlas.atlas";
        if (hiResTextures) {
            atlasPath = "drawable/atlas_small.atlas";
        }

        f_2 atlas = new f_2(y0.g_2.e.a(atlasPath));
        // Every texture the atlas reports through r() gets Linear for both filter arguments before
        // any region is taken from it.
        Iterator iterator = atlas.r().iterator();

        while (iterator.hasNext()) {
            m_2 texture = (m_2) iterator.next();
            texture.s(m_2.a_2.Linear, m_2.a_2.Linear);
        }

        this.tonne1 = atlas.q("tonne");
        this.tonne2 = atlas.q("tonne2");
        this.tonne3 = atlas.q("tonne3");
        this.tonne4 = atlas.q("tonne4");
        this.tonne5 = atlas.q("tonne5");
        this.tonne6 = atlas.q("tonne6");
        this.tonne7 = atlas.q("tonne7");
        this.tonne8 = atlas.q("tonne8");
        this.tonne9 = atlas.q("tonne9");
        this.colors = atlas.q("colors");
        this.button = atlas.q("button");
        this.icons = atlas.q("icons");
        this.icons2 = atlas.q("icons2");
        this.icons3 = atlas.q("icons3");
        this.clouds = atlas.q("clouds");
        this.shadow = atlas.q("shadow");
        this.leagues = atlas.q("leagues");
        // The barrel image is a separate texture outside the atlas, so it gets its own Linear
        // setting and is released on its own in disposeResources.
        this.barrelTexture = new m_2(y0.g_2.e.a("drawable/barrels3.png"));
        this.barrelTexture.s(m_2.a_2.Linear, m_2.a_2.Linear);
        // Chained assignment makes all these alias fields share one object with icons. Reassigning
        // one alias later changes only that field, not icons or the other aliases.
        this.mainSheet = this.uiTexture = this.atlas = this.primaryAtlas = this.altTexture = this.iconSheet = this.timeIcon
                = this.tutorialImage = this.backdrop = this.background = this.backgroundTexture = this.cardIcon = this.mainAtlas
                = this.mainTexture = this.hudTexture = this.menuTexture = this.menuAtlas = this.itemSheet = this.icons;
        this.iconTexture = this.iconAtlas = this.iconsTexture = this.secondaryAtlas = this.secondSheet = this.counterSheet
                = this.costTexture = this.coinTexture = this.coinSheet = this.portraitTexture = this.upgradeTexture = this.rowAtlas
                = this.eventAtlas = this.tabIconTexture = this.tabBarTexture = this.icons2;
        this.texture = this.tertiaryAtlas = this.extraAtlas = this.itemAtlas = this.masteryAtlas = this.bigTexture = this.cardTexture
                = this.barrelSheet = this.uiSheet = this.menuIcons = this.dialogIcons = this.questIcons = this.badgeIcons
                = this.bonusIcons = this.stripAtlas = this.ringSheet = this.barrels = this.icons3;
        this.cardSheet = this.tonne1;
        this.statsSheet = this.tonne2;
        this.tileSheet = this.tonne3;
        this.frameSheet = this.tonne4;
        this.boxSheet = this.tonne5;
        this.barSheet = this.tonne6;
        this.buttonSheet = this.tonne7;
        this.panelSheet = this.tonne8;
        this.chipSheet = this.tonne9;
        this.extraSheet = this.buttonAtlas = this.buttonTexture = this.button;
        this.bigBubbleTexture = this.smallBubbleTexture = this.ringTexture = this.clouds;
        this.shadowStrip = this.shadowTexture = this.dividerTexture = this.hudSheet = this.shadow;
        this.leagueTexture = this.leagues;
        this.drawBatch = this.barrelTexture;
        this.textRenderer = this.text = this.font;
        // HudDraw and Sprite read from this object, so they are wired only after every field above
        // is set.
        HudDraw.setIconSheetAndFont(this.colors, this.font);
        Sprite.initSprites(this);
        // Set last: once true, GameScreen routes pointer input and rendering to the game, which
        // needs the sprites initialised just above.
        this.loaded = true;
    }

    /**
     * Runs from GameScreen.j before the game world exists. textures names the language to load,
     * and the image created here is what GameScreen draws until loadAtlas completes.
     */
    void showLoadingScreen(String textures) {
        LanguageManager.loadLanguage(textures);
        StringTable.init();
        this.loadingTexture = new m_2(y0.g_2.e.a("drawable/loading.png"));
        this.loadingTexture.s(m_2.a_2.Linear, m_2.a_2.Linear);
    }
}
