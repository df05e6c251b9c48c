package host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.clicker.GameWorld;
import app.core.Gdx;
import app.game2.GameScreen;
import fontrender.TextRenderer;
import server.GameServerStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device that the game runs on here, under Robolectric: it launches the app's launcher activity through the
 * manifest, runs frames (the main looper's clock moves on a frame at a time), and hands the activity touch and key
 * events as a user makes them. The game runner and the tests act through it.
 */
public class Device {
    public static final long FRAME_MS = 16;
    public final ActivityController<? extends Activity> controller;
    public final Activity activity;

    /** Launches the activity that the manifest names for the launcher, as the home screen does, on a device whose
     *  default input method is the stock keyboard unless the test has set another. */
    @SuppressWarnings("unchecked")
    public Device() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        if (Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD) == null)
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                    "com.android.inputmethod.latin/.LatinIME");
        // On a device the app's process holds its own copy of its ApplicationInfo, apart from the system's record that
        // the home screen launches from; under Robolectric the two are one object, so the app gets its own copy.
        ReflectionHelpers.setField(ReflectionHelpers.getField(((Application) context).getBaseContext(), "mPackageInfo"),
                "mApplicationInfo", new ApplicationInfo(context.getApplicationInfo()));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(launcher, launch).setup();
        activity = controller.get();
    }

    public GameScreen screen() {
        return (GameScreen) Gdx.app.getApplicationListener();
    }

    public GameWorld world() {
        return screen().game;
    }

    /** Runs frames; with realTime each frame also takes its time on the clock on the wall. */
    public void frames(long count, boolean realTime) throws InterruptedException {
        for (long i = 0; i < count; i++) {
            if (realTime)
                Thread.sleep(FRAME_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        }
    }

    public void frames(long count) throws InterruptedException {
        frames(count, false);
    }

    /** Runs frames in real time until the condition holds (replies from the server come on their own threads). */
    public boolean until(java.util.function.BooleanSupplier condition, long maxMs) throws InterruptedException {
        for (long waited = 0; !condition.getAsBoolean(); waited += FRAME_MS) {
            if (waited > maxMs)
                return false;
            frames(1, true);
        }
        return true;
    }

    /** Starts the loopback game-server stand-in on a free port and points the game's server setting at it. */
    public static GameServerStub server() throws java.io.IOException {
        GameServerStub server = GameServerStub.start(0);
        System.setProperty("game.server.host", "127.0.0.1");
        System.setProperty("game.server.port", String.valueOf(server.getPort()));
        return server;
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    public void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int step = 1; step <= 10; step++) {
            frames(1);
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(2);
    }

    /** Types a text, or presses a key named as in KeyEvent (ENTER, DEL, …). */
    public void key(String text) throws InterruptedException {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + text);
        KeyEvent[] events = code != KeyEvent.KEYCODE_UNKNOWN && text.length() > 1
                ? new KeyEvent[] {new KeyEvent(KeyEvent.ACTION_DOWN, code), new KeyEvent(KeyEvent.ACTION_UP, code)}
                : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray());
        for (KeyEvent event : events)
            activity.dispatchKeyEvent(event);
        frames(2);
    }

    public void back() throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2);
    }

    /** The texts drawn in the last frame, each as "x,y text". */
    public List<String> screenTexts() {
        return TextRenderer.lastFrame();
    }

    /** True when some text of the last frame contains the given one. */
    public boolean shows(String text) {
        return screenTexts().stream().anyMatch(line -> line.contains(text));
    }

    /** Pauses, stops and destroys the activity, as leaving the app does. */
    public void close() {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
