/*
 * Wraps another query definition and describes counting its results as one Integer column with
 * multiplicity _1_1. A null query is rejected at construction, check delegates to the inner query
 * and returns this for chaining, and only the depth-first visit descends into the inner query.
 */
package rs.sol.zaldato.server.uml.queries;

import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;

/**
 * A query definition that counts the results of the query it contains. The result
 * is a single integer.
 * 
 */
public class Count extends QueryDefinition {
	
	public Count(QueryDefinition query) {
		if (query == null) {
			throw new NullPointerException();
		}
		this.query = query;
	}
	
	@Override
	public <X extends Exception> void accept(Visitor<X> visitor) throws X {
		visitor.visitCount(this);
	}
	
	@Override
	public <X extends Exception> void acceptDF(Visitor<X> visitor) throws X {
		// The counting node is visited before the query it wraps.
		visitor.visitCount(this);
		query.acceptDF(visitor);
	}
	
	@Override
	public <R, X extends Exception> R accept(VisitorWithResult<R, X> visitor) throws X {
		return visitor.visitCount(this);
	}
	
	@Override
	public Count check() {
		query.check();
		return this;
	}
	
	@Override
	public ITupleType getResultType() {
		// A new tuple type is built on each call rather than cached.
		return new BasicTupleType(
				new IClassifier[] { rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.CLASSIFIER },
				new IMultiplicityElement[] { Multiplicity._1_1 });
	}
	
	/**
	 * The query whose results are counted.
	 */
	protected QueryDefinition query;
	
	public QueryDefinition getQuery() {
		return query;
	}
}
