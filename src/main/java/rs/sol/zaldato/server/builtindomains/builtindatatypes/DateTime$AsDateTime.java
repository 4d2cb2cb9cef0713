/*
 * Maps DateTime to a SQL DATETIME column as a JDBC Timestamp, converting through the calendar
 * returned by getReferenceCalendar, which here uses the zone in DateTime.UTC. Reading and writing
 * both carry the DateTime's millisecond count. The calendar only decides how the driver turns that
 * instant into the stored date and time, and subclasses override that one method to change the
 * zone.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column$Type;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;

public class DateTime$AsDateTime extends AbstractDataTypeHandler<DateTime> {

    public DateTime$AsDateTime() {
    }

    @Override
    public Column$Type getColumnType() {
        return Column$Type.DATETIME;
    }

    @Override
    public DateTime readValue(IDataType dataType, ResultSet rs, int columnIndex) throws SQLException {
        Timestamp t = rs.getTimestamp(columnIndex, getReferenceCalendar());
        if(t == null) return null;
        // getTime gives epoch milliseconds, which are passed straight to the DateTime constructor.
        return new DateTime(t.getTime());
    }

    @Override
    public String toSQLString(DateTime data) {
        return EscapeUtils.quoteSQL(data.toString());
    }

    @Override
    public void writeValue(PreparedStatement ps, int parameterIndex, DateTime data) throws SQLException {
        // A null value is written as SQL NULL.
        ps.setTimestamp(parameterIndex, data == null ? null : new Timestamp(data.timestamp), getReferenceCalendar());
    }

    protected Calendar getReferenceCalendar() {
        return Calendar.getInstance(DateTime.UTC);
    }

}
