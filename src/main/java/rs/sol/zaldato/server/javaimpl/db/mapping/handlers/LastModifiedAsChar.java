/*
 * Stores last-modified times as fixed-width text formatted with a date pattern. Each thread gets
 * its own SimpleDateFormat through a ThreadLocal, because SimpleDateFormat is not thread-safe. The
 * column width is the pattern length. If stored text fails to parse on read, the error becomes
 * CoreActionExecutionFailedException.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.handlers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rs.sol.zaldato.server.javaimpl.db.mapping.ILastModifiedHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

@Deprecated
public class LastModifiedAsChar implements ILastModifiedHandler {

	public static final String LAST_MODIFIED_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * Read only when a thread first creates its formatter, so a pattern set by the constructor is
	 * already in place by then.
	 */
	private String lastModifiedDatePattern = LAST_MODIFIED_DATE_PATTERN;

	@Deprecated
	public LastModifiedAsChar() {

	}

	@Deprecated
	public LastModifiedAsChar(String lastModifiedDatePattern) {
		this.lastModifiedDatePattern = lastModifiedDatePattern;
	}

	/**
	 * initialValue runs lazily on each thread's first get, after construction has finished.
	 */
	protected ThreadLocal<SimpleDateFormat> sdf = new ThreadLocal<SimpleDateFormat>() {

		@Override
		protected SimpleDateFormat initialValue() {
			return createLastModifiedDateFormat();
		}

	};

	/**
	 * Called at most once per thread, through the ThreadLocal above.
	 */
	protected SimpleDateFormat createLastModifiedDateFormat() {
		return new SimpleDateFormat(lastModifiedDatePattern);
	}

	protected String formatTime(Date d) {
		return sdf.get().format(d);
	}

	protected Date parseTime(String d) throws ParseException {
		return sdf.get().parse(d);
	}

	@Override
	public Column.Type getColumnType(IClass cls) {
		return Column.Type.TEXT;
	}

	@Override
	public String getSQLType(IClass cls) {
		// The default pattern has 23 characters, so it gives CHAR(23), which matches the formatted
		// length for four-digit years.
		return "CHAR(" + lastModifiedDatePattern.length() + ")";
	}

	@Override
	public Date readValue(ResultSet sqlResultSet, int columnIndex) throws SQLException {
		try {
			String encoded;
			// A NULL column returns null before parsing, so parseTime never sees null.
			if ((encoded = sqlResultSet.getString(columnIndex)) == null) {
				return null;
			}
			return parseTime(encoded);
		} catch (ParseException e) {
			throw new CoreActionExecutionFailedException(e);
		}
	}

	@Override
	public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, Date modificationDate) throws SQLException {
		if (modificationDate != null) {
			String encoded = formatTime(modificationDate);
			sqlPStmt.setString(parameterIndex, encoded);
		} else {
			sqlPStmt.setNull(parameterIndex, Types.CHAR);
		}
	}

	@Override
	public String toSQLString(Date value) {
		// The formatted time passes through quoteSQL only, without an escapeSQL step.
		return EscapeUtils.quoteSQL(formatTime(value));
	}

}
