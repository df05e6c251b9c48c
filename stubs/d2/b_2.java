package d2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Mobile Ads SDK's rewarded ad (RewardedAd, obfuscated as d2.b_2): with no ad network here,
 * an ad loads at once and, when shown, reports shown, then the reward, then dismissed, on the main thread.
 * Only a test's own call (noFill) makes loads fail, as a network with no ad to fill does. */
public class b_2 {
	private static final Handler main = new Handler(Looper.getMainLooper());

	public interface RewardListener {
		void a(int amount);
	}

	public final String adUnitId;
	private m1.k_2 contentCallback;
	private static int unfilled;

	/** A test's own call: the next count loads find no ad (error 3, no fill). */
	public static void noFill(int count) {
		unfilled = count;
	}

	b_2(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** load */
	public static void a(Context context, String adUnitId, m1.f_2 request, final c_2 loadCallback) {
		final b_2 ad = new b_2(adUnitId);
		final boolean fill = unfilled == 0;
		if (!fill) unfilled--;
		main.post(() -> {
			if (fill) loadCallback.b(ad);
			else loadCallback.a(new m1.l_2(3, "No fill."));
		});
	}

	/** setFullScreenContentCallback */
	public void b(m1.k_2 callback) {
		contentCallback = callback;
	}

	/** show */
	public void c(Activity activity, final RewardListener rewardListener) {
		final m1.k_2 callback = contentCallback;
		main.post(() -> {
			if (callback != null) callback.b();
			rewardListener.a(1);
			if (callback != null) callback.e();
		});
	}
}
