/*
 * Maps one association to a table. For each association end (a property) it keeps the column that
 * holds the linked instance and, separately, a position column. Lookups accept either the end
 * property or an end instance, which is reduced to its property. The base-class property queries
 * see only the end columns, never the position columns.
 */
package rs.sol.zaldato.server.javaimpl.db.model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;

public class AssocTable extends MappedTable<IAssociation>{

	private final IAssociation assoc;
	
	/**
	 * Linked maps keep the ends in insertion order, so getAssocEndCols and getProperties return
	 * them in the order the setters were called.
	 */
	private final Map<IProperty, Column> assocEndCols = new LinkedHashMap<IProperty, Column>();
	private final Map<IProperty, Column> posCols = new LinkedHashMap<IProperty, Column>();
	
	public AssocTable(IAssociation assoc, String name) {
		super(name);
		this.assoc = assoc;
	}
	
	public Column getAssocEndCol(IAssociationEndInstance<?> assocEndInstance){
		return assocEndCols.get(assocEndInstance.getProperty());
	}
	
	public Column getAssocEndCol(IProperty assocEnd){
		return assocEndCols.get(assocEnd);
	}

	public Collection<Column> getAssocEndCols(){
		return assocEndCols.values();
	}
	
	public Column getPositionCol(IAssociationEndInstance<?> assocEndInstance){
		return posCols.get(assocEndInstance.getProperty());
	}
	
	public Column getPositionCol(IProperty assocEnd){
		return posCols.get(assocEnd);
	}

	public Collection<Column> getPositionCols(){
		return posCols.values();
	}
	
	public void setAssocEndCol(IProperty assocEnd, Column col){
		assocEndCols.put(assocEnd, col);
	}
	
	public void setPositionCol(IProperty assocEnd, Column col){
		posCols.put(assocEnd, col);
	}
	
	public IAssociation getModelElement() {
		return assoc;
	}

	@Override public boolean isAssocTable() { return true; }
	
	@Override public Column getColumn(IProperty property){
		return getAssocEndCol(property);
	}
	
	/**
	 * Reverse lookup by a linear scan that compares columns by identity. It returns null for a
	 * position column or for any column not registered as an end.
	 */
	@Override public IProperty getProperty(Column column){
		for(Map.Entry<IProperty, Column> e : assocEndCols.entrySet())
			if(e.getValue() == column)
				return e.getKey();
		return null;
	}

	@Override public Map<IProperty, Column> getPropertyMapping(){
		return assocEndCols;
	}
	
	@Override public Set<IProperty> getProperties(){
		return assocEndCols.keySet();
	}

}
