/*
 * Action failure reporting that one type does not conform to another, keeping both types so
 * handlers can read them back through the getters.
 */
package rs.sol.zaldato.server.uml.exceptions;

import rs.sol.zaldato.server.uml.concepts.reflection.IType;

public class TypeConformanceException extends ConformanceException {
	private IType typeFrom;
	private IType typeTo;

	public TypeConformanceException(IType typeFrom, IType typeTo) {
		// Builds the message from both types' string forms joined by one space; a null type
		// appears as the text null because string concatenation renders it that way.
		this("" + typeFrom + " " + typeTo, typeFrom, typeTo);
	}

	public TypeConformanceException(String message, IType typeFrom, IType typeTo) {
		super(message);
		this.typeFrom = typeFrom;
		this.typeTo = typeTo;
	}

	public IType getTypeFrom() {
		return typeFrom;
	}

	public void setTypeFrom(IType typeFrom) {
		throw new RuntimeException("Not Implemented");
	}

	public IType getTypeTo() {
		return typeTo;
	}

	public void setTypeTo(IType typeTo) {
		throw new RuntimeException("Not Implemented");
	}
}
