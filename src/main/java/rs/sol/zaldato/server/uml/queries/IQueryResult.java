package rs.sol.zaldato.server.uml.queries;

import java.util.Iterator;
import java.util.List;

/**
 * A result with one ITuple per row, all of the same ITupleType.
 */
public interface IQueryResult extends Iterable<ITuple> {
	/**
	 * Returns the number of rows in the result
	 */
	long size();

	ITupleType getType();

	/**
	 * Iterates over the result rows
	 */
	@Override
	Iterator<ITuple> iterator();

	/**
	 * Returns the rows as a list; BasicQueryResult hands out its own backing list.
	 */
	List<ITuple> asList();
}
