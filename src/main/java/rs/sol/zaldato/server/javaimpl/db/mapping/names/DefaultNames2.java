/*
 * Builds primary-key, foreign-key and index names for tables and columns within a maximum
 * identifier length. Each name starts from a table name matched against the supplied pattern,
 * where groups 2 and 3 are read as the base name and hash ending. That name is then joined with a
 * prefix and a column name. When a result is still too long, its tail is replaced by the column's
 * position in its table, which keeps sibling columns distinct. The three foreign-key methods share
 * getFKName, and the single-column index methods share getIndexName.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.names;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames2;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.FKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.utils.CharSequenceUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class DefaultNames2 implements IMElementNames2 {

	protected final int maxIdentifierLength;

	/**
	 * Needs at least three capturing groups, because groups 2 and 3 are read whenever it matches a
	 * whole table name.
	 */
	protected final Pattern tableNamePattern;

	public static final String PK_ = "PK_";
	public static final String FK_ = "FK_";
	public static final String IX_ = "IX_";
	public static final String UQ_ = "UQ_";

	public static final String CI_ = "CI_";

	/**
	 * maxIdentifierLength is not range-checked here; only a null pattern is rejected.
	 */
	public DefaultNames2(int maxIdentifierLength, Pattern tableNamePattern) {
		this.maxIdentifierLength = maxIdentifierLength;
		if (tableNamePattern == null)
			throw new IllegalArgumentException("tableNamePattern is null");
		this.tableNamePattern = tableNamePattern;
	}

	@Override
	public String getPKName(Table table, IClass cl) {
		// Leaves room for the three-character PK_, for example 27 characters when the limit is 30.
		String sp = ClassicNames.stripPrefix(table);
		String trunc = CharSequenceUtils.truncateToLength(
				sp,
				maxIdentifierLength - PK_.length(), getTableNamePattern());
		return new StringBuilder(PK_).append(trunc)
				.toString();
	}

	/**
	 * Specialization, association-end and attribute-owner keys all use getFKName, so the class and
	 * property arguments do not affect the name.
	 */
	@Override
	public String getFKNameForSpecialization(Column id, FKConstraint fk,
			IClass clSpec, IClass clGeneric) {
		String fkName = getFKName(id, fk);
		return fkName;
	}

	@Override
	public String getFKNameForAssocEnd(Column assocEndCol, FKConstraint fk,
			IProperty asocEnd) {
		String fkName = getFKName(assocEndCol, fk);
		return fkName;
	}

	@Override
	public String getFKNameForAttrOwnerID(Column ownerIdCol, FKConstraint fk,
			IProperty attr) {
		String fkName = getFKName(ownerIdCol, fk);
		return fkName;
	}

	protected String getFKName(Column col, FKConstraint fk) {
		Table table = col.getTable();
		String tableName = table.getName();
		String tableNameWithoutHash;
		String tableNameHash;
		Matcher m = getTableNamePattern().matcher(tableName);
		// Without a full match, the whole table name is the base and the hash is empty, so the
		// second fixed piece is just "_".
		if (m.matches()) {
			tableNameWithoutHash = m.group(2);
			tableNameHash = m.group(3);
		} else {
			tableNameWithoutHash = table.getName();
			tableNameHash = "";
		}
		String columnName = ClassicNames.stripPrefix(col);
		String fkConstraintName;
		// A column named "id" gets a budget one character below the limit.
		if (columnName.equals("id")) {
			fkConstraintName = CharSequenceUtils.truncatenation(
					maxIdentifierLength - 1,
					new String[] { FK_, tableNameHash + "_" },
					new String[] { tableNameWithoutHash, columnName },
					new int[] { 23, 2 });
		} else {
			fkConstraintName = CharSequenceUtils.truncatenation(
					maxIdentifierLength,
					new String[] { FK_, tableNameHash + "_" },
					new String[] { tableNameWithoutHash, columnName },
					new int[] { 23, 3 });
		}

		// still too long: end the name with the column index, plus a letter
		// for the constraint when the column has several foreign keys
		if (fkConstraintName.length() >= maxIdentifierLength) {
			// The check uses >=, so a name exactly at the limit is rewritten too. Room is kept for
			// the digits of the largest index, columns.size() - 1. With 12 columns and a limit of
			// 30, 28 characters are kept and then colIdx, such as "7", is appended.
			List<FKConstraint> foreignKeys = col.getFKConstraints();
			List<Column> columns = table.getColumns();
			final int colIdx = columns.indexOf(col);
			if (foreignKeys.size() == 1) {
				final int length = maxIdentifierLength
						- Integer.toString(columns.size() - 1).length();
				fkConstraintName = fkConstraintName.substring(0, length)
						+ colIdx;
			} else {
				// One more character is kept for a letter: 'a' for the column's first foreign key,
				// 'b' for its second, and so on.
				final int length = maxIdentifierLength
						- Integer.toString(columns.size() - 1).length() - 1;
				fkConstraintName = fkConstraintName.substring(0, length)
						+ colIdx + (char) ('a' + foreignKeys.indexOf(fk));
			}
		}
		return fkConstraintName;
	}

	@Override
	public String getIndexNameForAttrValue(Index.Type type, final Column c,
			IProperty attr) {
		final String indexName = getIndexName(type, c);
		return indexName;
	}

	private String getIndexName(Index.Type type, final Column column) {
		Table table = column.getTable();
		// A null type gives IX_, because only Index.Type.UNIQUE selects UQ_.
		String prefix = (type == Index.Type.UNIQUE) ? UQ_ : IX_;
		String tableName = table.getName();
		final int reservedSpaceForOverflow = 4;
		// The table name is cut to the limit minus the prefix and four more characters, which is
		// 23 for a limit of 30.
		tableName = CharSequenceUtils.truncateToLength(tableName, maxIdentifierLength
				- prefix.length() - reservedSpaceForOverflow,
				getTableNamePattern());
		Matcher m = getTableNamePattern().matcher(tableName);
		if (m.matches()) {
			tableName = m.group(2) + m.group(3);
		}

		String indexName = prefix + tableName + "_"
				+ ClassicNames.stripPrefix(column);

		// With 5 columns (largest index 4, one digit) and a limit of 30, the name keeps 29
		// characters and then the index.
		if (indexName.length() > maxIdentifierLength) {
			List<Column> columnsInTheSameTable = table.getColumns();
			int columnCount = columnsInTheSameTable.size();
			int columnIndex = columnsInTheSameTable.indexOf(column);
			indexName = indexName.substring(
					0,
					maxIdentifierLength
							- Integer.toString(columnCount - 1).length())
					+ columnIndex;
		}
		return indexName;
	}

	@Override
	public String getIndexNameForAttrOwnerId(Index.Type type, final Column column,
			IProperty attr) {
		final String indexName = getIndexName(type, column);
		return indexName;
	}

	@Override
	public String getIndexNameForAssocEnd(Column aeCol, IProperty assocEnd2) {
		final String indexName = getIndexName(null, aeCol);
		return indexName;
	}

	/**
	 * Every naming method reads the pattern through this getter, so an override changes it for all
	 * of them.
	 */
	protected Pattern getTableNamePattern() {
		return tableNamePattern;
	}

	@Override
	public String getCompositeIndexName(Column assocEndCol, Column hostId,
			IProperty assocEnd) {
		final String indexName = getIndexName(null, assocEndCol);
		// getIndexName with a null type starts with IX_, so that prefix becomes CI_, which has the
		// same length; hostId plays no part.
		return indexName.replaceFirst(IX_, CI_);
	}

	@Override
	public String getCompositeIndexName(Column aeCol1, Column aeCol2,
			IProperty assocEnd1, IProperty assocEnd2) {
		Table table = aeCol1.getTable();

		// The table budget is half of what remains after CI_, plus six; with a limit of 30 that is
		// 6 + 27 / 2 = 19.
		int tl = 6 + (maxIdentifierLength - CI_.length()) / 2;

		String tableName = table.getName();
		tableName = CharSequenceUtils.truncateToLength(tableName, tl, getTableNamePattern());
		Matcher m = getTableNamePattern().matcher(tableName);
		if (m.matches()) {
			tableName = m.group(2) + m.group(3);
		}

		if (tableName.startsWith("_"))
			tableName = tableName.substring(1);
		// tl is reset to the real length after regrouping and dropping a leading "_", so the
		// column budget below uses it.
		tl = tableName.length();

		String column1name = ClassicNames.stripPrefix(aeCol1);
		String column2name = ClassicNames.stripPrefix(aeCol2);

		// Two characters are kept for the underscores, and the rest is rounded down to even: a
		// limit of 30 with a 10-character table name gives 15, then 14.
		int allowed = maxIdentifierLength - CI_.length() - tl - 2;
		allowed &= ~1; // make even

		// take characters from both column names in turn until the allowance is used up
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		int i = 0;
		// Each round takes character i from each name that still has one, so after one name runs
		// out the other takes the rest. With 14, "customer" and "product" become "custome" and
		// "product".
		while (allowed > 0) {
			int delta = 0;
			if (i < column1name.length()) {
				sb1.append(column1name.charAt(i));
				delta++;
				allowed--;
			}
			if (i < column2name.length()) {
				sb2.append(column2name.charAt(i));
				delta++;
				allowed--;
			}
			if (allowed < 0) {
				sb1.deleteCharAt(i);
				sb2.deleteCharAt(i);
				break;
			}
			if (delta == 0)
				break;
			i++;
		}

		column1name = sb1.toString();
		column2name = sb2.toString();

		List<Column> columnsInTheSameTable = table.getColumns();
		int column1Index = columnsInTheSameTable.indexOf(aeCol1);
		int column2Index = columnsInTheSameTable.indexOf(aeCol2);

		// Each name's last characters are overwritten with its column index: "custome" at index 2
		// becomes "custom2".
		int len = column1name.length()
				- Integer.toString(column1Index).length();
		column1name = column1name.substring(0, len) + column1Index;

		len = column2name.length() - Integer.toString(column2Index).length();
		column2name = column2name.substring(0, len) + column2Index;

		String indexName = CI_ + tableName + "_" + column1name + "_"
				+ column2name;
		return indexName;
	}

}
