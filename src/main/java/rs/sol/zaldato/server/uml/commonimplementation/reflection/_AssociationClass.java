/*
 * Reflection base for a class that is also an association: it inherits class behaviour from _Class
 * and adds the association side. Members merge the class members with the member ends, and slot
 * lookup accepts any association-end slot of the instance. Link creation and destruction search
 * each instance's association-end slots for one whose property belongs to the same association as
 * a member end, then always pass both results to Action, with no one-sided fallback. Visiting goes
 * straight to the association-class method of the visitor, not to _Class's exception, interface or
 * class choice.
 */
package rs.sol.zaldato.server.uml.commonimplementation.reflection;

import java.util.List;

import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociationClass;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public abstract class _AssociationClass extends _Class implements IAssociationClass {
	@Override
	public abstract boolean isDerived() throws RequestFailedException;

	@Override
	public abstract List<IProperty> getMemberEnds() throws RequestFailedException;

	@Override
	public abstract List<IProperty> getOwnedEnds() throws RequestFailedException;

	@Override
	public abstract List<IProperty> getNavigableOwnedEnds() throws RequestFailedException;

	/**
	 * Starts from the class members and appends each member end only if it is not already present
	 * (by equals), so an end that is also a class member appears once.
	 */
	@Override
	public List<INamedElement> getMembers() throws RequestFailedException {
		List<INamedElement> members = super.getMembers();
		for (IProperty property : getMemberEnds()) {
			if (!members.contains(property)) {
				members.add(property);
			}
		}
		return members;
	}

	@Override
	public abstract List<IProperty> getOwnedProperties() throws RequestFailedException;

	/**
	 * Unlike _Association, this does not compare the slot's association with this object; any
	 * association-end slot for the given property is returned, and only a missing slot or an
	 * attribute slot gives null.
	 */
	@Override
	public IAssociationEndInstance getAssociationEndInstance(IClassifierInstance instance, IProperty associationEnd)
			throws RequestFailedException {
		ISlot slot = instance.getSlot(associationEnd);
		if (slot != null) {
			if (slot.isAssociationEnd()) {
				return (IAssociationEndInstance) slot;
			}
		}

		return null;
	}

	/**
	 * Ends are matched by comparing the association of the slot's property with the association of
	 * each member end, by reference, rather than comparing with this object.
	 */
	@Override
	public void createLink(IClassInstance instance1, IClassInstance instance2, int toIndex1, int toIndex2)
			throws RequestFailedException, ActionExecutionFailedException {
		IAssociationEndInstance aei1 = null;
		IAssociationEndInstance aei2 = null;

		// instance1's end is the first of its association-end slots whose association matches the
		// association of any end returned by getMemberEnds; the outer break stops at that
		// first match.
		for (IAssociationEndInstance aei : instance1.getAssociationEndInstances()) {
			for (IProperty property : getMemberEnds()) {
				if (aei.getProperty().getAssociation() == property.getAssociation()) {
					aei1 = aei;
					break;
				}
			}
			if (aei1 != null) {
				break;
			}
		}

		// instance2's end is searched the same way, excluding aei1, so on a self-link the second
		// search takes the other end.
		for (IAssociationEndInstance aei : instance2.getAssociationEndInstances()) {
			for (IProperty property : getMemberEnds()) {
				if (aei != aei1 && aei.getProperty().getAssociation() == property.getAssociation()) {
					aei2 = aei;
					break;
				}
			}
			if (aei2 != null) {
				break;
			}
		}

		// Both ends, as found, go to Action.createLink with the indices unchanged; unlike
		// _Association there is no branch that adds a value to a single slot.
		Action.createLink(aei1, aei2, toIndex1, toIndex2);
	}

	/**
	 * Uses the same two searches as createLink, including the skip of aei1 for self-links, then
	 * hands both ends and indices to Action.destroyLink.
	 */
	@Override
	public void destroyLink(IClassInstance instance1, IClassInstance instance2, int fromIndex1, int fromIndex2)
			throws RequestFailedException, ActionExecutionFailedException {
		IAssociationEndInstance aei1 = null;
		IAssociationEndInstance aei2 = null;

		for (IAssociationEndInstance aei : instance1.getAssociationEndInstances()) {
			for (IProperty property : getMemberEnds()) {
				if (aei.getProperty().getAssociation() == property.getAssociation()) {
					aei1 = aei;
					break;
				}
			}
			if (aei1 != null) {
				break;
			}
		}

		for (IAssociationEndInstance aei : instance2.getAssociationEndInstances()) {
			for (IProperty property : getMemberEnds()) {
				if (aei != aei1 && aei.getProperty().getAssociation() == property.getAssociation()) {
					aei2 = aei;
					break;
				}
			}
			if (aei2 != null) {
				break;
			}
		}

		Action.destroyLink(aei1, aei2, fromIndex1, fromIndex2);
	}

	@Override
	public void createLink(IClassInstance instance1, IClassInstance instance2)
			throws RequestFailedException, ActionExecutionFailedException {
		// Both indices default to -1 and go to the four-argument form unchanged.
		createLink(instance1, instance2, -1, -1);
	}

	@Override
	public void destroyLink(IClassInstance instance1, IClassInstance instance2)
			throws RequestFailedException, ActionExecutionFailedException {
		destroyLink(instance1, instance2, -1, -1);
	}

	@Override
	public boolean isException() {
		// Fixed to false, so an association class never reports itself as an exception type.
		return false;
	}

	@Override
	public boolean isInterface() {
		// Fixed to false, so an association class never reports itself as an interface.
		return false;
	}

	@Override
	public void accept(IVisitor visitor) {
		// Overrides _Class's branching on exception and interface and always dispatches to
		// visitAssociationClass.
		visitor.visitAssociationClass(this);
	}

	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		return visitor.visitAssociationClass(this);
	}

}
