/*
 * Gives the shared behaviour of an association in the reflection model and leaves its structural
 * queries abstract. Members and owned properties are derived from the member ends and owned ends.
 * Slot lookup checks that a slot belongs to this association, and link creation and destruction
 * find each instance's end slot for this association before handing the work to Action. When only
 * one instance has such a slot, the link is kept on that side alone by adding or removing a value
 * in that slot.
 */
package rs.sol.zaldato.server.uml.commonimplementation.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public abstract class _Association extends _Classifier implements IAssociation {
	@Override
	public abstract boolean isDerived() throws RequestFailedException;

	@Override
	public abstract List<IProperty> getMemberEnds() throws RequestFailedException;

	@Override
	public abstract List<IProperty> getOwnedEnds() throws RequestFailedException;

	@Override
	public abstract List<IProperty> getNavigableOwnedEnds() throws RequestFailedException;

	/**
	 * Copies the member ends into a new list because a List<IProperty> cannot be returned as a
	 * List<INamedElement>; order and any duplicates from getMemberEnds are kept.
	 */
	@Override
	public List<INamedElement> getMembers() throws RequestFailedException {
		List<INamedElement> members = new ArrayList<INamedElement>();
		for (IProperty member : getMemberEnds()) {
			members.add(member);
		}
		return members;
	}

	@Override
	public List<IProperty> getOwnedProperties() throws RequestFailedException {
		// The owned ends are the owned properties, and the list is returned as getOwnedEnds gives
		// it, not copied.
		return getOwnedEnds();
	}

	/**
	 * Returns null when the instance has no slot for the end, when the slot is an ordinary
	 * attribute, or when the slot's association is not this very object, since the check is by
	 * reference, not equals.
	 */
	@Override
	public IAssociationEndInstance getAssociationEndInstance(IClassifierInstance instance, IProperty associationEnd)
			throws RequestFailedException {
		ISlot slot = instance.getSlot(associationEnd);
		if (slot != null) {
			if (slot.isAssociationEnd()) {
				IAssociation assoc = slot.getAssociation();
				if (this != assoc) {
					return null;
				} else {
					return (IAssociationEndInstance) slot;
				}
			}
		}

		return null;
	}

	/**
	 * Each instance's end is the first association-end slot whose association is this object. The
	 * second search skips aei1, so when both arguments are the same instance it takes that
	 * instance's other end. With both ends found, Action.createLink links them; with one found,
	 * the other instance is added as a value to that slot. For example, if only instance1 has an
	 * end, instance2 goes into aei1 at toIndex1 and toIndex2 is unused. With neither found,
	 * RequestFailedException is thrown.
	 */
	@Override
	public void createLink(IClassInstance instance1, IClassInstance instance2, int toIndex1, int toIndex2)
			throws RequestFailedException, ActionExecutionFailedException {
		IAssociationEndInstance aei1 = null;
		IAssociationEndInstance aei2 = null;
		for (IAssociationEndInstance aei : instance1.getAssociationEndInstances()) {
			if (aei.getAssociation() == this) {
				aei1 = aei;
				break;
			}
		}

		for (IAssociationEndInstance aei : instance2.getAssociationEndInstances()) {
			if (aei.getAssociation() == this && aei != aei1) {
				aei2 = aei;
				break;
			}
		}

		if (aei1 != null && aei2 != null) {
			Action.createLink(aei1, aei2, toIndex1, toIndex2);
		} else {
			if (aei1 != null && aei2 == null) {
				Action.addValueToSlotAt(aei1, instance2, toIndex1);
			} else if (aei1 == null && aei2 != null) {
				Action.addValueToSlotAt(aei2, instance1, toIndex2);
			} else {
				throw new RequestFailedException("None of the association ends is owned by the class instances.");
			}
		}
	}

	/**
	 * Finds the two ends exactly as createLink does. In the one-sided case an index of -1 removes
	 * one occurrence of the other instance by value, and any other index removes the value at that
	 * position; e.g. aei1 only with fromIndex1 = 3 removes position 3 of aei1 without checking
	 * that it holds instance2.
	 */
	@Override
	public void destroyLink(IClassInstance instance1, IClassInstance instance2, int fromIndex1, int fromIndex2)
			throws RequestFailedException, ActionExecutionFailedException {
		IAssociationEndInstance aei1 = null;
		IAssociationEndInstance aei2 = null;
		for (IAssociationEndInstance aei : instance1.getAssociationEndInstances()) {
			if (aei.getAssociation() == this) {
				aei1 = aei;
				break;
			}
		}

		for (IAssociationEndInstance aei : instance2.getAssociationEndInstances()) {
			if (aei.getAssociation() == this && aei != aei1) {
				aei2 = aei;
				break;
			}
		}

		if (aei1 != null && aei2 != null) {
			Action.destroyLink(aei1, aei2, fromIndex1, fromIndex2);
		} else {
			if (aei1 != null && aei2 == null) {
				if (fromIndex1 != -1) {
					Action.removeValueFromSlotAt(aei1, fromIndex1);
				} else {
					Action.removeOneValueFromSlot(aei1, instance2);
				}
			} else if (aei1 == null && aei2 != null) {
				if (fromIndex2 != -1) {
					Action.removeValueFromSlotAt(aei2, fromIndex2);
				} else {
					Action.removeOneValueFromSlot(aei2, instance1);
				}
			} else {
				throw new RequestFailedException("None of the association ends is owned by the class instances.");
			}
		}
	}

	/**
	 * Passes -1 for both indices; in the one-sided case of destroyLink, -1 is what selects removal
	 * by value.
	 */
	@Override
	public void createLink(IClassInstance instance1, IClassInstance instance2)
			throws RequestFailedException, ActionExecutionFailedException {
		createLink(instance1, instance2, -1, -1);
	}

	@Override
	public void destroyLink(IClassInstance instance1, IClassInstance instance2)
			throws RequestFailedException, ActionExecutionFailedException {
		destroyLink(instance1, instance2, -1, -1);
	}

	/**
	 * Double dispatch: the visitor's association-specific method receives this object.
	 */
	@Override
	public void accept(IVisitor visitor) {
		visitor.visitAssociation(this);
	}

	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		return visitor.visitAssociation(this);
	}
}
