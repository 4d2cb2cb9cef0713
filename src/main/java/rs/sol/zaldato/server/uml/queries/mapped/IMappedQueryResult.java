package rs.sol.zaldato.server.uml.queries.mapped;

import java.util.Iterator;
import java.util.List;

import rs.sol.zaldato.server.uml.queries.IQueryResult;

/**
 * Основна разлика со IQueryResult е што ова има методи кои овозможуваат
 * пристап до ¨tuples¨ како mapped.
 */
public interface IMappedQueryResult extends IQueryResult {
    /**
     * Narrows the return type so results expose name-aware tuple types.
     */
    IMappedTupleType getType();
    Iterator<IMappedTuple> mappedTupleIterator();
    /**
     * The index-based views and this one hold the same tuples.
     */
    List<? extends IMappedTuple> asListOfMappedTuples();
}
