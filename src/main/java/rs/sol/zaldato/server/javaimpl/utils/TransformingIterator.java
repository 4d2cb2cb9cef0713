package rs.sol.zaldato.server.javaimpl.utils;

import java.util.Iterator;

/**
 * Yields the source elements as transformed by the subclass, one by one as they are read.
 */
public abstract class TransformingIterator<S, T> implements Iterator<T> {

	private final Iterator<S> iterator;

	protected TransformingIterator(Iterator<S> iterator) {
		this.iterator = iterator;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public T next() {
		// The source has already advanced when transform runs, so an exception from transform
		// loses that element for this iterator.
		return transform(iterator.next());
	}

	public void remove() {
		// Removes from the source; throws if the source iterator does not support removal.
		iterator.remove();
	}

	protected abstract T transform(S object);
}
