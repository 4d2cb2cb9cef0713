/*
 * Base for packages in the reflective model layer. Subclasses supply the packaged elements and the
 * nesting package, and each derived query here filters or copies that one list into a fresh
 * ArrayList. Owned types, nested packages, public members and name lookups are all such filters,
 * and the lookup by class narrows the result of the lookup by name. Namespace, owner and owning
 * package all resolve to the nesting package, and visitors are routed to visitPackage.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;
import rs.sol.zaldato.server.uml.visitors.IVisitor;
import rs.sol.zaldato.server.uml.visitors.IVisitorWithResult;

public abstract class _Package extends _NamedElement implements IPackage {

	// *********************************************************************************************
	// 1. Derived properties 
	
    @Override
    public List<IType> getOwnedTypes() throws RequestFailedException 
    {
    	// Keeps only packaged elements that are IType instances, in their original order; a
    	// package with no types gives an empty list, never null.
    	List<IType> result = new ArrayList<IType>();
    	for (IPackageableElement e : getPackagedElements())
    		if (e instanceof IType) result.add((IType) e);
    	return result;
    }
    
    
	// *********************************************************************************************
	// 2. Relationships 
    
    @Override
    public abstract List<IPackageableElement> getPackagedElements() throws RequestFailedException;
	
    @Override
    public abstract IPackage getNestingPackage() throws RequestFailedException;
		
    @Override
    public List<IPackage> getNestedPackages() throws RequestFailedException 
    {
    	List<IPackage> result = new ArrayList<IPackage>();
    	// Nested packages are found the same way, by an instanceof IPackage test, so a subpackage
    	// appears both here and among the packaged elements.
    	for (IPackageableElement e : getPackagedElements())
    		if (e instanceof IPackage) result.add((IPackage) e);
    	return result;
    }

    @Override
    public List<IPackageableElement> getVisibleMembers() throws RequestFailedException 
    {
    	List<IPackageableElement> result = new ArrayList<IPackageableElement>();
    	// Only elements whose visibility is exactly v_public are kept, and getVisibility is called
    	// once per element on each query.
    	for (IPackageableElement p : getPackagedElements())
    		if (p.getVisibility()==VisibilityKind.v_public) result.add(p);
    	return result;
    }

    
    @Override
    public List<INamedElement> getMembers() throws RequestFailedException {
    	List<INamedElement> result = new ArrayList<INamedElement>();
    	// Every packaged element becomes a member, so the member list matches the packaged list in
    	// size and order.
    	for (IPackageableElement p : getPackagedElements())
    		result.add(p);
    	return result;
    } 

    /**
     * Names containing the "::" separator are matched against the qualified name, others against the unqualified name.
     */
    @Override
    public List<INamedElement> getMembers(String name) throws RequestFailedException {
    	List<INamedElement> result = new ArrayList<INamedElement>();
    	// A name containing the "::" separator is compared with each member's full qualified name, and any
    	// other name with its unqualified name. A null name throws NullPointerException.
    	if (name.indexOf("::")>=0) {
    		for (INamedElement e : getMembers()) 
    			if ( ((INamedElement)e).getFQName().equals(name))
    				result.add(e);
    	} else {
    		for (INamedElement e : getMembers()) 
    			if ( e.getUQName().equals(name))
    				result.add(e);
    	}
     return result;
    } 

    @Override
    public List<INamedElement> getMembers(String name, String className) throws RequestFailedException {
    	List<INamedElement> result = new ArrayList<INamedElement>();
   		// Narrows the name matches by runtime type, for example to keep only packages when a
   		// package and a type share a name; an unknown class name removes every match because
   		// isKindOf then returns false.
   		for (INamedElement e : getMembers(name)) 
    			if ( ((IMElement)e).isKindOf(className))
    				result.add(e);
     return result;
    } 

    
    @Override
    public IPackage getOwningPackage() throws RequestFailedException {
    	return getNestingPackage();
    }

	// *********************************************************************************************
	// . Inherited methods
	// *********************************************************************************************
    @Override
    public abstract VisibilityKind getVisibility() throws RequestFailedException;
    
    @Override
    public INamespace getNamespace() throws RequestFailedException {
    	// Namespace resolves through getOwningPackage to the nesting package. When that is null,
    	// the inherited getFQName returns the bare unqualified name, so a top-level package P is
    	// named P and a package Q inside it is named P::Q.
    	return getOwningPackage();
    }
    
    @Override
    public IMElement getOwner() throws RequestFailedException {
    	return this.getNamespace();
    }

    @Override
    public List<IMElement> getOwnedElements() throws RequestFailedException {
       // Owned elements are exactly the packaged elements, copied into a new list typed as
       // IMElement.
       List<IMElement> result = new ArrayList<IMElement>();
       for (IPackageableElement p : this.getPackagedElements())
          result.add(p);
       return result;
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
 	   // Class.forName loads the named class, and the result is true when this object's class can
 	   // be assigned to it; ClassNotFoundException maps to false.
 	   try {
          Class thisClass = this.getClass();
          
          Class otherClass = Class.forName(className);
          return otherClass.isAssignableFrom(thisClass);
 	   }
 	   catch (ClassNotFoundException e) {
 		   return false;
 	   }
    }    
    
    public List<IPackageableElement> getAllElements() {
       throw new RuntimeException("Not Implemented");
    }
    
    @Override
    public void accept(IVisitor visitor) {
       visitor.visitPackage(this);
    }

    @Override
    public <T> T accept(IVisitorWithResult<T> result) {
       return result.visitPackage(this);
    }
}
