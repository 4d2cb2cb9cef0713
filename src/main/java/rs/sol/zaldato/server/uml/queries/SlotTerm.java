/*
 * A term reached from a parent term through one property; construction validates the hop, links
 * the new term into the parent's children, and uses the property as its multiplicity. toString
 * labels it by its own alias, else by the parent alias plus property, else by the parent type plus
 * property.
 */
package rs.sol.zaldato.server.uml.queries;

import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Term which is concerned with one particular property.
 */
public abstract class SlotTerm extends Term {
	protected IProperty myProperty;

	protected Term parent;

	protected SlotTerm(Term parent, IProperty myProperty) {
		if (myProperty == null)
			throw new IllegalArgumentException("myProperty should not be null");
		if (parent == null) {
			throw new IllegalArgumentException("parent should not be null");
		}
		// Valid when the parent's type conforms to the property's owning class.
		if (!isValidHop(parent.getType(), myProperty)) {
			throw new IllegalArgumentException(myProperty + " is not a property of class " + parent.getType());
		}
		this.parent = parent;
		this.parent.addChild(this);
		this.myProperty = myProperty;
		// The property serves as the multiplicity until setTermMultiplicities overrides it for
		// FROM terms.
		this.multiplicity = myProperty;
	}

	public IProperty getMyProperty() {
		return myProperty;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Term> T getParent() {
		return (T) this.parent;
	}

	@Override
	public String toString() {
		String termClass = getClass().getSimpleName();
		if (alias != null) {
			return termClass + "[" + alias + "]";
		} else {
			String parentAlias = getParent().getAlias();
			if (parentAlias != null)
				return termClass + "[" + parentAlias + "." + myProperty.getUQName() + "]";
			else
				return termClass + "[" + getParent().getType().getUQName() + "." + myProperty.getUQName() + "]";
		}
	}

}
