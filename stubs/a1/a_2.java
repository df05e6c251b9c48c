/* Stand-in for the engine's Android application (libGDX AndroidApplication) under its obfuscated name: an Activity.
 * V (initialize) fills the engine's static holders, shows a GameView, calls the listener's create (j) and resize (h),
 * then renders (n) a frame on the main looper about every 16 ms; the view's touch, key and scroll events go to the
 * input processor that the game sets, and pause, resume and destroy reach the listener's c, b and a. Nothing is drawn
 * on a screen: the texts of each frame are recorded (TextRenderer.lastFrame()). */
package a1;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.util.ArrayList;
import java.util.List;

import app.core.Application;
import app.core.ApplicationListener;
import app.core.Display;
import app.core.Gdx;
import app.core.Graphics;
import app.core.g_2;
import fontrender.TextRenderer;
import graphics.GL20;

public class a_2 extends Activity implements Application {
	private static final String TAG = "Engine";
	private ApplicationListener listener;
	private GameView view;
	private Handler handler;
	private final List<Runnable> runnables = new ArrayList<>();
	private boolean running;
	private boolean firstResume = true;
	private int width, height;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!running)
				return;
			renderFrame();
			handler.postDelayed(this, 16);
		}
	};

	/** initialize */
	public void V(ApplicationListener listener, AndroidApplicationConfiguration config) {
		this.listener = listener;
		view = new GameView(this);
		setContentView(view);
		view.requestFocus();
		AndroidGraphics graphics = new AndroidGraphics(view);
		AndroidFiles files = new AndroidFiles(this);
		GL20 gl = new GL20();
		Gdx.app = g_2.a = this;
		Gdx.graphics = g_2.b = Display.surface = graphics;
		Gdx.input = g_2.d = view.input;
		Gdx.files = g_2.e = files;
		Gdx.gl = Gdx.gl20 = g_2.g = gl;
		handler = new Handler(Looper.getMainLooper());
		listener.j();
		width = graphics.getWidth();
		height = graphics.getHeight();
		listener.h(width, height);
		running = true;
		handler.postDelayed(frame, 16);
	}

	/** One frame: a resize if the view's size changed, the posted runnables, then the listener's render. */
	private void renderFrame() {
		Graphics graphics = Gdx.graphics;
		if (graphics.getWidth() != width || graphics.getHeight() != height) {
			width = graphics.getWidth();
			height = graphics.getHeight();
			listener.h(width, height);
		}
		List<Runnable> due;
		synchronized (runnables) {
			due = new ArrayList<>(runnables);
			runnables.clear();
		}
		for (Runnable runnable : due)
			runnable.run();
		listener.n();
		TextRenderer.finishFrame();
	}

	public android.content.Context getContext() {
		return this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (listener != null && running) {
			running = false;
			handler.removeCallbacks(frame);
			listener.c();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listener == null)
			return;
		if (firstResume) {
			firstResume = false;
		} else if (!running) {
			listener.b();
			running = true;
			handler.postDelayed(frame, 16);
		}
	}

	@Override
	protected void onDestroy() {
		if (listener != null) {
			if (running) {
				running = false;
				handler.removeCallbacks(frame);
				listener.c();
			}
			listener.a();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (view != null && view.input.processor != null) {
			view.input.processor.m(keyCode);
			char ch = (char) event.getUnicodeChar();
			if (keyCode == KeyEvent.KEYCODE_DEL)
				ch = 8;
			else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL)
				ch = 127;
			if (ch != 0)
				view.input.processor.g(ch);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (view != null && view.input.processor != null)
			view.input.processor.l(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return listener;
	}

	@Override
	public void log(String tag, String message) {
		Log.i(tag, message);
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
		Log.e(tag, message, exception);
	}

	@Override
	public void debug(String tag, String message) {
		Log.d(tag, message);
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	/** Runs the runnable on the main looper before the next frame. */
	@Override
	public void postRunnable(Runnable runnable) {
		synchronized (runnables) {
			runnables.add(runnable);
		}
	}

	@Override
	public Graphics getGraphics() {
		return Gdx.graphics;
	}
}
