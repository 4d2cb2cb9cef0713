/*
 * Maps a single attribute stored in its own table to three columns: owner instance id, position
 * and value. The constructor rejects any property that is not an attribute. Every property-based
 * query answers only for that one attribute, matched by identity, and returns null for any other.
 */
package rs.sol.zaldato.server.javaimpl.db.model;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class AttrTable extends MappedTable<IProperty>{

	private final IProperty attribute;
	private Column ownerClsInstanceIdCol;
	private Column positionCol;
	private Column valueCol;
	
	public AttrTable(IProperty attribute, String name) {
		super(name);
		if(!attribute.isAttribute()) throw new IllegalArgumentException(attribute + " is not an attribute");
		this.attribute = attribute;
	}
	
	@Override public boolean isInterfaceTable(){ return false; }
	
	public final Column getOwnerIdCol() {
		return ownerClsInstanceIdCol;
	}

	public final void setOwnerClsInstanceIdCol(Column ownerClsInstanceIdCol) {
		this.ownerClsInstanceIdCol = ownerClsInstanceIdCol;
	}

	public final Column getPositionCol() {
		return positionCol;
	}

	public final void setPositionCol(Column positionCol) {
		this.positionCol = positionCol;
	}

	public final Column getValueCol() {
		return valueCol;
	}

	public final void setValueCol(Column valueCol) {
		this.valueCol = valueCol;
	}

	public IProperty getModelElement() {
		return attribute;
	}

	@Override public boolean isAttrTable() { return true; }

	@Override public Column getColumn(IProperty property){
		return property == attribute ? valueCol : null;
	}

	@Override public Map<IProperty, Column> getPropertyMapping(){
		// The singleton map cannot be changed and holds valueCol as it is at call time. That value
		// is null if setValueCol has not been called yet.
		return Collections.singletonMap(attribute, valueCol);
	}

	@Override public IProperty getProperty(Column column){
		return column == valueCol ? attribute : null;
	}
	
	@Override public Set<IProperty> getProperties(){
		return Collections.singleton(attribute);
	}
	
	@Override public Column getPositionCol(IProperty property){
		return property == attribute ? positionCol : null;
	}
	
}
