/*
 * Supplies default behaviour for each core action on runtime model elements: adding to, clearing,
 * copying, reading, removing, reordering, replacing and setting attribute values and association
 * ends, creating and destroying instances and links, and opening groups and transactions. The add,
 * clear and copy methods and commit return without doing anything, while every other method throws
 * UnsupportedOperationException. The class is abstract but declares no abstract methods, so a
 * subclass overrides the actions it supports and inherits these defaults for the rest.
 * UnsupportedOperationException is unchecked, so callers that catch only
 * CoreActionExecutionFailedException let it propagate.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp;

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
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;
import rs.sol.zaldato.server.uml.coreactions.IllegalActionGroupNestingException;

/**
 * A subclass compiles without overriding anything; a missing action then shows up only when it is
 * called at runtime.
 */
public abstract class CoreActionsImplementation {

	/**
	 * Takes no arguments and holds no state, so subclasses need no setup from this class.
	 */
	public CoreActionsImplementation() {
		super();
	}

	/**
	 * By default ignores all three arguments, whether null or any at value, and returns normally,
	 * so the caller gets no sign that nothing was added.
	 */
	public void addValueToClassInstanceAssociationEndAt(
			IAssociationEndInstance ae, IClassInstance val, int at)
			throws CoreActionExecutionFailedException {
	}

	/**
	 * Same silent default as the association-end variant; both attribute-value variants take an
	 * IDataTypeInstance as the value.
	 */
	public void addValueToClassInstanceAttributeValueAt(IAttributeValue av,
			IDataTypeInstance val, int at)
			throws CoreActionExecutionFailedException {
	}

	public void addValueToDataTypeInstanceAttributeValueAt(IAttributeValue av,
			IDataTypeInstance val, int at)
			throws CoreActionExecutionFailedException {
	}

	/**
	 * The three clear defaults likewise return without touching the association end or attribute
	 * value.
	 */
	public void clearClassInstanceAssociationEnd(IAssociationEndInstance ae)
			throws CoreActionExecutionFailedException {
	}

	public void clearClassInstanceAttributeValue(IAttributeValue av)
			throws CoreActionExecutionFailedException {
	}

	public void clearDataTypeInstanceAttributeValue(IAttributeValue av)
			throws CoreActionExecutionFailedException {
	}

	/**
	 * Returns normally by default while rollback throws, so code relying only on these defaults
	 * can commit but never roll back.
	 */
	public void commit() throws CoreActionExecutionFailedException {
	}

	/**
	 * The destination comes first and the source second; by default nothing is copied and no error
	 * is raised.
	 */
	public void copyClassInstanceAssociationEnd(IAssociationEndInstance aeTo,
			IAssociationEndInstance aeFrom)
			throws CoreActionExecutionFailedException {
	}

	public void copyClassInstanceAttributeValue(IAttributeValue avTo,
			IAttributeValue avFrom)
			throws CoreActionExecutionFailedException {
	}

	public void copyDataTypeInstanceAttributeValue(IAttributeValue avTo,
			IAttributeValue avFrom)
			throws CoreActionExecutionFailedException {
	}

	/**
	 * Returns a long rather than an IClassInstance, so an override reports the new instance as a
	 * long value; the default throws before cls is used.
	 */
	public long createClassInstance(IClass cls)
			throws CoreActionExecutionFailedException {

		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public IDataTypeInstance createDataTypeInstance(IDataType dt)
			throws CoreActionExecutionFailedException {

		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * Takes one position for each end of the link; the default throws without checking any of the
	 * four arguments.
	 */
	public void createLink(IAssociationEndInstance aei1,
			IAssociationEndInstance aei2, int at1, int at2)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * The value is an untyped Object; the default throws without checking it against dt.
	 */
	public IPrimitiveTypeInstance createPrimitiveTypeInstance(IDataType dt,
			Object value) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * Throws by default, like the create methods, so no instance can be created or destroyed
	 * through these defaults.
	 */
	public void destroyClassInstance(IClassInstance ci)
			throws CoreActionExecutionFailedException {

		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public void destroyDataTypeInstance(IDataTypeInstance ci)
			throws CoreActionExecutionFailedException {

		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * Takes the same four arguments as createLink and, like it, throws by default.
	 */
	public void destroyLink(IAssociationEndInstance aei1,
			IAssociationEndInstance aei2, int at1, int at2)
			throws CoreActionExecutionFailedException {

		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public IClass getClassOfObject(IObjectID objId)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * This and isOutermostConstrainedGroup declare no checked exception, so their only default
	 * failure is the unchecked one.
	 */
	public List<IRTElement> getModifiedElementsInConstrainedGroup() {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public IClassInstance getObject(IObjectID objID)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public boolean isOutermostConstrainedGroup() {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * Each open method declares IllegalActionGroupNestingException but by default throws
	 * UnsupportedOperationException instead, so a handler for the declared exception does not
	 * catch the default failure.
	 */
	public void openConstrainedGroup() throws IllegalActionGroupNestingException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");

	}

	public void openConstrainedTransaction()
			throws IllegalActionGroupNestingException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");

	}

	public void openIsolatedConstrainedGroup()
			throws IllegalActionGroupNestingException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");

	}

	public void openIsolatedGroup() throws IllegalActionGroupNestingException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");

	}

	public void openTransaction() throws IllegalActionGroupNestingException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * Whole-collection reads return a List of values; the default throws before any list is built.
	 */
	public List<IClassInstance> readClassInstanceAssociationEnd(
			IAssociationEndInstance ae)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * The Count variants take a value to look for, while the Size variants take only the end or
	 * attribute; all of them throw by default.
	 */
	public int readClassInstanceAssociationEndCount(
			IAssociationEndInstance ae, IClassInstance val)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public int readClassInstanceAssociationEndSize(
			IAssociationEndInstance ae)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public List<IDataTypeInstance> readClassInstanceAttributeValue(
			IAttributeValue av) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public int readClassInstanceAttributeValueCount(IAttributeValue av,
			IDataTypeInstance val)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public int readClassInstanceAttributeValueSize(IAttributeValue av)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public List<IDataTypeInstance> readDataTypeInstanceAttributeValue(
			IAttributeValue av) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public int readDataTypeInstanceAttributeValueCount(IAttributeValue av,
			IDataTypeInstance val)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public int readDataTypeInstanceAttributeValueSize(IAttributeValue av)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * Indexed reads take an at position; no range check happens by default because the call throws
	 * first.
	 */
	public IClassInstance readValueFromClassInstanceAssociationEndAt(
			IAssociationEndInstance ae, int at)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public IDataTypeInstance readValueFromClassInstanceAttributeValueAt(
			IAttributeValue av, int at)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public IDataTypeInstance readValueFromDataTypeInstanceAttributeValueAt(
			IAttributeValue av, int at)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * The RemoveOne variants take a value, the plain Remove variants a value or an at index, and
	 * the indexed forms return the removed value; all throw by default.
	 */
	public void removeOneValueFromClassInstanceAssociationEnd(
			IAssociationEndInstance ae, IClassInstance val)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public void removeOneValueFromClassInstanceAttributeValue(
			IAttributeValue av, IDataTypeInstance val)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");

	}

	public void removeOneValueFromDataTypeInstanceAttributeValue(
			IAttributeValue av, IDataTypeInstance val)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");

	}

	public void removeValueFromClassInstanceAssociationEnd(
			IAssociationEndInstance ae, IClassInstance val)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public IClassInstance removeValueFromClassInstanceAssociationEndAt(
			IAssociationEndInstance ae, int at)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public void removeValueFromClassInstanceAttributeValue(
			IAttributeValue av, IDataTypeInstance val)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public IDataTypeInstance removeValueFromClassInstanceAttributeValueAt(
			IAttributeValue av, int at)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public void removeValueFromDataTypeInstanceAttributeValue(
			IAttributeValue av, IDataTypeInstance val)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public IDataTypeInstance removeValueFromDataTypeInstanceAttributeValueAt(
			IAttributeValue av, int at)
			throws CoreActionExecutionFailedException {

		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * Reordering takes two positions; the default throws for any pair, even equal ones.
	 */
	public void reorderValuesInClassInstanceAssociationEnd(
			IAssociationEndInstance ae, int at1, int at2)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public void reorderValuesInClassInstanceAttributeValue(
			IAttributeValue av, int at1, int at2)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public void reorderValuesInDataTypeInstanceAttributeValue(
			IAttributeValue av, int at1, int at2)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * Takes the value to replace and its replacement; throws by default.
	 */
	public void replaceValueInClassInstanceAssociationEnd(
			IAssociationEndInstance ae, IClassInstance val,
			IClassInstance newVal)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public void replaceValueInClassInstanceAttributeValue(
			IAttributeValue av, IDataTypeInstance val,
			IDataTypeInstance newVal)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public void replaceValueInDataTypeInstanceAttributeValue(
			IAttributeValue av, IDataTypeInstance val,
			IDataTypeInstance newVal)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * Throws by default, unlike commit, which returns normally.
	 */
	public void rollback() throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	/**
	 * Setters take a whole list of values; the default throws for any list, empty or null.
	 */
	public void setClassInstanceAssociationEnd(
			IAssociationEndInstance ae, List<IClassInstance> val)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public void setClassInstanceAttributeValue(IAttributeValue av,
			List<IDataTypeInstance> val)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

	public void setDataTypeInstanceAttributeValue(IAttributeValue av,
			List<IDataTypeInstance> val)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException(
				"The operation is not implemented yet!");
	}

}
