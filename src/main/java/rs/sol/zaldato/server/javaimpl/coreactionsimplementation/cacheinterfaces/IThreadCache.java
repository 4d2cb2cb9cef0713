package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import java.util.List;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

/**
 * Per-thread transactional view of the object model: changes go through this cache between
 * openTransaction and commit or rollback.
 */
public interface IThreadCache {

    /**
     * Must come before any read or write in the thread; fails with CacheException when a
     * transaction cannot be opened.
     */
    void openTransaction() throws CacheException;

    @MethodInfo(name = "commit")
    void commit() throws CoreActionExecutionFailedException;

    /**
     * Drops every change made since the transaction was opened.
     */
    void rollback() throws CoreActionExecutionFailedException;

    @MethodInfo(name = "createClassInstance")
    IObjectID createClassInstance(IClass cls) throws CoreActionExecutionFailedException;

    void destroyClassInstance(IClassInstance clsInstance) throws CoreActionExecutionFailedException;

    /**
     * Size counts every value in the collection, duplicates included; Count below counts matches
     * of one value.
     */
    long readClassInstanceAttributeValueSize(IAttributeValue attrValue) throws CoreActionExecutionFailedException;

    long readClassInstanceAssociationEndSize(IAssociationEndInstance self) throws CoreActionExecutionFailedException;

    /**
     * Number of times the given value occurs in the attribute, which may be zero.
     */
    long readClassInstanceAttributeValueCount(IAttributeValue attrValue, IDataTypeInstance instance) throws CoreActionExecutionFailedException;

    long readClassInstanceAssociationEndCount(IAssociationEndInstance instance, IClassInstance clsInstance) throws CoreActionExecutionFailedException;

    @MethodInfo(name = "readClassInstanceAttributeValue")
    List<IDataTypeInstance> readClassInstanceAttributeValue(IAttributeValue attrValue) throws CoreActionExecutionFailedException;

    List<IObjectID> readClassInstanceAssociationEnd(IAssociationEndInstance self) throws CoreActionExecutionFailedException;

    IDataTypeInstance readValueFromClassInstanceAttributeValueAt(IAttributeValue attrValue, long index) throws CoreActionExecutionFailedException;

    IObjectID readValueFromClassInstanceAssociationEndAt(IAssociationEndInstance self, long index) throws CoreActionExecutionFailedException;

    void clearClassInstanceAttributeValue(IAttributeValue attrValue) throws CoreActionExecutionFailedException;

    void clearClassInstanceAssociationEnd(IAssociationEndInstance self) throws CoreActionExecutionFailedException;

    /**
     * Removes every occurrence of the value, while the removeOne variants remove a single
     * occurrence.
     */
    void removeValueFromClassInstanceAttributeValue(IAttributeValue attrValue, IDataTypeInstance instance) throws CoreActionExecutionFailedException;

    void removeValueFromClassInstanceAssociationEnd(IAssociationEndInstance instance, IClassInstance clsInstance) throws CoreActionExecutionFailedException;

    void removeOneValueFromClassInstanceAttributeValue(IAttributeValue attrValue, IDataTypeInstance instance) throws CoreActionExecutionFailedException;

    void removeOneValueFromClassInstanceAssociationEnd(IAssociationEndInstance instance, IClassInstance clsInstance) throws CoreActionExecutionFailedException;

    /**
     * Indexes are long and positional; an index outside the collection is reported through the
     * thrown exception.
     */
    void removeValueFromClassInstanceAttributeValueAt(IAttributeValue attrValue, long index) throws CoreActionExecutionFailedException;

    /**
     * Returns the ID of the object that was removed from that position.
     */
    IObjectID removeValueFromClassInstanceAssociationEndAt(IAssociationEndInstance self, long index) throws CoreActionExecutionFailedException;

    /**
     * Replaces the whole collection with the given list, keeping its order.
     */
    void setClassInstanceAttributeValue(IAttributeValue attrValue, List<IDataTypeInstance> values) throws CoreActionExecutionFailedException;

    void setClassInstanceAssociationEnd(IAssociationEndInstance self, List<IClassInstance> clsInstances) throws CoreActionExecutionFailedException;

    void addValueToClassInstanceAttributeValueAt(IAttributeValue attrValue, IDataTypeInstance instance, long index) throws CoreActionExecutionFailedException;

    void addValueToClassInstanceAssociationEndAt(IAssociationEndInstance instance, IClassInstance clsInstance, long index) throws CoreActionExecutionFailedException;

    /**
     * Reorders values inside a single attr value collection.
     * The value from oldIndex is then placed into the place with newIndex.
     *
     * @param attrValue an attribute to which this operation applies
     * @param oldIndex  old index
     * @param newIndex  new index
     * @throws CoreActionExecutionFailedException
     */
    void reorderValuesInClassInstanceAttributeValue(IAttributeValue attrValue, long oldIndex, long newIndex) throws CoreActionExecutionFailedException;

    /**
     * Reorders values inside a single association end's collection.
     * The value from oldIndex is then placed into the place with newIndex.
     *
     * @param assocEndInst an association end to which this operation applies
     * @param oldIndex     old index
     * @param newIndex     new index
     * @throws CoreActionExecutionFailedException
     */
    void reorderValuesInClassInstanceAssociationEnd(IAssociationEndInstance assocEndInst, long oldIndex,
                                                    long newIndex) throws CoreActionExecutionFailedException;

    /**
     * Replaces a value with another one
     *
     * @param attrValue an attribute to which this operation applies
     * @param oldValue  value to be replaced
     * @param newValue  replacement value
     * @throws CoreActionExecutionFailedException
     */
    void replaceValueInClassInstanceAttributeValue(IAttributeValue attrValue, IDataTypeInstance oldValue,
                                                   IDataTypeInstance newValue) throws CoreActionExecutionFailedException;

    /**
     * Replaces an object with another one
     *
     * @param assocEndInst an association end to which this operation applies
     * @param oldInstance  object to be replaced
     * @param newInstance  replacement object
     * @throws CoreActionExecutionFailedException
     */
    void replaceValueInClassInstanceAssociationEnd(IAssociationEndInstance assocEndInst,
                                                   IClassInstance oldInstance, IClassInstance newInstance) throws CoreActionExecutionFailedException;

    /**
     * Argument order is target first, then source.
     */
    void copyClassInstanceAttributeValue(IAttributeValue copyTo, IAttributeValue copyFrom) throws CoreActionExecutionFailedException;

    void copyClassInstanceAssociationEnd(IAssociationEndInstance copyTo, IAssociationEndInstance copyFrom) throws CoreActionExecutionFailedException;

    /**
     * Establishes a link between two objects
     *
     * @param first        association end
     * @param second       association end
     * @param firstIndex   index of the first object inside of the first
     *                     association end
     * @param secondIndex  index of the second object inside of the second
     *                     association end
     * @throws CoreActionExecutionFailedException
     */
    void createLink(IAssociationEndInstance first, IAssociationEndInstance second, long firstIndex,
                    long secondIndex) throws CoreActionExecutionFailedException;

    /**
     * Remove a link between two objects
     *
     * @param first        association end
     * @param second       association end
     * @param firstIndex   index of the first object inside of the first
     *                     association end
     * @param secondIndex  index of the second object inside of the second
     *                     association end
     * @throws CoreActionExecutionFailedException
     */
    void destroyLink(IAssociationEndInstance first, IAssociationEndInstance second, long firstIndex,
                     long secondIndex) throws CoreActionExecutionFailedException;

    /**
     * With readOnly set the transaction is meant for reads alone; the no-argument form opens an
     * ordinary one.
     */
    void openTransaction(boolean readOnly) throws CacheException;

    /**
     * Declares no exception, so it reports absence as false instead of throwing.
     */
    boolean exists(IObjectID objId);

}
