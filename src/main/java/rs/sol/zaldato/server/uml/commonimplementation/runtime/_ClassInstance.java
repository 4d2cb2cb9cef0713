/*
 * Base for runtime class instances, which have identity: two instances are equal when their IDs
 * match, and exists builds an object ID through the factory singleton and checks it with Action.
 * Association end lookups reduce the instance's slots to association ends, then match them by
 * property, by property name within a given class, or by name alone. Subclasses supply the ID, the
 * class and the slots, and cloning and marking as deleted always throw.
 */
package rs.sol.zaldato.server.uml.commonimplementation.runtime;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public abstract class _ClassInstance extends _ClassifierInstance implements IClassInstance {

	@Override
	public boolean exists() {
		return Action.exists(ZaldaToFactory.instance().createObjectID(getMyID()));
	}

	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof _ClassInstance))
			return false;

		final _ClassInstance clsInst = (_ClassInstance) obj;
		// Identity is the ID alone, so two objects of different subclasses that share an ID are
		// equal.
		if (this.getMyID() == clsInst.getMyID()) {
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// The hash comes from toString, which combines the classifier's FQ name with the ID, so
		// equal IDs under the same classifier name hash alike.
		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		// MessageFormat formats the ID with the default locale's number format, so an ID of 12345
		// may appear as 12,345.
		return MessageFormat.format("{0}[id={1}]", this.getClassifierFQName(), Long.valueOf(this.getMyID()));
	}

	
	@Override
	public boolean isClassInstance() throws RequestFailedException {
		return true;
	}

	@Override
	public boolean isDataTypeInstance() throws RequestFailedException {
		return false;
	}
	
	@Override
	public IClassifier getClassifier() throws RequestFailedException {
		return getMyClass();
	}

	@Override
	public boolean hasIdentity() throws RequestFailedException {
		return true;
	}
	
	@Override
	public boolean isEqualTo(IClassifierInstance ci) throws RequestFailedException {
		if (this == ci || this.equals(ci))
			return true;
		return false;
	}
	
	
	public abstract IClass getMyClass() throws RequestFailedException;

	@Override
	public List<IAssociationEndInstance> getAssociationEndInstances() throws RequestFailedException {
		// A new list is built on each call from the slots that report being association ends, so
		// callers can change it without touching the instance.
		List<IAssociationEndInstance> aeInstances = new ArrayList<IAssociationEndInstance>();
		for (ISlot slot : getSlots()) {
			if (slot.isAssociationEnd()) {
				aeInstances.add((IAssociationEndInstance) slot);
			}
		}
		return aeInstances;
	}

	@Override
	public IAssociationEndInstance getAssociationEndInstance(IProperty prop) throws RequestFailedException {
		for (IAssociationEndInstance aeInst : getAssociationEndInstances()) {
			// Properties are matched by reference; null is returned when no association-end slot
			// has this property.
			if (aeInst.getProperty() == prop)
				return aeInst;
		}
		return null;
	}

	
	@Override
	public IAssociationEndInstance getAssociationEndInstance(String uqName, IClass cls) throws RequestFailedException {
		IClass myClass = getMyClass();
		// An instance whose class does not conform to cls cannot carry cls's ends, so the lookup
		// stops with null.
		if (!myClass.conformsTo(cls))
			return null;

		// First use the declared properties.
		for (IProperty prop : cls.getAllProperties()) {
			// Searching cls first makes a name resolve the way cls sees it; if the matching
			// property has no association-end slot here, null is returned and the second loop is
			// not tried.
			if (prop.getUQName().equals(uqName))
				return getAssociationEndInstance(prop);
		}

		// Then try finding a subclass that has the property
		for (IProperty prop : myClass.getAllProperties()) {
			if (prop.getUQName().equals(uqName))
				return getAssociationEndInstance(prop);
		}
		
		return null;
	}
	
	
	@Override
	public abstract IAssociationEndInstance getAssociationEndInstance(String uqName, String className) 
	throws RequestFailedException;

	
	@Override
	public @Deprecated void markAsDeleted() throws RequestFailedException {
		throw new UnsupportedOperationException("Never again.");
	}

	public IAssociationEndInstance getAssociationEndInstance(String uqName) throws RequestFailedException {
		IClass myClass = getMyClass();

		// First use the declared properties.
		for (IProperty prop : myClass.getOwnedAssociationEnds()) {
			// Owned ends match case-insensitively, but the fallback below needs an exact match, so
			// "Items" finds an owned end named items but not an inherited one.
			if (prop.getUQName().equalsIgnoreCase(uqName))
				return getAssociationEndInstance(prop);
		}

		// Then fall back to all association ends, including inherited ones.
		for (IProperty prop : myClass.getAllAssociationEnds()) {
			if (prop.getUQName().equals(uqName))
				return getAssociationEndInstance(prop);
		}

		return null;
	}

	
	protected IClassifierInstance makeClone(boolean toCopyAssociationEnds) throws ActionExecutionFailedException {
		throw new AssertionError("This should not be used anymore.");
	}

	@Override
	public IClassifierInstance makeClone() throws ActionExecutionFailedException {
		throw new AssertionError("This should not be used anymore.");
	}

	
	
	@Override
	public void accept(IVisitor visitor) {
		visitor.visitClassInstance(this);
	}

	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		return visitor.visitClassInstance(this);
	}

	

}
