/*
 * Chooses the database column type that stores a value of a given primitive or enumeration data
 * type. A caller dispatches a type to this visitor, and the matching visit method records the
 * chosen Column.Type in colType. The caller then reads that result through getColType. Types with
 * no mapping throw a RuntimeException, so no column type is recorded for them.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;

/**
 * Mapper from primitive type to database column type.
 */

@Deprecated
public class PrimitiveType2ColumnTypeVisitor implements IDataTypeVisitor {
    /**
     * Result of the last visit: null until a visit method runs, then overwritten by each later
     * visit, so an instance reused across several types keeps only the latest mapping.
     */
    private Column.Type colType;

    public Column.Type getColType() {
        return colType;
    }

    @Override
    public void visitBoolean(IPrimitiveType type) {
        colType = Column.Type.BOOLEAN;
    }

    @Override
    public void visitDateTime(IPrimitiveType type) {
        colType = Column.Type.DATETIME;
    }

    @Override
    public void visitDate(IPrimitiveType type) {
        colType = Column.Type.DATE;
    }

    @Override
    public void visitTime(IPrimitiveType type) {
        colType = Column.Type.TIME;
    }

    @Override
    public void visitInt(IPrimitiveType type) {
        colType = Column.Type.INT;
    }

    @Override
    public void visitLong(IPrimitiveType type) {
        colType = Column.Type.LONG;
    }

    @Override
    public void visitReal(IPrimitiveType type) {
        colType = Column.Type.REAL;
    }

    @Override
    public void visitText(IPrimitiveType type) {
        colType = Column.Type.TEXT;
    }

    @Override
    public void visitFile(IPrimitiveType type) {
        // path to file as a text
        colType = Column.Type.TEXT;
    }

    /**
     * Delegating keeps pictures and files on the same column type, so a change to visitFile
     * changes both.
     */
    @Override
    public void visitPicture(IPrimitiveType type) {
        // path to file as a text
        visitFile(type);
    }

    @Override
    public void visitColor(IPrimitiveType type) {
        // color as an int
        colType = Column.Type.INT;
    }

    @Override
    public void visitEnumeration(IEnumeration type) {
        // Enumerations share the text column, which matches PrimitiveType2SqlString writing them
        // as quoted text.
        colType = Column.Type.TEXT;
    }

    @Override
    public void visitUnknownPrimitiveType(IPrimitiveType type) {
        // Throwing here makes an unmapped type fail when it is visited, instead of leaving
        // getColType to return a null or stale type.
        throw new RuntimeException("Unsupported primitive type: " + type.getFQName());
    }

    @Override
    public void visitDataType(IDataType type) {
        throw new RuntimeException("Unsupported data type: " + type.getFQName());
    }
}
