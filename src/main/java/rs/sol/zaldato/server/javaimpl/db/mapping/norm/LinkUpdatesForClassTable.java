/*
 * Writes and removes links of a binary association whose one single-valued end is stored as a
 * nullable "guest" column in the host class table. The constructor finds which member end has that
 * column, requires a primary key, and prepares two UPDATE statements: one fills the guest column
 * only while it is NULL, the other sets it back to NULL only while it holds the expected id.
 * createLink and destroyLink put the guest end first, then run the statement with the guest end's
 * owner id as the host key and the other id as the guest value. Positions and shift flags are
 * ignored, since an ordered opposite end is refused.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.mapping.IObjectIDHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

/**
 * A generic {@link ILinkUpdates implementation} for the fully normalized
 * DB mapping strategy (NORM): Updates the host ClassTable of an association
 * via UPDATE operations, by setting and clearing its nullable "guest"
 * assoc.end column.
 */
public class LinkUpdatesForClassTable implements ILinkUpdates {
	
	//---------------------------------------------------------------------------------
	//Required at both "createLink" and "destroyLink" steps ("nullable column approach")
	//---------------------------------------------------------------------------------
	
	private final IProperty guest;
	
	//---------------------------------------------------------------------------------
	//Required at "createLink" step:
	//---------------------------------------------------------------------------------
	
	private final String setSQL;
	/**
	 * In setSQL the SET value comes before the WHERE conditions, so the guest value is parameter 1
	 * and the host id is parameter 2.
	 */
	private static final int idParamIdxForSet  = 2;		// the "host"     object id
	private static final int valParamIdxForSet = 1;		// the "nullable" object id
	
	//---------------------------------------------------------------------------------
	//Required at "destroyLink" step:
	//---------------------------------------------------------------------------------
	
	private final String clearSQL;
	/**
	 * clearSQL sets a literal NULL with no parameter, so its WHERE conditions take parameters 1
	 * (host id) and 2 (current guest value).
	 */
	private static final int idParamIdxForClear  = 1;	// the "host"     object id
	private static final int valParamIdxForClear = 2;	// the "nullable" object id to remove
	
	//---------------------------------------------------------------------------------
	
	private final IObjectIDHandler oidh;
	
	//=================================================================================
	//Constructor and its helpers
	//=================================================================================
	
	public LinkUpdatesForClassTable(IAssociation assoc, ZaldaToDBMapper mapper) {
		if (assoc == null) throw new IllegalArgumentException("assoc should not be null");
		if (assoc.isClass()) throw new IllegalArgumentException("assoc.classes not supported");
		if (mapper == null) throw new IllegalArgumentException("mapper should not be null");
		
		// The association's guest end must be a column of this class table, obtained from the
		// mapper.
		final ClassTable table = mapper.getHostTable(assoc);
		if (table == null) throw new IllegalArgumentException("No host ClassTable found for association "+assoc);
		
		final List<IProperty> memberEnds = assoc.getMemberEnds(); assert memberEnds != null && memberEnds.size() == 2;
		// Member end 0 is tried first; member end 1 is used only when end 0 has no column. If both
		// ends had one, end 0 would win.
		IProperty guest;
		Column guestCol = table.getColumn(guest = memberEnds.get(0)); //try the 1st
		if (guestCol == null) {
			guestCol = table.getColumn(guest = memberEnds.get(1)); //try the 2nd
			if (guestCol == null) 
				throw new IllegalArgumentException("Neither assoc.end has a corresponding \"guest\" column in ClassTable "+table);
		}
		this.guest = guest;
		// The host row is addressed by its primary key, so a table without one is rejected.
		Column hostId = table.getPKColumn();
		if (hostId == null)
			throw new IllegalArgumentException("ClassTable "+table+" has no id column");	//ids are required for the nullable column approach
		
		assert guest.isSingleValued();
		// A single nullable column cannot hold positions, so an ordered opposite end is refused
		// here and the at and shift arguments are never used.
		if (guest.getOpposite().isOrdered())
			throw new IllegalArgumentException("Opposite property of "+guest+" is ordered - that's a disputable TODO at the moment");
		IQueryBuilder qb = mapper.newQueryBuilder();
		// The extra IS NULL condition means a link is only written into an empty column; an
		// existing value is never overwritten.
		setSQL = qb.makeUpdateRecordsQuery(table, 
			new ColValPair[]{ColValPair.param(hostId), ColValPair.isNull(guestCol)},
			ColValPair.param(guestCol)
		);
		// The WHERE clause also requires the current guest value, so only the named link is
		// cleared.
		clearSQL = qb.makeUpdateRecordsQuery(table, 
			new ColValPair[]{ColValPair.param(hostId), ColValPair.param(guestCol)},
			new ColValPair(guestCol, null, false, false) // = NULL
		);
		
		oidh = mapper.getObjectIDHandler();
	}
	
	//=================================================================================
	//UPDATE-based createLink and destroyLink operations:
	//=================================================================================
	
	private static Logger log = Logger.getLogger(LinkUpdatesForClassTable.class);
	private static Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");

	@Override
	public void createLink(Connection conn,
			IObjectID ownerID1, IProperty assocEnd1, long at1, boolean shift1,
			IObjectID ownerID2, IProperty assocEnd2, long at2, boolean shift2
		) throws SQLException {
		// Only the guest end is checked, by reference; the other end is taken as given. If the
		// guest is the second argument, both sides are swapped.
		if (assocEnd1 == this.guest){
			createLink_cannonicalOrder(conn, 
				ownerID1, assocEnd1, at1, shift1, 
				ownerID2, assocEnd2, at2, shift2
			);
		}else{
			if (assocEnd2 == this.guest){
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
	 * assumes that assocEnd1 is the {@link #guest} end.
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
		PreparedStatement pstmt = null;
		try{
			if (sqlLog.isDebugEnabled()) sqlLog.debug(setSQL);
			pstmt = conn.prepareStatement(setSQL);
			// ownerID1, the owner of the guest end, selects the host row; ownerID2 becomes the
			// stored guest value.
			oidh.writeValue(pstmt, idParamIdxForSet, ownerID1);
			oidh.writeValue(pstmt, valParamIdxForSet, ownerID2);
			final int rowsUpdated = pstmt.executeUpdate();
			// Zero rows means the host row is absent or its guest column is already filled, which
			// covers an attempt to add a second link to a single-valued end.
			if (rowsUpdated == 0){
				throw new CoreActionExecutionFailedException("setSQL updated no rows - either "+
					"the host object (id="+ownerID1+") does not exist or the value "+
					"of the guest assoc.end column was not NULL as expected"
				);
			}else{
				assert rowsUpdated == 1;
			}
		}finally{
			if (pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Builds the text for the debug log and for the argument-mismatch exception.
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

	@Override
	public void destroyLink(Connection conn,
			IObjectID ownerID1, IProperty assocEnd1, long at1, boolean shift1,
			IObjectID ownerID2, IProperty assocEnd2, long at2, boolean shift2
		) throws SQLException {
		// Same guest-first dispatch as createLink.
		if (assocEnd1 == this.guest){
			destroyLink_cannonicalOrder(conn, 
				ownerID1, assocEnd1, at1, shift1, 
				ownerID2, assocEnd2, at2, shift2
			);
		}else{
			if (assocEnd2 == this.guest){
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
	 * assumes that assocEnd1 is the {@link #guest} end.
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
		PreparedStatement pstmt = null;
		try{
			if (sqlLog.isDebugEnabled()) sqlLog.debug(clearSQL);
			pstmt = conn.prepareStatement(clearSQL);
			// The host id and the expected guest id both go into the WHERE clause.
			oidh.writeValue(pstmt, idParamIdxForClear, ownerID1);
			oidh.writeValue(pstmt, valParamIdxForClear, ownerID2);
			final int rowsUpdated = pstmt.executeUpdate();
			// Zero rows means the host row is missing or holds a different guest value (or NULL),
			// so no link was removed.
			if (rowsUpdated == 0){
				throw new CoreActionExecutionFailedException("clearSQL updated no rows - either "+
					"the host object (id="+ownerID1+") does not exist or the "+
					"guest assoc.end column did not have the expected value"
				);
			}else{
				assert rowsUpdated == 1;
			}
		}finally{
			if (pstmt != null) pstmt.close();
		}
	}

}
