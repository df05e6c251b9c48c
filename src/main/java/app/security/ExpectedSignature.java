package app.security;

/**
 * The signing certificate (Signature.toCharsString()) that AndroidLauncher.verifySignature expects. The release
 * certificate is not part of this source, so none is held here and no build matches it.
 */
public class ExpectedSignature {
    public static String value() {
        return "";
    }
}
