/* Stand-in for the engine's hash map (libGDX ObjectMap) under its obfuscated name. */
package k1;

public class k_2<K, V> extends com.badlogic.gdx.utils.ObjectMap<K, V> {
}
