/*
 * Represents a time of day as milliseconds since midnight, kept in the range 0 to
 * MILLISECONDS_PER_DAY by the int constructor that every other constructor and arithmetic method
 * goes through. Accessors and toString split the count into hours, minutes, seconds and
 * milliseconds by division and remainder, and fromString parses that text back, falling back to
 * second resolution. Adding or subtracting a TimeInterval wraps around midnight. Nested handlers
 * store the value as fixed-width text or as a SQL TIME column read and written through a UTC
 * calendar, and a serialization handler exchanges it with ClientTime by millisecond count.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import rs.sol.zaldato.client.common.datatypes.ClientTime;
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

public class Time extends InstanceOfPrimitiveType {
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Time";
	public static final IPrimitiveType CLASSIFIER = Repository.getRepository().getPrimitiveType(FQ_TYPE_NAME);
	
	public static final String MILLISECOND_RESOLUTION_PATTERN = "HH:mm:ss.SSS";
	public static final String SECOND_RESOLUTION_PATTERN = "HH:mm:ss";
	
	public static final int MILLISECONDS_PER_SECOND = 1000;
	public static final int SECONDS_PER_MINUTE = 60;
	public static final int MINUTES_PER_HOUR = 60;
	public static final int HOURS_PER_DAY = 24;
	public static final int MILLISECONDS_PER_MINUTE = MILLISECONDS_PER_SECOND * SECONDS_PER_MINUTE;
	public static final int MILLISECONDS_PER_HOUR = MILLISECONDS_PER_MINUTE * MINUTES_PER_HOUR;
	/**
	 * 86,400,000, which still fits in an int.
	 */
	public static final int MILLISECONDS_PER_DAY = MILLISECONDS_PER_HOUR * HOURS_PER_DAY;
	
	/**
	 * Always at least 0 and below MILLISECONDS_PER_DAY once the constructor has run.
	 */
	private final int millisecondsSinceMidnight;
	
	public static final Time MIDNIGHT = new Time(0, 0, 0);
	public static final Time NOON = new Time(12, 0, 0);
	
	public Time() {
		this(0);
	}
	
	public Time(int millisecondsSinceMidnight) {
		// Java's % keeps the dividend's sign, so -1 gives -1 and is then shifted to 86,399,999
		// (23:59:59.999); 90,000,000 wraps to 3,600,000 (01:00).
		millisecondsSinceMidnight %= MILLISECONDS_PER_DAY;
		if (millisecondsSinceMidnight < 0)
			millisecondsSinceMidnight += MILLISECONDS_PER_DAY;
		
		this.millisecondsSinceMidnight = millisecondsSinceMidnight;
		setDataType(CLASSIFIER);
	}
	
	public Time(int hourOfDay, int minutes, int seconds, int milliseconds) {
		// Components are not range-checked but folded into one count that the int constructor
		// wraps, so Time(25, 0, 0) becomes 01:00:00.000.
		this(milliseconds + MILLISECONDS_PER_SECOND * (seconds + SECONDS_PER_MINUTE * (minutes + MINUTES_PER_HOUR * hourOfDay)));
	}
	
	public Time(int hourOfDay, int minutes, int seconds) {
		this(hourOfDay, minutes, seconds, 0);
	}
	
	public Time(int hourOfDay, int minutes) {
		this(hourOfDay, minutes, 0, 0);
	}
	
	/**
	 * Peels units off by repeated division, leaving date fields untouched; e.g. 45,296,789 ms sets
	 * 789 ms, 56 s, 34 min and hour 12.
	 */
	public void setFieldsOnCalendar(Calendar cal) {
		int mssm = millisecondsSinceMidnight;
		cal.set(Calendar.MILLISECOND, mssm % MILLISECONDS_PER_SECOND);
		mssm /= MILLISECONDS_PER_SECOND;
		cal.set(Calendar.SECOND, mssm % SECONDS_PER_MINUTE);
		mssm /= SECONDS_PER_MINUTE;
		cal.set(Calendar.MINUTE, mssm % MINUTES_PER_HOUR);
		mssm /= MINUTES_PER_HOUR;
		cal.set(Calendar.HOUR_OF_DAY, mssm % HOURS_PER_DAY);
	}
	
	public java.sql.Time toSQLTime(Calendar cal) {
		// Clearing first resets the date fields, so the resulting instant carries only this time
		// of day in the calendar's zone.
		cal.clear();
		setFieldsOnCalendar(cal);
		return new java.sql.Time(cal.getTimeInMillis());
	}
	
	public java.sql.Time toSQLTime(TimeZone zone) {
		Calendar cal = Calendar.getInstance(zone);
		return toSQLTime(cal);
	}
	
	@Override
	public boolean isEqualTo(IClassifierInstance ci) throws RequestFailedException {
		return equals(ci);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Time && millisecondsSinceMidnight == ((Time)obj).millisecondsSinceMidnight)
			return true;
		else
			return false;
	}
	
	@Override
	public int hashCode() {
		return millisecondsSinceMidnight;
	}

	@Override
	public IClassifierInstance makeClone() throws ActionExecutionFailedException {
		return new Time(millisecondsSinceMidnight);
	}
	
	public int getHourOfDay() {
		return (millisecondsSinceMidnight / MILLISECONDS_PER_HOUR) % HOURS_PER_DAY;
	}
	
	public int getMinutes() {
		return (millisecondsSinceMidnight / MILLISECONDS_PER_MINUTE) % MINUTES_PER_HOUR;
	}
	
	public int getSeconds() {
		return (millisecondsSinceMidnight / MILLISECONDS_PER_SECOND) % SECONDS_PER_MINUTE;
	}
	
	public int getMilliseconds() {
		return millisecondsSinceMidnight % MILLISECONDS_PER_SECOND;
	}
	
	public int getMillisecondsSinceMidnight() {
		return millisecondsSinceMidnight;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		int hours = getHourOfDay();
		if (hours < 10)
			sb.append('0');
		sb.append(hours).append(':');
		int minutes = getMinutes();
		if (minutes < 10)
			sb.append('0');
		sb.append(minutes).append(':');
		int seconds = getSeconds();
		if (seconds < 10)
			sb.append('0');
		sb.append(seconds).append('.');
		int millis = getMilliseconds();
		if (millis < 100)
			sb.append('0');
		if (millis < 10)
			sb.append('0');
		sb.append(millis);
		return sb.toString();
	}
	
	public static Time fromString(String string) {
		// Both the formatter and the calendar use UTC so no zone offset shifts the parsed hour.
		SimpleDateFormat sdf = new SimpleDateFormat(MILLISECOND_RESOLUTION_PATTERN);
		sdf.setTimeZone(DateTime.UTC);
		try {
			Calendar cal = Calendar.getInstance(DateTime.UTC);
			cal.setTimeInMillis(sdf.parse(string).getTime());
			return new Time(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
		}
		catch (ParseException e) {
			sdf = new SimpleDateFormat(SECOND_RESOLUTION_PATTERN);
			sdf.setTimeZone(DateTime.UTC);
			try {
				Calendar cal = Calendar.getInstance(DateTime.UTC);
				cal.setTimeInMillis(sdf.parse(string).getTime());
				return new Time(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), 0);
			}
			catch (ParseException e2) {
				throw new IllegalArgumentException("Cannot parse Time: " + string + " (tried " + MILLISECOND_RESOLUTION_PATTERN + " and " + SECOND_RESOLUTION_PATTERN + ")", e);
			}
		}
	}
	
	public DateTime withDate(Date date) {
		return DateTime.fromDateAndTime(date, this);
	}
	
	public DateTime withDate(Date date, TimeZone zone) {
		return DateTime.fromDateAndTime(date, this, zone);
	}
	
	public Time plus(TimeInterval interval) {
		// Summed in long so a large interval cannot overflow before the modulus; 23:00 plus two
		// hours gives 90,000,000 % 86,400,000 = 01:00.
		long newTime = (millisecondsSinceMidnight + interval.toMilliseconds()) % MILLISECONDS_PER_DAY;
		if (newTime < 0)
			newTime += MILLISECONDS_PER_DAY;
		return new Time((int) newTime);
	}
	
	public Time minus(TimeInterval interval) {
		// 00:30 minus one hour gives -1,800,000, shifted up to 84,600,000, i.e. 23:30.
		long newTime = (millisecondsSinceMidnight - interval.toMilliseconds()) % MILLISECONDS_PER_DAY;
		if (newTime < 0)
			newTime += MILLISECONDS_PER_DAY;
		return new Time((int) newTime);
	}
	
	public TimeInterval minus(Time other) {
		// Not wrapped, so the result can be negative: 01:00 minus 23:00 is -79,200,000 ms.
		return new TimeInterval(millisecondsSinceMidnight - other.millisecondsSinceMidnight);
	}

	@Override
	public Object getValue() {
		// Returns the form produced by SerializationMapper rather than the raw millisecond count.
		return toSerializable();
	}

	@Override
	public Serializable toSerializable() {
		return SerializationMapper.INSTANCE.serialize(this);
	}
	
	public static Time fromSerializableValue(Serializable ser) {
		// The cast assumes the mapper turns this input back into a Time.
		return (Time) SerializationMapper.INSTANCE.deserialize(ser);
	}
	
	public static InstanceOfDataType fromSerializable(Serializable serializable) {
		return fromSerializableValue(serializable);
	}
	
	public static class AsString extends AbstractStringEncodedDataTypeHandler<Time> {
		
		@Override
		public String getSQLType() {
			// The column width is the pattern's length, 12, which toString always fills exactly.
			return "CHAR(" + MILLISECOND_RESOLUTION_PATTERN.length() + ")";
		}

		@Override
		protected Time decodeFromString(IDataType type, String string) {
			return Time.fromString(string);
		}

		@Override
		protected String encodeAsString(Time value) {
			return value.toString();
		}
		
	}
	
	public static class AsTime extends AbstractDataTypeHandler<Time> {
		
		@Override
		public Column.Type getColumnType() {
			return Column.Type.TIME;
		}
		
		@Override
		public Time readValue(IDataType type, ResultSet sqlResultSet, int columnIndex) throws SQLException {
			// A UTC calendar is used both here and in writeValue, so the driver interprets the
			// stored time the same way in both directions.
			Calendar cal = getReferenceCalendar();
			java.sql.Time value = sqlResultSet.getTime(columnIndex, cal);
			
			if (value == null)
				return null;
			
			cal.setTimeInMillis(value.getTime());
			return new Time(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
		}
		
		@Override
		public String toSQLString(Time value) {
			// The SQL literal is the quoted HH:mm:ss.SSS text from toString.
			return EscapeUtils.quoteSQL(value.toString());
		}
		
		@Override
		public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, Time value) throws SQLException {
			// A null is written as a SQL NULL typed as TIME.
			if (value == null)
				sqlPStmt.setNull(parameterIndex, Types.TIME);
			else {
				Calendar cal = getReferenceCalendar();
				java.sql.Time time = value.toSQLTime(cal);
				sqlPStmt.setTime(parameterIndex, time, cal);
			}
		}
		
		private Calendar getReferenceCalendar() {
			return Calendar.getInstance(DateTime.UTC);
		}
		
	}
	
	public static final class DefaultSerializationHandler implements SerializationHandler<Time, ClientTime> {
		
		@Override
		public ClientTime serialize(Time instance) {
			// Only the millisecond count crosses over, and deserialize feeds it back through the
			// normalizing constructor.
			return new ClientTime(instance.getMillisecondsSinceMidnight());
		}
		
		@Override
		public Class<ClientTime> getSerializationClass() {
			return ClientTime.class;
		}
		
		@Override
		public Time deserialize(ClientTime value) {
			return new Time(value.getMillisecondsSinceMidnight());
		}
		
	}

}
