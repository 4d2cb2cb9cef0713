/*
 * Writes and removes links of one binary association kept as rows of a single association table,
 * one row per link, holding the two end object ids and, where an end has one, a position column.
 * The constructor resolves the columns once and builds every SQL string up front. createLink and
 * destroyLink accept the two ends in either order, swap them into the order of the association's
 * member ends, and hand over to the canonical methods. Creation shifts positions up and then
 * inserts; destruction deletes and then shifts positions down, so the other rows of an ordered end
 * make room for the new link or close the gap left by the removed one.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ZaldaToPersistenceException;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.mapping.IObjectIDHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.AssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

/**
 * A generic {@link ILinkUpdates implementation} for the fully normalized
 * DB mapping strategy (NORM): Updates only one AssocTable (the finals
 * declared below) via INSERT and DELETE operations and related.
 */
public class LinkUpdatesForAssocTable implements ILinkUpdates {
	
	//---------------------------------------------------------------------------------
	//Required at all steps
	//---------------------------------------------------------------------------------
	
	private final IProperty assocEnd1;
	/**
	 * assocEnd1 is member end 0 and assocEnd2 is member end 1; this pair fixes the canonical order
	 * that every SQL parameter layout below follows, and the create/destroy entry points compare
	 * against these fields by identity.
	 */
	private final IProperty assocEnd2;
	
	//---------------------------------------------------------------------------------
	//Required at "createLink" step:
	//---------------------------------------------------------------------------------
	
	//--- Generic part: ---
	
	private final String insertSQL;
	/**
	 * The two id columns are always the first two entries of the shared column list, so their
	 * parameter indices are fixed at 1 and 2 for both INSERT and DELETE.
	 */
	private static final int id1ParamIdxForInsert = 1;
	private static final int id2ParamIdxForInsert = 2;
	/**
	 * Set to 3 when assocEnd1 has a position column, otherwise -1, which makes insertRecord and
	 * deleteRecord skip binding it.
	 */
	private final int pos1ParamIdxForInsert;
	/**
	 * Set to 4 when both ends have position columns, to 3 when only assocEnd2 has one, and to -1
	 * when it has none.
	 */
	private final int pos2ParamIdxForInsert;
	
	//--- Part for assoc.ends with a position column: ---
	
	private final String shiftPos1UpSQL;	//add positions (+1) of assocEnd1-opposites of the new links
	private final String shiftPos2UpSQL;	//add positions (+1) of assocEnd2-opposites of the new links
	private final String shiftPos1DownSQL;	//subt. positions (-1) of assocEnd1-opposites of the deleted links
	private final String shiftPos2DownSQL;	//subt. positions (-1) of assocEnd2-opposites of the deleted links
	/**
	 * These match the order of the WHERE pairs in shiftIndicesSQL: owner id first, then the lower
	 * bound on the position.
	 */
	private static final int idParamIdxForShift = 1;
	private static final int posParamIdxForShift = 2;
	
	//---------------------------------------------------------------------------------
	//Required at "destroyLink" step:
	//---------------------------------------------------------------------------------
	
	private final String deleteSQL;
	/**
	 * INSERT and DELETE are built from the same column array, so these values always equal the
	 * insert indices.
	 */
	private static final int id1ParamIdxForDelete = 1;
	private static final int id2ParamIdxForDelete = 2;
	private final int pos1ParamIdxForDelete;
	private final int pos2ParamIdxForDelete;
	
	//---------------------------------------------------------------------------------
	
	private final IObjectIDHandler oidh;
	
	//=================================================================================
	//Constructor and its helpers
	//=================================================================================
	
	public LinkUpdatesForAssocTable(IAssociation assoc, ZaldaToDBMapper mapper) {
		// Only plain binary associations are handled; an association class is rejected here.
		if (assoc == null) throw new IllegalArgumentException("assoc should not be null");
		if (assoc.isClass()) throw new IllegalArgumentException("assoc.classes not supported");
		if (mapper == null) throw new IllegalArgumentException("mapper should not be null");
		
		final AssocTable table = mapper.getAssocTable(assoc);
		if (table == null) throw new IllegalArgumentException("No AssocTable found for association "+assoc);
		
		final List<IProperty> memberEnds = assoc.getMemberEnds(); assert memberEnds != null && memberEnds.size() == 2;
		this.assocEnd1 = memberEnds.get(0);
		this.assocEnd2 = memberEnds.get(1);
		
		final IQueryBuilder qb = mapper.newQueryBuilder();
		
		//---------------------------------------------------------------------------------
		
		List<ColValPair> insertAndDelete = new ArrayList<ColValPair>(4);
		// Counts parameter slots: after the two id columns it is 3, and each position column found
		// takes the current value and advances it.
		int paramIdx = 1;
		Column id_ae1 = table.getAssocEndCol(this.assocEnd1);
		if (id_ae1 == null) throw new IllegalArgumentException("AssocEndCol for "+this.assocEnd1+" missing in "+table);
		insertAndDelete.add(ColValPair.param(id_ae1));
		paramIdx++;
		
		Column id_ae2 = table.getAssocEndCol(this.assocEnd2);
		if (id_ae2 == null) throw new IllegalArgumentException("AssocEndCol for "+this.assocEnd2+" missing in "+table);
		insertAndDelete.add(ColValPair.param(id_ae2));
		paramIdx++;
		
		// A missing position column is accepted only for an unordered end; the shift SQL strings
		// are then null, so callers must not pass shift1 as true for such an end.
		Column pos_ae1 = table.getPositionCol(this.assocEnd1);
		if (pos_ae1 == null) {
			if (this.assocEnd1.isOrdered()) 
				throw new IllegalArgumentException("Assoc.end "+this.assocEnd1+" is ordered, but there is no corresponding position column in "+table);
			pos1ParamIdxForInsert = pos1ParamIdxForDelete = -1;
			shiftPos1UpSQL = shiftPos1DownSQL = null;
		}else{
			insertAndDelete.add(ColValPair.param(pos_ae1));
			pos1ParamIdxForInsert = pos1ParamIdxForDelete = paramIdx++;
			// Positions of assocEnd1 are numbered within the rows sharing the same id_ae2 value,
			// so the shift is restricted by id_ae2 and the opposite id column is passed as the
			// owner.
			shiftPos1UpSQL   = shiftIndicesSQL(table, id_ae2, pos_ae1, "+1", qb);
			shiftPos1DownSQL = shiftIndicesSQL(table, id_ae2, pos_ae1, "-1", qb);
		}
		
		Column pos_ae2 = table.getPositionCol(this.assocEnd2);
		if (pos_ae2 == null) {
			if (this.assocEnd2.isOrdered()) 
				throw new IllegalArgumentException("Assoc.end "+this.assocEnd2+" is ordered, but there is no corresponding position column in "+table);
			pos2ParamIdxForDelete = pos2ParamIdxForInsert = -1;
			shiftPos2DownSQL = shiftPos2UpSQL = null;
		}else{
			insertAndDelete.add(ColValPair.param(pos_ae2));
			pos2ParamIdxForInsert = pos2ParamIdxForDelete = paramIdx++;
			shiftPos2UpSQL   = shiftIndicesSQL(table, id_ae1, pos_ae2, "+1", qb);
			shiftPos2DownSQL = shiftIndicesSQL(table, id_ae1, pos_ae2, "-1", qb);
		}
		
		//---------------------------------------------------------------------------------
		
		ColValPair[] cvps = insertAndDelete.toArray(new ColValPair[insertAndDelete.size()]);
		insertSQL = qb.buildInsertSql(table, cvps);
		deleteSQL = qb.makeSimpleDeleteQuery(table, cvps);
		
		//---------------------------------------------------------------------------------
		
		oidh = mapper.getObjectIDHandler();
	}
	
	/**
	 * Builds an UPDATE of the rows whose owner column equals parameter 1 and whose position is at
	 * least parameter 2. The new value is the column name followed by step, so "+1" or "-1" moves
	 * each matching position by one.
	 */
	protected String shiftIndicesSQL(AssocTable assocTable, Column ownerCol, Column idxColToShift, String step, IQueryBuilder qb) throws ZaldaToPersistenceException {
		ColValPair[] condition = {
				ColValPair.param(ownerCol), 
				ColValPair.param(idxColToShift, ">=")
		};
		ColValPair[] valuesToSet = {
				new ColValPair(idxColToShift, idxColToShift.getName() + step, false, false),
		};
		String sql = qb.makeUpdateRecordsQuery(assocTable, condition, valuesToSet);
		return sql;
	}
	
	//=================================================================================
	//INSERT-based update for create and DELETE-based for destroyLink operations:
	//=================================================================================
	
	private static Logger log = Logger.getLogger(LinkUpdatesForAssocTable.class);
	/**
	 * This category is shared with LinkUpdatesForClassTable, so one logging setting shows the SQL
	 * text of both classes.
	 */
	private static Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");

	/**
	 * Ends are compared by reference. Arguments in member-end order pass straight through;
	 * reversed arguments have all four values of each side swapped; any other pair throws.
	 */
	@Override
	public void createLink(Connection conn,
			IObjectID ownerID1, IProperty assocEnd1, long at1, boolean shift1,
			IObjectID ownerID2, IProperty assocEnd2, long at2, boolean shift2
		) throws SQLException {
		if (assocEnd1 == this.assocEnd1 && 
			assocEnd2 == this.assocEnd2
		){
			createLink_cannonicalOrder(conn, 
				ownerID1, assocEnd1, at1, shift1, 
				ownerID2, assocEnd2, at2, shift2
			);
		}else{
			if (assocEnd1 == this.assocEnd2 && 
				assocEnd2 == this.assocEnd1
			){
				createLink_cannonicalOrder(conn, 
					ownerID2, assocEnd2, at2, shift2,
					ownerID1, assocEnd1, at1, shift1
				);
			}else{
				throw new CoreActionExecutionFailedException("Invalid combination of arguments: "+
					message("createLink", 
						ownerID1, assocEnd1, at1, shift1, 
						ownerID2, assocEnd2, at2, shift2
					)
				);
			}
		}
	}
	
	/**
	 * This version of {@link #createLink(Connection, IObjectID, IProperty, long, boolean, IObjectID, IProperty, long, boolean)}
	 * assumes that ({@link #assocEnd1}, {@link #assocEnd2}) is the given ({@link #assocEnd1}, {@link #assocEnd2}) pair.
	 */
	final void createLink_cannonicalOrder(Connection conn,
			IObjectID ownerID1, IProperty assocEnd1, long at1, boolean shift1,
			IObjectID ownerID2, IProperty assocEnd2, long at2, boolean shift2
		) throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug(message("createLink", 
				ownerID1, assocEnd1, at1, shift1, 
				ownerID2, assocEnd2, at2, shift2
			));
		}
		// Shifting runs before the insert; otherwise the new row at position at1 would itself
		// match ">= at1" and be moved. Example: positions 0,1,2 and at1 = 1 become 0,2,3, then the
		// insert fills 1.
		if (shift1) {
			assert at1 >= 0;
			shiftIndices(conn, shiftPos1UpSQL, ownerID1, at1);
		}
		if (shift2) {
			assert at2 >= 0;
			shiftIndices(conn, shiftPos2UpSQL, ownerID2, at2);
		}
		// The ids cross over: ownerID2 goes into the assocEnd1 id column and ownerID1 into the
		// assocEnd2 id column, the same column that scopes assocEnd1's positions in the shift
		// above.
		insertRecord(conn, ownerID2, ownerID1, at1, at2);
	}
	
	/**
	 * Builds the text used for debug logging and for the exception on mismatched ends.
	 */
	private String message(String operation, 
		IObjectID ownerID1, IProperty assocEnd1, long at1, boolean shift1, 
		IObjectID ownerID2, IProperty assocEnd2, long at2, boolean shift2
	){
		final String message = operation+"(conn, "+
			"ownerID1="+ownerID1+", assocEnd1="+assocEnd1+", at1="+at1+", shift1="+shift1+","+
			"ownerID2="+ownerID2+", assocEnd2="+assocEnd2+", at2="+at2+", shift2="+shift2+")";
		return message;
	}

	/**
	 * Uses the same reference-based dispatch and swapping as createLink.
	 */
	@Override
	public void destroyLink(Connection conn,
			IObjectID ownerID1, IProperty assocEnd1, long at1, boolean shift1,
			IObjectID ownerID2, IProperty assocEnd2, long at2, boolean shift2
		) throws SQLException {
		if (assocEnd1 == this.assocEnd1 && 
			assocEnd2 == this.assocEnd2
		){
			destroyLink_cannonicalOrder(conn, 
				ownerID1, assocEnd1, at1, shift1, 
				ownerID2, assocEnd2, at2, shift2
			);
		}else{
			if (assocEnd1 == this.assocEnd2 && 
				assocEnd2 == this.assocEnd1
			){
				destroyLink_cannonicalOrder(conn, 
					ownerID2, assocEnd2, at2, shift2,
					ownerID1, assocEnd1, at1, shift1
				);
			}else{
				throw new CoreActionExecutionFailedException("Invalid combination of arguments: "+
					message("destroyLink", 
						ownerID1, assocEnd1, at1, shift1, 
						ownerID2, assocEnd2, at2, shift2
					)
				);
			}
		}
	}
	
	/**
	 * This version of {@link #destroyLink(Connection, IObjectID, IProperty, long, boolean, IObjectID, IProperty, long, boolean)}
	 * assumes that ({@link #assocEnd1}, {@link #assocEnd2}) is the given ({@link #assocEnd1}, {@link #assocEnd2}) pair.
	 */
	final void destroyLink_cannonicalOrder(Connection conn,
			IObjectID ownerID1, IProperty assocEnd1, long at1, boolean shift1,
			IObjectID ownerID2, IProperty assocEnd2, long at2, boolean shift2
		) throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug(message("destroyLink", 
				ownerID1, assocEnd1, at1, shift1, 
				ownerID2, assocEnd2, at2, shift2
			));
		}
		// The row is deleted before shifting so it still matches on its stored positions. Example:
		// 0,1,2,3 with at1 = 1 drops the row at 1, then rows 2,3 become 1,2.
		deleteRecord(conn, ownerID2, ownerID1, at1, at2);
		if (shift1) {
			assert at1 >= 0;
			shiftIndices(conn, shiftPos1DownSQL, ownerID1, at1);
		}
		if (shift2) {
			assert at2 >= 0;
			shiftIndices(conn, shiftPos2DownSQL, ownerID2, at2);
		}
	}
	
	/**
	 * Binds the owner id at index 1 and the threshold position at index 2. Any number of rows,
	 * including none, may be updated.
	 */
	protected void shiftIndices(Connection conn, String updateSQL, IObjectID ownerID, long at) throws SQLException {
		PreparedStatement pstmt = null;
		try{
			if (sqlLog.isDebugEnabled()) sqlLog.debug(updateSQL);
			pstmt = conn.prepareStatement(updateSQL);
			oidh.writeValue(pstmt, idParamIdxForShift, ownerID);
			pstmt.setInt(posParamIdxForShift, (int) at); //TODO: Is it OK to cast to int??
			final int rowsUpdated = pstmt.executeUpdate();
			assert rowsUpdated >= 0;
		}finally{
			if (pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Binds the ids at 1 and 2, then binds each position only when its column exists; the
	 * positions are bound as int.
	 */
	protected void insertRecord(Connection conn, IObjectID ae1Value, IObjectID ae2Value, long at1, long at2) throws SQLException {
		PreparedStatement pstmt = null;
		try{
			if (sqlLog.isDebugEnabled()) sqlLog.debug(insertSQL);
			pstmt = conn.prepareStatement(insertSQL);
			oidh.writeValue(pstmt, id1ParamIdxForInsert, ae1Value);
			oidh.writeValue(pstmt, id2ParamIdxForInsert, ae2Value);
			if (pos1ParamIdxForInsert > 0) pstmt.setInt(pos1ParamIdxForInsert, (int) at1);
			if (pos2ParamIdxForInsert > 0) pstmt.setInt(pos2ParamIdxForInsert, (int) at2);
			final int rowsInserted = pstmt.executeUpdate();
			assert rowsInserted == 1;
		}finally{
			if (pstmt != null) pstmt.close();
		}
	}

	/**
	 * Binds the same parameters as insertRecord, since DELETE matches on all link columns. It
	 * requires exactly one matching row and throws when none or several are deleted.
	 */
	protected void deleteRecord(Connection conn, IObjectID ae1Value, IObjectID ae2Value, long at1, long at2) throws SQLException {
		PreparedStatement pstmt = null;
		try{
			if (sqlLog.isDebugEnabled()) sqlLog.debug(deleteSQL);
			pstmt = conn.prepareStatement(deleteSQL);
			oidh.writeValue(pstmt, id1ParamIdxForDelete, ae1Value);
			oidh.writeValue(pstmt, id2ParamIdxForDelete, ae2Value);
			if (pos1ParamIdxForDelete > 0) pstmt.setInt(pos1ParamIdxForDelete, (int) at1);
			if (pos2ParamIdxForDelete > 0) pstmt.setInt(pos2ParamIdxForDelete, (int) at2);
			final int rowsDeleted = pstmt.executeUpdate();
			if (rowsDeleted == 0){
				throw new CoreActionExecutionFailedException(deleteSQL + " deleted no rows");
			}else
			if (rowsDeleted > 1){
				throw new CoreActionExecutionFailedException(deleteSQL + " deleted "+rowsDeleted+" rows, "+
					"while it should delete one row only"
				);
			}
		}finally{
			if (pstmt != null) pstmt.close();
		}
	}

}
