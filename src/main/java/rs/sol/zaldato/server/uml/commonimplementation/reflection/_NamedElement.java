/*
 * Builds full names by joining a namespace's full name and an unqualified name with "::", and uses
 * this to give each named element its full name.
 */
package rs.sol.zaldato.server.uml.commonimplementation.reflection;

import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamespace;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/** 
 * Provides the basic implementation of all the functions of 
 * <code>UML::Auxiliaries::INamedElement</code>. 
 * 
 */
public abstract class _NamedElement implements INamedElement {
	
	/**
	 * For example, a namespace full name of P::C and the name x give P::C::x. A null namespace, or
	 * one whose full name is null or has no characters, gives just x.
	 */
	public static String getQualifiedName(INamespace namespace, String name) {
		String s = null;
		if (namespace != null)
			s = namespace.getFQName();
		if (s != null && s.length() > 0)
			return s + "::" + name;
		else
			return name;
	}
	
	
	/**
	 * For the packages and classifiers here, the namespace builds its own full name the same way,
	 * so names chain through each enclosing namespace.
	 */
	@Override
	public String getFQName() throws RequestFailedException { 
		 return getQualifiedName(getNamespace(), getUQName());
	}
	
}
// end class _NamedElement
