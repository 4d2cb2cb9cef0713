/*
 * Renders the value held by one primitive-type instance as an SQL literal. The instance is fixed
 * at construction; a caller then dispatches its type to this visitor. The matching visit method
 * casts inst.getValue() to the Java type it expects and stores the literal in sqlString, which is
 * read afterwards through getSqlString. Text, file paths and date-times are quoted through
 * EscapeUtils, while numbers and booleans are written bare.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;

/**
 * Transformation from primitive value to SQL literal - SQL literal that corresponds to the specified primitive value.
 */

@Deprecated
public class PrimitiveType2SqlString implements IDataTypeVisitor {

    /**
     * Value source for every visit; its value must match the visited type, or the cast in that
     * visit method throws ClassCastException.
     */
    private IPrimitiveTypeInstance inst;
    private String sqlString;

    public PrimitiveType2SqlString(IPrimitiveTypeInstance inst) {
        this.inst = inst;
    }

    public String getSqlString() {
        return sqlString;
    }

    @Override
    public void visitBoolean(IPrimitiveType type) {
        Boolean b = (Boolean) inst.getValue();
        // Written as the bare word true or false, with no quotes.
        sqlString = b.toString();
    }

    @Override
    public void visitDateTime(IPrimitiveType type) {
        Date date = (Date) inst.getValue();
        DateFormat ldf = null;
        // Formats to second precision in the JVM's default time zone, as year-month-day then
        // 24-hour time; no escaping is applied because this pattern yields only digits, dashes,
        // spaces and colons.
        ldf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sqlString = EscapeUtils.quoteSQL(ldf.format(date));
    }

    @Override
    public void visitDate(IPrimitiveType type) {

    }

    @Override
    public void visitTime(IPrimitiveType type) {

    }

    @Override
    public void visitInt(IPrimitiveType type) {
        Number n = (Number) inst.getValue();
        // Accepting any Number lets a Long of 42 render as 42, but intValue narrows values outside
        // the int range to 32 bits.
        sqlString = Integer.toString(n.intValue());
    }

    @Override
    public void visitLong(IPrimitiveType type) {
        Number n = (Number) inst.getValue();
        sqlString = Long.toString(n.longValue());
    }

    @Override
    public void visitReal(IPrimitiveType type) {
        Number n = (Number) inst.getValue();
        // Double.toString may use exponent notation: ten billion becomes 1.0E10, and a half
        // becomes 0.5.
        sqlString = Double.toString(n.doubleValue());
    }

    @Override
    public void visitText(IPrimitiveType type) {
        String text = (String) inst.getValue();
        // Escaping comes before quoting, so the surrounding quotes added last are not themselves
        // escaped.
        sqlString = EscapeUtils.quoteSQL(EscapeUtils.escapeSQL(text));
    }

    @Override
    public void visitFile(IPrimitiveType type) {
        // save path to the file as a string
        File file = (File) inst.getValue();
        sqlString = EscapeUtils.quoteSQL(EscapeUtils.escapeSQL(file.getPath()));
    }

    @Override
    public void visitPicture(IPrimitiveType type) {
        visitFile(type);
    }

    @Override
    public void visitColor(IPrimitiveType type) {

    }

    @Override
    public void visitEnumeration(IEnumeration type) {
        // visitText reads only inst and never its argument, so null is accepted here, and the
        // enumeration's value must be a String.
        visitText(null);
    }

    @Override
    public void visitUnknownPrimitiveType(IPrimitiveType type) {
        throw new RuntimeException("Unsupported primitive type: " + type.getFQName());
    }

    @Override
    public void visitDataType(IDataType type) {
        throw new RuntimeException("Unsupported data type: " + type.getFQName());
    }
}
