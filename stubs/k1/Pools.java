/* Stand-in for the engine's object pools (libGDX Pools): one pool of free objects per class. */
package k1;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class Pools {
	private static final Map<Class<?>, ArrayDeque<Object>> free = new HashMap<>();

	@SuppressWarnings("unchecked")
	public static synchronized <T> T obtain(Class<T> type) {
		ArrayDeque<Object> pool = free.get(type);
		if (pool != null && !pool.isEmpty())
			return (T) pool.pop();
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot create " + type.getName(), e);
		}
	}

	/** Returns the objects to their pools; samePool says they all share one class. */
	public static synchronized void freeAll(a_2<?> objects, boolean samePool) {
		for (Object object : objects)
			if (object != null)
				free.computeIfAbsent(object.getClass(), k -> new ArrayDeque<>()).push(object);
	}
}
