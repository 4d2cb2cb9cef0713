package rs.sol.zaldato.server.javaimpl.utils;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * Read-through view of a collection: each element is transformed by the subclass when it is read,
 * so the view follows changes of the source.
 */
public abstract class TransformingCollection<S, T> extends AbstractCollection<T> {

	protected final Collection<S> collection;

	public TransformingCollection(Collection<S> collection) {
		this.collection = collection;
	}

	@Override
	public Iterator<T> iterator() {
		// Each call wraps a fresh source iterator, so remove() on it removes from the source
		// collection.
		return new TransformingIterator<S, T>(collection.iterator()) {
			@Override
			protected T transform(S object) {
				return TransformingCollection.this.transform(object);
			}
		};
	}

	@Override
	public int size() {
		// Taken from the source without transforming, so transform has to map each element to
		// exactly one element.
		return collection.size();
	}

	/**
	 * Called on every read and never cached; iterating twice transforms twice.
	 */
	protected abstract T transform(S object);
}
