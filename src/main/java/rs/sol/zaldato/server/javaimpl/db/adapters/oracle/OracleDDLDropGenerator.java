/*
 * Produces Oracle drop DDL for the generic DDLDropGenerator. Table drops use cascade constraints
 * purge, and generateDatabaseSpecificDropQueries adds drops for the sequences and indexes that
 * live schema metadata reports. generateDropStatements instead walks the Database model with an
 * IndexVisitor built on this object; visitIndex appends to the dropStatements field, which each
 * call resets first.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.oracle;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.CreateAndDropSchemaSupport;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.javaimpl.db.model.visitors.DDLDropGenerator;
import rs.sol.zaldato.server.javaimpl.db.model.visitors.IndexVisitor;

public class OracleDDLDropGenerator extends DDLDropGenerator implements
		IDDLDropIndexGenerator {

	public final int DATABASE_NAME_MAX_LENGTH = 25;
	private List<String> dropStatements;

	@Override
	public boolean acceptDatabaseName(String dbName) {
		for (char c : dbName.toCharArray()) {
			if (!Character.isJavaIdentifierPart(c))
				return false;
		}
		if (dbName.length() <= DATABASE_NAME_MAX_LENGTH)
			return true;
		else
			return false;
	}

	@Override
	public List<String> generateDropDatabaseCommands(Database db) {
		return Arrays.asList(
				"SET FOREIGN_KEY_CHECKS = 0;",
				new StringBuilder().append("DROP DATABASE \"")
						.append(db.getName()).append("\"").toString());
	}

	@Override
	public String getTurnOffConstraintCheckingQuery() {
		return null;
	}

	@Override
	public String getTurnOnConstraintCheckingQuery() {
		return null;
	}

	@Override
	public String getDropTableQuery(String tableName) {
		// The table name goes in unquoted, unlike the caseSensitiveChar-quoted names that
		// OracleCreateAndDropSchemaSupport builds.
		return new StringBuilder().append("drop table ").append(tableName)
				.append(" cascade constraints purge").toString();
	}

	@Override
	public List<String> generateDatabaseSpecificDropQueries(Connection con)
			throws SQLException {
		// drop sequences and indexes
		List<String> dbSpecificQueries = new ArrayList<String>();
		List<String> seqNames = CreateAndDropSchemaSupport
				.getObjectsFromSchema(con, new String[] { "SEQUENCE" });
		if (seqNames != null)
			for (String seq : seqNames)
				dbSpecificQueries.add(new StringBuilder().append("drop sequence ")
						.append(seq).toString());

		List<String> indNames = CreateAndDropSchemaSupport
				.getObjectsFromSchema(con, new String[] { "INDEX" });
		if (indNames != null) {
			for (String index : indNames)
				dbSpecificQueries.add(new StringBuilder().append("drop index ")
						.append(index).toString());

			return dbSpecificQueries;
		}
		return dbSpecificQueries;
	}

	@Override
	public List<String> generateDropStatements(Database db) {
		// A fresh list on every call, because visitIndex only appends to it.
		dropStatements = new LinkedList<String>();

		IndexVisitor indexVisitDriver = new IndexVisitor(this);
		db.accept(indexVisitDriver);

		return dropStatements;
	}

	@Override
	public void visitIndex(Index index) {
		String stmt = new StringBuilder().append("DROP INDEX ")
				.append(index.getName()).toString();
		dropStatements.add(stmt);

	}

}
