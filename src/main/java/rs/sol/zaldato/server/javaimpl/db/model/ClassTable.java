/*
 * Maps a class or interface to a table, with one column per property in insertion order plus a
 * version column. The type discriminator and last-modified columns are not stored here; they are
 * looked up by fixed name among the base table's columns. isClassTable and isInterfaceTable split
 * on whether the mapped type is an interface. The hierarchy list is built on first use and cached.
 */
package rs.sol.zaldato.server.javaimpl.db.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class ClassTable extends MappedTable<IClass>{
	
	private final IClass cls;
	private Column version;
	private final Map<IProperty, Column> properties = new LinkedHashMap<IProperty, Column>();

	public ClassTable(IClass cls, String name) {
		super(name);
		this.cls = cls;
	}

	public IClass getModelElement() { return cls; }
	@Override public Map<IProperty, Column> getPropertyMapping(){ return properties; }
	@Override public Set<IProperty> getProperties(){ return properties.keySet(); }
	
	@Override public Column getColumn(IProperty property){
		return properties.get(property);
	}
	
	@Override public IProperty getProperty(Column column){
		for(Map.Entry<IProperty, Column> e : properties.entrySet())
			if(e.getValue() == column)
				return e.getKey();
		return null;
	}
	
	public void setPropertyColumn(IProperty property, Column column){
		properties.put(property, column);
	}

	public Column getVersionColumn() {
		return version;
	}

	public void setVersionColumn(Column version) {
		this.version = version;
	}
	
	public Column getTypeDiscriminatorColumn(){
		return super.getColumnByName("t_disc");
	}

	public Column getLastModifiedColumn(){
		return super.getColumnByName("lastModified");
	}
	
	@Override public boolean isClassTable(){ return !cls.isInterface(); }
	@Override public boolean isInterfaceTable(){ return cls.isInterface(); }
	@Override public boolean isClassOrInterfaceTable(){ return true; }

	private List<Table> tablesUpHierarchy;
	
	@Override public Column getPositionCol(IProperty property){
		return null;
	}
	
	/**
	 * Parent tables are sorted by parent references only, so each parent comes before the tables
	 * that extend it, and this table is appended last. The list is built once, so parent tables
	 * added later are not reflected.
	 */
	public List<Table> getTableHierarchy(){
		if(tablesUpHierarchy == null){
			List<Table> tables = Database.sortTopologically(getParentTables(), true);
			tables.add(this);
			tablesUpHierarchy = Collections.unmodifiableList(tables);
		}
		return tablesUpHierarchy;
	}
	
}
