/*
 * Names rectangular regions of the game's icon and button textures as shared static Sprite
 * objects. initSprites fills every field from the GameAssets textures, and it must run before any
 * field is read because all of them start null. The later fields reuse existing instances instead
 * of naming new regions.
 */
package app.hud;

import app.game2.GameAssets;
import fontrender.g_2;

public class Sprite {

    public static Sprite GEM, MERGE_REWARD, COIN, QUEST_TYPE_11_ICON, BONUS, RATE, COUNTER, TOKEN, GOLD, SORT_DEFAULT, SORT_LEVEL;
    public static Sprite SORT_RANK, SPRITE_W, TOTAL_UPGRADES_ICON, QUEST_TYPE_4_ICON, QUEST_TYPE_7_ICON, CLOCK, QUEST_TYPE_10_ICON, SPRITE_N, BOOST, SPRITE_G;
    public static Sprite SPRITE_F, QUEST_TYPE_5_ICON, QUEST_TYPE_6_ICON;
    /** Further names the widgets draw; each shows one of the cells above. */
    public static Sprite LEVEL_ONE_ICON, LEVEL_TWO_ICON, LEVEL_THREE_ICON, LEVEL_FOUR_ICON, LEVEL_FIVE_ICON, COUNTER_BADGE, GEMS;
    public static Sprite QUEST_TYPE_2_ICON, SPRITE_H, SPRITE_K, SPRITE_L, SPRITE_M;

    public final g_2 texture;
    /**
     * u and v give the region's top-left corner in texture pixels, and width and height give its
     * size.
     */
    public  final int u, v, width, height;

    public Sprite(g_2 texture, int u, int v, int width, int height) {
        this.texture = texture;
        this.u = u;
        this.v = v;
        this.width = width;
        this.height = height;
    }

    /**
     * Most regions are 256- or 128-pixel squares placed on multiples of 128. SPRITE_G is a
     * 248-pixel square on the button texture at (0, 772).
     */
    public static void initSprites(GameAssets assets) {

        g_2 icons = assets.icons;
        g_2 icons2 = assets.icons2;
        g_2 iconsSize3 = assets.icons3;
        g_2 button = assets.button;

        // GEM sits one 256 cell right and one down from the origin, and UpgradeButton draws the
        // same region for gem prices.
        GEM = new Sprite(icons, 256, 256, 256, 256);
        MERGE_REWARD = new Sprite(icons, 0, 256, 256, 256);
        COIN = new Sprite(icons, 512, 0, 256, 256);
        QUEST_TYPE_11_ICON = new Sprite(icons, 768, 0, 256, 256);
        BONUS = new Sprite(icons, 1024, 256, 256, 256);
        RATE = new Sprite(icons, 1024, 512, 256, 256);

        COUNTER = new Sprite(icons2, 768, 0, 256, 256);
        TOKEN = new Sprite(icons2, 768, 512, 256, 256);

        GOLD = new Sprite(icons2, 0, 0, 256, 256);
        SORT_DEFAULT = new Sprite(icons2, 256, 256, 128, 128);

        SORT_LEVEL = new Sprite(icons2, 256, 384, 128, 128);
        SORT_RANK = new Sprite(icons2, 384, 256, 128, 128);

        SPRITE_W = new Sprite(icons, 768, 640, 128, 128);
        TOTAL_UPGRADES_ICON = new Sprite(icons, 1024, 768, 256, 256);
        QUEST_TYPE_4_ICON = new Sprite(icons2, 0, 768, 256, 256);

        QUEST_TYPE_7_ICON = new Sprite(icons, 512, 896, 128, 128);
        CLOCK = new Sprite(icons, 640, 640, 128, 128);

        // This is the only region taken from icons3, and it sits at y 2048.
        QUEST_TYPE_10_ICON = new Sprite(iconsSize3, 0, 2048, 256, 256);

        SPRITE_N = new Sprite(icons, 128, 512, 128, 128);
        BOOST = new Sprite(icons, 512, 512, 128, 128);
        SPRITE_G = new Sprite(button, 0, 772, 248, 248);

        SPRITE_F = new Sprite(icons, 896, 896, 128, 128);
        QUEST_TYPE_5_ICON = new Sprite(icons2, 512, 384, 128, 128);
        QUEST_TYPE_6_ICON = new Sprite(icons2, 384, 384, 128, 128);

        // The upgrade tabs and cost badges show the currency they take.
        LEVEL_ONE_ICON = COIN;
        LEVEL_TWO_ICON = RATE;
        LEVEL_THREE_ICON = GEM;
        LEVEL_FOUR_ICON = COUNTER;
        LEVEL_FIVE_ICON = TOKEN;
        COUNTER_BADGE = COUNTER;
        GEMS = GEM;
        // Each alias is the same object as its source, so QUEST_TYPE_2_ICON == SPRITE_N holds.
        QUEST_TYPE_2_ICON = SPRITE_N;
        SPRITE_H = BONUS;
        SPRITE_K = QUEST_TYPE_5_ICON;
        SPRITE_L = BOOST;
        SPRITE_M = CLOCK;

    }

}
