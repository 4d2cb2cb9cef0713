/*
 * Base for enumeration literals in the reflective model layer. Subclasses supply the visibility,
 * the owning enumeration and the stereotype. This class derives the qualified name, namespace and
 * owner from that enumeration, reports the literal as a model element that owns nothing, and
 * routes visitors to visitEnumerationLiteral.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;
import rs.sol.zaldato.server.uml.visitors.IVisitor;
import rs.sol.zaldato.server.uml.visitors.IVisitorWithResult;

public abstract class _EnumerationLiteral implements IEnumerationLiteral {
    
   @Override
public abstract VisibilityKind getVisibility() throws RequestFailedException;

   @Override
public String getFQName() throws RequestFailedException {
      // Prefixes the enumeration's qualified name with the "::" separator, so a literal Red in an
      // enumeration named P::Color yields P::Color::Red.
      return _NamedElement.getQualifiedName(getNamespace(),getUQName());
   }
   
   @Override
public abstract IEnumeration getEnumeration() throws RequestFailedException;

   /**
    * The enumeration is both namespace and owner, so name qualification and ownership walks reach
    * the same element.
    */
   @Override
public INamespace getNamespace() throws RequestFailedException {
      return this.getEnumeration();
   }

   @Override
public IMElement getOwner() throws RequestFailedException {
      return this.getEnumeration();
   }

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
   
   /* ATTENTION - OVERRIDE THIS METHOD AND AVOID REFLECTION! */
   @Override
public boolean isKindOf(String className) throws RequestFailedException {
	   // Loads the class named by its fully qualified Java name and tests whether this object's
	   // runtime class is that class or a subtype of it; an unknown name yields false rather than
	   // an exception.
	   try {
         Class thisClass = this.getClass();
         
         Class otherClass = Class.forName(className);
         return otherClass.isAssignableFrom(thisClass);
	   }
	   catch (ClassNotFoundException e) {
		   return false;
	   }
   }   
   
   @Override
public void accept(IVisitor visitor) {
      visitor.visitEnumerationLiteral(this);
   }

   @Override
public <T> T accept(IVisitorWithResult<T> result) {
      return result.visitEnumerationLiteral(this);
   }   
}
