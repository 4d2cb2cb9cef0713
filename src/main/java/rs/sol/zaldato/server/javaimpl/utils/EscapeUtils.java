/*
 * Provides SQL quote escaping and quoting, plus hex encoding through a 512-char table. The table
 * holds the two uppercase hex digits of each byte value at offset 2*value.
 */
package rs.sol.zaldato.server.javaimpl.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

public class EscapeUtils {
	public static final Pattern escapeSQLPattern = Pattern.compile("'");

	/**
	 * Doubles each ' character
	 */
	public static String escapeSQL(String sql) {
		return StringEscapeUtils.escapeSql(sql);
	}

	public static String quoteSQL(String value) {
		return "'" + value + "'";
	}

	/**
	 * Builds a MySQL hex literal x'...' from the whole stream, two digits per byte. The stream is
	 * closed in every case, and errors on close are ignored.
	 */
	public static String mySQLHexEncodedBLOB(InputStream is) throws IOException {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append('x');
			sb.append('\'');
			int read;
			byte[] buf = new byte[256];
			while ((read = is.read(buf)) > 0) {
				for (int i = 0; i < read; i++) {
					int pos = (buf[i] & 0xFF) << 1;
					sb.append(lookupTable, pos, 2);
				}
			}
			sb.append('\'');
			return sb.toString();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignorable) {
				}
			}
		}
	}


	final private static char[] digits = "0123456789ABCDEF".toCharArray();

	final private static char[] lookupTable = new char[512];

	static {
		for (int i = 0; i < 256; i++) {
			lookupTable[2 * i + 0] = digits[(i >> 4) & 0x0F];
			lookupTable[2 * i + 1] = digits[(i) & 0x0F];
		}
	}

	/**
	 * Only the low 8 bits count, so 255 and -1 both give FF.
	 */
	public static String toHexByte(int value) {
		return new String(lookupTable, (value & 0xFF) << 1, 2);
	}

	public static StringBuilder appendHexByte(StringBuilder sb, int value) {
		int pos = (value & 0xFF) << 1;
		sb.append(lookupTable, pos, 2);
		return sb;
	}

}
