/* Stand-in for the engine's disposable marker (libGDX Disposable) that fontrender.Drawer extends; nothing calls it. */
package k1;

public interface Drawable2 {
}
