/*
 * Adds by-name column lookup to a tuple type. Column count and the type and multiplicity at an
 * index come straight from the delegate. The by-name methods first resolve the name to an index
 * through the stored mapping. The map is kept by reference, not copied, so the type and every
 * DelegatingMappedTuple built on it read the same map.
 */
package rs.sol.zaldato.server.uml.queries.mapped;

import java.util.Map;
import java.util.NoSuchElementException;

import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.queries.ITupleType;

public class DelegatingMappedTupleType implements IMappedTupleType {

    private ITupleType delegate;
    private Map<String, Integer> columnMapping;

    public DelegatingMappedTupleType(ITupleType delegate, Map<String, Integer> columnMapping) {
        if(columnMapping == null)
            throw new IllegalArgumentException("columnMapping should not be null");
        if(delegate == null)
            throw  new IllegalArgumentException("delegate should not be null");
        this.delegate = delegate;
        this.columnMapping = columnMapping;
    }

    @Override
    public Map<String, Integer> getColumnMapping() {
        return columnMapping;
    }

    @Override
    public IMultiplicityElement getMultiplicityAt(String colName) {
        // An unknown name raises NoSuchElementException. The mapped index is not checked against
        // getColumnCount, so an out-of-range index is passed to the delegate as is.
        if(!columnMapping.containsKey(colName)) {
            throw new NoSuchElementException(colName);
        }

        int col = columnMapping.get(colName);
        return getMultiplicityAt(col);
    }

    @Override
    public IClassifier getTypeAt(String colName) {
        if(!columnMapping.containsKey(colName)) {
            throw new NoSuchElementException(colName);
        }

        int col = columnMapping.get(colName);
        return getTypeAt(col);
    }

    @Override
    public int getColumnCount() {
        return delegate.getColumnCount();
    }

    @Override
    public IMultiplicityElement getMultiplicityAt(int col) {
        return delegate.getMultiplicityAt(col);
    }

    @Override
    public IClassifier getTypeAt(int col) {
        return delegate.getTypeAt(col);
    }
}
