/*
 * Wraps an iterator and yields only the elements the subclass accepts, reading one element ahead
 * inside hasNext.
 */
package rs.sol.zaldato.server.javaimpl.utils;

import java.util.Iterator;

public abstract class FilterIterator<T> implements Iterator<T> {

	private final Iterator<T> iterator; 
	protected FilterIterator(Iterator<T> iterator) {
		if (iterator == null) throw new IllegalArgumentException("iterator was null");
		this.iterator = iterator;
	}
	private T readAhead = null;
	public boolean hasNext() {
		if (readAhead != null) return true;
		if (iterator.hasNext()) {
			do {
				if (accept(readAhead = iterator.next())) {
					return true;
				}
			} while (iterator.hasNext());
			readAhead = null;
			return false;
		} else
			return false;
	}

	/**
	 * Hands out the element found by the preceding hasNext and clears it, so hasNext must be
	 * called before each next; otherwise null is returned.
	 */
	public T next() {
		T next = readAhead;
		readAhead = null;
		return next;
	}

	protected abstract boolean accept(T element); 

	public void remove() {
		throw new UnsupportedOperationException();
	}

}
