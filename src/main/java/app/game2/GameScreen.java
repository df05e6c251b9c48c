/*
 * Runs the game's screen. j builds the assets, the world, the batch and the camera, then registers
 * itself for input. Each frame, n either shows the loading image, loads the atlas, or advances and
 * draws the game world. Pointer callbacks shift coordinates by the HudDraw view offset and forward
 * to GameWorld only once assets.loaded is true, while typed characters and keys go straight to HUD
 * entries. c records pausedAt and pauses the network, and b uses that time to reset the offline
 * production dialog. a saves state and releases resources.
 */
package app.game2;

import app.clicker.GameWorld;
import app.hud.FormatUtil;
import app.hud.HudDraw;
import app.numeric.BigNumber;
import app.quest.SlotManager;

import app.core.g_2;
import app.core.j_2;

public class GameScreen extends y0.b_2 implements j_2 {
    private static boolean crashed = false;
    public GameAssets assets;
    public GameWorld game;
    public d1.j_2 camera;
    public PlatformBridge listener;
    public String buildId;
    public boolean compactLayout;
    private e1.e_2 batch;
    private long pausedAt;
    /**
     * Counts consecutive render failures in n. Above 3, the error text replaces the game; a touch
     * in d or a successful render sets it back to 0.
     */
    private int errorCount;
    private long frameTime = 0;
    private long frameNanos = 0;
    private long lastSwapTime = 0;
    private long lastProfileTime = 0;
    private boolean drawn = false;
    private boolean layoutApplied = false;
    private final d1.b_2 fadeColor = new d1.b_2(d1.b_2.e);
    private boolean toggle = true;
    private final String assetName;
    private final String channel;
    private long frameCount;
    /**
     * Started in the constructor rather than on the first frame, so the first 30-second check can
     * fire 30 seconds after construction.
     */
    private long lastCheckTime;

    public GameScreen(PlatformBridge listener, String assetName, String channel, boolean compactLayout, String appVariant) {

        this.lastCheckTime = System.currentTimeMillis();
        this.buildId = appVariant;
        this.listener = listener;
        this.assetName = assetName;
        this.channel = channel;
        this.compactLayout = compactLayout;
        FormatUtil.detectSeparators();
        // Takes the character between the digits of 1.1 as formatted for the locale: "1,1" gives
        // ",". This relies on a single leading digit.
        BigNumber.setDecimalSeparator(FormatUtil.formatDouble(1.1F).substring(1, 2));
    }

    private void updateTimers() {
        this.frameCount++;

        // On the first call all timestamps start now, so the first delta passed to game.update is
        // about zero rather than the whole epoch time.
        if (this.frameTime == 0L) {

            this.frameTime = System.currentTimeMillis();
            this.frameNanos = System.nanoTime();
            this.lastSwapTime = System.currentTimeMillis();
            this.lastProfileTime = System.currentTimeMillis();

        }

        FormatUtil.updateFrameAverage(System.nanoTime() - this.frameNanos);
        this.game.update(System.currentTimeMillis() - this.frameTime);
        this.frameTime = System.currentTimeMillis();
        this.frameNanos = System.nanoTime();

        // Every 90 seconds alternate between the hide and show callbacks
        if (this.frameTime - this.lastSwapTime > 90000L) {
            this.lastSwapTime = System.currentTimeMillis();
            if (toggle) {
                this.game.onHide();
            } else {
                this.game.onShow();
            }
            this.toggle = !toggle;
        }

        // Each periodic block compares against the frameTime just set and restarts its own timer,
        // giving intervals of 30, 60 and 90 seconds of wall-clock time. They are checked only when
        // a frame runs.
        if (this.frameTime - this.lastCheckTime > 30000L) {
            this.lastCheckTime = System.currentTimeMillis();
            this.updateProgress();
            SlotManager.fireKind4Events();
            this.game.player.upgrades.refresh();
        }

        if (this.frameTime - this.lastProfileTime > 60000L) {

            this.lastProfileTime = System.currentTimeMillis();
            SlotManager.notifyType(3);

        }
    }

    public static void markCrashed() {
        crashed = true;
    }

    // Sends the stats once enough time has elapsed; the best score is negated once the timestamp reaches 100
    public void updateProgress() {
        if (this.game.player.production.getElapsedTime() >= 20L) {
            if (this.game.player.timestamp >= 100L) {
                // The sign of the first argument carries the timestamp condition: a bestScore of
                // 500 is sent as -500 once timestamp is 100 or more.
                this.game.network.sendStats(-this.game.player.bestScore.getValue(), this.game.player.prestige.goldenScrap.get(), this.game.player.prestige.stars.get());
            } else {
                this.game.network.sendStats(this.game.player.bestScore.getValue(), this.game.player.prestige.goldenScrap.get(), this.game.player.prestige.stars.get());
            }
        }
    }

    @Override
    public void a() {

        // State is saved before assets are disposed. Disposal sits inside try, so batch.a() still
        // runs if it throws.
        this.game.network.saveState();
        try {
            this.assets.disposeResources();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.batch.a();

    }

    @Override
    public void b() {
        try {
            if (this.game == null) {
                return;
            }

            // pausedAt starts at 0, so a call before any c() takes this branch. When hudSystem is
            // null, the method returns before network.resume.
            if (System.currentTimeMillis() - this.pausedAt > 10000L) {
                if (this.game.hudSystem == null) {
                    return;
                }
                this.game.hudSystem.offlineProductionDialog.timeApplied = false;
                this.game.hudSystem.offlineProductionDialog.showCloseHint = false;
            }

            if (this.game.network != null) {
                this.game.network.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void c() {
        try {
            // game.onShow runs here only after more than 100 frames have been counted; any
            // exception in this block is printed and swallowed.
            if (this.frameCount > 100L) {

                this.game.onShow();
            }

            this.pausedAt = System.currentTimeMillis();
            this.game.network.pause();
            if (this.game != null && this.game.hudSystem != null && this.game.hudSystem.chatScreen != null) {
                this.game.hudSystem.chatScreen.unfocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean d(int x, int y, int pointer, int button) {
        x -= HudDraw.viewWidth;
        y -= HudDraw.viewHeight;
        // Clearing errorCount on every touch lets n retry rendering on the next frame after the
        // error message appeared.
        this.errorCount = 0;

        try {
            if (this.assets.loaded) {
                this.game.onPointerPressed(x, y, pointer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean e(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean f(int x, int y, int pointer, int button) {
        x -= HudDraw.viewWidth;
        y -= HudDraw.viewHeight;

        try {
            if (this.assets.loaded) {
                this.game.onPointerReleased(x, y, pointer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean g(char character) {
        // Each active entry gets the character, so if several are active all of them receive it;
        // hudSystem must already exist.
        if (this.game.hudSystem.chatScreen.isActive()) {
            this.game.hudSystem.chatScreen.onCharTyped(character);
        }

        if (this.game.hudSystem.nameEntry.isActive()) {
            this.game.hudSystem.nameEntry.typeChar(character);
        }

        if (this.game.hudSystem.teamNameEntry.isActive()) {
            this.game.hudSystem.teamNameEntry.appendChar(character);
        }

        return false;
    }

    @Override
    public void h(int width, int height) {
        this.camera.c(true, g_2.b.getWidth(), g_2.b.getHeight());
        // Resetting layoutApplied and then applying the offset here keeps n from applying it again
        // after a resize. On a tall screen 1080 pixels wide, the offset is 1080*17/100 = 183 with
        // compactLayout, else 151, and the camera moves by its negative.
        this.layoutApplied = false;
        if (this.isTallScreen()) {
            if (!this.layoutApplied) {
                if (this.compactLayout) {
                    HudDraw.setViewSize(0, g_2.b.getWidth() * 17 / 100);
                    this.camera.d(0.0F, (float) (-g_2.b.getWidth() * 17 / 100));
                } else {
                    HudDraw.setViewSize(0, g_2.b.getWidth() * 14 / 100);
                    this.camera.d(0.0F, (float) (-g_2.b.getWidth() * 14 / 100));
                }

                this.layoutApplied = true;
            }
        } else {
            HudDraw.setViewSize(0, 0);
        }

        if (this.game != null && this.game.hudSystem != null && this.game.hudSystem.chatScreen != null) {
            this.game.hudSystem.chatScreen.closePopup();
        }

    }

    @Override
    public boolean i(float x, float y) {

        this.game.network.teamBar.scrollTo((int) y);
        return false;

    }

    @Override
    public void j() {
        this.assets = new GameAssets();
        // The loading screen's language, strings and image must exist before GameWorld is built
        // and before n draws the first frame.
        this.assets.showLoadingScreen(this.assetName);
        this.game = new GameWorld(this);
        this.game.loadGame();
        this.batch = new e1.e_2();
        this.camera = new d1.j_2(g_2.b.getWidth(), g_2.b.getHeight());
        this.camera.c(true, g_2.b.getWidth(), g_2.b.getHeight());
        // The batch receives camera.f here and again each frame in n, after camera.e().
        this.batch.B(this.camera.f);
        HudDraw.setAssets(this, this.batch);

        SlotManager.setGame(this);

        g_2.d.setInputProcessor(this);
    }

    @Override
    public boolean k(int x, int y, int pointer) {
        x -= HudDraw.viewWidth;
        y -= HudDraw.viewHeight;
        // Unlike d and f, this call is not wrapped in try, so an exception from dragging reaches
        // the caller.
        if (this.assets.loaded) {
            this.game.onPointerDragged(x, y, pointer);
        }

        return false;
    }

    @Override
    public boolean l(int keycode) {
        return false;
    }

    @Override
    public boolean m(int keycode) {
        if (this.game.hudSystem.chatScreen.isActive()) {
            this.game.hudSystem.chatScreen.moveCursorByKey(keycode);
        }

        return false;
    }

    @Override
    public void n() {
        // Applies the tall-screen offset on the first frame if h has not already done so.
        if (this.isTallScreen() && !this.layoutApplied) {
            if (this.compactLayout) {
                HudDraw.setViewSize(0, g_2.b.getWidth() * 17 / 100);
                this.camera.d(0.0F, (float) (-g_2.b.getWidth() * 17 / 100));
            } else {
                HudDraw.setViewSize(0, g_2.b.getWidth() * 14 / 100);
                this.camera.d(0.0F, (float) (-g_2.b.getWidth() * 14 / 100));
            }

            this.layoutApplied = true;
        }

        // The atlas is loaded only after the loading screen has been drawn once
        if (!this.assets.loaded && this.drawn) {
            // Loading takes one whole frame, and timers do not advance during it. The flag is true
            // only for narrow screens without compactLayout: width 720 passes true, width 1080
            // passes false.
            this.assets.loadAtlas(this.getScreenWidth() <= 825 && !this.compactLayout);
        } else {

            updateTimers();

        }

        g_2.g.b0(16640);
        g_2.g.d(0.6313F, 0.8196F, 0.6666F, 1.0F);
        g_2.g.b0(16384);

        this.camera.e();
        this.batch.B(this.camera.f);
        this.batch.q();


        if (!this.assets.loaded) {
            byte error = 27;
            // The loading image is a square of 27% of the view height, centred horizontally and
            // raised from the middle by 70% of its size. With view height 1920 and width 1080 it
            // is 518 pixels at x 281, y 598.
            int loadingCharHeght = this.getViewHeight() * error / 100;
            int indy = this.getViewHeight() * error / 100;
            int scrollbarLineHeight = this.getScreenWidth() / 2 - loadingCharHeght / 2;
            int numChars = this.getViewHeight() / 2 - indy * 7 / 10;
            if (this.isTallScreen()) {
                // The 32x32 corner of the loading texture is stretched over the whole screen. On
                // tall screens it starts at -HudDraw.viewHeight to cover the area the camera was
                // shifted by.
                this.batch.t(this.assets.loadingTexture, 0.0F, (float) (-HudDraw.viewHeight), (float) g_2.b.getWidth(), (float) g_2.b.getHeight(), 0, 0, 32, 32, false, true);
            } else {
                this.batch.t(this.assets.loadingTexture, 0.0F, 0.0F, (float) this.getScreenWidth(), (float) this.getViewHeight(), 0, 0, 32, 32, false, true);
            }

            this.batch.t(this.assets.loadingTexture, (float) scrollbarLineHeight, (float) numChars, (float) loadingCharHeght, (float) indy, 0, 0, 512, 512, false, true);
            this.drawn = true;
        } else if (this.errorCount > 3) {
            HudDraw.drawTextColored((float) (this.getViewHeight() * 25) / 1000.0F, 0.0F, (float) (this.getViewHeight() * 38) / 100.0F, this.getScreenWidth(), "An error occurred while rendering!", 1, 0.1F, 0.1F, 0.1F);
            HudDraw.drawTextColored((float) (this.getViewHeight() * 25) / 1000.0F, 0.0F, (float) (this.getViewHeight() * 42) / 100.0F, this.getScreenWidth(), "Please restart your game!", 1, 0.1F, 0.1F, 0.1F);
        } else {
            try {
                this.game.render(this.batch);
                this.errorCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
                ++this.errorCount;
            }
        }

        this.batch.u();

    }

    public void requestExit() {
        this.listener.flush();
    }

    public String getVariant() {
        return this.getViewHeight() > 1000000000 ? "3453" : "8456";
    }

    public String getChannel() {
        return this.channel;
    }

    public int getViewHeight() {
        // Tall screens use a 16.1:9 height derived from the width instead of the real height;
        // width 1080 gives 1932.
        return this.isTallScreen() ? (int) ((float) g_2.b.getWidth() * 16.1F / 9.0F) : g_2.b.getHeight();
    }

    public int getScreenWidth() {
        return g_2.b.getWidth();
    }

    public boolean isCrashed() {
        return crashed;
    }

    public boolean isTallScreen() {
        // Compares height to width: 2340x1080 gives about 2.17 and counts as tall, while 1920x1080
        // gives about 1.78 and does not.
        return (float) g_2.b.getHeight() / (float) g_2.b.getWidth() >= 1.95F;
    }

    public boolean refreshUi() {
        // Never quits by itself: with nothing open to close, Back asks whether to quit.
        if (this.assets != null && this.game != null && this.assets.loaded && this.game.hudSystem != null && this.game.network != null) {
            if (this.game.hudSystem.dismissTop()) {
                return false;
            } else {
                if (!this.game.network.isStreaming()) this.game.hudSystem.restartDialog.setMode(4);
                return false;

            }
        } else {
            return false;
        }
    }

    public void fadeToBlack() {
        // Each fade saves the batch's current w() value into fadeColor before calling z, with
        // zeros first and then component d of the saved value, unchanged, times 0.3 or times 0.5.
        // applyTint hands the saved value back through A.
        this.fadeColor.f(this.batch.w());
        this.batch.z(0.0F, 0.0F, 0.0F, this.fadeColor.d);
    }

    public void fadeToDim() {
        this.fadeColor.f(this.batch.w());
        this.batch.z(0.0F, 0.0F, 0.0F, this.fadeColor.d * 0.3F);
    }

    public void applyTint() {
        this.batch.A(this.fadeColor);
    }

    public void fadeToHalf() {
        this.fadeColor.f(this.batch.w());
        this.batch.z(0.0F, 0.0F, 0.0F, this.fadeColor.d * 0.5F);
    }
}
