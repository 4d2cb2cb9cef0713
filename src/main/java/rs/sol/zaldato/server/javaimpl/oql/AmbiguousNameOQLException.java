package rs.sol.zaldato.server.javaimpl.oql;

import java.util.List;

/**
 * Ambiguous attempt to access an object slot by name.  
 */
public class AmbiguousNameOQLException extends OQLException implements ISourceLocator {

	private final String name;
	private final List<?> alternatives;
	
	/**
	 * Stay at -1 until a non-null locator supplies a source position, so -1 means the location is
	 * unknown.
	 */
	private int left = -1;
	private int right = -1;
	
	public AmbiguousNameOQLException(String name, ISourceLocator nameLocator, List<?> alternatives) {
		super("Ambiguous name: " + name + "; alternatives: " + alternatives);
		this.name = name;
		this.alternatives = alternatives;
		onLocation(nameLocator);
	}
	
	public String getName() {
		return name;
	}
	
	public int getLeft() {
		return left;
	}
	
	public int getRight() {
		return right;
	}

	/**
	 * @return A collection of meta-objects of the type depending on the context
	 */
	public List<?> getAlternatives() {
		return alternatives;
	}

	/**
	 * Returns this so a catch block can attach a later locator and rethrow in one expression; a
	 * null locator keeps the current range.
	 */
	AmbiguousNameOQLException onLocation(ISourceLocator nameLocator) {
		if (nameLocator != null) {
			left = nameLocator.getLeft();
			right = nameLocator.getRight();
		}
		return this;
	}

}
