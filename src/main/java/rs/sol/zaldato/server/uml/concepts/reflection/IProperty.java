/*
 * Describes a structural feature that may be an attribute or an association end: model queries
 * report flags such as derived, composite or navigable, the owning class, subsetted properties,
 * the opposite end and the association. The remaining methods read and change runtime values held
 * in slots, each taking a propertyEnd instance that selects the slot, as getSlot shows by
 * returning an ISlot for it. Values are IClassifierInstance objects addressed by value, by int
 * index, or as first or last. Every slot operation except getSlot declares
 * ActionExecutionFailedException on top of RequestFailedException.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.List;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IProperty extends IStructuralFeature {

	public boolean isAttribute() throws RequestFailedException;

	public boolean isAssociationEnd() throws RequestFailedException;

	public boolean isDerived() throws RequestFailedException;
	
	public boolean isDerivedUnion() throws RequestFailedException;
	
	public boolean isPropagatedDeletion() throws RequestFailedException;

	public boolean isComposite() throws RequestFailedException;

	public IClass getUMLClass() throws RequestFailedException;

	/**
	 * Returns a list, so one property may subset several others.
	 */
	public List<IProperty> getSubsettedProperties()
			throws RequestFailedException;

	public IProperty getOpposite() throws RequestFailedException;

	public IAssociation getAssociation() throws RequestFailedException;

	public IAssociation getOwningAssociation() throws RequestFailedException;

	/**
	 * Gives the initial value as a String and, like isNavigable, declares no checked exception.
	 */
	public String getInitialValue();

	public ISlot getSlot(IClassifierInstance propertyEnd)
			throws RequestFailedException;

	/**
	 * Sizes and counts come back as long, while positions elsewhere are int indexes.
	 */
	public long readSlotSize(IClassifierInstance propertyEnd)
			throws RequestFailedException, ActionExecutionFailedException;

	public long readSlotCount(IClassifierInstance propertyEnd,
			IClassifierInstance instance) throws RequestFailedException,
			ActionExecutionFailedException;

	public List<IClassifierInstance> readSlot(IClassifierInstance propertyEnd)
			throws RequestFailedException, ActionExecutionFailedException;

	public IClassifierInstance readValueFromSlot(IClassifierInstance propertyEnd)
			throws RequestFailedException, ActionExecutionFailedException;

	public IClassifierInstance readValueFromSlotAt(
			IClassifierInstance propertyEnd, int index)
			throws RequestFailedException, ActionExecutionFailedException;
	
	public IClassifierInstance readFirstValueFromSlot(
			IClassifierInstance propertyEnd)
			throws RequestFailedException, ActionExecutionFailedException;

	public IClassifierInstance readLastValueFromSlot(
			IClassifierInstance propertyEnd)
			throws RequestFailedException, ActionExecutionFailedException;

	public void clearSlot(IClassifierInstance propertyEnd)
			throws RequestFailedException, ActionExecutionFailedException;

	public void removeValueFromSlot(IClassifierInstance propertyEnd,
			IClassifierInstance instance) throws RequestFailedException,
			ActionExecutionFailedException;
	
	/**
	 * Has the same parameters as removeValueFromSlot, so only the method name tells the two apart
	 * at a call site.
	 */
	public void removeOneValueFromSlot(IClassifierInstance propertyEnd,
			IClassifierInstance instance) throws RequestFailedException,
			ActionExecutionFailedException;

	public IClassifierInstance removeValueFromSlotAt(
			IClassifierInstance propertyEnd, int index)
			throws RequestFailedException, ActionExecutionFailedException;

	public IClassifierInstance removeFirstValueFromSlot(
			IClassifierInstance propertyEnd)
			throws RequestFailedException, ActionExecutionFailedException;

	public IClassifierInstance removeLastValueFromSlot(
			IClassifierInstance propertyEnd)
			throws RequestFailedException, ActionExecutionFailedException;

	/**
	 * Two overloads set a slot either from a whole list or from one instance.
	 */
	public void setSlot(IClassifierInstance propertyEnd,
			List<IClassifierInstance> instances) throws RequestFailedException,
			ActionExecutionFailedException;

	public void setSlot(IClassifierInstance propertyEnd,
			IClassifierInstance instance) throws RequestFailedException,
			ActionExecutionFailedException;

	public void addValueToSlot(IClassifierInstance propertyEnd,
			IClassifierInstance instance) throws RequestFailedException,
			ActionExecutionFailedException;

	public void addValueToSlotAt(IClassifierInstance propertyEnd,
			IClassifierInstance instance, int index)
			throws RequestFailedException, ActionExecutionFailedException;

	public void addFirstValueToSlot(IClassifierInstance propertyEnd,
			IClassifierInstance instance) throws RequestFailedException,
			ActionExecutionFailedException;

	public void addLastValueToSlot(IClassifierInstance propertyEnd,
			IClassifierInstance instance) throws RequestFailedException,
			ActionExecutionFailedException;

	/**
	 * Moves a value by two int positions, unlike replaceValueInSlot, which names the old and new
	 * instances.
	 */
	public void reorderValuesInSlot(IClassifierInstance propertyEnd,
			int fromIndex, int toIndex) throws RequestFailedException,
			ActionExecutionFailedException;

	public void replaceValueInSlot(IClassifierInstance propertyEnd,
			IClassifierInstance oldInstance, IClassifierInstance newInstance)
			throws RequestFailedException, ActionExecutionFailedException;

	/**
	 * Takes an ISlot, the type getSlot returns, so a slot obtained through getSlot can be passed
	 * here.
	 */
	public void copySlot(IClassifierInstance propertyEnd, ISlot newSlot)
			throws RequestFailedException, ActionExecutionFailedException;

	public boolean isNavigable();
}
