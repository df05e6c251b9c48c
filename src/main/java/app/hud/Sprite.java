package app.hud;

import app.game2.GameAssets;
import fontrender.Texture;

public class Sprite {

    /**
     * Each name gives the texture and the u,v pixel origin in it. Sizes differ, so check
     * initSprites. All are null until initSprites runs.
     */
    public static Sprite ICONS_256_256, ICONS_0_256, ICONS_512_0, ICONS_768_0, ICONS_1024_256, ICONS_1024_512, ICONS2_768_0, ICONS2_768_512, ICONS2_0_0, ICONS2_256_256, ICONS2_256_384;
    public static Sprite ICONS2_384_256, ICONS_768_640, ICONS_1024_768, ICONS2_0_768, ICONS_512_896, ICONS_640_640, ICONS3_0_2048, ICONS_128_512, ICONS_512_512, BUTTON_0_772;
    public static Sprite ICONS_896_896, ICONS2_512_384, ICONS2_384_384;

    public final Texture texture;
    /**
     * u and v are the top-left pixel of the region. Width and height are in texture pixels.
     */
    public  final int u, v, width, height;

    public Sprite(Texture texture, int u, int v, int width, int height) {
        this.texture = texture;
        this.u = u;
        this.v = v;
        this.width = width;
        this.height = height;
    }

    /**
     * Textures are read from assets at call time, so call this once they are set. Every call
     * replaces all the shared sprites.
     */
    public static void initSprites(GameAssets assets) {

        Texture icons = assets.icons;
        Texture icons2 = assets.icons2;
        Texture iconsSize3 = assets.icons3;
        Texture button = assets.button;

        ICONS_256_256 = new Sprite(icons, 256, 256, 256, 256);
        ICONS_0_256 = new Sprite(icons, 0, 256, 256, 256);
        ICONS_512_0 = new Sprite(icons, 512, 0, 256, 256);
        ICONS_768_0 = new Sprite(icons, 768, 0, 256, 256);
        ICONS_1024_256 = new Sprite(icons, 1024, 256, 256, 256);
        ICONS_1024_512 = new Sprite(icons, 1024, 512, 256, 256);

        ICONS2_768_0 = new Sprite(icons2, 768, 0, 256, 256);
        ICONS2_768_512 = new Sprite(icons2, 768, 512, 256, 256);

        ICONS2_0_0 = new Sprite(icons2, 0, 0, 256, 256);
        // The icons2 regions from here are 128 square, not 256.
        ICONS2_256_256 = new Sprite(icons2, 256, 256, 128, 128);

        ICONS2_256_384 = new Sprite(icons2, 256, 384, 128, 128);
        ICONS2_384_256 = new Sprite(icons2, 384, 256, 128, 128);

        ICONS_768_640 = new Sprite(icons, 768, 640, 128, 128);
        ICONS_1024_768 = new Sprite(icons, 1024, 768, 256, 256);
        ICONS2_0_768 = new Sprite(icons2, 0, 768, 256, 256);

        ICONS_512_896 = new Sprite(icons, 512, 896, 128, 128);
        ICONS_640_640 = new Sprite(icons, 640, 640, 128, 128);

        ICONS3_0_2048 = new Sprite(iconsSize3, 0, 2048, 256, 256);

        ICONS_128_512 = new Sprite(icons, 128, 512, 128, 128);
        ICONS_512_512 = new Sprite(icons, 512, 512, 128, 128);
        // This region is 248 square, unlike the 128 or 256 atlas cells.
        BUTTON_0_772 = new Sprite(button, 0, 772, 248, 248);

        ICONS_896_896 = new Sprite(icons, 896, 896, 128, 128);
        ICONS2_512_384 = new Sprite(icons2, 512, 384, 128, 128);
        ICONS2_384_384 = new Sprite(icons2, 384, 384, 128, 128);

    }

}
