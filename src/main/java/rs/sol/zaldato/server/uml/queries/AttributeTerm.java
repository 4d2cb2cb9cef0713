/*
 * Leaf query term for an attribute slot: its type is the attribute's type and it never has
 * children, so depth-first and single visits both call the visitor exactly once. The constructors
 * reject properties that are not attributes, and adding a child always throws.
 */
package rs.sol.zaldato.server.uml.queries;

import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;

/**
 * A terminal query term that represents an attribute.
 * 
 */
public class AttributeTerm extends SlotTerm {
	
	public AttributeTerm(Term parent, IProperty attribute) {
		super(parent, attribute);
		// Checked after the parent constructor has run, so a non-attribute property makes
		// construction fail with an IllegalArgumentException.
		if (!attribute.isAttribute()) {
			throw new IllegalArgumentException("attribute is not an attribute: " + attribute);
		}
	}
	
	public AttributeTerm(Term parent, String attributeFQName) {
		this(parent, Repository.getRepository().findPropertyByName(attributeFQName));
	}
	
	@Override
	public IType getType() {
		return myProperty.getType();
	}

	@Override
	public <X extends Exception> void acceptDF(Visitor<X> visitor) throws X {
		visitor.visitAttributeTerm(this);
	}
	
	@Override
	public <X extends Exception> void acceptSingle(Visitor<X> visitor) throws X {
		visitor.visitAttributeTerm(this);
	}
	
	@Override
	public boolean hasChildren() {
		return false;
	}
	
	@Override
	public List<? extends Term> getChildren() {
		return Collections.emptyList();
	}
	
	@Override
	public void addChild(SlotTerm t) {
		throw new UnsupportedOperationException();
	}
}
