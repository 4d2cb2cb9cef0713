/*
 * Base for runtime values of data types: each instance reports itself as a data-type instance
 * without identity, answers getClassifier with the data type its subclass supplies, and carries a
 * deletion flag that markAsDeleted sets and isMarkedAsDeleted reads.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public abstract class _DataTypeInstance extends _ClassifierInstance implements IDataTypeInstance {
    
    /**
     * Starts false; markAsDeleted is the only method here that changes it, and nothing here clears
     * it again.
     */
    protected boolean markedAsDeleted = false;

    @Override
    public boolean isClassInstance() throws RequestFailedException {
        return false;
    }

    @Override
    public boolean isDataTypeInstance() throws RequestFailedException {
        return true;
    }
    
    /**
     * Delegates to the abstract getDataType, so a subclass fixes the classifier by naming its data
     * type.
     */
    @Override
    public IClassifier getClassifier() throws RequestFailedException {
        return getDataType();
    }

    @Override
    public boolean hasIdentity() throws RequestFailedException {
        return false;
    }

    /**
     * Each subclass must define value equality for its own data type.
     */
    @Override
    public abstract boolean isEqualTo(IClassifierInstance other) throws RequestFailedException;

    @Override
    public abstract IDataType getDataType() throws RequestFailedException;

    @Override
    public void markAsDeleted() throws RequestFailedException {
        markedAsDeleted = true;
    }

    @Override
    public boolean isMarkedAsDeleted() throws RequestFailedException {
        return markedAsDeleted;
    }
}
