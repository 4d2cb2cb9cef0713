package rs.sol.zaldato.client.common.datatypes;

import java.io.Serializable;
import java.util.Date;

/**
 * A calendar date with no time or zone: year, zero-based month (0 = January) and day of month.
 * Equality and hash use only these three fields.
 */
public class ClientDate implements Serializable {

	private static final long serialVersionUID = -2401349870133416735L;

	public int y;
	public int m;
	public int d;

	public ClientDate() {
	}

	public ClientDate(int y, int m, int d) {
		this.y = y;
		this.m = m;
		this.d = d;
	}

	/**
	 * Takes the local date of value; its time of day is discarded.
	 */
	@SuppressWarnings("deprecation")
	public ClientDate(Date value) {
		// getYear() counts from 1900. getMonth() is already zero-based, like m.
		this(value.getYear() + 1900, value.getMonth(), value.getDate());
	}

	/**
	 * Local midnight at the start of this date.
	 */
	@SuppressWarnings("deprecation")
	public Date toJavaUtilDate() {
		// The Date constructor counts years from 1900 and takes a zero-based month, matching y -
		// 1900 and m.
		return new Date(y - 1900, m, d);
	}

	/**
	 * Formats as yyyy-MM-dd with the month counted from 1.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Pads the year to four digits, so year 5 prints as "0005".
		if (y < 1000) sb.append('0');
		if (y < 100) sb.append('0');
		if (y < 10) sb.append('0');
		sb.append(y).append('-');
		// The printed month is m + 1, so m = 0 prints "01".
		if (m + 1 < 10) sb.append('0');
		sb.append(m + 1).append('-');
		if (d < 10) sb.append('0');
		sb.append(d);
		return sb.toString();
	}

	public boolean equals(Object obj) {
		if (obj instanceof ClientDate) {
			ClientDate other = (ClientDate) obj;
			return y == other.y && m == other.m && d == other.d;
		}
		return false;
	}

	public int hashCode() {
		// Uses the same three fields as equals, so equal dates always get equal hashes.
		return y * 367 + m * 37 + d;
	}
}
