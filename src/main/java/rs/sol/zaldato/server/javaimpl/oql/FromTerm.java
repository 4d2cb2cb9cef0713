package rs.sol.zaldato.server.javaimpl.oql;

import java.util.LinkedList;

/**
 * Holds one parsed FROM entry: the path of names, an optional alias and a nullability flag. It is
 * never nullable unless setNullable is called.
 */
class FromTerm {

	/**
	 * Term name or list of UML properties names
	 */
	private LinkedList<ClassProperty> term;
	
	/**
	 * Term alias
	 */
	private String alias;
	
	/**
	 * NULLABLE
	 */
	private boolean nullable;

	
	public FromTerm(LinkedList<ClassProperty> term, String alias) {
		super();
		this.term = term;
		this.alias = alias;
		this.nullable = false;
	}

	/**
	 * @return the nullable
	 */
	public boolean isNullable() {
		return nullable;
	}

	/**
	 * @param nullable the nullable to set
	 */
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	/**
	 * @return the term
	 */
	public LinkedList<ClassProperty> getTerm() {
		return term;
	}

	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}
}
