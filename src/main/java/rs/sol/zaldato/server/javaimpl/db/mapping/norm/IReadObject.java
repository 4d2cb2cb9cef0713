/*
 * Declares database reads for one object over a caller-supplied JDBC Connection: the whole object,
 * looked up by IObjectID or by a CachedObject stub, or just its Version.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.SQLException;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public interface IReadObject {
	public CachedObject readObject(Connection conn, IObjectID objectID)
		throws SQLException;

	/**
	 * Takes a CachedObject instead of an IObjectID, yet still returns a CachedObject.
	 */
	public CachedObject readObject(Connection conn, CachedObject objectStub)
		throws SQLException;

	/**
	 * Returns only the Version, without building a CachedObject.
	 */
	public Version readVersion(Connection conn, IObjectID objectID)
					throws SQLException;
}
