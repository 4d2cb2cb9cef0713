package rs.sol.zaldato.server.uml.queries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;

/**
 * A query term that represents an association end.
 * 
 */
public class AssocEndTerm extends SlotTerm {
	
	/**
	 * Creates a term with the given property as the association end.
	 * 
	 * @param parent the parent term.
	 * @param assocEnd the association end.
	 * @param scope the scope class, which represents the "type" of the association end
	 * term.
	 */
	public AssocEndTerm(Term parent, IProperty assocEnd, IClass scope) {
		// The superclass gets the property before it is checked, so a null property fails before
		// these checks can report it.
		super(parent, assocEnd);
		if (!assocEnd.isAssociationEnd()) {
			throw new IllegalArgumentException("myProperty must be an association end: " + assocEnd);
		}
		// A given scope narrows the end's type; without one the declared type is used and must be
		// a class, or the cast fails.
		if (scope != null) {
			if (!scope.conformsTo(assocEnd.getType())) {
				throw new IllegalArgumentException("scope must conform to type " + assocEnd.getType() + ", but it does not (" + scope + ")");
			}
			this.scope = scope;
		} else {
			this.scope = (IClass) assocEnd.getType();
		}
	}

	public AssocEndTerm(Term parent, IProperty assocEnd) {
		this(parent, assocEnd, null);
	}
	
	public AssocEndTerm(Term parent, String assocEndFQName) {
		// A name that is not found passes null on, and the association end check then fails on it.
		this(parent, Repository.getRepository().findPropertyByName(assocEndFQName));
	}
	
	public AssocEndTerm(Term parent, String assocEndFQName, String scopeClassFQName) {
		this(parent, Repository.getRepository().findPropertyByName(assocEndFQName),
				Repository.getRepository().findClassByName(scopeClassFQName));
	}
	
	public IClass getScopeClass() {
		return scope;
	}
	
	/**
	 * The term's type is the scope, which may be a subclass of the declared end type.
	 */
	@Override
	public IType getType() {
		return scope;
	}
	
	protected IClass scope;
	protected List<SlotTerm> children = new ArrayList<SlotTerm>();
	/**
	 * A read-only view over children, so it always reflects additions made through addChild.
	 */
	protected List<SlotTerm> readOnlyChildren = Collections.unmodifiableList(children);
	
	@Override
	public List<SlotTerm> getChildren() {
		return readOnlyChildren;
	}
	
	@Override
	public boolean hasChildren() {
		if (children != null && !children.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Accepts a term whose parent is unset or this term; adding the same term twice stores it
	 * twice.
	 */
	@Override
	public void addChild(SlotTerm t) {
		if (t.getParent() == null || t.getParent() == this)
		{
			children.add(t);
		} else {
			throw new InvalidGraphFormException("Term already has a parent: " + t);
		}
	}
	
	/**
	 * <p>Create and add a local or association end query term by looking up a slot
	 * on the scope class by UQ name.
	 * 
	 * <p>This operation may be useful if one wishes to traverse a model of a domain.
	 * In order to traverse a model, it is this operation, together with operation
	 * {@link #hop(IProperty)}, one can easily traverse the model along its associations/aggregarions.
	 * This can be used in prototyping, but should be avoided when building production script.
	 * 
	 * @param propertyUQName the name to a slot that is a local or an association end.
	 * 
	 * @return the child.
	 */
	public <T extends SlotTerm> T hop(String propertyUQName) {
		// The cast is unchecked; asking for the wrong SlotTerm subtype fails only where the result
		// is used.
		@SuppressWarnings("unchecked")
		T result = (T)hop(this, scope, propertyUQName);
		return result;
	}
	
	/**
	 * <p>Create and add a local or association end query term by looking up a slot
	 * on the scope class <code>this</code> term.
	 * 
	 * <p>This operation may be useful if one wishes to traverse a model of a domain.
	 * In order to traverse a model, it is this operation, together with operation
	 * {@link #hop(String)}, one can easily traverse the model along its associations/aggregarions.
	 * This can be used in prototyping, but must be avoided when building production build.
	 * 
	 * @param property the property to continue the query from. Must be a local or association
	 * end slot of the type of <code>this</code> term and must not be a scope slot of the term's
	 * parent term.
	 * 
	 * @return the child.
	 */
	public <T extends SlotTerm> T hop(IProperty property) {
		@SuppressWarnings("unchecked")
		T result = (T)hop(this, scope, property);
		return result;
	}
	
	/**
	 * Pre-order traversal: this term is visited before its children, in insertion order.
	 */
	@Override
	public <X extends Exception> void accept(SimpleVisitor<X> visitor) throws X {
		visitor.visitTerm(this);
		for (Term t: children) {
			t.accept(visitor);
		}
	}
	
	@Override
	public <X extends Exception> void acceptDF(Visitor<X> visitor) throws X {
		visitor.visitAssocEndTerm(this);
		for (Term t: children) {
			t.acceptDF(visitor);
		}
	}
	
	/**
	 * Visits only this term, without descending into children.
	 */
	@Override
	public <X extends Exception> void acceptSingle(Visitor<X> visitor) throws X {
		visitor.visitAssocEndTerm(this);
	}
	
	/**
	 * True when the scope differs by identity from the end's declared type, that is when a
	 * narrower scope was given.
	 */
	public boolean isRestricted() {
		if (myProperty.getType() != scope) {
			return true;
		} else {
			return false;
		}
	}
}
