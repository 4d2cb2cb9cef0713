/*
 * Represents an instant as milliseconds since the epoch, immutable, as a built-in primitive value
 * whose equality and ordering depend on that number alone. Conversions to and from Calendar,
 * java.util.Date, Timestamp, text and Date plus Time pairs go through a Calendar or
 * SimpleDateFormat built per call, in the JVM default zone unless a zone is passed. Arithmetic
 * comes in two kinds: plus and minus with a TimeInterval add fixed milliseconds, while the
 * plusDays-style methods add calendar fields in the default zone. Nested handlers store the value
 * as zone-less text, as a raw long or as a database timestamp, interpreting text and columns in
 * UTC unless a Local variant picks the default zone.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractLongEncodedDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractStringEncodedDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class DateTime extends InstanceOfPrimitiveType {

    public static final String FQ_TYPE_NAME =
            "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::DateTime";

    public static final IPrimitiveType CLASSIFIER = Repository.getRepository()
            .getPrimitiveType(FQ_TYPE_NAME);

    /**
     * Both patterns omit any zone, so the same text means different instants in different zones; a
     * reader must use the zone the writer used.
     */
    public static final String SECOND_RESOLUTION_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String MILLISECOND_RESOLUTION_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * The only state; equals, hashCode, before, after and every conversion derive from it.
     */
    private final long timestamp;

    /**
     * Shared reference zone for UTC-based storage; Date also uses it to parse and store calendar
     * dates.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public DateTime() {
        this(System.currentTimeMillis());
    }

    public DateTime(long timestamp) {
        setDataType(CLASSIFIER);
        this.timestamp = timestamp;
    }

    @Override
    public boolean isEqualTo(IClassifierInstance ci) throws RequestFailedException {
        return equals(ci);
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-DateTime argument fails the instanceof check and gives false.
        if (obj instanceof DateTime && this.timestamp == ((DateTime) obj).timestamp) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Keeps the low 31 bits, so the hash is never negative; for example timestamp -1 hashes to
        // 2147483647, and instants 2^31 ms (about 24.9 days) apart hash alike.
        return (int) (this.timestamp & java.lang.Integer.MAX_VALUE);
    }

    private static SimpleDateFormat getSimpleDateFormat(String pattern, TimeZone zone) {
        // A new formatter on each call, since SimpleDateFormat keeps parse state and is not
        // thread-safe to share; a null zone leaves the JVM default zone in place.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        if (zone != null) {
            sdf.setTimeZone(zone);
        }
        return sdf;
    }

    public static DateTime fromCalendar(Calendar calendar) {
        return new DateTime(calendar.getTimeInMillis());
    }

    public static DateTime fromDate(java.util.Date date) {
        return new DateTime(date.getTime());
    }

    public Calendar toCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(this.timestamp);
        return cal;
    }

    public Calendar toCalendar(TimeZone zone) {
        Calendar cal = Calendar.getInstance(zone);
        cal.setTimeInMillis(this.timestamp);
        return cal;
    }

    public Calendar toCalendar(Locale locale) {
        Calendar cal = Calendar.getInstance(locale);
        cal.setTimeInMillis(this.timestamp);
        return cal;
    }

    public Calendar toCalendar(TimeZone zone, Locale locale) {
        Calendar cal = Calendar.getInstance(zone, locale);
        cal.setTimeInMillis(this.timestamp);
        return cal;
    }

    public void setFieldsOnCalendar(Calendar cal) {
        // Overwrites every field of cal with this instant, in whatever zone cal has.
        cal.setTimeInMillis(this.timestamp);
    }

    public DateTime addCalendarField(int calendarField, int amount) {
        // Works in the JVM default zone, so adding days or months follows local rules: across a
        // daylight-saving change plusDays(1) moves 23 or 25 hours, and plusMonths(1) from 31
        // January lands on the last day of February. plus(TimeInterval) gives a fixed length
        // instead.
        Calendar cal = toCalendar();
        cal.add(calendarField, amount);
        return fromCalendar(cal);
    }

    public java.util.Date toDate() {
        return new java.util.Date(this.timestamp);
    }

    public Timestamp toTimestamp() {
        return new Timestamp(this.timestamp);
    }

    @Override
    public IClassifierInstance makeClone() throws ActionExecutionFailedException {
        return new DateTime(this.timestamp);
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        // Uses the millisecond pattern in the JVM default zone, so the text for one instant
        // depends on the host's zone setting.
        return this.toStringMilliseconds();
    }

    public String toString(TimeZone zone) {
        return this.toStringMilliseconds(zone);
    }

    public String toStringMilliseconds() {
        return getSimpleDateFormat(MILLISECOND_RESOLUTION_PATTERN, null).format(this.toDate());
    }

    public String toStringMilliseconds(TimeZone zone) {
        return getSimpleDateFormat(MILLISECOND_RESOLUTION_PATTERN, zone).format(this.toDate());
    }

    public String toStringSeconds() {
        return getSimpleDateFormat(SECOND_RESOLUTION_PATTERN, null).format(this.toDate());
    }

    public String toStringSeconds(TimeZone zone) {
        return getSimpleDateFormat(SECOND_RESOLUTION_PATTERN, zone).format(this.toDate());
    }

    public static DateTime fromString(String string) {
        return fromString(string, null);
    }

    public static DateTime fromString(String string, TimeZone zone) {
        try {
            // The millisecond pattern is tried first; text without a fraction, such as 2024-01-01
            // 10:00:00, fails at the missing dot and falls through to the seconds pattern. Both
            // attempts parse leniently, and a null zone means the JVM default.
            SimpleDateFormat sdf = getSimpleDateFormat(MILLISECOND_RESOLUTION_PATTERN, zone);
            java.util.Date date = sdf.parse(string);
            return new DateTime(date.getTime());
        } catch (ParseException e) {
            try {
                SimpleDateFormat sdf = getSimpleDateFormat(SECOND_RESOLUTION_PATTERN, zone);
                java.util.Date date = sdf.parse(string);
                return new DateTime(date.getTime());
            } catch (ParseException e2) {
                // The attached cause is the failure from the millisecond pattern, not the one from
                // the seconds pattern.
                throw new IllegalArgumentException("Cannot parse DateTime: " + string + " (tried " + MILLISECOND_RESOLUTION_PATTERN + " and " + SECOND_RESOLUTION_PATTERN + ")", e);
            }
        }
    }

    public Date getDate() {
        // The calendar date of this instant in the JVM default zone; the same instant can fall on
        // a different day in another zone, so the zone overload gives results independent of the
        // host.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(this.timestamp);
        return new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0);
    }

    public Date getDate(TimeZone zone) {
        Calendar cal = Calendar.getInstance(zone);
        cal.setTimeInMillis(this.timestamp);
        return new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0);
    }

    public Time getTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(this.timestamp);
        // HOUR_OF_DAY is the 0 to 23 clock, so 3:30 in the afternoon gives hour 15.
        return new Time(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
    }

    public Time getTime(TimeZone zone) {
        Calendar cal = Calendar.getInstance(zone);
        cal.setTimeInMillis(this.timestamp);
        return new Time(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
    }

    public static DateTime fromDateAndTime(Date date, Time time) {
        // The calendar starts at the current instant; the date fields are set first and then the
        // time fields, and only the fields those two calls set are replaced.
        Calendar cal = Calendar.getInstance();
        date.setFieldsOnCalendar(cal);
        time.setFieldsOnCalendar(cal);
        return new DateTime(cal.getTimeInMillis());
    }

    public static DateTime fromDateAndTime(Date date, Time time, TimeZone zone) {
        Calendar cal = Calendar.getInstance(zone);
        date.setFieldsOnCalendar(cal);
        time.setFieldsOnCalendar(cal);
        return new DateTime(cal.getTimeInMillis());
    }

    public DateTime plus(TimeInterval interval) {
        // Adds a fixed number of milliseconds, independent of zone and daylight-saving rules,
        // unlike plusDays and the other calendar-field methods.
        return new DateTime(this.timestamp + interval.toMilliseconds());
    }

    public DateTime minus(TimeInterval interval) {
        return new DateTime(this.timestamp - interval.toMilliseconds());
    }

    public TimeInterval minus(DateTime other) {
        // Positive when this instant is later than other, negative when it is earlier.
        return new TimeInterval(this.timestamp - other.timestamp);
    }

    public DateTime plusYears(int years) {
        // Each plus/minus pair below delegates to addCalendarField with the amount or its
        // negation, in the JVM default zone.
        return addCalendarField(Calendar.YEAR, years);
    }

    public DateTime minusYears(int years) {
        return addCalendarField(Calendar.YEAR, -years);
    }

    public DateTime plusMonths(int months) {
        return addCalendarField(Calendar.MONTH, months);
    }

    public DateTime minusMonths(int months) {
        return addCalendarField(Calendar.MONTH, -months);
    }

    public DateTime plusDays(int days) {
        return addCalendarField(Calendar.DAY_OF_MONTH, days);
    }

    public DateTime minusDays(int days) {
        return addCalendarField(Calendar.DAY_OF_MONTH, -days);
    }

    public DateTime plusHours(int hours) {
        return addCalendarField(Calendar.HOUR_OF_DAY, hours);
    }

    public DateTime minusHours(int hours) {
        return addCalendarField(Calendar.HOUR_OF_DAY, -hours);
    }

    public DateTime plusMinutes(int minutes) {
        return addCalendarField(Calendar.MINUTE, minutes);
    }

    public DateTime minusMinutes(int minutes) {
        return addCalendarField(Calendar.MINUTE, -minutes);
    }

    public DateTime plusSeconds(int seconds) {
        return addCalendarField(Calendar.SECOND, seconds);
    }

    public DateTime minusSeconds(int seconds) {
        return addCalendarField(Calendar.SECOND, -seconds);
    }

    public DateTime plusMilliseconds(int milliseconds) {
        return addCalendarField(Calendar.MILLISECOND, milliseconds);
    }

    public DateTime minusMilliseconds(int milliseconds) {
        return addCalendarField(Calendar.MILLISECOND, -milliseconds);
    }

    @Override
    public java.util.Date getValue() {
        // Returns a new java.util.Date on each call, so a caller changing it does not change this
        // value.
        return new java.util.Date(this.timestamp);
    }

    public static DateTime fromSerializable(java.io.Serializable ser) {
        // Accepts only a java.util.Date; any other Serializable throws ClassCastException.
        return new DateTime(((java.util.Date) ser).getTime());
    }

    public boolean before(DateTime other) {
        // Strict comparison, so equal instants are neither before nor after each other.
        if (this.timestamp < other.timestamp) {
            return true;
        }
        return false;
    }

    public boolean after(DateTime other) {
        if (this.timestamp > other.timestamp) {
            return true;
        }
        return false;
    }

    public static final class DefaultSerializationHandler implements SerializationHandler<DateTime, java.util.Date> {

        @Override
        public java.util.Date serialize(DateTime instance) {
            // The serialized form is a plain java.util.Date holding the same millisecond count, so
            // the round trip is exact.
            return new java.util.Date(instance.timestamp);
        }

        @Override
        public Class<java.util.Date> getSerializationClass() {
            return java.util.Date.class;
        }

        @Override
        public DateTime deserialize(java.util.Date value) {
            return new DateTime(value.getTime());
        }
    }

    public static class AsString extends AbstractStringEncodedDataTypeHandler<DateTime> {


        @Override
        public String getSQLType() {
            // The millisecond pattern is 23 characters, giving CHAR(23); encoding and decoding
            // both use the zone from getReferenceTimeZone.
            return "CHAR(" + MILLISECOND_RESOLUTION_PATTERN.length() + ")";
        }

        @Override
        protected String encodeAsString(DateTime value) {
            // Always writes milliseconds, so decoding succeeds on the first pattern; the zone must
            // match on both sides or the value shifts by the zone offset.
            return value.toStringMilliseconds(getReferenceTimeZone());
        }

        @Override
        protected DateTime decodeFromString(IDataType type, String string) {
            return DateTime.fromString(string, getReferenceTimeZone());
        }

        protected TimeZone getReferenceTimeZone() {
            return UTC;
        }
    }

    public static class AsStringLocal extends AsString {
        @Override
        protected TimeZone getReferenceTimeZone() {
            // Stores local wall-clock text; a value written under one default zone and read under
            // another comes back shifted by the difference.
            return TimeZone.getDefault();
        }
    }

    public static class AsLong extends AbstractLongEncodedDataTypeHandler<DateTime> {

        @Override
        protected DateTime decodeFromLong(long timestamp) {
            return new DateTime(timestamp);
        }

        @Override
        protected long encodeAsLong(DateTime value) {
            // The raw epoch millisecond count is stored, so no zone is involved and the value
            // round-trips exactly.
            return value.timestamp;
        }
    }

    public static class AsDateTime extends AbstractDataTypeHandler<DateTime> {

        @Override
        public Column.Type getColumnType() {
            return Column.Type.DATETIME;
        }

        @Override
        public DateTime readValue(IDataType type, ResultSet sqlResultSet, int columnIndex) throws SQLException {
            // The UTC calendar tells the driver to interpret the column's zone-less timestamp as
            // UTC when converting it to an instant.
            Calendar calendar = getReferenceCalendar();
            Timestamp timestamp = sqlResultSet.getTimestamp(columnIndex, calendar);
            // SQL NULL reads as a null DateTime.
            if (timestamp == null) {
                return null;
            }
            return new DateTime(timestamp.getTime());
        }

        @Override
        public String toSQLString(DateTime value) {
            // Uses the same zone as readValue and writeValue, so a SQL literal and a bound
            // parameter describe the same instant.
            return EscapeUtils.quoteSQL(value.toString(getReferenceCalendar().getTimeZone()));
        }

        @Override
        public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, DateTime value) throws SQLException {
            // A null value is written as SQL NULL.
            Timestamp ts = value == null ? null : new Timestamp(value.timestamp);
            // The same reference calendar as readValue, so a written value reads back unchanged.
            Calendar calendar = getReferenceCalendar();
            sqlPStmt.setTimestamp(parameterIndex, ts, calendar);
        }

        /**
         * A new Calendar on each call; subclasses override it to change the zone for reading,
         * writing and literals together.
         */
        protected Calendar getReferenceCalendar() {
            return Calendar.getInstance(UTC);
        }
    }

    public static class AsDateTimeLocal extends DateTime.AsDateTime {

        @Override
        protected Calendar getReferenceCalendar() {
            // Default-zone calendar, so columns hold local wall-clock time instead of UTC.
            return Calendar.getInstance();
        }
    }
}
