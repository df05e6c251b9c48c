/*
 * Shows one shop item as a card with its label, a price in one of six currencies and a buy area.
 * It spends that currency when a tap both starts and ends inside the area. The item's sortOrder
 * picks the currency and unlockTime is the price. canAfford decides both the purchase and the
 * card's red styling. setItem must be called first, because draw and the touch path read the item.
 */
package app.hud;

import app.game2.GameScreen;
import fontrender.Canvas;
import fontrender.TextBounds;

public class UpgradeButton extends GameWidget {

    /**
     * sortOrder 0 to 5 map to gemPool, production.rate, production.coins, xpPool, tokenPool and
     * goldPool. Order 6 has no price and shows "...".
     */
    private TreeNode item;
    private final GameScreen game;
    private final PressableArea bounds;

    public UpgradeButton(GameScreen game) {
        super("upgrade", 49, 40, true);
        this.game = game;
        this.bounds = new PressableArea();
    }

    /**
     * Deducts the price from the matching pool, then marks the item active and hides this widget.
     * rate is a plain field and is lowered directly rather than through add. For sortOrder 6
     * canAfford is false, so nothing happens.
     */
    private void applyUpgrade(){
        if (canAfford()){
            if (item.sortOrder == 0)
                game.game.state.gemPool.add(-item.unlockTime);
            else if (item.sortOrder == 1){
                game.game.state.production.rate -= item.unlockTime;
            } else if (item.sortOrder == 2){
                game.game.state.production.coins.add(-item.unlockTime);
            } else if (item.sortOrder == 3){
                game.game.state.xpPool.add(-item.unlockTime);
            } else if (item.sortOrder == 4){
                game.game.state.tokenPool.add(-item.unlockTime);
            } else if (item.sortOrder == 5){
                game.game.state.goldPool.add(-item.unlockTime);
            }
            if (item.sortOrder != 6) {
                item.activate();
                deactivate();
            }
        }
    }

    /**
     * Returns false once the item is active, so a bought item is never paid for twice, and false
     * for any sortOrder outside 0 to 5.
     */
    private boolean canAfford() {
        if (item.isActive()) return false;

        if (item.sortOrder == 0) return game.game.state.gemPool.get() >= item.unlockTime;
        else if (item.sortOrder == 1) return game.game.state.production.rate >= item.unlockTime;
        else if (item.sortOrder == 2) return game.game.state.production.coins.get() >= item.unlockTime;
        else if (item.sortOrder == 3) return game.game.state.xpPool.get() >= item.unlockTime;
        else if (item.sortOrder == 4) return game.game.state.tokenPool.get() >= item.unlockTime;
        else if (item.sortOrder == 5) return game.game.state.goldPool.get() >= item.unlockTime;

        return false;
    }

    @Override
    public void draw(GameScreen assets, Canvas canvas) {

        // Layout scales with width. A width of 1000 gives a 450x170 card placed 540 from
        // the top.
        int innerWitgh = width * 45 / 100;
        int innerHeight = width * 17 / 100;
        int paddingTop = 54 * width / 100;

        // The buy area is centred horizontally in the widget.
        bounds.x = x + (width - innerWitgh) / 2f;
        bounds.y = y + paddingTop;
        bounds.width = innerWitgh;
        bounds.height = innerHeight;

        // Affordable prices use light gray, and the rest use dark red on a flagged card.
        float colorR = 0.9f,colorG = 0.9f,colorB = 0.9f;
        if (!canAfford()) {colorR = 0.7f; colorG = 0f; colorB = 0f;}

        HudDraw.drawCardFlagged(bounds, !canAfford());

        HudDraw.setFontScale(width * 45 / 1000f);

        assets.assets.font.setColor(0.1f, 0.1f, 0.1f, canvas.getPaint().alpha);
        // "<n>" in a label marks a line break.
        assets.assets.font.drawWrapped(canvas, item.label.replace("<n>", "\n"), x + width * 0.04f,
                y + width * 0.24f, width * 0.92f, 1, true);

        if (item.isActive())
            HudDraw.drawTextColored(55f * width / 1000f, bounds.x, bounds.y + 39*bounds.height/100, bounds.width, LanguageManager.translate("purchased"), 1, 1f, 1f, 1f);
        else if (item.sortOrder != 6) {

            String itemBuy = FormatUtil.formatLong(item.unlockTime);

            // Coin prices of a billion or more show as whole billions, so 2,500,000,000 becomes "
            // 2 B".
            if (item.sortOrder == 2 && item.unlockTime >= 1000000000)//one billion shop item
                itemBuy = " " + item.unlockTime/1000000000 + " B";

            TextBounds textBounds = HudDraw.drawTextColored(55f * width / 1000f, bounds.x, bounds.y + 39*bounds.height/100, bounds.width, " " + itemBuy, 1, colorR, colorG, colorB);

            // The first pass draws a half-faded shadow offset by a fiftieth of the area height,
            // and the second draws the tinted icon on top.
            for (int i = 0; i < 2; i++) {

                if (i == 0){
                    assets.fadeToHalf();
                    HudDraw.setUniformOffset(bounds.height/50f);
                } else {
                    assets.applyTint();
                    HudDraw.setOffsetFromInt(0);
                }

                // Icons are 44% of the area height and shift left by half the price text's width,
                // so longer prices push them further left. For sortOrder 0 to 5 the regions match
                // Sprite's GEM, RATE, COIN, COUNTER, TOKEN and SPRITE_F.
                if (item.sortOrder == 0)
                    HudDraw.drawTexture(assets.assets.icons, bounds.x + 37*bounds.width/100 - (int)(textBounds.width/2f), bounds.y + 29*bounds.height/100, 44*bounds.height/100, 44*bounds.height/100, 256, 256, 256, 256);
                else if (item.sortOrder == 1)
                    HudDraw.drawTextureRegion(assets.assets.icons, bounds.x + 37*bounds.width/100 - (int)(textBounds.width/2f), bounds.y + 29*bounds.height/100, 44*bounds.height/100, 44*bounds.height/100, 1024, 512, 256, 256, 0, 1.65f);
                else if (item.sortOrder == 2)
                    HudDraw.drawTextureRegion(assets.assets.icons, bounds.x + 37*bounds.width/100 - (int)(textBounds.width/2f), bounds.y + 29*bounds.height/100, 44*bounds.height/100, 44*bounds.height/100, 512, 0, 256, 256, 0, 1.1f);
                else if (item.sortOrder == 3) {
                    HudDraw.drawTexture(assets.assets.icons2, bounds.x + 35 * bounds.width / 100 - (int) (textBounds.width / 2f), bounds.y + 29 * bounds.height / 100, 44 * bounds.height / 100, 44 * bounds.height / 100, 768, 0, 256, 256);
                } else if (item.sortOrder == 4)
                    HudDraw.drawTextureRegion(assets.assets.icons2, bounds.x + 35*bounds.width/100 - (int)(textBounds.width/2f), bounds.y + 29*bounds.height/100, 44*bounds.height/100, 44*bounds.height/100, 768, 512, 256, 256, 15, 1.1f);
                else if (item.sortOrder == 5)
                    HudDraw.drawTextureRegion(assets.assets.icons, bounds.x + 35*bounds.width/100 - (int)(textBounds.width/2f), bounds.y + 29*bounds.height/100, 44*bounds.height/100, 44*bounds.height/100, 896, 896, 128, 128, 0, 1f);

            }

        } else {
            HudDraw.drawTextColored(55f * width / 1000f, bounds.x, bounds.y + 39*bounds.height/100, bounds.width, "...", 1, 1f, 1f, 1f);

        }
    }


    @Override
    public void onTouchDown(int touchX, int touchY ) {
        super.onTouchDown(touchX, touchY );
        bounds.tryPress(touchX, touchY);
    }

    @Override
    public void onTouchUp(int touchX, int touchY) {
        super.onTouchUp(touchX, touchY);
        // Buys only when tryRelease reports true for the area pressed in onTouchDown.
        if (bounds.tryRelease(touchX, touchY)){
            applyUpgrade();
        }
    }

    /**
     * Activates the widget again, which applyUpgrade deactivates after a purchase.
     */
    public void setItem(TreeNode item) {
        super.activate();
        this.item = item;
    }
}
