/*
 * Builds read-only List behaviour on top of two methods subclasses supply: get and size. Lookup,
 * equality, hashing, copying, iteration and subList all work by index through those. Every mutator
 * shown throws UnsupportedOperationException. Empty results share EmptyList.EMPTY and one empty
 * iterator instead of making new objects.
 */
package util.immutable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * A partial implementation of the {@link List} interface that prohibits adding, removing, and
 * replacing elements in the list.
 */
public abstract class ImmutableList<E> extends ImmutableCollection<E> implements List<E>, RandomAccess {
  /** Returns an immutable list containing no elements. */
  @SuppressWarnings("unchecked")
  public static <E> ImmutableList<E> emptyList() {
    return (ImmutableList<E>) EmptyList.EMPTY;
  }

  ImmutableList() {}

  // Explicitly override mutators and forbid them
  @Override
  @Deprecated
  public final void add(int index, E element) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public final boolean addAll(int index, Collection<? extends E> newElements) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean contains(@NullableDecl Object object) {
    // Because indexOf returns -1 for null, contains(null) is always false.
    return indexOf(object) >= 0;
  }

  @Override
  public final boolean equals(@NullableDecl Object object) {
    // Any List with the same elements in the same order is equal, whatever its class; RandomAccess
    // lists are compared by index, and others by walking both iterators together.
    if (object == this) {
      return true;
    }
    if (!(object instanceof List)) {
      return false;
    }

    List<?> that = (List<?>) object;
    int size = size();
    if (size != that.size()) {
      return false;
    }

    if (that instanceof RandomAccess) {
      for (int i = 0; i < size; i++) {
        if (!ObjectUtil.equal(get(i), that.get(i))) {
          return false;
        }
      }
    } else {
      Iterator<? extends E> thisIterator = iterator();
      Iterator<?> thatIterator = that.iterator();
      while (thisIterator.hasNext()) {
        if (!thatIterator.hasNext()) {
          return false;
        }
        if (!ObjectUtil.equal(thisIterator.next(), thatIterator.next())) {
          return false;
        }
      }
      if (thatIterator.hasNext()) {
        return false;
      }
      return true;
    }

    return true;
  }

  @Override
  int copyIntoArray(Object[] dst, int offset) {
    // copies into dst starting at offset
    int size = size();
    // dst needs room for offset+size entries; offset 2 and size 3 fill slots 2 to 4 and return 5.
    for (int i = 0; i < size; i++) {
      dst[offset + i] = get(i);
    }
    return offset + size;
  }

  @Override
  public final int hashCode() {
    int hashCode = 1;
    int size = size();
    for (int i = 0; i < size; i++) {
      // Uses the 31-based formula from the List contract, so an equal list of another class gives
      // the same hash.
      hashCode = 31 * hashCode + get(i).hashCode();
    }
    return hashCode;
  }

  @Override
  public final int indexOf(@NullableDecl Object object) {
    // null is never found; matching calls object.equals on each element, starting from index 0.
    if (object == null) {
      return -1;
    }

    int size = size();
    for (int i = 0; i < size; i++) {
      if (object.equals(get(i))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final Iterator<E> iterator() {
    return listIterator(0);
  }

  @Override
  public ImmutableList<E> subList(int fromIndex, int toIndex) {
    // A full range returns this list, an empty range returns the shared empty list, and anything
    // else returns a SubList view: subList(1,4) on five elements gives SubList(this, 1, 3).
    IndexChecks.checkPositionIndexes(fromIndex, toIndex, size());
    int length = toIndex - fromIndex;
    if (length == size()) {
      return this;
    } else if (length == 0) {
      return emptyList();
    } else {
      return new SubList<E>(this, fromIndex, length);
    }
  }

  @Override
  public final int lastIndexOf(@NullableDecl Object object) {
    if (object == null) {
      return -1;
    }

      // Scanning down from the end returns the highest matching index.
      for (int i = size() - 1; i >= 0; i--) {
        if (object.equals(get(i))) {
          return i;
        }
      }

    return -1;
  }

  @Override
  public final ListIterator<E> listIterator() {
    return listIterator(0);
  }

  @Override
  public final UnmodifiableListIterator<E> listIterator(int start) {
    IndexChecks.checkPositionIndex(start, size(), "index");
    // An empty list allows only start 0, and all empty lists share one iterator.
    if (isEmpty()) {
      @SuppressWarnings("unchecked") // ImmutableList only contains Es
      UnmodifiableListIterator<E> sign = (UnmodifiableListIterator<E>) EMPTY_LIST_ITERATOR;
      return sign;
    } else {
      return new IndexedListIterator<E>(this, start);
    }
  }

  /**
   * Built over EmptyList.EMPTY, so it reports no elements in either direction.
   */
  private static final UnmodifiableListIterator<Object> EMPTY_LIST_ITERATOR =
      new IndexedListIterator<Object>(EmptyList.EMPTY, 0);

  @Override
  @Deprecated
  public final E remove(int i) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public final E set(int index, E element) {
    throw new UnsupportedOperationException();
  }
}
