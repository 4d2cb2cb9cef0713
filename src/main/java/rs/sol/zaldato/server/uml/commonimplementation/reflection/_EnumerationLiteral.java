/*
 * Supplies the derived parts of an enumeration literal. Its full name, namespace and owner all
 * come from the enclosing enumeration, which a subclass provides, and it owns no elements. It does
 * not extend _NamedElement, so it calls that class's static helper to build its full name. Kind
 * checks compare Java implementation classes, and visitors are dispatched to
 * visitEnumerationLiteral.
 */
package rs.sol.zaldato.server.uml.commonimplementation.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamespace;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/** A specification of an enumeration literal tag. 
 * This literal tag is shared by all values
 * of the given type enumeration.
 */
public abstract class _EnumerationLiteral implements IEnumerationLiteral {
	
	@Override	
	public String getFQName() throws RequestFailedException {
		// For the enumeration P::Color and the literal RED, this gives P::Color::RED.
		return _NamedElement.getQualifiedName(this.getNamespace(), this.getUQName());	
	}
	
	@Override
	public abstract VisibilityKind getVisibility() throws RequestFailedException;	
	
	@Override
	public abstract IEnumeration getEnumeration() throws RequestFailedException;
	
	@Override
	public INamespace getNamespace() throws RequestFailedException { 
		return getEnumeration();	
	}	
	
	@Override
	public IMElement getOwner() throws RequestFailedException {
		return getEnumeration();
	}
	
	/**
	 * A new empty list is built on each call, so callers may change it without affecting the
	 * literal.
	 */
	@Override
	public List<IMElement> getOwnedElements() throws RequestFailedException { 
		return new ArrayList<IMElement>();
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
	
	/**
	 * Tests this object's Java implementation class against the class loaded from fqName, not
	 * against any UML type. Unknown class names give false.
	 */
	@Override
	public boolean isKindOf(String fqName) throws RequestFailedException {
		
		try {
			Class<? extends _EnumerationLiteral> thisClass = getClass();
			Class<? extends Object> otherClass = (Class<? extends Object>) 
					Class.forName(fqName);
			 
			return otherClass.isAssignableFrom(thisClass);
		} catch (ClassNotFoundException ex) {
			return false;
		}
	}
		
	@Override
	public void accept(IVisitor visitor) {
		visitor.visitEnumerationLiteral(this);		
	}

	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		return visitor.visitEnumerationLiteral(this);
	}	
}
// end class _EnumerationLiteral
