/*
 * Reads the objects linked to an owner through one association end, where the association is
 * stored in a host table whose rows are the linked objects and whose column for the opposite end
 * holds the owner's id. The constructor checks the mapping, works out the result column layout and
 * builds four SQL statements once. Each read method then binds the owner's id, runs one statement
 * and fills the supplied CachedAssocEndInstance with linked objects, positions, versions or the
 * slot size. The cached size decides whether a full read rebuilds the slot or only fills slots
 * that are still empty.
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

import rs.sol.zaldato.modelreader.DefaultOrderAttributes;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.UMLClassNotFound;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.mapping.IVersionHandler;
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

public class ReadAssocEndInstanceFromHostTableOpposite implements IReadAssocEndInstance {

    /**
     * All four statements filter on the opposite-end column equal to the owner's id: readSQL lists
     * every linked row, atSQL also filters on the position column, sizeSQL counts the linked rows
     * and countSQL also filters on the primary key.
     */
    private final String readSQL;
    private final String atSQL;
    private final String sizeSQL;
    private final String countSQL;

    private final IObjectIDMapping oidm;
    private final IVersionHandler vh;


    /**
     * The owner's id is parameter 1 in every statement; the position (atSQL) and the value id
     * (countSQL) are both parameter 2, because each statement has at most two filters.
     */
    private static final int idParamIdx = 1;
    private static final int valParamIdx = 2;
    private static final int posParamIdx = 2;
    /**
     * The id is always result column 1; the position and version indices are set by the
     * constructor and are -1 when the column is absent. Counts come back in column 1.
     */
    private static final int idColumnIdx = 1;
    private final int posColumnIdx;
    private final int verColumnIdx;
    private static final int sizeColumnIdx = 1;
    private static final int countColumnIdx = 1;

    public ReadAssocEndInstanceFromHostTableOpposite(IProperty assocEnd, ZaldaToDBMapper mapper) {
        if (assocEnd == null) {
            throw new IllegalArgumentException("assocEnd should not be null");
        }
        if (!assocEnd.isAssociationEnd()) {
            throw new IllegalArgumentException(assocEnd + " is not an association end");
        }
        if (mapper == null) {
            throw new IllegalArgumentException("mapper should not be null");
        }

        // Readers call getClassOfObject on ids taken from the host table to build each
        // CachedObject, so the object id must carry its class.
        if (!mapper.getObjectIDMapping().hasEmbeddedClassId()) {
            throw new IllegalArgumentException("Embedded classID is required (objectID should imply class)");
        }

        IAssociation assoc = assocEnd.getAssociation();
        if (assoc == null) {
            throw new IllegalArgumentException("assoc is null ?!");
        }

        // The host table stores the link as a column for the opposite end, so its primary key is
        // the id of the object at this end.
        ClassTable hostTable = mapper.getHostTable(assoc);
        if (hostTable == null) {
            throw new IllegalArgumentException("Association " + assoc + " is not mapped to a host ClassTable");
        }

        IProperty opposite = assocEnd.getOpposite();

        Column otherEndCol = hostTable.getColumn(opposite);
        if (otherEndCol == null) {
            throw new IllegalArgumentException("ClassTable " + hostTable + " does not host the assoc.end " + opposite +
                    "(opposite of " + assocEnd + ")");
        }

        Column assocEndCol = hostTable.getPKColumn();
        Column assocEndPos = hostTable.getPositionCol(assocEnd);
        // atSQL filters on the position column, so an ordered end cannot be read by index without
        // it.
        if (assocEnd.isOrdered() && assocEndPos == null) {
            throw new IllegalArgumentException("No position column for the ordered association end: " + assocEnd);
        }
        Column assocEndVer = hostTable.getVersionColumn();


        List<Column> columns = new ArrayList<>();
        columns.add(assocEndCol);
        // optional position and version columns follow the id column
        {
            // Columns are numbered from 1 and the id column takes 1. For example, with no position
            // column but a version column, posColumnIdx is -1 and verColumnIdx is 2; with both,
            // they are 2 and 3.
            int nextColumnIdx = 2;            
            if (assocEndPos == null) {
                posColumnIdx = -1;
            }
            else {
                columns.add(assocEndPos);
                posColumnIdx = nextColumnIdx++;
            }
            if (assocEndVer == null) {
                verColumnIdx = -1;
            }
            else {
                columns.add(assocEndVer);
                verColumnIdx = nextColumnIdx++;
            }
        }
        Column[] _columns = columns.toArray(new Column[columns.size()]);


        // Rows are ordered by the stored position when there is one; otherwise by the column of
        // the target class's default order attribute if the host table has one, else by the
        // primary key, so the read order is repeatable.
        Column orderColumn;
        if (posColumnIdx > 0) {
            orderColumn = assocEndPos;
        }
        else {
            // The end's type is cast to IClass, so this reader assumes the end points to a class,
            // not a data type.
            IClass targetClass = (IClass) assocEnd.getType();
            IProperty orderAttr = DefaultOrderAttributes.getDefaultOrderByAttribute(targetClass, null);
            Column attrCol = hostTable.getColumn(orderAttr);
            orderColumn = attrCol != null ? attrCol : assocEndCol;
        }

        // The four statements are built once here and reused on every call; each call prepares a
        // new statement from the stored text.
        IQueryBuilder queryBuilder = mapper.newQueryBuilder();

        // <id-col>, [<pos-col>], [<ver-col>]
        readSQL = queryBuilder.makeSimpleSelectSQL(hostTable,
                _columns,
                ColValPair.params(otherEndCol),
                orderColumn,
                true,
                assocEnd.isUnique());

        // <id-col>, [<pos-col>], [<ver-col>]
        atSQL = queryBuilder.makeSimpleSelectSQL(hostTable,
                _columns,
                ColValPair.params(otherEndCol, assocEndPos));

        // count(*) 
        sizeSQL = queryBuilder.makeSimpleCountAllSQL(hostTable,
                ColValPair.params(otherEndCol));
        
        // count(*)
        countSQL = queryBuilder.makeSimpleCountAllSQL(hostTable,
                ColValPair.params(otherEndCol, assocEndCol));


        oidm = mapper.getObjectIDMapping();
        vh = mapper.getVersionHandler();
    }

    private static Logger log = Logger.getLogger(ReadAssocEndInstanceFromHostTableOpposite.class);
    private static Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");

    /**
     * Runs readSQL for the owner and hands the rows to one of two fillers, closing the result set
     * and the statement even when reading fails.
     */
    @Override
    public void readAssocEndInst(Connection conn, CachedAssocEndInstance caei) throws SQLException {
        if (log.isDebugEnabled()) {
            log.debug("readAssocEndInst(conn, caei=" + caei + ")");
        }

        PreparedStatement pstmt = null;
        try {
            sqlLog.debug(readSQL);
            pstmt = conn.prepareStatement(readSQL);
            oidm.writeValue(pstmt, idParamIdx, caei.owner.myID);
            ResultSet rs = null;
            try {
                rs = pstmt.executeQuery();
                // With no size cached, the slot is rebuilt from scratch; once a size is cached,
                // some slots may already hold objects, so only the empty ones are filled.
                if (!caei.isSizeLoaded()) {
                    readResultSet_simple(rs, caei);
                }
                else {
                    readResultSet_imitation(rs, caei);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Buffers ids, positions and versions by row index, sets the slot size to the row count, then
     * walks caei.values and fills only the null entries from the buffered row with the same index.
     */
    private void readResultSet_imitation(ResultSet rs, CachedAssocEndInstance caei) throws SQLException {
        List<IObjectID> idList = null;
        List<Long> posList = null;
        List<Version> verList = null;
        int posSeq = 0;
        while (rs.next()) {
            IObjectID id = oidm.readValue(rs, idColumnIdx);
            // Without a position column the row's rank in the ordered result is used as its
            // position, so positions run 0, 1, 2.
            int pos = posColumnIdx > 0 ? rs.getInt(posColumnIdx) : posSeq;
            // When a position column exists, its stored values are expected to run 0, 1, 2 in
            // result order, matching the running counter.
            assert (posColumnIdx <= 0 || posSeq == pos);
            if (idList == null) idList = new ArrayList<>();
            if (posList == null) posList = new ArrayList<>();
            if (verColumnIdx > 0) {
                Version v = vh.readValue(rs, verColumnIdx);
                if (verList == null) verList = new ArrayList<>();
                verList.add(v);
            }
            idList.add(id);
            posList.add(Long.valueOf(pos));
            posSeq++;
        }

        // An empty result leaves the lists null; empty lists stand in so the size becomes 0 and
        // the loop below does no lookups.
        if (idList == null) {
            idList = Collections.emptyList();
        }
        if (posList == null) {
            posList = Collections.emptyList();
        }
        if (verList == null) {
            verList = Collections.emptyList();
        }
        
        caei.setSize(idList.size());
        int idx = 0;
        for (CachedObject obj : caei.values) {
            if (obj == null) { // avoid reloading it if somebody else already did the job
                IObjectID id = idList.get(idx);
                IClass cls = oidm.getClassOfObject(id);
                if (cls == null) {
                    throw new UMLClassNotFound(id);
                }
                obj = new CachedObject(id, cls);
                if (verColumnIdx > 0) {
                    Version v = verList.get(idx);
                    obj.setVersion(v);
                }
                Long pos = posList.get(idx);
                Long invPos = ZERO; // don't care
                caei.setLinkedObjectAt(obj, pos);
                caei.setPositionAtOppositeEnd(pos, invPos);
                caei.getAffectedSlotPossitions().add(pos);
            }
            idx++;
        }
    }

    /**
     * Placeholder for the position at the opposite end, which these readers do not load.
     */
    private static final Long ZERO = 0L;
    private static final Long IRRELEVANT = -1L;
    
    /**
     * Clears the slot and appends one CachedObject per row at its position, together with its
     * version when a version column exists, and records each position as affected.
     */
    private void readResultSet_simple(ResultSet rs, CachedAssocEndInstance caei) throws SQLException {
        assert !caei.isSizeLoaded();
        caei.clear();
        int posSeq = 0;
        while (rs.next()) {
            IObjectID id = oidm.readValue(rs, idColumnIdx);
            int pos = posColumnIdx > 0 ? rs.getInt(posColumnIdx) : posSeq;
            assert (posColumnIdx <= 0 || posSeq == pos);
            IClass cls = oidm.getClassOfObject(id);
            if (cls == null) {
                throw new UMLClassNotFound(id);
            }
            CachedObject co = new CachedObject(id, cls);
            if (verColumnIdx > 0) {
                Version v = vh.readValue(rs, verColumnIdx);
                co.setVersion(v);
            }
            caei.addLinkedObjectAt(co, pos);
            Long posObj = (long) pos;
            Long invPos = ZERO; // don't care
            caei.addPositionAtOppositeEnd(posObj, invPos);
            caei.getAffectedSlotPossitions().add(posObj);
            posSeq++;
        }
    }

    /**
     * Reads one linked object by index. The slot size is loaded first if it is not cached, then -1
     * is turned into the last index and the index is checked against the size. For example, with
     * size 3, -1 reads index 2 and 3 fails.
     */
    @Override
    public IObjectID readAssocEndInstAt(Connection conn, CachedAssocEndInstance caei, long at) throws SQLException {
        if (log.isDebugEnabled()) {
            log.debug("readAssocEndInstAt(conn, caei=" + caei + ", at=" + at + ")");
        }

        // Index lookups rely on atSQL filtering on the stored position, which only exists with a
        // position column.
        if (posColumnIdx <= 0) {
            throw new IllegalStateException("Can't at without position column. " +
                    "If you want to fake it, do it elsewhere!");
        }

        if (!caei.isSizeLoaded()) size0(conn, caei);
        long size = caei.getSize();

        // -1 denotes the last element
        if (at == -1L) {
            at = size - 1;
        }

        if (at < 0 || at >= size) {
            throw new CoreActionExecutionFailedException("Index out of bounds: " + at + "; size: "
                    + size);
        }

        // The size comes from an int column, so any index below it fits in an int.
        return at0(conn, caei, (int) at);
    }

    /**
     * Runs atSQL for the owner and position, caches the single matching object at that slot and
     * returns its id.
     */
    private IObjectID at0(Connection conn, CachedAssocEndInstance caei, int at) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            sqlLog.debug(atSQL);
            pstmt = conn.prepareStatement(atSQL);

            oidm.writeValue(pstmt, idParamIdx, caei.owner.myID);
            pstmt.setInt(posParamIdx, at);

            ResultSet rs = null;
            try {
                rs = pstmt.executeQuery();
                // Only the first row is read; no row for a position below the size means the
                // stored positions and the count disagree, and the call fails.
                if (rs.next()) {
                    IObjectID val = oidm.readValue(rs, idColumnIdx);
                    IClass cls = oidm.getClassOfObject(val);
                    if (cls == null) {
                        throw new UMLClassNotFound(val);
                    }
                    CachedObject co = new CachedObject(val, cls);
                    if (verColumnIdx > 0) {
                        Version v = vh.readValue(rs, verColumnIdx);
                        co.setVersion(v);
                    }
                    caei.setLinkedObjectAt(co, at);
                    Long invPos = ZERO; // don't care
                    caei.setPositionAtOppositeEnd(at, invPos);
                    caei.getAffectedSlotPossitions().add((long) at);
                    return val;
                } else {
                    throw new CoreActionExecutionFailedException("Expectation failed");
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Counts host rows that link the owner to the given id; since the id is matched against the
     * primary key, the result is 0 or 1.
     */
    @Override
    public long readAssocEndInstCount(Connection conn, CachedAssocEndInstance caei, IObjectID val) throws SQLException {
        if (log.isDebugEnabled()) {
            log.debug("readAssocEndInstCount(conn, caei=" + caei + ", val=" + val + ")");
        }
        PreparedStatement pstmt = null;
        try {
            sqlLog.debug(countSQL);
            pstmt = conn.prepareStatement(countSQL);

            // <other-end-col> = owner id && <id-col> = val
            oidm.writeValue(pstmt, 1, caei.owner.myID);
            oidm.writeValue(pstmt, 2, val);

            ResultSet rs = null;
            try {
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    return rs.getInt(countColumnIdx);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
        // Reached only when the count query returns no row.
        return 0L;
    }

	/**
	 * Always queries the database, even when a size is already cached.
	 */
	@Override
	public void readSlotSize(Connection conn, CachedAssocEndInstance caei) throws SQLException {
        if (log.isDebugEnabled()) {
            log.debug("readSlotSize(conn, caei=" + caei + ")");
        }
		size0(conn, caei);
	}

    /**
     * Counts the owner's linked rows and stores the count as the slot size; an empty result also
     * gives size 0.
     */
    private void size0(Connection conn, CachedAssocEndInstance caei) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            sqlLog.debug(sizeSQL);
            pstmt = conn.prepareStatement(sizeSQL);

            oidm.writeValue(pstmt, idParamIdx, caei.owner.myID);

            ResultSet rs = null;
            try {
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    int size = rs.getInt(sizeColumnIdx);
                    caei.setSize(size);
                    return;
                }
                else {
                    caei.setSize(0);
                    return;
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }
}
