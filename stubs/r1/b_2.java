package r1;

/** Stand-in for the Mobile Ads SDK's initialization status (InitializationStatus, obfuscated as r1.b_2):
 * the code reads none of its members. */
public class b_2 {
}
