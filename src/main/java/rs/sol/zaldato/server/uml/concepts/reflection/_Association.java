/*
 * Gives the shared behaviour of UML associations and leaves member ends, owned ends, navigable
 * ends and derivation to subclasses. Members and owned properties are derived from those end
 * lists. An end instance is found through the slot that a classifier instance holds for a given
 * end. The two-argument link operations forward to the four-argument ones with -1 for position and
 * state, and those do nothing here unless overridden.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;
import rs.sol.zaldato.server.uml.visitors.IVisitor;
import rs.sol.zaldato.server.uml.visitors.IVisitorWithResult;

abstract public class _Association extends _Classifier implements IAssociation
{
	@Override
	public abstract boolean isDerived() throws RequestFailedException;

	@Override
	public abstract List<IProperty> getMemberEnds()
			throws RequestFailedException;

	@Override
	public abstract List<IProperty> getOwnedEnds()
			throws RequestFailedException;

	@Override
	public abstract List<IProperty> getNavigableOwnedEnds()
			throws RequestFailedException;
	
	@Override
	public List<INamedElement> getMembers() throws RequestFailedException {
		// A fresh list is built on each call, so callers may change it without touching the member
		// ends.
		List<INamedElement> res = new ArrayList<INamedElement>();
		for(IProperty m: this.getMemberEnds()) {
			res.add(m);
		}
		return res;
	}
	
	@Override
	public List<IProperty> getOwnedProperties() throws RequestFailedException {
		return this.getOwnedEnds();
	}

	@Override
	public IAssociationEndInstance getAssociationEndInstance(
			IClassifierInstance instance, IProperty end)
			throws RequestFailedException
	{
		ISlot slot = instance.getSlot(end);
		// A missing slot, or one that is not an association end, yields null rather than an
		// exception.
		if (slot == null || !slot.isAssociationEnd()) return null;

		// Identity comparison: the slot must belong to this exact association object, not merely
		// to one with the same name.
		if (this != slot.getAssociation())
			return null;

		return (IAssociationEndInstance) slot;
	}

	@Override
	public void createLink(IClassInstance instance, IClassInstance value)
			throws RequestFailedException, ActionExecutionFailedException
	{
		// -1 is passed for both position and state; the four-argument overload receiving them
		// decides what -1 means.
		createLink(instance, value, -1, -1);
	}

	@Override
	public void destroyLink(IClassInstance instance, IClassInstance value)
			throws RequestFailedException, ActionExecutionFailedException
	{
		destroyLink(instance, value, -1, -1);
	}

	@Override
	public void createLink(IClassInstance instance, IClassInstance value,
			int position, int state) throws RequestFailedException,
			ActionExecutionFailedException
	{
		// No-op by default
	}

	@Override
	public void destroyLink(IClassInstance instance, IClassInstance value,
			int position, int state) throws RequestFailedException,
			ActionExecutionFailedException
	{
		// No-op by default
	}

	@Override
	public void accept(IVisitor visitor)
	{
		visitor.visitAssociation(this);
	}

	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		return visitor.visitAssociation(this);
	}
}
