/*
 * Derives package queries from one abstract list of packaged elements. Owned types, nested
 * packages, public members, members and owned elements are each filters or copies of that list,
 * and each call builds a new list. Name lookup matches full names for qualified input and
 * unqualified names otherwise. Namespace and owner resolve to the nesting package supplied by the
 * subclass, which in turn determines the full name.
 */
package rs.sol.zaldato.server.uml.commonimplementation.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamespace;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackageableElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/** Provides the basic implementation of all the functions of 
 * <code> UML::Auxiliaries::IPackage </code>.
 * 
 */
public abstract class _Package extends _NamedElement implements IPackage {
	
	@Override
	public abstract List<IPackageableElement> getPackagedElements() 
	throws RequestFailedException;

	/**
	 * Keeps the elements that implement IType, in packaged order.
	 */
	@Override
	public List<IType> getOwnedTypes() throws RequestFailedException {
		
		List<IType> ownedTypes = new ArrayList<IType>();
		for (IPackageableElement element : getPackagedElements())
			if (element instanceof IType)
				ownedTypes.add((IType)element);
		
		return ownedTypes;
	}

	@Override
	public abstract IPackage getNestingPackage() throws RequestFailedException;
	

	/**
	 * Applies the same filter for IPackage. Only direct children are returned, not packages nested
	 * further down.
	 */
	@Override
	public List<IPackage> getNestedPackages() throws RequestFailedException {
		
		List<IPackage> ownedTypes = new ArrayList<IPackage>();
		for (IPackageableElement element : getPackagedElements())
			if (element instanceof IPackage)
				ownedTypes.add((IPackage)element);
		
		return ownedTypes;
	}

	/**
	 * Only elements whose visibility is exactly v_public qualify; every other visibility kind is
	 * left out.
	 */
	@Override
	public List<IPackageableElement> getVisibleMembers() 
	throws RequestFailedException {
		List<IPackageableElement> visMembers = new ArrayList<IPackageableElement>();
		for (IPackageableElement element : getPackagedElements()) {
			if (element.getVisibility() == VisibilityKind.v_public) { 
				visMembers.add(element);
			}
		}
		
		return visMembers;
	}
	
	@Override
	public List<INamedElement> getMembers() throws RequestFailedException {
		List<INamedElement> members = new ArrayList<INamedElement>();
		for (IPackageableElement element : getPackagedElements()) {
			members.add(element);
		}
		return members;
	}
	
	/**
	 * A name containing "::" is matched against full names, otherwise against unqualified names;
	 * unlike classifiers, nothing inherited is searched.
	 */
	@Override
	public List<INamedElement> getMembers(String name) 
	throws RequestFailedException {
		List<INamedElement> members = new ArrayList<INamedElement>();
		int index = name.indexOf("::");
		if (index >= 0) {
			for (INamedElement el : getMembers()) {
				// For example, P::C matches only an element whose full name is exactly P::C.
				// Unqualified names are not tried in this branch.
				if (el.getFQName().equals(name)) {
					members.add(el);
				}
			}
			return members;
		}
		for (INamedElement el : getMembers()) {
			if (el.getUQName().equals(name)) {
				members.add(el);
			}
		}
		return members;
	}
	
	/**
	 * The ofKind argument is a Java class name, tested through isKindOf on each matched element.
	 */
	@Override
	public List<INamedElement> getMembers(String name, String ofKind) 
	throws RequestFailedException {
		List<INamedElement> members = new ArrayList<INamedElement>();
		for (INamedElement element : getMembers(name)) {
			if(element.isKindOf(ofKind)) members.add(element);		
		}
		return members;
	}
	
	/**
	 * The owning package is the nesting package. When getNestingPackage returns null, getFQName
	 * falls back to the bare name.
	 */
	@Override
	public IPackage getOwningPackage() throws RequestFailedException {
		return getNestingPackage();
	}

	@Override
	public abstract VisibilityKind getVisibility() throws RequestFailedException; 
	
	@Override
	public INamespace getNamespace() throws RequestFailedException {
		return getOwningPackage();		
	}

	@Override
	public IMElement getOwner() throws RequestFailedException {
		return getNamespace();
	}

	@Override
	public List<IMElement> getOwnedElements() throws RequestFailedException {
		List<IMElement> ownedElements = new ArrayList<IMElement>();
		for (IPackageableElement element : getPackagedElements())
			ownedElements.add(element);
		
		return ownedElements;
		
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
	 * Compares Java implementation classes, not UML types, and an unknown class name gives false.
	 */
	@Override
	public boolean isKindOf(String fqName) throws RequestFailedException {
		
		try {
			Class<? extends _Package> thisClass = getClass();
			Class<?> otherClass = Class.forName(fqName);
			
			return otherClass.isAssignableFrom(thisClass);
		} catch (ClassNotFoundException ex) {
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
	public <T> T accept(IVisitorWithResult<T> visitor) {
		return visitor.visitPackage(this);
	}
}
//end class _Package
