/*
 * Loads one object of a fixed class from its class table by object ID, filling a CachedObject with
 * its version and attribute values, or reads just its version. The constructor builds two
 * parameterized SELECT statements once. It also records, for each result-set column, which
 * property and data type handler apply, in arrays indexed by JDBC column number. readObject runs
 * the full select and hands the single row to readRow, which stores the version and then the
 * attribute slots, while readVersion runs a two-column select. The loaded object's class is always
 * this reader's class, never read from the row.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectVersionNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandlerMapping;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ReadObjectFromClassTable implements IReadObject {
    private final IClass cls;
    /**
     * readObjectSQL selects id, version and then each prefetched property column, filtered by the
     * id parameter; readVersionSQL selects only id and version with the same filter.
     */
    private final String readObjectSQL;
    private final String readVersionSQL;
    /**
     * Number of selected columns, which is also the highest valid index into properties and dths;
     * two prefetched attributes give 2 + 2 = 4.
     */
    private final int lastColumnIdx;

    /**
     * JDBC parameter index of the id in both statements, whose only WHERE parameter comes from
     * ColValPair.params(id).
     */
    private static final int idParamIdx = 1;

    private final int idColumnIdx;
    /**
     * Set to 2 by the constructor, because the version is the second column in both statements;
     * readVersion reuses this index for readVersionSQL.
     */
    private final int versionColumnIdx;

    private final ZaldaToDBMapper mapper;

    /**
     * Parallel arrays indexed by JDBC column number; slot 0 and the id and version slots hold null
     * so readRow skips them, and association-end columns keep a null handler.
     */
    private final IProperty[] properties;
    private final IDataTypeHandler<?>[] dths;

    public ReadObjectFromClassTable(IClass cls, ZaldaToDBMapper mapper) {
        if (cls == null)
            throw  new IllegalArgumentException("cls should not be null");
        if (mapper == null)
            throw  new IllegalArgumentException("mapper should not be null");

        if (!mapper.getObjectIDMapping().hasEmbeddedClassId())
            throw new IllegalArgumentException("ObjectID mapping should imply class, but it doesn't.");

        this.cls =  cls;

        // A mapper that has no table for this class ends construction with a NullPointerException
        // naming the class.
        ClassTable table = mapper.getClassTable(cls);
        if (table == null)
            throw new NullPointerException("Table was null for class " + cls);

        List<Column> select = new ArrayList<Column>();
        List<IProperty> selectProperties = new ArrayList<IProperty>();

        // 0th element is always null, to line up column numbers with property numbers
        selectProperties.add(null);

        List<IDataTypeHandler<?>> selectDTHs = new ArrayList<IDataTypeHandler<?>>();

        // 0th element is always null, to line up column numbers with property numbers
        selectDTHs.add(null);

        // colIdx counts the columns added so far, so right after each add it equals the 1-based
        // JDBC index of that column.
        int colIdx = 0;

        Column id = table.getPKColumn();
        if (id == null)
            throw new IllegalArgumentException("Id column not found in " + table );
        select.add(id);
        selectProperties.add(null);

        selectDTHs.add(null);
        colIdx++;
        idColumnIdx = colIdx;

        Column verCol = table.getVersionColumn();
        if (verCol == null)
            throw new IllegalArgumentException("Version column not found in " + table );
        colIdx++;
        versionColumnIdx = colIdx;
        select.add(verCol);
        selectProperties.add(null);

        selectDTHs.add(null);

        IDataTypeHandlerMapping dthm = mapper.getDataTypeHandlerMapping();

        // Columns, properties and handlers are appended in the same pass, so the three lists stay
        // aligned whatever order the map yields. With shouldPrefetchAttribute returning true every
        // attribute column is selected, and with shouldPrefetchAssocEnd returning false no
        // association-end column is.
        for (Map.Entry<IProperty, Column> e : table.getPropertyMapping().entrySet()) {
            IProperty prop = e.getKey();
            Column col = e.getValue();

            if (prop.isAttribute() && shouldPrefetchAttribute(prop)) {
                select.add(col);
                selectProperties.add(prop);
                selectDTHs.add(dthm.getDataTypeHandler(prop));
                colIdx++;
            } else if (prop.isAssociationEnd() && shouldPrefetchAssocEnd(prop)) {
                select.add(col);
                selectProperties.add(prop);
                selectDTHs.add(null);
                colIdx++;
            }
        }

        // Two prefetched attributes give select 4 columns, while the other two lists hold 5
        // entries each because of the extra null at index 0.
        assert select.size() == colIdx;
        assert selectProperties.size() == colIdx + 1;
        assert selectDTHs.size() == colIdx + 1;

        IQueryBuilder qb = mapper.newQueryBuilder();

        readObjectSQL = qb.makeSimpleSelectSQL(table, Column.columns(select), ColValPair.params(id));
        // Both statements list the id before the version column, so the version sits at index 2 in
        // each.
        readVersionSQL = qb.makeSimpleSelectSQL(table, Column.columns(id, verCol), ColValPair.params(id));

        this.lastColumnIdx = colIdx;

        // Sized lastColumnIdx + 1 so that an array index equals a column number.
        properties = selectProperties.toArray(new IProperty[lastColumnIdx + 1]);
        dths = selectDTHs.toArray(new IDataTypeHandler[lastColumnIdx + 1]);

        this.mapper = mapper;
    }

    private boolean shouldPrefetchAttribute(IProperty prop) {
        return true; // todo: introduce lazy-loading
    }

    private boolean shouldPrefetchAssocEnd(IProperty prop) {
        return false; // todo: introduce support for eager loading
    }

    /**
     * Reuses the given object and its own myID; its class is reset to this reader's class and its
     * version is overwritten.
     */
    public CachedObject readObject(Connection conn, CachedObject co) throws SQLException {
        if (log.isDebugEnabled()) log.debug("readObject(conn, co=" + co + ")");
        return readObject(conn, co.myID, co);
    }

    public CachedObject readObject(Connection conn, IObjectID id) throws SQLException {
        if (log.isDebugEnabled()) log.debug("readObject(conn, id=" + id + ")");
        return readObject(conn, id, null);
    }

    private static Logger log = Logger.getLogger(ReadObjectFromClassTable.class);
    private static Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");

    /**
     * Shared by both public overloads, with co null when a fresh CachedObject must be created. It
     * throws ObjectNotFoundException when no row matches, and closes the result set and statement
     * in nested finally blocks on every path.
     */
    private CachedObject readObject(Connection conn, IObjectID id, CachedObject co) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            if (sqlLog.isDebugEnabled())
                sqlLog.debug(readObjectSQL);

            pstmt = conn.prepareStatement(readObjectSQL);

            mapper.getObjectIDHandler().writeValue(pstmt, idParamIdx, id);

            ResultSet rs1 = null;
            try {
                rs1 = pstmt.executeQuery();
                if (!rs1.next())
                    throw new ObjectNotFoundException(id);

                if (co == null)
                    co = new CachedObject(id, cls);
                else
                    co.setMyClass(cls);

                readRow(rs1, co);

                // Checked only when assertions are enabled; the id is expected to match at most
                // one row.
                assert !rs1.next();

                return co;
            } finally {
                if (rs1 != null)
                    rs1.close();
            }
        } finally {
            if (pstmt != null)
                pstmt.close();
        }
    }

    /**
     * Expects rs1 to be positioned on a row of readObjectSQL, because the column numbers come from
     * that statement.
     */
    protected void readRow(ResultSet rs1, CachedObject co) throws SQLException {
        // The version is stored on co first so the new slots below can copy it; a null version
        // aborts before any slot is added.
        if (versionColumnIdx > 0) {
            Version v = mapper.getVersionHandler().readValue(rs1, versionColumnIdx);
            if (v == null)
                throw new ObjectVersionNotFoundException(co);
            co.setVersion(v);
        }

        // Starts at 1 to match JDBC numbering; the id and version columns have null properties and
        // are skipped.
        for (int colIdx = 1; colIdx <= lastColumnIdx; colIdx++) {
            IProperty prop = properties[colIdx];

            if (prop != null && prop.isAttribute()) {

                IDataTypeHandler<?> dth = dths[colIdx];

                // Each attribute's value is read, but it is stored only when co has no slot for
                // that property yet; an existing slot keeps its current value.
                IDataTypeInstance val = dth.readValue((IDataType) prop.getType(), rs1, colIdx);

                CachedAttrValue cav = (CachedAttrValue) co.getSlot(prop);
                if (cav == null) {
                    // todo: java attr.impl.cache - refactor to allow other implementations as well
                    // todo: Use factory for instances
                    cav = new CachedAttrValue(prop);

                    cav.owner = co;

                    cav.setVersion(co.getVersion());

                    co.addSlot(cav);

                    // A non-null value becomes a one-element slot, while SQL NULL yields an empty
                    // slot through clear.
                    if (val != null) {
                        cav.setSize(1);
                        cav.setValueAt(val, 0);
                    } else
                        cav.clear();
                }

            }
        }
    }

    /**
     * Runs the id-and-version select without touching any CachedObject. When the version is null,
     * the exception gets a new CachedObject whose class comes from the object ID mapping.
     */
    public Version readVersion(Connection conn, IObjectID id) throws SQLException{
        if (log.isDebugEnabled()) log.debug("readVersion(conn, id=" + id + ")");

        PreparedStatement pstmt = null;
        try {
            if (sqlLog.isDebugEnabled())
                sqlLog.debug(readVersionSQL);

            pstmt = conn.prepareStatement(readVersionSQL);

            mapper.getObjectIDHandler().writeValue(pstmt, idParamIdx, id);

            ResultSet rs1 = null;
            try {
                rs1 = pstmt.executeQuery();
                if (!rs1.next()) {
                    throw new ObjectNotFoundException(id);
                }

                // versionColumnIdx is 2, matching the second column of readVersionSQL.
                Version v = mapper.getVersionHandler().readValue(rs1, versionColumnIdx);
                if (v == null)
                    throw new ObjectVersionNotFoundException(
                            new CachedObject(id, mapper.getObjectIDMapping().getClassOfObject(id)));

                assert !rs1.next();

                return v;
            } finally {
                if (rs1 != null)
                    rs1.close();
            }
        } finally {
            if (pstmt != null)
                pstmt.close();
        }
    }
}
