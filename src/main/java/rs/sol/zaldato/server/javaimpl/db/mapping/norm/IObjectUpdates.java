package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;

/**
 * Writes whole class instances (their main and inherited tables) as opposed to single slots.
 */
public interface IObjectUpdates {

	/**
	 * Creates the class instance in the database, i.e. one instance in the main table (or the appropriate tables for inheriting
	 * classes) with all data except association ends. Attribute values are saved in <code>obj.attributes</code>,
	 * version in <code>obj.version</code>.
	 * @param now the timestamp to record as <code>created</code>
	 */
	public void createClassInstance(Connection conn, CachedObject obj, Date now) throws SQLException;

	/**
	 * Removes the class instance from the database, i.e. an object in the main table (or the appropriate tables for inheriting
	 * classes) and all data coresponding to this instance in assosiation joint tables.
	 */
	public void destroyClassInstance(Connection conn, CachedObject obj) throws SQLException;

	/**
	 * Writes obj's current state over the stored record; oldVersion is the version obj was read
	 * at, and now is the time of the update.
	 */
	public void updateClassInstance(Connection conn, CachedObject obj, Version oldVersion, Date now) throws SQLException;
}
