package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * {@link IAssocEndUpdates} implementation for a single assoc.end 
 * mapped to the own {@link ClassTable}.
 */
public class AssocEndUpdatesForClassTableDirect implements IAssocEndUpdates {
	
	
	/**
	 * The logger.
	 */
	private static final Logger log = Logger.getLogger(AssocEndUpdatesForClassTableDirect.class);
	
	
	/**
	 * The SQL logger
	 */
	private static final Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");
	
	
	/**
	 * Creates a new instance of assoc.end update context for a 
	 * single-valued assoc.end mapped to a guest column of the host ClassTable.
	 * 
	 * @param assocEnd The association end. Must not be {@code null}.
	 * @param mapper   The ZaldaTo DB mapper. Must not be {@code null}.
	 */
	public AssocEndUpdatesForClassTableDirect(final IProperty assocEnd, final ZaldaToDBMapper mapper) {
		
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
        // Get the host table and the assoc.end column
        // ----------------------------------------------------------------------------------------------------
	    
	    // Retrieve concepts
        final IAssociation assoc = assocEnd.getAssociation();
        
        
        if (assoc == null) {
            
            throw new IllegalArgumentException("assoc is null ?!");
        }
        
        if (assoc.isClass()) {
            
            throw new IllegalArgumentException("assoc.classes not supported");
        }
        
        // Get host table for the association, check it's not null
        final ClassTable table = mapper.getHostTable(assoc);
        
        if (table == null) {
            
            throw new IllegalArgumentException("No host ClassTable found for association " + assoc);
        }
        
        // Check if the assoc.end is actually hosted by the table
        Column assocEndCol = table.getColumn(assocEnd);
        
        // The constructor only checks that the end is hosted as a guest column and keeps nothing,
        // since reordering issues no SQL for a single-valued end.
        if (assocEndCol == null) {
        	
        	throw new IllegalArgumentException("Assoc.end " + assocEnd + " is not mapped to a guest column in ClassTable " + table);
        }
	}
	
	
	// Javadoc is inherited from the interface
	@Override
	public void reorderValues(final Connection conn, final IObjectID ownerID, final IProperty assocEnd, final long pos1, final long pos2) 
		throws SQLException {
		
		if (log.isDebugEnabled()) {
		    
		    log.debug( "reorderValues(conn, ownerID="+ownerID+", assocEnd=" + assocEnd + ", pos1=" + pos1 + ", pos2=" + pos2 + ")" );
		}
		
		// Check if the positions are both 0 for a reorder request
		// on single-valued assoc.end
		if (pos1 != 0 || pos2 != 0) {
			
			// This rejection comes before any database access, and the connection is not used in
			// this method.
			throw new IllegalArgumentException(
					"Illegal indices for a reorder request on single-valued assoc.end " + assocEnd + ": " + pos1 + ", " + pos2);
		}
		
		// OK - nothing to do
		return;
	}
}
