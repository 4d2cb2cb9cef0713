/*
 * Represents a calendar date as year, zero-based month and day of month, with no time or zone of
 * its own, as an immutable built-in primitive value. Instants are produced only on demand:
 * toSQLDate and toJavaUtilDate place the date at midnight in a given or default calendar, and
 * midnight, noon and withTime combine it with a Time through DateTime. The text form is
 * yyyy-MM-dd, written by toString and read by fromString in UTC so that no zone shift occurs.
 * Nested handlers map the value to a database DATE column, read and written against a UTC
 * calendar, or to a fixed-width text column.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import rs.sol.zaldato.client.common.datatypes.ClientDate;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractStringEncodedDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class Date extends InstanceOfPrimitiveType {

    public static final String FQ_TYPE_NAME =
            "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Date";

    /**
     * Resolved once when the class loads; every constructor tags its instance with this type.
     */
    public static final IPrimitiveType CLASSIFIER = Repository.getRepository()
            .getPrimitiveType(FQ_TYPE_NAME);
    public static final String YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * month holds 0 = January to 11 = December, as Calendar does; getMonth and toString add one
     * back. The constructors narrow their int arguments by casts, so a year outside short range or
     * a month or day outside byte range wraps around.
     */
    private final short year;
    private final byte month;
    private final byte dayOfMonth;

    public Date() {
        setDataType(CLASSIFIER);

        // Takes today's date in the JVM default time zone and locale; Calendar.MONTH is already
        // zero-based, so it is stored as is.
        Calendar cal = Calendar.getInstance();
        year = (short) cal.get(Calendar.YEAR);
        month = (byte) cal.get(Calendar.MONTH);
        dayOfMonth = (byte) cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Initializes Date with 1 = January, 2 = February, ..., 12 = December.
     */
    public Date(int year, int month, int dayOfMonth) {
        this(year, month, dayOfMonth, 1);
    }

    /**
     * @param monthOffset number to subtract from 'month' to arrive at 0 = January, 1 = February, ..., 11 = December
     */
    public Date(int year, int month, int dayOfMonth, int monthOffset) {
        setDataType(CLASSIFIER);

        this.year = (short) year;
        // For example Date(2024, 3, 15) passes offset 1 and stores month 2, which Calendar reads
        // as March.
        this.month = (byte) (month - monthOffset);
        this.dayOfMonth = (byte) dayOfMonth;
    }

    public java.sql.Date toSQLDate(Calendar cal) {
        // clear resets the hour, minute, second and millisecond fields, so the instant is midnight
        // of this date in the calendar's zone rather than keeping the calendar's current time of
        // day.
        cal.clear();
        setFieldsOnCalendar(cal);
        return new java.sql.Date(cal.getTimeInMillis());
    }

    public java.sql.Date toSQLDate(TimeZone zone) {
        Calendar cal = Calendar.getInstance(zone);
        return toSQLDate(cal);
    }

    public void setFieldsOnCalendar(Calendar cal) {
        // Calendar.set with three arguments touches only year, month and date, so any time fields
        // already on cal are kept; toSQLDate and toJavaUtilDate clear first, and fromDateAndTime
        // sets the time afterwards.
        cal.set(this.year, this.month, this.dayOfMonth);
    }

    @Override
    public boolean isEqualTo(IClassifierInstance ci) throws RequestFailedException {
        return equals(ci);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only the three stored fields; isEqualTo relies on this, and a non-Date
        // argument, including null, gives false.
        if (obj instanceof Date) {
            Date other = (Date) obj;
            if (this.year == other.year
                    && this.month == other.month
                    && this.dayOfMonth == other.dayOfMonth) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Weighted sum of the fields; for 2024-03-15 (month stored as 2) it is 2024 * 367 + 2 * 37
        // + 15 = 742897. Equal dates always hash alike because equals uses the same three fields.
        return this.year * 367 + this.month * 37 + this.dayOfMonth;
    }

    @Override
    public IClassifierInstance makeClone() throws ActionExecutionFailedException {
        // Offset 0 because the stored month is already zero-based; the one-based default
        // constructor would move the clone back a month.
        return new Date(this.year, this.month, this.dayOfMonth, 0);
    }

    public int getYear() {
        return this.year;
    }

    public int getMonth() {
        return this.month + 1;
    }

    public int getDayOfMonth() {
        return this.dayOfMonth;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Pads the year to four digits, so year 5 with month 0 and day 3 prints as 0005-01-03,
        // matching the yyyy-MM-dd width that AsString reserves.
        if (this.year < 1000) {
            sb.append('0');
        }
        if (this.year < 100) {
            sb.append('0');
        }
        if (this.year < 10) {
            sb.append('0');
        }
        sb.append(this.year).append('-');
        if (this.month + 1 < 10) {
            sb.append('0');
        }
        sb.append(this.month + 1).append('-');
        if (this.dayOfMonth < 10) {
            sb.append('0');
        }
        sb.append(this.dayOfMonth);
        return sb.toString();
    }

    public static Date fromString(String string) {
        // The formatter and the calendar both use UTC, so the parsed midnight maps back to the
        // same year, month and day whatever the JVM zone is. SimpleDateFormat is lenient by
        // default, so an out-of-range field such as month 13 rolls over into the next year instead
        // of failing.
        SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD);
        sdf.setTimeZone(DateTime.UTC);
        try {
            long timestamp = sdf.parse(string).getTime();
            Calendar cal = Calendar.getInstance(DateTime.UTC);
            cal.setTimeInMillis(timestamp);
            return new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0);
        } catch (ParseException e) {
            // Unparseable text surfaces as an unchecked IllegalArgumentException carrying the
            // ParseException as its cause.
            throw new IllegalArgumentException("Cannot parse Date: " + string + " (tried " + YYYY_MM_DD + ")", e);
        }
    }

    public DateTime midnight() {
        // Uses the JVM default zone; the overload below takes the zone explicitly.
        return DateTime.fromDateAndTime(this, Time.MIDNIGHT);
    }

    public DateTime midnight(TimeZone zone) {
        return DateTime.fromDateAndTime(this, Time.MIDNIGHT, zone);
    }

    public DateTime noon() {
        return DateTime.fromDateAndTime(this, Time.NOON);
    }

    public DateTime noon(TimeZone zone) {
        return DateTime.fromDateAndTime(this, Time.NOON, zone);
    }

    public DateTime withTime(Time time) {
        return DateTime.fromDateAndTime(this, time);
    }

    public DateTime withTime(Time time, TimeZone zone) {
        return DateTime.fromDateAndTime(this, time, zone);
    }

    @Override
    public Object getValue() {
        return this.toSerializable();
    }

    public static final class DefaultSerializationHandler implements SerializationHandler<Date, ClientDate> {

        @Override
        public ClientDate serialize(Date instance) {
            // The month goes out zero-based, and deserialize reads it back with offset 0, so a
            // round trip keeps the date unchanged.
            return new ClientDate(instance.year, instance.month, instance.dayOfMonth);
        }

        @Override
        public Class<ClientDate> getSerializationClass() {
            return ClientDate.class;
        }

        @Override
        public Date deserialize(ClientDate value) {
            return new Date(value.y, value.m, value.d, 0);
        }
    }


    public static Date fromSerializable(java.io.Serializable ser) {
        // The cast throws ClassCastException if the mapper yields anything other than a Date.
        return (Date) SerializationMapper.INSTANCE.deserialize(ser);
    }

    public java.util.Date toJavaUtilDate() {
        // The result is midnight of this date in the JVM default zone.
        Calendar cal = Calendar.getInstance();
        return toJavaUtilDate(cal);
    }

    public java.util.Date toJavaUtilDate(Calendar cal) {
        cal.clear();
        setFieldsOnCalendar(cal);
        return new java.util.Date(cal.getTimeInMillis());
    }

    public static class AsDate extends AbstractDataTypeHandler<Date> {

        @Override
        public Column.Type getColumnType() {
            return Column.Type.DATE;
        }

        @Override
        public Date readValue(IDataType type, ResultSet sqlResultSet, int columnIndex) throws SQLException {
            // The driver conversion and the field extraction use the same UTC calendar, so the
            // stored date comes back unchanged whatever the JVM zone is.
            Calendar cal = getReferenceCalendar();
            java.sql.Date d = sqlResultSet.getDate(columnIndex, cal);
            // A SQL NULL column yields a null Date rather than an exception.
            if (d == null) {
                return null;
            }
            cal.setTimeInMillis(d.getTime());
            return new Date(
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH),
                    0);
        }

        @Override
        public String toSQLString(Date value) {
            return EscapeUtils.quoteSQL(value.toString());
        }

        @Override
        public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, Date value) throws SQLException {
            if (value == null) {
                sqlPStmt.setNull(parameterIndex, Types.DATE);
            } else {
                Calendar cal = getReferenceCalendar();
                // The value becomes midnight UTC and the same UTC calendar is handed to the
                // driver, mirroring readValue.
                sqlPStmt.setDate(parameterIndex, value.toSQLDate(cal), cal);
            }
        }

        private Calendar getReferenceCalendar() {
            return Calendar.getInstance(DateTime.UTC);
        }
    }

    public static class AsString extends AbstractStringEncodedDataTypeHandler<Date> {

        @Override
        public String getSQLType() {
            // The pattern is ten characters, giving CHAR(10), which fits toString's output for
            // years 0 to 9999.
            return "CHAR(" + YYYY_MM_DD.length() + ")";
        }

        @Override
        protected Date decodeFromString(IDataType type, String string) {
            return Date.fromString(string);
        }

        @Override
        protected String encodeAsString(Date value) {
            return value.toString();
        }
    }
}
