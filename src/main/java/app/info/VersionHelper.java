package app.info;

/**
 * Build information that the world puts into its debug info (GameWorld.getDebugInfo).
 */
public class VersionHelper {
    /** The build's version code, as the manifest gives it. */
    public static final String BUILD_TAG = "1";
}
