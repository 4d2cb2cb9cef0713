/*
 * Reads an object's identity, version and class from the shared instance table, without any
 * attribute values. The constructor builds one SELECT of the id, the version and, when the table
 * has one, the type discriminator column, keyed by the id parameter. Both readObject and
 * readVersion run that same statement. The class comes from the discriminator column when it is
 * present and otherwise from the object ID mapping, which the constructor then requires to embed
 * the class.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectVersionNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.UMLClassNotFound;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ReadObjectFromObjectOfClassTable implements IReadObject {
    private final String sql;

    private final ZaldaToDBMapper mapper;

    private static final int idParamIdx = 1;

    /**
     * These fixed JDBC column numbers follow the order in which the constructor adds columns: id
     * first, version second, discriminator third.
     */
    private static final int idColumnIdx = 1;
    private static final int verColumnIdx = 2;
    /**
     * 3 when a discriminator column is selected and -1 otherwise; readObject tests it for > 0 to
     * choose where the class comes from.
     */
    private final int tdColumnIdx;

    public ReadObjectFromObjectOfClassTable(ZaldaToDBMapper mapper){
        if (mapper == null)
            throw  new IllegalArgumentException("mapper should not be null");

        // The cast throws ClassCastException if the instance table is not a ClassTable.
        ClassTable instanceTable = (ClassTable) mapper.getInstanceTable();

        List<Column> select = new ArrayList<Column>();


        IQueryBuilder qb = mapper.newQueryBuilder();

        Column id = instanceTable.getPKColumn();

        if (id == null)
            throw new IllegalArgumentException("Id column not found in " + instanceTable );
        select.add(id);

        Column ver = instanceTable.getVersionColumn();
        if (ver == null)
            throw new IllegalArgumentException("Version column not found in " + instanceTable );
        select.add(ver);

        Column td = instanceTable.getTypeDiscriminatorColumn();

        // Without a discriminator the class can only be derived from the ID, so an ID mapping that
        // does not embed the class is rejected at construction.
        if (td == null) {
            if (!mapper.getObjectIDMapping().hasEmbeddedClassId())
                throw new IllegalArgumentException(
                        "ObjectID mapping does not imply class, so a type discriminator column is required," +
                                    " but it's not found in " + instanceTable);
            tdColumnIdx = -1;
        } else {
            select.add(td);
            tdColumnIdx = 3;
        }

        sql = qb.makeSimpleSelectSQL(instanceTable, Column.columns(select), ColValPair.params(id));

        this.mapper = mapper;
    }


    private static Logger log = Logger.getLogger(ReadObjectFromObjectOfClassTable.class);
    private static Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");

    /**
     * Reuses co and its own myID; its class and version are overwritten from the row.
     */
    public CachedObject readObject(Connection conn, CachedObject co) throws SQLException {
        if (log.isDebugEnabled()) log.debug("readObject(conn, co=" + co + ")");
        return readObject(conn, co.myID, co);
    }

    public CachedObject readObject(Connection conn, IObjectID id) throws SQLException {
        if (log.isDebugEnabled()) log.debug("readObject(conn, id=" + id + ")");
        return readObject(conn, id, null);
    }

    /**
     * Throws ObjectNotFoundException when no row matches and UMLClassNotFound when the chosen
     * source yields no class. The result set and statement are closed in finally blocks on every
     * path.
     */
    private CachedObject readObject(Connection conn, IObjectID id, CachedObject co) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            if (sqlLog.isDebugEnabled())
                sqlLog.debug(sql);
            pstmt = conn.prepareStatement(sql);

            mapper.getObjectIDHandler().writeValue(pstmt, idParamIdx, id);

            ResultSet rs1 = null;
            try {
                rs1 = pstmt.executeQuery();
                if (!rs1.next())
                    throw new ObjectNotFoundException(id);

                IClass cls;

                if (tdColumnIdx > 0)
                    cls = mapper.getTypeDiscriminatorHandler().readValue(rs1, tdColumnIdx);
                else
                    cls = mapper.getObjectIDMapping().getClassOfObject(id);

                if (cls == null)
                    throw new UMLClassNotFound(id);

                // Because co is created or updated before the version is read, the
                // ObjectVersionNotFoundException below receives it with its resolved class.
                if (co == null)
                    co = new CachedObject(id, cls);
                else
                    co.setMyClass(cls);

                Version v = mapper.getVersionHandler().readValue(rs1, verColumnIdx);
                if (v == null)
                    throw new ObjectVersionNotFoundException(co);

                co.setVersion(v);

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
     * Uses the same statement as readObject, and any selected discriminator column is ignored. The
     * class in the null-version exception comes from the ID mapping even when a discriminator
     * exists.
     */
    public Version readVersion(Connection conn, IObjectID id) throws SQLException {
        if (log.isDebugEnabled()) log.debug("readVersion(conn, id=" + id + ")");

        PreparedStatement pstmt = null;
        try {
            if (sqlLog.isDebugEnabled())
                sqlLog.debug(sql);

            pstmt = conn.prepareStatement(sql);

            mapper.getObjectIDHandler().writeValue(pstmt, idParamIdx, id);

            ResultSet rs1 = null;
            try {
                rs1 = pstmt.executeQuery();
                if (!rs1.next()) {
                    throw new ObjectNotFoundException(id);
                }

                // verColumnIdx is 2, matching the position of the version column in sql.
                Version v = mapper.getVersionHandler().readValue(rs1, verColumnIdx);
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
