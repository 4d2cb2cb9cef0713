/*
 * Query result backed by the tuple type and row list given at construction; size, iteration and
 * asList all read that same list without copying, so later changes to it show through each view.
 */
package rs.sol.zaldato.server.uml.queries;

import java.util.Iterator;
import java.util.List;

public class BasicQueryResult implements IQueryResult {

	protected ITupleType type;
	protected List<ITuple> rows;

	public BasicQueryResult(ITupleType type, List<ITuple> rows) {
		this.type = type;
		this.rows = rows;
	}

	@Override
	public List<ITuple> asList() {
		return rows;
	}

	@Override
	public ITupleType getType() {
		return type;
	}


	@Override
	public Iterator<ITuple> iterator() {
		return rows.iterator();
	}

	@Override
	public long size() {
		return rows.size();
	}
}
