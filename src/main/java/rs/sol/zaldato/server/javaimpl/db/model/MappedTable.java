package rs.sol.zaldato.server.javaimpl.db.model;

import java.util.Map;
import java.util.Set;

import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Table tied to a model element, mapping its properties to columns; the is*Table checks all answer
 * false unless a subclass overrides them.
 */
public abstract class MappedTable<E extends IMElement> extends Table {

	protected MappedTable(String name) {
		super(name);
	}

	/**
	 * Get the modelElement of this table.
	 * 
	 * @return the modelElement.
	 */
	public abstract E getModelElement();

	/**
	 * Get corresponding properties.
	 * 
	 * @return
	 */
	public abstract Set<IProperty> getProperties();

	/**
	 * Get mapping between properties and columns.
	 * 
	 * @return
	 */
	public abstract Map<IProperty, Column> getPropertyMapping();

	/**
	 * Get the column that corresponds to the given property.
	 * 
	 * @param prop
	 * @return
	 */
	public abstract Column getColumn(IProperty prop);

	/**
	 * Get the column that represents the order of elements of the given
	 * property (if required).
	 * 
	 * @param prop
	 * @return
	 */
	public abstract Column getPositionCol(IProperty prop);

	/**
	 * Get the property that corresponds to the given column.
	 * 
	 * @param col
	 * @return
	 */
	public abstract IProperty getProperty(Column col);

	public boolean isAttrTable() {
		return false;
	}

	public boolean isAssocTable() {
		return false;
	}

	public boolean isClassTable() {
		return false;
	}

	public boolean isInterfaceTable() {
		return false;
	}

	public boolean isClassOrInterfaceTable() {
		return false;
	}

}
