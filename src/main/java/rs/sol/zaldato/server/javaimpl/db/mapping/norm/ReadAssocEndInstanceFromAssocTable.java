/*
 * Reads the objects linked to one owner through an association end whose links are stored in a
 * separate association table, one row per link, and loads them into a CachedAssocEndInstance. The
 * constructor builds four SQL strings once from the mapper's table model. Each read method binds
 * the owner's ID as the first parameter, runs one statement and closes it. A full read either
 * rebuilds the cached list or, when the size is already known, fills only the empty slots. An
 * indexed read loads the size first and then fetches a single row. Object classes come from the ID
 * only when the ID mapping embeds a class ID.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.UMLClassNotFound;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.AssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDMapping;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class ReadAssocEndInstanceFromAssocTable implements IReadAssocEndInstance {
	
	public ReadAssocEndInstanceFromAssocTable(IProperty assocEnd, ZaldaToDBMapper mapper) {
		if(assocEnd == null)
			throw new IllegalArgumentException("assocEnd should not be null");
		if(!assocEnd.isAssociationEnd())
			throw new IllegalArgumentException(assocEnd + " is not an association end");
		if(mapper == null)
			throw new IllegalArgumentException("mapper should not be null");
		
		// Decided once here. getClass uses it to return either the class read from the ID or null.
		this.classCanBeDeducedFromId = mapper.getObjectIDMapping().hasEmbeddedClassId();
		
		IAssociation assoc = assocEnd.getAssociation();
		if(assoc == null)
			throw new IllegalArgumentException("assoc is null ?!");
		
		AssocTable table = mapper.getAssocTable(assoc);
		if(table == null)
			throw new IllegalArgumentException("Association " + assoc + " is not mapped to an AssocTable");
		
		// Each end has its own object column and position column in this table. The opposite end's
		// object column holds the owner's ID and is the filter for every query below.
		Column assocEndCol = table.getAssocEndCol(assocEnd);
		Column assocEndPos = table.getPositionCol(assocEnd);
		
		Column otherEndPos = table.getPositionCol(assocEnd.getOpposite());
		Column otherEndCol = table.getAssocEndCol(assocEnd.getOpposite());
		
		IQueryBuilder queryBuilder = mapper.newQueryBuilder();
		
		// Selects all rows for one owner: this end's object, this end's position and the opposite
		// position, in that order, matching the column index constants below. The builder also
		// receives this end's position column and its uniqueness flag.
		this.readSQL = queryBuilder.makeSimpleSelectSQL(
				table,
				Column.columns(assocEndCol, assocEndPos, otherEndPos),
				ColValPair.params(otherEndCol),
				assocEndPos,
				true,
				assocEnd.isUnique());
		
		// Same columns, narrowed to a single position of this end. at0 uses it only for ordered
		// ends.
		this.atSQL = queryBuilder.makeSimpleSelectSQL(
				table,
				Column.columns(assocEndCol, assocEndPos, otherEndPos),
				ColValPair.params(otherEndCol, assocEndPos));
		
		// Counts every link of the owner. size0 stores the result as the slot size.
		this.sizeSQL = queryBuilder.makeSimpleCountAllSQL(table, ColValPair.params(otherEndCol));
		
		// Counts the links from the owner to one given object, so the result can exceed 1 when the
		// same object is linked more than once.
		this.countSQL = queryBuilder.makeSimpleCountAllSQL(table, ColValPair.params(otherEndCol, assocEndCol));
		
		this.oidm = mapper.getObjectIDMapping();
	}
	
	private final String readSQL;
	private final String atSQL;
	private final String sizeSQL;
	private final String countSQL;
	private final IObjectIDMapping oidm;
	private final boolean classCanBeDeducedFromId;
	
	/**
	 * Parameter and column indexes are 1-based JDBC indexes tied to the SQL above. Parameter 1 is
	 * always the owner ID. Parameter 2 is the position in atSQL.
	 */
	private static final int idParamIdx = 1;
	
	private static final int valParamIdx = 2;
	
	private static final int posParamIdx = 2;
	
	private static final int idColumnIdx = 1;
	
	private static final int posColumnIdx = 2;
	
	private static final int invPosColumnIdx = 3;
	
	private static final int sizeColumnIdx = 1;
	
	private static final int countColumnIdx = 1;
	
	private static Logger log = Logger.getLogger(ReadAssocEndInstanceFromAssocTable.class);
	
	/**
	 * The generated SQL text is logged at debug level on this shared category before each
	 * statement is prepared.
	 */
	private static Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");
	
	@Override
	public void readAssocEndInst(Connection conn, CachedAssocEndInstance caei) throws SQLException {
		if(log.isDebugEnabled())
			log.debug("readAssocEndInst(conn, caei=" + caei + ")");
		
		PreparedStatement pstmt = null;
		try{
			if(sqlLog.isDebugEnabled())
				sqlLog.debug(readSQL);
			
			pstmt = conn.prepareStatement(readSQL);
			oidm.writeValue(pstmt, idParamIdx, caei.owner.myID);
			
			ResultSet rs = null;
			
			try{
				rs = pstmt.executeQuery();
				
				// An unloaded size means nothing is cached yet, so the list is rebuilt. Otherwise
				// some slots may already hold objects that must be kept.
				if(!caei.isSizeLoaded()){
					readResultSet_simple(rs, caei);
				}else{
					readResultSet_imitation(rs, caei);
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
	
	// Size is already known: fill only the slots that are not cached yet
	private void readResultSet_imitation(ResultSet rs, CachedAssocEndInstance caei) throws SQLException{
		
		// All rows are buffered first because the slot count must be set before slots can be
		// matched by index. The lists stay null until a row arrives.
		List<IObjectID> idList = null;
		List<Long> posList = null;
		List<Long> invPosList = null;
		
		boolean ordered = caei.getMyProp().isOrdered();
		
		int posSeq = 0;
		
		while(rs.next()){
			IObjectID id = oidm.readValue(rs, idColumnIdx);
			// For an unordered end the position is the row's arrival order. For an ordered end the
			// stored positions are expected to run 0, 1, 2 without gaps, which the assertion
			// checks.
			int pos = ordered ? rs.getInt(posColumnIdx) : posSeq;
			
			assert !ordered || posSeq == pos;
			
			int invPos = rs.getInt(invPosColumnIdx);
			
			if(idList == null)
				idList = new ArrayList<IObjectID>();
			if(posList == null)
				posList = new ArrayList<Long>();
			if(invPosList == null)
				invPosList = new ArrayList<Long>();
			
			idList.add(id);
			posList.add(Long.valueOf(pos));
			invPosList.add(Long.valueOf(invPos));
			
			posSeq++;
		}
		
		if(idList == null)
			idList = Collections.emptyList();
		if(posList == null)
			posList = Collections.emptyList();
		if(invPosList == null)
			invPosList = Collections.emptyList();
				
		// The size is reset from the row count, which may differ from the size loaded earlier.
		caei.setSize(idList.size());
		
		int idx = 0;
		// Row idx fills slot idx. For example, with values [A, null, C] only slot 1 is built, from
		// the second row, while A and C stay as cached.
		for(CachedObject obj : caei.values){
			if(obj == null){
				IObjectID id = idList.get(idx);
				IClass cls = getClass(id);
				obj = new CachedObject(id, cls);
				
				Long pos = posList.get(idx);
				Long invPos = invPosList.get(idx);
				caei.setLinkedObjectAt(obj, pos);
				caei.setPositionAtOppositeEnd(pos, invPos);
				caei.getAffectedSlotPossitions().add(pos);
			}
			idx++;
		}
	}
	
	private void readResultSet_simple(ResultSet rs, CachedAssocEndInstance caei) throws SQLException{
		
		assert !caei.isSizeLoaded();
		
		// Clearing first lets addLinkedObjectAt place the rows in order, with positions 0 up to
		// the row count minus one.
		caei.clear();
		
		boolean ordered = caei.getMyProp().isOrdered();
		
		int posSeq = 0;
		
		while(rs.next()){
			IObjectID id = oidm.readValue(rs, idColumnIdx);
			int pos = ordered ? rs.getInt(posColumnIdx) : posSeq;
			assert !ordered || posSeq == pos;
			
			int invPos = rs.getInt(invPosColumnIdx);
			
			IClass cls = getClass(id);
			CachedObject co = new CachedObject(id, cls);
			caei.addLinkedObjectAt(co, pos);
			
			Long Pos = Long.valueOf(pos);
			
			caei.addPositionAtOppositeEnd(Pos, Long.valueOf(invPos));
			// Each filled position is added to the instance's affected positions, as in every
			// other read path here.
			caei.getAffectedSlotPossitions().add(Pos);
			
			posSeq++;
		}
	}
	
	@Override
	public IObjectID readAssocEndInstAt(Connection conn, CachedAssocEndInstance caei, long at) throws SQLException {
		if(log.isDebugEnabled())
			log.debug("readAssocEndInstAt(conn, caei=" + caei + ", at=" + at + ")");
		
			// The bounds check needs the size, so it is loaded with one count query when it is not
			// yet known.
			if(!caei.isSizeLoaded())
				size0(conn, caei);
			long size = caei.getSize();
			// -1 selects the last element. With size 4 it becomes 3. With size 0 it becomes -1 and
			// fails the check below.
			if(at == -1) at = size - 1;

			if(at < 0 || at >= size)
				throw new CoreActionExecutionFailedException("Index out of bounds: " + at + "; size: " + size);
			
			return at0(conn, caei, (int) at);
	}
	
	private IObjectID at0(Connection conn, CachedAssocEndInstance caei, int at) throws SQLException{
		PreparedStatement pstmt = null;
		// An unordered end is indexed by arrival order, as in readAssocEndInst, not by stored position.
		boolean ordered = caei.getMyProp().isOrdered();
		
		try{
			if(sqlLog.isDebugEnabled())
				sqlLog.debug(ordered ? this.atSQL : this.readSQL);
			
			pstmt = conn.prepareStatement(ordered ? this.atSQL : this.readSQL);
			
			oidm.writeValue(pstmt, idParamIdx, caei.owner.myID);
			if(ordered)
				pstmt.setInt(posParamIdx, at);
			
			ResultSet rs = null;
			
			try{
				rs = pstmt.executeQuery();
				
				// For an unordered end the cursor skips the first `at` rows. With at = 2, two rows
				// are skipped and the next call reads the third. If the result runs out early, the
				// following next() returns false and the method throws.
				for(int skip = 0; !ordered && skip < at && rs.next(); skip++)
					;
				
				if(rs.next()){
					IObjectID val = oidm.readValue(rs, idColumnIdx);
					// Column 3 is the opposite end's position, the same column as invPosColumnIdx.
					int invPos = rs.getInt(3);
					
					IClass cls = getClass(val);
					CachedObject co = new CachedObject(val, cls);
					// Only this one slot is filled. The other slots keep whatever they held.
					caei.setLinkedObjectAt(co, at);
					caei.setPositionAtOppositeEnd(at, Long.valueOf(invPos));
					caei.getAffectedSlotPossitions().add(Long.valueOf(at));
					
					return val;
				}else{
					//no object at that position
					throw new CoreActionExecutionFailedException("Expectation failed");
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
				sqlLog.debug(this.countSQL);
			
			pstmt = conn.prepareStatement(this.countSQL);
			
			// Parameter 1 is the owner ID and parameter 2 the linked object's ID, in the order of
			// countSQL's filter.
			oidm.writeValue(pstmt, 1, caei.owner.myID);
			oidm.writeValue(pstmt, 2, val);
			
			ResultSet rs = null;
			
			try{
				rs = pstmt.executeQuery();
				
				if(rs.next()){
					return rs.getInt(countColumnIdx);
				}
			}finally{
				if(rs != null)
					rs.close();
			}
		}finally{
			if(pstmt != null)
				pstmt.close();
		}
		
		// Reached only when the count query returns no row.
		return 0;
	}
	
	@Override
	public void readSlotSize(Connection conn, CachedAssocEndInstance caei) throws SQLException {
		if(log.isDebugEnabled())
			log.debug("readSlotSize(conn, caei=" + caei + ")");
		
		//read the size
		size0(conn, caei);
	}
	
	/**
	 * Shared by readSlotSize and readAssocEndInstAt. Only the size is loaded, not any objects.
	 */
	private void size0(Connection conn, CachedAssocEndInstance caei) throws SQLException {
		PreparedStatement pstmt = null;
		
		try{
			if(sqlLog.isDebugEnabled())
				sqlLog.debug(this.sizeSQL);
			
			pstmt = conn.prepareStatement(this.sizeSQL);
			
			oidm.writeValue(pstmt, idParamIdx, caei.owner.myID);
			
			ResultSet rs = null;
			
			try{
				rs = pstmt.executeQuery();
				
				if(rs.next()){
					int size = rs.getInt(sizeColumnIdx);
					caei.setSize(size);
					
				}else{
					// A count query that returns no row is treated as an empty slot.
					caei.setSize(0L);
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

	/**
	 * Returns null when IDs carry no class ID, so cached objects are then created without a class.
	 * A class ID that the mapping cannot resolve throws UMLClassNotFound.
	 */
	private IClass getClass(IObjectID id) {
		if(classCanBeDeducedFromId){
			IClass cls = oidm.getClassOfObject(id);
			if(cls == null)
				throw new UMLClassNotFound(id);
			
			return cls;
		}else{
			return null;
		}
	}
}
