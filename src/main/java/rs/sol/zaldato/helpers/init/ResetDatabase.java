/*
 * Resets the database at startup. When forced, or when the schemata are reported to differ, it
 * drops and recreates tables and indexes. Otherwise it keeps the schema and only deletes the rows.
 */
package rs.sol.zaldato.helpers.init;

import rs.sol.zaldato.server.javaimpl.db.CreateAndDropSchemaSupport;

public class ResetDatabase extends AbstractInitializer {
	
	private boolean force; 
	
	/**
	 * Not forced by default, so an unchanged schema only has its data cleared.
	 */
	public ResetDatabase() { this(false); }
	public ResetDatabase(boolean force) { 
		this.force = force;
	}
	
	@Override
	public void init() throws InitializerFailedException {
		try {
			CreateAndDropSchemaSupport cdss = new CreateAndDropSchemaSupport();
			if (force || !cdss.noDifferenceBetweenSchemata()) {
				log.info("Dropping obsolete tables");
				cdss.purgeSchema();
				log.info("Creating tables and indexes");
				cdss.createSchema();
			} else {
				log.info("Schema unchanged - deleting data from tables");
				cdss.purgeDataFromTables();
			}
		} catch (Exception e) {
			throw new InitializerFailedException(e, this);
		}
	}
	
	@Override
	public String toString() {
		return getClass().getName();
	}

}
