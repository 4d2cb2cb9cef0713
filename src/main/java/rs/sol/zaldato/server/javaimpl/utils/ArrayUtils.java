/*
 * Array helpers: a read-only iterator over an array, a linear equals-based membership test, and a
 * copy that puts one array's elements before another's in a new array of a given component type.
 */
package rs.sol.zaldato.server.javaimpl.utils;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayUtils {
	public static class ArrayIterator<T> implements Iterator<T> {

		private final T[] array;

		public ArrayIterator(T[] array) {
			super();
			this.array = array;
		}

		private int pos = 0;

		public boolean hasNext() {
			if (pos < array.length)
				return true;
			return false;
		}

		public T next() {
			if (pos >= array.length)
				throw new NoSuchElementException();
			return array[pos++];
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Calls equals on each array element, so the elements must be non-null, while object may be
	 * null.
	 */
	public static <T> boolean contains(T[] array, T object) {
		for (T e : array) {
			if (e.equals(object))
				return true;
		}
		return false;
	}

	/**
	 * For array [c,d] and elements [a,b] this returns [a,b,c,d]; cls sets the runtime component
	 * type of the new array.
	 */
	public static <T> T[] prependArrayElements(T[] array, T[] elements, Class<T> cls) {
		int k = elements.length;
		@SuppressWarnings("unchecked")
		T[] vals = (T[]) Array.newInstance(cls, array.length
				+ k);
		for (int i = 0; i < k; i++) {
			vals[i] = elements[i];
		}
		for (int i = k; i < vals.length; i++) {
			vals[i] = array[i - k];
		}
		return vals;
	}

}
