/*
 * Adapts a single tuple so its columns can be read by name as well as by index. Each by-name
 * getter looks the name up in the column mapping taken from the tuple type. It then calls the
 * matching index getter, which forwards unchanged to the delegate tuple.
 */
package rs.sol.zaldato.server.uml.queries.mapped;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.queries.ITuple;

public class DelegatingMappedTuple implements IMappedTuple {

    private Map<String, Integer> columnMapping;
    private IMappedTupleType type;
    private ITuple delegate;

    public DelegatingMappedTuple(ITuple delegate, IMappedTupleType type) {
        if(delegate == null)
            throw new IllegalArgumentException("delegate should not be null");
        if(type == null)
            throw new IllegalArgumentException("type should not be null");
        this.delegate = delegate;
        this.type = type;
        // The mapping is read from the type once here, and this same reference is used for every
        // later by-name lookup.
        this.columnMapping = type.getColumnMapping();
    }

    @Override
    public <T extends IClassifierInstance> List<T> getCollectionAt(int col) {
        // Index getters add no range check of their own; out-of-range handling is whatever the
        // delegate does.
        return delegate.getCollectionAt(col);
    }

    @Override
    public <T extends IClassInstance> T getInstanceAt(int col) {
        return delegate.getInstanceAt(col);
    }

    @Override
    public IClassifierInstance getClassifierInstanceAt(int col) {
        return delegate.getClassifierInstanceAt(col);
    }

    @Override
    public IMappedTupleType getType() {
        return type;
    }

    @Override
    public <T extends IDataTypeInstance> T getValueAt(int col) {
        return delegate.getValueAt(col);
    }

    @Override
    public <T extends IClassifierInstance> List<T> getCollectionAt(String colName) {
       // Checking containsKey first turns an unknown name into a NoSuchElementException carrying
       // that name, instead of a NullPointerException from unboxing a null Integer.
       if(!columnMapping.containsKey(colName)) {
           throw new NoSuchElementException(colName);
       }
        int col = columnMapping.get(colName);
        return getCollectionAt(col);
    }

    @Override
    public <T extends IClassInstance> T getInstanceAt(String colName) {
        if(!columnMapping.containsKey(colName)) {
            throw new NoSuchElementException(colName);
        }
        int col = columnMapping.get(colName);
        // Example: with mapping {name=0, owner=1}, getInstanceAt("owner") resolves to column 1 and
        // returns delegate.getInstanceAt(1).
        return getInstanceAt(col);
    }

    @Override
    public <T extends IDataTypeInstance> T getValueAt(String colName) {
        if(!columnMapping.containsKey(colName))
            throw new NoSuchElementException(colName);
        int col = columnMapping.get(colName);
        return getValueAt(col);
    }

    @Override
    public Map<String, Integer> getColumnMapping() {
        return columnMapping;
    }
}
