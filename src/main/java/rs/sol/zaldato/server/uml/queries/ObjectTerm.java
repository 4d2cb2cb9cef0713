package rs.sol.zaldato.server.uml.queries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;

/**
 * A query term that represents an object in the scope.
 * 
 */
public class ObjectTerm extends Term {

	protected IClass myClass;

	/**
	 * Create an object term that allows specification for any object.
	 */
	public ObjectTerm() {
		// Defaults to the built-in class that stands for any object.
		this("rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectOfClass");
	}
	
	/**
	 * Throws when the name does not resolve or resolves to something that is not a class.
	 */
	public ObjectTerm(String classFQName) {
		IClass myClass = Repository.getRepository().findClassByName(classFQName);
		if (myClass == null) {
			throw new IllegalArgumentException("Could not find class by name: " + classFQName);
		}
		if (!myClass.isClass()) {
			throw new IllegalArgumentException("myClass must be a class, but it is not: " + myClass);
		}
		this.myClass = myClass;
		// An object term always stands for a single object.
		multiplicity = Multiplicity.SCALAR_MULTIPLICITY;
	}
	
	public ObjectTerm(IClass myClass) {
		if (myClass == null) {
			throw new IllegalArgumentException("myClass should not be null");
		}
		if (!myClass.isClass()) {
			throw new IllegalArgumentException("myClass must be a class, but it is not: " + myClass);
		}
		this.myClass = myClass;
		multiplicity = Multiplicity.SCALAR_MULTIPLICITY;
	}
	
	public IClass getMyClass() {
		return myClass;
	}
	
	@Override
	public IType getType() {
		return myClass;
	}
	
	protected List<SlotTerm> children = new ArrayList<SlotTerm>();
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
	
	@Override
	public void addChild(SlotTerm t) {
		// Same rule as AssocEndTerm: only an unparented term or one parented here is accepted.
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
		// Lookup starts from this term's class; the cast is unchecked.
		@SuppressWarnings("unchecked")
		T result = (T)hop(this, myClass, propertyUQName);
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
		T result = (T)hop(this, myClass, property);
		return result;
	}
	
	/**
	 * Returns null, as the root term has no parent.
	 */
	@Override
	public <T extends Term> T getParent() {
		return null;
	}

	
	/**
	 * Pre-order: this term, then each child subtree in insertion order.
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
		visitor.visitObjectTerm(this);
		for (Term t: children) {
			t.acceptDF(visitor);
		}
	}
	
	@Override
	public <X extends Exception> void acceptSingle(Visitor<X> visitor) throws X {
		visitor.visitObjectTerm(this);
	}
	
	/**
	 * Example: class Person with alias p prints "ObjectTerm[Person p]".
	 */
	@Override
	public String toString() {
		return "ObjectTerm[" + getType().getUQName()
				+ (alias != null ? " " + alias + "]" : "]");
	}
}
