package m1;

/** Stand-in for the Mobile Ads SDK's load callback (AdLoadCallback, obfuscated as m1.d_2):
 * a = failed to load, b = loaded. */
public abstract class d_2<T> {
	public void a(l_2 loadAdError) {
	}

	public void b(T ad) {
	}
}
