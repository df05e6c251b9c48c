package m1;

/** Stand-in for the Mobile Ads SDK's load error (LoadAdError, obfuscated as m1.l_2). */
public class l_2 extends a_2 {
	public l_2(int code, String message) {
		super(code, message);
	}
}
