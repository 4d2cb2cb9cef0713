package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.util.Iterator;

import rs.sol.zaldato.server.javaimpl.utils.FilterIterator;

/**
 * View of an iterable that skips the elements the subclass's filter returns true for.
 */
public abstract class FilteredIterable<T> implements Iterable<T> {

	private final Iterable<T> iterable;

	public FilteredIterable(Iterable<T> iterable) {
		this.iterable = iterable;
	}

	public Iterator<T> iterator() {
		return new FilterIterator<T>(iterable.iterator()) {
			@Override
			protected boolean accept(T element) {
				// filter names the elements to drop, while accept names the ones to keep, hence
				// the negation.
				return !filter(element);
			}
		};
	}

	protected abstract boolean filter(T element);
}
