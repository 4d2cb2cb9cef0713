/*
 * Base for runtime values of data types: they are never class instances and have no identity. Each
 * reports its data type as its classifier and tracks deletion with a plain flag instead of going
 * through Action.
 */
package rs.sol.zaldato.server.uml.commonimplementation.runtime;

import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public abstract class _DataTypeInstance extends _ClassifierInstance implements IDataTypeInstance {

    /**
     * Starts false, is set by markAsDeleted and is never cleared here; isMarkedAsDeleted only
     * reads it.
     */
    @Deprecated
    protected boolean markedAsDeleted = false;

    @Override
    public boolean isClassInstance() throws RequestFailedException {
        return false;
    }

    @Override
    public boolean isDataTypeInstance() throws RequestFailedException {
        return true;
    }

    @Override
    public IClassifier getClassifier() throws RequestFailedException {
        // The classifier comes from the abstract getDataType, so the inherited name, type and slot
        // queries all work against the data type.
        return getDataType();
    }

    @Override
    public boolean hasIdentity() throws RequestFailedException {
        return false;
    }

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
