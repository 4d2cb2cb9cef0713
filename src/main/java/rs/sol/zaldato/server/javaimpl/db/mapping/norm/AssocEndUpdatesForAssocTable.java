package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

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
 * IAssocEndUpdates implementation for a mapping
 * that uses an AssocTable (assoc.classes are not supported).
 */
public class AssocEndUpdatesForAssocTable implements IAssocEndUpdates {
    
    
    /**
     * The SQL query template for updating the ASSOC record:
     * <pre>
     * SQL: UPDATE <AssocTable>
     * SQL:    SET <AssocEndPosCol> = ?
     * SQL:  WHERE <AssocEndPosCol> = ? 
     * SQL:    AND <OwnerIDCol> = ?;
     * </pre>
     */
    private final String updateSQL;
    
    
    /**
     * The 1st parameter of the prepared statement, "new assoc. end position".
     */
    private static final int newValParamIdx = 1;
    
    
    /**
     * The 2nd parameter of the prepared statement, "old assoc. end position".
     */
    private static final int oldValParamIdx = 2;
    
    
    /**
     * The 3rd parameter of the prepared statement, "owner's ObjectID".
     */
    private static final int idParamIdx = 3;
    
    
    /**
     * Temporary position "value" of an intermediate ASSOC record when
     * swapping two existing values.
     */
    private static final int temp = -2;
    
    
    /**
     * Creates a new instance of assoc.end update context for a 
     * mapping that uses an assoc.table.
     * 
     * @param assocEnd The association end. Must not be {@code null}.
     * @param mapper   The ZaldaTo DB mapper. Must not be {@code null}.
     */
    public AssocEndUpdatesForAssocTable(final IProperty assocEnd, final ZaldaToDBMapper mapper) {
        
        // ----------------------------------------------------------------------------------------------------
        // Constructor arguments validation
        // ----------------------------------------------------------------------------------------------------
        
        if (assocEnd == null){
            
            throw new IllegalArgumentException("assocEnd should not be null");
        }
        
        if (! assocEnd.isAssociationEnd()) {
            
            throw new IllegalArgumentException(assocEnd + " is not an association end");
        }
        
        if (mapper == null) {
            
            throw new IllegalArgumentException("mapper should not be null");
        }
        
        
        // ----------------------------------------------------------------------------------------------------
        // Get the assoc.table and the columns
        // ----------------------------------------------------------------------------------------------------
        
        // Retrieve concepts
        final IAssociation assoc = assocEnd.getAssociation();
        
        if (assoc == null) {
            
            throw new IllegalArgumentException("assoc is null ?!");
        }
        
        // Association classes are rejected, so the prepared UPDATE only ever targets an AssocTable
        // of a plain association.
        if (assoc.isClass()) {
            
            throw new IllegalArgumentException("assoc.classes not supported");
        }
        
        
        // Get the assoc.table, check it's not null
        final AssocTable table = mapper.getAssocTable(assoc);
        
        // Without an AssocTable there is no table to update, so the mapping fails at construction
        // rather than at the first reorder.
        if (table == null) {
            
            throw new IllegalArgumentException("No AssocTable found for association " + assoc);
        }
        
        // Get the column holding the position of the assoc.end
        final Column assocEndPos = table.getPositionCol(assocEnd);
        
        // Find the assoc.table column representing the owner ID based
        // on the opposite end (stored as part of ASSOC record)
        final Column ownerIdCol = table.getAssocEndCol(assocEnd.getOpposite());
        
        
        // ----------------------------------------------------------------------------------------------------
        // Prepare the UPDATE SQL query (use optimisic verification of current position)
        // ----------------------------------------------------------------------------------------------------
        
        IQueryBuilder queryBuilder = mapper.newQueryBuilder();

        
        // UPDATE <AssocTable>
        //    SET <AssocEndPosCol> = ?
        //  WHERE <AssocEndPosCol> = ?
        //    AND <OwnerAssocEndCol> = ?;
        updateSQL = queryBuilder.makeUpdateRecordsQuery(
                table, 
                ColValPair.params(assocEndPos, ownerIdCol),
                ColValPair.params(assocEndPos) );

        
        // ----------------------------------------------------------------------------------------------------
        // Get the ID handler
        // ----------------------------------------------------------------------------------------------------
        oidh = mapper.getObjectIDHandler();
    }
    
    
    /**
     * The logger.
     */
    private static final Logger log = Logger.getLogger(AssocEndUpdatesForAssocTable.class);
    
    
    /**
     * The SQL logger
     */
    private static final Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");
    
    
    /**
     * The ID handler.
     */
    private final IObjectIDHandler oidh;
    

    // Javadoc is inherited from interface
    @Override
    public void reorderValues(final Connection conn, final IObjectID ownerID, final IProperty assocEnd, final long pos1, final long pos2)
    	throws SQLException {
    	
    	if (log.isDebugEnabled()) {
    	    
    	    log.debug( "reorderValues(conn, ownerID="+ownerID+", assocEnd=" + assocEnd + ", pos1=" + pos1 + ", pos2=" + pos2 + ")" );
    	}
    	
    	// Prepare the query (assoc.classes not supported)
    	PreparedStatement pstmt = null;
    	try {
    		
    		// First write temp = pos1
			if (sqlLog.isDebugEnabled()) {
			    
			    sqlLog.debug(updateSQL);
			}
			
    		pstmt = conn.prepareStatement(updateSQL);
    		// Swap in three steps through the temporary position, because a record cannot move
    		// straight into a position another record still holds. Example with pos1=0, pos2=3:
    		// the record at 0 goes to -2, the record at 3 goes to 0, then the record at -2 goes to
    		// 3.
    		int rowsUpdated = executeUpdate(pstmt, temp, pos1, ownerID);
    		
    		// Each step must change exactly one record. 0 rows means no record of this owner is at
    		// the old position, because the WHERE clause checks the current position. More than 1
    		// means the owner has duplicate positions.
    		if (rowsUpdated != 1) {
    		    
    			// fail throws, so the remaining steps are skipped. Steps already done are not
    			// undone here, and reverting them is left to the connection's transaction.
    			fail(rowsUpdated, temp, pos1, ownerID);
    		}
    		
    		// Then write pos1 = pos2
    	    if (sqlLog.isDebugEnabled()) {
                
                sqlLog.debug(updateSQL);
            }
    	    
    	    // The same statement is reused, and executeUpdate overwrites all three parameters each
    	    // time. If pos1 equals pos2, this step finds nothing at pos2 (that record is already
    	    // at the temporary position), and the swap fails.
    	    rowsUpdated = executeUpdate(pstmt, pos1, pos2, ownerID);
    		
    		if (rowsUpdated != 1) {
    			
    			fail(rowsUpdated, pos1, pos2, ownerID);
    		}
    		
    		// Then write pos2 = temp
    	    if (sqlLog.isDebugEnabled()) {
                
                sqlLog.debug(updateSQL);
            }
    	    
    	    // This puts the record parked at the temporary position into the position pos2 has
    	    // just vacated.
    	    rowsUpdated = executeUpdate(pstmt, pos2, temp, ownerID);
    		
    		if (rowsUpdated != 1) {
    			
    			fail(rowsUpdated, pos2, temp, ownerID);
    		}
    		
    	
    	} finally {
    		
    		if (pstmt != null) {

				// Closing in finally releases the statement even when fail or an SQLException ends
				// the swap early.
				pstmt.close();				
			}
    	}
    }
		
    
    /**
     * Helper method that throws {@link CoreActionExecutionFailedException} for 
     * the specified number of updated rows (must be 1).
     * 
     * @param rowsUpdated Number of updated rows != 1.
     */
    private void fail(final int rowsUpdated,
    		final long newVal,
    		final long oldVal,
    		final IObjectID id) {
    	
    	// This exception is unchecked, so it propagates through reorderValues without being
    	// declared.
    	throw new CoreActionExecutionFailedException(
    			"Number of updated rows was " + rowsUpdated + ". Expected: 1.");
    }

    
    /**
     * Helper method that executes the re-ordering update.
     *
     * @param pstmt  The prepared statement for the request.
     * @param newVal The new position value.
     * @param oldVal The old position value.
     * @param id     The assoc.end owner ID.
     * 
     * @return The count of affected records.
     * @throws SQLException On SQL exception.
     */
    private int executeUpdate(final PreparedStatement pstmt,
    		final long newVal,
    		final long oldVal,
    		final IObjectID id)
    	throws SQLException {
    	
    	// The (int) casts keep only the low 32 bits, so positions must fit in an int.
    	pstmt.setInt(newValParamIdx, (int)newVal);
		pstmt.setInt(oldValParamIdx, (int)oldVal);
		// The owner ID is bound through the ID handler, which decides how an IObjectID is written
		// to a statement parameter.
		oidh.writeValue(pstmt, idParamIdx, id);
	
		return pstmt.executeUpdate();
    }
}
