/*
 * Stores a time of day as a count of milliseconds after midnight and converts it to and from
 * java.util.Date and java.sql.Time. Every conversion is anchored on the local midnight held in
 * zero. getTime adds the count to that instant, and fromJavaUtilDate rebuilds the local hours,
 * minutes and seconds and then subtracts the anchor again. The field accessors split the count
 * using the unit constants, and toString joins those parts as HH:mm:ss.SSS.
 */
package rs.sol.zaldato.client.common.datatypes;

import java.io.Serializable;
import java.sql.Time;
import java.util.Date;

public class ClientTime implements Serializable {

	private static final long serialVersionUID = 4080469742786194767L;
	/**
	 * The field is public, so equals and hashCode follow any direct write. Hours are reduced
	 * modulo 24, so a count of one day or more still gives an hour from 0 to 23.
	 */
	public int millisecondsSinceMidnight;
	
	public ClientTime() {
		this(0);
	}
	
	public ClientTime(int millisecondsSinceMidnight) {
		super();
		this.millisecondsSinceMidnight = millisecondsSinceMidnight;
	}
	
	/**
	 * This is local midnight of 1970-01-01, built with the deprecated hours/minutes/seconds
	 * constructor. Its epoch value therefore depends on the default time zone; in UTC it is 0.
	 */
	private final static Time zero = new Time(0, 0, 0);
	
	public final static int MILLISECONDS_PER_SECOND = 1000;
	public final static int SECONDS_PER_MINUTE = 60;
	public final static int MINUTES_PER_HOUR = 60;
	public final static int HOURS_PER_DAY = 24;
	
	public final static int MILLISECONDS_PER_MINUTE = MILLISECONDS_PER_SECOND * SECONDS_PER_MINUTE;
	public final static int MILLISECONDS_PER_HOUR = MILLISECONDS_PER_MINUTE * MINUTES_PER_HOUR;
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int.
	 */
	public final static int MILLISECONDS_PER_DAY = MILLISECONDS_PER_HOUR * HOURS_PER_DAY;
	
	public Date toJavaUtilDate() {
		return new Date(getTime());
	}
	
	public Time toJavaSqlTime() {
		return new Time(getTime());
	}
	
	public long getTime() {
		return zero.getTime() + millisecondsSinceMidnight;
	}
	
	public int getMillisecondsSinceMidnight() {
		return millisecondsSinceMidnight;
	}
	
	public static Date toJavaUtilDate(ClientTime ct) {
		return ct == null ? null : ct.toJavaUtilDate();
	}

	public static Time toJavaSqlTime(ClientTime ct) {
		return ct == null ? null : ct.toJavaSqlTime();
	}

	public static ClientTime fromJavaUtilDate(Date value) {
		if (value == null) return null;
		
	    // Example: 13:45:30.250 local time gives a Time of 13:45:30 on the anchor day, plus the
	    // 250 ms remainder of the epoch value.
	    long time = new Time(value.getHours(), value.getMinutes(), value.getSeconds()).getTime() + (value.getTime() % 1000L); 
	    // Subtracting the anchor then leaves 13*3,600,000 + 45*60,000 + 30*1000 + 250 =
	    // 49,530,250.
	    long millisSinceMidnight = time - zero.getTime();
		return new ClientTime((int)millisSinceMidnight);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		int hours = getHourOfDay();
		if (hours < 10) sb.append('0');
		sb.append(hours).append(':');
		
		int minutes = getMinutes();
		if (minutes < 10) sb.append('0');
		sb.append(minutes).append(':');
		
		int seconds = getSeconds();
		if (seconds < 10) sb.append('0');
		sb.append(seconds).append('.');
		
		int millis = getMilliseconds();
		// The two checks pad to three digits, so 7 prints as 007 and 45 as 045.
		if (millis < 100) sb.append('0');
		if (millis < 10) sb.append('0');
		sb.append(millis);
		
		return sb.toString();
	}
	
	public boolean equals(Object obj) {
		// Only the millisecond count is compared, which matches hashCode returning that count.
		if (obj instanceof ClientTime && ((ClientTime)obj).millisecondsSinceMidnight == millisecondsSinceMidnight) {
			return true;
		}
		return false;
	}
	
	public int hashCode() {
		return millisecondsSinceMidnight;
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
}
