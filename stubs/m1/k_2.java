package m1;

/** Stand-in for the Mobile Ads SDK's full-screen callback (FullScreenContentCallback, obfuscated as m1.k_2):
 * b = shown, c = failed to show, e = dismissed. */
public abstract class k_2 {
	public void b() {
	}

	public void c(a_2 adError) {
	}

	public void e() {
	}
}
