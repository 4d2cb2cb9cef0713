/*
 * Adapts classifier behaviour to enumerations, whose named members are the owned literals supplied
 * by a subclass.
 */
package rs.sol.zaldato.server.uml.commonimplementation.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/** 
 * Provides the basic implementation of all the functions of 
 * <code>UML::Auxiliaries::IEnumeration</code>. 
 * 
 */
public abstract class _Enumeration extends _DataType implements IEnumeration {
	
	@Override
	public abstract List<IEnumerationLiteral> getOwnedLiterals() 
	throws RequestFailedException;

	/**
	 * Scans linearly for the first literal with the exact unqualified name and returns null when
	 * none matches.
	 */
	@Override
	public IEnumerationLiteral getOwnedLiteral(String uqName) {
		
		for (IEnumerationLiteral literal : getOwnedLiterals())
			if (literal.getUQName().equals(uqName))
				return literal;
		
		return null;
	}

	/**
	 * Replaces the classifier version so that named-member lookups see literals instead of owned
	 * features. The inherited getMembers(name) uses this list and, for qualified names, still also
	 * scans the parents' members.
	 */
	@Override
	public List<INamedElement> getMembers() throws RequestFailedException {
		ArrayList<INamedElement> result = new ArrayList<INamedElement>();
		result.addAll(getOwnedLiterals());
		return result;
	}

	@Override
	public void accept(IVisitor visitor) {
		visitor.visitEnumeration(this);
	}
	
	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		return visitor.visitEnumeration(this);
	}
	
}
// end class _Enumeration
