package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.SQLException;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * {@link IAssocEndUpdates} implementation for <strong>one</strong>
 * assoc.end mapped to opposite {@link ClassTable}.
 */
public class AssocEndUpdatesForClassTableOpposite implements IAssocEndUpdates {
	
	
	/**
     * Creates a new instance of assoc.end update context for a 
     * mapping where the opposite assoc.end is hosted by a ClassTable.
     * 
     * @param assocEnd The association end. Must not be {@code null}.
     * @param mapper   The ZaldaTo DB mapper. Must not be {@code null}.
     */
	public AssocEndUpdatesForClassTableOpposite(final IProperty assocEnd, final ZaldaToDBMapper mapper) {
		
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
        // Get the classtable and the column of the opposite assoc.end,
        // checks if classtable and column exist.
        // ----------------------------------------------------------------------------------------------------
	    
	    // Retrieve concepts
        final IAssociation assoc = assocEnd.getAssociation();
        
        if (assoc == null) {
            
            throw new IllegalArgumentException("assoc is null ?!");
        }
        
        if (assoc.isClass()) {
            
            throw new IllegalArgumentException("assoc.classes not supported");
        }
        
        // Get classtable hosting the association, check it's not null
        final ClassTable table = mapper.getHostTable(assoc);
        
        if (table == null) {
            
            throw new IllegalArgumentException("No host ClassTable found for association " + assoc);
        }
        
        // Find the column representing the other assoc.end
        final IProperty opposite = assocEnd.getOpposite();
        
        Column otherEndCol = table.getColumn(opposite);
        
        // The host table must carry a column for the opposite end, so a mapping that does not fit
        // this case is rejected at construction.
        if (otherEndCol == null) {
        	
        	throw new IllegalArgumentException(
        			"ClassTable " + table + " does not host the assoc.end " + opposite + "(opposite of " + assocEnd + ")");
        }
	}

	
	// Javadoc is inherited from the interface
	@Override
	public void reorderValues(final Connection conn, final IObjectID ownerID, final IProperty assocEnd, long pos1, long pos2) 
		throws SQLException {
		
		// This always throws, whatever the arguments. The constructor checks still make a wrong
		// mapping fail when the instance is created, not first at reorder time.
		throw new UnsupportedOperationException("Reordering is not (yet) supported in this case");
	}

}
