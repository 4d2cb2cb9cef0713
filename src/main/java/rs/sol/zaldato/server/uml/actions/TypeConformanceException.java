package rs.sol.zaldato.server.uml.actions;

import rs.sol.zaldato.server.uml.concepts.reflection.IType;

/**
 * An exception due to type conformance problems.
 * 
 * The {@code typeFrom} must conform to the {@code typeTo}.
 */
public class TypeConformanceException extends ConformanceException {
	
	private IType typeFrom;
	private IType typeTo;
	
	/**
	 * The default message is the two types joined by a space.
	 */
	public TypeConformanceException(IType type1, IType type2) {
		this(type1 + " " + type2,type1,type2);
	}
	
	public TypeConformanceException(String message, IType type1, IType type2) {
		super(message);
		
		// typeFrom is the type that must conform to typeTo.
		this.typeFrom = type1;
		this.typeTo = type2;
	}	
	
	/**
	 * @return the typeFrom
	 */
	public IType getTypeFrom() {
		return typeFrom;
	}

	/**
	 * Both setters throw, so the types are fixed at construction.
	 */
	public void setTypeFrom(IType typeFrom) {
		throw new RuntimeException("Not Implemented");
	}

	/**
	 * @return the typeTo
	 */
	public IType getTypeTo() {
		return typeTo;
	}

	public void setTypeTo(IType typeTo) {
		throw new RuntimeException("Not Implemented");
	}
}
