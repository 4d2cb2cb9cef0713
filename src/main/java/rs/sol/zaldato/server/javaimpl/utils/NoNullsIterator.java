/*
 * Filters a wrapped iterator through FilterIterator, accepting only non-null elements.
 */
package rs.sol.zaldato.server.javaimpl.utils;

import java.util.Iterator;

public class NoNullsIterator<T> extends FilterIterator<T>{

	public NoNullsIterator(Iterator<T> iterator) {
		super(iterator);
	}

	@Override
	protected boolean accept(T object) {
		return object != null;
	}
}
