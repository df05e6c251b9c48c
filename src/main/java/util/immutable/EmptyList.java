/*
 * Zero-length ImmutableList backed by an empty array; its single EMPTY instance serves emptyList
 * and the shared empty list iterator.
 */
package util.immutable;

final class EmptyList<E> extends ImmutableList<E> {
  static final ImmutableList<Object> EMPTY = new EmptyList<Object>(new Object[0], 0);

  final transient Object[] elements;

  EmptyList(Object[] array, int size) {
    this.elements = array;
  }

  @Override
  public final E get(int index) {
    // With a size bound of 0 no index passes the check.
    IndexChecks.checkElementIndex(index, 0, "index");
    return (E) elements[index];
  }

  @Override
  final int copyIntoArray(Object[] dst, int offset) {
    // Copies nothing and returns offset unchanged, as the next free slot.
    System.arraycopy(elements, 0, dst, offset, 0);
    return offset;
  }

  @Override
  final int arrayStart() {
    return 0;
  }

  @Override
  final int arrayEnd() {
    return 0;
  }

  @Override
  final Object[] backingArray() {
    return elements;
  }

  @Override
  public final int size() {
    return 0;
  }
}
