/*
 * Presents an Iterable of S as an Iterable of T. Each iterator() call takes a fresh iterator from
 * the source, and the inner iterator maps elements through the subclass's transform.
 */
package rs.sol.zaldato.server.javaimpl.utils;

import java.util.Iterator;

public abstract class TransformingIterable<S, T> implements Iterable<T> {

	protected final Iterable<S> iterable;

	protected TransformingIterable(Iterable<S> iterable) {
		// Rejecting null here lets iterator() call the source without a check.
		if (iterable == null) {
			throw new IllegalArgumentException("iterable was null");
		}
		this.iterable = iterable;
	}

	public Iterator<T> iterator() {
		return new MyIterator(iterable.iterator());
	}

	protected abstract T transform(S object);

	private final class MyIterator extends TransformingIterator<S, T> {

		protected MyIterator(Iterator<S> iterator) {
			super(iterator);
		}

		@Override
		protected T transform(S object) {
			// Delegates to the outer instance so subclasses implement transform once.
			return TransformingIterable.this.transform(object);
		}
	}
}
