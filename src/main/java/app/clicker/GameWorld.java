/*
 * Builds every world system around one shared GameState and routes frames, input and saving
 * through them. The constructor assigns the same GameState to ctx, player and state, and the same
 * objects to storm and bonus, and to rewardSystem, unlocks and tutorial. loadGame reads the main
 * save, falls back to the backup when that throws, then stops the network and builds the save
 * string; any failure there clears ctx.autoSaveEnabled, which makes render draw an error screen
 * and makes presses and releases reach contactButton. Many gates compare ctx.production.getTotal()
 * with fixed thresholds.
 */
package app.clicker;

import app.renmemex.MenuController;
import app.game2.GameScreen;
import app.hud.HudDraw;
import app.hud.PressableArea;
import app.info.VersionHelper;
import app.net.SyncSession;
import app.numeric.MaskedLong;
import game.reward.RewardTimer;

public class GameWorld {
    public GameState ctx, player, state;
    /**
     * Static, so one flag covers every instance; render clears it the first frame it sees it set,
     * so its branch runs once per setting.
     */
    public static boolean accountErrorPending;
    public Board board;
    WorldRenderer worldRenderer;
    private final SecureDecoder inputSystem;
    public MenuController hudSystem;
    public AnimalSystem storm;
    BubbleField bubbles;
    public GameScreen game;
    private String version;

    public SyncSession network;
    public RewardTimer rewardSystem;
    // Other names callers read these systems under: the storm is `bonus`, the reward timer `unlocks` and `tutorial`.
    public AnimalSystem bonus;
    public RewardTimer unlocks, tutorial;
    private PressableArea contactButton;
    public static MaskedLong teamUnlockLevel = new MaskedLong(50L);
    /**
     * Recomputed at the start of each render as a twelfth of the view height (1200 gives 100);
     * SecureDecoder.flush reads it during the same render to size its button row.
     */
    int uiUnit;

    public GameWorld(GameScreen game) {
        this.game = game;
        // getDebugInfo appends this text and then its length, so "156" contributes "1563".
        version = "156";

        board = new Board(game);
        worldRenderer = new WorldRenderer(game);
        inputSystem = new SecureDecoder(game);
        hudSystem = new MenuController(game);
        storm = new AnimalSystem(game);
        bubbles = new BubbleField(game);
        // One instance under three names, so a change made through any of them is seen through the
        // others.
        ctx = player = state = new GameState(game);
        network = new SyncSession(game);
        rewardSystem = new RewardTimer(game);
        bonus = storm;
        unlocks = tutorial = rewardSystem;
        contactButton = new PressableArea();
    }

    // =================================================
    // ===============   СОХРАНЕНИЕ   =================
    // =================================================
    private void loadMainSave() {
        // The main save is "save.game" and the backup "save_b.game"; when the condition fails no
        // save is loaded and ctx is just marked ready.
        c1.a_2 file = y0.g_2.e.c("save.game");
        if (file.j()) {
            ctx.loadSave(file.x(), false);
        } else {
            ctx.ready = true;
        }
    }

    private void loadBackupSave() {
        c1.a_2 file = y0.g_2.e.c("save_b.game");
        if (file.j()) {
            ctx.loadSave(file.x(), false);
        } else {
            ctx.ready = true;
        }
    }

    private void showCorruptedSaveError() {
        game.game.hudSystem.popup.showChoice(
                "Error!",
                "Your save file was corrupted.",
                "The last backup has been loaded!"
        );
    }

    // =================================================
    // ===============   ВАЛЮТА И НОМЕРА ВЕРСИЙ   ======
    // =================================================

    public boolean hasEuropeanCurrency() {
        // contains matches anywhere in the currency text, so a longer text that includes any
        // listed marker also counts.
        return ctx.currency.contains("€")
                || ctx.currency.contains("kr")
                || ctx.currency.contains("PLN")
                || ctx.currency.contains("zł")
                || ctx.currency.contains("RON")
                || ctx.currency.contains("CZK")
                || ctx.currency.contains("Kč");
    }

    public boolean hasSpecialOffer() {
        return !game.compactLayout && hasEuropeanCurrency();
    }

    public String getDebugInfo() {
        // The parts are joined with no separators, so the result cannot be split back into its
        // fields.
        return ctx.upgrades.levels[0][0]
                + VersionHelper.BUILD_TAG
                + version
                + version.length()
                + network.getBuildCode();
    }

    public boolean hasReached30() {
        return ctx.production.getTotal() >= 30;
    }

    public boolean isRecipeUnlocked(int index) {
        return hudSystem.researchScreen.techTree.isUpgradeBought(index);
    }

    // The names callers use for isRecipeUnlocked: each asks whether tech-tree upgrade id is bought.
    public boolean hasFlag(int id) {
        return isRecipeUnlocked(id);
    }

    public boolean hasFeature(int id) {
        return isRecipeUnlocked(id);
    }

    public boolean isUnlocked(int id) {
        return isRecipeUnlocked(id);
    }

    public boolean isFeatureEnabled(int id) {
        return isRecipeUnlocked(id);
    }

    public boolean hasPerk(int id) {
        return isRecipeUnlocked(id);
    }

    public boolean isEnabled(int id) {
        return isRecipeUnlocked(id);
    }

    /**
     * Both this and hasBonus below only delegate to a production threshold, 60 here and 30 for
     * hasBonus.
     */
    public boolean isQuestsUnlocked() {
        return hasReached60();
    }

    public boolean hasBonus() {
        return hasReached30();
    }

    // =================================================
    // ===============   ЖИЗНЕННЫЙ ЦИКЛ   ===============
    // =================================================

    public void loadGame() {
        try {
            // The suffix is set before each stage so the error screen shows "Error: 19" for a load
            // failure and "Error: 20" for a failure while building the save string.
            ctx.errorSuffix = "19";
            try {
                loadMainSave();
                // Reached only when loadMainSave returned normally, so a run that fell back to the
                // backup is not counted.
                ctx.requestCount.add(1L); // launches, read by the news (NewsParser)
            } catch (Exception e) {
                showCorruptedSaveError();
                // If the backup also throws, the exception reaches the outer catch with
                // errorSuffix still "19".
                loadBackupSave();
                e.printStackTrace();
            }
            network.stop();
            ctx.errorSuffix = "20";
            ctx.buildSaveString();
        } catch (Exception e) {
            // Clearing autoSaveEnabled is what switches render to the error screen. It also routes
            // pointer input to contactButton.
            ctx.autoSaveEnabled = false;
            e.printStackTrace();
        }
    }

    public boolean canOpenShop() {
        return ctx.production.getTotal() >= 1250;
    }

    public boolean hasReached60() {
        return ctx.production.getTotal() >= 60;
    }

    public void render(e1.e_2 glRenderer) {
        if (accountErrorPending) {
            accountErrorPending = false;
            // The account is reset only when the credentials have no name and the total is below
            // 150; any other case keeps the account and shows the popup instead.
            boolean isEmpty = !network.connection.credentials.hasName();
            isEmpty = (isEmpty && game.game.ctx.production.getTotal() < 150);
            System.out.println("AUE");
            if (isEmpty) {
                System.out.println("AF");
                network.connection.credentials.setUserId("");
                network.connection.credentials.setName("");
            } else {
                System.out.println("NP");
                hudSystem.popup.showActionA(
                        "Important info",
                        "An error occurred (Account already updated error). Please write an email at support@studio.example if the problem persists"
                );
            }
        }
        uiUnit = game.getViewHeight() / 12;
        // Nothing at all is drawn until the assets are loaded, not even the error screen.
        if (game.assets.loaded) {
            if (ctx.autoSaveEnabled) {
                board.drawBoard(glRenderer);
                worldRenderer.renderScene(glRenderer);
                // flush must run after renderScene, which places the counter that flush copies,
                // and before renderHud so the buttons sit under the HUD texts.
                inputSystem.flush();
                worldRenderer.renderHud();
                board.drawTiles(glRenderer);

                if (ctx.hasPurchases()) {
                    network.render(glRenderer);
                }

                // Storm, bubbles and menus come after the board tiles so they draw on top of them;
                // the reward loading overlay comes last of all.
                storm.render(glRenderer);
                bubbles.render(glRenderer);
                hudSystem.render(glRenderer);
                network.renderOverlay(glRenderer);

                if (rewardSystem.showing) {
                    rewardSystem.drawLoading(glRenderer);
                }
            } else {
                // Loading failed: show the error screen instead of the game
                float y = game.getViewHeight() * 38 / 100.0f;
                float y2 = game.getViewHeight() * 42 / 100.0f;
                float y3 = game.getViewHeight() * 57 / 100.0f;
                float textSize = game.getViewHeight() * 25 / 1000.0f;
                HudDraw.drawTextColored(textSize, 0.0f, y, game.getScreenWidth(),
                        "A critical error occurred during loading!", 1, 0.1f, 0.1f, 0.1f);
                HudDraw.drawTextColored(textSize, 0.0f, y2, game.getScreenWidth(),
                        "Please restart your game!", 1, 0.1f, 0.1f, 0.1f);
                HudDraw.drawTextColored(textSize, 0.0f, y3, game.getScreenWidth(),
                        "Error: " + ctx.errorSuffix, 1,
                        0.1f, 0.1f, 0.1f);

                // The button's bounds are set only here, so onPointerPressed tests the bounds from
                // the last drawn frame; in compact layout they are never set.
                if (!game.compactLayout) {
                    contactButton.y = game.getViewHeight() * 70 / 100.0f;
                    contactButton.width = game.getViewHeight() * 30 / 100.0f;
                    contactButton.height = game.getViewHeight() * 7 / 100.0f;
                    contactButton.x = game.getScreenWidth() / 2.0f
                            - (contactButton.width / 2.0f);

                    int bottomIndex;
                    // Pressed uses sprites 1 and 0, released 3 and 2; the top piece is three
                    // quarters high and the bottom starts at half height, so the two overlap by a
                    // quarter.
                    int topIndex = contactButton.pressed ? 1 : 3;
                    bottomIndex = contactButton.pressed ? 0 : 2;

                    HudDraw.drawIconSprite(contactButton.x, contactButton.y,
                            contactButton.width,
                            contactButton.height * 3.0f / 4.0f,
                            (byte) 3, topIndex);

                    HudDraw.drawIconSprite(contactButton.x, contactButton.y + contactButton.height / 2.0f,
                            contactButton.width,
                            contactButton.height / 2.0f,
                            (byte) 3, bottomIndex);

                    float x2 = contactButton.x;
                    float y5 = contactButton.y + contactButton.height
                            * 38.0f / 100.0f;
                    float width = contactButton.width;
                    // Text size is 6% of the button width, so a width of 300 gives 18.
                    HudDraw.drawTextColored(60.0f * width / 1000.0f, x2, y5, width,
                            "Contact Developer", 1, 1.0f, 1.0f, 1.0f);
                }
            }
        }
    }

    public void onShow() {
        // Showing writes the regular save and hiding writes the backup save.
        ctx.autoSave();
    }

    public void onHide() {
        ctx.backupSave();
    }

    public boolean hasOffer() {
        return ctx.production.getTotal() >= 25
                && network.connection.credentials.hasName();
    }

    public boolean isFourTabLayout() {
        return ctx.production.getTotal() >= 1240;
    }

    public boolean isReady() {
        return ctx.production.getTotal() >= 59;
    }

    public boolean isThreeTabLayout() {
        return ctx.production.getTotal() >= 19;
    }

    public boolean isBonusAvailable() {
        // The threshold is one below teamUnlockLevel. If get() returns 50, a total of 49 passes. The
        // field is static and shared by every instance.
        return ctx.production.getTotal() >= teamUnlockLevel.get() - 1;
    }

    public void onPointerPressed(int x, int y, int button) {
        // Pressing the contact button does not end the handling; the rest of the method still
        // runs.
        if (!ctx.autoSaveEnabled) {
            contactButton.tryPress(x, y);
        }

        // While the reward overlay shows, every other system ignores the press.
        if (rewardSystem.showing) {
            return;
        }

        // World systems get the press only when no menu is open, storm is idle, and there
        // is no buffered sync data with purchases present.
        if (button == 0) {
            if (hudSystem.isAnyVisible()) {
                hudSystem.onPress(x, y);
            } else if (!storm.isBusy()
                    && (network == null
                    || !network.hasBufferedData()
                    || !ctx.hasPurchases())) {
                board.onPress(x, y);
                inputSystem.onTouchDown(x, y);
                worldRenderer.onTouchDown(x, y);
            }
        }

        if (!hudSystem.isAnyVisible()) {
            // On a press, a touch that bubbles takes goes no further; drag and release ignore that
            // result.
            if (bubbles.handleTouch(x, y)) return;

            // The storm takes taps before the network, matching the gate above that keeps the
            // board from them.
            if (storm.isBusy()) {
                storm.onTouch(x, y);
            } else if (ctx.hasPurchases()) {
                network.onTouchDown(x, y, button);
            }
        }
    }

    public void onPointerDragged(int x, int y, int button) {
        if (rewardSystem.showing) {
            return;
        }

        if (button == 0) {
            if (hudSystem.isAnyVisible()) {
                hudSystem.onDrag(x, y);
            } else if (!storm.isBusy()
                    && (network == null
                    || !network.hasBufferedData()
                    || !ctx.hasPurchases())) {
                board.onDrag(x, y);
            }
        }

        if (!hudSystem.isAnyVisible()) {
            if (storm.isBusy()) {
                storm.onTouch(x, y);
            } else if (ctx.hasPurchases()) {
                network.onTouchDrag(x, y, button);
            }
            bubbles.handleTouch(x, y);
        }
    }

    public void onPointerReleased(int x, int y, int button) {
        // Only a release that completes a press on the button reports the error, and only while
        // the error screen is up.
        if (!ctx.autoSaveEnabled && contactButton.tryRelease(x, y)) {
            game.game.ctx.reportError();
        }

        if (rewardSystem.showing) {
            return;
        }

        // Captured before the release, so the button-0 branch follows the menu state the touch
        // began in.
        boolean anyVisible = hudSystem.isAnyVisible();

        if (button == 0) {
            if (anyVisible) {
                hudSystem.onRelease(x, y);
            } else {
                // Unlike press and drag, the release reaches the board with no storm or network
                // check, so a press it got is always finished.
                board.onRelease(x, y);
                inputSystem.onTouchUp(x, y);
                worldRenderer.onTouchUp(x, y);
            }
        }

        // This is queried again instead of using anyVisible, so a menu closed by this release lets
        // the touch reach bubbles.
        if (!hudSystem.isAnyVisible()) {
            bubbles.handleTouch(x, y);

            if (ctx.hasPurchases()) {
                network.onTouchEnd(x, y, button);
            }
        }
    }

    public void update(long delta) {
        // A zero or negative delta skips the whole frame, timers included.
        if (delta <= 0) return;

        ctx.upgrades.update();

        // The && short-circuits: spawnRandom runs only when tick returns true, and onIdle only
        // when a spawn also succeeds.
        if (ctx.tick(delta) && board.spawnRandom()) {
            ctx.onIdle();
        }

        HudDraw.setFrameTime(game.listener.getTime());

        // Merges are resolved here only while the reward timer matches code 100.
        if (game.game.rewardSystem.matchesCode(100)) {
            board.resolveMerges();
        }

        board.update(delta);
        hudSystem.tick(delta);
        hudSystem.researchScreen.techTree.update(delta);
        worldRenderer.updateTimers(delta);

        // The storm moves items and drops those past the right edge here, which is what ends
        // isBusy once none remain.
        storm.update(delta);
        bubbles.update(delta);
        network.update(delta);
        rewardSystem.update(delta);
    }
}
