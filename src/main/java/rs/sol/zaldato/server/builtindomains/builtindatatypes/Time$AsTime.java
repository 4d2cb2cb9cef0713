/*
 * Maps a time to a SQL TIME column. Reads and writes both go through a calendar in the
 * DateTime.UTC zone, so the stored value does not follow the JVM's default zone. The literal form
 * used in SQL text is the quoted toString of the value.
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

public class Time$AsTime extends AbstractDataTypeHandler<Time> {

    @Override
    public Column$Type getColumnType() {
        return Column$Type.TIME;
    }

    @Override
    public Time readValue(IDataType type, ResultSet rs,
            int columnIndex) throws SQLException {
        // The calendar is used twice: first as the zone for the driver's conversion, then, at the
        // next step, to split the result into fields.
        Calendar cal = getReferenceCalendar();
        java.sql.Time timeValue = rs.getTime(columnIndex, cal);
        if(timeValue == null) {
            return null;
        }
        // Resets the same calendar to the returned instant so the hour, minute, second and
        // millisecond are read in that zone.
        cal.setTimeInMillis(timeValue.getTime());
        return new Time(cal.get(Calendar.HOUR_OF_DAY), 
                cal.get(Calendar.MINUTE), 
                cal.get(Calendar.SECOND), 
                cal.get(Calendar.MILLISECOND));
    }

    @Override
    public String toSQLString(Time value) {
       return EscapeUtils.quoteSQL(value.toString());
    }

    @Override
    public void writeValue(PreparedStatement ps,
            int parameterIndex, Time value) throws SQLException {
        if(value == null) {
            // A null time is written as a SQL NULL typed as TIME.
            ps.setNull(parameterIndex, Types.TIME);
        } else {
            Calendar cal = getReferenceCalendar();
            // NB. if the driver does not support custom timezones, then 
            // write occurs in the timezone of the JDBC driver! 
            ps.setTime(parameterIndex, value.toSQLTime(cal), cal);
        }
    }
    
    /**
     * Builds a new calendar on each call, since readValue mutates the one it gets.
     */
    private Calendar getReferenceCalendar() {
        return Calendar.getInstance(DateTime.UTC);
    }
}
