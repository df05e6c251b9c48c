/* Stand-in for the engine's growable array (libGDX Array) under its obfuscated name: h = add, e = size. The field
 * size (the readable name) is kept equal to e by every method here. k1.Array2 is the same type. */
package k1;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class a_2<T> implements Iterable<T> {
	public Object[] items;
	public int e;
	public int size;

	public a_2() {
		this(16);
	}

	public a_2(int capacity) {
		items = new Object[Math.max(capacity, 1)];
	}

	/** add */
	public void h(T value) {
		if (e == items.length)
			items = Arrays.copyOf(items, e * 2);
		items[e] = value;
		size = ++e;
	}

	public void add(T value) {
		h(value);
	}

	@SuppressWarnings("unchecked")
	public T get(int index) {
		if (index >= e)
			throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + e);
		return (T) items[index];
	}

	public void clear() {
		Arrays.fill(items, 0, e, null);
		size = e = 0;
	}

	@Override
	public Iterator<T> iterator() {
		return new Iterator<T>() {
			int next;

			@Override
			public boolean hasNext() {
				return next < e;
			}

			@Override
			public T next() {
				if (next >= e)
					throw new NoSuchElementException();
				return get(next++);
			}
		};
	}
}
