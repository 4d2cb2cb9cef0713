/*
 * Shared behavior for model properties, both attributes and association ends; subclasses supply
 * the association, type, bounds, slot lookup and naming. A property is an association end when
 * getAssociation is non-null, and that test also drives getOpposite and visitor dispatch.
 * Multiplicity queries are computed from the abstract lower and upper bounds, where a negative
 * upper bound means unlimited. Each runtime slot operation finds this property's slot in the given
 * instance through getSlot and passes it to Action.
 */
package rs.sol.zaldato.server.uml.commonimplementation.reflection;

import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamespace;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public abstract class _Property extends _NamedElement implements IProperty {

	@Override
	public boolean isAttribute() throws RequestFailedException {
		// Anything that is not an association end counts as an attribute, so the result depends
		// only on whether getAssociation returns null.
		return !isAssociationEnd();
	}

	@Override
	public boolean isAssociationEnd() throws RequestFailedException {
		// A property is an association end exactly when it belongs to an association; an owning
		// class plays no part in this test.
		if (getAssociation() == null)
			return false;
		return true;
	}

	@Override
	public IProperty getOpposite() throws RequestFailedException {
		// Only association ends have an opposite; calling this on an attribute throws
		// IllegalStateException.
		if (isAttribute())
			throw new IllegalStateException("Property is not an attribute");
		else {
			// Returns the first member end that is not this very object, compared by reference;
			// for ends [a, b], calling this on a gives b.
			for (IProperty end : getAssociation().getMemberEnds()) {
				if (end == this)
					continue;
				else
					return end;
			}
			// Reached only if every member end is this object, for example an association that
			// lists only this end.
			throw new AssertionError();
		}
	}

	@Override
	public abstract IAssociation getAssociation() throws RequestFailedException;

	@Override
	public abstract IAssociation getOwningAssociation() throws RequestFailedException;

	public boolean conformsTo(IProperty prop) throws RequestFailedException {
		// Both the type and the multiplicity must conform; the cast makes Java pick the
		// multiplicity overload of conformsTo instead of calling this method again.
		if (getType().conformsTo(prop.getType()))
			if (conformsTo((IMultiplicityElement) prop))
				return true;
		return false;
	}

	@Override
	public abstract ISlot getSlot(IClassifierInstance ci) throws RequestFailedException;

	@Override
	public long readSlotSize(IClassifierInstance ci) throws RequestFailedException, ActionExecutionFailedException {
		// This and every slot operation below resolve this property's slot in the given instance
		// through getSlot, then hand it to the matching static method in Action, which does the
		// read or change; failures in either step surface as the declared exceptions.
		return Action.readSlotSize(getSlot(ci));
	}

	@Override
	public long readSlotCount(IClassifierInstance ci, IClassifierInstance val)
			throws RequestFailedException, ActionExecutionFailedException {
		return Action.readSlotCount(getSlot(ci), val);
	}

	@Override
	public List<IClassifierInstance> readSlot(IClassifierInstance ci)
			throws RequestFailedException, ActionExecutionFailedException {
		return Action.readSlot(getSlot(ci));
	}

	@Override
	public IClassifierInstance readValueFromSlot(IClassifierInstance ci)
			throws RequestFailedException, ActionExecutionFailedException {
		return Action.readValueFromSlot(getSlot(ci));
	}

	@Override
	public IClassifierInstance readValueFromSlotAt(IClassifierInstance ci, int at)
			throws RequestFailedException, ActionExecutionFailedException {
		return Action.readValueFromSlotAt(getSlot(ci), at);
	}

	@Override
	public IClassifierInstance readFirstValueFromSlot(IClassifierInstance ci)
			throws RequestFailedException, ActionExecutionFailedException {
		return Action.readFirstValueFromSlot(getSlot(ci));
	}

	@Override
	public IClassifierInstance readLastValueFromSlot(IClassifierInstance ci)
			throws RequestFailedException, ActionExecutionFailedException {
		return Action.readLastValueFromSlot(getSlot(ci));
	}

	@Override
	public void clearSlot(IClassifierInstance ci) throws RequestFailedException, ActionExecutionFailedException {
		Action.clearSlot(getSlot(ci));
	}

	@Override
	public void removeValueFromSlot(IClassifierInstance ci, IClassifierInstance val)
			throws RequestFailedException, ActionExecutionFailedException {
		Action.removeValueFromSlot(getSlot(ci), val);
	}

	@Override
	public void removeOneValueFromSlot(IClassifierInstance ci, IClassifierInstance val)
			throws RequestFailedException, ActionExecutionFailedException {
		Action.removeOneValueFromSlot(getSlot(ci), val);
	}

	@Override
	public IClassifierInstance removeValueFromSlotAt(IClassifierInstance ci, int at)
			throws RequestFailedException, ActionExecutionFailedException {
		return Action.removeValueFromSlotAt(getSlot(ci), at);
	}

	@Override
	public IClassifierInstance removeFirstValueFromSlot(IClassifierInstance ci)
			throws RequestFailedException, ActionExecutionFailedException {
		return Action.removeFirstValueFromSlot(getSlot(ci));
	}

	@Override
	public IClassifierInstance removeLastValueFromSlot(IClassifierInstance ci)
			throws RequestFailedException, ActionExecutionFailedException {
		return Action.removeLastValueFromSlot(getSlot(ci));
	}

	@Override
	public void setSlot(IClassifierInstance ci, List<IClassifierInstance> val)
			throws RequestFailedException, ActionExecutionFailedException {
		Action.setSlot(getSlot(ci), val);
	}

	@Override
	public void setSlot(IClassifierInstance ci_, IClassifierInstance val)
			throws RequestFailedException, ActionExecutionFailedException {
		Action.setSlot(getSlot(ci_), val);
	}

	@Override
	public void addValueToSlot(IClassifierInstance ci_, IClassifierInstance val)
			throws RequestFailedException, ActionExecutionFailedException {
		Action.addValueToSlot(getSlot(ci_), val);
	}

	@Override
	public void addValueToSlotAt(IClassifierInstance ci, IClassifierInstance val, int at)
			throws RequestFailedException, ActionExecutionFailedException {
		Action.addValueToSlotAt(getSlot(ci), val, at);
	}

	@Override
	public void addFirstValueToSlot(IClassifierInstance ci, IClassifierInstance val)
			throws RequestFailedException, ActionExecutionFailedException {
		Action.addFirstValueToSlot(getSlot(ci), val);
	}

	@Override
	public void addLastValueToSlot(IClassifierInstance ci, IClassifierInstance val)
			throws RequestFailedException, ActionExecutionFailedException {
		Action.addLastValueToSlot(getSlot(ci), val);
	}

	@Override
	public void reorderValuesInSlot(IClassifierInstance ci, int at1, int at2)
			throws RequestFailedException, ActionExecutionFailedException {
		Action.reorderValuesInSlot(getSlot(ci), at1, at2);
	}

	@Override
	public void replaceValueInSlot(IClassifierInstance ci, IClassifierInstance val, IClassifierInstance newVal)
			throws RequestFailedException, ActionExecutionFailedException {
		Action.replaceValueInSlot(getSlot(ci), val, newVal);
	}

	@Override
	public void copySlot(IClassifierInstance ci, ISlot sltFrom)
			throws RequestFailedException, ActionExecutionFailedException {
		Action.copySlot(getSlot(ci), sltFrom);
	}

	@Override
	public abstract boolean isReadOnly() throws RequestFailedException;

	@Override
	public IClassifier getFeaturingClassifier() throws RequestFailedException {
		// A property owned by a class is featured by that class; otherwise the owning association
		// is returned, and that is null when neither exists.
		if (getUMLClass() != null)
			return getUMLClass();
		else
			return getOwningAssociation();
	}

	@Override
	public abstract boolean isStatic() throws RequestFailedException;

	@Override
	public abstract String getUQName() throws RequestFailedException;

	@Override
	public abstract VisibilityKind getVisibility() throws RequestFailedException;

	@Override
	public INamespace getNamespace() throws RequestFailedException {
		// Namespace and owner both come from getFeaturingClassifier, while the owned elements are
		// always an empty list.
		return getFeaturingClassifier();
	}
	
	@Override
	public IMElement getOwner() throws RequestFailedException {
		return getFeaturingClassifier();
	}

	@Override
	public List<IMElement> getOwnedElements() throws RequestFailedException {
		return Collections.emptyList();
	}

	@Override
	public abstract IMElement getStereotype() throws RequestFailedException;

	@Override
	public abstract String getStereotypeAsText() throws RequestFailedException;

	@Override
	public boolean isModelElement() throws RequestFailedException {
		return true;
	}
	
	@Override
	public boolean isRTElement() throws RequestFailedException {
		return false;
	}

	@Override
	public boolean isKindOf(String fqName) throws RequestFailedException {
		// This compares Java classes, not model types: fqName must name a class that Class.forName
		// can load. The result is true when this runtime class is that class or extends or
		// implements it. A name that cannot be loaded yields false instead of an exception.
		try {
			@SuppressWarnings("unchecked")
			Class<? extends _Property> cls1 = (Class<? extends _Property>) this.getClass();
			Class<?> cls2 = Class.forName(fqName);
			return cls2.isAssignableFrom(cls1);
		} catch (ClassNotFoundException ex) {
			return false;
		}
	}

	@Override
	public boolean isSingleValued() throws RequestFailedException {
		// Only an upper bound of exactly 1 is single-valued; any other bound, including 0 and a
		// negative one, makes isMultiValued true.
		if (getUpperBound() == 1)
			return true;
		return false;
	}

	@Override
	public boolean isMultiValued() throws RequestFailedException {
		if (getUpperBound() != 1)
			return true;
		return false;
	}

	@Override
	public abstract int getLowerBound() throws RequestFailedException;

	@Override
	public boolean isLimited() throws RequestFailedException {
		// A negative upper bound marks unlimited: a bound of 5 is limited, while -1 is unlimited.
		if (getUpperBound() >= 0)
			return true;
		return false;
	}

	@Override
	public boolean isUnlimited() throws RequestFailedException {
		return !(isLimited());
	}

	@Override
	public abstract int getUpperBound() throws RequestFailedException;

	@Override
	public boolean includesMultiplicity(IMultiplicityElement me) throws RequestFailedException {
		// The other multiplicity fits when its lower bound is not below ours and either our upper
		// bound is unlimited or its upper bound is limited and not above ours; && binds tighter
		// than ||. For example, 0..5 includes 1..3 but not 1..*.
		if (me.getLowerBound() >= getLowerBound())
			if (isUnlimited() || me.isLimited() && me.getUpperBound() <= getUpperBound())
				return true;
		return false;
	}

	@Override
	public boolean includesCardinality(int c) throws RequestFailedException {
		// With bounds 1..3, c = 2 gives true, c = 0 fails the lower check and c = 4 fails the
		// upper one; with an unlimited upper bound, only the lower check applies.
		if (c >= getLowerBound())
			if (isUnlimited() || c <= getUpperBound())
				return true;
		return false;
	}

	@Override
	public abstract boolean isOrdered() throws RequestFailedException;

	@Override
	public abstract boolean isUnique() throws RequestFailedException;

	@Override
	public abstract IType getType() throws RequestFailedException;
	
	@Override
	public String getTypeFQName() throws RequestFailedException {
		return getType().getFQName();
	}
	
	@Override
	public String getTypeUQName() throws RequestFailedException {
		return getType().getUQName();
	}

	@Override
	public boolean canAccept(IClassifierInstance val) throws RequestFailedException {
		// Conformance runs from the value's classifier to this property's type, so a value of a
		// conforming subtype is accepted; a null val throws NullPointerException.
		return val.getClassifier().conformsTo(getType());
	}

	@Override
	public void accept(IVisitor visitor) {
		// Attributes and association ends go to different visitor callbacks, chosen by the same
		// association test used in isAssociationEnd.
		if (isAssociationEnd())
			visitor.visitAssociationEnd(this);
		else
			visitor.visitAttribute(this);
	}

	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		if (isAssociationEnd())
			return visitor.visitAssociationEnd(this);
		else
			return visitor.visitAttribute(this);
	}
	
}
