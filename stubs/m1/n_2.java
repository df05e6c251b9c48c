package m1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Mobile Ads SDK entry (MobileAds, obfuscated as m1.n_2): no ad network here, so
 * initialize only reports, on the main thread, that it is done. */
public class n_2 {
	public interface InitListener {
		void a(r1.b_2 status);
	}

	/** initialize */
	public static void a(Context context, final InitListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.a(new r1.b_2()));
	}
}
