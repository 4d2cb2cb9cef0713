/*
 * Maps the Date value type to a SQL DATE column over JDBC, reading and writing through a Calendar
 * in the zone held in DateTime.UTC, so the driver does not apply the JVM default zone. Reading
 * rebuilds a Date from the calendar's year, month and day fields. Writing converts with toSQLDate
 * on a calendar in the same zone, and SQL literals come from the value's quoted text form.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column$Type;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;

public class Date$AsDate extends AbstractDataTypeHandler<Date> {

    public Date$AsDate() {

    }

    @Override
    public Column$Type getColumnType() {
        return Column$Type.DATE;
    }

    @Override
    public Date readValue(IDataType dataType, ResultSet rs, int columnIndex) throws SQLException {
        // A new calendar is made for each call because setTimeInMillis below changes it.
        Calendar tempCal = getReferenceCalendar();
        java.sql.Date d = rs.getDate(columnIndex, tempCal);
        if(d == null) return null;
        tempCal.setTimeInMillis(d.getTime());
        // Calendar.MONTH is zero-based, so January reaches this constructor as 0.
        return new Date(
                tempCal.get(Calendar.YEAR),
                tempCal.get(Calendar.MONTH),
                tempCal.get(Calendar.DAY_OF_MONTH),
                0);
    }

    @Override
    public String toSQLString(Date data) {
        return EscapeUtils.quoteSQL(data.toString());
    }

    @Override
    public void writeValue(PreparedStatement ps, int parameterIndex, Date data) throws SQLException {
        if(data == null) {
            ps.setNull(parameterIndex, Types.DATE);
        } else {
            Calendar tempCal = getReferenceCalendar();
            ps.setDate(parameterIndex, data.toSQLDate(tempCal), tempCal);
        }
    }

    private Calendar getReferenceCalendar() {
        return Calendar.getInstance(DateTime.UTC);
    }

}
