/*
 * Reads query results when the select list carries no type discriminators. If a class-instance
 * column yields no instance but its mapping did read an object id, the slot is left null and
 * recorded. After all rows are read, each recorded id is looked up in the instance table by a
 * prepared select of the id and its type discriminator. The instance read there is written into
 * the same array that was handed to the tuple, and each distinct id is queried once per pass.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.queries.BasicTuple;
import rs.sol.zaldato.server.uml.queries.ITuple;
import rs.sol.zaldato.server.uml.queries.ITupleType;

public class SQLResultSetReaderWithoutTypeDiscriminators extends SQLResultSetReader {

	/**
	 * Slots awaiting lookup, in the order rows and columns were read; created on first need.
	 */
	private List<Unresolved> unresolved;

	/**
	 * Built once when the class loads, from the global mapper's instance table: it selects the key
	 * and type discriminator columns where the key equals a single parameter.
	 */
	private static String selectIdTDiscFromObjectOfClassWhereIdGiven;
	
	/**
	 * The select's 1-based column positions follow the order the columns were listed; the
	 * parameter index is its single placeholder.
	 */
	private static final int ID_COL_IDX = 1;

	private static final int TD_COL_IDX = 2;

	private static final int ID_PARAM_IDX = 1;
	
	static {
		// The static initializer calls the mapper singleton, so the mapper must be ready before
		// this class is first used.
		ZaldaToDBMapper mapper = ZaldaToDBMapper.getInstance();
		Table oocTable = mapper.getInstanceTable();
		Column idColumn = oocTable.getPKColumn();
		Column tdColumn = mapper.getTypeDiscriminatorColumn();
		IQueryBuilder queryBuilder = mapper.newQueryBuilder();
		selectIdTDiscFromObjectOfClassWhereIdGiven = queryBuilder.makeSimpleSelectSQL(oocTable, 
				new Column[]{idColumn, tdColumn}, idColumn.getName() + " = ?", false);
	}
	
	public SQLResultSetReaderWithoutTypeDiscriminators(List<ColumnMapping> mapping, 
			ITupleType tupleType) {
		
		super(mapping, tupleType);
	}

	protected ITuple readOneTuple(ResultSet sqlResultSet) throws SQLException {
		IClassifierInstance[] columnValues = new IClassifierInstance[mapping.size()];
		int i = 0;
		for( ColumnMapping m : mapping ) {
			IClassifierInstance instance = m.readValueFrom(sqlResultSet);
			columnValues[i] = instance;
			// A null value with a non-null last id is recorded for lookup; a null id leaves the
			// slot null.
			if( instance == null && m instanceof ColumnMapping.ClassInstanceMapping ) {
				IObjectID id = ((ColumnMapping.ClassInstanceMapping)m).getLastObjectID();
				if( id != null ) 
					addUnresolved(columnValues, i, id);
			}
			++i;
		}
		return new BasicTuple(tupleType, columnValues);
	}

	/**
	 * The superclass has already closed the result set when the lookup runs, and the lookup uses
	 * the statement's own connection.
	 */
	public List<ITuple> readAllTuples(PreparedStatement pstmt, String sql) throws SQLException {		
		List<ITuple> tuples = super.readAllTuples(pstmt, sql);
		if( unresolved != null && !unresolved.isEmpty() ) {
			resolveUsingLoop(pstmt.getConnection());
		}
		return tuples;
	}

	public List<ITuple> readAllTuples(Statement stmt, String sql) throws SQLException {		
		List<ITuple> tuples = super.readAllTuples(stmt, sql);
		if( unresolved != null && !unresolved.isEmpty() ) {
			resolveUsingLoop(stmt.getConnection());
		}
		return tuples;
	}

	private void addUnresolved(IClassifierInstance[] row, int column, IObjectID objectID) {
		if( unresolved == null )
			unresolved = new LinkedList<Unresolved>();
		unresolved.add(new Unresolved(row, column, objectID));
	}
	
	/**
	 * Points at one slot of a row array so that a later lookup can fill it in place.
	 */
	protected static class Unresolved {
		
		private IClassifierInstance[] row;
		private int column;
		private IObjectID objectID;
		
		protected Unresolved(IClassifierInstance[] row, int column, IObjectID objectID) {
			this.row = row;
			this.column = column;
			this.objectID = objectID;
		}
		
		protected IObjectID getObjectID() {
			return objectID;			
		}
		
		protected void resolve(IClassInstance instance) {
			row[column] = instance;
		}
	}

	/**
	 * Prepares the lookup once and runs it once per distinct id, reading the id from column 1 and
	 * the type discriminator from column 2 through a mapping given a null class. For example, ids
	 * 7, 9 and 7 cause two queries, and the third slot takes the cached instance for 7. An id
	 * missing from the table leaves its slot null and is logged at debug level.
	 */
	protected void resolveUsingLoop(Connection conn) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(selectIdTDiscFromObjectOfClassWhereIdGiven);
			ColumnMapping.ClassInstanceMapping cim
				= new ColumnMapping.ClassInstanceMapping(null, ID_COL_IDX, ZaldaToDBMapper.getInstance());
			cim.setSQLColumnIndexForTypeDiscriminator(TD_COL_IDX);
			Map<IObjectID, IClassInstance> resolved = new HashMap<IObjectID, IClassInstance>();
			for( Unresolved u : unresolved ) {
				IObjectID id = u.getObjectID();
				IClassInstance instance = resolved.get(id);
				if( instance != null ) {
					u.resolve(instance);
					continue;
				}
				// Binds the id's long value to the single placeholder; the prepared statement is
				// reused for each id.
				pstmt.setLong(ID_PARAM_IDX, id.getValue());
				ResultSet resultSet = null;
				try {
					resultSet = pstmt.executeQuery();
					if( resultSet.next() ) {
						instance = (IClassInstance) cim.readValueFrom(resultSet);
						u.resolve(instance);
						resolved.put(id, instance);
					}
					else {
						if( log.isDebugEnabled() )
							log.debug("Object not found for id = " + id);
					}
				}
				finally {
					// Each result set is closed before the next id is queried; the statement
					// itself is closed in the outer finally block.
					if( resultSet != null ) resultSet.close();
				}
			}
			resolved.clear();
		}
		finally {
			if( pstmt != null ) pstmt.close();
		}
	}
}
