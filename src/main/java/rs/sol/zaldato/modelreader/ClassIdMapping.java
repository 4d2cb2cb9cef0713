package rs.sol.zaldato.modelreader;

import java.util.NoSuchElementException;

/**
 * Contains information about mapping between model elements (classes or
 * enumerations' full qualified names) and their id's
 */
public interface ClassIdMapping {

	public void load() throws Exception;

	public void save() throws Exception;

	/**
	 * Looks up the id of a class or enumeration by its fully qualified name, and throws
	 * NoSuchElementException if none is registered.
	 */
	public int getClassId(String classFQName) throws NoSuchElementException;

	/**
	 * The inverse of getClassId. Throws NoSuchElementException for an unknown id.
	 */
	public String getFQName(int modelID) throws NoSuchElementException;

	public int getOrCreateClassId(String classFQName);

}
