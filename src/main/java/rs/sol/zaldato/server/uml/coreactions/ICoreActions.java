/*
 * Declares the low-level operations on runtime data: opening nested action groups and transactions
 * and ending them with commit or rollback, creating and destroying instances, reading or changing
 * the contents of attribute values and association ends, and looking up class instances by
 * IObjectID. Most data operations exist in three parallel forms: for an attribute value of a class
 * instance, for an association end of a class instance, and for an attribute value of a data type
 * instance. Attribute values carry IDataTypeInstance elements, while association ends carry
 * IClassInstance elements. Positions are always passed as long values.
 */
package rs.sol.zaldato.server.uml.coreactions;

import java.util.List;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IRTElement;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.notifications.KernelNotificationLog;

public interface ICoreActions {
	/**
	 * Every method that opens a group or transaction can fail with
	 * IllegalActionGroupNestingException, a subclass of CoreActionExecutionFailedException, so a
	 * caller catching the broader type also catches nesting failures.
	 */
	public void openConstrainedGroup() throws IllegalActionGroupNestingException;

	public void openIsolatedGroup() throws IllegalActionGroupNestingException;

	public void openIsolatedConstrainedGroup() throws IllegalActionGroupNestingException;

	public void openTransaction() throws IllegalActionGroupNestingException;

	public void openConstrainedTransaction() throws IllegalActionGroupNestingException;

	/**
	 * Commit and rollback declare the broader CoreActionExecutionFailedException rather than the
	 * nesting exception used when a group is opened.
	 */
	public void commit() throws CoreActionExecutionFailedException;

	public void rollback() throws CoreActionExecutionFailedException;

	/**
	 * These two queries, like the isMarkedAsDeleted query at the end of the interface, declare no
	 * checked exception.
	 */
	public boolean isOutermostConstrainedGroup();

	public List<IRTElement> getModifiedElementsInConstrainedGroup();

	/**
	 * Creating a class instance returns a long rather than an object, while data type and
	 * primitive type creation return the instance itself; that long has the same type createLink
	 * takes for its object ids.
	 */
	public long createClassInstance(IClass class_) throws CoreActionExecutionFailedException;

	public IDataTypeInstance createDataTypeInstance(IDataType dataType) throws CoreActionExecutionFailedException;

	/**
	 * The value parameter is an untyped Object, so the compiler does not check that it fits
	 * primitiveType.
	 */
	public IPrimitiveTypeInstance createPrimitiveTypeInstance(IDataType primitiveType, Object value) throws CoreActionExecutionFailedException;

	public void destroyClassInstance(IClassInstance classInstance) throws CoreActionExecutionFailedException;

	public void destroyDataTypeInstance(IDataTypeInstance dataTypeInstance) throws CoreActionExecutionFailedException;

	/**
	 * The size readers differ in return type: the two attribute-value forms return primitive long,
	 * while the association-end form returns a boxed Long, and unboxing a null Long into a long
	 * throws NullPointerException.
	 */
	public long readClassInstanceAttributeValueSize(IAttributeValue attribute) throws CoreActionExecutionFailedException;

	public Long readClassInstanceAssociationEndSize(IAssociationEndInstance end) throws CoreActionExecutionFailedException;

	public long readDataTypeInstanceAttributeValueSize(IAttributeValue attribute) throws CoreActionExecutionFailedException;

	/**
	 * The count readers take the element to look for; the class-instance forms return long, but
	 * the data-type-instance attribute form returns int.
	 */
	public long readClassInstanceAttributeValueCount(IAttributeValue attribute, IDataTypeInstance value) throws CoreActionExecutionFailedException;

	public long readClassInstanceAssociationEndCount(IAssociationEndInstance end, IClassInstance target) throws CoreActionExecutionFailedException;

	public int readDataTypeInstanceAttributeValueCount(IAttributeValue attribute, IDataTypeInstance value) throws CoreActionExecutionFailedException;

	public List<IDataTypeInstance> readClassInstanceAttributeValue(IAttributeValue attribute) throws CoreActionExecutionFailedException;

	public List<IClassInstance> readClassInstanceAssociationEnd(IAssociationEndInstance end) throws CoreActionExecutionFailedException;

	public List<IDataTypeInstance> readDataTypeInstanceAttributeValue(IAttributeValue attribute) throws CoreActionExecutionFailedException;

	/**
	 * Each ...At reader takes a long index and returns a single element of the matching type
	 * rather than a list.
	 */
	public IDataTypeInstance readValueFromClassInstanceAttributeValueAt(IAttributeValue attribute, long atIndex) throws CoreActionExecutionFailedException;

	public IClassInstance readValueFromClassInstanceAssociationEndAt(IAssociationEndInstance end, long atIndex) throws CoreActionExecutionFailedException;

	public IDataTypeInstance readValueFromDataTypeInstanceAttributeValueAt(IAttributeValue attribute, long atIndex) throws CoreActionExecutionFailedException;

	public void clearClassInstanceAttributeValue(IAttributeValue attribute) throws CoreActionExecutionFailedException;

	public void clearClassInstanceAssociationEnd(IAssociationEndInstance end) throws CoreActionExecutionFailedException;

	public void clearDataTypeInstanceAttributeValue(IAttributeValue attribute) throws CoreActionExecutionFailedException;

	/**
	 * The remove and removeOne families identify the element by value, not by position; the ...At
	 * removers instead take a long index and return an element of the matching type.
	 */
	public void removeValueFromClassInstanceAttributeValue(IAttributeValue attribute, IDataTypeInstance value) throws CoreActionExecutionFailedException;

	public void removeValueFromClassInstanceAssociationEnd(IAssociationEndInstance end, IClassInstance target) throws CoreActionExecutionFailedException;

	public void removeValueFromDataTypeInstanceAttributeValue(IAttributeValue attribute, IDataTypeInstance value) throws CoreActionExecutionFailedException;

	public void removeOneValueFromClassInstanceAttributeValue(IAttributeValue attribute, IDataTypeInstance value) throws CoreActionExecutionFailedException;

	public void removeOneValueFromClassInstanceAssociationEnd(IAssociationEndInstance end, IClassInstance target) throws CoreActionExecutionFailedException;

	public void removeOneValueFromDataTypeInstanceAttributeValue(IAttributeValue attribute, IDataTypeInstance value) throws CoreActionExecutionFailedException;

	public IDataTypeInstance removeValueFromClassInstanceAttributeValueAt(IAttributeValue attribute, long atIndex) throws CoreActionExecutionFailedException;

	public IClassInstance removeValueFromClassInstanceAssociationEndAt(IAssociationEndInstance end, long atIndex) throws CoreActionExecutionFailedException;

	public IDataTypeInstance removeValueFromDataTypeInstanceAttributeValueAt(IAttributeValue attribute, long atIndex) throws CoreActionExecutionFailedException;

	/**
	 * The set operations take a whole List of elements of the type that the attribute value or end
	 * carries.
	 */
	public void setClassInstanceAttributeValue(IAttributeValue attribute, List<IDataTypeInstance> list) throws CoreActionExecutionFailedException;

	public void setClassInstanceAssociationEnd(IAssociationEndInstance end, List<IClassInstance> list) throws CoreActionExecutionFailedException;

	public void setDataTypeInstanceAttributeValue(IAttributeValue attribute, List<IDataTypeInstance> list) throws CoreActionExecutionFailedException;

	public void addValueToClassInstanceAttributeValueAt(IAttributeValue attribute, IDataTypeInstance value, long atIndex) throws CoreActionExecutionFailedException;

	public void addValueToClassInstanceAssociationEndAt(IAssociationEndInstance end, IClassInstance target, long atIndex) throws CoreActionExecutionFailedException;

	public void addValueToDataTypeInstanceAttributeValueAt(IAttributeValue attribute, IDataTypeInstance value, long atIndex) throws CoreActionExecutionFailedException;

	/**
	 * Reordering takes two long positions within the single attribute value or end passed in.
	 */
	public void reorderValuesInClassInstanceAttributeValue(IAttributeValue attribute, long indexOne, long indexTwo) throws CoreActionExecutionFailedException;

	public void reorderValuesInClassInstanceAssociationEnd(IAssociationEndInstance end, long indexOne, long indexTwo) throws CoreActionExecutionFailedException;

	public void reorderValuesInDataTypeInstanceAttributeValue(IAttributeValue attribute, long indexOne, long indexTwo) throws CoreActionExecutionFailedException;

	/**
	 * Replacement identifies the element to swap out by value, as currentValue, rather than by
	 * index.
	 */
	public void replaceValueInClassInstanceAttributeValue(IAttributeValue attribute, IDataTypeInstance currentValue, IDataTypeInstance newValue) throws CoreActionExecutionFailedException;

	public void replaceValueInClassInstanceAssociationEnd(IAssociationEndInstance end, IClassInstance currentValue, IClassInstance newValue) throws CoreActionExecutionFailedException;

	public void replaceValueInDataTypeInstanceAttributeValue(IAttributeValue attribute, IDataTypeInstance currentValue, IDataTypeInstance newValue) throws CoreActionExecutionFailedException;

	/**
	 * Copy operations take a source and a target of the same kind: attribute value to attribute
	 * value, or end to end.
	 */
	public void copyClassInstanceAttributeValue(IAttributeValue sourceAttribute, IAttributeValue targetAttribute) throws CoreActionExecutionFailedException;

	public void copyClassInstanceAssociationEnd(IAssociationEndInstance sourceEnd, IAssociationEndInstance targetEnd) throws CoreActionExecutionFailedException;

	public void copyDataTypeInstanceAttributeValue(IAttributeValue sourceAttribute, IAttributeValue targetAttribute) throws CoreActionExecutionFailedException;

	/**
	 * Links are addressed by two association end instances and two long object ids rather than by
	 * IClassInstance objects, so ids returned by createClassInstance can be passed directly.
	 */
	public void createLink(IAssociationEndInstance associationEnd1, IAssociationEndInstance associationEnd2, long firstObjectID, long secondObjectID) throws CoreActionExecutionFailedException;

	public void destroyLink(IAssociationEndInstance associationEnd1, IAssociationEndInstance associationEnd2, long firstObjectID, long secondObjectID) throws CoreActionExecutionFailedException;

	/**
	 * These lookups take an IObjectID object rather than the long ids that createLink uses.
	 */
	public IClassInstance getClassInstance(IObjectID objectID) throws CoreActionExecutionFailedException;

	public IClass getClassOfObject(IObjectID objectID) throws CoreActionExecutionFailedException;

	public void registerClassInstance(IClassInstance instance) throws CoreActionExecutionFailedException;

	/**
	 * Unlike the rest of the interface, this accessor declares ActionExecutionFailedException
	 * rather than CoreActionExecutionFailedException.
	 */
	public KernelNotificationLog getNotificationLog() throws ActionExecutionFailedException;

	/**
	 * Takes the constrained choice as a boolean, alongside the no-argument openTransaction and
	 * openConstrainedTransaction.
	 */
	public void openTransaction(boolean constrained) throws IllegalActionGroupNestingException;

	public boolean exists(IObjectID objectID) throws CoreActionExecutionFailedException;

	/**
	 * Declares no checked exception, whereas IClassifierInstance.isMarkedAsDeleted declares
	 * RequestFailedException.
	 */
	public boolean isMarkedAsDeleted(IClassInstance classInstance);
}
