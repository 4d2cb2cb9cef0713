/*
 * Holds the schema model: tables keyed by unique name in insertion order, plus a process-wide
 * instance created on first request. It orders tables so that each appears after the tables it
 * references, using either all references or only parent tables. It finds foreign-key cycles by
 * depth-first search and records each one as a Path of alternating tables and columns.
 */
package rs.sol.zaldato.server.javaimpl.db.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rs.sol.zaldato.server.javaimpl.db.model.visitors.DBModelVisitor;
import rs.sol.zaldato.server.javaimpl.utils.CollectionUtils;

public class Database {
	
	private static Database db;
	public static final String DEFAULT_DB_NAME = "zaldato_test";
	public static Database getInstance() {
		if (db == null) {
			db = new Database();
		}
		return db;
	}
	
	public static void setInstance(Database d) {
		db = d;
	}

	public static void purgeInstance() {
		db.tables.clear();
		db.SYSTEM_INSTANCES = null;
	}

	private LinkedHashMap<String, Table> tables = new LinkedHashMap<String, Table>();
	@Deprecated public Table SYSTEM_INSTANCES;
	private String name;
	
	public Database(String name){
		super();
		this.name = name;
	}

	public Database(){
		this.name = DEFAULT_DB_NAME;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Names must be unique. A second table with the same name throws, and the first one stays
	 * registered.
	 */
	public void addTable(Table table){
		if(tables.containsKey(table.getName()))
			throw new RuntimeException("Table name already used: " + table.getName());
		tables.put(table.getName(), table);
	}

	public List<Table> getTables(){
		return CollectionUtils.convertToList(tables.values());
	}

	public ArrayList<Table> getTopologicallySortedTables(){
		return sortTopologically(tables.values(), false);
	}
	
	public void accept(DBModelVisitor visitor){ visitor.visitDatabase(this); }
	
	public Table getTableByName(String name){
		return tables.get(name);
	}

	/**
	 * Depth-first ordering that inserts each table after its referenced or parent tables. For
	 * example, if A references B and B references C, input [A] yields [C, B, A]. Referenced tables
	 * outside the input are included as well.
	 */
	public static ArrayList<Table> sortTopologically(Collection<Table> tables, boolean useParentRefsOnly){
		if(tables == null){
			return new ArrayList<Table>();
		}
		int n = tables.size();
		final ArrayList<Table> sortedTables = new ArrayList<Table>(n);
		Set<Table> visited = new HashSet<Table>();
		
		for(Table t : tables)
			insertTable(sortedTables, t, visited, useParentRefsOnly);
		
		return sortedTables;
	}

	public static ArrayList<Table> sortTopologically(Iterable<Table> tables, boolean useParentRefsOnly){
		if(tables == null){
			return new ArrayList<Table>();
		}
		final ArrayList<Table> sortedTables = new ArrayList<Table>();
		Set<Table> visited = new HashSet<Table>();

		for(Table t : tables)
			insertTable(sortedTables, t, visited, useParentRefsOnly);

		return sortedTables;
	}

	/**
	 * A table that was seen but is not yet in the output is still being expanded, so a reference
	 * has led back to it and a cycle is reported. A table that is already in the output is
	 * skipped.
	 */
	private static void insertTable(ArrayList<Table> sortedTables, Table t, Set<Table> visited, boolean useParentRefsOnly){
		final boolean alreadyVisited = !visited.add(t);
		if(alreadyVisited){
			if(!sortedTables.contains(t))
				throw new RuntimeException("Cycle detected");
			return;
		}

		Collection<Table> refTables;
		if(useParentRefsOnly)
			refTables = t.getParentTables();
		else
			refTables = t.getAllReferencedTables();
		
		for(Table refTable : refTables)
			insertTable(sortedTables, refTable, visited, useParentRefsOnly);
		
		sortedTables.add(t);
	}
	
	/**
	 * Returns true if any cycle was found. Each cycle is also passed to the collector when the
	 * collector is non-null. Each table is searched at most once across all starting tables.
	 */
	public boolean hasCycles(Collection<? super Path> cycleCollector){
		Set<Table> visited = new HashSet<Table>();
		Set<Table> cyclic = new HashSet<Table>();
		
		for(Map.Entry<String, Table> e : tables.entrySet()){
			Table t = e.getValue();
			if(visited.contains(t))
				continue;
			
			Path path = new Path();
			recursiveSearchForCycles(t, path, visited, cyclic, cycleCollector);
		}
		return !cyclic.isEmpty();
	}
	
	private void recursiveSearchForCycles(Table table, Path path, Set<Table> visited, Set<Table> cyclic, final Collection<? super Path> cycleCollector){

		//Each table is searched only once
		if(visited.contains(table))
			return;
		visited.add(table);

		// The path holds the current chain as table, column, table, column and so on. Every add is
		// undone by a removeLast, so the path is the same on exit as on entry.
		path.addTable(table);
		for(Column col : table.getColumns()){
			path.addColumn(col);
			for(ColConstraint cc : col.getConstraints()){
				if(cc instanceof FKConstraint){
					FKConstraint fk = (FKConstraint)cc;
					Column referencedCol = fk.getFKColumn();						//E.g. Person(id)
					Table referencedTable = referencedCol.getTable();				//	 => Account(id)
					
					if(cyclic.contains(referencedTable))							//We don't need to check cycles for tables that we already know are cyclic
						continue;
						
					// Finding the referenced table on the current path means the walk has returned
					// to a table it is still inside.
					int cycleStart = path.indexOf(referencedTable);
					if(cycleStart != -1){											//Cycle detected
						Path cycle = path.subPath(cycleStart);						//(Person(id) => Account(id ...
						cycle.addTable(referencedTable);							//Person(id) => Account(id) ...)
						
						if(cycleCollector != null)
							cycleCollector.add(cycle);
						
						// Every table on the cycle is marked, so later foreign keys into any of
						// them are skipped.
						for(Object o : cycle)
							if(o instanceof Table)
								cyclic.add((Table)o);
					}
					else															//No cycle detected, check referenced table too
						recursiveSearchForCycles(referencedTable, path, visited, cyclic, cycleCollector);
				}
			}
			path.removeLast();
		}
		path.removeLast();
	}

	public static class Path implements Iterable<Object>{
		private LinkedList<Object> path = new LinkedList<Object>();
		
		public void addTable(Table t){
			path.add(t);
		}
		
		public void addColumn(Column c){
			path.add(c);
		}
		
		public void removeLast(){
			path.removeLast();
		}
		
		public int indexOf(Table t){
			return path.indexOf(t);
		}
		
		public Path subPath(int fromIndex){
			Path subpath = new Path();
			subpath.path = new LinkedList<Object>(path.subList(fromIndex, path.size()));
			return subpath;
		}

		public Iterator<Object> iterator(){
			return path.iterator();
		}
		
		/**
		 * Prints columns only, each as Table(column) followed by the column it references. With
		 * one foreign key that is its target; with several it is the one whose table is the next
		 * path element. Tables add nothing to the text themselves.
		 */
		public String toString(){
			StringBuilder sb = new StringBuilder();
			int i = 0;
			for(Object o : path){
				if(o instanceof Column){
					Column c = (Column)o;
					sb.append(c.getTable().getName());
					sb.append("(").append(c.getName()).append(")");
					List<FKConstraint> fks = c.getFKConstraints();
					Column refCol = null;
					if(fks.size() == 1)
						refCol = fks.get(0).getFKColumn();
					else if(i+1 < path.size()){
						Object nextElem = path.get(i+1);
						if(nextElem instanceof Table){
							Table next = (Table)nextElem;
							for(FKConstraint fk : fks){
								Column fkRefCol = fk.getFKColumn();
								if(fkRefCol.getTable() == next)
									refCol = fkRefCol;
							}
						}
					}
					if(refCol != null){
						sb.append("\n => ");
						sb.append(refCol.getTable().getName());
						sb.append("(").append(refCol.getName()).append(")");
					}
					sb.append("; ");
				}
				i++;
			}
			return sb.toString();
		}
	}
	
	public static String formatCycle(List<Table> cycle){
		return null;
	}

}
