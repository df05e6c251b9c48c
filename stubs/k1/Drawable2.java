package k1;

/** Stand-in for the engine's disposable marker (libGDX Disposable) that fontrender.Drawer extends; nothing calls it. */
public interface Drawable2 {
}
