package m1;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Mobile Ads SDK's ad request (AdRequest, obfuscated as m1.f_2, its Builder as f_2.a_2):
 * it holds the network extras, e.g. AdMobAdapter's "npa". */
public class f_2 {
	public final Map<Class<?>, Bundle> networkExtras;

	f_2(Map<Class<?>, Bundle> networkExtras) {
		this.networkExtras = networkExtras;
	}

	public static class a_2 {
		private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

		/** addNetworkExtrasBundle */
		public a_2 b(Class<?> adapter, Bundle extras) {
			networkExtras.put(adapter, extras);
			return this;
		}

		/** build */
		public f_2 c() {
			return new f_2(new HashMap<>(networkExtras));
		}
	}
}
