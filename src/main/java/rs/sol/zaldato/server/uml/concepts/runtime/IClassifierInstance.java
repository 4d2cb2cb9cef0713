/*
 * Defines the runtime view of a model instance: its id, the classifier it belongs to, type tests
 * against other classifiers, access to its slots and attribute values, lifecycle hooks, cloning
 * and slot copying. Most queries can fail with RequestFailedException. The operations that change
 * the instance (destroy, makeClone, copySlots) declare ActionExecutionFailedException instead, and
 * the constructor and destructor hooks declare the wider ZaldaToException. Lookups come as
 * overloads keyed by an IProperty, by a property name, or by a name paired with an owner
 * classifier given as an object or as a name.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

import java.util.List;

import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

public interface IClassifierInstance extends IRTElement {
	/**
	 * Returns a primitive long and, unlike most members here, declares no checked exception.
	 */
	public long getMyID();

	public boolean isClassInstance() throws RequestFailedException;

	public boolean isDataTypeInstance() throws RequestFailedException;

	public IClassifier getClassifier() throws RequestFailedException;

	public String getClassifierFQName() throws RequestFailedException;

	public String getClassifierUQName() throws RequestFailedException;

	/**
	 * Type tests come in pairs, one taking an IClassifier and one taking the classifier as a
	 * String name.
	 */
	public boolean isInstanceOf(IClassifier classifier) throws RequestFailedException;

	public boolean isInstanceOf(String classifierName) throws RequestFailedException;

	public boolean isDirectInstanceOf(IClassifier classifier) throws RequestFailedException;

	public boolean isDirectInstanceOf(String classifierName) throws RequestFailedException;

	public boolean isEqualTo(IClassifierInstance classifierInstance) throws RequestFailedException;

	/**
	 * Compares this instance with another one and reports the common generalizer either as an
	 * IClassifier or as one of two name strings.
	 */
	public IClassifier getFirstCommonGeneralizer(IClassifierInstance other) throws RequestFailedException;

	public String getFirstCommonGeneralizerFQName(IClassifierInstance other) throws RequestFailedException;

	public String getFirstCommonGeneralizerUQName(IClassifierInstance other) throws RequestFailedException;

	public boolean conformsTo(IClassifierInstance other) throws RequestFailedException;

	public List<ISlot> getSlots() throws RequestFailedException;

	public ISlot getSlot(IProperty property) throws RequestFailedException;

	/**
	 * This is the only getSlot overload without a throws clause, so a lookup by bare property name
	 * gives callers no checked RequestFailedException to handle.
	 */
	public ISlot getSlot(String propertyName);

	public ISlot getSlot(String propertyName, IClassifier classifier) throws RequestFailedException;

	/**
	 * These overloads narrow a name lookup by also giving the owning classifier, either as an
	 * IClassifier object or as a String.
	 */
	public ISlot getSlot(String propertyName, String ownerClassifierName) throws RequestFailedException;

	public List<IAttributeValue> getAttributeValues() throws RequestFailedException;

	public IAttributeValue getAttributeValue(IProperty property) throws RequestFailedException;

	public IAttributeValue getAttributeValue(String propertyName, IClassifier classifier) throws RequestFailedException;

	public IAttributeValue getAttributeValue(String propertyName, String ownerClassifierName) throws RequestFailedException;

	/**
	 * The constructor and destructor hooks run the model's lifecycle behaviour, so they can fail
	 * with any ZaldaToException.
	 */
	public void constructor() throws ZaldaToException;

	public void destructor() throws ZaldaToException;

	public boolean isMarkedAsDeleted() throws RequestFailedException;

	/** @deprecated */
	@Deprecated
	public void markAsDeleted() throws RequestFailedException;

	public void destroy() throws ActionExecutionFailedException;

	public IClassifierInstance makeClone() throws ActionExecutionFailedException;

	/**
	 * The two-argument form lets the caller choose performCopyActions; the one-argument overload
	 * takes no such flag.
	 */
	public void copySlots(IClassifierInstance other, boolean performCopyActions) throws ActionExecutionFailedException;

	public void copySlots(IClassifierInstance other) throws ActionExecutionFailedException;
}
