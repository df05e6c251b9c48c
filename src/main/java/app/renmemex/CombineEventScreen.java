/*
 * Shows a panel listing the barrel events other than the active one, each with a token price, and
 * lets the player buy one when the pool covers it. getActiveSlot turns rewardSystem.currentReward
 * into a row of the recipe table. getRecipe picks a slot's multiplier from that row with the row's
 * own column skipped, and getCost scales it into a token price. draw lays out the boxes and stores
 * each slot's hit-box, so touches land where the last frame drew them. onTouchUp repeats the
 * name-index walk of renderSlots, so the event requested matches the name shown on the slot.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import java.util.HashMap;

/**
 * Combine screen.
 * <p>
 */
public class CombineEventScreen extends GameWidget {

    /**
     * GameScreen reference
     */
    private GameScreen game;
    /**
     * Hit-boxs for the barrel slots
     */
    private PressableArea[] slots;

    /**
     * Hit-box for the info button
     */
    private PressableArea button;

    /**
     * Multiplier table keyed by active slot 0 to 6; each row has seven entries with 0 in its own
     * column, and getRecipe reads it with that column skipped, so six slots cover the other six
     * entries.
     */
    private HashMap<Integer, Integer[]> recipes;

    /**
     * Number of slots drawn and hit-tested; activate sets it to 5 or 6, while slots always holds
     * six hit-boxes.
     */
    private int slotCount = 6;

    public CombineEventScreen(GameScreen game) {
        // Screen constructor
        super("combineEvent", 52, 75, true);

        // Set important values
        this.game = game;
        this.recipes = new HashMap<>();
        // Its size and position are assigned in draw each frame.
        this.button = new PressableArea();

        // Rows 1 and 3 hold only 0 and 1, so every slot priced from them costs 1 token.
        recipes.put(0, new Integer[]{0, 1, 2, 1, 4, 3, 1});
        recipes.put(1, new Integer[]{1, 0, 1, 1, 1, 1, 1});
        recipes.put(2, new Integer[]{2, 1, 0, 1, 3, 2, 1});
        recipes.put(3, new Integer[]{1, 1, 1, 0, 1, 1, 1});
        recipes.put(4, new Integer[]{4, 1, 3, 1, 0, 3, 2});
        recipes.put(5, new Integer[]{3, 1, 2, 1, 3, 0, 1});
        recipes.put(6, new Integer[]{1, 1, 1, 1, 2, 1, 0});

        // Create slots
        this.slots = new PressableArea[6];
        // Six boxes are made even when slotCount is 5, so loops bounded by slotCount stay inside
        // the array.
        for (int i = 0; i < slots.length; i++) {
            this.slots[i] = new PressableArea();
        }
    }

    /**
     * Get the active barrel index (i.e. the index to still disable!)
     *
     * @return active barrel
     */
    private int getActiveSlot() {
        // Maps currentReward to a table row: values above 2 drop by two, the rest by one, so 1
        // gives 0, 2 and 3 both give 1, 4 gives 2, and 0 gives -1.
        int i = game.game.rewardSystem.currentReward; // active barrel
        if (i > 2) {
            i--;
        }
        i--;
        return i;
    }

    /**
     * Get the cost of combining barrels
     *
     * @param i slot index
     * @return cost in tokens
     */
    private int getCost(int i) {
        int f = getRecipe(i);
        // Scales the multiplier into a price with integer math: 4 becomes 12, 3 becomes 8, 2
        // becomes 5, and 1 or 0 pass through unchanged.
        if (f == 4) {
            f *= 6;
            f /= 2;
        } else if (f == 3) {
            f *= 8;
            f /= 3;
        } else if (f == 2) {
            f *= 5;
            f /= 2;
        }
        return f;
    }

    /**
     * Get the barrel cost multiplier for a specific barrel
     *
     * @param i slot index
     * @return cost multiplier
     */
    private int getRecipe(int i) {
        int f = getActiveSlot();
        // An out-of-range active slot, such as -1 when currentReward is 0, falls back to row 0 so
        // the map lookup finds a row.
        if (f < 0 || f > 6) {
            f = 0; // invalid active slot
        }
        // Slots at or past the active column shift right by one to step over its 0 entry; the
        // comparison uses the unclamped active slot. Example: currentReward 4 gives row 2, so slot
        // 2 reads column 3 and gets 1, while slot 0 reads column 0 and gets 2.
        if (i >= getActiveSlot()) {
            i++;
        }
        return recipes.get(f)[i];
    }

    /**
     * Check if we can afford combining two barrels
     *
     * @param i slot index
     * @return true if we can
     */
    private boolean canAfford(int i) {
        // Calculate volume cost
        long cost = getCost(i);
        // Afford?
        return (game.game.player.tokenPool.get() >= cost);
    }

    /**
     * Render all combine slots
     *
     * @param game the game
     * @param c the canvas
     */
    private void renderSlots(GameScreen game, fontrender.Canvas c) {
        // Render slots (shapes)
        final int BOX_W = super.width * 90 / 100;
        final int BOX_H = super.width * 16 / 100;
        // Boxes are 90% of panel width and centred, with height also taken from width, matching
        // the layout in draw so labels sit on the boxes drawn there.
        final float BOX_X = super.x + (super.width / 2) - (BOX_W / 2);
        // Icons are drawn twice: first faded and offset as a shadow, then tinted at the true
        // position from the neighbouring texture region.
        game.fadeToHalf();
        HudDraw.setUniformOffset(slots[0].height / 50);
        for (int i = 0; i < slotCount; i++) {
            HudDraw.drawTextureRegion(game.assets.iconTexture, slots[i].x + (slots[i].width * 21f / 100f), slots[i].y + (slots[i].height * 28f / 100f), (slots[i].height * 44f / 100f), (slots[i].height * 44f / 100f), 512, 384, 128, 128, 0, 1.2f);
        }
        game.applyTint();
        // Resetting the offset to 0 keeps later HUD drawing from being shifted by the shadow pass.
        HudDraw.setOffsetFromInt(0);
        for (int i = 0; i < slotCount; i++) {
            HudDraw.drawTextureRegion(game.assets.iconTexture, slots[i].x + (slots[i].width * 21f / 100f), slots[i].y + (slots[i].height * 28f / 100f), (slots[i].height * 44f / 100f), (slots[i].height * 44f / 100f), 384, 384, 128, 128, 0, 1.2f);
        }

        // Render text and prices
        int j = 1; // different index, because the active barrel should count for!
        // j walks event numbers from 1 while i walks slots, skipping 2 and the active
        // currentReward; 2 is tested again because the active skip can land on it. Example: with
        // currentReward 1, slot 0 shows event 3 and slot 1 shows event 4.
        for (int i = 0; i < slotCount; i++) {
            // Calculate slot Y position
            float boxY = super.y + buttonSize + (super.width * 20 / 100)
                    + (i * BOX_H * 115 / 100);
            // Index
            if (j == 2) {
                j++; // skip index 2
            }
            if (j == game.game.rewardSystem.currentReward) {
                j++; // active barrel
            }
            if (j == 2) {
                j++; // skip index 2
            }
            float textY;
            // Russian names get a smaller font, 43 instead of 50 thousandths of width, and a
            // baseline at 39% instead of 38% of box height.
            if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
                textY = BOX_W * 4 / 100f;
                HudDraw.drawTextAligned(super.width * 43 / 1000f, BOX_X + textY, (boxY + (BOX_H * 39 / 100f)), BOX_W, ChooseEventPanel.eventNames[j - 1], 8);
            } else {
                textY = BOX_W * 4 / 100f;
                HudDraw.drawTextAligned(super.width * 50 / 1000f, BOX_X + textY, (boxY + (BOX_H * 38 / 100f)), BOX_W, ChooseEventPanel.eventNames[j - 1], 8);
            }
            // Cost
            float GRAY_RED = 0f;
            float GRAY_GREEN = 0f;
            float GRAY_BLUE = 0f;
            // The price turns dark red when the pool is short of getCost(i) and light grey
            // otherwise, recomputed for each slot every frame.
            if (!canAfford(i)) {
                GRAY_RED = 0.7f;
                GRAY_GREEN = 0f;
                GRAY_BLUE = 0f;
            } else {
                GRAY_RED = 0.9f;
                GRAY_GREEN = 0.9f;
                GRAY_BLUE = 0.9f;
            }
            HudDraw.drawTextColored(super.width * 65 / 1000f, slots[i].x, slots[i].y + (slots[i].height * 33f / 100f), slots[i].width, "  " + getCost(i),
                    1, GRAY_RED, GRAY_GREEN, GRAY_BLUE);
            // Next
            j++;
        }
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Nothing to do
    }

    @Override
    public void activate() {
        super.activate();
        // Recipe 53 unlocks the sixth slot and a taller panel; without it only the first five
        // slots are drawn and touchable.
        boolean achievementP2 = game.game.isRecipeUnlocked(53);
        if(achievementP2) {
            this.heightPercent = 75;
            slotCount = 6;
        } else {
            this.heightPercent = 66;
            slotCount = 5;
        }
    }

    @Override
    public void draw(GameScreen game, fontrender.Canvas c) {
        // Autocloses in restricted situations!

        if (game.game.rewardSystem.activeTimer.get() < 1000) {
            // The screen closes once activeTimer drops below 1000, but the rest of this frame is
            // still drawn.
            deactivate();
        }


        // Token strip layout derives from panel width: with width 500 the barrel image is 100 wide
        // and 48 high, and the token strip is 200 wide and centred.
        final int BARREL_IMAGE_W = super.width * 20 / 100;
        final int BARREL_IMAGE_H = BARREL_IMAGE_W * 48 / 100;
        final float BARREL_IMAGE_Y = super.y + buttonSize + (super.width * 5 / 100);


        // Render barrel token
        final int TOKEN_SIZE_W = BARREL_IMAGE_W * 20 / 10;
        final int TOKEN_SIZE_H = BARREL_IMAGE_H * 14 / 10;
        final int TOKEN_SIZE_X = super.x + (super.width * 50 / 100) - TOKEN_SIZE_W / 2;

        HudDraw.drawIconSprite(TOKEN_SIZE_X + BARREL_IMAGE_H / 7f, BARREL_IMAGE_Y, TOKEN_SIZE_W, BARREL_IMAGE_H, (byte) 0, 2);
        HudDraw.drawTexture(game.assets.iconTexture, TOKEN_SIZE_X - (TOKEN_SIZE_H * 32 / 100f), BARREL_IMAGE_Y + BARREL_IMAGE_H / 2f - TOKEN_SIZE_H / 2f, (TOKEN_SIZE_H),
                (TOKEN_SIZE_H), 384, 384, 128, 128);


        //Info Button
        button.width = buttonSize;
        button.height = buttonSize;
        button.x = super.x;
        // The info button is a buttonSize square in the panel's top-left corner.
        button.y = super.y;

        int subskin;
        byte skin;

        // The button is drawn as two overlapping sprites, a top part 3/4 high and a bottom half;
        // pressed state uses subskins 1 and 0 instead of 3 and 2.
        if (button.pressed) {
            skin = 3;
            subskin = 1;
        } else {
            skin = 3;
            subskin = 3;
        }

        HudDraw.drawIconSprite(button.x, button.y, button.width, button.height * 3f / 4f, skin, subskin);

        if (button.pressed) {
            subskin = 0;
            skin = 3;
        } else {
            subskin = 2;
            skin = 3;
        }

        HudDraw.drawIconSprite(button.x, button.y + button.height / 2f, button.width, button.height / 2f, skin, subskin);

        // Render balance
        float textY;
        textY = BARREL_IMAGE_W * 12 / 100f;
        HudDraw.drawTextColored(super.width * 65 / 1000f, TOKEN_SIZE_X, BARREL_IMAGE_Y + textY, TOKEN_SIZE_W * 90 / 100f,
                FormatUtil.formatLong(game.game.player.tokenPool.get()), 16, 1f, 1f, 1f);


        HudDraw.drawTextColored(
                5f * button.height / 10f,
                button.x,
                button.y + (button.height * 3f / 10f),
                button.width, "i",
                1,
                1,
                1,
                1
        );


        // Render slots (dependencies)
        final int BOX_W = super.width * 90 / 100;
        final int BOX_H = super.width * 16 / 100;
        final float BOX_X = super.x + (super.width / 2) - (BOX_W / 2);

        // Render slots
        for (int i = 0; i < slotCount; i++) {
            // Calculate slot Y position
            float boxY = super.y + buttonSize + (super.width * 20 / 100)
                    + (i * BOX_H * 115 / 100);
            HudDraw.drawIconSprite(BOX_X, boxY, BOX_W, BOX_H, (byte) 0, 3);
            // Each slot's hit-box is rebuilt from its box, right-aligned inside it, so touch
            // handling uses the geometry of the last drawn frame.
            slots[i].width = BOX_H * 180 / 100;
            slots[i].height = BOX_H * 80 / 100;
            slots[i].y = boxY + (BOX_H / 2) - (slots[i].height / 2f);
            slots[i].x = BOX_X + BOX_W - (BOX_H * 190 / 100);
            int subskin1, subskin2;
            // A slot uses the pressed look, subskins 1 and 0, either while pressed or whenever the
            // pool cannot cover it.
            if (!slots[i].pressed && canAfford(i)) {
                subskin1 = 3;
            } else {
                subskin1 = 1;
            }
            if (!slots[i].pressed && canAfford(i)) {
                subskin2 = 2;
            } else {
                subskin2 = 0;
            }
            HudDraw.drawIconSprite(slots[i].x, slots[i].y, slots[i].width, slots[i].height * 3f / 4f, (byte) 3, subskin1);
            HudDraw.drawIconSprite(slots[i].x, slots[i].y + slots[i].height / 2f, slots[i].width, slots[i].height / 2f, (byte) 3, subskin2);

        }
        // Render slot dependencies and prices
        renderSlots(game, c);

    }


    @Override
    public void onTouchDown(int x, int y) {
        super.onTouchDown(x, y);

        // Touches are ignored while activeTimer is below 1000, matching the auto-close in draw.
        if (game.game.rewardSystem.activeTimer.get() < 1000) {
            return;
        }
        button.tryPress(x, y);
        for (int i = 0; i < slotCount; i++) {
            // Unaffordable slots are never pressed, so their release in onTouchUp cannot succeed.
            if (canAfford(i)) {
                slots[i].tryPress(x, y);
            }
        }
    }

    @Override
    public void onTouchMove(int x, int y) {
        super.onTouchMove(x, y);
    }

    @Override
    public void onTouchUp(int x, int y) {
        super.onTouchUp(x, y);
        if (game.game.rewardSystem.activeTimer.get() < 1000) {
            return;
        }

        //Check for explainer button
        if (button.tryRelease(x, y)) {
            game.game.hudSystem.popup.showActionA(LanguageManager.translate("info"), LanguageManager.translate("fasterBarrelsCombineInfo"));
        }

        // This is the same j walk as in renderSlots, so the event number requested is the one
        // whose name was drawn on slot i.
        int j = 1; // different index, because the active barrel should count for!
        for (int i = 0; i < slotCount; i++) {
            if (j == 2) {
                j++; // skip index 2
            }
            if (j == game.game.rewardSystem.currentReward) {
                j++; // active barrel
            }
            if (j == 2) {
                j++; // skip index 2
            }
            if (slots[i].tryRelease(x, y)) {
                // Affordability is rechecked at release, so a pool that dropped below the cost
                // after the press does not trigger a request.
                if (canAfford(i)) { // just to be sure...

                    // Passes the price and event number j, then closes the screen; the loop still
                    // runs through the remaining slots.
                    game.game.rewardSystem.requestAdAt(getCost(i), j);
                    deactivate();
                }
            }
            j++;
        }

    }
}
