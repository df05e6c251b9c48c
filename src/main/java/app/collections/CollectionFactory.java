/*
 * Builds small read-only maps and sets. Each public method copies its arguments into a collection
 * from newMapWithCapacity or newSetWithCapacity and wraps it in a Collections unmodifiable view.
 * Zero or one element short-circuits to Collections' empty or singleton forms instead. Every
 * caller passes false for inputIsInteger, and the map helper ignores that flag entirely.
 */
package app.collections;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CollectionFactory {

    /**
     * Maps of up to 256 entries use an ArrayMap. Larger maps use a HashMap with load factor 1, whose
     * power-of-two capacity is at least expectedSize, so filling it never resizes.
     */
    private static <K, V> Map<K, V> newMapWithCapacity(int expectedSize, boolean inputIsInteger) {
        return expectedSize <= 256 ? new android.util.ArrayMap<K, V>(expectedSize) : new HashMap<K, V>(expectedSize, 1);
    }

    /**
     * For integer input the ArraySet cutoff drops to 128 and the HashSet load factor to 0.75;
     * otherwise they are 256 and 1, so a HashSet sized for 300 values holds them without
     * rehashing.
     */
    private static <T> Set<T> newSetWithCapacity(int expectedSize, boolean inputIsInteger) {
        float loadFactor = true != inputIsInteger ? 1F : 0.75F;
        return expectedSize <= (true == inputIsInteger ? 128 : 256) ? new android.util.ArraySet<T>(expectedSize) : new HashSet<T>(expectedSize, loadFactor);
    }

    /**
     * Duplicate keys collapse because a later put replaces the earlier value: mapOf(a,1,a,2,b,3)
     * holds two entries, with a mapped to 2.
     */
    public static <K, V> Map<K, V> mapOf(K k1, V v1, K k2, V v2, K k3, V v3) {
        Map<K, V> map = CollectionFactory.newMapWithCapacity(3, false);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> mapFromArrays(K[] keys, V[] values) {
        // Unequal lengths fail before anything is built; with 3 keys and 2 values the message ends
        // "3 != 2".
        if (keys.length != values.length) {
            int numOfKeys = keys.length;
            int numOfValues = values.length;
            int n = numOfKeys;
            throw new IllegalArgumentException(new StringBuilder(66).append("Key and values array lengths not equal: ").append(n).append(" != ").append(numOfValues).toString());
        }
        switch (keys.length) {
            case 0:
                return Collections.emptyMap();
            case 1:
                return Collections.singletonMap(keys[0], values[0]);
        }
        Map<K, V> map = CollectionFactory.newMapWithCapacity(keys.length, false);
        for (int i = 0; i < keys.length; ++i) {
            map.put(keys[i], values[i]);
        }
        return Collections.unmodifiableMap(map);
    }

    @Deprecated
    public static <T> Set<T> setOfVarargs(T ... values) {
        // Cases 2 to 4 add elements one at a time and larger arrays go through Collections.addAll.
        // Every path, setOfThree included, drops duplicates, so three equal values give a
        // one-element set.
        switch (values.length) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(values[0]);
            case 2: {
                Set<T> set = CollectionFactory.newSetWithCapacity(2, false);
                set.add(values[0]);
                set.add(values[1]);
                return Collections.unmodifiableSet(set);
            }
            case 3:
                return CollectionFactory.setOfThree(values[0], values[1], values[2]);
            case 4: {
                Set<T> set = CollectionFactory.newSetWithCapacity(4, false);
                set.add(values[0]);
                set.add(values[1]);
                set.add(values[2]);
                set.add(values[3]);
                return Collections.unmodifiableSet(set);
            }
        }
        Set<T> set = CollectionFactory.newSetWithCapacity(values.length, false);
        Collections.addAll(set, values);
        return Collections.unmodifiableSet(set);
    }

    @Deprecated
    public static <T> Set<T> setOfThree(T obj1, T obj2, T obj3) {
        Set<T> set = CollectionFactory.newSetWithCapacity(3, false);
        set.add(obj1);
        set.add(obj2);
        set.add(obj3);
        return Collections.unmodifiableSet(set);
    }
}
