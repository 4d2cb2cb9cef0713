/*
 * Reads a single-valued attribute of an object from the table of the object's class. The
 * constructor walks down from the attribute's defining class through its subclasses and builds one
 * select statement per class that has a table, keyed by class. Each public read runs that
 * statement through read0, which takes the owner's actual class first and falls back to the
 * attribute's defining class. A null value empties the cached slot and a non-null value gives it
 * size 1.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IObjectIDHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class ReadAttrValueFromActualClassTable implements IReadAttrValue {

    /**
     * Filled only by the constructor, with one select per class that has its own table; read
     * afterward without change.
     */
    private final Map<IClass, String> readSQLMap = new HashMap<>();
    private final IObjectIDHandler oidh;
    private final IDataTypeHandler<?> dth;
    private final IDataType type;
    /**
     * The owner's id is the only parameter, and the value is the only result column.
     */
    private static final int idParamIdx = 1;
    private static final int valColumnIdx = 1;

    public ReadAttrValueFromActualClassTable(final IProperty attr, final ZaldaToDBMapper mapper) {
        if (attr == null) {
            throw new IllegalArgumentException("attr should not be null");
        }
        if (!attr.isAttribute()) {
            throw new IllegalArgumentException("attr is not an attribute: " + attr);
        }
        if (mapper == null) {
            throw new IllegalArgumentException("mapper should not be null");
        }

        IClass definingCls = attr.getUMLClass();
        if (definingCls == null) {
            throw new IllegalArgumentException("attr does not have an owner class");
        }

        // add the readSQL for each class where the attribute is mapped
        VisitorUtility.breadthFirstSearchDownClassifierHierarchy(definingCls, new IClassifierVisitorWithResult<Void>() {

            private IQueryBuilder qb = mapper.newQueryBuilder();

            @Override
            public Void visitClassifier(IClassifier classifier) {
                // Only classes have tables; other classifiers met in the search are skipped.
                if (classifier.isClass()) {
                    IClass cls = (IClass) classifier;
                    initReadSQL(cls);
                }
                return null;
            }

            private void initReadSQL(IClass cls) {
                ClassTable table = mapper.getClassTable(cls);
                // Classes with no table of their own get no statement. A table that exists must
                // hold both the attribute column and the primary key, or construction fails.
                if (table != null) {
                    Column val = table.getColumn(attr);
                    if (val == null) {
                        throw new IllegalArgumentException("ClassTable " + table +
                                " does not have a column for attribute " + attr);
                    }
                    Column id = table.getPKColumn();
                    if (id == null) {
                        throw new IllegalArgumentException("ClassTable " + table +
                                " does not have the id column");
                    }

                    // <val> where <id>=some-obj.id
                    String readSQL = qb.makeSimpleSelectSQL(table,
                            Column.columns(val), ColValPair.params(id));
                    readSQLMap.put(cls, readSQL);
                }
            }
        });

        dth = mapper.getDataTypeHandlerMapping().getDataTypeHandler(attr);
        oidh = mapper.getObjectIDHandler();
        // The attribute's type is cast to IDataType and passed to the handler to decode the column
        // value.
        type = (IDataType) attr.getType();
    }

    private static Logger log = Logger.getLogger(ReadAttrValueFromActualClassTable.class);
    private static Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");

    @Override
    public void readAttrValue(Connection conn, CachedAttrValue cav) throws SQLException {
        if (log.isDebugEnabled()) {
            log.debug("readAttrValue(conn, cav=" + cav + ")");
        }
        read(conn, cav);
    }

    @Override
    public IDataTypeInstance readAttrValueAt(Connection conn, CachedAttrValue cav, long at) throws SQLException {
        if (log.isDebugEnabled()) {
            log.debug("readAttrValueAt(conn, cav=" + cav + ", at=" +at + ")");
        }
        // A null value leaves the slot empty, so any index is out of bounds. A non-null value
        // gives size 1, and only 0 or -1 are valid. The value is cached and returned.
        IDataTypeInstance val = read0(conn, cav);
        if (val != null) {
            cav.setSize(1);
            // -1 denotes the last element
            if (at == 0 || at == -1L) {
                cav.setValueAt(val, 0);
                return val;
            }
            else {
                throw new CoreActionExecutionFailedException("Index out of bounds: " + at + "; size = " 
                        + cav.getSize());
            }
        }
        else {
            cav.clear();
            throw new CoreActionExecutionFailedException("Index out of bounds: " + at + "; size = " 
                    + cav.getSize());
        }
    }

    /**
     * Reads the current value and returns 1 when it equals val and 0 otherwise, including when the
     * stored value is null.
     */
    @Override
    public long readAttrValueCount(Connection conn, CachedAttrValue cav, IDataTypeInstance val) throws SQLException {
        if (log.isDebugEnabled()) {
            log.debug("readAttrValueCount(conn, cav=" + cav + ", val=" + val + ")");
        }
        IDataTypeInstance read = read0(conn, cav);
        return (read != null && read.equals(val)) ? 1 : 0;
    }

    /**
     * Sets size 1 for a non-null value and clears the slot for null, without caching the value
     * itself.
     */
    @Override
    public void readSlotSize(Connection conn, CachedAttrValue cav) throws SQLException {
        if (log.isDebugEnabled()) {
            log.debug("readSlotSize(conn, cav=" + cav + ")");
        }
        if (read0(conn, cav) != null) {
            cav.setSize(1);
        }
        else {
            cav.clear();
        }
    }
    
    /**
     * Caches the value at index 0 with size 1, or clears the slot when the column is null, and
     * returns the value read.
     */
    protected IDataTypeInstance read(Connection conn, CachedAttrValue cav) throws SQLException {
        IDataTypeInstance val = read0(conn, cav);
        if (val != null) {
            cav.setSize(1);
            cav.setValueAt(val, 0);
        }
        else {
            cav.clear();
        }
        return val;
    }


    /**
     * Runs the owner's select and decodes the single value; a missing row means the object does
     * not exist in that table and raises ObjectNotFoundException.
     */
    protected IDataTypeInstance read0(Connection conn, CachedAttrValue cav) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            // <val> where <id>=some-obj.id
            String readSQL = readSQL(cav);

            sqlLog.debug(readSQL);
            pstmt = conn.prepareStatement(readSQL);
            oidh.writeValue(pstmt, idParamIdx, cav.owner.myID);

            ResultSet rs = null;
            try {
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    IDataTypeInstance val = dth.readValue(type, rs, valColumnIdx);
                    // A primary key match should give at most one row; this is checked only with
                    // assertions enabled.
                    assert (!rs.next());
                    return val;
                } else {
                    throw new ObjectNotFoundException(cav.owner.myID);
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
     * The owner's actual class is tried first because subclasses may be mapped to their own
     * tables; the attribute's defining class is the fallback. If neither has a statement, the read
     * fails.
     */
    private String readSQL(CachedAttrValue cav) {
        IClass cls = cav.owner.getMyClass();
        String readSQL = readSQLMap.get(cls);
        if (readSQL != null) {
            return readSQL;
        }
        cls = cav.getMyProp().getUMLClass();
        readSQL = readSQLMap.get(cls);
        if (readSQL != null) {
            return readSQL;
        }
        throw new CoreActionExecutionFailedException("Can't find readSQL for " + cav);
    }
}
