/*
 * Reads a single-valued association end stored as a column in the owner's host class table. The
 * owner's row holds the linked object's ID and, when the opposite end has one, a position column.
 * The constructor builds one SELECT keyed on the host table's primary key, and all four read
 * methods reuse it, binding the owner's ID as the only parameter. A missing row means the owner
 * does not exist and throws ObjectNotFoundException. A null ID means size 0, and any other ID
 * means size 1.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.UMLClassNotFound;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDMapping;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class ReadAssocEndInstanceFromHostTableDirect implements IReadAssocEndInstance {
	
	public ReadAssocEndInstanceFromHostTableDirect(IProperty assocEnd, ZaldaToDBMapper mapper){
		if(assocEnd == null)
			throw new IllegalArgumentException("assocEnd should not be null");
		if(!assocEnd.isAssociationEnd())
			throw new IllegalArgumentException(assocEnd + " is not an association end");
		if(mapper == null)
			throw new IllegalArgumentException("mapper should not be null");
		
		// Required because getClassOfObject is the only way this class finds a linked object's
		// class. No class column is read.
		if(!mapper.getObjectIDMapping().hasEmbeddedClassId())
			throw new IllegalArgumentException("Embedded classID is required (objectID should imply class)");
		
		IAssociation assoc = assocEnd.getAssociation();
		if(assoc == null)
			throw new IllegalArgumentException("assoc is null ?!");
		
		ClassTable hostTable = mapper.getHostTable(assoc);
		if(hostTable == null)
			throw new IllegalArgumentException("Association " + assoc + " is not mapped to a host ClassTable");
		
		// The guest column that holds the linked object's ID.
		Column assocEndCol = hostTable.getColumn(assocEnd);
		if(assocEndCol == null)
			throw new IllegalArgumentException("Assoc.end " + assocEnd + " is not mapped to a guest column in ClassTable " + hostTable);
		
		IProperty opposite = assocEnd.getOpposite();
		Column otherEndPos = hostTable.getPositionCol(opposite);
		
		// An ordered opposite end needs its position stored, so a mapping without a position
		// column is rejected here rather than at read time.
		if(opposite.isOrdered() && otherEndPos == null)
			throw new IllegalArgumentException("No position column for the ordered association end: " + opposite);
		
		Column[] columns;
		
		// Without a position column the opposite position is not read at all
		if(otherEndPos == null){
			columns = Column.columns(assocEndCol);
			// -1 tells the read methods to skip the column and use IRRELEVANT as the opposite
			// position instead.
			invPosColumnIdx = -1;
		}else{
			columns = Column.columns(assocEndCol, otherEndPos);
			invPosColumnIdx = 2;
		}
		
		// The filter is the host row's primary key, which is compared with the owner's object ID.
		Column otherEndCol = hostTable.getPKColumn();
		
		IQueryBuilder queryBuilder = mapper.newQueryBuilder();
		
		this.readSQL = queryBuilder.makeSimpleSelectSQL(hostTable, columns, ColValPair.params(otherEndCol));
		
		this.oidm = mapper.getObjectIDMapping();
		
	}
	
	private final String readSQL;
	
	/**
	 * Stored as the opposite position whenever no position column exists.
	 */
	private final Long invPosAssumedValue = IRRELEVANT;
	
	private final IObjectIDMapping oidm;
	
	private static final int idParamIdx = 1;
	
	private static final int valColumnIdx = 1;
	
	private final int invPosColumnIdx;
	
	private static Logger log = Logger.getLogger(ReadAssocEndInstanceFromHostTableDirect.class);
	
	private static Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");
	
	/**
	 * The only slot index a single-valued end can have.
	 */
	private static final Long ZERO = Long.valueOf(0L);
	
	private static final Long IRRELEVANT = Long.valueOf(-1L);
	
	@Override
	public void readAssocEndInst(Connection conn, CachedAssocEndInstance caei) throws SQLException {
		if(log.isDebugEnabled())
			log.debug("readAssocEndInst(conn, caei=" + caei + ")");
		
		PreparedStatement pstmt = null;
		
		try{
			if(sqlLog.isDebugEnabled())
				sqlLog.debug(this.readSQL);
			
			pstmt = conn.prepareStatement(this.readSQL);
			
			oidm.writeValue(pstmt, idParamIdx, caei.owner.myID);
			
			ResultSet rs = null;
			
			try{
				rs = pstmt.executeQuery();
				// A row must exist for the owner. At most one row is expected, as the assertion
				// below checks.
				if(rs.next()){
					IObjectID id = oidm.readValue(rs, valColumnIdx);
					if(id == null){
						caei.setSize(0L);
						return;
					}else{
						caei.setSize(1L);
						
						// Slot 0 is filled only if it is empty, so an object already cached there
						// is kept.
						if(caei.values.get(0) == null){
							// JDBC getInt returns 0 for SQL NULL, so a null position value reads
							// as 0.
							Long invPos = invPosColumnIdx > 0 ? Long.valueOf(rs.getInt(invPosColumnIdx)) : this.invPosAssumedValue;
							IClass cls = oidm.getClassOfObject(id);
							
							if(cls == null)
								throw new UMLClassNotFound(id);
							
							CachedObject co = new CachedObject(id, cls);
							
							caei.setLinkedObjectAt(co, 0L);
							caei.setPositionAtOppositeEnd(ZERO, invPos);
							caei.getAffectedSlotPossitions().add(ZERO);
						}
					}
					assert !rs.next();
				}else{
					throw new ObjectNotFoundException(caei.owner.myID);
				}
			}finally{
				if(rs != null)
					rs.close();
			}
		}finally{
			if(pstmt != null)
				pstmt.close();
		}
	}

	@Override
	public IObjectID readAssocEndInstAt(Connection conn, CachedAssocEndInstance caei, long at) throws SQLException {
		if(log.isDebugEnabled())
			log.debug("readAssocEndInstAt(conn, caei=" + caei + ", at=" + at + ")");
		
		PreparedStatement pstmt = null;
		
		try{
			if(sqlLog.isDebugEnabled())
				sqlLog.debug(this.readSQL);
			
			pstmt = conn.prepareStatement(this.readSQL);
			
			oidm.writeValue(pstmt, idParamIdx, caei.owner.myID);
			
			ResultSet rs = null;
			
			try{
				rs = pstmt.executeQuery();
				if(rs.next()){
					IObjectID value = oidm.readValue(rs, valColumnIdx);
					if(value == null){
						caei.setSize(0L);
						// The size is updated before throwing, so the message reports size 0.
						throw new CoreActionExecutionFailedException("Index out of bounds: " + at + "; size = " + caei.getSize());
					}else{
						caei.setSize(1L);
						// With size 1, index 0 and -1 (the last element) are the only valid
						// indexes. Any other index fails after the size has already been set to 1.
						if(at == 0 || at == -1){
							Long invPos = invPosColumnIdx > 0 ? Long.valueOf(rs.getInt(invPosColumnIdx)) : invPosAssumedValue;
							IClass cls = oidm.getClassOfObject(value);
							
							if(cls == null)
								throw new UMLClassNotFound(value);
							
							CachedObject co = new CachedObject(value, cls);
							
							caei.setLinkedObjectAt(co, 0L);
							caei.setPositionAtOppositeEnd(ZERO, invPos);
							caei.getAffectedSlotPossitions().add(ZERO);
							
							assert !rs.next();
							return value;
						}else{
							throw new CoreActionExecutionFailedException("Index out of bounds: " + at + "; size = " + caei.getSize());
						}
					}
				}else{
					throw new ObjectNotFoundException(caei.owner.myID);
				}
			}finally{
				if(rs != null)
					rs.close();
			}
		}finally{
			if(pstmt != null)
				pstmt.close();
		}
	}

	@Override
	public long readAssocEndInstCount(Connection conn, CachedAssocEndInstance caei, IObjectID val) throws SQLException {
		if(log.isDebugEnabled())
			log.debug("readAssocEndInstCount(conn, caei=" + caei + ", val=" + val + ")");
		
		PreparedStatement pstmt = null;
		
		try{
			if(sqlLog.isDebugEnabled())
				sqlLog.debug(this.readSQL);
			
			pstmt = conn.prepareStatement(this.readSQL);
			
			oidm.writeValue(pstmt, idParamIdx, caei.owner.myID);
			
			ResultSet rs = null;
			
			try{
				rs = pstmt.executeQuery();
				if(rs.next()){
					IObjectID id = oidm.readValue(rs, valColumnIdx);
					if(id == null){
						return 0L;
					}else{
						// The count is 1 only when the stored ID equals val. Otherwise it is 0.
						return id.equals(val) ? 1 : 0;
					}
				}else{
					throw new ObjectNotFoundException(caei.owner.myID);
				}
			}finally{
				if(rs != null)
					rs.close();
			}
		}finally{
			if(pstmt != null)
				pstmt.close();
		}
	}

	@Override
	public void readSlotSize(Connection conn, CachedAssocEndInstance caei) throws SQLException {
		if(log.isDebugEnabled())
			log.debug("readSlotSize(conn, caei=" + caei + ")");
		
		PreparedStatement pstmt = null;
		
		try{
			if(sqlLog.isDebugEnabled())
				sqlLog.debug(this.readSQL);
			
			pstmt = conn.prepareStatement(this.readSQL);
			
			oidm.writeValue(pstmt, idParamIdx, caei.owner.myID);
			
			ResultSet rs = null;
			
			try{
				rs = pstmt.executeQuery();
				// Reads the same row but only tests the ID for null, so no object is built and no
				// slot is filled.
				if(rs.next()){
					IObjectID id = oidm.readValue(rs, valColumnIdx);
					if(id == null){
						caei.setSize(0L);
					}else{
						caei.setSize(1L);
					}
					assert !rs.next();
				}else{
					throw new ObjectNotFoundException(caei.owner.myID);
				}
			}finally{
				if(rs != null)
					rs.close();
			}
		}finally{
			if(pstmt != null)
				pstmt.close();
		}
	}
}
