package m1;

/** Stand-in for the Mobile Ads SDK's error (AdError, obfuscated as m1.a_2): a code and a message. */
public class a_2 {
	public final int code;
	public final String message;

	public a_2(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
