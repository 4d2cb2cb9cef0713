/*
 * Wraps a query result so its tuples can also be read by column name. The constructor builds one
 * DelegatingMappedTupleType from the delegate's type and the given mapping. The tuple list is
 * built on first request by wrapping each delegate tuple with that shared type, and is then
 * cached.
 */
package rs.sol.zaldato.server.uml.queries.mapped;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.server.uml.queries.IQueryResult;
import rs.sol.zaldato.server.uml.queries.ITuple;

public class DelegatingMappedQueryResult implements IMappedQueryResult {

    private IQueryResult delegate;
    private IMappedTupleType type;
    private List<IMappedTuple> list;

    public DelegatingMappedQueryResult(IQueryResult delegate, Map<String, Integer> columnMapping) {
        if(columnMapping == null)
            throw new IllegalArgumentException("columnMapping should not be null");

        if(delegate == null)
            throw new IllegalArgumentException("delegate should not be null");

        this.delegate = delegate;
        this.type = new DelegatingMappedTupleType(delegate.getType(), columnMapping);
    }

    @Override
    public IMappedTupleType getType() {
        return type;
    }

    @Override
    public long size() {
        // Taken from the delegate directly, so asking for the size does not force the tuple list
        // to be built.
        return delegate.size();
    }

    @Override
    public List<ITuple> asList() {
        // The raw cast relies on erasure. Reading is sound because every element is an
        // IMappedTuple, which extends ITuple, and the list cannot be modified.
        return (List)asListOfMappedTuples();
    }

    @Override
    public Iterator<ITuple> iterator() {
        return (Iterator<ITuple>)(Iterator)mappedTupleIterator();
    }

    @Override
    public Iterator<IMappedTuple> mappedTupleIterator() {
        return asListOfMappedTuples().iterator();
    }

    @Override
    public List<IMappedTuple> asListOfMappedTuples() {
       // Built once. Later calls return the same unmodifiable list and the same wrapper objects,
       // so tuples the delegate gains afterwards are not seen.
       if(list == null) {
           List<? extends ITuple> tuples = delegate.asList();
           list = new ArrayList<>(tuples.size());
           for (ITuple tuple : tuples) {
               list.add(new DelegatingMappedTuple(tuple, type));
           }
           list = Collections.unmodifiableList(list);
       }
        return list;
    }
}
